/*
 * Builds and wires the travel detail screen around its parent class. In onCreate it registers
 * itself with its own view notifier, reads the row bean from the intent, then sets the layout.
 * Each setContentView overload fires the notifier, and that runs onViewChanged, which attaches
 * click forwarding to every form item it finds and then calls init. Because extras are read before
 * the layout is set, init always sees the row. A nested builder packs the row under the
 * "BaseRowBean" key and starts the screen from a context, a framework fragment or a support
 * fragment.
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

public final class TravelOutDetailActivity_ extends TravelOutDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Must equal the key in the parent's Extra annotation, or mRowBean is never filled.
     */
    public final static String M_ROW_BEAN_EXTRA = "BaseRowBean";
    /**
     * Collects this instance's view listeners; setContentView tells them when views change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration inside init_ land on it. The
        // previous notifier is restored after super.onCreate, so other components are not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate and before the layout exists, so mRowBean is
        // set when init later runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored, yet it still fires onViewChangedNotifier_, which
        // leads to onViewChanged and then init.
        setContentView(R.layout.activity_business_trip);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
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

    /**
     * Entry points for starting this screen. Chain mRowBean(...) to supply the row before
     * starting.
     */
    public static TravelOutDetailActivity_.IntentBuilder_ intent(Context context) {
        return new TravelOutDetailActivity_.IntentBuilder_(context);
    }

    public static TravelOutDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TravelOutDetailActivity_.IntentBuilder_(fragment);
    }

    public static TravelOutDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TravelOutDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each item found gets a listener that forwards to the parent's onClick switch. Ids not
        // present in the layout are skipped without error.
        View applyDateItem = hasViews.internalFindViewById(R.id.applyDateItem);
        if (applyDateItem != null) {
            applyDateItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TravelOutDetailActivity_.this.onClick(view);
                }
            });
        }
        // All remaining items are looked up first, then wired one by one with the same forwarding
        // listener.
        View departmentItem = hasViews.internalFindViewById(R.id.departmentItem);
        View budgetItem = hasViews.internalFindViewById(R.id.budgetItem);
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
            departmentItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TravelOutDetailActivity_.this.onClick(v);
                }
            });
        }
        if (budgetItem!= null) {
            budgetItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TravelOutDetailActivity_.this.onClick(v);
                }
            });
        }
        if (payCompanyItem!= null) {
            payCompanyItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TravelOutDetailActivity_.this.onClick(v);
                }
            });
        }
        if (costDetailItem!= null) {
            costDetailItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TravelOutDetailActivity_.this.onClick(v);
                }
            });
        }
        if (accessoryItem!= null) {
            accessoryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TravelOutDetailActivity_.this.onClick(v);
                }
            });
        }
        if (togetherPersonItem!= null) {
            togetherPersonItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TravelOutDetailActivity_.this.onClick(v);
                }
            });
        }
        if (destinationItem!= null) {
            destinationItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TravelOutDetailActivity_.this.onClick(v);
                }
            });
        }
        if (startDateItem!= null) {
            startDateItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TravelOutDetailActivity_.this.onClick(v);
                }
            });
        }
        if (endDateItem!= null) {
            endDateItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TravelOutDetailActivity_.this.onClick(v);
                }
            });
        }
        if (tripModeItem!= null) {
            tripModeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TravelOutDetailActivity_.this.onClick(v);
                }
            });
        }
        if (vehicleItem!= null) {
            vehicleItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TravelOutDetailActivity_.this.onClick(v);
                }
            });
        }
        if (saveBtn!= null) {
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TravelOutDetailActivity_.this.onClick(v);
                }
            });
        }
        if (saveSubmitBtn!= null) {
            saveSubmitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TravelOutDetailActivity_.this.onClick(v);
                }
            });
        }
        // init runs last, after every listener is in place, and again on each content change.
        init();
    }

    private void injectExtras_() {
        // With no extras, or no "BaseRowBean" key, mRowBean keeps its current value. On a first
        // launch that value is null, so init closes the screen.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_ROW_BEAN_EXTRA)) {
                mRowBean = (ApplyRowBean)extras_.getSerializable(M_ROW_BEAN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builder for the start intent. The constructor used decides which component launches the
     * screen.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TravelOutDetailActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these two is set, depending on the constructor. With neither set, the
         * context starts the activity.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, TravelOutDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context for building the intent.
            super(fragment.getActivity(), TravelOutDetailActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TravelOutDetailActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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
         * Stored under the shared key and read back with getSerializable in injectExtras_.
         */
        public TravelOutDetailActivity_ .IntentBuilder_ mRowBean(ApplyRowBean mRowBean) {
            return super.extra(M_ROW_BEAN_EXTRA, mRowBean);
        }

    }

}
