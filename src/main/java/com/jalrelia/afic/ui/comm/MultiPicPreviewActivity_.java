/*
 * Launchable MultiPicPreviewActivity that reads the attachment list and the start index from the
 * extras, sets activity_multi_pic_preview, binds the pager and then calls init(). onCreate
 * installs this activity's OnViewChangedNotifier around init_ and the base onCreate, and every
 * setContentView overload fires it, so onViewChanged runs right after the layout is set. The
 * nested builder writes both extras and starts the screen from an Activity, a framework Fragment,
 * a support Fragment or a plain Context.
 */
package com.jalrelia.afic.ui.comm;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;

import com.jalrelia.afic.R;
import com.jalrelia.afic.bean.AttachmentUploadBean;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MultiPicPreviewActivity_ extends MultiPicPreviewActivity
    implements HasViews, OnViewChangedListener
{

    public final static String M_ATTACH_LIST_EXTRA = "data";
    public final static String POSITION_EXTRA = "position";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ and the base onCreate run, so the
        // registration attaches to this activity; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so init() sees the injected list and index.
        setContentView(R.layout.activity_multi_pic_preview);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Plain findViewById, which gives null for an id that is not in the layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers for view changes, then injects the extras before the base onCreate runs.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView call rebinds the pager and runs init() again, which sets a new
        // adapter and adds one more page listener.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MultiPicPreviewActivity_.IntentBuilder_ intent(Context context) {
        return new MultiPicPreviewActivity_.IntentBuilder_(context);
    }

    public static MultiPicPreviewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MultiPicPreviewActivity_.IntentBuilder_(fragment);
    }

    public static MultiPicPreviewActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MultiPicPreviewActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        // init() uses mViewPager without a null check, so the layout must contain the viewPager
        // id.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_ATTACH_LIST_EXTRA)) {
                // The cast checks only that the value is an ArrayList; its items must be
                // AttachmentUploadBean for instantiateItem to work.
                mAttachList = ((ArrayList<AttachmentUploadBean>) extras_.getSerializable(M_ATTACH_LIST_EXTRA));
            }
            if (extras_.containsKey(POSITION_EXTRA)) {
                // A missing key keeps 0, so the pager opens at the first image.
                position = extras_.getInt(POSITION_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-read the extras for the new Intent; the pager already shown is not rebuilt here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MultiPicPreviewActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MultiPicPreviewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity is null for a detached fragment, so build only from an attached one.
            super(fragment.getActivity(), MultiPicPreviewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MultiPicPreviewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public MultiPicPreviewActivity_.IntentBuilder_ mAttachList(ArrayList<AttachmentUploadBean> mAttachList) {
            // The list is stored as one Serializable extra, so every item must be Serializable as
            // well.
            return super.extra(M_ATTACH_LIST_EXTRA, mAttachList);
        }

        public MultiPicPreviewActivity_.IntentBuilder_ position(int position) {
            // The index starts at 0; out-of-range values are not checked here.
            return super.extra(POSITION_EXTRA, position);
        }

    }

}
