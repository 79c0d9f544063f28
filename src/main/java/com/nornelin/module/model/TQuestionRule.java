package com.nornelin.module.model;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the problem-rule tree: a branch (children, nodeLevel) or a leaf rule (description,
 * level, score, forfeit, stress). Also the query body of listProjectRule.
 */
public class TQuestionRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String content;
    private String description;
    private String category;
    private Integer level;
    private String forfeit;
    private String score;
    private String stress;
    private Integer nodeLevel;
    private String nodePath;
    private String parentName;
    /** 搜索结果中显示的完整路径 */
    private String fullName;
    private List<TQuestionRule> children;
    private List<Long> projectIds;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getForfeit() {
        return forfeit;
    }

    public void setForfeit(String forfeit) {
        this.forfeit = forfeit;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStress() {
        return stress;
    }

    public void setStress(String stress) {
        this.stress = stress;
    }

    public Integer getNodeLevel() {
        return nodeLevel;
    }

    public void setNodeLevel(Integer nodeLevel) {
        this.nodeLevel = nodeLevel;
    }

    public String getNodePath() {
        return nodePath;
    }

    public void setNodePath(String nodePath) {
        this.nodePath = nodePath;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public List<TQuestionRule> getChildren() {
        return children;
    }

    public void setChildren(List<TQuestionRule> children) {
        this.children = children;
    }

    public List<Long> getProjectIds() {
        return projectIds;
    }

    public void setProjectIds(List<Long> projectIds) {
        this.projectIds = projectIds;
    }
}
