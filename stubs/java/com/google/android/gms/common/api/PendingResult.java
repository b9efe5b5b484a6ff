// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult: the result of
// a call on a GoogleApiClient (the stand-in's client never connects, so none is made).
package com.google.android.gms.common.api;

public abstract class PendingResult<R> {
}
