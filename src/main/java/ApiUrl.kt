/**
 * Holds the relative endpoint paths of the backend as compile-time string constants, grouped
 * loosely by feature: learning progress, word books, games, account, class homework, review plans,
 * feedback and reporting. Nothing here builds a full URL, since every value starts with a slash
 * and carries no host. Because each one is a const val, the string is inlined wherever it is used,
 * so editing a path only reaches callers once they are recompiled. The path prefixes are not
 * uniform, so each value must be kept exactly as written.
 */
object ApiUrl {


    // ================= v2 ==========================
    const val V2_STUDY_REPORT = "/api/v2/learn/report"//课课练取词，上报学习进度
    const val V2_GET_STUDY_DATA = "/api/v2/learn/getstudy"//课课练取词，获取用户当前已学习记录
    /**
     * V2_GET_STUDY_STATUS and V1_GET_STUDY_STATUS differ only in the version segment (/api/v2
     * against /api/v1), so picking one over the other changes the route the server receives, not
     * just the name.
     */
    const val V2_GET_STUDY_STATUS = "/api/v2/learn/getcurrentunitstatus"//查询用户当前状态
    const val V2_CUSTOM_WORD_LIST = "/api/v2/word/getnotelist"  //跟读，自定义跟读列表取词
    const val V2_CUSTOM_LEARN_WORD_LIST = "/api/v2/word/getlearnwordlist"  //跟读，自定义学习列表取词

    /**
     * V1_ACTIVITY_POSTER ends in getpostqrcode while V1_SHARE_QR ends in getqrcode; the two
     * activity QR routes differ by one segment and are easy to swap by mistake.
     */
    const val V1_ACTIVITY_INFO = "/api/v1/activity/index"//活动
    const val V1_ACTIVITY_POSTER = "/api/v1/activity/getpostqrcode"//活动

    const val V1_CHECK_UPDATE = "/api/v1/checkversion"//检查更新
    /**
     * V1_FLASH_LOGIN and V1_GET_MOBILE_NUMBER are the only paths here ending in a slash, so
     * anything appended to them should not add a leading slash of its own.
     */
    const val V1_FLASH_LOGIN = "/api/v1/flash/login/"//申请码登录
    const val V1_GAME_OVER = "/api/v1/game/stopping"//game/stopping-挑战游戏结束，上报游戏数值
    const val V1_GAME_START = "/api/v1/game/starting" //game/starting-答题开始
    const val V1_GAME_UNLOCK = "/api/v1/game/undo"//undo-游戏解锁
    const val V1_GET_MOBILE_NUMBER = "/api/v1/flash/mobile/"//mobile：申请码登录
    const val V1_LAST_CHALLENGE_HAS_SHOWN = "/api/v1/game/pre/show" //show：上个挑战进度显示

    const val V1_LOGOUT = "/api/v1/user/logout" //user/logout退出
    /**
     * Bind, unbind, credits and setup start at /v1/user with no /api segment, unlike most user
     * routes such as V1_LOGOUT at /api/v1/user/logout, so they resolve to a different path on the
     * same host.
     */
    const val V1_POST_BIND = "/v1/user/bind" //绑定授权


    const val V1_SEARCH_WORD = "/api/v1/search"//搜索词条
    const val V1_SHARE_QR = "/api/v1/activity/getqrcode"//分享二维码

    const val V1_ADD_FRIEND = "/api/v1/activity/addfriend"//friend：好友关系记录
    const val V1_GAME_INFO = "/api/v1/game/info"//game/info-挑战游戏页面信息
    const val V1_GAME_RANK_LIST = "/api/v1/game/ranking"//game/ranking-排行榜
    const val V1_GET_BOOK_LIST = "/api/v1/book/getbooklist"  //获取词书列表
    const val V1_GET_BOOK_WORDS = "/api/v1/book/getbookwords"  //获取词书单词
    const val V1_GET_REVIEW_PLAN_DETAIL = "/api/v1/learn/getreviewplaninfo"  //复习计划详情
    const val V1_GET_STUDY_DATA = "/api/v1/learn/getsteps"  //拉取上次学习记录
    const val V1_GET_STUDY_DATA_DAILY = "/api/v1/daily/getdayinfo"  //单日统计数据
    const val V1_GET_STUDY_STATUS = "/api/v1/learn/getcurrentunitstatus"
    const val V1_GET_USER_BOOKS = "/api/v1/book/getuserbooklist"


    const val V1_GET_USER_CREDITS = "/v1/user/credits"//credits/获取用户学分
    /**
     * V1_POST_FEEKBACK and V1_POST_STATISTICS put /api after the version (/v1/api/...), the
     * reverse of the usual /api/v1 order.
     */
    const val V1_POST_FEEKBACK = "/v1/api/feedback" //意见反馈
    const val V1_POST_STATISTICS = "/v1/api/statistics"//统计信息
    const val V1_POST_USER_SETUP = "/v1/user/setup" //setup-用户设置
    const val V1_STEP_MIX_CONFIG = "/api/v1/learn/getstepsconfig"//初始化课课练学习配置

    const val V1_STUDY_DATA_MONTHLY = "/api/v1/daily/getmonthly"//月打卡情况信息
    const val V1_UPDATE_REVIEW_PLAN_NAME = "/api/v1/learn/updatereviewplan"//更新复习计划名称
    const val V1_WORD_INFO = "/api/v1/word/info"//单词详情

    const val V1_WORD_LEARN_STATUS = "/api/v1/learn/getsharestudylist"  //词条，获取分享学习列表


    /**
     * V1_GET_USERINFO and V1_POST_AVATAR go to /v2/user with no /api segment; the version the
     * server sees is the one in the path, not in the name.
     */
    const val V1_GET_USERINFO = "/v2/user/getinfo"
    const val V1_GET_USER_BOOK_STUDY_INFO = "/api/v1/book/getuserbookstatus"//获取词书学习状态

    const val V1_CHOOSE_BOOK = "/api/v1/book/adduserbook"//词书,选择词书
    const val V1_DELETE_USER_BOOK = "/api/v1/book/deluserbook"//词书,删除词书

    const val V1_POST_LOGIN = "/api/v1/user/login"//用户登陆
    const val V1_POST_UNBIND = "/v1/user/unbind" //unbind-解绑授权登陆

    /**
     * Shares the learn/report tail with V2_STUDY_REPORT; only the version segment separates the
     * two report routes.
     */
    const val V1_POST_STUDY_RESULT = "/api/v1/learn/report"//学习结果提交

    const val V1_TASK_LIST = "/api/v1/user/task"//任务列表
    const val V1_TASK_RECEIVE = "/api/v1/user/receivetaskreward"//领取任务
    const val V1_TASK_SIGN = "/api/v1/user/signin"//每日签到
    const val V1_TASK_SIGN_INFO = "/api/v1/user/signininfo"//签到信息
    const val V1_USER_CONFIG = "/api/v1/user/config"//写入用户设置
    const val V1_POST_AVATAR = "/v2/user/setavatar" //user/setavatar-用户头像

    const val V1_DAILY_INFO="/api/v1/daily/info"


    //v1 班级作业应用相关
    const val V1_WORK_LIST = "/api/v1/class/work/list" //作业列表

    const val V1_GET_WORK = "/api/v1/class/work/code" //通过作业码获取信息

    const val V1_WORK_REPORT = "/api/v1/class/work/report" //作业提交上报
    const val V1_JOIN_CLASS = "/api/v1/class/add" //加入班级
    const val V1_EXIT_CLASS = "/api/v1/class/delete" //退出班级
    const val V1_CLASS_LIST = "/api/v1/class/list" //班级列表
    const val V1_CLASS_DETAIL = "/api/v1/class/detail" //班级详情
    const val V1_NEW_WORK_NOTICE = "/api/v1/class/remind" //新作业提醒

    //V1设置
    const val V1_WORD_ERROR_FEEKBACK = "/api/v1/errorwordfeedback" //报错反馈
    /**
     * Separate from V1_USER_CONFIG (/api/v1/user/config) and V1_POST_USER_SETUP (/v1/user/setup);
     * the three user settings routes point at three different paths.
     */
    const val USER_SETTING = "/api/v1/user/setting" //默认收藏至

    //自定义复习计划
    const val V1_REVIEW_LIST = "/api/v1/learn/getreviewplanlist" //获取复习列表
    const val V1_DELETE_REVIEW_PLAN = "/api/v1/learn/delreviewplan" //删除复习列表
    const val V1_CREATE_REVIEW_PLAN = "/api/v1/learn/createreviewplan" //创建新的复习列表
    /**
     * Both this and V1_CREATE_REVIEW_PLAN_BOOK_LIST hit read routes (getreviewwordlist,
     * getreviewbooklist), while creating a plan goes through V1_CREATE_REVIEW_PLAN.
     */
    const val V1_CREATE_REVIEW_PLAN_WORD_LIST = "/api/v1/learn/getreviewwordlist" //获取复习列表的词条
    const val V1_CREATE_REVIEW_PLAN_BOOK_LIST = "/api/v1/learn/getreviewbooklist" //获取复习列表的词书
    const val V1_GET_REVIEW_PLAN_SHARE_CODE = "/api/v1/learn/setsharereviewplan" //获取复习计划分享码

    /**
     * Pairs with V1_GET_REVIEW_PLAN_SHARE_CODE: that constant points at setsharereviewplan, and
     * this one at getsharereviewplan.
     */
    const val SHARE_REVIEW_PLAN = "/api/v1/learn/getsharereviewplan" //分享自定义复习计划

    const val V1_RESET_REVIEW_PLAN = "/api/v1/learn/reviewplanereset" //重置自定义复习计划
    const val V1_REVIEW_RESULT = "/api/v1/learn/result" //自定义复习已学词条上报
    const val UPDATE_STUDY_SCOPE = "/api/v1/learn/updatelistenscore" //更新学习范围

    const val USER_SEND_SMS = "/api/v1/user/sendsms"
    const val USER_BADGE_REPORT = "/api/v1/user/badge/report" //勋章上报

    //学习报告页 获取学习时长
    const val V1_GET_STUDY_REPORT_DATA = "/api/v1/user/learnreport"

    //获取用户勋章列表
    const val V1_GET_USER_BADGE_LIST = "/api/v1/user/getbadgelist"

    const val V1_GET_STUDY_BOOK_INFO = "/api/v1/learn/getbaseinfo"

    const val V1_GET_USER_BOOK_UNIT_LIST = "/api/v1/learn/getbookunitstatus"

    const val V1_POST_BINDPHONE = "/api/v1/user/bindmobile"//绑定手机号
    /************************** 日志上报 ******************************/
    const val  SHARE_BG="/api/v1/learn/changebackground"//更改背景
    const val  SHARE_PUNCH="/api/v1/user/punch/clock"//打卡
    const val  UPLOAD_LOG="/api/v1/device/report"//日志上报

    /************************** 意见反馈 ******************************/
    const val FEEDBACK_MESSAGE_LIST="/api/v1/feedback/reply"//获取消息列表
    const val FEEDBACK_MESSAGE_READ="/api/v1/feedback/reply/report"//上报已读

    const val USER_NEW_BADGE="/api/v1/user/badge/new"//用户新的徽章列表
    const val STUDY_BOOK_LIST = "/api/v1/book/getstudybooklist"//获取学过的词书

    const val V1_CLIPBOARD_REPORT="/api/v1/campus/appreport"//剪切板触发上报

    const val V1_CREATE_SCHOOL="/api/v1/school/create"//创建人提交学校
    const val V1_SEARCH_SCHOOL="/api/v1/school/list"//搜索学校

    /**
     * The favourite routes all sit under /api/v1/word: this one adds, V1_CANCEL_FAVORITE_WORD
     * removes and V1_WORD_IS_FAVORITE queries the state.
     */
    const val V1_COLLECT_WORD = "/api/v1/word/favorite"//收藏词条
    const val V1_CANCEL_FAVORITE_WORD = "/api/v1/word/unfavorite"//取消收藏词条
    const val TASK_CENTER_DOT = "/api/v1/user/task/available"//任务中心小红点

    const val GET_USER_TOKEN = "/api/v1/user/gettoken"//跨域登录

    const val V1_WORD_IS_FAVORITE = "/api/v1/word/isfavorite"//判断单词是否收藏
    /**
     * Works with V1_CUSTOM_ERROR_WORD_LIST: one lists the words in the wrong-word book and this
     * one removes a word from it.
     */
    const val V1_DELETE_ERROR_WORD = "/api/v1/word/delwrong"//删除错题本里的词
    const val V1_CUSTOM_ERROR_WORD_LIST = "/api/v1/word/getwronglist"//自定义错题复习列表
}
