/*
 * Mirrors a reply with an int status, a message, and a response carrying two Strings, useDuration
 * and openCount.
 */
package com.lorlatix.ahy.models;

public class ScSuggest {
  /**
   * status : 1
   * message : 查询成功
   * response : {"useDuration":"使用点亮总时长","openCount":"今日点亮总次数"}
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
   * Reads 0 until set, since it is a primitive int.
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

  public static class ResponseBean {
    /**
     * useDuration : 使用点亮总时长
     * openCount : 今日点亮总次数
     */

    private String useDuration;
    /**
     * Stored as text, so a caller needing a number must parse it and handle a null or non-numeric
     * value.
     */
    private String openCount;

    public String getOpenCount() {
      return openCount;
    }

    public String getUseDuration() {
      return useDuration;
    }

    public void setOpenCount(String openCount) {
      this.openCount = openCount;
    }

    public void setUseDuration(String useDuration) {
      this.useDuration = useDuration;
    }
  }
}
