// Stand-in for Fresco's Fresco.initialize (com.facebook.drawee.backends.pipeline): the served Fresco can't
// initialise under Robolectric and the app's code uses no other Fresco member, so this does nothing.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    public static void initialize(Context context) {
    }
}
