/*
 * Saves a coach file through a system result flow. createIntent packs the file name and id.
 * onCreate finishes at once if either extra is missing; otherwise it registers a result launcher
 * and hands it, with both values, to FileUtils.requestDownload. onFilePicked passes the returned
 * uri to FileUtils.writeToUri and finishes. A cancelled request also finishes, while an OK result
 * without a uri only shows an error toast and leaves the activity open.
 */
package bot.touchkin.ui.coach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import bot.touchkin.utils.FileUtils;
import bot.wysa.research.R;

public class FileDownloadActivity extends AppCompatActivity {


    /**
     * Creates an intent that starts the download of the given coach file.
     */
    public static Intent createIntent(Context context, String fileName, String fileId) {
        Intent intent = new Intent(context, FileDownloadActivity.class);
        intent.putExtra("fileName", fileName);
        intent.putExtra("fileId", fileId);
        return intent;
    }

    /**
     * @param result result of the launched save request.
     */
    private void onFilePicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null && result.getData().getData() != null) {
                FileUtils.writeToUri(this, result.getData().getData());
                Toast.makeText(this, R.string.file_downloaded_successfully, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, R.string.error_try_again, Toast.LENGTH_SHORT).show();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setExitTransition(null);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.bottom_tabs_background));
        }
        String fileName = getIntent().getStringExtra("fileName");
        String fileId = getIntent().getStringExtra("fileId");
        if (fileName == null || fileId == null) {
            finish();
        } else {
            // registerForActivityResult is called inside onCreate because AndroidX requires
            // launchers to be registered before the activity is started.
            FileUtils.requestDownload(fileName, fileId, this, registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onFilePicked));
        }
    }

}
