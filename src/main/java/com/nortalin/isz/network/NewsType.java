/*
 * Holds string codes of news categories as public constants. Each field name is its value with the
 * hyphen turned into an underscore.
 */
package com.nortalin.isz.network;

/**
 * Values share the NEWCATNO- prefix followed by a number, and being Strings they are compared with
 * equals. Declaration order does not follow those numbers: it runs from 110 to 112, then 107 to
 * 109, then 106, then 122 down to 114.
 */
public class NewsType {
    /**
     * 公积金政策
     */
    public final static String NEWCATNO_2016110 = "NEWCATNO-2016110";
    /**
     * 外包公司类型
     */
    public final static String NEWCATNO_2016111 = "NEWCATNO-2016111";
    /**
     * 结算案例
     */
    public final static String NEWCATNO_2016112 = "NEWCATNO-2016112";
    /**
     * 计划类型
     */
    public final static String NEWCATNO_2016107 = "NEWCATNO-2016107";
    /**
     * 月领域类型
     */
    public final static String NEWCATNO_2016108 = "NEWCATNO-2016108";
    /**
     * 周领域类型
     */
    public final static String NEWCATNO_2016109 = "NEWCATNO-2016109";
    /**
     * 重大工程类型
     */
    public final static String NEWCATNO_2016106 = "NEWCATNO-2016106";

    /**
     * 合同专项资金
     */
    public final static String NEWCATNO_2016122 = "NEWCATNO-2016122";
    /**
     * 合同类型
     */
    public final static String NEWCATNO_2016121 = "NEWCATNO-2016121";
    /**
     * 装备制造领域项目/项目预算
     */
    public final static String NEWCATNO_2016119 = "NEWCATNO-2016119";
    /**
     * 信息化领域项目/项目预算
     */
    public final static String NEWCATNO_2016118 = "NEWCATNO-2016118";
    /**
     * 信息与技术应用动态
     */
    public final static String NEWCATNO_2016117 = "NEWCATNO-2016117";
    /**
     * 公共信息资源动态
     */
    public final static String NEWCATNO_2016116 = "NEWCATNO-2016116";
    /**
     * 信息化动态
     */
    public final static String NEWCATNO_2016115 = "NEWCATNO-2016115";
    /**
     * 深圳动态
     */
    public final static String NEWCATNO_2016114 = "NEWCATNO-2016114";

}
