/*
 * Holds the client's server addresses and its numeric command codes, and builds a few public share
 * URLs from the current website host. Three hosts are stored in static fields: HOST changes only
 * through setHost, WEBSITE_HOST is public and can be reassigned from anywhere, and NETDISK_HOST
 * keeps its initial value here. The URL builders read these fields on every call, so a host change
 * affects only URLs built after it. Command codes are grouped by their high byte, and each group
 * has a base code ending in 00.
 */
package com.midenor.cloud.model;

/**
 * 所有网络命令定义和对应的地址定义
 */

public class CloudDefine {

    /**
     * No method in this class reads these three limits; their units and meaning come from whatever
     * code uses them.
     */
    public static final int HTTP_MAX_RETRY_TIMES = 2;
    public static final int HTTP_READ_TIMEOUT = 15000;
    public static final int HTTP_CONNECTION_TIMEOUT = 10000;

    /**
     * Java inlines static final String and int constants set from literals into every class that
     * reads them. A changed value here therefore reaches those callers only after they are
     * recompiled.
     */
    public static final String DOMAIN_HOST = "api.cloudcam.example";
    public static final String INNER_HOST = "192.168.3.7";
    public static final String INNER_WEBSITE_HOST = "192.168.3.4";

    public static final String INNER_NETDISK_HOST = "192.168.3.9:8800/netdisk";
    public static final String DOMAIN_NETDISK_HOST = "netdisk.cloudcam.example:80/netdisk";

    public static final String DOMAIN_WEBSITE_HOST = "www.cloudcam.example";
    /**
     * Only its initializer assigns this field in this class, so getNetdiskHost returns the domain
     * netdisk host with a scheme added.
     */
    private static String NETDISK_HOST = DOMAIN_NETDISK_HOST;


    /**
     * Public and non-final, so any class can reassign it. getWebSiteHost and the URL builders read
     * it at call time, so URLs already built keep the old host.
     */
    public static String WEBSITE_HOST = DOMAIN_WEBSITE_HOST;


    /**
     * The builders below use equal string literals instead of these path constants, so editing a
     * constant here does not change the URLs they produce.
     */
    public static final String PUBLIC_CAM_PATH = "/openlink/pubcamera/id/";

    public static final String PUBLIC_POST_PATH = "/openlink/post/id/";
    public static final String PUBLIC_VIDEO_PATH = "/openlink/pubvideo/id/";
    public static final int PORT = 80;
    public static final String API_PATH = "/";

    //------------------美国
    public static final String USA_HOST = DOMAIN_HOST;
    /**
     * The USA and CN host names all resolve to the same domain values. The USA website and netdisk
     * fields are non-final and can be reassigned, but the CN ones are final.
     */
    public static String USA_WEBSITE_HOST = DOMAIN_WEBSITE_HOST;
    public static String USA_NETDISK_HOST = DOMAIN_NETDISK_HOST;

    //-----------------中国
    public static final String CN_HOST = DOMAIN_HOST;
    public static final String CN_HOST_DOMAIN = DOMAIN_HOST;
    public static final String CN_WEBSITE_HOST = DOMAIN_WEBSITE_HOST;
    public static final String CN_NETDISK_HOST = DOMAIN_NETDISK_HOST;


    /**
     * Private and initialised to DOMAIN_HOST; setHost is the only code here that writes it.
     */
    private static String HOST = DOMAIN_HOST;
    /**
     * Fixed alternative addresses kept as constants; no method in this class reads them.
     */
    public static final String TIANWEI_HOST = "203.0.113.4";
    public static final String QINIU_HOST = "203.0.113.1";

    public static final String TIANWEI_NETDISK_HOST = "203.0.113.5:8080/netdisk";
    public static final String QINIU_NETDISK_HOST = "203.0.113.2:8080/netdisk";

    public static final String TIANWEI_WEBSITE_HOST = "203.0.113.6";
    public static final String QINIU_WEBSITE_HOST = "203.0.113.3";

    /**
     * DOMAIN_HOST until setHost names another server.
     */
    public static String getHost(){
        // Returns whatever setHost last stored, or DOMAIN_HOST if setHost has never been called.
        return HOST;
    }
    @Deprecated
    public static void setHost(String host){
        // Stores the argument as given with no check, so a null passed here is what getHost
        // returns afterwards.
        HOST = host;
    }

    @Deprecated
    public static String getNetdiskHost(){
        return  "http://" + NETDISK_HOST;
    }

    @Deprecated
    public static String getPublicPostUrl(String postId){
        return "http://" + getWebSiteHost() + "/openlink/post/id/" + postId;
    }
    public static String getPublicPostUrl(HostInfo2 hostinfo , String postId){
        // Adds no scheme, so the URL starts exactly as the share host returned by hostinfo does. A
        // null hostinfo throws NullPointerException.
        return hostinfo.getSHARE_HOST() + "/openlink/post/id/" + postId;
    }

    @Deprecated
    public static String getPublicDriftPostUrl(String postId){
        // Same URL as the one-argument getPublicPostUrl with ".html" appended, so postId "42" ends
        // in "/openlink/post/id/42.html".
        return  "http://" + getWebSiteHost() + "/openlink/post/id/" + postId + ".html";
    }

    public static String getPublicVideoUrl(String fileId){
        // Reads WEBSITE_HOST on each call; fileId "7" ends the URL with "/openlink/pubvideo/id/7".
        return  "http://" + getWebSiteHost() + "/openlink/pubvideo/id/" +fileId ;
    }
    public static String getPublicCamUrl(String camId){
        // Same pattern as the video URL, using the camera path. camId is appended unencoded, and
        // null gives "null".
        return  "http://" + getWebSiteHost() + "/openlink/pubcamera/id/" +camId ;
    }

    public static String getWebSiteHost(){

        return WEBSITE_HOST;
    }



    /**
     * 用户相关命令
     */
    public static final int CMD_USR = 0x0100;

    /**
     * 用户注册
     */
    public static final int CMD_USR_REGISTER = 0x0101;

    /**
     * 用户登录(密码登录)
     */
    public static final int CMD_USR_LOGIN = 0x0102;

    /**
     * 用户登录(用户证书登录)
     */
    public static final int CMD_USR_CER_LOGIN = 0x0103;

    /**
     * 用户登出
     */
    public static final int CMD_USR_LOGOUT = 0x0104;

    /**
     * 用户获取个人信息
     */
    public static final int CMD_USR_GET_INFO = 0x0105;
    /**
     * 用户修改个人信息
     */
    public static final int CMD_USR_MDF_INFO = 0x0106;


    /**
     * 用户密码修改
     */
    public static final int CMD_USR_MDF_PW = 0x0107;

    /**
     * 检查这个userid 是否存在
     */
    public static final int CMD_USR_EXIST = 0x0108;

    /**
     * 手机用户的修改密码
     */
    public static final int CMD_USR_MODI_PWD = 0x0109;


    /**
     * 激活用户
     */
    public static final int CMD_USR_ACTIVATE = 0x0111;


    /**
     * 忘记密码
     */
    public static final int CMD_USR_FORGOT_PWD = 0x0110;

    /**
     * Every code is hexadecimal: the high byte picks the group (0x01 user, 0x02 camera, 0x03
     * netdisk, 0x04 public, 0x05 video, 0x06 software, 0x07 channel, 0x08 jifen, 0x09 btstream)
     * and the low byte picks the action. Declaration order does not follow value order, as with
     * 0x0113 here after 0x0110 and 0x0111.
     */
    public static final int CMD_USR_GET_USER_WIFI_LIST = 0x0113;


    public static final int CMD_USR_SE_USER_WIFI_LIST = 0x0114;


    /**
     * 投诉。
     */
    public static final int CMD_USR_TOUSU = 0x0112;

    /**
     * 第三方证书登录
     */
    public static final int CMD_USR_THIRD_PARTY_LOGIN_CERT = 0x0115;

    /**
     * 第三方程序账号登录
     */
    public static final int CMD_USR_THIRD_PARTY_LOGIN_APP = 0x0116;

    /**
     * 根据提供的mobile number向主机发送验证码
     */
    public static final int CMD_GET_VERIFICATION_CODE = 0x0117;

    /**
     * 根据提供的mobile number向主机发送验证码by sms
     */
    public static final int CMD_GET_VERIFICATION_CODE_BY_SMS = 0x0121;

    /**
     * 根据提供的验证码，用户注册
     */
    public static final int CMD_MOBILE_NUMBER_REG = 0x0118;

    /**
     * The low byte counts in hex. After 0x0119 comes 0x0120 (decimal 288, not 120), so 0x011A to
     * 0x011F are not assigned. The same happens between 0x0109 and 0x0110.
     */
    public static final int CMD_USER_RESET_PWD_BY_EMAIL = 0x0119;

    public static final int CMD_USR_FORGOT_PWD_GET_CODE_AND_USERID_BY_EMAIL = 0x0120;

    /**
     * With these, the user group reaches 0x0127, its highest code here. 0x0125 and 0x0126 are
     * declared in reverse order.
     */
    public static final int CMD_USR_MAKE_INVATION_REG_URL = 0x0122;
    public static final int CMD_USR_BIND_MOBILE = 0x0123;
    public static final int CMD_USR_GET_RELAY = 0x0124;
    public static final int CMD_USR_FACEBOOK_LIVE = 0x0126;
    public static final int CMD_USR_TWITTER_LOGIN_APP = 0x0125;
    public static final int CMD_USR_LOGIN_VIA_SMS = 0x0127;


    /**
     * 云台相关命令
     */
    public static final int CMD_CAM = 0x0200;

    /**
     * 云台注册
     */
    public static final int CMD_CAM_REGISTER = 0x0201;

    /**
     * The camera actions run through hex low bytes, including 0x020A to 0x020F and 0x021A to
     * 0x021F. No 0x0211 is declared in this class.
     */
    public static final int CMD_CAM_SET_STS = 0x0202;

    public static final int CMD_CAM_LOGIN= 0x0203;

    public static final int CMD_CAM_LOGOUT= 0x0204;

    public static final int CMD_CAM_LOGOFF = 0x0205;

    public static final int CMD_CAM_ACCEPT_SHARE= 0x021A;

    public static final int CMD_CAM_AUTO_SYNC= 0x0226;

    /**
     * 云台发布/去发布
     */
    public static final int CMD_CAM_PUBLISH = 0x0207;
    /**
     * CMD_CAM_UNPUBLISH shares the publish/unpublish doc comment above with CMD_CAM_PUBLISH.
     */
    public static final int CMD_CAM_UNPUBLISH = 0x0208;

    public static final int CMD_CAM_GET_STS = 0x020A;
    public static final int CMD_CAM_GET_M3U8 = 0x0223;

    /**
     * 云台列表
     */
    public static final int CMD_CAM_LIST = 0x0209;


    public static final int CMD_CAM_SETTING = 0x020B;
    public static final int CMD_CAM_LIVE_ADDR = 0x020C;
    // something to do with map.
    public static final int CMD_CAM_GET_MAP = 0x020D;


    /**
     * 获得camera 发布公开活动
     */
    public static final int CMD_CAM_GET_MOVE = 0x020E;

    /**
     * (给定camera ） 最近多长时间 ,华夏时间。
     */
    public static final int CMD_CAM_SHIFT_TIME = 0x020F;

    /**
     * (给定camera ） 最近多长时间 ,华夏时间的区域
     */
    public static final int CMD_CAM_GET_MOVE_AREA = 0x0210;

    /**
     * (给定camera ） ， 查看。
     */
    public static final int CMD_CAM_PUBLIC_SEE= 0x0212;

    public static final int CMD_CAM_GET_PHOTO_SMALL = 0x0213;


    /**
     * 收藏相机
     */
    public static final int CMD_CAM_FAVORIT_CAM= 0x0214;

    /**
     * 取消收藏相机
     */
    public static final int CMD_CAM_CANCEL_FAVORITE= 0x0216;

    /**
     * 收藏相机列表
     */
    public static final int CMD_CAM_GET_FAVORITE_LIST = 0x0215;

    /**
     * 从我的相机里面分享给朋友
     */

    public static final int CMD_CAM_SHARE= 0x0217;

    /**
     * 获得被分享过来的相机
     */

    public static final int CMD_CAM_GET_SHARE_TO_ME= 0x021B;

    /**
     * 获得某个时间点的云台的详情
     */

    public static final int CMD_CAM_GET_SHIFT_DETAIL= 0x021D;

    /**
     * 更新公开相机的一次性开关
     */

    public static final int CMD_CAM_PUBLIC_ONE_TIME_AREA= 0x021E;
    public static final int CMD_CAM_CANCEL_ONE_TIME_AREA= 0x021F;

    /**
     * 取得某个摄像机正在发布的信息
     */
    public static final int CMD_GET_CAM_UP_STATUS = 0x021C;

    /**
     * 取消分享
     */
    public static final int CMD_CAM_CANCEL_SHARE = 0x0218;

    /**
     * 根据用户的ID ， 得到用户的所有的cameraid
     */
    public static final int CMD_CAM_GET_USER_CAMERA_IDS = 0x0219;

    public static final int CMD_CAM_DOWNLOAD_TO_NETDISK = 0x0220;
    public static final int CMD_CAM_CREATE_PUBLIC_LINK = 0x0221;
    public static final int CMD_CAM_GET_MOV_LIST = 0x0222;
    public static final int CMD_CAM_MAKE_VIDEO_SHARE_LINK = 0x0224;
    public static final int CMD_CAM_MAKE_SHARE_LINK = 0x0225;

    public static final int CMD_CAM_GET_CAM_FILES_LIST = 0x0227;
    public static final int CMD_CAM_UPLOAD_CAM_FILES = 0x0228;
    public static final int CMD_CAM_STOP_UPLOAD = 0x0229;

    /**
     * The codes jump from 0x0229 to 0x0230, leaving 0x022A to 0x022F unassigned.
     * CMD_CAM_GET_STATUS is a separate value from CMD_CAM_GET_STS (0x020A).
     */
    public static final int CMD_CAM_GET_STATUS = 0x0230;

    /**
     * Declared last but fills the slot between CMD_CAM_LOGOFF 0x0205 and CMD_CAM_PUBLISH 0x0207.
     */
    public static final int CMD_CAM_CTRL = 0x0206;




    /**
     * 公开相关命令
     */
    public static final int CMD_PUBLIC = 0x0400;

    /**
     *   相机Id -------------------------》对应的流信息
     */
    public static final int CMD_PUBLIC_GET_LIVE = 0x0402;
    /**
     *   用户Id -------------------------》对应的流信息
     */
    public static final int CMD_PUBLIC_SEE_CAMERA_USER = 0x0404;
    /**
     *   当前
     */
    public static final int CMD_PUBLIC_GET_CURRENT_LIVE = 0x0403;

    /**
     * 取得当前源的global_key ， platform等信息
     */
    public static final int CMD_PUBLIC_CURRENT = 0x0409;

    /**
     * CMD_PUBLIC_ADD_LIVE takes 0x0401, the first action after the 0x0400 base, though it is
     * declared after later codes.
     */
    public static final int CMD_PUBLIC_ADD_LIVE = 0x0401;

    /**
     * 通过范围来获取地图信息。
     */
    public static final int CMD_PUBLIC_GET_CAMERA_MAP = 0x0405;

    /**
     * 获得active_move
     */
    public static final int CMD_PUBLIC_GET_MOVE= 0x0407;


    /**
     取得最近多少时间
     */
    public static final int CMD_PUBLIC_GET_SHIFT_TIME= 0x0406;

    /**
     取得最近多少天的动态
     */
    public static final int CMD_PUBLIC_GET_MOVE_AREA= 0x0408;


    /**
     解析流地址
     */
    public static final int CMD_PUBLIC_GET_STREAM_INFO= 0x041B;

    /**
     取得api的访问路径
     */
    public static final int CMD_PUBLIC_GET_API_HOST= 0x041A;

    /**
     取公开活动列表
     */
    public static final int CMD_PUBLIC_PUBLIC_LIST= 0x0419;

    /**
     生成分享链接
     */
    public static final int CMD_PUBLIC_MAKE_SHARE_LINK_FOR_VIDEO = 0x0416;
    public static final int CMD_PUBLIC_MAKE_SHARE_LINK_FOR_CAMERA = 0x0415;

    /**
     *  取消mover priv.
     */
    public static final int CMD_PUBLIC_CANCEL_PUB_MOVE = 0x0417;


    public static final int CMD_PUBLIC_GET_M3U8= 0x0418;

    /**
     发送指令
     */
    public static final int CMD_PUBLIC_SEND_CMD= 0x0414;

    /**
     查看相机信息
     */
    public static final int CMD_PUBLIC_SEE_CAMERA_INFO= 0x0413;

    /**
     取得对话和move等
     */
    public static final int CMD_PUBLIC_GET_MOVE_LIST = 0x0412;

    /**
     获得详情
     */
    public static final int CMD_PUBLIC_GET_SHIFT_DETAIL = 0x0411;
    public static final int CMD_PUBLIC_GET_PUBLIC_SEE = 0x0410;
    /**
     * Despite its CAM prefix, the value 0x041C lies in the 0x04xx public block, between
     * CMD_PUBLIC_GET_STREAM_INFO 0x041B and CMD_PUBLIC_GETAPPSTART 0x041D.
     */
    public static final int CMD_CAM_ADD_CAMERA_DIRECTINFO = 0x041C;
    public static final int CMD_PUBLIC_GETAPPSTART = 0x041D;

    public static final int CMD_PUBLIC_GET_FEEDBACK = 0x041F;
    public static final int CMD_PUBLIC_GET_TESTNET = 0x0420;
    /**
     * The public block's codes here run from 0x0401 to 0x0420 with no value repeated. 0x041E is
     * declared after 0x041F and 0x0420.
     */
    public static final int CMD_PUBLIC_GET_SERVER_HOST = 0x041E;


    /**
     * 0x900 is the same value as 0x0900. It is written with three digits, but it still has 0x09 as
     * the group byte.
     */
    public static final int CMD_BTSTREAM = 0x900;

    public static final int CMD_BTSTREAM_CREATE = 0x901;

    /**
     *  查看积分列表
     */
    public static final int CMD_JIFEN = 0x800;

    /**
     * The jifen group has its 0x800 base and one action, 0x0801.
     */
    public static final int CMD_JIFEN_EXCHANGE = 0x0801;



    /**
     *  频道
     */
    public static final int CMD_CHANNEL = 0x0700;

    /**
     *  创建频道
     */
    public static final int CMD_CHANNEL_CREATE_CHANNEL = 0x0702;

    /**
     *  获取频道列表
     */
    public static final int CMD_CHANNEL_GET_CHANNELS = 0x0701;


    /**
     *  发到频道中
     */
    public static final int CMD_CHANNEL_CONNECT_CHANNEL = 0x0703;


    /**
     *  从频道中断开
     */
    public static final int CMD_CHANNEL_DISCONNECT_CHANNEL = 0x0704;

    /**
     *  发送动态到频道
     */
    public static final int CMD_CHANNEL_PUBLISH_CAMERAPOST = 0x0705;


    /**
     * 网盘相关命令
     */
    public static final int CMD_NETDISK = 0x0300;

    /**
     * Netdisk actions are 0x0301 to 0x0309 here, followed by 0x0310 for third-party user
     * passwords. Because the low byte is hex, 0x030A to 0x030F are skipped.
     */
    public static final int CMD_NETDISK_BEGIN_UPLOAD = 0x0301;

    public static final int CMD_NETDISK_LIST_UPLOAD = 0x0302;
    public static final int CMD_NETDISK_DELETE_UPLOAD = 0x0303;
    public static final int CMD_NETDISK_STOP_UPLOAD = 0x0304;
    public static final int CMD_NETDISK_CONTINUE_UPLOAD = 0x0305;
    public static final int CMD_NETDISK_UPLOAD_NOW = 0x0306;
    public static final int CMD_NETDISK_GET_THUMBNAIL = 0x0307;
    public static final int CMD_NETDISK_SEND_CMD = 0x0308;
    public static final int CMD_NETDISK_DOWNLOAD_SHIFT_TO_NETDISK = 0x0309;

    /**
     * 第三方用户验证码
     */
    public static final int CMD_NETDISK_CRETE_PASSWORD_FOR_THIRD_SERVICE_USER = 0x0310;


    /**
     * 视频相关命令
     */
    public static final int CMD_VIDEO = 0x0500;

    /**
     * Video actions are numbered 0x0501 to 0x0506 in declaration order.
     */
    public static final int CMD_VIDEO_START_TASK_ACTION = 0x0501;
    public static final int CMD_VIDEO_ADD_TASK_ACTION = 0x0502;
    public static final int CMD_VIDEO_ADD_TASK = 0x0503;


    public static final int CMD_VIDEO_GET_COMMON_BGMUSIC = 0x0504;

    public static final int CMD_VIDEO_GET_MY_BGMUSIC = 0x0505;
    public static final int CMD_VIDEO_GET_SNAP_COVER = 0x0506;


    /**
     * 获得最新的软件信息
     */

    public static final int CMD_SOFTWARE = 0x0600;

    /**
     * The software group has a single action, 0x0601, under its 0x0600 base.
     */
    public static final int CMD_SOFTWARE_GET_SOFT = 0x0601;


}
