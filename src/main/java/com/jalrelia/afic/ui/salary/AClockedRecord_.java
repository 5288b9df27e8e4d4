/*
 * Subclass that binds AClockedRecord's views and click handlers and offers a builder for launching
 * the screen. onCreate installs this instance's notifier around super.onCreate so init_ registers
 * the activity as its listener, then restores the previous notifier and sets the layout. Each
 * setContentView call fires onViewChanged, which looks up the fields, routes both arrow buttons to
 * onClick and then runs init.
 */
package com.jalrelia.afic.ui.salary;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrelia.afic.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AClockedRecord_
    extends AClockedRecord
    implements HasViews, OnViewChangedListener
{

    /**
     * Has this activity as its listener after init_; every setContentView override notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes the registration in init_ land on this instance's
        // notifier; the earlier one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the restore still reaches onViewChanged, because setContentView
        // notifies onViewChangedNotifier_ directly.
        setContentView(R.layout.a_clockedrecord);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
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
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AClockedRecord_.IntentBuilder_ intent(Context context) {
        return new AClockedRecord_.IntentBuilder_(context);
    }

    public static AClockedRecord_.IntentBuilder_ intent(Fragment fragment) {
        return new AClockedRecord_.IntentBuilder_(fragment);
    }

    public static AClockedRecord_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AClockedRecord_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout comes back null; the click bindings below are skipped for
        // null views.
        clockedDate = ((TextView) hasViews.internalFindViewById(R.id.clockedDate));
        rightDate = ((AppCompatImageButton) hasViews.internalFindViewById(R.id.rightDate));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_clockedRecord));
        // leftDate is not kept in a field; it only receives the click listener.
        View view_leftDate = hasViews.internalFindViewById(R.id.leftDate);
        if (view_leftDate!= null) {
            view_leftDate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AClockedRecord_.this.onClick(view);
                }

            });
        }
        if (rightDate!= null) {
            rightDate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AClockedRecord_.this.onClick(view);
                }

            });
        }
        // init runs after every notification, so each setContentView call repeats the setup and
        // the first query.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AClockedRecord_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, AClockedRecord_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AClockedRecord_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), AClockedRecord_.class);
            fragmentSupport_ = fragmentSupport;
        }

        /**
         * Starts for a result through the support fragment if given, then the framework fragment,
         * then an Activity context; any other context starts the screen without a result, so
         * requestCode is not used.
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
