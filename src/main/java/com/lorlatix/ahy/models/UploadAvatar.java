package com.lorlatix.ahy.models;

/**
 * Upload reply. The response is the address of the stored image.
 */
public class UploadAvatar {

    /**
     * status : 200
     * message : 上传成功
     * response : 图片地址
     */

    private String response;

    /**
     * Null when the reply carries no response field.
     */
    public String getResponse() {
        return response;
    }
}
