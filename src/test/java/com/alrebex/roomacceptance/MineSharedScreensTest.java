/*
 * Drives the shared helper screens (signature pad, photo drawing, image browsers, phone change and
 * two screens that open without extras) with the intent extras their callers pass, then checks
 * results, saved files and what is shown. The static helpers feed these tests: stroke draws with
 * synthetic touch events, photo writes a solid-colour JPEG for screens to load, and sign runs the
 * whole signature round trip and returns its result intent. Files are placed on paths built by a
 * Room with a fixed id. Glide pictures are read back through picture and waitForPicture, which
 * tolerate JPEG colour error.
 */
package com.alrebex.roomacceptance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.ui.AppointAcceptBuildingActivity;
import com.alrebex.roomacceptance.ui.BrowseImage2Activity;
import com.alrebex.roomacceptance.ui.BrowseImageActivity;
import com.alrebex.roomacceptance.ui.ChangePhoneActivity;
import com.alrebex.roomacceptance.ui.SignatureActivity;
import com.alrebex.roomacceptance.ui.TouchImageActivity;
import com.alrebex.roomacceptance.ui.TuyaPhotoActivity;
import com.alrebex.roomacceptance.wiget.TouchImageView;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The helper screens that many screens start, opened with the extras their callers pass. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineSharedScreensTest extends AppTestBase {

    /** A finger stroke across a view, from (x0,y) to (x1,y). */
    static void stroke(View v, float x0, float x1, float y) {
        // DOWN at x0, four MOVEs at quarter steps 10 ms apart, then UP at x1 at t+50; with x0=100
        // and x1=300 the moves land on 150, 200, 250 and 300, so the line is drawn in pieces as a
        // finger would.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y, 0));
    }

    /** A photo file as the camera would leave it. */
    static String photo(String path, int color) throws Exception {
        // The generated paths can sit in folders that don't exist yet, so the parent is created
        // before the stream opens.
        new File(path).getParentFile().mkdirs();
        // A 200×150 bitmap filled with one colour and saved as JPEG at quality 90; decoding gives
        // colours close to, not equal to, the one asked for, hence the tolerances in
        // waitForPicture.
        Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return path;
    }

    static Room room() {
        Room room = new Room();
        // Every test builds its file paths from a room with this same id.
        room.setId("R-BD01-U1-101");
        return room;
    }

    /** Draws on the signature screen and taps 完成; returns its result. */
    static Intent sign(Intent start) {
        SignatureActivity a = Robolectric.buildActivity(SignatureActivity.class, start).setup().get();
        View tuya = a.findViewById(R.id.pv_sign);
        // The stroke covers the middle half of the pad at half height, e.g. 100→300 on a 400-wide
        // pad, so the pad's centre gets ink while its corners do not.
        stroke(tuya, tuya.getWidth() / 4f, tuya.getWidth() * 3 / 4f, tuya.getHeight() / 2f);
        a.findViewById(R.id.right_text).performClick();
        assertTrue(a.isFinishing());
        ShadowActivity s = Shadows.shadowOf(a);
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        return s.getResultIntent();
    }

    @Test
    public void signatureSavedToGivenPath() {
        String path = room().generateSignLocalPath();
        Intent result = sign(new Intent().putExtra("photoPath", path).putExtra("userName", "陈先生"));
        assertEquals(path, result.getStringExtra("photoPath"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The centre lay under the stroke and must have ink; the pixel at (2,2) was never touched
        // and keeps the white background.
        assertNotEquals(Color.WHITE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertEquals(Color.WHITE, saved.getPixel(2, 2));

        // A path that can't be written (its folder is a file) gives no OK.
        SignatureActivity a = Robolectric.buildActivity(SignatureActivity.class,
                new Intent().putExtra("photoPath", path + "/sign.png").putExtra("userName", "陈先生")).setup().get();
        // Nothing is drawn here; path + "/sign.png" lies under the JPEG-less signature file
        // written above, so saving fails and the result stays CANCELED.
        a.findViewById(R.id.right_text).performClick();
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(a).getResultCode());
    }

    @Test
    public void tuyaSavesDrawnPhoto() throws Exception {
        String path = photo(room().generateProblemLocalPath(), Color.WHITE);
        Bundle bundle = new Bundle();
        bundle.putString("photoPath", path);
        TuyaPhotoActivity a = Robolectric.buildActivity(TuyaPhotoActivity.class, new Intent().putExtras(bundle)).setup().get();
        View tuya = a.findViewById(R.id.pv_edit_photo);
        // The line runs the full width at half height, over the white photo loaded into the pad.
        stroke(tuya, 0, tuya.getWidth(), tuya.getHeight() / 2f);
        a.findViewById(R.id.btn_sure).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(path);
        // Width 200 shows the drawing is saved at the photo's own size, not at the view's size.
        assertEquals(200, saved.getWidth());
        // (100,75) is the photo's centre, on the stroke, so it can't stay white: at least the red
        // or blue channel drops below 200.
        assertTrue(Color.red(saved.getPixel(100, 75)) < 200 || Color.blue(saved.getPixel(100, 75)) < 200);
        // (100,5) sits near the top edge, away from the stroke, so it keeps a near-white green
        // channel.
        assertTrue(Color.green(saved.getPixel(100, 5)) > 240);
    }

    /** The picture Glide put into a view (it fades in over the placeholder), or null. */
    static Drawable picture(ImageView iv) {
        Drawable d = iv.getDrawable();
        if (d instanceof TransitionDrawable) {
            // While Glide fades in, the last layer of the transition is the new picture and the
            // earlier one the placeholder.
            d = ((TransitionDrawable) d).getDrawable(((TransitionDrawable) d).getNumberOfLayers() - 1);
        }
        return d instanceof GlideBitmapDrawable ? d : null;
    }

    /** Waits until Glide has put the picture of the file (all of the colour given) into the view. */
    static void waitForPicture(ImageView iv, int color) throws Exception {
        waitFor(() -> picture(iv) != null);
        Bitmap b = ((GlideBitmapDrawable) picture(iv)).getBitmap();
        int shown = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Only red and blue are compared, each within 12, which absorbs the JPEG rounding of the
        // solid colours used.
        assertTrue(Math.abs(Color.red(shown) - Color.red(color)) < 12 && Math.abs(Color.blue(shown) - Color.blue(color)) < 12);
    }

    @Test
    public void browseImageShowsGivenImages() throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Appending i gives three distinct files, coloured rgb(0,0,0), rgb(80,0,0) and
            // rgb(160,0,0).
            urls.add(photo(room().generateProblemLocalPath() + i, Color.rgb(i * 80, 0, 0)));
        }
        BrowseImageActivity a = Robolectric.buildActivity(BrowseImageActivity.class,
                new Intent().putExtra("url", urls).putExtra("position", 1)).setup().get();
        // The title is position + 1 over the count: position 1 of 3 gives "2/3".
        assertEquals("2/3", ((TextView) a.findViewById(R.id.title)).getText().toString());
        ViewPager pager = a.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager keeps neighbouring pages as children; the one whose left edge equals the
            // scroll offset is the page on screen, which must show the file of index 1,
            // rgb(80,0,0).
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) shown = pager.getChildAt(i);
        }
        waitForPicture((ImageView) shown, Color.rgb(80, 0, 0));
        pager.setCurrentItem(2);
        assertEquals("3/3", ((TextView) a.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void browseImage2ShowsGivenImage() throws Exception {
        String path = photo(room().generateProblemLocalPath(), Color.BLUE);
        BrowseImage2Activity a = Robolectric.buildActivity(BrowseImage2Activity.class,
                new Intent().putExtra("url", path).putExtra("title", "1栋1单元101")).setup().get();
        assertEquals("1栋1单元101", ((TextView) a.findViewById(R.id.title)).getText().toString());
        waitForPicture(a.findViewById(R.id.iv), Color.BLUE);
    }

    @Test
    public void changePhoneReturnsTypedNumber() {
        ChangePhoneActivity a = Robolectric.buildActivity(ChangePhoneActivity.class,
                new Intent().putExtra("phone", "13800000001")).setup().get();
        EditText et = a.findViewById(R.id.et_phone);
        et.setText("13900000002");
        // The button is found by its text rather than by id.
        tapButton(a.getWindow().getDecorView(), a.getString(R.string.ok));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        assertEquals("13900000002", Shadows.shadowOf(a).getResultIntent().getStringExtra("phone"));
    }

    @Test
    public void touchImageAndAppointOpen() {
        TouchImageActivity t = Robolectric.buildActivity(TouchImageActivity.class).setup().get();
        // Only checks that these screens start without any extras and show their views.
        assertTrue(t.findViewById(R.id.img) instanceof TouchImageView);
        AppointAcceptBuildingActivity a = Robolectric.buildActivity(AppointAcceptBuildingActivity.class).setup().get();
        assertTrue(a.getWindow().getDecorView().isShown());
    }
}
