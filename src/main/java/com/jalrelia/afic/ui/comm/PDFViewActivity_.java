/*
 * Subclass of PDFViewActivity that does the AndroidAnnotations wiring asked for by the parent's
 * annotations. It copies the pdfUrl and fileName extras into fields, binds the four views and the
 * retry click once a layout is set, and then calls the parent's init. onCreate registers this
 * object on its own notifier before the parent's onCreate and sets the layout afterwards, so each
 * setContentView override triggers onViewChanged only after the views exist. IntentBuilder_ builds
 * the Intent that starts this class, adds both extras under the keys that injectExtras_ reads, and
 * starts it from a support fragment, a platform fragment, an activity or a plain context.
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
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.jalrelia.afic.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PDFViewActivity_ extends PDFViewActivity implements HasViews, OnViewChangedListener {

    public static final String PDF_URL_EXTRA = "pdfUrl";
    public static final String FILE_NAME_EXTRA = "fileName";
    /**
     * Per-activity notifier; registered listeners hear about each content view change made through
     * this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so that the registration in init_ attaches to it;
        // the previous notifier is restored after super.onCreate, so later registrations elsewhere
        // go to it again.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so pdfUrl and fileName are set before any
        // view callback runs init.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last; the overridden setContentView fires onViewChanged, which binds
        // the views and calls init.
        setContentView(R.layout.activity_pdf_view);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T is taken from the caller's target type, so a view of the wrong class
        // fails with ClassCastException at the assignment.
        return (T) this.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change rebinds the views and runs init again.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null.
        pdfView = ((PDFView) hasViews.internalFindViewById(R.id.pdfView));
        pdfLoadingView = hasViews.internalFindViewById(R.id.pdfLoadingView);
        pdfLoadingPercent = ((TextView) hasViews.internalFindViewById(R.id.pdfLoadingPercent));
        retryBtn = ((TextView) hasViews.internalFindViewById(R.id.retryBtn));
        {
            // The click listener is attached only when the retry view exists.
            View view = hasViews.internalFindViewById(R.id.retryBtn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PDFViewActivity_.this.onClick(view);
                    }
                });
            }
        }
        // init runs only after every field is bound, because it and its download callbacks touch
        // these views.
        init();
    }

    private void injectExtras_() {
        // With no extras, or with a key absent, the field keeps its previous value (null on first
        // creation).
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PDF_URL_EXTRA)) {
                pdfUrl = extras_.getString(PDF_URL_EXTRA);
            }
            if (extras_.containsKey(FILE_NAME_EXTRA)) {
                fileName = extras_.getString(FILE_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras when a new Intent replaces the current one; the views and init are
        // not run again here.
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PDFViewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, and the fragment is kept so it
            // can start the activity and receive the result.
            super(fragment.getActivity(), PDFViewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PDFViewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support fragment, then platform fragment, then activity context; a
            // context that is not an activity starts normally, and requestCode is dropped.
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
         * Stores the value under PDF_URL_EXTRA and returns this builder for chaining.
         */
        public IntentBuilder_ pdfUrl(String pdfUrl) {
            return super.extra(PDF_URL_EXTRA, pdfUrl);
        }

        public IntentBuilder_ fileName(String fileName) {
            return super.extra(FILE_NAME_EXTRA, fileName);
        }

    }

}
