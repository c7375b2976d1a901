package com.lorlatix.ahy.util.rxbus;

public class JrMsgEvent {
    private static JrMsgEvent irMsgEvent;

    /**
     * Carries no data, so one lazily created shared instance is enough.
     */
    public static JrMsgEvent getInstance() {
        if(irMsgEvent == null ){
            irMsgEvent = new JrMsgEvent();
        }
        return irMsgEvent;
    }
}
