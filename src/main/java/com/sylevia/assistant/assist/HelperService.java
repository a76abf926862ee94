/*
 * Watches the active window during a filtering run and turns every chat time label it finds into a
 * millisecond timestamp, posted as NewFileObservingEvent. A sticky StartHelperEvent starts a run
 * and clears the stored assist voices, and EndHelperClickEvent stops it. Between the two, each
 * accessibility event triggers a full depth-first walk of the window's node tree, so the same
 * label can be posted many times.
 */
package com.sylevia.assistant.assist;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.sylevia.assistant.bean.eventbusmsg.EndHelperClickEvent;
import com.sylevia.assistant.bean.eventbusmsg.NewFileObservingEvent;
import com.sylevia.assistant.bean.eventbusmsg.StartHelperEvent;
import com.sylevia.assistant.db.LocalDatabase;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 无障碍服务：开始筛选后读取微信聊天页上的时间标签，把每个时间交给 FileService 去监听那段时间的语音文件
 */
public class HelperService extends AccessibilityService {
    // 微信聊天页的时间标签：14:30、昨天 14:30、星期一 14:30、5月21日 14:30、2023年5月21日 14:30
    private static final Pattern TIME_LABEL = Pattern.compile(
            "^(?:(昨天)|星期([一二三四五六日天])|(?:(\\d{4})年)?(\\d{1,2})月(\\d{1,2})日)?\\s*(\\d{1,2}):(\\d{2})$");
    /**
     * Ordered so that index + 1 equals Calendar's DAY_OF_WEEK: 日 at 0 gives 1 (SUNDAY), 一 at 1
     * gives 2 (MONDAY).
     */
    private static final String WEEK_DAYS = "日一二三四五六";
    /**
     * Changed only by the start and end handlers, so a run stays active across window changes
     * until EndHelperClickEvent arrives.
     */
    private boolean isStart = false;

    @Override
    public void onCreate() {
        super.onCreate();
        if (!EventBus.getDefault().isRegistered(HelperService.this))
            EventBus.getDefault().register(HelperService.this);
    }

    //悬浮窗点击开始：清空上次筛选的语音
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(StartHelperEvent startHelperEvent) {
        // Removing the sticky event means one start is handled once and is not redelivered if the
        // service registers again.
        EventBus.getDefault().removeStickyEvent(startHelperEvent);
        LocalDatabase.getInstance(getApplicationContext(), "audio").deleteAllAssistAudio();
        isStart = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EndHelperClickEvent endHelperClickEvent) {
        isStart = false;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!isStart)
            return;
        AccessibilityNodeInfo rootNode = getRootInActiveWindow();
        if (rootNode != null)
            findTimeLabel(rootNode);
    }

    private void findTimeLabel(AccessibilityNodeInfo node) {
        if (node.getText() != null) {
            // The text is trimmed and must match in full, so a time inside longer text is skipped.
            Matcher matcher = TIME_LABEL.matcher(node.getText().toString().trim());
            if (matcher.matches())
                EventBus.getDefault().post(new NewFileObservingEvent(getLabelTime(matcher)));
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            if (node.getChild(i) != null)
                findTimeLabel(node.getChild(i));
        }
    }

    //时间标签换成那一分钟的时间戳
    private long getLabelTime(Matcher matcher) {
        Calendar calendar = Calendar.getInstance();
        if (matcher.group(1) != null) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        } else if (matcher.group(2) != null) {
            // 天 is folded into 日 first; the loop steps back at least one day, so a label naming
            // today's weekday resolves to a week ago, and 星期一 seen on a Wednesday goes back two
            // days.
            int weekDay = WEEK_DAYS.indexOf(matcher.group(2).replace("天", "日")) + 1;
            do {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            } while (calendar.get(Calendar.DAY_OF_WEEK) != weekDay);
        } else if (matcher.group(4) != null) {
            // Without a year the current year is kept, so 5月21日 means that date in this year.
            if (matcher.group(3) != null)
                calendar.set(Calendar.YEAR, Integer.parseInt(matcher.group(3)));
            calendar.set(Calendar.MONTH, Integer.parseInt(matcher.group(4)) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(matcher.group(5)));
        }
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(matcher.group(6)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(matcher.group(7)));
        // Seconds and milliseconds are zeroed so repeated readings of one label give equal
        // timestamps.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(HelperService.this))
            EventBus.getDefault().unregister(HelperService.this);
        super.onDestroy();
    }
}
