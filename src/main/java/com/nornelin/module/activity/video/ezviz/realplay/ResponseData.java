package com.nornelin.module.activity.video.ezviz.realplay;

/**
 * Reply of the Ezviz open-platform preset calls, parsed with Gson in EZBaseActivity:
 * {"code":"200","msg":"操作成功!","data":{"index":3}}. "200" is success.
 */
public class ResponseData {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResponseData{code='" + code + "', msg='" + msg + "', data=" + data + "}";
    }

    public static class DataBean {
        /** 预置点序号 */
        private int index;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public String toString() {
            return "DataBean{index=" + index + "}";
        }
    }
}
