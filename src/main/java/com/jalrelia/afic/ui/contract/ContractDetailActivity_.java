/*
 * Extends ContractDetailActivity with the AndroidAnnotations wiring. It copies the ContractRowBean
 * extra into mRowBean, binds the seven TextViews, sends the attachment row's clicks to onClick,
 * and provides a builder for launch intents. Extras are injected before super.onCreate, and the
 * layout is set after it. Every setContentView call notifies onViewChanged, which binds the views
 * and then runs init(), so on this path init sees mRowBean and the views already set.
 */
package com.jalrelia.afic.ui.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrelia.afic.R;
import com.jalrelia.afic.http.bean.row.ContractRowBean;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContractDetailActivity_ extends ContractDetailActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Key shared by the builder's mRowBean setter and injectExtras_; if they disagree, mRowBean
     * stays null and init closes the screen.
     */
    public static final String M_ROW_BEAN_EXTRA = "BaseRowBean";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current static one so init_ registers onViewChanged
        // on it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so mRowBean is already filled when the layout callback later
        // reaches init.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds the fields and calls init().
        setContentView(R.layout.activity_contract);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the view tree changes, so another setContentView call
        // rebinds the fields and runs init() again, which requests the attachments a second time.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contractDept = (TextView) hasViews.internalFindViewById(R.id.contractDept);
        contractBudget = (TextView) hasViews.internalFindViewById(R.id.contractBudget);
        contractName = (TextView) hasViews.internalFindViewById(R.id.contractName);
        contractAmount = (TextView) hasViews.internalFindViewById(R.id.contractAmount);
        contractCom = (TextView) hasViews.internalFindViewById(R.id.contractCom);
        contractDate = (TextView) hasViews.internalFindViewById(R.id.contractDate);
        accessoryTxt = (TextView) hasViews.internalFindViewById(R.id.accessoryTxt);
        // accessoryItem only receives the click listener; no reference to it is kept.
        View view_accessoryItem = hasViews.internalFindViewById(R.id.accessoryItem);
        if (view_accessoryItem != null) {
            view_accessoryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContractDetailActivity_.this.onClick(view);
                }
            });
        }
        // init runs only after all fields are bound, because setDefaultValue writes to them
        // directly.
        init();
    }

    private void injectExtras_() {
        // With no extras or no matching key, mRowBean keeps its current value; a value under the
        // key that is not a ContractRowBean throws ClassCastException.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_ROW_BEAN_EXTRA)) {
                mRowBean = ((ContractRowBean) extras_.getSerializable(M_ROW_BEAN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes mRowBean but does not rerun init, so the values on screen stay as
        // they were.
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ContractDetailActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ContractDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's host activity as context, so the fragment should be attached
            // when the builder is created.
            super(fragment.getActivity(), ContractDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ContractDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, then the platform fragment, then an Activity context; a
            // plain context falls back to startActivity, where no result is returned.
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

        public ContractDetailActivity_.IntentBuilder_ mRowBean(ContractRowBean mRowBean) {
            // Writes the bean under M_ROW_BEAN_EXTRA, the key injectExtras_ reads back with
            // getSerializable.
            return super.extra(M_ROW_BEAN_EXTRA, mRowBean);
        }

    }

}
