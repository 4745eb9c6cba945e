/*
 * A read-only pair of a time string and a description string. With no setters or constructor
 * arguments, the fields stay null unless something fills them by reflection.
 */
package com.nortevik.project.jihuigou.utils;

/**
 * 物流轨迹/售后日志的一条记录：时间与描述（Gson 按 JSON 键 AcceptTime、AcceptStation 填充）
 */
public class Trace {
    private String AcceptTime;
    private String AcceptStation;

    public String getAcceptTime() {
        return AcceptTime;
    }

    public String getAcceptStation() {
        return AcceptStation;
    }
}
