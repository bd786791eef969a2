/*
 * Writes a JPEG byte array to the public pictures folder, naming the file after the collected
 * image's creation date, and registers it with the MediaStore so gallery apps list it.
 * doInBackground makes sure the folder exists, writes the bytes and inserts a row describing the
 * file. It returns the file path, or null when the file can't be created or written. onPostExecute
 * does nothing on null; otherwise it refreshes the hosting detail activity's toolbar, shows a
 * toast and opens the image gallery.
 */
package com.telrorio.cornogo.asynctasks;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.Toast;

import com.telrorio.cornogo.activities.CollectedImageDetailActivity;
import com.telrorio.cornogo.misc.Config;
import com.telrorio.cornogo.misc.Utils;
import com.telrorio.cornogo.models.CollectedImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class SavePhotoTask extends AsyncTask<byte[], String, String> {

    private String mCollectedImageName;

    private Activity mActivity;

    public SavePhotoTask(Activity activity, CollectedImage collectedImage) {
        mActivity = activity;
        // The file is named after the creation date, so saving the same image again replaces the
        // earlier file.
        mCollectedImageName =  collectedImage.getCreationDate() + ".jpg";
    }

    @Override
    protected String doInBackground(byte[]... jpeg) {

        Utils.dirChecker(Config.PUBLIC_IMAGE_DIR);

        File photo = Utils.createFile(Config.PUBLIC_IMAGE_DIR, mCollectedImageName);

        // createFile returns null after an IOException. Nothing is written or registered, and
        // onPostExecute gets null.
        if (photo == null) return null;

        // createFile may have just made an empty file; deleting any existing one means the stream
        // below writes a fresh file.
        if (photo.exists()) {
            photo.delete();
        }

        try (FileOutputStream fos = new FileOutputStream(photo.getPath())) {
            // Only the first array passed to execute is written.
            fos.write(jpeg[0]);
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written file is removed so it isn't left in the folder.
            photo.delete();
            return null;
        }

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.TITLE, Utils.getCurrentDate());
        values.put(MediaStore.Images.Media.DESCRIPTION, "Chifrada registrada!");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        // The bucket id is the hash of the folder's lower-cased full path.
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, photo.getParentFile().toString().toLowerCase(Locale.US).hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, photo.getParentFile().getName().toLowerCase(Locale.US));
        // "_data" is the MediaStore column that holds the file's absolute path.
        values.put("_data", photo.getAbsolutePath());
        ContentResolver cr = mActivity.getContentResolver();
        // The Uri of the new row that insert returns is not used.
        cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        return photo.getPath();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (s == null) return;
        ((CollectedImageDetailActivity) mActivity).updateToolbarIcons();
        Toast.makeText(mActivity, "Chifrada registrada no álbum Corno GO!", Toast.LENGTH_LONG).show();

        // Opens whatever app handles viewing the external images collection.
        Intent viewerAlbum = new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/images/media"));
        mActivity.startActivity(viewerAlbum);
    }
}
