/*
 * Holds compile-time constants: a debug-logging switch, one absolute home page address and
 * relative page paths, each of which picks a mobile route through the r query parameter.
 */
package com.beldetro.mobileclient.core;

public class BaseConfig {
    /**
     * Compile-time constant; while false, Logger.d drops every debug message before it reaches
     * logcat.
     */
    public static final boolean LOG_ENABLE = false;

    /**
     * Unlike the other entries, this holds only the r query value, with no host, path or question
     * mark. It matches the query part of HOME_URL.
     */
    public static final String SERVER_URL = "r=mobile/h5";

    /**
     * This is the only absolute address here.
     */
    public static final String HOME_URL = "https://www.healthapp.example?r=mobile/h5"; // h5首页地址

    /**
     * The relative paths from here on have no host and start with a slash, so they need a base
     * address before they can load.
     */
    public static final String PACKAGE_LIST_URL = "/index.php?r=mobile/package-list";//套餐列表h5页面

    public static final String USER_AGREEMENT_URL = "/index.php?r=mobile/user-agreement";//用户协议
    public static final String COMMON_PROBLEM_URL = "/index.php?r=mobile/common-problem";//常见问题

    public static final String LOGIN_URL = "/index.php?r=mobile/login";//登录、忘记密码、注册

    public static final String PERSONAL_CENTER_URL = "/index.php?r=mobile/user-center";//个人中心

    public static final String ORDER_HOME_URL = "/index.php?r=mobile/order-home";//订单首页
    public static final String ORDER_LIST_URL = "/index.php?r=mobile/order-list";//订单列表
    public static final String ORDER_DETAIL_URL = "/index.php?r=mobile/order-detail";//订单详情
    public static final String ORDER_ADD_URL = "/index.php?r=mobile/order-add";//新建订单


    public static final String CUSTOM_LIST_URL = "/index.php?r=mobile/custom-list";//客户列表
    public static final String CUSTOM_ADD_URL = "/index.php?r=mobile/custom-add";//添加客户

    public static final String COUPON_LIST_URL = "/index.php?r=mobile/coupon-list";//兑换券列表


    public static final String FEEDBACK_URL = "/index.php?r=mobile/feedback";//意见反馈
    public static final String ABOUT_URL = "/index.php?r=mobile/about";//关于健康助理

    public static final String ZHAOPIN_URL = "/index.php?r=mobile/zhaopin";//招聘

}
