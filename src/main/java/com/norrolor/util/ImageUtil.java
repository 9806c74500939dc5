/*
 * Prepares a picture for upload. It decodes the picture with power-of-two subsampling close to a
 * target size, then rotates the pixels upright using the file's EXIF orientation. It recompresses
 * the result as JPEG quality 90, under the same file name, into an upload_cache folder inside the
 * image loader's cache directory. Separately, copyExifOrientationData carries an orientation tag
 * from one file to another.
 */
package com.norrolor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * Used as both the width and the height bound in pixels.
     */
    private static final int DEFAULT_SIZE = 1024;
    private static final String INDIVIDUAL_DIR_NAME = "upload_cache";

    public static File saveImageToFile(Context context, File inputImageFile) {
        return saveImageToFile(context, inputImageFile, DEFAULT_SIZE, DEFAULT_SIZE);
    }

    public static File saveImageToFile(Context context, File inputImageFile, int width, int height) {
        System.gc();

        File folder = getIndividualCacheDirectory(context);
        Bitmap b = null;

        try {
            b = decodeSampledBitmapFromFile(inputImageFile.getAbsolutePath(), width, height);
            // Orientation is read from the source file, because the decoded bitmap carries no EXIF
            // data.
            int degree = getImageOrientation(inputImageFile.getAbsolutePath());

            if (degree != 0) {
                b = rotate(b, degree);
            }
        } catch (OutOfMemoryError ex) {
            System.gc();
            if (b != null) {
                b.recycle();
            }

            // On out-of-memory the original file is returned unchanged, so the caller still gets a
            // usable file.
            return inputImageFile;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The output keeps the input's name, so two inputs with the same name write to the same
        // cache file.
        File outputFile = new File(folder, inputImageFile.getName());
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(outputFile);
            // If decoding produced no bitmap, opening the stream has still created the file, so an
            // empty file is returned.
            if (b != null) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (b != null) {
                b.recycle();
            }
        }

        return outputFile;
    }

    private static Bitmap rotate(Bitmap b, int degrees) {
        if (degrees != 0 && b != null) {
            Matrix m = new Matrix();

            // Rotation is about the centre. createBitmap sizes the result to the rotated bounds,
            // so 90 and 270 swap width and height.
            m.setRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);

            try {
                Bitmap b2 = Bitmap.createBitmap(
                        b, 0, 0, b.getWidth(), b.getHeight(),
                        m, true);
                // createBitmap may return the same instance, and recycling it then would destroy
                // the result.
                if (b != b2) {
                    b.recycle();
                    b = b2;
                }

            } catch (OutOfMemoryError ex) {
                // On out-of-memory the unrotated bitmap is returned.
                ex.printStackTrace();
                System.gc();
            }
        }

        return b;
    }

    private static int getImageOrientation(String path) {
        int rotate = 0;
        ExifInterface exif;

        try {
            File imageFile = new File(path);
            exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotations are mapped. Flipped or transposed orientations give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotate;
    }

    private static Bitmap decodeSampledBitmapFromFile(String path,
                                                      int reqWidth,
                                                      int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        FileInputStream fis = null;
        Bitmap bm = null;

        try {
            fis = new FileInputStream(path);
            bm = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
        } catch (Exception e) {
            // Fall back to decoding directly from the path
            bm = BitmapFactory.decodeFile(path, options);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ex) {
                }
            }
        }

        return bm;
    }

    private static int calculateInSampleSize(

            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // The sample size doubles while both halved sides stay above the request, so the
            // decoded sides stay above it too. Example: 4000x3000 at 1024 gives halves of 2000 and
            // 1500. Size 1 passes the test, so it becomes 2. 1000 is not above 1024, so the loop
            // stops at 2 and decodes 2000x1500.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static File getIndividualCacheDirectory(Context context) {
        File baseDir = StorageUtils.getCacheDirectory(context);
        File individualCacheDir = new File(baseDir, INDIVIDUAL_DIR_NAME);
        // If the subfolder cannot be created, the base cache directory is used instead.
        if (individualCacheDir.exists() || individualCacheDir.mkdir()) {
            return individualCacheDir;
        } else {
            return baseDir;
        }
    }

    public static void copyExifOrientationData(String originalPath, String newPath, String overrideOrientation) {
        try {
            String currentOrientation = new ExifInterface(originalPath).getAttribute(ExifInterface.TAG_ORIENTATION);

            // A non-null override replaces whatever the original file had.
            if (overrideOrientation != null) {
                currentOrientation = overrideOrientation;
            }

            ExifInterface newExif = new ExifInterface(newPath);

            // Degree strings "90", "180" and "270" become EXIF orientation codes. Any other value,
            // such as an existing code, is written as is.
            if (currentOrientation != null) {
                if ("270".equals(currentOrientation)) {
                    currentOrientation = Integer.toString(ExifInterface.ORIENTATION_ROTATE_270);
                } else if ("180".equals(currentOrientation)) {
                    currentOrientation = Integer.toString(ExifInterface.ORIENTATION_ROTATE_180);
                } else if ("90".equals(currentOrientation)) {
                    currentOrientation = Integer.toString(ExifInterface.ORIENTATION_ROTATE_90);
                }

                newExif.setAttribute(ExifInterface.TAG_ORIENTATION, currentOrientation);

            }

            // Attributes are saved even when no orientation was found, in which case the new
            // file's tags are written back unchanged.
            newExif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
