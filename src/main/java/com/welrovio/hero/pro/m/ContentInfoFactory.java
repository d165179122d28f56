/*
 * Returns a new ContentInfo.Builder that starts from an existing ContentInfo's values for later
 * changes.
 */
package com.welrovio.hero.pro.m;

import android.view.ContentInfo;

public abstract class ContentInfoFactory {

    public static ContentInfo.Builder wrapContentInfo(ContentInfo contentInfo) {
        return new ContentInfo.Builder(contentInfo);
    }

}
