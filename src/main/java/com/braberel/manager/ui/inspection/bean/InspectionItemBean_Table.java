/*
 * Column handles for typed DBFlow queries on InspectionItemBean. Each name string must equal the
 * bean field it stands for, or queries built from the handle address a column that does not exist.
 */
package com.braberel.manager.ui.inspection.bean;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The columns of InspectionItemBean, as DBFlow's processor would generate them.
 */
public final class InspectionItemBean_Table {

    public static final Property<String> inspectLogId = new Property<>(InspectionItemBean.class, "inspectLogId");
    public static final Property<Boolean> isInspected = new Property<>(InspectionItemBean.class, "isInspected");
    public static final Property<String> completeTime = new Property<>(InspectionItemBean.class, "completeTime");
}
