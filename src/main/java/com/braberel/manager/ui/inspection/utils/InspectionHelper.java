/*
 * Writes inspection progress into the local DBFlow database.
 */
package com.braberel.manager.ui.inspection.utils;

import com.braberel.manager.ui.inspection.bean.InspectionItemBean;
import com.braberel.manager.ui.inspection.bean.InspectionItemBean_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class InspectionHelper {

    /**
     * Marks the local inspection item as inspected at completeTime.
     */
    public static void setItemInspected(String logId, String completeTime) {
        // Runs one UPDATE that sets both columns on every row whose inspectLogId equals logId. If
        // no row matches, nothing changes and no error is raised.
        SQLite.update(InspectionItemBean.class)
                .set(InspectionItemBean_Table.isInspected.eq(true),
                        InspectionItemBean_Table.completeTime.eq(completeTime))
                .where(InspectionItemBean_Table.inspectLogId.eq(logId))
                .execute();
    }
}
