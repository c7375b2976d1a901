/*
 * Mirrors a version-check reply: an int status, a message, and a response with an int id, a String
 * versionNo, an int versionId, and remark, url and updateTime as Strings.
 */
package com.lorlatix.ahy.models;

public class UpdataVersion {
    
    /**
     * status : 1
     * message : 查询成功
     * response : {"id":"id","versionNo":"版本号","versionId":"版本编号","remark":"更新内容","url":"下载地址","updateTime":"修改时间"}
     */
    
    private int status;
    private String message;
    private ResponseBean response;
    
    public String getMessage() {
        return message;
    }
    
    /**
     * Null until setResponse runs, so getResponse().getUrl() needs a null check on the response
     * first.
     */
    public ResponseBean getResponse() {
        return response;
    }
    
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
    
    public static class ResponseBean {
        /**
         * id : id
         * versionNo : 版本号
         * versionId : 版本编号
         * remark : 更新内容
         * url : 下载地址
         * updateTime : 修改时间
         */
        
        private int id;
        private String versionNo;
        /**
         * An int, so comparing it against another build number is numeric; versionNo next to it is
         * text, where "10" sorts before "9".
         */
        private int versionId;
        private String remark;
        /**
         * Returned unchanged by getUrl, so callers must check it for null before use.
         */
        private String url;
        private String updateTime;
        
        public int getId() {
            return id;
        }
        
        public String getRemark() {
            return remark;
        }
        
        /**
         * Returns text, so comparing two updateTime values compares characters, not times.
         */
        public String getUpdateTime() {
            return updateTime;
        }
        
        public String getUrl() {
            return url;
        }
        
        public int getVersionId() {
            return versionId;
        }
        
        public String getVersionNo() {
            return versionNo;
        }
        
        public void setId(int id) {
            this.id = id;
        }
        
        public void setRemark(String remark) {
            this.remark = remark;
        }
        
        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
        
        public void setUrl(String url) {
            this.url = url;
        }
        
        public void setVersionId(int versionId) {
            this.versionId = versionId;
        }
        
        public void setVersionNo(String versionNo) {
            this.versionNo = versionNo;
        }
    }
}
