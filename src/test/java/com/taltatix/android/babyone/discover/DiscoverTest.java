/*
 * Drives the discover screens under Robolectric against the shared test server. Each test first
 * logs in a fresh reader through Reader, then builds a fragment or activity and waits with
 * TestServer.waitFor until the asynchronous server data has reached the views. It then checks the
 * rendered text and the intents that clicks start. Server state is also read and changed directly
 * through AppService and Reader, both to set up favorites before a screen opens and to confirm
 * afterwards what a tap changed on the server. The small helpers unwrap the pull-to-refresh list's
 * adapter, read a TextView's text, build the article intent and read which drawable the favorite
 * icon shows.
 */
package com.taltatix.android.babyone.discover;

import static org.junit.Assert.assertEquals;
import com.taltatix.android.babyone.TestServer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.SchemeParserManager;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.activity.DiscoverContentInformationActivity;
import com.taltatix.android.babyone.activity.DiscoverTwoLevelMenuActivity;
import com.taltatix.android.babyone.activity.MyCollectionActivity;
import com.taltatix.android.babyone.activity.WebViewActivity;
import com.taltatix.android.babyone.adapter.DiscoverTwoLevelMenuAdapter;
import com.taltatix.android.babyone.adapter.MyCollectionAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.db.GlobalDbService;
import com.taltatix.android.babyone.fragment.DiscoverFragment;
import com.taltatix.android.babyone.model.DiscoverCollectionData;
import com.taltatix.android.babyone.model.DiscoverData;
import com.taltatix.android.babyone.model.DiscoverDetailInfo;
import com.taltatix.android.babyone.model.DiscoverListInfo;
import com.taltatix.babyone.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Discover articles and favorites: the discover tab, a category, an article page, my favorites, against the server. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /**
     * Runs before every test, so each test starts with a newly registered reader. The test that
     * spoils the current user's session relies on this so the change does not reach the next test.
     */
    @Before
    public void logIn() throws Exception {
        Reader.logIn();
    }

    /** The list's own adapter, without the pull-to-refresh header and footer. */
    private static Adapter inner(ListView list) {
        // A ListView with header or footer views, which the pull-to-refresh list adds, wraps the
        // adapter it is given in a HeaderViewListAdapter whose count and positions include those
        // extra rows. Unwrapping gives positions that match the data, so getView(0) is the first
        // article rather than a header. A list without extra rows returns its adapter as set.
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if parent has no view with that id, so a wrong layout fails the
        // test at this call.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Intent articleIntent(long id, String name) {
        // The id parameter is a long, so putExtra stores a long extra, which is what the page and
        // the assertions read back with getLongExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverContentInformationActivity.class);
        intent.putExtra(DiscoverContentInformationActivity.ITEM_BODY_ID, id);
        intent.putExtra(DiscoverContentInformationActivity.ITEM_BODY_NAME, name);
        return intent;
    }

    private static int favoriteIcon(Activity page) {
        // Robolectric's drawable shadow records the resource id a drawable was created from. This
        // lets the test compare the icon against R.drawable constants instead of comparing
        // drawable objects.
        return shadowOf(((ImageView) page.findViewById(R.id.discover_content_collection_imageView)).getDrawable()).getCreatedFromResId();
    }

    /** The tab shows the discover ads, the categories and the newest articles; they open a category and an article. */
    @Test
    public void browseTheDiscoverTab() throws Exception {
        // setup() takes the host through create, start and resume, so the fragment added next is
        // attached to a resumed activity.
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist when the title is read on
        // the next line; the server data still arrives later.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, DiscoverFragment.newInstance()).commitNow();
        assertEquals("发现", text(host.getWindow().getDecorView(), R.id.fragment_discover_head_title_textView));

        final LinearLayout classes = (LinearLayout) host.findViewById(R.id.fragment_discover_class_layout);
        final ViewPager ads = (ViewPager) host.findViewById(R.id.fragment_discover_ad_viewPager);
        final ListView list = ((PullToRefreshListView) host.findViewById(R.id.fragment_discover_listView)).getRefreshableView();
        // All three loads are asynchronous, so the condition waits for one category row, an ads
        // adapter and the real article adapter holding seven entries. The EmptyAdapter check rules
        // out the placeholder the list holds before the articles arrive.
        TestServer.waitFor("categories, ads and articles", () -> classes.getChildCount() == 1 && ads.getAdapter() != null
                && !(inner(list) instanceof EmptyAdapter) && inner(list).getCount() == 7);

        // The four categories sit in the single row, so child 1 is the second category; its id 2
        // and its name are what the click must pass on.
        LinearLayout row = (LinearLayout) classes.getChildAt(0);
        assertEquals(4, row.getChildCount());
        assertEquals("疾病", text(row.getChildAt(1), R.id.item_fragment_discover_class_textView));
        assertEquals("only the discover ads", 2, ads.getAdapter().getCount());

        row.getChildAt(1).performClick();
        // getNextStartedActivity returns and removes the oldest intent started from the host, so
        // each click is followed by exactly one read.
        Intent category = shadowOf(host).getNextStartedActivity();
        assertEquals(DiscoverTwoLevelMenuActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(2, category.getLongExtra("itemId", -1));
        assertEquals("疾病", category.getStringExtra("itemName"));

        // With a null convertView, getView inflates a fresh row for position 0, the newest
        // article, with the same click listener the list's own rows get.
        View newest = inner(list).getView(0, null, list);
        assertEquals("六个月宝宝如何添加辅食", text(newest, R.id.item_fragment_discover_item_textView));
        assertEquals("750", text(newest, R.id.item_fragment_discover_read_counts_textView));
        newest.findViewById(R.id.item_fragment_discover_item_layout).performClick();
        Intent article = shadowOf(host).getNextStartedActivity();
        assertEquals(DiscoverContentInformationActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(7, article.getLongExtra("itemBodyId", -1));
        assertEquals("六个月宝宝如何添加辅食", article.getStringExtra("itemBodyName"));

        // Besides the screen, the categories are written to the local database. Reading them back
        // asynchronously checks that all four were stored.
        Reply<List<DiscoverData>> cached = new Reply<>();
        GlobalDbService.getInstance().getDiscoverListAsync(cached);
        assertEquals("the categories are kept for the next start", 4, cached.await().size());
    }

    /** A category lists its sections with their articles; an entry opens the article. */
    @Test
    public void openADiscoverCategory() throws Exception {
        // The extras use the literal keys the category page reads; itemId must be a long, hence
        // 2L, or getLongExtra on the page would miss it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverTwoLevelMenuActivity.class);
        intent.putExtra("itemId", 2L);
        intent.putExtra("itemName", "疾病");
        DiscoverTwoLevelMenuActivity menu = Robolectric.buildActivity(DiscoverTwoLevelMenuActivity.class, intent).setup().get();
        assertEquals("疾病", text(menu.getWindow().getDecorView(), R.id.fragment_discover_title_textView));

        final ListView list = ((PullToRefreshListView) menu.findViewById(R.id.activity_discover_two_level_listView)).getRefreshableView();
        // The five rows mix section titles and article entries: rows 0 and 3 are section titles
        // and row 2 is an article, so the text is read from different views per row kind.
        TestServer.waitFor("the category's menu", () -> inner(list) instanceof DiscoverTwoLevelMenuAdapter && inner(list).getCount() == 5);
        Adapter rows = inner(list);
        assertEquals("发热", text(rows.getView(0, null, list), R.id.item_activity_discover_two_level_body_title_textView));
        assertEquals("高热惊厥的应对", text(rows.getView(2, null, list), R.id.item_activity_discover_two_level_body_textView));
        assertEquals("腹泻", text(rows.getView(3, null, list), R.id.item_activity_discover_two_level_body_title_textView));

        rows.getView(2, null, list).findViewById(R.id.item_activity_discover_two_level_body_layout).performClick();
        Intent article = shadowOf(menu).getNextStartedActivity();
        assertEquals(DiscoverContentInformationActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(5, article.getLongExtra("itemBodyId", -1));
        assertEquals("高热惊厥的应对", article.getStringExtra("itemBodyName"));

        // The left image in the title bar acts as back; a tap finishes the activity without
        // starting another.
        menu.findViewById(R.id.fragment_discover_left_imageView).performClick();
        assertTrue(menu.isFinishing());
    }

    /** The article page loads the article, (un)favorites it, and shares it to WeChat, which answers nothing. */
    @Test
    public void readFavoriteAndShareAnArticle() throws Exception {
        // Article 4 is loaded into the page's WebView. The shadow reports the last URL the page
        // asked it to load, which carries the article id after the question mark.
        Activity page = Robolectric.buildActivity(DiscoverContentInformationActivity.class, articleIntent(4, "宝宝发烧怎么办")).setup().get();
        assertEquals("宝宝发烧怎么办", text(page.getWindow().getDecorView(), R.id.discover_content_title_textView));
        assertEquals("http://www.health-app.example/article.html?4",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.activity_discover_content_information_content_webView)).getLastLoadedUrl());

        // The first tap adds the favorite; the toast shows the server has answered, after which
        // the server's list must start with article 4.
        page.findViewById(R.id.discover_content_collection_imageView).performClick();
        TestServer.waitFor("the favorite toast", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, Reader.favorites().get(0).id);

        // Opened again, the page reads the favorite from the server and takes it out on a tap.
        final Activity again = Robolectric.buildActivity(DiscoverContentInformationActivity.class, articleIntent(4, "宝宝发烧怎么办")).setup().get();
        // The favorite state comes from the server after the page opens, so the pressed icon is
        // awaited before the tap that removes the favorite.
        TestServer.waitFor("the favorite mark", () -> favoriteIcon(again) == R.drawable.discover_pressed_0_05);
        again.findViewById(R.id.discover_content_collection_imageView).performClick();
        TestServer.waitFor("the unfavorite toast", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.discover_unpressed_05, favoriteIcon(again));
        assertTrue(Reader.favorites().isEmpty());

        again.findViewById(R.id.discover_content_shared_imageView).performClick();
        // Robolectric keeps the popup window most recently shown in the application; the share
        // button opens one.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.share_to_friends_weixin_friends_layout).performClick();
        // The panel is awaited to close. The two checks after it confirm that the choice started
        // no activity and left the page open.
        TestServer.waitFor("the share panel to close", () -> !share.isShowing());
        assertNull("no WeChat screen and no answer come back", shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    /** My favorites list the latest first, open the article, and a long press deletes one after confirmation. */
    @Test
    public void seeAndPruneMyFavorites() throws Exception {
        // resultCode 0 is the success answer. Favorite 1 is added before 6, so 6 is the latest and
        // must head the list.
        assertEquals(0, Reader.toggleFavorite(1).resultCode);
        assertEquals(0, Reader.toggleFavorite(6).resultCode);

        MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        assertEquals("我的收藏", text(mine.getWindow().getDecorView(), R.id.fragment_discover_head_title_textView));
        // This screen's list is a plain ListView, so getAdapter and getChildAt give the data rows
        // directly, with no header wrapping.
        final ListView list = (ListView) mine.findViewById(R.id.activity_discover_two_level_listView);
        // getChildCount counts laid-out row views, so waiting for 2 also makes sure both rows
        // exist for the clicks below.
        TestServer.waitFor("two favorites", () -> list.getAdapter() instanceof MyCollectionAdapter && list.getChildCount() == 2);
        assertEquals("秋季腹泻的护理", text(list.getChildAt(0), R.id.item_fragment_discover_item_textView));
        assertEquals("孕早期要注意的五件事", text(list.getChildAt(1), R.id.item_fragment_discover_item_textView));

        list.getChildAt(0).performClick();
        Intent article = shadowOf(mine).getNextStartedActivity();
        assertEquals(DiscoverContentInformationActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(6, article.getLongExtra("itemBodyId", -1));

        // A long press opens a confirmation dialog; Cancel must leave the server list unchanged.
        list.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_textView).performClick();
        assertEquals("cancel keeps it", 2, Reader.favorites().size());

        list.getChildAt(1).performLongClick();
        // Confirming deletes row 1, the older favorite (article 1), so only article 6 remains.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_textView).performClick();
        TestServer.waitFor("one favorite left", () -> list.getAdapter().getCount() == 1);
        assertEquals(6, Reader.favorites().get(0).id);

        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_textView).performClick();
        // When the last favorite goes, the screen swaps in the EmptyAdapter placeholder rather
        // than an empty MyCollectionAdapter.
        TestServer.waitFor("the empty list", () -> list.getAdapter() instanceof EmptyAdapter);
        assertTrue(Reader.favorites().isEmpty());
    }

    /** Two favorites deleted one after the other, before the server answers the first: both go, without a crash. */
    @Test
    public void deleteTwoFavoritesInARow() throws Exception {
        assertEquals(0, Reader.toggleFavorite(1).resultCode);
        assertEquals(0, Reader.toggleFavorite(6).resultCode);
        MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        final ListView list = (ListView) mine.findViewById(R.id.activity_discover_two_level_listView);
        TestServer.waitFor("two favorites", () -> list.getAdapter() instanceof MyCollectionAdapter && list.getChildCount() == 2);

        // Both row views are captured before any deletion. The second long press therefore acts on
        // the second favorite's row even if the first deletion's answer has not yet arrived or
        // redrawn the list.
        for (View row : new View[] {list.getChildAt(0), list.getChildAt(1)}) {
            row.performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_textView).performClick();
        }
        // The placeholder appears only once both deletions have been applied, so waiting for it
        // covers both answers.
        TestServer.waitFor("the empty list", () -> list.getAdapter() instanceof EmptyAdapter);
        assertTrue(Reader.favorites().isEmpty());
    }

    /** Articles come newest first in pages, each opening counts a read, and unknown articles are refused. */
    @Test
    public void articlesComeInPagesAndCountTheirReads() throws Exception {
        long[][] pages = new long[3][];
        // Pages are zero-based with three articles each. Seven articles give ids 7, 6, 5, then 4,
        // 3, 2, then the single id 1, so the last page is short but not empty.
        for (int p = 0; p < 3; p++) {
            Reply<ApiDataResult<List<DiscoverListInfo>>> r = new Reply<>();
            AppService.getInstance().getGetDiscoverListWebAsync(p, 3, r);
            List<DiscoverListInfo> page = r.await().data;
            pages[p] = page.stream().mapToLong(a -> a.id).toArray();
        }
        assertEquals("[7, 6, 5][4, 3, 2][1]", java.util.Arrays.toString(pages[0]) + java.util.Arrays.toString(pages[1])
                + java.util.Arrays.toString(pages[2]));

        // readsOf fetches a fresh first page of 20, which holds all seven articles, and returns
        // the read count of article 2.
        int before = readsOf(2);
        // Each detail request counts one read, so two requests raise the count by exactly 2
        // between the two readsOf calls.
        for (int i = 0; i < 2; i++) {
            Reply<ApiDataResult<DiscoverDetailInfo>> d = new Reply<>();
            AppService.getInstance().getDiscoverDetailAsync(2, d);
            assertEquals("孕期体重怎样控制", d.await().data.title);
        }
        assertEquals(before + 2, readsOf(2));

        // An unknown id makes both the detail request and the favorite toggle fail; only the
        // toggle's message text is checked.
        Reply<ApiDataResult<DiscoverDetailInfo>> missing = new Reply<>();
        AppService.getInstance().getDiscoverDetailAsync(99, missing);
        assertNotEquals(0, missing.await().resultCode);
        ApiResult badFavorite = Reader.toggleFavorite(99);
        assertNotEquals(0, badFavorite.resultCode);
        assertEquals("文章不存在", badFavorite.resultMsg);
    }

    /**
     * Takes the count from the list rather than from the detail, because a detail request itself
     * adds a read, as the test above shows.
     */
    private static int readsOf(long id) throws Exception {
        Reply<ApiDataResult<List<DiscoverListInfo>>> r = new Reply<>();
        AppService.getInstance().getGetDiscoverListWebAsync(0, 20, r);
        for (DiscoverListInfo a : r.await().data) {
            if (a.id == id) {
                return a.readingNumber;
            }
        }
        // Reached when the id is not among the first 20 articles, so a missing article fails the
        // test instead of yielding a count.
        throw new AssertionError("no article " + id);
    }

    /** Favorites are each reader's own: another reader starts with none, and the first keeps theirs. */
    @Test
    public void favoritesBelongToOneReader() throws Exception {
        assertEquals(0, Reader.toggleFavorite(3).resultCode);
        assertEquals(0, Reader.toggleFavorite(5).resultCode);
        // The first reader's mobile is kept to prove that the second login really switched
        // accounts.
        String first = AppService.getInstance().getCurrentUser().mobile;

        // Logging in again resets AppService and registers another mobile, so the favorites
        // checked below are the new reader's.
        Reader.logIn();
        assertNotEquals(first, AppService.getInstance().getCurrentUser().mobile);
        assertTrue(Reader.favorites().isEmpty());
        // The same article 3 can be favorited by the second reader, who ends up with one favorite,
        // apart from the first reader's two.
        assertEquals(0, Reader.toggleFavorite(3).resultCode);
        assertEquals(1, Reader.favorites().size());

        // Overwriting verify_code on the current user makes the next request carry a code the
        // server never issued. The next test's @Before logs in anew, so the change stays in this
        // test.
        AppService.getInstance().getCurrentUser().verify_code = "stale";
        Reply<ApiDataResult<List<DiscoverCollectionData>>> refused = new Reply<>();
        AppService.getInstance().getDiscoverFavoritesListAsync(refused);
        assertNotEquals("a session the server doesn't know is refused", 0, refused.await().resultCode);
    }

    /** A category the server doesn't know shows the failure on the category page. */
    @Test
    public void anUnknownCategoryShowsTheFailure() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverTwoLevelMenuActivity.class);
        intent.putExtra("itemId", 99L);
        intent.putExtra("itemName", "不存在");
        // setup() alone is enough here: the failure arrives later as a toast carrying the server's
        // message after the colon.
        Robolectric.buildActivity(DiscoverTwoLevelMenuActivity.class, intent).setup();
        TestServer.waitFor("the failure toast", () -> "加载数据失败：分类不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Web addresses open the article page on that address (help / about pages); other schemes are refused. */
    @Test
    public void schemeAddressesOpenTheirPage() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> extra = new HashMap<>();
        extra.put("title", "关于");
        // The extras map supplies the title for the page the scheme opens.
        SchemeParserManager.showScheme(from, "http://www.app.example/img/about.jpg", extra);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(DiscoverContentInformationActivity.class.getName(), intent.getComponent().getClassName());
        // Building the page from the started intent checks that the address survives the intent
        // and reaches the WebView unchanged.
        Activity page = Robolectric.buildActivity(DiscoverContentInformationActivity.class, intent).setup().get();
        assertEquals("http://www.app.example/img/about.jpg",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.activity_discover_content_information_content_webView)).getLastLoadedUrl());

        // The two-argument form passes no extras. A non-web scheme starts nothing and only shows a
        // toast naming the address.
        SchemeParserManager.showScheme(from, "ftp://www.app.example/a.txt");
        assertNull(shadowOf(from).getNextStartedActivity());
        assertEquals("抱歉，不支持的地址：ftp://www.app.example/a.txt", ShadowToast.getTextOfLatestToast());
    }

    /** The in-app web page shows the given title (the default one for a missing or "null" title) and opens the address. */
    @Test
    public void webPageShowsItsTitleAndAddress() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.WEBVIEW_TITLE, "招聘");
        intent.putExtra(WebViewActivity.WEBVIEW_URL, "http://www.app.example/jobs.html");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        View bar = web.findViewById(R.id.mTitle);
        assertEquals("招聘", text(bar, com.android.componentslib.R.id.mTv_TitleBarTitle));
        assertEquals("http://www.app.example/jobs.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl());

        // The same intent is reused, so the URL extra stays. The title is the four-letter string
        // "null", not a missing extra, and the page still falls back to its default title.
        intent.putExtra(WebViewActivity.WEBVIEW_TITLE, "null");
        WebViewActivity untitled = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("宝宝医", text(untitled.findViewById(R.id.mTitle), com.android.componentslib.R.id.mTv_TitleBarTitle));
    }
}
