/*
 * Robolectric tests cover search and its history, search results, web and intro pages, the
 * category lists chosen by model, picture sets and the MoreActivity floors and grids, all served
 * by the server Backend starts. start builds a screen from key/value extras. Three waits are used:
 * Backend.waitFor runs the main looper until a condition holds, settle also waits for OkGo's HTTP
 * dispatcher to have no calls, and row waits until a RecyclerView has bound a position. Gestures
 * are reproduced directly: pull calls the SwipeRefreshLayout's listener through reflection, and
 * scrollToEnd positions a list and then drags it with touch events. Backend.offline and
 * Backend.get switch the app between a dead port and the server.
 */
package cn.briritia.mobile.culture;

import static cn.briritia.mobile.culture.Backend.shareToQQ;
import static cn.briritia.mobile.culture.Backend.started;
import static cn.briritia.mobile.culture.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.lzy.okgo.OkGo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.briritia.mobile.culture.activity.AboutCompanyActivity;
import cn.briritia.mobile.culture.activity.BigImgActivity2;
import cn.briritia.mobile.culture.activity.DetailActivity;
import cn.briritia.mobile.culture.activity.ImageGridActivity;
import cn.briritia.mobile.culture.activity.MoreActivity;
import cn.briritia.mobile.culture.activity.RecordActivity;
import cn.briritia.mobile.culture.activity.WebActivity;
import cn.briritia.mobile.culture.activity.ZwActivity;
import cn.briritia.mobile.culture.adapter.ZWGridRcViewAdapter;
import cn.briritia.mobile.culture.activity.SearchActivity;
import cn.briritia.mobile.culture.domain.InfoList;
import cn.briritia.mobile.culture.fragment.IDcardFragment;
import cn.briritia.mobile.culture.fragment.ImgFragment;
import cn.briritia.mobile.culture.fragment.TextFragment;
import cn.briritia.mobile.culture.fragment.TwListFragment;
import cn.briritia.mobile.culture.fragment.VideoGridFragment;
import cn.briritia.mobile.culture.play.PlayActivity;
import me.gujun.android.taggroup.TagGroup;
import okhttp3.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class SearchAndPagesTest {

    /** J13: hot words and history shown; a keyword or a tag opens the results; clearing drops the history. */
    @Test
    public void searchByKeywordTagAndHistory() {
        Backend.get();
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TagGroup hot = a.findViewById(R.id.tag_group_remen), history = a.findViewById(R.id.tag_group_record);
        // The hot words come from the server asynchronously; each test's fresh sandbox starts with
        // no stored history, so the history group is hidden.
        Backend.waitFor(() -> hot.getTags().length > 0);
        assertEquals(Arrays.asList("花鼓戏", "岳麓书院", "湘江", "直播"), Arrays.asList(hot.getTags()));
        assertEquals(View.GONE, history.getVisibility());

        // An empty keyword only shows a toast and starts nothing.
        a.findViewById(R.id.bt_search).performClick();
        assertEquals("请输入视频名称", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        EditText keyword = a.findViewById(R.id.et_search);
        // The padded keyword shows the delete icon, and it is searched without its spaces.
        keyword.setText(" 湘江 ");
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_delete).getVisibility());
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("湘江", searched(a));
        a.findViewById(R.id.iv_delete).performClick();
        assertEquals("", keyword.getText().toString());
        // Hot tag 1 is searched and goes to the front of the history; tapping history tag 1 then
        // moves that word to the front.
        hot.getChildAt(1).performClick();
        assertEquals("岳麓书院", searched(a));
        assertEquals(Arrays.asList("岳麓书院", "湘江"), Arrays.asList(history.getTags()));
        history.getChildAt(1).performClick();
        assertEquals("湘江", searched(a));
        assertEquals(Arrays.asList("湘江", "岳麓书院"), Arrays.asList(history.getTags()));

        a.findViewById(R.id.bt_clear).performClick();
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_record).getVisibility());
    }

    /** J13: the history keeps the 10 newest words, newest first; a repeated word moves up without dropping another. */
    @Test
    public void historyKeepsTenNewest() {
        Backend.get();
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        for (int i = 1; i <= 11; i++) {
            // Eleven distinct words overflow the ten-word history and drop w1. Repeating w5 moves
            // it to the front without dropping w2: w5, w11..w6, w4, w3, w2.
            search(a, "w" + i);
        }
        search(a, "w5");
        // A new SearchActivity reads the history back, which shows that it is stored and not only
        // kept in the first screen.
        TagGroup history = Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.tag_group_record);
        assertEquals(Arrays.asList("w5", "w11", "w10", "w9", "w8", "w7", "w6", "w4", "w3", "w2"),
                Arrays.asList(history.getTags()));
    }

    /** J14: results of the keyword, the next page at the end, a row opens the player. */
    @Test
    public void resultsPageAndOpen() {
        Backend.get();
        RecordActivity a = start(RecordActivity.class, "catname", "花鼓戏");
        ListView list = a.findViewById(R.id.listview);
        // The first page has 10 rows and the second page holds a single row, so reaching the end
        // once gives 11.
        Backend.waitFor(() -> list.getCount() == 10);
        scrollToEnd(list);
        Backend.waitFor(() -> list.getCount() == 11);
        scrollToEnd(list);
        // pagesAsked counts RecordActivity's "currentPage:" log lines, so a second scroll past the
        // last page must add no request.
        assertEquals("no request past the last page", 1, pagesAsked());
        // A pull reloads only the first page, dropping back to 10 rows.
        pull(a);
        settle();
        assertEquals(10, list.getCount());
        scrollToEnd(list);
        Backend.waitFor(() -> list.getCount() == 11);
        // Selecting row 0 and idling puts its view at child 0 before the click.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.cardview).performClick();
        Intent play = started(a, PlayActivity.class);
        assertEquals("1003", ((InfoList.DataEntity) play.getParcelableExtra("tovediodetail")).getId());
    }

    /** J15: WebActivity loads a url, an article (infoGet) with its share popup, or an advert's link (advsGet). */
    @Test
    public void webPageThreeModes() {
        String base = Backend.get().getBaseUrl();
        // With a url extra the page loads that url as given and hides the share icon.
        WebActivity page = start(WebActivity.class, "url", base + "index.php?g=Wap&m=member&a=agreement", "title", "用户协议");
        assertEquals(base + "index.php?g=Wap&m=member&a=agreement", loaded(page));
        assertEquals("用户协议", text(page, R.id.name));
        assertEquals(View.GONE, page.findViewById(R.id.ic_share).getVisibility());

        // An id plus a catid is fetched as an article; the loaded URL is built from both values.
        WebActivity article = start(WebActivity.class, "id", "5001", "catid", "12113", "title", "图文");
        assertEquals(base + "index.php?m=content&c=index&a=show&catid=12113&id=5001", loaded(article));
        article.findViewById(R.id.ic_share).performClick();
        shareToQQ();

        // An id with no catid is treated as an advert, and the page loads the advert's link.
        WebActivity advert = start(WebActivity.class, "id", "30", "title", "关于我们");
        assertEquals(base + "index.php?m=content&c=index&a=about", loaded(advert));
    }

    /** J15: share rows, a missing article or advert, and one that cannot be fetched. */
    @Test
    public void webPageShareRowsAndMissingContent() {
        Backend.get();
        WebActivity article = start(WebActivity.class, "id", "5002", "catid", "12113", "title", "图文");
        loaded(article);
        article.findViewById(R.id.ic_share).performClick();
        // The share row that needs WeChat only shows a toast, because no client is installed; the
        // cancel row closes the popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llWXcircle).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        article.findViewById(R.id.ic_share).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.btnShareCacle).performClick();
        assertFalse(pop.isShowing());

        // An article that does not exist shows a toast and creates no WebView. A missing advert
        // shows nothing, so settle is used instead of waiting for a toast.
        WebActivity missing = start(WebActivity.class, "id", "5001", "catid", "12114", "title", "图文");
        Backend.waitFor(() -> "对不起，获取信息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(missing.findViewById(R.id.web_view));
        WebActivity noAdvert = start(WebActivity.class, "id", "99", "title", "广告");
        settle();
        assertNull(noAdvert.findViewById(R.id.web_view));

        Backend.offline();
        for (String[] extras : new String[][]{{"id", "5001", "catid", "12113"}, {"id", "30", "title", "关于我们"}}) {
            // Each iteration resets the toast so the first page's message cannot satisfy the
            // second page's wait.
            ShadowToast.reset();
            start(WebActivity.class, (Object[]) extras);
            Backend.waitFor(() -> "对不起，获取信息失败".equals(ShadowToast.getTextOfLatestToast()));
        }
        Backend.get();
    }

    /**
     * J16: a unit's related category row opens AboutCompanyActivity with the category's page (pageGet);
     * it also shows an item's content (infoGet) or a link.
     */
    @Test
    public void introPage() {
        MainActivity main = Backend.launch();
        View home = main.getWindow().getDecorView();
        Backend.waitFor(() -> Backend.find(home, "市图书馆") != null);
        Backend.tap(home, "市图书馆");
        // The unit screen is built from the Intent the home tap started, so it gets that Intent's
        // extras.
        ZwActivity unit = Robolectric.buildActivity(ZwActivity.class, started(main, ZwActivity.class)).setup().get();
        RecyclerView related = unit.findViewById(R.id.listview);
        Backend.waitFor(() -> related.getAdapter().getItemCount() == 3); // the header, 市文化旅游局, 图书馆简介
        // Scrolling lets the RecyclerView bind position 2 before row waits for it.
        related.scrollToPosition(2);
        Backend.tap(row(related, 2), "图书馆简介");
        AboutCompanyActivity page = Robolectric.buildActivity(AboutCompanyActivity.class,
                started(unit, AboutCompanyActivity.class)).setup().get();
        assertEquals("图书馆简介", text(page, R.id.name));
        assertTrue(html(page.findViewById(R.id.tv_webview)).contains("馆藏图书两百万册"));
        // Only Back is expected to close the page; a volume key leaves it open.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse("a key other than Back keeps the page", page.isFinishing());

        String base = Backend.get().getBaseUrl();
        // catid and id show the item's HTML through loadDataWithBaseURL, while a link extra is
        // loaded with loadUrl. An unknown catid loads no HTML at all.
        AboutCompanyActivity item = start(AboutCompanyActivity.class, "catname", "新闻动态", "catid", "12113", "id", "5001");
        assertTrue(html(item.findViewById(R.id.tv_webview)).contains("部署新一年重点工作"));
        AboutCompanyActivity link = start(AboutCompanyActivity.class, "catname", "关于我们",
                "link", base + "index.php?m=content&c=index&a=about");
        assertEquals(base + "index.php?m=content&c=index&a=about",
                shadowOf((WebView) link.findViewById(R.id.tv_webview)).getLastLoadedUrl());

        AboutCompanyActivity missing = start(AboutCompanyActivity.class, "catname", "无", "catid", "999");
        settle();
        assertNull(shadowOf((WebView) missing.findViewById(R.id.tv_webview)).getLastLoadDataWithBaseURL());
    }

    /** J17: DetailActivity picks the fragment by modelid; each lists the category's items and opens one. */
    @Test
    public void categoryListByModel() {
        Backend.get();
        // modelid picks the fragment: 0 gives TextFragment, 3 ImgFragment, 11 TwListFragment, 12
        // IDcardFragment and 4 VideoGridFragment.
        DetailActivity text = detail("0", "12111");
        assertTrue(fragment(text) instanceof TextFragment);
        assertTrue(html(text.findViewById(R.id.tv_webview)).contains("设办公室、公共服务科等科室"));

        DetailActivity img = detail("3", "12112");
        assertTrue(fragment(img) instanceof ImgFragment);
        View set = row(img.findViewById(R.id.gridview), 0);
        assertEquals("文化节活动掠影", text(set, R.id.tv_name));
        set.performClick();
        Intent in = started(img, ImageGridActivity.class);
        assertEquals(Arrays.asList("4001", "12112", "文化节活动掠影"),
                Arrays.asList(in.getStringExtra("id"), in.getStringExtra("catId"), in.getStringExtra("title")));

        DetailActivity tw = detail("11", "12113");
        assertTrue(fragment(tw) instanceof TwListFragment);
        RecyclerView twList = tw.findViewById(R.id.listview);
        assertEquals("非遗保护工作推进会举行", text(row(twList, 1), R.id.news_title));
        assertEquals(2, twList.getAdapter().getItemCount());
        row(twList, 1).performClick();
        in = started(tw, WebActivity.class);
        assertEquals(Arrays.asList("5002", "12113", "图文"),
                Arrays.asList(in.getStringExtra("id"), in.getStringExtra("catid"), in.getStringExtra("title")));

        DetailActivity card = detail("12", "12114");
        assertTrue(fragment(card) instanceof IDcardFragment);
        View first = row(card.findViewById(R.id.listview), 0);
        assertEquals("张明", text(first, R.id.news_title));
        first.performClick();
        in = started(card, WebActivity.class);
        assertEquals(Arrays.asList("6001", "12114"), Arrays.asList(in.getStringExtra("id"), in.getStringExtra("catid")));

        // The video category fills its grid with 11 items; scrolling to the end and settling must
        // not grow it, and the last row opens PlayActivity with id 1210.
        DetailActivity video = detail("4", "12115");
        assertTrue(fragment(video) instanceof VideoGridFragment);
        RecyclerView grid = video.findViewById(R.id.gridview);
        assertEquals("文旅局年度工作回顾", text(row(grid, 0), R.id.tv_name));
        assertEquals(11, grid.getAdapter().getItemCount());
        scrollToEnd(grid);
        settle();
        assertEquals("the next page starts after the rows shown", 11, grid.getAdapter().getItemCount());
        row(grid, 10).performClick();
        in = started(video, PlayActivity.class);
        assertEquals(Arrays.asList("1210", "12115"), Arrays.asList(in.getStringExtra("id"), in.getStringExtra("catid")));
    }

    /** J17: a list that failed to load is asked for again by a scroll to its end. */
    @Test
    public void failedListLoadsOnScroll() {
        // The app is offline only while the list fails; get in finally restores the server even if
        // the wait times out.
        Backend.offline();
        DetailActivity tw;
        try {
            tw = detail("11", "12113");
            Backend.waitFor(() -> tw.findViewById(R.id.ll_empty_view).getVisibility() == View.VISIBLE);
        } finally {
            Backend.get();
        }
        // A scroll to the end asks for the list again, and the rows replace the empty view.
        scrollToEnd(tw.findViewById(R.id.listview));
        assertEquals("非遗保护工作推进会举行", text(row(tw.findViewById(R.id.listview), 1), R.id.news_title));
        assertEquals(View.GONE, tw.findViewById(R.id.ll_empty_view).getVisibility());
    }

    /** J17: a category's grid or list still loads when another page of the kind closes meanwhile. */
    @Test
    public void listLoadsWhileAnotherCloses() {
        Backend.get();
        // Each entry holds a modelid, a catid and a title that the list must show.
        String[][] pages = {{"3", "12112", "文化节活动掠影"}, {"11", "12113", "市文旅局召开年度工作会议"}};
        for (String[] p : pages) {
            Intent in = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                    .putExtra("modelid", p[0]).putExtra("catid", p[1]).putExtra("catname", "栏目");
            // The second screen is created and started before the first is destroyed, and resumed
            // only afterwards. Its list must still load despite the other screen closing.
            ActivityController<DetailActivity> first = Robolectric.buildActivity(DetailActivity.class, in).setup();
            ActivityController<DetailActivity> next = Robolectric.buildActivity(DetailActivity.class, in).create().start();
            first.pause().stop().destroy();
            next.resume().visible();
            RecyclerView list = next.get().findViewById(p[0].equals("3") ? R.id.gridview : R.id.listview);
            Backend.waitFor(() -> Backend.find(list, p[2]) != null);
        }
    }

    /** J17: videos that failed to load come at the next scroll. */
    @Test
    public void videoGridAfterFailure() {
        // The first load fails with the empty view shown; once the server is back, the next scroll
        // to the end loads all 11 videos.
        Backend.offline();
        DetailActivity video = detail("4", "12115");
        Backend.waitFor(() -> video.findViewById(R.id.ll_empty_view).isShown());
        Backend.get();
        RecyclerView grid = video.findViewById(R.id.gridview);
        scrollToEnd(grid);
        Backend.waitFor(() -> grid.getAdapter().getItemCount() == 11);
        assertFalse(video.findViewById(R.id.ll_empty_view).isShown());
    }

    /** J18: a picture set's images; a tap opens the big-image pager at that picture; refresh reloads, also after a failed load. */
    @Test
    public void pictureSet() {
        Backend.get();
        ImageGridActivity a = start(ImageGridActivity.class, "id", "4001", "catId", "12112", "title", "文化节活动掠影");
        RecyclerView grid = a.findViewById(R.id.gridview);
        // Tapping picture 1 starts BigImgActivity2 with pos 1; that Intent is kept and opened at
        // the end of the test.
        row(grid, 1).performClick();
        assertEquals(3, grid.getAdapter().getItemCount());
        Intent in = started(a, BigImgActivity2.class);
        assertEquals(1, in.getIntExtra("pos", -1));
        // A pull reloads the same 3 pictures instead of adding them to the rows already shown.
        pull(a);
        settle();
        assertEquals(3, grid.getAdapter().getItemCount());

        // A set that failed offline shows the empty view, and a pull after get hides it.
        Backend.offline();
        ImageGridActivity failed = start(ImageGridActivity.class, "id", "4001", "catId", "12112", "title", "文化节活动掠影");
        settle();
        assertEquals(View.VISIBLE, failed.findViewById(R.id.ll_empty_view).getVisibility());
        Backend.get();
        pull(failed);
        settle();
        assertEquals(View.GONE, failed.findViewById(R.id.ll_empty_view).getVisibility());

        BigImgActivity2 big = Robolectric.buildActivity(BigImgActivity2.class, in).setup().get();
        ViewPager pager = big.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Tapping a page closes the big-image screen.
        pager.getChildAt(0).performClick();
        assertTrue(big.isFinishing());
    }

    /** J19: a category's children as floors (catestyle 2) or a grid (catestyle 1); refresh keeps the rows; a tap opens. */
    @Test
    public void moreFloorsAndGrid() {
        Backend.get();
        // catestyle and tempshow are passed as Integer, so start puts them as int extras. Style 2
        // shows floors, each with its own nested list, and style 1 shows a grid.
        MoreActivity floors = start(MoreActivity.class, "catid", "12", "catname", "政务公开", "catestyle", 2, "tempshow", 1);
        RecyclerView list = floors.findViewById(R.id.listview);
        settle();
        assertEquals("区县政府", text(row(list, 1), R.id.tv_title));
        assertEquals("市图书馆", text(row(row(list, 0).findViewById(R.id.recyclerView), 1), R.id.tv_name));
        pull(floors);
        settle();
        // A pull keeps 2 rows, so a refresh replaces the floors rather than appending to them.
        assertEquals(2, list.getAdapter().getItemCount());

        MoreActivity grid = start(MoreActivity.class, "catid", "121", "catname", "市直部门", "catestyle", 1, "tempshow", 1);
        RecyclerView cells = grid.findViewById(R.id.listview);
        settle();
        assertEquals("市图书馆", text(row(cells, 1), R.id.tv_name));
        pull(grid);
        settle();
        assertEquals(2, cells.getAdapter().getItemCount());
        row(cells, 0).performClick();
        assertEquals("1211", started(grid, ZwActivity.class).getStringExtra("catid"));
    }

    /** J19: floors and grid freed in the background load again from the first child or page. */
    @Test
    public void moreReloadsAllAfterMemoryIsFreed() {
        Backend.get();
        for (String[] more : new String[][]{{"12", "2"}, {"121", "1"}}) {
            Intent in = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)
                    .putExtra("catid", more[0]).putExtra("catestyle", Integer.parseInt(more[1]));
            ActivityController<MoreActivity> c = Robolectric.buildActivity(MoreActivity.class, in).setup();
            RecyclerView list = c.get().findViewById(R.id.listview);
            settle();
            scrollToEnd(list);
            settle();
            c.pause();
            // The memory trim happens between pause and resume. After resume both layouts must
            // load again to exactly 2 rows, with no loss or duplicates.
            c.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            c.resume();
            settle();
            assertEquals(2, list.getAdapter().getItemCount());
        }
    }

    /** J19: floors go on past a child with no items or a failed request; no child or no answer shows the empty view. */
    @Test
    public void moreFloorsPastEmptyOrFailedChild() throws InterruptedException {
        Backend.get();
        MoreActivity unit = start(MoreActivity.class, "catid", "1211", "catname", "市文化旅游局", "catestyle", 2, "tempshow", 1);
        RecyclerView list = unit.findViewById(R.id.listview);
        settle();
        // Unit 1211's first floor is titled "下属单位".
        assertEquals("下属单位", text(row(list, 0), R.id.tv_title));

        MoreActivity floors = start(MoreActivity.class, "catid", "12", "catname", "政务公开", "catestyle", 2, "tempshow", 1);
        RecyclerView floorList = floors.findViewById(R.id.listview);
        settle();
        pull(floors);
        // The pull has already sent the request for the children, so only the requests for each
        // child's floor go to the dead port.
        Backend.offline(); // the children's list is already asked: only the first child's floor fails
        // Main-looper tasks run one at a time, with 20 ms sleeps, until the adapter has been
        // emptied or 500 rounds have passed.
        for (int i = 0; i < 500 && floorList.getAdapter().getItemCount() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Backend.get();
        settle();
        // The first child's floor failed and was skipped, so only the second floor remains.
        assertEquals(1, floorList.getAdapter().getItemCount());
        assertEquals("区县政府", text(row(floorList, 0), R.id.tv_title));

        // Category 12111 has no children and loads while online. The second screen gets no answer
        // at all. Both must hide the progress and show the empty view.
        MoreActivity none = start(MoreActivity.class, "catid", "12111", "catname", "单位简介", "catestyle", 2, "tempshow", 1);
        Backend.offline();
        MoreActivity offline = start(MoreActivity.class, "catid", "12", "catname", "政务公开", "catestyle", 2, "tempshow", 1);
        settle();
        Backend.get();
        for (Activity a : new Activity[]{none, offline}) {
            assertEquals(View.GONE, a.findViewById(R.id.load_progress).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.ll_empty_view).getVisibility());
        }
    }

    /** J19: a floor's title opens its category only while it shows a more link, whatever row it had; a header set later moves no tap to another cell. */
    @Test
    public void moreRowsOpenTheirOwnEntry() {
        Backend.get();
        MoreActivity floors = start(MoreActivity.class, "catid", "12", "catname", "政务公开", "catestyle", 2, "tempshow", 1);
        RecyclerView list = floors.findViewById(R.id.listview);
        settle();
        // Binding row 1 makes both floors exist before their data is reversed.
        row(list, 1);
        for (String name : new String[]{"list_all", "list_catname", "list_catid"}) { // the floors come back the other way round
            // The three parallel lists are reversed together, so each floor's name, id and items
            // stay aligned.
            Collections.reverse(ReflectionHelpers.<List<?>>getField(floors, name));
        }
        list.getAdapter().notifyDataSetChanged();
        // The floor now in row 0 opens its own category, 122. The floor that moved to row 1 shows
        // no more link, so its title starts nothing.
        row(list, 0).findViewById(R.id.ll_title).performClick();
        assertEquals("122", started(floors, MoreActivity.class).getStringExtra("catid"));
        list.scrollToPosition(1);
        assertEquals("市直部门", text(row(list, 1), R.id.tv_title));
        row(list, 1).findViewById(R.id.ll_title).performClick();
        assertNull(shadowOf(floors).getNextStartedActivity());

        MoreActivity grid = start(MoreActivity.class, "catid", "121", "catname", "市直部门", "catestyle", 1, "tempshow", 1);
        RecyclerView cells = grid.findViewById(R.id.listview);
        settle();
        row(cells, 1);
        ((ZWGridRcViewAdapter) cells.getAdapter()).setHeaderView(new View(grid));
        row(cells, 1).performClick();
        assertEquals("1211", started(grid, ZwActivity.class).getStringExtra("catid"));
    }

    /** J14, J17, J18, J19: no content shows the empty view; DetailActivity without a catid shows no list. */
    @Test
    public void emptyViews() {
        Backend.get();
        // Each screen is given content the server has nothing for, so all five must show the empty
        // view once settled.
        RecordActivity results = start(RecordActivity.class, "catname", "没有这个节目");
        DetailActivity tw = detail("11", "12116"), card = detail("12", "12116");
        ImageGridActivity pictures = start(ImageGridActivity.class, "id", "4999", "catId", "12112", "title", "无");
        MoreActivity grid = start(MoreActivity.class, "catid", "12111", "catname", "单位简介", "catestyle", 1, "tempshow", 1);
        settle();
        for (Activity a : new Activity[]{results, tw, card, pictures, grid}) {
            assertEquals(a.getClass().getSimpleName(), View.VISIBLE, a.findViewById(R.id.ll_empty_view).getVisibility());
        }
        assertEquals(0, ((ListView) results.findViewById(R.id.listview)).getCount());
        // A DetailActivity started without a catid adds no fragment.
        assertNull(fragment(start(DetailActivity.class, "modelid", "4", "catname", "视频展示")));
    }

    /** The next pages RecordActivity asked for, by its log line. */
    private static int pagesAsked() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RecordActivity")) {
            // Only lines of the RecordActivity tag that start with "currentPage:" count as a page
            // request.
            n += item.msg.startsWith("currentPage:") ? 1 : 0;
        }
        return n;
    }

    private static <T extends Activity> T start(Class<T> type, Object... extras) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come in key/value pairs. Integer values are put as int extras, and any other
        // value is cast to String.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                in.putExtra((String) extras[i], (int) (Integer) extras[i + 1]);
            } else {
                in.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        return Robolectric.buildActivity(type, in).setup().get();
    }

    private static DetailActivity detail(String modelid, String catid) {
        return start(DetailActivity.class, "modelid", modelid, "catid", catid, "catname", "栏目");
    }

    private static Fragment fragment(DetailActivity a) {
        // Idling lets DetailActivity's fragment transaction commit before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.framgnet_layout);
    }

    /** The url the page's WebView (WebTabFragment) was given. */
    private static String loaded(Activity a) {
        // The WebView is only inflated once the page's fragment is in place, so it is waited for
        // before its shadow is read.
        Backend.waitFor(() -> a.findViewById(R.id.web_view) != null);
        return shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** The HTML the WebView was given with loadDataWithBaseURL. */
    private static String html(View web) {
        // The HTML arrives after a server answer, so the wait passes once loadDataWithBaseURL has
        // been called.
        Backend.waitFor(() -> shadowOf((WebView) web).getLastLoadDataWithBaseURL() != null);
        return shadowOf((WebView) web).getLastLoadDataWithBaseURL().data;
    }

    private static View row(RecyclerView list, int position) {
        // A holder exists only for bound, laid-out positions, so callers scroll first for
        // positions off screen.
        Backend.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until the app has no request in flight and nothing left to handle. */
    private static void settle() {
        Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Both conditions are needed: an empty dispatcher with tasks still queued, or an idle
        // looper with a request still in flight, is not yet settled.
        Backend.waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Pull to refresh: the SwipeRefreshLayout's listener, as the end of the gesture calls it. */
    private static void pull(Activity a) {
        try {
            // The private mListener field is read because the gesture cannot be performed in the
            // test. Calling onRefresh runs the app's refresh exactly as the end of a pull would.
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void search(Activity a, String keyword) {
        ((EditText) a.findViewById(R.id.et_search)).setText(keyword);
        a.findViewById(R.id.bt_search).performClick();
    }

    private static String searched(Activity a) {
        // The keyword a search used is read from the catname extra of the RecordActivity it
        // started.
        return started(a, RecordActivity.class).getStringExtra("catname");
    }

    /** Shows the list's last row, then drags it up and lets go, as a user scrolling to the end. */
    private static void scrollToEnd(View list) {
        // The last row is brought into view first, so the drag below happens at the end of the
        // list.
        if (list instanceof ListView) {
            ((ListView) list).setSelection(((ListView) list).getCount() - 1);
        } else {
            ((RecyclerView) list).scrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        int[] xy = new int[2];
        list.getLocationInWindow(xy);
        // The drag starts at the list's centre in window coordinates. For a list at (0, 100) sized
        // 1080×1600 that gives x=540, y=900.
        float x = xy[0] + list.getWidth() / 2f, y = xy[1] + list.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = list.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves of 20 px each, 300 ms apart, followed by a release at t+1800 ms make a slow
        // 100 px upward drag, as a user's finger would.
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 * i, MotionEvent.ACTION_MOVE, x, y - 20 * i, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1800, MotionEvent.ACTION_UP, x, y - 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
