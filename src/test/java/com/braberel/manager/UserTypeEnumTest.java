/*
 * Checks the static helpers of UserTypeEnum: which page each user type gets, that GROUP shares the
 * project page, and which types count as leader or project.
 */
package com.braberel.manager;

import static org.junit.Assert.*;

import com.braberel.manager.model.bean.UserTypeEnum;

import org.junit.Test;

public class UserTypeEnumTest {

    @Test
    public void pagesAndRolesFollowTheUserType() {
        assertTrue(UserTypeEnum.getLeaderViewUrl(UserTypeEnum.LEADER).endsWith("#/statistics/phase/home/head"));
        assertEquals(UserTypeEnum.getProjectViewUrl(), UserTypeEnum.getLeaderViewUrl(UserTypeEnum.GROUP));
        assertTrue(UserTypeEnum.getLeaderViewUrl(UserTypeEnum.SUBSIDARY).endsWith("#/statistics/phase/home/branch"));
        assertNull(UserTypeEnum.getLeaderViewUrl(UserTypeEnum.OWNER));
        // An unknown code such as 999 gives null rather than an exception.
        assertNull(UserTypeEnum.getLeaderViewUrl(999));

        assertTrue(UserTypeEnum.isLeader(UserTypeEnum.LEADER));
        assertTrue(UserTypeEnum.isLeader(UserTypeEnum.SUBSIDARY));
        assertFalse(UserTypeEnum.isLeader(UserTypeEnum.GROUP));
        assertTrue(UserTypeEnum.isProject(UserTypeEnum.GROUP));
        assertFalse(UserTypeEnum.isProject(UserTypeEnum.SECURITY));
    }
}
