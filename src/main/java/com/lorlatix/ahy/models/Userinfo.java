/*
 * Mirrors a user reply: an int status, a message, and a response of six Strings: id, mac,
 * headImgAdd, nickName, gender and age. Both classes build a toString from their fields.
 */
package com.lorlatix.ahy.models;

public class Userinfo {
    
    /**
     * status : 1
     * message : 返回码描述
     * response : {"id":1,"mac":"蓝牙地址","headImgAdd":"头像地址","nickName":"昵称","gender":"性别（0女，1男  默认0）","age":"年龄"}
     */
    
    private int status;
    private String message;
    private ResponseBean response;
    
    public String getMessage() {
        return message;
    }
    
    public ResponseBean getResponse() {
        return response;
    }
    
    /**
     * Reads 0 until set.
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
     * A reply without a body shows its response as null.
     */
    @Override
    public String toString() {
        // Builds the text by concatenation, calling the response's toString. For example, status
        // 1, message "ok" and a null response give Userinfo{status=1, message='ok', response=
        // null}.
        return "Userinfo{" +
                "status=" + status +
                ", message='" + message + "'" +
                ", response= " + response +
                "}";
    }
    
    public static class ResponseBean {
        /**
         * id : 1
         * mac : 蓝牙地址
         * headImgAdd : 头像地址
         * nickName : 昵称
         * gender : 性别（0女，1男  默认0）
         * age : 年龄
         */
        
        private String id;
        private String mac;
        private String headImgAdd;
        private String nickName;
        /**
         * Text, so code reading it compares against strings such as "0", not ints.
         */
        private String gender;
        private String age;
        
        public String getAge() {
            return age;
        }
        
        public String getGender() {
            return gender;
        }
        
        public String getHeadImgAdd() {
            return headImgAdd;
        }
        
        public String getId() {
            return id;
        }
        
        public String getMac() {
            return mac;
        }
        
        public String getNickName() {
            return nickName;
        }
        
        public void setAge(String age) {
            this.age = age;
        }
        
        public void setGender(String gender) {
            this.gender = gender;
        }
        
        public void setHeadImgAdd(String headImgAdd) {
            this.headImgAdd = headImgAdd;
        }
        
        public void setId(String id) {
            this.id = id;
        }
        
        public void setMac(String mac) {
            this.mac = mac;
        }
        
        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
        
        @Override
        public String toString() {
            // Null fields print inside quotes as 'null'; for example, id "1" with mac unset gives
            // ResponseBean{id='1', mac='null', and so on.
            return "ResponseBean{" +
                    "id='" + id + "'" +
                    ", mac='" + mac + "'" +
                    ", headImgAdd='" + headImgAdd + "'" +
                    ", nickName='" + nickName + "'" +
                    ", gender='" + gender + "'" +
                    ", age='" + age + "'" +
                    "}";
        }
    }
}
