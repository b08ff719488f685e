/*
 * Holds the app's network constants: client timeouts and the full URL of each server endpoint.
 * Every endpoint is a public static String built once, while the class initialises, by appending a
 * fixed path to baseUrl. The host is therefore settled when the class first loads, and later
 * changes to baseUrl leave the endpoint strings untouched. The endpoint fields are not final, so
 * any code can reassign one at runtime, and every later reader sees the new value. Nothing here
 * sends requests; callers read these strings and pass them to their HTTP client.
 */
package com.dranonex.yubei.utils;

/**
 * 描述：保存字符串的工具类
 */

public class StringUtil {
    /**
     * The three timeouts are bare ints with no unit attached; the unit comes from the client that
     * reads them. Reads get the longest allowance, 100 against 60 for connecting and writing. As
     * static final ints with literal values they are compile-time constants, which the compiler
     * copies into each class that uses them. A change here therefore takes effect only in those
     * classes that are rebuilt too.
     */
    public static final int CONNECT_TIMEOUT = 60;//连接超时时间
    public static final int READ_TIMEOUT = 100;//读取超时时间
    public static final int WRITE_TIMEOUT = 60;//写入超时时间

    /**
     * The host comes from the JVM system property yubei.baseUrl and falls back to the literal
     * default when the property is unset. The property has to be set before StringUtil is first
     * touched, because the endpoint fields below copy baseUrl during class initialisation. For
     * example, with the property set to some host H, login becomes H followed by /api/login, but
     * setting it after the class has loaded changes nothing. Static fields initialise in textual
     * order, which is why baseUrl is declared ahead of all the fields that use it.
     */
    public static String baseUrl = System.getProperty("yubei.baseUrl", "https://www.shop.example");
    /**
     * imageUrl reads the same property key and default as baseUrl, so the two always start equal.
     * They are separate fields, though, and reassigning one leaves the other as it was. No
     * endpoint in this class is built from imageUrl.
     */
    public static String imageUrl = System.getProperty("yubei.baseUrl", "https://www.shop.example");
   /**
    * localUrl is a fixed literal, not read from a property, and none of the endpoints here are
    * built from it.
    */
   public static  String localUrl = "http://local.example";
    /**
     * A compile-time int constant, like the timeouts. If it is used as an activity request code,
     * it must fit in the lower 16 bits that FragmentActivity allows; 11111 is well under the 65535
     * limit.
     */
    public static final int requestCode_Install = 11111;

    //发送短信验证码
    public static String sendCode = baseUrl + "/api/sendCode";
    // 忘记一级支付密码 --- 修改一级密码短信验证码
    public static String sendCode_pwd = baseUrl + "/api/retrieveSendCode";
    // 获取添加信用卡短信验证码
    public static String sendCode_addBankCard = baseUrl + "/api/Bank/signing";

    //注册
    public static String register = baseUrl + "/api/register";
    //忘记密码
    public static String resetPwd = baseUrl + "/api/retrievePwd";
    //修改登录密码
    public static String resetLoginPwd = baseUrl + "/api/user/resetPwd";
    //修改手机号
    public static String modifyMobile = baseUrl + "/api/user/updatePhone";

    //登录
    public static String login = baseUrl + "/api/login";
    //获取广告
    public static String getBanner = baseUrl + "/api/ad";
    //获取首页数据
    public static String getHomePageData = baseUrl + "/api/home/index";
    // 获取协议
    public static String getAgreement = baseUrl + "/api/article/details";

    //公告信息
    public static String getNotice = baseUrl + "/api/user/notice";

    //获取升级数据
    public static String getUpgradeData = baseUrl + "/api/user/level";

    //判断是否实名认证
    public static String checkIsRealName = baseUrl + "/api/user/isRealName";

    //获取分享海报
    public static String getPoster = baseUrl + "/api/user/shareImages";

    //获取智还广告词
    public static String getZhihuanAd = baseUrl + "/api/wisdomStillOrder/ad";
    //获取省市区数据
    public static String getAddressData = baseUrl + "/api/kftRegin/index";
    //获取省市区数据
    public static String getAddressData_new = baseUrl + "/api/xs/city";

    //生成智还计划
    public static String submitPlan = baseUrl + "/api/wisdomStillOrder/create";

    //生成智还计划new
    public static String submitPlan_new = baseUrl + "/api/wisdomStillOrder/creates";
    //智还方案详情
    public static String getZhihuanDetail = baseUrl + "/api/wisdomStillOrder/details";
    //  智还预览数据（审核中的智还）
    public static String getZhihuanPreviewDetail = baseUrl + "/api/wisdomStillOrder/detailsPlan";
    //快付通信用卡 发送短信验证码
    public static String kftSedCode = baseUrl + "/api/BankCard/KftSendCode";
    //  快付通信用卡激活
    public static String kftActivitySubmit = baseUrl + "/api/BankCard/KftActivationMax";
    // 新生支付绑卡
    public static String getXinshengPaySignData = baseUrl + "/api/xs/bindingCard";
    // 生成智还计划(新)
    public static String doSubmitPlan = baseUrl + "/api/wisdomStillOrder/confirmCreate";
    //获取智还计划列表
    public static String getZhihuanList = baseUrl + "/api/wisdomStillOrder/indexs";
    //停止计划
    public static String stopPlan = baseUrl + "/api/wisdomStillOrder/suspend";
    // 确认还款 检查订单
    public static String payPlan = baseUrl + "/api/wisdomStillOrder/checkPwd";

    //设置二级密码
    public static String setSecondPwd = baseUrl + "/api/user/setPayPwd";
    //添加图片
    public static String upLoadPic = baseUrl + "/api/upload/create";

    //获取实名认证 token
    public static String getToken = baseUrl + "/api/RealName/getToken";
    //实名认证
    public static String submitVerifyResult = baseUrl + "/api/RealName/getRealName";
    //获取商城首页数据
    public static String getMallData = baseUrl + "/api/index";
    //获取商品区域数据
    public static String getGoodsAreaList = baseUrl + "/api/product/categoryProduct";
    //获取商品列表
    public static String getGoodsList = baseUrl + "/api/product/index";
    //获取商品详情
    public static String getGoodsDetail = baseUrl + "/api/product/detail";
    //商品确认页加载数据
    public static String doGoodsConfirmorder = baseUrl + "/api/Order/perfection";
    //确认购买充值卡/信用卡
    public static String doCardGoodsBuy = baseUrl + "/api/Order/setCardOrder";
    //加入到购物车
    public static String addShopCart = baseUrl + "/api/User/setCart";
    //获取购物车列表
    public static String shopCartList = baseUrl + "/api/User/getCart";
    //更新购物车数量
    public static String updataShopCartCount = baseUrl + "/api/User/setCartNum";
    //删除购物车里面的商品
    public static String delShopCartGoods = baseUrl + "/api/User/deleteCart";
    //获取购物车加载数据
    public static String doShopCartConfirmorder = baseUrl + "/api/Order/perfectionCart";
    //提交购物车的订单
    public static String doShopcartOrder = baseUrl + "/api/Order/setCartOrder";
    //提交订单
    public static String doOrder = baseUrl + "/api/Order/setOrder";
    //提交拼团订单
    public static String doActivityOrder = baseUrl + "/api/spell";
    //收藏商品
    public static String doCollection = baseUrl + "/api/product/collection";
    //获取直买区活动/普通商品收藏列表
    public static String collectionList = baseUrl + "/api/User/collection";
    // 足迹
    public static String getMyFooter = baseUrl + "/api/User/footprint";
    // 清除足迹
    public static String cleanMyFooter = baseUrl + "/api/User/clean/footprint";
    //获取直买区活动商品列表
    public static String getActivityGoodsList = baseUrl + "/api/PromotionProduct/index";
    //获取直买区活动商品详情
    public static String getActivityGoodsDetail = baseUrl + "/api/PromotionProduct/details";
    //获取活动商品确认页加载数据
    public static String confirmOrder_ActivityGoods = baseUrl + "/api/spell/order";
    //订单支付
    public static String loadPay = baseUrl + "/api/Order/pay";
    //获取银联支付验证码
    public static String getBankPayCode = baseUrl + "/api/refreshsms";
    //获取银联支付结果
    public static String getBankPaySubmit = baseUrl + "/api/agree/confirm";
    //查询支付结果
    public static String checkOrderStatus = baseUrl + "/api/pay/orderStatus";
    // 秒杀商品
    public static String spikeGoods = baseUrl + "/api/spike";
    // 获取秒杀订单加载的数据
    public static String getConfirmSpikeOrderData = baseUrl + "/api/spike/order";
    // 提交秒杀订单
    public static String doConfirmSpikeOrder = baseUrl + "/api/spike/orders";
    //获取用户详情
    public static String getUserMsg = baseUrl + "/api/userDetails";
    //更改用户头像
    public static String changeUserIcon = baseUrl + "/api/user/updateAvatar";
    // 获取贺卡优惠券
    public static String getOfferTicket = baseUrl + "/api/UserDiscount/index";
    // 单个商品适用贺卡优惠券
    public static String getOfferTicket_oneGoods = baseUrl + "/api/Order/discount";
    // 购物车中使用贺卡优惠券
    public static String getOfferTicket_shopCart = baseUrl + "/api/Order/cartDiscount";
    //获取收益记录列表
    public static String getRecordList = baseUrl + "/api/user/record";
    //获取终身通票数据
    public static String getFinalProxyData = baseUrl + "/api/te/index";
    //获取城市合伙人数据
    public static String getCityProxyData = baseUrl + "/api/agent/details";
    // 获取合伙人 新
    public static String getCityProxyList = baseUrl + "/api/agent/index";
    //添加新地址
    public static String addNewAddress = baseUrl + "/api/UserAddress/create";
    //获取地址列表
    public static String getAddressList = baseUrl + "/api/UserAddress/index";
    //修改地址
    public static String editAddress = baseUrl + "/api/UserAddress/update";
    //删除地址
    public static String delAddress = baseUrl + "/api/UserAddress/delete";
    //获取收货地址(默认)
    public static String getAddressDetail = baseUrl + "/api/UserAddress/defaults";
    //获取购物金整合的数据(包括我的购物卡, 及购物卡赠送列表统计数据)
    public static String getShoppingCard = baseUrl + "/api/userShoppingCard";
    //获取购物金整合的数据(优惠券)
    public static String getDiscountCard = baseUrl + "/api/UserDiscount/index";
    //获取银行卡列表
    public static String getBankCardList = baseUrl + "/api/BankCard/index";
    // 检测银行卡
    public static String checkBankCard = baseUrl + "/api/checkBankCard";
    //添加信用卡
    public static String addCreadCard = baseUrl + "/api/BankCard/createCredit";
    //添加借记卡卡
    public static String addBankCard = baseUrl + "/api/BankCard/createSavings";
    //解绑银行卡
    public static String unBindBankCard = baseUrl + "/api/BankCard/relieve";
    //银行列表
    public static String getBankList = baseUrl + "/api/bank/index";
    //获取用户订单数据接口
    public static String getOrderList = baseUrl + "/api/Order/index";
    //获取退货列表数据
    public static String getRefundList = baseUrl + "/api/Order/refundList";
    //获取用户订单详情数据接口
    public static String getOrderDetail = baseUrl + "/api/Order/show";
    // 订单确认收货
    public static String orderConfirmReceipt = baseUrl + "/api/Order/receipt";
    //取消订单
    public static String cancleOrder = baseUrl + "/api/Order/cancel";
    //删除订单
    public static String delOrder = baseUrl + "/api/Order/delete";
    //查看领取(查看物流信息)
    public static String getLogistics = baseUrl + "/api/Order/Logistics";
    // 申请退货退款
    public static String applyRefund = baseUrl + "/api/Order/refund";
    // 退货退款详情
    public static String refundDetail = baseUrl + "/api/Order/refundDetaile";
    // 取消退货退款
    public static String cancleRefund = baseUrl + "/api/Order/refundCancel";
    // 提现页面数据
    public static String widthgrawPageData = baseUrl + "/api/CashWithdrawal/CashWithdrawal";
    // 提现申请
    public static String doWidthDraw = baseUrl + "/api/CashWithdrawal/create";
    // 版本更新
    public static String getVersion = baseUrl + "/api/app/version";
    /**
     * Built the same way as every other endpoint. Paths are not unique across fields:
     * getOfferTicket and getDiscountCard both point at /api/UserDiscount/index, so reassigning one
     * of them at runtime does not move the other. Paths also differ in case, such as /api/Order/
     * beside /api/user/ and /api/User/, and are joined exactly as written, so any edit must keep
     * each spelling as it is. The remaining fields down to the end of the class follow the same
     * pattern.
     */
    public static String getLogisticList = baseUrl + "/api/Order/logisticsList"; // 物流公司列表
    // 提交物流信息
    public static String SubmitInfo = baseUrl + "/api/Order/updateExpress";

    //=====新版华付通接口================================================================
    // 获取验证码(最大值)
    public static String GetCodeMax = baseUrl + "/api/BankCard/SfActivationMax";
    // 获取验证码(最小值)
    public static String GetCodeMin = baseUrl + "/api/BankCard/SfActivation";
    // 确定提交(最大值)
    public static String ConfirmSubmitMax = baseUrl + "/api/BankCard/ConfirmSfActivationMax";
    // 确定提交(最小值)
    public static String ConfirmSubmitMin = baseUrl + "/api/BankCard/ConfirmSfActivation";

    //获取热门的充值卡列表
    public static String GetHotCardList = baseUrl + "/api/activityCardList";
    //获取热门的服务商品列表
    public static String GetAreaGoodsList = baseUrl + "/api/PromotionProduct/ishot";
    //提交智还方案类型（弹窗）
    public static String PostWisdomType = baseUrl + "/api/UserWisdomStillType";
    // 确认银行卡激活签约
    public static String PostChildShopperSign = baseUrl + "/api/BankCard/GyfConfirmActivation";
    // 银行卡激活
    public static String PostGyfActive = baseUrl + "/api/BankCard/GyfActivation";
}
