// What an Android build generates for data binding: the app's layouts with bindings and their binding classes.
package com.sylevia.assistant;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sylevia.assistant.databinding.FragmentHomeNewBindingImpl;
import com.sylevia.assistant.databinding.FragmentHomeNewV2BindingImpl;
import com.sylevia.assistant.databinding.FragmentHomeNewV3BindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this app's data-binding layouts to their generated binding classes; returning null or 0
 * tells the caller a layout or tag is not one of this module's.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local ids start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 in
     * getDataBinder means the layout is not one of these three.
     */
    private static final int LAYOUT_FRAGMENTHOMENEWV3 = 1;
    private static final int LAYOUT_FRAGMENTHOMENEW = 2;
    private static final int LAYOUT_FRAGMENTHOMENEWV2 = 3;

    /**
     * All three tables are filled once in the static block: layout resource id to local id, root
     * tag to layout id, and binding-variable id to variable name.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);
    private static final HashMap<String, Integer> LAYOUT_TAGS = new HashMap<>();
    private static final SparseArray<String> BR_KEYS = new SparseArray<>();

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_new_v3, LAYOUT_FRAGMENTHOMENEWV3);
        LAYOUT_TAGS.put("layout/fragment_home_new_v3_0", R.layout.fragment_home_new_v3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_new, LAYOUT_FRAGMENTHOMENEW);
        LAYOUT_TAGS.put("layout/fragment_home_new_0", R.layout.fragment_home_new);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_new_v2, LAYOUT_FRAGMENTHOMENEWV2);
        LAYOUT_TAGS.put("layout/fragment_home_new_v2_0", R.layout.fragment_home_new_v2);
        BR_KEYS.put(0, "_all");
        BR_KEYS.put(1, "homeFragmentHandle");
        BR_KEYS.put(2, "vm");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: a layout id not in the table gives 0, which skips the switch and returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // The root view's tag, written into the generated layout as "layout/<name>_0",
            // confirms which layout file was inflated; a missing tag or one naming another layout
            // throws instead of binding the wrong views.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_FRAGMENTHOMENEWV3:
                    if ("layout/fragment_home_new_v3_0".equals(tag)) {
                        return new FragmentHomeNewV3BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home_new_v3 is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTHOMENEW:
                    if ("layout/fragment_home_new_0".equals(tag)) {
                        return new FragmentHomeNewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home_new is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTHOMENEWV2:
                    if ("layout/fragment_home_new_v2_0".equals(tag)) {
                        return new FragmentHomeNewV2BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home_new_v2 is invalid. Received: " + tag);
            }
        }
        return null;
    }

    // No layout here has a <merge> root
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag or one not in LAYOUT_TAGS gives 0, the value meaning unknown layout.
        Integer layoutId = tag == null ? null : LAYOUT_TAGS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Ids without an entry give null; id 0 maps to "_all".
        return BR_KEYS.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The library's base-adapter mapper is returned as a dependency so its bindings are looked
        // up alongside this one's.
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
