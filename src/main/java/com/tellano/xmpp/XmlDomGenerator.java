/*
 * Builds an XML payload for one chat message from a ChatModel and returns it as a string. The
 * single static method builds a DOM tree under a "data" root. It adds the message type, then a
 * child element chosen by that type, then the sender and receiver fields, and serializes the tree
 * to UTF-8 text without an XML declaration. If parser setup or serialization throws one of the
 * caught exceptions, the method returns null.
 */
package com.tellano.xmpp;

import com.tellano.database.ChatModel;
import com.tellano.helperFunction.Logger;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlDomGenerator {

    /**
     * The chat argument and its messageType must be non-null, because messageType is read with
     * equalsIgnoreCase. A type outside text, image, video and doc gets no payload element, only
     * the type and name fields.
     */
    public static String createxmlDoument(ChatModel chat) {
        // This stays null when either catch block runs, so callers receive null on failure.
        String xml = null;
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();

            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

            Document doc = docBuilder.newDocument();
            Element rootElement = doc.createElement("data");
            doc.appendChild(rootElement);

            Element type = doc.createElement("type");
            type.appendChild(doc.createTextNode(chat.messageType));
            rootElement.appendChild(type);

            // Types are matched case-insensitively; for example, "Image" takes the image branch
            // and yields an image element wrapping a url element.
            if (chat.messageType.equalsIgnoreCase("text")) {
                Element text = doc.createElement("text");
                text.appendChild(doc.createTextNode(chat.textMessage));
                rootElement.appendChild(text);

            } else if (chat.messageType.equalsIgnoreCase("image")) {

                Element image = doc.createElement("image");

                Element url = doc.createElement("url");
                url.appendChild(doc.createTextNode(chat.fileURL));
                image.appendChild(url);
                rootElement.appendChild(image);

            } else if (chat.messageType.equalsIgnoreCase("video")) {

                Element video = doc.createElement("video");

                Element url = doc.createElement("url");
                url.appendChild(doc.createTextNode(chat.fileURL));

                video.appendChild(url);

                // A video carries both the file url and a thumbnail child.
                Element thumnail = doc.createElement("thumbnail");
                thumnail.appendChild(doc.createTextNode(chat.thumbnail));

                video.appendChild(thumnail);
                rootElement.appendChild(video);


            } else if (chat.messageType.equalsIgnoreCase("doc")) {

                // This is named doc_ because doc already holds the Document being built.
                Element doc_ = doc.createElement("doc");

                Element url = doc.createElement("url");
                url.appendChild(doc.createTextNode(chat.fileURL));
                doc_.appendChild(url);

                Element name = doc.createElement("name");
                name.appendChild(doc.createTextNode(chat.docName));
                doc_.appendChild(name);

                rootElement.appendChild(doc_);


            }

            // These five elements are appended for every type after the payload. Children
            // therefore come out in the order type, payload, receiverFullName, senderName,
            // receiver, senderFullName, senderImage.
            Element receiverFullName = doc.createElement("receiverFullName");
            receiverFullName.appendChild(doc.createTextNode(chat.receiverFullName));
            rootElement.appendChild(receiverFullName);


            Element senderName = doc.createElement("senderName");
            senderName.appendChild(doc.createTextNode(chat.senderName));
            rootElement.appendChild(senderName);

            Element receiver = doc.createElement("receiver");
            receiver.appendChild(doc.createTextNode(chat.receiver));
            rootElement.appendChild(receiver);

            Element senderFullName = doc.createElement("senderFullName");
            senderFullName.appendChild(doc.createTextNode(chat.senderFullName));
            rootElement.appendChild(senderFullName);

            Element senderImage = doc.createElement("senderImage");
            senderImage.appendChild(doc.createTextNode(chat.senderImage));
            rootElement.appendChild(senderImage);

                        /* serialize the document into a string */
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();

            Properties outFormat = new Properties();
            outFormat.setProperty(OutputKeys.INDENT, "yes");
            outFormat.setProperty(OutputKeys.METHOD, "xml");
            // Without a declaration the output begins directly with the data element.
            outFormat.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            outFormat.setProperty(OutputKeys.VERSION, "1.0");
            outFormat.setProperty(OutputKeys.ENCODING, "UTF-8");

            transformer.setOutputProperties(outFormat);

            // Passing the root element rather than the Document serializes only the data subtree.
            DOMSource domSource = new DOMSource(doc.getDocumentElement());
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            StreamResult result = new StreamResult(output);
            transformer.transform(domSource, result);


            // Decoding with UTF-8 matches the ENCODING output property, so non-ASCII names and
            // text keep their characters.
            xml = new String(output.toByteArray(), Charset.forName("UTF-8"));

            // The full generated payload, including message text and URLs, is written through the
            // error-level logger.
            Logger.e("xml doc generated==  " + xml);

        } catch (ParserConfigurationException pce) {

        } catch (TransformerException tfe) {


        }

        return xml;
    }

}
