/*
 * Checks the IM helper end to end between two accounts in one Robolectric process. A send before
 * login must fail; both accounts then log in, and a text from one must reach the other's push
 * listener with the sender's id. It also checks that each side can load the conversation by peer
 * id and that a peer never messaged gives an empty list. The main looper is idled after each step
 * so queued callbacks run before the asserts.
 */
package com.android.chatlib.helper.alibaichuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chat between a parent and a doctor through the app's IM helper. */
@RunWith(RobolectricTestRunner.class)
public class IMCoreHelperTest {

    /**
     * Records the outcome of one helper call: ok after success, errorCode after an error; progress
     * is ignored.
     */
    static class Callback implements IWxCallback {
        boolean ok;
        Integer errorCode;

        @Override
        public void onSuccess(Object... result) {
            ok = true;
        }

        @Override
        public void onError(int code, String info) {
            errorCode = code;
        }

        @Override
        public void onProgress(int progress) {
        }
    }

    @Test
    public void aTextReachesTheOtherAccountsPushListenerWithItsAuthor() {
        IMCoreHelper parent = new IMCoreHelper("51001");
        IMCoreHelper doctor = new IMCoreHelper("51002");
        final List<String> heard = new ArrayList<>();
        doctor.addPushMsgLisener(new IYWP2PPushListener() {
            @Override
            public void onPushMessage(IYWContact contact, YWMessage message) {
                // Each push is stored as senderId:content, so one string checks both the author
                // and the text.
                heard.add(contact.getUserId() + ":" + message.getContent());
            }
        });

        // Not logged in yet: the send is refused.
        Callback early = new Callback();
        parent.sendTextMessage("51002", "too early", early);
        // Runs the callbacks the send queued on the main looper before the assert reads them.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(early.errorCode != null);

        Callback loginParent = new Callback();
        Callback loginDoctor = new Callback();
        // Each account logs in with its own id passed for both arguments.
        parent.login("51001", "51001", loginParent);
        doctor.login("51002", "51002", loginDoctor);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loginParent.ok && loginDoctor.ok);

        Callback sent = new Callback();
        parent.sendTextMessage("51002", "孩子发烧38.5度", sent);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.ok);
        assertNull(sent.errorCode);
        assertEquals(1, heard.size());
        assertEquals("51001:孩子发烧38.5度", heard.get(0));

        // Both sides keep the conversation.
        assertEquals(1, doctor.loadMessage("51001", 20, null).size());
        // The sender also keeps its own outgoing text, read back at index 0.
        assertEquals("孩子发烧38.5度", parent.loadMessage("51002", 20, null).get(0).getContent());
        // With someone never messaged there is nothing to load.
        assertTrue(parent.loadMessage("51003", 20, null).isEmpty());
    }
}
