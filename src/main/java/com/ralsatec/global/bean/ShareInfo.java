package com.ralsatec.global.bean;

import android.graphics.Bitmap;

/**
 * What to share and where: platform code (30002 Facebook, ...), type (2 = image), text, link or image.
 */
public class ShareInfo {
    private int platform;
    private int type;
    private String text;
    private String title;
    private String extra;
    private String appName;
    private String imagePath;
    private String url;
    private Bitmap bitmap;

    public ShareInfo() {
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return "ShareInfo{" +
                "platform=" + platform + ", " +
                "type=" + type + ", " +
                "text=" + text + ", " +
                "title=" + title + ", " +
                "extra=" + extra + ", " +
                "appName=" + appName + ", " +
                "imagePath=" + imagePath + ", " +
                "url=" + url +
                "}";
    }
}
