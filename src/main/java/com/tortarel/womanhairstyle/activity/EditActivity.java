/*
 * Shows a photo in a lower image view and lets the user lay one accessory picture (hair, crown,
 * glasses, hat, necklace or tiara) over it in an upper view. Pinch, twist and drag gestures scale,
 * rotate and move that overlay. The overlay can be tinted or flipped, and then the container
 * holding both views is captured as a bitmap to keep, erase or share. Menu buttons switch between
 * a main bar and one sub-menu per category, and the category flags record which sub-menu is open.
 * isEdited and index pick what the confirm dialog's OK does, so callers set index before calling
 * showConfirmDialog. itemBitmap and FLAG_FLIP hold the state that flipping depends on, and a
 * presenter object handles ads, scaling, capture and storage.
 */
package com.tortarel.womanhairstyle.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortarel.womanhairstyle.R;
import com.tortarel.womanhairstyle.application.CommonMethod;
import com.tortarel.womanhairstyle.multitouch.MoveGestureDetector;
import com.tortarel.womanhairstyle.multitouch.RotateGestureDetector;
import com.tortarel.womanhairstyle.presenter.EditImagePresenter;
import com.tortarel.womanhairstyle.support.FroyoAlbumDirFactory;
import com.tortarel.womanhairstyle.widgets.TypefaceHelper;

import java.io.IOException;

public class EditActivity extends AppCompatActivity implements View.OnTouchListener,
        View.OnClickListener {

    /**
     * Holds the activity itself, so the anonymous listeners below can pass it to toasts, dialogs
     * and color lookups, where a bare this would mean the listener.
     */
    final Context context = this;
    // instanitate image view
    ImageView selectedImageView = null, image_top = null;
    /**
     * Buttons of the main bar, plus the erase, share, save (Tic) and flip actions. Each gets its
     * own listener in setOnClickListenerOnViews.
     */
    ImageButton cap, crown, neckles, tiara, mButton_hair, glass, share, back, color, erase, Tic, mButton_flip;
    /**
     * One thumbnail strip per category, plus the color swatch strip. All start GONE, and at most
     * one category strip is shown at a time.
     */
    LinearLayout hatScroll, crownScroll, necklesscroll, tiarascroll, hairscroll, glassscroll, Color_Scroll;
    private HorizontalScrollView mainContainer;
    /**
     * Set true at the top of every call to onClick(View), including menu and flip taps, and
     * cleared by the confirm dialog, the cancel icon and the save button. While it is true, erase,
     * share and back with a sub-menu open ask for confirmation first.
     */
    Boolean isEdited = false;
    /**
     * Picks the confirm dialog's OK action. 1 bakes the overlay into the photo and returns to the
     * main bar, 2 opens the eraser and 3 shares. It must be assigned before showConfirmDialog is
     * called.
     */
    int index;
    /**
     * itemBitmap is the last chosen accessory in its unflipped form. capturedBitmap is the most
     * recent capture of the photo-and-overlay container.
     */
    Bitmap itemBitmap, capturedBitmap;
    /**
     * Zoom matrix of the background photo, rewritten by BackgroundScaleListener on each pinch
     * outside the overlay.
     */
    Matrix matrix;
    ScaleGestureDetector scaleGestureDetector;
    /**
     * Set by the save button so that a share pressed right afterwards captures again without
     * saving a second copy. Every call to onClick(View) sets it back to false.
     */
    private boolean FLAG_SAVE_IMAGE = false;
    /**
     * mAlpha is passed to ImageView.setAlpha(int) on each touch, where the range is 0 to 255 and
     * 255 is fully opaque. The two sizes enter the pivot math in RotatePanZoomHair and onTouch.
     */
    private int mImageWidth, mImageHeight, mAlpha = 255;
    /**
     * Live transform of the overlay. Scale starts at 0.4 and ScaleListener keeps it between 0.1
     * and 10. Rotation is in degrees. The focus point is where the overlay's scaled center is
     * placed, and RotatePanZoomHair starts it at the screen center.
     */
    private float mScaleFactor = .4f, mRotationDegrees = 0.f, mFocusX = 0.f, mFocusY = 0.f;
    private RelativeLayout lay_subHeader, lay_mainHeader;
    private LinearLayout lay_sub_footerMenu;
    private RelativeLayout linearLayoutScrollMiddle;
    private HorizontalScrollView main_scroll;
    boolean isAdShown = false;
    private ImageButton btn_sub_Hair, btn_sub_crown, btn_sub_necklace, btn_sub_hats, btn_sub_glasses,
            btn_sub_tiara;
    private ImageButton mButton_flip_left, mButton_flip_right;
    private LinearLayout mLinearFlipContainer;
    private ImageView img_cancel, img_ok;
    private RelativeLayout root_relativelayout;

    /**
     * One flag per category sub-menu, set by that category's main-bar button. onBackPressed reads
     * all six to decide between leaving the screen and going back to the main bar, and
     * open_lay_main_headerfooter clears all six.
     */
    private Boolean subMenu_Hair = false, subMenu_Crown = false,
            subMenu_Necklace = false, subMenu_Hats = false,
            subMenu_Glasses = false, subMenu_Tiara = false;

    TextView title_subHeader;
    Uri selectedImage;
    /**
     * Overlay matrix. onTouch rebuilds it from the scale, rotation and focus fields on each event.
     */
    private Matrix mMatrix;
    private ScaleGestureDetector mScaleDetector;
    /**
     * The three overlay detectors write into the shared fields through their listeners, and only
     * onTouch turns those fields into a matrix.
     */
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    Boolean FLAG_FLIP = true;
    /**
     * Created first in onCreate, because scaling, capture, saving and ads all go through it.
     */
    EditImagePresenter mEditImagePresenter;

    /**
     * Setup order: layout, presenter and overlay matrix first, then views, then gesture detectors
     * and the background photo. Listeners are registered last, because they dereference the view
     * fields that initViewsById fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editimage);
        // Hides the status bar so the editing area gets the whole screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mEditImagePresenter = new EditImagePresenter(this);
        mMatrix = new Matrix();
        selectedImage = null;
        // Must run after setContentView, because every findViewById here searches the layout just
        // set. Later steps dereference these fields without null checks.
        initViewsById();
        // Relies on mMatrix created just above, because it posts the initial scale and translation
        // onto it.
        RotatePanZoomHair();
        matrix = new Matrix();
        // Created after matrix, because its listener writes into that matrix on the first pinch.
        scaleGestureDetector = new ScaleGestureDetector(EditActivity.this, new BackgroundScaleListener());
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Set to the screen width in pixels (for example 1080) before checkImageRotation, which
        // may call the presenter's scaleImage on older Android versions.
        mEditImagePresenter.MAX_IMAGE_DIMENSION = dm.widthPixels;

        // The starting activity must supply this extra, because Uri.parse throws on null. The same
        // key is used for the intents this screen sends to ShareImageActivity and Eraser.
        String uri = getIntent().getStringExtra("imageToShare-uri");
        selectedImage = Uri.parse(uri);
        // Takes the raw string rather than the parsed Uri, because the older-version path passes
        // it to ExifInterface's file-name constructor.
        checkImageRotation(uri);

        // Every strip starts hidden, so only the main bar and the photo show until the user picks
        // a category.
        hairscroll.setVisibility(View.GONE);
        crownScroll.setVisibility(View.GONE);
        necklesscroll.setVisibility(View.GONE);
        hatScroll.setVisibility(View.GONE);
        glassscroll.setVisibility(View.GONE);
        tiarascroll.setVisibility(View.GONE);
        Color_Scroll.setVisibility(View.GONE);

        // Runs after initViewsById, because it registers listeners on the fields that call filled.
        setOnClickListenerOnViews();
        SetTintforButton();

        // Static fields on CommonMethod are written here, so they hold these values from the
        // moment this screen opens.
        CommonMethod.mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
        CommonMethod.FLAG_CHECK_RESUME_MAINACTI = true;

        // Interstitials are requested only when a network is present. The share path checks that
        // the ad object is non-null and loaded before showing it.
        if (CommonMethod.isNetworkConnected(EditActivity.this)) {
            mEditImagePresenter.loadFbInterstitial();
            mEditImagePresenter.load_admobInterstitial();
        }
    }

    /**
     * Binds each view field by id, and the fields keep these references for the life of the
     * activity. titleName is the only local and is styled here with a custom typeface.
     */
    private void initViewsById() {

        erase = findViewById(R.id.img_eraser);
        mButton_flip = findViewById(R.id.btn_flip);
        TextView titleName = findViewById(R.id.titleName);
        titleName.setTypeface(TypefaceHelper
                .getTypeface(EditActivity.this, "RockoUltraFLF"));

        // The two image views stack in the layout: bottom holds the photo and top holds the
        // accessory that the gestures move.
        selectedImageView = findViewById(R.id.bottom);
        image_top = findViewById(R.id.top);

        cap = findViewById(R.id.selectcapbutton);
        crown = findViewById(R.id.selectcrownbutton);
        neckles = findViewById(R.id.selectnecklessbutton);
        tiara = findViewById(R.id.selecttiaraebutton);
        mButton_hair = findViewById(R.id.selecthairbutton);
        glass = findViewById(R.id.selectglassbutton);
        share = findViewById(R.id.shareimagebutton);
        Tic = findViewById(R.id.SaveHair);
        color = findViewById(R.id.Colors);
        back = findViewById(R.id.back);

        // Category strips in the same order as their buttons. The btn_sub_* cases of onClick show
        // or hide these strips one at a time.
        hatScroll = findViewById(R.id.capStyleImages);
        crownScroll = findViewById(R.id.crownImages);
        necklesscroll = findViewById(R.id.necklessImages);
        tiarascroll = findViewById(R.id.tiaraImages);
        hairscroll = findViewById(R.id.hairImages);
        glassscroll = findViewById(R.id.glassImages);
        Color_Scroll = findViewById(R.id.Color_Scroll);

        // The container handed to getScreenShot in all three capture methods, so whatever it draws
        // at that moment becomes capturedBitmap.
        root_relativelayout = findViewById(R.id.bottom_container);

        title_subHeader = findViewById(R.id.title_subHeader);
        lay_sub_footerMenu = findViewById(R.id.lay_sub_footer_parent);

        // Its width is one term of the horizontal scroll offsets used when the flip and color
        // panels open.
        linearLayoutScrollMiddle = findViewById(R.id.lay_sub_components);

        // The flip arrows reach onClick(View) through this activity, while the flip container they
        // sit in is opened by mButton_flip.
        mButton_flip_left = findViewById(R.id.flip_left);
        mButton_flip_right = findViewById(R.id.flip_right);
        mLinearFlipContainer = findViewById(R.id.lay_container_flip);

        // Shown on the main bar and hidden while a sub-menu is open.
        mainContainer = findViewById(R.id.ImgButtons);
        main_scroll = findViewById(R.id.main_scroll);
        lay_mainHeader = findViewById(R.id.lay_main_Header);
        lay_subHeader = findViewById(R.id.lay_sub_header);
        btn_sub_Hair = findViewById(R.id.btn_sub_Hair);
        btn_sub_crown = findViewById(R.id.btn_sub_Crown);
        btn_sub_necklace = findViewById(R.id.btn_sub_Necklace);
        btn_sub_hats = findViewById(R.id.btn_sub_Hats);
        btn_sub_glasses = findViewById(R.id.btn_sub_Glasses);
        btn_sub_tiara = findViewById(R.id.btn_sub_Tiara);

        img_ok = findViewById(R.id.img_ok);
        img_cancel = findViewById(R.id.img_cancel);
    }

    /**
     * Sub-menu buttons, the OK and cancel icons and the flip arrows share this activity's onClick,
     * so tapping them marks the screen edited. The main-bar buttons get their own anonymous
     * listeners, which leave isEdited unchanged.
     */
    private void setOnClickListenerOnViews() {
        btn_sub_Hair.setOnClickListener(this);
        btn_sub_tiara.setOnClickListener(this);
        btn_sub_glasses.setOnClickListener(this);
        btn_sub_hats.setOnClickListener(this);
        btn_sub_crown.setOnClickListener(this);
        btn_sub_necklace.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
        img_ok.setOnClickListener(this);
        mButton_flip_left.setOnClickListener(this);
        mButton_flip_right.setOnClickListener(this);

        // Toggles the flip arrows panel. It refuses with a toast when the overlay has no drawable,
        // so flipping needs a placed item.
        mButton_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (image_top.getDrawable() == null) {
                    Toast.makeText(context, getResources().getString(R.string.toast_flip),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Opening slides the panel in. A second tap hides it with no animation.
                    if (mLinearFlipContainer.getVisibility() != View.VISIBLE) {
                        mLinearFlipContainer.setVisibility(View.VISIBLE);
                        mLinearFlipContainer.startAnimation(AnimationUtils.loadAnimation(
                                getApplicationContext(), R.anim.slide_in));
                        // Posted so the scroll runs after the next layout pass, when the panel
                        // that just became VISIBLE has been measured. Scrolling at once would use
                        // stale widths.
                        main_scroll.post(new Runnable() {
                            @Override
                            public void run() {
                                // The scroll x is the hair sub-button width plus the middle group
                                // width. For example 120 + 600 scrolls 720 px, which brings the
                                // flip panel past them into view.
                                main_scroll.scrollTo(btn_sub_Hair.getWidth() +
                                        linearLayoutScrollMiddle.getWidth(), 0);
                            }
                        });
                    } else {
                        mLinearFlipContainer.setVisibility(View.GONE);
                    }
                }
            }
        });

        //===Back.
        back.setOnClickListener(new View.OnClickListener() {
            // Routes the toolbar back button through onBackPressed, so it follows the same
            // sub-menu and confirmation rules as the system back key.
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Opens the sub-menu with only its own button showing. A second press while open only
        // clears the flag, leaving the sub-menu visible.
        mButton_hair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comparing the Boolean field to false unboxes it, which works because every flag
                // is initialized to false.
                if (subMenu_Hair == false) {
                    subMenu_Hair = true;
                    title_subHeader.setText(getResources().getString(R.string.txt_hair));
                    open_lay_sub_headerfooter();
                    btn_sub_Hair.setVisibility(View.VISIBLE);
                    btn_sub_crown.setVisibility(View.GONE);
                    btn_sub_necklace.setVisibility(View.GONE);
                    btn_sub_hats.setVisibility(View.GONE);
                    btn_sub_glasses.setVisibility(View.GONE);
                    btn_sub_tiara.setVisibility(View.GONE);
                } else {
                    subMenu_Hair = false;
                }
            }
        });

        // Same toggle as the hair button, but only the glasses sub-button stays visible under the
        // sunglasses title.
        glass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subMenu_Glasses == false) {
                    subMenu_Glasses = true;
                    title_subHeader.setText(getResources().getString(R.string.txt_sunglasses));
                    open_lay_sub_headerfooter();
                    btn_sub_Hair.setVisibility(View.GONE);
                    btn_sub_crown.setVisibility(View.GONE);
                    btn_sub_necklace.setVisibility(View.GONE);
                    btn_sub_hats.setVisibility(View.GONE);
                    btn_sub_glasses.setVisibility(View.VISIBLE);
                    btn_sub_tiara.setVisibility(View.GONE);
                } else {
                    subMenu_Glasses = false;
                }
            }
        });


        // Same toggle for tiaras. The sub-header shows the tiara title and only btn_sub_tiara.
        tiara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subMenu_Tiara == false) {
                    subMenu_Tiara = true;
                    title_subHeader.setText(getResources().getString(R.string.txt_tiara));
                    open_lay_sub_headerfooter();
                    btn_sub_Hair.setVisibility(View.GONE);
                    btn_sub_crown.setVisibility(View.GONE);
                    btn_sub_necklace.setVisibility(View.GONE);
                    btn_sub_hats.setVisibility(View.GONE);
                    btn_sub_glasses.setVisibility(View.GONE);
                    btn_sub_tiara.setVisibility(View.VISIBLE);
                } else {
                    subMenu_Tiara = false;
                }
            }
        });


        // Same toggle for hats, driven by subMenu_Hats.
        cap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subMenu_Hats == false) {
                    subMenu_Hats = true;
                    title_subHeader.setText(getResources().getString(R.string.txt_hats));
                    open_lay_sub_headerfooter();
                    btn_sub_Hair.setVisibility(View.GONE);
                    btn_sub_crown.setVisibility(View.GONE);
                    btn_sub_necklace.setVisibility(View.GONE);
                    btn_sub_hats.setVisibility(View.VISIBLE);
                    btn_sub_glasses.setVisibility(View.GONE);
                    btn_sub_tiara.setVisibility(View.GONE);
                } else {
                    subMenu_Hats = false;
                }
            }
        });

        // Same toggle for crowns, driven by subMenu_Crown.
        crown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subMenu_Crown == false) {
                    subMenu_Crown = true;
                    title_subHeader.setText(getResources().getString(R.string.txt_crown));
                    open_lay_sub_headerfooter();
                    btn_sub_Hair.setVisibility(View.GONE);
                    btn_sub_crown.setVisibility(View.VISIBLE);
                    btn_sub_necklace.setVisibility(View.GONE);
                    btn_sub_hats.setVisibility(View.GONE);
                    btn_sub_glasses.setVisibility(View.GONE);
                    btn_sub_tiara.setVisibility(View.GONE);
                } else {
                    subMenu_Crown = false;
                }
            }
        });

        // Same toggle for necklaces, driven by subMenu_Necklace.
        neckles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subMenu_Necklace == false) {
                    subMenu_Necklace = true;
                    title_subHeader.setText(getResources().getString(R.string.txt_necklace));
                    open_lay_sub_headerfooter();
                    btn_sub_Hair.setVisibility(View.GONE);
                    btn_sub_crown.setVisibility(View.GONE);
                    btn_sub_necklace.setVisibility(View.VISIBLE);
                    btn_sub_hats.setVisibility(View.GONE);
                    btn_sub_glasses.setVisibility(View.GONE);
                    btn_sub_tiara.setVisibility(View.GONE);
                } else {
                    subMenu_Necklace = false;
                }
            }
        });

        // Toggles the color swatch strip, which only opens when an overlay is placed, because a
        // tint on an empty view would show nothing.
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (image_top.getDrawable() == null) {
                    Toast.makeText(context, getResources().getString(R.string.toast_color),
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (Color_Scroll.getVisibility() != View.VISIBLE) {
                        Color_Scroll.setVisibility(View.VISIBLE);
                        Color_Scroll.startAnimation(AnimationUtils.loadAnimation(
                                getApplicationContext(), R.anim.slide_in));
                        main_scroll.post(new Runnable() {
                            @Override
                            public void run() {
                                // Scrolls past the hair sub-button, the middle group, the flip
                                // button and the flip panel. For example 120 + 600 + 100 + 200
                                // gives 1020 px, which puts the swatches at the left edge.
                                main_scroll.scrollTo(btn_sub_Hair.getWidth() +
                                        linearLayoutScrollMiddle.getWidth() +
                                        mButton_flip.getWidth() + mLinearFlipContainer.getWidth(), 0);
                            }
                        });
                    } else {
                        Color_Scroll.setVisibility(View.GONE);
                    }
                }
            }
        });

        // With unconfirmed edits it asks first, and OK then runs saveImageEraser through index 2.
        // Without them it captures, saves and opens the eraser at once.
        erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdited) {
                    index = 2;
                    showConfirmDialog();
                } else
                    saveImageEraser(null);

            }
        });

        // Same pattern for sharing, with index 3 leading to saveImage after confirmation.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdited) {
                    index = 3;
                    showConfirmDialog();
                } else
                    saveImage(null);
            }
        });

        // Order matters: the capture in saveImageSaveHair fills capturedBitmap, which is then
        // saved. Swapping the two would save the previous capture, or null on first use.
        Tic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the capture, so a share pressed before any other click skips the save
                // that this handler has already made.
                FLAG_SAVE_IMAGE = true;
                mEditImagePresenter.showFbInterstitial();
                // Captures the container, shows the capture as the new photo and clears the
                // overlay. Only after that does capturedBitmap hold the combined picture to store.
                saveImageSaveHair(null);

                mEditImagePresenter.saveBitmapToDeviceMemory(capturedBitmap);
                // The overlay is now part of the photo, so later erase, share or back actions no
                // longer ask for confirmation.
                isEdited = false;

                image_top.setImageBitmap(null);

                Toast.makeText(EditActivity.this, " Edited image is saved",
                        Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Builds a new dialog on each call. Cancel discards the overlay and returns to the main bar.
     * OK clears isEdited, runs the action chosen by index and then empties the overlay.
     */
    public void showConfirmDialog() {
        // Uses the app's own dialog theme over the dialogbox1 layout, which must contain both
        // button ids looked up below.
        final Dialog dialog = new Dialog(context,
                R.style.Theme_IAPTheme);
        dialog.setContentView(R.layout.dialogbox1);

        Button cancelButton = dialog.findViewById(R.id.dialogButtonCancel);
        Button okButton = dialog.findViewById(R.id.dialogButtonOK);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Returning to the main bar also nulls the overlay bitmap, so cancelling throws
                // away the placed item.
                isEdited = false;
                open_lay_main_headerfooter();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the action runs, so the screens it leads to see no pending edit.
                isEdited = false;
                dialog.cancel();

                switch (index) {
                    case 1:

                        // Bakes the overlay into the background view without writing a file, then
                        // closes the sub-menu and resets every category flag.
                        saveImageSaveHair(null);
                        open_lay_main_headerfooter();
                        break;
                    case 2:
                        // Captures and saves the combined image, then starts Eraser with the
                        // presenter's saved uri.
                        saveImageEraser(null);
                        break;
                    case 3:
                        // Captures for sharing. Saving happens inside unless FLAG_SAVE_IMAGE is
                        // still true from the save button.
                        saveImage(null);
                        break;
                }
                // Runs after the capture, because getScreenShot must still see the overlay.
                // saveImage leaves the overlay in place, so this line is what clears it on the
                // share path.
                image_top.setImageBitmap(null);
            }
        });

        dialog.show();
    }


    /**
     * Tints the overlay with the swatch whose id was tapped. Ids color1 to color30 map to the
     * color resources with the same numbers, and any other id changes nothing. A new swatch
     * replaces the previous filter, and the filter belongs to the view, so it stays when a new
     * item is loaded.
     */
    public void ApplyColors(View view) {
        switch (view.getId()) {

            // MULTIPLY scales each channel of the overlay by the color's channel out of 255. A
            // channel of 200 under a color channel of 128 becomes about 100, and white leaves the
            // item unchanged.
            case R.id.color1:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color1),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color2:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color2),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color3:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color3),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color4:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color4),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color5:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color5),
                        PorterDuff.Mode.MULTIPLY);
                break;

            case R.id.color6:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color6),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color7:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color7),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color8:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color8),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color9:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color9),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color10:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color10),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color11:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color11),
                        PorterDuff.Mode.MULTIPLY);
                break;

            case R.id.color12:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color12),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color13:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color13),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color14:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color14),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color15:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color15),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color16:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color16),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color17:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color17),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color18:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color18),
                        PorterDuff.Mode.MULTIPLY);
                break;

            case R.id.color19:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color19),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color20:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color20),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color21:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color21),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color22:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color22),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color23:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color23),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color24:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color24),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color25:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color25),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color26:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color26),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color27:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color27),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color28:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color28),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color29:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color29),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case R.id.color30:
                image_top.setColorFilter(ContextCompat.getColor(context, R.color.color30),
                        PorterDuff.Mode.MULTIPLY);
                break;

        }
    }

    /**
     * Places the overlay for the first time and builds the three overlay detectors. The touch
     * listener attached here sends every touch on the overlay to onTouch, which keeps the
     * placement current.
     */
    public void RotatePanZoomHair() {
        // Uses the deprecated Display size getters. A 1080 by 1920 screen gives a focus of 540,
        // 960, the point where the overlay's center starts.
        Display display = getWindowManager().getDefaultDisplay();
        mFocusX = display.getWidth() / 2f;
        mFocusY = display.getHeight() / 2f;

// Set up the ImageView
        ImageView imageView = findViewById(R.id.top);
        // Only the overlay view gets this listener. Touches it consumes never reach the activity's
        // onTouchEvent, so background zoom happens only when nothing else takes the touch.
        imageView.setOnTouchListener(this);

// Set the position of the image to the center of the screen
        float pivotX = (mImageWidth * mScaleFactor) / 2;
        // Half the scaled size. An item of 1000 by 800 at scale 0.4 has a pivot of 200, 160.
        float pivotY = (mImageHeight * mScaleFactor) / 2;
        // Scale first, then translate. Swapping the two would also scale the offset, placing the
        // item at 0.4 times the intended position.
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postTranslate(mFocusX - pivotX, mFocusY - pivotY);
        // In the example the translation is 540 - 200 = 340 and 960 - 160 = 800, which centers the
        // scaled item on the screen.
        imageView.setImageMatrix(mMatrix);

// Setup Scale Listener
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());

// Setup Rotate Listener
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());

// Setup Move Listener
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());

    }

    /**
     * Colors each swatch button with its own color in MULTIPLY mode, the same mode ApplyColors
     * applies to the overlay, so every swatch previews the tint it gives.
     */
    public void SetTintforButton() {

        // Each swatch id matches the color resource with the same number, as in ApplyColors. If
        // the numbering in one place changes, the other must change with it.
        ImageButton selectColors = findViewById(R.id.color1);
        selectColors.setColorFilter(ContextCompat.getColor(context, R.color.color1),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors1 = findViewById(R.id.color2);
        selectColors1.setColorFilter(ContextCompat.getColor(context, R.color.color2),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors2 = findViewById(R.id.color3);
        selectColors2.setColorFilter(ContextCompat.getColor(context, R.color.color3),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors3 = findViewById(R.id.color4);
        selectColors3.setColorFilter(ContextCompat.getColor(context, R.color.color4),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors4 = findViewById(R.id.color5);
        selectColors4.setColorFilter(ContextCompat.getColor(context, R.color.color5),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors5 = findViewById(R.id.color6);
        selectColors5.setColorFilter(ContextCompat.getColor(context, R.color.color6),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors6 = findViewById(R.id.color7);
        selectColors6.setColorFilter(ContextCompat.getColor(context, R.color.color7),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors7 = findViewById(R.id.color8);
        selectColors7.setColorFilter(ContextCompat.getColor(context, R.color.color8),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors8 = findViewById(R.id.color9);
        selectColors8.setColorFilter(ContextCompat.getColor(context, R.color.color9),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors9 = findViewById(R.id.color10);
        selectColors9.setColorFilter(ContextCompat.getColor(context, R.color.color10),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors10 = findViewById(R.id.color11);
        selectColors10.setColorFilter(ContextCompat.getColor(context, R.color.color11),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors11 = findViewById(R.id.color12);
        selectColors11.setColorFilter(ContextCompat.getColor(context, R.color.color12),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors12 = findViewById(R.id.color13);
        selectColors12.setColorFilter(ContextCompat.getColor(context, R.color.color13),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors13 = findViewById(R.id.color14);
        selectColors13.setColorFilter(ContextCompat.getColor(context, R.color.color14),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors14 = findViewById(R.id.color15);
        selectColors14.setColorFilter(ContextCompat.getColor(context, R.color.color15),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors15 = findViewById(R.id.color16);
        selectColors15.setColorFilter(ContextCompat.getColor(context, R.color.color16),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors16 = findViewById(R.id.color17);
        selectColors16.setColorFilter(ContextCompat.getColor(context, R.color.color17),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors17 = findViewById(R.id.color18);
        selectColors17.setColorFilter(ContextCompat.getColor(context, R.color.color18),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors18 = findViewById(R.id.color19);
        selectColors18.setColorFilter(ContextCompat.getColor(context, R.color.color19),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors19 = findViewById(R.id.color20);
        selectColors19.setColorFilter(ContextCompat.getColor(context, R.color.color20),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors20 = findViewById(R.id.color21);
        selectColors20.setColorFilter(ContextCompat.getColor(context, R.color.color21),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors21 = findViewById(R.id.color22);
        selectColors21.setColorFilter(ContextCompat.getColor(context, R.color.color22),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors22 = findViewById(R.id.color23);
        selectColors22.setColorFilter(ContextCompat.getColor(context, R.color.color23),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors23 = findViewById(R.id.color24);
        selectColors23.setColorFilter(ContextCompat.getColor(context, R.color.color24),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors24 = findViewById(R.id.color25);
        selectColors24.setColorFilter(ContextCompat.getColor(context, R.color.color25),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors25 = findViewById(R.id.color26);
        selectColors25.setColorFilter(ContextCompat.getColor(context, R.color.color26),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors26 = findViewById(R.id.color27);
        selectColors26.setColorFilter(ContextCompat.getColor(context, R.color.color27),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors27 = findViewById(R.id.color28);
        selectColors27.setColorFilter(ContextCompat.getColor(context, R.color.color28),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors28 = findViewById(R.id.color29);
        selectColors28.setColorFilter(ContextCompat.getColor(context, R.color.color29),
                PorterDuff.Mode.MULTIPLY);

        ImageButton selectColors29 = findViewById(R.id.color30);
        selectColors29.setColorFilter(ContextCompat.getColor(context, R.color.color30),
                PorterDuff.Mode.MULTIPLY);

    }

    /**
     * On Android 7.0 and later the view loads the uri directly. Earlier versions try the
     * presenter's scaleImage and fall back to loading the uri only if scaling throws, because both
     * other paths return early.
     */
    public void checkImageRotation(String uri) {
        // N is API level 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            selectedImageView.setImageURI(selectedImage);
            return;
        } else {
            // ExifInterface's String constructor treats the value as a file path, so a value it
            // cannot open as a file raises IOException here.
            ExifInterface ei = null;
            try {
                ei = new ExifInterface(uri);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If the ExifInterface constructor threw (as it does for a content uri), ei is null and
            // the orientation stays undefined. The orientation read here is not used afterwards.
            int orientation = ei == null ? ExifInterface.ORIENTATION_UNDEFINED
                    : ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);


            try {
                // Any exception from scaling is swallowed, and control falls to the direct uri
                // load below.
                Bitmap scaledBitmap = mEditImagePresenter.scaleImage(this, selectedImage);
                selectedImageView.setImageBitmap(scaledBitmap);
                return;

            } catch (Exception e) {
            }
        }

        // Reached only when scaleImage threw on an older Android version.
        selectedImageView.setImageURI(selectedImage);
    }

    /**
     * Handles the sub-menu buttons, OK and cancel, the flip arrows and every thumbnail id. After
     * the switch it syncs FLAG_FLIP with what the overlay is showing.
     */
    @Override
    public void onClick(View view) {

        // Runs for every id, so opening a strip or flipping also counts as an edit.
        isEdited = true;
        // Any interaction after a save re-enables saving on the share path.
        FLAG_SAVE_IMAGE = false;

        switch (view.getId()) {

            // isEdited was set true just above, so the OK tick opens the confirm dialog with index
            // 1.
            case R.id.img_ok:
                if (isEdited) {
                    index = 1;
                    showConfirmDialog();
                } else {
                    subMenu_Hair = false;
                    subMenu_Crown = false;
                    mainContainer.setVisibility(View.VISIBLE);
                    lay_mainHeader.setVisibility(View.VISIBLE);
                    lay_subHeader.setVisibility(View.GONE);
                    lay_sub_footerMenu.setVisibility(View.GONE);
                }
                break;
            // Leaves without confirmation and drops the placed item, because
            // open_lay_main_headerfooter nulls the overlay.
            case R.id.img_cancel:
                isEdited = false;
                open_lay_main_headerfooter();
                break;


            // Each thumbnail case keeps the chosen bitmap in itemBitmap, because flip_left flips
            // from it and flip_right restores it. The cast assumes the drawable is a
            // BitmapDrawable, and a drawable of another kind would throw here.
            case R.id.imgButton15:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_crown01_1)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton16:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_crown02_2)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton17:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_crown03_3)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton18:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_crown04_4)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton19:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_crown05_5)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton49:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_crown06_6)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            // Glasses thumbnails, with ids 26 to 35 mapping to glass images 1 to 10.
            case R.id.imgButton26:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_glass01_1)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton27:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_glass02_2)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton28:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_glass03_3)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton29:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_glass04_4)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton30:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_glass05_5)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton31:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_glass06_6)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton32:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_glass07_7)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton33:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_glass08_8)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton34:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_glass09_9)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton35:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_glass10_10)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;


            // Hair thumbnails. Ids 1 to 14 map to hair images 1 to 14, and ids 42 to 47 continue
            // with images 15 to 20.
            case R.id.imgButton1:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hair01_1)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton2:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hair02_2)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton3:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hair03_3)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton4:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hair04_4)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton5:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hair05_5)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton6:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hair06_6)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton7:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hair07_7)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton8:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hair08_8)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton9:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hair09_9)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton10:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hair10_10)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton11:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hair11_11)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton12:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hair12_12)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton13:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hair13_13)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton14:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hair14_14)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton42:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hair15_15)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton43:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hair16_16)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton44:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hair17_17)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton45:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hair18_18)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton46:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hair19_19)).getBitmap();
                image_top.setImageBitmap(itemBitmap);
                break;
            case R.id.imgButton47:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hair20_20)).getBitmap();
                image_top.setImageBitmap(itemBitmap);
                break;


            // Hat thumbnails, with ids 20 to 25 mapping to hat images 1 to 6.
            case R.id.imgButton20:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hat01_1)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton21:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hat02_2)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton22:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hat03_3)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton23:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hat04_4)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton24:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hat05_5)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton25:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_hat06_6)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;


            // Necklace thumbnails, with ids 50 to 55 mapping to necklace images 1 to 6.
            case R.id.imgButton50:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_necklace01_1)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton51:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_necklace02_2)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton52:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_necklace03_3)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton53:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_necklace04_4)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton54:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_necklace05_5)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton55:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_necklace06_6)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;

            // Shows the overlay view, closes the other category strips and toggles the hair strip,
            // sliding it in only when it opens. The five cases below follow the same pattern for
            // their own strips.
            case R.id.btn_sub_Hair:
                image_top.setVisibility(View.VISIBLE);
                crownScroll.setVisibility(View.GONE);
                glassscroll.setVisibility(View.GONE);
                necklesscroll.setVisibility(View.GONE);
                hatScroll.setVisibility(View.GONE);
                tiarascroll.setVisibility(View.GONE);
                // A second tap on the same sub-button closes its strip, so one strip is open at
                // most.
                if (hairscroll.getVisibility() == View.VISIBLE) {
                    hairscroll.setVisibility(View.GONE);
                } else {
                    hairscroll.setVisibility(View.VISIBLE);
                    hairscroll.startAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.slide_in));
                }
                break;

            case R.id.btn_sub_Crown:
                image_top.setVisibility(View.VISIBLE);
                hairscroll.setVisibility(View.GONE);
                glassscroll.setVisibility(View.GONE);
                necklesscroll.setVisibility(View.GONE);
                hatScroll.setVisibility(View.GONE);
                tiarascroll.setVisibility(View.GONE);
                if (crownScroll.getVisibility() == View.VISIBLE) {
                    crownScroll.setVisibility(View.GONE);
                } else {
                    crownScroll.setVisibility(View.VISIBLE);
                    crownScroll.startAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.slide_in));
                }
                break;

            case R.id.btn_sub_Necklace:
                image_top.setVisibility(View.VISIBLE);
                hairscroll.setVisibility(View.GONE);
                glassscroll.setVisibility(View.GONE);
                crownScroll.setVisibility(View.GONE);
                hatScroll.setVisibility(View.GONE);
                tiarascroll.setVisibility(View.GONE);
                if (necklesscroll.getVisibility() == View.VISIBLE) {
                    necklesscroll.setVisibility(View.GONE);
                } else {
                    necklesscroll.setVisibility(View.VISIBLE);
                    necklesscroll.startAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.slide_in));
                }
                break;

            case R.id.btn_sub_Hats:
                image_top.setVisibility(View.VISIBLE);
                hairscroll.setVisibility(View.GONE);
                glassscroll.setVisibility(View.GONE);
                necklesscroll.setVisibility(View.GONE);
                crownScroll.setVisibility(View.GONE);
                tiarascroll.setVisibility(View.GONE);
                if (hatScroll.getVisibility() == View.VISIBLE) {
                    hatScroll.setVisibility(View.GONE);
                } else {
                    hatScroll.setVisibility(View.VISIBLE);
                    hatScroll.startAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.slide_in));
                }
                break;

            case R.id.btn_sub_Glasses:
                image_top.setVisibility(View.VISIBLE);
                hairscroll.setVisibility(View.GONE);
                crownScroll.setVisibility(View.GONE);
                necklesscroll.setVisibility(View.GONE);
                hatScroll.setVisibility(View.GONE);
                tiarascroll.setVisibility(View.GONE);
                if (glassscroll.getVisibility() == View.VISIBLE) {
                    glassscroll.setVisibility(View.GONE);
                } else {
                    glassscroll.setVisibility(View.VISIBLE);
                    glassscroll.startAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.slide_in));
                }
                break;

            case R.id.btn_sub_Tiara:
                image_top.setVisibility(View.VISIBLE);
                hairscroll.setVisibility(View.GONE);
                glassscroll.setVisibility(View.GONE);
                necklesscroll.setVisibility(View.GONE);
                hatScroll.setVisibility(View.GONE);
                crownScroll.setVisibility(View.GONE);
                if (tiarascroll.getVisibility() == View.VISIBLE) {
                    tiarascroll.setVisibility(View.GONE);
                } else {
                    tiarascroll.setVisibility(View.VISIBLE);
                    tiarascroll.startAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.slide_in));
                }
                break;

            // FLAG_FLIP starts true, meaning the overlay is unflipped. Left flips once and right
            // restores the original, so repeated taps on the same side do nothing. Choosing a new
            // item resets the flag below the switch.
            case R.id.flip_left:
                if (FLAG_FLIP) {
                    FLAG_FLIP = false;
                    // The flip reads itemBitmap. If no item has been chosen yet, itemBitmap is null,
                    // though the flip button only opens its panel when the overlay has a drawable.
                    image_top.setImageBitmap(mEditImagePresenter.flip(itemBitmap, 2));
                }
                break;
            case R.id.flip_right:
                if (!FLAG_FLIP) {
                    FLAG_FLIP = true;
                    // Puts the stored unflipped bitmap back. Because it is the same object as
                    // itemBitmap, the check after the switch keeps the flag true.
                    image_top.setImageBitmap(itemBitmap);
                }
                break;


            // Tiara thumbnails. Ids 36 to 40 map to tiara images 1 to 5, and id 48 maps to image
            // 6.
            case R.id.imgButton36:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_tiara01_1)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton37:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_tiara02_2)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton38:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_tiara03_3)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton39:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_tiara04_4)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton40:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_tiara05_5)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            case R.id.imgButton48:
                itemBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                        R.mipmap.img_tiara06_6)).getBitmap();
                image_top.setImageBitmap(itemBitmap);

                break;
            default:
                break;
        }
        // The overlay shows itemBitmap itself only while it is unflipped, as after a thumbnail.
        if (image_top.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image_top.getDrawable()).getBitmap() == itemBitmap) {
            // After flip_left the flag stays false as long as the overlay's bitmap is a different
            // object from itemBitmap. After a thumbnail or flip_right it becomes true.
            FLAG_FLIP = true;
        }
    }

    /**
     * With no sub-menu open it does the default back, which finishes the activity. Otherwise it
     * either asks to keep the pending edit through index 1 or returns to the main bar and drops
     * the overlay.
     */
    @Override
    public void onBackPressed() {
        // All six flags must be false. Opening any sub-menu sets one of them until
        // open_lay_main_headerfooter clears them all.
        if (subMenu_Hair == false && subMenu_Crown == false && subMenu_Necklace == false
                && subMenu_Hats == false && subMenu_Glasses == false && subMenu_Tiara == false) {
            super.onBackPressed();
        } else {
            // Confirming bakes the overlay into the photo. Cancelling, or having no edit, returns
            // to the main bar without it.
            if (isEdited) {
                index = 1;
                showConfirmDialog();
            } else {
                open_lay_main_headerfooter();
            }
        }
    }

    /**
     * Releases the presenter's ads before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        mEditImagePresenter.destroyAds();
        super.onDestroy();
    }

    /**
     * Feeds each overlay touch to the three detectors, which update the scale, rotation and focus
     * fields. It then rebuilds the matrix from those fields, so the overlay always shows their
     * current combined state.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        System.out.println("****" + view);
// Handle touch events here...
        mScaleDetector.onTouchEvent(event);
        // Run before the matrix is rebuilt, so a single event's change to rotation or position
        // shows at once.
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        // The center of the scaled item, used as both the rotation pivot and the placement offset.
        // At 1000 by 800 and scale 0.5 it is 250, 200.
        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        // Starting from identity each time keeps transforms from compounding. Posting onto the old
        // matrix would scale and rotate again on every move.
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        // Rotating about the scaled center turns the item in place instead of swinging it around
        // its top-left corner.
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        // Moves the scaled center onto the focus. With focus 552, 955 and center 250, 200 the
        // translation is 302, 755.
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);

        // The cast holds because this listener is attached only to the overlay ImageView in
        // RotatePanZoomHair.
        ImageView view1 = (ImageView) view;
        view1.setImageMatrix(mMatrix);
        // The int overload takes 0 to 255, so 255 draws the item fully opaque.
        view1.setAlpha(mAlpha);

        // Returning true claims the whole gesture, so the move and up events keep coming here
        // instead of to the activity.
        return true;
    }

    /**
     * The activity gets only touches that no view consumed, and these drive the background photo's
     * pinch zoom.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Let the ScaleGestureDetector inspect all events.
        scaleGestureDetector.onTouchEvent(event);
        // Consumes the event, so it goes no further.
        return true;
    }


    /**
     * Captures the photo with its overlay, saves it unless the save button already did, and shows
     * the capture as the new background. It then either shows a loaded interstitial after flagging
     * the presenter to open sharing, or starts ShareImageActivity directly.
     */
    public void saveImage(View v) {
        // The capture happens while the overlay is still on screen. The confirm dialog clears the
        // overlay only after this method returns.
        capturedBitmap = mEditImagePresenter.getScreenShot(root_relativelayout);
        // When skipped, savedImageUri still holds whatever the presenter stored during the save
        // button's save.
        if (!FLAG_SAVE_IMAGE) {
            mEditImagePresenter.saveBitmapToDeviceMemory(capturedBitmap);
        }
        // The combined picture becomes the background, so later edits build on it.
        selectedImageView.setImageBitmap(capturedBitmap);

        // selectedImage goes back to the photo passed in at start, not to the capture.
        String uri = getIntent().getStringExtra("imageToShare-uri");
        selectedImage = Uri.parse(uri);

        // The ad is shown only when it exists and has finished loading. Otherwise sharing starts
        // at once, so a missing network never blocks the share.
        if (mEditImagePresenter.mInterstitialAd_admob != null && mEditImagePresenter.mInterstitialAd_admob.isLoaded()) {
            mEditImagePresenter.FLAG_OPEN_SHARE_PAGE = true;
            mEditImagePresenter.mInterstitialAd_admob.show();
        } else {
            // Passes the saved image's uri under the same extra key this screen reads in onCreate.
            // Request code 2 is shared with the eraser launch.
            Intent shareScreen = new Intent(this, ShareImageActivity.class);
            shareScreen.putExtra("imageToShare-uri", mEditImagePresenter.savedImageUri.toString());
            startActivityForResult(shareScreen, 2);
        }
    }

    /**
     * Unlike saveImage it always saves, then flattens the overlay into the background and empties
     * the overlay before starting Eraser with the saved uri.
     */
    public void saveImageEraser(View v) {
        capturedBitmap = mEditImagePresenter.getScreenShot(root_relativelayout);
        mEditImagePresenter.saveBitmapToDeviceMemory(capturedBitmap);
        selectedImageView.setImageBitmap(capturedBitmap);
        // Cleared after the capture. Clearing it first would capture and save the bare photo.
        image_top.setImageBitmap(null);

        // Eraser receives the uri under the imageToShare-uri key, the same key this screen
        // expects.
        Intent eraserScreen = new Intent(this, Eraser.class);
        eraserScreen.putExtra("imageToShare-uri", mEditImagePresenter.savedImageUri.toString());
        startActivityForResult(eraserScreen, 2);
    }

    /**
     * Captures and flattens only, with nothing written to storage. The save button stores
     * capturedBitmap itself right after this call, and the confirm dialog's index 1 keeps the
     * result on screen only.
     */
    public void saveImageSaveHair(View v) {
        System.out.println(" saved" + v);
        // The capture reads the container while the overlay is still drawn, so the result holds
        // the photo and the item together.
        capturedBitmap = mEditImagePresenter.getScreenShot(root_relativelayout);

        // Showing the capture as the background before clearing the overlay keeps the item visible
        // without a blank frame between the two steps.
        selectedImageView.setImageBitmap(capturedBitmap);
        image_top.setImageBitmap(null);

    }


    /**
     * Swaps the main bar for the sub-header and sub-footer and closes every category strip, so a
     * sub-menu opens with none expanded. It leaves the category flags to its callers and does not
     * touch the overlay, color or flip panels.
     */
    private void open_lay_sub_headerfooter() {
        mainContainer.setVisibility(View.GONE);
        lay_mainHeader.setVisibility(View.GONE);
        lay_subHeader.setVisibility(View.VISIBLE);
        lay_sub_footerMenu.setVisibility(View.VISIBLE);
        // Closing all strips here means switching categories never leaves an earlier category's
        // strip showing.
        hairscroll.setVisibility(View.GONE);
        crownScroll.setVisibility(View.GONE);
        necklesscroll.setVisibility(View.GONE);
        hatScroll.setVisibility(View.GONE);
        glassscroll.setVisibility(View.GONE);
        tiarascroll.setVisibility(View.GONE);
    }

    /**
     * Full reset to the main bar. It clears all six flags, hides every strip including the color
     * and flip panels, and removes the overlay bitmap, which discards any item not yet captured.
     */
    private void open_lay_main_headerfooter() {
        subMenu_Hair = false;
        subMenu_Crown = false;
        subMenu_Necklace = false;
        subMenu_Hats = false;
        subMenu_Glasses = false;
        subMenu_Tiara = false;
        mainContainer.setVisibility(View.VISIBLE);
        lay_mainHeader.setVisibility(View.VISIBLE);
        lay_subHeader.setVisibility(View.GONE);
        lay_sub_footerMenu.setVisibility(View.GONE);
        hairscroll.setVisibility(View.GONE);
        crownScroll.setVisibility(View.GONE);
        necklesscroll.setVisibility(View.GONE);
        hatScroll.setVisibility(View.GONE);
        glassscroll.setVisibility(View.GONE);
        tiarascroll.setVisibility(View.GONE);
        Color_Scroll.setVisibility(View.GONE);
        mLinearFlipContainer.setVisibility(View.GONE);
        // Because the overlay is nulled, the flip and color buttons refuse again until a new item
        // is chosen.
        image_top.setImageBitmap(null);
    }

    /**
     * Pinch listener for the background image, fed from onTouchEvent. Each event's factor is
     * multiplied into a running total, which starts at 1 (the image as first shown) and is
     * clamped to 0.1..5.
     */
    private class BackgroundScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * The running zoom total for the background, kept per listener instance. onCreate creates
         * exactly one instance, so it persists across pinches.
         */
        private float scaleFactor = 1f;

        /**
         * The zoom total grows by each event's factor. Three events of 1.1 each take 1 to about
         * 1.33.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor *= detector.getScaleFactor();

            // Clamps the total to 0.1 to 5. For example 4.8 times 1.1 = 5.28 becomes 5.
            scaleFactor = Math.max(.1f, Math.min(scaleFactor, 5.0f));
            // setScale replaces the whole matrix, so the photo always scales about its top-left
            // corner, keeping no translation.
            matrix.setScale(scaleFactor, scaleFactor);
            selectedImageView.setImageMatrix(matrix);

            return true;
        }
    }

    // Gesture listeners that zoom, rotate and pan the overlay image (hair, glass, crown, hat, tiara).

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Changes only the shared scale field. onTouch applies it when it rebuilds the matrix
         * right after the detectors run.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplied per event and clamped to 0.1 to 10. For example 0.4 times 1.25 gives 0.5.
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }

    /**
     * Accumulates twist gestures into mRotationDegrees, which onTouch applies about the scaled
     * center.
     */
    private class RotateListener
            extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The delta is subtracted, so a positive delta turns the overlay by a negative angle
            // in postRotate.
            mRotationDegrees -= detector.getRotationDegreesDelta();

            return true;
        }
    }

    /**
     * Accumulates drag movement into the focus point where the overlay's center is drawn.
     */
    private class MoveListener
            extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Each event adds the focus delta. With focus 540, 960 and a delta of 12, -5 the new
            // focus is 552, 955.
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }


}
