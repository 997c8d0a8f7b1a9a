package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

/**
 * Barcode capture for the plugins (PlatForm.startCaptureActivity): the device's camera app takes a
 * picture, zxing reads the barcode or QR code in it, and the text comes back as the result's
 * "SCAN_RESULT" (RESULT_OK). No camera, no picture or no code cancels, with a toast.
 */
public class CaptureActivity extends Activity {
    public static final String EXTRA_RESULT = "SCAN_RESULT";
    private static final int REQUEST_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            return;
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE);
        } catch (ActivityNotFoundException e) {
            APP.showToast(R.string.barcode_no_camera);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap picture = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        String text = picture == null ? null : decode(picture);
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
        } else {
            if (picture != null)
                APP.showToast(R.string.barcode_not_found);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The text of the code in the picture, or null when zxing finds none. */
    static String decode(Bitmap picture) {
        int width = picture.getWidth(), height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
