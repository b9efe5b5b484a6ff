package com.ralvotor.whitelabel.awsPush.identity;

import com.ralvotor.whitelabel.awsPush.util.ThreadUtils;

/**
 * Fetches the identity id off the calling thread and hands it to the callback on the UI thread. A
 * null callback still runs the lookup.
 */
class IdentityManager$1 implements Runnable {

    final IdentityManager manager;

    final IdentityManager.IdentityCallback callback;

    Exception exception;

    IdentityManager$1(IdentityManager identitymanager, IdentityManager.IdentityCallback identitycallback)
    {
        manager = identitymanager;
        callback = identitycallback;
        exception = null;
    }

    @Override
    public void run()
    {
        String s = null;
        try {
            // Any Exception leaves s null. The callback then receives null, and the exception
            // stays in the exception field.
            s = manager.client.getCredentialsProvider().getIdentityId();
        } catch (Exception e) {
            exception = e;
        } catch (Throwable t) {
            // an Error still hands a null id to the callback before it is rethrown
            if (callback != null) {
                ThreadUtils.runOnUiThread(new IdentityManager$1$1(this, null));
                throw t;
            }
            return;
        }
        // This is reached only on success or after an Exception, never after an Error.
        if (callback != null) {
            ThreadUtils.runOnUiThread(new IdentityManager$1$1(this, s));
        }
    }
}
