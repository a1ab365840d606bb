/*
 * Places a WeChat Pay app order in two legs. startOrder signs the order parameters with genAppSign
 * and posts them as flat XML through OkGo. processreward then hands the reply to pullAnalysis,
 * which copies appid, mch_id and prepay_id into a PayReq, adds a nonce, a timestamp and a package
 * value, and signs it again before the shared WeChat API object sends it. Network errors, empty
 * replies and exceptions all end in the same failure toast.
 */
package cn.briritia.mobile.culture.utils;

import android.content.Context;
import android.util.Xml;

import cn.briritia.mobile.culture.MyApplication;
import cn.briritia.mobile.culture.domain.NameValuePair;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.security.SecureRandom;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PaymentUtils {
	private String tag= "PaymentUtils";

    String str = "<xml>   <return_code>CDATA SUCCESS</return_code>   <return_msg>CDATA</return_msg>   <appid>CDATAwx</appid>   <mch_id>CDATA10000100</mch_id>   <nonce_str>CDATAIITRi8Iabbblz1Jc</nonce_str>   <sign>CDATA7921E432F65EB8ED0CE9755F0E86D72F</sign>   <result_code>CDATASUCCESS</result_code>   <prepay_id>CDATAwx201411101639507cbf6ffd8b0779950874</prepay_id>   <trade_type>CDATAAPP</trade_type></xml>";
	
	private Context context;

	public PaymentUtils(Context context){
		this.context = context;
	}

	/**
	 * price goes unchanged into total_fee. The entries stay in ascending name order because
	 * genAppSign joins them in list order without sorting.
	 */
	public void startOrder(String price, String body){
		String url = ParameterQDUtil.toServer("https://api.mch.weixin.qq.com/pay/unifiedorder");
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new NameValuePair("appid", "YOUR_WECHAT_APP_ID"));
        signParams.add(new NameValuePair("body", body));
        signParams.add(new NameValuePair("mch_id", "YOUR_MERCHANT_ID"));
        signParams.add(new NameValuePair("nonce_str", this.genNonceStr()));
        signParams.add(new NameValuePair("notify_url", "http://new.example//api.php?m=open"));
        signParams.add(new NameValuePair("out_trade_no",getTrade()));
        signParams.add(new NameValuePair("sign_type", "MD5"));
        // May be null; genAppSign then signs the text "null" and escapeXml posts the same "null",
        // so the body and the signature agree.
        signParams.add(new NameValuePair("spbill_create_ip", getLocalIpAddress()));
        signParams.add(new NameValuePair("total_fee", price));
        signParams.add(new NameValuePair("trade_type", "APP"));
        // Computed over the ten entries above before it is appended, so the signature never covers
        // itself.
        signParams.add(new NameValuePair("sign", genAppSign(signParams)));//利用自身參數生成簽名
        OkGo.getInstance();
        OkGo.post(url)
                .tag(tag)
        .upString(parseNodeToXML(signParams))
        .execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                processreward(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtil.showToast(context, "支付失败!",1);
            }
        });
	}

	/**
	 * Any exception from parsing or from the application cast ends in the catch block's failure
	 * toast.
	 */
	public void processreward(String body){
		try{
		    if(body != null && body.length() > 0){
				MyLog.e("get server pay params:", body);			    
				PayReq req = pullAnalysis(body);
		    	((MyApplication) context.getApplicationContext()).setOpenid(req.appId);
			    MyApplication.api.sendReq(req);//调用微信支付
			}else{
			    MyLog.d("PAY_GET", "服务器请求错误");
			    ToastUtil.showToast(context, "支付失败!",1);
			}
		}catch(Exception e){
			e.printStackTrace();
			ToastUtil.showToast(context, "支付失败!",1);
		}
	}

	/**节点*/
	public String parseNodeToXML(List<NameValuePair> list) {
		StringBuffer xmlnodes = new StringBuffer();
		xmlnodes.append("<xml>");
		for(int i=0; i<list.size(); i++){
			NameValuePair nvp = list.get(i);
			xmlnodes.append("<");
			xmlnodes.append(nvp.getName());
			xmlnodes.append(">");
			xmlnodes.append(escapeXml(nvp.getValue()));
			xmlnodes.append("</");
			xmlnodes.append(nvp.getName());
			xmlnodes.append(">");			
		}
		xmlnodes.append("</xml>");
		String xmlstring =xmlnodes.toString();
		return xmlstring;
	}

	//转义节点值中的XML特殊字符
	private static String escapeXml(String value) {
		if (value == null) {
			return "null";
		}
		// & is replaced first so the ampersands added by &lt; and &gt; are not escaped a second
		// time.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * 获取本机ip地址
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}
	/**以当前时间生成订单号*/
	private String getTrade() {
		long nowTime = System.currentTimeMillis();
		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
		return df.format(new Date(nowTime));
	}
	/**
	 * 生成签名
	 */
	
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			NameValuePair pair = params.get(i);
			sb.append(pair.getName());
			sb.append('=');
			sb.append(pair.getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_API_KEY");
		String appSign = Md5Utils.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		return appSign;
	}
	//随机方法
	private String genNonceStr(){
		SecureRandom random =new SecureRandom();
		byte[] seed = new byte[16];
		random.nextBytes(seed);
		return Md5Utils.getMessageDigest(seed);
	}

	/**
	 * Acts only on the start tags appid, prepay_id and mch_id. Other tags are skipped, and a
	 * missing tag leaves its field null. Parse errors propagate to processreward.
	 */
	public PayReq pullAnalysis(String xml) throws Exception{
		PayReq req =new PayReq();
   	    XmlPullParser pullParser = Xml.newPullParser();
   	    pullParser.setInput(new StringReader(xml));  
   	    int eventType = pullParser.getEventType();  
   	    while (eventType != XmlPullParser.END_DOCUMENT) {   	    	
            switch (eventType) {  
                case XmlPullParser.START_DOCUMENT:  
                	break;
                case XmlPullParser.START_TAG:  
                    if("appid".equals(pullParser.getName())){  
                        req.appId =safeNextText(pullParser);  
                    }else if("prepay_id".equals(pullParser.getName())){  
                        req.prepayId =safeNextText(pullParser);
                    }else if("mch_id".equals(pullParser.getName())){  
                        req.partnerId =safeNextText(pullParser);  
                    }
                    break;  
                case XmlPullParser.END_TAG:  
                	break;  
            }  
            eventType = pullParser.next();  
        } 
        req.nonceStr =genNonceStr();
        // Milliseconds since the epoch, as a decimal string.
        req.timeStamp =String.valueOf(System.currentTimeMillis());
        req.packageValue = "Sign=WXPay";
        // Must come last, since getSendReqSign reads all six fields set above.
        req.sign =getSendReqSign(req);
        return req;
	}
	/**
	 * Uses lowercase keys in ascending order, which genAppSign relies on because it does not sort.
	 */
	public String getSendReqSign(PayReq payreq) {
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new NameValuePair("appid", payreq.appId));
		signParams.add(new NameValuePair("noncestr", payreq.nonceStr));
		signParams.add(new NameValuePair("package", payreq.packageValue));
		signParams.add(new NameValuePair("partnerid", payreq.partnerId));
		signParams.add(new NameValuePair("prepayid", payreq.prepayId));
		signParams.add(new NameValuePair("timestamp", payreq.timeStamp));
		return genAppSign(signParams);
	}
    /**
     * nextText() normally leaves the parser on the end tag; otherwise nextTag() moves to the next
     * tag, so the following next() in pullAnalysis steps past the element. For <appid>X</appid>
     * this returns "X".
     */
    private String safeNextText(XmlPullParser parser) throws XmlPullParserException,IOException{
        String result = parser.nextText();
        if(parser.getEventType() != XmlPullParser.END_TAG){
            parser.nextTag();
        }
        return result;
    }
}
