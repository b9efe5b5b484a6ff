package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;

/**
 * The blur of BlurTransformation under the name that the story cards and the share card use.
 */
public class BlurTransform extends BlurTransformation {

    public BlurTransform(Context context, int radius) {
        super(context, radius);
    }
}
