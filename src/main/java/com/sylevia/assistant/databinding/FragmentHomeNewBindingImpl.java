/*
 * Binds the home-screen layout to a HomeFragmentVm and a HomeFragmentHandle using the Android data
 * binding library. The constructors locate every view once into a 91-slot array, keep the views
 * that have bindings, and create fifteen click callbacks. Setters and LiveData change events set
 * bits in a shared dirty-flag word, under a lock on this object, and request a rebind.
 * executeBindings later takes those bits and clears them in one locked step, then updates only
 * what they cover: the banner images, two media-count labels, the refresh-time label, and the
 * click listeners. Every click is sent to _internalCallbackOnClick, which hands the clicked view
 * to the current handle.
 */
package com.sylevia.assistant.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sylevia.assistant.R;

/**
 * Also acts as the listener behind every click callback it creates, so all fifteen clickable views
 * end up in the single _internalCallbackOnClick method, keyed by the id each callback was built
 * with.
 */
public class FragmentHomeNewBindingImpl extends FragmentHomeNewBinding implements com.sylevia.assistant.generated.callback.OnClickListener.Listener {

    /**
     * Stays null because the layout has no included sub-layouts for mapBindings to expand into
     * nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to the slot in the bindings array where mapBindings stores that view. Only
     * slots 20 to 90 appear here; slots 0 to 19 hold the views that carry binding expressions or
     * listeners and are not listed in this table.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id gets its own slot, and the constructor casts that slot to a fixed widget type.
        // Giving two ids one slot, or changing a slot number here without the matching cast, would
        // hand the wrong view to the base class or throw ClassCastException.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 20 is the RelativeLayout passed second to the base constructor. Adding a view means
        // using slot 91 and raising the array size that the public constructor passes to
        // mapBindings.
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
        // Slots 42 to 54 are the first service block: its container, title, spacer, media row, and
        // the icon, title and count views inside it. The clickable rows of this block are bindings
        // 10 to 13, not entries in this table.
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
        // Slots 55 to 67 repeat the same container, title, spacer, row, icon and title pattern for
        // the second service block. Its clickable rows are bindings 14 to 17.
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
        // Slots 68 to 77 cover the third service block. Its two clickable rows come from bindings
        // 18 and 19.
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
        // Slots 78 to 90 are the top tool strip: its LinearLayout plus four layout, icon and label
        // groups. These views get no listener from this binding.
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
     * Slot 2: a TextView whose only binding is the media-count text, so it needs no field in the
     * base class.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * Slot 5: the second TextView showing the same media-count string as slot 2.
     */
    @NonNull
    private final android.widget.TextView mboundView5;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    /**
     * Each callback field is created once in the constructor with the number in its name as its
     * id. The number picks the case in _internalCallbackOnClick, so the field attached to a view
     * fixes which case that view's clicks run.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    /**
     * mapBindings walks the root's view tree once and fills an array of 91 slots. The array size
     * must exceed the largest slot number used in the static table and in the tags, which here is
     * 90.
     */
    public FragmentHomeNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 91, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled slot array and keeps references to the views, so later updates never
     * have to search the view tree again.
     */
    @SuppressWarnings("unchecked")
    private FragmentHomeNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root0
            , Object[] bindings) {
        // The 2 is the number of observed local fields, the two LiveData objects registered as 0
        // and 1 in executeBindings. The views after it must follow the order and types the base
        // class declares, because they are matched by position.
        super(bindingComponent, root0, 2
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
        // Clearing the tag that mapBindings used to find each bound view leaves the tag free for
        // other use. Only views from slots below 20 are cleared.
        this.bannerMain.setTag(null);
        this.bigFavAudio.setTag(null);
        // Slot 0 is the root RelativeLayout. Like slots 2 and 5, it is kept only in this class.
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
        // Marks the root view so that this binding can be found again from the view.
        setRootTag(root0);
        // listeners
        mCallback15 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 15);
        // Each callback holds this object and its id, and nothing happens until executeBindings
        // attaches the callbacks. They are created after all view fields are set, so the first
        // rebind finds every field filled.
        mCallback2 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 2);
        mCallback9 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 9);
        mCallback1 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 1);
        mCallback13 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 13);
        mCallback8 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 8);
        mCallback14 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 14);
        mCallback7 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 7);
        mCallback11 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 11);
        mCallback6 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 6);
        mCallback12 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 12);
        mCallback5 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 5);
        mCallback4 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 4);
        mCallback10 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 10);
        mCallback3 = new com.sylevia.assistant.generated.callback.OnClickListener(this, 3);
        // Runs last so that the first rebind sees only bit 0x10. That bit sets the click listeners
        // and reads both LiveData values from whatever vm is set by then.
        invalidateAll();
    }

    /**
     * Replaces the field's starting value of all ones with exactly 0x10 rather than OR-ing it in.
     * Bit 0x10 is part of all three masks in executeBindings, so a full rebind sets listeners,
     * text and banner together.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * Returns true while any bit is still set, meaning a change has been recorded that
     * executeBindings has not yet applied.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 2 is the vm and 1 is the handle. Any other id leaves the binding unchanged and
     * returns false, so the caller can tell the variable is unknown to this layout.
     */
    @Override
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
     * Sets bit 0x4, which is in both the 0x15 and 0x16 masks. For example, setting a new vm with
     * no other change gives dirty bits 0x4, so executeBindings re-reads both LiveData objects and
     * updates the text and banner, but does not set the listeners again.
     */
    @Override
    public void setVm(@Nullable com.sylevia.assistant.viewmodel.HomeFragmentVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Sets bit 0x8, which no mask in executeBindings tests, so a new handle changes no view. The
     * click cases read mHomeFragmentHandle when a click happens, so they use the new handle from
     * then on.
     */
    @Override
    public void setHomeFragmentHandle(@Nullable com.sylevia.assistant.viewmodel.HomeFragmentHandle HomeFragmentHandle) {
        this.mHomeFragmentHandle = HomeFragmentHandle;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Called when a registered LiveData changes. Local id 0 is the home data and 1 is the banner
     * data, matching the ids passed to updateLiveDataRegistration. A true return asks for a
     * rebind.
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
     * Only fieldId 0 marks a change. It sets bit 0x1, so only the text bindings under mask 0x15
     * are redone.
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
     * Works like the home-data handler but sets bit 0x2, so only the banner under mask 0x16 is
     * redone.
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
     * Runs each binding whose bits are set and skips the rest. The locals keep null unless their
     * branch runs; the later blocks use the same masks, so no block reads a local its branch did
     * not fill.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the flags and clearing them in one locked step means a change that arrives while
        // the views are updated sets new bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copying the fields into locals gives the whole pass one consistent vm and handle, even
        // if a setter runs on another thread during the pass.
        com.sylevia.assistant.viewmodel.HomeFragmentVm vm = mVm;
        com.sylevia.assistant.viewmodel.HomeFragmentHandle homeFragmentHandle = mHomeFragmentHandle;
        androidx.lifecycle.MutableLiveData<com.sylevia.assistant.domain.FragmentHomeData> vmFragmentHomeData = null;
        java.lang.String vmFragmentHomeDataLastRefreshTime = null;
        java.lang.String vmFragmentHomeDataAllMediaCountStringJavaLangString = null;
        androidx.lifecycle.MutableLiveData<com.sylevia.assistant.domain.FragmentHomeBannerData> vmFragmentHomeBannerData = null;
        com.sylevia.assistant.domain.FragmentHomeData vmFragmentHomeDataGetValue = null;
        java.lang.String vmFragmentHomeDataAllMediaCountString = null;
        com.sylevia.assistant.domain.FragmentHomeBannerData vmFragmentHomeBannerDataGetValue = null;
        java.util.List<com.sylevia.assistant.bean.HomeDataBean.DataBean.TopBannerBean> vmFragmentHomeBannerDataGetValueTopBannerBeanList = null;

        // 0x17 is the union of the home-data, banner-data, vm and full-rebind bits. A pass that
        // has only the handle bit 0x8 skips all reads.
        if ((dirtyFlags & 0x17L) != 0) {


                // 0x15 covers home data, vm and full rebind. If vm is null, the registration below
                // receives null, and both strings stay null.
                if ((dirtyFlags & 0x15L) != 0) {

                        if (vm != null) {
                            // read vm.fragmentHomeData
                            vmFragmentHomeData = vm.getFragmentHomeData();
                        }
                        // Registering even a null value drops the observer on the previous vm's
                        // LiveData. Without it, the old LiveData could still set dirty bit 0x1
                        // after the vm changed.
                        updateLiveDataRegistration(0, vmFragmentHomeData);


                        if (vmFragmentHomeData != null) {
                            // read vm.fragmentHomeData.getValue()
                            vmFragmentHomeDataGetValue = vmFragmentHomeData.getValue();
                        }


                        // If the home data value is null, both strings stay null. The
                        // concatenation below then returns null instead of adding a fixed suffix
                        // to the word null; for example, a count string of 12 becomes 12 with the
                        // suffix added.
                        if (vmFragmentHomeDataGetValue != null) {
                            // read vm.fragmentHomeData.getValue().allMediaCountString
                            vmFragmentHomeDataAllMediaCountString = vmFragmentHomeDataGetValue.getAllMediaCountString();
                            // read vm.fragmentHomeData.getValue().lastRefreshTime
                            vmFragmentHomeDataLastRefreshTime = vmFragmentHomeDataGetValue.getLastRefreshTime();
                        }

                        // read ((vm.fragmentHomeData.getValue().allMediaCountString) + ("\u6761"))
                        vmFragmentHomeDataAllMediaCountStringJavaLangString = (vmFragmentHomeDataAllMediaCountString) == null ? null : (vmFragmentHomeDataAllMediaCountString) + ("\u6761");
                }


                // 0x16 covers banner data, vm and full rebind, so a home-data change alone does
                // not reload the banner.
                if ((dirtyFlags & 0x16L) != 0) {

                        if (vm != null) {
                            // read vm.fragmentHomeBannerData
                            vmFragmentHomeBannerData = vm.getFragmentHomeBannerData();
                        }
                        // Slot 1 tracks the banner LiveData in the same way slot 0 tracks the home
                        // data. This lets a banner change set bit 0x2 through onFieldChange.
                        updateLiveDataRegistration(1, vmFragmentHomeBannerData);


                        if (vmFragmentHomeBannerData != null) {
                            // read vm.fragmentHomeBannerData.getValue()
                            vmFragmentHomeBannerDataGetValue = vmFragmentHomeBannerData.getValue();
                        }


                        // The list stays null when the vm, the LiveData or its value is null, and
                        // null is then passed on to the adapter.
                        if (vmFragmentHomeBannerDataGetValue != null) {
                            // read vm.fragmentHomeBannerData.getValue().topBannerBeanList
                            vmFragmentHomeBannerDataGetValueTopBannerBeanList = vmFragmentHomeBannerDataGetValue.getTopBannerBeanList();
                        }
                }
        }
        if ((dirtyFlags & 0x16L) != 0) {

            // The banner view and the list, which may be null, are handed to
            // HomeBannerAdapter.setImageUrl. What it does with a null list is decided in that
            // adapter.
            com.sylevia.assistant.bindingadapter.HomeBannerAdapter.setImageUrl(this.bannerMain, vmFragmentHomeBannerDataGetValueTopBannerBeanList);
        }
        // The listeners depend on no variable, so they are attached only on a full rebind (bit
        // 0x10). The constructor's invalidateAll therefore makes sure they are set once.
        if ((dirtyFlags & 0x10L) != 0) {

            this.bigFavAudio.setOnClickListener(mCallback1);
            this.sectionOtherServiceMiniAudio.setOnClickListener(mCallback15);
            this.sectionOtherServiceQywxAudio.setOnClickListener(mCallback14);
            this.sectionQQServiceAudio.setOnClickListener(mCallback10);
            this.sectionQQServiceFile.setOnClickListener(mCallback13);
            this.sectionQQServiceImg.setOnClickListener(mCallback12);
            this.sectionQQServiceVideo.setOnClickListener(mCallback11);
            this.sectionWxServiceAudio.setOnClickListener(mCallback6);
            this.sectionWxServiceFile.setOnClickListener(mCallback9);
            this.sectionWxServiceImg.setOnClickListener(mCallback8);
            this.sectionWxServiceVideo.setOnClickListener(mCallback7);
            this.smSectionAlwaysUseGroupAudio.setOnClickListener(mCallback5);
            this.smSectionAlwaysUseMyFav.setOnClickListener(mCallback4);
            // Callback 2 goes to smSectionAlwaysUseTargetSelect and callback 3 goes to
            // WordsToAudio on the next line. smSectionAlwaysUseRefresh gets no listener and only
            // receives the refresh-time text.
            this.smSectionAlwaysUseTargetSelect.setOnClickListener(mCallback2);
            this.smSectionAlwaysUseWordsToAudio.setOnClickListener(mCallback3);
        }
        // The same mask as the read block above, so the strings used here were read in this pass
        // or were left null on purpose.
        if ((dirtyFlags & 0x15L) != 0) {

            // Both count labels show the same suffixed string. A null string is passed to setText
            // as it is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, vmFragmentHomeDataAllMediaCountStringJavaLangString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, vmFragmentHomeDataAllMediaCountStringJavaLangString);
            // The refresh-time string is shown without any suffix. It is null whenever the home
            // data value is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.smSectionAlwaysUseRefresh, vmFragmentHomeDataLastRefreshTime);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case number is the id of the callback that fired. Every case reads the handle,
        // checks it for null, and passes the clicked view to homViewClick, so the handle has to
        // tell the views apart by the View argument.
        switch(sourceId) {
            // Case 1 is attached to bigFavAudio.
            case 1: {
                // localize variables for thread safety
                // homeFragmentHandle
                com.sylevia.assistant.viewmodel.HomeFragmentHandle homeFragmentHandle = mHomeFragmentHandle;
                // homeFragmentHandle != null
                boolean homeFragmentHandleJavaLangObjectNull = false;



                // Reading the field once into a local means the null check and the call use the
                // same handle, even if setHomeFragmentHandle runs in between.
                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {


                    // Skipped when no handle is set, so clicks before setHomeFragmentHandle, or
                    // after it is set to null, do nothing.
                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Case 2 comes from smSectionAlwaysUseTargetSelect.
            case 2: {
                // localize variables for thread safety
                // homeFragmentHandle
                com.sylevia.assistant.viewmodel.HomeFragmentHandle homeFragmentHandle = mHomeFragmentHandle;
                // homeFragmentHandle != null
                boolean homeFragmentHandleJavaLangObjectNull = false;



                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {


                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Case 3 comes from smSectionAlwaysUseWordsToAudio.
            case 3: {
                // localize variables for thread safety
                // homeFragmentHandle
                com.sylevia.assistant.viewmodel.HomeFragmentHandle homeFragmentHandle = mHomeFragmentHandle;
                // homeFragmentHandle != null
                boolean homeFragmentHandleJavaLangObjectNull = false;



                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {


                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Case 4 comes from smSectionAlwaysUseMyFav.
            case 4: {
                // localize variables for thread safety
                // homeFragmentHandle
                com.sylevia.assistant.viewmodel.HomeFragmentHandle homeFragmentHandle = mHomeFragmentHandle;
                // homeFragmentHandle != null
                boolean homeFragmentHandleJavaLangObjectNull = false;



                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {


                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Case 5 comes from smSectionAlwaysUseGroupAudio.
            case 5: {
                // localize variables for thread safety
                // homeFragmentHandle
                com.sylevia.assistant.viewmodel.HomeFragmentHandle homeFragmentHandle = mHomeFragmentHandle;
                // homeFragmentHandle != null
                boolean homeFragmentHandleJavaLangObjectNull = false;



                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {


                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Cases 6 to 9 come from the sectionWxService audio, video, image and file rows, in
            // that order.
            case 6: {
                // localize variables for thread safety
                // homeFragmentHandle
                com.sylevia.assistant.viewmodel.HomeFragmentHandle homeFragmentHandle = mHomeFragmentHandle;
                // homeFragmentHandle != null
                boolean homeFragmentHandleJavaLangObjectNull = false;



                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {


                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Case 7 comes from sectionWxServiceVideo.
            case 7: {
                // localize variables for thread safety
                // homeFragmentHandle
                com.sylevia.assistant.viewmodel.HomeFragmentHandle homeFragmentHandle = mHomeFragmentHandle;
                // homeFragmentHandle != null
                boolean homeFragmentHandleJavaLangObjectNull = false;



                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {


                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Case 8 comes from sectionWxServiceImg.
            case 8: {
                // localize variables for thread safety
                // homeFragmentHandle
                com.sylevia.assistant.viewmodel.HomeFragmentHandle homeFragmentHandle = mHomeFragmentHandle;
                // homeFragmentHandle != null
                boolean homeFragmentHandleJavaLangObjectNull = false;



                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {


                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Case 9 comes from sectionWxServiceFile.
            case 9: {
                // localize variables for thread safety
                // homeFragmentHandle
                com.sylevia.assistant.viewmodel.HomeFragmentHandle homeFragmentHandle = mHomeFragmentHandle;
                // homeFragmentHandle != null
                boolean homeFragmentHandleJavaLangObjectNull = false;



                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {


                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Cases 10 to 13 come from the sectionQQService audio, video, image and file rows, in
            // that order.
            case 10: {
                // localize variables for thread safety
                // homeFragmentHandle
                com.sylevia.assistant.viewmodel.HomeFragmentHandle homeFragmentHandle = mHomeFragmentHandle;
                // homeFragmentHandle != null
                boolean homeFragmentHandleJavaLangObjectNull = false;



                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {


                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Case 11 comes from sectionQQServiceVideo.
            case 11: {
                // localize variables for thread safety
                // homeFragmentHandle
                com.sylevia.assistant.viewmodel.HomeFragmentHandle homeFragmentHandle = mHomeFragmentHandle;
                // homeFragmentHandle != null
                boolean homeFragmentHandleJavaLangObjectNull = false;



                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {


                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Case 12 comes from sectionQQServiceImg.
            case 12: {
                // localize variables for thread safety
                // homeFragmentHandle
                com.sylevia.assistant.viewmodel.HomeFragmentHandle homeFragmentHandle = mHomeFragmentHandle;
                // homeFragmentHandle != null
                boolean homeFragmentHandleJavaLangObjectNull = false;



                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {


                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Case 13 comes from sectionQQServiceFile.
            case 13: {
                // localize variables for thread safety
                // homeFragmentHandle
                com.sylevia.assistant.viewmodel.HomeFragmentHandle homeFragmentHandle = mHomeFragmentHandle;
                // homeFragmentHandle != null
                boolean homeFragmentHandleJavaLangObjectNull = false;



                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {


                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Case 14 comes from sectionOtherServiceQywxAudio.
            case 14: {
                // localize variables for thread safety
                // homeFragmentHandle
                com.sylevia.assistant.viewmodel.HomeFragmentHandle homeFragmentHandle = mHomeFragmentHandle;
                // homeFragmentHandle != null
                boolean homeFragmentHandleJavaLangObjectNull = false;



                homeFragmentHandleJavaLangObjectNull = (homeFragmentHandle) != (null);
                if (homeFragmentHandleJavaLangObjectNull) {


                    homeFragmentHandle.homViewClick(callbackArg_0);
                }
                break;
            }
            // Case 15 comes from sectionOtherServiceMiniAudio. An id with no case falls out of the
            // switch and does nothing.
            case 15: {
                // localize variables for thread safety
                // homeFragmentHandle
                com.sylevia.assistant.viewmodel.HomeFragmentHandle homeFragmentHandle = mHomeFragmentHandle;
                // homeFragmentHandle != null
                boolean homeFragmentHandleJavaLangObjectNull = false;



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
        flag 0 (0x1L): vm.fragmentHomeData
        flag 1 (0x2L): vm.fragmentHomeBannerData
        flag 2 (0x4L): vm
        flag 3 (0x8L): homeFragmentHandle
        flag 4 (0x10L): null
    flag mapping end*/
}
