/*
 * Carries a head image URL and nickname through one shared static instance: getInstance creates it
 * on the first call and overwrites both fields on later calls, so holders of an earlier result see
 * the new values.
 */
package com.lorlatix.ahy.util.rxbus;

public class ChangeUserinfoEvent {
    public String headUrl = "";
    public String nickname = "";
    private static ChangeUserinfoEvent changeUserinfoEvent;
    public ChangeUserinfoEvent(String headUrl,String nickname) {
        this.headUrl = headUrl;
        this.nickname =nickname;
    }

    public static ChangeUserinfoEvent getInstance(String headUrl,String nickname ) {
        if(changeUserinfoEvent == null ){
            changeUserinfoEvent = new ChangeUserinfoEvent(headUrl,nickname);
        }else {
            changeUserinfoEvent.headUrl = headUrl;
            changeUserinfoEvent.nickname = nickname;

        }
        return changeUserinfoEvent;
    }

}
