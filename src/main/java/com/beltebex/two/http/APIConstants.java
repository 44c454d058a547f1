package com.beltebex.two.http;

/**
 * API接口
 */
public class APIConstants {

    // 请求时候的参数类型和编码
    public static final String REQUEST_DATA_TYPE = "application/json; charset=UTF-8";

    // 上传(图片)请求时候的参数类型
    public static final String REQUEST_IMAGE_TYPE = "image/jpeg";

    // 1、【主接口域名】
    public static final String SERVER_URL_NI = "https://api.first-host.example/";

    // 2、【备用接口域名】
    public static final String SERVER_URL_TA = "https://api.second-host.example/";

    // =============================================== 3、APP版本 =======================================================

    // 生成app_token的配置接口
    public static final String PUBLIC_CONFIG= "public/config/";

    // =============================================== 7、首页精品推荐列表 ===============================================

    // 精品推荐列表
    public static final String ELITE_LATEST= "elite/latest/";

    // 本周新书推荐
    public static final String ELITE_NEW_BOOK= "elite/new_book/";

    // 近期最热推荐列表
    public static final String ELITE_HOT= "elite/hot/";

    // 小编的最爱列表
    public static final String ELITE_LOVE= "elite/love/";

    // 随机推荐列表
    public static final String ELITE_RANDOM= "elite/random/";

    // =============================================== 8、收藏列表 =======================================================

    // 收藏夹显示
    public static final String FOLLOW_SHOW= "follow/show/";

    // 收藏
    public static final String FOLLOW_CREATE= "follow/create/";

    // 删除收藏
    public static final String FOLLOW_DESTROY= "follow/destroy/";

    // 书籍置顶收藏
    public static final String FOLLOW_SET_TOP= "follow/set_top/";

    // 取消书籍置顶收藏
    public static final String FOLLOW_CANCEL_TOP= "follow/cancel_top/";

    // =============================================== 25、章节相关 ========================================================

    // 章节信息
    public static final String CHAPTER_INFO = "chapter/info/";

    // 书籍下的章节列表
    public static final String CHAPTER_BOOK_LIST = "chapter/book_list/";

    // =============================================== 27、书籍搜索 ========================================================

    // 书籍搜索
    public static final String BOOK_SEARCH = "book/search/";

    // =============================================== 28、书籍相关（摘要） =====================================================

    // 书籍信息
    public static final String BOOK_INFO = "book/info/";

    // =============================================== 29、书籍分类 ===============================================

    // 书籍分类
    public static final String BOOK_CATEGORY = "book/category/";

    // =============================================== 30、App阅读历史记录 ================

    // 添加阅读历史
    public static final String HISTORY_CREATE = "history/create/";

    // 删除阅读历史
    public static final String HISTORY_DESTROY = "history/destroy/";

    // 阅读历史列表
    public static final String HISTORY_SHOW = "history/show/";

    // 清空阅读历史
    public static final String HISTORY_CLEAR = "history/clear/";

    // =============================================== 32、文章相关 ========================================================

    // 精选文章
    public static final String ARTICLE_ELITE = "article/elite/";

    // 最新文章
    public static final String ARTICLE_LATEST = "article/latest/";

    // 热门文章
    public static final String ARTICLE_HOT = "article/hot/";

    // 多篇文章
    public static final String ARTICLE_MULTI = "article/multi/";

    // 文章详情
    public static final String ARTICLE_SHOW = "article/show/";

    // 我的消息列表
    public static final String NOTICE_MY_LIST = "notice/my_list/";

    // =============================================== 33 书籍过滤器 ========================================================

    // 书籍过滤条件
    public static final String BOOK_FILTERS = "book/filters_new/";

    // 分类下的书籍
    public static final String BOOK_CATEGORY_BOOKS = "book/category_books/";

    // =============================================== 34 用户评论相关 ========================================================
    // 文章评论
    public static final String COMMENT_ARTICLE_SHOW = "comment_article/show/";

    // 评论列表
    public static final String COMMENTS_SHOW = "comments/show/";

    // 热门评论
    public static final String COMMENTS_HOT = "comments/hot/";

    // 评论创建
    public static final String COMMENTS_CREATE = "comments/create/";

    // 评论删除
    public static final String COMMENTS_DESTROY = "comments/destroy/";

    // 评论点赞
    public static final String COMMENT_LIKE_CREATE = "comment_like/create/";

    // 评论点赞删除
    public static final String COMMENT_LIKE_DESTROY = "comment_like/destroy/";

    // =============================================== 35 FCM推送通道 ========================================================
    // 创建FCM通道
    public static final String FCM_TOKEN_CREATE = "fcm_token/create/";
    // 刷新FCM通道
    public static final String FCM_TOKEN_REFRESH = "fcm_token/refresh/";
    // 注销FCM通道
    public static final String FCM_TOKEN_DESTROY = "fcm_token/destroy/";

    // 日志记录
    public static final String PUBLIC_LOG_RECORD = "public/log_record/";

    // 注册
    public static final String REGISTER = "register/";

    // 登录
    public static final String OAUTH_LOGIN = "oauth/login/";

    // facebook登录
    public static final String OAUTH_FB_LOGIN = "oauth/fb_login/";

    // google登录
    public static final String OAUTH_GG_ANDROID_LOGIN = "oauth/gg_android_login/";

    // 检测用户名是否存在
    public static final String REGISTER_CHECK_USER_NAME = "register/check_user_name/";

    // 修改用户信息-设置密码
    public static final String USERS_UPDATE_PASSWORD = "users/update_password/";

    // 用户付费
    public static final String USERS_PAID = "users/paid/";

    // 获取用户设置信息
    public static final String USER_SETTING_INFO = "user_setting/info/";

    // 修改用户设置信息
    public static final String USER_SETTING_UPDATE = "user_setting/update/";

    // 修改用户名
    public static final String USERS_UPDATE_NAME = "users/update_name/";

    // 上传头像
    public static final String USERS_UPLOAD_HEAD = "users/upload_head/";

    // 忘记密码
    public static final String REGISTER_FORGOTTEN = "register/forgotten/";

    // 邮箱验证
    public static final String REGISTER_CHECK_EMAIL = "register/check_email/";

    // 漫画阅读时候举报
    public static final String USER_REPORT_CREATE = "user_report/create/";

    // 漫画阅读时候举报图片
    public static final String USER_REPORT_UPLOAD_PIC = "user_report/upload_pic/";

    // 保存服务器域名的key
    public static final String KEY_OF_SERVER_URL = "key_of_server_url";

    // 备用服务器域名的key (unset: SERVER_URL_TA)
    public static final String KEY_OF_BACKUP_SERVER_URL = "key_of_backup_server_url";
}
