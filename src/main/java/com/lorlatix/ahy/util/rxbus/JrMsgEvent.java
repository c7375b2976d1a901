/*
 * A signal with no fields; getInstance lazily creates one static instance and returns it on every
 * call.
 */
package com.lorlatix.ahy.util.rxbus;

public class JrMsgEvent {
    private static JrMsgEvent jrMsgEvent;

    public static JrMsgEvent getInstance() {
        if(jrMsgEvent == null ){
            jrMsgEvent = new JrMsgEvent();
        }
        return jrMsgEvent;
    }
}
