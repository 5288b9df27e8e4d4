/*
 * Subclass of MeetingReplyActivity that wires the reply screen's rows and buttons to the inherited
 * onClick(View), then runs the inherited init() once the layout is in place. onCreate makes this
 * instance's notifier current and registers the activity as its listener. It then sets the
 * activity_meeting_reply layout. Every setContentView overload fires the notifier, which calls
 * onViewChanged; that method looks views up through internalFindViewById. The static intent
 * factories return an IntentBuilder_ aimed at this subclass, so callers launch it and not the
 * parent.
 */
package com.jalrelia.afic.ui.outpay;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.jalrelia.afic.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetingReplyActivity_ extends MeetingReplyActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Per-instance notifier. onCreate makes it current so init_ registers this activity on it, and
   * each setContentView overload fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public void onCreate(Bundle savedInstanceState)
  {
    // Make this instance's notifier current so the registration in init_ lands on it; the previous
    // one is kept so it can be restored after the parent's onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Put the earlier notifier back, so only registrations made during this onCreate went to this
    // activity's notifier.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after super.onCreate, so onViewChanged (click wiring and init()) runs only
    // once the parent's onCreate has finished.
    setContentView(R.layout.activity_meeting_reply);
  }

  /**
   * Lookup used by onViewChanged. findViewById returns null for an id absent from the current
   * layout, which is why each binding there is null-checked.
   */
  public <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * Each overload notifies after the content is set, so setting the content again re-attaches the
   * listeners and calls init() again.
   */
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Each factory returns a builder whose intent targets this subclass. The Fragment overloads also
   * remember the fragment so startForResult can start from it.
   */
  public static IntentBuilder_ intent(Context context)
  {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intent(Fragment fragment)
  {
    return new IntentBuilder_(fragment);
  }

  public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment)
  {
    return new IntentBuilder_(supportFragment);
  }

  /**
   * Called by the notifier after each setContentView. A row or button missing from the layout is
   * skipped instead of causing a failure.
   */
  public void onViewChanged(HasViews hasViews)
  {
    View applyDateItem = hasViews.internalFindViewById(R.id.applyDateItem);
    if (applyDateItem != null) {
      applyDateItem.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MeetingReplyActivity_.this.onClick(view);
        }
      });
    }
    // All these views route to the same inherited onClick(View), which tells them apart by view
    // id.
    View departmentItem = hasViews.internalFindViewById(R.id.departmentItem);
    View budgetItem = hasViews.internalFindViewById(R.id.budgetItem);
    View meetTypeItem = hasViews.internalFindViewById(R.id.meetTypeItem);
    View costDetailItem = hasViews.internalFindViewById(R.id.costDetailItem);
    View accessoryItem = hasViews.internalFindViewById(R.id.accessoryItem);
    View saveBtn = hasViews.internalFindViewById(R.id.saveBtn);
    View saveSubmitBtn = hasViews.internalFindViewById(R.id.saveSubmitBtn);
    View payCompanyItem = hasViews.internalFindViewById(R.id.payCompanyItem);
    if (departmentItem != null)
    {
      departmentItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              MeetingReplyActivity_.this.onClick(view);
            }
          });
    }
    if (budgetItem != null)
    {
      budgetItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              MeetingReplyActivity_.this.onClick(view);
            }
          });
    }
    if (meetTypeItem != null)
    {
      meetTypeItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              MeetingReplyActivity_.this.onClick(view);
            }
          });
    }
    if (costDetailItem != null)
    {
      costDetailItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              MeetingReplyActivity_.this.onClick(view);
            }
          });
    }
    if (accessoryItem != null)
    {
      accessoryItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              MeetingReplyActivity_.this.onClick(view);
            }
          });
    }
    if (saveBtn != null)
    {
      saveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              MeetingReplyActivity_.this.onClick(view);
            }
          });
    }
    if (saveSubmitBtn != null)
    {
      saveSubmitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              MeetingReplyActivity_.this.onClick(view);
            }
          });
    }
    if (payCompanyItem != null)
    {
      payCompanyItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              MeetingReplyActivity_.this.onClick(view);
            }
          });
    }
    // init() runs last, after every listener is attached.
    init();
  }

  /**
   * Intent builder for this activity. At most one of the two fragment fields is set, depending on
   * which constructor was used.
   */
  public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
  {
    private android.support.v4.app.Fragment fragmentSupport;
    private Fragment fragment;

    public IntentBuilder_(Context context)
    {
      super(context, MeetingReplyActivity_.class);
    }

    /**
     * The context comes from fragment.getActivity(), which is null when the fragment is not
     * attached to an activity.
     */
    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), MeetingReplyActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), MeetingReplyActivity_.class);
      this.fragmentSupport = fragment;
    }

    /**
     * Picks the launcher in a fixed order: support fragment first, then platform fragment, then an
     * Activity context. Any other context gets a plain start.
     */
    public PostActivityStarter startForResult(int requestCode)
    {
      // The support-fragment call passes no options, so options set on the builder are not applied
      // on this path.
      if (this.fragmentSupport != null)
        this.fragmentSupport.startActivityForResult(this.intent, requestCode);
      else if (this.fragment != null)
        this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
      else if (this.context instanceof Activity)
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      else {
        // A non-Activity context has no way to receive a result, so requestCode is not used here.
        this.context.startActivity(this.intent, this.lastOptions);
      }
      return new PostActivityStarter(this.context);
    }
  }
}
