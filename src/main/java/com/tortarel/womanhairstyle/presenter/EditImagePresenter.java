package com.tortarel.womanhairstyle.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tortarel.womanhairstyle.R;
import com.tortarel.womanhairstyle.activity.ShareImageActivity;
import com.tortarel.womanhairstyle.application.CommonMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The editor's picture work (capture, save, flip, scale) and its interstitial ads.
 */
public class EditImagePresenter {

    /** The longest side, in pixels, of a picture loaded through scaleImage. */
    public int MAX_IMAGE_DIMENSION;
    /** The file written by the last saveBitmapToDeviceMemory. */
    public Uri savedImageUri;
    /** Set while the AdMob ad shown by a share is open: its closing opens the share screen. */
    public boolean FLAG_OPEN_SHARE_PAGE = false;
    public InterstitialAd mInterstitialAd_admob;
    private com.facebook.ads.InterstitialAd mInterstitialAd_fb;
    private final Activity activity;

    public EditImagePresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes and loads a new Facebook ad; showFbInterstitial shows whichever one was made
     * last.
     */
    public void loadFbInterstitial() {
        mInterstitialAd_fb = new com.facebook.ads.InterstitialAd(activity);
        mInterstitialAd_fb.loadAd();
    }

    public void showFbInterstitial() {
        // An ad that is still loading, or was never loaded, is not shown, and the call does
        // nothing.
        if (mInterstitialAd_fb != null && mInterstitialAd_fb.isAdLoaded()) {
            mInterstitialAd_fb.show();
        }
    }

    public void load_admobInterstitial() {
        mInterstitialAd_admob = new InterstitialAd(activity);
        mInterstitialAd_admob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Cleared before the share screen opens, so closing a later ad without a new share
                // opens nothing. savedImageUri must be set by this point.
                if (FLAG_OPEN_SHARE_PAGE) {
                    FLAG_OPEN_SHARE_PAGE = false;
                    Intent shareScreen = new Intent(activity, ShareImageActivity.class);
                    shareScreen.putExtra("imageToShare-uri", savedImageUri.toString());
                    // Request code 2 marks the share screen's result for the activity.
                    activity.startActivityForResult(shareScreen, 2);
                }
            }
        });
        mInterstitialAd_admob.loadAd(new AdRequest.Builder().build());
    }

    public void destroyAds() {
        if (mInterstitialAd_fb != null) {
            mInterstitialAd_fb.destroy();
        }
    }

    /** A mirror copy of the bitmap: type 2 mirrors it left-right, any other type top-bottom. */
    public Bitmap flip(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            matrix.preScale(1.0f, -1.0f);
        }
        // createBitmap moves the mirrored pixels back into place, so the copy has the source's
        // size; the source itself is left as it is.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /** The view as it is drawn, in a new bitmap of its size. */
    public Bitmap getScreenShot(View view) {
        // The view must be laid out first: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a new PNG file (which keeps transparent pixels) in the album folder,
     * and points savedImageUri at it. If it cannot be written, savedImageUri is left as it was.
     */
    public void saveBitmapToDeviceMemory(Bitmap bitmap) {
        File album = CommonMethod.mAlbumStorageDirFactory
                .getAlbumStorageDir(activity.getString(R.string.app_name));
        // The result is not checked; a folder that cannot be made shows up as an IOException from
        // createTempFile.
        album.mkdirs();
        try {
            // createTempFile picks a name not yet in the folder (IMG_, then digits, then .png), so
            // no save overwrites another.
            File file = File.createTempFile("IMG_", ".png", album);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            savedImageUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The picture at the uri, scaled down to fit MAX_IMAGE_DIMENSION on its longer side, keeping
     * its proportions. A smaller picture comes back as it is.
     */
    public Bitmap scaleImage(Context context, Uri uri) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Not a picture: " + uri);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // MAX_IMAGE_DIMENSION must be set above zero first; at zero the scaled size would be 0,
        // and createScaledBitmap throws.
        if (longer <= MAX_IMAGE_DIMENSION) {
            return bitmap;
        }
        // Example: 4000 by 3000 with a limit of 1000 gives a ratio of 0.25 and a 1000 by 750
        // picture.
        float ratio = (float) MAX_IMAGE_DIMENSION / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                Math.round(bitmap.getHeight() * ratio), true);
    }
}
