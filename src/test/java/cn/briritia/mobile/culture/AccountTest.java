/*
 * Robolectric tests drive the app's account flows, the My tab's entries, the favourites screen and
 * the channel loop player against the in-process server that Backend starts. Each test builds
 * screens with Robolectric, clicks views by id, and reads results from views, toasts, started
 * Intents and the SpUtils preferences that app and test share. Server answers arrive on other
 * threads, so Backend.waitFor runs the main looper until a condition holds. Backend.get must run
 * before a screen is built so the app's server property points at the running server. Tests that
 * call Backend.offline or change server state undo it afterwards, often in a finally block.
 */
package cn.briritia.mobile.culture;

import static cn.briritia.mobile.culture.Backend.call;
import static cn.briritia.mobile.culture.Backend.find;
import static cn.briritia.mobile.culture.Backend.idle;
import static cn.briritia.mobile.culture.Backend.launch;
import static cn.briritia.mobile.culture.Backend.popup;
import static cn.briritia.mobile.culture.Backend.started;
import static cn.briritia.mobile.culture.Backend.tap;
import static cn.briritia.mobile.culture.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.CultureServer;
import cn.briritia.mobile.culture.activity.FocusActivity;
import cn.briritia.mobile.culture.activity.LoginActivity;
import cn.briritia.mobile.culture.activity.RegisterAcitivity;
import cn.briritia.mobile.culture.activity.WebActivity;
import cn.briritia.mobile.culture.fragment.ChannelFragment;
import cn.briritia.mobile.culture.pup.SharePop;
import cn.briritia.mobile.culture.utils.SpUtils;
import cn.briritia.mobile.culture.view.PtVideoView;
import cn.briritia.mobile.culture.wxapi.WXEntryActivity;

/** Account and the My tab: J34-J40. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    // J34
    @Test
    public void logInFromMyTab() {
        // myTab launches MainActivity in a fresh sandbox with no stored session, so the login
        // entry is expected to be visible.
        MainActivity main = myTab();
        assertTrue(main.findViewById(R.id.login).isShown());
        click(main, R.id.login);
        LoginActivity login = next(main, LoginActivity.class);
        // The name is padded with spaces, and the assertions below still expect the login to
        // succeed.
        type(login, R.id.username_edit, " vip ");
        type(login, R.id.password_edit, "123456");
        click(login, R.id.login_cardview);
        // The header only refreshes once LoginActivity's result reaches MainActivity, which back
        // does after the login screen finishes.
        back(login, main);
        assertEquals("文化会员", text(main, R.id.username_text));
        assertEquals("高级会员 | 到期时间:2030-12-31", text(main, R.id.vip_text));
        assertFalse(main.findViewById(R.id.login).isShown());
        assertEquals("2", SpUtils.getString(main, "userid", ""));
    }

    @Test
    public void logInChecksFieldsAndPassword() {
        // screen calls Backend.get before building, so the request goes to the running server.
        LoginActivity login = screen(LoginActivity.class);
        click(login, R.id.login_cardview);
        // The fields are checked in order: with both empty only the username error shows, and
        // typing a name clears it and moves the error to the password field.
        assertEquals("请输入您的账号", error(login, R.id.username_edit));
        type(login, R.id.username_edit, "test");
        click(login, R.id.login_cardview);
        assertNull(error(login, R.id.username_edit));
        assertEquals("请输入您的密码", error(login, R.id.password_edit));
        type(login, R.id.password_edit, "654321");
        click(login, R.id.login_cardview);
        // The rejection comes back asynchronously; afterwards the button text and enabled state
        // are restored, and no session is stored.
        Backend.waitFor(() -> "用户名或密码输入错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("登录", text(login, R.id.login_text));
        assertTrue(login.findViewById(R.id.login_cardview).isEnabled());
        assertFalse(login.isFinishing());
        assertFalse(SpUtils.getBoolean(login, "haslogin", false));
    }

    // J35
    @Test
    public void logInWithQq() {
        LoginActivity login = screen(LoginActivity.class);
        click(login, R.id.qq_login);
        Backend.waitFor(login::isFinishing);
        // A successful third-party login finishes LoginActivity with result code 101 and stores a
        // nickname and a userid.
        assertEquals(101, shadowOf(login).getResultCode());
        assertTrue(SpUtils.getString(login, "nickname", "").startsWith("QQ用户"));
        assertFalse(SpUtils.getString(login, "userid", "").isEmpty());
    }

    @Test
    public void logInWithWeChat() {
        LoginActivity login = screen(LoginActivity.class);
        click(login, R.id.wx_login);
        // No WeChat client is installed in the sandbox, so the click only shows a toast.
        // weChatAnswers then delivers the reply directly, with a code made unique per run.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code" + System.nanoTime();
        weChatAnswers(resp);
        Backend.waitFor(login::isFinishing);
        assertEquals(101, shadowOf(login).getResultCode());
        assertTrue(SpUtils.getString(login, "nickname", "").startsWith("微信用户"));
        assertFalse(SpUtils.getString(login, "userid", "").isEmpty());
    }

    @Test
    public void weChatCancelKeepsLoginOpen() {
        LoginActivity login = screen(LoginActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        // A cancelled authorisation only shows a toast; the screen stays open and no session is
        // saved.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        weChatAnswers(resp);
        assertEquals("微信授权登录取消！", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(SpUtils.getBoolean(login, "haslogin", false));
    }

    // J36
    @Test
    public void register() {
        LoginActivity login = screen(LoginActivity.class);
        click(login, R.id.register_text);
        RegisterAcitivity reg = next(login, RegisterAcitivity.class);
        // The username gets a System.nanoTime suffix so that repeated runs against the same server
        // never hit the taken-name answer.
        type(reg, R.id.username_edit, "u" + System.nanoTime());
        type(reg, R.id.password_edit, "pw1");
        type(reg, R.id.nickname_edit, "新用户");
        click(reg, R.id.cardview);
        back(reg, login);
        // A registration also finishes the login screen with 101 and stores the session, so the
        // caller sees a logged-in user.
        assertTrue(login.isFinishing());
        assertEquals(101, shadowOf(login).getResultCode());
        assertEquals("新用户", SpUtils.getString(login, "nickname", ""));
        assertTrue(SpUtils.getBoolean(login, "haslogin", false));
        assertFalse(SpUtils.getString(login, "userid", "").isEmpty());
    }

    @Test
    public void registerChecksFieldsAndTakenName() {
        // The blank-field toasts come in order (account, password, nickname). After that the
        // server rejects "test" as an already registered username, and the form stays usable.
        RegisterAcitivity reg = screen(RegisterAcitivity.class);
        click(reg, R.id.cardview);
        assertEquals("请输入您的账号", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.username_edit, "test");
        click(reg, R.id.cardview);
        assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.password_edit, "pw1");
        click(reg, R.id.cardview);
        assertEquals("请输入您的昵称", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.nickname_edit, "重名");
        click(reg, R.id.cardview);
        Backend.waitFor(() -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("注册", text(reg, R.id.register_text));
        assertTrue(reg.findViewById(R.id.cardview).isEnabled());
        assertFalse(reg.isFinishing());
    }

    // J37
    @Test
    public void lostPassword() {
        LoginActivity login = screen(LoginActivity.class);
        click(login, R.id.password_retrieval);
        WebActivity web = next(login, WebActivity.class);
        assertEquals("找回密码", text(web, R.id.name));
        assertEquals(Backend.get().getBaseUrl() + "/index.php?g=Wap&m=member&a=lostpassword",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    // J38
    @Test
    public void myTabLogOut() {
        // The session is written before MainActivity launches, because the My tab reads these
        // preferences when it is shown.
        Context ctx = RuntimeEnvironment.getApplication();
        SpUtils.putBoolean(ctx, "haslogin", true);
        SpUtils.putString(ctx, "userid", "1");
        SpUtils.putString(ctx, "nickname", "测试用户");
        SpUtils.putString(ctx, "vip", "0");
        MainActivity main = myTab();
        assertEquals("测试用户", text(main, R.id.username_text));
        assertEquals("普通会员", text(main, R.id.vip_text));
        assertFalse(main.findViewById(R.id.login).isShown());
        click(main, R.id.login_cardview);
        // popup returns the application's most recently shown PopupWindow, which is the logout
        // prompt here.
        PopupWindow prompt = popup();
        assertEquals("您确定要退出登录?", ((TextView) prompt.getContentView().findViewById(R.id.tv_title)).getText().toString());
        // Cancel only closes the prompt; haslogin stays true.
        prompt.getContentView().findViewById(R.id.bt_cancle).performClick();
        assertFalse(prompt.isShowing());
        assertTrue(SpUtils.getBoolean(ctx, "haslogin", false));
        click(main, R.id.login_cardview);
        prompt = popup();
        prompt.getContentView().findViewById(R.id.bt_sure).performClick();
        // idle lets the logout work posted by the confirm button run before its effects are
        // checked.
        idle();
        assertFalse(prompt.isShowing());
        assertTrue(main.findViewById(R.id.login).isShown());
        assertFalse(main.findViewById(R.id.login_cardview).isShown());
        assertFalse(SpUtils.getBoolean(ctx, "haslogin", true));
        // The default "-" tells a key that was written as an empty string apart from one that was
        // removed; the test expects the empty string.
        assertEquals("", SpUtils.getString(ctx, "userid", "-"));
    }

    @Test
    public void myTabSharesAppAndCallsService() {
        // The server object is static in Backend and shared by every test in this JVM, so the
        // advert change below is undone in finally.
        CultureServer server = Backend.get();
        MainActivity main = myTab();
        click(main, R.id.share_load);
        Backend.waitFor(() -> popup() instanceof SharePop);
        ((SharePop) popup()).llQQ.performClick();
        Backend.waitFor(() -> "已分享".equals(ShadowToast.getTextOfLatestToast()));
        // the link is advert 31's: without one, no share sheet
        server.setAdvert("31", "link", "");
        try {
            click(main, R.id.share_load);
            Backend.waitFor(() -> "分享链接失效".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.setAdvert("31", "link", server.getBaseUrl() + "index.php?m=content&c=index&a=download");
        }
        // Without the QQ package installed only a toast appears. installPackage makes the shadow
        // package manager report it, after which the same click starts an ACTION_VIEW chat Intent.
        click(main, R.id.service_center);
        assertEquals("您还未安装qq", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(main.getPackageManager()).installPackage(qq);
        click(main, R.id.service_center);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000000&version=1", chat.getDataString());
    }

    @Test
    public void myTabPages() {
        MainActivity main = myTab();
        for (int id : new int[]{R.id.vip, R.id.charge_record, R.id.historical_record}) {
            // The reset stops a toast left from the previous entry from satisfying this entry's
            // assertion.
            ShadowToast.reset();
            click(main, id);
            assertEquals("功能完善中,敬请期待!", ShadowToast.getTextOfLatestToast());
        }
        click(main, R.id.about_us);
        WebActivity about = next(main, WebActivity.class);
        assertEquals("关于我们", text(about, R.id.name));
        // The WebView is only added once the page's content is set, so the null check must come
        // before the shadow is read.
        Backend.waitFor(() -> about.findViewById(R.id.web_view) != null && (Backend.get().getBaseUrl()
                + "index.php?m=content&c=index&a=about").equals(shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl()));
        // the two addresses are stored once the start-up check has answered
        Backend.waitFor(() -> !SpUtils.getString(main, "policy", "").isEmpty());
        // R.id.policy leads to the agreement page and R.id.agreement to the privacy page, and the
        // first page also turns the bottom bar off through isShowBottom=false.
        click(main, R.id.policy);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("用户协议", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("index.php?g=Wap&m=member&a=agreement"));
        assertFalse(page.getBooleanExtra("isShowBottom", true));
        click(main, R.id.agreement);
        page = shadowOf(main).getNextStartedActivity();
        assertEquals("隐私政策", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("index.php?g=Wap&m=member&a=privacy"));
    }

    // J39
    @Test
    public void favourites() {
        // A fresh user is registered straight through the server API. Three favourites from
        // different categories are added for that user, and each call must answer code 0.
        String userid = call("api=register&username=f" + System.nanoTime() + "&password=pw1&nickname=fav")
                .getAsJsonObject("data").get("userid").getAsString();
        for (String follow : new String[]{"catid=11&id=1001", "catid=1211&id=0", "catid=131&id=0"}) {
            assertEquals(0, call("api=favoriteAdd&userid=" + userid + "&" + follow).get("code").getAsInt());
        }
        // The session points at that new user before launch, so the favourites screen asks the
        // server for this user's list.
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "haslogin", true);
        SpUtils.putString(RuntimeEnvironment.getApplication(), "userid", userid);
        MainActivity main = myTab();
        click(main, R.id.collection);
        FocusActivity focus = next(main, FocusActivity.class);
        // open gives the started screen plus its catid and id extras. Entries saved with id=0
        // start their screen with no id extra, which shows as id=null.
        assertEquals("cn.briritia.mobile.culture.play.PlayActivity catid=11 id=1001", open(focus, "湘江夜色"));
        click(focus, R.id.zw_ry);
        assertEquals("cn.briritia.mobile.culture.activity.ZwActivity catid=1211 id=null", open(focus, "市文化旅游局"));
        click(focus, R.id.qy_ry);
        assertEquals("cn.briritia.mobile.culture.activity.QyActivity2 catid=131 id=null", open(focus, "湘韵文化传媒有限公司"));
    }

    @Test
    public void favouritesLoggedOut() {
        // Logged out, the collection entry refuses with a toast and opens nothing.
        click(myTab(), R.id.collection);
        assertEquals("对不起，您尚未登录! 请登录后再进行此操作!", ShadowToast.getTextOfLatestToast());
        // a session the server no longer knows: the page itself says so
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "haslogin", true);
        // haslogin is true but no userid is stored, so the server's answer makes the page report
        // that the user is not logged in and hide its progress.
        FocusActivity focus = screen(FocusActivity.class);
        Backend.waitFor(() -> "对不起，您尚未登录".equals(ShadowToast.getTextOfLatestToast()));
        Backend.waitFor(() -> focus.findViewById(R.id.load_progress).getVisibility() == View.GONE);
        // Backend.offline points the app at a dead port. Backend.get in finally restores the
        // server address even if the wait fails.
        Backend.offline(); // and with no network
        try {
            FocusActivity offline = Robolectric.buildActivity(FocusActivity.class).setup().get();
            Backend.waitFor(() -> offline.findViewById(R.id.load_progress).getVisibility() == View.GONE);
        } finally {
            Backend.get();
        }
    }

    // J40
    @Test
    public void channelLoop() {
        // The provider records each data source the player opens and gives each a length of 200000
        // ms (200 s), which the 201 s idle below relies on.
        final List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(200000, 0);
        });
        MainActivity main = myTab();
        // The fragment is hosted in its own FragmentActivity while MainActivity also exists; the
        // full-screen assertions below check MainActivity's bottom bar.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChannelFragment()).commitNow();
        Backend.waitFor(() -> !played.isEmpty());
        JsonArray loop = call("api=infoList&catid=16").getAsJsonArray("data");
        // The last element of the loop array is not a video: it carries ntovideo, the index of the
        // current one. For example, 4 elements give 3 videos; with ntovideo 2 the next video is
        // (2+1)%3 = 0.
        int videos = loop.size() - 1, now = loop.get(videos).getAsJsonObject().get("ntovideo").getAsInt();
        assertEquals(source(loop, now, "720p"), played.get(0));
        // at its end the next one plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201));
        now = (now + 1) % videos;
        assertEquals(source(loop, now, "720p"), played.get(played.size() - 1));
        click(host, R.id.iv_fullScreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.getRequestedOrientation());
        assertEquals(View.GONE, main.findViewById(R.id.main_bottom).getVisibility());
        click(host, R.id.tv_rate);
        View rates = popup().getContentView();
        // The option ids are ordered like the rate names. The loop skips index 2 (720p, already
        // playing) and any hidden option, so it picks the first other visible rate; if 320p is
        // visible, rate is 0.
        int[] ids = {R.id.rb_320p, R.id.rb_480p, R.id.rb_720p, R.id.rb_1080p, R.id.rb_4k};
        int rate = 0;
        while (rate == 2 || rates.findViewById(ids[rate]).getVisibility() != View.VISIBLE) {
            rate++;
        }
        rates.findViewById(ids[rate]).performClick();
        // One second of looper time lets the player reopen the source at the chosen rate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(source(loop, now, new String[]{"320p", "480p", "720p", "1080p", "4k"}[rate]), played.get(played.size() - 1));
        assertEquals(new String[]{"流畅", "标清", "720P", "1080P", "4K"}[rate], text(host, R.id.tv_rate));
        click(host, R.id.iv_back);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.getRequestedOrientation());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_bottom).getVisibility());
    }

    /** J40: the channel's player, paused and then moved to another point, stays paused until started. */
    @Test
    public void channelPlayerSeekWhilePaused() {
        // A 200 s length gives the 60 s seek target a valid place inside the video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        PtVideoView vv = new PtVideoView(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        vv.setVideoPathAndStart(Backend.get().getBaseUrl() + "d/video/1001_720p.mp4");
        idle();
        vv.pause();
        // A seek while paused must not resume playback; only start switches the state to
        // PLAYER_PLAYING.
        vv.VideoSeek(60000);
        idle();
        assertEquals(PtVideoView.PLAYER_PAUSED, vv.getPlayState());
        vv.start();
        assertEquals(PtVideoView.PLAYER_PLAYING, vv.getPlayState());
    }

    // J40: a reload (refresh) after the loop moved on plays the loop's current video
    @Test
    public void channelReload() {
        final List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(200000, 0);
        });
        // get runs first so the fragment's list request reaches the running server.
        Backend.get();
        ChannelFragment channel = channel();
        Backend.waitFor(() -> !played.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201)); // the next video plays
        // Rows played before the reload are counted, so the wait below only passes on a source
        // opened after refreshData.
        int before = played.size();
        channel.refreshData();
        channel.setStartOrStop(true);
        Backend.waitFor(() -> played.size() > before);
        // The loop is read from the server after the reload, so the expected index is the one the
        // server now reports as current.
        JsonArray loop = call("api=infoList&catid=16").getAsJsonArray("data");
        assertEquals(source(loop, loop.get(loop.size() - 1).getAsJsonObject().get("ntovideo").getAsInt(), "720p"),
                played.get(played.size() - 1));
    }

    // J40: a channel hidden while it loads stays paused after seeking to the loop's offset
    @Test
    public void hiddenChannelStaysPaused() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        Backend.waitFor(() -> { // at the very start of a video there is no offset to seek to
            // Each poll asks the server again, so the wait lasts until time has moved past the
            // start of the current video.
            JsonArray loop = call("api=infoList&catid=16").getAsJsonArray("data");
            return !"0".equals(loop.get(loop.size() - 1).getAsJsonObject().get("duration").getAsString());
        });
        ChannelFragment channel = channel();
        // The channel is hidden before its list loads; once loaded it seeks to the offset and must
        // still end up paused.
        channel.setStartOrStop(false);
        PtVideoView vv = channel.getView().findViewById(R.id.vv);
        Backend.waitFor(() -> vv.getPlayState() == PtVideoView.PLAYER_PAUSED);
    }

    // J40: before the list has loaded the quality button offers nothing
    @Test
    public void channelRatesBeforeTheList() {
        // MainActivity is launched while the server is reachable; only then does offline make the
        // channel's list request fail.
        launch();
        Backend.offline();
        ChannelFragment channel = channel();
        Backend.waitFor(() -> "获取视频信息失败".equals(ShadowToast.getTextOfLatestToast()));
        channel.getView().findViewById(R.id.iv_fullScreen).performClick();
        channel.getView().findViewById(R.id.tv_rate).performClick();
        // With no list loaded, the rate button opens no popup, even in full screen.
        assertNull(popup());
    }

    /** The channel loop player, in a screen of its own. */
    private static ChannelFragment channel() {
        ChannelFragment channel = new ChannelFragment();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so callers can use getView and its player
        // immediately.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, channel).commitNow();
        return channel;
    }

    /** Hands WeChat's answer to the app's WXEntryActivity as WeChat does (what IWXAPI.handleIntent checks). */
    private static void weChatAnswers(SendAuth.Resp resp) {
        // The state and the extras below copy what the WeChat SDK's handleIntent checks. Without
        // them WXEntryActivity would not accept the reply as coming from WeChat.
        resp.state = "diandi_wx_login";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp?appid=" + MyApplication.APP_ID;
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, sdk, "com.tencent.mm"));
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        // idle runs the login request that WXEntryActivity starts for the reply.
        idle();
    }

    private static DataSource source(JsonArray loop, int video, String rate) {
        // The field name is built from the rate, e.g. "720p" gives "rate_720p"; the URL is wrapped
        // as a DataSource to compare it with what the player opened.
        return DataSource.toDataSource(loop.get(video).getAsJsonObject().get("rate_" + rate).getAsString());
    }

    /** Taps the list item showing `title` once the list has it; gives the started screen and its catid, id. */
    private static String open(Activity a, String title) {
        // List items load asynchronously, so the title is waited for before the tap.
        Backend.waitFor(() -> find(a.getWindow().getDecorView(), title) != null);
        tap(a.getWindow().getDecorView(), title);
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent().getClassName() + " catid=" + i.getStringExtra("catid") + " id=" + i.getStringExtra("id");
    }

    private static MainActivity myTab() {
        MainActivity main = launch();
        // The fourth tab of the bottom bar is the My tab.
        click(main, R.id.main_bottom_layout4);
        return main;
    }

    private static <T extends Activity> T screen(Class<T> cls) {
        Backend.get();
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** The screen `from` started, shown. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // started asserts that `from` started this class; the new screen is built from that same
        // Intent, so it gets its extras.
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** Waits until `from` finishes and hands its result to `to`. */
    private static void back(Activity from, Activity to) {
        Backend.waitFor(from::isFinishing);
        // The finishing screen's own Intent, result code and result Intent are delivered to `to`
        // as an activity result; idle then lets `to` handle it.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // idle runs work the click posted to the main looper; asynchronous server answers still
        // need Backend.waitFor.
        idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        // A field with no error gives null rather than an empty string.
        return e == null ? null : e.toString();
    }
}
