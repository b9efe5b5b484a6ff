/*
 * Runs a two-step password reset. A valid email on a connected device sends a code request through
 * AuthPresenter, and the screen shows a spinner. onPasswordRequestSuccess swaps the request
 * container for the update container. There the code and a matching new password are sent together
 * with the email kept from the first step. The public on...Success and on...Error methods take the
 * outcome, and each hides the spinner first. A successful update closes the screen. Errors show
 * the server's message or a fixed text.
 */
package com.android.rwconnectlib.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.rwconnectlib.AppResources;
import com.android.rwconnectlib.auth.AuthPresenter;
import com.android.rwconnectlib.auth.NetworkUtil;

import org.json.JSONObject;

/**
 * Forgot password: the user asks for a confirmation code by email, then sets a new password with
 * that code.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    private EditText emailField;
    private EditText confirmationCodeField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private LinearLayout requestContainer;
    private LinearLayout updateContainer;
    private ProgressDialog progressDialog;
    private AuthPresenter apiClient;
    /**
     * Set only after the request step passes both checks. updatePassword sends it with the code,
     * so the update step depends on a request having been made first.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.forgot_password);

        emailField = (EditText) findViewById(AppResources.IdRes.et_email);
        confirmationCodeField = (EditText) findViewById(AppResources.IdRes.et_confirmation_code);
        passwordField = (EditText) findViewById(AppResources.IdRes.et_password);
        confirmPasswordField = (EditText) findViewById(AppResources.IdRes.et_repassword);
        requestContainer = (LinearLayout) findViewById(AppResources.IdRes.ll_request_container);
        updateContainer = (LinearLayout) findViewById(AppResources.IdRes.ll_update_container);

        progressDialog = new ProgressDialog(this);
        // Back can cancel the spinner, but the result methods still call dismissProgress. That
        // method checks isShowing, so a dialog that was already cancelled is left alone.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        apiClient = new AuthPresenter(this);

        ((Button) findViewById(AppResources.IdRes.btn_request_password)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPassword();
            }
        });
        ((Button) findViewById(AppResources.IdRes.btn_update_password)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassword();
            }
        });
        // The screen opens on the request step. onPasswordRequestSuccess is the only place that
        // switches it to the update step.
        requestContainer.setVisibility(View.VISIBLE);
        updateContainer.setVisibility(View.GONE);
    }

    private void requestPassword() {
        // The email is trimmed first, so spaces around the address neither fail validation nor
        // reach the server.
        String enteredEmail = emailField.getText().toString().trim();
        if (!AuthPresenter.isValidEmail(enteredEmail)) {
            emailField.setError(Html.fromHtml("<font color='red'>Invalid email</font>"));
            emailField.requestFocus();
            return;
        }
        // Validation runs before the network check, so a bad address is flagged even offline.
        // Neither failure shows the spinner or sends anything.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, "No Network", Toast.LENGTH_SHORT).show();
            return;
        }
        // The email is kept only after both checks pass, so a rejected entry never replaces the
        // address the code went to.
        email = enteredEmail;
        progressDialog.setMessage("Requesting confirmation code...");
        progressDialog.show();
        apiClient.requestPassword(email);
    }

    private void updatePassword() {
        String code = confirmationCodeField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        String confirmPassword = confirmPasswordField.getText().toString().trim();

        // Checks run in field order and stop at the first failure, which gets the focus. For
        // example, an empty code with an empty password flags only the code.
        if (code.isEmpty()) {
            confirmationCodeField.setError(Html.fromHtml("<font color='red'>Enter confirmation code</font>"));
            confirmationCodeField.requestFocus();
            return;
        }
        if (password.isEmpty()) {
            passwordField.setError(Html.fromHtml("<font color='red'>Enter password</font>"));
            passwordField.requestFocus();
            return;
        }
        // The compare uses the trimmed values, so " abc " matches "abc". With "abc" and an empty
        // confirmation the message is "Confirm password"; with "abc" and "abd" it is "Passwords
        // must match".
        if (!confirmPassword.equals(password)) {
            String errorMsg = confirmPassword.isEmpty() ? "Confirm password" : "Passwords must match";
            confirmPasswordField.setError(Html.fromHtml("<font color='red'>" + errorMsg + "</font>"));
            confirmPasswordField.requestFocus();
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, "No Network", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.setMessage("Updating password...");
        progressDialog.show();
        apiClient.updatePassword(email, code, password);
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** The server's "message", or the given text when the error has none (null for a failed request). */
    private static String messageOf(JSONObject error, String fallback) {
        if (error != null) {
            // A missing key gives null. Both null and an empty message fall through to the
            // fallback text.
            String message = error.optString("message", null);
            if (message != null && !message.isEmpty()) {
                return message;
            }
        }
        return fallback;
    }

    public void onPasswordRequestSuccess() {
        dismissProgress();
        requestContainer.setVisibility(View.GONE);
        updateContainer.setVisibility(View.VISIBLE);
        // The snackbar is attached to the update container, which is now visible, and names the
        // address the code was sent to.
        Snackbar.make(updateContainer, "A confirmation code has been sent to " + email, Snackbar.LENGTH_LONG).show();
    }

    public void onPasswordRequestError(JSONObject error) {
        dismissProgress();
        String errorMsg = messageOf(error, "Error in requesting password");
        // Request errors are shown on the email field, since it is the only input of this step.
        emailField.setError(Html.fromHtml("<font color='red'>" + errorMsg + "</font>"));
        emailField.requestFocus();
    }

    public void onPasswordUpdateSuccess() {
        dismissProgress();
        Toast.makeText(this, "Password updated. Please log in.", Toast.LENGTH_SHORT).show();
        // Nothing is stored here on success. The user signs in again with the new password after
        // the screen closes.
        finish();
    }

    public void onPasswordUpdateError(JSONObject error) {
        dismissProgress();
        String errorMsg = messageOf(error, "Error in updating password");
        // On an update error the update step stays open, so the user can correct the code or
        // password and send again.
        Snackbar.make(updateContainer, errorMsg, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the activity's window when the
        // screen closes mid-request.
        dismissProgress();
    }
}
