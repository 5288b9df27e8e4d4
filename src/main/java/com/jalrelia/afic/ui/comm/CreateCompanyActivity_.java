/*
 * Extends CreateCompanyActivity with the wiring its annotations ask for: it reads the departmentId
 * and companyChoseRes extras, looks up the annotated views, attaches click listeners and then runs
 * init. onCreate fixes the order. Extras are injected and a listener registered before the base
 * onCreate, and the layout is set last. Setting the layout fires onViewChanged, so view binding
 * and init happen only once the views exist. IntentBuilder_ builds the launch intent with typed
 * setters for the two extras and starts the screen from an activity, a platform fragment or a
 * support fragment.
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalrelia.afic.R;
import com.jalrelia.afic.http.res.comm.CompanyChoseRes;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateCompanyActivity_
    extends CreateCompanyActivity
    implements HasViews, OnViewChangedListener
{

    public static final String COMPANY_CHOSE_RES_EXTRA = "companyChoseRes";
    public static final String DEPARTMENT_ID_EXTRA = "departmentId";
    /**
     * Holds this activity's registered listener. It is made the current notifier only while
     * onCreate runs, so the registration goes to this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in init_ attaches here, then
        // restores the previous one afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so the base activity has finished its setup before views
        // are bound and init runs.
        setContentView(R.layout.activity_create_com);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's declared type decides the view class, and a wrong type
        // fails where the result is used.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies the listener, so any later layout replacement
        // binds the views again and runs init again.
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

    public static CreateCompanyActivity_.IntentBuilder_ intent(Context context) {
        return new CreateCompanyActivity_.IntentBuilder_(context);
    }

    public static CreateCompanyActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CreateCompanyActivity_.IntentBuilder_(fragment);
    }

    public static CreateCompanyActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CreateCompanyActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the fields declared with @ViewById; a view missing from the layout leaves its
        // field null.
        departmentTxt = ((TextView) hasViews.internalFindViewById(R.id.departmentTxt));
        comTypeTxt = ((TextView) hasViews.internalFindViewById(R.id.comTypeTxt));
        comNameTxt = ((TextView) hasViews.internalFindViewById(R.id.comNameTxt));
        bankNameTxt = ((TextView) hasViews.internalFindViewById(R.id.bankNameTxt));
        bankCodeTxt = ((TextView) hasViews.internalFindViewById(R.id.bankCodeTxt));
        linkNameTxt = ((TextView) hasViews.internalFindViewById(R.id.linkNameTxt));
        linkTelTxt = ((TextView) hasViews.internalFindViewById(R.id.linkTelTxt));
        memoInfo = ((TextView) hasViews.internalFindViewById(R.id.memoInfo));
        cbAsComm = ((CheckBox) hasViews.internalFindViewById(R.id.cbAsComm));
        View view_departmentItem = hasViews.internalFindViewById(R.id.departmentItem);
        View view_comTypeItem = hasViews.internalFindViewById(R.id.comTypeItem);
        View view_saveBtn = hasViews.internalFindViewById(R.id.saveBtn);
        // All three clickable views forward to the shared onClick in the base class, which
        // switches on the view id. A view missing from the layout gets no listener.
        if (view_departmentItem!= null) {
            view_departmentItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateCompanyActivity_ .this.onClick(view);
                }

            }
            );
        }
        if (view_comTypeItem!= null) {
            view_comTypeItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateCompanyActivity_ .this.onClick(view);
                }

            }
            );
        }
        if (view_saveBtn!= null) {
            view_saveBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateCompanyActivity_ .this.onClick(view);
                }

            }
            );
        }
        // init is the @AfterViews method, so it runs only after the views above are bound.
        init();
    }

    private void injectExtras_() {
        // Each extra is copied only if its key is present, so an absent key keeps the field's
        // current value rather than clearing it.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DEPARTMENT_ID_EXTRA)) {
                departmentId = extras_.getString(DEPARTMENT_ID_EXTRA);
            }
            if (extras_.containsKey(COMPANY_CHOSE_RES_EXTRA)) {
                companyChoseRes = ((CompanyChoseRes) extras_.getSerializable(COMPANY_CHOSE_RES_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps the fields in step with a replacement intent. init is not
        // rerun here, so the form keeps its earlier contents.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CreateCompanyActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CreateCompanyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CreateCompanyActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CreateCompanyActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment, then platform fragment, then an Activity context.
            // Any other context starts the screen without a result, and requestCode is then not
            // used.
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
         * Typed setter for the extra that preselects the department; it takes the department id as
         * text.
         */
        public CreateCompanyActivity_.IntentBuilder_ departmentId(String departmentId) {
            return super.extra(DEPARTMENT_ID_EXTRA, departmentId);
        }

        /**
         * Passing a record opens the screen in edit mode; the record is stored as a Serializable
         * extra.
         */
        public CreateCompanyActivity_.IntentBuilder_ companyChoseRes(CompanyChoseRes companyChoseRes) {
            return super.extra(COMPANY_CHOSE_RES_EXTRA, companyChoseRes);
        }

    }

}
