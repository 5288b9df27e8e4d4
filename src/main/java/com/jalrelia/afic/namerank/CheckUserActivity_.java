/*
 * Launchable CheckUserActivity that copies the "title" extra into its field before the base
 * onCreate runs, plus a fluent builder that puts the title and the selected users into an Intent.
 * The builder starts the screen from an Activity, a framework Fragment, a support Fragment or a
 * plain Context, so the result goes back to whichever object built it. Extras are read again
 * whenever setIntent is called, so a replacement Intent updates the field. The "data" key is only
 * written by the builder here.
 */
package com.jalrelia.afic.namerank;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.jalrelia.afic.http.res.comm.UserChoseRes;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

public final class CheckUserActivity_ extends CheckUserActivity
{

    public final static String TITLE_EXTRA = "title";
    public final static String DATA_EXTRA = "data";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are injected before super.onCreate, so title is already set when
        // CheckUserActivity.onCreate checks it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    public static CheckUserActivity_.IntentBuilder_ intent(Context context) {
        return new CheckUserActivity_.IntentBuilder_(context);
    }

    public static CheckUserActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CheckUserActivity_.IntentBuilder_(fragment);
    }

    public static CheckUserActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CheckUserActivity_.IntentBuilder_(supportFragment);
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras at all, title stays null and the default title is kept.
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-inject so the field follows the new Intent; the title already on screen is not
        // refreshed here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CheckUserActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CheckUserActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as context, which is null for a detached fragment,
            // so build only from an attached one.
            super(fragment.getActivity(), CheckUserActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CheckUserActivity_.class);
            fragmentSupport_ = fragment;
        }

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
                        // A plain Context has no caller to receive a result, so the screen starts
                        // normally and requestCode goes unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public CheckUserActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        /**
         * An ArrayList of Serializable UserChoseRes fits into one Intent extra; the receiving side
         * gets copies that still match its rows because equality is by id.
         */
        public CheckUserActivity_.IntentBuilder_ data(ArrayList<UserChoseRes> data) {
            return super.extra(DATA_EXTRA, data);
        }

    }

}
