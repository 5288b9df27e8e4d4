/*
 * Subclass of PurchaseDetailActivity that does the wiring its annotations describe: it reads the
 * row extra, looks up the views, attaches click handlers and then calls init. onCreate first
 * installs its own OnViewChangedNotifier, registers itself on it and injects extras, all before
 * super.onCreate. It then restores the previous notifier. The setContentView call that follows
 * notifies this activity, which runs onViewChanged. As a result, the row bean is always injected
 * before init reads it. IntentBuilder_ lets callers build a launch intent carrying the row and
 * start it from a context, a framework fragment or a support fragment.
 */
package com.jalrelia.afic.ui.purchase;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrelia.afic.R;
import com.jalrelia.afic.http.bean.row.PurchaseRowBean;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PurchaseDetailActivity_
    extends PurchaseDetailActivity
    implements HasViews, OnViewChangedListener
{

    public final static String M_ROW_BEAN_EXTRA = "BaseRowBean";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the static registration in init_ land on
        // onViewChangedNotifier_. Restoring the previous one afterwards leaves the shared static
        // notifier as it was before this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers notifyViewChanged, which binds the
        // views and runs init.
        setContentView(R.layout.activity_purchase);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies again, so onViewChanged looks the views up again
        // and calls init again for the new content.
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

    public static PurchaseDetailActivity_.IntentBuilder_ intent(Context context) {
        return new PurchaseDetailActivity_.IntentBuilder_(context);
    }

    public static PurchaseDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PurchaseDetailActivity_.IntentBuilder_(fragment);
    }

    public static PurchaseDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PurchaseDetailActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Finds each TextView by id and installs click listeners that forward to onClick, but only for
     * the item views present in the layout. init is called last so that every field it uses is
     * already bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        purchaseDept = ((TextView) hasViews.internalFindViewById(R.id.purchaseDeptTxt));
        projectName = ((TextView) hasViews.internalFindViewById(R.id.projectNameTxt));
        surveyPriceOne = ((TextView) hasViews.internalFindViewById(R.id.surveyPriceOneTxt));
        surveyPriceTwo = ((TextView) hasViews.internalFindViewById(R.id.surveyPriceTwoTxt));
        surveyPriceThree = ((TextView) hasViews.internalFindViewById(R.id.surveyPriceThreeTxt));
        purchaseItemCount = ((TextView) hasViews.internalFindViewById(R.id.purchaseItemCountTxt));
        responsiblePersonName = ((TextView) hasViews.internalFindViewById(R.id.responsiblePersonNameTxt));
        applyDate = ((TextView) hasViews.internalFindViewById(R.id.applyDateTxt));
        accessory = ((TextView) hasViews.internalFindViewById(R.id.accessoryTxt));
        View view_accessoryItem = hasViews.internalFindViewById(R.id.accessoryItem);
        View view_purchaseItem = hasViews.internalFindViewById(R.id.purchaseItem);
        if (view_accessoryItem!= null) {
            view_accessoryItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PurchaseDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_purchaseItem!= null) {
            view_purchaseItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PurchaseDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        init();
    }

    /**
     * Leaves mRowBean untouched when there are no extras or the key is absent; init then treats
     * the null row as an error.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_ROW_BEAN_EXTRA)) {
                mRowBean = ((PurchaseRowBean) extras_.getSerializable(M_ROW_BEAN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PurchaseDetailActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, PurchaseDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PurchaseDetailActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PurchaseDetailActivity_.class);
            fragmentSupport = fragment;
        }

        /**
         * Prefers the support fragment, then the framework fragment, then an Activity context. Any
         * other context falls back to startActivity, which delivers no result for requestCode.
         */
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
         * Stores the row under M_ROW_BEAN_EXTRA, where injectExtras_ reads it back with
         * getSerializable.
         */
        public PurchaseDetailActivity_.IntentBuilder_ mRowBean(PurchaseRowBean mRowBean) {
            return super.extra(M_ROW_BEAN_EXTRA, mRowBean);
        }

    }

}
