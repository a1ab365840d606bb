/*
 * Runs MainActivity and its Home tab under Robolectric, driving them with clicks, key events and
 * touch events against the local server that the Backend helpers start. Most tests start the
 * activity with launch(). Some build it directly when the agreement dialog or startup itself is
 * under test. Then Backend.waitFor polls until the asynchronous loads settle, and the test checks
 * visible texts, started intents, popups and toasts. Tests that change the server's answers
 * (setAdvert, offline, or the "culture.server" system property) undo the change in finally blocks,
 * so a failed assertion does not leave the change in place for the next test. The private helpers
 * at the end turn view trees into text lists, synthesize taps, drags and pulls, and find Home
 * pager pages by class and catid.
 */
package cn.briritia.mobile.culture;

import static cn.briritia.mobile.culture.Backend.fetch;
import static cn.briritia.mobile.culture.Backend.idle;
import static cn.briritia.mobile.culture.Backend.launch;
import static cn.briritia.mobile.culture.Backend.popup;
import static cn.briritia.mobile.culture.Backend.started;
import static cn.briritia.mobile.culture.Backend.tap;
import static cn.briritia.mobile.culture.Backend.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.briritia.mobile.culture.activity.CitySwitchActivity;
import cn.briritia.mobile.culture.activity.MoreActivity;
import cn.briritia.mobile.culture.activity.QyActivity2;
import cn.briritia.mobile.culture.activity.WebActivity;
import cn.briritia.mobile.culture.activity.ZwActivity;
import cn.briritia.mobile.culture.domain.CategoryList;
import cn.briritia.mobile.culture.fragment.CultureTabFragment;
import cn.briritia.mobile.culture.fragment.EnterpriseTabFragment;
import cn.briritia.mobile.culture.fragment.HomeFragment;
import cn.briritia.mobile.culture.fragment.RecommendTabFragment;
import cn.briritia.mobile.culture.fragment.WebTabFragment;
import cn.briritia.mobile.culture.play.PlayActivity;
import cn.briritia.mobile.culture.pup.SharePop;
import cn.briritia.mobile.culture.utils.FileUtils;
import cn.briritia.mobile.culture.utils.SpUtils;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import backend.CultureServer;

/** The app shell (MainActivity) and the Home tab, run as a user runs them against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ShellAndHomeTest {
    /** A server address that answers nothing (connection refused). */
    private static final String DEAD = "http://127.0.0.1:1/";

    // J1
    @Test
    public void launchShowsFourTabsWithHome() {
        // launch() returns a started MainActivity; the bottom bar must then show exactly these
        // four labels, in this order.
        MainActivity a = launch();
        assertEquals(asList("首页", "直播", "网页", "我的"), texts(a.findViewById(R.id.main_bottom)));
        // Home's channels arrive asynchronously, so the test waits for the first channel label
        // instead of asserting at once.
        Backend.waitFor(() -> texts(a.findViewById(R.id.content_frame)).contains("推荐"));
        // fragments holds the bottom-tab fragments by position; after launch, position 0 must be a
        // HomeFragment and the visible one.
        assertTrue(a.fragments.get(0) instanceof HomeFragment && a.fragments.get(0).isVisible());
    }

    // J2
    @Test
    public void agreementLinksAgreeAndNotAgain() throws Exception {
        // The activity is built directly here, with the server already running, so the test can
        // watch the agreement dialog that startup brings up.
        Backend.get();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears only after startup's asynchronous work, so it is polled for rather
        // than read right away.
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // The dialog's view is the message TextView, whose text carries one clickable span per
        // linked document.
        TextView message = (TextView) shadowOf(d).getView();
        clickLink(message, "《用户协议》");
        // started() gives the intent of the WebActivity that the span opened; the page at its url
        // is fetched from the server and must be the user agreement.
        assertTrue(fetch(started(a, WebActivity.class).getStringExtra("url")).contains("用户协议"));
        clickLink(message, "《隐私政策》");
        Intent privacy = started(a, WebActivity.class);
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        // The lookup defaults to true, so a false result shows that the intent set isShowBottom to
        // false.
        assertFalse(privacy.getBooleanExtra("isShowBottom", true));
        assertTrue(fetch(privacy.getStringExtra("url")).contains("隐私政策"));

        // Agreeing must close the dialog and store hasShowRule as true.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        assertTrue(SpUtils.getBoolean(a, "hasShowRule", false));
        // The stored user is cleared so the second start can be seen to finish its startup: the
        // wait below ends once that activity has written a non-empty user again.
        SpUtils.putString(a, "user", "");
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitFor(() -> !SpUtils.getString(b, "user", "").isEmpty());
        // The latest dialog is still the first one, so the second start showed no new agreement
        // once hasShowRule was stored.
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void disagreeClosesTheApp() {
        Backend.get();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative button is the refusal; the activity must finish and hasShowRule must stay
        // unset.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        assertFalse(SpUtils.getBoolean(a, "hasShowRule", false));
    }

    // J3
    @Test
    public void updateDownloadsTheApkAndInstallsIt() throws IOException {
        // The server's advert 15 is given version 1 so the app sees an update; the outer finally
        // restores version 0 and the usual link.
        CultureServer server = Backend.get();
        server.setAdvert("15", "version", "1");
        try {
            // Storage permission is granted up front, so confirming the update downloads at once
            // without a permission request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MainActivity a = launch();
            // waitPopup polls until the showing popup contains bt_sure, which tells the update
            // prompt apart from other popups.
            PopupWindow prompt = waitPopup(R.id.bt_sure);
            assertEquals(a.getString(R.string.update_title), text(prompt.getContentView(), R.id.tv_title));
            prompt.getContentView().findViewById(R.id.bt_sure).performClick();
            assertFalse(prompt.isShowing());
            // The download runs in the background, and the install intent being started marks its
            // end.
            Backend.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
            // popup() now gives the progress popup; a download whose length is known ends with the
            // arc at 100 and the button reading the cancel label.
            PopupWindow speed = popup();
            assertEquals(100, ((ArcProgress) speed.getContentView().findViewById(R.id.arcprogress)).getProgress());
            assertEquals("取消", text(speed.getContentView(), R.id.tv_content));
            Intent install = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install URI is a content URI from the app's FileProvider, not a file path.
            assertEquals("content://cn.briritia.mobile.culture.fileprovider/download/HuashengTv.apk", install.getData().toString());
            // Without the read grant flag, the package installer could not open the content URI.
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // The file written under the SD path must have the full 4096 bytes that the server
            // serves for the apk.
            assertEquals(4096, new File(FileUtils.getSDPath() + "/qd/HuashengTv.apk").length());
            // The activity finishes after handing the apk to the installer.
            assertTrue(a.isFinishing());

            // A second server answers without Content-Length, so the download has no total to
            // divide by and the arc must stay at 0, as the assertion message says.
            HttpServer noLength = answering("PK");
            try {
                // Only the link changes; version 1 is still set from above, so the new activity
                // prompts again.
                server.setAdvert("15", "link", "http://127.0.0.1:" + noLength.getAddress().getPort() + "/culture.apk");
                MainActivity b = launch();
                waitPopup(R.id.bt_sure).getContentView().findViewById(R.id.bt_sure).performClick();
                Backend.waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
                assertEquals("no length, no progress", 0, ((ArcProgress) popup().getContentView().findViewById(R.id.arcprogress)).getProgress());
            } finally {
                // stop(0) shuts the extra server down at once, even when an assertion failed.
                noLength.stop(0);
            }
        } finally {
            // Restoring version and link keeps later launches from seeing an update.
            server.setAdvert("15", "version", "0");
            server.setAdvert("15", "link", server.getBaseUrl() + "d/apk/culture.apk");
        }
    }

    @Test
    public void updateCancelDeniedPermissionAndFailedDownload() {
        CultureServer server = Backend.get();
        server.setAdvert("15", "version", "1");
        // The link names a path the server lacks, so the download after the grant fails.
        server.setAdvert("15", "link", server.getBaseUrl() + "d/apk/missing");
        try {
            MainActivity a = launch();
            PopupWindow prompt = waitPopup(R.id.bt_sure);
            // bt_cancle dismisses the prompt without downloading.
            prompt.getContentView().findViewById(R.id.bt_cancle).performClick();
            assertFalse(prompt.isShowing());

            // A fresh activity checks again and, with version 1 still set, prompts again.
            MainActivity b = launch();
            prompt = waitPopup(R.id.bt_sure);
            prompt.getContentView().findViewById(R.id.bt_sure).performClick();
            // No permission was granted in this test, so confirming asks for it, with request code
            // 1021.
            ShadowActivity.PermissionsRequest asked = shadowOf(b).getLastRequestedPermission();
            assertEquals(1021, asked.requestCode);
            // The result callback is called by hand with a denial, which must only show the
            // refused-permission toast.
            b.onRequestPermissionsResult(1021, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals("写入外部存储器权限被拒绝,导致无法下载最新版本！", ShadowToast.getTextOfLatestToast());

            // A second callback with the grant starts the download against the missing link.
            b.onRequestPermissionsResult(1021, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            // The wait ends once the progress popup has existed and closed again, the sign that
            // the failed download ended.
            Backend.waitFor(() -> popup().getContentView().findViewById(R.id.arcprogress) != null
                    && !popup().isShowing());
            // A failed download must not finish the activity, unlike the successful one that hands
            // off to the installer.
            assertFalse(b.isFinishing());
        } finally {
            server.setAdvert("15", "version", "0");
            server.setAdvert("15", "link", server.getBaseUrl() + "d/apk/culture.apk");
        }
    }

    /** J3: an update check answered with an error goes on to the agreement. */
    @Test
    public void updateCheckErrorGoesOnToTheAgreement() throws IOException {
        Backend.get();
        // This server answers every path with an error code and message in JSON, which the update
        // check must get past.
        HttpServer other = answering("{\"code\":402,\"message\":\"暂无广告\"}");
        try {
            // a path before the app's "//api.php", so that it reads as a path
            System.setProperty("culture.server", "http://127.0.0.1:" + other.getAddress().getPort() + "/x/");
            // Startup reads the base URL from the property, so the update check goes to the other
            // server.
            Robolectric.buildActivity(MainActivity.class).setup();
            Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            // The other server is stopped and Backend.get() called again whether or not the dialog
            // appeared.
            other.stop(0);
            Backend.get();
        }
    }

    // J4
    @Test
    public void bottomTabsAndDoubleBackExit() throws Exception {
        MainActivity a = launch();
        // The ids are indexed like a.fragments, so tabs[i] must show fragments.get(i).
        int[] tabs = {R.id.main_bottom_layout1, R.id.main_bottom_layout2, R.id.main_bottom_layout3, R.id.main_bottom_layout4};
        // The order visits every tab and ends on Home, with each click checked on its own.
        for (int shown : new int[]{1, 2, 3, 0}) {
            a.findViewById(tabs[shown]).performClick();
            Backend.waitFor(() -> a.fragments.get(shown).isVisible());
            for (int i = 0; i < 4; i++) {
                // Exactly one fragment, the clicked one, may be visible after each switch.
                assertEquals(i == shown, a.fragments.get(i).isVisible());
            }
        }
        // The first Back only shows the exit hint toast and keeps the activity open.
        back(a);
        assertEquals("再次点击退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A second Back right after the first finishes the activity.
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backPressesFurtherApartThanOneAndAHalfSecondsOnlyToast() throws Exception {
        MainActivity a = launch();
        back(a);
        // 1600 ms is more than the 1.5-second window in the test name, so the second press counts
        // as a first press again.
        Thread.sleep(1600);
        // Clearing the toasts makes the assertion read the second press's toast, not the one left
        // by the first.
        ShadowToast.reset();
        back(a);
        assertEquals("再次点击退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    // J5
    @Test
    public void homeShowsTheCityChannels() {
        MainActivity a = launch();
        View home = a.fragments.get(0).getView();
        // More than one label means the city's channels have loaded, not just a placeholder.
        Backend.waitFor(() -> texts(home.findViewById(R.id.mSmartTabLayout)).size() > 1);
        assertEquals(asList("推荐", "文化资讯", "政务公开", "企业风采", "文化地图"), texts(home.findViewById(R.id.mSmartTabLayout)));
        // The city label shows the default city before any switch.
        assertEquals("长沙", text(home, R.id.city_text));
    }

    @Test
    public void noNetworkShowsTheEmptyViewAndATapRetries() {
        Backend.get();
        // The property points the app at an address that refuses connections, so both the channel
        // load and the update check fail.
        System.setProperty("culture.server", DEAD);
        View home;
        try {
            // The Home view is kept outside the try so it can be used after the property is
            // restored.
            home = Robolectric.buildActivity(MainActivity.class).setup().get().fragments.get(0).getView();
            View empty = home.findViewById(R.id.ll_empty_view);
            // J3 too: an update check with no answer goes on to the agreement
            Backend.waitFor(() -> empty.getVisibility() == View.VISIBLE && ShadowAlertDialog.getLatestAlertDialog() != null);
            // The empty view shows exactly the no-network line and the tap-to-reload line.
            assertEquals(asList("暂时没有检测到网络", "点击屏幕重新加载"), texts(empty));
        } finally {
            // The working URL is restored before the tap, so the retry reaches the server.
            System.setProperty("culture.server", Backend.get().getBaseUrl());
        }
        // Tapping the empty view reloads the channels; success hides the empty view and fills the
        // tab strip.
        home.findViewById(R.id.ll_empty_view).performClick();
        Backend.waitFor(() -> texts(home.findViewById(R.id.mSmartTabLayout)).contains("文化地图"));
        assertEquals(View.GONE, home.findViewById(R.id.ll_empty_view).getVisibility());
    }

    // J6
    @Test
    public void recommendPageShowsCarouselAndGroupedGrid() {
        MainActivity a = launch();
        // waitPage polls until the recommend page exists and has a view.
        RecommendTabFragment r = waitPage(a, RecommendTabFragment.class, null);
        Backend.waitFor(() -> texts(r.listView).contains("湘江夜色"));
        // The whole page's texts, in layout order, pin the order of every title and grid entry
        // shown.
        assertEquals(asList("【市文化旅游局】", "市文化旅游局", "湘韵文化传媒有限公司", "市图书馆", "星城演艺有限公司",
                "湘江夜色", "岳麓书院千年讲堂", "花鼓戏《刘海砍樵》选段"), texts(r.getView()));
        // The carousel adapter has one page per carousel entry, here 3.
        assertEquals(3, ((ViewPager) r.getView().findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    /** J1: the carousel's dots scale with the screen width (360 px: 15 * 0.5) where numbers are written with a decimal comma too. */
    @Test
    @Config(qualifiers = "+de-rDE")
    public void carouselDotsScaleUnderADecimalComma() {
        MainActivity a = launch();
        RecommendTabFragment r = waitPage(a, RecommendTabFragment.class, null);
        // One dot per carousel entry, so 3 children once the carousel has loaded.
        Backend.waitFor(() -> ((ViewGroup) r.getView().findViewById(R.id.ll_point)).getChildCount() == 3);
        // 15 * 0.5 gives 7.5, kept as an int width of 7; the German locale checks that the scale
        // factor is not lost when numbers are written with a decimal comma.
        assertEquals(7, ((ViewGroup) r.getView().findViewById(R.id.ll_point)).getChildAt(1).getLayoutParams().width);
    }

    @Test
    public void recommendFailedLoadEndsRefreshingAndShowsEmptyView() {
        MainActivity a = launch();
        View tabs = a.fragments.get(0).getView().findViewById(R.id.mSmartTabLayout);
        Backend.waitFor(() -> texts(tabs).contains("企业风采"));
        tap(tabs, "文化资讯");
        tap(tabs, "政务公开"); // the recommend page is dropped, and made anew on the way back
        try {
            // The server is made unreachable only now, so the recreated recommend page is the one
            // that fails.
            System.setProperty("culture.server", DEAD);
            tap(tabs, "文化资讯");
            RecommendTabFragment r = waitPage(a, RecommendTabFragment.class, null);
            Backend.waitFor(() -> r.getView().findViewById(R.id.ll_empty_view).getVisibility() == View.VISIBLE);
            // A failed load must hide the progress indicator and not leave it spinning over the
            // empty view.
            assertEquals(View.GONE, r.load_progress.getVisibility());
            // Pulling while still offline must end the refresh and leave the empty view in place.
            pull(r);
            Backend.waitFor(() -> !refreshing(r));
            assertEquals(View.VISIBLE, r.getView().findViewById(R.id.ll_empty_view).getVisibility());
        } finally {
            // The working URL comes back before the retry below.
            System.setProperty("culture.server", Backend.get().getBaseUrl());
        }
        // page() suffices here, since the recommend page already exists.
        RecommendTabFragment r = page(a, RecommendTabFragment.class, null);
        pull(r);
        // The retry must both end the refresh and fill the list, which hides the empty view.
        Backend.waitFor(() -> !refreshing(r) && texts(r.listView).contains("湘江夜色"));
        assertEquals(View.GONE, r.getView().findViewById(R.id.ll_empty_view).getVisibility());
    }

    @Test
    public void recommendRefreshWithoutCarouselHidesIt() {
        MainActivity a = launch();
        RecommendTabFragment r = waitPage(a, RecommendTabFragment.class, null);
        Backend.waitFor(() -> texts(r.listView).contains("湘江夜色"));
        MyApplication.getInstance().setCity_catid("20"); // the page now has no carousel entries
        pull(r);
        // The wait checks both that refreshing stopped and that the list now holds the new city's
        // content.
        Backend.waitFor(() -> !refreshing(r) && texts(r.listView).contains("炎帝陵祭典"));
        // With no carousel entries, the pager is hidden and not left empty on screen.
        assertEquals(View.GONE, r.getView().findViewById(R.id.viewPager).getVisibility());
    }

    // J7
    @Test
    public void cultureTabPagesRefreshesAndOpensAVideo() {
        MainActivity a = launch();
        View home = a.fragments.get(0).getView();
        Backend.waitFor(() -> texts(home).contains("文化资讯"));
        tap(home.findViewById(R.id.mSmartTabLayout), "文化资讯");
        // The culture page is matched by its catid argument, 11.
        CultureTabFragment c = waitPage(a, CultureTabFragment.class, "11");
        List<String> videos = asList("湘江夜色", "岳麓书院千年讲堂", "花鼓戏《刘海砍樵》选段", "橘子洲头烟花");
        // The first page of this channel is exactly these four videos.
        Backend.waitFor(() -> texts(c.listView).equals(videos));

        // Dragging to the end asks for the next page, which moves currentIndex from 0 to 1 at
        // once.
        drag(c.listView);
        assertEquals(1, (int) ReflectionHelpers.<Integer>getField(c, "currentIndex"));
        // isMLoadData clears when that load finishes; the list stays the same, so the next page
        // added nothing.
        Backend.waitFor(() -> !ReflectionHelpers.<Boolean>getField(c, "isMLoadData"));
        assertEquals(videos, texts(c.listView));
        // A pull resets currentIndex to 0 synchronously, before the reload answers.
        pull(c);
        assertEquals(0, (int) ReflectionHelpers.<Integer>getField(c, "currentIndex"));
        Backend.waitFor(() -> !refreshing(c));
        assertEquals(videos, texts(c.listView));

        // Tapping a video starts PlayActivity with that item's id and the channel's catid.
        tap(c.listView, "岳麓书院千年讲堂");
        Intent play = started(a, PlayActivity.class);
        assertEquals("1002", play.getStringExtra("id"));
        assertEquals("11", play.getStringExtra("catid"));
    }

    @Test
    public void cultureTabAsksForAFailedPageAgain() {
        MainActivity a = launch();
        View tabs = a.fragments.get(0).getView().findViewById(R.id.mSmartTabLayout);
        Backend.waitFor(() -> texts(tabs).contains("企业风采"));
        tap(tabs, "文化资讯");
        tap(tabs, "政务公开");
        tap(tabs, "企业风采"); // the culture tab is dropped, and made anew on the way back
        try {
            // Backend.offline() makes the recreated culture page's first load fail.
            Backend.offline();
            tap(tabs, "文化资讯");
            Backend.waitFor(() -> page(a, CultureTabFragment.class, "11").getView()
                    .findViewById(R.id.ll_empty_view).getVisibility() == View.VISIBLE);
        } finally {
            Backend.get();
        }
        // Once the server is back, dragging the list asks for the failed page again and fills the
        // list.
        CultureTabFragment c = page(a, CultureTabFragment.class, "11");
        drag(c.listView);
        Backend.waitFor(() -> texts(c.listView).contains("湘江夜色"));
    }

    // J8
    @Test
    public void enterpriseTabsShowBannerWithFloorsOrGrid() {
        MainActivity a = launch();
        View home = a.fragments.get(0).getView();
        Backend.waitFor(() -> texts(home).contains("政务公开"));
        tap(home.findViewById(R.id.mSmartTabLayout), "政务公开");
        EnterpriseTabFragment floors = waitPage(a, EnterpriseTabFragment.class, "12");
        // The last government entry appearing shows that every floor has loaded.
        Backend.waitFor(() -> texts(floors.listView).contains("岳麓区政府"));
        List<String> shown = texts(floors.listView);
        // The subList starts at the first floor title, so the banner's texts above the floors are
        // left out of the comparison.
        assertEquals(asList("市直部门", "市文化旅游局", "负责全市文化、旅游、广播电视工作。", "市图书馆", "公共图书借阅与阅读推广。",
                "区县政府", "更多", "岳麓区政府", "岳麓区人民政府。", "天心区政府", "天心区人民政府。", "芙蓉区政府", "芙蓉区人民政府。",
                "开福区政府", "开福区人民政府。"), shown.subList(shown.indexOf("市直部门"), shown.size()));
        // a floor of more than four shows four and a more link to the whole category
        tap(floors.listView, "区县政府");
        // Tapping the floor's header starts MoreActivity for the whole category 122 with catestyle
        // 1.
        Intent more = started(a, MoreActivity.class);
        assertEquals("122", more.getStringExtra("catid"));
        assertEquals(1, more.getIntExtra("catestyle", 0));
        // This banner has 2 pages.
        assertEquals(2, ((ViewPager) floors.getView().findViewById(R.id.viewPager)).getAdapter().getCount());

        tap(home.findViewById(R.id.mSmartTabLayout), "企业风采");
        // The company channel 13 shows a grid in place of floors.
        EnterpriseTabFragment grid = waitPage(a, EnterpriseTabFragment.class, "13");
        Backend.waitFor(() -> texts(grid.listView).contains("星城演艺有限公司"));
        shown = texts(grid.listView);
        assertEquals(asList("湘韵文化传媒有限公司", "影视制作与文化活动策划。", "星城演艺有限公司", "舞台演出与剧目制作。"),
                shown.subList(shown.indexOf("湘韵文化传媒有限公司"), shown.size()));
        // This banner has 3 pages.
        assertEquals(3, ((ViewPager) grid.getView().findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void enterpriseTabFailedLoadsEndInTheEmptyView() {
        MainActivity a = launch();
        View tabs = a.fragments.get(0).getView().findViewById(R.id.mSmartTabLayout);
        Backend.waitFor(() -> texts(tabs).contains("政务公开"));
        try {
            // The server goes offline before the tap, so the page's first load fails.
            Backend.offline();
            tap(tabs, "政务公开");
            EnterpriseTabFragment floors = waitPage(a, EnterpriseTabFragment.class, "12");
            View empty = floors.getView().findViewById(R.id.ll_empty_view);
            Backend.waitFor(() -> empty.getVisibility() == View.VISIBLE);
            // As on the recommend page, failure hides load_progress.
            assertEquals(View.GONE, floors.load_progress.getVisibility());
            Backend.get();
            // With the server back, a pull reloads the floors and hides the empty view.
            pull(floors);
            Backend.waitFor(() -> texts(floors.listView).contains("岳麓区政府"));
            assertEquals(View.GONE, empty.getVisibility());
            // loadData is called directly, and the server goes offline right after, so only the
            // follow-up floor request fails and the empty view returns.
            floors.loadData("12", "政务公开");
            Backend.offline(); // the floors are asked for after the network went
            Backend.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        } finally {
            Backend.get();
        }
    }

    @Test
    public void enterpriseTabSwitchesCategory() {
        MainActivity a = launch();
        View tabs = a.fragments.get(0).getView().findViewById(R.id.mSmartTabLayout);
        Backend.waitFor(() -> texts(tabs).contains("政务公开"));
        tap(tabs, "政务公开");
        EnterpriseTabFragment floors = waitPage(a, EnterpriseTabFragment.class, "12");
        Backend.waitFor(() -> texts(floors.listView).contains("岳麓区政府"));
        View empty = floors.getView().findViewById(R.id.ll_empty_view);
        // Switching to a category whose children are empty shows the empty view.
        floors.loadData("131", "湘韵文化传媒有限公司"); // its children have nothing
        Backend.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // Loading the government category again brings the floors back, with their first floor
        // title.
        floors.loadData("12", "政务公开");
        Backend.waitFor(() -> texts(floors.listView).contains("岳麓区政府"));
        assertTrue(texts(floors.listView).contains("市直部门"));
        // A category with no children also ends in the empty view.
        floors.loadData("1321", "公司简介"); // no children
        Backend.waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void enterpriseTabLoadsWhileAnotherIsDropped() {
        MainActivity a = launch();
        Backend.waitFor(() -> texts(a.fragments.get(0).getView()).contains("企业风采"));
        // Home's pager is read by reflection to switch pages without tapping the tab strip.
        ViewPager pager = ReflectionHelpers.getField(a.fragments.get(0), "viewPager");
        pager.setCurrentItem(2, false); // 政务公开 and 企业风采 start loading
        pager.setCurrentItem(4, false); // 政务公开 is dropped meanwhile
        // The company page must still finish loading after a sibling page was dropped in the
        // middle of its load.
        EnterpriseTabFragment grid = waitPage(a, EnterpriseTabFragment.class, "13");
        Backend.waitFor(() -> texts(grid.listView).contains("星城演艺有限公司"));
    }

    // J9
    @Test
    public void itemsOpenTheScreenTheyRouteTo() throws Exception {
        MainActivity a = launch();
        View home = a.fragments.get(0).getView();
        RecommendTabFragment r = waitPage(a, RecommendTabFragment.class, null);
        Backend.waitFor(() -> texts(r.listView).contains("湘江夜色"));
        // A tap on the carousel opens its first entry, which routes to ZwActivity with catid 1211.
        touch(r.getView().findViewById(R.id.viewPager));
        assertEquals("1211", started(a, ZwActivity.class).getStringExtra("catid"));
        // A grid entry for a company opens QyActivity2 with that company's catid.
        tap(r.listView, "湘韵文化传媒有限公司");
        assertEquals("131", started(a, QyActivity2.class).getStringExtra("catid"));
        tap(r.listView, "湘江夜色");
        Intent play = started(a, PlayActivity.class);
        assertEquals("1001", play.getStringExtra("id"));
        assertEquals("11", play.getStringExtra("catid"));

        tap(home.findViewById(R.id.mSmartTabLayout), "政务公开");
        EnterpriseTabFragment floors = waitPage(a, EnterpriseTabFragment.class, "12");
        Backend.waitFor(() -> texts(floors.listView).contains("市图书馆"));
        Thread.sleep(1100); // the floors take no tap in the first second of their list
        tap(floors.listView, "市图书馆");
        // A department on the floors opens ZwActivity with its own catid.
        assertEquals("1212", started(a, ZwActivity.class).getStringExtra("catid"));

        tap(home.findViewById(R.id.mSmartTabLayout), "企业风采");
        EnterpriseTabFragment grid = waitPage(a, EnterpriseTabFragment.class, "13");
        Backend.waitFor(() -> texts(grid.listView).contains("星城演艺有限公司"));
        tap(grid.listView, "星城演艺有限公司");
        assertEquals("132", started(a, QyActivity2.class).getStringExtra("catid"));
        ViewPager banner = grid.getView().findViewById(R.id.viewPager);
        // Moving to the third banner page makes the tap open that page's video, id 1006 in catid
        // 1312.
        banner.setCurrentItem(2, false);
        touch(banner);
        play = started(a, PlayActivity.class);
        assertEquals("1006", play.getStringExtra("id"));
        assertEquals("1312", play.getStringExtra("catid"));
    }

    // J10
    @Test
    public void switchingCityReloadsEveryTab() {
        MainActivity a = launch();
        View home = a.fragments.get(0).getView();
        // The live tab is opened first so that it exists and can be checked for reloading after
        // the city switch.
        a.findViewById(R.id.main_bottom_layout2).performClick();
        Backend.waitFor(() -> texts(a.fragments.get(1).getView()).contains("湖湘文化节开幕式直播"));
        a.findViewById(R.id.main_bottom_layout1).performClick();
        Backend.waitFor(() -> texts(home).contains("文化地图"));

        // The city control starts CitySwitchActivity for a result, with request code 2100.
        home.findViewById(R.id.city_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(2100, pick.requestCode);
        // Robolectric only records the started intent, so the city activity is built by hand from
        // it.
        CitySwitchActivity c = Robolectric.buildActivity(CitySwitchActivity.class, pick.intent).setup().get();
        View cities = c.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> texts(cities).contains("株洲"));
        // The list shows the located-city header and city, then every listed city.
        assertEquals(asList("当前定位城市", "长沙", "长沙", "株洲"), texts(cities));
        tap(cities, "株洲");
        assertTrue(c.isFinishing());
        // Choosing a city finishes the switcher with result code 2101.
        assertEquals(2101, shadowOf(c).getResultCode());

        // The result is delivered back to MainActivity as if the switcher had returned.
        shadowOf(a).receiveResult(pick.intent, 2101, null);
        // The new city's channel list replaces the old one in the tab strip.
        Backend.waitFor(() -> texts(home.findViewById(R.id.mSmartTabLayout)).equals(asList("推荐", "文化资讯", "株洲网页")));
        assertEquals("株洲", text(home, R.id.city_text));
        Backend.waitFor(() -> page(a, RecommendTabFragment.class, null) != null
                && texts(page(a, RecommendTabFragment.class, null).listView).contains("炎帝陵祭典"));
        a.findViewById(R.id.main_bottom_layout2).performClick();
        // The live tab shows the new city's stream, so it was reloaded as well.
        Backend.waitFor(() -> texts(a.fragments.get(1).getView()).contains("株洲非遗展演直播"));
    }

    @Test
    public void locatedCityRowNeedsAListedCity() {
        Backend.get();
        // The app's current city is set to the second city before the switcher opens.
        MyApplication.getInstance().setCity("株洲");
        MyApplication.getInstance().setCity_catid("20");
        // With the server unreachable, the city list stays empty and only the located-city row can
        // be tapped.
        System.setProperty("culture.server", DEAD);
        try {
            CitySwitchActivity c = Robolectric.buildActivity(CitySwitchActivity.class).setup().get();
            tap(c.findViewById(R.id.recyclerView), "长沙");
            // With no listed city to match, the tap shows the not-found toast and the switcher
            // stays open.
            assertEquals("未找到相应地市,请在下面选择!", ShadowToast.getTextOfLatestToast());
            assertFalse(c.isFinishing());
        } finally {
            System.setProperty("culture.server", Backend.get().getBaseUrl());
        }
        // With the list loaded, the same tap finds the city and stores its catid, 10, and its
        // name.
        CitySwitchActivity c = Robolectric.buildActivity(CitySwitchActivity.class).setup().get();
        View cities = c.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> texts(cities).contains("株洲"));
        tap(cities, "长沙");
        assertEquals(2101, shadowOf(c).getResultCode());
        assertEquals("10", MyApplication.getInstance().getCity_catid());
        assertEquals("长沙", MyApplication.getInstance().getCity());
    }

    // J11
    @Test
    public void shareAChannel() {
        MainActivity a = launch();
        View home = a.fragments.get(0).getView();
        Backend.waitFor(() -> texts(home).contains("文化资讯"));
        tap(home.findViewById(R.id.mSmartTabLayout), "文化资讯");
        // ib_look_record opens the share popup for the selected channel.
        home.findViewById(R.id.ib_look_record).performClick();
        PopupWindow pop = popup();
        assertTrue(pop instanceof SharePop && pop.isShowing());
        // shareUrl is the base URL's list page for the selected channel's catid, 11.
        assertEquals(Backend.get().getBaseUrl() + "index.php?m=content&c=index&a=lists&catid=11",
                ReflectionHelpers.getField(a.fragments.get(0), "shareUrl"));
        ((SharePop) pop).llQQ.performClick();
        assertFalse(pop.isShowing());
        Backend.waitFor(() -> "已分享".equals(ShadowToast.getTextOfLatestToast()));

        // The channel list is read by reflection, and the test blanks the first channel's link.
        List<CategoryList.DataEntity> channels = ReflectionHelpers.getField(a.fragments.get(0), "category_list");
        channels.get(0).setUrl(""); // the stand-in lists no channel without a link
        home.findViewById(R.id.ib_look_record).performClick();
        // With the selected channel's link blank, sharing shows the dead-link toast instead of a
        // popup.
        assertEquals("分享链接失效", ShadowToast.getTextOfLatestToast());
        // No new popup was made: the latest is still the one from the first share.
        assertSame(pop, popup());
    }

    /** J11: the share sheet comes in its black theme; WeChat gets the channel with a snapshot of the screen, in landscape too. */
    @Test
    public void shareAChannelToWeChatInLandscape() {
        // Landscape is set before launch, so the activity starts in it.
        RuntimeEnvironment.setQualifiers("+land");
        // sent collects each request handed to the API proxy below.
        List<BaseReq> sent = new ArrayList<>();
        MainActivity a = launch();
        // WeChat installed: it takes the request
        MyApplication.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, m, args) -> m.getName().equals("sendReq") ? sent.add((BaseReq) args[0]) : m.getName().equals("isWXAppInstalled"));
        // The proxy answers isWXAppInstalled with true, records each sendReq argument, and answers
        // any other method with false.
        View home = a.fragments.get(0).getView();
        Backend.waitFor(() -> texts(home).contains("文化资讯"));
        tap(home.findViewById(R.id.mSmartTabLayout), "文化资讯");
        home.findViewById(R.id.ib_look_record).performClick();
        SharePop pop = (SharePop) popup();
        // Masking off alpha leaves RGB 0, so the share sheet's background is black.
        assertEquals(0, ((ColorDrawable) pop.llBack.getBackground()).getColor() & 0xFFFFFF); // black, not the layout's white
        pop.llWxFriend.performClick();
        assertFalse(pop.isShowing());
        assertEquals(1, sent.size());
        // A non-empty thumbData shows that a snapshot of the screen went along with the message.
        assertTrue(((SendMessageToWX.Req) sent.get(0)).message.thumbData.length > 0);
    }

    // J12
    @Test
    public void webTabLoadsThePortal() throws Exception {
        MainActivity a = launch();
        a.findViewById(R.id.main_bottom_layout3).performClick();
        Backend.waitFor(() -> a.fragments.get(2).isVisible());
        // Position 2 of the fragments is the web tab, and its WebView is read from that tab's
        // view.
        WebView web = a.fragments.get(2).getView().findViewById(R.id.web_view);
        // Robolectric's WebView shadow records the last URL loaded, since no page is rendered.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(Backend.get().getBaseUrl(), url);
        assertTrue(fetch(url).contains("文化资讯"));
        // The tab's only visible texts are its two buttons.
        assertEquals(asList("后退", "刷新"), texts(a.fragments.get(2).getView()));

        a.findViewById(R.id.main_bottom_layout1).performClick(); // a web channel of Home shows its link
        View tabs = a.fragments.get(0).getView().findViewById(R.id.mSmartTabLayout);
        Backend.waitFor(() -> texts(tabs).contains("文化地图"));
        tap(tabs, "文化地图");
        web = waitPage(a, WebTabFragment.class, null).getView().findViewById(R.id.web_view);
        // A web channel of Home loads the list page for its catid, 14.
        assertEquals(Backend.get().getBaseUrl() + "index.php?m=content&c=index&a=lists&catid=14", shadowOf(web).getLastLoadedUrl());
    }

    // ---- helpers

    /** The texts of the visible TextViews under v, in layout order, empty ones left out. */
    private static List<String> texts(View v) {
        // texts walks the tree depth-first, so the list follows layout order.
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible or gone view hides its whole subtree, so none of its texts are collected.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass, such as a Button, counts, but empty texts do not.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A tap (down and up in place) on a carousel. */
    private static void touch(View v) {
        // Down and up at the same point, 50 ms apart, with no move between them, read as a tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 40, 40, 0));
    }

    /** A finger drawn up the list, as to scroll to its end. */
    private static void drag(View v) {
        // The finger moves from y 400 up to y 100, which scrolls a list toward its end.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** What SwipeRefreshLayout does when the user pulls the list down. */
    private static void pull(Fragment f) {
        ((android.support.v4.widget.SwipeRefreshLayout) f.getView().findViewById(R.id.swipeRefreshLayout)).setRefreshing(true);
        ((cn.briritia.mobile.culture.base.BaseFragment) f).onRefresh();
    }

    /**
     * Reads the same SwipeRefreshLayout that pull() sets refreshing; failed and successful loads
     * must both clear it.
     */
    private static boolean refreshing(Fragment f) {
        return ((android.support.v4.widget.SwipeRefreshLayout) f.getView().findViewById(R.id.swipeRefreshLayout)).isRefreshing();
    }

    private static void back(MainActivity a) {
        // Only a key-down is sent; the back tests rely on the activity acting on it alone.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** A page of the Home pager, by class and (for channel pages) catid. */
    private static <T extends Fragment> T page(MainActivity a, Class<T> type, String catid) {
        // Searches Home's child fragments, skipping dropped pages whose view is gone.
        for (Fragment f : a.fragments.get(0).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null
                    && (catid == null || catid.equals(f.getArguments().getString("catid")))) {
                return type.cast(f);
            }
        }
        // null means not yet created, which waitPage keeps polling on.
        return null;
    }

    private static <T extends Fragment> T waitPage(MainActivity a, Class<T> type, String catid) {
        // The page is looked up again after the wait because a lambda cannot hand it out.
        Backend.waitFor(() -> page(a, type, catid) != null);
        return page(a, type, catid);
    }

    /** A server on a free port that answers every request with body, sent with no Content-Length. */
    private static HttpServer answering(String body) throws IOException {
        // Port 0 takes any free port, and the tests read it back from getAddress().
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            // A response length of 0 makes the JDK server send the body chunked, which is why no
            // Content-Length reaches the client.
            x.sendResponseHeaders(200, 0);
            x.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
            // Closing the exchange ends the body for the client.
            x.close();
        });
        s.start();
        return s;
    }

    private static PopupWindow waitPopup(int viewId) {
        Backend.waitFor(() -> {
            PopupWindow p = popup();
            // Requiring the given view id tells the wanted popup apart from any other latest
            // popup.
            return p != null && p.isShowing() && p.getContentView().findViewById(viewId) != null;
        });
        return popup();
    }

    private static void clickLink(TextView tv, String label) {
        Spanned s = (Spanned) tv.getText();
        for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
            // A span is clicked when it starts where the label first appears in the text, so a
            // label that also occurs earlier would miss its span.
            if (s.getSpanStart(span) == s.toString().indexOf(label)) {
                span.onClick(tv);
            }
        }
    }
}
