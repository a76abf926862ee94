/*
 * Wraps the fragment_home_new layout in a data binding object that keeps a direct, final reference
 * to each of its views, plus two bindable variables: a HomeFragmentVm view model and a
 * HomeFragmentHandle. Callers get an instance only through the static inflate or bind factories,
 * which pass the layout id to ViewDataBinding and return a concrete subclass instance, since this
 * class is abstract. The constructor receives every view in one call and stores each in its field.
 * After that, callers supply the view model and handle through the abstract setters, and the
 * getters return whatever was last stored.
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
 * Abstract because the two variable setters have no body here, so inflate and bind must return an
 * instance of a concrete subclass that implements them.
 */
public abstract class FragmentHomeNewBinding extends ViewDataBinding {
  /**
   * Every view field below is final and set exactly once in the constructor, so references stay
   * valid for the life of the binding; replacing a view means building a new binding rather than
   * reassigning a field.
   */
  @NonNull
  public final RelativeLayout agentLayout;

  @NonNull
  public final RelativeLayout banner;

  /**
   * Typed as the carousel widget from com.youth.banner rather than a plain layout, so callers can
   * use that widget's own API directly on this field.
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
   * The count and title TextViews for each service tile are separate fields from the tile
   * containers, so text can be updated without looking up children of the containing
   * RelativeLayout.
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
   * The layout exposes a NestedScrollView as a field, which lets callers control or observe the
   * page scroll without a findViewById lookup.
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
   * These spacer fields are typed as plain View, so only generic View operations such as
   * visibility or layout params are available on them without a cast.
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

  @Bindable
  protected HomeFragmentVm mVm;

  /**
   * Same bindable pattern as mVm: it is null before setHomeFragmentHandle runs and otherwise holds
   * the last value passed in.
   */
  @Bindable
  protected HomeFragmentHandle mHomeFragmentHandle;

  /**
   * Takes the binding component, the inflated root view, the count of observable local fields and
   * then every view in the same order as the field declarations, so a caller that passes views out
   * of order gets fields pointing at the wrong widgets with no compile error wherever the types
   * match.
   */
  protected FragmentHomeNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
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
      RelativeLayout sectionThreeRight, RelativeLayout sectionTwoLeft, TextView sectionTwoLeftTitle,
      RelativeLayout sectionTwoRight, RelativeLayout sectionWxService,
      RelativeLayout sectionWxServiceAudio, RelativeLayout sectionWxServiceFile,
      RelativeLayout sectionWxServiceImg, LinearLayout sectionWxServiceMedia,
      TextView sectionWxServiceTitle, View sectionWxServiceTitleSpace,
      RelativeLayout sectionWxServiceVideo, RelativeLayout shareLayout, TextView smMyFavTitle,
      RelativeLayout smSectionAlwaysUse01, RelativeLayout smSectionAlwaysUseFastScan,
      RelativeLayout smSectionAlwaysUseGroupAudio, RelativeLayout smSectionAlwaysUseMyFav,
      TextView smSectionAlwaysUseRefresh, View smSectionAlwaysUseSpace,
      RelativeLayout smSectionAlwaysUseTargetSelect, RelativeLayout smSectionAlwaysUseTitle,
      RelativeLayout smSectionAlwaysUseWordsToAudio, TextView smWordToAudioTitle,
      TextView titleSectionOtherServiceMiniAudio, TextView titleSectionOtherServiceQywxAudio,
      TextView titleSectionQQService, TextView titleSectionQQServiceAudio,
      TextView titleSectionQQServiceFile, TextView titleSectionQQServiceImg,
      TextView titleSectionWxServiceAudio, TextView titleSectionWxServiceFile,
      TextView titleSectionWxServiceImg, TextView titleSectionWxServiceVideo,
      LinearLayout topToolLayout, TextView tvFunc1, TextView tvFunc2, TextView tvFunc3,
      TextView tvFunc4) {
    // Java requires the superclass call first; ViewDataBinding uses the component, root and local
    // field count to set up its own tracking before any view field is assigned here.
    super(_bindingComponent, _root, _localFieldCount);
    // From here on each parameter is copied into its same-named final field; a final field left
    // unassigned would not compile, so this block must stay in step with the field list.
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
   * Accepts null; how the value is stored and whether a rebind is requested is up to the concrete
   * subclass that implements this.
   */
  public abstract void setVm(@Nullable HomeFragmentVm Vm);

  /**
   * Returns the protected mVm field directly, so it reflects only what a subclass setter has
   * written there.
   */
  @Nullable
  public HomeFragmentVm getVm() {
    return mVm;
  }

  /**
   * Nullable like setVm; the concrete subclass decides how the handle is kept and when bound
   * expressions are refreshed.
   */
  public abstract void setHomeFragmentHandle(@Nullable HomeFragmentHandle HomeFragmentHandle);

  /**
   * Plain read of mHomeFragmentHandle with no side effects.
   */
  @Nullable
  public HomeFragmentHandle getHomeFragmentHandle() {
    return mHomeFragmentHandle;
  }

  /**
   * Usual entry point inside a fragment's view creation. Passing the container with attachToRoot
   * false lets LayoutInflater size the root from the parent's layout params while leaving the
   * caller to attach getRoot() itself.
   */
  @NonNull
  public static FragmentHomeNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component so the three-argument form behaves like the
    // four-argument form with that component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The optional component argument is passed through to ViewDataBinding unchanged; null is
   * accepted.
   */
  @NonNull
  @Deprecated
  public static FragmentHomeNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id R.layout.fragment_home_new fixes which binding class comes back, and the
    // explicit type argument names that class as the result type of inflateInternal.
    return ViewDataBinding.<FragmentHomeNewBinding>inflateInternal(inflater, R.layout.fragment_home_new, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent: the resulting root has no parent-derived layout params and is not
   * attached, so the caller must add getRoot() to a container.
   */
  @NonNull
  public static FragmentHomeNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload with the default component rather than calling
    // inflateInternal directly, so both paths share one implementation.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated like the other component-taking overload. Note that it always passes a null root
   * and false for attachToRoot.
   */
  @NonNull
  @Deprecated
  public static FragmentHomeNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // For example, inflate(inflater) arrives here with DataBindingUtil's default component and
    // becomes inflateInternal(inflater, fragment_home_new, null, false, that component), returning
    // an unattached binding.
    return ViewDataBinding.<FragmentHomeNewBinding>inflateInternal(inflater, R.layout.fragment_home_new, null, false, component);
  }

  /**
   * For a view that already exists, such as a root inflated elsewhere from fragment_home_new,
   * instead of inflating a new one; it fills in the default component.
   */
  public static FragmentHomeNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as bind(View) but with an explicit component; deprecated like the other component-taking
   * overload.
   */
  @Deprecated
  public static FragmentHomeNewBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls ViewDataBinding's protected static bind with the layout id, then casts the general
    // ViewDataBinding it returns to this type, which is why the view should come from
    // fragment_home_new.
    return (FragmentHomeNewBinding)bind(component, view, R.layout.fragment_home_new);
  }
}
