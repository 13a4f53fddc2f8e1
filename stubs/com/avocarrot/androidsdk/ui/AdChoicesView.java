package com.avocarrot.androidsdk.ui;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Avocarrot SDK: the AdChoices mark of a native ad.
 */
public class AdChoicesView extends View {
    public AdChoicesView(Context context) {
        super(context);
    }
}
