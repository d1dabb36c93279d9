/*
 * Exercises the parent's children archive through Robolectric against the test server, with
 * Parent.logIn before each test and Parent.addChild or Parent.children to seed and read server
 * state. openList starts MyChildInfoActivity with type 1 as a list that sets defaults and deletes,
 * or with no type as a picker whose rows are ChildInfoSelectedItemView instead of
 * ChildInfoItemView, and rows filters the laid-out list children by that class. The tests cover
 * setting the default and deleting, adding through the form with its weight check and
 * medical-history quick picks, editing, picking a child with its age, and the server's refusal of
 * another parent's child and of bad fields.
 */
package com.taltatix.android.babyone.children;

import static org.junit.Assert.assertEquals;
import com.taltatix.android.babyone.TestServer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.commonlib.ApiResult;
import com.android.componentslib.view.LinearLayoutListItemView;
import com.android.componentslib.view.LinearLayoutListItemViewEditText;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.activity.ChildInfoActivity;
import com.taltatix.android.babyone.activity.MedicalHistoryActivity;
import com.taltatix.android.babyone.activity.MyChildInfoActivity;
import com.taltatix.android.babyone.adapter.view.ChildInfoItemView;
import com.taltatix.android.babyone.adapter.view.ChildInfoSelectedItemView;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.ChildInfo;
import com.taltatix.babyone.R;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The children archive: MyChildInfoActivity, ChildInfoActivity, MedicalHistoryActivity against the server. */
@RunWith(RobolectricTestRunner.class)
public class ChildrenArchiveTest {

    /**
     * Each test begins logged in as a parent with no children, which the empty-list form test
     * relies on.
     */
    @Before
    public void logIn() throws Exception {
        Parent.logIn();
    }

    private static MyChildInfoActivity openList(Integer type) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyChildInfoActivity.class);
        // A null type leaves the extra out entirely, and that is what makes the list open as a
        // picker in pickAChildForAnOrder.
        if (type != null) {
            intent.putExtra(MyChildInfoActivity.EXTRA_DATA_TYPE, type.intValue());
        }
        return Robolectric.buildActivity(MyChildInfoActivity.class, intent).setup().get();
    }

    /** The list's rows of the given kind, once laid out. */
    private static List<View> rows(Activity activity, Class<?> kind) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.mPLV_DataList)).getRefreshableView();
        List<View> rows = new ArrayList<>();
        // getChildCount counts only views currently laid out, not adapter items, so rows off
        // screen are not seen; children that are not of the requested row class are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (kind.isInstance(list.getChildAt(i))) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitForRows(final Activity activity, final Class<?> kind, final int count) throws Exception {
        // The condition re-reads the rows each time it is checked, since a refresh can replace the
        // row views.
        TestServer.waitFor(count + " rows", () -> rows(activity, kind).size() == count);
    }

    private static void pickInLatestDialog(int position) {
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(com.android.componentslib.R.id.mLv_Items);
        // The dialog's list is clicked by position, with a null view and the position as the id;
        // position 0 is the first entry, used for deletion in these tests.
        items.performItemClick(null, position, position);
    }

    /** The list shows my children, a row makes its child the default, a long press deletes it. */
    @Test
    public void listSetTheDefaultAndDeleteChildren() throws Exception {
        // Birthday and weight go as strings; a result code of 0 means the server accepted the
        // child.
        assertEquals(0, Parent.addChild("大宝", 0, "2018-06-01", "18").resultCode);
        // The unpadded month and day are accepted as well.
        assertEquals(0, Parent.addChild("二宝", 1, "2022-1-9", "11").resultCode);
        // children() returns them in the order added, so index 1 is the second child and matches
        // list row 1.
        long second = Parent.children().get(1).child_id;

        final MyChildInfoActivity list = openList(1);
        waitForRows(list, ChildInfoItemView.class, 2);
        View first = rows(list, ChildInfoItemView.class).get(0);
        assertEquals("大宝", text(first, R.id.child_info_name_textView));
        // The first child added became the default without being set, as its label shows.
        assertEquals("默认宝宝", text(first, R.id.set_default_textView));
        assertEquals("设为默认", text(rows(list, ChildInfoItemView.class).get(1), R.id.set_default_textView));

        // Tapping the label on row 1 asks the server to make it the default; the wait checks both
        // the row count and the new label so a list caught mid-refresh is not read.
        rows(list, ChildInfoItemView.class).get(1).findViewById(R.id.set_default_textView).performClick();
        TestServer.waitFor("the second child to become the default", () -> rows(list, ChildInfoItemView.class).size() == 2
                && "默认宝宝".equals(text(rows(list, ChildInfoItemView.class).get(1), R.id.set_default_textView)));
        assertEquals("设为默认", text(rows(list, ChildInfoItemView.class).get(0), R.id.set_default_textView));
        // The cached current user's child_default_id follows the change.
        assertEquals(second, AppService.getInstance().getCurrentUser().child_default_id);

        // The long press goes to the row's mLLV_ChildInfo item, not the row itself, and the
        // dialog's first entry deletes.
        rows(list, ChildInfoItemView.class).get(1).findViewById(R.id.mLLV_ChildInfo).performLongClick();
        pickInLatestDialog(0);
        waitForRows(list, ChildInfoItemView.class, 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("大宝", text(rows(list, ChildInfoItemView.class).get(0), R.id.child_info_name_textView));

        List<ChildInfo> left = Parent.children();
        assertEquals(1, left.size());
        // Deleting the default child does not pass the default to the remaining one: it ends with
        // child_default 0, and the user's default id is 0.
        assertEquals("deleting the default child leaves none", 0, left.get(0).child_default);
        assertEquals(0, AppService.getInstance().getCurrentUser().child_default_id);
    }

    /** With no children the list opens the form; a missing weight is caught; histories come from quick picks; a row edits. */
    @Test
    public void addAChildThroughTheFormThenEditIt() throws Exception {
        MyChildInfoActivity list = openList(1);
        // With no children the list starts the add form by itself after loading, so the test waits
        // for a started intent before taking it.
        TestServer.waitFor("the empty list to open the form", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(ChildInfoActivity.class.getName(), add.getComponent().getClassName());

        final ChildInfoActivity form = Robolectric.buildActivity(ChildInfoActivity.class, add).setup().get();
        ((LinearLayoutListItemViewEditText) form.findViewById(R.id.mLLVE_Name)).getEditTextView().setText("小米");
        form.findViewById(R.id.mLLV_Sex).performClick();
        // Position 1 of the sex dialog is the one stored as ChildInfoActivity.SEX_MAN, as checked
        // after saving.
        pickInLatestDialog(1);
        form.findViewById(R.id.mLLV_Birthday).performClick();
        com.android.commonviewlib.view.birthday.ChangeBirthdayDialog birthday =
                (com.android.commonviewlib.view.birthday.ChangeBirthdayDialog) ShadowDialog.getLatestDialog();
        // setDate takes the month as shown: 2019, 3, 5 gives 2019-3-5 on the form, and the server
        // later stores 2019-03-05.
        birthday.setDate(2019, 3, 5);
        birthday.findViewById(com.android.commonviewlib.R.id.mBtn_Sure).performClick();
        assertEquals("2019-3-5", ((LinearLayoutListItemView) form.findViewById(R.id.mLLV_Birthday)).getRightText());

        // Weight is still empty, so saving is refused locally with a toast and the form stays
        // open.
        form.findViewById(R.id.mBtn_Save).performClick();
        assertEquals("请填写宝宝体重", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        form.findViewById(R.id.mLLV_MedicalHistory).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        final MedicalHistoryActivity history = Robolectric.buildActivity(MedicalHistoryActivity.class, pick).setup().get();
        // The quick picks appear only once loaded, so the test waits for their container to become
        // visible.
        TestServer.waitFor("the quick picks", () -> history.findViewById(R.id.mLL_MedicalHistory).getVisibility() == View.VISIBLE);
        CheckBox pneumonia = (CheckBox) history.findViewById(R.id.mChk_Tip01);
        assertEquals("肺炎", pneumonia.getText().toString());
        assertEquals("哮喘", ((CheckBox) history.findViewById(R.id.mChk_Tip02)).getText().toString());
        // Checking a box appends its text and a comma to the content field; that trailing comma is
        // kept all the way to the server and the edit form.
        pneumonia.performClick();
        assertEquals("肺炎,", ((EditText) history.findViewById(R.id.mEdt_Content)).getText().toString());
        history.findViewById(R.id.mBtn_Save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        // The history screen's result is replayed into the form by hand, as every returned result
        // must be here.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(history).getResultIntent());
        assertEquals("肺炎,", ((LinearLayoutListItemView) form.findViewById(R.id.mLLV_MedicalHistory)).getRightText());

        ((LinearLayoutListItemViewEditText) form.findViewById(R.id.mLLVE_Weight)).getEditTextView().setText("12");
        form.findViewById(R.id.mBtn_Save).performClick();
        // With the weight filled in, the save goes to the server and the form closes only after it
        // answers.
        TestServer.waitFor("the form to close", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        List<ChildInfo> saved = Parent.children();
        assertEquals(1, saved.size());
        ChildInfo child = saved.get(0);
        assertEquals("小米", child.child_name);
        assertEquals(ChildInfoActivity.SEX_MAN, child.child_sex);
        assertEquals("2019-03-05", child.child_birthday);
        assertEquals("12", child.child_weight);
        assertEquals("肺炎,", child.child_medical_history);

        // A fresh list is opened because the first was never given the form's result.
        final MyChildInfoActivity again = openList(1);
        waitForRows(again, ChildInfoItemView.class, 1);
        rows(again, ChildInfoItemView.class).get(0).findViewById(R.id.mLLV_ChildInfo).performClick();
        Intent edit = shadowOf(again).getNextStartedActivity();
        final ChildInfoActivity editor = Robolectric.buildActivity(ChildInfoActivity.class, edit).setup().get();
        LinearLayoutListItemViewEditText name = (LinearLayoutListItemViewEditText) editor.findViewById(R.id.mLLVE_Name);
        // The editor opens filled from the row's child, including the medical history.
        assertEquals("小米", name.getEditContentText());
        assertEquals("肺炎,", ((LinearLayoutListItemView) editor.findViewById(R.id.mLLV_MedicalHistory)).getRightText());
        name.getEditTextView().setText("小米粒");
        editor.findViewById(R.id.mBtn_Save).performClick();
        TestServer.waitFor("the editor to close", editor::isFinishing);

        // Only the name was changed; birthday and history come back from the server as they were.
        child = Parent.children().get(0);
        assertEquals("小米粒", child.child_name);
        assertEquals("2019-03-05", child.child_birthday);
        assertEquals("肺炎,", child.child_medical_history);
    }

    /** Opened without a type, the list picks a child and hands it back. */
    @Test
    public void pickAChildForAnOrder() throws Exception {
        assertEquals(0, Parent.addChild("大宝", 0, "2018-06-01", "18").resultCode);
        // The birthday is counted back from today so the age is 14 months on any run day, which
        // shows as 1 year 2 months.
        assertEquals(0, Parent.addChild("二宝", 1, LocalDate.now().minusMonths(14).toString(), "11").resultCode);
        ChildInfo second = Parent.children().get(1);

        final MyChildInfoActivity picker = openList(null);
        waitForRows(picker, ChildInfoSelectedItemView.class, 2);
        View row = rows(picker, ChildInfoSelectedItemView.class).get(1);
        // Picker rows hide the set-default label.
        assertEquals(View.GONE, row.findViewById(R.id.set_default_textView).getVisibility());
        // The row shows the age in full-width brackets; the result below carries it without them.
        assertEquals("（1岁2个月）", text(row, R.id.child_info_age_textView));

        // A tap finishes the picker at once, with no server call to wait for.
        row.findViewById(R.id.mLLV_ChildInfo).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Defaults of -1 make a missing extra fail instead of matching by chance.
        assertEquals(second.child_id, result.getLongExtra(ChildInfoSelectedItemView.RESULT_DATA_ID, -1));
        assertEquals("二宝", result.getStringExtra(ChildInfoSelectedItemView.RESULT_DATA_NAME));
        assertEquals(1, result.getIntExtra(ChildInfoSelectedItemView.RESULT_DATA_SEX, -1));
        assertEquals("1岁2个月", result.getStringExtra(ChildInfoSelectedItemView.RESULT_DATA_AGE));
    }

    /** Each child belongs to its parent; a bad birthday or weight is refused, and the form says so and stays open. */
    @Test
    public void childrenBelongToTheirParentAndBadFieldsAreRefused() throws Exception {
        assertEquals(0, Parent.addChild("大宝", 0, "2018-06-01", "18").resultCode);
        // The first parent's child id, used after switching accounts.
        long theirs = Parent.children().get(0).child_id;

        // Logging in again gives a different parent, who sees no children.
        Parent.logIn();
        assertTrue(Parent.children().isEmpty());
        Reply<ApiResult> delete = new Reply<>();
        // Deleting another parent's child and making it the default, both by id, are refused with
        // a non-zero code.
        AppService.getInstance().deleteChildAsync(theirs, delete);
        assertNotEquals(0, delete.await().resultCode);
        Reply<ApiResult> makeDefault = new Reply<>();
        AppService.getInstance().setUserDefaultChildAsync((int) theirs, makeDefault);
        assertNotEquals(0, makeDefault.await().resultCode);

        // A birthday of tomorrow, an impossible date and a non-numeric weight are each refused by
        // the server, and none of them is stored.
        assertNotEquals(0, Parent.addChild("明天", 0, LocalDate.now().plusDays(1).toString(), "3").resultCode);
        assertNotEquals(0, Parent.addChild("体重", 0, "2020-02-30", "3").resultCode);
        assertNotEquals(0, Parent.addChild("体重", 0, "2020-02-03", "三斤").resultCode);
        assertTrue(Parent.children().isEmpty());

        // Editing another parent's child through the form.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChildInfoActivity.class);
        // The form is filled from extras, as the list fills it for an edit, but with the other
        // parent's child id.
        intent.putExtra(ChildInfoActivity.EXTRA_DATA_OPERATION_TYPE, 2);
        intent.putExtra(ChildInfoActivity.EXTRA_DATA_ID, theirs);
        intent.putExtra(ChildInfoActivity.EXTRA_DATA_NAME, "大宝");
        intent.putExtra(ChildInfoActivity.EXTRA_DATA_BIRTHDAY, "2018-06-01");
        intent.putExtra(ChildInfoActivity.EXTRA_DATA_WEIGHT, "18");
        final ChildInfoActivity form = Robolectric.buildActivity(ChildInfoActivity.class, intent).setup().get();
        form.findViewById(R.id.mBtn_Save).performClick();
        // The refusal arrives as a toast after the server answers, so the test waits for it; the
        // form must then still be open.
        TestServer.waitFor("the refusal", () -> "提交失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(form.isFinishing());
    }
}
