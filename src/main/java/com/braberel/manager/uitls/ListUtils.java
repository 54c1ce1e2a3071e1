/*
 * Treats a null list and an empty list alike as empty.
 */
package com.braberel.manager.uitls;

import java.util.List;

public class ListUtils {

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
