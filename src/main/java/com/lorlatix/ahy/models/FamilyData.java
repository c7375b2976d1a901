/*
 * Mirrors a reply with an int status, a message and a response body. The body holds the current
 * user's image and name, plus a list of related people, each entry holding nine Strings such as
 * mac, msgId, userName, img and suggest. Each getter returns the stored reference, which is null
 * until set.
 */
package com.lorlatix.ahy.models;

import java.util.List;

public class FamilyData {

    /**
     * status : 1
     * message : 查询成功
     * response : {"userjson":{"headImgAdd":"图片地址","userName":"昵称"},"relateList":[{"mac":"蓝牙mac地址","msgId":1,"userName":"昵称","msg":"和我关系","img":"图片地址","operate":"今日操作类型","todayDuration":"今日使用时长","todayCount":"今日点亮次数","suggest":"健康建议"}]}
     */

    private int status;
    private String message;
    /**
     * Null until set, so callers reading getResponse().getRelateList() must check each level for
     * null.
     */
    private ResponseBean response;

    public String getMessage() {
        return message;
    }

    public ResponseBean getResponse() {
        return response;
    }

    /**
     * A primitive int, so it reads 0, not null, when it was never set.
     */
    public int getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Its field names match the keys of the sample reply in the comments.
     */
    public static class ResponseBean {
        /**
         * userjson : {"headImgAdd":"图片地址","userName":"昵称"}
         * relateList : [{"mac":"蓝牙mac地址","msgId":1,"userName":"昵称","msg":"和我关系","img":"图片地址","operate":"今日操作类型","todayDuration":"今日使用时长","todayCount":"今日点亮次数","suggest":"健康建议"}]
         */

        private UserjsonBean userjson;
        /**
         * The getter hands back the stored list itself, so any change a caller makes to it shows
         * up in this bean.
         */
        private List<RelateListBean> relateList;

        public List<RelateListBean> getRelateList() {
            return relateList;
        }

        public UserjsonBean getUserjson() {
            return userjson;
        }

        /**
         * Stores the caller's list without copying it.
         */
        public void setRelateList(List<RelateListBean> relateList) {
            this.relateList = relateList;
        }

        public void setUserjson(UserjsonBean userjson) {
            this.userjson = userjson;
        }

        /**
         * Two Strings for the current user: headImgAdd and userName.
         */
        public static class UserjsonBean {
            /**
             * headImgAdd : 图片地址
             * userName : 昵称
             */

            private String headImgAdd;
            private String userName;

            public String getHeadImgAdd() {
                return headImgAdd;
            }

            public String getUserName() {
                return userName;
            }

            public void setHeadImgAdd(String headImgAdd) {
                this.headImgAdd = headImgAdd;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }

        /**
         * Every field here, msgId included, is a String.
         */
        public static class RelateListBean {
            /**
             * mac : 蓝牙mac地址
             * msgId : 1
             * userName : 昵称
             * msg : 和我关系
             * img : 图片地址
             * operate : 今日操作类型
             * todayDuration : 今日使用时长
             * todayCount : 今日点亮次数
             * suggest : 健康建议
             */

            private String mac;
            /**
             * Held as a String, so ordering or arithmetic on it needs parsing first.
             */
            private String msgId;
            private String userName;
            private String msg;
            private String img;
            private String operate;
            private String todayDuration;
            private String todayCount;
            private String suggest;

            public String getImg() {
                return img;
            }

            public String getMac() {
                return mac;
            }

            public String getMsg() {
                return msg;
            }

            public String getMsgId() {
                return msgId;
            }

            public String getOperate() {
                return operate;
            }

            public String getSuggest() {
                return suggest;
            }

            public String getTodayCount() {
                return todayCount;
            }

            public String getTodayDuration() {
                return todayDuration;
            }

            public String getUserName() {
                return userName;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setMac(String mac) {
                this.mac = mac;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public void setMsgId(String msgId) {
                this.msgId = msgId;
            }

            public void setOperate(String operate) {
                this.operate = operate;
            }

            public void setSuggest(String suggest) {
                this.suggest = suggest;
            }

            public void setTodayCount(String todayCount) {
                this.todayCount = todayCount;
            }

            public void setTodayDuration(String todayDuration) {
                this.todayDuration = todayDuration;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }
    }
}
