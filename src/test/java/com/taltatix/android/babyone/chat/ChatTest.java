/*
 * Runs the consultation ChatActivity end to end under Robolectric. Before each test, a doctor is
 * approved and a parent registered, and an order is created, paid and taken, leaving the parent
 * logged in with the order's id at hand. Tests open the chat for that order and check what its
 * list shows, what the doctor's IM end receives, and what the parent's chat store keeps. Sending,
 * storing and IM delivery finish on other threads, so each check after an action polls with
 * TestServer.waitFor. The encoder shadow in the Config and Chat.deviceMicrophone let a voice
 * recording run in real time.
 */
package com.taltatix.android.babyone.chat;

import static org.junit.Assert.assertEquals;
import com.taltatix.android.babyone.TestServer;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;
import com.android.chatlib.bean.ChatMessage;
import com.android.chatlib.bean.SingleChatMessage;
import com.android.chatlib.emoji.DisplayRules;
import com.android.chatlib.helper.alibaichuan.IMCoreHelper;
import com.android.chatlib.service.IMDbService;
import com.android.commonlib.ApiDataResult;
import com.android.commonviewlib.helper.media.MediaStoreConstants;
import com.android.commonviewlib.view.activity.ImageAndVideoSelectActivity;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.activity.ChatActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.GetOnlineConsultationStatus;
import com.taltatix.android.babyone.model.OrderListInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowView;

/** The consultation chat: the app's ChatActivity between a parent and the doctor who took the order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Chat.DeviceAmrEncoder.class)
public class ChatTest {
    private Chat.Account parent;
    private Chat.Account doctor;
    private long orderId;

    @Before
    public void orderTakenByADoctor() throws Exception {
        // Robolectric otherwise plays the chat's endless loading spinner frame by frame inside
        // setup(), moving the looper's clock a second ahead in a few real milliseconds: the 500 ms
        // history read then starts before the notice and question are written on their threads.
        ShadowView.setUseRealViewAnimations(true);
        // The doctor is made first because every logIn resets AppService; orderInService then logs
        // in as each side in turn and ends as the parent.
        doctor = Chat.approvedDoctor();
        parent = Chat.logIn();
        orderId = Chat.orderInService(parent, doctor, "宝宝发烧两天，最高39度");
        // The parent's chat store is made (as by any earlier use of the app) before a chat screen
        // reads it back 500 ms after writing the order's notice and question.
        stored(orderId);
    }

    @After
    public void fastForwardViewAnimationsAgain() {
        // The switch is static, so it is turned back to Robolectric's default for whatever runs
        // next in this process.
        ShadowView.setUseRealViewAnimations(false);
    }

    private static ListView list(Activity chat) {
        return (ListView) chat.findViewById(com.android.chatlib.R.id.mLv_ChatMessageList);
    }

    /** The texts of the laid-out message rows (system notices and text bubbles), top to bottom. */
    private static List<String> texts(Activity chat) {
        List<String> texts = new ArrayList<>();
        ListView list = list(chat);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row is read as a notice when it holds the system view. Other rows count only if
            // their text view is visible, so image and voice rows, whose text view is hidden, are
            // skipped.
            TextView system = (TextView) row.findViewById(com.android.chatlib.R.id.chat_system_message);
            TextView text = (TextView) row.findViewById(com.android.chatlib.R.id.chat_item_content_text);
            if (system != null) {
                texts.add(system.getText().toString());
            } else if (text != null && text.getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static List<SingleChatMessage> stored(long orderId) throws Exception {
        Reply<List<SingleChatMessage>> r = new Reply<>();
        // The store is chosen by the current user, here the parent, and read for this order only.
        IMDbService.getCurrentUserInstance(AppService.getInstance().getCurrentUser()).getSingleChatMessageListAsync(orderId, r);
        return r.await();
    }

    private static int sentOfType(List<SingleChatMessage> messages, int type) {
        int n = 0;
        for (SingleChatMessage m : messages) {
            // Counts a message only if it has the type, isLocalMsg 0 and state 1. A text with
            // isLocalMsg 1 adds nothing, for example.
            n += m.msgType == type && m.isLocalMsg == 0 && m.state == 1 ? 1 : 0;
        }
        return n;
    }

    private ChatActivity openOrder() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(ChatActivity.ORDER_ID, orderId);
        // setup() creates, starts and resumes the screen; the rows then arrive from the store in
        // the background.
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        // Exactly two rows, the notice and the question, mean the history has been read.
        TestServer.waitFor("the order's notice and question", () -> texts(chat).size() == 2);
        return chat;
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(com.android.chatlib.R.id.chat_keyboard_edit)).setText(text);
        chat.findViewById(com.android.chatlib.R.id.chat_keyboard_send).performClick();
    }

    /** Text with an emoji, an album photo, two camera photos and a voice message reach the doctor and stay in the chat. */
    @Test
    public void chatAboutAnOrderWithTextPhotosAndVoice() throws Exception {
        // The doctor's IM is logged in before the chat opens, so nothing the parent sends arrives
        // before the listener exists.
        final Chat.DoctorIm doctorIm = new Chat.DoctorIm(doctor);
        final ChatActivity chat = openOrder();
        assertEquals(View.VISIBLE, chat.findViewById(com.android.chatlib.R.id.mChatKeyBoard).getVisibility());
        assertEquals(Chat.DOCTOR_NAME, ((TextView) chat.findViewById(com.android.chatlib.R.id.mTv_DoctorName)).getText().toString());
        assertEquals("医生回复仅为指导建议，诊疗请到医院或诊所！", texts(chat).get(0));
        assertEquals("宝宝发烧两天，最高39度", texts(chat).get(1));

        EditText input = (EditText) chat.findViewById(com.android.chatlib.R.id.chat_keyboard_edit);
        input.setText("吃了退烧药");
        chat.findViewById(com.android.chatlib.R.id.chat_keyboard_face).performClick();
        String smile = DisplayRules.getAllEmojis().get(0).getValue();
        final ViewGroup pages = (ViewGroup) chat.findViewById(com.android.chatlib.R.id.chat_keyboard_face_pager);
        // The emoji pages are filled after the panel opens, so the test waits for them before
        // clicking.
        TestServer.waitFor("the emoji pages", () -> pages.getChildCount() > 0);
        ((GridView) pages.getChildAt(0)).performItemClick(null, 0, 0);
        // The emoji's value is appended to the text already typed, not put in its place.
        assertEquals("吃了退烧药" + smile, input.getText().toString());
        chat.findViewById(com.android.chatlib.R.id.chat_keyboard_send).performClick();
        // The doctor's IM had received nothing before, so the text must be entry 0.
        TestServer.waitFor("the doctor to get the text", () -> doctorIm.received.size() == 1);
        assertEquals("吃了退烧药" + smile, doctorIm.received.get(0).getContent());
        assertEquals(String.valueOf(parent.uid), doctorIm.authors.get(0));

        chat.findViewById(com.android.chatlib.R.id.chat_keyboard_more).performClick();
        chat.findViewById(com.android.chatlib.R.id.mLL_Photo).performClick();
        // The album screen is not really started; the test takes its intent and hands a result
        // back with receiveResult.
        Intent album = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageAndVideoSelectActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(Chat.jpeg("rash.jpg", 0xcc3344).getAbsolutePath());
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImageAndVideoSelectActivity.RESULT_IMAGES, picked));
        TestServer.waitFor("the doctor to get the photo", () -> doctorIm.received.size() == 2);
        // A result with no images must send nothing. The counts that follow (3 after the first
        // camera shot, 3 stored images in all) would be off if it did.
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent()); // nothing picked

        chat.findViewById(com.android.chatlib.R.id.mLL_Camera).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's output file is the fixed path in MediaStoreConstants; the test writes a
        // JPEG there before returning the result, which the camera would otherwise do.
        File shot = new File(MediaStoreConstants.URI_CameraPhoto.getPath());
        Files.copy(Chat.jpeg("shot.jpg", 0x2255aa).toPath(), shot.toPath());
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        TestServer.waitFor("the doctor to get the camera photo", () -> doctorIm.received.size() == 3);

        // A second shot (its file is named by the second) sends only itself, not the first again.
        Thread.sleep(1000);
        // The adapter count is taken first, so the check after the shot can see that exactly one
        // row was added, and added before receiveResult returned.
        int rows = list(chat).getAdapter().getCount();
        chat.findViewById(com.android.chatlib.R.id.mLL_Camera).performClick();
        camera = shadowOf(chat).getNextStartedActivity();
        // Files.copy without REPLACE_EXISTING fails if the target exists, so this shot's path must
        // differ from the first one's, which the one-second pause brings about.
        Files.copy(Chat.jpeg("shot2.jpg", 0x55aa22).toPath(), new File(MediaStoreConstants.URI_CameraPhoto.getPath()).toPath());
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("one new image row", rows + 1, list(chat).getAdapter().getCount());
        TestServer.waitFor("the doctor to get the second camera photo", () -> doctorIm.received.size() == 4);

        List<SingleChatMessage> messages = stored(orderId);
        // One text, and three images: the album photo and two camera shots.
        assertEquals(1, sentOfType(messages, ChatMessage.MSG_TYPE_TEXT));
        assertEquals(3, sentOfType(messages, ChatMessage.MSG_TYPE_IMAGE));
        // Entries 1 to 3 are the three images; their content is a file path that must exist and
        // not be empty.
        for (YWMessage m : doctorIm.received.subList(1, 4)) {
            assertTrue("the doctor can open " + m.getContent(), new File(m.getContent()).length() > 0);
        }

        // Permission first, then the microphone source, so that recording can start when the
        // button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Chat.deviceMicrophone();
        chat.findViewById(com.android.chatlib.R.id.chat_keyboard_voice).performClick();
        View record = chat.findViewById(com.android.chatlib.R.id.chat_keyboard_record);
        long down = SystemClock.uptimeMillis();
        // The down and up events are 1500 ms apart and the real sleep matches, so the real-time
        // microphone delivers about 1.5 s of PCM: 75 blocks of 20 ms, giving 75 frames of 32
        // bytes.
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1500);
        record.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
        TestServer.waitFor("the doctor to get the voice", () -> doctorIm.received.size() == 5);
        // The voice arrives as a URL on the local server, so it was uploaded before it was sent.
        assertTrue(doctorIm.received.get(4).getContent().startsWith("http://127.0.0.1:"));
        // The store may be written after the IM has delivered, so that is polled too.
        TestServer.waitFor("the voice to be kept", () -> sentOfType(stored(orderId), ChatMessage.MSG_TYPE_VOICE) == 1);
    }

    /** From an order's status (as the question's detail screen reads it) the IM opens the chat with that doctor. */
    @Test
    public void plainImChatOpensTheOrderWithThatDoctor() throws Exception {
        final Chat.DoctorIm doctorIm = new Chat.DoctorIm(doctor);
        Reply<ApiDataResult<GetOnlineConsultationStatus>> status = new Reply<>();
        // The order's status gives the doctor's id, which is the only field of the receiver that
        // this test relies on.
        AppService.getInstance().getOnlineConsultationStatusAsync(String.valueOf(orderId), status);
        com.android.commonlib.model.User receiver = new com.android.commonlib.model.User();
        receiver.uid = status.await().data.doctor_id;
        receiver.username = "";
        receiver.avatar = "";
        // A plain Activity plays the detail screen, so the intent that startChattingActivity
        // starts can be read from it.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        IMCoreHelper.getInstance(String.valueOf(parent.uid)).startChattingActivity(detail, AppService.getInstance().getCurrentUser(), receiver);

        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // The intent carries the parent's and the doctor's ids, not an order id; the chat has to
        // find the order from those two.
        assertEquals(parent.uid, open.getLongExtra(ChatActivity.USER_ID, -1));
        assertEquals(doctor.uid, open.getLongExtra(ChatActivity.DOCTOR_ID, -1));
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        TestServer.waitFor("the order's notice and question", () -> texts(chat).size() >= 2);
        // The wait allows two or more rows, and this assert then demands exactly two, so a
        // duplicated row fails with the list of texts in the message.
        assertEquals(texts(chat).toString(), 2, texts(chat).size());
        assertEquals("宝宝发烧两天，最高39度", texts(chat).get(1));

        send(chat, "医生您好，孩子现在精神还可以");
        TestServer.waitFor("the doctor to get it", () -> doctorIm.received.size() == 1);
        assertEquals(String.valueOf(parent.uid), doctorIm.authors.get(0));
        TestServer.waitFor("the sent row", () -> texts(chat).contains("医生您好，孩子现在精神还可以"));
    }

    /** Reopened, the chat keeps the order's notice and question once each: their fixed message ids replace the stored rows. */
    @Test
    public void aReopenedChatKeepsEachMessageOnce() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(ChatActivity.ORDER_ID, orderId);
        // The first screen is finished at once; its writes continue in the background and are
        // polled for below.
        Robolectric.buildActivity(ChatActivity.class, open).setup().get().finish();
        TestServer.waitFor("the notice and question stored", () -> stored(orderId).size() >= 2);
        // The ids of the rows written by the first opening.
        final Set<Long> first = stored(orderId).stream().map(m -> m.id).collect(Collectors.toSet());
        Robolectric.buildActivity(ChatActivity.class, open).setup();
        // Waits until two rows with ids not seen before exist, meaning the second opening has
        // written the notice and question again.
        TestServer.waitFor("both written again", () -> stored(orderId).stream().filter(m -> !first.contains(m.id)).count() >= 2);
        // Still only two rows in all: the new writes took the place of the stored rows instead of
        // being added to them.
        assertEquals(2, stored(orderId).size());
    }

    /** A long press on a message offers "copy", which puts its text on the clipboard. */
    @Test
    public void copyAChatMessage() throws Exception {
        final ChatActivity chat = openOrder();
        // Notices have no content text view, so the first bubble is the question.
        List<View> bubbles = Chat.rows(list(chat), com.android.chatlib.R.id.chat_item_content_text);
        bubbles.get(0).findViewById(com.android.chatlib.R.id.chat_item_content_text).performLongClick();
        // Item 0 of the long-press dialog is the one this test treats as copy.
        Chat.pickInLatestDialog(0);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("宝宝发烧两天，最高39度", clipboard.getText().toString());
    }

    /** Each side may send 24 messages per order: the 25th closes the question, here and on the server (status 8, rate the doctor). */
    @Test
    public void theTwentyFifthMessageClosesTheQuestion() throws Exception {
        final ChatActivity chat = openOrder();
        // The 24 earlier messages go straight into the parent's store, not through the IM, so the
        // limit is counted from the store, and the doctor and the server see none of them.
        for (int i = 0; i < 24; i++) {
            SingleChatMessage m = new SingleChatMessage();
            m.setContent("第" + (i + 1) + "条", ChatMessage.MSG_TYPE_TEXT);
            m.fromUserId = parent.uid;
            m.toUserId = doctor.uid;
            m.orderId = String.valueOf(orderId);
            // msgId runs from 1 to 24, one for each inserted row.
            m.msgId = i + 1;
            Reply<Void> r = new Reply<>();
            IMDbService.getCurrentUserInstance(AppService.getInstance().getCurrentUser()).insertChatMessageAsync(m, true, r);
            r.await();
        }
        // This send is the 25th of the parent's messages for the order, so it closes the question.
        send(chat, "还有一个问题");
        TestServer.waitFor("the question to close", () -> chat.findViewById(com.android.chatlib.R.id.mChatKeyBoard).getVisibility() == View.GONE);
        assertEquals("问题已经自动关闭", ((TextView) chat.findViewById(com.android.chatlib.R.id.order_state_textView)).getText().toString());
        assertEquals("去给医生评价", ((TextView) chat.findViewById(com.android.chatlib.R.id.order_state_button)).getText().toString());
        // The order's status is read again on each poll until the server reports 8.
        TestServer.waitFor("the server to close the order", () -> {
            Reply<ApiDataResult<List<OrderListInfo>>> r = new Reply<>();
            AppService.getInstance().getOrderInfoAsync(orderId, r);
            return r.await().data.get(0).status == 8;
        });
    }
}
