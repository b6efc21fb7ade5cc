package com.selravel.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.selravel.browser.R;
import com.selravel.browser.ui.dialog.CustomInputDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dialog kit: the input dialog hands the typed text on and closes. */
@RunWith(RobolectricTestRunner.class)
public class DialogKitTest {

    @Test
    public void inputDialogHandsOnTheTypedTextAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] typed = new String[1];
        CustomInputDialog input = new CustomInputDialog(activity, new CustomInputDialog.DialogButtonListener() {
            public void OKClick(String message) {
                typed[0] = message;
            }

            public void CancelClick(String message) {
            }
        });
        input.show();
        input.setEditTextContent("Mozilla/5.0");
        input.findViewById(R.id.tv_ensure).performClick();
        assertEquals("Mozilla/5.0", typed[0]);
        assertFalse(input.isShowing());
    }
}
