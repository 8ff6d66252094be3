// Stand-in for the shop's backend, written for tests and the start of the app: the records it keeps
// in memory. Gson fills them from seed.json, whose keys are these field names in snake_case.
package shopserver;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Model {

    private Model() {
    }

    /** Shop-wide settings. */
    static final class Settings {
        /** Daily spend on voucher goods that earns a service voucher; -1 switches vouchers off. */
        double satisfyCondition;
        String voucherServiceId;
        int pointsPerYuan;
        String msgboxNote;
        String msgboxUrl;
        String wxAppId;
        String wxPartnerId;
        String alipayPartner;
        String expressName;
        String expressCode;
    }

    static final class Apk {
        String version;
        String file;
    }

    /** The whole seed file; at run time the same lists hold the live records. */
    static final class Seed {
        Settings settings;
        Apk apk;
        JsonArray splash;
        JsonArray home;
        List<Special> specials;
        List<String> hotKeywords;
        JsonArray shareApps;
        List<Activity> activities;
        JsonArray regions;
        Map<String, String> specNames;
        Map<String, String> specValues;
        List<GoodsClass> classes;
        List<Store> stores;
        List<Goods> goods;
        List<Member> members;
        List<ECard> ecards;
        List<OneCard> onecards;
        List<Address> addresses;
        List<CartLine> carts;
        List<Order> orders;
        List<Evaluation> evaluations;
        List<Favorite> favorites;
        List<Service> services;
        List<ServiceVoucher> serviceVouchers;
        List<StoreVoucher> storeVouchers;
        List<Area> serviceAreas;
        List<Station> stations;
        List<RefundReason> refundReasons;
        List<Refund> refunds;
        List<InformSubject> informSubjects;
        List<Inform> informs;
        List<Feedback> feedbacks;
        List<Ledger> ledger;
        List<ChatMessage> messages;
    }

    static final class OpenId {
        String app;
        String openid;
    }

    static final class Member {
        String memberId;
        String userName;
        String password;
        String payPassword;
        String memberMobile;
        String avatar = "";
        String signature = "";
        String gradeName = "";
        String gradeId = "1";
        double predeposit;
        int points;
        String ecardNo = "";
        String onecardNo = "";
        int isTopoint;
        String ref = "";
        List<OpenId> openids = new ArrayList<>();
    }

    /** E-card (电卡): a prepaid card a member binds to pay part of the goods price. */
    static final class ECard {
        String ecardId;
        String ecardNo;
        String ecardPass;
        String memberId = "";
        String ecardSn;
        String ecardType;
        String typeId;
        String ecardInfo;
        String ecardSend = "0";
        String ecardStationId = "0";
        String ecardTtId = "0";
        String truename = "";
        String idcard = "";
        String email = "";
        String qq = "";
        double money;
        double typeMoney;
        double monthLimit;
        double monthSpent;
        long useTime;
        long endTime;
    }

    /** One-card (一卡通): a stored-value card bound with a code and paid from with the pay password. */
    static final class OneCard {
        String ocardno;
        String ocardPass;
        String memberId = "";
        double money;
    }

    static final class GoodsClass {
        String gcId;
        String gcName;
        String gcParentId;
        String typeId;
        String typeName;
        String commisRate;
        String gcSort;
        String gcVirtual = "0";
        String gcTitle = "";
        String gcKeywords = "";
        String gcDescription = "";
        String hide = "0";
        String image;
        String text = "";
    }

    static final class Store {
        String storeId;
        String storeName;
        String memberId;
        String storeAvatar;
        String storeZy;
        String areaInfo;
        String storePhone;
        String storeQq;
        String storeDomain;
        double storeCreditAverage;
        double storeFreePrice;
        boolean hasEcardPay;
        double ecardDeduction;
    }

    /** A promotion on one goods item: -1 seckill, 1 limited-time price, 2 group buy. */
    static final class Promotion {
        String type;
        String title;
        double price;
        long startTime;
        long endTime;
        int upperLimit;
        int buyerCount;
    }

    static final class Goods {
        String goodsId;
        String goodsCommonid;
        String storeId;
        String gcId;
        String goodsName;
        String goodsJingle = "";
        double goodsPrice;
        double goodsMarketprice;
        double goodsFreight;
        int goodsStorage;
        int goodsSalenum;
        int goodsClick;
        long goodsAddtime;
        List<String> images = new ArrayList<>();
        String body = "";
        /** Spec values of this SKU: value id to name; seed's spec_values maps value id to spec id. */
        Map<String, String> spec = new LinkedHashMap<>();
        boolean hasCouponsSend;
        boolean hasEcardpay;
        /** Share of the price an e-card may pay, e.g. 0.1. */
        double ecardDeduction;
        Promotion promotion;
    }

    static final class Evaluation {
        String gevalId;
        String orderId;
        String goodsId;
        String memberId;
        int scores;
        String content;
        List<String> images = new ArrayList<>();
        long addtime;
    }

    static final class CartLine {
        String cartId;
        String memberId;
        String goodsId;
        int goodsNum;
    }

    static final class Address {
        String addressId;
        String memberId;
        String trueName;
        String provId;
        String cityId;
        String areaId;
        String areaInfo;
        String address;
        String mobPhone;
        String telPhone = "";
        boolean isDefault;
    }

    static final class OrderGoods {
        String recId;
        String goodsId;
        String gcId;
        String goodsName;
        String goodsImage;
        double goodsPrice;
        /** Paid price of one piece. */
        double goodsPayPrice;
        int goodsNum;
        boolean groupbuy;
        boolean couponsSend;
    }

    static final class Trace {
        String time;
        String text;
    }

    static final class Order {
        String orderId;
        String orderSn;
        String paySn;
        String storeId;
        String memberId;
        /** 0 cancelled, 10 unpaid, 20 paid, 30 shipped, 40 received. */
        String orderState;
        long addTime;
        long paymentTime;
        long shippingTime;
        long finnshedTime;
        double goodsAmount;
        double shippingFee;
        double orderAmount;
        /** The part of the goods an e-card may pay. */
        double ecardAllowed;
        double pdAmount;
        double scoreAmount;
        int scorePoints;
        double ecardAmount;
        double onecardAmount;
        /** Paid through alipay, wxpay or unionpay (paymentCode). */
        double onlineAmount;
        String paymentCode = "";
        String evaluationState = "0";
        String lockState = "0";
        String refundState = "0";
        String receiverName;
        String receiverAddress;
        String receiverPhone;
        String shippingCode = "";
        String expressName = "";
        String expressCode = "";
        List<Trace> traces = new ArrayList<>();
        List<OrderGoods> goods = new ArrayList<>();
    }

    static final class Favorite {
        String favId;
        String memberId;
        String goodsId;
    }

    static final class Service {
        String serviceId;
        String serviceName;
        double serviceOprice;
    }

    /** Service voucher (美丽券): 1 unused, 2 booked at a station, 3 used, 4 expired. */
    static final class ServiceVoucher {
        String id;
        String voucherSn;
        String voucherState;
        String orderSn;
        String paySn = "";
        String memberId;
        String serviceId;
        String dlypId = "";
        long addTime;
        long endTime;
        long useTime;
    }

    /** Store coupon: 1 unused, 2 used, 3 expired. */
    static final class StoreVoucher {
        String voucherId;
        String voucherCode;
        String voucherTitle;
        String voucherDesc;
        long voucherStartDate;
        long voucherEndDate;
        double voucherPrice;
        double voucherLimit;
        String voucherState;
        String voucherOrderId = "";
        String voucherStoreId;
        String memberId;
        String voucherTCustomimg;
    }

    static final class Area {
        String areaId;
        String areaName;
    }

    /** Service station where a service voucher is redeemed. */
    static final class Station {
        String dlypId;
        String dlypAddressName;
        String dlypAddress;
        String dlypImg;
        String dlypTelephony;
        double dlypStars;
        int dlypServiceNum;
        int dlypSerciveUsetimes;
        double dlypXpoint;
        double dlypYpoint;
        String areaId;
        List<String> serviceIds = new ArrayList<>();
    }

    static final class RefundReason {
        String reasonId;
        String reasonInfo;
        String sort;
        long updateTime;
    }

    static final class Refund {
        String refundId;
        String orderId;
        /** "0" for a whole-order refund. */
        String recId;
        String memberId;
        String buyerMessage;
        double refundAmount;
        int goodsNum;
        String returnType;
        String reasonId;
        List<String> pics = new ArrayList<>();
        long addTime;
    }

    static final class InformSubject {
        String informSubjectId;
        String informSubjectContent;
        String typeId;
    }

    static final class Inform {
        String informId;
        String memberId;
        String goodsId;
        String subject;
        String content;
        List<String> pics = new ArrayList<>();
        long addTime;
    }

    static final class Feedback {
        String memberId;
        String text;
        long addTime;
    }

    /** Account record: kind out (cash spent), in (cash earned) or integral (points, amount in points). */
    static final class Ledger {
        String memberId;
        String kind;
        String info;
        double amount;
        String state;
        long time;
        String fromMemberId = "";
    }

    static final class Activity {
        String activityId;
        String activityTitle;
        String activityBanner;
        String activityNote;
        String activityType;
        long startTime;
        long endTime;
        List<String> goodsIds = new ArrayList<>();
    }

    static final class Special {
        String specialId;
        String specialTitle;
        String specialDesc;
        String specialImage;
        JsonArray modules;
    }

    static final class ChatMessage {
        String mId;
        String fId;
        String fName;
        String tId;
        String tName;
        String tMsg;
        long addTime;
        String goodsId = "";
        String goodsInfo = "";
        boolean read;
    }
}
