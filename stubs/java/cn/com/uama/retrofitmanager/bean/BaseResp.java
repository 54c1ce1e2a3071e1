package cn.com.uama.retrofitmanager.bean;

/**
 * Stand-in for the maker's response base: a status code and a message.
 */
public class BaseResp {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
