/*
 * Carries one rMac string; getInstances creates a single static instance once, then overwrites its
 * field and returns that same object on every later call.
 */
package com.lorlatix.ahy.util.rxbus;

public class ItemClickFollowEvent {
    public String rMac;
    private static ItemClickFollowEvent itemClickFollowEvent;

    public ItemClickFollowEvent(String rMac) {
        this.rMac = rMac;
    }

    public static ItemClickFollowEvent getInstances(String rMac) {
        if(itemClickFollowEvent == null ){
            itemClickFollowEvent = new ItemClickFollowEvent(rMac);
        }else {
            itemClickFollowEvent.rMac = rMac;

        }
        return itemClickFollowEvent;
    }

}
