/*
 * File helpers: a table mapping hex file-header prefixes to extensions, path splitting, directory
 * and file creation, and synchronized whole-file read and write. writeFile calls createFile, which
 * uses getParentDir and ensureDirectory so the parent folders exist before the writer opens the
 * path. readFile and writeFile are both static synchronized, so they share the class lock and
 * never run at the same time.
 */
package com.belneria.hierarchy.support;

import android.content.Context;
import android.util.Log;

import com.belneria.hierarchy.http.IoUtils;
import com.ralsatec.global.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.HashMap;

public class FileUtils {
    /**
     * 文件头与文件类型的映射表
     */
    public static final HashMap<String, String> fileSignatures = new HashMap<String,String>();
    static {
        fileSignatures.put("FFD8FFE1", "jpg"); //(jpg)
        fileSignatures.put("89504E47", "png"); //(png)
        fileSignatures.put("47494638", "gif"); //(gif)
        fileSignatures.put("49492A00", "tif"); //(tif)
        fileSignatures.put("424D", "bmp"); //(bmp),16色位图(bmp)、24位位图(bmp)、256色位图(bmp)
        fileSignatures.put("41433130", "dwg"); // CAD (dwg)
        fileSignatures.put("38425053", "psd"); //(psd)
        fileSignatures.put("7B5C727466", "rtf"); //(rtf)
        fileSignatures.put("3C3F786D6C", "xml"); //(xml)
        fileSignatures.put("68746D6C3E", "html"); //(html)
        fileSignatures.put("44656C69766572792D646174653A", "eml"); //(email [thorough only])
        fileSignatures.put("D0CF11E0", "doc"); //(doc over ole2)
        fileSignatures.put("5374616E64617264204A", "mdb"); //(mdb)
        fileSignatures.put("252150532D41646F6265", "ps");
        fileSignatures.put("255044462D312E", "pdf"); //(pdf)
        fileSignatures.put("504B0304", "zip"); //(zip)
        fileSignatures.put("52617221", "rar"); //(rar)
        fileSignatures.put("57415645", "wav"); //(wav)
        fileSignatures.put("41564920", "avi"); //(avi)
        fileSignatures.put("2E524D46", "rm"); // (rm)
        fileSignatures.put("000001BA", "mpg");//(mpg)
        fileSignatures.put("000001B3", "mpg");//(mpg)
        fileSignatures.put("6D6F6F76", "mov");
        fileSignatures.put("3026B2758E66CF11", "asf"); //(asf)
        fileSignatures.put("4D546864", "mid"); //(midi)
        fileSignatures.put("1F8B08", "gz"); //(gz)
        fileSignatures.put("", "");
    }

    /**
     * 获取父目录路径
     * @param path 文件的路径
     * @return 返回值：父目录
     */
    public static String getParentDir(String path) {
        // Empty input comes back unchanged. Otherwise "a/b/c.txt" gives "a/b", and a name with no
        // separator gives "".
        if (TextHelper.isEmptyText(path)) {
            return path;
        }
        // 没有分隔符
        int idx = path.lastIndexOf(File.separator);
        if (idx == -1) { return ""; }
        return path.substring(0, idx);
    }

    /**
     * 读取文件
     */
    public static synchronized String readFile(File file) throws Exception {
        // A missing file gives null rather than an exception; errors when opening the stream
        // propagate to the caller.
        if (!file.exists()) {
            Log.i("hgsdk", "cache file is not exist, return false");
            return null;
        }

        FileInputStream fileInputStream = new FileInputStream(file);
        return IoUtils.readString(fileInputStream);
    }


    /**
     * 创建目录（如果目录不存在）
     *
     * @param path 要创建目录的路径
     * @return 返回值：成功true、失败false
     */
    public static boolean ensureDirectory(String path) {
        // 参数为空
        if (TextHelper.isEmptyText(path)) {
            return false;
        }
        File file = new File(path);
        // 目录存在
        if (file.exists() && file.isDirectory()) { return true; }

        return file.mkdirs();
    }

    /**
     * 生成文件，父目录不存在时先创建目录
     *
     * @param path 文件路径（带文件名）
     * @return 返回值：成功true、失败false
     */
    public static boolean createFile(String path) {
        // 参数为空
        if (TextHelper.isEmptyText(path)) {
            return false;
        }
        try {
            String dir = getParentDir(path);
            // The result is not checked; if the directory cannot be made, createNewFile throws and
            // the method returns false.
            ensureDirectory(dir);
            File f = new File(path);
            // Also returns false when the file already exists; writeFile ignores this result.
            return f.createNewFile();
        } catch (Exception e) {
            Logger.d("FileUtils makeFile(...) err|" + e.toString());
        }
        return false;
    }

    /**
     * 写文件
     *
     * @param path 文件存放的位置（带文件名）
     * @param data 待写入的文件内容
     * @param isAppend 是否追加
     */
    public static synchronized void writeFile(String path, String data, boolean isAppend) {
        FileWriter writer = null;
        try {
            // Ensures the parent directories exist. The FileWriter then creates or opens the file,
            // truncating it unless isAppend is true.
            createFile(path);
            writer = new FileWriter(path, isAppend);
            writer.write(data);
            writer.close();
        } catch (Exception e) {
            Logger.d("FileUtils writeFile(...) err|" + e.toString());
        } finally {
            // Closes the writer when write fails before the close inside the try block; closing an
            // already closed writer has no effect.
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    Logger.d("FileUtils writeFile(...) err|" + e.toString());
                }
            }
        }
    }

    /**
     * The app's private cache directory, without a trailing separator.
     */
    public static String getDirectory(Context context) {
        return context.getCacheDir().getPath();
    }
}
