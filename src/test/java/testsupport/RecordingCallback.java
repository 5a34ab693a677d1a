/*
 * Records what the app hands back to a login, resource or string callback in public fields, so a
 * test can wait on finished and then read the outcome.
 */
package testsupport;

import app.command.LoginCallback;
import app.command.ResourceCallback;
import app.command.StringCallback;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.vos.Login;

/** Keeps what the app's LoginHelper, CommandClient or UrlLoader hands its callback. */
public class RecordingCallback implements LoginCallback, ResourceCallback, StringCallback {
    public String error;
    public Login login;
    public ResourceProto.Resource resource;
    public String result;
    /**
     * Set by onFinish; tests poll this, then read the other fields, which stay null if their
     * callback never ran.
     */
    public boolean finished;

    @Override
    public void onError(String message) {
        error = message;
    }

    @Override
    public void onLogin(Login login) {
        this.login = login;
    }

    @Override
    public void onSuccess(ResourceProto.Resource resource) {
        this.resource = resource;
    }

    @Override
    public void onSuccess(String result) {
        this.result = result;
    }

    @Override
    public void onFinish() {
        finished = true;
    }
}
