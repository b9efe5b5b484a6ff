package com.ralvotor.whitelabel.awsPush.identity;

/**
 * Hands the identity id found by IdentityManager$1 to its callback; run on the UI thread.
 */
class IdentityManager$1$1 implements Runnable {

    final IdentityManager$1 lookup;

    final String identityId;

    IdentityManager$1$1(IdentityManager$1 lookup, String identityId)
    {
        this.lookup = lookup;
        this.identityId = identityId;
    }

    @Override
    public void run()
    {
        lookup.callback.onIdentityId(identityId);
    }
}
