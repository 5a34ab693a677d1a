/*
 * Error payload with a numeric code, short error text, longer description and timestamp, carried
 * in LoginResult as error_message.
 */
package com.sytaro.wx.vos;

public class ErrorMessage extends BaseVo {

    private String description;
    private int err_code;
    private String error;
    /**
     * The unit of timestamp is not fixed by this class; the int and long fields read 0 until they
     * are set.
     */
    private long timestamp;

    public String getDescription() {
        return description;
    }

    public int getErr_code() {
        return err_code;
    }

    public String getError() {
        return error;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
