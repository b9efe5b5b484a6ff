/*
 * Shows a Facebook login button that asks for the email permission. After a successful login with
 * a token, it sends an asynchronous Graph request for the user's id, name and link. The login
 * result reaches the registered callback only through callbackManager, which onActivityResult
 * feeds, so that forwarding must stay in place. Cancel and error are ignored.
 */
package com.ralvotor.whitelabel.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.loksatta.epaper.R;

import org.json.JSONObject;

public class FacebookLoginActivity extends AppCompatActivity {

    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_login);

        LoginButton loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.setReadPermissions("email");

        // Created before registerCallback, which needs it, and kept in a field for
        // onActivityResult.
        callbackManager = CallbackManager.Factory.create();

        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // A null token skips the profile request.
                if(accessToken!=null)
                    fetchProfile(accessToken);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }

    private void fetchProfile(AccessToken accessToken) {

        // Requests the user's profile; the response is not used
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                    }
                });

        Bundle parameters = new Bundle();
        // Limits the returned profile to these three fields.
        parameters.putString("fields", "id,name,link");
        request.setParameters(parameters);

        // executeAsync runs the request off the main thread and delivers onCompleted back on it.
        request.executeAsync();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this call the login button's callback never receives the login result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
