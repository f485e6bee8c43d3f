/*
 * When the full-screen native ad closes, opens the language-selection screen from this activity.
 */
package com.prisario.guide.activity;

import com.prisario.adv.base.BaseFullNativeAdActivity;
import com.prisario.note.activity.SelectLanguageActivity;

public class FullNativeAdActivity extends BaseFullNativeAdActivity {

    @Override
    protected void onAdClosed() {
        SelectLanguageActivity.startFrom(this);
    }

}
