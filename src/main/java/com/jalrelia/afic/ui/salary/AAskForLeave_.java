/*
 * Subclass that binds this screen's views and click listeners and offers an intent builder for
 * starting it. onCreate registers the instance with a private OnViewChangedNotifier, and every
 * setContentView overload then notifies it, which runs onViewChanged. There, fields are looked up
 * by id, each clickable view that is present gets a listener forwarding to the shared onClick, and
 * init runs last with the views in place. IntentBuilder_ launches the screen from a context, a
 * platform fragment or a support fragment.
 */
package com.jalrelia.afic.ui.salary;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalrelia.afic.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AAskForLeave_
        extends AAskForLeave
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; the listener registered in init_ goes to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_ and super.onCreate, so registration
        // targets this instance, and the previous notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, so init runs at the end of onCreate.
        setContentView(R.layout.a_askforleave);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup that onViewChanged uses through HasViews.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content changes, so bindings follow the new views.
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

    public static AAskForLeave_.IntentBuilder_ intent(Context context) {
        return new AAskForLeave_.IntentBuilder_(context);
    }

    public static AAskForLeave_.IntentBuilder_ intent(Fragment fragment) {
        return new AAskForLeave_.IntentBuilder_(fragment);
    }

    public static AAskForLeave_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AAskForLeave_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks the id; the click wiring below checks for null
        // before attaching.
        confirmBtn = ((Button) hasViews.internalFindViewById(R.id.confirmBtn));
        leaveTypeTxt = ((TextView) hasViews.internalFindViewById(R.id.leaveTypeTxt));
        etLeaveReason = ((TextView) hasViews.internalFindViewById(R.id.etLeaveReason));
        leaveDateTxt = ((TextView) hasViews.internalFindViewById(R.id.leaveDateTxt));
        togetherPersonTxt = ((TextView) hasViews.internalFindViewById(R.id.togetherPersonTxt));
        connectionTxt = ((TextView) hasViews.internalFindViewById(R.id.connectionTxt));
        View view_leaveType = hasViews.internalFindViewById(R.id.leaveType);
        View view_startDateItem = hasViews.internalFindViewById(R.id.startDateItem);
        View view_endDateItem = hasViews.internalFindViewById(R.id.endDateItem);
        View view_forPost = hasViews.internalFindViewById(R.id.forPost);
        View view_saveBtn = hasViews.internalFindViewById(R.id.saveBtn);
        {
            // Each clickable view found gets a listener forwarding to onClick, which dispatches on
            // the view id; a missing view is skipped.
            if (view_leaveType != null) {
                view_leaveType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AAskForLeave_.this.onClick(view);
                    }
                });
            }
        }
        if (view_startDateItem != null) {
            view_startDateItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AAskForLeave_.this.onClick(view);
                }
            });
        }
        if (view_endDateItem != null) {
            view_endDateItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AAskForLeave_.this.onClick(view);
                }
            });
        }
        if (view_forPost != null) {
            view_forPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AAskForLeave_.this.onClick(view);
                }
            });
        }
        if (view_saveBtn != null) {
            view_saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AAskForLeave_.this.onClick(view);
                }
            });
        }
        // confirmBtn reuses the field bound above instead of a fresh lookup.
        if (confirmBtn != null) {
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AAskForLeave_.this.onClick(view);
                }
            });
        }
        // init runs only after every field is assigned, since it uses them.
        init();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<AAskForLeave_.IntentBuilder_> {

        /**
         * At most one fragment is set, depending on which constructor was used.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AAskForLeave_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached.
            super(fragment.getActivity(), AAskForLeave_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AAskForLeave_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, then an Activity context,
            // so the result returns to the caller; any other context falls back to startActivity,
            // which delivers no result.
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
            // The returned starter wraps the context for calls made after the start.
            return new PostActivityStarter(context);
        }

    }

}
