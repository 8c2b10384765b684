/*
 * Callback contract that hands the implementer the text of one received message as a String.
 */
package com.tellano.interfaces;

public interface SmsListener {
    public void messageReceived(String messageText);
}
