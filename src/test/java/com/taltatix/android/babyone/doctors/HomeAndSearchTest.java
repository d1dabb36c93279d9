/*
 * Robolectric tests drive the home page fragment, the filter page and the search page against the
 * test server, with a patient logged in before each test. Server data arrives asynchronously, so
 * each step clicks a view and then blocks in TestServer.waitFor until an adapter or count shows
 * the reply before asserting. The helpers read a TextView's text, join the doctor names of a
 * list's rows, write a city into AppConfig before the fragment starts, fetch the latest popup
 * window and host a fragment in a bare FragmentActivity. Clicks that start activities are checked
 * by popping the intents from the host's shadow one at a time, in click order.
 */
package com.taltatix.android.babyone.doctors;

import static com.taltatix.android.babyone.doctors.Patient.CHEN;
import com.taltatix.android.babyone.TestServer;
import static com.taltatix.android.babyone.doctors.Patient.HUANG;
import static com.taltatix.android.babyone.doctors.Patient.LIU;
import static com.taltatix.android.babyone.doctors.Patient.inner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.commonlib.location.MapLocation;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.activity.DoctorDetailInfoActivity;
import com.taltatix.android.babyone.activity.FilterDoctorActivity;
import com.taltatix.android.babyone.activity.ProvCityAreaActivity;
import com.taltatix.android.babyone.activity.SearchDoctorActivity;
import com.taltatix.android.babyone.adapter.DoctorRecommendDataListAdapter;
import com.taltatix.android.babyone.adapter.SearchDoctorDataListAdapter;
import com.taltatix.android.babyone.db.UserDbService;
import com.taltatix.android.babyone.fragment.HomePageFragment;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.ProvCityAreaData;
import com.taltatix.android.babyone.model.SearchHistoryData;
import com.taltatix.babyone.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Home tab and doctor search: the home page, choosing a city, the filter page, the search page, against the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndSearchTest {

    /**
     * Runs before each test, so each one starts as the patient that Patient.logIn signs in.
     */
    @Before
    public void logIn() throws Exception {
        Patient.logIn();
    }

    /**
     * A missing id gives a NullPointerException and a view that is not a TextView gives a
     * ClassCastException, so a wrong id fails loudly.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The doctor names of a list's rows, in order. */
    private static String names(Adapter rows) {
        // Each row's item must be a DoctorInfo. Names are joined with commas and no leading comma,
        // so rows for Liu, Huang and Chen give "刘洋,黄丽娟,陈志强", and an empty adapter gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(((DoctorInfo) rows.getItem(i)).name);
        }
        return sb.toString();
    }

    /**
     * Fixed coordinates are used with only the city name varying; the config is saved so that a
     * fragment built afterwards reads this location.
     */
    private static void saveCity(String name) {
        MapLocation here = new MapLocation();
        here.longitude = 113.3;
        here.latitude = 23.1;
        here.city_name = name;
        AppConfig.getInstance().setLastLoginUserLocation(here);
        AppConfig.getInstance().save();
    }

    /**
     * Returns only the most recently shown popup, so each click that opens a popup must be
     * followed by this call before the next popup opens.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * setup takes the host through create, start and resume, and commitNow attaches the page
     * synchronously, so its views exist on return while its server data still arrives later.
     */
    private static FragmentActivity home(HomePageFragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    /** Ads with their dots, the saved city, its province's doctors best reviewed first; rows and entries open their pages. */
    @Test
    public void seeTheHomePage() throws Exception {
        assertEquals(0, Patient.review(LIU, Patient.newOrderId(), "很耐心", 5).resultCode);
        assertEquals(0, Patient.review(HUANG, Patient.newOrderId(), "还不错", 3).resultCode);
        saveCity("广州市");
        FragmentActivity host = home(HomePageFragment.newInstance());
        // The fragment must show the city that saveCity stored before it was created.
        assertEquals("广州市", text(host.getWindow().getDecorView(), R.id.fragment_home_page_city_textView));

        final ViewPager ads = (ViewPager) host.findViewById(R.id.fragment_home_page_ad_viewPager);
        final ListView list = ((PullToRefreshListView) host.findViewById(R.id.fragment_home_page_listView)).getRefreshableView();
        // Both the ad pager and the doctor list are filled by separate server replies, so both are
        // awaited before either is read.
        TestServer.waitFor("ads and doctors", () -> ads.getAdapter() != null && inner(list) instanceof DoctorRecommendDataListAdapter);
        assertEquals("the home page ads", 2, ads.getAdapter().getCount());
        // The dot layout holds one child per ad, two here to match the two pages.
        assertEquals(2, ((LinearLayout) host.findViewById(R.id.fragment_home_page_point_layout)).getChildCount());
        assertEquals("Guangdong's doctors, best reviewed first", "刘洋,黄丽娟,陈志强", names(inner(list)));

        // The row is built straight from the adapter with no convertView, so its fields can be
        // read and clicked without waiting for layout.
        View first = inner(list).getView(0, null, list);
        assertEquals("广州市妇女儿童医疗中心", text(first, R.id.mTv_Hospital));
        assertEquals("4年临床工作经验", text(first, R.id.mTv_WorkTime));
        first.findViewById(R.id.mRL_Item).performClick();
        // getNextStartedActivity consumes intents in order, so each click below is matched to
        // exactly the intent it started.
        Intent doctor = shadowOf(host).getNextStartedActivity();
        assertEquals(DoctorDetailInfoActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals(LIU, ((DoctorInfo) doctor.getSerializableExtra("EXTRA_DATA_DOCTOR")).id);

        host.findViewById(R.id.fragment_home_page_quick_question_layout).performClick();
        Intent quick = shadowOf(host).getNextStartedActivity();
        assertEquals("com.taltatix.android.babyone.activity.GuidingPatientsActivity", quick.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the check; the quick question entry sends
        // order type 1 and free consultation sends 2.
        assertEquals(1, quick.getIntExtra("EXTRA_DATA_ORDER_TYPE", -1));
        host.findViewById(R.id.fragment_home_page_free_consultation_layout).performClick();
        Intent free = shadowOf(host).getNextStartedActivity();
        assertEquals(2, free.getIntExtra("EXTRA_DATA_ORDER_TYPE", -1));
        // Free consultation from the home page is started without a doctor attached.
        assertEquals(null, free.getSerializableExtra("EXTRA_DATA_DOCTOR"));
        host.findViewById(R.id.fragment_home_page_find_doctor_layout).performClick();
        assertEquals(FilterDoctorActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.fragment_home_page_search_layout).performClick();
        assertEquals(SearchDoctorActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without a saved city every doctor is recommended; a city picked in the area grid is kept and narrows the list. */
    @Test
    public void chooseMyCity() throws Exception {
        // Written before the fragment is created so that it reads this value when it starts.
        saveCity("");
        FragmentActivity host = home(new HomePageFragment());
        final TextView city = (TextView) host.findViewById(R.id.fragment_home_page_city_textView);
        final ListView list = ((PullToRefreshListView) host.findViewById(R.id.fragment_home_page_listView)).getRefreshableView();
        TestServer.waitFor("all doctors", () -> inner(list) instanceof DoctorRecommendDataListAdapter);
        assertEquals("全部地区", city.getText().toString());
        // With the all-areas label shown, all seven of the server's doctors are recommended.
        assertEquals(7, inner(list).getCount());

        host.findViewById(R.id.fragment_home_page_city_layout).performClick();
        // The first row in the city popup leads to ProvCityAreaActivity, and the popup must close
        // once that row is clicked.
        PopupWindow areas = popup();
        areas.getContentView().findViewById(R.id.mRL_Item).performClick();
        assertEquals(ProvCityAreaActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!areas.isShowing());

        // The popup is reopened because the last one was dismissed; its grid holds four cities,
        // with Wuhan at index 1.
        host.findViewById(R.id.fragment_home_page_city_layout).performClick();
        GridView grid = (GridView) popup().getContentView().findViewById(R.id.mGv_DataList);
        assertEquals("the cities", 4, grid.getAdapter().getCount());
        assertEquals("武汉市", ((ProvCityAreaData) grid.getAdapter().getItem(1)).name);
        // The item is clicked with a null view at position 1 and id 1, as the adapter's own rows
        // are not needed.
        grid.performItemClick(null, 1, 1);
        // The list refreshes asynchronously after the pick, so the test waits for the count to
        // reach two.
        TestServer.waitFor("Wuhan's doctors", () -> inner(list).getCount() == 2);
        // The names are compared as sets because this test does not fix the order of Wuhan's
        // doctors.
        assertEquals(new HashSet<>(Arrays.asList("张敏", "周伟")), new HashSet<>(Arrays.asList(names(inner(list)).split(","))));
        assertEquals("武汉市", city.getText().toString());
        // The pick is kept in AppConfig as well as shown, so a later home page would start with
        // Wuhan.
        assertEquals("武汉市", AppConfig.getInstance().getLastLoginUserCityName());
    }

    /** The filter page lists every doctor, then narrows by province and city, sorts by price and filters by service. */
    @Test
    public void findDoctorsWithFiltersAndSortOrder() throws Exception {
        FilterDoctorActivity page = Robolectric.buildActivity(FilterDoctorActivity.class).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.mLv_DataList_DoctorInfo);
        // Both the adapter type and the full count of seven are awaited, since an earlier adapter
        // state could already be set.
        TestServer.waitFor("all doctors", () -> list.getAdapter() instanceof SearchDoctorDataListAdapter && list.getAdapter().getCount() == 7);

        // The area popup shows a province list beside a city list, and the city list for the first
        // province loads on its own reply.
        page.findViewById(R.id.mRL_Item1).performClick();
        View areas = popup().getContentView();
        ListView provinces = (ListView) areas.findViewById(R.id.mLv_DataList_Prov);
        final ListView cities = (ListView) areas.findViewById(R.id.mLv_DataList_City);
        assertEquals(3, provinces.getAdapter().getCount());
        TestServer.waitFor("Beijing's districts with a hospital", () -> cities.getAdapter() != null);
        assertEquals("全部 + 西城区", 2, cities.getAdapter().getCount());
        // Picking the province at index 2 reloads the city list to three entries, with Guangzhou
        // at index 1.
        provinces.performItemClick(null, 2, 2);
        TestServer.waitFor("Guangdong's cities", () -> cities.getAdapter().getCount() == 3);
        assertEquals("广州市", ((ProvCityAreaData) cities.getAdapter().getItem(1)).name);
        cities.performItemClick(null, 1, 1);
        TestServer.waitFor("Guangzhou's doctors", () -> list.getAdapter().getCount() == 3);
        // The chosen city replaces the label of the area tab.
        assertEquals("广州市", text(page.getWindow().getDecorView(), R.id.mTv_Text1));
        final PullToRefreshScrollView more = (PullToRefreshScrollView) page.findViewById(R.id.mPRSV_DataList);
        // The scroll view is scrolled to the bottom and then pulled up; once refreshing stops the
        // list must still hold exactly three rows.
        more.getRefreshableView().fullScroll(View.FOCUS_DOWN);
        TestServer.pull(more, true);
        TestServer.waitFor("the next page", () -> !more.isRefreshing());
        assertEquals("a pull-up after a filter asks for the next page, not the shown one again", 3, list.getAdapter().getCount());

        // The sort popup has four options; the one at index 2 reorders the Guangzhou doctors to
        // Liu, Huang, Chen, and its label 价格最低 replaces the sort tab's text.
        page.findViewById(R.id.mRL_Item3).performClick();
        ListView sorts = (ListView) popup().getContentView().findViewById(R.id.mLv_DataList);
        assertEquals(4, sorts.getAdapter().getCount());
        sorts.performItemClick(null, 2, 2);
        TestServer.waitFor("cheapest first", () -> "刘洋,黄丽娟,陈志强".equals(names(list.getAdapter())));
        assertEquals("价格最低", text(page.getWindow().getDecorView(), R.id.mTv_Text3));

        // Ticking the second service type and pressing OK leaves only Huang and Chen, in that
        // order, and their ids confirm these are the expected doctors.
        page.findViewById(R.id.mRL_Item4).performClick();
        View filter = popup().getContentView();
        ((CheckBox) filter.findViewById(R.id.mCBtn_Type2)).performClick();
        filter.findViewById(R.id.mBtn_OK).performClick();
        TestServer.waitFor("doctors taking phone consultations", () -> "黄丽娟,陈志强".equals(names(list.getAdapter())));
        assertEquals(HUANG, ((DoctorInfo) list.getAdapter().getItem(0)).id);
        assertEquals(CHEN, ((DoctorInfo) list.getAdapter().getItem(1)).id);
    }

    /** An empty search only warns; searches list the matching doctors and are kept in the history, which finds again and clears (its rows too). */
    @Test
    public void searchDoctorsByKeyword() throws Exception {
        SearchDoctorActivity page = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
        EditText box = (EditText) page.findViewById(R.id.mEdt_SearchText);
        // With the box still empty, the search button only shows a toast.
        page.findViewById(R.id.mRL_RightContainer).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        final ListView results = (ListView) page.findViewById(R.id.mLv_DataList_DoctorInfo);
        // This keyword matches two doctors, listed as Chen and then Zhou.
        box.setText("儿外科");
        page.findViewById(R.id.mRL_RightContainer).performClick();
        TestServer.waitFor("the surgeons", () -> results.getAdapter() instanceof SearchDoctorDataListAdapter && results.getAdapter().getCount() == 2);
        assertEquals("陈志强,周伟", names(results.getAdapter()));
        box.setText("张敏");
        page.findViewById(R.id.mRL_RightContainer).performClick();
        TestServer.waitFor("Dr Zhang", () -> results.getAdapter() instanceof SearchDoctorDataListAdapter && "张敏".equals(names(results.getAdapter())));
        // The history is written to the user database asynchronously, so the test waits until both
        // searches are stored.
        TestServer.waitFor("both searches kept", () -> history().size() == 2);

        // A new page instance reads the stored history; its first row is the first search made,
        // and clicking that row runs the search again with two results.
        SearchDoctorActivity again = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
        final ListView kept = (ListView) again.findViewById(R.id.mLv_DataList_SearchHistory);
        TestServer.waitFor("the history", () -> kept.getAdapter() != null && kept.getAdapter().getCount() == 2);
        assertEquals("儿外科", ((SearchHistoryData) kept.getAdapter().getItem(0)).SearchData);
        kept.performItemClick(null, 0, 0);
        final ListView found = (ListView) again.findViewById(R.id.mLv_DataList_DoctorInfo);
        TestServer.waitFor("the surgeons again", () -> found.getAdapter() instanceof SearchDoctorDataListAdapter && found.getAdapter().getCount() == 2);

        // Clicking the box shows the history list again with two laid-out rows, and clearing must
        // empty both the database and the shown rows.
        again.findViewById(R.id.mEdt_SearchText).performClick();
        TestServer.waitFor("the history shown", () -> kept.isShown() && kept.getChildCount() == 2);
        again.findViewById(R.id.mTv_ClearSearchHistory).performClick();
        TestServer.waitFor("no history", () -> history().isEmpty());
        TestServer.waitFor("no history rows shown", () -> kept.getChildCount() == 0);
    }

    /**
     * Turns the callback-based database read into a blocking call: the Reply receives the list and
     * await returns it, throwing whatever await throws.
     */
    private static List<SearchHistoryData> history() throws Exception {
        Reply<List<SearchHistoryData>> r = new Reply<>();
        UserDbService.getCurrentUserInstance().getSearchHistoryListAsync(r);
        return r.await();
    }
}
