/*
 * Shows a PDF attachment in a PDFView, first looking in a fixed folder on external storage for a
 * non-empty copy named fileName, and otherwise downloading it from pdfUrl. The download goes to a
 * sibling file with a ".download" suffix, which is renamed to the final name only when the request
 * reports a result, so a partial file never passes the existence check in init. The download
 * callbacks switch between the loading overlay and the retry button, and a retry click restarts
 * the same download. fullFileName is set in init and read by the retry handler and the result
 * callback, so init must run first.
 */
package com.jalrelia.afic.ui.comm;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.belrofen.android.comm.http.HttpFileCallBack;
import com.belrofen.android.comm.ui.BaseActivity;
import com.belrofen.android.comm.utils.JLogUtil;
import com.jalrelia.afic.R;
import com.jalrelia.afic.http.HttpManager;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * PDF文件预览
 *
 * @title PdfViewActivity
 */
@EActivity(R.layout.activity_pdf_view)
public class PDFViewActivity extends BaseActivity {
    private static final String TAG = "PDFViewActivity";

    /**
     * Shared folder Afic/Download/PDF under the external storage root, ending with a separator; it
     * is computed once when the class loads.
     */
    public static File rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
            .concat(File.separator).concat("Afic").concat(File.separator)
            .concat("Download").concat(File.separator).concat("PDF").concat(File.separator));

    @ViewById(R.id.pdfView)
    PDFView pdfView;
    @ViewById(R.id.pdfLoadingView)
    View pdfLoadingView;
    @ViewById(R.id.pdfLoadingPercent)
    TextView pdfLoadingPercent;
    @ViewById(R.id.retryBtn)
    TextView retryBtn;

    @Extra(value = "pdfUrl")
    String pdfUrl;
    @Extra(value = "fileName")
    String fileName;

    /**
     * Absolute path of the final PDF (root folder plus fileName); null until init runs.
     */
    private String fullFileName;

    @AfterViews
    void init() {
        super.initViews();
        setTitle("PDF附件预览");
        JLogUtil.d(TAG, "pdfUrl = " + pdfUrl);
        JLogUtil.d(TAG, "fileName = " + fileName);
        log("文件路径：" + pdfUrl);
        log("文件名称：" + fileName);

        // mkdirs also creates missing parent folders, which the download target needs before
        // anything can be written into it.
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        // 完整路径
        fullFileName = rootDir.getAbsolutePath().concat(File.separator).concat(fileName);
        File pdf = new File(fullFileName);

        // A zero-length file counts as missing, so an empty leftover is downloaded again rather
        // than opened.
        if (pdf.exists() && pdf.length() > 0) {
            log("文件已存在：" + pdf.getAbsolutePath());
            // Integer division truncates, e.g. 1500 bytes logs as 1Kb.
            log("文件大小：" + pdf.length() / 1024 + "Kb");
            openFile(pdf);
        } else {
            log("文件不存在，从服务器上下载。");
            // Downloads to "<name>.download" so that the final name appears only after a result.
            downloadPdf(new File(fullFileName.concat(".download")));
        }
    }

    @Click(R.id.retryBtn)
    public void onClick(View view) {
        log("重试下载");
        // Reuses fullFileName from init, so a retry writes the same temporary file.
        downloadPdf(new File(fullFileName.concat(".download")));
    }

    private void openFile(File pdf) {
        JLogUtil.d(TAG, "打开文件，PATH = " + pdf.getAbsolutePath());
        // Opens on the first page with swipe and double-tap enabled and no spacing between pages.
        pdfView.fromFile(pdf)
                .enableSwipe(true)
                .enableDoubletap(true)
                .defaultPage(0)
                .spacing(0)
                .load();
    }

    /**
     * 下载PDF
     */
    private void downloadPdf(final File pdf) {
        HttpManager.instance().download(this, pdfUrl, pdf, new HttpFileCallBack() {
            @Override
            public void onProgress(long count, long total) {
                // Float division comes before scaling: count 512 of total 2048 gives 0.25, then
                // 25. The int cast truncates, so 2047 of 2048 shows 99.
                int percent = (int) (((float) count / total) * 100);
                // Posting through runOnUiThread makes the label update run on the main thread,
                // whatever thread reports progress.
                runOnUiThread(() -> pdfLoadingPercent.setText(String.format("正在加载...%s", percent + "%")));
            }

            @Override
            public void onStart(String requestTag) {
                JLogUtil.d(TAG, "开始下载PDF");
                log("开始下载");
                // Hiding the retry button while the overlay shows stops a second download from
                // being started mid-transfer.
                pdfLoadingView.setVisibility(View.VISIBLE);
                retryBtn.setVisibility(View.GONE);
            }

            @Override
            public void onResult(String requestTag, File file) {
                JLogUtil.d(TAG, "PDF下载完成，文件路径：" + file.getAbsolutePath());
                log("PDF下载完成，文件路径：" + file.getAbsolutePath());
                // Moves the finished temporary file to the final name that init checks, then opens
                // it from there.
                File newFile = new File(fullFileName);
                file.renameTo(newFile);
                log("重命名文件," + newFile.getAbsolutePath());
                openFile(newFile);
            }

            @Override
            public void onFail(String requestTag, String code, String errorMessage) {
                JLogUtil.d(TAG, "PDF下载失败");
                log("[" + code + "]文件下载失败，" + errorMessage);
                showToast("PDF文件下载失败，请稍后重试。");
                // Deletes the partial temporary file so the next retry starts from an empty
                // target.
                if (pdf != null) {
                    pdf.delete();
                }
                pdfLoadingView.setVisibility(View.GONE);
                retryBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish(String requestTag) {
                JLogUtil.d(TAG, "结束");
                // Hides the overlay at the end of every request; the retry button keeps whatever
                // onStart or onFail set.
                pdfLoadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Logs through the single-argument JLogUtil.d, without TAG.
     */
    private void log(String msg) {
        JLogUtil.d(msg);
    }

}
