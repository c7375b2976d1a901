/*
 * Carries an int button code and two strings for a click. getInstance creates one static instance
 * on the first call, then overwrites all three fields in place and returns that same object, so an
 * earlier event read later shows the newest values.
 */
package com.lorlatix.ahy.util.rxbus;

/**
 *点击事件，点击相对应的按钮
 */
public class ItemClickEvent {
    public int clickBtn = 1;
    public String clickRmac = "";
    public String clickNickName = "";
    private static ItemClickEvent itemClickEvent;

    public ItemClickEvent(int clickBtn,String clickRmac,String clickNickName) {
        this.clickBtn = clickBtn;
        this.clickRmac =clickRmac;
        this.clickNickName=clickNickName;
    }

    public static ItemClickEvent getInstance(int clickBtn,String clickRmac,String clickNickName) {
        if(itemClickEvent == null ){
            itemClickEvent = new ItemClickEvent(clickBtn,clickRmac,clickNickName);
        }else {
            itemClickEvent.clickBtn = clickBtn;
            itemClickEvent.clickRmac = clickRmac;
            itemClickEvent.clickNickName = clickNickName;

        }
        return itemClickEvent;
    }

}
