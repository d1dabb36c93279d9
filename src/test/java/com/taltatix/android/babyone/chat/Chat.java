/*
 * Builds what the chat tests share: accounts, an order in service, the doctor's side of the IM,
 * device parts Robolectric lacks, and lookups in lists and dialogs. Every switch of account goes
 * through logInAs, which resets AppService, IMDbService and the IM helper singleton, because all
 * three are held once per process and would otherwise keep serving the previous user.
 * orderInService chains logins: the parent creates and pays, the doctor takes the order, and the
 * parent ends up logged in again. Most calls block on a Reply, and the main looper is idled after
 * IM logins, so each helper returns only once its work is done.
 */
package com.taltatix.android.babyone.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AmrInputStream;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import appserver.DoctorAuditApi;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.android.chatlib.helper.alibaichuan.IMCoreHelper;
import com.android.chatlib.service.IMDbService;
import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonviewlib.UploadAttachResult;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorQuickQuestionPriceInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of the chat tests: accounts (a parent, an approved doctor), an order the doctor has
 * taken, the doctor's end of the IM, waiting, rows of a list.
 */
final class Chat {
    /**
     * Sent as the name in the doctor's profile; ChatTest expects to see the same string in the
     * chat header.
     */
    static final String DOCTOR_NAME = "李文静";

    private Chat() {
    }

    /** A registered account: its mobile (the login name) and uid. */
    static final class Account {
        /**
         * Set by logIn from the server's registration; uid is filled only by logInAs, after a
         * login.
         */
        String mobile;
        long uid;
    }

    /** Points the app at the test server, registers a mobile and logs it in (as RegisterActivity, then LoginActivity). */
    static Account logIn() throws Exception {
        // Server first, then a fresh service, as in AccountTest, so no earlier session remains.
        TestServer.get();
        AppService.resetInstance();
        Account a = new Account();
        a.mobile = TestServer.register();
        logInAs(a);
        return a;
    }

    /**
     * Logs the account in through AppService and, as MainActivity does, into the IM under its uid;
     * the IM helper and the chat store, kept once per process, start afresh for it.
     */
    static void logInAs(Account a) throws Exception {
        // Reset before every login so the current user and the store chosen by it are this
        // account's, not the last one's.
        AppService.resetInstance();
        TestServer.logIn(a.mobile);
        a.uid = AppService.getInstance().getCurrentUser().uid;
        // The chat store is keyed to the logged-in user, so it is dropped here and opened again
        // for the new account when next asked for.
        IMDbService.resetInstance();
        // IMCoreHelper.getInstance would otherwise return the helper of the account logged in
        // before; clearing mInstance makes it build one for this uid.
        Field im = IMCoreHelper.class.getDeclaredField("mInstance");
        im.setAccessible(true);
        im.set(null, null);
        String uid = String.valueOf(a.uid);
        // The uid is passed as both the IM user id and its password.
        IMCoreHelper.getInstance(uid).login(uid, uid, null);
        // Runs the work the IM login posted to the main looper, so the login is done before this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A doctor: an account whose profile (doctorAuditV2) the back office approved. */
    static Account approvedDoctor() throws Exception {
        Account d = logIn();
        Reply<ApiDataResult<Integer>> audit = new Reply<>();
        // The avatar and the two licence images are uploaded first, and their URLs are passed into
        // the profile. The different colours give each upload a different file.
        AppService.getInstance().doctorAuditV2Async(DOCTOR_NAME, upload("avatar.jpg", 0x336699), "", 0, 1, 1, 1,
                "儿科临床工作十年，擅长小儿呼吸与消化系统疾病。", "小儿发热,腹泻", "", "", "", "2014-07-01", "",
                upload("licence1.jpg", 0x102030), upload("licence2.jpg", 0x405060), audit);
        assertEquals(0, audit.await().resultCode);
        // Approval is applied on the test server through DoctorAuditApi, not through any app
        // screen; the value 3 goes along with d.uid.
        DoctorAuditApi.review(TestServer.get(), d.uid, 3);
        return d;
    }

    /**
     * A phone question of the parent (child, price tier, symptom), paid by WeChat and taken by the
     * doctor (status 6); ends logged in as the parent. Gives the order id.
     */
    static long orderInService(Account parent, Account doctor, String symptom) throws Exception {
        // Makes the parent the current user however the caller left things, because the child, the
        // question and the payment are all made for the current user.
        logInAs(parent);
        Reply<ApiResult> child = new Reply<>();
        AppService.getInstance().addChildInfoAsync("乐乐", 1, "2021-05-06", "12", "", "", "", "", "", child);
        assertEquals(0, child.await().resultCode);
        Reply<ApiDataResult<List<com.taltatix.android.babyone.model.ChildInfo>>> children = new Reply<>();
        AppService.getInstance().getChildInfoInfoAsync(children);
        // The first child is taken. For a new parent that is the one just added, so the list is
        // never empty.
        long childId = children.await().data.get(0).child_id;
        Reply<ApiDataResult<List<DoctorQuickQuestionPriceInfo>>> prices = new Reply<>();
        AppService.getInstance().getDoctorQuickQuestionPriceListAsync(prices);
        // The first price tier; that price is passed twice to quickQuestionAsync and again to
        // paymentAsync.
        double price = prices.await().data.get(0).price;
        Reply<ApiDataResult<Long>> made = new Reply<>();
        AppService.getInstance().quickQuestionAsync(-1, childId, parent.mobile, price, price, "发烧与惊厥", symptom, null, made);
        long orderId = made.await().data;
        Reply<ApiResult> paid = new Reply<>();
        // Must succeed before the doctor can take the order.
        AppService.getInstance().paymentAsync(orderId, 1, 1, price, paid);
        assertEquals(0, paid.await().resultCode);

        // Taking the order is done as the doctor; afterwards the parent is logged in again, so
        // callers continue as the parent, with the parent's store and IM.
        logInAs(doctor);
        Reply<ApiResult> taken = new Reply<>();
        AppService.getInstance().doctorQuickQuestionReceivingOrdersAsync(orderId, taken);
        assertEquals(0, taken.await().resultCode);
        logInAs(parent);
        return orderId;
    }

    /** The doctor's own end of the IM (another account of the in-process IM), logged in; what reaches it is kept. */
    static final class DoctorIm {
        final IMCoreHelper im;
        /**
         * Both lists are written from the IM listener and read by the test while it waits, so they
         * are copy-on-write lists.
         */
        final List<YWMessage> received = new CopyOnWriteArrayList<>();
        final List<String> authors = new CopyOnWriteArrayList<>();

        DoctorIm(Account doctor) {
            String uid = String.valueOf(doctor.uid);
            // A new helper, not getInstance, so the process-wide helper stays the parent's while
            // the doctor is logged in beside it.
            im = new IMCoreHelper(uid);
            im.addPushMsgLisener(new IYWP2PPushListener() {
                @Override
                public void onPushMessage(IYWContact contact, YWMessage message) {
                    // The author is added before the message, so once received holds n entries,
                    // authors holds at least n, and index i of each list refers to the same push.
                    authors.add(contact.getUserId());
                    received.add(message);
                }
            });
            im.login(uid, uid, null);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The device's microphone (what Robolectric leaves out): silence at 8 kHz, 16 bit, given in real time. */
    static void deviceMicrophone() {
        // Only the returned count is set by the source; the buffer is returned as it was handed
        // in.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // 8 kHz at 16 bit is 16 bytes per millisecond, so a 320-byte read sleeps 20 ms.
                // The max keeps reads under 16 bytes from returning at once.
                SystemClock.sleep(Math.max(1, sizeInBytes / 16));
                return sizeInBytes;
            }
        });
    }

    /**
     * The device's AMR-NB encoder behind AmrInputStream, as the platform's native one worked
     * (blocking): every 20 ms of PCM (320 bytes) read gives one 32-byte 12.2 kbit/s frame.
     */
    @Implements(AmrInputStream.class)
    public static final class DeviceAmrEncoder {
        /**
         * The PCM source given to the constructor; it is read by read() and closed by close().
         */
        private InputStream mPcm;

        @Implementation
        protected void __constructor__(InputStream inputStream) {
            mPcm = inputStream;
        }

        @Implementation
        protected int read(byte[] b, int offset, int length) throws IOException {
            // The inner read may fill less than asked, so the loop runs until all 320 bytes are
            // in. End of stream before the block is full drops the partial block and reports -1.
            byte[] pcm = new byte[320];
            for (int n = 0; n < pcm.length; ) {
                int r = mPcm.read(pcm, n, pcm.length - n);
                if (r < 0) {
                    return -1;
                }
                n += r;
            }
            // Capped at the caller's length so the buffer is never overrun: a 10-byte request gets
            // 10 bytes, and the usual request gets 32.
            int frame = Math.min(32, length);
            Arrays.fill(b, offset, offset + frame, (byte) 0);
            b[offset] = 0x3c;
            return frame;
        }

        @Implementation
        protected void close() throws IOException {
            // Closing the encoder closes the PCM source as well.
            mPcm.close();
        }
    }

    static File jpeg(String name, int rgb) throws Exception {
        // A 64 by 48 image with one pixel per column, its row wrapping at 48 (column 50 goes to
        // row 2) and its colour rgb+x, so different rgb values give different files.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            image.setRGB(x, x % 48, rgb + x);
        }
        // The cache dir of the current test application, so each test writes its own files; mkdirs
        // makes sure the folder exists.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        f.getParentFile().mkdirs();
        // ImageIO.write returns false when it has no writer for the format, and the assert stops
        // the test there.
        assertTrue(ImageIO.write(image, "jpg", f));
        return f;
    }

    /** Uploads a file as the screens do (uploadFile) and gives its URL. */
    static String upload(String name, int rgb) throws Exception {
        Reply<ApiDataResult<UploadAttachResult>> up = new Reply<>();
        AppService.getInstance().uploadAttachAsync(jpeg(name, rgb), up);
        // The URL the server returns, which approvedDoctor passes on in the profile.
        return up.await().data.url;
    }


    /** The list's laid-out rows that hold a view with that id. */
    static List<View> rows(ListView list, int id) {
        List<View> rows = new ArrayList<>();
        // Only laid-out children are checked, so rows scrolled out of view are not returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    static void pickInLatestDialog(int position) {
        // Takes the item list of the most recent dialog; the position is passed both as the
        // position and as the item id.
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(com.android.componentslib.R.id.mLv_Items);
        items.performItemClick(null, position, position);
    }
}
