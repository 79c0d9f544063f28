package com.nornelin.module.model;

import java.io.Serializable;

/**
 * A task and its users (comma-separated user ids) as passed to the multi-user picker.
 */
public class TaskRecords implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String taskUsers;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTaskUsers() {
        return taskUsers;
    }

    public void setTaskUsers(String taskUsers) {
        this.taskUsers = taskUsers;
    }
}
