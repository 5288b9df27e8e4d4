/*
 * Binds MainActivity's annotated views and click handlers onto a concrete subclass, then runs init
 * once the layout is set. onCreate installs its own OnViewChangedNotifier while the superclass is
 * created, registers this activity on it, restores the previous notifier, and only then sets
 * R.layout.activity_main. Each setContentView override then fires onViewChanged, which looks up
 * the views through internalFindViewById. IntentBuilder_ starts this activity from a context, a
 * platform fragment or a support fragment.
 */
package com.jalrelia.afic.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrelia.afic.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; each setContentView override notifies it, so onViewChanged binds the
     * views and runs init every time content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_ register this activity on onViewChangedNotifier_ rather than on the
        // notifier that was current, and restoring afterwards leaves that earlier notifier as it
        // was. MainActivity.onCreate runs inside this window, before any view exists, so it can
        // restore curIndex but cannot touch views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last is what fires onViewChanged, so view binding and init happen
        // after curIndex has been restored and permissions requested.
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View>
    T internalFindViewById(int id) {
        // Used by onViewChanged for every lookup; findViewById returns null for an id that is not
        // in the current layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    public static MainActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MainActivity_.IntentBuilder_(fragment);
    }

    public static MainActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is assigned before the click listeners and init, so init sees all the views
        // it uses.
        mDrawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawerLayout));
        userIcoImg = ((ImageView) hasViews.internalFindViewById(R.id.userIcoImg));
        main_menu_home = ((RadioButton) hasViews.internalFindViewById(R.id.main_menu_home));
        main_menu_apply = ((RadioButton) hasViews.internalFindViewById(R.id.main_menu_apply));
        main_menu_approval = ((RadioButton) hasViews.internalFindViewById(R.id.main_menu_approval));
        main_menu_conference = ((RadioButton) hasViews.internalFindViewById(R.id.main_menu_conference));
        bottomRg = ((RadioGroup) hasViews.internalFindViewById(R.id.bottomRg));
        etKeyword = ((EditText) hasViews.internalFindViewById(R.id.id_et_query_keyword));
        department = ((TextView) hasViews.internalFindViewById(R.id.department));
        rvDept = ((RecyclerView) hasViews.internalFindViewById(R.id.id_rv_query_dept));
        rvState = ((RecyclerView) hasViews.internalFindViewById(R.id.id_rv_query_state));
        rvType = ((RecyclerView) hasViews.internalFindViewById(R.id.id_rv_query_type));
        rvYear = ((RecyclerView) hasViews.internalFindViewById(R.id.id_rv_query_year));
        rvMonth = ((RecyclerView) hasViews.internalFindViewById(R.id.id_rv_query_month));
        llRoot = ((ViewGroup) hasViews.internalFindViewById(R.id.id_ll_query_root));
        showAllDeptBtn = ((TextView) hasViews.internalFindViewById(R.id.showAllDeptBtn));
        View view_being_bound_reset = hasViews.internalFindViewById(R.id.id_btn_query_reset);
        View view_being_bound_confirm = hasViews.internalFindViewById(R.id.id_btn_query_confirm);
        // Each filter button is wired only when it exists in the layout; both route to
        // MainActivity.onClick, which tells them apart by view id.
        if (view_being_bound_reset!= null) {
            view_being_bound_reset.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_being_bound_confirm!= null) {
            view_being_bound_confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.onClick(view);
                }

            }
            );
        }
        // Runs last, after all fields and both click listeners are in place.
        init();
    }

    /**
     * Builds the intent for MainActivity_. The fragment constructors take their context from
     * fragment.getActivity() and keep the fragment, so startForResult can send the result back to
     * that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context.
         * The support-fragment path passes no options, and a context that is not an Activity falls
         * back to plain startActivity, where no result can come back.
         */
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

    }

}
