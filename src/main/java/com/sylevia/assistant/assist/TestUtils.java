/*
 * Collects the direct children of one accessibility node into a list, skipping null children, and
 * logs each under a tag built from the given text. It does not descend into grandchildren, and
 * rootNode must not be null.
 */
package com.sylevia.assistant.assist;

import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

public class TestUtils {
    public static List<AccessibilityNodeInfo> getHelpInfo(AccessibilityNodeInfo rootNode, String text) {
        List<AccessibilityNodeInfo> accessibilityNodeInfos = new ArrayList<>();
        int childCount = rootNode.getChildCount();
        rootNode.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (rootNode.getChild(i)!=null) {
                Log.d(text + " info", rootNode.getChild(i).toString());
                accessibilityNodeInfos.add(rootNode.getChild(i));
            }

        }
        return accessibilityNodeInfos;
    }
}
