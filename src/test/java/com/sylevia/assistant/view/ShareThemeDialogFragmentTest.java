/*
 * Shows ShareThemeDialogFragment over a local back end and checks that a failed request brings the
 * share button back. setUp starts the back end and signs in, and tearDown stops it. The test
 * copies an AMR voice and the default cover, then builds the share data. It points
 * Constants.BASE_REQUEST_URL at a missing path so the back end answers with its not-found page.
 * This happens first for the upload check and later for an upload started directly through
 * postFile. In between, the real address lets the share methods appear.
 */
package com.sylevia.assistant.view;

import static com.sylevia.assistant.StartSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sylevia.assistant.R;
import com.sylevia.assistant.StartSupport;
import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.backend.BackEnd;
import com.sylevia.assistant.bean.ShareDataBean;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.FileTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The voice share sheet: the voice goes up to the back end, then the share methods show. */
@RunWith(RobolectricTestRunner.class)
public class ShareThemeDialogFragmentTest {
    private BackEnd backEnd;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        backEnd = StartSupport.startBackEnd();
        // Signs in as a device before the sheet makes any request.
        StartSupport.signIn("share-sheet-device");
    }

    @After
    public void tearDown() {
        backEnd.stop();
    }

    @Test
    public void anErrorPageAnsweringTheCheckOrTheUploadBringsBackTheShareButton() throws Exception {
        File voice = new File(Constants.AUDIO_PATH, "晚安.amr");
        voice.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/voice/voice.amr")) {
            Files.copy(in, voice.toPath());
        }
        // the default cover, which MainActivity copies out at start
        String cover = Constants.AUDIO_PLAY_TEMP_PATH + "/player_thumb_defaults.png";
        // This cover file is the second argument to postFile below.
        FileTools.copyFilesFromAssets(RuntimeEnvironment.getApplication(), "player_thumb_defaults.png", cover);
        // the share payload, which has getters only
        JsonObject payload = new JsonObject();
        payload.addProperty("shareTitle", "晚安");
        payload.addProperty("shareContent", "晚安的语音");
        payload.addProperty("shareIcon", "");
        payload.addProperty("shareMusicLink", voice.getPath());
        payload.addProperty("author", "Anna");
        List<ShareDataBean> list = new ArrayList<>();
        // Gson sets the fields straight from the JSON, since ShareDataBean has only getters.
        list.add(new Gson().fromJson(payload, ShareDataBean.class));

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShareThemeDialogFragment sheet = new ShareThemeDialogFragment();
        sheet.setData(list);
        sheet.show(activity.getSupportFragmentManager(), "share");
        // Idling runs the fragment transaction, so getDialog returns the shown dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = sheet.getDialog();
        View share = dialog.findViewById(R.id.share_layout);
        View methods = dialog.findViewById(R.id.share_method_layout);

        // BASE_REQUEST_URL is a static field, so the real address is saved here and restored in
        // finally for later tests.
        String server = Constants.BASE_REQUEST_URL;
        try {
            // The back end answers the upload check with its "not found" page.
            Constants.BASE_REQUEST_URL = server + "/missing";
            share.performClick();
            // The share button showing again marks the failed check.
            waitFor(() -> share.getVisibility() == View.VISIBLE);

            // Answered, the voice goes up and the share methods show.
            Constants.BASE_REQUEST_URL = server;
            share.performClick();
            waitFor(() -> methods.getVisibility() == View.VISIBLE);

            // The upload that the check's answer starts, answered by the "not found" page.
            Constants.BASE_REQUEST_URL = server + "/missing";
            // Called directly while the address is missing, so the upload step itself meets the
            // not-found page.
            sheet.postFile(voice.getPath(), cover);
            waitFor(() -> share.getVisibility() == View.VISIBLE);
        } finally {
            Constants.BASE_REQUEST_URL = server;
        }
    }
}
