/*
 * ViewFlipper that cycles notice rows like a marquee. init sets a 2500 ms flip interval and 1000
 * ms in and out animations. setViews replaces all children with one inflated row per NoticeBean
 * showing its name and notice date. It flips only when there is more than one row.
 */
package com.jalrelia.afic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalrelia.afic.R;
import com.jalrelia.afic.http.bean.NoticeBean;

import java.util.List;

public class MyViewFlipper extends ViewFlipper {

    private Context mContext;

    /**
     * Only the XML-inflation constructor exists, so the view is meant to be declared in a layout.
     */
    public MyViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        setFlipInterval(2500);
        Animation inAnim = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in);
        inAnim.setDuration(1000);
        setInAnimation(inAnim);
        Animation outAnim = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out);
        outAnim.setDuration(1000);
        setOutAnimation(outAnim);
    }

    public void setViews(List<NoticeBean> notices) {
        // An empty list returns early and keeps the previous rows and flipping state; a null list
        // throws.
        if (notices.size() == 0)
            return;
        removeAllViews();
        for (int i = 0; i < notices.size(); i++) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_viewfilpper_layout, null, false);
            TextView titleTxt = linearLayout.findViewById(R.id.notice_title);
            TextView dateTxt = linearLayout.findViewById(R.id.notice_date);
            titleTxt.setText(notices.get(i).getName());
            dateTxt.setText(notices.get(i).getNoticeDate());
            addView(linearLayout);
        }
        // With a single row, flipping would just animate the same view out and in, so it is
        // stopped.
        if(notices.size() == 1){
            stopFlipping();
        }else {
            startFlipping();
        }
    }
}
