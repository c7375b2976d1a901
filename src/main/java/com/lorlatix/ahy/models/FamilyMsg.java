/*
 * Mirrors a reply whose response is a list of entries, each holding userName, img, sendTime and
 * content as Strings. The top-level status is an int that reads 0 until set.
 */
package com.lorlatix.ahy.models;

import java.util.List;

public class FamilyMsg {

    /**
     * status : 1
     * message : 查询成功
     * response : [{"userName":"昵称","img":"图片地址","sendTime":"消息编辑时间","content":"消息内容"}]
     */

    private int status;
    private String message;
    private List<ResponseBean> response;

    public String getMessage() {
        return message;
    }

    /**
     * Returns the stored list itself, not a copy; it is null until set, so callers must check it
     * before iterating.
     */
    public List<ResponseBean> getResponse() {
        return response;
    }

    public int getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponse(List<ResponseBean> response) {
        this.response = response;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class ResponseBean {
        /**
         * userName : 昵称
         * img : 图片地址
         * sendTime : 消息编辑时间
         * content : 消息内容
         */

        private String userName;
        private String img;
        /**
         * Kept as text, so sorting by it compares strings, not times.
         */
        private String sendTime;
        private String content;

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getUserName() {
            return userName;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
