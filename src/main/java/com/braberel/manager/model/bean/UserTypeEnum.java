/*
 * Integer codes for user types, plus static helpers that map a code to a statistics page address
 * or sort it into the leader or project role. The codes are checked only at compile time through a
 * source-retained IntDef annotation.
 */
package com.braberel.manager.model.bean;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用户类型
 */
public class UserTypeEnum {
    /**
     * 领导
     */
    public static final int LEADER = 100;
    /**
     * 项目
     */
    public static final int GROUP = 101;
    /**
     * 分公司
     */
    public static final int SUBSIDARY = 102;
    /**
     * 业主
     */
    public static final int OWNER = 103;
    /**
     * 商家
     */
    public static final int BUSINESS = 104;
    /**
     * 安保
     */
    public static final int SECURITY = 105;

    /**
     * Source retention means only lint checks this at compile time; at runtime the parameter is a
     * plain int and any value can arrive.
     */
    @IntDef({LEADER, GROUP, SUBSIDARY, OWNER, BUSINESS, SECURITY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface USERTYPE {
    }

    private int userTypeID;

    public int getUserTypeID() {
        return userTypeID;
    }

    public void setUserTypeID(int userTypeID) {
        this.userTypeID = userTypeID;
    }

    /**
     * Only LEADER, GROUP and SUBSIDARY map to a page; OWNER, BUSINESS, SECURITY or any other code
     * returns null, so callers must check the result.
     */
    public static String getLeaderViewUrl(@USERTYPE int userType) {
        switch (userType) {
            case LEADER:
                return "https://app.property-service.example/h5/butler/index.html#/statistics/phase/home/head";
            case GROUP:
                return "https://app.property-service.example/h5/butler/index.html#/statistics/home/realtime";
            case SUBSIDARY: //分公司
                return "https://app.property-service.example/h5/butler/index.html#/statistics/phase/home/branch";
        }
        return null;
    }

    /**
     * Same page as the GROUP case of getLeaderViewUrl.
     */
    public static String getProjectViewUrl() {
        return "https://app.property-service.example/h5/butler/index.html#/statistics/home/realtime";
    }

    /**
     * Branch companies count as leaders here, though getLeaderViewUrl gives them a different page
     * from LEADER.
     */
    public static boolean isLeader(@USERTYPE int userType) {
        return userType == LEADER || userType == SUBSIDARY;
    }

    public static boolean isProject(@USERTYPE int userType) {
        return userType == GROUP;
    }

}
