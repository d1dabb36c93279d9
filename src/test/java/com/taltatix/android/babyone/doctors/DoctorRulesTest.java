/*
 * These Robolectric tests check the doctor rules against the test server: search filters, sorting
 * and paging, following, reviews, thank-you money and card scans. Server calls pass a
 * TestServer.Reply as the callback and block on await, so each result is read in line. search
 * wraps searchDoctorAsync, and ids turns a successful result into a comma-joined id list that is
 * compared with Patient's doctor constants. The screen tests build an activity from an intent,
 * click its views, and poll with TestServer.waitFor until a toast or the finishing state appears.
 */
package com.taltatix.android.babyone.doctors;

import static com.taltatix.android.babyone.doctors.Patient.CHEN;
import com.taltatix.android.babyone.TestServer;
import static com.taltatix.android.babyone.doctors.Patient.LI;
import static com.taltatix.android.babyone.doctors.Patient.WANG;
import static com.taltatix.android.babyone.doctors.Patient.ZHANG;
import static com.taltatix.android.babyone.doctors.Patient.ZHOU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.activity.BarCodeScanResultActivity;
import com.taltatix.android.babyone.activity.DoctorCommentsActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.DoctorSendTheMindInfo;
import com.taltatix.babyone.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the doctor jobs rest on: how the search narrows, sorts and pages, and what the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class DoctorRulesTest {

    @Before
    public void logIn() throws Exception {
        // Runs before every test, so each test starts after Patient's login and its calls go out
        // as that patient.
        Patient.logIn();
    }

    /**
     * The tests pass -1 for unused numeric filters and an empty string for unused text filters.
     */
    private static ApiDataResult<List<DoctorInfo>> search(String text, int cityLevel, int cityCode, int department, int order,
                                                          String service, String title, String hospital, int page, int size) throws Exception {
        Reply<ApiDataResult<List<DoctorInfo>>> r = new Reply<>();
        AppService.getInstance().searchDoctorAsync(text, cityLevel, cityCode, department, order, service, title, hospital, page, size, r);
        // Blocks until the server's reply reaches the callback, which turns the async call into a
        // plain return value.
        return r.await();
    }

    private static String ids(ApiDataResult<List<DoctorInfo>> result) {
        // Checks for success first, with the server's message as the failure text, so a refused
        // search fails here and not later as a puzzling empty list.
        assertEquals(result.resultMsg, 0, result.resultCode);
        StringBuilder sb = new StringBuilder();
        for (DoctorInfo d : result.data) {
            // A comma goes before every id except the first, so doctors 3 and 5 give "3,5".
            sb.append(sb.length() == 0 ? "" : ",").append(d.id);
        }
        return sb.toString();
    }

    /** Region, title, hospital grade, department and service narrow the search; distance sorts from the parent's last place; pages of the given size. */
    @Test
    public void searchNarrowsSortsAndPages() throws Exception {
        // Level 3 with code 110102 picks a single district, and the expected string also fixes the
        // order of the two matches.
        assertEquals("Xicheng district", WANG + "," + LI, ids(search("", 3, 110102, -1, -1, "", "", "", 0, 20)));
        assertEquals("chief physicians of grade-3A hospitals", WANG + "," + CHEN, ids(search("", -1, -1, -1, -1, "全部", "主任医师", "三甲医院", 0, 20)));
        assertEquals("paediatricians seeing outpatients", WANG + "," + ZHANG, ids(search("", -1, -1, 1, -1, "门诊预约", "不限", "全部医生", 0, 20)));

        // The stored location must change before the distance sort (order 2), because the sort
        // measures from the last place saved.
        Reply<ApiResult> moved = new Reply<>();
        AppService.getInstance().updateUserLocationAsync(114.3, 30.6, moved);
        assertEquals(0, moved.await().resultCode);
        // Only the first two entries are checked, so the order of the farther doctors is left
        // open.
        assertTrue("Wuhan's doctors nearest", ids(search("", -1, -1, -1, 2, "", "", "", 0, 20)).startsWith(ZHANG + "," + ZHOU + ","));

        // Pages start at 0 here, so page 2 of size 3 skips six results and leaves only ZHOU.
        assertEquals("the last of three pages of three", String.valueOf(ZHOU), ids(search("", -1, -1, -1, -1, "", "", "", 2, 3)));
        ApiDataResult<List<DoctorInfo>> unknown = search("", -1, -1, -1, -1, "夜间门诊", "", "", 0, 20);
        // Only a non-zero code is required for the unknown service name, not a particular message.
        assertNotEquals("an unknown service filter is refused", 0, unknown.resultCode);
    }

    /** Following twice, unfollowing a doctor not followed, and unknown doctors are refused; the follower count stays right. */
    @Test
    public void followingRules() throws Exception {
        // The count is read first so the later checks are relative to it and do not depend on
        // follows made elsewhere.
        int before = Patient.doctor(WANG).attention_times;
        assertEquals(before + 1, (int) Patient.follow(WANG).data);
        ApiDataResult<Integer> again = Patient.follow(WANG);
        assertEquals("您已关注该医生", again.resultMsg);
        // The refused second follow must leave the count at before + 1, not before + 2.
        assertEquals(before + 1, Patient.doctor(WANG).attention_times);

        Reply<ApiDataResult<Integer>> off = new Reply<>();
        AppService.getInstance().deleteUserAttentionAsync(WANG, off);
        // Unfollowing returns the new count, which drops back to the starting value.
        assertEquals(before, (int) off.await().data);
        Reply<ApiDataResult<Integer>> offAgain = new Reply<>();
        AppService.getInstance().deleteUserAttentionAsync(WANG, offAgain);
        // A second unfollow of the same doctor must fail.
        assertNotEquals(0, offAgain.await().resultCode);

        // 12345 stands for a doctor id with no doctor behind it, both for following and for
        // fetching details.
        assertEquals("医生不存在", Patient.follow(12345).resultMsg);
        Reply<ApiDataResult<List<DoctorInfo>>> nobody = new Reply<>();
        AppService.getInstance().getDoctorInfoAsync(12345, nobody);
        assertNotEquals(0, nobody.await().resultCode);
    }

    /** A review without stars is refused on the screen; an order is reviewed once; a thank-you of nothing is refused. */
    @Test
    public void reviewAndThanksRules() throws Exception {
        long order = Patient.newOrderId();
        DoctorCommentsActivity page = Robolectric.buildActivity(DoctorCommentsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoctorCommentsActivity.class)
                        .putExtra(DoctorCommentsActivity.EXTRA_DATA_ORDER_ID, order)
                        .putExtra(DoctorCommentsActivity.EXTRA_DATA_DOCTOR_ID, WANG)).setup().get();
        // The second click on the first star undoes the first one, so the commit goes out with no
        // rating.
        page.findViewById(R.id.mChk_Star1).performClick();
        page.findViewById(R.id.mChk_Star1).performClick();
        page.findViewById(R.id.mBtn_Commit).performClick();
        // The toast appears after the refusal, so the test polls for it rather than reading it at
        // once.
        TestServer.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("评价失败：请为医生打分（1至5星）", ShadowToast.getTextOfLatestToast());

        assertEquals(0, Patient.review(WANG, order, "第一次", 4).resultCode);
        // The second review of the same order is refused, and the next line checks that the first
        // text is the one kept.
        assertEquals("该订单已评价", Patient.review(WANG, order, "第二次", 5).resultMsg);
        assertEquals("第一次", Patient.reviews(WANG).list.get(0).comments);

        Reply<ApiDataResult<DoctorSendTheMindInfo>> nothing = new Reply<>();
        // An amount of 0 is sent to check that an empty thank-you is rejected.
        AppService.getInstance().doctorSendTheMindMoneyAsync(LI, 0, nothing);
        assertEquals("心意金额不正确", nothing.await().resultMsg);
    }

    /** Scanning a doctor's card twice keeps him once: the second scan shows the server's refusal and opens nothing. */
    @Test
    public void scanningTheSameDoctorTwice() throws Exception {
        // The same barcode is scanned twice; the first pass adds the doctor and only the second
        // pass is checked.
        for (int i = 0; i < 2; i++) {
            final BarCodeScanResultActivity scan = Robolectric.buildActivity(BarCodeScanResultActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BarCodeScanResultActivity.class)
                            .putExtra(BarCodeScanResultActivity.EXTRA_DATA_BARCODE, "doctor_id=0009000006")).setup().get();
            // The scan screen closes itself once the server answers, so isFinishing marks when
            // handling is done.
            TestServer.waitFor("the scan handled", scan::isFinishing);
            Intent next = shadowOf(scan).getNextStartedActivity();
            if (i == 1) {
                assertEquals("该医生已在您的医生列表中", ShadowToast.getTextOfLatestToast());
                assertNull(next);
            }
        }
        // After two scans the list holds exactly one doctor, so the repeat scan added nothing.
        assertEquals(1, Patient.myDoctors().size());
    }
}
