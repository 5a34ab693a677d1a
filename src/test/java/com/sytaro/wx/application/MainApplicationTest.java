/*
 * Exercises MainApplication's login and group caches, which are backed by PrefsHelper preferences.
 * Each test clears the static loginInfo and the PrefsHelper instance so no state carries over from
 * earlier tests, and after each save the in-memory copy is cleared again so the getters must read
 * back from preferences.
 */
package com.sytaro.wx.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.vos.FunctionId;
import com.sytaro.wx.vos.Login;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.permission.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    private MainApplication app;

    @Before
    public void setUp() {
        app = MainApplication.getInstance();
        MainApplication.loginInfo = null;
        PrefsHelper.instance = null;
    }

    private void storeLogin(FunctionId... ids) {
        // A minimal login whose user_info carries id 7 and log name demo; the function ids are
        // replaced on each call.
        Login login = new Gson().fromJson("{\"conn_cert\":\"c\",\"conn_string\":\"s\",\"user_info\":{\"user_id\":7,\"log_name\":\"demo\"}}", Login.class);
        login.getUser_info().setFunction_id(Arrays.asList(ids));
        app.saveLoginInfo(login);
        // Dropping the cached login forces the next getter to parse the stored one.
        MainApplication.loginInfo = null;
    }

    @Test
    public void hasFunctionGrantsListedIdsOrAll() {
        storeLogin(FunctionId.CTRL_TRACK);
        assertTrue(app.hasFunction(FunctionId.CTRL_TRACK));
        assertFalse(app.hasFunction(FunctionId.CTRL_LOCK));

        // ALL grants every function, even ones not listed.
        storeLogin(FunctionId.ALL);
        assertTrue(app.hasFunction(FunctionId.CTRL_LOCK));

        // With no ids listed, no function is granted.
        storeLogin();
        assertFalse(app.hasFunction(FunctionId.CTRL_TRACK));
    }

    @Test
    public void loginInfoIsReadBackFromPreferences() {
        // Nothing is stored yet, so there is no user info.
        assertNull(app.getUserInfo());
        storeLogin(FunctionId.VIEW_POSITION);

        assertEquals("demo", app.getUserInfo().getLog_name());
        assertEquals("c", app.getConnCert());
        assertEquals(Collections.singletonList(FunctionId.VIEW_POSITION), app.getFunctionIds());
    }

    @Test
    public void groupListIsCachedAndReadBackFromPreferences() {
        ResourceProto.Groupinfo root = ResourceProto.Groupinfo.newBuilder().setId(1).setName("总部").setParentid(0).build();
        ResourceProto.Groupinfo child = ResourceProto.Groupinfo.newBuilder().setId(2).setName("一队").setParentid(1).build();
        app.saveGroupList(Arrays.asList(root, child));
        // Saving the list also records a positive creation time under user_group_create_time.
        assertTrue(PrefsHelper.getInstance(app).getLong("user_group_create_time") > 0);

        // Clearing the in-memory list makes getGroupList parse the stored copy, which must equal
        // the saved list in order.
        app.groupList = null;
        assertEquals(Arrays.asList(root, child), app.getGroupList());
        assertEquals("一队", app.getGroupById(2).getName());
        // An unknown id yields null.
        assertNull(app.getGroupById(3));
        // getSubGroups returns the groups whose parent id matches, here only the child of group 1.
        assertEquals(Collections.singletonList(child), app.getSubGroups(1));

        // a malformed stored list reads as empty
        PrefsHelper.getInstance(app).putString("user_group_list", "{");
        app.groupList = null;
        assertTrue(app.getGroupList().isEmpty());
        // The empty result is cached, so repeated calls return the same list instance.
        assertSame(app.getGroupList(), app.getGroupList());
    }
}
