package cn.com.uama.imageuploader;

import java.util.List;

/**
 * Stand-in for the maker's upload answer: status 100 and the stored files' URLs, or another
 * status and a message.
 */
public class UploadResultBean {

    private int status;
    private String msg;
    private List<String> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<String> getData() {
        return data;
    }
}
