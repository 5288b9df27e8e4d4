/*
 * Launchable LecturerListActivity that reads the "data" JSON string and the "readOnly" flag, sets
 * activity_cost_list, binds the list and the complete button, then calls init(). onCreate installs
 * this activity's OnViewChangedNotifier around init_ and the base onCreate, and every
 * setContentView overload fires it, so onViewChanged binds the views right after the layout is
 * set. The nested builder writes both extras and starts the screen from an Activity, a framework
 * Fragment, a support Fragment or a plain Context.
 */
package com.jalrelia.afic.ui.comm;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalrelia.afic.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LecturerListActivity_ extends LecturerListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * injectExtras_ and the builder use the same literals directly instead of these constants, so
     * a changed key has to be edited in every place.
     */
    public final static String LIST_JSON_DATA_EXTRA = "data";
    public final static String READ_ONLY_EXTRA = "readOnly";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is active only while init_ and the base onCreate run, so the
        // registration in init_ attaches to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so init() runs after the extras are injected
        // and readOnly and listJsonData are already set.
        setContentView(R.layout.activity_cost_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Plain findViewById, which gives null for an id that is not in the layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Extras are injected before super.onCreate, so the fields are set before any base setup
        // runs.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView call rebinds the views and runs init() again, so a second call
        // would rebuild the adapter.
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

    public static LecturerListActivity_ .IntentBuilder_ intent(Context context) {
        return new LecturerListActivity_ .IntentBuilder_(context);
    }

    public static LecturerListActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new LecturerListActivity_ .IntentBuilder_(fragment);
    }

    public static LecturerListActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LecturerListActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.id_rv_common_list));
        // Only the complete button gets a listener here; row taps and the add menu are wired in
        // init() and onMenuBtnClick.
        mCompleteBtn = ((Button) hasViews.internalFindViewById(R.id.id_btn_complete));
        if (mCompleteBtn!= null) {
            mCompleteBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Routes the click to the annotated onClick, which switches on the view id.
                    LecturerListActivity_ .this.onClick(view);
                }

            }
            );
        }
        // init() calls setLayoutManager without a null check, so the layout must contain
        // id_rv_common_list.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("data")) {
                // getString gives null if the value is not a String, and init() then starts from
                // an empty list.
                listJsonData = ((String) extras_.getString("data"));
            }
            if (extras_.containsKey("readOnly")) {
                // A missing key leaves readOnly false, so the screen is editable by default.
                readOnly = extras_.getBoolean("readOnly");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-read the extras for the new Intent; the list already shown is not rebuilt here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LecturerListActivity_ .IntentBuilder_ >
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LecturerListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity is null for a detached fragment, so build only from an attached one.
            super(fragment.getActivity(), LecturerListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LecturerListActivity_.class);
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

        public LecturerListActivity_ .IntentBuilder_ listJsonData(String listJsonData) {
            // The cast only restores the builder's own type so calls can be chained.
            return ((LecturerListActivity_ .IntentBuilder_) super.extra("data", listJsonData));
        }

        public LecturerListActivity_ .IntentBuilder_ readOnly(boolean readOnly) {
            // Callers must pass true for a view-only list; otherwise leaving the screen posts a
            // CostDetailEvent.
            return ((LecturerListActivity_ .IntentBuilder_) super.extra("readOnly", readOnly));
        }

    }

}
