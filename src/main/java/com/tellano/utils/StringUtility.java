/*
 * Turns an image path into its large variant by putting "_large" before the last dot, so
 * "a/photo.jpg" becomes "a/photo_large.jpg".
 */
package com.tellano.utils;

public class StringUtility {
    
    public StringUtility singleTon;
    
    public StringUtility getInstance(){
        if(singleTon == null){
            singleTon = new StringUtility();
        }
        return singleTon;
    }
    
    public String getLargeImageFilePath(String path) {
        String uriSting = (path.substring(0, path.lastIndexOf('.'))
                + "_large"
                + path.substring(path.lastIndexOf('.')));
        return uriSting;
    }
}
