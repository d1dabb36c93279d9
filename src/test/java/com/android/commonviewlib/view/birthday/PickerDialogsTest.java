/*
 * Shows two dialogs in a Robolectric activity and checks that each hands the user's choice to its
 * listener exactly once and then dismisses itself: ChangeBirthdayDialog reports year, month and
 * day as strings on confirm, with a day past the month's end clamped, and SelectDialog reports the
 * tapped row's position.
 */
package com.android.commonviewlib.view.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.commonviewlib.R;
import com.android.componentslib.view.SelectDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pickers that hand a chosen value back to the screen: birthday wheels and the bottom menu. */
@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    @Test
    public void birthdayDialogGivesTheDateClampedToTheMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        ChangeBirthdayDialog dialog = new ChangeBirthdayDialog(activity, 2010);
        dialog.setBirthdayListener(new ChangeBirthdayDialog.OnBirthdayListener() {
            @Override
            public void onClick(String year, String month, String day) {
                picked.add(year + "-" + month + "-" + day);
            }
        });
        dialog.show();
        // 2016 is a leap year, so 31 February is clamped to 29, and month and day come back
        // unpadded, giving "2016-2-29".
        dialog.setDate(2016, 2, 31);
        dialog.findViewById(R.id.mBtn_Sure).performClick();
        // Runs posted work, such as the dismissal, before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("2016-2-29"), picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void selectDialogGivesThePickedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> picked = new ArrayList<>();
        // Two labels give two rows, at positions 0 and 1.
        SelectDialog dialog = new SelectDialog(activity, R.style.transparentFrameWindowStyle,
                new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        picked.add(position);
                    }
                }, Arrays.asList("拍照", "从相册选择"));
        dialog.show();
        ListView rows = (ListView) dialog.findViewById(R.id.mLv_Items);
        // Clicks the second row with no view and id 1; the listener receives position 1.
        rows.performItemClick(null, 1, 1);

        assertEquals(Arrays.asList(1), picked);
        assertFalse(dialog.isShowing());
    }
}
