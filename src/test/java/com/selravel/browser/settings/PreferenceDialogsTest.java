package com.selravel.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.selravel.browser.R;
import com.selravel.browser.ui.activities.preferences.SetHistorySizeDialog;
import com.selravel.browser.ui.activities.preferences.VolumeKeysBehaviourDialog;
import com.selravel.browser.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dialog screens that store privacy and UI choices (history size, volume keys). */
@RunWith(RobolectricTestRunner.class)
public class PreferenceDialogsTest {

    private String historySize() {
        return (String) SPUtil.getInstant(RuntimeEnvironment.getApplication()).get("BrowserHistorySize", "90");
    }

    @Test
    public void historySizeTakesTwoDigitsAndRefusesAnEmptyField() {
        SetHistorySizeDialog dialog = Robolectric.buildActivity(SetHistorySizeDialog.class).setup().get();
        EditText edit = dialog.findViewById(R.id.size_edit);
        assertEquals("90", edit.getText().toString());
        edit.setText("365");
        assertEquals("36", edit.getText().toString());
        dialog.findViewById(R.id.tv_ensure).performClick();
        assertEquals("36", historySize());
        assertTrue(dialog.isFinishing());

        dialog = Robolectric.buildActivity(SetHistorySizeDialog.class).setup().get();
        edit = dialog.findViewById(R.id.size_edit);
        assertEquals("36", edit.getText().toString());
        edit.setText("");
        dialog.findViewById(R.id.tv_ensure).performClick();
        assertEquals("36", historySize());
    }

    @Test
    public void volumeKeysChoiceIsStoredUnderItsValue() {
        VolumeKeysBehaviourDialog dialog = Robolectric.buildActivity(VolumeKeysBehaviourDialog.class).setup().get();
        ListView list = dialog.findViewById(R.id.list);
        assertEquals(5, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        assertEquals("SWITCH_TABS", SPUtil.getInstant(dialog).get("GeneralVolumeKeysBehaviour", "DEFAULT"));
        assertTrue(dialog.isFinishing());
    }
}
