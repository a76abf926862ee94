/*
 * Binds the home screen layout to a HomeFragmentVm and a HomeFragmentHandle, and keeps the bound
 * views current. The views are located once in the constructor. Each change is recorded as a bit
 * in mDirtyFlags, and executeBindings later clears those bits and refreshes only the views whose
 * bits were set. The banner and the last-refresh label follow two MutableLiveData fields of the
 * view model, which are observed under local ids 0 and 1. All eighteen clickable sections share
 * one callback path that forwards the tapped view to the handle.
 */
package com.sylevia.assistant.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.HomeDataBean;

/**
 * Also acts as the OnClickListener.Listener for its own callback objects, so each click comes back
 * into _internalCallbackOnClick with the numeric id that callback was built with.
 */
public class FragmentHomeNewV3BindingImpl extends FragmentHomeNewV3Binding implements com.sylevia.assistant.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout maps no included sub-bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views located by id rather than by tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These slots run from 21 to 63. Slots 0 to 20 are filled from the views' tags, which is
        // why only views in that range get setTag(null) in the constructor.
        sViewsWithIds.put(R.id.banner, 21);
        sViewsWithIds.put(R.id.nestedscrollview, 22);
        sViewsWithIds.put(R.id.layout_top, 23);
        sViewsWithIds.put(R.id.sm_section_alwaysUse_fastScan, 24);
        sViewsWithIds.put(R.id.title_01_layout, 25);
        sViewsWithIds.put(R.id.title_03, 26);
        sViewsWithIds.put(R.id.split01, 27);
        sViewsWithIds.put(R.id.section_wxService_parent, 28);
        sViewsWithIds.put(R.id.wx_yy_icon, 29);
        sViewsWithIds.put(R.id.count_section_wxService_audio, 30);
        sViewsWithIds.put(R.id.wx_yy_label, 31);
        sViewsWithIds.put(R.id.sm_section_txl_title, 32);
        sViewsWithIds.put(R.id.count_section_txl, 33);
        sViewsWithIds.put(R.id.wx_txl_imgViewer, 34);
        sViewsWithIds.put(R.id.title_section_OtherService_qywx_audio, 35);
        sViewsWithIds.put(R.id.icon_section_OtherService_qywx_audio, 36);
        sViewsWithIds.put(R.id.big_fav_audio_title, 37);
        sViewsWithIds.put(R.id.md_card_groupAudio_left_title, 38);
        sViewsWithIds.put(R.id.split02, 39);
        sViewsWithIds.put(R.id.layout_wx_hot_01, 40);
        sViewsWithIds.put(R.id.sm_section_ztfx_title, 41);
        sViewsWithIds.put(R.id.title_section_QQService_audio, 42);
        sViewsWithIds.put(R.id.icon_section_QQService_audio, 43);
        sViewsWithIds.put(R.id.split03, 44);
        sViewsWithIds.put(R.id.layout_wx_hot_02, 45);
        sViewsWithIds.put(R.id.card_targetSelect_left_title, 46);
        sViewsWithIds.put(R.id.sm_myFav_title, 47);
        sViewsWithIds.put(R.id.section_wxService, 48);
        sViewsWithIds.put(R.id.section_wxService_title, 49);
        sViewsWithIds.put(R.id.section_wxService_title_space, 50);
        sViewsWithIds.put(R.id.section_wxService_media, 51);
        sViewsWithIds.put(R.id.icon_section_wxService_img, 52);
        sViewsWithIds.put(R.id.title_section_wxService_img, 53);
        sViewsWithIds.put(R.id.icon_section_wxService_video, 54);
        sViewsWithIds.put(R.id.title_section_wxService_video, 55);
        sViewsWithIds.put(R.id.icon_section_wxService_file, 56);
        sViewsWithIds.put(R.id.title_section_wxService_file, 57);
        sViewsWithIds.put(R.id.icon_section_QQService_img, 58);
        sViewsWithIds.put(R.id.title_section_QQService_img, 59);
        sViewsWithIds.put(R.id.icon_section_QQService, 60);
        sViewsWithIds.put(R.id.title_section_QQService, 61);
        sViewsWithIds.put(R.id.icon_section_QQService_file, 62);
        sViewsWithIds.put(R.id.title_section_QQService_file, 63);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback27;
    /**
     * Each mCallbackN is built with click id N minus 15; for example, mCallback27 gets id 12 and
     * mCallback16 gets id 1. That gives ids 1 through 18, which is the range
     * _internalCallbackOnClick accepts.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback23;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @Nullable
    private final android.view.View.OnClickListener mCallback30;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback28;
    @Nullable
    private final android.view.View.OnClickListener mCallback24;
    @Nullable
    private final android.view.View.OnClickListener mCallback32;
    @Nullable
    private final android.view.View.OnClickListener mCallback31;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback25;
    @Nullable
    private final android.view.View.OnClickListener mCallback21;
    @Nullable
    private final android.view.View.OnClickListener mCallback33;
    @Nullable
    private final android.view.View.OnClickListener mCallback29;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback26;
    @Nullable
    private final android.view.View.OnClickListener mCallback22;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Allocates 64 slots, indices 0 through 63, which matches the highest index used in
     * sViewsWithIds.
     */
    public FragmentHomeNewV3BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 64, sIncludes, sViewsWithIds));
    }
    /**
     * The 2 passed to super is the number of locally observed fields; it matches the two cases in
     * onFieldChange. The casts must follow the order of the base class constructor's parameters,
     * so reordering any entry would put a view into the wrong field.
     */
    private FragmentHomeNewV3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.RelativeLayout) bindings[21]
            , (com.youth.banner.Banner) bindings[1]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[30]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[60]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.ImageView) bindings[62]
            , (android.widget.ImageView) bindings[58]
            , (android.widget.ImageView) bindings[56]
            , (android.widget.ImageView) bindings[52]
            , (android.widget.ImageView) bindings[54]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.LinearLayout) bindings[45]
            , (android.widget.TextView) bindings[38]
            , (androidx.core.widget.NestedScrollView) bindings[22]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[48]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.TextView) bindings[49]
            , (android.view.View) bindings[50]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.TextView) bindings[47]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[32]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.TextView) bindings[41]
            , (android.view.View) bindings[27]
            , (android.view.View) bindings[39]
            , (android.view.View) bindings[44]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[63]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[55]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.TextView) bindings[31]
            );
        // Clears the tag each tagged view carried for mapping, so the view's tag is free for other
        // uses once the field holds it.
        this.bannerMain.setTag(null);
        this.bigFavAudio.setTag(null);
        this.labelRefresh.setTag(null);
        this.layoutJc.setTag(null);
        this.layoutKf.setTag(null);
        this.layoutMflhy.setTag(null);
        // The root layout is kept only here, since the base class has no field for it.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.sectionOtherServiceQywxAudio.setTag(null);
        this.sectionQQServiceAudio.setTag(null);
        this.sectionQQServiceFile.setTag(null);
        this.sectionQQServiceImg.setTag(null);
        this.sectionQQServiceVideo.setTag(null);
        this.sectionWxServiceAudio.setTag(null);
        this.sectionWxServiceFile.setTag(null);
        this.sectionWxServiceImg.setTag(null);
        this.sectionWxServiceVideo.setTag(null);
        this.smSectionAlwaysUseGroupAudio.setTag(null);
        this.smSectionAlwaysUseMyFav.setTag(null);
        this.smSectionAlwaysUseTargetSelect.setTag(null);
        this.smSectionTxl.setTag(null);
        this.smSectionZtfx.setTag(null);
        // Ties the root view to this binding so the binding can later be found from that view.
        setRootTag(root);
        // listeners
        mCallback27 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 12);
        // Each callback is created once and reused. Listeners are attached to views only during a
        // full rebind.
        mCallback23 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 8);
        mCallback19 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 4);
        mCallback30 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 15);
        mCallback16 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 1);
        mCallback28 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 13);
        mCallback24 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 9);
        mCallback32 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 17);
        mCallback31 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 16);
        mCallback17 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 2);
        mCallback25 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 10);
        mCallback21 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 6);
        mCallback33 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 18);
        mCallback29 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 14);
        mCallback20 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 5);
        mCallback26 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 11);
        mCallback22 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 7);
        mCallback18 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 3);
        // Sets the full-rebind bit, so the first executeBindings attaches every listener and reads
        // the view model even though none has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; this drops any other bits, which is harmless because
                // 0x10 is part of every mask tested in executeBindings.
                mDirtyFlags = 0x10L;
        }
        // Schedules executeBindings instead of running it here, so several changes in a row are
        // applied in one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including 0x4 (a new handle), even though that bit alone
            // updates no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 1 and 2 match the notifyPropertyChanged ids in the two setters. Any other id returns
        // false, and a value of the wrong type fails on the cast.
        if (1 == variableId) {
            setHomeFragmentHandle((com.sylevia.assistant.viewmodel.HomeFragmentHandle) variable);
        }
        else if (2 == variableId) {
            setVm((com.sylevia.assistant.viewmodel.HomeFragmentVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHomeFragmentHandle(@Nullable com.sylevia.assistant.viewmodel.HomeFragmentHandle HomeFragmentHandle) {
        // Sets bit 0x4, which no mask in executeBindings includes, so the rebind changes no view.
        // The new handle takes effect because clicks read mHomeFragmentHandle at the moment they
        // happen.
        this.mHomeFragmentHandle = HomeFragmentHandle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setVm(@Nullable com.sylevia.assistant.viewmodel.HomeFragmentVm Vm) {
        // Sets bit 0x8, which is in both the 0x19 and 0x1a masks, so the next pass re-reads both
        // LiveData fields, re-registers observers on the new view model's objects, and refreshes
        // the label and the banner.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when an observed field changes. Local id 0 is vm.fragmentHomeData and local id 1
        // is vm.fragmentHomeBannerData, matching the ids given to updateLiveDataRegistration.
        // Returning true reports that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeVmFragmentHomeData((androidx.lifecycle.MutableLiveData<com.sylevia.assistant.domain.FragmentHomeData>) object, fieldId);
            case 1 :
                return onChangeVmFragmentHomeBannerData((androidx.lifecycle.MutableLiveData<com.sylevia.assistant.domain.FragmentHomeBannerData>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmFragmentHomeData(androidx.lifecycle.MutableLiveData<com.sylevia.assistant.domain.FragmentHomeData> VmFragmentHomeData, int fieldId) {
        // Field id 0 stands for a change of the whole LiveData value. Any other id is ignored and
        // returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmFragmentHomeBannerData(androidx.lifecycle.MutableLiveData<com.sylevia.assistant.domain.FragmentHomeBannerData> VmFragmentHomeBannerData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Bits: 0x1 home data changed, 0x2 banner data changed, 0x4 handle set, 0x8 view model
        // set, 0x10 full rebind. Each view update below checks a mask of the bits that can affect
        // it.
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies the flags and zeroes them under the lock, so a change that arrives during
            // this pass sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmFragmentHomeDataLastRefreshTime = null;
        // Reads the fields into locals once, so a setter running on another thread cannot swap
        // values partway through the pass.
        com.sylevia.assistant.viewmodel.HomeFragmentHandle homeFragmentHandle = mHomeFragmentHandle;
        com.sylevia.assistant.viewmodel.HomeFragmentVm vm = mVm;
        java.util.List<HomeDataBean.DataBean.TopBannerBean> vmFragmentHomeBannerDataTopBannerBeanList = null;
        androidx.lifecycle.MutableLiveData<com.sylevia.assistant.domain.FragmentHomeData> vmFragmentHomeData = null;
        androidx.lifecycle.MutableLiveData<com.sylevia.assistant.domain.FragmentHomeBannerData> vmFragmentHomeBannerData = null;
        com.sylevia.assistant.domain.FragmentHomeData vmFragmentHomeDataGetValue = null;
        com.sylevia.assistant.domain.FragmentHomeBannerData vmFragmentHomeBannerDataValue = null;

        // 0x1b is the union of the two masks below. A pass caused only by a new handle (0x4) skips
        // all view-model reads.
        if ((dirtyFlags & 0x1bL) != 0) {


                // 0x19 covers home-data changes, a new view model and a full rebind. For example,
                // a change with only 0x2 set gives 0x2 & 0x19 = 0, so the label is left as it is.
                if ((dirtyFlags & 0x19L) != 0) {

                        if (vm != null) {
                            // read vm.fragmentHomeData
                            vmFragmentHomeData = vm.getFragmentHomeData();
                        }
                        // Moves the observer for slot 0 to the current LiveData. When vm is null
                        // it passes null, which drops the observer on the previous view model's
                        // data.
                        updateLiveDataRegistration(0, vmFragmentHomeData);


                        if (vmFragmentHomeData != null) {
                            // read vm.fragmentHomeData.getValue()
                            vmFragmentHomeDataGetValue = vmFragmentHomeData.getValue();
                        }


                        // A null view model, LiveData or value leaves lastRefreshTime null, and
                        // the label is then set with null text.
                        if (vmFragmentHomeDataGetValue != null) {
                            // read vm.fragmentHomeData.getValue().lastRefreshTime
                            vmFragmentHomeDataLastRefreshTime = vmFragmentHomeDataGetValue.getLastRefreshTime();
                        }
                }
                // 0x1a covers banner-data changes, a new view model and a full rebind. For
                // example, a change with only 0x1 set gives 0x1 & 0x1a = 0, so the banner is not
                // reloaded.
                if ((dirtyFlags & 0x1aL) != 0) {

                        if (vm != null) {
                            // read vm.fragmentHomeBannerData
                            vmFragmentHomeBannerData = vm.getFragmentHomeBannerData();
                        }
                        // Same re-registration as slot 0, here for the banner LiveData under local
                        // id 1.
                        updateLiveDataRegistration(1, vmFragmentHomeBannerData);


                        if (vmFragmentHomeBannerData != null) {
                            // read vm.fragmentHomeBannerData.getValue()
                            vmFragmentHomeBannerDataValue = vmFragmentHomeBannerData.getValue();
                        }


                        if (vmFragmentHomeBannerDataValue != null) {
                            // read vm.fragmentHomeBannerData.getValue().topBannerBeanList
                            vmFragmentHomeBannerDataTopBannerBeanList = vmFragmentHomeBannerDataValue.getTopBannerBeanList();
                        }
                }
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // HomeBannerAdapter.setImageUrl receives a null list whenever the view model, its
            // LiveData or the LiveData's value is null.
            com.sylevia.assistant.bindingadapter.HomeBannerAdapter.setImageUrl(this.bannerMain, vmFragmentHomeBannerDataTopBannerBeanList);
        }
        // Listeners depend on no variable, so they are attached only on a full rebind: after
        // construction or after invalidateAll.
        if ((dirtyFlags & 0x10L) != 0) {

            this.bigFavAudio.setOnClickListener(mCallback22);
            this.layoutJc.setOnClickListener(mCallback16);
            this.layoutKf.setOnClickListener(mCallback18);
            this.layoutMflhy.setOnClickListener(mCallback17);
            this.sectionOtherServiceQywxAudio.setOnClickListener(mCallback21);
            this.sectionQQServiceAudio.setOnClickListener(mCallback25);
            this.sectionQQServiceFile.setOnClickListener(mCallback33);
            this.sectionQQServiceImg.setOnClickListener(mCallback31);
            this.sectionQQServiceVideo.setOnClickListener(mCallback32);
            this.sectionWxServiceAudio.setOnClickListener(mCallback19);
            this.sectionWxServiceFile.setOnClickListener(mCallback30);
            this.sectionWxServiceImg.setOnClickListener(mCallback28);
            this.sectionWxServiceVideo.setOnClickListener(mCallback29);
            this.smSectionAlwaysUseGroupAudio.setOnClickListener(mCallback23);
            this.smSectionAlwaysUseMyFav.setOnClickListener(mCallback27);
            this.smSectionAlwaysUseTargetSelect.setOnClickListener(mCallback26);
            this.smSectionTxl.setOnClickListener(mCallback20);
            this.smSectionZtfx.setOnClickListener(mCallback24);
        }
        // Uses the same mask as the home-data read above, so the label is updated exactly when
        // lastRefreshTime was re-read.
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelRefresh, vmFragmentHomeDataLastRefreshTime);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // only the 18 registered click callbacks are handled
        if (sourceId < 1 || sourceId > 18) {
            return;
        }
        // localize variables for thread safety
        // homeFragmentHandle != null
        boolean homeFragmentHandleJavaLangObjectNull = false;
        // homeFragmentHandle
        com.sylevia.assistant.viewmodel.HomeFragmentHandle homeFragmentHandle = mHomeFragmentHandle;


        // Reads the handle at click time, so a click made before any handle is set, or after it is
        // set to null, does nothing.
        homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
        if (homeFragmentHandleJavaLangObjectNull) {



            // Every id from 1 to 18 calls the same method and the id itself is not passed on, so
            // homViewClick has to tell the sections apart by the view it receives.
            homeFragmentHandle.homViewClick(callbackArg_0);
        }
    }
}
