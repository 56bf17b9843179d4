/*
 * Holds the app's fixed values in nested holder classes: reporting identifiers, response markers,
 * base settings, server endpoint URLs, cache directories, object-storage configuration key names,
 * and the key strings and timeouts shared across the app. Every api URL is Base.BASE_URL plus a
 * path, so moving the server means changing BASE_URL; the household and public-area groups put a
 * /household or /pubposition segment before /mobile. Every dir path is the external storage root
 * plus APP_PKG_NAME, computed once when C.dir is first used. Final literal fields are compile-time
 * constants, while the Cfg and Oss fields are not final and can be reassigned at run time.
 */
package com.alrebex.roomacceptance.constants;

import android.os.Environment;

import com.alrebex.roomacceptance.R;

import java.io.File;

/**
 * Describe: 常量类
 */
public class C {
    //更新类型
    public static final class Type {
        /**
         * The two update types differ only by these int values, 0 and 1, so callers compare
         * numbers and the two values must stay distinct.
         */
        public static final int TypeSigle = 0;
        public static final int TypeMany = 1;
    }

    public static final class Bugly {
        /**
         * Static final String literals like these are compile-time constants, so javac copies them
         * into the classes that read them, and a change takes effect only after those classes are
         * recompiled.
         */
        public static final String AppID = "YOUR_BUGLY_APP_ID";
        public static final String AppKey = "YOUR_BUGLY_APP_KEY";
        public static final String Channel = "Channel20160812"; //bugly 渠道
    }

    public static final class MTJ {
        /**
         * AppKey and AppKey_TEST are separate values; nothing here chooses between them, so the
         * reading code decides which one applies.
         */
        public static final String AppKey = "YOUR_MTJ_APP_KEY"; //正式
        public static final String AppKey_TEST = "YOUR_MTJ_APP_KEY_TEST"; //调试
        public static final String Channel = ""; //渠道
    }

    /**
     * These fields are public static but not final, so any code can reassign them at run time and
     * readers see the current value rather than an inlined copy.
     */
    public static final class Cfg {
        /**
         * The status markers are one-letter strings, so text taken from a parsed response must be
         * compared with equals, not ==.
         */
        public static String REQUEST_SUCCESS = "S";
        public static String REQUEST_FAILED = "E";
        /**
         * Success is 1 and error is -1, both plain ints.
         */
        public static int RETURN_SUCCESS = 1;
        public static int RETURN_ERROR = -1;
    }

    public static class Base{
        /**
         * A constant false, so branches guarded by it are dropped at compile time and turning them
         * on needs a rebuild, not a runtime switch.
         */
        public static final boolean IS_DEBUG = false;

        /**
         * A bare file name with no directory part.
         */
        public static final String DB_FILENAME = "roomacceptance.db";
        public static final String DB_PREFIX_BG = "hd_rc_";
        /**
         * This name also forms APP_PREF and the external-storage cache root. Renaming it moves
         * both, for example CACHE_PATH becomes <external storage>/com.alrebex.roomacceptance.r.
         */
        public static final String APP_PKG_NAME = "com.alrebex.roomacceptance.r";
        public static final String APP_TAG = "roomacceptance_";
        /**
         * Evaluates to "com.alrebex.roomacceptance.r.pref".
         */
        public static final String APP_PREF = APP_PKG_NAME+".pref";
        public static final int DEFAULT_THREAD_POOL_SIZE = 8;
        /**
         * 4 * 1024 gives 4096 bytes.
         */
        public static final int DEFAULT_BUFFER_SIZE = 4 * 1024;

        /**
         * Holds the int resource id of the launcher drawable, not the drawable itself.
         */
        public static final int IC_LAUNCHER = R.drawable.ic_launcher;
        public static final String VERSION_LABEL = "版本：";

        /**
         * The plain http scheme prefix; BASE_URL and HOST below spell out their own https scheme
         * and do not use it.
         */
        public static final String SERVER_PRE = "http://";
        public static final String BASE = "/roomacceptance";
        /**
         * Every api endpoint is built on this; for example LOGIN appends /mobile/muser/login.do to
         * it, and a change here moves all of them at once.
         */
        public static final String BASE_URL = "https://inspection.example" + BASE;

        /**
         * Repeats the host literal that BASE_URL starts with instead of referencing it, so the two
         * must be edited together to keep pointing at one server.
         */
        public static final String HOST = "https://inspection.example";
        public static final String QRCODE = "http://appd.example/jiaolouguanliR";//二维码链接地址
    }


    //API接口地址
    public static final class api {
        //登陆接口
        public static final String LOGIN = Base.BASE_URL + "/mobile/muser/login.do";
        //退出接口
        public static final String LOGOUT = Base.BASE_URL + "/mobile/muser/logout.do";

        //获取验证码接口
        public static final String GET_VALIDATECODE = Base.BASE_URL + "/mobile/muser/valicode.do";

        //检查数据更新
        public static final String GET_BATCH_UPDATE = Base.BASE_URL + "/mobile/syncdata/checkData.do";

        //获取获取版本更新数据接口
        public static final String VERSION_CHECK = Base.BASE_URL + "/mobile/appUpdate/checkUpdate.do";

        //问题反馈接口
        public static final String FEEDBACK_URL = Base.BASE_URL + "/mobile/appfeedback/add.do";

        //修改密码接口
        public static final String CHANGE_PASSWORD = Base.BASE_URL + "/mobile/muser/changepswd.do";

        //获取房间交付数据
        public static final String GET_ROOM_DELIVERYS = Base.BASE_URL + "/mobile/checkproblem/getroomdeliverys.do";

        //获取APP上传的OSS配置信息
        public static final String GET_OSS  = Base.BASE_URL + "/mobile/config/ossconfig.do";

        //上传房间交付数据
        public static final String UPDATE_ROOM_DELIVERYS = Base.BASE_URL + "/mobile/mroom/updatedeliverys.do";

        //获取楼栋基础数据接口
        public static final String GET_BASE_BUILDING_DATA = Base.BASE_URL + "/mobile/syncdata/syncbuilding.do";

        //获取项目/分期/楼栋
        public static final String GET_PROJECTS_PHASES_BUILDINGS = Base.BASE_URL + "/mobile/syncdata/syncproject.do";

        //获取房间状态统计
        public static final String GET_ROOM_STATUS = Base.BASE_URL + "/mobile/syncdata/getRoomStatusStat.do";

        //获取检查项问题个数统计
        public static final String GET_CHECKITEM_PROBLEM = Base.BASE_URL + "/mobile/syncdata/getCheckItemProblemStat.do";

        //获取入伙钥匙房间个数统计
        public static final String GET_ROOM_ACCEPT_KEY = Base.BASE_URL + "/mobile/syncdata/getRoomAcceptKeyStat.do";

        //上传问题数据接口
        public static final String ADD_QUESTION = Base.BASE_URL + "/mobile/syncdata/uploaddata.do";

        //获取任务批次
        public static final String GET_PICI = Base.BASE_URL + "/mobile/syncdata/syncbatch.do";

        //根据批次查询其下的用户
        public static final String GET_PICI_USER = Base.BASE_URL + "/mobile/syncdata/syncbatch.do";

        //获取用户的批次
        public static final String GET_USER_BATCHS = Base.BASE_URL + "/mobile/syncdata/getUserBatchs.do";

        //获取常用检查项描述
        public static final String GET_CHECKITEMDESC_HOTS = Base.BASE_URL + "/mobile/checkitemdesc/getCheckItemDescHots.do";

        //检查指引
        public static final String CHECK_GUIDE_URL = Base.BASE_URL + "/mobile/checkitem/list.do";

        //备份问题或房间交付
        public static final String BACKUP_DATA = Base.BASE_URL + "/mobile/roomDelivery/bak.do";

        //上传图片数据
        public static final String UPLOAD_DATA = Base.BASE_URL + "/mobile/raimg/uploaddata.do";

        //问题分析数据
        public static final String QUESTION_ANALYSIS = Base.BASE_URL + "/mobile/analysisProblem/data.do";

        //更新,房间问题列表(楼堂统计)
        public static final String UPDATE_PROBLEMS = Base.BASE_URL + "/mobile/checkproblem/getproblems.do";

        //获取oss sts token
        public static final String GET_OSS_STS_TOKEN = Base.BASE_URL + "/mobile/oss/getStsToken.do";

        //根据用户的权限查询资源权限列表
        public static final String GET_RESOURCE_PERMISSION = Base.BASE_URL + "/mobile/mresource/list.do";

        //================== 户户交付 =========================
        //获取常用检查项描述
        public static final String HH_GET_CHECKITEMDESC_HOTS = Base.BASE_URL + "/household/mobile/checkitemdesc/getCheckItemDescHots.do";
        //按专业获取检查项描述
        public static final String HH_GET_CHECKITEMDESC_PROFESSION = Base.BASE_URL + "/household/mobile/checkitemdesc/getCheckItemDescProfession.do";
        //获取房间交付数据
        public static final String HH_GET_ROOM_DELIVERYS = Base.BASE_URL + "/household/mobile/checkproblem/getroomdeliverys.do";
        //上传图片数据
        public static final String HH_UPLOAD_DATA = Base.BASE_URL + "/household/mobile/hhimg/uploaddata.do";
        //房间确认交付记录
        public static final String HH_UPLOAD_CONFIRM_PROBLEM_RECORD = Base.BASE_URL + "/household/mobile/mroom/uploadcprs.do";
        //更新，房间问题列表 (楼堂统计)
        public static final String HH_UPDATE_PROBLEMS = Base.BASE_URL + "/household/mobile/checkproblem/getproblems.do";
        //获取项目/分期/楼栋
        public static final String HH_GET_PROJECTS_PHASES_BUILDINGS = Base.BASE_URL + "/household/mobile/syncdata/syncproject.do";
        //获取楼栋基础数据接口
        public static final String HH_GET_BASE_BUILDING_DATA = Base.BASE_URL + "/household/mobile/syncdata/syncbuilding.do";
        //获取任务批次
        public static final String HH_GET_PICI = Base.BASE_URL + "/household/mobile/syncdata/syncbatch.do";
        //上传问题数据接口
        public static final String HH_ADD_QUESTION = Base.BASE_URL + "/household/mobile/syncdata/hhuploaddata.do";
        //检查数据更新
        public static final String HH_GET_BATCH_UPDATE = Base.BASE_URL + "/household/mobile/syncdata/checkData.do";


        //================== 公区 =========================
        //获取公区的基础数据接口
        public static final String PP_GET_BASE_BUILDING_DATA = Base.BASE_URL + "/pubposition/mobile/syncdata/syncbuilding.do";
        //获取项目/分期/楼栋
        public static final String PP_GET_PROJECTS_PHASES_BUILDINGS = Base.BASE_URL + "/pubposition/mobile/syncdata/syncproject.do";
        //上传公区问题数据接口
        public static final String PP_ADD_QUESTION = Base.BASE_URL + "/pubposition/mobile/syncdata/ppuploaddata.do";
        //获取交付数据
        public static final String PP_GET_ROOM_DELIVERYS = Base.BASE_URL + "/pubposition/mobile/checkproblem/getroomdeliverys.do";
        //确认交付记录
        public static final String PP_UPLOAD_CONFIRM_PROBLEM_RECORD = Base.BASE_URL + "/pubposition/mobile/mroom/uploadcprs.do";
        //更新，问题列表
        public static final String PP_UPDATE_PROBLEMS = Base.BASE_URL + "/pubposition/mobile/checkproblem/getproblems.do";
        //获取常用检查项描述
        public static final String PP_GET_CHECKITEMDESC_HOTS = Base.BASE_URL + "/pubposition/mobile/checkitemdesc/getCheckItemDescHots.do";
    }

    //目录路径
    public static final class dir {
        //根目录
        public static final String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Base.APP_PKG_NAME;

        //签名和问题图片路径
        public final static String CACHE_SIGN_AND_QUWSTION_IMAGE_PATH = CACHE_PATH + File.separator + "img" + File.separator;

        //用于存放 照相机拍摄的照片路径
        public final static String CACHE_IMAGE_PATH = CACHE_PATH + File.separator + "temp" + File.separator;

        //图纸临时图片路径
        public final static String CACHE_DIAGRAM_IMAGE_PATH = CACHE_IMAGE_PATH + "diagramImages" + File.separator;

        //apk下载的路径
        public static final String CACHE_APK_VERSION_PATH = CACHE_PATH + File.separator + "version" + File.separator;
    }


    //OSS配置键名
    public static class Oss {
        /**
         * Values in this class are key names that select configuration entries by scope: room
         * acceptance, household delivery and public area.
         */
        public static String OSS_CONFIG = "oss";
        public static String OSS_CONFIG_RC = "oss_rc"; //房间验收
        public static String OSS_CONFIG_HH = "oss_hh"; //户户交付
        /**
         * Copies OSS_CONFIG_RC's value when the class initializes, so the public-area scope shares
         * the room-acceptance entry; reassigning OSS_CONFIG_RC later leaves this field unchanged.
         */
        public static String OSS_CONFIG_PP = OSS_CONFIG_RC; //公区验收
        /**
         * Same text as the /pubposition segment of the public-area api paths.
         */
        public static String OSS_PP_BASE_DIR = "pubposition";
        public static String ENDPOINT = "endpoint";
        public static String ACCESS_ID = "access_id";
        public static String ACCESS_KEY = "access_key";
        public static String BUCKET = "bucket";

        /**
         * The sap-prefixed names form a second set of the same four entries; BUCKET_SAP's value is
         * spelled sapBunket, and lookups must use that exact text.
         */
        public static String ENDPOINT_SAP = "sapEndpoint";
        public static String ACCESS_ID_SAP = "sapAccessId";
        public static String ACCESS_KEY_SAP = "sapAccessKey";
        public static String BUCKET_SAP = "sapBunket";

        public static String SECURITY_TOKEN = "securityToken";
    }

    /**
     * From here on the key strings are plain names; any two sharing the same text would collide
     * wherever they are stored together, so a new key needs distinct text.
     */
    public static final String USER_NAME = "userName";
    public static final String LOGIN_NAME = "loginName";
    public static final String LOGIN_PSW = "psw";
    public static final String USER_ID = "user_id";
    public static final String MOBILE = "mobile";


    /**
     * A generic key; more specific keys such as ROOM_ID and ITEM_ID use their own prefixed text.
     */
    public static final String ID = "id";

    public static final String POSITION = "position";

    public static final String IS_AUTO_LOGIN = "is_auto_login";

    public static final String ROOM_ID = "room_id";

    public static final String PART_ID = "part_id";

    public static final String PROFESSION_ID = "profession_id";

    public static final String PUB_ID = "pub_id";

    public static final String CURR_CHECK_ITEM = "curr_check_item";

    public static final String CURR_PART = "curr_part";

    //projectName + "-" + phaseName + "-" + loudong + "-" + tikou + "-" + floor + "-" + loucheng
    public static final String CURR_ROOM_TYPE_FLOOR = "currRoomTypeFloor";

    //项目名称，分期名称，楼栋，梯口，楼层，楼称
    public static final String LIST_ROOM_TYPE_FLOOR = "roomTypeFloorList";

    /**
     * Key texts mix snake_case (item_id) and camelCase (userType), and lookups are case-sensitive,
     * so each must be used exactly as written.
     */
    public static final String ITEM_ID = "item_id";
    public static final String PART_NAME = "part_name";
    public static final String ITEM_NAME = "item_name";
    public static final String TIME = "time";
    public static final String DESC = "desc";
    public static final String USER_TYPE = "userType";
    public static final String SYS_WIFI_SETTING = "sys_wifi_setting";
    /**
     * This one starts with a capital letter, unlike the keys around it, and must be matched with
     * that case.
     */
    public static final String LIST_POINTS = "ListPoints";
    //图片路径
    public static final String PHOTOPATH = "photoPath";
    //批次ID
    public static final String PICI_ID = "piciId";
    //拍照类型
    public static final String PHOTO_TYPE = "photo_type";

    /**
     * Distinct from MOBILE, whose text is mobile, so the two keys address separate entries.
     */
    public static final String PHONE = "phone";

    //房屋类型
    public static final String ROOM = "room";
    //公区类型
    public static final String PART = "part";
    //富文本
    public static final String FW = "fw";
    //xy坐标点
    public static final String RECT = "rect";
    //类型
    public static final String TYPE = "type";
    //项目名称
    public static final String ITEM = "item";
    //标题（通知公告和常见问题）
    public static final String TITLE = "title";
    //数据体
    public static final String DATA = "data";
    //URL
    public static final String URL = "url";
    public static final String TOKEN = "token";
    //超时时间
    public static final int TIME_OUT = 30 * 1000;
    /**
     * 60 * 1000 is 60000, milliseconds as the name and TIME_OUT's 30000 suggest.
     */
    public static final int TIME_OUT_60S = 60 * 1000;
    /**
     * 120 * 1000 gives 120000, twice the 60-second value and well within int range.
     */
    public static final int TIME_OUT_120S = 120 * 1000;
}
