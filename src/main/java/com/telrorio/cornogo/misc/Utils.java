/*
 * Static helpers shared by the app: the fixed horn list, date strings for titles and file names,
 * folder and file creation on external storage, status and navigation bar flags, and camera
 * queries. The preview size helpers look for a 16:9 size through the legacy Camera API before
 * Lollipop and through Camera2 from Lollipop on, falling back to the default size from Config. The
 * file helpers create what they check for, so hasImageSaved leaves the folder and an empty file
 * behind when none existed.
 */
package com.telrorio.cornogo.misc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Size;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telrorio.cornogo.R;
import com.telrorio.cornogo.models.Horn;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * Builds a new list on each call using an anonymous ArrayList subclass; each Horn pairs a
     * drawable with its matching _list drawable, in order 0 to 7.
     */
    public static List<Horn> getHorns() {

        return new ArrayList<Horn>() {
            {
                add(new Horn(R.drawable.horn_0, R.drawable.horn_0_list));
                add(new Horn(R.drawable.horn_1, R.drawable.horn_1_list));
                add(new Horn(R.drawable.horn_2, R.drawable.horn_2_list));
                add(new Horn(R.drawable.horn_3, R.drawable.horn_3_list));
                add(new Horn(R.drawable.horn_4, R.drawable.horn_4_list));
                add(new Horn(R.drawable.horn_5, R.drawable.horn_5_list));
                add(new Horn(R.drawable.horn_6, R.drawable.horn_6_list));
                add(new Horn(R.drawable.horn_7, R.drawable.horn_7_list));
            }
        };
    }

    public static String  getCurrentDate() {
        // Create a Calendar Object
        final Calendar calendar = Calendar.getInstance();
        // Day/month/year in the Brazilian Portuguese locale; SavePhotoTask uses it as the
        // MediaStore title.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy",new Locale("pt", "BR"));
        return dateFormat.format(calendar.getTime());
    }

    public static String getCurrentFullDate() {
        // Create a Calendar Object
        final Calendar calendar = Calendar.getInstance();
        // Has no slashes or colons, so the result can be part of a file name; the English locale
        // keeps the digits ASCII.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",Locale.ENGLISH);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Returns true when the folder already exists or mkdirs creates it, and false when the path is
     * a file or creation fails.
     */
    public static boolean dirChecker(String sectorDir) {

        File dir = new File(sectorDir);

        if(dir.isDirectory()) {
            return true;
        }

        return dir.mkdirs();
    }

    /**
     * A missing or empty file gives false. A missing file is also created empty as a side effect,
     * so later calls keep returning false until something writes to it.
     */
    public static boolean hasImageSaved(String imageName) {
        dirChecker(Config.PUBLIC_IMAGE_DIR);
        File photo = createFile(Config.PUBLIC_IMAGE_DIR, imageName);
        if (photo != null && photo.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns null only after an IOException; when createNewFile returns false, the File is still
     * returned.
     */
    public static File createFile(String sectorDir, String imageName) {
        File photo = null;

        try {
            photo = new File(sectorDir, imageName);
            if (!photo.exists()) {
                photo.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            photo = null;
        }
        return photo;
    }

    public static void setFullTransparentStatusBar(Activity activity){

        // On KitKat only, the translucent status flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the layout extend under the status bar on KitKat and later.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        // From Lollipop on, the translucent flag is cleared and the bar color is set to
        // transparent instead, since setStatusBarColor exists only from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Sets or clears the given flag bits, then writes the attributes back so the window applies
     * them.
     */
    private static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public static void hideSystemUI(Activity activity) {
        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // IMMERSIVE_STICKY was added in KitKat, so older versions get the same flags without
            // it.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static void showSystemUI(Activity activity) {
        // Shows the system bars by removing all the flags
        // except for the ones that make the content appear under the system bars.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    /**
     * Returns {width, height} of the first 16:9 size, in the order the camera reports its preview
     * sizes.
     */
    public static int[] getCameraMaxWidePreviewSize(Context context) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Opens the default camera only to read its parameters; there is no catch on this
            // branch, so a failure to open reaches the caller.
            Camera camera = Camera.open();
            Camera.Parameters cameraParams = camera.getParameters();
            camera.release();

            List<Camera.Size> previewSizes = cameraParams.getSupportedPreviewSizes();

            for (Camera.Size size: previewSizes) {
                // The division is done in integers before the float: 1920/16 = 120, times 9 =
                // 1080, a match; 1366/16 = 85, times 9 = 765, not 768, so no match.
                float scaleMultiplier = size.width / 16;
                float widescreenHeight = 9* scaleMultiplier;
                if (size.height == widescreenHeight) {
                    return new int[]{size.width, size.height};
                }
            }
        } else {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                // Only the first camera id is checked; any exception, including an empty id list,
                // falls through to the default.
                String cameraId = manager.getCameraIdList()[0];
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (streamConfigurationMap != null) {
                    Size [] previewSizes = streamConfigurationMap.getOutputSizes(SurfaceTexture.class);
                    for (Size size: previewSizes) {
                        float scaleMultiplier = size.getWidth() / 16;
                        float widescreenHeight = 9 * scaleMultiplier;
                        if (size.getHeight() == widescreenHeight) {
                            return new int[]{size.getWidth(), size.getHeight()};
                        }
                    }
                }
            } catch (Exception e) {
                // Falls back to the default size below
            }
        }

        // Reached when no 16:9 size matches or the lookup failed, giving 640 by 480.
        return new int[]{Config.DEFAULT_WIDTH, Config.DEFAULT_HEIGHT};
    }

    /**
     * Works the same as the max variant but scans from the end of the reported list, so it returns
     * the last 16:9 entry.
     */
    public static int[] getCameraMinWidePreviewSize(Context context) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Camera camera = Camera.open();
            Camera.Parameters cameraParams = camera.getParameters();
            camera.release();

            List<Camera.Size> previewSizes = cameraParams.getSupportedPreviewSizes();

            for (int i = previewSizes.size() - 1; i >= 0; i--) {
                Camera.Size size = previewSizes.get(i);
                float scaleMultiplier = size.width / 16;
                float widescreenHeight = 9* scaleMultiplier;
                if (size.height == widescreenHeight) {
                    return new int[]{size.width, size.height};
                }
            }
        } else {
                CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                String cameraId = manager.getCameraIdList()[0];
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (streamConfigurationMap != null) {
                    Size [] previewSizes = streamConfigurationMap.getOutputSizes(SurfaceTexture.class);
                    for (int i = previewSizes.length - 1; i >= 0; i--) {
                        Size size = previewSizes[i];
                        float scaleMultiplier = size.getWidth() / 16;
                        float widescreenHeight = 9 * scaleMultiplier;
                        if (size.getHeight() == widescreenHeight) {
                            return new int[]{size.getWidth(), size.getHeight()};
                        }
                    }
                }
            } catch (Exception e) {
                // Falls back to the default size below
            }
        }
        return new int[]{Config.DEFAULT_WIDTH, Config.DEFAULT_HEIGHT};
    }

    /**
     * Checks each camera through the legacy API and returns true at the first front-facing one.
     */
    public static boolean hasFrontCamera() {
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing) {
                return true;
            }
        }
        return false;
    }
}
