/*
 * Downloads an image URL into the app's private files directory on a background AsyncTask. It then
 * reports the saved path, or an error, to a callback on the main thread. doInBackground builds a
 * file name from the URL and reuses an existing file, or streams the response into a temporary
 * file that is then renamed. onPostExecute passes the outcome to DownloadCallback. isImageUrl and
 * isHttpUrl are standalone string checks.
 */
package com.belneria.hierarchy.support;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

public class ImageUtils {
    public static void downloadImage(Context context, String imageUrl, DownloadCallback callback) {
        new DownloadTask(context, callback).execute(imageUrl);
    }
    public static boolean isImageUrl(String url) {
        Pattern pattern = Pattern.compile("^https?://[^\\s]+?\\.(jpg|jpeg|png|gif|bmp|webp)(\\?.*)?$", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(url).matches();
    }
    public static boolean isHttpUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }
        return imageUrl.startsWith("http://") || imageUrl.startsWith("https://");
    }
    public static class DownloadTask extends AsyncTask<String, Void, String> {
        /**
         * Both references are weak so a pending download does not keep them alive. If the context
         * is gone when the work starts, the task fails with "Context is null". If the callback is
         * gone when it ends, nothing is reported.
         */
        public final WeakReference<Context> contextRef;
        public final WeakReference<DownloadCallback> callbackRef;
        /**
         * Set on each failure path of doInBackground and handed to onError. It can be null when a
         * caught exception carries no message.
         */
        public String errorMessage;

        public DownloadTask(Context context, DownloadCallback callback) {
            contextRef = new WeakReference<>(context);
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public String doInBackground(String... imageUrls) {
            String imageUrl = imageUrls[0];
            Context context = contextRef.get();
            if (context == null) {
                errorMessage = "Context is null";
                return null;
            }

            try {
                // 输出文件路径，此处为应用的私有目录下
                File baseDir = context.getFilesDir();
                File imageFile = new File(baseDir, Integer.toHexString(imageUrl.hashCode()) + "_" + Uri.parse(imageUrl).getLastPathSegment());
                String basePath = baseDir.getCanonicalPath() + File.separator;
                if (!imageFile.getCanonicalPath().startsWith(basePath)) {
                    errorMessage = "Invalid image file name";
                    return null;
                }

                // 检查文件是否已经存在，如果存在则直接返回
                if (imageFile.exists()) {
                    // An existing file is returned without any network request, so a changed image
                    // at the same URL is not fetched again.
                    return imageFile.getAbsolutePath();
                }

                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // The copy goes to a .tmp sibling and is renamed only after it completes. This
                // keeps a partial download from appearing under the final name, which the exists()
                // check would then treat as complete.
                File tempFile = new File(baseDir, imageFile.getName() + ".tmp");
                try {
                    connection.connect();

                    // 检查HTTP响应代码
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        errorMessage = "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                        return null;
                    }

                    try (InputStream inputStream = connection.getInputStream();
                         FileOutputStream outputStream = new FileOutputStream(tempFile)) {
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                    }

                    if (!tempFile.renameTo(imageFile)) {
                        errorMessage = "Failed to save image file";
                        return null;
                    }
                } finally {
                    connection.disconnect();
                    // After a successful rename the temp file no longer exists, so this delete
                    // only removes what a failed or interrupted copy left behind.
                    tempFile.delete();
                }

                // 返回下载的文件路径
                return imageFile.getAbsolutePath();
            } catch (Exception e) {
                errorMessage = e.getMessage();
                Log.d("ImageDownloader", "Error downloading image", e);
                return null;
            }
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread. A non-empty path goes to onSuccess, and null from any
            // failure path goes to onError with the recorded message.
            DownloadCallback callback = callbackRef.get();
            if (callback != null) {
                if (!TextUtils.isEmpty(result)) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(errorMessage);
                }
            }
        }
    }

    public interface DownloadCallback {
        void onSuccess(String imagePath);
        void onError(String errorMessage);
    }
}
