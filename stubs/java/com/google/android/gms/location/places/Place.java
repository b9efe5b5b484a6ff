// Stand-in for Google Places' com.google.android.gms.location.places.Place: a picked place.
package com.google.android.gms.location.places;

public interface Place {
    CharSequence getName();
}
