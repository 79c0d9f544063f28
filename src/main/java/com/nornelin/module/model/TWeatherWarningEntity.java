/*
 * Serializable class extending Page whose private fields hold a project id, type, level,
 * warningMsg, start and end times kept as Strings, status, cid, creator, createTime, delFlag,
 * description, creatorDisplay, a TProjectInfoEntity and a list of String ids; it declares no
 * methods.
 */
package com.nornelin.module.model;

import com.nornelin.baselib.bean.Page;
import com.nornelin.baselib.bean.TProjectInfoEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TWeatherWarningEntity extends Page implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private Long projectId;

    private String type;

    private String level;

    private String warningMsg;

    private String startTime;

    private String endTime;

    private Integer status;

    private String cid;

    private Long creator;

    private Date createTime;

    private Integer delFlag;

    private String description;

    private String creatorDisplay;

    private TProjectInfoEntity projectInfo;

    private List<String> ids;
}
