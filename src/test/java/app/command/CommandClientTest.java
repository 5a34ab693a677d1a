/*
 * Runs CommandClient and UrlLoader against a local BackendServer under Robolectric. Each test logs
 * in through TestBackend, then waits on a RecordingCallback until its finished flag is set. The
 * cases cover a signed group request, logging in again after a session ends or is taken over, a
 * changed password, calls from two screens at once, and a rejected cert. setUp gives every test a
 * fresh server and activity. A test that reuses callback must first reset its resource and
 * finished fields.
 */
package app.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.BaseActivity;
import app.config.ApiPaths;

import backend.BackendServer;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.vos.Login;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.RecordingCallback;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class CommandClientTest {
    /**
     * Started fresh for each test in setUp.
     */
    private BackendServer server;
    private BaseActivity activity;
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty recorder.
     */
    private final RecordingCallback callback = new RecordingCallback();

    @Before
    public void setUp() throws IOException {
        server = TestBackend.start();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** The group list request of the splash screen, with fewer fields. */
    private void requestGroups() {
        // Asks for three fields only, so any other field, such as corpid, should come back unset.
        ResourceProto.Resource.Builder request = ResourceProto.Resource.newBuilder()
                .setResourceName("groupinfo")
                .setOperator(ResourceProto.ResourceOperator.GET)
                .setBase(ResourceProto.BaseResource.newBuilder().addField("id").addField("name").addField("parentid"));
        CommandClient.getInstance().sendResource(activity, request.build(), callback);
        // Blocks until the callback's finished flag is set; callers assert only after this
        // returns.
        TestBackend.await(() -> callback.finished);
    }

    /**
     * Keeps the ids in the server's answer order, so the list assertions check order as well as
     * content.
     */
    private List<Integer> groupIds() {
        List<Integer> ids = new ArrayList<>();
        for (ResourceProto.Groupinfo group : callback.resource.getGroupinfoList()) {
            ids.add(group.getId());
        }
        return ids;
    }

    @Test
    public void signedResourceCommandAnswersTheUsersGroups() {
        TestBackend.login(activity, "nanjing", "nanjing123");

        requestGroups();

        assertNull(callback.error);
        // the user's group and its sub-groups, with the requested fields only
        assertEquals(Arrays.asList(2, 4, 5), groupIds());
        ResourceProto.Groupinfo first = callback.resource.getGroupinfo(0);
        assertEquals("南京分部", first.getName());
        assertEquals(1, first.getParentid());
        // Corpid was not requested; its absence shows the field list is honoured.
        assertFalse(first.hasCorpid());
        // The total counts all three groups that matched.
        assertEquals(3, callback.resource.getBase().getTotal());
    }

    @Test
    public void endedOrKickedSessionLogsInAgainAndResends() {
        TestBackend.login(activity, "admin", "admin123");
        Login ended = MainApplication.loginInfo;
        // Ending the server sessions makes the stored connection string stale. The client must
        // notice this, log in again and resend the request.
        server.endSessions("admin");

        requestGroups();

        assertNull(callback.error);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), groupIds());
        assertNotEquals(ended.getConn_string(), MainApplication.getInstance().getConnString());

        // a login elsewhere kicks this session
        Login kicked = MainApplication.loginInfo;
        TestBackend.login(activity, "admin", "admin123");
        // Storing the earlier login makes the client send with the session that the second login
        // replaced.
        MainApplication.getInstance().saveLoginInfo(kicked);
        // Reset so that await waits for the new answer instead of returning at once on the old
        // flag.
        callback.resource = null;
        callback.finished = false;

        requestGroups();

        assertNull(callback.error);
        assertEquals(6, callback.resource.getGroupinfoCount());
        assertNotEquals(kicked.getConn_string(), MainApplication.getInstance().getConnString());
    }

    @Test
    public void modifiedUserLosesTheStoredPassword() {
        TestBackend.login(activity, "admin", "admin123");
        // The stored password no longer matches on the server.
        server.changePassword("admin", "admin456");

        requestGroups();

        assertEquals(activity.getString(R.string.action_network_connect_user_modified), callback.error);
        assertNull(callback.resource);
        SharedPreferences userinfo = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        assertEquals("admin", userinfo.getString("username", null));
        // The username stays stored while the password is removed.
        assertNull(userinfo.getString("psw", null));
    }

    @Test
    public void eachCallerGetsItsOwnAnswerWhileAnotherCallIsOut() {
        TestBackend.login(activity, "driver", "driver123");
        BaseActivity other = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecordingCallback otherCallback = new RecordingCallback();

        // a raw command of this screen, then one of a screen that closes before the answers come
        String position = "{\"command\":\"LATLNG_COMMAND\",\"latlng_command\":{\"type\":1,\"latlng\":[\"31939520|118808610\"],\"command_type\":1}}";
        CommandClient.getInstance().sendCommandRaw(activity, position, callback);
        // Both raw commands go out before either answer arrives; the other screen then closes, and
        // only this screen's answer is awaited and checked.
        CommandClient.getInstance().sendCommandRaw(other, position, otherCallback);
        other.finish();
        TestBackend.await(() -> callback.finished);
        assertTrue(callback.result.contains("江苏省南京市江宁区将军大道158号"));

        // two fault codes looked up at once
        RecordingCallback first = new RecordingCallback();
        RecordingCallback second = new RecordingCallback();
        // Each URL ends in its own code number, and each result must carry its own code, which
        // shows the two answers are not crossed.
        UrlLoader.getInstance().fetchUrl(activity, ApiPaths.getInstance().getDeviceErrorUrl() + 1, first);
        UrlLoader.getInstance().fetchUrl(activity, ApiPaths.getInstance().getDeviceErrorUrl() + 2, second);
        TestBackend.await(() -> first.finished && second.finished);
        assertTrue(first.result.contains("E01"));
        assertTrue(second.result.contains("E02"));
    }

    @Test
    public void unauthorisedCommandShowsItsMessage() {
        TestBackend.login(activity, "driver", "driver123");
        // A cert the server did not issue must produce the not-authorized message and no resource.
        MainApplication.loginInfo.setConn_cert("forged");

        requestGroups();

        assertEquals(activity.getString(R.string.action_network_connect_not_authorized), callback.error);
        assertNull(callback.resource);
    }
}
