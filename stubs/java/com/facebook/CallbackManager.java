// Stand-in for the Facebook SDK's com.facebook.CallbackManager: hands activity results to the Facebook
// login. The login stand-in starts no activity, so no result is ever its own (false).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
