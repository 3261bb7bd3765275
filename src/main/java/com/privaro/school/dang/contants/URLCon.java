/*
 * Holds the server endpoint strings the app requests. Two bases, HOST and SMS, come from the
 * school.host and school.sms system properties, each with a built-in fallback. Every other
 * constant is one of these bases with a fixed path appended. All values are computed once, when
 * the class initializes, so setting a property after URLCon is first used changes nothing.
 */
package com.privaro.school.dang.contants;

/**
 * The appended paths start without a slash, so any override for HOST or SMS must end with one. For
 * example, a base of "host" joined with "phone/index.aspx" gives "hostphone/index.aspx". Every
 * endpoint except the video player page sits under phone/; that page hangs directly off HOST.
 */
public class URLCon {


    //注册
    public static final String HOST=System.getProperty("school.host", "http://203.0.113.10:8080/");
    //短信网关
    public static final String SMS=System.getProperty("school.sms", "http://203.0.113.20:8888/");



    /**
     * The constants differ only in base and path and carry no request parameters, except the SMS
     * one. Its query already holds fixed account parameters plus {mobile} and {content} tokens,
     * which stay unfilled here and must be replaced before that URL is requested. Its sendTime and
     * extno parameters are present but empty.
     */
    public static final String 注册=HOST+"phone/FamilyRegistor.aspx";

    //获取验证码
    public static final String 短信验证 =SMS+"sms.aspx?action=send&userid=YOUR_SMS_USER_ID&account=YOUR_SMS_ACCOUNT&password=YOUR_SMS_PASSWORD&mobile={mobile}&content={content}&sendTime=&extno=";


    //找回密码
    public static final String 找回密码 =HOST+"phone/FindPassword.aspx";


    //修改密码
    public static final String 修改密码 =HOST+"phone/EditPass.aspx";
    //个人资料
    public static final String 个人资料 =HOST+"phone/familyinfo.aspx";
    //修改地址
    public static final String 修改地址 =HOST+"phone/FamilyAddressEdit.aspx";
    //添加地址
    public static final String 添加地址 =HOST+"phone/FamilyAddressAdd.aspx";
    //删除手表
    public static final String 删除手表 =HOST+"phone/FamilyWatchDel.aspx";
    //删除地址
    public static final String 删除地址 =HOST+"phone/FamilyAddressDel.aspx";
    //城市
    public static final String 城市 =HOST+"phone/Cityd.aspx";


    //学校班级
    public static final String 学校班级 =HOST+"phone/ClassList.aspx";
    //获取家校信ID
    public static final String 家校信ID =HOST+"phone/FamilyId.aspx";

    //宝贝回家列表
    public static final String 宝贝回家列表 =HOST+"phone/ChildDynamicList.aspx";
    //学校经纬度
    public static final String 学校经纬度 =HOST+"phone/ChildMap.aspx";
    //学校资讯详情
    public static final String 学校资讯详情 =HOST+"phone/NewsDetail.aspx";
    //校园资讯
    public static final String 校园资讯 =HOST+"phone/NewsList.aspx";
    //手表详情
    public static final String 手表详情 =HOST+"phone/Watchdetail.aspx";
    //手表列表
    public static final String 手表列表 =HOST+"phone/WatchList.aspx";
    //查找用户
    public static final String 查找用户 =HOST+"phone/ExitPhone.aspx";
    //获取联系人头像昵称
    public static final String 获取联系人头像昵称 =HOST+"phone/FamyliList.aspx";
    //删除订单
    public static final String 删除订单 =HOST+"phone/OrderDel.aspx";
    //获取订单
    public static final String 获取订单 =HOST+"phone/orderList.aspx";
    //提交订单
    public static final String 提交订单 =HOST+"phone/watchOrder.aspx";
    //作业通知
    public static final String 作业通知 =HOST+"phone/HomeWork.aspx";
    //班级动态
    public static final String 班级动态 =HOST+"phone/InformationList.aspx";
    //考勤记录
    public static final String 考勤记录 =HOST+"phone/AttendanceList.aspx";
    //班级动态详情
    public static final String 班级动态详情 =HOST+"phone/InformationDetail.aspx";
    //删除校信圈
    public static final String 删除校信圈 =HOST+"phone/FriendDel.aspx";
    //取消评论回复点赞
    public static final String 取消评论回复点赞 =HOST+"phone/FrendStatusDel.aspx";


    //提交评论
    public static final String 提交评论 =HOST+"phone/CommentAdd.aspx";
    //评论列表
    public static final String 评论列表 =HOST+"phone/CommentList.aspx";
    //发布校信圈
    public static final String 发布校信圈 =HOST+"phone/FriendsAdd.aspx";
    //校信圈列表
    public static final String 校信圈列表 =HOST+"phone/FriendList.aspx";
    //发布问题
    public static final String 发布问题 =HOST+"phone/sysAnsweradd.aspx";
    //我的问题
    public static final String 我的问题 =HOST+"phone/sysAnswerList.aspx";
    //教师详情信息
    public static final String 教师详情 =HOST+"phone/LearningDeatil.aspx";
    //提交线索
    public static final String 提交线索 =HOST+"phone/ClueAdd.aspx";
    //线索列表
    public static final String 线索列表 =HOST+"phone/ClueList.aspx";
    //发布孩子
    public static final String 发布孩子 =HOST+"phone/ChildDynamicAdd.aspx";
    //名师在线列表
    public static final String 名师在线 =HOST+"phone/Learning.aspx";
    //获取县
    public static final String 县 =HOST+"phone/Area.aspx";
    //获取省
    public static final String 省份 =HOST+"phone/Province.aspx";
    //修改手表信息
    public static final String 编辑手表 =HOST+"phone/FamilyWatchEdit.aspx";
    //添加手表
    public static final String 添加手表 =HOST+"phone/FamilyWatch.aspx";
    //播放视频
    public static final String 播放视频 =HOST+"CuSunPlayerV25Cross/Default.aspx";
    //在线视频
    public static final String 在线视频 =HOST+"phone/ResourceList.aspx";
    //视频详情
    public static final String 名师视频 =HOST+"phone/ResourceMv.aspx";
    //购买视频
    public static final String 购买视频 =HOST+"phone/buyResource.aspx";
    //学习资料
    public static final String 学习资料 =HOST+"phone/ResourceType.aspx";
    //获取地址
    public static final String 获取地址 =HOST+"phone/FamilyAddressList.aspx";
    //问题回复
    public static final String 问题回复 =HOST+"phone/sysAnswerDetail.aspx";
    //评论、回复、点赞
    public static final String 评论回复点赞 =HOST+"phone/FrendStatus.aspx";
    //宝贝回家详情
    public static final String 宝贝回家详情 =HOST+"phone/ChildDynamicDetail.aspx";
    //上传头像
    public static final String 上传头像 =HOST+"phone/FamilyImg.aspx";
    //首页
    public static final String 首页 =HOST+"phone/index.aspx";
    //登录
    public static final String 登录 =HOST+"phone/FamilyLogin.aspx";
}
