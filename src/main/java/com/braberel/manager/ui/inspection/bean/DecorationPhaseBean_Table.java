package com.braberel.manager.ui.inspection.bean;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The columns of DecorationPhaseBean, as DBFlow's processor would generate them.
 */
public final class DecorationPhaseBean_Table {

    public static final Property<String> categoryId = new Property<>(DecorationPhaseBean.class, "categoryId");
}
