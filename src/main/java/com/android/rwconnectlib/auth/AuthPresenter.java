/*
 * Drives the account flows of the login, password-reset and logout screens. Each public action
 * builds a form map and sends it through its ApiRequestSender under a fixed tag. The reply comes
 * back through onResponse or onError, where that tag picks which screen callback runs. Only the
 * activity passed to the constructor is stored, so replies reach that one screen, and tags meant
 * for another screen would find its field null. Logout queues the destroy-session request and then
 * clears Google, Facebook and WebView cookie state without waiting; the server's answer arrives
 * later as onLogoutComplete.
 */
package com.android.rwconnectlib.auth;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.VolleyError;
import com.android.rwconnectlib.activity.ForgotPasswordActivity;
import com.android.rwconnectlib.activity.LoginActivity;
import com.android.rwconnectlib.activity.LogoutActivity;
import com.android.rwconnectlib.network.ApiRequestSender;
import com.android.rwconnectlib.network.ResponseCallback;
import com.android.rwconnectlib.network.SessionStore;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthPresenter implements ResponseCallback {

    /**
     * Set only when a start-session reply has a true status and carries an email. Because it is
     * static, every instance shares it.
     */
    public static String userEmail;
    public final String sessionStartUrl = "https://api.publisher.example/v2/user/session/start/";
    public final String loginUrl = "https://api.publisher.example/v2/user/account/login/";
    public final String registerUrl = "https://api.publisher.example/v2/user/account/register/";
    public final String confirmUrl = "https://api.publisher.example/v2/user/account/confirm/";
    public final String verificationCodeUrl = "https://api.publisher.example/v2/user/account/getverificationcode/";
    public final String requestPasswordUrl = "https://api.publisher.example/v2/user/account/requestnewpassword";
    private final String provider = "ralvotor";
    private final String osName = "Linux";
    private final String clientName = "android";
    private final String destroySessionUrl = "https://api.publisher.example/v2/user/session/destroy/";
    private final ApiRequestSender requestSender;
    private final Context context;
    private  LoginActivity loginActivity;
    private  LogoutActivity logoutActivity;
    private  ForgotPasswordActivity forgotPasswordActivity;


    /**
     * Each constructor keeps the activity as the context for requests and session lookups and
     * stores it in the one matching field. The sender is made last because its constructor calls
     * onStart back on this presenter.
     */
    public AuthPresenter(LoginActivity loginActivity) {
        this.context = loginActivity;
        this.loginActivity = loginActivity;
        requestSender = new ApiRequestSender(context, this);
    }
    public AuthPresenter(ForgotPasswordActivity forgotPasswordActivity) {
        this.context = forgotPasswordActivity;
        this.forgotPasswordActivity = forgotPasswordActivity;
        requestSender = new ApiRequestSender(context, this);
    }

    public AuthPresenter(LogoutActivity logoutActivity) {
        this.context = logoutActivity;
        this.logoutActivity = logoutActivity;
        requestSender = new ApiRequestSender(context, this);
    }

    /**
     * Null or empty input returns false before the platform email pattern runs; otherwise the
     * whole string must match that pattern.
     */
    public static boolean isValidEmail(String email) {
        boolean isValid = (email != null && !email.isEmpty() && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) ? true : false;

        return isValid;
    }

    /**
     * Sends the stored session key to the destroy endpoint. The reply is routed by its tag to
     * logoutActivity.onLogoutComplete.
     */
    private void destroySession() {
        HashMap<String, String> params = new HashMap<>();

        try {
            String sessionKey = SessionStore.getSessionKey(context);
            params.put("session_key", sessionKey);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String tag = "destroy.session.volley.tag";
        requestSender.sendRequest(destroySessionUrl, tag, params);
    }

    private void clearFacebookSession() {
        FacebookSdk.sdkInitialize(context);//init facebook sdk
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.logOut();
    }

    private void clearCookies() {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeExpiredCookie();
        cookieManager.removeSessionCookie();
    }

    /**
     * The destroy request only joins the queue here and runs asynchronously, so the local Google,
     * Facebook and cookie resets below happen before the server has answered.
     */
    public void logout() {
        destroySession();
        LoginActivity.resetGoogleClient();
        clearFacebookSession();
        clearCookies();
    }

    @Override
    public void onStart() {

    }

    /**
     * Network failures, parse failures and JSON errors raised in onResponse all land here. Each
     * screen callback receives a null error object, and the destroy-session case reports false.
     */
    @Override
    public void onError(VolleyError error, String tag) {
        if (tag.equalsIgnoreCase("do.login.volley.tag")) {
            loginActivity.onLoginError(null);
        }
        else if (tag.equalsIgnoreCase("do.register.volley.tag")) {
            loginActivity.onRegisterError(null);
        }
        else if (tag.equalsIgnoreCase("start.session.volley.tag")) {
            // A failed session start is reported through onLoginSuccess with a null key, the same
            // call that a reply without a true status produces.
            loginActivity.onLoginSuccess(null);
        }
        else if (tag.equalsIgnoreCase("do.confirm.volley.tag")) {
            loginActivity.onConfirmError(null);
        }else if (tag.equalsIgnoreCase("send.verification.mail.volley.tag")) {
            loginActivity.onCodeRequestError(null);
        }else if (tag.equalsIgnoreCase("request.password.volley.tag")) {
            forgotPasswordActivity.onPasswordRequestError(null);
        }
        else if (tag.equalsIgnoreCase("update.password.volley.tag")) {
            forgotPasswordActivity.onPasswordUpdateError(null);
        }else if (tag.equalsIgnoreCase("destroy.session.volley.tag")) {
            logoutActivity.onLogoutComplete(false);
        }
    }

    public void sendVerificationMail(String email) {
        HashMap<String, String> params = new HashMap<>();

        try {

            params.put("email", email);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String tag = "send.verification.mail.volley.tag";
        requestSender.sendRequest(verificationCodeUrl, tag, params);
    }

    /**
     * Unlike login and register, the provider value comes from the caller, and the given access
     * token is sent so the server can open a session for it.
     */
    public void startSession(String accessToken, String googleProvider) {
        HashMap<String, String> params = new HashMap<>();

        try {
            params.put("provider", googleProvider);
            params.put("access_token", accessToken);
            params.put("os", osName);
            params.put("client", clientName);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String tag = "start.session.volley.tag";
        requestSender.sendRequest(sessionStartUrl, tag, params);
    }

    /**
     * Login, register and confirm all send the fixed provider, os and client values alongside the
     * user's own fields.
     */
    public void login(String email, String password) {
        HashMap<String, String> params = new HashMap<>();

        try {
            params.put("email", email);
            params.put("password", password);
            params.put("provider", provider);
            params.put("os", osName);
            params.put("client", clientName);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String tag = "do.login.volley.tag";
        requestSender.sendRequest(loginUrl, tag, params);

    }

    /**
     * Both password fields are sent unchanged. The reply is routed to onRegisterCodeRequired or
     * onRegisterError.
     */
    public void register(String email, String password, String repeatedPassword) {
        HashMap<String, String> params = new HashMap<>();

        try {
            params.put("email", email);
            params.put("password", password);
            params.put("re_password", repeatedPassword);
            params.put("provider", provider);
            params.put("os", osName);
            params.put("client", clientName);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String tag = "do.register.volley.tag";
        requestSender.sendRequest(registerUrl, tag, params);
    }

    /**
     * A successful confirm returns a session key, which is passed to onLoginResult exactly as a
     * login would be.
     */
    public void confirmAccount(String email, String confirmationCode) {
        HashMap<String, String> params = new HashMap<>();

        try {
            params.put("email", email);
            params.put("confirmation_code", confirmationCode);
            params.put("provider", provider);
            params.put("os", osName);
            params.put("client", clientName);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String tag = "do.confirm.volley.tag";
        requestSender.sendRequest(confirmUrl, tag, params);
    }

    /**
     * Sends only the email, without the provider, os and client fields that the account calls add.
     */
    public void requestPassword(String email) {
        HashMap<String, String> params = new HashMap<>();

        try {
            params.put("email", email);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String tag = "request.password.volley.tag";
        requestSender.sendRequest(requestPasswordUrl, tag, params);
    }




    /**
     * Replies reach this method after ApiRequestSender's error-code broadcast check, and the tag
     * picks the branch. A reply counts as a success only when it is non-null, has a status key,
     * and that status is true. Otherwise the optional error object, or null, is passed to the
     * screen.
     */
    @Override
    public void onResponse(JSONObject responseBody, String tag) {
        try {

            // Holds the key taken from a successful reply and stays null on every failure path.
            String session = null;
            if (tag.equalsIgnoreCase("do.login.volley.tag")) {
                // If responseBody is null, the error stays null.
                if ((responseBody == null) || (!responseBody.has("status") || !responseBody.getBoolean("status"))) { //login failed
                    JSONObject error = null;
                    if (responseBody != null && responseBody.has("error")) {
                        error = responseBody.getJSONObject("error");
                    }
                    loginActivity.onLoginError(error);
                }
                else {
                    // A missing "session_key" on a success reply throws JSONException; it is
                    // logged and reported through the error path.
                    session = responseBody.getString("session_key");
                    loginActivity.onLoginResult(session);
                }
            }
            else if (tag.equalsIgnoreCase("do.register.volley.tag")) {
                if ((responseBody == null) || (!responseBody.has("status") || !responseBody.getBoolean("status"))) {
                    JSONObject error = null;
                    if (responseBody != null && responseBody.has("error")) {
                        error = responseBody.getJSONObject("error");
                    }
                    loginActivity.onRegisterError(error);
                }
                else { //registered
                    // Registration success yields no session, so the screen is told to ask for the
                    // emailed code. A resent verification mail leads to this same callback.
                    loginActivity.onRegisterCodeRequired();
                }
            }else if (tag.equalsIgnoreCase("start.session.volley.tag")) {

                // Without a true status, onLoginSuccess still runs, with a null key. A missing
                // "email" on a successful reply makes getString throw, which the error path reports.
                if (responseBody != null && responseBody.has("status") && responseBody.getBoolean("status")) {
                    session = responseBody.getString("session_key");
                    userEmail = responseBody.getString("email");
                }

                loginActivity.onLoginSuccess(session);
            }else if (tag.equalsIgnoreCase("do.confirm.volley.tag")) {
                if ((responseBody == null) || (!responseBody.has("status") || !responseBody.getBoolean("status"))) {
                    JSONObject error = null;
                    if (responseBody != null && responseBody.has("error")) {
                        error = responseBody.getJSONObject("error");
                    }
                    loginActivity.onConfirmError(error);
                }
                else {
                    // As with login, a success reply without session_key throws, and onError then
                    // reports it through onConfirmError.
                    session = responseBody.getString("session_key");
                    loginActivity.onLoginResult(session);
                }
            }else if (tag.equalsIgnoreCase("send.verification.mail.volley.tag")) {
                if ((responseBody == null) || (!responseBody.has("status") || !responseBody.getBoolean("status"))) {
                    JSONObject error = null;
                    if(responseBody != null && responseBody.has("error")) {
                        error = responseBody.getJSONObject("error");
                    }

                    loginActivity.onCodeRequestError(error);
                } else {
                    loginActivity.onRegisterCodeRequired();
                }
            }else if (tag.equalsIgnoreCase("request.password.volley.tag")) {
                // Here the success test is written positively, but it gives the same split as the
                // other branches.
                if ((responseBody!= null) && (responseBody.has("status") && responseBody.getBoolean("status"))) {//success
                    forgotPasswordActivity.onPasswordRequestSuccess();
                }
                else {//failed
                    JSONObject error = null;
                    if (responseBody != null && responseBody.has("error")) {
                        error = responseBody.getJSONObject("error");
                    }
                   forgotPasswordActivity.onPasswordRequestError(error);
                }
            }else if (tag.equalsIgnoreCase("update.password.volley.tag")) {
                if ((responseBody!= null) && (responseBody.has("status") && responseBody.getBoolean("status"))) {
                    //success
                    forgotPasswordActivity.onPasswordUpdateSuccess();
                }else{//failed
                    JSONObject error = null;
                    if (responseBody != null && responseBody.has("error")) {
                        error = responseBody.getJSONObject("error");
                    }
                   forgotPasswordActivity.onPasswordUpdateError(error);
                }
            }else if (tag.equalsIgnoreCase("destroy.session.volley.tag")) {
                // Defaults to false, so a null reply, or one without a true status, tells the
                // screen that the server did not confirm the logout.
                Boolean sessionDestroyed = false;
                if ((responseBody!= null) && (responseBody.has("status") && responseBody.getBoolean("status"))) {
                    sessionDestroyed = true;
                }

               logoutActivity.onLogoutComplete(sessionDestroyed);
            }
        } catch (JSONException e) {
            // Any JSON failure, such as a status that is not boolean or an error that is not an
            // object, becomes that tag's error callback with a null argument.
            e.printStackTrace();
            onError(null, tag);
        }
    }




    /**
     * The reset URL is a local variable, unlike the other endpoints, which are fields. This call
     * sends the emailed code with the new password, and the result goes to onPasswordUpdateSuccess
     * or onPasswordUpdateError.
     */
    public void updatePassword(String email, String confirmationCode,  String password) {
        HashMap<String, String> params = new HashMap<>();
        String  passwordUrl = "https://api.publisher.example/v2/user/account/resetpassword";
        try {
            params.put("email", email);
            params.put("confirmation_code", confirmationCode);
            params.put("password", password);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String tag = "update.password.volley.tag";
        requestSender.sendRequest(passwordUrl, tag, params);
    }

}
