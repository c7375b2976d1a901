/*
 * Carries one fidId string; getInstance creates a single static instance once, then overwrites its
 * field on each later call and returns the same object.
 */
package com.lorlatix.ahy.util.rxbus;

public class ItemOthersIdeaEvent {
    public String fidId;
    private static ItemOthersIdeaEvent itemOthersIdeaEvent;

    public ItemOthersIdeaEvent(String fidId) {
        this.fidId = fidId;
    }

    public static ItemOthersIdeaEvent getInstance(String fidId) {
        if(itemOthersIdeaEvent == null ){
            itemOthersIdeaEvent = new ItemOthersIdeaEvent(fidId);
        }else {
            itemOthersIdeaEvent.fidId = fidId;

        }
        return itemOthersIdeaEvent;
    }

}
