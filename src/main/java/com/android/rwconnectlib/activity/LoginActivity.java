/*
 * Presents email and password login and registration, Google and Facebook sign-in, and account
 * confirmation. Each request is handed to AuthPresenter, and the outcome comes back through public
 * callbacks such as onLoginResult, onLoginError and onRegisterCodeRequired. onCreate runs
 * bindViews before showLoginForm and the sign-in setup, because those use the bound views and the
 * progress dialog. A Google sign-in intent returns to onActivityResult with code 12345, which
 * starts LoginTokenTask to fetch a token and then calls loginWithProvider. On success the session
 * string and email are written to SessionStore, AppController is told login finished, and the
 * activity closes.
 */
package com.android.rwconnectlib.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.rwconnectlib.AppController;
import com.android.rwconnectlib.AppResources;
import com.android.rwconnectlib.auth.AuthPresenter;
import com.android.rwconnectlib.auth.NetworkUtil;
import com.android.rwconnectlib.network.AppConfig;
import com.android.rwconnectlib.network.SessionStore;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to handle user authentication
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    final public String googleClientId = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
    final public String googleServerClientId = "YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com";


    /**
     * Self references set in onCreate. LoginTokenTask and the progress dialog use activity, while
     * network checks and SessionStore use context.
     */
    private LoginActivity activity;
    private Context context;
    private EditText emailField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private EditText confirmationCodeField;

    private LoginButton facebookButton;
    private SignInButton gmailButton;

    private Button loginButton;
    private TextView loginLink;
    private Button registerButton;
    private TextView registerLink;
    private Button submitConfirmCodeButton;
    private TextView termsText;

    /**
     * Static so resetGoogleClient can reach it without an instance; each initGoogleSignIn call
     * replaces it.
     */
    private static GoogleApiClient googleApiClient;
    private ProgressDialog progressDialog;
    private CallbackManager callbackManager;

    /**
     * Email from the last submitted login or registration form. Confirmation and code requests use
     * it, and it is saved with the session, falling back to AuthPresenter.userEmail when empty.
     */
    String email;
    /**
     * Read from the load_home intent extra, false when absent.
     */
    private boolean loadHome;

    private AuthPresenter apiClient;
    private LinearLayout signInContainer;
    private LinearLayout confirmContainer;
    /**
     * Provider name of the last social login, "google" or "facebook", passed on to startSession.
     */
    private String loginProvider;

    /**
     * Set to the signed-in Google account's email in onActivityResult; LoginTokenTask returns null
     * while it is null.
     */
    private String idToken;
    private String serverClientId;
    private GoogleSignInOptions signInOptions;
    /**
     * Last failure reported by onConnectionFailed. While it is set, the Google button starts its
     * resolution instead of the sign-in intent.
     */
    private ConnectionResult connectionResult;


    /**
     * Sets the label of the first TextView child of the sign-in button and stops there; a button
     * with no TextView child keeps its label.
     */
    private void setButtonText(SignInButton signInButton, String buttonText) {
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                return;
            }
        }
    }

    /**
     * Fetches a Google OAuth token off the main thread, then starts a provider login with it on
     * the main thread. A null result ends the task without a login; it comes from a missing
     * idToken, a consent prompt or any other exception.
     */
    class LoginTokenTask extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {
        }

        protected String doInBackground(Void... params) {

            String token = null;
            try {
                // There is no account name yet, so there is nothing to request a token for.
                if (idToken == null) return null;
                Bundle appActivities;
                appActivities = new Bundle();
                String scope = "oauth2:server:client_id:" + LoginActivity.this.serverClientId + ":api_scope:" + " https://www.googleapis.com/auth/userinfo.email" +
                        " https://www.googleapis.com/auth/userinfo.profile";
                // Scope string passed to getToken: the oauth2: prefix followed by the
                // space-separated email and profile scopes.
                String consentUrl = "oauth2:https://www.googleapis.com/auth/userinfo.email" + " https://www.googleapis.com/auth/userinfo.profile";
                // get GoogleAuthUtil consent
                token = GoogleAuthUtil.getToken(activity, idToken, consentUrl);
            } catch (UserRecoverableAuthException userRecoverableException) {
                // The user must grant consent first, so the consent screen is started with request
                // code 5 and this attempt yields null.
                activity.startActivityForResult(userRecoverableException.getIntent(), 5);
                return null;
            } catch (Exception e) {
                // Other failures are only logged and leave token null.
                e.printStackTrace();
            }

            return token;
        }

        protected void onPostExecute(String result) {
            if (result != null) {
                // Runs on the main thread, so loginWithProvider may show the progress dialog.
                loginWithProvider("google", result);
            }
        }

    }

    /**
     * Records the provider, shows the progress dialog when it exists and asks AuthPresenter to
     * start a session with the third-party token. The outcome arrives through the login callbacks.
     */
    private void loginWithProvider(String provider, String accessToken) {
        loginProvider = provider;
        if (progressDialog != null) {
            progressDialog.setMessage("Logging in...");
            progressDialog.show();
        }
        apiClient.startSession(accessToken, loginProvider);
    }

    /**
     * Clears the default Google account and reconnects, so later sign-ins are not bound to the
     * previous account. Does nothing when the client is absent or not connected.
     */
    public static void resetGoogleClient() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.clearDefaultAccountAndReconnect();
            googleApiClient.disconnect();
            googleApiClient.connect();
        }
    }


    /**
     * Looks up each view from the login layout, labels the Google button and builds the shared
     * spinner dialog. It also makes a tap on each text field clear that field's error. Must run
     * after setContentView and before any method that touches these fields.
     */
    private void bindViews() {
        gmailButton = (SignInButton) findViewById(AppResources.IdRes.btn_login_gmail);
        gmailButton.setSize(SignInButton.SIZE_STANDARD);
        // Only the Google button gets this activity as its click listener here.
        gmailButton.setOnClickListener(this);
        termsText = (TextView) findViewById(AppResources.IdRes.tv_terms_conditions);

        facebookButton = (LoginButton) findViewById(AppResources.IdRes.btn_login_fb);
        emailField = (EditText) findViewById(AppResources.IdRes.et_email);
        passwordField = (EditText) findViewById(AppResources.IdRes.et_password);
        confirmPasswordField = (EditText) findViewById(AppResources.IdRes.et_repassword);
        loginButton = (Button) findViewById(AppResources.IdRes.btn_login);
        registerButton = (Button) findViewById(AppResources.IdRes.btn_register);
        loginLink = (TextView) findViewById(AppResources.IdRes.tv_login);
        registerLink = (TextView) findViewById(AppResources.IdRes.tv_register);

        signInContainer = (LinearLayout) findViewById(AppResources.IdRes.ll_signin_container);
        confirmContainer = (LinearLayout) findViewById(AppResources.IdRes.ll_confirm_container);

        confirmationCodeField = (EditText) findViewById(AppResources.IdRes.et_confirmation_code);
        submitConfirmCodeButton = (Button) findViewById(AppResources.IdRes.btn_submit_confirm_code);

        setButtonText(gmailButton, "Log in with Google");
        progressDialog = new ProgressDialog(activity);
        // The user can cancel the spinner with back while a request is still pending.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // A tap clears the error that validation or a server callback set on this field.
        confirmationCodeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationCodeField.setError(null);
            }
        });

        emailField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailField.setError(null);
            }
        });

        passwordField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordField.setError(null);
            }
        });

        confirmPasswordField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPasswordField.setError(null);
            }
        });

    }

    /**
     * Empties the email and password fields and their errors, hides the registration-only controls
     * and the confirmation section, and shows the login button with the link to registration.
     */
    private void showLoginForm() {
        emailField.setText("");
        passwordField.setText("");
        passwordField.setError(null);
        emailField.setError(null);
        confirmPasswordField.setVisibility(View.GONE);
        registerButton.setVisibility(View.GONE);
        loginLink.setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
        registerLink.setVisibility(View.VISIBLE);
        confirmContainer.setVisibility(View.GONE);
    }

    /**
     * Mirror of showLoginForm. It clears all three inputs and their errors, shows the confirm
     * password field, register button and login link, and hides the login button, registration
     * link and confirmation section.
     */
    private void showRegisterForm() {
        emailField.setText("");
        passwordField.setText("");
        passwordField.setError(null);
        emailField.setError(null);

        confirmPasswordField.setVisibility(View.VISIBLE);
        confirmPasswordField.setText("");
        confirmPasswordField.setError(null);

        registerButton.setVisibility(View.VISIBLE);
        loginLink.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.GONE);
        registerLink.setVisibility(View.GONE);

        confirmContainer.setVisibility(View.GONE);
    }

    /**
     * Builds sign-in options that request the email, and a GoogleApiClient that reports to this
     * activity's connection callbacks. This method builds the client but does not connect it.
     */
    private void initGoogleSignIn() {
        serverClientId = getServerClientId();

        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();
    }

    /**
     * Swaps the sign-in controls for the confirmation code section, used when the server says a
     * registration code is needed.
     */
    private void showConfirmForm() {
        signInContainer.setVisibility(View.GONE);
        confirmContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the email permission and routes Facebook results through callbackManager, which
     * onActivityResult feeds. A successful login passes the Facebook access token to
     * loginWithProvider; cancel and error do nothing.
     */
    private void initFacebookLogin() {
        facebookButton.setReadPermissions("email");

        callbackManager = CallbackManager.Factory.create();
        facebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                accessToken.getUserId();
                loginWithProvider("facebook", accessToken.getToken());
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
            }

        });


    }


    private String getServerClientId() {
        // The server client id comes from AppConfig.
        return AppConfig.serverClientId;
    }

    /**
     * Closes the dialog only if it is showing, so repeated calls from back, pause and destroy have
     * no further effect.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // Shows the form for entering the confirmation code
    public void onRegisterCodeRequired() {
        if (this.progressDialog != null && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
        }
        // Same handling as error code 1502 in onLoginError: hide the spinner, prompt for the code
        // and switch forms.
        Snackbar.make(emailField, AppResources.StringRes.enter_register_code_text, Snackbar.LENGTH_LONG).show();
        showConfirmForm();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Each successful connection starts a token fetch, which yields nothing until a Google
        // sign-in has set idToken.
        LoginTokenTask loginTokenTask = new LoginTokenTask();
        loginTokenTask.execute();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Kept so a later Google button tap can start its resolution.
        this.connectionResult = connectionResult;

    }

    /**
     * Callback function received on user login response
     */
    public void onLoginResult(String token) {
        if (this.progressDialog != null && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
        }

        // A null token leaves the activity open with the spinner hidden and no message.
        if (token != null) {
            this.onLoginSuccess(token);
        }
    }

    /**
     * Starts from code 1202 and a generic message, and parsing stops at the first missing key.
     * With only a code present, the code is used and the message stays generic. Codes 1501 and
     * 1503 mark the email field, 1504 marks the password field and 1502 switches to confirmation;
     * any other code shows a snackbar. Example: {"code":1504,"message":"x"} puts x on the password
     * field and focuses it.
     */
    public void onLoginError(JSONObject error) {

        if (this.progressDialog != null && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
        }

        int errorCode = 1202;
        String errorMsg = "Error in login";
        if (error != null) {
            try {
                errorCode = error.getInt("code");
                errorMsg = error.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the two field-marking branches reach requestFocus below, so field is set there.
        EditText field = null;
        switch (errorCode) {
            case 1503:
            case 1501:
                field = emailField;
                field.setError(Html.fromHtml("<font color='red'>" + errorMsg + "</font>"));
                break;

            case 1502:
                Snackbar.make(emailField, AppResources.StringRes.enter_register_code_text, Snackbar.LENGTH_LONG).show();
                showConfirmForm();
                return; //Remove return if error message to display is required
            case 1504:
                field = passwordField;
                field.setError(Html.fromHtml("<font color='red'>" + errorMsg + "</font>"));
                break;

            default:
                Snackbar.make(emailField, errorMsg, Snackbar.LENGTH_LONG).show();
                return;
        }
        field.requestFocus();

    }

    /**
     * Replaces any stored session with the new one, saves the email, reports success to
     * AppController and closes. A form login's email is preferred; a social login without a form
     * submission falls back to AuthPresenter.userEmail. A null session only hides the spinner.
     */
    public void onLoginSuccess(String userSession) {
        if (this.progressDialog != null && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
        }

        if (null != userSession) {
            email = email == null || email.isEmpty() ? AuthPresenter.userEmail : email;

            // Clearing before saving drops data from any previous session.
            SessionStore.clearSession(context);
            SessionStore.saveSession(context, userSession);
            SessionStore.saveEmail(context, email);

            boolean homePageRequired = loadHome;
            AppController.getInstance().onLoginFinished(true);
            finish();
        }
    }

    /**
     * The default code 1501 falls to the snackbar, and only 1506 marks the email field. Parsing
     * stops at the first missing key, leaving the remaining defaults in place.
     */
    public void onRegisterError(JSONObject error) {
        if (this.progressDialog != null && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
        }

        int errorCode = 1501;
        String errorMsg = "Error in registering";

        if (error != null) {
            try {
                errorCode = error.getInt("code");
                errorMsg = error.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        switch (errorCode) {
            case 1506:
                emailField.setError(Html.fromHtml("<font color='red'>" + errorMsg + "</font>"));
                emailField.requestFocus();
                break;

            default:
                Snackbar.make(emailField, errorMsg, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Code 1507 marks the confirmation code field; any other code, including the 1202 default,
     * shows the message in a snackbar. Only JSONException is caught while parsing.
     */
    public void onConfirmError(JSONObject error) {
        if (this.progressDialog != null && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
        }

        int errorCode = 1202;
        String errorMsg = "Error in confirming account";

        if (error != null) {
            try {
                errorCode = error.getInt("code");
                errorMsg = error.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        switch (errorCode) {
            case 1507:
                confirmationCodeField.setError(Html.fromHtml("<font color='red'>" + errorMsg + "</font>"));
                confirmationCodeField.requestFocus();
                break;

            default:
                Snackbar.make(emailField, errorMsg, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Reads only the message and checks no code, so each failure becomes a snackbar.
     */
    public void onCodeRequestError(JSONObject error) {
        if (this.progressDialog != null && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
        }
        String errorMsg = "Error in getting confirmation code";

        if (error != null) {
            try {
                errorMsg = error.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Snackbar.make(emailField, errorMsg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Requests a new confirmation mail for the email from the last login or registration attempt.
     * Without one, nothing happens and no message is shown.
     */
    public void getVerificationCode(View view) {
        if (email != null) {
            progressDialog.setMessage("Requesting confirmation code...");
            progressDialog.show();
            apiClient.sendVerificationMail(email);
        }
    }

    /**
     * Each result goes to the Facebook callbackManager first, and the no-network toast only warns.
     * Only request code 12345, the Google sign-in intent, is handled here. On success the account
     * email becomes idToken and LoginTokenTask fetches the token; on failure a toast is shown and
     * the activity closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(this, "No Network", Toast.LENGTH_SHORT).show();
        }

        callbackManager.onActivityResult(requestCode, resultCode, data);

        // result of the Google sign-in intent
        if (requestCode == 12345) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                idToken = result.getSignInAccount().getEmail();
                new LoginTokenTask().execute();
            } else {
                Toast.makeText(this, "Please try later.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the spinner before the default back handling.
        dismissProgress();
        super.onBackPressed();
    }

    /**
     * Dispatches taps on the Facebook button, the terms text, the Google button and the two form
     * links. The Google branch applies only while the client is not connected. With no stored
     * failure it shows a spinner; with one it tries the resolution on code 9000 and returns. If
     * the resolution cannot start, it clears the failure and launches the sign-in intent on code
     * 12345.
     */
    @Override
    public void onClick(View v) {

        if (v == this.facebookButton) {

            if (NetworkUtil.isNetworkAvailable(context)) {
                // Only the spinner is shown here; the login itself completes through the
                // LoginButton's registered callback.
                progressDialog.setMessage("Connecting with facebook...");
                progressDialog.show();
                return;
            } else {
                Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
                return;
            }

        } else if (v == this.termsText) {
            // With a network the tap does nothing further here.
            if (NetworkUtil.isNetworkAvailable(context)) return;
            Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();

        } else if (v.getId() == AppResources.IdRes.btn_login_gmail && !googleApiClient.isConnected()) {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
                return;
            }

            if (connectionResult == null && !googleApiClient.isConnected()) {
                progressDialog.setMessage("Connecting with gmail...");
                progressDialog.show();
            } else {
                try {
                    connectionResult.startResolutionForResult(this, 9000);
                    return;
                } catch (IntentSender.SendIntentException e) {

                    // Clearing it sends the next tap down the spinner path rather than retrying
                    // the same resolution.
                    connectionResult = null;
                }
            }


            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResult(signInIntent, 12345);

        } else if (v == loginLink) {
            showLoginForm();
        } else if (v == registerLink) {
            showRegisterForm();
        }
    }

    /**
     * Trims the code and rejects an empty one with a field error, then sends it with the stored
     * email to confirmAccount.
     */
    public void onConfirmCodeSubmit(View view) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Snackbar.make(facebookButton, "No Network", Snackbar.LENGTH_LONG).show();
        }
        String code = confirmationCodeField.getText().toString().trim();

        if (code == null || code.isEmpty()) {
            confirmationCodeField.setError(Html.fromHtml("<font color='red'>Enter confirmation code</font>"));
            confirmationCodeField.requestFocus();
            return;
        }


        // Nothing is sent without an email from an earlier form submission.
        if (email != null) {
            progressDialog.setMessage("Confirming account...");
            progressDialog.show();
            apiClient.confirmAccount(email, code);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a network it reports false to AppController but still builds the screen. An
        // existing session key reports false and calls finish, which only schedules the close, so
        // the remaining setup still runs.
        super.onCreate(savedInstanceState);
        this.context = this;
        this.activity = this;
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
            AppController.getInstance().onLoginFinished(false);

        }
        String sessionKey = SessionStore.getSessionKey(context);
        if (sessionKey != null) {
            AppController.getInstance().onLoginFinished(false);
            finish();
        }

        // Initialised before setContentView because the layout contains the Facebook LoginButton.
        FacebookSdk.sdkInitialize(this.context);
        setContentView(AppResources.LayoutRes.login);

        apiClient = new AuthPresenter(this.activity);

        loadHome = getIntent().getBooleanExtra("load_home", false);

        bindViews();
        showLoginForm();
        initGoogleSignIn();
        initFacebookLogin();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }

    public void onLoginClick(View view) {
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();

        if (!AuthPresenter.isValidEmail(email)) {
            emailField.setError(Html.fromHtml("<font color='red'>Invalid email</font>"));
            emailField.requestFocus();
            return;
        }

        if (password == null || password.isEmpty()) {
            passwordField.setError(Html.fromHtml("<font color='red'>Enter password</font>"));
            passwordField.requestFocus();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
            return;
        }

        // Any dialog still showing is closed before it reopens with the login message.
        if (this.progressDialog != null && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
        }

        this.email = email;
        progressDialog.setMessage("Logging in...");
        progressDialog.show();
        apiClient.login(email, password);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts like back, so the spinner is dismissed too; the return value
        // still comes from the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        // Hides the spinner whenever the activity leaves the foreground, including while the
        // Google or Facebook screens are open; results still arrive through the callbacks.
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs the same checks as onLoginClick, plus a confirm password that must be non-empty and
     * equal to the password. Example: password "abc" with confirmation "abd" shows "Passwords must
     * match" on the confirm field.
     */
    public void onRegisterClick(View view) {
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        String confirmPassword = confirmPasswordField.getText().toString().trim();

        if (!AuthPresenter.isValidEmail(email)) {
            emailField.setError(Html.fromHtml("<font color='red'>Invalid email</font>"));
            emailField.requestFocus();
            return;
        }

        if (password == null || password.isEmpty()) {
            passwordField.setError(Html.fromHtml("<font color='red'>Enter password</font>"));
            passwordField.requestFocus();
            return;
        }

        if (confirmPassword == null || confirmPassword.isEmpty() || !confirmPassword.equals(password)) {
            String errorMsg = !confirmPassword.equals(password) ? "Passwords must match" : "Confirm password";
            confirmPasswordField.setError(Html.fromHtml("<font color='red'>" + errorMsg + "</font>"));
            confirmPasswordField.requestFocus();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
            return;
        }

        if (this.progressDialog != null && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
        }

        // Stored so a later confirmation or code request uses the registered email.
        this.email = email;
        progressDialog.setMessage("Logging in...");
        progressDialog.show();
        apiClient.register(email, password, confirmPassword);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Closes the screen if a session key exists when it returns to the foreground.
        String sessionKey = SessionStore.getSessionKey(context);
        if (sessionKey != null) {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Opens ForgotPasswordActivity as a new screen, but only when a network is available.
     */
    public void showForgotPwdDialog(View view) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(intent);

    }
}
