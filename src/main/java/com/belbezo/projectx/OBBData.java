package com.belbezo.projectx;

public class OBBData {
    public static final String AppType = "";//app类型:bulk、patch、""为无obb

    /**
     * Describes one expansion file. The version string matches VERSION_CODE in BuildConfig,
     * 110343.
     */
    public static class XAPKFile {
        public final boolean mIsMain;
        public final String mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean pIsMain, String pFileVersion, long pFileSize) {
            mIsMain = pIsMain;
            mFileVersion = pFileVersion;
            mFileSize = pFileSize;
        }
    }

    /**
     * One main file of 638176026 bytes, about 608.6 MiB.
     */
    public static final XAPKFile[] xAPKS = {
            new XAPKFile(
                    true, // true signifies a main file
                    "110343", // the version of the APK that the file was uploaded against
                    638176026L // the length of the file in bytes
            )
    };

}
