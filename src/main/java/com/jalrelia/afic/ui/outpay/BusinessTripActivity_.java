/*
 * Does the Android wiring for BusinessTripActivity. During onCreate it registers itself for
 * view-change callbacks and sets the trip layout. When the views appear, it binds contentEdit,
 * attaches a click listener to each form row and button that forwards to the parent's onClick, and
 * then calls init(). Every setContentView overload sends that notification, so binding and init
 * always follow a layout change. The nested IntentBuilder_ opens this screen from a Context, a
 * platform Fragment or a support Fragment, and picks the matching startActivityForResult call for
 * that caller.
 */
package com.jalrelia.afic.ui.outpay;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalrelia.afic.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BusinessTripActivity_
    extends BusinessTripActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * A notifier per instance. Listeners registered while it is the current notifier are the ones
     * told when this activity's views change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registration in init_ lands on
        // it. The previous notifier is put back afterward, so objects created later are not tied
        // to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // super.onCreate runs while this notifier is still current, so anything that registers
        // during the parent's onCreate is also attached to this activity.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, which binds the views and calls init().
        // As a result, init runs only after the base onCreate has finished.
        setContentView(R.layout.activity_business_trip);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast. findViewById returns null for an id that is not in the current
        // layout, which is why each listener attachment in onViewChanged is null-checked.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to this
        // instance's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Views are bound only once the layout is in place. The two overloads below follow the
        // same order.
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
     * Entry points that build an intent for this screen. The kind of source decides how
     * startForResult later launches it.
     */
    public static BusinessTripActivity_.IntentBuilder_ intent(Context context) {
        return new BusinessTripActivity_.IntentBuilder_(context);
    }

    public static BusinessTripActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BusinessTripActivity_.IntentBuilder_(fragment);
    }

    public static BusinessTripActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new BusinessTripActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Rows missing from the layout are skipped. The screen still loads, but that row does
        // nothing when tapped.
        View applyDateItem = hasViews.internalFindViewById(R.id.applyDateItem);
        if (applyDateItem != null) {
            applyDateItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BusinessTripActivity_.this.onClick(view);
                }
            });
        }
        // Assigned directly from the layout; the parent reads this field in onSave.
        contentEdit = ((EditText) hasViews.internalFindViewById(R.id.contentEdit));
        View view_departmentItem = hasViews.internalFindViewById(R.id.departmentItem);
        View view_budgetItem = hasViews.internalFindViewById(R.id.budgetItem);
        View view_payCompanyItem = hasViews.internalFindViewById(R.id.payCompanyItem);
        View view_costDetailItem = hasViews.internalFindViewById(R.id.costDetailItem);
        View view_accessoryItem = hasViews.internalFindViewById(R.id.accessoryItem);
        View view_togetherPersonItem = hasViews.internalFindViewById(R.id.togetherPersonItem);
        View view_destinationItem = hasViews.internalFindViewById(R.id.destinationItem);
        View view_startDateItem = hasViews.internalFindViewById(R.id.startDateItem);
        View view_endDateItem = hasViews.internalFindViewById(R.id.endDateItem);
        View view_tripModeItem = hasViews.internalFindViewById(R.id.tripModeItem);
        View view_vehicleItem = hasViews.internalFindViewById(R.id.vehicleItem);
        View view_saveBtn = hasViews.internalFindViewById(R.id.saveBtn);
        View view_saveSubmitBtn = hasViews.internalFindViewById(R.id.saveSubmitBtn);
        // Each listener forwards the tapped view to the parent's onClick, which chooses the action
        // by view id.
        if (view_departmentItem!= null) {
            view_departmentItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BusinessTripActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_budgetItem!= null) {
            view_budgetItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BusinessTripActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_payCompanyItem!= null) {
            view_payCompanyItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BusinessTripActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_costDetailItem!= null) {
            view_costDetailItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BusinessTripActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_accessoryItem!= null) {
            view_accessoryItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BusinessTripActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_togetherPersonItem!= null) {
            view_togetherPersonItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BusinessTripActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_destinationItem!= null) {
            view_destinationItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BusinessTripActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_startDateItem!= null) {
            view_startDateItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BusinessTripActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_endDateItem!= null) {
            view_endDateItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BusinessTripActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_tripModeItem!= null) {
            view_tripModeItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BusinessTripActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_vehicleItem!= null) {
            view_vehicleItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BusinessTripActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_saveBtn!= null) {
            view_saveBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BusinessTripActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_saveSubmitBtn!= null) {
            view_saveSubmitBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BusinessTripActivity_.this.onClick(view);
                }

            }
            );
        }
        // Runs the parent's @AfterViews setup only after every field and listener above is in
        // place.
        init();
    }

    /**
     * Keeps the calling fragment, if any, so a result can go back to the component that asked for
     * it rather than only to its activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BusinessTripActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, BusinessTripActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, while keeping the fragment so the
            // result returns to it.
            super(fragment.getActivity(), BusinessTripActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BusinessTripActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes precedence over a platform fragment, which takes precedence
            // over the context. A result can reach the caller only through a fragment or an
            // Activity context; any other context just starts the screen without a request code.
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
            // Returned so the caller can follow up on the same context, for example by setting a
            // transition animation.
            return new PostActivityStarter(context);
        }

    }

}
