// Stand-in for the shop's backend, written for tests and the start of the app: the cart, checkout,
// payments (account money, one-card, and stand-in parameters for the online ways, which it never
// marks paid by itself), orders and their evaluation, and refunds.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Shopping {

    private final State state;
    private final Orders orders;

    Shopping(State state, Orders orders) {
        this.state = state;
        this.orders = orders;
    }

    void register(Router router) {
        router.member("member_cart", "cart_list", this::cartList);
        router.member("member_cart", "cart_add", this::cartAdd);
        router.member("member_cart", "cart_del", this::cartDelete);
        router.member("member_cart", "cart_edit_quantity", this::cartQuantity);
        router.member("member_cart", "get_alone", this::topUpGoods);
        router.member("member_buy", "buy_step1", this::buyStep1);
        router.member("member_buy", "change_address", this::changeAddress);
        router.member("member_buy", "check_password", this::checkPassword);
        router.member("member_buy", "buy_step2", this::buyStep2);
        router.member("member_payment", "app_pay", this::appPay);
        router.member("member_payment", "send_sms", this::sendVoucherSms);
        router.member("member_payment", "pay_again", this::payAgain);
        router.member("onecard", "check_pd_pwd", this::checkPassword);
        router.member("onecard", "one_pay", this::onecardPay);
        router.member("member_order", "order_list", this::orderList);
        router.member("member_order", "order_detail", this::orderDetail);
        router.member("member_order", "order_cancel", this::orderCancel);
        router.member("member_order", "order_receive", this::orderReceive);
        router.member("member_order", "search_deliver", this::delivery);
        router.member("member_order", "add_evaluate", this::evaluate);
        router.member("member_refund", "add_refund", this::refundForm);
        router.member("member_refund", "add_refund_all", this::refundAllForm);
        router.member("member_refund", "refund_save", this::refundSave);
        router.member("member_refund", "refund_all_save", this::refundAllSave);
    }

    // ----- cart -----

    private List<Model.CartLine> cartOf(Model.Member member) {
        List<Model.CartLine> lines = new ArrayList<>();
        for (Model.CartLine line : state.data.carts) {
            if (line.memberId.equals(member.memberId)) {
                lines.add(line);
            }
        }
        return lines;
    }

    private Model.CartLine cartLine(Request request) {
        Model.CartLine line = State.find(state.data.carts,
                c -> c.memberId.equals(request.member.memberId) && c.cartId.equals(request.get("cart_id")));
        if (line == null) {
            throw new Reply.Failure("购物车中没有该商品");
        }
        return line;
    }

    /** Cart lines, and how far today's voucher goods (bought and in the cart) are from a service voucher. */
    private Reply cartList(Request request) {
        List<JsonObject> list = new ArrayList<>();
        double voucherGoods = 0;
        for (Model.CartLine line : cartOf(request.member)) {
            Model.Goods goods = state.goods(line.goodsId);
            Model.Store store = state.store(goods.storeId);
            double price = state.price(goods);
            list.add(Json.obj(
                    "cart_id", line.cartId,
                    "buyer_id", line.memberId,
                    "store_id", store.storeId,
                    "store_name", store.storeName,
                    "goods_id", goods.goodsId,
                    "goods_name", goods.goodsName,
                    "goods_image_url", state.firstImage(goods),
                    "goods_price", Json.money(price),
                    "goods_num", String.valueOf(line.goodsNum),
                    "goods_storage", String.valueOf(goods.goodsStorage),
                    "goods_sum", Json.money(price * line.goodsNum),
                    "has_ecard_pay", store.hasEcardPay && goods.hasEcardpay ? "1" : "0"));
            voucherGoods += goods.hasCouponsSend ? price * line.goodsNum : 0;
        }
        double condition = state.data.settings.satisfyCondition;
        double spent = orders.daySpend(request.member);
        return Reply.data(Json.obj(
                "cart_list", list,
                "balance", condition < 0 ? 0 : Json.cents(Math.max(0, condition - spent)),
                "sum_coupons", Json.cents(voucherGoods),
                "satisfy_condition", condition,
                "day_order_price", spent));
    }

    private Reply cartAdd(Request request) {
        Model.Goods goods = state.goods(request.get("goods_id"));
        if (goods == null) {
            throw new Reply.Failure("商品不存在");
        }
        int quantity = request.integer("quantity", 1);
        Model.CartLine line = State.find(state.data.carts,
                c -> c.memberId.equals(request.member.memberId) && c.goodsId.equals(goods.goodsId));
        orders.checkQuantity(goods, quantity + (line == null ? 0 : line.goodsNum));
        if (line == null) {
            line = new Model.CartLine();
            line.cartId = state.newId();
            line.memberId = request.member.memberId;
            line.goodsId = goods.goodsId;
            state.data.carts.add(line);
        }
        line.goodsNum += quantity;
        return Reply.data("1");
    }

    private Reply cartDelete(Request request) {
        state.data.carts.remove(cartLine(request));
        return Reply.data("1");
    }

    private Reply cartQuantity(Request request) {
        Model.CartLine line = cartLine(request);
        int quantity = request.integer("quantity", 0);
        orders.checkQuantity(state.goods(line.goodsId), quantity);
        line.goodsNum = quantity;
        return Reply.data("1");
    }

    /** Voucher goods in stock to make up the missing balance: those costing at least it first, cheapest first. */
    private Reply topUpGoods(Request request) {
        double balance = request.number("balance", "差额不正确");
        List<Model.Goods> found = new ArrayList<>();
        for (Model.Goods goods : state.data.goods) {
            if (goods.hasCouponsSend && goods.goodsStorage > 0) {
                found.add(goods);
            }
        }
        found.sort(Comparator.comparing((Model.Goods g) -> state.price(g) < balance)
                .thenComparingDouble(state::price));
        List<JsonObject> list = new ArrayList<>();
        for (Model.Goods goods : found) {
            list.add(Json.obj(
                    "goods_id", goods.goodsId,
                    "goods_name", goods.goodsName,
                    "goods_image", state.firstImage(goods),
                    "goods_price", Json.money(state.price(goods)),
                    "store_id", goods.storeId));
        }
        return Reply.data(list);
    }

    // ----- checkout -----

    private static String freightHash(boolean fromCart, String selection) {
        return Base64.getUrlEncoder().encodeToString(((fromCart ? "1:" : "0:") + selection).getBytes(StandardCharsets.UTF_8));
    }

    private Reply buyStep1(Request request) {
        Model.Member member = request.member;
        boolean fromCart = request.get("ifcart").equals("1");
        List<Orders.Line> lines = orders.select(member, request.get("cart_id"), fromCart);
        Model.Address address = state.defaultAddress(member.memberId);
        Model.ECard card = state.ecard(member.ecardNo);
        JsonObject stores = new JsonObject();
        double ecardShare = 0;
        double voucherGoods = 0;
        boolean groupbuy = false;
        for (Map.Entry<String, List<Orders.Line>> group : Orders.byStore(lines).entrySet()) {
            Model.Store store = state.store(group.getKey());
            List<JsonObject> goodsList = new ArrayList<>();
            for (Orders.Line line : group.getValue()) {
                Model.Goods goods = line.goods;
                double share = orders.ecardShare(line);
                String flag = state.groupbuyFlag(goods);
                ecardShare += share;
                voucherGoods += goods.hasCouponsSend ? line.total() : 0;
                groupbuy |= "1".equals(flag) && state.promotionActive(goods);
                goodsList.add(Json.obj(
                        "cart_id", line.cartId,
                        "goods_id", goods.goodsId,
                        "goods_commonid", goods.goodsCommonid,
                        "gc_id", goods.gcId,
                        "store_id", goods.storeId,
                        "goods_name", goods.goodsName,
                        "goods_price", Json.money(line.price),
                        "goods_num", String.valueOf(line.num),
                        "goods_total", Json.money(line.total()),
                        "goods_image_url", state.firstImage(goods),
                        "goods_storage", String.valueOf(goods.goodsStorage),
                        "goods_freight", Json.money(goods.goodsFreight),
                        "transport_id", "0",
                        "storage_state", "1",
                        "state", true,
                        "use_ec_money", share,
                        "bl_id", "0",
                        "xianshi_info", state.promotionActive(goods) ? goods.promotion.title : "",
                        "is_groupbuy", flag == null ? "" : flag));
            }
            stores.add(store.storeId, Json.obj(
                    "store_name", store.storeName,
                    "freight", Json.money(address == null ? 0 : orders.freight(store.storeId, group.getValue(), address.cityId)),
                    "store_goods_total", Json.money(Orders.total(group.getValue())),
                    "store_mansong_rule_list", "",
                    "has_ecard_pay", store.hasEcardPay ? "1" : "0",
                    "goods_list", goodsList));
        }
        double condition = state.data.settings.satisfyCondition;
        double missing = Math.max(0, condition - orders.daySpend(member) - voucherGoods);
        double cardMoney = card == null ? 0 : card.money;
        double cardUsable = card == null ? 0 : Math.min(Math.min(ecardShare, card.money), card.monthLimit - card.monthSpent);
        Model.OneCard onecard = state.onecard(member.onecardNo);
        JsonElement addressInfo = address == null ? Json.value(false) : Json.obj(
                "address_id", address.addressId,
                "member_id", address.memberId,
                "true_name", address.trueName,
                "area_info", address.areaInfo,
                "address", address.address,
                "mob_phone", address.mobPhone,
                "city_id", address.cityId,
                "area_id", address.areaId,
                "is_default", address.isDefault ? "1" : "0");
        return Reply.data(Json.obj(
                "available_ec_money", cardMoney,
                "available_points", Json.cents((double) member.points / state.data.settings.pointsPerYuan),
                "available_predeposit", member.predeposit,
                "available_use_ec_money", Json.cents(cardUsable),
                "balance", condition < 0 ? 0 : Json.cents(missing),
                "satisfy_condition", condition,
                "member_points", member.points,
                "ecard_state", card == null ? "0" : "1",
                "is_groupbuy", groupbuy ? "1" : "0",
                "idcard", onecard == null ? "0" : onecard.ocardno,
                "freight_hash", freightHash(fromCart, request.get("cart_id")),
                "vat_hash", "",
                "address_info", addressInfo,
                "select_payment", Json.obj("ecard_money", cardMoney),
                "store_cart_list", stores));
    }

    /** The freight of each store of the selection in freight_hash, delivered to the city. */
    private Reply changeAddress(Request request) {
        if (state.provinceOf(request.get("city_id")).isEmpty()) {
            throw new Reply.Failure("收货地址不在配送范围内");
        }
        String decoded;
        try {
            decoded = new String(Base64.getUrlDecoder().decode(request.get("freight_hash")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Reply.Failure("freight_hash 不正确");
        }
        List<Orders.Line> lines = orders.select(request.member, decoded.substring(2), decoded.startsWith("1:"));
        JsonObject content = new JsonObject();
        for (Map.Entry<String, List<Orders.Line>> group : Orders.byStore(lines).entrySet()) {
            content.addProperty(group.getKey(), Json.money(orders.freight(group.getKey(), group.getValue(), request.get("city_id"))));
        }
        return Reply.data(Json.obj("content", content));
    }

    private Reply checkPassword(Request request) {
        State.checkPayPassword(request.member, request.get("password"));
        return Reply.data("1");
    }

    /** Places the orders (state 10 under one pay_sn), paying first from e-card, points and balance when asked. */
    private Reply buyStep2(Request request) {
        Model.Member member = request.member;
        boolean fromCart = request.get("ifcart").equals("1");
        List<Orders.Line> lines = orders.select(member, request.get("cart_id"), fromCart);
        Model.Address address = state.address(member.memberId, request.get("address_id"));
        if (address == null) {
            throw new Reply.Failure("请选择收货地址");
        }
        boolean ecard = request.get("ec_pay").equals("1");
        boolean points = request.get("score_pay").equals("1");
        boolean balance = request.get("pd_pay").equals("1");
        if (ecard || points || balance) {
            State.checkPayPassword(member, request.get("password"));
        }
        List<Model.Order> placed = orders.place(member, lines, address, fromCart);
        orders.payFromAccount(member, placed, ecard, points, balance);
        return Reply.data(Json.obj("pay_sn", placed.get(0).paySn));
    }

    // ----- payment -----

    private List<Model.Order> payGroup(Model.Member member, String paySn) {
        List<Model.Order> group = new ArrayList<>();
        for (Model.Order order : state.data.orders) {
            if (order.memberId.equals(member.memberId) && order.paySn.equals(paySn) && !order.orderState.equals("0")) {
                group.add(order);
            }
        }
        return group;
    }

    /**
     * What is left to pay on pay_sn and the parameters for the chosen way; the orders stay unpaid
     * until that way's payment is confirmed (ShopServer.markPaid stands in for the confirmation).
     */
    private Reply appPay(Request request) {
        Model.Member member = request.member;
        String paySn = request.get("pay_sn");
        String payment = request.get("payment");
        List<Model.Order> group = payGroup(member, paySn);
        if (group.isEmpty()) {
            return Reply.data(Json.obj("code", "1", "error", "订单不存在"));
        }
        double due = 0;
        double total = 0;
        for (Model.Order order : group) {
            due += order.orderState.equals("10") ? Orders.due(order) : 0;
            total += order.orderAmount;
        }
        due = Json.cents(due);
        JsonElement paydata;
        switch (payment) {
            case "alipay":
                paydata = Json.value(alipayOrder(paySn, due));
                break;
            case "wxpay":
                paydata = wxpayRequest(paySn);
                break;
            case "unionpay":
                paydata = Json.value(state.digits(21));
                break;
            case "ocpay":
                paydata = Json.obj("money", Json.money(due));
                break;
            default:
                return Reply.data(Json.obj("code", "1", "error", "不支持的支付方式"));
        }
        if (!payment.equals("ocpay")) {
            for (Model.Order order : group) {
                if (order.orderState.equals("10")) {
                    order.paymentCode = payment;
                }
            }
        }
        Model.ServiceVoucher voucher = State.find(state.data.serviceVouchers,
                v -> v.memberId.equals(member.memberId) && v.paySn.equals(paySn));
        double condition = state.data.settings.satisfyCondition;
        JsonObject data = Json.obj(
                "pay_sn", paySn,
                "api_pay_amount", Json.money(due),
                "pay_amount", Json.money(total),
                "coupons_info", voucher == null ? Json.value(0) : Json.obj(
                        "voucher_sn", voucher.voucherSn,
                        "service_name", state.service(voucher.serviceId).serviceName),
                "satisfy_condition", condition,
                "poor_order_price", condition < 0 ? 0 : Json.cents(Math.max(0, condition - orders.daySpend(member))));
        return Reply.data(Json.obj("data", data, "paydata", paydata, "state", due <= 0));
    }

    /** The signed order string the Alipay SDK takes. */
    private String alipayOrder(String paySn, double due) {
        String partner = state.data.settings.alipayPartner;
        String order = "partner=\"" + partner + "\"&seller_id=\"" + partner + "\"&out_trade_no=\"" + paySn
                + "\"&subject=\"商城订单" + paySn + "\"&body=\"商城订单\"&total_fee=\"" + Json.money(due)
                + "\"&notify_url=\"" + state.baseUrl + "/api/notify/alipay\"&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        return order + "&sign=\"" + State.md5(order) + "\"&sign_type=\"MD5\"";
    }

    /** The fields of a WeChat PayReq for a new prepay id. */
    private JsonObject wxpayRequest(String paySn) {
        Model.Settings settings = state.data.settings;
        String prepayId = "wx" + paySn + state.digits(8);
        String nonce = state.digits(16);
        String timestamp = String.valueOf(Json.now());
        String signed = "appid=" + settings.wxAppId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                + settings.wxPartnerId + "&prepayid=" + prepayId + "&timestamp=" + timestamp;
        return Json.obj(
                "appid", settings.wxAppId,
                "partnerid", settings.wxPartnerId,
                "timestamp", timestamp,
                "prepayid", prepayId,
                "package", "Sign=WXPay",
                "noncestr", nonce,
                "paySign", State.md5(signed).toUpperCase());
    }

    /** Texts the member the service voucher earned with pay_sn. */
    private Reply sendVoucherSms(Request request) {
        Model.Member member = request.member;
        Model.ServiceVoucher voucher = State.find(state.data.serviceVouchers,
                v -> v.memberId.equals(member.memberId) && v.paySn.equals(request.get("pay_sn")));
        if (voucher == null) {
            throw new Reply.Failure("该订单没有服务券");
        }
        state.sms(member.memberMobile, "您获得服务券" + state.service(voucher.serviceId).serviceName + "，券号"
                + voucher.voucherSn + "，有效期至" + Json.day(voucher.endTime));
        return Reply.data("1");
    }

    private Reply payAgain(Request request) {
        Model.Order order = order(request);
        if (!order.orderState.equals("10")) {
            throw new Reply.Failure("订单不是待付款状态");
        }
        return Reply.data(Json.obj("pay_sn", order.paySn)).top("pay_sn", order.paySn);
    }

    /** Pays all unpaid orders of pay_sn from the member's one-card. */
    private Reply onecardPay(Request request) {
        Model.Member member = request.member;
        try {
            State.checkPayPassword(member, request.get("password"));
            List<Model.Order> unpaid = new ArrayList<>();
            double due = 0;
            for (Model.Order order : payGroup(member, request.get("pay_sn"))) {
                if (order.orderState.equals("10")) {
                    unpaid.add(order);
                    due += Orders.due(order);
                }
            }
            Model.OneCard card = state.onecard(member.onecardNo);
            if (unpaid.isEmpty()) {
                throw new Reply.Failure("订单不存在或已支付");
            }
            if (card == null || card.money < Json.cents(due)) {
                throw new Reply.Failure(card == null ? "请先绑定一卡通" : "一卡通余额不足");
            }
            for (Model.Order order : unpaid) {
                orders.payFromOnecard(member, order);
            }
        } catch (Reply.Failure failure) {
            return Reply.data(Json.obj("mode", "error", "msg", failure.getMessage()));
        }
        return Reply.data(Json.obj("mode", "succ", "msg", "支付成功"));
    }

    // ----- orders -----

    private Model.Order order(Request request) {
        Model.Order order = state.order(request.member.memberId, request.get("order_id"));
        if (order == null) {
            throw new Reply.Failure("订单不存在");
        }
        return order;
    }

    private static String stateText(String orderState) {
        switch (orderState) {
            case "0":
                return "已取消";
            case "10":
                return "待付款";
            case "20":
                return "待发货";
            case "30":
                return "待收货";
            default:
                return "交易完成";
        }
    }

    private double refunded(Model.Order order, String recId) {
        double sum = 0;
        for (Model.Refund refund : state.data.refunds) {
            if (refund.orderId.equals(order.orderId) && refund.recId.equals(recId)) {
                sum += refund.refundAmount;
            }
        }
        return sum;
    }

    private double refundable(Model.Order order, Model.OrderGoods line) {
        return Json.cents(line.goodsPayPrice * line.goodsNum - refunded(order, line.recId));
    }

    private static boolean shipped(Model.Order order) {
        return order.orderState.equals("30") || order.orderState.equals("40");
    }

    private JsonObject orderJson(Model.Order order) {
        Model.Store store = state.store(order.storeId);
        List<JsonObject> goods = new ArrayList<>();
        for (Model.OrderGoods line : order.goods) {
            goods.add(Json.obj(
                    "rec_id", line.recId,
                    "order_id", order.orderId,
                    "goods_id", line.goodsId,
                    "gc_id", line.gcId,
                    "store_id", order.storeId,
                    "goods_name", line.goodsName,
                    "goods_image_url", state.link(line.goodsImage),
                    "goods_price", Json.money(line.goodsPrice),
                    "goods_pay_price", Json.money(line.goodsPayPrice),
                    "goods_num", String.valueOf(line.goodsNum),
                    "refund", shipped(order) && refundable(order, line) > 0 ? "1" : "0"));
        }
        boolean online = order.onlineAmount > 0;
        return Json.obj(
                "order_id", order.orderId,
                "order_sn", order.orderSn,
                "pay_sn", order.paySn,
                "store_id", order.storeId,
                "store_name", store.storeName,
                "order_state", order.orderState,
                "state_desc", stateText(order.orderState),
                "order_amount", Json.money(order.orderAmount),
                "goods_amount", Json.money(order.goodsAmount),
                "shipping_fee", Json.money(order.shippingFee),
                "payment_time", String.valueOf(order.paymentTime),
                "finnshed_time", String.valueOf(order.finnshedTime),
                "shipping_code", order.shippingCode,
                "discount_amount", Json.money(0),
                "pd_amount", Json.money(order.pdAmount),
                "onecard_amount", Json.money(order.onecardAmount),
                "score_amount", Json.money(order.scoreAmount),
                "ecard_amount", Json.money(order.ecardAmount),
                "alipay_amount", Json.money(online && order.paymentCode.equals("alipay") ? order.onlineAmount : 0),
                "wechat_amount", Json.money(online && order.paymentCode.equals("wxpay") ? order.onlineAmount : 0),
                "rcb_amount", Json.money(0),
                "lock_state", order.lockState,
                "refund_state", order.refundState,
                "evaluation_state", order.evaluationState,
                "if_cancel", order.orderState.equals("10"),
                "if_refund_cancel", order.orderState.equals("20") && order.lockState.equals("0"),
                "if_receive", order.orderState.equals("30"),
                "if_lock", !order.lockState.equals("0"),
                "if_deliver", shipped(order),
                "extend_order_goods", goods);
    }

    /** ostate: -1 all, 10/20/30/0 by state, 50 received but not evaluated; newest first, grouped by pay_sn. */
    private Reply orderList(Request request) {
        String wanted = request.get("ostate");
        List<Model.Order> found = new ArrayList<>();
        for (Model.Order order : state.data.orders) {
            boolean match = wanted.isEmpty() || wanted.equals("-1") || order.orderState.equals(wanted)
                    || (wanted.equals("50") && order.orderState.equals("40") && order.evaluationState.equals("0"));
            if (order.memberId.equals(request.member.memberId) && match) {
                found.add(order);
            }
        }
        found.sort(Comparator.comparingLong((Model.Order o) -> o.addTime)
                .thenComparingLong(o -> Long.parseLong(o.orderId)).reversed());
        Request.Page page = request.page(found.size(), 12);
        List<JsonObject> groups = new ArrayList<>();
        List<Model.Order> pageOrders = found.subList(page.from, page.to);
        for (int start = 0; start < pageOrders.size(); ) {
            String paySn = pageOrders.get(start).paySn;
            List<JsonObject> group = new ArrayList<>();
            int end = start;
            while (end < pageOrders.size() && pageOrders.get(end).paySn.equals(paySn)) {
                group.add(orderJson(pageOrders.get(end)));
                end++;
            }
            groups.add(Json.obj("add_time", Json.text(pageOrders.get(start).addTime), "order_list", group));
            start = end;
        }
        return Reply.data(Json.obj("order_group_list", groups)).top("hasmore", page.hasMore);
    }

    private Reply orderDetail(Request request) {
        Model.Member member = request.member;
        Model.Order order = order(request);
        Model.ServiceVoucher voucher = State.find(state.data.serviceVouchers, v -> v.orderSn.equals(order.orderSn));
        Model.OneCard onecard = state.onecard(member.onecardNo);
        boolean groupbuy = false;
        for (Model.OrderGoods line : order.goods) {
            groupbuy |= line.groupbuy;
        }
        JsonObject address = Json.obj(
                "shipping_time", Json.text(order.shippingTime),
                "reciver_name", order.receiverName,
                "reciver_info", Json.obj("address", order.receiverAddress, "mob_phone", order.receiverPhone));
        JsonObject group = Json.obj(
                "add_time", Json.text(order.addTime),
                "order_sn", order.orderSn,
                "pay_sn", order.paySn,
                "store_qq", state.store(order.storeId).storeQq,
                "address_info", address,
                "order_list", List.of(orderJson(order)));
        return Reply.data(Json.obj(
                "idcard", onecard == null ? "0" : onecard.ocardno,
                "is_groupbuy", groupbuy,
                "services_voucher", voucher == null ? Json.value(false) : Json.obj(
                        "service_name", state.service(voucher.serviceId).serviceName,
                        "voucher_sn", voucher.voucherSn),
                "order_group_list", List.of(group)));
    }

    private Reply orderCancel(Request request) {
        orders.cancel(request.member, order(request));
        return Reply.data("1");
    }

    private Reply orderReceive(Request request) {
        orders.receive(order(request));
        return Reply.data("1");
    }

    /** The trace, oldest first, as the text of a JSON array of "time&nbsp;&nbsp;event". */
    private Reply delivery(Request request) {
        Model.Order order = order(request);
        if (order.shippingCode.isEmpty()) {
            throw new Reply.Failure("订单尚未发货");
        }
        List<String> lines = new ArrayList<>();
        for (Model.Trace trace : order.traces) {
            lines.add(trace.time + "&nbsp;&nbsp;" + trace.text);
        }
        return Reply.data(Json.obj(
                "express_name", order.expressName,
                "express_code", order.expressCode,
                "shipping_code", order.shippingCode,
                "deliver_info", Json.GSON.toJson(lines)));
    }

    /**
     * One evaluation per goods line from goods[id][score], goods[id][comment] and img[id][0..2],
     * where id is the goods id (or the rec id); missing values count as 5 stars and "好评".
     */
    private Reply evaluate(Request request) {
        Model.Order order = order(request);
        if (!order.orderState.equals("40") || !order.evaluationState.equals("0")) {
            throw new Reply.Failure("该订单不能评价");
        }
        for (Model.OrderGoods line : order.goods) {
            String id = request.get("goods[" + line.goodsId + "][score]").isEmpty()
                    && !request.get("goods[" + line.recId + "][score]").isEmpty() ? line.recId : line.goodsId;
            Model.Evaluation evaluation = new Model.Evaluation();
            evaluation.gevalId = state.newId();
            evaluation.orderId = order.orderId;
            evaluation.goodsId = line.goodsId;
            evaluation.memberId = request.member.memberId;
            evaluation.scores = Math.max(1, Math.min(5, request.integer("goods[" + id + "][score]", 5)));
            String comment = request.get("goods[" + id + "][comment]");
            evaluation.content = comment.isEmpty() ? "好评" : comment;
            for (int n = 0; n < 3; n++) {
                String image = request.get("img[" + id + "][" + n + "]");
                if (!image.isEmpty()) {
                    evaluation.images.add(image);
                }
            }
            evaluation.addtime = Json.now();
            state.data.evaluations.add(evaluation);
        }
        order.evaluationState = "1";
        return Reply.data(Json.obj("order_id", order.orderId));
    }

    // ----- refunds -----

    /** The order's goods line named by goods_id, which the app fills with the rec id. */
    private static Model.OrderGoods line(Model.Order order, String recId) {
        Model.OrderGoods line = State.find(order.goods, g -> g.recId.equals(recId));
        if (line == null) {
            throw new Reply.Failure("订单中没有该商品");
        }
        return line;
    }

    private static void checkPaid(Model.Order order) {
        if (order.orderState.equals("0") || order.orderState.equals("10")) {
            throw new Reply.Failure("订单未付款，不能申请售后");
        }
    }

    private Reply refundForm(Request request) {
        Model.Order order = order(request);
        checkPaid(order);
        Model.OrderGoods line = line(order, request.get("goods_id"));
        JsonObject reasons = new JsonObject();
        for (Model.RefundReason reason : state.data.refundReasons) {
            reasons.add(reason.reasonId, Json.obj(
                    "reason_id", reason.reasonId,
                    "reason_info", reason.reasonInfo,
                    "sort", reason.sort,
                    "update_time", reason.updateTime));
        }
        return Reply.data(Json.obj("reason_list", reasons, "goods", Json.obj(
                "rec_id", line.recId,
                "goods_id", line.goodsId,
                "goods_name", line.goodsName,
                "goods_image_url", state.link(line.goodsImage),
                "goods_num", String.valueOf(line.goodsNum),
                "goods_pay_price", Json.money(line.goodsPayPrice))));
    }

    /** What was paid on an order not yet shipped, for a whole-order refund. */
    private Reply refundAllForm(Request request) {
        Model.Order order = order(request);
        checkWholeRefund(order);
        return Reply.data(Json.obj("order_amount", Json.money(order.orderAmount - Orders.due(order))));
    }

    private static void checkWholeRefund(Model.Order order) {
        if (!order.orderState.equals("20")) {
            throw new Reply.Failure("只有已付款未发货的订单可以整单退款");
        }
        if (!order.lockState.equals("0")) {
            throw new Reply.Failure("该订单已在退款中");
        }
    }

    private List<String> pictures(Request request, int first) {
        List<String> pics = new ArrayList<>();
        for (int n = first; n < first + 3; n++) {
            String pic = request.get("buyer[" + n + "]");
            if (!pic.isEmpty()) {
                pics.add(pic);
            }
        }
        return pics;
    }

    private Model.Refund newRefund(Request request, Model.Order order) {
        Model.Refund refund = new Model.Refund();
        refund.refundId = state.newId();
        refund.orderId = order.orderId;
        refund.memberId = request.member.memberId;
        refund.buyerMessage = request.get("buyer_message");
        refund.addTime = Json.now();
        state.data.refunds.add(refund);
        return refund;
    }

    /** A refund (return_type 1) or return and refund (2) of one goods line, up to what is left of its paid price. */
    private Reply refundSave(Request request) {
        Model.Order order;
        Model.OrderGoods line;
        double amount;
        try {
            order = order(request);
            checkPaid(order);
            line = line(order, request.get("goods_id"));
            amount = Json.cents(request.number("refund_amount", "退款金额不正确"));
            int num = request.integer("goods_num", 0);
            String reasonId = request.get("reason_id");
            if (!request.get("return_type").equals("1") && !request.get("return_type").equals("2")) {
                throw new Reply.Failure("请选择售后方式");
            }
            if (State.find(state.data.refundReasons, r -> r.reasonId.equals(reasonId)) == null) {
                throw new Reply.Failure("请选择退款原因");
            }
            if (num < 1 || num > line.goodsNum) {
                throw new Reply.Failure("退货数量不正确");
            }
            if (amount <= 0 || amount > refundable(order, line)) {
                throw new Reply.Failure("退款金额不能超过" + Json.money(refundable(order, line)) + "元");
            }
        } catch (Reply.Failure failure) {
            return Reply.data(Json.obj("state", "error", "msg", failure.getMessage()));
        }
        Model.Refund refund = newRefund(request, order);
        refund.recId = line.recId;
        refund.refundAmount = amount;
        refund.goodsNum = request.integer("goods_num", 0);
        refund.returnType = request.get("return_type");
        refund.reasonId = request.get("reason_id");
        refund.pics = pictures(request, 1);
        order.refundState = "1";
        return Reply.data(Json.obj("state", "succ", "msg", "退款申请已提交，请等待商家处理"));
    }

    /** Refunds all that was paid on an order not yet shipped and locks it. */
    private Reply refundAllSave(Request request) {
        Model.Order order;
        try {
            order = order(request);
            checkWholeRefund(order);
        } catch (Reply.Failure failure) {
            return Reply.data(Json.obj("state", "error", "msg", failure.getMessage()));
        }
        Model.Refund refund = newRefund(request, order);
        refund.recId = "0";
        refund.refundAmount = Json.cents(order.orderAmount - Orders.due(order));
        refund.returnType = "1";
        refund.reasonId = "";
        refund.pics = pictures(request, 0);
        for (Model.OrderGoods line : order.goods) {
            refund.goodsNum += line.goodsNum;
        }
        order.lockState = "1";
        order.refundState = "2";
        return Reply.data(Json.obj("state", "succ", "msg", "退款申请已提交，请等待商家处理"));
    }
}
