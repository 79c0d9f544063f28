package com.nornelin.baselib.bean;

import java.io.Serializable;

/**
 * Paging part of a list request: page number and page size, both sent as strings (e.g. page "1",
 * limit "10"; pickers ask for limit "1000"). List request beans extend it.
 */
public class Page implements Serializable {

    private static final long serialVersionUID = 1L;

    private String page;
    private String limit;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
