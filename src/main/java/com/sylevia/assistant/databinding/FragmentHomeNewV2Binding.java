/*
 * Holds typed references to the views of the fragment_home_new_v2 layout and to the two bindable
 * objects, a HomeFragmentVm and a HomeFragmentHandle, that the layout works with. The static
 * inflate methods build a new view tree from that layout, and the bind methods attach to a tree
 * that already exists; both routes hand the work to ViewDataBinding and return an instance of this
 * type. A concrete subclass supplies the bodies of setVm and setHomeFragmentHandle, while the
 * getters here read the protected fields that subclass writes. Every view field is final and set
 * once in the constructor, so the references stay fixed for the life of the binding.
 */
package com.sylevia.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sylevia.assistant.R;
import com.sylevia.assistant.viewmodel.HomeFragmentHandle;
import com.sylevia.assistant.viewmodel.HomeFragmentVm;
import com.youth.banner.Banner;

/**
 * Abstract, so instances come from a concrete subclass; since the constructor is protected, the
 * static inflate and bind methods below are the public ways shown here to obtain one.
 */
public abstract class FragmentHomeNewV2Binding extends ViewDataBinding {
  /**
   * The view fields are public and final, so code holding the binding reaches each view directly
   * instead of searching the tree; the NonNull marks record that each view is expected to exist,
   * but nothing in this class checks it.
   */
  @NonNull
  public final RelativeLayout agentLayout;

  /**
   * Despite its name, banner is a RelativeLayout; the Banner widget itself is held by bannerMain
   * below, so code that sets pages, adapters or indicators must go through bannerMain.
   */
  @NonNull
  public final RelativeLayout banner;

  /**
   * Typed as the com.youth.banner Banner class rather than a platform view, so that widget's own
   * methods are available without a cast.
   */
  @NonNull
  public final Banner bannerMain;

  @NonNull
  public final RelativeLayout bigFavAudio;

  @NonNull
  public final RelativeLayout bigScanLayout;

  @NonNull
  public final TextView bigSectionLeftTitle;

  @NonNull
  public final TextView bigSectionTitle;

  @NonNull
  public final RelativeLayout bigSectionTotal;

  @NonNull
  public final TextView cardTargetSelectLeftTitle;

  /**
   * The count-prefixed fields are plain TextViews; this class never writes their text, so whatever
   * they show is set through the layout's bindings or by code that holds this binding.
   */
  @NonNull
  public final TextView countIconSectionOtherServiceQywxAudio;

  @NonNull
  public final TextView countSectionOtherServiceMiniAudio;

  @NonNull
  public final TextView countSectionQQServiceAudio;

  @NonNull
  public final TextView countSectionWxServiceAudio;

  @NonNull
  public final RelativeLayout helpLayout;

  /**
   * icon1 to icon4, like tvFunc1 to tvFunc4 further down, are numbered rather than descriptively
   * named, so only the layout tells which view each number refers to.
   */
  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final ImageView icon3;

  @NonNull
  public final ImageView icon4;

  @NonNull
  public final ImageView iconSectionOtherServiceMiniAudio;

  @NonNull
  public final ImageView iconSectionOtherServiceQywxAudio;

  @NonNull
  public final ImageView iconSectionQQService;

  @NonNull
  public final ImageView iconSectionQQServiceAudio;

  @NonNull
  public final ImageView iconSectionQQServiceFile;

  @NonNull
  public final ImageView iconSectionQQServiceImg;

  @NonNull
  public final ImageView iconSectionWxServiceAudio;

  @NonNull
  public final ImageView iconSectionWxServiceFile;

  @NonNull
  public final ImageView iconSectionWxServiceImg;

  @NonNull
  public final ImageView iconSectionWxServiceVideo;

  @NonNull
  public final TextView mdCardGroupAudioLeftTitle;

  /**
   * The page's scrolling container; as a NestedScrollView it can take part in nested scrolling
   * with parents or children that support it.
   */
  @NonNull
  public final NestedScrollView nestedscrollview;

  @NonNull
  public final RelativeLayout scanLayout;

  @NonNull
  public final RelativeLayout sectionOneLeft;

  @NonNull
  public final TextView sectionOneLeftTitle;

  @NonNull
  public final RelativeLayout sectionOtherService;

  @NonNull
  public final LinearLayout sectionOtherServiceContent;

  @NonNull
  public final RelativeLayout sectionOtherServiceMiniAudio;

  @NonNull
  public final RelativeLayout sectionOtherServiceQywxAudio;

  @NonNull
  public final TextView sectionOtherServiceTitle;

  /**
   * The fields ending in Space are typed as plain View, so only View methods such as setVisibility
   * are available on them without a cast.
   */
  @NonNull
  public final View sectionOtherServiceTitleSpace;

  @NonNull
  public final RelativeLayout sectionQQService;

  @NonNull
  public final RelativeLayout sectionQQServiceAudio;

  @NonNull
  public final RelativeLayout sectionQQServiceFile;

  @NonNull
  public final RelativeLayout sectionQQServiceImg;

  /**
   * LinearLayout-typed containers such as this one and sectionWxServiceMedia hold several child
   * entries, so changing the container's visibility hides or shows all of those children together.
   */
  @NonNull
  public final LinearLayout sectionQQServiceMedia;

  @NonNull
  public final TextView sectionQQServiceTitle;

  @NonNull
  public final View sectionQQServiceTitleSpace;

  @NonNull
  public final RelativeLayout sectionQQServiceVideo;

  @NonNull
  public final RelativeLayout sectionThreeLeft;

  @NonNull
  public final TextView sectionThreeLeftTitle;

  @NonNull
  public final RelativeLayout sectionThreeRight;

  @NonNull
  public final RelativeLayout sectionTwoLeft;

  @NonNull
  public final TextView sectionTwoLeftTitle;

  @NonNull
  public final RelativeLayout sectionTwoRight;

  @NonNull
  public final RelativeLayout sectionWxService;

  @NonNull
  public final RelativeLayout sectionWxServiceAudio;

  @NonNull
  public final RelativeLayout sectionWxServiceFile;

  @NonNull
  public final RelativeLayout sectionWxServiceImg;

  @NonNull
  public final LinearLayout sectionWxServiceMedia;

  @NonNull
  public final TextView sectionWxServiceTitle;

  @NonNull
  public final View sectionWxServiceTitleSpace;

  @NonNull
  public final RelativeLayout sectionWxServiceVideo;

  @NonNull
  public final RelativeLayout shareLayout;

  @NonNull
  public final TextView smMyFavTitle;

  @NonNull
  public final RelativeLayout smSectionAlwaysUse01;

  @NonNull
  public final RelativeLayout smSectionAlwaysUseFastScan;

  @NonNull
  public final RelativeLayout smSectionAlwaysUseGroupAudio;

  @NonNull
  public final RelativeLayout smSectionAlwaysUseMyFav;

  /**
   * Unlike most smSectionAlwaysUse fields, which are RelativeLayouts, this one is a TextView, so a
   * click listener or text change goes straight onto the text view.
   */
  @NonNull
  public final TextView smSectionAlwaysUseRefresh;

  @NonNull
  public final View smSectionAlwaysUseSpace;

  @NonNull
  public final RelativeLayout smSectionAlwaysUseTargetSelect;

  @NonNull
  public final RelativeLayout smSectionAlwaysUseTitle;

  @NonNull
  public final RelativeLayout smSectionAlwaysUseWordsToAudio;

  @NonNull
  public final TextView smWordToAudioTitle;

  @NonNull
  public final TextView titleSectionOtherServiceMiniAudio;

  @NonNull
  public final TextView titleSectionOtherServiceQywxAudio;

  @NonNull
  public final TextView titleSectionQQService;

  @NonNull
  public final TextView titleSectionQQServiceAudio;

  @NonNull
  public final TextView titleSectionQQServiceFile;

  @NonNull
  public final TextView titleSectionQQServiceImg;

  @NonNull
  public final TextView titleSectionWxServiceAudio;

  @NonNull
  public final TextView titleSectionWxServiceFile;

  @NonNull
  public final TextView titleSectionWxServiceImg;

  @NonNull
  public final TextView titleSectionWxServiceVideo;

  /**
   * topToolLayout is the one LinearLayout among the top-level tool containers; helpLayout,
   * scanLayout, shareLayout and agentLayout are RelativeLayouts, and each is reached through its
   * own field.
   */
  @NonNull
  public final LinearLayout topToolLayout;

  @NonNull
  public final TextView tvFunc1;

  @NonNull
  public final TextView tvFunc2;

  @NonNull
  public final TextView tvFunc3;

  @NonNull
  public final TextView tvFunc4;

  /**
   * Protected so the subclass's setVm can store the model, and marked Bindable so the property
   * takes part in data binding change notification; as an object field it starts as null.
   */
  @Bindable
  protected HomeFragmentVm mVm;

  /**
   * Same pattern for the handler object: stored by the subclass's setHomeFragmentHandle and read
   * back by getHomeFragmentHandle, and null until then.
   */
  @Bindable
  protected HomeFragmentHandle mHomeFragmentHandle;

  /**
   * Takes the binding component, the root view and a local field count, then one argument per view
   * field, sorted by field name; many neighbouring parameters share a type, so two swapped
   * TextView or RelativeLayout arguments still compile but leave the fields pointing at the wrong
   * views.
   */
  protected FragmentHomeNewV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout agentLayout, RelativeLayout banner, Banner bannerMain,
      RelativeLayout bigFavAudio, RelativeLayout bigScanLayout, TextView bigSectionLeftTitle,
      TextView bigSectionTitle, RelativeLayout bigSectionTotal, TextView cardTargetSelectLeftTitle,
      TextView countIconSectionOtherServiceQywxAudio, TextView countSectionOtherServiceMiniAudio,
      TextView countSectionQQServiceAudio, TextView countSectionWxServiceAudio,
      RelativeLayout helpLayout, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4,
      ImageView iconSectionOtherServiceMiniAudio, ImageView iconSectionOtherServiceQywxAudio,
      ImageView iconSectionQQService, ImageView iconSectionQQServiceAudio,
      ImageView iconSectionQQServiceFile, ImageView iconSectionQQServiceImg,
      ImageView iconSectionWxServiceAudio, ImageView iconSectionWxServiceFile,
      ImageView iconSectionWxServiceImg, ImageView iconSectionWxServiceVideo,
      TextView mdCardGroupAudioLeftTitle, NestedScrollView nestedscrollview,
      RelativeLayout scanLayout, RelativeLayout sectionOneLeft, TextView sectionOneLeftTitle,
      RelativeLayout sectionOtherService, LinearLayout sectionOtherServiceContent,
      RelativeLayout sectionOtherServiceMiniAudio, RelativeLayout sectionOtherServiceQywxAudio,
      TextView sectionOtherServiceTitle, View sectionOtherServiceTitleSpace,
      RelativeLayout sectionQQService, RelativeLayout sectionQQServiceAudio,
      RelativeLayout sectionQQServiceFile, RelativeLayout sectionQQServiceImg,
      LinearLayout sectionQQServiceMedia, TextView sectionQQServiceTitle,
      View sectionQQServiceTitleSpace, RelativeLayout sectionQQServiceVideo,
      RelativeLayout sectionThreeLeft, TextView sectionThreeLeftTitle,
      RelativeLayout sectionThreeRight, RelativeLayout sectionTwoLeft,
      TextView sectionTwoLeftTitle, RelativeLayout sectionTwoRight,
      RelativeLayout sectionWxService, RelativeLayout sectionWxServiceAudio,
      RelativeLayout sectionWxServiceFile, RelativeLayout sectionWxServiceImg,
      LinearLayout sectionWxServiceMedia, TextView sectionWxServiceTitle,
      View sectionWxServiceTitleSpace, RelativeLayout sectionWxServiceVideo,
      RelativeLayout shareLayout, TextView smMyFavTitle, RelativeLayout smSectionAlwaysUse01,
      RelativeLayout smSectionAlwaysUseFastScan, RelativeLayout smSectionAlwaysUseGroupAudio,
      RelativeLayout smSectionAlwaysUseMyFav, TextView smSectionAlwaysUseRefresh,
      View smSectionAlwaysUseSpace, RelativeLayout smSectionAlwaysUseTargetSelect,
      RelativeLayout smSectionAlwaysUseTitle, RelativeLayout smSectionAlwaysUseWordsToAudio,
      TextView smWordToAudioTitle, TextView titleSectionOtherServiceMiniAudio,
      TextView titleSectionOtherServiceQywxAudio, TextView titleSectionQQService,
      TextView titleSectionQQServiceAudio, TextView titleSectionQQServiceFile,
      TextView titleSectionQQServiceImg, TextView titleSectionWxServiceAudio,
      TextView titleSectionWxServiceFile, TextView titleSectionWxServiceImg,
      TextView titleSectionWxServiceVideo, LinearLayout topToolLayout, TextView tvFunc1,
      TextView tvFunc2, TextView tvFunc3, TextView tvFunc4) {
    // The three leading arguments go to ViewDataBinding unchanged; Java requires this call to run
    // before any field below is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    // Each line copies one argument into the final field of the same name, stored as given;
    // because the fields are final, every one must be assigned exactly once here or the class does
    // not compile, so adding a view means adding a field, a parameter and an assignment together.
    this.agentLayout = agentLayout;
    this.banner = banner;
    this.bannerMain = bannerMain;
    this.bigFavAudio = bigFavAudio;
    this.bigScanLayout = bigScanLayout;
    this.bigSectionLeftTitle = bigSectionLeftTitle;
    this.bigSectionTitle = bigSectionTitle;
    this.bigSectionTotal = bigSectionTotal;
    this.cardTargetSelectLeftTitle = cardTargetSelectLeftTitle;
    this.countIconSectionOtherServiceQywxAudio = countIconSectionOtherServiceQywxAudio;
    this.countSectionOtherServiceMiniAudio = countSectionOtherServiceMiniAudio;
    this.countSectionQQServiceAudio = countSectionQQServiceAudio;
    this.countSectionWxServiceAudio = countSectionWxServiceAudio;
    this.helpLayout = helpLayout;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.icon4 = icon4;
    this.iconSectionOtherServiceMiniAudio = iconSectionOtherServiceMiniAudio;
    this.iconSectionOtherServiceQywxAudio = iconSectionOtherServiceQywxAudio;
    this.iconSectionQQService = iconSectionQQService;
    this.iconSectionQQServiceAudio = iconSectionQQServiceAudio;
    this.iconSectionQQServiceFile = iconSectionQQServiceFile;
    this.iconSectionQQServiceImg = iconSectionQQServiceImg;
    this.iconSectionWxServiceAudio = iconSectionWxServiceAudio;
    this.iconSectionWxServiceFile = iconSectionWxServiceFile;
    this.iconSectionWxServiceImg = iconSectionWxServiceImg;
    this.iconSectionWxServiceVideo = iconSectionWxServiceVideo;
    this.mdCardGroupAudioLeftTitle = mdCardGroupAudioLeftTitle;
    this.nestedscrollview = nestedscrollview;
    this.scanLayout = scanLayout;
    this.sectionOneLeft = sectionOneLeft;
    this.sectionOneLeftTitle = sectionOneLeftTitle;
    this.sectionOtherService = sectionOtherService;
    this.sectionOtherServiceContent = sectionOtherServiceContent;
    this.sectionOtherServiceMiniAudio = sectionOtherServiceMiniAudio;
    this.sectionOtherServiceQywxAudio = sectionOtherServiceQywxAudio;
    this.sectionOtherServiceTitle = sectionOtherServiceTitle;
    this.sectionOtherServiceTitleSpace = sectionOtherServiceTitleSpace;
    this.sectionQQService = sectionQQService;
    this.sectionQQServiceAudio = sectionQQServiceAudio;
    this.sectionQQServiceFile = sectionQQServiceFile;
    this.sectionQQServiceImg = sectionQQServiceImg;
    this.sectionQQServiceMedia = sectionQQServiceMedia;
    this.sectionQQServiceTitle = sectionQQServiceTitle;
    this.sectionQQServiceTitleSpace = sectionQQServiceTitleSpace;
    this.sectionQQServiceVideo = sectionQQServiceVideo;
    this.sectionThreeLeft = sectionThreeLeft;
    this.sectionThreeLeftTitle = sectionThreeLeftTitle;
    this.sectionThreeRight = sectionThreeRight;
    this.sectionTwoLeft = sectionTwoLeft;
    this.sectionTwoLeftTitle = sectionTwoLeftTitle;
    this.sectionTwoRight = sectionTwoRight;
    this.sectionWxService = sectionWxService;
    this.sectionWxServiceAudio = sectionWxServiceAudio;
    this.sectionWxServiceFile = sectionWxServiceFile;
    this.sectionWxServiceImg = sectionWxServiceImg;
    this.sectionWxServiceMedia = sectionWxServiceMedia;
    this.sectionWxServiceTitle = sectionWxServiceTitle;
    this.sectionWxServiceTitleSpace = sectionWxServiceTitleSpace;
    this.sectionWxServiceVideo = sectionWxServiceVideo;
    this.shareLayout = shareLayout;
    this.smMyFavTitle = smMyFavTitle;
    this.smSectionAlwaysUse01 = smSectionAlwaysUse01;
    this.smSectionAlwaysUseFastScan = smSectionAlwaysUseFastScan;
    this.smSectionAlwaysUseGroupAudio = smSectionAlwaysUseGroupAudio;
    this.smSectionAlwaysUseMyFav = smSectionAlwaysUseMyFav;
    this.smSectionAlwaysUseRefresh = smSectionAlwaysUseRefresh;
    this.smSectionAlwaysUseSpace = smSectionAlwaysUseSpace;
    this.smSectionAlwaysUseTargetSelect = smSectionAlwaysUseTargetSelect;
    this.smSectionAlwaysUseTitle = smSectionAlwaysUseTitle;
    this.smSectionAlwaysUseWordsToAudio = smSectionAlwaysUseWordsToAudio;
    this.smWordToAudioTitle = smWordToAudioTitle;
    this.titleSectionOtherServiceMiniAudio = titleSectionOtherServiceMiniAudio;
    this.titleSectionOtherServiceQywxAudio = titleSectionOtherServiceQywxAudio;
    this.titleSectionQQService = titleSectionQQService;
    this.titleSectionQQServiceAudio = titleSectionQQServiceAudio;
    this.titleSectionQQServiceFile = titleSectionQQServiceFile;
    this.titleSectionQQServiceImg = titleSectionQQServiceImg;
    this.titleSectionWxServiceAudio = titleSectionWxServiceAudio;
    this.titleSectionWxServiceFile = titleSectionWxServiceFile;
    this.titleSectionWxServiceImg = titleSectionWxServiceImg;
    this.titleSectionWxServiceVideo = titleSectionWxServiceVideo;
    this.topToolLayout = topToolLayout;
    this.tvFunc1 = tvFunc1;
    this.tvFunc2 = tvFunc2;
    this.tvFunc3 = tvFunc3;
    this.tvFunc4 = tvFunc4;
  }

  /**
   * Abstract: the concrete subclass decides how the model is stored and what refresh follows; the
   * Nullable mark allows clearing it by passing null.
   */
  public abstract void setVm(@Nullable HomeFragmentVm vm);

  @Nullable
  public HomeFragmentVm getVm() {
    // Returns the field directly, with no lookup, so it yields null before any model has been set.
    return mVm;
  }

  /**
   * Receives the handler object the layout refers to; null is permitted by the annotation, and the
   * subclass provides the body.
   */
  public abstract void setHomeFragmentHandle(@Nullable HomeFragmentHandle homeFragmentHandle);

  @Nullable
  public HomeFragmentHandle getHomeFragmentHandle() {
    // Returns the stored handler as it is, null until one has been set.
    return mHomeFragmentHandle;
  }

  /**
   * Uses the default binding component; as with LayoutInflater, a non-null root with attachToRoot
   * false only supplies layout parameters, and the new tree is not added to that root.
   */
  @NonNull
  public static FragmentHomeNewV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload so both entry points share a single inflateInternal
    // call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeNewV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fixed layout id with the given parent and flag and returns the
    // binding; the explicit type argument makes the result this class without a cast.
    return ViewDataBinding.<FragmentHomeNewV2Binding>inflateInternal(inflater, R.layout.fragment_home_new_v2, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeNewV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Variant without a parent; it ends up passing a null root and attachToRoot false through the
    // component overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeNewV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root the layout's root element gets no parent layout parameters during
    // inflation, and the caller must attach the returned root view to a parent itself.
    return ViewDataBinding.<FragmentHomeNewV2Binding>inflateInternal(inflater, R.layout.fragment_home_new_v2, null, false, component);
  }

  @NonNull
  public static FragmentHomeNewV2Binding bind(@NonNull View view) {
    // Meant for a view tree already inflated from fragment_home_new_v2, and uses the default
    // binding component like the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeNewV2Binding bind(@NonNull View view, @Nullable Object component) {
    // The base bind call works from the layout id, and the cast relies on that id producing this
    // binding type, so the view passed in should be the root of that same layout.
    return (FragmentHomeNewV2Binding)bind(component, view, R.layout.fragment_home_new_v2);
  }
}
