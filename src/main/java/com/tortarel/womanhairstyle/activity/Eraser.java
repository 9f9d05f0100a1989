/*
 * Loads the picture named by the imageToShare-uri extra into a mutable bitmap with an alpha
 * channel and shows that same bitmap in the ImageView. onTouch maps each touch from view
 * coordinates into the picture's pixels and draws clearing strokes onto the bitmap through a
 * Canvas, so invalidating the view is enough to show each change. The save button passes the
 * current bitmap to EditImagePresenter, which writes it into the album as a new file.
 */
package com.tortarel.womanhairstyle.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tortarel.womanhairstyle.R;
import com.tortarel.womanhairstyle.presenter.EditImagePresenter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picture given as the extra imageToShare-uri. A finger dragged over it clears the
 * picture to transparent along its path with a round brush, and save stores the result as a new
 * picture.
 */
public class Eraser extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Width in picture pixels, because the canvas draws on the bitmap itself. On screen the stroke
     * grows or shrinks with the ImageView's scaling. With a round cap, each spot reaches 20 px
     * from the path.
     */
    private static final float BRUSH_SIZE = 40f;

    private ImageView mImageView;
    private Bitmap mPicture;
    private Canvas mCanvas;
    private final Paint mBrush = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The previous touch point in picture pixels. Each move draws a segment from here to the new
     * point, so fast drags leave no gaps.
     */
    private float mLastX, mLastY;
    private EditImagePresenter mEditImagePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        mEditImagePresenter = new EditImagePresenter(this);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A Canvas can draw only on a mutable bitmap, and ARGB_8888 keeps an alpha channel, so the
        // cleared pixels can become transparent.
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Uri uri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
        // The stream is closed either way. If it fails to open, the activity finishes and returns
        // before anything uses mPicture.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            mPicture = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        mCanvas = new Canvas(mPicture);
        // CLEAR sets every pixel the stroke covers to fully transparent, whatever the paint's
        // colour.
        mBrush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mBrush.setStyle(Paint.Style.STROKE);
        mBrush.setStrokeCap(Paint.Cap.ROUND);
        mBrush.setStrokeWidth(BRUSH_SIZE);

        mImageView = findViewById(R.id.img_eraser);
        mImageView.setImageBitmap(mPicture);
        mImageView.setOnTouchListener(this);

        findViewById(R.id.btn_save_erased).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditImagePresenter.saveBitmapToDeviceMemory(mPicture);
                Toast.makeText(Eraser.this, R.string.toast_saved, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Clears the picture along the finger's path, mapped from the view onto the picture. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The image matrix maps picture pixels onto the view, so its inverse maps the touch back.
        // For example, with the picture scaled ×2 and shifted 10 px right, view x 110 becomes
        // picture x 50.
        Matrix viewToPicture = new Matrix();
        mImageView.getImageMatrix().invert(viewToPicture);
        float[] point = {event.getX(), event.getY()};
        viewToPicture.mapPoints(point);

        // Only the first pointer is read, and any action other than down and move (up, cancel, a
        // second finger) draws nothing.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = point[0];
                mLastY = point[1];
                // A touch without a drag still clears one brush spot.
            case MotionEvent.ACTION_MOVE:
                mCanvas.drawLine(mLastX, mLastY, point[0], point[1], mBrush);
                mLastX = point[0];
                mLastY = point[1];
                mImageView.invalidate();
                break;
        }
        // Returning true for ACTION_DOWN claims the gesture, so the following moves keep coming to
        // this listener.
        return true;
    }
}
