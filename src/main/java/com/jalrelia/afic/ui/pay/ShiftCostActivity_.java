/*
 * Generated subclass that performs the view binding and launch plumbing for ShiftCostActivity.
 * onCreate makes this instance's notifier current, registers itself as listener, runs the base
 * onCreate, restores the previous notifier, and then sets the layout. The setContentView override
 * fires onViewChanged, which attaches click listeners that forward to onClick and finally calls
 * init. IntentBuilder_ starts the screen from a Context or either kind of Fragment.
 */
package com.jalrelia.afic.ui.pay;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.jalrelia.afic.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShiftCostActivity_ extends ShiftCostActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; listeners registered while it is the current one are called when this
     * activity's content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the prior notifier so it can be restored after super.onCreate,
        // keeping the registration in init_ scoped to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after super.onCreate, and because setContentView is overridden to notify,
        // onViewChanged and therefore init run at this point.
        setContentView(R.layout.activity_shift);
    }

    /**
     * Unchecked cast: a caller that assigns the result to the wrong view type gets a
     * ClassCastException at that assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every overload notifies after setting content, so each new layout re-runs onViewChanged,
     * re-attaching listeners and calling init again.
     */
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

    /**
     * Entry points for launching this screen; each returns a builder bound to the given starter.
     */
    public static ShiftCostActivity_.IntentBuilder_ intent(Context context) {
        return new ShiftCostActivity_.IntentBuilder_(context);
    }

    public static ShiftCostActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ShiftCostActivity_.IntentBuilder_(fragment);
    }

    public static ShiftCostActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ShiftCostActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id, and then that view simply gets no
        // listener.
        View departmentItem = hasViews.internalFindViewById(R.id.departmentItem);
        View applyDateItem = hasViews.internalFindViewById(R.id.applyDateItem);
        View costDetailItem = hasViews.internalFindViewById(R.id.costDetailItem);
        View accessoryItem = hasViews.internalFindViewById(R.id.accessoryItem);
        View payCompanyItem = hasViews.internalFindViewById(R.id.payCompanyItem);
        View saveBtn = hasViews.internalFindViewById(R.id.saveBtn);
        View submitBtn = hasViews.internalFindViewById(R.id.saveSubmitBtn);
        if (departmentItem != null) {
            departmentItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every listener routes to the single onClick, which switches on the view id.
                    ShiftCostActivity_.this.onClick(view);
                }
            });
        }
        if (applyDateItem != null) {
            applyDateItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShiftCostActivity_.this.onClick(view);
                }
            });
        }
        if (costDetailItem != null) {
            costDetailItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShiftCostActivity_.this.onClick(view);
                }
            });
        }
        if (accessoryItem != null) {
            accessoryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShiftCostActivity_.this.onClick(view);
                }
            });
        }
        if (payCompanyItem != null) {
            payCompanyItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShiftCostActivity_.this.onClick(view);
                }
            });
        }
        if (saveBtn != null) {
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShiftCostActivity_.this.onClick(view);
                }
            });
        }
        if (submitBtn != null) {
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShiftCostActivity_.this.onClick(view);
                }
            });
        }
        // Called last so that init runs with all views and listeners in place.
        init();
    }

    /**
     * Remembers which fragment, if any, started the screen, so a result is delivered to that
     * fragment rather than to its activity.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ShiftCostActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShiftCostActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context for building the intent.
            super(fragment.getActivity(), ShiftCostActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ShiftCostActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            // Returned so the caller can chain a transition after the start.
            return new PostActivityStarter(context);
        }

    }

}
