/*
 * Offers two ways to save a file. downloadFile hands the url to DownloadManager straight away.
 * requestDownload stores the url in the static pendingUrl and opens the document picker. The
 * caller's launcher result must then pass the picked Uri to writeToUri, which takes the stored url
 * and streams the response body into that document on a new thread.
 */
package bot.touchkin.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import java.io.InputStream;
import java.io.OutputStream;

import api.ApiClient;
import bot.wysa.research.R;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Saves files the coach shares: through the system download manager, or (API 30+) into a
 * document the user picks.
 */
public class FileUtils {

    // The url waiting for the user to pick where it is saved; kept across the picker.
    private static String pendingUrl;

    /**
     * Downloads into the public Downloads folder; the optional callback runs once the download is
     * queued.
     */
    public static void downloadFile(String url, String fileName, Activity activity, CompletionListener queued) {
        // fileName is both the notification title and the file's name in Downloads.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        if (queued != null) {
            // Runs right after enqueue, not when the download finishes.
            queued.onComplete2();
        }
    }

    /**
     * Asks the user where to save the file; the picked document comes back to the launcher's
     * callback, which hands it to writeToUri.
     */
    public static void requestDownload(String fileName, String url, Activity activity,
                                       ActivityResultLauncher<Intent> launcher) {
        // Only one pending url is held; a second request before the picker returns replaces it.
        pendingUrl = url;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        intent.setType(mime != null ? mime : "*/*");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        launcher.launch(intent);
    }

    /**
     * Fetches the pending file on a worker thread and writes it into the picked document.
     */
    public static void writeToUri(Activity activity, Uri uri) {
        // The url is taken and cleared on the calling thread, so a second writeToUri without a new
        // request writes nothing.
        final String url = pendingUrl;
        final Context context = activity.getApplicationContext();
        pendingUrl = null;
        if (url == null) return;
        new Thread(() -> {
            boolean saved = false;
            // Try-with-resources closes both the response and the output stream on every path.
            try (Response response = ApiClient.getInstance().getHttpClient()
                    .newCall(new Request.Builder().url(url).build()).execute();
                 OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // An unsuccessful response, a null body or a null output stream leaves saved false
                // and leads to the toast.
                if (response.isSuccessful() && response.body() != null && out != null) {
                    InputStream in = response.body().byteStream();
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    saved = true;
                }
            } catch (Exception e) {
                Logger.log("FileUtils", e.getMessage());
            }
            if (!saved) {
                // Toasts need the main thread, so the message is posted there from the worker.
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(context, R.string.error_try_again, Toast.LENGTH_SHORT).show());
            }
        }).start();
    }
}
