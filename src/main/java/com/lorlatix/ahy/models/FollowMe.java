/*
 * Mirrors a reply that lists entries, with an int status and a message at the top level. Each
 * entry holds eight Strings: nickName, headImgAdd, msgcontent, todayDuration, todayCount, status,
 * rMaced and msgid.
 */
package com.lorlatix.ahy.models;

import java.util.List;

public class FollowMe {
    
    /**
     * status : 1
     * message : 查询成功
     * response : [{"nickName":"我关注的人昵称","headImgAdd":"头像地址","msgcontent":"我跟我关注的人的关系","todayDuration":"x月x日点亮手环时长","todayCount":"x月x日点亮手环次数","status":"我的状态，0不启用  1启用","rMaced":"mac地址","msgid":"消息id"}]
     */
    
    private int status;
    private String message;
    private List<ResponseBean> response;
    
    public String getMessage() {
        return message;
    }
    
    /**
     * Returns the stored list itself, which is null until setResponse runs.
     */
    public List<ResponseBean> getResponse() {
        return response;
    }
    
    /**
     * A primitive int, so it reads 0 when never set.
     */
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
         * nickName : 我关注的人昵称
         * headImgAdd : 头像地址
         * msgcontent : 我跟我关注的人的关系
         * todayDuration : x月x日点亮手环时长
         * todayCount : x月x日点亮手环次数
         * status : 我的状态，0不启用  1启用
         * rMaced : mac地址
         * msgid : 消息id
         */
        
        private String nickName;
        private String headImgAdd;
        private String msgcontent;
        private String todayDuration;
        private String todayCount;
        /**
         * A String, unlike the outer int status, so checking it against 0 or 1 means comparing
         * text such as "1".
         */
        private String status;
        /**
         * Its accessors are named getRMaced and setRMaced, with a capital R.
         */
        private String rMaced;
        private String msgid;
        
        public String getHeadImgAdd() {
            return headImgAdd;
        }
        
        public String getMsgcontent() {
            return msgcontent;
        }
        
        public String getMsgid() {
            return msgid;
        }
        
        public String getNickName() {
            return nickName;
        }
        
        public String getRMaced() {
            return rMaced;
        }
        
        public String getStatus() {
            return status;
        }
        
        public String getTodayCount() {
            return todayCount;
        }
        
        public String getTodayDuration() {
            return todayDuration;
        }
        
        public void setHeadImgAdd(String headImgAdd) {
            this.headImgAdd = headImgAdd;
        }
        
        public void setMsgcontent(String msgcontent) {
            this.msgcontent = msgcontent;
        }
        
        public void setMsgid(String msgid) {
            this.msgid = msgid;
        }
        
        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
        
        public void setRMaced(String rMaced) {
            this.rMaced = rMaced;
        }
        
        public void setStatus(String status) {
            this.status = status;
        }
        
        public void setTodayCount(String todayCount) {
            this.todayCount = todayCount;
        }
        
        public void setTodayDuration(String todayDuration) {
            this.todayDuration = todayDuration;
        }
    }
}
