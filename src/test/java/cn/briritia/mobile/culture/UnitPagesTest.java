package cn.briritia.mobile.culture;

import static cn.briritia.mobile.culture.Backend.data;
import static cn.briritia.mobile.culture.Backend.shareToQQ;
import static cn.briritia.mobile.culture.Backend.started;
import static cn.briritia.mobile.culture.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.briritia.mobile.culture.activity.DetailActivity;
import cn.briritia.mobile.culture.activity.MoreActivity;
import cn.briritia.mobile.culture.activity.QyActivity;
import cn.briritia.mobile.culture.activity.QyActivity2;
import cn.briritia.mobile.culture.activity.ZwActivity;
import cn.briritia.mobile.culture.domain.CategoryList;
import cn.briritia.mobile.culture.play.PlayActivity;
import cn.briritia.mobile.culture.play.QyPlayActivity;
import cn.briritia.mobile.culture.utils.SpUtils;

/** J20-J25: the unit pages (ZwActivity, QyActivity2, QyActivity) and a unit's live room (QyPlayActivity). */
@RunWith(RobolectricTestRunner.class)
public class UnitPagesTest {
    /**
     * Application context used to build intents, read string resources, reach ShortcutManager and
     * write SpUtils preferences.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Run before each test; liveRoomOffline makes the same call after Backend.offline() so
        // that its refresh can load, so each test starts from this call.
        Backend.get();
    }

    // J20
    @Test
    public void viewUnit() {
        // Read before opening, because opening ZwActivity adds one view: if hits were 40, the page
        // must show 41.
        long hits = data("api=categoryGet&catid=1211").get("hits").getAsLong();
        // Returns only once support_num has text, which these assertions take as the page having
        // loaded.
        ZwActivity a = open(ZwActivity.class, "1211");
        assertEquals("市文化旅游局", text(a, R.id.name));
        assertEquals("负责全市文化、旅游、广播电视工作。", text(a, R.id.intro));
        assertEquals(String.valueOf(hits + 1), text(a, R.id.hits_num));
        // count reads the adapter's item count and gives 0 when a list has no adapter yet.
        assertEquals(5, count(a, R.id.listview1));
        assertEquals(1, count(a, R.id.listview2));
        assertEquals(5, count(a, R.id.listview));
        a.findViewById(R.id.phone_ly).performClick();
        // The phone row opens a PopupWindow; the application shadow returns the most recent one.
        PopupWindow phone = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(phone.isShowing());
        assertEquals("0731-80000001", ((TextView) phone.getContentView().findViewById(R.id.text)).getText().toString());
        // clickRow scrolls and lays out the row first, so a row below the fold can still be
        // tapped.
        clickRow(a.findViewById(R.id.listview1), 1);
        Intent detail = started(a, DetailActivity.class);
        assertEquals("12112", detail.getStringExtra("catid"));
        assertEquals("3", detail.getStringExtra("modelid"));
        clickRow(a.findViewById(R.id.listview2), 0);
        Intent more = started(a, MoreActivity.class);
        assertEquals("12116", more.getStringExtra("catid"));
        // Read with default 0, so a missing extra fails the assertion instead of passing.
        assertEquals(1, more.getIntExtra("catestyle", 0));
        clickRow(a.findViewById(R.id.listview), 2);
        Intent play = started(a, PlayActivity.class);
        assertEquals("1005", play.getStringExtra("id"));
        assertEquals("12115", play.getStringExtra("catid"));
    }

    // J20 rules: the "data" parcel path renders at once; QyActivity shows phone, address and tabs, and 暂无描述 for an
    // empty description; an unknown unit fails
    @Test
    public void unitFromParcelTabsAndUnknown() {
        // One read serves two screens: QyActivity2 adds one view and QyActivity another, hence
        // hits + 1 and then hits + 2.
        long hits = data("api=categoryGet&catid=131").get("hits").getAsLong();
        CategoryList.DataEntity unit = new CategoryList.DataEntity();
        unit.setCatid("131");
        unit.setCatname("湘韵文化传媒有限公司");
        // Opened from a parcelled entry under "data" with no catid; the name is asserted straight
        // after setup with no wait.
        Activity q2 = Robolectric.buildActivity(QyActivity2.class,
                new Intent(ctx, QyActivity2.class).putExtra("data", unit)).setup().get();
        assertEquals("湘韵文化传媒有限公司", text(q2, R.id.name));
        // The list and the hit counter arrive after the name, so they are polled.
        Backend.waitFor(() -> count(q2, R.id.listview1) == 3 && text(q2, R.id.hits_num).equals(String.valueOf(hits + 1)));

        QyActivity q = open(QyActivity.class, "131");
        // The pager's adapter is set only after loading, so it is polled before its tab count is
        // read.
        Backend.waitFor(() -> ((ViewPager) q.findViewById(R.id.viewPager)).getAdapter() != null);
        assertEquals(3, ((ViewPager) q.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("0731-80000020", text(q, R.id.phone_num));
        assertEquals("长沙市天心区传媒大道6号", text(q, R.id.address));
        assertEquals(String.valueOf(hits + 2), text(q, R.id.look_num));
        // For this unit intro must read 暂无描述 and be shown, not hidden.
        QyActivity none = open(QyActivity.class, "12116");
        assertEquals("暂无描述", text(none, R.id.intro));
        assertTrue(none.findViewById(R.id.intro).isShown());

        // No controller is kept: only the service_failure toast for the unknown catid is checked.
        Robolectric.buildActivity(ZwActivity.class, new Intent(ctx, ZwActivity.class).putExtra("catid", "9999")).setup();
        Backend.waitFor(() -> ctx.getString(R.string.service_failure).equals(ShadowToast.getTextOfLatestToast()));
    }

    // J20 rules: a unit opened by catid whose load fails: its buttons and leaving it do not crash
    @Test
    public void unitButtonsWithoutData() {
        Backend.offline();
        for (Class<? extends Activity> type : Arrays.asList(ZwActivity.class, QyActivity2.class, QyActivity.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, new Intent(ctx, type).putExtra("catid", "131")).setup();
            Backend.idle();
            // Not every screen has every id, so a null view is skipped; the list can mix ids from
            // all three layouts.
            for (int id : new int[]{R.id.phone_ly, R.id.address_ly, R.id.office_store, R.id.bt_live, R.id.bt_desk, R.id.support_us}) {
                View v = c.get().findViewById(id);
                if (v != null) {
                    v.performClick();
                }
            }
            if (type == QyActivity.class) {
                // QyActivity's add-to-desktop action is tapped through its floating menu.
                fab((QyActivity) c.get(), "添加到桌面");
            }
            // Tearing down the screen with no data must not throw; any exception fails the test.
            c.pause().stop().destroy();
        }
    }

    // J21: each tap reaches the server once, however often the screen stops; at most 20 taps
    @Test
    public void likeUnit() {
        // Starting support count; the later waits compare against it by exact equality.
        long before = data("api=get_newSupportInfo&catid=1212").get("support").getAsLong();
        ActivityController<ZwActivity> c = controller(ZwActivity.class, "1212");
        ZwActivity a = c.get();
        View like = a.findViewById(R.id.support_us);
        // Seven taps while the screen runs, then a stop; the server count must then reach exactly
        // before + 7.
        for (int i = 0; i < 7; i++) {
            like.performClick();
        }
        c.pause().stop();
        Backend.waitFor(() -> data("api=get_newSupportInfo&catid=1212").get("support").getAsLong() == before + 7);
        // Two more stop cycles with no taps: a like sent again would push the count past before +
        // 20, and the final equality wait would not match.
        c.restart().start().resume().pause().stop();
        c.restart().start().resume();
        // Taps 8 to 20 bring the total to 20 without waiting, so support_num must already show
        // before + 20 locally.
        for (int i = 7; i < 20; i++) {
            like.performClick();
        }
        assertEquals(String.valueOf(before + 20), text(a, R.id.support_num));
        assertTrue(((ViewGroup) a.findViewById(R.id.heart)).getChildCount() > 0);
        // The 21st tap gives the limit toast and disables the button, and the shown count stays at
        // before + 20.
        like.performClick();
        assertEquals("您已经点赞20次了!", ShadowToast.getTextOfLatestToast());
        assertFalse(like.isEnabled());
        assertEquals(String.valueOf(before + 20), text(a, R.id.support_num));
        c.pause().stop();
        Backend.waitFor(() -> data("api=get_newSupportInfo&catid=1212").get("support").getAsLong() == before + 20);
    }

    // J21 rules: QyActivity2 and QyActivity also send each like once, however often they stop
    @Test
    public void likeQyUnits() {
        for (Class<? extends Activity> type : Arrays.asList(QyActivity2.class, QyActivity.class)) {
            // Read per screen type because both types share catid 132, so the first type's likes
            // raise the second's starting count.
            long before = data("api=get_newSupportInfo&catid=132").get("support").getAsLong();
            ActivityController<? extends Activity> c = controller(type, "132");
            View like = c.get().findViewById(R.id.support_us);
            // Two taps, a stop-and-resume cycle, then one tap: the server must gain exactly 3.
            like.performClick();
            like.performClick();
            c.pause().stop().restart().start().resume();
            like.performClick();
            c.pause().stop();
            Backend.waitFor(() -> data("api=get_newSupportInfo&catid=132").get("support").getAsLong() == before + 3);
        }
    }

    // J22
    @Test
    public void followUnit() {
        ZwActivity a = open(ZwActivity.class, "121161");
        long followers = Long.parseLong(text(a, R.id.record_num));
        View follow = a.findViewById(R.id.follow_us);
        assertTrue(follow.isEnabled());
        follow.performClick();
        Backend.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(followers + 1), text(a, R.id.record_num));
        assertFalse(follow.isEnabled());
        // A second instance shows the new count and a disabled button, so the follow outlives the
        // first screen's views.
        ZwActivity again = open(ZwActivity.class, "121161");
        assertEquals(String.valueOf(followers + 1), text(again, R.id.record_num));
        assertFalse(again.findViewById(R.id.follow_us).isEnabled());
    }

    // J22 rules: QyActivity asks for a login first, then follows as that user
    @Test
    public void followNeedsLoginOnQyActivity() {
        // Before haslogin is set in SpUtils, tapping follow only gives the not-logged-in toast.
        QyActivity q = open(QyActivity.class, "132");
        q.findViewById(R.id.follow_us).performClick();
        assertEquals("对不起，您尚未登录", ShadowToast.getTextOfLatestToast());
        SpUtils.putBoolean(ctx, "haslogin", true);
        // nanoTime makes the user id differ on each run, so this user has not followed unit 132
        // before.
        SpUtils.putString(ctx, "userid", "j12-" + System.nanoTime());
        QyActivity in = open(QyActivity.class, "132");
        long followers = Long.parseLong(text(in, R.id.record_num));
        assertTrue(in.findViewById(R.id.follow_us).isEnabled());
        in.findViewById(R.id.follow_us).performClick();
        Backend.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(followers + 1), text(in, R.id.record_num));
        // A third, fresh screen also opens with follow disabled for this user.
        assertFalse(open(QyActivity.class, "132").findViewById(R.id.follow_us).isEnabled());
    }

    // J23
    @Test
    public void shareUnit() {
        ZwActivity a = open(ZwActivity.class, "1211");
        a.findViewById(R.id.share_us).performClick();
        // The share sheet is handled by the shared shareToQQ helper, also used by the QyActivity
        // and live-room share checks.
        shareToQQ();
    }

    // J23 rules: QyActivity's QQ rows share to QQ; an empty link gives no popup
    @Test
    public void shareRulesAndEmptyLink() {
        QyActivity q = open(QyActivity.class, "131");
        q.findViewById(R.id.share_bt).performClick();
        shareToQQ();
        // Built from a parcel holding only catid and name; this page's share gives 分享链接失效.
        CategoryList.DataEntity unit = new CategoryList.DataEntity();
        unit.setCatid("1212");
        unit.setCatname("市图书馆");
        Activity z = Robolectric.buildActivity(ZwActivity.class, new Intent(ctx, ZwActivity.class).putExtra("data", unit)).setup().get();
        z.findViewById(R.id.share_us).performClick();
        assertEquals("分享链接失效", ShadowToast.getTextOfLatestToast());
    }

    // J24: each unit pinned gives its own shortcut, which reopens that unit
    @Test
    public void addShortcut() {
        // Pinned shortcuts are counted after each tap; reaching 2 shows the second unit got its
        // own shortcut rather than replacing the first.
        ShortcutManager shortcuts = ctx.getSystemService(ShortcutManager.class);
        open(ZwActivity.class, "1211").findViewById(R.id.bt_desk).performClick();
        Backend.waitFor(() -> shortcuts.getPinnedShortcuts().size() == 1);
        open(QyActivity2.class, "131").findViewById(R.id.bt_desk).performClick();
        Backend.waitFor(() -> shortcuts.getPinnedShortcuts().size() == 2);
        // Runs pending main-looper work before the shortcuts' intents are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (ShortcutInfo info : shortcuts.getPinnedShortcuts()) {
            Intent reopen = info.getIntent();
            String name = info.getShortLabel().toString();
            // 市文化旅游局 is the name unit 1211 shows in viewUnit; any other label is the QyActivity2
            // unit.
            Class<? extends Activity> type = name.equals("市文化旅游局") ? ZwActivity.class : QyActivity2.class;
            assertEquals(type.getName(), reopen.getComponent().getClassName());
            // Each screen is built from the shortcut's own intent, and the wait passes only if
            // that intent loads the right unit name.
            Activity b = Robolectric.buildActivity(type, reopen).setup().get();
            Backend.waitFor(() -> name.equals(text(b, R.id.name)));
        }
    }

    // J24 rules: QyActivity (older screen) sends the launcher broadcast with an intent that reopens it by catid
    @Test
    public void shortcutFromQyActivity() {
        fab(open(QyActivity.class, "131"), "添加到桌面");
        Backend.waitFor(() -> ShadowToast.showedToast("已添加"));
        // Only the broadcast with the launcher's INSTALL_SHORTCUT action counts; findFirst().get()
        // throws, failing the test, if none was sent.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
        Intent reopen = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(QyActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("131", reopen.getStringExtra("catid"));
    }

    // J25
    @Test
    public void liveRoom() {
        // Room 3101 is set to "1" here; liveRoomRules sets 3102 to "0" and expects 未直播.
        Backend.get().setLiveStatus("3101", "1");
        ZwActivity a = open(ZwActivity.class, "1211");
        a.findViewById(R.id.bt_live).performClick();
        // The live lookup runs after the tap, so the test waits until an activity start is queued.
        Backend.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent live = started(a, QyPlayActivity.class);
        assertTrue(live.getBooleanExtra("ispassword", false));
        ActivityController<QyPlayActivity> c = Robolectric.buildActivity(QyPlayActivity.class, live).setup();
        QyPlayActivity p = c.get();
        // Advances the main looper 500 ms so the password popup, which is not up right after
        // setup, is showing.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        PopupWindow pup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pup.isShowing());
        View confirm = pup.getContentView().findViewById(R.id.login_cardview);
        EditText password = pup.getContentView().findViewById(R.id.password_edit);
        confirm.performClick();
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        password.setText("654321");
        confirm.performClick();
        Backend.waitFor(() -> "密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        password.setText("123456");
        confirm.performClick();
        Backend.waitFor(() -> !pup.isShowing());
        assertFalse(p.isFinishing());
        assertEquals("文旅局政策解读直播", text(p, R.id.tv_title));
        // VideoView's private player field is read by reflection to check the stream path it was
        // given.
        Object player = ReflectionHelpers.getField(p.findViewById(R.id.VideoView), "player");
        assertEquals(Backend.get().getBaseUrl() + "d/live/3101.m3u8", ReflectionHelpers.getField(player, "path"));
        p.findViewById(R.id.play_icon).performClick();
        assertTrue((Boolean) ReflectionHelpers.getField(player, "playing"));
        // Destroyed so the player and room do not outlive this test.
        c.destroy();
    }

    // J25 rules: an unopened unit; cancelling the password leaves; not yet live; like, share and tip in the room;
    // fullscreen and back when reached from a desktop shortcut (MainActivity not alive)
    @Test
    public void liveRoomRules() {
        // Unit 1221's live button gives 该单位暂未开通！ instead of starting a room.
        ZwActivity z = open(ZwActivity.class, "1221");
        z.findViewById(R.id.bt_live).performClick();
        Backend.waitFor(() -> "该单位暂未开通！".equals(ShadowToast.getTextOfLatestToast()));

        // Built directly with ispassword true; cancelling the popup must finish the room.
        ActivityController<QyPlayActivity> locked = Robolectric.buildActivity(QyPlayActivity.class,
                new Intent(ctx, QyPlayActivity.class).putExtra("catid", "1211").putExtra("ispassword", true)).setup();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_cancle).performClick();
        assertTrue(locked.get().isFinishing());
        locked.destroy();
        ActivityController<QyPlayActivity> left = Robolectric.buildActivity(QyPlayActivity.class,
                new Intent(ctx, QyPlayActivity.class).putExtra("catid", "1211").putExtra("ispassword", true)).setup();
        // This room is torn down before its popup appears; after 500 ms the popup must still not
        // be showing.
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(Backend.popup().isShowing());

        // Status "0" for 3102: QyActivity2's unit starts a room without a password, and the room
        // shows 未直播.
        Backend.get().setLiveStatus("3102", "0");
        QyActivity2 q = open(QyActivity2.class, "131");
        q.findViewById(R.id.bt_live).performClick();
        Backend.waitFor(() -> shadowOf(q).peekNextStartedActivity() != null);
        Intent live = shadowOf(q).getNextStartedActivity();
        assertFalse(live.getBooleanExtra("ispassword", true));
        ActivityController<QyPlayActivity> off = Robolectric.buildActivity(QyPlayActivity.class, live).setup();
        Backend.waitFor(() -> "未直播".equals(text(off.get(), R.id.show_tx)));
        off.destroy();

        // The same intent is reused with the room now set live.
        Backend.get().setLiveStatus("3102", "1");
        // Reached from a desktop shortcut, MainActivity is not alive: its static navigation is null.
        ReflectionHelpers.setStaticField(MainActivity.class, "navigation", null);
        // With navigation null the room must still load and handle like, share, tip and
        // fullscreen.
        ActivityController<QyPlayActivity> c = Robolectric.buildActivity(QyPlayActivity.class, live).setup();
        QyPlayActivity p = c.get();
        Backend.waitFor(() -> text(p, R.id.tv_title).length() > 0);
        // The like count comes from the page; one tap must add exactly one and disable the button.
        long likes = Long.parseLong(text(p, R.id.support_num));
        p.findViewById(R.id.iv_view_support).performClick();
        Backend.waitFor(() -> text(p, R.id.support_num).equals(String.valueOf(likes + 1)));
        assertFalse(p.findViewById(R.id.iv_view_support).isEnabled());
        p.findViewById(R.id.bt_share).performClick();
        shareToQQ();
        p.findViewById(R.id.reward_ic_layout).performClick();
        // The tip button opens a popup, which the payment-result broadcast below must close.
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        // The payment result, as WXPayEntryActivity.sendBroadCast sends it.
        ctx.sendBroadcast(new Intent("cn.briritia.mobile.culture.wx_payment_ok").setPackage(ctx.getPackageName()));
        // Idling the main looper delivers the broadcast before the popup is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
        p.findViewById(R.id.iv_fullScreen).performClick();
        // Two taps toggle fullscreen on and back off, ending in portrait.
        p.findViewById(R.id.iv_fullScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
        c.destroy();
    }

    // J25 rules: the room's details fail to load: a message with 刷新, which loads them once the network is back
    @Test
    public void liveRoomOffline() {
        // Offline before the room opens, so its first load fails and 刷新 with the message appears
        // instead of the loading view.
        Backend.offline();
        Intent live = new Intent(ctx, QyPlayActivity.class).putExtra("catid", "131").putExtra("ispassword", false);
        QyPlayActivity p = Robolectric.buildActivity(QyPlayActivity.class, live).setup().get();
        Backend.waitFor(() -> "刷新".equals(text(p, R.id.conn_tx)) && p.findViewById(R.id.show_tx_ly).isShown());
        assertFalse(p.findViewById(R.id.loading).isShown());
        Backend.get();
        p.findViewById(R.id.conn_tx).performClick();
        Backend.waitFor(() -> text(p, R.id.tv_title).length() > 0);
    }

    /**
     * Opens a screen by catid and returns it once support_num has text.
     */
    private static <T extends Activity> T open(Class<T> type, String catid) {
        return controller(type, catid).get();
    }

    private static <T extends Activity> ActivityController<T> controller(Class<T> type, String catid) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("catid", catid);
        ActivityController<T> c = Robolectric.buildActivity(type, in).setup();
        // Polls until support_num has text; every screen opened through here has that view, or the
        // cast and length call would fail.
        Backend.waitFor(() -> ((TextView) c.get().findViewById(R.id.support_num)).length() > 0);
        return c;
    }

    /** Taps the button of QyActivity's floating menu with this title. */
    private static void fab(QyActivity q, String title) {
        ViewGroup menu = q.findViewById(R.id.multiple_actions);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View v = menu.getChildAt(i);
            if (v instanceof FloatingActionButton && title.equals(((FloatingActionButton) v).getTitle())) {
                v.performClick();
            }
        }
    }

    private static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Gives the scrolled list 100 ms of main-looper time to bind the row; an unbound row
        // yields a null holder and the test fails.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static int count(Activity a, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(id)).getAdapter();
        // An unset adapter counts as 0 rows, so polls on count keep waiting instead of throwing.
        return adapter == null ? 0 : adapter.getItemCount();
    }
}
