/*
 * Launchable LecturerDetailInputActivity that injects the CostTrainModel extra, sets
 * activity_lecturer_detail, binds its views and click handlers, then calls init(). Views are bound
 * through an OnViewChangedNotifier: onCreate installs this activity's notifier while the base
 * onCreate runs and then restores the previous one, and every setContentView overload fires it, so
 * onViewChanged runs right after the layout is set. The nested builder stores the model under
 * "data" and starts the screen from an Activity, a framework Fragment, a support Fragment or a
 * plain Context.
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
import android.widget.EditText;
import android.widget.TextView;

import com.jalrelia.afic.R;
import com.jalrelia.afic.http.bean.CostTrainModel;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LecturerDetailInputActivity_ extends LecturerDetailInputActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * LecturerListActivity puts a row's model under the literal "data" when a row is tapped, so
     * this key has to stay the same.
     */
    public final static String M_COST_TRAIN_MODEL_EXTRA = "data";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier for the duration of init_ and the base onCreate, so
        // listeners registered there attach to it; the previous notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the extras are read and super.onCreate has run, so init() called
        // from onViewChanged already sees mCostTrainModel.
        setContentView(R.layout.activity_lecturer_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Plain findViewById, which gives null for an id that is not in the current layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier installed in onCreate, so this activity receives
        // notifyViewChanged from setContentView.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView call rebinds the views and runs init() again, so a second call
        // repeats the setup.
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

    public static LecturerDetailInputActivity_.IntentBuilder_ intent(Context context) {
        return new LecturerDetailInputActivity_.IntentBuilder_(context);
    }

    public static LecturerDetailInputActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LecturerDetailInputActivity_.IntentBuilder_(fragment);
    }

    public static LecturerDetailInputActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LecturerDetailInputActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null here instead of failing; the failure would show up
        // only where the field is used.
        nameEdit = ((EditText) hasViews.internalFindViewById(R.id.nameEdit));
        levelTxt = ((TextView) hasViews.internalFindViewById(R.id.levelTxt));
        timeEdit = ((EditText) hasViews.internalFindViewById(R.id.timeEdit));
        amountEdit = ((EditText) hasViews.internalFindViewById(R.id.amountEdit));
        View view_levelItem = hasViews.internalFindViewById(R.id.levelItem);
        View view_saveBtn = hasViews.internalFindViewById(R.id.saveBtn);
        // The level row and the save button both call the same onClick(View), which gets the
        // clicked view to tell them apart; a missing view simply gets no listener.
        if (view_levelItem!= null) {
            view_levelItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LecturerDetailInputActivity_.this.onClick(view);
                }
            }
            );
        }
        if (view_saveBtn!= null) {
            view_saveBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LecturerDetailInputActivity_.this.onClick(view);
                }
            }
            );
        }
        // init() runs last, after every field is bound and every listener is set, so it may use
        // any of these views.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // The field is set only when the key is present; the list screen starts this screen
            // without the extra when adding a new row.
            if (extras_.containsKey(M_COST_TRAIN_MODEL_EXTRA)) {
                // The cast assumes the caller stored a CostTrainModel; any other Serializable
                // under "data" throws ClassCastException here.
                mCostTrainModel = ((CostTrainModel) extras_.getSerializable(M_COST_TRAIN_MODEL_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are read again for the new Intent, but views that already show the old model are
        // not refreshed here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LecturerDetailInputActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LecturerDetailInputActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity is null for a detached fragment, so build only from an attached one; the
            // fragment is kept so the result is routed back to it.
            super(fragment.getActivity(), LecturerDetailInputActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LecturerDetailInputActivity_.class);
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

        /**
         * Stores the model as a Serializable extra under "data", which injectExtras_ reads back.
         */
        public LecturerDetailInputActivity_.IntentBuilder_ mCostTrainModel(CostTrainModel mCostTrainModel) {
            return super.extra(M_COST_TRAIN_MODEL_EXTRA, mCostTrainModel);
        }

    }

}
