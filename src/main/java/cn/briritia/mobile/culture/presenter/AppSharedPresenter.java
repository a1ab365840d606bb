/*
 * Shares the view's content to QQ, Qzone and WeChat through the Tencent SDK objects held on
 * MyApplication. The five-argument constructor stores the URL, title, image and text, and
 * setSmallType builds the mini-program page path. doShareToQQ and doShareToWX then build and send
 * the request. WeChat type 4 only asks the Activity for screen-capture permission with request
 * code 1. The share finishes when the host forwards onActivityResult: parseData mirrors the screen
 * into an ImageReader, sends the first frame as a cropped thumbnail, and tears the capture down
 * again. onDestroy frees the Tencent resources and any capture still open.
 */
package cn.briritia.mobile.culture.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.briritia.mobile.culture.MyApplication;
import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.iView.IAppSharedView;
import cn.briritia.mobile.culture.presenter.interfaces.IAppSharedPresenter;
import cn.briritia.mobile.culture.utils.SystemUtil;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

public class AppSharedPresenter implements IAppSharedPresenter {
    private IAppSharedView view;
    /**
     * shareUrl, shareTitle, shareImage and shareContent are set only by the five-argument
     * constructor. With the id constructor they stay null: QQ sharing turns them into "", while
     * WeChat assigns them as they are.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareImage;
    private String shareContent;
    /**
     * Starts as "" and is replaced by setSmallType, so that method must run before a mini-program
     * share for the path to reach the message.
     */
    private String sharePath = "";
    /**
     * Read only by oncreate, where a non-null id triggers getData.
     */
    private String id;


    /**
     * The projection, virtual display and reader are created together in parseData and released
     * together by releaseCapture.
     */
    MediaProjection mMediaProjection;

    VirtualDisplay mVirtualDisplay;

    ImageReader mImageReader;

    /**
     * Set by getData, so oncreate loads at most once per presenter.
     */
    private boolean isload = false;
    /**
     * Read only by qqShareListener.onCancel, which hides the cancel toast when the value is 5.
     * Nothing shown here changes it from 1.
     */
    private int shareType = 1;
    /**
     * Chat session by default. shareToWX sets it per type and the capture callback resets it to
     * session. Any other type leaves the previous value in place.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the presenter. It is passed to the ImageReader, so the image callback runs there.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Leaves all share fields null. Only oncreate's getData path uses the id.
     */
    public AppSharedPresenter(IAppSharedView view, String id) {
        this.view = view;
        this.id = id;

    }

    public AppSharedPresenter(IAppSharedView view, String shareUrl, String shareTitle, String shareImage, String shareContent) {
        this.view = view;
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareImage = shareImage;
        this.shareContent = shareContent;
    }


    /**
     * Calls getData only when an id was given and nothing has loaded yet.
     */
    @Override
    public void oncreate() {

        if (!isload) {
            if (id != null) {
                getData();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Frees the Tencent instance's resources whenever one exists, whether or not this
        // presenter shared anything.
        if (MyApplication.mTencent != null) {
            MyApplication.mTencent.releaseResource();
        }

        // The handler is dropped only when a capture is still open. The reader, the virtual
        // display and the projection are made and released together, so the reader tells.
        if (mImageReader != null) {
            releaseCapture();
        }

    }

    /**
     * Ends the screen capture: the reader, the handler's pending messages, the virtual display
     * and the projection.
     */
    private void releaseCapture() {
        // The reader is closed without a null check, so a capture must be open. onDestroy checks
        // the reader first, and the image callback only fires while one exists.
        mImageReader.close();
        mImageReader = null;
        if (mHandler != null) {
            // Dropping every queued message also drops image callbacks already posted, so none of
            // them runs against the closed reader.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }

    /**
     * Only marks the data as loaded. oncreate relies on this flag to avoid a second call.
     */
    public void getData() {
        isload = true;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both QQ request codes go to the same listener, and request code 1 is the screen-capture
        // request sent from shareToWX.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        } else if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        } else if (requestCode == 1) {
            // result of the screen capture request
            parseData(data);
        }
    }

    /**
     * Shared by QQ and Qzone shares and by onActivityResult. It reports the outcome only as a
     * toast: cancelled, shared or failed.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (shareType != 5) {
                view.showToast("已取消");
            }
        }

        @Override
        public void onComplete(Object response) {
            view.showToast("已分享");
        }

        @Override
        public void onError(UiError e) {
            view.showToast("分享失败");
        }
    };

    /**
     * Runs only for request code 1. If no projection is returned, nothing is created and no share
     * is sent.
     */
    private void parseData(Intent data) {

        final MediaProjectionManager projectionManager = (MediaProjectionManager) MyApplication.getInstance().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Treats the result as granted.
        mMediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, data);
        if (mMediaProjection != null) {


            // maxImages is 1, so the reader holds a single frame. It is sized to the screen, the
            // same size the virtual display renders.
            mImageReader = ImageReader.newInstance(SystemUtil.getScreenWidth(MyApplication.getInstance()), SystemUtil.getScreenHeight(MyApplication.getInstance()),
                    PixelFormat.RGBA_8888, 1);

            // The auto-mirror display copies the screen into the reader's surface at the system
            // density, which produces the frame that triggers the listener.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror",
                    SystemUtil.getScreenWidth(MyApplication.getInstance()), SystemUtil.getScreenHeight(MyApplication.getInstance()),
                    Resources.getSystem().getDisplayMetrics().densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mImageReader.getSurface(), null, null);

            // The finally block always calls releaseCapture, so each permission request shares at
            // most one frame.
            mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    Image image = null;
                    Bitmap bitmap = null;
                    try {
                        // Returns the newest frame or null. On null nothing is sent, but finally
                        // still ends the capture.
                        image = reader.acquireLatestImage();

                        if (image != null) {
                            int width = image.getWidth();
                            int height = image.getHeight();

                            final Image.Plane[] planes = image.getPlanes();
                            final ByteBuffer buffer = planes[0].getBuffer();

                            //每个像素的间距
                            int pixelStride = planes[0].getPixelStride();
                            //总的间距
                            int rowStride = planes[0].getRowStride();
                            int rowPadding = rowStride - pixelStride * width;

                            bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                            bitmap.copyPixelsFromBuffer(buffer);

                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                            image.close();
                            // 开始分享
                            mTargetScene = SendMessageToWX.Req.WXSceneSession;
                            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                            miniProgram.webpageUrl = shareUrl;
                            miniProgram.userName = "MINI_PROGRAM_ORIGINAL_ID";     // 小程序原始ID
                            miniProgram.path = sharePath;
                            WXMediaMessage msg = new WXMediaMessage(miniProgram);
                            msg.title = shareTitle;
                            msg.description = shareContent;

                            // Scales to 350 wide and keeps the aspect ratio with integer math. A
                            // 1080x2340 frame becomes 350x758 (819000/1080 truncated).
                            Bitmap thumbbitmap = Bitmap.createScaledBitmap(bitmap, 350, bitmap.getHeight() * 350 / bitmap.getWidth(), true);
                            bitmap.recycle();
                            // The crop takes 350x280 from y = 44, or less height where the scaled
                            // height is below 324 (landscape).
                            msg.thumbData = SystemUtil.bmpToByteArray(Bitmap.createBitmap(thumbbitmap, 0, 44, 350, Math.min(280, thumbbitmap.getHeight() - 44)), true);
                            thumbbitmap.recycle();

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = mTargetScene;
                            // Sent from the handler's thread inside the try, so an exception while
                            // building or sending is only printed and the capture is still
                            // released.
                            MyApplication.api.sendReq(req);


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        if (image != null) {
                            image.close();
                        }

                        releaseCapture();

                    }
                }
            }, mHandler);

        }
    }

    @Override
    public void doShareToQQ(int type) {
        shareToQQ(type);

    }

    @Override
    public void doShareToWX(int type) {
        shareToWX(type);
    }

    /**
     * Type 1 shares to QQ and type 2 to Qzone. Empty or null fields become "". Qzone takes its
     * image as a one-element list. Any other type builds empty params and the posted task calls
     * nothing.
     */
    private void shareToQQ(final int type) {
        final Bundle params = new Bundle();
        if (type == 1) {
            params.putString(QQShare.SHARE_TO_QQ_TITLE, (!TextUtils.isEmpty(shareTitle)) ? shareTitle : "");
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, (!TextUtils.isEmpty(shareUrl)) ? shareUrl : "");
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, (!TextUtils.isEmpty(shareContent)) ? shareContent : "");
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, (!TextUtils.isEmpty(shareImage)) ? shareImage : "");


        } else if (type == 2) {
            // 分享到QZone
            params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, (!TextUtils.isEmpty(shareTitle)) ? shareTitle : "");
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, (!TextUtils.isEmpty(shareUrl)) ? shareUrl : "");
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, (!TextUtils.isEmpty(shareContent)) ? shareContent : "");

            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add((!TextUtils.isEmpty(shareImage)) ? shareImage : "");
            params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
        }

        // Posts the SDK call to the Tencent SDK's main-thread handler. Results return through
        // onActivityResult with codes 10103 or 10104.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (MyApplication.mTencent != null) {
                    if (type == 1) {
                        MyApplication.mTencent.shareToQQ(view.getSActivity(), params, qqShareListener);

                    } else if (type == 2) {
                        MyApplication.mTencent.shareToQzone(view.getSActivity(), params, qqShareListener);
                    }
                }
            }
        });

    }

    /**
     * Stops with a toast when WeChat is missing. Otherwise type 2 shares a webpage to the timeline
     * and type 1 shares a webpage to a chat. Type 3 sends a mini-program with a window snapshot as
     * its thumbnail. Any other type sends a message with a null media object.
     */
    private void shareToWX(int type) {
        WXMediaMessage.IMediaObject webpage = null;


        if (!MyApplication.api.isWXAppInstalled()) {
            view.showToast("您还未安装微信客户端");
        } else {

            switch (type) {
                case 2:
                    mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
                    webpage = new WXWebpageObject();
                    ((WXWebpageObject) webpage).webpageUrl = shareUrl;

                    break;

                case 1:
                    mTargetScene = SendMessageToWX.Req.WXSceneSession;
                    WXWebpageObject webpageObject = new WXWebpageObject();
                    webpageObject.webpageUrl = shareUrl;
                    webpage = webpageObject;
                    break;

                case 4:
                    // request screen capture; the share continues in onActivityResult
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        view.getSActivity().startActivityForResult(((MediaProjectionManager) view.getSActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent(), 1);
                        return;
                    }

                case 3:
                    mTargetScene = SendMessageToWX.Req.WXSceneSession;
                    WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                    miniProgram.webpageUrl = shareUrl;//兼容低版本的网页链接
                    miniProgram.userName = "MINI_PROGRAM_ORIGINAL_ID";//小程序的原始ID
                    miniProgram.path = sharePath;//小程序页面的路径
                    webpage = miniProgram;
                    break;
                default:
                    break;
            }
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareTitle;
            msg.description = shareContent;
            Bitmap thumb = null;

            // Copies the window's drawing cache before disabling the cache, then scales and crops
            // it the same way as the screen-capture path.
            if (type == 3) {
                View decorView = view.getSActivity().getWindow().getDecorView();
                decorView.setDrawingCacheEnabled(true);
                decorView.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(decorView.getDrawingCache());
                decorView.setDrawingCacheEnabled(false);

                Bitmap thumbbitmap = Bitmap.createScaledBitmap(bitmap, 350, bitmap.getHeight() * 350 / bitmap.getWidth(), true);
                bitmap.recycle();

                msg.thumbData = SystemUtil.bmpToByteArray(Bitmap.createBitmap(thumbbitmap, 0, 44, 350, Math.min(280, thumbbitmap.getHeight() - 44)), true);
                thumbbitmap.recycle();
            } else {
                // Every type except 3 uses the app logo scaled to 150x150 as the thumbnail.
                thumb = BitmapFactory.decodeResource(view.getSActivity().getResources(), R.mipmap.logo);
                Bitmap thumbbitmap = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                thumb.recycle();
                msg.thumbData = SystemUtil.bmpToByteArray(thumbbitmap, true);
            }


            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = mTargetScene;
            MyApplication.api.sendReq(req);

        }
    }

    /**
     * Makes a request id from the type followed by the current millisecond count. A null type
     * gives only the count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Types 1–5 choose a page path and any other type leaves it "". Example: type 2 with {id=7}
     * gives "pages/live/live?id=7". An empty map first adds "?" and then substring removes it.
     * Pairs follow the map's iteration order, with keys and values inserted as given.
     */
    @Override
    public void setSmallType(int type, Map<String, String> parameter) {
        String path = "";
        switch (type) {
            case 1:
                path = "pages/index/index";
                break;
            case 2:
                path = "pages/live/live";
                break;
            case 3:
                path = "pages/video/video";
                break;
            case 4:
                path = "pages/government/government";
                break;
            case 5:
                path = "pages/company/company";
                break;
            default:
                break;
        }

        if (parameter != null) {
            path += "?";
            for (Map.Entry<String, String> entry : parameter.entrySet()) {
                path = path + entry.getKey() + "=" + entry.getValue() + "&";
            }
            path = path.substring(0, path.length() - 1);
        }

        this.sharePath = path;
    }
}
