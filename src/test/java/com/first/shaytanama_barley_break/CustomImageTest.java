/*
 * Drives the custom-image screen from the menu through to a won round. A content provider
 * registered under the MediaStore authority answers the gallery pick with a picture file written
 * into the cache. The tests check how the picked picture is scaled, turned and cut into a square,
 * and how that square becomes a 4 by 4 round. A second test checks that an unreadable pick leaves
 * the shown picture in place and that a picture already the right size is shown at that size.
 */
package com.first.shaytanama_barley_break;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class CustomImageTest extends GameTestBase {

    /**
     * The gallery: a picked picture's path, as MediaStore gives it.
     */
    public static class Gallery extends ContentProvider {
        /**
         * This field is static because the instance Robolectric creates is not reachable from the
         * test. A test sets it before the pick's result is delivered, and it is read when the
         * query runs.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * This helper assumes the view shows a BitmapDrawable. Any other drawable throws
     * ClassCastException and fails the test.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void aGalleryPictureTurnedAndCutBecomesACustomGame() throws Exception {
        Custom_image custom = fromMenu(R.id.menuCustomImgBtn);
        ImageView picture = custom.findViewById(R.id.customImg);
        // The ScrollView is the square frame that the picture is fitted to.
        int side = custom.findViewById(R.id.ScrollView).getWidth();
        assertTrue(side > 0);
        assertEquals(side, custom.findViewById(R.id.ScrollView).getHeight());
        // Before any pick, the shown picture is 76 % of MainActivity.mysizeX wide. For example,
        // 480 gives (int) 364.8, which is 364.
        assertEquals((int) (MainActivity.mysizeX * 0.76), shown(picture).getWidth());

        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 800 by 400 picture, twice as wide as it is high.
            Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = photo.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        custom.findViewById(R.id.selectBtn).performClick();
        Intent pick = shadowOf(custom).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result is delivered as if the gallery had returned this URI. The URI is then looked
        // up through the Gallery provider.
        shadowOf(custom).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The picture is scaled so that its short side equals the frame's side. With a side of
        // 300, the 800 by 400 picture becomes 600 by 300.
        assertEquals(side * 2, shown(picture).getWidth());
        assertEquals(side, shown(picture).getHeight());

        custom.findViewById(R.id.rotationBtn).performClick();
        // Turning the picture swaps its width and height.
        assertEquals(side, shown(picture).getWidth());
        assertEquals(side * 2, shown(picture).getHeight());

        custom.findViewById(R.id.AcceptBtn).performClick();
        // Accepting writes a side by side square to the app's private file "ImageName".
        Bitmap saved = BitmapFactory.decodeStream(custom.openFileInput("ImageName"));
        assertEquals(side, saved.getWidth());
        assertEquals(side, saved.getHeight());

        PlayActivity play = follow(custom);
        // The round cuts the square into 4 by 4 tiles, so tile 1 is side / 4 wide.
        assertEquals(side / 4, ((BitmapDrawable) ((ImageView) play.findViewById(1)).getDrawable()).getBitmap().getWidth());
        win(play);
        Dialog results = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, results.findViewById(R.id.enterNameEditTextDialogSimpleWin).getVisibility());
        // The win takes a single move, so the moves line reads the label followed by 1.
        assertEquals(app.getString(R.string.win_your_moves) + 1,
                ((TextView) results.findViewById(R.id.movesDialogSimpleWin)).getText().toString());
        // Winning a custom-image round sets achievement_17 to 1.
        assertEquals(1, prefs().getInt("achievement_17", 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureThatCantBeReadLeavesTheShownOneAndOneOfTheRightSizeIsShownAsItIs() throws Exception {
        Custom_image custom = fromMenu(R.id.menuCustomImgBtn);
        ImageView picture = custom.findViewById(R.id.customImg);
        Bitmap before = shown(picture);
        // This path names a file that is never written, so nothing can be decoded from it. The
        // shown bitmap must stay the very same instance.
        Gallery.path = new File(app.getCacheDir(), "gone.png").getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The same picked URI is used for both picks. The provider answers with whatever
        // Gallery.path holds when each query runs.
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
        custom.findViewById(R.id.selectBtn).performClick();
        shadowOf(custom).receiveResult(shadowOf(custom).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertSame(before, shown(picture));

        // This picture's side equals the frame's height, so it already fits. It is shown at that
        // width and must not have been recycled.
        int side = custom.findViewById(R.id.ScrollView).getHeight();
        File photo = new File(app.getCacheDir(), "square.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = photo.getPath();
        custom.findViewById(R.id.selectBtn).performClick();
        shadowOf(custom).receiveResult(shadowOf(custom).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertEquals(side, shown(picture).getWidth());
        assertFalse(shown(picture).isRecycled());
    }
}
