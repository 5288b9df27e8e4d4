/*
 * Shows a three-column grid of attachments passed in through the intent and, unless read-only,
 * lets the user add images from the gallery or the camera, then uploads the new local files and
 * posts all server-side results over EventBus. mAttachItems backs the grid; when editable, its
 * last entry is an empty placeholder bean that draws the add button, so inserts go at size() - 1
 * and counts subtract one. mServerPicList holds items already on the server; they are skipped on
 * upload and shown with the cloud mark. Gallery picks are copied to files on a background thread,
 * while camera shots are compressed in onActivityResult.
 */
package com.jalrelia.afic.ui.comm;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.adapter.CommonRecyclerAdapter;
import com.belrofen.android.comm.constant.MenuConstant;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.ui.BaseActivity;
import com.belrofen.android.comm.utils.BitmapUtils;
import com.belrofen.android.comm.utils.XtImageUtils;
import com.jalrelia.afic.R;
import com.jalrelia.afic.bean.AttachmentUploadBean;
import com.jalrelia.afic.event.UploadImgResultEvent;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.req.comm.UploadReq;
import com.jalrelia.afic.http.res.comm.UploadRes;
import com.jalrelia.afic.widget.PopWindow;
import com.jalrelia.afic.widget.SingleDialog;
import com.jalrelia.afic.widget.entity.SingleData;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UploadImgActivity extends BaseActivity {

    /**
     * Request codes tell results apart in onActivityResult; a return from
     * REQUEST_CODE_AUTO_DETAIL, the viewer opened automatically in onCreate, closes this screen.
     */
    private static final int REQUEST_CODE_CHOOSE = 1;
    final int ACT_CAMERA_REQ = 2;
    private static final int REQUEST_CODE_AUTO_DETAIL = 3;
    /**
     * Limit on real attachments; with the placeholder, mAttachItems can reach MAX_COUNT + 1
     * entries.
     */
    private static final int MAX_COUNT = 20;
    private String bizCode;
    private boolean readOnly;
    /**
     * Set by selectPic when the camera starts, then consumed and reset to null in
     * onActivityResult.
     */
    File cameraFile;
    /**
     * Written on the UI thread just before CompressImageThread starts, and read by that thread.
     */
    List<Uri> mSelected;
    private CommonRecyclerAdapter<AttachmentUploadBean> mAdapter;
    /**
     * Backing list of the adapter; in editable mode the placeholder must stay last, because every
     * insert uses size() - 1.
     */
    private ArrayList<AttachmentUploadBean> mAttachItems = new ArrayList<>();
    /**
     * Membership is tested with List.contains, so it depends on AttachmentUploadBean's equals.
     */
    private ArrayList<AttachmentUploadBean> mServerPicList = new ArrayList<>();
    /**
     * Picker popup entries; selectPic treats index 0 as the gallery and any other index as the
     * camera.
     */
    List<SingleData> itemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readOnly = getIntent().getBooleanExtra("readOnly", false);
        bizCode = getIntent().getStringExtra("bizCode");
        if (readOnly) {
            if ("conference".equals(bizCode)) {
                setTitle("议题附件");
            } else {
                setTitle("查看附件");
            }
        } else {
            setTitle("选择上传图片");
            setRightMenu(MenuConstant.MENU_UPLOAD);
            itemList.add(new SingleData("相册"));
            itemList.add(new SingleData("拍照"));
        }
        // The incoming attachments go into both lists, so they show as already uploaded and
        // onMenuBtnClick never sends them again.
        List<AttachmentUploadBean> data = (List<AttachmentUploadBean>) getIntent().getSerializableExtra("data");
        if (data != null && data.size() > 0) {
            mServerPicList.addAll(data);
            mAttachItems.addAll(data);
        }
        if (!readOnly) {
            // Empty bean (no file, no obj) that convert renders as the add button.
            mAttachItems.add(new AttachmentUploadBean());
        }
        RecyclerView recyclerView = findViewById(R.id.id_rv_common_list);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        mAdapter = new CommonRecyclerAdapter<AttachmentUploadBean>(R.layout.upload_img_item, mAttachItems) {
            @Override
            protected void convert(final BaseViewHolder holder, final AttachmentUploadBean item) {
                // The upload menu is visible only when a real item exists besides the placeholder:
                // size 1 hides it, size 2 shows it.
                if (mMenuContainer != null && !readOnly) {
                    mMenuContainer.setVisibility(mAttachItems.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                }
                // A bean with neither a local file nor a server obj is the placeholder.
                if (item.getFile() == null && item.getObj() == null) {
                    holder.setVisible(R.id.addImg, true);
                    holder.getView(R.id.addImg).setOnClickListener(view -> {
                        // The size includes the placeholder: with 20 real items it is 21 and the
                        // click is refused; with 19 it is 20, and openMatisse then allows 21 - 20
                        // = 1 more.
                        if (mAttachItems.size() > MAX_COUNT) {
                            showToast("最多只允许添加20张图片");
                            return;
                        }
                        selectPic();
                    });
                } else {
                    holder.getView(R.id.icoImg).setOnClickListener(view -> {
                        // PDFs open in the PDF viewer; anything else opens the preview with the
                        // filtered list, where the adapter position matches only because the
                        // placeholder sits last.
                        if (item.getObj() != null && item.getObj().getFullUrl().endsWith(".pdf")) {
                            Intent intent = new Intent(UploadImgActivity.this, PDFViewActivity_.class);
                            intent.putExtra("pdfUrl", item.getObj().getFullUrl());
                            intent.putExtra("fileName", item.getObj().fileUrl);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(UploadImgActivity.this, MultiPicPreviewActivity_.class);
                            intent.putExtra("data", getRealAttachment());
                            intent.putExtra("position", holder.getAdapterPosition());
                            startActivity(intent);
                            overridePendingTransition(R.anim.image_display_zoom_in, 0);
                        }
                    });
                    if (readOnly) {
                        holder.getView(R.id.delBtn).setVisibility(View.GONE);
                    }
                    // Deleting removes the bean from the grid and deletes any local copy; a
                    // removed server item stays in mServerPicList but drops out of the posted
                    // result, which reads mAttachItems.
                    holder.getView(R.id.delBtn).setOnClickListener(v -> {
                        mAttachItems.remove(item);
                        if (item.getFile() != null) {
                            item.getFile().delete();
                        }
                        System.gc();
                        // getAdapterPosition still returns the old slot here, since the adapter
                        // has not yet been told of the removal.
                        UploadImgActivity.this.mAdapter.notifyItemRemoved(holder.getAdapterPosition());
                        if (mMenuContainer != null && !readOnly) {
                            mMenuContainer.setVisibility(mAttachItems.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                        }
                    });
                    holder.setVisible(R.id.addImg, false);
                    if ("conference".equals(bizCode)) {
                        holder.setVisible(R.id.cloudBtn, false);
                    } else {
                        // The cloud mark appears only on items already on the server, and never
                        // for the "conference" bizCode.
                        holder.setVisible(R.id.cloudBtn, mServerPicList.contains(item));
                    }
                    UploadRes.Obj obj = item.getObj();
                    ImageView imageView = holder.getView(R.id.icoImg);
                    // A local file takes precedence over a server obj when choosing what to load.
                    if (item.getFile() != null) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(context)
                                .load(item.getFile())
                                .error(R.drawable.ic_pic_load_error)
                                .placeholder(R.drawable.ic_pic_loading)
                                .into(imageView);
                    } else if (obj != null) {
                        String url = obj.getFullUrl();
                        // PDF attachments show a fixed icon instead of a Glide load.
                        if (url.endsWith(".pdf")) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER);
                            imageView.setImageResource(R.drawable.ic_type_pdf);
                        } else {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            Glide.with(context)
                                    .load(url)
                                    .error(R.drawable.ic_pic_load_error)
                                    .placeholder(R.drawable.ic_pic_loading)
                                    .into(imageView);
                        }
                    }
                }
            }
        };
        recyclerView.setAdapter(mAdapter);
        try {
            // Creates the external Pictures directory if it is missing; any failure is only
            // printed, and the screen still opens.
            File destDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat(File.separator).concat(Environment.DIRECTORY_PICTURES).concat(File.separator));
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // In read-only "conference" mode with exactly one attachment, the viewer opens at once for
        // a result, so returning from it also finishes this screen through
        // REQUEST_CODE_AUTO_DETAIL.
        if (readOnly && "conference".equals(bizCode) && mAttachItems != null && mAttachItems.size() == 1) {
            AttachmentUploadBean bean = mAttachItems.get(0);
            if (bean.getObj() != null && bean.getObj().getFullUrl().endsWith(".pdf")) {
                Intent intent = new Intent(UploadImgActivity.this, PDFViewActivity_.class);
                intent.putExtra("pdfUrl", bean.getObj().getFullUrl());
                intent.putExtra("fileName", bean.getObj().fileUrl);
                startActivityForResult(intent, REQUEST_CODE_AUTO_DETAIL);
            } else {
                Intent intent = new Intent(UploadImgActivity.this, MultiPicPreviewActivity_.class);
                intent.putExtra("data", getRealAttachment());
                intent.putExtra("position", 0);
                startActivityForResult(intent, REQUEST_CODE_AUTO_DETAIL);
                overridePendingTransition(R.anim.image_display_zoom_in, 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the auto-opened viewer, including cancel, closes this screen.
        if (requestCode == REQUEST_CODE_AUTO_DETAIL) {
            finish();
        } else if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            mSelected = Matisse.obtainResult(data);
            if (mSelected != null && mSelected.size() > 0) {
                showLoading("图片处理中...");
                CompressImageThread thread = new CompressImageThread();
                thread.start();
            }
        } else if (requestCode == ACT_CAMERA_REQ && resultCode == RESULT_OK) {
            if (cameraFile != null) {
                // Writes a compressed copy, with its name prefixed by "_", into the external cache
                // directory; the returned file may be null, which the check below handles.
                cameraFile = XtImageUtils.compressImage(cameraFile, new File(context.getExternalCacheDir(), "_" + cameraFile.getName()), 200);
                if (cameraFile != null && cameraFile.exists()) {
                    // Inserted just before the placeholder.
                    mAttachItems.add(mAttachItems.size() - 1, new AttachmentUploadBean(cameraFile));
                    runOnUiThread(this::notifyDataSetChanged);
                    dismissLoading();
                } else {
                    showToast("拍照失败，请重试。");
                }
                // Cleared so that a later camera result cannot reuse an old file.
                cameraFile = null;
            }
        }
    }

    /**
     * Copies each picked Uri to a file off the main thread and skips any Uri that yields null,
     * then adds the files to the grid on the UI thread.
     */
    private class CompressImageThread extends Thread {

        @Override
        public void run() {
            List<AttachmentUploadBean> files = new ArrayList<>();
            for (Uri uri : mSelected) {
                File file = BitmapUtils.saveAsUri(UploadImgActivity.this, uri);
                if (file != null) {
                    files.add(new AttachmentUploadBean(file));
                }
            }
            runOnUiThread(() -> {
                // Inserted in one step before the placeholder, keeping the placeholder last.
                mAttachItems.addAll(mAttachItems.size() - 1, files);
                notifyDataSetChanged();
            });
            dismissLoading();
        }
    }

    private void notifyDataSetChanged() {
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMenuBtnClick(View view, int menuIndex) {
        // More than one entry means at least one real item besides the placeholder.
        if (mAttachItems.size() > 1) {
            List<AttachmentUploadBean> beans = new ArrayList<>();
            // The bound size - 1 skips the trailing placeholder, and server items are filtered
            // out, so only new local files remain.
            for (int i = 0, size = mAttachItems.size() - 1; i < size; i++) {
                if (!mServerPicList.contains(mAttachItems.get(i))) {
                    beans.add(mAttachItems.get(i));
                }
            }
            // If every item is already on the server, beans is empty and uploadFile posts the
            // result and closes without a request.
            uploadFile(beans);
        } else {
            showToast("请选择上传文件");
        }
    }

    /**
     * Returns every entry except the placeholder, for the preview screens.
     */
    private ArrayList<AttachmentUploadBean> getRealAttachment() {
        ArrayList<AttachmentUploadBean> beans = new ArrayList<>();
        for (AttachmentUploadBean bean : mAttachItems) {
            if (bean.getObj() != null || bean.getFile() != null) {
                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * Wraps every item that has a server obj, old or newly uploaded, in a new bean, posts them,
     * then deletes the local temporary files. Example: 2 existing plus 3 uploaded gives 5 beans in
     * the event.
     */
    private void postUploadImgResult() {
        ArrayList<AttachmentUploadBean> beans = new ArrayList<>();
        for (AttachmentUploadBean item : mAttachItems) {
            if (item.getObj() != null) {
                beans.add(new AttachmentUploadBean(item.getObj()));
            }
        }
        EventBus.getDefault().post(new UploadImgResultEvent(beans));
        for (AttachmentUploadBean item : mAttachItems) {
            if (item.getFile() != null) {
                item.getFile().delete();
            }
        }
    }

    /**
     * An empty list skips the request; otherwise only beans with a local file contribute files to
     * the upload.
     */
    void uploadFile(List<AttachmentUploadBean> beans) {
        if (beans.size() == 0) {
            postUploadImgResult();
            finish();
            return;
        }
        List<File> files = new ArrayList<>();
        for (AttachmentUploadBean bean : beans) {
            if (bean.getFile() != null) {
                files.add(bean.getFile());
            }
        }
        UploadReq req = new UploadReq();
        req.bizCode = bizCode;
        HttpManager.instance().upload(context, req, files, new HttpCallBack<UploadReq, UploadRes>() {
            @Override
            public void onStart(UploadReq req) {
                showLoading("正在上传图片...");
            }

            @Override
            public void onResult(UploadReq req, UploadRes res) {
                // The returned objs are appended (after the placeholder, which no longer matters
                // as the screen closes) so that postUploadImgResult includes them.
                if (res.result) {
                    List<UploadRes.Obj> objs = res.obj;
                    if (objs != null && objs.size() > 0) {
                        for (UploadRes.Obj item : objs) {
                            mAttachItems.add(new AttachmentUploadBean(item));
                            mServerPicList.add(new AttachmentUploadBean(item));
                        }
                    }
                    postUploadImgResult();
                    showToast("上传成功");
                    finish();
                } else {
                    // On a failed result both lists stay unchanged, so the user can press upload
                    // again.
                    showToast(res.msg);
                }
            }

            @Override
            public void onFail(UploadReq req, String code, String msg) {
                showToast(msg);
            }

            @Override
            public void onFinish(UploadReq req) {
                // Hides the loading indicator shown in onStart, whether the call succeeded or
                // failed.
                dismissLoading();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_upload_img;
    }

    private void selectPic() {
        new PopWindow(context, itemList, true, new PopWindow.OnCallback() {
            @Override
            public void onClick(int position, SingleDialog.OnItem item) {
                if (position == 0) {
                    openMatisse();
                } else {
                    // startCamera returns the file the photo is expected in; onActivityResult
                    // reads it for ACT_CAMERA_REQ.
                    cameraFile = XtImageUtils.startCamera(context, ACT_CAMERA_REQ);
                }
            }

            @Override
            public void onCancel() {
            }
        }).showAsDropDown(titleTxt);
    }

    private void openMatisse() {
        // Remaining slots: the size counts the placeholder, so 5 real items give size 6 and 20 + 1
        // - 6 = 15 selectable.
        int maxSelection = MAX_COUNT + 1 - mAttachItems.size();
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(maxSelection)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.75f)
                .imageEngine(new GlideEngine())
                .theme(R.style.Matisse_Dracula)
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    public void onBackPressed() {
        // Any bean still holding a local file counts as unsent, so the user is asked before
        // leaving; server-only grids close directly.
        boolean save = false;
        if (mAttachItems != null && mAttachItems.size() > 0) {
            for (AttachmentUploadBean bean : mAttachItems) {
                if (bean.getFile() != null) {
                    save = true;
                    break;
                }
            }
        }
        if (save) {
            // Confirming calls the superclass back handler, which bypasses this check and closes
            // the screen.
            new AlertDialog.Builder(context)
                    .setMessage("您还有未上传的附件，退出后将会丢失，你确定要退出吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("退出", (dialog, which) -> UploadImgActivity.super.onBackPressed()).show();
        } else {
            super.onBackPressed();
        }
    }

}
