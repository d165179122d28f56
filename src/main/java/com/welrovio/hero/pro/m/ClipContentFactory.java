/*
 * Passes clip data and a source constant straight to the ContentInfo.Builder constructor,
 * returning a new builder.
 */
package com.welrovio.hero.pro.m;

import android.content.ClipData;
import android.view.ContentInfo;

public abstract class ClipContentFactory {

    public static ContentInfo.Builder createContentInfoBuilder(ClipData clipData, int source) {
        return new ContentInfo.Builder(clipData, source);
    }

}
