/*
 * A signal with no fields; getInstance lazily creates one static instance and returns it on every
 * call.
 */
package com.lorlatix.ahy.util.rxbus;

public class StartMCEvent {
    private static StartMCEvent startMCEvent;

    public static StartMCEvent getInstance() {
        if(startMCEvent == null ){
            startMCEvent = new StartMCEvent();
        }
        return startMCEvent;
    }
}
