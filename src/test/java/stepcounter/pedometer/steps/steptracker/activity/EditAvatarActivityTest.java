/*
 * Puts one 800×600 PNG where media store queries will find it, through a content provider
 * registered under the media store's authority, and grants the camera and storage permissions. One
 * test walks the whole path from the me page through the album grid, the crop preview and the
 * confirm button to a new avatar URL on the test server, then reads that URL back. The others hand
 * a bitmap straight to the crop screen. They check that saving before any drawing shows the
 * loading-failed toast, and that the crop screen survives a recreate.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.TestServer;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.utils.IconItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stepcounter.pedometer.steps.steptracker.TestServer.login;
import static stepcounter.pedometer.steps.steptracker.TestServer.waitFor;

/**
 * From the me page, a gallery picture cropped in the picker is sent to the server and becomes the
 * user's avatar;
 * a photo that can't be cropped leaves a message.
 */
@RunWith(RobolectricTestRunner.class)
public class EditAvatarActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestServer server = new TestServer();

    /** The device's pictures: one file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so that setUp can point it at the file before Robolectric creates the provider.
         */
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query, whatever its URI or selection, gets one row whose DATA column is that
         * file's path.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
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

    @Before
    public void setUp() throws Exception {
        File picture = new File(app.getFilesDir(), "walk.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.picture = picture.getPath();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registered under MediaStore.AUTHORITY, so queries for the device's images resolve to
        // Gallery.
        Robolectric.buildContentProvider(Gallery.class).create(info);
        // Granted up front so the screens do not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aGalleryPictureBecomesTheAvatar() throws Exception {
        login("Eve");
        TestServer.returningUser();
        // The "tab" extra opens the main screen on the me page, where the avatar view is.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tab", "me")).setup().get();
        main.findViewById(R.id.me_avatar).performClick();
        EditAvatarActivity screen = Robolectric.buildActivity(EditAvatarActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView grid = screen.findViewById(R.id.album_pic_view);
        // The album grid fills in asynchronously, so the test waits for its first child, the one
        // picture.
        waitFor(() -> grid.getChildCount() > 0);

        grid.getChildAt(0).performClick();
        ImageView preview = screen.findViewById(R.id.super_img);
        waitFor(() -> preview.getDrawable() != null);
        // The screen is drawn before the user confirms: the crop frame lays itself out there.
        View window = screen.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        screen.findViewById(R.id.tv_title_next).performClick();
        waitFor(screen::isFinishing);

        String avatar = UserManager.getInstance().getLoginUserInfo().getUserInfo().getPictureUrl();
        // The new picture URL must lie under the test server's /avatar/ path; the failure message
        // shows the URL.
        assertTrue(avatar, avatar.startsWith(server.get().getBaseUrl() + "/avatar/"));
        try (InputStream served = new URL(avatar).openStream()) {
            // read() gives -1 at the end of a stream, so a value of 0 or more means the server
            // sent at least one byte.
            assertTrue(served.read() >= 0);
        }
    }

    @Test
    public void aPhotoThatCannotBeCroppedLeavesAMessage() throws Exception {
        // No login or gallery pick here; only the screen itself is needed.
        EditAvatarActivity screen = Robolectric.buildActivity(EditAvatarActivity.class).setup().get();
        IconItem photo = new IconItem();
        photo.bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // The bitmap goes straight to the crop step without the grid; titleView appearing marks
        // the crop screen as shown.
        screen.onAvatarPicked(photo, false);
        waitFor(() -> screen.findViewById(R.id.titleView) != null);

        // Saved before the crop frame was ever drawn: there is nothing to crop.
        screen.findViewById(R.id.tv_title_right).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The message is the string for a failed load, and the screen stays open for another try.
        assertEquals(app.getString(R.string.common_loading_failed_check_network_try_later), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theCropScreenComesBackAfterTheScreenIsRecreated() throws Exception {
        ActivityController<EditAvatarActivity> screen = Robolectric.buildActivity(EditAvatarActivity.class).setup();
        IconItem photo = new IconItem();
        photo.bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        screen.get().onAvatarPicked(photo, false);
        waitFor(() -> screen.get().findViewById(R.id.titleView) != null);

        // Turning the device rebuilds the screen from its saved state.
        screen.recreate();
        // The crop screen must still be up in the rebuilt activity, found by the same titleView.
        assertNotNull(screen.get().findViewById(R.id.titleView));
    }
}
