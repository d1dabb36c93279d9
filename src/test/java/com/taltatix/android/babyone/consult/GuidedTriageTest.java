/*
 * Robolectric tests of the guided questionnaire. GuidingPatientsActivity collects answers page by
 * page through its left-hand list, GuidingPatientDetailActivity shows them for review and starts
 * the order screen, and OnlineConsultationDetailActivity leads back to a stored questionnaire.
 * Each test logs in a fresh parent on the test server, drives views with clicks, idles the main
 * looper so posted work runs, and reads started intents from the activity shadow.
 * TestServer.waitFor polls for screen changes that depend on server replies arriving later.
 */
package com.taltatix.android.babyone.consult;

import static org.junit.Assert.assertEquals;
import com.taltatix.android.babyone.TestServer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.commonviewlib.helper.media.MediaStoreConstants;
import com.android.commonviewlib.view.activity.ImageAndVideoSelectActivity;
import com.taltatix.android.babyone.activity.ChatActivity;
import com.taltatix.android.babyone.activity.GuidingPatientDetailActivity;
import com.taltatix.android.babyone.activity.GuidingPatientsActivity;
import com.taltatix.android.babyone.activity.OnlineConsultationCreateOrderActivity;
import com.taltatix.android.babyone.activity.OnlineConsultationDetailActivity;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.GuidingPatientNavigationInfo;
import com.taltatix.android.babyone.model.QuickConsultationListInfo;
import com.taltatix.android.babyone.model.QuickQuestionGuidingPatientData;
import com.taltatix.babyone.R;


import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Guided symptom triage: answer the questionnaire, review it and order, read it back from an order. */
@RunWith(RobolectricTestRunner.class)
public class GuidedTriageTest {

    @Before
    public void logIn() throws Exception {
        // The shared media selection is reset before logging in, so each test starts from the same
        // selection state whatever an earlier test picked.
        MediaStoreConstants.resetMediaConstntsSelectItemAndList();
        Asker.logIn();
    }

    @After
    public void closeAll() {
        // @After also runs after a failed test, so TestServer.closeAll is reached every time.
        TestServer.closeAll();
    }

    private static Intent intentFor(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every message already queued on the main looper, such as work posted by clicks. It
        // does not wait for anything still in flight, which is what waitFor is for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the symptom page at that position of the left list. */
    private static void page(Activity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.mLV_Navigation);
        // With a null view, performItemClick reaches the list's item click listener directly, with
        // the position also used as the id. The idle call then lets the page switch finish.
        list.performItemClick(null, position, position);
        idle();
    }

    private static boolean answered(Activity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.mLV_Navigation);
        // The checked flag on the navigation item is the screen's own record of whether that page
        // has an answer; the tests read it rather than any view.
        return ((GuidingPatientNavigationInfo) list.getAdapter().getItem(position)).checked;
    }

    /**
     * Nothing answered is caught; answers on the fever, cough and other pages mark those
     * symptoms and come together, with defaults for the rest, in the questionnaire sent to the review.
     */
    @Test
    public void answerTheQuestionnaire() throws Exception {
        // The doctor is fetched from the server so that the intent carries the same DoctorInfo
        // that the review later hands on.
        DoctorInfo doctor = Asker.doctor(Asker.DOCTOR);
        GuidingPatientsActivity screen = TestServer.open(GuidingPatientsActivity.class, intentFor(GuidingPatientsActivity.class)
                .putExtra(GuidingPatientsActivity.EXTRA_DATA_ORDER_TYPE, 2).putExtra(GuidingPatientsActivity.EXTRA_DATA_DOCTOR, doctor));
        idle();
        // With nothing answered, Next only toasts. The null check below confirms that no review
        // screen was started.
        screen.findViewById(R.id.mBtn_Next).performClick();
        assertEquals("请至少填写一项症状", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        // One click on the convulsions answer, on page 0, is enough to mark that page answered.
        screen.findViewById(R.id.mRBtn_ConvulsionsYes).performClick();
        assertTrue(answered(screen, 0));
        page(screen, 1);
        screen.findViewById(R.id.mRBtn_SputumYes).performClick();
        // Typing into the other symptom box on page 5 marks it. Page 2 was never opened and stays
        // unmarked.
        page(screen, 5);
        ((EditText) screen.findViewById(R.id.mEdt_Other)).setText("睡觉出汗多");
        assertTrue(answered(screen, 1));
        assertFalse(answered(screen, 2));
        assertTrue(answered(screen, 5));

        screen.findViewById(R.id.mBtn_Next).performClick();
        // The review is started for result with request code 11025, carrying the order type, the
        // doctor and the collected answers.
        ShadowActivity.IntentForResult review = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(11025, review.requestCode);
        assertEquals(GuidingPatientDetailActivity.class.getName(), review.intent.getComponent().getClassName());
        assertEquals(2, review.intent.getIntExtra(GuidingPatientDetailActivity.EXTRA_DATA_ORDER_TYPE, -1));
        assertEquals(Asker.DOCTOR, ((DoctorInfo) review.intent.getSerializableExtra(GuidingPatientDetailActivity.EXTRA_DATA_DOCTOR)).id);
        QuickQuestionGuidingPatientData data = (QuickQuestionGuidingPatientData)
                review.intent.getSerializableExtra(GuidingPatientDetailActivity.EXTRA_DATA_GRIDING_PATIENT_ID);
        // The fever label is on because convulsions was answered. The temperature was never
        // touched, so it arrives as the page default "36.0℃".
        assertEquals(1, data.LabelFever);
        assertEquals("是", data.Convulsions);
        assertEquals("36.0℃", data.Temperature);
        assertEquals(1, data.LabelCough);
        assertEquals("是", data.Sputum);
        // Only sputum was answered on the cough page, so cough days arrives as its default "1天".
        assertEquals("1天", data.CoughDays);
        // The vomit page was never opened, so its label stays 0 while every visited page's label
        // is 1.
        assertEquals(0, data.LabelVomit);
        assertEquals(1, data.LabelOther);
        assertEquals("睡觉出汗多", data.Other);
    }

    /** On the rash page one photo picked from the album is an answer; a place typed and wiped again is none. */
    @Test
    public void aPhotoAnswersTheRashPage() throws Exception {
        GuidingPatientsActivity screen = TestServer.open(GuidingPatientsActivity.class, intentFor(GuidingPatientsActivity.class)
                .putExtra(GuidingPatientsActivity.EXTRA_DATA_ORDER_TYPE, 2).putExtra(GuidingPatientsActivity.EXTRA_DATA_DOCTOR, Asker.doctor(Asker.DOCTOR)));
        page(screen, 4);
        EditText place = (EditText) screen.findViewById(R.id.mEdt_Dermatitis);
        // Typing a place and then clearing it must leave page 4 unmarked, which shows the mark
        // follows the current text rather than any edit.
        place.setText("手臂");
        place.setText("");
        assertFalse(answered(screen, 4));

        final GridView photos = (GridView) screen.findViewById(com.android.chatlib.R.id.mGridView);
        // The photo grid fills in after the page opens. A single child means only the add tile is
        // there and no photo yet.
        TestServer.waitFor("the add tile", () -> photos.getChildCount() == 1);
        photos.getChildAt(0).findViewById(R.id.mIv_ImagePreview).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(com.android.componentslib.R.id.mLv_Items)).performItemClick(null, 1, 1);
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ImageAndVideoSelectActivity.class.getName(), album.getComponent().getClassName());
        // The album's answer is fed back as RESULT_OK with one image path under RESULT_IMAGES, the
        // way the picker would return it.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(ImageAndVideoSelectActivity.RESULT_IMAGES, new ArrayList<>(Arrays.asList("/sdcard/DCIM/rash.jpg"))));
        // One photo with no place text is enough to mark the rash page.
        assertTrue(answered(screen, 4));
    }

    /** The review shows the answered symptoms only; next orders a free guided consultation, settled at once, and opens the chat. */
    @Test
    public void reviewAndOrder() throws Exception {
        // The order screen loads the parent's children from the server, so a child must exist
        // before that screen opens.
        TestServer.addChild("小米");
        QuickQuestionGuidingPatientData data = Asker.fever("38.5℃");
        data.LabelOther = 1;
        data.Other = "睡觉出汗多";
        // No doctor extra is put, which is why the order screen later titles this a free
        // consultation.
        GuidingPatientDetailActivity review = TestServer.open(GuidingPatientDetailActivity.class, intentFor(GuidingPatientDetailActivity.class)
                .putExtra(GuidingPatientDetailActivity.EXTRA_DATA_ORDER_TYPE, 2)
                .putExtra(GuidingPatientDetailActivity.EXTRA_DATA_GRIDING_PATIENT_ID, data));
        assertEquals("病情详情", text(review, R.id.mTv_TitleBarTitle));
        assertEquals(View.VISIBLE, review.findViewById(R.id.mLL_Fever).getVisibility());
        // fever() sets no cough label, so the cough section is hidden while fever and other are
        // shown.
        assertEquals(View.GONE, review.findViewById(R.id.mLL_Cough).getVisibility());
        assertEquals(View.VISIBLE, review.findViewById(R.id.mLL_Other).getVisibility());
        assertEquals("38.5℃", text(review, R.id.mTv_Temperature));
        assertEquals("睡觉出汗多", text(review, R.id.mTv_Other));

        review.findViewById(R.id.mBtn_Next).performClick();
        ShadowActivity.IntentForResult next = shadowOf(review).getNextStartedActivityForResult();
        assertEquals(11037, next.requestCode);
        assertEquals(OnlineConsultationCreateOrderActivity.class.getName(), next.intent.getComponent().getClassName());
        // getNextStartedActivity removes each record it returns, so the loop ends once none is
        // left. The later peek on the order screen can then find only the chat.
        while (shadowOf(review).getNextStartedActivity() != null) {
            // forget the screens started so far
        }

        // The order screen opens from the exact intent that the review built, so it gets the
        // questionnaire and order type the review passed on.
        final OnlineConsultationCreateOrderActivity create = TestServer.open(OnlineConsultationCreateOrderActivity.class, next.intent);
        TestServer.waitFor("the child", () -> "小米".equals(text(create, R.id.mTv_ChildName)));
        assertEquals("免费咨询", text(create, R.id.mTv_TitleBarTitle));
        create.findViewById(R.id.mBtn_Next).performClick();
        // Next creates the order on the server, and the chat starts only after the reply; hence
        // the poll rather than an idle.
        TestServer.waitFor("the chat", () -> shadowOf(create).peekNextStartedActivity() != null);
        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        long order = chat.getLongExtra("ORDER_ID", -1);
        // Status 3 is reached straight after ordering, with no payment step in between, because
        // the consultation costs nothing.
        assertEquals("settled, waiting for any doctor", 3, Asker.status(order));
        QuickConsultationListInfo row = Asker.list(0).data.get(0);
        assertEquals(order, row.order_id);
        // The row's guidingpatient_id equals the order id. viewTheQuestionnaireOfAnOrder relies on
        // this when it passes the order id as the questionnaire id.
        assertEquals("the order has its questionnaire", order, row.guidingpatient_id);
    }

    /** An order's detail leads to its questionnaire, read back from the server, for viewing only. */
    @Test
    public void viewTheQuestionnaireOfAnOrder() throws Exception {
        long child = TestServer.addChild("大宝");
        QuickQuestionGuidingPatientData data = Asker.fever("39.2℃");
        data.LabelCough = 1;
        data.Sputum = "是";
        // The order is made through AppService at 30, the doctor's price, rather than through the
        // screens.
        long order = Asker.guidedOrder(Asker.DOCTOR, child, 30, data).data;
        // The order id doubles as the questionnaire id, matching the guidingpatient_id that the
        // list gives an order.
        OnlineConsultationDetailActivity detail = TestServer.open(OnlineConsultationDetailActivity.class, intentFor(OnlineConsultationDetailActivity.class)
                .putExtra(OnlineConsultationDetailActivity.EXTRA_DATA_ORDER_ID, order)
                .putExtra(OnlineConsultationDetailActivity.EXTRA_DATA_GUIDING_PATIENT_ID, order)
                .putExtra(OnlineConsultationDetailActivity.EXTRA_DATA_STATUS, 0));
        detail.findViewById(R.id.mLLV_Detail).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(GuidingPatientDetailActivity.class.getName(), intent.getComponent().getClassName());

        final GuidingPatientDetailActivity questionnaire = TestServer.open(GuidingPatientDetailActivity.class, intent);
        // The screen fetches the questionnaire from the server, so the wait is for the stored
        // temperature to appear.
        TestServer.waitFor("the questionnaire", () -> "39.2℃".equals(text(questionnaire, R.id.mTv_Temperature)));
        // "3天" and "是" come from fever() and the added sputum answer. Seeing them shows the
        // answers came back from the server, since the intent carried none.
        assertEquals("3天", text(questionnaire, R.id.mTv_FeverDays));
        assertEquals("是", text(questionnaire, R.id.mTv_Sputum));
        assertEquals(View.VISIBLE, questionnaire.findViewById(R.id.mLL_Cough).getVisibility());
        assertEquals(View.GONE, questionnaire.findViewById(R.id.mLL_Vomit).getVisibility());
        // The Next button is hidden, so a questionnaire opened from an order cannot start another
        // order.
        assertEquals(View.GONE, questionnaire.findViewById(R.id.mBtn_Next).getVisibility());
    }
}
