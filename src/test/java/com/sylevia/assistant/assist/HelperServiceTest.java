package com.sylevia.assistant.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.bean.eventbusmsg.EndHelperClickEvent;
import com.sylevia.assistant.bean.eventbusmsg.NewFileObservingEvent;
import com.sylevia.assistant.bean.eventbusmsg.StartHelperEvent;
import com.sylevia.assistant.db.LocalDatabase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The accessibility helper reads WeChat's chat time labels only between start and end. */
@RunWith(RobolectricTestRunner.class)
public class HelperServiceTest {
    private ServiceController<HelperService> controller;
    private final List<Long> stamps = new ArrayList<>();

    @Subscribe
    public void onMessageEvent(NewFileObservingEvent event) {
        stamps.add(event.getTimeStamp());
    }

    @Before
    public void setUp() {
        TestSupport.reset();
        controller = Robolectric.buildService(HelperService.class).create();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controller.destroy();
    }

    @Test
    public void readsEachTimeLabelFormOnlyWhileStartedAndClearsTheLastCollection() {
        LocalDatabase db = LocalDatabase.getInstance(RuntimeEnvironment.getApplication(), "audio");
        ContentValues old = new ContentValues();
        old.put("name", "msg_old.amr");
        db.insertData(old, "assist");
        AccessibilityNodeInfo chat = node("Anna");
        for (String label : new String[]{"09:05", "昨天 10:00", "星期一 09:30", "5月21日 14:30", "2023年5月21日 14:30", "3\"", "12345"}) {
            shadowOf(chat).addChild(node(label));
        }
        shadowOf(controller.get()).setRootInActiveWindow(chat);

        showChat();
        assertTrue(stamps.isEmpty());

        EventBus.getDefault().postSticky(new StartHelperEvent());
        assertTrue(db.queryAllAssistAudio().isEmpty());
        showChat();
        assertEquals(5, stamps.size());
        Calendar today = minute(0, 9, 5);
        assertEquals(today.getTimeInMillis(), (long) stamps.get(0));
        Calendar yesterday = minute(0, 10, 0);
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(yesterday.getTimeInMillis(), (long) stamps.get(1));
        Calendar monday = Calendar.getInstance();
        monday.setTimeInMillis(stamps.get(2));
        assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
        assertEquals(9, monday.get(Calendar.HOUR_OF_DAY));
        long daysAgo = (today.getTimeInMillis() - stamps.get(2)) / 86400000L;
        assertTrue(daysAgo >= 0 && daysAgo < 7);
        Calendar thisYear = minute(0, 14, 30);
        thisYear.set(Calendar.MONTH, Calendar.MAY);
        thisYear.set(Calendar.DAY_OF_MONTH, 21);
        assertEquals(thisYear.getTimeInMillis(), (long) stamps.get(3));
        Calendar earlier = minute(2023, 14, 30);
        earlier.set(Calendar.MONTH, Calendar.MAY);
        earlier.set(Calendar.DAY_OF_MONTH, 21);
        assertEquals(earlier.getTimeInMillis(), (long) stamps.get(4));

        EventBus.getDefault().post(new EndHelperClickEvent());
        showChat();
        assertEquals(5, stamps.size());
    }

    private void showChat() {
        controller.get().onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED));
    }

    private static Calendar minute(int year, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        if (year > 0) {
            calendar.set(Calendar.YEAR, year);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static AccessibilityNodeInfo node(String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        return node;
    }
}
