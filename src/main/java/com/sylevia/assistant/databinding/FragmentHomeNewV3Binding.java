/*
 * Holds typed references to the views of the fragment_home_new_v3 layout, plus two bindable
 * variables: a HomeFragmentVm and a HomeFragmentHandle. Callers get an instance from one of the
 * static inflate or bind factories. Each factory hands the layout id R.layout.fragment_home_new_v3
 * to ViewDataBinding's internal inflate or bind routine, and the result is a concrete subclass,
 * because this class is abstract. The view fields are fixed once in the constructor. The two
 * variables are held in protected fields that only a subclass's setVm and setHomeFragmentHandle
 * can fill, so the getters return null until those setters have run.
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
 * Every view field is public and final, so code that holds the binding can read any view directly,
 * but can never swap one for another after construction.
 */
public abstract class FragmentHomeNewV3Binding extends ViewDataBinding {
  /**
   * Despite its name, banner is a RelativeLayout; the Banner widget itself is bannerMain, below.
   */
  public final RelativeLayout banner;

  /**
   * This is the only field whose type comes from the com.youth.banner library and not from the
   * Android or AndroidX widget sets.
   */
  public final Banner bannerMain;

  public final RelativeLayout bigFavAudio;

  public final TextView bigFavAudioTitle;

  public final TextView cardTargetSelectLeftTitle;

  public final TextView countSectionTxl;

  public final TextView countSectionWxServiceAudio;

  public final ImageView iconSectionOtherServiceQywxAudio;

  public final ImageView iconSectionQQService;

  public final ImageView iconSectionQQServiceAudio;

  public final ImageView iconSectionQQServiceFile;

  public final ImageView iconSectionQQServiceImg;

  public final ImageView iconSectionWxServiceFile;

  public final ImageView iconSectionWxServiceImg;

  public final ImageView iconSectionWxServiceVideo;

  public final TextView labelRefresh;

  public final RelativeLayout layoutJc;

  public final RelativeLayout layoutKf;

  public final RelativeLayout layoutMflhy;

  public final RelativeLayout layoutTop;

  public final LinearLayout layoutWxHot01;

  public final LinearLayout layoutWxHot02;

  public final TextView mdCardGroupAudioLeftTitle;

  /**
   * Typed as the AndroidX NestedScrollView, so nested-scrolling calls on it need no cast.
   */
  public final NestedScrollView nestedscrollview;

  public final RelativeLayout sectionOtherServiceQywxAudio;

  public final RelativeLayout sectionQQServiceAudio;

  public final RelativeLayout sectionQQServiceFile;

  public final RelativeLayout sectionQQServiceImg;

  public final RelativeLayout sectionQQServiceVideo;

  public final RelativeLayout sectionWxService;

  public final RelativeLayout sectionWxServiceAudio;

  public final RelativeLayout sectionWxServiceFile;

  public final RelativeLayout sectionWxServiceImg;

  public final LinearLayout sectionWxServiceMedia;

  public final LinearLayout sectionWxServiceParent;

  public final TextView sectionWxServiceTitle;

  /**
   * Typed only as View, so callers get just the base View API on it without a cast.
   */
  public final View sectionWxServiceTitleSpace;

  public final RelativeLayout sectionWxServiceVideo;

  public final TextView smMyFavTitle;

  public final RelativeLayout smSectionAlwaysUseFastScan;

  public final RelativeLayout smSectionAlwaysUseGroupAudio;

  public final RelativeLayout smSectionAlwaysUseMyFav;

  public final RelativeLayout smSectionAlwaysUseTargetSelect;

  public final RelativeLayout smSectionTxl;

  public final TextView smSectionTxlTitle;

  public final RelativeLayout smSectionZtfx;

  public final TextView smSectionZtfxTitle;

  /**
   * split01, split02 and split03 are all plain View references, like sectionWxServiceTitleSpace.
   */
  public final View split01;

  public final View split02;

  public final View split03;

  public final RelativeLayout title01Layout;

  public final TextView title03;

  public final TextView titleSectionOtherServiceQywxAudio;

  public final TextView titleSectionQQService;

  public final TextView titleSectionQQServiceAudio;

  public final TextView titleSectionQQServiceFile;

  public final TextView titleSectionQQServiceImg;

  public final TextView titleSectionWxServiceFile;

  public final TextView titleSectionWxServiceImg;

  public final TextView titleSectionWxServiceVideo;

  public final ImageView wxTxlImgViewer;

  public final ImageView wxYyIcon;

  public final TextView wxYyLabel;

  @Bindable
  protected HomeFragmentVm mVm;

  /**
   * Same pattern as mVm: getHomeFragmentHandle reads it, and setHomeFragmentHandle in a subclass
   * is the only writer.
   */
  @Bindable
  protected HomeFragmentHandle mHomeFragmentHandle;

  /**
   * The arguments are positional and many share a type (dozens of TextView, RelativeLayout and
   * ImageView parameters). A subclass call that swaps two arguments of the same type still
   * compiles, but stores the wrong view in a field. _localFieldCount is passed through to
   * ViewDataBinding unchanged.
   */
  protected FragmentHomeNewV3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout banner, Banner bannerMain, RelativeLayout bigFavAudio,
      TextView bigFavAudioTitle, TextView cardTargetSelectLeftTitle, TextView countSectionTxl,
      TextView countSectionWxServiceAudio, ImageView iconSectionOtherServiceQywxAudio,
      ImageView iconSectionQQService, ImageView iconSectionQQServiceAudio,
      ImageView iconSectionQQServiceFile, ImageView iconSectionQQServiceImg,
      ImageView iconSectionWxServiceFile, ImageView iconSectionWxServiceImg,
      ImageView iconSectionWxServiceVideo, TextView labelRefresh, RelativeLayout layoutJc,
      RelativeLayout layoutKf, RelativeLayout layoutMflhy, RelativeLayout layoutTop,
      LinearLayout layoutWxHot01, LinearLayout layoutWxHot02, TextView mdCardGroupAudioLeftTitle,
      NestedScrollView nestedscrollview, RelativeLayout sectionOtherServiceQywxAudio,
      RelativeLayout sectionQQServiceAudio, RelativeLayout sectionQQServiceFile,
      RelativeLayout sectionQQServiceImg, RelativeLayout sectionQQServiceVideo,
      RelativeLayout sectionWxService, RelativeLayout sectionWxServiceAudio,
      RelativeLayout sectionWxServiceFile, RelativeLayout sectionWxServiceImg,
      LinearLayout sectionWxServiceMedia, LinearLayout sectionWxServiceParent,
      TextView sectionWxServiceTitle, View sectionWxServiceTitleSpace,
      RelativeLayout sectionWxServiceVideo, TextView smMyFavTitle,
      RelativeLayout smSectionAlwaysUseFastScan, RelativeLayout smSectionAlwaysUseGroupAudio,
      RelativeLayout smSectionAlwaysUseMyFav, RelativeLayout smSectionAlwaysUseTargetSelect,
      RelativeLayout smSectionTxl, TextView smSectionTxlTitle, RelativeLayout smSectionZtfx,
      TextView smSectionZtfxTitle, View split01, View split02, View split03,
      RelativeLayout title01Layout, TextView title03, TextView titleSectionOtherServiceQywxAudio,
      TextView titleSectionQQService, TextView titleSectionQQServiceAudio,
      TextView titleSectionQQServiceFile, TextView titleSectionQQServiceImg,
      TextView titleSectionWxServiceFile, TextView titleSectionWxServiceImg,
      TextView titleSectionWxServiceVideo, ImageView wxTxlImgViewer, ImageView wxYyIcon,
      TextView wxYyLabel) {
    // Java requires the super call to come first, so the ViewDataBinding base is set up with the
    // component, the root view and the field count before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.bannerMain = bannerMain;
    this.bigFavAudio = bigFavAudio;
    this.bigFavAudioTitle = bigFavAudioTitle;
    this.cardTargetSelectLeftTitle = cardTargetSelectLeftTitle;
    this.countSectionTxl = countSectionTxl;
    this.countSectionWxServiceAudio = countSectionWxServiceAudio;
    this.iconSectionOtherServiceQywxAudio = iconSectionOtherServiceQywxAudio;
    this.iconSectionQQService = iconSectionQQService;
    this.iconSectionQQServiceAudio = iconSectionQQServiceAudio;
    this.iconSectionQQServiceFile = iconSectionQQServiceFile;
    this.iconSectionQQServiceImg = iconSectionQQServiceImg;
    this.iconSectionWxServiceFile = iconSectionWxServiceFile;
    this.iconSectionWxServiceImg = iconSectionWxServiceImg;
    this.iconSectionWxServiceVideo = iconSectionWxServiceVideo;
    this.labelRefresh = labelRefresh;
    this.layoutJc = layoutJc;
    this.layoutKf = layoutKf;
    this.layoutMflhy = layoutMflhy;
    this.layoutTop = layoutTop;
    this.layoutWxHot01 = layoutWxHot01;
    this.layoutWxHot02 = layoutWxHot02;
    this.mdCardGroupAudioLeftTitle = mdCardGroupAudioLeftTitle;
    this.nestedscrollview = nestedscrollview;
    this.sectionOtherServiceQywxAudio = sectionOtherServiceQywxAudio;
    this.sectionQQServiceAudio = sectionQQServiceAudio;
    this.sectionQQServiceFile = sectionQQServiceFile;
    this.sectionQQServiceImg = sectionQQServiceImg;
    this.sectionQQServiceVideo = sectionQQServiceVideo;
    this.sectionWxService = sectionWxService;
    this.sectionWxServiceAudio = sectionWxServiceAudio;
    this.sectionWxServiceFile = sectionWxServiceFile;
    this.sectionWxServiceImg = sectionWxServiceImg;
    this.sectionWxServiceMedia = sectionWxServiceMedia;
    this.sectionWxServiceParent = sectionWxServiceParent;
    this.sectionWxServiceTitle = sectionWxServiceTitle;
    this.sectionWxServiceTitleSpace = sectionWxServiceTitleSpace;
    this.sectionWxServiceVideo = sectionWxServiceVideo;
    this.smMyFavTitle = smMyFavTitle;
    this.smSectionAlwaysUseFastScan = smSectionAlwaysUseFastScan;
    this.smSectionAlwaysUseGroupAudio = smSectionAlwaysUseGroupAudio;
    this.smSectionAlwaysUseMyFav = smSectionAlwaysUseMyFav;
    this.smSectionAlwaysUseTargetSelect = smSectionAlwaysUseTargetSelect;
    this.smSectionTxl = smSectionTxl;
    this.smSectionTxlTitle = smSectionTxlTitle;
    this.smSectionZtfx = smSectionZtfx;
    this.smSectionZtfxTitle = smSectionZtfxTitle;
    this.split01 = split01;
    this.split02 = split02;
    this.split03 = split03;
    this.title01Layout = title01Layout;
    this.title03 = title03;
    this.titleSectionOtherServiceQywxAudio = titleSectionOtherServiceQywxAudio;
    this.titleSectionQQService = titleSectionQQService;
    this.titleSectionQQServiceAudio = titleSectionQQServiceAudio;
    this.titleSectionQQServiceFile = titleSectionQQServiceFile;
    this.titleSectionQQServiceImg = titleSectionQQServiceImg;
    this.titleSectionWxServiceFile = titleSectionWxServiceFile;
    this.titleSectionWxServiceImg = titleSectionWxServiceImg;
    this.titleSectionWxServiceVideo = titleSectionWxServiceVideo;
    this.wxTxlImgViewer = wxTxlImgViewer;
    this.wxYyIcon = wxYyIcon;
    this.wxYyLabel = wxYyLabel;
  }

  /**
   * Abstract, so the storing of mVm and any refresh of bound expressions rest entirely on the
   * subclass.
   */
  public abstract void setVm(@Nullable HomeFragmentVm vm);

  /**
   * Returns whatever mVm currently holds; that is null before setVm has stored a value, or after
   * null is passed.
   */
  @Nullable
  public HomeFragmentVm getVm() {
    return mVm;
  }

  /**
   * Abstract for the same reason as setVm; the handle object reaches the layout only through a
   * subclass.
   */
  public abstract void setHomeFragmentHandle(@Nullable HomeFragmentHandle homeFragmentHandle);

  @Nullable
  public HomeFragmentHandle getHomeFragmentHandle() {
    return mHomeFragmentHandle;
  }

  /**
   * Convenience overload that fills in DataBindingUtil's default binding component and defers to
   * the four-argument inflate.
   */
  @NonNull
  public static FragmentHomeNewV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes this layout's id to ViewDataBinding.inflateInternal. When attachToRoot is true, the
   * inflated view is added to root; when it is false, root (if not null) only supplies layout
   * parameters to the new view.
   */
  @NonNull
  @Deprecated
  public static FragmentHomeNewV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeNewV3Binding>inflateInternal(inflater, R.layout.fragment_home_new_v3, root, attachToRoot, component);
  }

  /**
   * For inflating without a parent; it adds the default component and calls the two-argument
   * inflate.
   */
  @NonNull
  public static FragmentHomeNewV3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeNewV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null root and attachToRoot false. Following LayoutInflater's usual rule, the
    // layout_ attributes on the layout's top-level view are then not turned into layout
    // parameters, because no parent is there to build them.
    return ViewDataBinding.<FragmentHomeNewV3Binding>inflateInternal(inflater, R.layout.fragment_home_new_v3, null, false, component);
  }

  /**
   * Wraps a view that is already inflated, using the default binding component, and does not
   * inflate anything new.
   */
  @NonNull
  public static FragmentHomeNewV3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeNewV3Binding bind(@NonNull View view, @Nullable Object component) {
    // The base bind routine is declared to return ViewDataBinding, so the cast narrows the result
    // to this type for callers.
    return (FragmentHomeNewV3Binding)bind(component, view, R.layout.fragment_home_new_v3);
  }
}
