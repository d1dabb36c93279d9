/*
 * Drives the doctor's reply-template screens through Robolectric against the test server, with
 * Chat.logIn run before each test. Helpers read the template list's rows and labels, take an
 * editor the list opened through filling, saving and handing RESULT_OK back, and read or add
 * templates straight through AppService to check or seed server state. The tests cover adding,
 * editing, pinning and deleting from the list, picking a template into the chat input, and the
 * refusal of short or empty content and of another account's template. The assertions rely on row
 * order: the first added comes first, until one is pinned.
 */
package com.taltatix.android.babyone.chat;

import static org.junit.Assert.assertEquals;
import com.taltatix.android.babyone.TestServer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.activity.ChatActivity;
import com.taltatix.android.babyone.activity.EditDoctorReplyModelActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorReplyModelActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.ReplyModelInfo;
import com.taltatix.babyone.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The doctor's reply templates: DoctorReplyModelActivity, EditDoctorReplyModelActivity and the chat input. */
@RunWith(RobolectricTestRunner.class)
public class ReplyTemplateTest {

    /**
     * Each test starts from its own login; the last test relies on a second Chat.logIn giving an
     * account that sees none of the first one's templates.
     */
    @Before
    public void logIn() throws Exception {
        Chat.logIn();
    }

    private static ListView list(Activity activity) {
        // The template list sits inside a PullToRefreshListView, so rows are read from its inner
        // ListView.
        return ((PullToRefreshListView) activity.findViewById(R.id.mPLV_DataList)).getRefreshableView();
    }

    private static List<View> rows(Activity activity) {
        // Rows are picked out by the template-name TextView they carry, as passed to Chat.rows.
        return Chat.rows(list(activity), R.id.item_reply_model_name_textView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity, int row) {
        return text(rows(activity).get(row), R.id.item_reply_model_name_textView);
    }

    /** Fills the editor the list opened, saves, and hands its result back to the list. */
    private static void saveInEditor(DoctorReplyModelActivity templates, String title, String content) throws Exception {
        // getNextStartedActivity consumes the queued intent, so a caller that only wanted to
        // inspect it must use peekNextStartedActivity first, as the edit step does.
        Intent open = shadowOf(templates).getNextStartedActivity();
        assertEquals(EditDoctorReplyModelActivity.class.getName(), open.getComponent().getClassName());
        final EditDoctorReplyModelActivity editor = Robolectric.buildActivity(EditDoctorReplyModelActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.activity_doctor_reply_model_title_editText)).setText(title);
        ((EditText) editor.findViewById(R.id.activity_doctor_reply_model_content_editText)).setText(content);
        editor.findViewById(R.id.activity_doctor_reply_model_submit_button).performClick();
        // Saving goes to the server, so the editor finishes only after the reply, and the wait
        // covers that gap.
        TestServer.waitFor("the editor to close", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Robolectric does not pass results between activities by itself; this replays the
        // editor's RESULT_OK, with no data, into the list as a real return would.
        shadowOf(templates).receiveResult(open, Activity.RESULT_OK, null);
    }

    /**
     * Reads the logged-in account's templates from the server, bypassing the UI; a non-zero result
     * code fails the test here rather than later.
     */
    private static List<ReplyModelInfo> onServer() throws Exception {
        Reply<ApiDataResult<List<ReplyModelInfo>>> r = new Reply<>();
        AppService.getInstance().getDoctorReplyTemplateAsync(r);
        assertEquals(0, r.await().resultCode);
        return r.value.get().data;
    }

    /**
     * Seeds a template through the API so a test can start from known server state without driving
     * the editor.
     */
    private static void add(String title, String content) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        AppService.getInstance().addDoctorReplyTemplateAsync(title, content, r);
        assertEquals(0, r.await().resultCode);
    }

    /** "add" opens the editor twice; a row opens it to edit; "pin" moves a template first; a long press deletes. */
    @Test
    public void addEditPinAndDeleteTemplates() throws Exception {
        final DoctorReplyModelActivity templates = Robolectric.buildActivity(DoctorReplyModelActivity.class).setup().get();
        templates.findViewById(R.id.mBtn_Add).performClick();
        saveInEditor(templates, "发热护理", "多喝温水，每四小时量一次体温，超过38.5度可服退烧药。");
        templates.findViewById(R.id.mBtn_Add).performClick();
        saveInEditor(templates, "咳嗽护理", "保持室内湿润，夜里咳嗽加重或气喘请及时到医院就诊。");
        // Both saves lead to list refreshes, so the test waits for two rows; the first added is
        // row 0 and shows the pin action label, not the pinned one.
        TestServer.waitFor("two templates", () -> rows(templates).size() == 2);
        assertEquals("发热护理", title(templates, 0));
        assertEquals("置顶", text(rows(templates).get(0), R.id.item_set_top_textView));

        rows(templates).get(1).performClick();
        // peek leaves the intent queued so saveInEditor can still take it; the extras show the row
        // opened the editor in edit mode with its current title.
        Intent edit = shadowOf(templates).peekNextStartedActivity();
        assertEquals("editReplyModel", edit.getStringExtra(EditDoctorReplyModelActivity.FROM_TYPE));
        assertEquals("咳嗽护理", edit.getStringExtra(EditDoctorReplyModelActivity.REPLY_MODEL_TITLE));
        saveInEditor(templates, "夜咳护理", "保持室内湿润，夜里咳嗽加重或气喘请及时到医院就诊。");
        // The edit keeps two rows and leaves the template at index 1; checking both guards against
        // reading a half-refreshed list.
        TestServer.waitFor("the edited title", () -> rows(templates).size() == 2 && "夜咳护理".equals(title(templates, 1)));

        rows(templates).get(1).findViewById(R.id.item_set_top_textView).performClick();
        // Pinning moves the edited template from row 1 to row 0, and its label switches to the
        // pinned text.
        TestServer.waitFor("the pinned template first", () -> "夜咳护理".equals(title(templates, 0)));
        assertEquals("已置顶", text(rows(templates).get(0), R.id.item_set_top_textView));

        // Row 1 is now the unpinned fever template; the dialog's first item deletes it.
        rows(templates).get(1).performLongClick();
        Chat.pickInLatestDialog(0);
        TestServer.waitFor("one template left", () -> rows(templates).size() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        List<ReplyModelInfo> left = onServer();
        assertEquals(1, left.size());
        assertEquals("夜咳护理", left.get(0).title);
        // The surviving template is the pinned one, which the server records as is_default 1.
        assertEquals(1, left.get(0).is_default);
    }

    /** The chat's reply entry opens the templates as a picker; a tap puts that template into the input. */
    @Test
    public void aPickedTemplateGoesIntoTheChatInput() throws Exception {
        // Two templates are seeded in order, so the picker lists them in that order and row 1 is
        // the second.
        add("用药提醒", "退烧药两次之间至少间隔四到六小时，一天不超过四次。");
        add("复诊提醒", "三天后如仍发热，请带上化验单到门诊复诊。");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        // The entry is shown only in the doctor app (ChatFunctionFragment checks the package name).
        chat.findViewById(com.android.chatlib.R.id.mLL_Reply).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        // The chat's intent is reused below so the picker opens in the mode the chat asked for.
        assertEquals(DoctorReplyModelActivity.class.getName(), pick.getComponent().getClassName());

        final DoctorReplyModelActivity picker = Robolectric.buildActivity(DoctorReplyModelActivity.class, pick).setup().get();
        TestServer.waitFor("two templates", () -> rows(picker).size() == 2);
        // In picker mode the pin label is hidden.
        assertEquals("no pin label in picker mode", View.GONE, rows(picker).get(1).findViewById(R.id.item_set_top_textView).getVisibility());
        rows(picker).get(1).performClick();
        // A tap in picker mode finishes at once, with nothing to wait for, and starts no editor.
        assertTrue(picker.isFinishing());
        assertNull("no editor in picker mode", shadowOf(picker).getNextStartedActivity());

        // The picker's result is fed back to the chat by hand; the chat puts the template's
        // content, not its title, into the input and moves the cursor to the end, as the next two
        // checks show.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        EditText input = (EditText) chat.findViewById(com.android.chatlib.R.id.chat_keyboard_edit);
        assertEquals("三天后如仍发热，请带上化验单到门诊复诊。", input.getText().toString());
        assertEquals(input.length(), input.getSelectionStart());
    }

    /** The editor's checks run before anything is sent; the server keeps each account's templates apart. */
    @Test
    public void shortContentIsRefusedAndTemplatesBelongToTheirAccount() throws Exception {
        // The editor is opened directly in new-template mode, without the list.
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EditDoctorReplyModelActivity.class)
                .putExtra(EditDoctorReplyModelActivity.FROM_TYPE, "newReplyModel");
        EditDoctorReplyModelActivity editor = Robolectric.buildActivity(EditDoctorReplyModelActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.activity_doctor_reply_model_title_editText)).setText("太短");
        ((EditText) editor.findViewById(R.id.activity_doctor_reply_model_content_editText)).setText("多喝水");
        // The counter shows characters left: three typed leave 497, so the limit is 500.
        assertEquals("497", ((TextView) editor.findViewById(R.id.activity_doctor_reply_model_counts_textView)).getText().toString());
        editor.findViewById(R.id.activity_doctor_reply_model_submit_button).performClick();
        // The three-character content is below the editor's minimum, so it toasts, stays open and
        // sends nothing, which the empty server list confirms.
        assertEquals("请至少输入10个汉字的内容", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(0, onServer().size());

        add("饮食建议", "发热期间饮食清淡，少量多餐，多补充水分。");
        // The id of this account's only template, used below from another account.
        long mine = onServer().get(0).id;
        // Logging in again switches to another account, which must see none of the first one's
        // templates.
        Chat.logIn();
        assertEquals("another account sees none", 0, onServer().size());
        Reply<ApiResult> delete = new Reply<>();
        AppService.getInstance().deleteDoctorReplyTemplateAsync(mine, delete);
        // Deleting by id from the wrong account gets the not-found message, so an id alone does
        // not reach across accounts.
        assertEquals("回复模板不存在", delete.await().resultMsg);
        Reply<ApiResult> empty = new Reply<>();
        // Empty content sent straight to the API, bypassing the editor's check, is refused by the
        // server as well.
        AppService.getInstance().addDoctorReplyTemplateAsync("空内容", "", empty);
        assertTrue(empty.await().resultCode != 0);
    }
}
