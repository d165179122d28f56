/*
 * File copy, directory, deletion and MD5 helpers that report failure through a false or null
 * result and a printed stack trace instead of throwing. copyFileByPath narrows through
 * copyFileOverwrite and copyFile to copyFileIf. copyFileIf validates the paths, optionally
 * replaces an existing destination, creates parent directories, streams the bytes with
 * writeStreamToFile and then optionally deletes the source. md5HexOfPath narrows through md5Hex
 * and md5Digest to bytesToHex, so a blank path or an unreadable file yields "".
 */
package com.belneria.hierarchy.support;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileUtil {


    public static final String lineSeparator = System.getProperty("line.separator");

    public static final char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Emits two uppercase hex digits per byte, high nibble first. The & 0x0f masks off sign
     * extension, so byte -1 becomes "FF" and 0x3F becomes "3F". Null or empty input gives "".
     */
    public static String bytesToHex(byte[] pValue) {
        if (pValue == null) return "";
        int length = pValue.length;
        if (length <= 0) return "";
        char[] buffer = new char[length << 1];
        int index = 0;
        for (int i = 0; i < length; i++) {
            buffer[index++] = hexDigits[(pValue[i] >> 4) & 0x0f];
            buffer[index++] = hexDigits[pValue[i] & 0x0f];
        }
        return new String(buffer);
    }

    /**
     * Consulted only when the destination already exists.
     */
    public interface OverwriteCheck {
        boolean shouldOverwrite();
    }

    /**
     * Returns true without copying when the destination exists and the check declines, so true
     * does not always mean bytes were copied. The equals test compares abstract paths, and the
     * existing destination is deleted before the copy starts.
     */
    public static boolean copyFileIf(File pSource, File pDestination, OverwriteCheck pCheck, boolean pDeleteSource) {
        if (pSource == null || pDestination == null) return false;
        if (pSource.equals(pDestination)) return false;
        if (!pSource.exists() || !pSource.isFile()) return false;

        if (pDestination.exists()) {
            if (pCheck != null && !pCheck.shouldOverwrite()) return true;
            if (!pDestination.delete()) return false;
        }

        File parent = pDestination.getParentFile();
        if (parent != null && !ensureDirectory(parent)) return false;

        try {
            FileInputStream inputStream = new FileInputStream(pSource);
            // The source is deleted only after a successful write. writeStreamToFile closes the
            // input stream itself.
            return writeStreamToFile(pDestination, inputStream) && (!pDeleteSource || deleteIfExists(pSource));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses a check that always answers true, so any existing destination is replaced.
     */
    public static boolean copyFile(File pSource, File pDestination, boolean pDeleteSource) {
        return copyFileIf(pSource, pDestination, new OverwriteCheck() {
            @Override
            public boolean shouldOverwrite() {
                return true;
            }
        }, pDeleteSource);
    }

    /**
     * Succeeds only if the path already is a directory or mkdirs creates it. An existing regular
     * file gives false.
     */
    public static boolean ensureDirectory(File pFile) {
        if (pFile == null) return false;
        if (pFile.exists()) return pFile.isDirectory();
        return pFile.mkdirs();
    }

    /**
     * True when the file is already absent. A directory, or a failed delete, gives false.
     */
    public static boolean deleteIfExists(File pFile) {
        if (pFile == null) return false;
        return !pFile.exists() || (pFile.isFile() && pFile.delete());
    }

    public static File fileOrNull(String pPath) {
        // Null, empty and whitespace-only paths all map to null, which the callers turn into false
        // or "".
        return isBlank(pPath) ? null : new File(pPath);
    }

    /**
     * Streams the file through a DigestInputStream in 256 KiB reads, so the digest is updated as a
     * side effect of reading. It returns the 16-byte MD5, or null on a null file, an I/O error or
     * a missing algorithm.
     */
    public static byte[] md5Digest(File pFile) {
        if (pFile == null) return null;
        DigestInputStream dis = null;
        try {
            FileInputStream bais = new FileInputStream(pFile);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            dis = new DigestInputStream(bais, messageDigest);
            int T4MBDiv8 = 1024 * 256;
            byte[] buffer = new byte[T4MBDiv8];
            while (dis.read(buffer) > 0) ;
            MessageDigest digest = dis.getMessageDigest();
            return digest.digest();
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String md5Hex(File pFile) {
        return bytesToHex(md5Digest(pFile));
    }

    public static String md5HexOfPath(String pPath) {
        return md5Hex(fileOrNull(pPath));
    }

    public static boolean isBlank(String pValue) {
        if (pValue == null) return true;
        int length = pValue.length();
        for (int index = 0; index < length; index++) {
            // Any non-whitespace character makes the value non-blank.
            if (!Character.isWhitespace(pValue.charAt(index))) return false;
        }
        return true;
    }

    public static boolean copyFileOverwrite(File pSource, File pDestination) {
        // Passes true for pDeleteSource, so after a successful copy the source is removed and the
        // call behaves as a move.
        return copyFile(pSource, pDestination, true);
    }

    public static boolean copyFileByPath(String pSourcePath, String pDestinationPath) {
        return copyFileOverwrite(fileOrNull(pSourcePath), fileOrNull(pDestinationPath));
    }

    /**
     * Creates or truncates pFile, copies in 8 KiB chunks until read returns -1, and closes both
     * streams in all cases. An IOException returns false and may leave a partly written file.
     */
    public static boolean writeStreamToFile(File pFile, InputStream pInputStream) {
        OutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(pFile));
            byte[] buffer = new byte[8192];
            int readLength;
            while ((readLength = pInputStream.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, readLength);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (pInputStream != null) {
                    pInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
