/*
 * Extends ConferenceDetailActivity with the AndroidAnnotations wiring. It reads the
 * ConferenceRowBean extra from the launching intent, binds the layout's views to the superclass
 * fields, sends three views' clicks to one onClick, and offers a builder for launch intents. Order
 * matters: extras are injected and this object is registered as a view-change listener before
 * super.onCreate runs, and the layout is set afterwards. Every setContentView call then notifies
 * the listener, so onViewChanged binds the views and only then calls init(). Callers should start
 * the screen through intent(...) so the extra lands under the key injectExtras_ reads.
 */
package com.jalrelia.afic.ui.conference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrelia.afic.R;
import com.jalrelia.afic.http.res.conference.ConferenceRowBean;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConferenceDetailActivity_ extends ConferenceDetailActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle key used by both the builder's mConferenceRowBean setter and injectExtras_; if the
     * two sides disagree, mConferenceRowBean stays unset.
     */
    public static final String M_CONFERENCE_ROW_BEAN_EXTRA = "ConferenceRowBean";
    /**
     * Per-instance notifier that every setContentView overload fires; the only listener it gets
     * here is this activity, registered in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current static one so the registration in init_ lands
        // on it; the previous notifier is put back right after super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so mConferenceRowBean is already set if the
        // superclass reads it there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which binds the fields and calls init(), so
        // init never runs with unbound views on this path.
        setContentView(R.layout.activity_conference_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong T at the call site only fails with ClassCastException where the
        // result is used.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the view tree is replaced, so a second setContentView call
        // rebinds every field and runs init() again.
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

    /**
     * Launch entry point; chain mConferenceRowBean(...) before starting so the extra is present
     * when injectExtras_ runs.
     */
    public static ConferenceDetailActivity_.IntentBuilder_ intent(Context context) {
        return new ConferenceDetailActivity_.IntentBuilder_(context);
    }

    public static ConferenceDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ConferenceDetailActivity_.IntentBuilder_(fragment);
    }

    public static ConferenceDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ConferenceDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field becomes null when its id is missing from the layout; only the three click
        // targets are null-checked below.
        mDrawerLayout = (DrawerLayout) hasViews.internalFindViewById(R.id.drawerLayout);
        conferenceStatusLine = hasViews.internalFindViewById(R.id.conferenceStatusLine);
        conferenceName = (TextView) hasViews.internalFindViewById(R.id.conferenceName);
        conferenceStatus = (TextView) hasViews.internalFindViewById(R.id.conferenceStatus);
        creatorName = (TextView) hasViews.internalFindViewById(R.id.creatorName);
        conferenceDate = (TextView) hasViews.internalFindViewById(R.id.conferenceDate);
        memoTxt = (TextView) hasViews.internalFindViewById(R.id.memoTxt);
        emptyIssueView = (TextView) hasViews.internalFindViewById(R.id.emptyIssueView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.id_swipe_common);
        catalogBtn = (TextView) hasViews.internalFindViewById(R.id.catalogBtn);
        mRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.id_rv_issue_list);
        // This view is not kept in a field; it only receives the shared click listener.
        View view_drawerLayoutMenu = hasViews.internalFindViewById(R.id.drawerLayoutMenu);
        if (emptyIssueView != null) {
            // All three click targets forward the clicked view to the same onClick method.
            emptyIssueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConferenceDetailActivity_.this.onClick(view);
                }
            });
        }
        if (catalogBtn != null) {
            catalogBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConferenceDetailActivity_.this.onClick(view);
                }
            });
        }
        if (view_drawerLayoutMenu != null) {
            view_drawerLayoutMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConferenceDetailActivity_.this.onClick(view);
                }
            });
        }
        // Called last, after every field and listener has been set.
        init();
    }

    private void injectExtras_() {
        // With no extras or no matching key, mConferenceRowBean keeps its current value (null on
        // first creation); a value under the key that is not a ConferenceRowBean throws
        // ClassCastException.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_CONFERENCE_ROW_BEAN_EXTRA)) {
                mConferenceRowBean = ((ConferenceRowBean) extras_.getSerializable(M_CONFERENCE_ROW_BEAN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so a replaced intent updates mConferenceRowBean; views are not rebound
        // and init is not rerun here.
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ConferenceDetailActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConferenceDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity becomes the builder's context, so the fragment should
            // be attached when the builder is created.
            super(fragment.getActivity(), ConferenceDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ConferenceDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch prefers the support fragment, then the platform fragment, then an Activity
            // context. A non-Activity context falls back to plain startActivity, where requestCode
            // is dropped and no result comes back. The support-fragment call passes no options
            // bundle.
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

        public ConferenceDetailActivity_.IntentBuilder_ mConferenceRowBean(ConferenceRowBean mConferenceRowBean) {
            // Stores the bean under the same key injectExtras_ reads it back from with
            // getSerializable.
            return super.extra(M_CONFERENCE_ROW_BEAN_EXTRA, mConferenceRowBean);
        }

    }

}
