/*
 * Wraps the meeting cost detail screen so that reading its row extra, wiring its clicks and
 * launching it are all handled here rather than in the superclass. onCreate copies the
 * "BaseRowBean" extra into mRowBean, runs the superclass onCreate, then sets the activity_meeting
 * layout. Each setContentView variant fires the instance notifier, whose listener is this
 * activity, so onViewChanged looks up ten views, routes their clicks to the superclass onClick and
 * finally calls init(). IntentBuilder_ builds the launching Intent under the same extra key and
 * picks which component starts it.
 */
package com.jalrelia.afic.ui.pay;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.jalrelia.afic.R;
import com.jalrelia.afic.http.bean.row.ApplyRowBean;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetingCostDetailActivity_
    extends MeetingCostDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Same key that injectExtras_ and IntentBuilder_.mRowBean write out as literals; renaming one
     * without the others breaks the hand-off of the row bean.
     */
    public static final String M_ROW_BEAN_EXTRA = "BaseRowBean";
    /**
     * Per-instance notifier: it only reaches listeners that were registered while it was the
     * current static notifier, which happens during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the static current one, so registrations made by init_
        // and by the superclass onCreate land here; the previous notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so mRowBean is already filled when the superclass starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the static notifier is restored still reaches onViewChanged
        // through the instance field; that is what wires the clicks and calls init(), so init only
        // runs once the views exist.
        setContentView(R.layout.activity_meeting);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the listener look up views through this activity; it yields null for an id missing
        // from the loaded layout, which onViewChanged checks for.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, and at this point that is
        // onViewChangedNotifier_, because onCreate swapped it in just before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-runs onViewChanged, so a second setContentView attaches fresh
        // listeners and calls init() again.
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
     * Entry point for callers, e.g. intent(context).mRowBean(row).startForResult(requestCode); the
     * target class is fixed to this subclass.
     */
    public static MeetingCostDetailActivity_.IntentBuilder_ intent(Context context) {
        return new MeetingCostDetailActivity_.IntentBuilder_(context);
    }

    public static MeetingCostDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MeetingCostDetailActivity_.IntentBuilder_(fragment);
    }

    public static MeetingCostDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MeetingCostDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id missing from the current layout yields null, and that item is simply left
        // without a listener.
        View view_departmentItem = hasViews.internalFindViewById(R.id.departmentItem);
        View view_applyDateItem = hasViews.internalFindViewById(R.id.applyDateItem);
        View view_budgetItem = hasViews.internalFindViewById(R.id.budgetItem);
        View view_econSubjectItem = hasViews.internalFindViewById(R.id.econSubjectItem);
        View view_meetTypeItem = hasViews.internalFindViewById(R.id.meetTypeItem);
        View view_payCompanyItem = hasViews.internalFindViewById(R.id.payCompanyItem);
        View view_costDetailItem = hasViews.internalFindViewById(R.id.costDetailItem);
        View view_accessoryItem = hasViews.internalFindViewById(R.id.accessoryItem);
        View view_saveBtn = hasViews.internalFindViewById(R.id.saveBtn);
        View view_saveSubmitBtn = hasViews.internalFindViewById(R.id.saveSubmitBtn);
        // Every listener forwards to the superclass onClick, which has to tell the items apart by
        // view id.
        if (view_departmentItem!= null) {
            view_departmentItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeetingCostDetailActivity_.this.onClick(view);
                }

            });
        }
        if (view_applyDateItem!= null) {
            view_applyDateItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeetingCostDetailActivity_.this.onClick(view);
                }

            });
        }
        if (view_budgetItem!= null) {
            view_budgetItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeetingCostDetailActivity_.this.onClick(view);
                }

            });
        }
        if (view_econSubjectItem!= null) {
            view_econSubjectItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeetingCostDetailActivity_.this.onClick(view);
                }

            });
        }
        if (view_meetTypeItem!= null) {
            view_meetTypeItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeetingCostDetailActivity_.this.onClick(view);
                }

            });
        }
        if (view_payCompanyItem!= null) {
            view_payCompanyItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeetingCostDetailActivity_.this.onClick(view);
                }

            });
        }
        if (view_costDetailItem!= null) {
            view_costDetailItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeetingCostDetailActivity_.this.onClick(view);
                }

            });
        }
        if (view_accessoryItem!= null) {
            view_accessoryItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeetingCostDetailActivity_.this.onClick(view);
                }

            });
        }
        if (view_saveBtn!= null) {
            view_saveBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeetingCostDetailActivity_.this.onClick(view);
                }

            });
        }
        if (view_saveSubmitBtn!= null) {
            view_saveSubmitBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeetingCostDetailActivity_.this.onClick(view);
                }

            });
        }
        // Called last, so init() runs after mRowBean is injected and all listeners are attached.
        init();
    }

    private void injectExtras_() {
        // With no extras, or no "BaseRowBean" key, mRowBean keeps whatever value it already had.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("BaseRowBean")) {
                // The cast expects an ApplyRowBean; any other Serializable stored under this key
                // throws ClassCastException here.
                mRowBean = ((ApplyRowBean) extras_.getSerializable("BaseRowBean"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras when the activity's intent is replaced, which updates mRowBean
        // without calling init() again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MeetingCostDetailActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, by the matching constructor, and startForResult checks
         * the support one first.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MeetingCostDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the Intent's context.
            super(fragment.getActivity(), MeetingCostDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MeetingCostDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then platform fragment, then the context.
            // Only an Activity context can receive a result, so any other context falls back to a
            // plain startActivity and requestCode is dropped. The support-fragment branch passes
            // no options bundle.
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
            // The returned starter is bound to the same context the intent was built with.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the row under the key injectExtras_ reads; it is read back with getSerializable.
         */
        public MeetingCostDetailActivity_.IntentBuilder_ mRowBean(ApplyRowBean mRowBean) {
            return super.extra("BaseRowBean", mRowBean);
        }

    }

}
