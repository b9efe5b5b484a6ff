/*
 * Points the account screens' view, layout and string ids at the host app's generated R class, so
 * screens such as ForgotPasswordActivity refer only to AppResources and never to R. Each constant
 * equals the R field of the same name and type. If the app renames or drops one of these
 * resources, the build fails here instead of at run time.
 */
package com.android.rwconnectlib;

import com.loksatta.epaper.R;

/**
 * The account screens' resources, taken from the host app's R.
 */
public class AppResources {

    /**
     * View ids for findViewById. The forgot-password screen uses the email, code, both password
     * fields, the two step containers and the two password buttons.
     */
    public static class IdRes {
        public static final int btn_login = R.id.btn_login;
        public static final int btn_login_fb = R.id.btn_login_fb;
        public static final int btn_login_gmail = R.id.btn_login_gmail;
        public static final int btn_register = R.id.btn_register;
        public static final int btn_submit_confirm_code = R.id.btn_submit_confirm_code;
        public static final int et_confirmation_code = R.id.et_confirmation_code;
        public static final int et_email = R.id.et_email;
        public static final int et_password = R.id.et_password;
        public static final int et_repassword = R.id.et_repassword;
        public static final int ll_confirm_container = R.id.ll_confirm_container;
        public static final int ll_signin_container = R.id.ll_signin_container;
        public static final int tv_login = R.id.tv_login;
        public static final int tv_register = R.id.tv_register;
        public static final int tv_terms_conditions = R.id.tv_terms_conditions;
        public static final int ll_request_container = R.id.ll_request_container;
        public static final int ll_update_container = R.id.ll_update_container;
        public static final int btn_request_password = R.id.btn_request_password;
        public static final int btn_update_password = R.id.btn_update_password;
    }

    /**
     * Layout ids passed to setContentView. ForgotPasswordActivity inflates forgot_password.
     */
    public static class LayoutRes {
        public static final int login = R.layout.login;
        public static final int forgot_password = R.layout.forgot_password;
    }

    public static class StringRes {
        public static final int enter_register_code_text = R.string.enter_register_code_text;
    }
}
