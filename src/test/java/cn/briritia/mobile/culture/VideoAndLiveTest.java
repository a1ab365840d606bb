package cn.briritia.mobile.culture;

import static android.os.Looper.getMainLooper;
import static cn.briritia.mobile.culture.Backend.call;
import static cn.briritia.mobile.culture.Backend.data;
import static cn.briritia.mobile.culture.Backend.find;
import static cn.briritia.mobile.culture.Backend.launch;
import static cn.briritia.mobile.culture.Backend.popup;
import static cn.briritia.mobile.culture.Backend.shareToQQ;
import static cn.briritia.mobile.culture.Backend.started;
import static cn.briritia.mobile.culture.Backend.tap;
import static cn.briritia.mobile.culture.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pili.pldroid.player.PLMediaPlayer;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.CultureServer;
import cn.briritia.mobile.culture.domain.InfoList;
import cn.briritia.mobile.culture.fragment.CommentDemandFragment;
import cn.briritia.mobile.culture.fragment.CommentFragment;
import cn.briritia.mobile.culture.fragment.LiveDetailFragment;
import cn.briritia.mobile.culture.fragment.LiveFragment;
import cn.briritia.mobile.culture.play.PlayActivity;
import cn.briritia.mobile.culture.pup.PaymentPup;
import cn.briritia.mobile.culture.utils.PaymentUtils;
import cn.briritia.mobile.culture.wxapi.WXPayEntryActivity;

/** J26-J33: the video screen, the Live tab, comments and the WeChat Pay tip. */
@RunWith(RobolectricTestRunner.class)
public class VideoAndLiveTest {
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<PlayActivity> playController;
    private MainActivity main;

    @Before
    public void setUp() {
        Backend.get();
        // Robolectric's media player has to be told the media: any source lasts a minute, prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    // J26
    @Test
    public void watchVideo() throws Exception {
        int views = data("api=infoGet&id=1001&catid=11").get("views").getAsInt();
        PlayActivity a = play(new Intent().putExtra("id", "1001").putExtra("catid", "11"));
        assertEquals("湘江夜色", text(a, R.id.tv_title));
        assertEquals("湘江夜色", text(a, R.id.tv_name));
        assertNotNull(find(a.getWindow().getDecorView(), "湘江两岸的夜景。"));
        int shown = Integer.parseInt(text(a, R.id.tv_view_count));
        assertTrue(shown == views || shown == views + 1);
        Backend.waitFor(() -> data("api=infoGet&id=1001&catid=11").get("views").getAsInt() == views + 1);
        assertPlaying(Backend.get().getBaseUrl() + "d/video/1001_480p.mp4");
        assertEquals("标清", text(a, R.id.tv_bitrate));
    }

    // J26: the intro of a song keeps the markup of its text
    @Test
    public void introKeepsMarkup() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, LiveDetailFragment.newInstance("", "李小梅", "<b>刘海哥</b>")).commitNow();
        CharSequence intro = ((TextView) host.findViewById(R.id.tv_desc)).getText();
        assertEquals("简介：刘海哥", intro.toString());
        assertEquals(1, new SpannableString(intro).getSpans(0, intro.length(), StyleSpan.class).length);
    }

    // J26: the parcel entry; the rates list holds the video's rates only; fullscreen and back
    @Test
    public void videoRatesAndFullscreen() {
        InfoList.DataEntity item = new InfoList.DataEntity();
        item.setId("1002");
        item.setCatid("11");
        PlayActivity a = play(new Intent().putExtra("tovediodetail", item));
        assertEquals("岳麓书院千年讲堂", text(a, R.id.tv_title));
        a.findViewById(R.id.tv_bitrate).performClick();
        View rates = latestPopup().getContentView();
        for (int id : new int[]{R.id.rb_4k, R.id.rb_1080p, R.id.rb_320p}) {
            assertEquals(View.GONE, rates.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, rates.findViewById(R.id.rb_480p).getVisibility());
        rates.findViewById(R.id.rb_720p).performClick();
        shadowOf(getMainLooper()).idle();
        assertPlaying(Backend.get().getBaseUrl() + "d/video/1002_720p.mp4");
        assertEquals("720P", text(a, R.id.tv_bitrate));

        a.findViewById(R.id.iv_fullScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        playController.configurationChange();
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        playController.configurationChange();
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());

        // a video without 480p starts on its lowest rate, and says so
        PlayActivity b = play(new Intent().putExtra("id", "1011").putExtra("catid", "16"));
        assertPlaying(Backend.get().getBaseUrl() + "d/video/1011_720p.mp4");
        assertEquals("720P", text(b, R.id.tv_bitrate));
    }

    // J26: a video the server does not know
    @Test
    public void unknownVideo() {
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("id", "9999").putExtra("catid", "11");
        PlayActivity a = Robolectric.buildActivity(PlayActivity.class, unknown).setup().get();
        Backend.waitFor(() -> "对不起，获取视频信息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(a, R.id.tv_title));
    }

    // J27
    @Test
    public void likeFavouriteAndShareVideo() {
        PlayActivity a = play(new Intent().putExtra("id", "1004").putExtra("catid", "11"));
        int likes = Integer.parseInt(text(a, R.id.support_num));
        int favourites = Integer.parseInt(text(a, R.id.tx_shoucang));
        a.findViewById(R.id.iv_view_support).performClick();
        Backend.waitFor(() -> !a.findViewById(R.id.iv_view_support).isEnabled());
        assertEquals(String.valueOf(likes + 1), text(a, R.id.support_num));
        a.findViewById(R.id.iv_view_shoucang).performClick();
        Backend.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(favourites + 1), text(a, R.id.tx_shoucang));
        assertFalse(a.findViewById(R.id.iv_view_shoucang).isEnabled());
        a.findViewById(R.id.bt_share).performClick();
        shareToQQ();

        PlayActivity again = play(new Intent().putExtra("id", "1004").putExtra("catid", "11"));
        assertFalse(again.findViewById(R.id.iv_view_shoucang).isEnabled());
        assertEquals(String.valueOf(favourites + 1), text(again, R.id.tx_shoucang));
        again.findViewById(R.id.iv_view_support).performClick();
        Backend.waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.findViewById(R.id.iv_view_support).isEnabled());
    }

    // J28
    @Test
    public void videoComments() throws Exception {
        String mine = "好戏" + System.nanoTime();
        for (int i = 1; i <= 6; i++) {
            call("api=newcommentsSubmit&catid=11&id=1003&username=fan&content=" + enc(mine + "-" + i));
        }
        PlayActivity a = play(new Intent().putExtra("id", "1003").putExtra("catid", "11"));
        View root = a.getWindow().getDecorView();
        tap(root.findViewById(R.id.mSmartTabLayout), "评论");
        RecyclerView list = a.findViewById(R.id.listview);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertNotNull(find(root, mine + "-6"));
        list.fling(0, 8000);
        Backend.waitFor(() -> list.getAdapter().getItemCount() > 5);
        settle();
        assertEquals(6, list.getAdapter().getItemCount());

        EditText input = a.findViewById(R.id.et_pinglun);
        input.setText("   ");
        a.findViewById(R.id.bt_send).performClick();
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        input.setText(mine + "-new");
        a.findViewById(R.id.bt_send).performClick();
        Backend.waitFor(() -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 5);
        list.scrollToPosition(0);
        Backend.waitFor(() -> find(root, mine + "-new") != null);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("", input.getText().toString());
        assertTrue(a.findViewById(R.id.bt_send).isEnabled());
    }

    // J28: a page of comments that failed to load comes at the next scroll
    @Test
    public void videoCommentPageAfterFailure() throws Exception {
        for (int i = 1; i <= 6; i++) {
            call("api=newcommentsSubmit&catid=11&id=1002&username=fan&content=" + enc("再看-" + i));
        }
        PlayActivity a = play(new Intent().putExtra("id", "1002").putExtra("catid", "11"));
        tap(a.findViewById(R.id.mSmartTabLayout), "评论");
        RecyclerView list = a.findViewById(R.id.listview);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 5);
        Backend.offline();
        list.fling(0, 8000);
        settle();
        Backend.get();
        list.fling(0, 8000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 6);
    }

    // J29
    @Test
    public void livePlays() {
        View live = live();
        assertEquals("湖湘文化节开幕式直播", text(live, R.id.tv_title));
        View play = live.findViewById(R.id.play_icon);
        assertTrue(play.isShown());
        play.performClick();
        shadowOf(getMainLooper()).idle();
        Object player = ReflectionHelpers.getField(live.findViewById(R.id.VideoView), "player");
        assertEquals(Backend.get().getBaseUrl() + "d/live/3001.m3u8", ReflectionHelpers.getField(player, "path"));
        assertTrue((Boolean) ReflectionHelpers.getField(player, "playing"));
        assertFalse(live.findViewById(R.id.cover).isShown());
        assertFalse(live.findViewById(R.id.loading).isShown());
    }

    // J29: after the network was lost once, a broken link still offers the refresh
    @Test
    public void liveLinkBrokenAfterNetworkLoss() {
        View live = live();
        network(null);
        assertEquals("请重新连接网络 !", text(live, R.id.show_tx));
        PLMediaPlayer.OnErrorListener player = ReflectionHelpers.getField(fragment(main, LiveFragment.class), "mOnErrorListener");
        player.onError(null, -4); // a code the app does not name: the link is no longer valid
        assertEquals("直播链接失效,请", text(live, R.id.show_tx));
        assertTrue(live.findViewById(R.id.conn_tx).isShown());
    }

    // J29: not started yet counts down, then plays; ended says so
    @Test
    public void liveCountdownAndEnd() {
        CultureServer server = Backend.get();
        try {
            server.setLiveStatus("3001", "0");
            View live = live();
            assertTrue(live.findViewById(R.id.text_countdown_layout).isShown());
            assertFalse(live.findViewById(R.id.play_icon).isShown());
            server.setLiveStatus("3001", "1");
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
            Backend.waitFor(() -> live.findViewById(R.id.play_icon).isShown());
            assertFalse(live.findViewById(R.id.text_countdown_layout).isShown());

            server.setLiveStatus("3001", "2");
            View ended = live();
            assertTrue(ended.findViewById(R.id.show_tx_ly).isShown());
            assertEquals("本次直播已结束,感谢观看", text(ended, R.id.show_tx));
            assertFalse(ended.findViewById(R.id.play_icon).isShown());
        } finally {
            server.setLiveStatus("3001", "1");
        }
    }

    // J29, J32: Wi-Fi leaves a countdown alone; after a refresh a new countdown ends in the stream and likes work
    @Test
    public void liveCountdownAfterRefresh() {
        CultureServer server = Backend.get();
        try {
            server.setLiveStatus("3001", "0");
            View live = live();
            network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            assertTrue(live.findViewById(R.id.text_countdown_layout).isShown());
            server.setLiveStatus("3001", "1");
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
            Backend.waitFor(() -> live.findViewById(R.id.play_icon).isShown());

            server.setLiveStatus("3001", "0");
            ((LiveFragment) fragment(main, LiveFragment.class)).refreshData();
            main.findViewById(R.id.main_bottom_layout1).performClick();
            main.findViewById(R.id.main_bottom_layout2).performClick();
            Backend.waitFor(() -> live.findViewById(R.id.text_countdown_layout).isShown());
            assertTrue(live.findViewById(R.id.iv_view_support).isClickable());
            server.setLiveStatus("3001", "1");
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
            Backend.waitFor(() -> live.findViewById(R.id.play_icon).isShown());
        } finally {
            server.setLiveStatus("3001", "1");
        }
    }

    // J30
    @Test
    public void liveComments() throws Exception {
        View live = live();
        tap(live.findViewById(R.id.mSmartTabLayout), "评论");
        RecyclerView list = live.findViewById(R.id.listview);
        Backend.waitFor(() -> find(live, "开幕式好热闹。") != null);
        int count = list.getAdapter().getItemCount();
        String other = "远方来信" + System.nanoTime();
        call("api=newcommentsSubmit&catid=151&id=3001&username=fan&content=" + enc(other));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Backend.waitFor(() -> find(live, other) != null);
        assertEquals(count + 1, list.getAdapter().getItemCount());

        main.findViewById(R.id.main_bottom_layout1).performClick();
        call("api=newcommentsSubmit&catid=151&id=3001&username=fan&content=" + enc(other + "-later"));
        for (int i = 0; i < 5; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            settle();
        }
        assertEquals(count + 1, list.getAdapter().getItemCount());
        main.findViewById(R.id.main_bottom_layout2).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Backend.waitFor(() -> list.getAdapter().getItemCount() == count + 2);

        EditText input = live.findViewById(R.id.et_pinglun);
        input.setText("");
        live.findViewById(R.id.bt_send).performClick();
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        input.setText(other + "-mine");
        live.findViewById(R.id.bt_send).performClick();
        Backend.waitFor(() -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
        Backend.waitFor(() -> find(live, other + "-mine") != null);
        assertEquals(count + 3, list.getAdapter().getItemCount());
    }

    // J30: live comments keep coming after the app was left and opened again
    @Test
    public void liveCommentsAfterLeavingTheApp() throws Exception {
        String first = "先到" + System.nanoTime(), later = "回来再看" + System.nanoTime();
        call("api=newcommentsSubmit&catid=151&id=3999&username=fan&content=" + enc(first));
        ActivityController<FragmentActivity> app = Robolectric.buildActivity(FragmentActivity.class).setup();
        app.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CommentFragment.newInstance("151", "3999")).commitNow();
        View page = app.get().getWindow().getDecorView();
        Backend.waitFor(() -> find(page, first) != null);
        app.pause().stop();
        call("api=newcommentsSubmit&catid=151&id=3999&username=fan&content=" + enc(later));
        app.start().resume();
        Backend.waitFor(() -> find(page, later) != null);
    }

    // J28, J30: a comment as unicode escapes has four hex digits to each character
    @Test
    public void commentAsUnicode() {
        assertEquals("\\u000a\\u0041\\u0101\\u4e2d", new CommentFragment().string2Unicode("\nAā中"));
        assertEquals("\\u000a\\u0041\\u0101\\u4e2d", new CommentDemandFragment().string2Unicode("\nAā中"));
    }

    // J31
    @Test
    public void liveIntroAndReplays() throws Exception {
        View live = live();
        assertNotNull(find(live, "湖湘文化节开幕式现场直播。"));
        tap(live.findViewById(R.id.mSmartTabLayout), "往期回看");
        RecyclerView grid = live.findViewById(R.id.gridview);
        Backend.waitFor(() -> find(live, "往期直播：非遗展演") != null);
        grid.fling(0, 8000);
        settle();
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = started(main, PlayActivity.class);
        assertEquals("往期直播：元宵晚会", text(play(open), R.id.tv_title));
    }

    // J31: replays that failed to load come at the next scroll
    @Test
    public void liveReplaysAfterFailure() throws Exception {
        View live = live();
        Backend.offline();
        tap(live.findViewById(R.id.mSmartTabLayout), "往期回看");
        settle();
        Backend.get();
        RecyclerView grid = live.findViewById(R.id.gridview);
        grid.fling(0, 8000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Backend.waitFor(() -> grid.getAdapter().getItemCount() == 2);
    }

    // J32
    @Test
    public void likeAndShareLive() {
        View live = live();
        int likes = Integer.parseInt(text(live, R.id.support_num));
        live.findViewById(R.id.iv_view_support).performClick();
        Backend.waitFor(() -> !live.findViewById(R.id.iv_view_support).isEnabled());
        assertEquals(String.valueOf(likes + 1), text(live, R.id.support_num));
        live.findViewById(R.id.bt_share).performClick();
        shareToQQ();

        View again = live();
        again.findViewById(R.id.iv_view_support).performClick();
        Backend.waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    // J33
    @Test
    public void tip() {
        View live = live();
        live.findViewById(R.id.reward_ic_layout).performClick();
        shadowOf(getMainLooper()).idle();
        PopupWindow pup = latestPopup();
        GridView gifts = pup.getContentView().findViewById(R.id.payment_grid);
        assertEquals(8, gifts.getChildCount());
        assertNotNull(find(gifts, "爱心"));
        assertNotNull(find(gifts, "航母"));
        // the gift's order, seen on its way to the app's PaymentUtils
        List<String> prices = new ArrayList<>();
        Object tip = ReflectionHelpers.getField(fragment(main, LiveFragment.class), "pup");
        ReflectionHelpers.setField(PaymentPup.class, tip, "payment", new PaymentUtils(main) {
            @Override
            public void startOrder(String price, String body) {
                prices.add(price);
                super.startOrder(price, body);
            }
        });
        gifts.performItemClick(gifts.getChildAt(2), 2, gifts.getItemIdAtPosition(2));
        assertEquals("1000", prices.get(0));
        Backend.waitFor(() -> logged("未支付")); // the billing stand-in's answer
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(pup.isShowing());

        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class, payAnswer(0)).setup().get();
        shadowOf(getMainLooper()).idle();
        assertFalse(pup.isShowing());
        Backend.waitFor(() -> paid.findViewById(R.id.scratch_layout).isShown());
        assertTrue(text(paid, R.id.par_text_dj).startsWith("一等奖"));
        assertEquals(3, ((ListView) paid.findViewById(R.id.listview)).getAdapter().getCount());
        // one draw per client: a second payment's card says so
        Activity again = Robolectric.buildActivity(WXPayEntryActivity.class, payAnswer(0)).setup().get();
        Backend.waitFor(() -> again.findViewById(R.id.scratch_layout).isShown());
        assertTrue(again.findViewById(R.id.par_text).isShown());
        assertFalse(again.findViewById(R.id.par_text_dj).isShown());
    }

    // J33: cancel and failure close with a toast
    @Test
    public void payResults() {
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class, payAnswer(-2)).setup().get();
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        WXPayEntryActivity failed = Robolectric.buildActivity(WXPayEntryActivity.class, payAnswer(-1)).setup().get();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());
    }

    /** A WeChat pay answer as the WeChat app hands it to the pay entry screen. */
    private static Intent payAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        int sdk = 638058496;
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        b.putString("_mmessage_appPackage", "com.tencent.mm");
        b.putInt("_mmessage_sdkVersion", sdk);
        b.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, sdk, "com.tencent.mm"));
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b);
    }

    private PlayActivity play(Intent extras) {
        Intent i = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), PlayActivity.class);
        playController = Robolectric.buildActivity(PlayActivity.class, i).setup();
        PlayActivity a = playController.get();
        Backend.waitFor(() -> text(a, R.id.tv_title).length() > 0);
        shadowOf(getMainLooper()).idle();
        return a;
    }

    /** The Live tab of a new MainActivity, once its item is loaded. */
    private View live() {
        main = launch();
        main.findViewById(R.id.main_bottom_layout2).performClick();
        shadowOf(getMainLooper()).idle();
        View live = fragment(main, LiveFragment.class).getView();
        Backend.waitFor(() -> text(live, R.id.tv_title).length() > 0);
        return live;
    }

    /** The device's network becomes `active` (null: none), as the system tells the app. */
    private void network(NetworkInfo active) {
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
    }

    private void assertPlaying(String url) {
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(url, shadowOf(player).getSourceUri().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    private static PopupWindow latestPopup() {
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Lets the app take in answers that change nothing on the screen. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static Fragment fragment(FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private static boolean logged(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
