package com.lorlatix.ahy.models;

/**
 * Plain reply carrying only a status code and its message.
 */
public class BaseResult {

    /**
     * status : 200
     * message : 操作成功
     */

    private int status;
    private String message;

    public String getMessage() {
        return message;
    }

    /**
     * Gson leaves this at 0 when the reply has no status field.
     */
    public int getStatus() {
        return status;
    }
}
