package com.avocarrot.androidsdk.ui;

import android.content.Context;

import standin.AdChoicesMark;

/**
 * Stand-in for the Avocarrot SDK: the AdChoices mark of a native ad, a small
 * placeholder that sizes itself.
 */
public class AdChoicesView extends AdChoicesMark {
    public AdChoicesView(Context context) {
        super(context);
    }
}
