/*
 * Builds the absolute HTTP endpoint addresses the app posts to, each one a fixed path appended to
 * a single base address. The base is read from the "butler.baseurl" system property when the class
 * is first loaded, falling back to a built-in default. Every constant below is concatenated from
 * it during that same static initialisation, and request code such as SendMessagNetUti takes one
 * of these strings as its target.
 */
package com.beltebex.privatebultler.util;

public class MyUrl {
    /**
     * Must stay declared above every constant that uses it. Static fields initialise in source
     * order, so a constant placed before it would be built from null and begin with the text
     * "null". The constants are computed once at class load, so setting the property or
     * reassigning this field afterwards changes none of them; the property must be set before the
     * class is first touched. A base without a trailing slash fuses with each path: ".../SRGJ"
     * plus "user/login" gives ".../SRGJuser/login".
     */
    private static String BASEURL = System.getProperty("butler.baseurl", "http://203.0.113.10:8080/SRGJ/");

    /**
     * Account endpoints under "user/": verification code, login, register, password change and
     * recovery, profile completion, identity verification and automatic login.
     */
    public static final String sendMessage = (BASEURL + "user/phonecode");//获取手机验证码
    public static final String login = (BASEURL + "user/login");

    public static final String Register = (BASEURL +"user/register");
    public static final String modifypassword = (BASEURL + "user/modifypassword");
    public static final String forgepassword = (BASEURL + "user/findpassword");
    public static final String completeinfo = (BASEURL + "user/completeinfo");//补全信息
    public static final String certification = (BASEURL + "user/certification");//实名认证
    public static final String welcomeLogin = (BASEURL + "user/autologin");//欢迎自动登录

    /**
     * Endpoints for publishing a task and for the owner's later steps on it: cancel, confirm,
     * finish, follow-up comment and evaluation.
     */
    public static final String ADENCY = (BASEURL + "task/publishdbtask");//管家服务
    public static final String CANCLETASK = (BASEURL + "task/canceltask");//取消任务
    public static final String CONFIRMTASK = (BASEURL + "task/confirmtask");//主人确认任务
    public static final String FINISHTASK = (BASEURL + "task/finishtask");//主人完成任务
    public static final String COMMENTTASK = (BASEURL + "task/commenttask");//主人追加评论
    public static final String EVALUATETASK = (BASEURL + "task/evaluatetask");//主人评价任务

    public static final String SHOPSERVICE = (BASEURL + "task/publishdgtask");//当归服务
    public static final String TAKESEND = (BASEURL + "task/publishqstask");//取送
    public static final String VOICE = (BASEURL + "task/publishvoicetask");//发布语音任务

    /**
     * Task list queries that differ only in the ordering or filter the server applies: all,
     * earliest, nearest, newest and highest.
     */
    public static final String DOTASK = (BASEURL + "task/getalltasks");
    public static final String DOAFTERTASK = (BASEURL + "task/getearliesttasks");
    public static final String DOZUIJINTASK = (BASEURL + "task/getnearesttasks");
    public static final String DONEWTASK = (BASEURL + "task/getnewesttasks");
    public static final String DOHEIGHTTASK = (BASEURL + "task/gethighesttasks");
    public static final String NEEDINFOR = (BASEURL + "task/myallneeds");
    public static final String MYNEEDS = (BASEURL + "task/myneeds");//我的需求详情

    public static final String CANCELNEED = (BASEURL + "task/cancelneed");//取消发布
    public static final String MMODIFYDBNEED = (BASEURL + "task/modifydbneed");//修改管家发布
    public static final String MMODIFYDGNEED = (BASEURL + "task/modifydgneed");//修改当归
    public static final String MMODIFYQSNEED = (BASEURL + "task/modifyqsneed");//取送

    public static final String JIETASK = (BASEURL + "task/dotask");//主人接做任务
    public static final String MYTASK = (BASEURL + "task/mytasks");
    public static final String SELLALLTASKD = (BASEURL + "task/seealltaskd");//维权
    //收藏
    public static final String COLLECTTASK = (BASEURL + "shop/collecttask");//主人收藏任务
    /**
     * The task paths here sit under "task/", while the favourite and map queries use "shop/", so
     * the prefix follows the server's grouping and not the topic.
     */
    public static final String EMPLOYHIM = (BASEURL + "task/employhim");//酬劳雇佣接任务者
    public static final String NEARBYTASK = (BASEURL + "task/nearbytask");//附近的任务
    public static final String UPDATEVOICE = (BASEURL + "task/modifyvoiceneed");//修改语音
    
    public static final String DELMSG = (BASEURL +"task/delmsg");//删除消息
    public static final String MAPTASK = (BASEURL +"shop/maptask");//地图任务
    public static final String Seecomment = (BASEURL +"task/seecomment");//任务评论
    public static final String DELCOLLECTTASK = (BASEURL +"shop/delcollecttask");//取消任务收藏
    //店铺
    public static final String SEESHOP= (BASEURL +"shop/seeshop");
    /**
     * Shop management endpoints: add, edit and delete products, and update the shop's address,
     * summary and tags.
     */
    public static final String ADDPRODUCT= (BASEURL +"shop/addproduct");
    public static final String UPDATEADDRESS= (BASEURL +"shop/updateaddress");
    public static final String UPDATEDIGEST= (BASEURL +"shop/updatedigest");
    public static final String DELETEPRODUCT= (BASEURL +"shop/delproduct");
    public static final String EDITPRODUCT= (BASEURL +"shop/editproduct");
    public static final String UPDATETAGE= (BASEURL +"shop/updatetags");
    public static final String NEARBYSHOP= (BASEURL +"shop/nearbyshop");
    public static final String COLLECTPRODUCT= (BASEURL +"shop/collectproduct");
    public static final String DELCOLLECTPRODUCT= (BASEURL +"shop/delcollectproduct");
    public static final String COLLECTSHOP= (BASEURL +"shop/collectshop");
    //取消店铺收藏  
    public static final String DELCOLLDETSHOP= (BASEURL +"shop/delcollectshop");

    //搜索
    public static final String SEATCHTASK= (BASEURL +"shop/searchtask");
    public static final String SEATCHSHOP= (BASEURL +"shop/searchshop");
    public static final String SEATCHPRODUCT= (BASEURL +"shop/searchproduct");

    public static final String GETMYALLCOMMENTS= (BASEURL +"shop/getmyallcomments");
    public static final String SEEAGENT= (BASEURL +"shop/seeagent");
    public static final String NAMEMEMBER= (BASEURL +"shop/namemember");

    public static final String SNEDMSG= (BASEURL +"task/sendmsg");
    //上传推送用的channelId
    public static final String UPCHANNELID= (BASEURL +"user/updatechannelid");
    //查看消息
    public static final String SEEMSG= (BASEURL +"task/seemsg");
    //我的

    public static final String MYSHOPCOLLECTION= (BASEURL +"shop/myshopcollection");//我的店铺收藏

    public static final String MYPRODUCTCOLLECTION= (BASEURL +"shop/myproductcollection");//我的商品收藏

    public static final String MYTASKCOLLECTION= (BASEURL +"shop/mytaskcollection");//我的任务收藏
    //获取任务id
    public static final String MYCOLLECTTSAKID= (BASEURL +"shop/mycollecttaskid");
    //获取shopid
    public static final String MYCOLLECTSHOPID= (BASEURL +"shop/mycollectshopid");
    //获取商品
    public static final String MYCOLLECTIONID= (BASEURL +"shop/mycollectproductid");
    /**
     * Resolves to the same address as MYCOLLECTSHOPID above, and MYSERVICEPRO on the next line to
     * the same address as MYCOLLECTIONID. Likewise deleteshop below equals DELCOLLECTPRODUCT, so
     * either name reaches one endpoint.
     */
    public static final String MYCPRO= (BASEURL +"shop/mycollectshopid");//店铺收藏
    public static final String MYSERVICEPRO= (BASEURL +"shop/mycollectproductid");//商品收藏

    //意见反馈
    public static final String FEEDBACK= (BASEURL +"shop/feedback");
    //广告图
    public static final String BANNERPHOTO= (BASEURL +"shop/bannerphoto");
    //充值
    public static final String RECHARGE= (BASEURL +"user/recharge");
    //信任金
    public static final String TRUSTAMOUNT= (BASEURL +"task/trustamount");

    //我的
    public static final String MYSELF= (BASEURL +"user/myinfo");
    //用户同意
    public static final String AGREE= (BASEURL +"task/agreecanceltask");
    public static final String NOAGREE= (BASEURL +"task/notagreecanceltaskSRGJ");
    //删除商品
    public static final String deleteshop= (BASEURL +"shop/delcollectproduct");
    public final static String UPDATE_VERSION = BASEURL + "user/acquireversion";

    /**
     * The three share one trailing comment but hit distinct paths: request a withdrawal, add a
     * bank account, and confirm the withdrawal.
     */
    public static final String WITHDRAW = (BASEURL + "user/withdraw");//提现
    public static final String ADDBANKACCOUNT = (BASEURL + "user/addbankaccount");//提现
    public static final String CONFIRMWITHFRAW= (BASEURL + "user/confirmwithdraw");//提现
    public static final String DELETETASK = (BASEURL + "task/deletetask");//删除
    public static final String DELETENEED = (BASEURL + "task/deleteneed");//删除
}
