// Stand-in for Firebase's com.google.firebase.FirebaseApp: the Firebase services are not reached
// from here, so initializeApp finds no project settings and, like the SDK then, returns null.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        return null;
    }
}
