package com.braberel.manager.ui.inspection.bean;

/**
 * A decoration stage (table DecorationPhaseBean).
 */
public class DecorationPhaseBean {

    private String categoryId;
    private String name;

    public String getName() {
        return name;
    }
}
