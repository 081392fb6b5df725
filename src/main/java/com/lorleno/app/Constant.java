/*
 * Holds the string keys, integer codes and request addresses that the rest of the app reads
 * through static access; it has no methods and is never meant to be instantiated for its data.
 * Fields marked final with a literal value are compile-time constants that Java copies into each
 * calling class when that class is compiled, while the non-final fields are read at run time and
 * can be reassigned by any code, which changes what every later reader sees. The request addresses
 * take their host from AppHostServerUrl, which uses the lorleno.host system property when it is
 * set and otherwise its built-in default, so that property has to be set before the class is first
 * loaded. Static initialisers run in declaration order, and Java rejects a simple-name read of a
 * static field declared further down, so AppHostServerUrl must stay above every address that uses
 * it. A field here whose name matches one in EaseConstant hides the inherited field when read as
 * Constant.NAME.
 */
package com.lorleno.app;

import com.hyphenate.easeui.EaseConstant;

/**
 * Shared keys, request codes and server endpoints. It extends EaseConstant, so the library's
 * constants are also reachable through this class. Every endpoint field below is built once, when
 * the class is initialised, by joining AppHostServerUrl with a path. Assigning a new host to
 * AppHostServerUrl afterwards leaves all those fields pointing at the old host. Some endpoint
 * fields repeat the same path: getToken and imgToken, checkLorleno and homeKaiHeiinformation,
 * modefyChatRoomInfo and editGroupInfo, postComment and replyBlog. Changing one of each pair does
 * not change its twin.
 */
public class Constant extends EaseConstant {
    /**
     * Key string for passing a do-not-disturb flag; it is non-final, so a reassignment at run time
     * would make a writer and a reader that load it at different moments use different keys and
     * the lookup would come back empty.
     */
    public static String DISTURBSTATUS = "disturbstatus";
    /**
     * Key string whose value is the lower-case form of its own name; like the other mutable keys
     * here, both sides of a hand-off must read this field rather than retype the literal.
     */
    public static String KAIHEIPARAM = "kaiheiparam";
    /**
     * Unlike the neighbouring keys, this value is upper case, and string keys match
     * case-sensitively, so a lookup with "kaiheichatparam" finds nothing stored under this key.
     */
    public static String KAIHEICHATPARAM = "KAIHEICHATPARAM";
    /**
     * Key under which the chat kind is passed; GROUPCHATTYPE and ROOMCHATTYPE below are two
     * distinct values a caller can store against it, and an equals check tells them apart.
     */
    public static String CHATTYPE = "chattype";
    /**
     * One of the two chat-kind values paired with CHATTYPE; its text differs from ROOMCHATTYPE, so
     * string comparison separates the two cases.
     */
    public static String GROUPCHATTYPE = "groupchattype";
    /**
     * The second chat-kind value paired with CHATTYPE; because it is not final it cannot serve as
     * a case label in a string switch, so callers have to compare it with equals.
     */
    public static String ROOMCHATTYPE = "roomchattype";
    /**
     * Request code held as a mutable int, so it is read at run time: a caller that sends 800 and
     * then compares a returned code with this field gets a mismatch if the field was changed in
     * between, and the field cannot be used as a switch case label.
     */
    public static int REQUESTCODE = 800;

    /**
     * Key for a background-music setting; the three WAWA keys have distinct values, so each
     * setting is stored and read independently of the others.
     */
    public static String WAWAMUSICBG = "wawamusicbg";
    /**
     * Key for a sound setting, kept separate from the background-music key above so one can be
     * switched without touching the other.
     */
    public static String WAWASOUND = "wawasound";
    /**
     * The name reads WAWACAMARA but the stored text is "camaraset", so anything that reads or
     * writes the saved value directly must use "camaraset", not the field name.
     */
    public static String WAWACAMARA = "camaraset";

    /**
     * Account-state string; the three ACCOUNT values are final literals, so a class that compares
     * against them keeps the value it was compiled with even if this line is edited later and only
     * this file is rebuilt.
     */
    public static final String ACCOUNT_REMOVED = "account_removed";
    /**
     * The value is the bare word "conflict", not "account_conflict", so text matched against it
     * must be exactly that word.
     */
    public static final String ACCOUNT_CONFLICT = "conflict";
    /**
     * The value "user_forbidden" differs from the field name; an equals comparison against this
     * field matches only that exact string.
     */
    public static final String ACCOUNT_FORBIDDEN = "user_forbidden";

    // 请求的服务器地址
    public static String AppHostServerUrl = System.getProperty("lorleno.host", "https://api.appserver.example");

    /**
     * Version text held as a mutable String, so a reassignment changes the value for every later
     * reader; as text, "1.10" is not greater than "1.2" under a string comparison, so version
     * ordering has to parse the numbers.
     */
    public static String version = "1.2";
    /**
     * Final literal, so it is copied into each caller at compile time and cannot be reassigned at
     * run time.
     */
    public static final String ALIAS_TYPE = "LORLENO.API";

    /**
     * Key under which one of the CONTACT_TYPE_ values below is passed; a reader compares what it
     * gets against those four fields to pick the list to show.
     */
    public static final String CONTACT_TYPE = "contact_type";
    /**
     * Friends value for CONTACT_TYPE; each of the four values is a distinct literal, so exactly
     * one can match a given string.
     */
    public static final String CONTACT_TYPE_FRIENDS = "contact_type_friends";
    /**
     * Follows value for CONTACT_TYPE, separate from the fans value below so the two directions of
     * following stay apart.
     */
    public static final String CONTACT_TYPE_FOLLOWS = "contact_type_follows";
    /**
     * Fans value for CONTACT_TYPE; because it is final and a literal, it can be a case label in a
     * string switch over the passed type.
     */
    public static final String CONTACT_TYPE_FANS = "contact_type_fans";

    /**
     * Rooms value for CONTACT_TYPE, set apart by a blank line from the three person lists above.
     */
    public static final String CONTACT_TYPE_ROOMS = "contact_type_rooms";

    /**
     * Broadcast action text for a contact change; a sender and a receiver match only when the
     * action strings are equal, so both should reference this field rather than retype the
     * literal.
     */
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    /**
     * Group counterpart of the action above; the two texts differ, so a receiver registered for
     * one does not get the other's broadcasts.
     */
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";

    /**
     * Load-mode code 0; with LOADMORE as 1 and BACK as 2, the three are distinct final int
     * constants, so a switch can branch on them directly.
     */
    public static final int REFRESH = 0;

    /**
     * Code 1 for appending another page, kept apart from REFRESH so a caller can tell whether to
     * replace or extend what it already holds.
     */
    public static final int LOADMORE = 1;

    /**
     * Code 2; as a constant expression it is valid as a switch case label alongside REFRESH and
     * LOADMORE.
     */
    public static final int BACK = 2;

    /**
     * Marker text for a list entry; the four item_ values are distinct final literals, so a
     * username string can be checked against each with equals or used as string switch labels.
     */
    public final static String GROUP_USERNAME = "item_groups";
    /**
     * The value "item_new_friends" is matched exactly, so an entry carrying any other text is not
     * treated as this marker.
     */
    public final static String NEW_FRIENDS_USERNAME = "item_new_friends";
    /**
     * The value is "item_robots", plural, while the field name is singular; comparisons go by the
     * value.
     */
    public final static String CHAT_ROBOT = "item_robots";
    /**
     * The last of the four item_ markers; its value does not equal any of the other three.
     */
    public final static String CHAT_ROOM = "item_chatroom";
    /**
     * 设备平台
     */
    public static String dev_platform = "android";
    public static String devip = "127.0.0.1";


    /**
     * 机器人消息类型的json字符串key
     */
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";


    //获取图片token接口
    public static String getToken = AppHostServerUrl + "/image/khimgtoken.json";

    /**
     * 获取验证码
     */
    public static String getVercode = AppHostServerUrl + "/khuser/registcode.json";
    /**
     * 注册
     */
    public static String regist = AppHostServerUrl + "/khuser/regist.json";
    /**
     * 第一次登陆 完善个人信息
     */
    public static String completeInfo = AppHostServerUrl + "/khuser/moreinfo.json";
    /**
     * 获取游戏信息
     */
    public static String getGameInfo = AppHostServerUrl + "/khgame/getAllGameInfo.json";
    /**
     * 登陆接口
     */
    public static String login = AppHostServerUrl + "/khuser/login.json";

    /**
     * 地址信息上传
     */
    public static String upLoadAdress = AppHostServerUrl + "/khuser/add_addr_info.json";
    /**
     * 首页
     */
    public static String home = AppHostServerUrl + "/khhome/newhome.json";

    /**
     * 首页关注列表
     */
    public static String homeUser = AppHostServerUrl + "/khhome/home_user.json";

    /**
     * 首页搜索
     */
    public static String homeSearchUser = AppHostServerUrl + "/khhome/search.json";

    /**
     * 获取图片token
     */
    public static String imgToken = AppHostServerUrl + "/image/khimgtoken.json";

    /**
     * 获取全部游戏信息
     */
    public static String allGameInfo = AppHostServerUrl + "/khgame/getAllGameInfo.json";
    /**
     * 新建群聊选人
     */
    public static String ChooseUserInfo = AppHostServerUrl + "/khhome/search1.json";

    /**
     * 新建群聊选择房间
     */
    public static String ChooseRoomInfo = AppHostServerUrl + "/khchat/sai_chatgroup1.json";


    /**
     * 首页群组数据
     */
    public static String getHomeGroupData = AppHostServerUrl + "/khhome/home_group.json";


    /**
     * 获取聊天房间列表
     */
    public static String roomInfo = AppHostServerUrl + "/khchat/get_all_chatgroup.json";

    /**
     * 获取聊天房间人员列表
     */
    public static String roomMemInfo = AppHostServerUrl + "/khchat/get_chatgroup_members.json";

    /**
     * 获取@成员列表
     */
    public static String getAtMember = AppHostServerUrl + "/khchat/get_aite_members.json";

    /**
     * 群成员踢出群聊，后台清理成员
     */
    public static String removeRoomMem = AppHostServerUrl + "/khchat/ti_chatgroup_members.json";

    /**
     * 获取开黑成员
     */
    public static String getLorleNoPerson = AppHostServerUrl + "/khhei/get_khei_user_list.json";

    /**
     * 获取推荐聊天室列表
     */
    public static String homeChatRoomList = AppHostServerUrl + "/khchat/get_chatrom_list_level.json";

    /**
     * 修改聊天室信息
     */
    public static String modefyChatRoomInfo = AppHostServerUrl + "/khchat/update_chatgroup.json";

    /**
     * 进入或者退出房间
     */
    public static String enterOrQuitRoom = AppHostServerUrl + "/khchat/deal_chatroom_members.json";

    /**
     * 获聊天室详情
     */
    public static String chatRoomInfo = AppHostServerUrl + "/khchat/get_chatroom_detail.json";

    /**
     * 获取聊天记录
     */
    public static String getChatHistory = AppHostServerUrl + "/khchat/get_talk_record.json";

    /**
     * 聊天室成员
     */
    public static String chatRoomMem = AppHostServerUrl + "/khchat/get_chatrom_members.json";

    /**
     * 申请加入群
     */
    public static String applyEnterGroup = AppHostServerUrl + "/khchat/apply_join.json";
    /**
     * 修改群信息
     */
    public static String editGroupInfo = AppHostServerUrl + "/khchat/update_chatgroup.json";

    /**
     * 同意加群
     */
    public static String agreeOrRejectEnter = AppHostServerUrl + "/khchat/agree_or_reject.json";

    /**
     * 获取消息列表
     */
    public static String msgList = AppHostServerUrl + "/khchat/get_chat_log.json";


    /**
     * 关注列表
     */
    public static String followsList = AppHostServerUrl + "/khuser/get_follow_user_list.json";

    /**
     * 粉丝列表
     */
    public static String FansList = AppHostServerUrl + "/khuser/get_fans_user_list.json";

    /**
     * 好友列表
     */
    public static String friendsList = AppHostServerUrl + "/khuser/get_friend_user_list.json";

    /**
     * 聊天室列表
     */
    public static String chatRoomList = AppHostServerUrl + "/khchat/get_user_chatgroup_list.json";

    /**
     * 关注接口
     */
    public static String addNotice = AppHostServerUrl + "/khuser/addfollow.json";

    /**
     * 取消关注接口
     */
    public static String delNotice = AppHostServerUrl + "/khuser/delfollow.json";

    /**
     * 获取单个聊天室信息
     */
    public static String chatRoomDatail = AppHostServerUrl + "/khchat/get_chatgroup_detail.json";

    /**
     * 获取单个聊天信息页选项信息
     */
    public static String chatSingleSetting = AppHostServerUrl + "/khchat/get_single_info.json";

    /**
     * 保存聊天记录
     */
    public static String addChatLog = AppHostServerUrl + "/khchat/add_chat_log.json";

    /**
     * 退出群
     */
    public static String quitRoom = AppHostServerUrl + "/khchat/delete_chatgroup_members.json";

    /**
     * 进入群
     */
    public static String enterRoom = AppHostServerUrl + "/khchat/add_chatgroup_members.json";

    /**
     * 加入黑名单
     */
    public static String addBlackList = AppHostServerUrl + "/khuser/add_hei.json";

    /**
     * 解除黑名单
     */
    public static String delBlackList = AppHostServerUrl + "/khuser/del_hei.json";

    /**
     * 新好友列表
     */
    public static String newFriends = AppHostServerUrl + "/khuser/get_new_friends_list.json";

    /**
     * 删除新好友
     */
    public static String delNewFriends = AppHostServerUrl + "/khuser/del_new_friends.json";

    /**
     * 获取群聊公告列表
     */
    public static String roomMsg = AppHostServerUrl + "/khchat/get_chat_group_notice.json";

    /**
     * 删除群聊公告
     */
    public static String delRoomMsg = AppHostServerUrl + "/khchat/del_chat_group_notice.json";

    /**
     * 获取群聊公告详情
     */
    public static String roomNoticeDetail = AppHostServerUrl + "/khchat/chat_group_notice_detail.json";

    /**
     * 一键删除所有公告
     */
    public static String delAllRoomNotice = AppHostServerUrl + "/khchat/del_all_chat_group_notice.json";

    /**
     * 获取新的朋友 暨 开黑相关通知的条数
     */
    public static String getNewFriendsNum = AppHostServerUrl + "/khuser/msg_unread_num.json";

    /**
     * 删除消息列表的最近记录
     */
    public static String delChatLog = AppHostServerUrl + "/khchat/del_chat_log.json";

    /**
     * 获取资讯列表
     */
    public static String newsList = AppHostServerUrl + "/khblog/get_article_list.json";

    /**
     * 获取指定资讯文章详情
     */
    public static String newsDetail = AppHostServerUrl + "/khblog/article_detail.json";

    /**
     * 查看资讯
     */
    public static String newsLog = AppHostServerUrl + "/khblog/get_article.json";

    /**
     * 更新聊天室、群消息的消息免打扰状态
     */
    public static String updateDisturbStatus = AppHostServerUrl + "/khchat/update_user_trouble_chatgroup.json";

    /**
     * 获取聊天室、群消息的消息免打扰状态
     */
    public static String getGroupDisturbStatus = AppHostServerUrl + "/khchat/get_user_troupble.json";

    /**
     * 我的信息
     */
    public static String mineInfo = AppHostServerUrl + "/khuser/me.json";

    /**
     * 个人信息
     */
    public static String personInfo = AppHostServerUrl + "/khuser/persional_data.json";

    /**
     * 修改备注名
     */
    public static String renameMark = AppHostServerUrl + "/khuser/modify_note.json";

    /**
     * 获取备注名
     */
    public static String getNameMark = AppHostServerUrl + "/khuser/get_note.json";

    /**
     * 获取我的黑名单列表
     */
    public static String myBlackList = AppHostServerUrl + "/khuser/hei_user_list.json";

    /**
     * 版本更新
     */
    public static String versionUpdate = AppHostServerUrl + "/hversion/version.json";

    /**
     * 意见反馈
     */
    public static String feedBack = AppHostServerUrl + "/khuser/yijian.json";

    /**
     * 举报
     */
    public static String report = AppHostServerUrl + "/khuser/report.json";

    /**
     * 名片
     */
    public static String profileCard = AppHostServerUrl + "/khuser/profile.json";

    /**
     * 获取个人游戏信息
     */
    public static String personalGameInfo = AppHostServerUrl + "/khuser/user_game_info.json";

    /**
     * 删除游戏信息
     */
    public static String delPersonalGameInfo = AppHostServerUrl + "/khuser/del_game_info.json";

    /**
     * 获取游戏的详细信息
     */
    public static String gameDetailInfo = AppHostServerUrl + "/khuser/get_game_detail.json";

    /**
     * 获取游戏可添加的内容
     */
    public static String getGameInfoRemain = AppHostServerUrl + "/khuser/get_game_info.json";

    /**
     * 编辑游戏信息接口
     */
    public static String editGameInfo = AppHostServerUrl + "/khuser/edit_game_info.json";

    /**
     * 获取单聊拉黑状态
     */
    public static String singleBlankStatus = AppHostServerUrl + "/khuser/get_hei_status.json";

    /**
     * 点赞点踩接口
     */
    public static String addFavor = AppHostServerUrl + "/khuser/add_favor.json";

    /**
     * 获取点赞列表
     */
    public static String thumbList = AppHostServerUrl + "/khuser/favor_list.json";

    /**
     * 发布动态
     */
    public static String postDynamic = AppHostServerUrl + "/khblog/post_blog.json";

    /**
     * 游戏时间
     */
    public static String gameTime = AppHostServerUrl + "/khgame/get_game_time.json";

    /**
     * 游戏人数
     */
    public static String gameNumber = AppHostServerUrl + "/khgame/get_game_people_number.json";

    /**
     * 添加游戏
     */
    public static String addGame = AppHostServerUrl + "/khuser/add_game_info.json";

    /**
     * 修改密码
     */
    public static String modifyPsw = AppHostServerUrl + "/khuser/reset_password.json";

    /**
     * 建立群聊
     */
    public static String createRoom = AppHostServerUrl + "/khchat/create_chatgroup.json";

    /**
     * 修改用户信息
     */
    public static String modifyUserInfo = AppHostServerUrl + "/khuser/modify_info.json";

    /**
     * 获取他人动态列表
     */
    public static String getOtherDynamic = AppHostServerUrl + "/khblog/user_blog_list.json";

    /**
     * 获取动态详情
     */
    public static String getDynamicInfo = AppHostServerUrl + "/khblog/blog_detail.json";

    /**
     * 发表评论
     */
    public static String postComment = AppHostServerUrl + "/khblog/reply_blog.json";


    /**
     * 获取自己/他人动态列表
     */
    public static String getDynamicList = AppHostServerUrl + "/khblog/blog_list_for_me.json";

    /**
     * 点赞动态
     */
    public static String favor = AppHostServerUrl + "/khblog/favor_blog.json";

    /**
     * 取消点赞
     */
    public static String delfavor = AppHostServerUrl + "/khblog/del_favor.json";

    /**
     * 回复动态
     */
    public static String replyBlog = AppHostServerUrl + "/khblog/reply_blog.json";

    /**
     * 回复列表
     */
    public static String replyList = AppHostServerUrl + "/khblog/reply_list.json";

    /**
     * 小叫消息列表
     */
    public static String dynamicMsgList = AppHostServerUrl + "/khblog/msg_list.json";


    /**
     * 全局搜索
     */
    public static String globalSearch = AppHostServerUrl + "/search/global_search.json";


    /**
     * 垂直搜索
     */
    public static String verticalSearch = AppHostServerUrl + "/search/vertical_search.json";

    /**
     * 删除动态
     */
    public static String delDynamic = AppHostServerUrl + "/khblog/del_blog.json";

    /**
     * 删除动态消息
     */
    public static String delDynamicMsg = AppHostServerUrl + "/khblog/del_msg.json";

    /**
     * 小叫模块未读消息接口
     */
    public static String unreadMsg = AppHostServerUrl + "/khblog/msg_unread_num.json";

    /**
     * 背景图与在线人数
     */
    public static String bgOnline = AppHostServerUrl + "/khuser/get_bei_url.json";

    /**
     * 举报
     */
    public static String doReport = AppHostServerUrl + "/khblog/report.json";

    /**
     * 删除评论
     */
    public static String delComment = AppHostServerUrl + "/khblog/del_reply.json";

    /**
     * 所有动态
     */
    public static String allDynamic = AppHostServerUrl + "/khblog/blog_list.json";

    /**
     * 第三方登录
     */
    public static String thirdUser = AppHostServerUrl + "/khuser/thirdUser.json";


    /**
     * 检测开黑
     */
    public static String checkLorleno = AppHostServerUrl + "/khhei/home_to_hei.json";
    /**
     * 发起开黑
     */
    public static String startLorleNo = AppHostServerUrl + "/khhei/start_hei.json";

    /**
     * 我发起的开黑列表
     */
    public static String myLorleNoCreate = AppHostServerUrl + "/khhei/get_hei_user_list.json";

    /**
     * 我收到的开黑
     */
    public static String myLorleNoInvite = AppHostServerUrl + "/khhei/get_bei_hei_user_list.json";

    /**
     * 开黑成员列表
     */
    public static String lorlenoMemberList = AppHostServerUrl + "/khhei/get_user_list.json";

    /**
     * 叫TA
     */
    public static String callUpApp = AppHostServerUrl + "/khhei/call_up_app.json";

    /**
     * 开黑邀请详情查看
     */
    public static String inviteDetail = AppHostServerUrl + "/khhei/get_hei_detail.json";

    /**
     * 所有开黑相关未读消息的条数
     */
    public static String lorlenoUnreadNum = AppHostServerUrl + "/khhei/get_point.json";

    /**
     * 删除自己发起的开黑
     */
    public static String delLorlenoLaunch = AppHostServerUrl + "/khhei/del_hid.json";

    /**
     * 删除邀请的开黑
     */
    public static String delLorlenoInvite = AppHostServerUrl + "/khhei/del_hlid.json";

    /**
     * 首页开黑接口
     */
    public static String homeKaiHeiinformation = AppHostServerUrl + "/khhei/home_to_hei.json";

    /**
     * 获取娃娃的token
     */
    public static String getWawaToken = AppHostServerUrl + "/image/zwwimgtoken.json";

    /**
     * 娃娃轮播banner
     */
    public static String wawaBanner = AppHostServerUrl + "/zwwpromachine/page_banner.json";

    /**
     * 首页列表
     */
    public static String HomeWawaList = AppHostServerUrl + "/zwwpromachine/page_profile.json";

    /**
     * 围观用户列表
     */
    public static String onLookers = AppHostServerUrl + "/zwwuser/wg_user_list.json";

    /**
     * 娃娃详情
     */
    public static String wawaDetail = AppHostServerUrl + "/zwwproduct/product_profile.json";

    /**
     * 我的娃娃详情
     */
    public static String myWawaDetail = AppHostServerUrl + "/zwwstorage/mywawa_profile.json";

    /**
     * 最近抓娃娃记录
     */
    public static String catchRecords = AppHostServerUrl + "/zwwmachine/recent_record_list.json";

    /**
     * 娃娃达人
     */
    public static String catchDaren = AppHostServerUrl + "/zwwmachine/user_best_list.json";

    /**
     * 我的娃娃
     */
    public static String myWawa = AppHostServerUrl + "/zwwstorage/mywawa_list.json";

    /**
     * 查询所有娃娃待发货列表
     */
    public static String myWawaUnDelivery = AppHostServerUrl + "/zwwstorage/mywawa_wfh_list.json";

    /**
     * 微信商家预支付订单接口
     */
    public static String weChatPay = AppHostServerUrl + "/zwwbill/get_prepay.json";

    /**
     * 获取微信、支付宝的交易结果
     */
    public static String getPayResult = AppHostServerUrl + "/zwwbill/get_pay_result.json";

    /**
     * 轮询支付宝的交易结果（app支付异步通知）
     */
    public static String getAliPayResult = AppHostServerUrl + "/zwwbill/alipay_notify.json";

    /**
     * 赠送娃娃记录
     */
    public static String userGiveRecords = AppHostServerUrl + "/zwwgive/userGiveList.json";


    /**
     * 领取娃娃记录
     */
    public static String reveiveGoodsRecord = AppHostServerUrl + "/zwwpost/userPostList.json";

    /**
     * 我的抓取记录
     */
    public static String myCatchRecords = AppHostServerUrl + "/zwwuser/collar_record.json";

    /**
     * 送出娃娃
     */
    public static String giveWawaToOther = AppHostServerUrl + "/zwwgive/insertgive.json";

    /**
     * 账单列表
     */
    public static String billListRecord = AppHostServerUrl + "/zwwbill/bill_list_uid.json";

    /**
     * 删除账单记录
     */
    public static String delBillListRecord = AppHostServerUrl + "/zwwbill/del_bill.json";


    /**
     * 每日签到
     */
    public static String everyDaySign = AppHostServerUrl + "/zwwuser/user_sign.json";


    /**
     * 我的邀请码
     */
    public static String myInviteCode = AppHostServerUrl + "/zwwuser/invite_code.json";

    /**
     * 我输入的邀请码
     */
    public static String myInputInviteCode = AppHostServerUrl + "/zwwuser/input_code.json";

    /**
     * 验证是否填写邀请码
     */
    public static String checkIsInputCode = AppHostServerUrl + "/zwwuser/code_input.json";

    /**
     * 保存抓娃娃视频
     */
    public static String saveWawaVideo = AppHostServerUrl + "/zwwmachine/save_video.json";

    /**
     * 进入抓娃娃房
     */
    public static String catchWawaDetailData = AppHostServerUrl + "/zwwuser/user_into.json";

    /**
     * 获取娃娃抓中的相关数据
     */
    public static String getCaughtRecord = AppHostServerUrl + "/zwwuser/last_catch.json";

    /**
     * 分享
     */
    public static String wawaShare = AppHostServerUrl + "/zwwuser/user_share.json";

    /**
     * 账单消息列表
     */
    public static String billMsgList = AppHostServerUrl + "/zwwbill/fee_list.json";

    /**
     * 删除账单消息
     */
    public static String delBillMsg = AppHostServerUrl + "/zwwbill/delFeeMsg.json";

    /**
     * 娃娃赠送消息列表
     */
    public static String giveWawaMsgList = AppHostServerUrl + "/zwwgive/GiveListByFuid.json";

    /**
     * 再次游戏or邀请好友
     */
    public static String playAgainOrNot = AppHostServerUrl + "/zwwmachine/show_message.json";

    /**
     * 开始游戏
     */
    public static String startGame = AppHostServerUrl + "/zwwmachine/start_game.json";

    /**
     * 获取娃娃机结果
     */
    public static String catchWawaResult = AppHostServerUrl + "/zwwmachine/result_record.json";

    /**
     * 获取弹幕数据
     */
    public static String getDanmuData = AppHostServerUrl + "/zwwuser/tips_list.json";

    /**
     * 获取开始游戏按钮的状态
     */
    public static String getStartButtonStatus = AppHostServerUrl + "/zwwmachine/machine_status.json";

    /**
     * 操控抓娃娃机操作系列接口
     */
    public static String controlWawaMachine = AppHostServerUrl + "/zwwmachine/option.json";


    /*
     ==============================================================  地址管理模块
     */

    /**
     * 获取地址列表
     */
    public static String getAddressList = AppHostServerUrl + "/zwwaddr/userAddrList.json";

    /**
     * 添加地址
     */
    public static String addAddress = AppHostServerUrl + "/zwwaddr/insertaddr.json";

    /**
     * 设为默认
     */
    public static String changeDefault = AppHostServerUrl + "/zwwaddr/changeDefault.json";

    /**
     * 删除地址
     */
    public static String deleteAddress = AppHostServerUrl + "/zwwaddr/delAddr.json";

    /**
     * 获取地址信息
     */
    public static String getAddress = AppHostServerUrl + "/zwwaddr/AddrInfo.json";

    /**
     * 编辑地址信息
     */
    public static String editAddress = AppHostServerUrl + "/zwwaddr/editAddrInfo.json";

    /*
     ==============================================================  地址管理模块
     */

    /*
     ==============================================================  邮递系统
     */

    /**
     * 获取领取的娃娃信息
     */
    public static String getDeliveryInfo = AppHostServerUrl + "/zwwpost/postpre.json";

    /**
     * 更改娃娃状态
     */
    public static String changeReceiveState = AppHostServerUrl + "/zwwpost/updateStatus.json";

    /**
     * 提交领取
     */
    public static String submitReceive = AppHostServerUrl + "/zwwpost/addpost.json";
}
