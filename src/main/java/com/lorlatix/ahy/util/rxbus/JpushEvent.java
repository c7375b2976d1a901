/*
 * Carries a message and a head URL, read through the getters; getInstance keeps one static
 * instance, creating it on the first call and overwriting both fields in place afterwards, so
 * every caller shares the latest values.
 */
package com.lorlatix.ahy.util.rxbus;

public class JpushEvent {
    String message;
    String headUrl;
    private static JpushEvent jpushEvent;

    public JpushEvent(String message,String headUrl) {
        this.message = message;
        this.headUrl = headUrl;
    }

    public static JpushEvent getInstance(String message,String headUrl) {
        if(jpushEvent == null ){
            jpushEvent = new JpushEvent(message,headUrl);
        }else {
            jpushEvent.message = message;
            jpushEvent.headUrl = headUrl;
        }
        return jpushEvent;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getMessage(){
        return message;
    }
}
