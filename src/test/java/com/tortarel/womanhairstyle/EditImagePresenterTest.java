/*
 * Tests EditImagePresenter's bitmap work under Robolectric with native graphics, so real pixels
 * are written and read back. The scaling tests write their bitmaps as PNG files in a temporary
 * folder and pass scaleImage a file Uri, the way a picked picture would arrive.
 */
package com.tortarel.womanhairstyle;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.tortarel.womanhairstyle.activity.MainActivity;
import com.tortarel.womanhairstyle.presenter.EditImagePresenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The rules of the presenter's picture work, on bitmaps that the test makes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImagePresenterTest {

    /**
     * Deletes the files made by pictureFile after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final EditImagePresenter presenter =
            new EditImagePresenter(Robolectric.buildActivity(MainActivity.class).get());

    /**
     * PNG is lossless and keeps the exact size, so the asserted dimensions depend only on
     * scaleImage.
     */
    private Uri pictureFile(Bitmap picture) throws IOException {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void flipTwoMirrorsLeftAndRight() {
        Bitmap original = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        original.setPixel(0, 0, Color.RED);
        original.setPixel(2, 1, Color.BLUE);

        // Mode 2 is checked here as a left-right mirror: with a width of 3, x maps to 2 - x and
        // each row stays in place.
        Bitmap mirror = presenter.flip(original, 2);

        assertEquals(Color.RED, mirror.getPixel(2, 0));
        assertEquals(Color.BLUE, mirror.getPixel(0, 1));
        // The original pixel at (2,0) was never set, so the mirrored (0,0) is still the blank
        // transparent pixel.
        assertEquals(Color.TRANSPARENT, mirror.getPixel(0, 0));
    }

    @Test
    public void scaleImageFitsTheLongerSideAndKeepsProportions() throws IOException {
        // The limit is set before each call rather than left at its default value.
        presenter.MAX_IMAGE_DIMENSION = 100;
        Bitmap large = presenter.scaleImage(RuntimeEnvironment.getApplication(),
                pictureFile(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888)));
        // The longer side, 400, shrinks to 100, a factor of 4, so the width of 200 becomes 50.
        assertEquals(50, large.getWidth());
        assertEquals(100, large.getHeight());

        Bitmap small = presenter.scaleImage(RuntimeEnvironment.getApplication(),
                pictureFile(Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888)));
        // Both sides are already within 100, so the picture keeps its size and is not enlarged.
        assertEquals(60, small.getWidth());
        assertEquals(30, small.getHeight());
    }

    @Test(expected = IOException.class)
    public void scaleImageFailsOnWhatIsNotAPicture() throws IOException {
        presenter.MAX_IMAGE_DIMENSION = 100;
        // newFile makes an empty file that cannot decode as an image, and the test expects an
        // IOException for it.
        presenter.scaleImage(RuntimeEnvironment.getApplication(),
                Uri.fromFile(folder.newFile("notes.txt")));
    }
}
