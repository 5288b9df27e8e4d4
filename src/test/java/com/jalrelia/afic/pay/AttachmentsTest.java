/*
 * Tests the attachment screen reached from an expense form's attachment item: adding from the
 * gallery and the camera, deleting, uploading, and viewing stored pictures and PDFs. Intents sent
 * outside the app are collected in host.outside and answered with host.answer. Robolectric shadows
 * supply the picked picture's stream, a camera activity that can resolve, and the latest pop-up.
 * The PDF test stops and restarts the class-rule server to force a failed download and a retry,
 * then compares the saved file with the bytes served at the same URL.
 */
package com.jalrelia.afic.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.bean.AttachmentUploadBean;
import com.jalrelia.afic.ui.comm.MultiPicPreviewActivity_;
import com.jalrelia.afic.ui.comm.PDFViewActivity;
import com.jalrelia.afic.ui.comm.PDFViewActivity_;
import com.jalrelia.afic.ui.comm.UploadImgActivity;
import com.jalrelia.afic.ui.pay.MeetingCostDetailActivity_;
import com.jalrelia.afic.ui.pay.NormalCostActivity_;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import static com.jalrelia.afic.pay.Claims.menu;
import static com.jalrelia.afic.pay.Claims.text;
import static com.jalrelia.afic.pay.Claims.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Attachments (UploadImgActivity): gallery, camera, delete, upload, and opening a picture or a PDF. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {

    /**
     * One server instance is shared by both tests, and the PDF test stops and restarts it.
     */
    @ClassRule
    public static final StandInServer server = new StandInServer();

    /** Taps the add tile of the picture grid and, in the pop-up, 相册 or 拍照. */
    private static void add(AppHost host, String how) {
        host.click(R.id.addImg);
        // The pop-up is not part of host.top()'s views, so it is fetched through the application
        // shadow and tapped by its item text.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Claims.tap(host, popup.getContentView(), R.id.itemView, how);
    }

    private static Intent lastOutside(AppHost host, String action) {
        // Takes the last intent sent out and fails if its action differs from the one the step
        // should have caused.
        Intent intent = host.outside.get(host.outside.size() - 1);
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** The tiles of the picture grid (with the add tile on an editable one). */
    private static int tiles(Activity screen) {
        // The count includes the add tile on an editable screen, so one picture there gives 2.
        return ((RecyclerView) screen.findViewById(R.id.id_rv_common_list)).getAdapter().getItemCount();
    }

    @SuppressWarnings("unchecked")
    private static List<AttachmentUploadBean> shown(Activity screen) {
        // Reads the list passed in the launching intent, which reflects what is stored rather than
        // what the grid holds now.
        return (List<AttachmentUploadBean>) screen.getIntent().getSerializableExtra("data");
    }

    private static byte[] get(String url) throws IOException {
        // Fetches the URL directly, outside the app, to get exactly what the server serves.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void picturesFromGalleryAndCameraAreUploadedAndCounted() throws IOException {
        AppHost host = AppHost.login("lisi", "123456");
        Claims.home(host, "普通报销");
        NormalCostActivity_ form = host.top(NormalCostActivity_.class);
        host.click(R.id.accessoryItem);
        UploadImgActivity upload = host.top(UploadImgActivity.class);
        assertTrue(server.paths().contains("/v0/s/common/upload/init"));

        add(host, "相册");
        Intent gallery = lastOutside(host, Intent.ACTION_GET_CONTENT);
        Uri picked = Uri.parse("content://media/external/images/media/31");
        // The gallery result's URI must resolve, so the content resolver is given a stream for it
        // before the result is delivered; the tiles then go from 1 (add only) to 2.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(Claims.PICTURE));
        host.answer(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(2, tiles(upload));

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // Registering an activity for ACTION_IMAGE_CAPTURE gives the 拍照 choice something to
        // launch, so it sends an intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        add(host, "拍照");
        Intent shot = lastOutside(host, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the picture to the external cache file named by the last segment of EXTRA_OUTPUT;
        // the result intent can be null because the output goes to that file.
        try (FileOutputStream out = new FileOutputStream(new File(upload.getExternalCacheDir(), output.getLastPathSegment()))) {
            out.write(Claims.PICTURE);
        }
        host.answer(shot, Activity.RESULT_OK, null);
        assertEquals(3, tiles(upload));

        // An empty-text match finds a delete button; removing one picture takes the grid from 3
        // tiles back to 2.
        Claims.find(upload.getWindow().getDecorView(), R.id.delBtn, "").performClick();
        host.settle();
        assertEquals(2, tiles(upload));
        // The title menu uploads the one remaining picture, so the form shows 1张.
        menu(host);
        assertEquals("上传成功", toast());
        assertEquals("NormalCostActivity_", host.screen());
        assertEquals("1张", text(form, R.id.accessoryTxt));

        host.click(R.id.accessoryItem);
        UploadImgActivity again = host.top(UploadImgActivity.class);
        List<AttachmentUploadBean> stored = shown(again);
        assertEquals(1, stored.size());
        assertEquals("A1", stored.get(0).getObj().status);
        assertTrue(get(stored.get(0).getObj().getFullUrl()).length > 0);
        // Stored attachments show cloudBtn, and the preview title gives the position and the
        // count, 1/1.
        assertEquals(View.VISIBLE, again.findViewById(R.id.cloudBtn).getVisibility());
        host.click(R.id.icoImg);
        assertEquals("1/1", text(host.top(MultiPicPreviewActivity_.class), R.id.id_tv_title_center));
    }

    @Test
    public void aPdfDownloadsWithProgressAndIsRetriedAfterAFailure() throws Exception {
        AppHost host = AppHost.login("lisi", "123456");
        host.click(R.id.main_menu_apply);
        Claims.openRow(host, false, 10029);
        host.top(MeetingCostDetailActivity_.class);
        // Claim 10029 already has two attachments, and the viewing screen (查看附件) shows just those
        // two tiles.
        assertEquals("2张", text(host.top(), R.id.accessoryTxt));
        host.click(R.id.accessoryItem);
        UploadImgActivity attachments = host.top(UploadImgActivity.class);
        assertEquals("查看附件", text(attachments, R.id.id_tv_title_center));
        assertEquals(2, tiles(attachments));

        host.click(R.id.icoImg);
        // The first tile is a picture, previewed as 1 of 2; going back returns to the attachment
        // grid.
        assertEquals("1/2", text(host.top(MultiPicPreviewActivity_.class), R.id.id_tv_title_center));
        host.back();

        // The port is kept before stopping so the same URL can be read once the server runs again.
        int port = server.port();
        server.stop();
        // The second tile is the PDF; with the server down its download fails and the retry button
        // appears.
        Claims.findAll(attachments.getWindow().getDecorView(), R.id.icoImg).get(1).performClick();
        host.settle();
        PDFViewActivity_ pdf = host.top(PDFViewActivity_.class);
        assertEquals("PDF文件下载失败，请稍后重试。", toast());
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.retryBtn).getVisibility());

        server.start();
        // After the restart, the retry hides the button and the progress text reaches 100%.
        host.click(R.id.retryBtn);
        assertEquals(View.GONE, pdf.findViewById(R.id.retryBtn).getVisibility());
        assertEquals("正在加载...100%", text(pdf, R.id.pdfLoadingPercent));
        // The file saved under PDFViewActivity.rootDir must hold exactly the bytes the server
        // serves for that name.
        File file = new File(PDFViewActivity.rootDir, "seed-contract.pdf");
        assertArrayEquals(get("http://127.0.0.1:" + port + "/static/uploadFiles/seed-contract.pdf"), Files.readAllBytes(file.toPath()));
    }
}
