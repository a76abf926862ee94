package com.sylevia.assistant;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.sylevia.assistant.backend.BackEnd;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.SharedPreferencesHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** What Android does around the app in the start tests: launcher, starting what the app asks for, signing in. */
public final class StartSupport {
    private StartSupport() {
    }

    /** Android hands the running services over in an ArrayList, which MainActivity casts to; Robolectric's list is another kind. */
    @Implements(ActivityManager.class)
    public static class RunningServicesShadow extends ShadowActivityManager {
        @Implementation
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            return new ArrayList<>(super.getRunningServices(maxNum));
        }
    }

    /** The manifest's MAIN/LAUNCHER activity, resolved as the home screen resolves it. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app started, once it has started one. */
    public static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The back end's stand-in on the port the app's setting names. */
    public static BackEnd startBackEnd() throws IOException {
        return BackEnd.start(URI.create(Constants.BASE_REQUEST_URL).getPort(), Paths.get("stubs/server/data.json"));
    }

    /** Signs this device in with the back end, as a finished WeChat login leaves it. */
    public static void signIn(String device) throws Exception {
        String answer = new OkHttpClient().newCall(new Request.Builder().post(new FormBody.Builder().build())
                .url(Constants.BASE_REQUEST_URL + Constants.WxLogin + "?device_id=" + device).build()).execute().body().string();
        String token = new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
        SharedPreferencesHelper.getInstance().putData("zt_access_token", token);
        SharedPreferencesHelper.getInstance().putData("isLogin", true);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
