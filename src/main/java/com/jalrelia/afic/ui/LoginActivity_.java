/*
 * Subclass of LoginActivity that binds its annotated views and click handlers at runtime and
 * offers an intent builder to start it. In onCreate it installs its own view-change notifier so
 * that init_ registers this instance as the listener, then restores the previous notifier. Each
 * setContentView call fires onViewChanged, which looks up the views, attaches click listeners
 * forwarding to onClick and then calls init. As a result init runs only after the fields are
 * assigned.
 */
package com.jalrelia.afic.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalrelia.afic.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers makes the static registration in init_ land on
        // onViewChangedNotifier_. Restoring the previous notifier after super.onCreate leaves
        // other listeners' notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Loading the layout is what triggers onViewChanged and so init. It can follow the restore
        // because notifyViewChanged is called on the instance field directly.
        setContentView(R.layout.activity_login);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        final T view = findViewById(id);
        return view;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        super.setContentView(view, lp);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginActivity_.IntentBuilder_ intent(Context context) {
        return new LoginActivity_.IntentBuilder_(context);
    }

    public static LoginActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new LoginActivity_.IntentBuilder_(fragment);
    }

    public static LoginActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new LoginActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout comes back null and the field is still assigned. Only the
        // listener wiring below is guarded by null checks.
        nameEdit = ((EditText) hasViews.internalFindViewById(R.id.nameEdit));
        passwordEdit = ((EditText) hasViews.internalFindViewById(R.id.passwordEdit));
        autoLoginBox = ((CheckBox) hasViews.internalFindViewById(R.id.autoLoginBox));
        showPwdBtn = ((ImageButton) hasViews.internalFindViewById(R.id.showPwdBtn));
        id_tv_version_name = ((TextView) hasViews.internalFindViewById(R.id.id_tv_version_name));
        View view_loginBtn = hasViews.internalFindViewById(R.id.loginBtn);
        if (view_loginBtn!= null) {
            view_loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onClick(view);
                }
            });
        }
        if (showPwdBtn!= null) {
            showPwdBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onClick(view);
                }
            });
        }
        if (id_tv_version_name!= null) {
            id_tv_version_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onClick(view);
                }
            });
        }
        // init runs last so the auto-login and push setup inside it see bound views. Every
        // setContentView overload notifies, so a later call would bind the views and run init
        // again.
        init();
    }

    /**
     * Holds at most one fragment source. The context comes from the constructor argument or from
     * the fragment's activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Targets are tried in order: support fragment, framework fragment, then an Activity
            // context. A plain context cannot return results, so it only starts the activity and
            // requestCode is dropped. The support-fragment path does not pass lastOptions.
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
