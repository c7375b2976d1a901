/*
 * A signal with no fields; getInstance lazily creates one static instance and returns it on every
 * call.
 */
package com.lorlatix.ahy.util.rxbus;

public class ZnModeEvent {
    private static ZnModeEvent znModeEvent;

    public static ZnModeEvent getInstance() {
        if(znModeEvent == null ){
            znModeEvent = new ZnModeEvent();
        }
        return znModeEvent;
    }
}
