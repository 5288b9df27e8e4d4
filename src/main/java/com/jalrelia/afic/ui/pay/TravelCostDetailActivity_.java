/*
 * Wires TravelCostDetailActivity to its layout, its tap handlers and its intent extra. onCreate
 * first reads the row extra, then sets the layout. Setting the layout triggers onViewChanged,
 * which attaches one click listener per form view and then calls init. The nested IntentBuilder_
 * builds the launching intent, stores the row under the same key that is read back, and starts the
 * screen from a context, a platform fragment or a support fragment.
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

public final class TravelCostDetailActivity_
        extends TravelCostDetailActivity
        implements HasViews, OnViewChangedListener
{

    public static final String M_ROW_BEAN_EXTRA = "BaseRowBean";
    /**
     * This notifier belongs to this instance only. It tells registered listeners when the content
     * view has been set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped for this instance's own before init_ runs. This makes the
        // registration inside init_ land on onViewChangedNotifier_, and the old notifier is put
        // back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so mRowBean is already set when the layout is
        // applied and init runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last. This setContentView override fires onViewChanged, which binds
        // the views and calls init.
        setContentView(R.layout.activity_travel);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * The listener is registered on whichever notifier is current, which onCreate has made
     * onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies after setting content, so any later call binds the
     * listeners again and runs init again.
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
     * The three factories differ only in what later starts the screen: a context, a platform
     * fragment or a support fragment.
     */
    public static TravelCostDetailActivity_.IntentBuilder_ intent(Context context) {
        return new TravelCostDetailActivity_.IntentBuilder_(context);
    }

    public static TravelCostDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TravelCostDetailActivity_.IntentBuilder_(fragment);
    }

    public static TravelCostDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TravelCostDetailActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Views are looked up by id. Any id missing from the layout gives null and is skipped, so that
     * view gets no listener.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        View departmentItem = hasViews.internalFindViewById(R.id.departmentItem);
        View applyDateItem = hasViews.internalFindViewById(R.id.applyDateItem);
        View budgetItem = hasViews.internalFindViewById(R.id.budgetItem);
        View econSubjectItem = hasViews.internalFindViewById(R.id.econSubjectItem);
        View payCompanyItem = hasViews.internalFindViewById(R.id.payCompanyItem);
        View costDetailItem = hasViews.internalFindViewById(R.id.costDetailItem);
        View accessoryItem = hasViews.internalFindViewById(R.id.accessoryItem);
        View togetherPersonItem = hasViews.internalFindViewById(R.id.togetherPersonItem);
        View destinationItem = hasViews.internalFindViewById(R.id.destinationItem);
        View startDateItem = hasViews.internalFindViewById(R.id.startDateItem);
        View endDateItem = hasViews.internalFindViewById(R.id.endDateItem);
        View tripModeItem = hasViews.internalFindViewById(R.id.tripModeItem);
        View vehicleItem = hasViews.internalFindViewById(R.id.vehicleItem);
        View saveBtn = hasViews.internalFindViewById(R.id.saveBtn);
        View saveSubmitBtn = hasViews.internalFindViewById(R.id.saveSubmitBtn);
        if (departmentItem!= null) {
            // Every listener sends the tap to the same onClick, which picks the action by the view
            // id.
            departmentItem.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    TravelCostDetailActivity_.this.onClick(view);
                }
            });
        }
        if (applyDateItem!= null) {
            applyDateItem.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    TravelCostDetailActivity_.this.onClick(view);
                }
            });
        }
        if (budgetItem!= null) {
            budgetItem.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    TravelCostDetailActivity_.this.onClick(view);
                }
            });
        }
        if (econSubjectItem!= null) {
            econSubjectItem.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    TravelCostDetailActivity_.this.onClick(view);
                }
            });
        }
        if (payCompanyItem!= null) {
            payCompanyItem.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    TravelCostDetailActivity_.this.onClick(view);
                }
            });
        }
        if (costDetailItem!= null) {
            costDetailItem.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    TravelCostDetailActivity_.this.onClick(view);
                }
            });
        }
        if (accessoryItem!= null) {
            accessoryItem.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    TravelCostDetailActivity_.this.onClick(view);
                }
            });
        }
        if (togetherPersonItem!= null) {
            togetherPersonItem.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    TravelCostDetailActivity_.this.onClick(view);
                }
            });
        }
        if (destinationItem!= null) {
            destinationItem.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    TravelCostDetailActivity_.this.onClick(view);
                }
            });
        }
        if (startDateItem!= null) {
            startDateItem.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    TravelCostDetailActivity_.this.onClick(view);
                }
            });
        }
        if (endDateItem!= null) {
            endDateItem.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    TravelCostDetailActivity_.this.onClick(view);
                }
            });
        }
        if (tripModeItem!= null) {
            tripModeItem.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    TravelCostDetailActivity_.this.onClick(view);
                }
            });
        }
        if (vehicleItem!= null) {
            vehicleItem.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    TravelCostDetailActivity_.this.onClick(view);
                }
            });
        }
        if (saveBtn!= null) {
            saveBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    TravelCostDetailActivity_.this.onClick(view);
                }
            });
        }
        if (saveSubmitBtn!= null) {
            saveSubmitBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    TravelCostDetailActivity_.this.onClick(view);
                }
            });
        }
        // init runs only after all the listeners are attached and the content view exists. Because
        // of this, its early finishOnError path still has a full screen behind it.
        init();
    }

    /**
     * The row is read only when the intent has extras and contains the key. Otherwise mRowBean
     * keeps its previous value, which is null on first creation.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_ROW_BEAN_EXTRA)) {
                mRowBean = ((ApplyRowBean) extras_.getSerializable(M_ROW_BEAN_EXTRA));
            }
        }
    }

    /**
     * Replacing the intent reads the row extra again, so mRowBean follows the newest intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builds the intent that opens this screen. The fragment fields record which starter to use,
     * and at most one of them is set, by the matching constructor.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<TravelCostDetailActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, TravelCostDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TravelCostDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TravelCostDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The starter is chosen in this order: support fragment, then platform fragment, then an
         * Activity context. A context that is not an Activity starts the screen with a plain
         * startActivity, so the request code is dropped and no result comes back.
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

        /**
         * The row is put under M_ROW_BEAN_EXTRA, which is the same key injectExtras_ reads when
         * the screen starts.
         */
        public TravelCostDetailActivity_.IntentBuilder_ mRowBean(ApplyRowBean mRowBean) {
            return super.extra(M_ROW_BEAN_EXTRA, mRowBean);
        }

    }

}
