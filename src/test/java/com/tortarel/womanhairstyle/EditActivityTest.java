/*
 * Drives the editor as a user would, under Robolectric with native graphics so bitmaps hold real
 * pixels. Each test writes a 300×360 blue PNG to a temporary folder, opens it in EditActivity and
 * the other screens, clicks their views and sends synthetic one- and two-finger touches. The
 * checks cover shown drawables, image matrices, started intents, toasts and the files written to
 * the album. Helpers find views, build MotionEvents, and compare album listings before and after a
 * step to find the one file it wrote.
 */
package com.tortarel.womanhairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortarel.womanhairstyle.activity.EditActivity;
import com.tortarel.womanhairstyle.activity.Eraser;
import com.tortarel.womanhairstyle.activity.MainActivity;
import com.tortarel.womanhairstyle.activity.ShareImageActivity;
import com.tortarel.womanhairstyle.application.CommonMethod;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The editor's jobs, run as a user would through the real activities. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    /**
     * A fresh folder for each test, deleted afterwards; it holds only the source photo.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Uri photo;
    private EditActivity editor;

    @Before
    public void setUp() throws Exception {
        // Solid blue, so any other colour in a result comes from the item or the eraser. The
        // 300×360 size is checked again after the launcher hands the photo over.
        Bitmap picture = Bitmap.createBitmap(300, 360, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file URI, passed as a string, just as MainActivity passes the picked photo.
        photo = Uri.fromFile(file);
    }

    private void openEditor() {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("imageToShare-uri", photo.toString());
        // setup() runs create through resume and makes the activity visible, so views are laid out
        // before the tests click or touch them.
        editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        // Runs the work posted to the main looper, so the click's effects can be seen before the
        // next step.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the hair sub-menu and its strip, and puts the first hair over the photo. */
    private Bitmap chooseHair() {
        click(R.id.selecthairbutton);
        click(R.id.btn_sub_Hair);
        click(R.id.imgButton1);
        return item();
    }

    /** The item over the photo; null once it is cleared (ImageView keeps an empty drawable). */
    private Bitmap item() {
        return top().getDrawable() == null ? null
                : ((BitmapDrawable) top().getDrawable()).getBitmap();
    }

    /** Presses an editor button that opens another screen, and gives the intent it started. */
    private Intent openedBy(int buttonId, Class<?> screen) {
        click(buttonId);
        // The editor opens screens with startActivityForResult, so the intent is taken from that
        // queue and its target class is checked.
        Intent shown = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), shown.getComponent().getClassName());
        return shown;
    }

    private ImageView top() {
        return editor.findViewById(R.id.top);
    }

    private Bitmap bottomBitmap() {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.bottom)).getDrawable())
                .getBitmap();
    }

    /** The album folder that the editor saves into. */
    private File album() {
        // Built from the same static factory and app name that
        // EditImagePresenter.saveBitmapToDeviceMemory uses, so it names the folder that saves go
        // to.
        return CommonMethod.mAlbumStorageDirFactory
                .getAlbumStorageDir(editor.getString(R.string.app_name));
    }

    private List<String> albumFiles() {
        String[] names = album().list();
        // list() gives null while the folder does not exist yet, which counts as empty. The copy
        // into an ArrayList makes the list resizable, so newPicture can removeAll from it.
        return names == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(names));
    }

    /** The one picture that a step wrote into the album, decoded. */
    private Bitmap newPicture(List<String> before) {
        List<String> after = albumFiles();
        after.removeAll(before);
        // Each save creates a temp file with a unique name, so a single step must add exactly one.
        assertEquals(1, after.size());
        return BitmapFactory.decodeFile(new File(album(), after.get(0)).getPath());
    }

    /** The colour that the item's point (x, y) shows at in a capture of the photo's container. */
    private int capturedAt(Bitmap capture, Matrix itemMatrix, float x, float y) {
        float[] point = {x, y};
        // The item matrix maps item pixels onto the container's coordinates. For example, with a
        // translation of (20, 30) and scale 1, item point (160, 150) is read at capture pixel
        // (180, 180).
        itemMatrix.mapPoints(point);
        return capture.getPixel(Math.round(point[0]), Math.round(point[1]));
    }

    private void touch(int action, float[][] fingers) {
        MotionEvent event = motion(action, fingers);
        // Sent to the item's view, so the editor's touch handling on that view receives it, not
        // the activity's onTouchEvent.
        top().dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once it has been delivered.
        event.recycle();
    }

    private static MotionEvent motion(int action, float[][] fingers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers.length];
        for (int i = 0; i < fingers.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indexes, so finger i in the array is pointer i in the event.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fingers[i][0];
            coords[i].y = fingers[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. After the pointers come meta state 0, button
        // state 0, x and y precision 1, device 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(now, now, action, fingers.length, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        // Nine values in row-major order, read with the Matrix.M* indexes.
        matrix.getValues(values);
        return values;
    }

    @Test
    public void launcherOpensTheChosenPhotoInTheEditor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_choose_photo).performClick();

        Intent choose = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, choose.getAction());
        assertEquals("image/*", choose.getType());
        // Feeds the picker's intent back as if the user had picked the test photo.
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(photo));

        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        ImageView bottom = editor.findViewById(R.id.bottom);
        // The bottom view shows the photo at its own 300×360 size.
        assertEquals(300, bottom.getDrawable().getIntrinsicWidth());
        assertEquals(360, bottom.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void beforeNougatThePhotoShowsThoughExifCannotOpenItsUri() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to M only while the editor opens. The finally block restores it, even if
        // opening throws, so other tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            openEditor();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertNotNull(((ImageView) editor.findViewById(R.id.bottom)).getDrawable());
    }

    @Test
    public void pinchOnThePhotoZoomsByTheWholeSpread() {
        openEditor();
        // Two fingers 100 px apart spread to 300 px; the scale grows with each step of the pinch.
        editor.onTouchEvent(motion(MotionEvent.ACTION_DOWN, new float[][]{{100, 200}}));
        // POINTER_DOWN with index 1 in the action's pointer bits: the second finger lands as
        // pointer 1. These events go to the activity, not the item view.
        editor.onTouchEvent(motion(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[][]{{100, 200}, {200, 200}}));
        // The fingers sit at 100 − s and 200 + s, so the gap grows from 120 to 300 px in ten
        // steps: three times the first 100 px.
        for (int spread = 10; spread <= 100; spread += 10) {
            editor.onTouchEvent(motion(MotionEvent.ACTION_MOVE,
                    new float[][]{{100 - spread, 200}, {200 + spread, 200}}));
        }
        // The photo's matrix is private, so it is read by reflection.
        Matrix photoMatrix = ReflectionHelpers.getField(editor, "matrix");
        // A scale taken from only the last step, 300/280 ≈ 1.07, stays far below 1.5. The bound
        // still leaves slack under the full 3×.
        assertTrue(values(photoMatrix)[Matrix.MSCALE_X] > 1.5f);
    }

    @Test
    public void dressingUpShowsTheItemAndOkBakesItIn() {
        openEditor();
        Bitmap hair = chooseHair();
        TextView title = editor.findViewById(R.id.title_subHeader);
        assertEquals("Hair", title.getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hairImages).getVisibility());
        // Copied so that later changes to the view's matrix cannot alter the item's placement
        // before OK.
        Matrix itemMatrix = new Matrix(top().getImageMatrix());

        click(R.id.img_ok);
        // OK first asks for confirmation; only the dialog's OK button bakes the item into the
        // photo.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialogButtonOK).performClick();

        assertNull(item());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ImgButtons).getVisibility());
        // The item's centre now stands in the bottom picture, over the blue photo.
        assertEquals(hair.getPixel(160, 150), capturedAt(bottomBitmap(), itemMatrix, 160, 150));

        // A second dress-up, this time a tiara, that is cancelled instead: cancel clears the item
        // and brings the main header back.
        click(R.id.selecttiaraebutton);
        assertEquals("Tiara", title.getText().toString());
        click(R.id.btn_sub_Tiara);
        click(R.id.imgButton36);
        click(R.id.img_cancel);
        assertNull(item());
        assertEquals(View.GONE, editor.findViewById(R.id.lay_sub_header).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_main_Header).getVisibility());
    }

    @Test
    public void oneFingerDragMovesTheItemByTheDrag() {
        openEditor();
        chooseHair();
        float[] before = values(top().getImageMatrix());

        // The two moves add (20, 30) and (10, 20), so the item should shift by (30, 50) with its
        // scale unchanged.
        touch(MotionEvent.ACTION_DOWN, new float[][]{{100, 100}});
        touch(MotionEvent.ACTION_MOVE, new float[][]{{120, 130}});
        touch(MotionEvent.ACTION_MOVE, new float[][]{{130, 150}});
        touch(MotionEvent.ACTION_UP, new float[][]{{130, 150}});

        float[] after = values(top().getImageMatrix());
        assertEquals(30, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01);
        assertEquals(50, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01);
        assertEquals(before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.001);
    }

    @Test
    public void twoFingerTurnTurnsTheItemTheSameWay() {
        openEditor();
        chooseHair();
        // Two fingers 100 px apart turn clockwise on screen about their midpoint, 10 degrees a step.
        touch(MotionEvent.ACTION_DOWN, new float[][]{{100, 200}});
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[][]{{100, 200}, {200, 200}});
        // The fingers stay 50 px from the midpoint (150, 200) at 10°, 20° and 30°. Since screen y
        // grows downward, this is a clockwise turn in three 10° steps.
        for (int degrees = 10; degrees <= 30; degrees += 10) {
            double a = Math.toRadians(degrees);
            float dx = (float) (50 * Math.cos(a)), dy = (float) (50 * Math.sin(a));
            touch(MotionEvent.ACTION_MOVE, new float[][]{{150 - dx, 200 - dy}, {150 + dx, 200 + dy}});
        }

        float[] m = values(top().getImageMatrix());
        // For a matrix turned by θ, atan2(MSKEW_Y, MSCALE_X) gives θ, so 30 means the item turned
        // 30° clockwise, like the fingers.
        assertEquals(30, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 0.5);
    }

    @Test
    public void flipMirrorsTheItemAndRestoresIt() {
        openEditor();
        // With no item chosen, flip only shows a toast.
        click(R.id.btn_flip);
        assertEquals(editor.getString(R.string.toast_flip), ShadowToast.getTextOfLatestToast());

        Bitmap hair = chooseHair();
        click(R.id.btn_flip);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_container_flip).getVisibility());
        click(R.id.flip_left);
        Bitmap flipped = item();
        // Column 15 moves to width − 16, so the picture is mirrored left to right. Column 15 of
        // the copy comes up transparent, so it is not symmetric and the mirror is visible.
        assertEquals(hair.getPixel(15, 150), flipped.getPixel(hair.getWidth() - 1 - 15, 150));
        assertEquals(Color.TRANSPARENT, flipped.getPixel(15, 150));

        click(R.id.flip_right);
        // flip_right gives back the very bitmap that was chosen, not a copy of it.
        assertSame(hair, item());
    }

    @Test
    public void swatchTintsTheItem() {
        openEditor();
        // With no item chosen, the colour button only shows a toast.
        click(R.id.Colors);
        assertEquals(editor.getString(R.string.toast_color), ShadowToast.getTextOfLatestToast());

        chooseHair();
        click(R.id.Colors);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.Color_Scroll).getVisibility());
        click(R.id.color5);
        // The swatch's colour is applied to the item view as a MULTIPLY filter.
        assertEquals(new PorterDuffColorFilter(editor.getColor(R.color.color5), PorterDuff.Mode.MULTIPLY),
                top().getColorFilter());
    }

    @Test
    public void ticBakesTheItemInAndSavesTheNewPicture() {
        openEditor();
        Bitmap hair = chooseHair();
        Matrix itemMatrix = new Matrix(top().getImageMatrix());
        // The listing is taken before saving, so newPicture can find the file this save adds.
        List<String> saved = albumFiles();

        click(R.id.SaveHair);

        Bitmap written = newPicture(saved);
        // The saved file holds the item baked in where it stood, and the item view is then
        // cleared.
        assertEquals(hair.getPixel(160, 150), capturedAt(written, itemMatrix, 160, 150));
        assertNull(item());
        // The expected text starts with a space.
        assertEquals(" Edited image is saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSavesACaptureAndHandsItToOtherApps() {
        openEditor();
        // Sharing saves a capture of the photo and opens the share screen with that file's URI.
        Intent shown = openedBy(R.id.shareimagebutton, ShareImageActivity.class);
        Uri saved = Uri.parse(shown.getStringExtra("imageToShare-uri"));
        assertTrue(new File(saved.getPath()).isFile());

        // Started from the same intent the editor sent, as the system would.
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, shown)
                .setup().get();
        assertNotNull(((ImageView) share.findViewById(R.id.img_share)).getDrawable());
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void eraserClearsAlongTheDragAndSavesTheResult() {
        openEditor();
        // The eraser button saves a capture of the photo and opens Eraser on it.
        Intent shown = openedBy(R.id.img_eraser, Eraser.class);
        Uri capture = Uri.parse(shown.getStringExtra("imageToShare-uri"));
        Bitmap before = BitmapFactory.decodeFile(capture.getPath());

        Eraser eraser = Robolectric.buildActivity(Eraser.class, shown).setup().get();
        ImageView image = eraser.findViewById(R.id.img_eraser);
        // A drag along the view's middle row, from its left edge to its right edge.
        float y = image.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // This overload takes down time, event time, action, x, y and meta state.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
                image.getWidth(), y, 0));
        List<String> saved = albumFiles();
        eraser.findViewById(R.id.btn_save_erased).performClick();
        Bitmap after = newPicture(saved);
        assertEquals(eraser.getString(R.string.toast_saved), ShadowToast.getTextOfLatestToast());

        // The path, in the picture's own pixels, is the row the drag crossed.
        Matrix viewToPicture = new Matrix();
        image.getImageMatrix().invert(viewToPicture);
        float[] point = {0, y};
        viewToPicture.mapPoints(point);
        // The drag's row, rounded, in the picture's own pixels.
        int row = Math.round(point[1]);
        int middle = before.getWidth() / 2;
        // Before erasing, the pixel had some alpha, so its zero alpha after the drag is the
        // eraser's doing.
        assertTrue(Color.alpha(before.getPixel(middle, row)) > 0);
        assertEquals(0, Color.alpha(after.getPixel(middle, row)));
        for (int py = 0; py < after.getHeight(); py++) {
            // The brush reaches 20 px from the row; 25 allows for anti-aliased edges. Every row
            // farther away must match pixel for pixel, so nothing but the stroke changed.
            if (Math.abs(py - row) > 25) {
                for (int px = 0; px < after.getWidth(); px++) {
                    assertEquals(before.getPixel(px, py), after.getPixel(px, py));
                }
            }
        }
    }
}
