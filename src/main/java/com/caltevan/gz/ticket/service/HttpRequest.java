/*
 * Turns each remote operation of the ticketing app into a non-blocking call. Each public method
 * picks a group helper and passes it a remote method name, the caller's parameter map, an integer
 * key and the class the reply should be read into. The helper wraps a call to one of the inherited
 * post methods in a Runnable and hands it to ThreadPoolUtils, so the public method returns before
 * the request is sent and results reach the caller only through the RequestCallBack. The class
 * holds no fields, so calls share no state here and may be made in any order.
 */
package com.caltevan.gz.ticket.service;

import com.caltevan.gz.ticket.data.Constant;
import com.caltevan.gz.ticket.data.bean.AdvertiseConfigResult;
import com.caltevan.gz.ticket.data.bean.ApliyBackTicketResult;
import com.caltevan.gz.ticket.data.bean.AutoRefundFeeResult;
import com.caltevan.gz.ticket.data.bean.AutoShuttlePriceResult;
import com.caltevan.gz.ticket.data.bean.BackTicketResult;
import com.caltevan.gz.ticket.data.bean.BookingOrderDetail;
import com.caltevan.gz.ticket.data.bean.BookingOrderListResult;
import com.caltevan.gz.ticket.data.bean.CarTimeResult;
import com.caltevan.gz.ticket.data.bean.City;
import com.caltevan.gz.ticket.data.bean.CollectionAllResult;
import com.caltevan.gz.ticket.data.bean.CollectionResult;
import com.caltevan.gz.ticket.data.bean.ConfigResult;
import com.caltevan.gz.ticket.data.bean.ContactModel;
import com.caltevan.gz.ticket.data.bean.DefaultCityResult;
import com.caltevan.gz.ticket.data.bean.Evaluate;
import com.caltevan.gz.ticket.data.bean.IndexResult;
import com.caltevan.gz.ticket.data.bean.Label;
import com.caltevan.gz.ticket.data.bean.LockEnsureResult;
import com.caltevan.gz.ticket.data.bean.LockResult;
import com.caltevan.gz.ticket.data.bean.LoginResult;
import com.caltevan.gz.ticket.data.bean.LoginThird;
import com.caltevan.gz.ticket.data.bean.MainIcon;
import com.caltevan.gz.ticket.data.bean.MapDot;
import com.caltevan.gz.ticket.data.bean.Message;
import com.caltevan.gz.ticket.data.bean.MsgResult;
import com.caltevan.gz.ticket.data.bean.Notice;
import com.caltevan.gz.ticket.data.bean.OpenCityInfoResult;
import com.caltevan.gz.ticket.data.bean.OpenId;
import com.caltevan.gz.ticket.data.bean.Order;
import com.caltevan.gz.ticket.data.bean.OrderDetailResult;
import com.caltevan.gz.ticket.data.bean.OrderListInfoResult;
import com.caltevan.gz.ticket.data.bean.PayInfoResult;
import com.caltevan.gz.ticket.data.bean.PayMethodResult;
import com.caltevan.gz.ticket.data.bean.PlaceOrderResult;
import com.caltevan.gz.ticket.data.bean.RefundTypeResult;
import com.caltevan.gz.ticket.data.bean.SaleDate;
import com.caltevan.gz.ticket.data.bean.Shift;
import com.caltevan.gz.ticket.data.bean.ShiftDetailResult;
import com.caltevan.gz.ticket.data.bean.ShuttleCommentRecord;
import com.caltevan.gz.ticket.data.bean.ShuttleLabelsResult;
import com.caltevan.gz.ticket.data.bean.ShuttleOrderConfirmResult;
import com.caltevan.gz.ticket.data.bean.ShuttlePayChannelResult;
import com.caltevan.gz.ticket.data.bean.ShuttlePayResultInfo;
import com.caltevan.gz.ticket.data.bean.ShuttlePriceResult;
import com.caltevan.gz.ticket.data.bean.SuccessTicketResult;
import com.caltevan.gz.ticket.data.bean.TargetCity;
import com.caltevan.gz.ticket.data.bean.TicketResult;
import com.caltevan.gz.ticket.data.bean.TourismResult;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.data.bean.UserInfoResult;
import com.caltevan.gz.ticket.data.bean.WeiXinPayResultInfo;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.util.ThreadPoolUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Extends BaseRequest to reach its post, postObject, postShuttle, postShuttleObject, postCommon
 * and postCommonObject methods. The private helpers below differ only in which of these they call
 * and which group string they pass.
 */
public class HttpRequest extends BaseRequest {

    // 请求用户
    private <T> void requestUser(final String method, final Map<String, String> maps, final int key,
                                 final Class<?> clazz, final RequestCallBack<T> back) {
        // The request runs on a pool thread, so this method returns at once. The map is not copied
        // here, so if the caller changes it after the call, the change may race with the request.
        // The key and clazz are forwarded unchanged. Because clazz is Class<?> rather than
        // Class<T>, the compiler does not check it against the callback's type, and the public
        // wrappers must pair them by hand.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // "user" picks the service group. The method is a name within that group, so the
                // same name can reach different endpoints under different groups.
                post("user", method, maps, clazz, key, back);
            }
        });
    }

    // 请求配置
    private <T> void requestConfig(final String method, final Map<String, String> maps, final int key,
                                   final Class<?> clazz, final RequestCallBack<T> back) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Follows the same pattern as requestUser, and only the group string changes. A
                // new group is added by copying one of these helpers with a new name.
                post("config", method, maps, clazz, key, back);
            }
        });
    }

    // 请求车票
    private <T> void requestTicket(final String method, final Map<String, String> maps, final int key,
                                   final Class<?> clazz, final RequestCallBack<T> back) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                post("ticket", method, maps, clazz, key, back);
            }
        });
    }

    /**
     * A variant of requestTicket for maps whose values are typed Object instead of String. It goes
     * through postObject, so feedback, lock and shuttlePrice can pass non-string values.
     */
    private <T> void requestTicketObject(final String method, final Map<String, Object> maps, final int key,
                                         final Class<?> clazz, final RequestCallBack<T> back) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                postObject("ticket", method, maps, clazz, key, back);
            }
        });
    }

    // 请求统计
    private <T> void requestStatistics(final String method, final Map<String, String> maps, final int key,
                                       final Class<?> clazz, final RequestCallBack<T> back) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The only caller is getClickCounts, which passes null for both the result class
                // and the callback.
                post("statistics", method, maps, clazz, key, back);
            }
        });
    }

    // 请求包车
    private <T> void requestChartered(final String method, final Map<String, String> maps, final int key,
                                      final Class<?> clazz, final RequestCallBack<T> back) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Only charteredBus uses this group.
                post("chartered", method, maps, clazz, key, back);
            }
        });
    }

    // 请求文章
    private <T> void requestArticle(final String method, final Map<String, String> maps, final int key,
                                    final Class<?> clazz, final RequestCallBack<T> back) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The article group serves the about-us, index, notice and protocol calls.
                post("article", method, maps, clazz, key, back);
            }
        });
    }

    // 请求网点
    private <T> void requestNetdot(final String method, final Map<String, String> maps, final int key,
                                   final Class<?> clazz, final RequestCallBack<T> back) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Only queryNearbyDotStopInfo uses this group.
                post("netdot", method, maps, clazz, key, back);
            }
        });
    }

    // 请求支付
    private <T> void requestPay(final String method, final Map<String, String> maps, final int key,
                                final Class<?> clazz, final RequestCallBack<T> back) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The "pay" group goes through post. The separate "payment" group in
                // requestPayment goes through postCommon, yet both groups accept getPayInfo and
                // getPayChannel. So the helper chosen, not the method name, decides which endpoint
                // is hit.
                post("pay", method, maps, clazz, key, back);
            }
        });
    }

    // 请求城市接口
    private <T> void requestShuttleCity(final String method, final Map<String, String> maps, final int key,
                                        final Class<?> clazz, final RequestCallBack<T> back) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // This helper and the other shuttle helpers call postShuttle instead of post.
                // Their groups ("city", "charging", "passengerOrder") are therefore sent through a
                // different base method than the ticket and user groups.
                postShuttle("city", method, maps, clazz, key, back);
            }
        });
    }

    /**
     * The "charging" group serves the refund-fee and route-price lookups.
     */
    private <T> void requestShuttleCharging(final String method, final Map<String, String> maps, final int key,
                                            final Class<?> clazz, final RequestCallBack<T> back) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                postShuttle("charging", method, maps, clazz, key, back);
            }
        });
    }

    /**
     * The custom-shuttle order calls use this group: cancel, detail, list and confirm info.
     */
    private <T> void requestShuttlePassengerOrder(final String method, final Map<String, String> maps, final int key,
                                                  final Class<?> clazz, final RequestCallBack<T> back) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                postShuttle("passengerOrder", method, maps, clazz, key, back);
            }
        });
    }

    /**
     * The Object-map variant for passengerOrder goes through postShuttleObject. Only placeOrder
     * uses it.
     */
    private <T> void requestShuttlePassengerOrderObject(final String method, final Map<String, Object> maps, final int key,
                                                        final Class<?> clazz, final RequestCallBack<T> back) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                postShuttleObject("passengerOrder", method, maps, clazz, key, back);
            }
        });
    }

    private <T> void requestPayment(final String method, final Map<String, String> maps, final int key,
                                    final Class<?> clazz, final RequestCallBack<T> back) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // This helper is reached through postCommon, like requestComment. Here getPayInfo
                // and getPayChannel are sent under "payment", not under the "pay" group that
                // requestPay uses.
                postCommon("payment", method, maps, clazz, key, back);
            }
        });
    }

    private <T> void requestVersion(final String method, final Map<String, String> maps, final int key,
                                    final Class<?> clazz, final RequestCallBack<T> back) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The only caller is getVersionInfo.
                post("version", method, maps, clazz, key, back);
            }
        });
    }

    private <T> void requestComment(final String method, final Map<String, String> maps, final int key,
                                    final Class<?> clazz, final RequestCallBack<T> back) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // This helper also uses postCommon. getLabels sent here is a different call from
                // getLabels sent to the ticket group by the public getLabels wrapper.
                postCommon("comment", method, maps, clazz, key, back);
            }
        });
    }

    private <T> void requestCollection(final String method, final Map<String, String> maps, final int key,
                                       final Class<?> clazz, final RequestCallBack<T> back) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // All of the collection wrappers use this group, and all except the two reads
                // expect a plain String reply.
                post("collection", method, maps, clazz, key, back);
            }
        });
    }


    /**
     * An Object-map comment request through postCommonObject. Only shuttleExecComment uses it.
     */
    private <T> void requestCommentObject(final String method, final Map<String, Object> maps, final int key,
                                          final Class<?> clazz, final RequestCallBack<T> back) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                postCommonObject("comment", method, maps, clazz, key, back);
            }
        });
    }


    // 更换手机号 bindingPhone
    public void ChangePhone(Map<String, String> maps, RequestCallBack<Object> back) {
        // The remote name is bindingPhone, not the wrapper's name. clazz is null, so no result
        // type is named for the reply even though the callback expects Object.
        requestUser("bindingPhone", maps, 1, null, back);
    }

    // 添加乘车人 addPassenger
    public void addPassenger(Map<String, String> maps, RequestCallBack<String> back) {
        // The reply is read as a String. deletePassenger, updatePassenger and the collection
        // writes do the same.
        requestUser("addPassenger", maps, 1, String.class, back);
    }

    // 添加或者更改密码 setPassword
    public void addPassword(Map<String, String> maps, RequestCallBack<Object> back) {
        // The remote name is setPassword. The reply class is Object, so no typed bean is built.
        requestUser("setPassword", maps, 1, Object.class, back);
    }

    // 申请退票 applyBackTicket
    public void applyBackTicket(Map<String, String> maps, RequestCallBack<ApliyBackTicketResult> back) {
        // The same remote method, applyBackTicket in the ticket group, is used for both applying
        // and reading the result into ApliyBackTicketResult. refundType reuses that result class.
        requestTicket("applyBackTicket", maps, 1, ApliyBackTicketResult.class, back);
    }

    // 取消定制班车订单 backOrder
    public void backOrder(Map<String, String> maps, RequestCallBack<Object> back) {
        // The cancel goes to the shuttle passengerOrder group, not the ticket group used by
        // backTicket and unLock.
        requestShuttlePassengerOrder("backOrder", maps, 1, Object.class, back);
    }

    // 退票 backTicket
    public void backTicket(Map<String, String> maps, RequestCallBack<BackTicketResult> back) {
        // This differs from applyBackTicket only in remote name and result class. Both go through
        // requestTicket with key 1.
        requestTicket("backTicket", maps, 1, BackTicketResult.class, back);
    }

    // 包车接口 charteredBus
    public void charteredBus(Map<String, String> maps, RequestCallBack<MsgResult> back) {
        requestChartered("charteredBus", maps, 1, MsgResult.class, back);
    }

    // 删除乘车人 delPassenger
    public void deletePassenger(Map<String, String> maps, RequestCallBack<String> back) {
        // The remote name is delPassenger.
        requestUser("delPassenger", maps, 1, String.class, back);
    }

    // 短信验证码登录 dynamicLogin
    public void dynamicLogin(Map<String, String> maps, RequestCallBack<OpenId> back) {
        // The reply is read into OpenId, the same class used by register, perfectPhone and
        // phoneFindPassword.
        requestUser("dynamicLogin", maps, 1, OpenId.class, back);
    }

    // 意见反馈 feedback
    public void feedback(Map<String, Object> maps, RequestCallBack<Object> back) {
        // This uses the Object-map ticket helper with key 0. getFeedback reads from the same group
        // with a String map.
        requestTicketObject("feedback", maps, 0, Object.class, back);
    }

    // 关于我们 getAboutUsInfo
    public void getAboutUsInfo(RequestCallBack<Notice> back) {
        // This call takes no parameters, so a null map is passed. getHomepageImageConfig,
        // getOpenCityInfo, getOrderListInfos, index, queryDefalutCityByIp and queryStartCity also
        // pass null.
        requestArticle("getAboutUsInfo", null, 1, Notice.class, back);
    }

    // 获取广告信息配置 getAdLayerConfig
    public void getAdvertiseConfig(Map<String, String> maps, RequestCallBack<AdvertiseConfigResult> back) {
        // The remote name is getAdLayerConfig.
        requestConfig("getAdLayerConfig", maps, 1, AdvertiseConfigResult.class, back);
    }

    // 获取所有收藏站点信息 getAllCollection
    public void getAllCollection(Map<String, String> maps, RequestCallBack<CollectionAllResult> back) {
        requestCollection("getAllCollection", maps, 1, CollectionAllResult.class, back);
    }

    // 获取退款信息 getAutoRefundFee
    public void getAutoRefundFee(Map<String, String> maps, RequestCallBack<AutoRefundFeeResult> back) {
        // The fee is looked up in the shuttle "charging" group through postShuttle.
        requestShuttleCharging("getAutoRefundFee", maps, 1, AutoRefundFeeResult.class, back);
    }

    // 获取路线价格 getAutoShuttlePrice
    public void getAutoShuttlePrice(Map<String, String> maps, RequestCallBack<AutoShuttlePriceResult> back) {
        // This shares the "charging" group with getAutoRefundFee. shuttlePrice, by contrast, asks
        // the ticket group for a price.
        requestShuttleCharging("getAutoShuttlePrice", maps, 1, AutoShuttlePriceResult.class, back);
    }

    // 获取定制班车订单详情 getBookingOrderDetail
    public void getBookingOrderDetail(Map<String, String> maps, RequestCallBack<BookingOrderDetail> back) {
        requestShuttlePassengerOrder("getBookingOrderDetail", maps, 1, BookingOrderDetail.class, back);
    }

    // 获取定制班车订单列表 getBookingOrderList
    public void getBookingOrderList(Map<String, String> maps, RequestCallBack<BookingOrderListResult> back) {
        requestShuttlePassengerOrder("getBookingOrderList", maps, 1, BookingOrderListResult.class, back);
    }

    // 获取发车时间 getCarTime
    public void getCarTime(Map<String, String> maps, RequestCallBack<CarTimeResult> back) {
        requestShuttleCity("getCarTime", maps, 1, CarTimeResult.class, back);
    }

    // 点击次数上报 getClickCounts
    public void getClickCounts(Map<String, String> maps) {
        // This is fire-and-forget. No callback and no result class are passed, so the caller
        // learns nothing about the outcome.
        requestStatistics("getClickCounts", maps, 1, null, null);
    }

    // 获取收藏站点 getCollection
    public void getCollection(Map<String, String> maps, RequestCallBack<CollectionResult> back) {
        requestCollection("getCollection", maps, 1, CollectionResult.class, back);
    }

    // 获取评论记录 getCommentRecord
    public void getCommentRecord(Map<String, String> maps, RequestCallBack<ShuttleCommentRecord> back) {
        // This reads from the "comment" group through postCommon. Submitting a comment uses the
        // Object-map helper instead.
        requestComment("getCommentRecord", maps, 1, ShuttleCommentRecord.class, back);
    }

    // 获取旅游参数 getConfig
    public void getConfig(Map<String, String> maps, RequestCallBack<TourismResult> back) {
        // The config group, like getAdvertiseConfig and getRefundType, is reached through plain
        // post.
        requestConfig("getConfig", maps, 1, TourismResult.class, back);
    }

    // 获取评价 getFeedback
    public void getFeedback(Map<String, String> maps, RequestCallBack<Evaluate.EvaluateResult> back) {
        // Key 0 is passed here, while most ticket calls pass 1. The key is forwarded unchanged to
        // post.
        requestTicket("getFeedback", maps, 0, Evaluate.EvaluateResult.class, back);
    }

    // 获取图标显示配置接口 getHomepageImageConfig
    public void getHomepageImageConfig(RequestCallBack<MainIcon.MainIconResult> back) {
        // No parameters are sent, so the map is null.
        requestConfig("getHomepageImageConfig", null, 1, MainIcon.MainIconResult.class, back);
    }

    // 获取评价标签 getLabels
    public void getLabels(Map<String, String> maps, RequestCallBack<Label.LabelResult> back) {
        // Remote getLabels goes to the ticket group with key 0. getShuttleLabels sends the same
        // name to the comment group with key 1 and a different result class.
        requestTicket("getLabels", maps, 0, Label.LabelResult.class, back);
    }

    // 获取开通城市信息 getOpenCityInfo
    public void getOpenCityInfo(RequestCallBack<OpenCityInfoResult> back) {
        // A null map is passed because the call takes no parameters.
        requestShuttleCity("getOpenCityInfo", null, 1, OpenCityInfoResult.class, back);
    }

    // 获取订单列表图标 getOrderListInfos
    public void getOrderListInfos(RequestCallBack<OrderListInfoResult> back) {
        requestConfig("getOrderListInfos", null, 1, OrderListInfoResult.class, back);
    }

    // 根据邮箱获取密码 getPasswordByEmail
    public void getPasswordByEmail(Map<String, String> maps, RequestCallBack<JSONObject> back) {
        // The reply class is JSONObject, so the caller receives the raw object instead of a bean.
        requestUser("getPasswordByEmail", maps, 1, JSONObject.class, back);
    }

    // 可用支付渠道接口 getPayChannel
    public void getPayChannel(Map<String, String> maps, RequestCallBack<PayMethodResult> back) {
        // Key 2 is passed here. getShuttlePayChannel calls the same method name in the "payment"
        // group with key 1.
        requestPay("getPayChannel", maps, 2, PayMethodResult.class, back);
    }

    // 发起支付 getPayInfo
    public void getPayInfo(Map<String, String> maps, RequestCallBack<PayInfoResult> back) {
        // This uses the same group, method and key as getPayWeixinInfo, and only the result class
        // differs.
        requestPay("getPayInfo", maps, 0, PayInfoResult.class, back);
    }

    // 发起微信支付 getPayInfo
    public void getPayWeixinInfo(Map<String, String> maps,
                                 RequestCallBack<WeiXinPayResultInfo.WeiXinPayInfoResult> back) {
        // The remote call is identical to getPayInfo: "pay", getPayInfo, key 0. The caller chooses
        // this wrapper when it expects the WeiXinPayInfoResult shape.
        requestPay("getPayInfo", maps, 0, WeiXinPayResultInfo.WeiXinPayInfoResult.class, back);
    }

    // 获取预售天数 getPreSaleDay
    public void getPreSaleDay(Map<String, String> maps, RequestCallBack<SaleDate.SaleDateResult> back) {
        // The preset days are requested from the ticket group and read into the nested
        // SaleDateResult.
        requestTicket("getPreSaleDay", maps, 1, SaleDate.SaleDateResult.class, back);
    }

    // 获取退款原因类型 refundType
    public void getRefundType(Map<String, String> maps, RequestCallBack<RefundTypeResult> back) {
        // The remote name is refundType in the config group. The public refundType wrapper sends
        // the same name to the ticket group and reads ApliyBackTicketResult instead.
        requestConfig("refundType", maps, 1, RefundTypeResult.class, back);
    }

    // 获取评论标签列表 getShuttleLabels
    public void getShuttleLabels(Map<String, String> maps, RequestCallBack<ShuttleLabelsResult> back) {
        // The remote name is getLabels, sent to the comment group through postCommon.
        requestComment("getLabels", maps, 1, ShuttleLabelsResult.class, back);
    }

    // 班车支付 getPayInfo
    public void getShuttlePay(Map<String, String> maps, RequestCallBack<ShuttlePayResultInfo> back) {
        // The remote name is getPayInfo in the "payment" group with key 0, the same key getPayInfo
        // uses in the "pay" group.
        requestPayment("getPayInfo", maps, 0, ShuttlePayResultInfo.class, back);
    }

    // 获取班车的支付渠道 getPayChannel
    public void getShuttlePayChannel(Map<String, String> maps, RequestCallBack<ShuttlePayChannelResult> back) {
        // This uses the "payment" group with key 1. getPayChannel uses "pay" with key 2.
        requestPayment("getPayChannel", maps, 1, ShuttlePayChannelResult.class, back);
    }

    // 查看班次详情 getTicketInfo
    public void getTicketInfo(Map<String, String> maps, RequestCallBack<ShiftDetailResult> back) {
        // Key 0 is passed here.
        requestTicket("getTicketInfo", maps, 0, ShiftDetailResult.class, back);
    }

    // 查询个人信息 getUserInfo
    public void getUserInfo(Map<String, String> maps, RequestCallBack<UserInfoResult> back) {
        // The reply is read into UserInfoResult. updateUserInfo reads its reply into UserInfo.
        requestUser("getUserInfo", maps, 1, UserInfoResult.class, back);
    }

    // 查询订单退票情况 getUserOrderTicketInfo
    public void getUserOrderTicketInfo(Map<String, String> maps, RequestCallBack<OrderDetailResult> back) {
        // The reply is read into OrderDetailResult.
        requestTicket("getUserOrderTicketInfo", maps, 1, OrderDetailResult.class, back);
    }

    // 获取验证码 getVerificationCode
    public <T> void getVerificationCode(Map<String, String> maps, RequestCallBack<T> back) {
        // T is chosen by the caller, but the reply class is fixed at JSONObject whatever T is.
        // Nothing here ties the two together.
        requestUser("getVerificationCode", maps, 1, JSONObject.class, back);
    }

    // 获取版本号 getVersionInfo
    public void getVersionInfo(Map<String, String> maps, RequestCallBack<ConfigResult> back) {
        // This is the only call in the "version" group.
        requestVersion("getVersionInfo", maps, 1, ConfigResult.class, back);
    }

    // 首页 index
    public void index(RequestCallBack<IndexResult> back) {
        // A null map is passed with key 2.
        requestArticle("index", null, 2, IndexResult.class, back);
    }

    // 圈票
    public void lock(Map<String, Object> maps, RequestCallBack<LockResult> back) {
        // Locking takes an Object map through requestTicketObject. unLock releases the lock with a
        // String map through requestTicket.
        requestTicketObject("lock", maps, 1, LockResult.class, back);
    }

    // 登录 login
    public void login(Map<String, String> maps, RequestCallBack<LoginResult> back) {
        // The reply is read into LoginResult. register and the SMS login read OpenId instead.
        requestUser("login", maps, 1, LoginResult.class, back);
    }

    // 获取第三方登录手机号是否绑定
    public void loginExtra(Map<String, String> maps, RequestCallBack<LoginThird> back) {
        // The remote name is verificationIsBingPhone, spelled as the remote side expects.
        requestUser("verificationIsBingPhone", maps, 1, LoginThird.class, back);
    }

    // 根据手机号获取完善手机信息
    public void perfectPhone(Map<String, String> maps, RequestCallBack<OpenId> back) {
        // This uses the user group, and the reply is read into OpenId.
        requestUser("perfectPhone", maps, 1, OpenId.class, back);
    }

    // 根据手机号找回密码
    public void phoneFindPassword(Map<String, String> maps, RequestCallBack<OpenId> back) {
        // This uses the user group, and the reply is read into OpenId.
        requestUser("phoneFindPassword", maps, 1, OpenId.class, back);
    }

    // 定制班车用户下单 placeOrder
    public void placeOrder(Map<String, Object> maps, RequestCallBack<PlaceOrderResult> back) {
        // Only this wrapper uses requestShuttlePassengerOrderObject, so the order map can carry
        // non-string values.
        requestShuttlePassengerOrderObject("placeOrder", maps, 1, PlaceOrderResult.class, back);
    }

    // 查询班次 queryByCity
    public void queryByCity(Map<String, String> maps, RequestCallBack<Shift.ShiftResult> back) {
        // The reply is read into the nested Shift.ShiftResult.
        requestTicket("queryByCity", maps, 1, Shift.ShiftResult.class, back);
    }

    // 查询根据Ip获取默认城市 queryDefalutCityByIp
    public void queryDefalutCityByIp(RequestCallBack<DefaultCityResult> back) {
        // No map is sent.
        requestTicket("queryDefalutCityByIp", null, 1, DefaultCityResult.class, back);
    }

    // 查询消息列表 queryMesgInfos
    public void queryMesgInfos(Map<String, String> maps, RequestCallBack<Message.MessageResult> back) {
        // The remote name is queryMessageInfos, not the wrapper's name. Key 0 is passed.
        requestUser("queryMessageInfos", maps, 0, Message.MessageResult.class, back);
    }

    // 查询附近网点站信息 queryNearbyDotStopInfo
    public void queryNearbyDotStopInfo(Map<String, String> maps, RequestCallBack<MapDot.MapResult> back) {
        // Key 0 is passed here.
        requestNetdot("queryNearbyDotStopInfo", maps, 0, MapDot.MapResult.class, back);
    }

    // 公告详情 queryNoticeDetail
    public void queryNoticeDetail(Map<String, String> maps, RequestCallBack<Notice> back) {
        // Key 1 is passed here, while queryProtocolDetail passes 2 for a reply of the same Notice
        // class.
        requestArticle("queryNoticeDetail", maps, 1, Notice.class, back);
    }

    // 查询班车锁票 queryOrderConfirmInfo
    public void queryOrderConfirmInfo(Map<String, String> maps, RequestCallBack<LockEnsureResult> back) {
        // This sends queryOrderConfirmInfo to the ticket group. shuttleQueryOrderConfirmInfo sends
        // the same name to the shuttle passengerOrder group and reads a different result class.
        requestTicket("queryOrderConfirmInfo", maps, 1, LockEnsureResult.class, back);
    }

    // 查询订单列表 queryOrders
    public void queryOrders(Map<String, String> maps, RequestCallBack<Order.OrderResult> back) {
        // The remote name is getUserOrderInfo.
        requestTicket("getUserOrderInfo", maps, 1, Order.OrderResult.class, back);
    }

    // 公告
    public void queryPageNotices(Map<String, String> maps, RequestCallBack<Notice.NoticeResult> back) {
        // Key 2 is passed, and the result class is the same as queryPageProtocols; only the remote
        // name differs.
        requestArticle("queryPageNotices", maps, 2, Notice.NoticeResult.class, back);
    }

    // 协议
    public void queryPageProtocols(Map<String, String> maps, RequestCallBack<Notice.NoticeResult> back) {
        // Key 2 is passed, and the reply is read into Notice.NoticeResult, the same class as
        // queryPageNotices.
        requestArticle("queryPageProtocols", maps, 2, Notice.NoticeResult.class, back);
    }

    // 乘车人列表
    public void queryPassengers(Map<String, String> maps, RequestCallBack<ContactModel.Passenger> back) {
        // The reply is read into ContactModel.Passenger.
        requestUser("queryPassengers", maps, 1, ContactModel.Passenger.class, back);
    }

    // 协议
    public void queryProtocolDetail(Map<String, String> maps, RequestCallBack<Notice> back) {
        // Key 2 is passed here.
        requestArticle("queryProtocolDetail", maps, 2, Notice.class, back);
    }

    // 获取起点城市 queryStartCity
    public void queryStartCity(RequestCallBack<City.CityResult> back) {
        // The remote name is getAllStartCity, and no map is sent.
        requestTicket("getAllStartCity", null, 1, City.CityResult.class, back);
    }

    // 查询成功下单的票 querySucceedTicket
    public void querySucceedTicket(Map<String, String> maps, RequestCallBack<SuccessTicketResult> back) {
        // The reply is read into SuccessTicketResult.
        requestTicket("querySucceedTicket", maps, 1, SuccessTicketResult.class, back);
    }

    // 获取该起点城市对应的终点城市 queryTargetCity
    public void queryTargetCity(Map<String, String> maps, RequestCallBack<TargetCity.TargetCityResult> back) {
        // The remote name is getTargetCity.
        requestTicket("getTargetCity", maps, 1, TargetCity.TargetCityResult.class, back);
    }

    // 申请取消订单 refundType
    public void refundType(Map<String, String> maps, RequestCallBack<ApliyBackTicketResult> back) {
        // refundType goes to the ticket group here. getRefundType sends the same name to the
        // config group.
        requestTicket("refundType", maps, 1, ApliyBackTicketResult.class, back);
    }

    // 注册 register
    public void register(Map<String, String> maps, RequestCallBack<OpenId> back) {
        // The reply is read into OpenId.
        requestUser("register", maps, 1, OpenId.class, back);
    }

    // 保存收藏 saveCollection
    public void saveCollection(Map<String, String> maps, RequestCallBack<String> back) {
        // The reply is read as a String, like the other collection writes.
        requestCollection("saveCollection", maps, 1, String.class, back);
    }

    // 定制班车提交评价 shuttleExecComment
    public void shuttleExecComment(Map<String, Object> maps, RequestCallBack<String> back) {
        // The remote name is execComment, sent with an Object map through postCommonObject.
        requestCommentObject("execComment", maps, 1, String.class, back);
    }

    // 定制车票价格接口 shuttlePrice
    public void shuttlePrice(Map<String, Object> maps, RequestCallBack<ShuttlePriceResult> back) {
        // The price is asked of the ticket group with key 0 and an Object map. This differs from
        // getAutoShuttlePrice in the charging group.
        requestTicketObject("shuttlePrice", maps, 0, ShuttlePriceResult.class, back);
    }

    // 定制班车支付订单确认信息 queryOrderConfirmInfo
    public void shuttleQueryOrderConfirmInfo(Map<String, String> maps, RequestCallBack<ShuttleOrderConfirmResult> back) {
        // The remote name is queryOrderConfirmInfo in the passengerOrder group, reached through
        // postShuttle.
        requestShuttlePassengerOrder("queryOrderConfirmInfo", maps, 1, ShuttleOrderConfirmResult.class, back);
    }

    // 圈票解锁订单
    public void unLock(Map<String, String> maps, RequestCallBack<TicketResult> back) {
        // This releases what lock holds, through the ticket group.
        requestTicket("unLock", maps, 1, TicketResult.class, back);
    }

    // 解锁班车 unlockShuttle
    public void unlockShuttle(Map<String, String> maps, RequestCallBack<Object> back) {
        // This is sent to the ticket group with key 0. The reply class is Object, so no typed bean
        // is built.
        requestTicket("unlockShuttle", maps, 0, Object.class, back);
    }

    // 批量更新收藏信息 updateBatchCollection
    public void updateBatchCollection(Map<String, String> maps, RequestCallBack<String> back) {
        // The reply is read as a String.
        requestCollection("updateBatchCollection", maps, 1, String.class, back);
    }

    // 保存或者删除收藏 updateCollection
    public void updateCollection(Map<String, String> maps, RequestCallBack<String> back) {
        // The reply is read as a String.
        requestCollection("updateCollection", maps, 1, String.class, back);
    }

    // 更新乘车人 updatePassenger
    public void updatePassenger(Map<String, String> maps, RequestCallBack<String> back) {
        // The reply is read as a String.
        requestUser("updatePassenger", maps, 1, String.class, back);
    }

    // 更换密码 updatePassword
    public void updatePassword(Map<String, String> maps, RequestCallBack<JSONObject> back) {
        // clazz is null while the callback expects JSONObject. This class names no reply type for
        // this call.
        requestUser("updatePassword", maps, 1, null, back);
    }

    // 更新个人信息 updateUserInfo
    public void updateUserInfo(Map<String, String> maps, RequestCallBack<UserInfo> back) {
        // The reply is read into UserInfo, not the UserInfoResult used by getUserInfo.
        requestUser("updateUserInfo", maps, 1, UserInfo.class, back);
    }

}
