/*
 * Static photo picker. pick stores the listener and options in static fields and starts
 * ACTION_PICK. The activity must pass its result to onActivityResult, which uses them once. Only
 * one pick can be pending, because a second pick replaces the first one's listener and options.
 */
package imaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import model.AuthInfo;
import util.Logger;

/**
 * Picks a photo with the system's image picker. The activity's result must be handed to
 * onActivityResult, which decodes the picture, crops it to the options' aspect, scales it to their
 * size, saves it as a JPEG and gives it to the listener.
 */
public class PhotoPicker {

    public static final int REQUEST_PICK_PHOTO = 3101;

    private static PhotoPick.PhotoPickListener listener;
    private static PhotoPick.PhotoPickOptions options;

    /** parent and authType name the card that asks; the system picker needs neither. */
    public static void pick(ViewGroup parent, Activity activity, PhotoPick.PhotoPickListener pickListener,
            PhotoPick.PhotoPickOptions pickOptions, AuthInfo.AuthType authType) {
        listener = pickListener;
        options = pickOptions;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    /** Returns whether the result was a photo pick's; a cancelled pick tells the listener nothing. */
    public static boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_PHOTO || listener == null) {
            return false;
        }
        PhotoPick.PhotoPickListener pickListener = listener;
        // Cleared before decoding so each result is handled once; a later result with the same
        // request code then returns false.
        listener = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return true;
        }
        try {
            Bitmap photo;
            try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
                photo = BitmapFactory.decodeStream(in);
            }
            if (options.crop && options.aspectX > 0 && options.aspectY > 0) {
                // Takes the largest centred area of the aspect. A 4000x3000 photo at 3:4 gives
                // width min(4000, 3000*3/4 = 2250) = 2250 and height 2250*4/3 = 3000, cut from x
                // 875, y 0.
                int width = Math.min(photo.getWidth(), photo.getHeight() * options.aspectX / options.aspectY);
                int height = width * options.aspectY / options.aspectX;
                photo = Bitmap.createBitmap(photo, (photo.getWidth() - width) / 2, (photo.getHeight() - height) / 2,
                        width, height);
            }
            if (options.width > 0 && options.height > 0) {
                // Scaling to both sizes ignores the picture's shape, so options whose ratio
                // differs from the picture's stretch it.
                photo = Bitmap.createScaledBitmap(photo, options.width, options.height, true);
            }
            // The file is kept in the app's cache directory under the given name, and a later pick
            // with the same name overwrites it.
            File file = new File(context.getCacheDir(), options.fileName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            pickListener.onCredentialsPhotoPicked(photo, file);
        } catch (Exception e) {
            Logger.e("PhotoPicker", "photo pick: " + e);
            // Any failure, including a picture that decodes to null and fails at its first use,
            // gives the listener null for both arguments.
            pickListener.onCredentialsPhotoPicked(null, null);
        }
        return true;
    }
}
