/*
 * Subclass that carries out the view binding, click wiring and launch intents declared by
 * annotations on ModifyPwdActivity. onCreate installs this instance's notifier while the parent's
 * onCreate runs and registers the activity as its listener, then sets the layout. Every
 * setContentView override fires the notifier, which calls onViewChanged. That method looks up the
 * six views, attaches the click listeners and finally calls init. IntentBuilder_ builds an intent
 * for this class and starts it from a support Fragment, a Fragment or a Context.
 */
package com.jalrelia.afic.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jalrelia.afic.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModifyPwdActivity_ extends ModifyPwdActivity implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; only listeners registered while it was installed hear its
     * view-changed events.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the previous
        // one, so the registration in init_ attaches to it. Restoring the previous notifier
        // afterwards stops later registrations from landing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which binds the views and runs init.
        setContentView(R.layout.activity_modify_pwd);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so the fields and listeners are bound again
        // whenever the content view is replaced.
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

    public static ModifyPwdActivity_.IntentBuilder_ intent(Context context) {
        return new ModifyPwdActivity_.IntentBuilder_(context);
    }

    public static ModifyPwdActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ModifyPwdActivity_.IntentBuilder_(fragment);
    }

    public static ModifyPwdActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ModifyPwdActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong type fails with ClassCastException at the
        // caller's assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id that is missing from the layout leaves the matching field null.
        passwordEdit = ((EditText) hasViews.internalFindViewById(R.id.passwordEdit));
        passwordEditNew = ((EditText) hasViews.internalFindViewById(R.id.passwordEditNew));
        passwordEditNew2 = ((EditText) hasViews.internalFindViewById(R.id.passwordEditNew2));
        showPwdBtn = ((ImageButton) hasViews.internalFindViewById(R.id.showPwdBtn));
        showPwdBtnNew = ((ImageButton) hasViews.internalFindViewById(R.id.showPwdBtnNew));
        showPwdBtnNew2 = ((ImageButton) hasViews.internalFindViewById(R.id.showPwdBtnNew2));
        {
            View view = hasViews.internalFindViewById(R.id.confirmBtn);
            // The null check lets a layout without this button skip the listener instead of
            // crashing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // All four buttons route to the same onClick, which tells them apart by
                        // view id.
                        ModifyPwdActivity_.this.onClick(view);
                    }
                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.showPwdBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ModifyPwdActivity_.this.onClick(view);
                    }
                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.showPwdBtnNew);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ModifyPwdActivity_.this.onClick(view);
                    }
                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.showPwdBtnNew2);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ModifyPwdActivity_.this.onClick(view);
                    }
                }
                );
            }
        }
        // Called last, so the @AfterViews method sees every field bound and every listener
        // attached.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ModifyPwdActivity_.IntentBuilder_> {

        /**
         * At most one of the two fragment fields is set, and it decides where startForResult
         * launches from.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ModifyPwdActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must already be
            // attached to an activity.
            super(fragment.getActivity(), ModifyPwdActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ModifyPwdActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launches in priority order: support fragment, then framework fragment, then an Activity
         * context. Any other Context can only use startActivity, so requestCode is dropped and no
         * result comes back.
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
