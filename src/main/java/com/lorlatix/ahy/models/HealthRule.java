/*
 * Mirrors a rules reply: an int status, a message, and a response carrying an int version and rule
 * data. The rule data is a list of lists of Rule.DataBean, the row type from the statistics util
 * models package.
 */
package com.lorlatix.ahy.models;

import com.lorlatix.ahy.util.statisticsUtil.models.Rule;

import java.util.List;

public class HealthRule {
    
    /**
     * status : 1
     * message : 访问成功
     * response : {"version":"配置ID（自增）","data":[[{"tpcId":"评价尺度","kindCode":"指标索引代号","min":"下限值","max":"上限值","formula":"公式"}]]}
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
         * version : 配置ID（自增）
         * data : [[{"tpcId":"评价尺度","kindCode":"指标索引代号","min":"下限值","max":"上限值","formula":"公式"}]]
         */
        
        private int version;
        /**
         * Has two levels, with the outer list holding inner lists of rule rows. getData returns
         * this stored nesting itself, so callers walk both levels and check each one for null.
         */
        private List<List<Rule.DataBean>> data;
        
        public List<List<Rule.DataBean>> getData() {
            return data;
        }
        
        public int getVersion() {
            return version;
        }
        
        public void setData(List<List<Rule.DataBean>> data) {
            this.data = data;
        }
        
        public void setVersion(int version) {
            this.version = version;
        }
    }
}
