/*
 * Tests InputDialog's sure button with a listener wired as the rename prompts do it: the listener
 * records the field's text, then dismisses the dialog. The test confirms twice, once with "memo"
 * and once with an empty field, and expects both values to reach the caller in that order.
 */
package com.sylevia.assistant.customcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.sylevia.assistant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {
    private InputDialog dialog;
    private EditText editText;
    /**
     * Receives one entry per sure click, in click order.
     */
    private final List<String> names = new ArrayList<>();

    // Set up as the rename prompts do: the sure listener reads the field, then dismisses.
    @Before
    public void showRenamePrompt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new InputDialog(activity, R.style.custom_dialog);
        editText = (EditText) dialog.getEditText();
        // The tips, title and starting text "old.mp3" are all set before the dialog is first
        // shown.
        dialog.setTips("请输入语音备注名称");
        dialog.setTile("原声转发");
        editText.setText("old.mp3");
        dialog.setOnSureListener(v -> {
            names.add(editText.getText().toString());
            dialog.dismiss();
        });
        dialog.show();
    }

    @Test
    public void sureHandsTheTypedNameToTheCallerEvenWhenEmpty() {
        editText.setText("memo");
        dialog.findViewById(R.id.dialog_confirm_sure).performClick();
        // The listener's dismiss has closed the dialog, so it is shown again for the second click.
        assertFalse(dialog.isShowing());
        // an empty name goes to the caller unchecked
        dialog.show();
        editText.setText("");
        dialog.findViewById(R.id.dialog_confirm_sure).performClick();

        // The empty string is recorded too, so the dialog itself does not block empty input.
        assertEquals(List.of("memo", ""), names);
    }
}
