/*
 * Reuses the user picker as it is, changing only the screen title when the caller supplies one.
 */
package com.jalrelia.afic.namerank;

import android.os.Bundle;
import android.text.TextUtils;

import com.jalrelia.afic.ui.comm.UserActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 选择人员：即ui.comm.UserActivity（"data"为已选人员，结果以CheckUserResultEvent回传），
 * 调用方可用"title"改标题
 */
@EActivity
public class CheckUserActivity extends UserActivity {
    @Extra("title")
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so a given title is applied after the base screen's setup; a
        // null or empty extra leaves the base title.
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }
}
