/*
 * Checks the media parts the order screens use: the album picker against Robolectric's media
 * store, the full-screen viewer opened from an image grid, and attachment upload through
 * MultiFileUploadHelper to the test server. Each test starts logged in as a parent with
 * MediaStoreConstants' temporary and selected lists cleared, since those lists are static and
 * would carry picks from one test into the next. Helpers write small JPEG files, wrap files as
 * attachments not yet uploaded, run an upload and block until its callback fires, and fetch a
 * URL's bytes so uploads can be compared byte for byte.
 */
package com.taltatix.android.babyone.children;

import static org.junit.Assert.assertArrayEquals;
import com.taltatix.android.babyone.TestServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncComplete;
import com.android.commonviewlib.MultiFileUpLoadAsyncResult;
import com.android.commonviewlib.UploadAttachResult;
import com.android.commonviewlib.helper.media.MediaStoreConstants;
import com.android.commonviewlib.model.media.MediaModelAsyncData;
import com.android.commonviewlib.view.activity.ImageAndVideoSelectActivity;
import com.android.commonviewlib.view.activity.ImagesActivity;
import com.android.componentslib.view.ImageListItemView;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.adapter.ImageBrowseViewAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.helper.MultiFileUploadHelper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Media: the album picker, the full-screen viewer, attachment upload through MultiFileUploadHelper. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @Before
    public void logIn() throws Exception {
        Parent.logIn();
        MediaStoreConstants.resetMediaConstntsTempItemAndList();
        MediaStoreConstants.resetMediaConstntsSelectItemAndList();
    }

    private static void writeJpeg(File file, int rgb) throws Exception {
        // An 8 by 6 RGB image with no alpha channel, which the JPEG writer accepts.
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 6; y++) {
                // Each pixel is offset from the base colour by x*16 + y, so no two pixels of a
                // file match; for base 0x112233 the pixel at x=2, y=3 is 0x112233 + 35 = 0x112256.
                image.setRGB(x, y, rgb + x * 16 + y);
            }
        }
        // The media store hands out paths whose folders may not exist yet.
        file.getParentFile().mkdirs();
        // ImageIO.write returns false when no writer handles the format, which would otherwise
        // leave the file unwritten without an error.
        assertTrue(ImageIO.write(image, "jpg", file));
    }

    private static File jpeg(String name, int rgb) throws Exception {
        // Written into the app's cache directory, from where the upload helper reads it by path.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        writeJpeg(f, rgb);
        return f;
    }

    private static MediaModelAsyncData attachment(File file) {
        MediaModelAsyncData d = new MediaModelAsyncData();
        d.fileName = file.getName();
        // url holds the local path before upload; fileSize is 0 for a file that does not exist, as
        // in the missing-file test.
        d.url = file.getPath();
        d.fileSize = file.length();
        // The tests read this flag back from the result to see which files were uploaded.
        d.isUpLoadSuccessfully = false;
        return d;
    }

    /** Uploads as the order screens do and waits for the helper's single answer. */
    private static MultiFileUpLoadAsyncResult upload(Activity activity, MediaModelAsyncData... files) throws Exception {
        final AtomicReference<MultiFileUpLoadAsyncResult> result = new AtomicReference<>();
        // The callback can only write to effectively final holders, so the result and a done flag
        // live in an AtomicReference and a one-element array; the flag, not the result, ends the
        // wait, so a null result still returns.
        final boolean[] done = new boolean[1];
        // Arrays.asList gives a fixed-size list; wrapping it in an ArrayList hands the helper a
        // resizable one.
        new MultiFileUploadHelper().multiFileUpLoadAsync(activity, new ArrayList<>(Arrays.asList(files)),
                new IAsyncComplete<MultiFileUpLoadAsyncResult>() {
                    @Override
                    public void onComplete(MultiFileUpLoadAsyncResult r) {
                        result.set(r);
                        done[0] = true;
                    }
                });
        TestServer.waitFor("the upload", () -> done[0]);
        return result.get();
    }

    private static byte[] fetch(String url) throws Exception {
        // try-with-resources closes the stream, and transferTo copies it to the end.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** Photos put into the media store show in the picker; two picked come back as RESULT_IMAGES. */
    @Test
    public void pickPhotosFromTheAlbum() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        List<String> paths = new ArrayList<>();
        // Each photo is inserted as a media-store row first, then its DATA path is read back and a
        // real JPEG written there, so the store's entry and the file agree.
        for (int i = 0; i < 2; i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".jpg");
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            try (Cursor c = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
                assertTrue(c.moveToFirst());
                paths.add(c.getString(0));
            }
            // Bases 0x336699 and 0x66CD32 (0x336699 * 2) keep the two photos different.
            writeJpeg(new File(paths.get(i)), 0x336699 * (i + 1));
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageAndVideoSelectActivity.class);
        intent.putExtra(ImageAndVideoSelectActivity.EXTRA_DATA_SHOW_VIDEO, true);
        final ImageAndVideoSelectActivity picker = Robolectric.buildActivity(ImageAndVideoSelectActivity.class, intent).setup().get();
        final GridView grid = (GridView) picker.findViewById(com.android.commonviewlib.R.id.mGV_MediaStore_ImageList);
        // The grid's first cell is the camera, so two photos make three cells once loaded.
        TestServer.waitFor("the camera cell and two photos", () -> grid.getChildCount() == 3);
        Button next = (Button) picker.findViewById(com.android.commonviewlib.R.id.mBtn_Next);
        // Nothing is selected yet, so Next is disabled.
        assertFalse(next.isEnabled());

        // Cells 1 and 2 are the photos; tapping each preview selects it, and the button label
        // counts the picks.
        grid.getChildAt(1).findViewById(com.android.commonviewlib.R.id.mIv_Preview).performClick();
        grid.getChildAt(2).findViewById(com.android.commonviewlib.R.id.mIv_Preview).performClick();
        assertEquals("完成(2)", next.getText().toString());
        next.performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra(ImageAndVideoSelectActivity.RESULT_IMAGES);
        // Paths are compared as sets because the result's order need not follow the grid.
        assertEquals(new HashSet<>(paths), new HashSet<>(picked));
        // The selection also stays in the static SelectedImageList.
        assertEquals(2, MediaStoreConstants.SelectedImageList.size());
    }

    /** A tapped thumbnail opens the viewer on that image, with every image of the grid. */
    @Test
    public void viewImagesFullScreen() throws Exception {
        Reply<ApiDataResult<UploadAttachResult[]>> up = new Reply<>();
        // Uploading through AppService gives server URLs for the grid to show.
        AppService.getInstance().uploadAttachAsync(Arrays.asList(jpeg("a.jpg", 0x112233), jpeg("b.jpg", 0x445566)), up);
        UploadAttachResult[] uploaded = up.await().data;
        final List<String> urls = Arrays.asList(uploaded[0].url, uploaded[1].url);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final GridView grid = new GridView(host);
        grid.setNumColumns(3);
        host.setContentView(grid);
        // Hosted in a bare Activity so the adapter's click handling is checked on its own.
        grid.setAdapter(new ImageBrowseViewAdapter(host, urls, 6));
        TestServer.waitFor("two thumbnails", () -> grid.getChildCount() == 2);

        ImageListItemView second = (ImageListItemView) grid.getChildAt(1).findViewById(com.android.chatlib.R.id.mILIV_Item);
        // Tapping the second thumbnail starts ImagesActivity with every URL and index 1.
        second.getImagePreview().performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(urls, open.getStringArrayListExtra(ImagesActivity.EXTRA_IMAGES));
        assertEquals(1, open.getIntExtra(ImagesActivity.EXTRA_IMAGE_INDEX, -1));

        ImagesActivity viewer = Robolectric.buildActivity(ImagesActivity.class, open).setup().get();
        // The viewer's counter is one-based over the total: index 1 of 2 images shows 2/2.
        assertEquals("2/2", ((TextView) viewer.findViewById(com.android.commonviewlib.R.id.mTv_ImageIndex)).getText().toString());
    }

    /** Each attachment is uploaded in turn and served back, byte for byte, at the URL the reply gives; a video is kept. */
    @Test
    public void uploadAttachmentsBeforeSubmitting() throws Exception {
        File first = jpeg("first.jpg", 0x203040);
        File second = jpeg("second.jpg", 0x607080);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        // Two files go in one call; the result keeps their order, so index i matches files[i].
        MultiFileUpLoadAsyncResult result = upload(screen, attachment(first), attachment(second));
        assertTrue(result.isCompleteAll);
        assertEquals(2, result.dataList.size());
        File[] files = {first, second};
        for (int i = 0; i < 2; i++) {
            MediaModelAsyncData done = result.dataList.get(i);
            assertTrue(done.isUpLoadSuccessfully);
            UploadAttachResult attach = done.upLoadResult.data;
            // Each reply names jpg and not video, and its URL serves back exactly the bytes
            // written.
            assertEquals("jpg", attach.fileExtensionName);
            assertFalse(attach.isVideo());
            assertArrayEquals(Files.readAllBytes(files[i].toPath()), fetch(attach.url));
        }

        // A video is sent as it is, and the user's own file stays on the device.
        File clip = new File(first.getParentFile(), "clip.mp4");
        // A short file with an .mp4 name, marked as video on the attachment.
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        MediaModelAsyncData video = attachment(clip);
        video.isVideo = true;
        assertTrue(upload(screen, video).dataList.get(0).upLoadResult.data.isVideo());
        // Uploading must not delete the source file.
        assertTrue("the user's video is kept", clip.exists());
    }

    /** A missing file is skipped (so the screens see fewer uploads than attachments), and a dead session uploads nothing. */
    @Test
    public void missingFilesAreSkippedAndADeadSessionUploadsNothing() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Never written, so it does not exist and its attachment has fileSize 0.
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg");
        MultiFileUpLoadAsyncResult result = upload(screen, attachment(gone), attachment(jpeg("kept.jpg", 0x102030)));
        // The missing file is dropped rather than reported, so one result comes back for two
        // attachments, and index 0 is the kept file.
        assertEquals(1, result.dataList.size());
        assertTrue(result.dataList.get(0).isUpLoadSuccessfully);

        // A changed verify_code on the cached user makes the session invalid for the next call.
        AppService.getInstance().getCurrentUser().verify_code = "stale";
        result = upload(screen, attachment(jpeg("late.jpg", 0x405060)));
        // A rejected session still returns one entry per file, marked as not uploaded, instead of
        // dropping it.
        assertEquals(1, result.dataList.size());
        assertFalse(result.dataList.get(0).isUpLoadSuccessfully);
        assertNotNull(result.dataList.get(0));
    }
}
