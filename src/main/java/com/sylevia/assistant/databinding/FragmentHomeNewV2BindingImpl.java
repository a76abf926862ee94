/*
 * Binds the home screen layout to a HomeFragmentVm and a HomeFragmentHandle using the androidx
 * data binding base class. The constructor collects 91 views from the inflated root, builds fixed
 * click listeners that all report to one dispatcher, and calls invalidateAll to schedule the first
 * pass. Setters and LiveData change callbacks set bits in mDirtyFlags and request a rebind.
 * executeBindings then takes a snapshot of those bits and reruns only the blocks whose mask they
 * hit: the media count and refresh time text, the banner list, and the one-time listener
 * attachment. Every click is passed to the handle's homViewClick along with the clicked view.
 */
package com.sylevia.assistant.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sylevia.assistant.R;

/**
 * Implements the callback Listener interface so that each callback OnClickListener built in the
 * constructor can call back into _internalCallbackOnClick with its own source id.
 */
public class FragmentHomeNewV2BindingImpl extends FragmentHomeNewV2Binding implements com.sylevia.assistant.generated.callback.OnClickListener.Listener {

    /**
     * There are no included sub-layouts, so mapBindings has no nested bindings to build for this
     * root.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to slots in the bindings array. Views found by id take slots 20 to 90.
     * Slots 0 to 19 are not listed here; they are filled from views carrying binding tags, which
     * is why the constructor clears tags on them.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Each put pairs one resource id with a unique slot. The highest slot is 90, so the
        // constructor asks mapBindings for 90 + 1 = 91 slots. Adding a view needs a new slot here
        // and a larger count there.
        sViewsWithIds.put(R.id.banner, 20);
        sViewsWithIds.put(R.id.nestedscrollview, 21);
        sViewsWithIds.put(R.id.big_scan_layout, 22);
        sViewsWithIds.put(R.id.section_one_left, 23);
        sViewsWithIds.put(R.id.section_one_left_title, 24);
        sViewsWithIds.put(R.id.big_section_total, 25);
        sViewsWithIds.put(R.id.section_two_left, 26);
        sViewsWithIds.put(R.id.section_two_left_title, 27);
        sViewsWithIds.put(R.id.section_two_right, 28);
        sViewsWithIds.put(R.id.section_three_left, 29);
        sViewsWithIds.put(R.id.section_three_left_title, 30);
        sViewsWithIds.put(R.id.section_three_right, 31);
        sViewsWithIds.put(R.id.sm_section_alwaysUse_title, 32);
        sViewsWithIds.put(R.id.big_section_title, 33);
        sViewsWithIds.put(R.id.sm_section_alwaysUse_space, 34);
        sViewsWithIds.put(R.id.sm_section_alwaysUse_01, 35);
        sViewsWithIds.put(R.id.sm_section_alwaysUse_fastScan, 36);
        sViewsWithIds.put(R.id.big_section_left_title, 37);
        sViewsWithIds.put(R.id.card_targetSelect_left_title, 38);
        sViewsWithIds.put(R.id.sm_wordToAudio_title, 39);
        sViewsWithIds.put(R.id.sm_myFav_title, 40);
        sViewsWithIds.put(R.id.md_card_groupAudio_left_title, 41);
        // Each service section below adds a container, title, spacer, media row and
        // icon/title/count views by id. Its clickable rows are not in this map; they come from
        // tagged slots and get listeners in executeBindings.
        sViewsWithIds.put(R.id.section_wxService, 42);
        sViewsWithIds.put(R.id.section_wxService_title, 43);
        sViewsWithIds.put(R.id.section_wxService_title_space, 44);
        sViewsWithIds.put(R.id.section_wxService_media, 45);
        sViewsWithIds.put(R.id.icon_section_wxService_audio, 46);
        sViewsWithIds.put(R.id.title_section_wxService_audio, 47);
        sViewsWithIds.put(R.id.count_section_wxService_audio, 48);
        sViewsWithIds.put(R.id.icon_section_wxService_video, 49);
        sViewsWithIds.put(R.id.title_section_wxService_video, 50);
        sViewsWithIds.put(R.id.icon_section_wxService_img, 51);
        sViewsWithIds.put(R.id.title_section_wxService_img, 52);
        sViewsWithIds.put(R.id.icon_section_wxService_file, 53);
        sViewsWithIds.put(R.id.title_section_wxService_file, 54);
        sViewsWithIds.put(R.id.section_QQService, 55);
        sViewsWithIds.put(R.id.section_QQService_title, 56);
        sViewsWithIds.put(R.id.section_QQService_title_space, 57);
        sViewsWithIds.put(R.id.section_QQService_media, 58);
        sViewsWithIds.put(R.id.icon_section_QQService_audio, 59);
        sViewsWithIds.put(R.id.title_section_QQService_audio, 60);
        sViewsWithIds.put(R.id.count_section_QQService_audio, 61);
        sViewsWithIds.put(R.id.icon_section_QQService, 62);
        sViewsWithIds.put(R.id.title_section_QQService, 63);
        sViewsWithIds.put(R.id.icon_section_QQService_img, 64);
        sViewsWithIds.put(R.id.title_section_QQService_img, 65);
        sViewsWithIds.put(R.id.icon_section_QQService_file, 66);
        sViewsWithIds.put(R.id.title_section_QQService_file, 67);
        sViewsWithIds.put(R.id.section_OtherService, 68);
        sViewsWithIds.put(R.id.section_OtherService_title, 69);
        sViewsWithIds.put(R.id.section_OtherService_title_space, 70);
        sViewsWithIds.put(R.id.section_OtherService_Content, 71);
        sViewsWithIds.put(R.id.icon_section_OtherService_qywx_audio, 72);
        sViewsWithIds.put(R.id.title_section_OtherService_qywx_audio, 73);
        sViewsWithIds.put(R.id.count_icon_section_OtherService_qywx_audio, 74);
        sViewsWithIds.put(R.id.icon_section_OtherService_mini_audio, 75);
        sViewsWithIds.put(R.id.title_section_OtherService_mini_audio, 76);
        sViewsWithIds.put(R.id.count_section_OtherService_mini_audio, 77);
        sViewsWithIds.put(R.id.top_tool_layout, 78);
        sViewsWithIds.put(R.id.scan_layout, 79);
        sViewsWithIds.put(R.id.icon1, 80);
        sViewsWithIds.put(R.id.tv_func1, 81);
        sViewsWithIds.put(R.id.help_layout, 82);
        sViewsWithIds.put(R.id.icon2, 83);
        sViewsWithIds.put(R.id.tv_func2, 84);
        sViewsWithIds.put(R.id.agent_layout, 85);
        sViewsWithIds.put(R.id.icon3, 86);
        sViewsWithIds.put(R.id.tv_func3, 87);
        sViewsWithIds.put(R.id.share_layout, 88);
        sViewsWithIds.put(R.id.icon4, 89);
        sViewsWithIds.put(R.id.tv_func4, 90);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Has no id and is written only by executeBindings, which puts the formatted media count here.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * Receives the same count string as mboundView2 in the same pass.
     */
    @NonNull
    private final android.widget.TextView mboundView5;
    // listeners
    private final android.view.View.OnClickListener mCallback39;
    /**
     * Each listener is one fixed instance created in the constructor. The number in the field name
     * is not its source id: mCallback34 carries id 1, so source id = field number minus 33.
     */
    private final android.view.View.OnClickListener mCallback43;
    private final android.view.View.OnClickListener mCallback42;
    private final android.view.View.OnClickListener mCallback44;
    private final android.view.View.OnClickListener mCallback37;
    private final android.view.View.OnClickListener mCallback40;
    private final android.view.View.OnClickListener mCallback38;
    private final android.view.View.OnClickListener mCallback41;
    private final android.view.View.OnClickListener mCallback47;
    private final android.view.View.OnClickListener mCallback35;
    private final android.view.View.OnClickListener mCallback36;
    private final android.view.View.OnClickListener mCallback48;
    private final android.view.View.OnClickListener mCallback45;
    private final android.view.View.OnClickListener mCallback34;
    private final android.view.View.OnClickListener mCallback46;

    /**
     * mapBindings walks root once and fills a 91-element array (slots 0 to 90) from the binding
     * tags and sViewsWithIds. The private constructor then casts each slot.
     */
    public FragmentHomeNewV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 91, sIncludes, sViewsWithIds));
    }
    private FragmentHomeNewV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, matching LiveData registration ids 0 and 1
        // in executeBindings and onFieldChange. Each cast must match the view type inflated at
        // that slot, or a ClassCastException is thrown here. The argument order must follow the
        // base class constructor.
        super(bindingComponent, root, 2
            , (android.widget.RelativeLayout) bindings[85]
            , (android.widget.RelativeLayout) bindings[20]
            , (com.youth.banner.Banner) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[33]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[74]
            , (android.widget.TextView) bindings[77]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[48]
            , (android.widget.RelativeLayout) bindings[82]
            , (android.widget.ImageView) bindings[80]
            , (android.widget.ImageView) bindings[83]
            , (android.widget.ImageView) bindings[86]
            , (android.widget.ImageView) bindings[89]
            , (android.widget.ImageView) bindings[75]
            , (android.widget.ImageView) bindings[72]
            , (android.widget.ImageView) bindings[62]
            , (android.widget.ImageView) bindings[59]
            , (android.widget.ImageView) bindings[66]
            , (android.widget.ImageView) bindings[64]
            , (android.widget.ImageView) bindings[46]
            , (android.widget.ImageView) bindings[53]
            , (android.widget.ImageView) bindings[51]
            , (android.widget.ImageView) bindings[49]
            , (android.widget.TextView) bindings[41]
            , (androidx.core.widget.NestedScrollView) bindings[21]
            , (android.widget.RelativeLayout) bindings[79]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.RelativeLayout) bindings[68]
            , (android.widget.LinearLayout) bindings[71]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.TextView) bindings[69]
            , (android.view.View) bindings[70]
            , (android.widget.RelativeLayout) bindings[55]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[58]
            , (android.widget.TextView) bindings[56]
            , (android.view.View) bindings[57]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.RelativeLayout) bindings[42]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[45]
            , (android.widget.TextView) bindings[43]
            , (android.view.View) bindings[44]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[88]
            , (android.widget.TextView) bindings[40]
            , (android.widget.RelativeLayout) bindings[35]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[34]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[32]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[76]
            , (android.widget.TextView) bindings[73]
            , (android.widget.TextView) bindings[63]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[50]
            , (android.widget.LinearLayout) bindings[78]
            , (android.widget.TextView) bindings[81]
            , (android.widget.TextView) bindings[84]
            , (android.widget.TextView) bindings[87]
            , (android.widget.TextView) bindings[90]
            );
        // Clears the binding tags that mapBindings used to find these tagged views, leaving their
        // tags null.
        this.bannerMain.setTag(null);
        this.bigFavAudio.setTag(null);
        // The root and the two unnamed text views are kept in private fields here instead of being
        // passed to super.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.sectionOtherServiceMiniAudio.setTag(null);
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
        this.smSectionAlwaysUseRefresh.setTag(null);
        this.smSectionAlwaysUseTargetSelect.setTag(null);
        this.smSectionAlwaysUseWordsToAudio.setTag(null);
        // Links this binding to root so the data binding library can find it again from the view.
        setRootTag(root);
        // listeners
        mCallback39 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 6);
        // The second argument is the source id passed back to _internalCallbackOnClick. Ids 1 to
        // 15 each appear exactly once across these fifteen listeners.
        mCallback43 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 10);
        mCallback42 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 9);
        mCallback44 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 11);
        mCallback37 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 4);
        mCallback40 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 7);
        mCallback38 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 5);
        mCallback41 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 8);
        mCallback47 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 14);
        mCallback35 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 2);
        mCallback36 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 3);
        mCallback48 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 15);
        mCallback45 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 12);
        mCallback34 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 1);
        mCallback46 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 13);
        // Must stay after the callbacks are built, because the listener block in executeBindings
        // attaches them. It also replaces the all-ones starting value of mDirtyFlags with 0x10.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This is an assignment, not an OR. Bit 4 alone is enough, because every mask
        // executeBindings tests (0x15, 0x16, 0x10) contains 0x10, so all blocks rerun and any
        // earlier bits add nothing.
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including a bare handle change (0x8) that no block in
        // executeBindings reads.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches by variable id: 2 goes to setVm and 1 goes to setHomeFragmentHandle. Any other id
     * returns false and touches nothing, so callers can tell the variable does not belong to this
     * layout. A value of the wrong type for a known id throws ClassCastException from the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setVm((com.sylevia.assistant.viewmodel.HomeFragmentVm) variable);
        }
        else if (1 == variableId) {
            setHomeFragmentHandle((com.sylevia.assistant.viewmodel.HomeFragmentHandle) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 2 (0x4) is in both 0x15 and 0x16, so the next pass re-reads both LiveData objects from
     * the new vm and moves the observers to them. A null vm is accepted; it blanks the count text
     * and passes null for the refresh time and banner list.
     */
    public void setVm(@Nullable com.sylevia.assistant.viewmodel.HomeFragmentVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * The handle is read only when a click arrives, so bit 0x8 triggers no binding block. A new
     * handle simply takes effect on the next click.
     */
    public void setHomeFragmentHandle(@Nullable com.sylevia.assistant.viewmodel.HomeFragmentHandle HomeFragmentHandle) {
        this.mHomeFragmentHandle = HomeFragmentHandle;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Called when an observed LiveData changes. localFieldId is the registration id given to
     * updateLiveDataRegistration: 0 for home data, 1 for banner data. Returning true requests a
     * rebind; any other id returns false and nothing is scheduled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmFragmentHomeData((androidx.lifecycle.MutableLiveData<com.sylevia.assistant.domain.FragmentHomeData>) object, fieldId);
            case 1 :
                return onChangeVmFragmentHomeBannerData((androidx.lifecycle.MutableLiveData<com.sylevia.assistant.domain.FragmentHomeBannerData>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is the id a LiveData value change is reported with. Setting bit 0 reruns only the
     * 0x15 text block, leaving the banner untouched.
     */
    private boolean onChangeVmFragmentHomeData(androidx.lifecycle.MutableLiveData<com.sylevia.assistant.domain.FragmentHomeData> VmFragmentHomeData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 1 reruns only the 0x16 banner block. For example, a new banner list does not rewrite the
     * count or refresh time text.
     */
    private boolean onChangeVmFragmentHomeBannerData(androidx.lifecycle.MutableLiveData<com.sylevia.assistant.domain.FragmentHomeBannerData> VmFragmentHomeBannerData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reads and clears the dirty bits under one lock. A change that arrives during the pass then
     * sets fresh bits for the next pass instead of being lost. Every local starts as null, so a
     * null anywhere in the chain vm, LiveData, value ends as a null result.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmFragmentHomeDataValueAllMediaCountStringJavaLangString = null;
        java.lang.String stringFormatMdVmFragmentHomeDataValueAllMediaCountStri = null;
        com.sylevia.assistant.domain.FragmentHomeData vmFragmentHomeDataValue = null;
        androidx.lifecycle.MutableLiveData<com.sylevia.assistant.domain.FragmentHomeBannerData> vmFragmentHomeBannerData = null;
        java.util.List<com.sylevia.assistant.bean.HomeDataBean.DataBean.TopBannerBean> vmFragmentHomeBannerDataValueTopBannerBeanList = null;
        com.sylevia.assistant.viewmodel.HomeFragmentVm vm = mVm;
        com.sylevia.assistant.viewmodel.HomeFragmentHandle homeFragmentHandle = mHomeFragmentHandle;
        androidx.lifecycle.MutableLiveData<com.sylevia.assistant.domain.FragmentHomeData> vmFragmentHomeData = null;
        com.sylevia.assistant.domain.FragmentHomeBannerData vmFragmentHomeBannerDataValue = null;
        java.lang.String vmFragmentHomeDataValueLastRefreshTime = null;

        // 0x15 is bits 4, 2 and 0: full invalidate, new vm, or a home data change.
        if ((dirtyFlags & 0x15L) != 0) {


                // With a null vm the LiveData stays null and every value read below is skipped.
                if (vm != null) {
                    // read vm.fragmentHomeData
                    vmFragmentHomeData = vm.getFragmentHomeData();
                }
                // Runs before the value is read, even when the LiveData is null. This moves
                // observation for registration 0 to the current LiveData, or to none, so a
                // replaced vm stops driving these views.
                updateLiveDataRegistration(0, vmFragmentHomeData);


                if (vmFragmentHomeData != null) {
                    // read vm.fragmentHomeData.value
                    vmFragmentHomeDataValue = vmFragmentHomeData.getValue();
                }


                // A null value leaves both strings null, which the next step turns into blank
                // count text.
                if (vmFragmentHomeDataValue != null) {
                    // read vm.fragmentHomeData.value.lastRefreshTime
                    vmFragmentHomeDataValueLastRefreshTime = vmFragmentHomeDataValue.getLastRefreshTime();
                    // read vm.fragmentHomeData.value.allMediaCountString
                    vmFragmentHomeDataValueAllMediaCountStringJavaLangString = vmFragmentHomeDataValue.getAllMediaCountString();
                }


                // A non-null count gets the literal suffix shown appended. For example, "25"
                // becomes "25" followed by that suffix, and null becomes "". The refresh time has
                // no such fallback and is passed on as null.
                stringFormatMdVmFragmentHomeDataValueAllMediaCountStri = vmFragmentHomeDataValueAllMediaCountStringJavaLangString != null ? (vmFragmentHomeDataValueAllMediaCountStringJavaLangString) + ("条") : "";
        }
        // 0x16 is bits 4, 2 and 1: full invalidate, new vm, or a banner data change.
        if ((dirtyFlags & 0x16L) != 0) {


                if (vm != null) {
                    // read vm.fragmentHomeBannerData
                    vmFragmentHomeBannerData = vm.getFragmentHomeBannerData();
                }
                // Same swap as registration 0, but for the banner LiveData under id 1, done before
                // its value is read.
                updateLiveDataRegistration(1, vmFragmentHomeBannerData);


                if (vmFragmentHomeBannerData != null) {
                    // read vm.fragmentHomeBannerData.value
                    vmFragmentHomeBannerDataValue = vmFragmentHomeBannerData.getValue();
                }


                // topBannerBeanList stays null when the vm, the LiveData or its value is missing.
                if (vmFragmentHomeBannerDataValue != null) {
                    // read vm.fragmentHomeBannerData.value.topBannerBeanList
                    vmFragmentHomeBannerDataValueTopBannerBeanList = vmFragmentHomeBannerDataValue.getTopBannerBeanList();
                }
        }
        // Uses the same mask as the read block above, so the list passed here is always the one
        // just computed in this pass.
        if ((dirtyFlags & 0x16L) != 0) {

            // HomeBannerAdapter.setImageUrl receives the list exactly as read, null included.
            com.sylevia.assistant.bindingadapter.HomeBannerAdapter.setImageUrl(this.bannerMain, vmFragmentHomeBannerDataValueTopBannerBeanList);
        }
        // Tests only bit 4. The listeners never change, so they are attached once after
        // invalidateAll and not again. For example, setVm alone gives 0x4, and 0x4 & 0x10 = 0, so
        // this block is skipped.
        if ((dirtyFlags & 0x10L) != 0) {

            // bigFavAudio gets mCallback34, which carries source id 1, so its click reaches case
            // 1.
            this.bigFavAudio.setOnClickListener(mCallback34);
            this.sectionOtherServiceMiniAudio.setOnClickListener(mCallback48);
            this.sectionOtherServiceQywxAudio.setOnClickListener(mCallback47);
            this.sectionQQServiceAudio.setOnClickListener(mCallback43);
            this.sectionQQServiceFile.setOnClickListener(mCallback46);
            this.sectionQQServiceImg.setOnClickListener(mCallback45);
            this.sectionQQServiceVideo.setOnClickListener(mCallback44);
            this.sectionWxServiceAudio.setOnClickListener(mCallback39);
            this.sectionWxServiceFile.setOnClickListener(mCallback42);
            this.sectionWxServiceImg.setOnClickListener(mCallback41);
            this.sectionWxServiceVideo.setOnClickListener(mCallback40);
            this.smSectionAlwaysUseGroupAudio.setOnClickListener(mCallback38);
            this.smSectionAlwaysUseMyFav.setOnClickListener(mCallback37);
            // smSectionAlwaysUseRefresh gets no listener here; it only shows the refresh time
            // text.
            this.smSectionAlwaysUseTargetSelect.setOnClickListener(mCallback35);
            this.smSectionAlwaysUseWordsToAudio.setOnClickListener(mCallback36);
        }
        // The writes below depend only on values computed in the first 0x15 block, so running
        // after the banner and listener steps does not change their result.
        if ((dirtyFlags & 0x15L) != 0) {

            // mboundView2 and mboundView5 always receive the same string, blank when the count is
            // missing.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, stringFormatMdVmFragmentHomeDataValueAllMediaCountStri);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, stringFormatMdVmFragmentHomeDataValueAllMediaCountStri);
            // When the home data or its refresh time is missing, setText receives null for this
            // view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.smSectionAlwaysUseRefresh, vmFragmentHomeDataValueLastRefreshTime);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // homeFragmentHandle
        com.sylevia.assistant.viewmodel.HomeFragmentHandle homeFragmentHandle = mHomeFragmentHandle;
        // homeFragmentHandle != null
        boolean homeFragmentHandleJavaLangObjectNull = false;



        // All fifteen cases do the same thing: if the handle captured on entry is not null, the
        // clicked view goes to homViewClick. A null handle drops the click, and a sourceId outside
        // 1 to 15 matches no case. homViewClick never receives the source id, so it must tell
        // clicks apart by the view.
        switch(sourceId) {
            // Source id 1 comes from mCallback34 on bigFavAudio.
            case 1: {
                // homeFragmentHandle != null
                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {
                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Source id 2 comes from mCallback35 on smSectionAlwaysUseTargetSelect.
            case 2: {
                // homeFragmentHandle != null
                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {
                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Source id 3 comes from mCallback36 on smSectionAlwaysUseWordsToAudio.
            case 3: {
                // homeFragmentHandle != null
                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {
                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Source id 4 comes from mCallback37 on smSectionAlwaysUseMyFav.
            case 4: {
                // homeFragmentHandle != null
                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {
                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Source id 5 comes from mCallback38 on smSectionAlwaysUseGroupAudio.
            case 5: {
                // homeFragmentHandle != null
                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {
                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Source ids 6 to 9 come from mCallback39 to mCallback42, on the audio, video, image
            // and file rows of the first service section.
            case 6: {
                // homeFragmentHandle != null
                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {
                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            case 7: {
                // homeFragmentHandle != null
                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {
                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            case 8: {
                // homeFragmentHandle != null
                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {
                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            case 9: {
                // homeFragmentHandle != null
                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {
                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Source ids 10 to 13 come from mCallback43 to mCallback46, on the audio, video, image
            // and file rows of the second service section.
            case 10: {
                // homeFragmentHandle != null
                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {
                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            case 11: {
                // homeFragmentHandle != null
                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {
                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            case 12: {
                // homeFragmentHandle != null
                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {
                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            case 13: {
                // homeFragmentHandle != null
                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {
                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Source id 14 comes from mCallback47 on sectionOtherServiceQywxAudio.
            case 14: {
                // homeFragmentHandle != null
                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {
                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Source id 15 comes from mCallback48 on sectionOtherServiceMiniAudio, the last
            // listener attached in executeBindings.
            case 15: {
                // homeFragmentHandle != null
                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {
                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        bit 0 = (dirty & 0x1) != 0 (vm.fragmentHomeData)
        bit 1 = (dirty & 0x2) != 0 (vm.fragmentHomeBannerData)
        bit 2 = (dirty & 0x4) != 0 (vm)
        bit 3 = (dirty & 0x8) != 0 (homeFragmentHandle)
        bit 4 = (dirty & 0x10) != 0 (invalidate all)
    flag mapping end*/
}
