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

public final class TrainReplyActivity_ extends TrainReplyActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_train_reply);
  }

  public <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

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

  public void onViewChanged(HasViews hasViews)
  {
    View applyDateItem = hasViews.internalFindViewById(R.id.applyDateItem);
    if (applyDateItem != null) {
      applyDateItem.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TrainReplyActivity_.this.onClick(view);
        }
      });
    }
    View view = hasViews.internalFindViewById(R.id.departmentItem);
    View view2 = hasViews.internalFindViewById(R.id.budgetItem);
    View view3 = hasViews.internalFindViewById(R.id.econSubjectItem);
    View view4 = hasViews.internalFindViewById(R.id.payCompanyItem);
    View view5 = hasViews.internalFindViewById(R.id.costDetailItem);
    View view6 = hasViews.internalFindViewById(R.id.accessoryItem);
    View view7 = hasViews.internalFindViewById(R.id.teachersItem);
    View view8 = hasViews.internalFindViewById(R.id.saveBtn);
    View view9 = hasViews.internalFindViewById(R.id.saveSubmitBtn);
    if (view != null)
    {
      view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              TrainReplyActivity_.this.onClick(view);
            }
          });
    }
    if (view2 != null)
    {
      view2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              TrainReplyActivity_.this.onClick(view);
            }
          });
    }
    if (view3 != null)
    {
      view3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              TrainReplyActivity_.this.onClick(view);
            }
          });
    }
    if (view4 != null)
    {
      view4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              TrainReplyActivity_.this.onClick(view);
            }
          });
    }
    if (view5 != null)
    {
      view5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              TrainReplyActivity_.this.onClick(view);
            }
          });
    }
    if (view6 != null)
    {
      view6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              TrainReplyActivity_.this.onClick(view);
            }
          });
    }
    if (view7 != null)
    {
      view7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              TrainReplyActivity_.this.onClick(view);
            }
          });
    }
    if (view8 != null)
    {
      view8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              TrainReplyActivity_.this.onClick(view);
            }
          });
    }
    if (view9 != null)
    {
      view9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              TrainReplyActivity_.this.onClick(view);
            }
          });
    }
    init();
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
  {
    private android.support.v4.app.Fragment fragmentSupport;
    private Fragment fragment;

    public IntentBuilder_(Context context)
    {
      super(context, TrainReplyActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), TrainReplyActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), TrainReplyActivity_.class);
      this.fragmentSupport = fragment;
    }

    public PostActivityStarter startForResult(int requestCode)
    {
      if (this.fragmentSupport != null)
        this.fragmentSupport.startActivityForResult(this.intent, requestCode);
      else if (this.fragment != null)
        this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
      else if ((this.context instanceof Activity))
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      else {
        this.context.startActivity(this.intent, this.lastOptions);
      }
      return new PostActivityStarter(this.context);
    }
  }
}
