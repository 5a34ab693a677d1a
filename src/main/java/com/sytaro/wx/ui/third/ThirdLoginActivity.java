/*
 * Shows a push notification that asks the user to confirm a third-party login, and reports the
 * answer back through CommandClient. onCreate reads the JSON in the push extras for a session id
 * ("sid") and a request time in milliseconds, and shows the alert text with that time. The login
 * button is shown only when extras are present. Both the login and cancel buttons call
 * submitLoginStatus with the stored session id and a success flag. It sends a SYSTEM_STATUS
 * command, locks both buttons until the callback's onFinish, and closes the screen once the reply
 * status is ES_EXIT_SUCCESS; the close text just finishes.
 */
package com.sytaro.wx.ui.third;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.base.BaseActivity;
import app.command.CommandClient;
import app.command.StringCallback;

import cn.jpush.android.api.JPushInterface;

import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from the extras' "sid". It stays null when the key is absent or the extras are
     * malformed, and then submitLoginStatus fails without sending.
     */
    public String sessionId;
    public TextView closeView, alertView;
    public Button loginButton;
    public Button cancelButton;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_third_login );
        app = ( MainApplication ) getApplication();
        String alert = "";
        String alertExt = "";

        loginButton = findViewById( R.id.btnLogin );
        cancelButton = findViewById( R.id.btnCancel );
        alertView = findViewById( R.id.tvShowAlert );
        closeView = findViewById( R.id.tvClose );

        // Hidden by default, so an empty or missing extras string leaves only cancel and close,
        // since there is no session to confirm.
        loginButton.setVisibility( View.GONE );

        Bundle extras = getIntent().getExtras();
        alertExt = extras.getString( JPushInterface.EXTRA_EXTRA );
        if ( !TextUtils.isEmpty( alertExt ) ) {
            loginButton.setVisibility( View.VISIBLE );
        }
        long requestTime = 0;
        try {
            // a push without extras reads as empty extras
            JSONObject extraJson = new JSONObject( alertExt == null ? "{}" : alertExt );
            if ( extraJson.has( "sid" ) ) {
                sessionId = extraJson.getString( "sid" );
            }
            if ( extraJson.has( "request_time" ) ) {
                requestTime = extraJson.getLong( "request_time" );
            }
        } catch ( JSONException e ) {
            // malformed extras: no session id and no request time
            requestTime = 0;
        }
        // A zero request time leaves alert empty, so the text ends up as only the push alert
        // followed by the blank-line separator.
        if ( requestTime > 0 ) {
            SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
            alert = format.format( new Date( requestTime ) );
        }
        // The push alert comes first, then a blank line, then the formatted request time.
        alert = extras.getString( JPushInterface.EXTRA_ALERT ) + "\n \n" + alert;

        alertView.setText( alert );
        loginButton.setOnClickListener( this );
        cancelButton.setOnClickListener( this );
        closeView.setOnClickListener( this );

    }

    public final void submitLoginStatus( String sessionId,
                                    final boolean succeeded ) {
        // Without a session id there is nothing to certify: the failure toast shows and the screen
        // closes without any command being sent.
        if ( TextUtils.isEmpty( sessionId ) ) {
            showToast( R.string.user_center_modify_failed );
            finish();
            return;
        }
        // The resulting shape is
        // {"command":"SYSTEM_STATUS","system_status":{"command":"CONNECT_CERTIFY","connnect_certify":{"conn_cert":sessionId,"succeeded":flag}}}.
        final JSONObject command = new JSONObject();
        try {
            JSONObject connCertify = new JSONObject();
            connCertify.put( "conn_cert", sessionId );
            connCertify.put( "succeeded", succeeded );
            JSONObject commandValue = new JSONObject();
            commandValue.put( "command", "CONNECT_CERTIFY" );
            commandValue.put( "connnect_certify", connCertify );
            command.put( "system_status", commandValue );
            command.put( "command", "SYSTEM_STATUS" );
        } catch ( JSONException e ) {
            // keys are fixed, so building the command does not fail
        }

        CommandClient.getInstance().sendCommandRaw( currentActivity, command
                .toString(), new StringCallback() {

            @Override
            public void onError( String error ) {
                showToast( error );
            }

            @Override
            public void onSuccess( String response ) {
                try {
                    JSONObject reply = new JSONObject( response );
                    // Only ES_EXIT_SUCCESS closes the screen. EXIT_SYNTAX_ERROR shows the failure
                    // toast, and any other status leaves the screen open with no message, so the
                    // user can answer again.
                    if ( reply.has( "status" )
                            && reply.get( "status" ) != null
                            && "ES_EXIT_SUCCESS".equals( reply
                            .getString( "status" ) ) ) {
                        if ( succeeded ) {
                            showToast( R.string.login_success );
                        } else {
                            showToast( R.string.third_login_btn_cancel );
                        }
                        ThirdLoginActivity.this.finish();

                    } else if ( "EXIT_SYNTAX_ERROR".equals( reply.optString( "status" ) ) ) {
                        showToast( getString( R.string.user_center_modify_failed ) );
                    }
                } catch ( JSONException e ) {
                    showToast( getString( R.string.user_center_modify_failed ) );
                }


            }

            @Override
            public void onFinish() {
                // Re-enables both buttons and restores the label that submitLoginStatus swapped to
                // its in-progress text.
                loginButton.setEnabled( true );
                cancelButton.setEnabled( true );
                if ( succeeded ) {
                    loginButton.setText( R.string.third_login_btn_confirm );
                } else {
                    cancelButton.setText( R.string.third_login_btn_cancel );
                }
            }
        } );

        // Both buttons stay locked while the command is outstanding, so a second answer cannot be
        // sent. Only the pressed button's label changes.
        loginButton.setEnabled( false );
        cancelButton.setEnabled( false );
        if ( succeeded ) {
            loginButton.setText( R.string.third_login_btn_is_login );
        } else {
            cancelButton.setText( R.string.third_login_btn_is_cancel );
        }
    }

    @Override
    public void onClick( View v ) {
        // Views are matched by id. The close text finishes without reporting an answer, unlike
        // cancel, which sends succeeded=false.
        if ( v.getId() == loginButton.getId() ) {
            submitLoginStatus( sessionId, true );
        } else if ( v.getId() == cancelButton.getId() ) {
            submitLoginStatus( sessionId, false );
        } else if ( v.getId() == closeView.getId() ) {
            finish();
        }

    }

}
