/*
 * Exercises the per-user chat store under Robolectric. Text, image, voice and system messages are
 * inserted for one order, read back, updated and read again, and the recent contact list is
 * checked. Each store call is asynchronous, so every step waits in Result.get before the next
 * starts. This keeps the writes in the order the asserts expect. resetInstance after each test
 * drops the store, so the next test starts with its own user.
 */
package com.android.chatlib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.chatlib.bean.ChatMessage;
import com.android.chatlib.bean.RecentContact;
import com.android.chatlib.bean.SingleChatMessage;
import com.android.commonlib.ApplicationBase;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.model.User;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The chat store: messages of each content type kept and read back per order, recent contacts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationBase.class)
public class IMDbServiceTest {

    /** Waits for an asynchronous store call, whose answer comes on the main thread. */
    static class Result<T> implements IAsyncCallback<T> {
        /**
         * Written by the callback and read by get, possibly on different threads; the atomic and
         * volatile fields make the write visible to the polling loop.
         */
        final AtomicReference<T> value = new AtomicReference<>();
        final AtomicReference<ErrorInfo> error = new AtomicReference<>();
        volatile boolean done;

        @Override
        public void onComplete(T result) {
            value.set(result);
            done = true;
        }

        @Override
        public void onError(ErrorInfo info) {
            error.set(info);
            done = true;
        }

        /**
         * Idles the main looper every 5 ms for up to 10 seconds so callbacks posted to it run. A
         * timeout fails the test; after an error it still returns, with a null value.
         */
        T get() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue("the store never answered", done);
            return value.get();
        }
    }

    /**
     * Every message belongs to order "7", which the reads look up as 7L; setContent stores the
     * content together with its type.
     */
    private static SingleChatMessage message(long from, long to, Object content, int type, int sortIndex) {
        SingleChatMessage m = new SingleChatMessage();
        m.fromUserId = from;
        m.toUserId = to;
        m.orderId = "7";
        m.sortIndex = sortIndex;
        m.setContent(content, type);
        return m;
    }

    /**
     * Builds the content of an image or voice message; images pass a duration of 0.
     */
    private static ChatMessage.MediaContent media(String url, int duration) {
        ChatMessage.MediaContent c = new ChatMessage.MediaContent();
        c.url = url;
        c.duration = duration;
        return c;
    }

    @After
    public void closeStore() {
        IMDbService.resetInstance();
    }

    @Test
    public void storesEachContentTypeAndReadsItBackByOrder() throws Exception {
        User me = new User();
        me.uid = 11;
        IMDbService db = IMDbService.getCurrentUserInstance(me);

        Result<Void> w1 = new Result<>();
        db.insertChatMessageAsync(message(11, 22, "你好，医生", ChatMessage.MSG_TYPE_TEXT, 3), true, w1);
        w1.get();
        Result<Void> w2 = new Result<>();
        db.insertChatMessageAsync(message(22, 11, media("http://127.0.0.1/a.jpg", 0), ChatMessage.MSG_TYPE_IMAGE, 2), false, true, w2);
        w2.get();
        Result<Void> w3 = new Result<>();
        db.insertChatMessageAsync(message(22, 11, media("http://127.0.0.1/b.amr", 12), ChatMessage.MSG_TYPE_VOICE, 1), false, true, w3);
        w3.get();

        Result<List<SingleChatMessage>> read = new Result<>();
        db.getSingleChatMessageListAsync(7L, read);
        List<SingleChatMessage> list = read.get();
        // The three messages come back as text, image, voice. That is the order they were written,
        // and also descending sortIndex 3, 2, 1.
        assertEquals(3, list.size());
        assertEquals("你好，医生", list.get(0).getContent());
        // toUserId 22 shows that the text kept its direction from user 11 to the doctor.
        assertEquals(22L, list.get(0).toUserId);
        assertEquals("http://127.0.0.1/a.jpg", ((ChatMessage.MediaContent) list.get(1).getContent()).url);
        assertEquals(12, ((ChatMessage.MediaContent) list.get(2).getContent()).duration);

        // The doctor is one recent contact; its summary names the last message's type.
        Result<List<RecentContact>> contacts = new Result<>();
        db.getRecentContactListAsync(contacts);
        RecentContact doctor = null;
        for (RecentContact rc : contacts.get()) {
            if ("22".equals(rc.contactId)) {
                doctor = rc;
            }
        }
        assertNotNull(doctor);
        assertEquals("[语音]", doctor.lastMessage);
        // Contact 22 wrote two messages, image then voice, so the count is 2; the text user 11
        // sent does not count.
        assertEquals(2, doctor.newMessageCount);
        Result<RecentContact> byId = new Result<>();
        db.getRecentContactByContactIdAsync("22", byId);
        assertNotNull("found by its contact id", byId.get());
        // The lookup by contact id must give the same row as the list, compared by id.
        assertEquals(doctor.id, byId.get().id);

        // A voice message played once is stored as read with its new content.
        SingleChatMessage voice = list.get(2);
        voice.isReaded = true;
        // Duration goes from 12 to 13, so the reread can tell that the stored content was
        // replaced.
        voice.setContent(media("http://127.0.0.1/b.amr", 13), ChatMessage.MSG_TYPE_VOICE);
        Result<Void> w4 = new Result<>();
        db.updateChatMessageContentReadedAsync(voice, w4);
        w4.get();
        // A system notice is kept as its plain text.
        Result<Void> w5 = new Result<>();
        // Both the write order and sortIndex 0 place the notice last, at index 3.
        db.insertChatMessageAsync(message(22, 11, "医生回复仅为指导建议", ChatMessage.MSG_TYPE_SYSTEM, 0), false, w5);
        w5.get();
        Result<List<SingleChatMessage>> again = new Result<>();
        db.getSingleChatMessageListAsync(7L, again);
        // Index 2 is still the voice message, now expected read and with duration 13.
        SingleChatMessage stored = again.get().get(2);
        assertTrue(stored.isReaded);
        assertEquals(13, ((ChatMessage.MediaContent) stored.getContent()).duration);
        assertEquals("医生回复仅为指导建议", again.get().get(3).getContent());
    }

    @Test
    public void anUnsupportedMessageTypeIsRefused() throws Exception {
        User me = new User();
        me.uid = 12;
        IMDbService db = IMDbService.getCurrentUserInstance(me);
        // An anonymous ChatMessage subclass, not a SingleChatMessage; the test expects the update
        // to end in onError.
        ChatMessage other = new ChatMessage() {
        };
        other.setContent("x", ChatMessage.MSG_TYPE_TEXT);

        Result<Void> update = new Result<>();
        db.updateChatMessageContentStateAsync(other, update);
        // get returns null here, so the outcome is checked through the error field instead.
        update.get();
        assertNotNull("an update of another message type fails", update.error.get());
    }
}
