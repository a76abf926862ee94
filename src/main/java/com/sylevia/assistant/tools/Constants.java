/*
 * Shared constants: a server root from a system property with the page addresses built on it,
 * relative API paths grouped by feature, local storage folders and the list page size. Values
 * built from the root are fixed when the class loads, so later changing BASE_REQUEST_URL does not
 * change BASE_SHARE_URL or the page addresses.
 */
package com.sylevia.assistant.tools;

import android.os.Environment;

/**
 * 常量：后台地址与接口、网页地址、本地目录、第三方平台 ID
 */
public class Constants {

    // 后台地址，由系统属性 assistant.server 指定（不带结尾的 /）
    public static String BASE_REQUEST_URL = System.getProperty("assistant.server", "http://127.0.0.1:8866");
    /**
     * Equals BASE_REQUEST_URL at load, so both start out naming the same server.
     */
    public static String BASE_SHARE_URL = BASE_REQUEST_URL;
    // 微信用户信息接口地址：指定 assistant.server 时同为该地址，否则为微信自己的地址
    public static String WECHAT_API_URL = System.getProperty("assistant.server", "https://api.weixin.qq.com");

    // 第三方平台 ID（占位）
    public static final String APPID = "YOUR_WECHAT_APP_ID";
    public static final String QQ_APPID = "YOUR_QQ_APP_ID";
    public static final String BaiduMobAd_STAT_ID = "YOUR_BAIDU_STAT_ID";

    // 本地目录
    private static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SyleviaAssistant";
    /**
     * Each folder path is APP_DIR plus a subfolder; APP_DIR reads primary external storage once,
     * at class load.
     */
    public static String AUDIO_PATH = APP_DIR + "/audio";
    public static String AUDIO_PLAY_TEMP_PATH = APP_DIR + "/temp";
    public static String TTS_PATH = APP_DIR + "/tts";

    public static final int PageSize = 20;

    // 网页
    public static String URL_qun = BASE_REQUEST_URL + "/html/qun.html";
    /**
     * Each page address joins the server root and a slash-led path, so exactly one separator falls
     * between them.
     */
    public static String URL_KEFU = BASE_REQUEST_URL + "/html/kf.html";
    public static String URL_JIAOCHEN = BASE_REQUEST_URL + "/html/help-1.html";
    public static String URL_Daili = BASE_REQUEST_URL + "/html/daili.html";
    public static String URL_ABOUTME = BASE_REQUEST_URL + "/html/about.html";
    public static String URL_filterhelp = BASE_REQUEST_URL + "/html/filterhelp.html";
    public static String PAY_QUESTION = BASE_REQUEST_URL + "/html/payquestion.html";

    // 登录与广告
    public static final String LOGINAPI = "/api/Login";
    /**
     * These paths are relative: each starts with a slash and holds no server part.
     */
    public static final String WxLogin = "/api/WxLogin";
    public static final String GetWeChatAccessToken = "/api/GetWeChatAccessToken";
    public static final String GetIsOpenAdvert = "/api/GetIsOpenAdvert";
    public static final String GetIsOpenAdvertV2 = "/api/GetIsOpenAdvertV2";
    public static final String AdClickLog = "/api/AdClickLog";
    public static final String ActiveDevice = "/api/ActiveDevice";
    public static final String REGISTER_API = "/api/Register";
    public static final String InviteUserCount = "/api/InviteUserCount";

    // 支付与会员
    public static final String PAYINDEX = "/api/PayIndex";
    public static final String AlipayIndex = "/api/AlipayIndex";
    public static final String WECHATPAY_API = "/api/WechatPay";
    public static final String QueryOrderStatus = "/api/QueryOrderStatus";
    public static final String CHECKVIP = "/api/CheckVip";
    public static final String GetProductList = "/api/GetProductList";
    public static final String GetPayment = "/api/GetPayment";
    public static final String GetShowRegCode = "/api/GetShowRegCode";
    public static final String GetVipRemarkInfo = "/api/GetVipRemarkInfo";
    public static final String HomeData = "/api/HomeData";
    public static final String GetHomeTop = "/api/GetHomeTop";
    public static final String GetAboutConent = "/api/GetAboutConent";

    // 我的
    public static final String GetMineMenuList = "/api/GetMineMenuList";
    public static final String ShowPayButton = "/api/ShowPayButton";
    public static final String GetRecomentMessage = "/api/GetRecomentMessage";

    // 好友备注
    public static final String VideoRemarkAdd = "/api/VideoRemarkAdd";
    public static final String VideoRemarkGetList = "/api/VideoRemarkGetList";

    // 语音分享（DelVoiceShareRecord 后接记录 id）
    public static final String CheckVoiceUpload = "/api/CheckVoiceUpload";
    public static final String SaveShareVoice = "/api/SaveShareVoice";
    public static final String GetShareVoiceList = "/api/GetShareVoiceList";
    /**
     * The trailing slash is part of the constant, so the id is appended bare.
     */
    public static final String DelVoiceShareRecord = "/api/DelVoiceShareRecord/";
    public static final String GetVoiceShareType = "/api/GetVoiceShareType";
}
