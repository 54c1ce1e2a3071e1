/*
 * Holds one row of the local inspection plan. InspectionItemBean_Table names its inspectLogId,
 * isInspected and completeTime columns for DBFlow queries such as
 * InspectionHelper.setItemInspected.
 */
package com.braberel.manager.ui.inspection.bean;

/**
 * One inspection of the local inspection plan (table InspectionItemBean).
 */
public class InspectionItemBean {

    private String inspectLogId;
    private String inspectType;
    private String inspectSite;
    private String username;
    private boolean isInspected;
    private String completeTime;

    public String getInspectType() {
        return inspectType;
    }

    public String getInspectSite() {
        return inspectSite;
    }

    public String getUsername() {
        return username;
    }
}
