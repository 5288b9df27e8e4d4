/*
 * A subclass of AClockingIn that finds its views, attaches click handlers and provides an intent
 * builder for starting this screen. onCreate makes this instance's notifier the current one while
 * init_ and super.onCreate run, so the registration in init_ lands on it. Setting the layout then
 * fires onViewChanged. That method looks up the text views and the map view, sends clicks on three
 * of them to the parent's onClick, and calls init last. Every setContentView overload notifies
 * again, so views are bound again after any layout change.
 */
package com.jalrelia.afic.ui.salary;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.jalrelia.afic.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AClockingIn_ extends AClockingIn
    implements OnViewChangedListener, HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AClockingIn_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // Swapping in this instance's notifier lets init_ register on it rather than on whatever
        // notifier was current; the previous one is restored right after, so the swap covers only
        // this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        // The parent's onCreate runs before any layout is set, so this class has not yet assigned
        // the view fields at this point.
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout while the notifier holds this listener triggers onViewChanged, which
        // binds views and then calls init.
        setContentView(R.layout.a_clocked);
    }

    public <T extends View> T internalFindViewById(int id)
    {
        // onViewChanged reaches this lookup through HasViews; it returns null when the id is not
        // in the current layout.
        return findViewById(id);
    }

    private void init_(Bundle bundle)
    {
        // Registers on the notifier that onCreate made current, which is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // The notification comes after the layout is attached, so onViewChanged can find the new
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public void onViewChanged(HasViews hasViews)
    {
        // A view missing from the layout leaves its field null; the click wiring below checks for
        // that before attaching listeners.
        time = (TextView)hasViews.internalFindViewById(R.id.time);
        dateTxt = (TextView)hasViews.internalFindViewById(R.id.dateTxt);
        clearToEnd = (TextView)hasViews.internalFindViewById(R.id.clearToEnd);
        timeTxt = (TextView)hasViews.internalFindViewById(R.id.timeTxt);
        clock = (TextView)hasViews.internalFindViewById(R.id.clock);
        mMapView = (MapView)hasViews.internalFindViewById(R.id.bmapView);
        time_end = (TextView)hasViews.internalFindViewById(R.id.time_end);
        clocked_statTxt = (TextView)hasViews.internalFindViewById(R.id.clocked_statTxt);
        clearLater = (TextView)hasViews.internalFindViewById(R.id.clearLater);
        clocked_endTxt = (TextView)hasViews.internalFindViewById(R.id.clocked_endTxt);
        // clock, clearLater and clearToEnd all forward to the same onClick, which has to tell them
        // apart by the view it receives.
        if(clock != null)
            clock.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    AClockingIn_.this.onClick(view);
                }

            }
);
        if(clearLater != null)
            clearLater.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    AClockingIn_.this.onClick(view);
                }

            }
);
        if(clearToEnd != null)
            clearToEnd.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    AClockingIn_.this.onClick(view);
                }

            }
);
        // init runs only after every field is bound and the listeners are attached, so it can use
        // the text views and the map view.
        init();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public PostActivityStarter startForResult(int requestCode)
        {
            // Picks the launcher in this order: support fragment, platform fragment, an Activity
            // context with the request code, and otherwise a plain start where no result comes
            // back.
            if(fragmentSupport_ != null)
                fragmentSupport_.startActivityForResult(intent, requestCode);
            else
            if(fragment_ != null)
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            else
            if(context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            // The returned starter is built from the context in every branch, including the
            // fragment ones.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_(Context context)
        {
            super(context, AClockingIn_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // The fragment's host activity becomes the context, and the fragment is kept so the
            // launch and its result go through it.
            super(fragment.getActivity(), AClockingIn_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), AClockingIn_.class);
            fragmentSupport_ = fragment;
        }
    }

}
