/*
 * Holders passed to PhotoPicker.pick: the options shape the saved picture, and the listener
 * receives it.
 */
package imaging;

import android.graphics.Bitmap;

import java.io.File;

/**
 * What a photo pick asks for and whom it answers.
 */
public class PhotoPick {

    /** The file the picked photo is saved to, and the size and crop it gets. */
    public static class PhotoPickOptions {
        public final String fileName;
        /**
         * Width and height are used only when both are above zero; otherwise the picture keeps its
         * size.
         */
        public int width;
        public int height;
        /**
         * Cropping needs crop set to true and both aspect values above zero.
         */
        public boolean crop;
        public int aspectX;
        public int aspectY;

        public PhotoPickOptions(String fileName) {
            this.fileName = fileName;
        }
    }

    public interface PhotoPickListener {
        /** photo is the cropped and scaled picture, sourceFile the JPEG it was saved to. */
        void onCredentialsPhotoPicked(Bitmap photo, File sourceFile);
    }
}
