/*
 * Paged viewer over attachment images that opens at a given index. Each page is a new ImageView
 * that Glide loads from the local file when there is one, and otherwise from the remote object's
 * full URL. The title shows the page number counted from 1 over the total.
 */
package com.jalrelia.afic.ui.comm;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrofen.android.comm.ui.BaseActivity;
import com.jalrelia.afic.R;
import com.jalrelia.afic.bean.AttachmentUploadBean;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 图片预览：从position开始逐张显示附件图片，返回即关闭
 */
@EActivity(R.layout.activity_multi_pic_preview)
public class MultiPicPreviewActivity extends BaseActivity {
    @ViewById(R.id.viewPager)
    ViewPager mViewPager;
    @Extra("data")
    ArrayList<AttachmentUploadBean> mAttachList;
    @Extra("position")
    int position;

    @AfterViews
    void init() {
        super.initViews();
        // A missing list becomes empty, so the pager has no pages and, with position 0, the title
        // reads 1/0.
        if (mAttachList == null) {
            mAttachList = new ArrayList<>();
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mAttachList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so matching means identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(context);
                AttachmentUploadBean item = mAttachList.get(position);
                // A local file takes precedence over the remote object; with neither, the page
                // stays blank.
                if (item.getFile() != null) {
                    Glide.with(context).load(item.getFile()).into(imageView);
                } else if (item.getObj() != null) {
                    Glide.with(context).load(item.getObj().getFullUrl()).into(imageView);
                }
                // The view must be added to the container before it is returned, otherwise the
                // pager shows nothing.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Counted from 1 for display: page index 2 of 5 shows 3/5.
                setTitle(String.format("%s/%s", position + 1, mAttachList.size()));
            }
        });
        // The title is also set on the next line, because the listener may not fire for the
        // starting page; with position 0 that page is already current.
        mViewPager.setCurrentItem(position);
        setTitle(String.format("%s/%s", position + 1, mAttachList.size()));
    }
}
