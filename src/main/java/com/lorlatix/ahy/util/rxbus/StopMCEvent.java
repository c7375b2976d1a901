/*
 * Carries a stop message; getInstance creates one static instance on the first call and replaces
 * its message on each later call, returning the same object.
 */
package com.lorlatix.ahy.util.rxbus;

public class StopMCEvent {
    public String stopMessage;
    private static StopMCEvent stopMCEvent;

    public StopMCEvent(String stopMessage) {
        this.stopMessage = stopMessage;
    }

    public static StopMCEvent getInstance(String stopMessage) {
        if(stopMCEvent == null ){
            stopMCEvent = new StopMCEvent(stopMessage);
        }else {
            stopMCEvent.stopMessage = stopMessage;
        }
        return stopMCEvent;
    }
}
