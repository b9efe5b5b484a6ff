// Stand-in for Google Places' com.google.android.gms.location.places.ui.PlaceAutocomplete: reads the
// result of the place picker. No picker exists here, so a result holds no place (null) and its
// status is "cancelled".
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public class PlaceAutocomplete {
    static final int CANCELED = 16;

    public static Place getPlace(Context context, Intent intent) {
        return null;
    }

    public static Status getStatus(Context context, Intent intent) {
        return new Status(CANCELED);
    }
}
