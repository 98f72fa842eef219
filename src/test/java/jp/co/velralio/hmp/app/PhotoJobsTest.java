package jp.co.velralio.hmp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import jp.co.velralio.hmp.app.model.photo.PhotoManager;
import jp.co.velralio.hmp.app.view.dialog.ImagePermissionWizardDialog;
import jp.co.velralio.hmp.app.view.dialog.InputSizeOverDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterConnectedDialog;
import jp.co.velralio.hmp.app.view.fragment.PhotoDetailFragment;
import jp.co.velralio.hmp.app.view.fragment.PhotoLocalImageFragment;
import jp.co.velralio.hmp.app.view.fragment.PhotoSettingFragment;
import jp.co.velralio.hmp.app.view.fragment.PhotoStartFragment;
import jp.co.velralio.hmp.host.MediaStoreStandIn;
import jp.co.velralio.hmp.sdk.printer.PrinterStandIn;
import uk.co.senab.photoview.PhotoView;

/** Photos: pictures saved in the media store, the gallery, the detail, the settings and a print. */
public class PhotoJobsTest extends AppTest {

    /** A picture a quarter black: a filled rectangle in the middle half of a white page. */
    private static byte[] picture(String kind) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (kind.equals("pdf")) {
            try (PDDocument doc = new PDDocument()) {
                PDPage page = new PDPage(new PDRectangle(144, 96));
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.addRect(36, 24, 72, 48);
                    content.fill();
                }
                doc.save(out);
            }
        } else {
            BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 160; y++) {
                for (int x = 0; x < 240; x++) {
                    image.setRGB(x, y, x >= 60 && x < 180 && y >= 40 && y < 120 ? 0 : 0xffffff);
                }
            }
            ImageIO.write(image, kind.equals("tif") ? "tiff" : kind, out);
        }
        return out.toByteArray();
    }

    /** Saves a file into the media store's pictures as a camera or another app does. */
    private void save(String name, String mime, byte[] data) throws Exception {
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Labels/");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(data);
        }
    }

    /** Waits until pictures cells of the grid show a thumbnail. */
    private static void waitForThumbnails(RecyclerView grid, int pictures) {
        PrinterStandIn.waitFor("thumbnails", () -> {
            int shown = 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                ImageView image = grid.getChildAt(i).findViewById(R.id.image);
                shown += image != null && image.getDrawable() != null ? 1 : 0;
            }
            return shown == pictures;
        });
    }

    /** Answers the app's permission request as the user does: grants or denies all it asks. */
    private void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        idle(100);
    }

    private void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        for (int i = 0; i < 2; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100 + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    @Test
    public void savedPicturesShowInTheGalleryAndOnePrintsAsLineArt() throws Exception {
        passFirstRun();
        MediaStoreStandIn.attach(temp.newFolder("media"));
        save("label.png", "image/png", picture("png"));
        save("photo.jpg", "image/jpeg", picture("jpg"));
        save("scan.tif", "image/tiff", picture("tif"));
        save("sheet.pdf", "application/pdf", picture("pdf"));

        tapDrawer(R.id.nav_photo);
        assertEquals(PhotoStartFragment.class, screen().getClass());
        answerPermissions(true);
        // one folder, "Labels", with the four pictures, each showing its thumbnail
        RecyclerView grid = activity.findViewById(R.id.list);
        waitForThumbnails(grid, 4);
        View folder = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Labels", ((TextView) folder.findViewById(R.id.title_text)).getText().toString());
        // the folder's pictures by date; the newest, the PDF, zoomed in on its detail screen
        folder.performClick();
        idle(100);
        assertEquals(PhotoLocalImageFragment.class, screen().getClass());
        RecyclerView dated = activity.findViewById(R.id.list);
        waitForThumbnails(dated, 4);
        dated.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(100);
        assertEquals(PhotoDetailFragment.class, screen().getClass());
        PhotoView photo = activity.findViewById(R.id.detail_image);
        PrinterStandIn.waitFor("photo", () -> photo.getDrawable() != null);
        doubleTap(photo);
        PrinterStandIn.waitFor("zoom", () -> photo.getScale() > 1.5f);
        tap(R.id.print_button);
        assertEquals(PhotoSettingFragment.class, screen().getClass());

        // the page is 50.8 mm wide: 50 mm; 128 mm is too wide; 40 mm (the height follows the
        // page's 3:2), line art
        EditText width = activity.findViewById(R.id.width);
        EditText height = activity.findViewById(R.id.height);
        assertEquals("50", width.getText().toString());
        width.requestFocus();
        width.getText().clear();
        width.append("128");
        waitForDialog(InputSizeOverDialog.class);
        tapDialog(R.id.ok_button);
        width.getText().clear();
        width.append("40");
        assertEquals("26", height.getText().toString());
        tap(R.id.line_switch);
        // not connected yet: the app looks for printers; the user picks the one it finds and
        // the print goes on once it is connected
        tap(R.id.ok_button);
        RecyclerView found = ShadowDialog.getLatestDialog().findViewById(R.id.printer_list);
        PrinterStandIn.waitFor("printer found", () -> found.getAdapter().getItemCount() > 0
                && found.getAdapter().getItemViewType(0) == R.layout.item_printer_item);
        tapDialogListItem(R.id.printer_list, 0);
        waitForDialog(PrinterConnectedDialog.class);
        tapDialog(R.id.ok_button);
        // printed, the detail screen shows the picture again
        PrinterStandIn.waitFor("print", () -> printer.pages().size() == 1
                && screen() instanceof PhotoDetailFragment);
        PhotoView printed = activity.findViewById(R.id.detail_image);
        PrinterStandIn.waitFor("photo again", () -> printed.getDrawable() != null);

        // 40 x 26 mm at 600 dpi; line art: the rectangle's outline, nothing inside it
        PrinterStandIn.Page page = printer.pages().get(0);
        assertEquals(944, page.width);
        assertEquals(614, page.height);
        int edges = 0;
        for (int x = 0; x < page.width; x++) {
            edges += page.ink(x, page.height / 2) ? 1 : 0;
        }
        assertTrue(edges > 0 && edges < 20);
        assertTrue(page.ink(236, page.height / 2) || page.ink(237, page.height / 2));
        assertFalse(page.ink(page.width / 2, page.height / 2));
    }

    @Test
    public void deniedPermissionLeavesAndUnreadablePicturesAreLeftOut() throws Exception {
        passFirstRun();
        MediaStoreStandIn.attach(temp.newFolder("media"));
        save("label.png", "image/png", picture("png"));
        save("broken.png", "image/png", "not a picture".getBytes());
        save("photo.jpg", "image/jpeg", picture("jpg"));
        save("scan.tif", "image/tiff", picture("tif"));
        save("sheet.pdf", "application/pdf", picture("pdf"));

        // denied: the app explains, and a cancel opens the menu without asking again
        tapDrawer(R.id.nav_photo);
        answerPermissions(false);
        assertEquals(ImagePermissionWizardDialog.class, dialog().getClass());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        tapDialog(R.id.cancel_button);
        idle(1000);
        // a frame drawn: the menu slides in
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));
        assertNull(dialog());
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());

        // asked again and granted: the pictures that can be read are shown, the other is left out
        tapDrawer(R.id.nav_photo);
        answerPermissions(true);
        RecyclerView grid = activity.findViewById(R.id.list);
        waitForThumbnails(grid, 4);
        PrinterStandIn.waitFor("left out", () -> grid.getAdapter().getItemCount() == 5);

        // the app comes back to the front and reads the pictures again: the unreadable one stays out
        int shown = PhotoManager.getInstance().getVisibleImages().size();
        ReloadWatcher watcher = new ReloadWatcher();
        EventBus.getDefault().register(watcher);
        controller.pause().stop().restart().resume();
        PrinterStandIn.waitFor("reload", () -> !watcher.shown.isEmpty());
        EventBus.getDefault().unregister(watcher);
        assertEquals(shown, (int) watcher.shown.get(0));
    }

    /** Counts the pictures the app would show, at the moment it has read them. */
    public static class ReloadWatcher {
        final List<Integer> shown = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onReload(PhotoManager.Event event) {
            shown.add(PhotoManager.getInstance().getVisibleImages().size());
        }
    }
}
