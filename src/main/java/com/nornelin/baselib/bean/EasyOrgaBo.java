/*
 * Serializable holder of an organization unit's id, level, name, abbreviation and count, whose
 * values are set only through its constructors.
 */
package com.nornelin.baselib.bean;

import java.io.Serializable;

/**
 * @desc: 部门bo
 */
public class EasyOrgaBo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * 级别
     */
    private Integer level;
    /**
     * 名称
     */
    private String name;
    /**
     * 简称
     */
    private String abbreviation;
    /**
     * 数量
     */
    private Long count;

    public EasyOrgaBo(){}

    /**
     * Leaves count null; the no-argument constructor leaves every field null.
     */
    public EasyOrgaBo(Long id, Integer level, String name,String abbreviation) {
        this.id = id;
        this.level = level;
        this.name = name;
        this.abbreviation = abbreviation;
    }
}
