/*
 * Checks, under Robolectric against TestServer, how server pushes become system notifications and
 * rows of the message center, and how reading those rows clears the server's unread count. Every
 * test starts from a fresh app with a newly registered user logged in, and afterward closes every
 * screen it opened. A push is created on the server through HubApi.push and then handed to the
 * device through XGPushManager, and the main looper is idled so the app's handling runs. The rows
 * and count helpers read the center's list, and unread sums the server's per-list unread counts.
 */
package com.taltatix.android.babyone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import appserver.HubApi;

import com.android.commonlib.ApiDataResult;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.activity.ChatActivity;
import com.taltatix.android.babyone.activity.MessageCenterDataListActivity;
import com.taltatix.android.babyone.activity.MessageRemindActivity;
import com.taltatix.android.babyone.activity.QuickQuestionDetailActivity;
import com.taltatix.android.babyone.adapter.MessageCenterDataListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.GetMessageCenterDataList;
import com.taltatix.android.babyone.utils.NotificationUtil;
import com.taltatix.babyone.R;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push notifications and the message center. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Uid of the user logged in by logIn; push addresses every message to it, so it must be set
     * before the first push.
     */
    private long mUid;

    @Before
    public void logIn() throws Exception {
        // freshApp runs before logging in so that no user, config or cached fragment from an
        // earlier test in the same JVM leaks into this one.
        Start.freshApp();
        Start.logIn(Start.newUser());
        mUid = AppService.getInstance().getCurrentUser().uid;
    }

    @After
    public void closeAll() {
        Start.closeAll();
    }

    /** The server pushes to the user; the push service carries it to this device. */
    private void push(int type, String title, String text, long dataId) {
        // The server records the message for mUid and returns the payload string; that same string
        // is what the device is then given as the message content.
        String content = HubApi.push(TestServer.get(), mUid, type, title, text, dataId, "");
        // The device receives the title and server payload as a text message, and the short idle
        // lets the main looper post the notification or reload the list.
        XGPushManager.deliverTextMessage(RuntimeEnvironment.getApplication(), title, content, null);
        Start.idle(10);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ListAdapter rows(MessageCenterDataListActivity center) {
        ListView list = ((PullToRefreshListView) center.findViewById(R.id.mPLV_DataList)).getRefreshableView();
        ListAdapter a = list.getAdapter();
        // The refreshable ListView may wrap the real adapter in a HeaderViewListAdapter for its
        // header and footer views; unwrapping it keeps counts and positions to the message rows
        // alone.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int count(final MessageCenterDataListActivity center) {
        ListAdapter a = rows(center);
        // Until the activity installs its own adapter, the list holds another adapter or null, and
        // both count as 0, so waitFor simply keeps polling.
        return a instanceof MessageCenterDataListAdapter ? a.getCount() : 0;
    }

    /** An order push is notified and reloads the open message center; a doctor push only reloads it. */
    @Test
    public void receivePushMessages() throws Exception {
        final MessageCenterDataListActivity center = Start.open(MessageCenterDataListActivity.class);
        // Idling 500 ms lets the first load finish, so the 0 below comes from an empty server list
        // and not from a load still in flight.
        Start.idle(500);
        assertEquals(0, count(center));

        push(1, "电话咨询", "医生已接单，请留意来电", 11);
        Notification n = shadowOf(notifications()).getNotification(NotificationUtil.NOTIFY_ID_NEW_MESSAGE);
        assertNotNull(n);
        assertEquals("医生已接单，请留意来电", shadowOf(n).getContentText().toString());
        // The open center reloads asynchronously after the push, so the row count is polled rather
        // than read once.
        TestServer.waitFor("the pushed message listed", () -> count(center) == 1);

        // Clearing first means the size of 0 checked at the end shows that the type-4 push posted
        // nothing, instead of still counting the type-1 notification.
        notifications().cancelAll();
        push(4, "医生提醒", "李医生发布了新公告", 9000001);
        TestServer.waitFor("the second message listed", () -> count(center) == 2);
        assertEquals(0, shadowOf(notifications()).size());
    }

    /** The notification opens the message center and rings or vibrates as the alerts are set. */
    @Test
    public void showSystemNotifications() throws Exception {
        ToggleButton vibrate = (ToggleButton) Start.open(MessageRemindActivity.class).findViewById(R.id.mTogBtn_Vibrate);
        // The assertions show the toggle's first click leaves sound only in defaults and the
        // second click adds vibrate back.
        vibrate.performClick();
        push(2, "在线咨询", "医生回复了您的咨询", 12);
        Notification n = shadowOf(notifications()).getNotification(NotificationUtil.NOTIFY_ID_NEW_MESSAGE);
        assertEquals(Notification.DEFAULT_SOUND, n.defaults);
        // The shadow of the PendingIntent gives back the Intent it wraps, and that Intent must
        // target the message center.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MessageCenterDataListActivity.class.getName(), open.getComponent().getClassName());

        vibrate.performClick();
        // Same notification id, so this notification replaces the first, and getNotification
        // returns the new one with the new defaults.
        push(2, "在线咨询", "医生又回复了您", 12);
        n = shadowOf(notifications()).getNotification(NotificationUtil.NOTIFY_ID_NEW_MESSAGE);
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
    }

    /** More messages than a page (20); pulled up at the end, the list shows each message once. */
    @Test
    public void pageThroughTheMessageCenter() throws Exception {
        // 25 messages with data ids 101 to 125 are written straight to the server with no device
        // delivery, which is 5 more than the first page of 20.
        for (int i = 1; i <= 25; i++) {
            HubApi.push(TestServer.get(), mUid, 2, "在线咨询", "回复" + i, 100 + i, "");
        }
        final MessageCenterDataListActivity center = Start.open(MessageCenterDataListActivity.class);
        TestServer.waitFor("the first page", () -> count(center) == 20);
        PullToRefreshListView list = (PullToRefreshListView) center.findViewById(R.id.mPLV_DataList);
        // Selecting row 20 scrolls the list to its end, so the following pull is the load-more
        // gesture at the bottom.
        list.getRefreshableView().setSelection(20);
        Start.idle(10);
        TestServer.pull(list, true);
        // The wait accepts 25 or more rows so that a page loaded twice still gets through here and
        // is caught by the id set below.
        TestServer.waitFor("the second page", () -> count(center) >= 25);
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < count(center); i++) {
            ids.add(((GetMessageCenterDataList.MessageDataList) rows(center).getItem(i)).message_id);
        }
        // A duplicated row adds a second copy of a message_id, which leaves the set smaller than
        // the row count.
        assertEquals("each message once", count(center), ids.size());
        assertEquals(25, ids.size());
    }

    private long unread() throws Exception {
        // Reply collects the async callback; await blocks until the server answers, and its data
        // supplies listUnread.
        Reply<ApiDataResult<GetMessageCenterDataList>> r = new Reply<>();
        AppService.getInstance().getMessageCenterDataAsync(r);
        long n = 0;
        // Each unread list entry carries its own count, so the total is their sum; after the two
        // pushes in readTheMessageCenter it is 2.
        for (GetMessageCenterDataList.MessageUnreadList u : r.await().data.listUnread) {
            n += u.unread;
        }
        return n;
    }

    /** The messages, newest first; a consultation message opens the chat, a phone one the order, and each is then read. */
    @Test
    public void readTheMessageCenter() throws Exception {
        push(1, "电话咨询", "医生已接单，请留意来电", 21);
        push(2, "在线咨询", "医生回复了您的咨询", 22);
        assertEquals(2, unread());
        final MessageCenterDataListActivity center = Start.open(MessageCenterDataListActivity.class);
        TestServer.waitFor("two messages", () -> count(center) == 2);
        // Row 0 is the newest message, the type-2 push with data id 22, because it was pushed
        // after id 21.
        assertEquals("在线咨询", ((TextView) rows(center).getView(0, null, null).findViewById(R.id.mTv_Title)).getText().toString());
        assertEquals("医生回复了您的咨询", ((TextView) rows(center).getView(0, null, null).findViewById(R.id.mTv_Content)).getText().toString());
        assertEquals("unread", android.view.View.VISIBLE, rows(center).getView(0, null, null).findViewById(R.id.mViewRedPoint).getVisibility());

        // Starts recorded earlier are dropped, so the next started call returns the intent
        // produced by this click.
        Start.drainStarts();
        // getView with no convertView builds a fresh row whose click listener opens the message.
        rows(center).getView(0, null, null).performClick();
        Intent chat = Start.started(center, "the chat");
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The consultation row passes its data id, 22, as the chat's ORDER_ID extra.
        assertEquals(22, chat.getLongExtra("ORDER_ID", -1));
        rows(center).getView(1, null, null).performClick();
        Intent order = Start.started(center, "the order");
        assertEquals(QuickQuestionDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(21, order.getLongExtra("EXTRA_DATA_ORDER_ID", -1));
        // Marking the messages read reaches the server asynchronously, so the summed unread count
        // is polled until it reaches 0.
        TestServer.waitFor("both read", () -> unread() == 0);
    }
}
