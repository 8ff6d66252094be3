// Stand-in for the shop's backend, written for tests and the start of the app: how orders are made,
// paid, cancelled, shipped and received, and when a paid order earns a service voucher.
package shopserver;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Orders {

    /** One goods line to buy, from a cart line or bought at once. */
    static final class Line {
        final Model.Goods goods;
        final int num;
        final String cartId;
        final double price;

        Line(Model.Goods goods, int num, String cartId, double price) {
            this.goods = goods;
            this.num = num;
            this.cartId = cartId;
            this.price = price;
        }

        double total() {
            return Json.cents(price * num);
        }
    }

    private static final long VOUCHER_DAYS = 30;
    static final String RETURNED = "已退回";

    private final State state;

    Orders(State state) {
        this.state = state;
    }

    /**
     * The lines of a selection "id|num,id|num," whose ids are the member's cart ids (fromCart, in
     * the quantities the cart holds) or goods ids (buy at once); fails on an unknown id, a bad
     * quantity or too little stock.
     */
    List<Line> select(Model.Member member, String selection, boolean fromCart) {
        List<Line> lines = new ArrayList<>();
        for (String item : selection.split(",")) {
            if (item.trim().isEmpty()) {
                continue;
            }
            String[] parts = item.trim().split("\\|");
            int num;
            try {
                num = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
            } catch (NumberFormatException e) {
                throw new Reply.Failure("购买数量不正确");
            }
            Model.Goods goods;
            String cartId = parts[0];
            if (fromCart) {
                Model.CartLine cart = State.find(state.data.carts,
                        c -> c.memberId.equals(member.memberId) && c.cartId.equals(parts[0]));
                if (cart == null) {
                    throw new Reply.Failure("购物车中没有该商品");
                }
                goods = state.goods(cart.goodsId);
                num = cart.goodsNum;
            } else {
                goods = state.goods(parts[0]);
            }
            if (goods == null) {
                throw new Reply.Failure("商品不存在");
            }
            checkQuantity(goods, num);
            lines.add(new Line(goods, num, cartId, state.price(goods)));
        }
        if (lines.isEmpty()) {
            throw new Reply.Failure("请选择要购买的商品");
        }
        return lines;
    }

    void checkQuantity(Model.Goods goods, int num) {
        if (num < 1) {
            throw new Reply.Failure("购买数量不正确");
        }
        if (num > goods.goodsStorage) {
            throw new Reply.Failure(goods.goodsName + " 库存不足");
        }
        if (state.promotionActive(goods) && goods.promotion.upperLimit > 0 && num > goods.promotion.upperLimit) {
            throw new Reply.Failure(goods.goodsName + " 限购" + goods.promotion.upperLimit + "件");
        }
    }

    static Map<String, List<Line>> byStore(List<Line> lines) {
        Map<String, List<Line>> groups = new LinkedHashMap<>();
        for (Line line : lines) {
            groups.computeIfAbsent(line.goods.storeId, id -> new ArrayList<>()).add(line);
        }
        return groups;
    }

    static double total(List<Line> lines) {
        double total = 0;
        for (Line line : lines) {
            total += line.total();
        }
        return Json.cents(total);
    }

    /**
     * One parcel per store to the city: the dearest freight of its lines, free from the store's
     * free-freight sum within the store's own province.
     */
    double freight(String storeId, List<Line> lines, String cityId) {
        Model.Store store = state.store(storeId);
        String province = state.provinceName(cityId);
        if (store.storeFreePrice > 0 && total(lines) >= store.storeFreePrice
                && !province.isEmpty() && store.areaInfo.startsWith(province)) {
            return 0;
        }
        double freight = 0;
        for (Line line : lines) {
            freight = Math.max(freight, line.goods.goodsFreight);
        }
        return freight;
    }

    /** What an e-card may pay of a line: its share of the price, not on promotion goods. */
    double ecardShare(Line line) {
        if (!line.goods.hasEcardpay || state.promotionActive(line.goods)) {
            return 0;
        }
        return Json.cents(line.total() * line.goods.ecardDeduction);
    }

    /** Makes one unpaid order per store under one new pay_sn, takes the stock and empties the cart lines. */
    List<Model.Order> place(Model.Member member, List<Line> lines, Model.Address address, boolean fromCart) {
        String paySn = "7" + String.format("%011d", Long.parseLong(state.newId()));
        List<Model.Order> placed = new ArrayList<>();
        for (Map.Entry<String, List<Line>> group : byStore(lines).entrySet()) {
            Model.Order order = new Model.Order();
            order.orderId = state.newId();
            order.orderSn = "8" + String.format("%011d", Long.parseLong(order.orderId));
            order.paySn = paySn;
            order.storeId = group.getKey();
            order.memberId = member.memberId;
            order.orderState = "10";
            order.addTime = Json.now();
            order.goodsAmount = total(group.getValue());
            order.shippingFee = freight(group.getKey(), group.getValue(), address.cityId);
            order.orderAmount = Json.cents(order.goodsAmount + order.shippingFee);
            order.receiverName = address.trueName;
            order.receiverAddress = address.areaInfo + " " + address.address;
            order.receiverPhone = address.mobPhone;
            for (Line line : group.getValue()) {
                Model.OrderGoods goods = new Model.OrderGoods();
                goods.recId = state.newId();
                goods.goodsId = line.goods.goodsId;
                goods.gcId = line.goods.gcId;
                goods.goodsName = line.goods.goodsName;
                goods.goodsImage = line.goods.images.isEmpty() ? "" : line.goods.images.get(0);
                goods.goodsPrice = line.goods.goodsPrice;
                goods.goodsPayPrice = line.price;
                goods.goodsNum = line.num;
                goods.groupbuy = state.promotionActive(line.goods) && line.goods.promotion.type.equals("2");
                goods.couponsSend = line.goods.hasCouponsSend;
                order.goods.add(goods);
                order.ecardAllowed = Json.cents(order.ecardAllowed + ecardShare(line));
                line.goods.goodsStorage -= line.num;
            }
            state.data.orders.add(order);
            placed.add(order);
        }
        if (fromCart) {
            for (Line line : lines) {
                state.data.carts.removeIf(c -> c.memberId.equals(member.memberId) && c.cartId.equals(line.cartId));
            }
        }
        return placed;
    }

    /** What is still to pay on an order. */
    static double due(Model.Order order) {
        return Json.cents(order.orderAmount - order.pdAmount - order.scoreAmount - order.ecardAmount
                - order.onecardAmount - order.onlineAmount);
    }

    /**
     * Pays what it can of unpaid orders from the member's e-card (its allowed share), points (goods
     * only) and pre-deposit balance, in that order.
     */
    void payFromAccount(Model.Member member, List<Model.Order> orders, boolean ecard, boolean points,
                        boolean balance) {
        Model.ECard card = state.ecard(member.ecardNo);
        for (Model.Order order : orders) {
            if (ecard && card != null) {
                double use = Math.min(Math.min(order.ecardAllowed - order.ecardAmount, due(order)),
                        Math.min(card.money, card.monthLimit - card.monthSpent));
                if (use > 0) {
                    use = Json.cents(use);
                    card.money = Json.cents(card.money - use);
                    card.monthSpent = Json.cents(card.monthSpent + use);
                    order.ecardAmount = Json.cents(order.ecardAmount + use);
                    state.record(member, "out", "订单" + order.orderSn + "E卡支付", -use, "");
                }
            }
            if (points) {
                int perYuan = state.data.settings.pointsPerYuan;
                double goodsDue = Math.min(due(order), order.goodsAmount - order.ecardAmount - order.scoreAmount);
                double use = Math.floor(Math.min(goodsDue, (double) member.points / perYuan) * 100) / 100;
                if (use > 0) {
                    int spent = (int) Math.ceil(use * perYuan);
                    member.points -= spent;
                    order.scoreAmount = Json.cents(order.scoreAmount + use);
                    order.scorePoints += spent;
                    state.record(member, "integral", "订单" + order.orderSn + "积分抵扣", -spent, "");
                }
            }
            if (balance) {
                double use = Json.cents(Math.min(due(order), member.predeposit));
                if (use > 0) {
                    member.predeposit = Json.cents(member.predeposit - use);
                    order.pdAmount = Json.cents(order.pdAmount + use);
                    state.record(member, "out", "订单" + order.orderSn + "余额支付", -use, "");
                }
            }
            if (due(order) <= 0) {
                markPaid(order);
            }
        }
    }

    /** Settles what is left through the online way last asked for (alipay when none). */
    void payOnline(Model.Order order) {
        if (!order.orderState.equals("10")) {
            throw new IllegalStateException("order " + order.orderId + " is in state " + order.orderState);
        }
        if (order.paymentCode.isEmpty()) {
            order.paymentCode = "alipay";
        }
        order.onlineAmount = Json.cents(order.onlineAmount + due(order));
        markPaid(order);
    }

    /** Pays the order from the member's one-card, which must hold what is due. */
    void payFromOnecard(Model.Member member, Model.Order order) {
        Model.OneCard card = state.onecard(member.onecardNo);
        double due = due(order);
        if (card == null) {
            throw new Reply.Failure("请先绑定一卡通");
        }
        if (card.money < due) {
            throw new Reply.Failure("一卡通余额不足");
        }
        card.money = Json.cents(card.money - due);
        order.onecardAmount = Json.cents(order.onecardAmount + due);
        state.record(member, "out", "订单" + order.orderSn + "一卡通支付", -due, "");
        markPaid(order);
    }

    private void markPaid(Model.Order order) {
        order.orderState = "20";
        order.paymentTime = Json.now();
        for (Model.OrderGoods line : order.goods) {
            Model.Goods goods = state.goods(line.goodsId);
            goods.goodsSalenum += line.goodsNum;
            if (state.promotionActive(goods)) {
                goods.promotion.buyerCount += line.goodsNum;
            }
        }
        issueVoucherIfDue(state.member(order.memberId), order);
    }

    /** Spend today on goods that earn a service voucher, in orders paid today. */
    double daySpend(Model.Member member) {
        long dayStart = startOfToday();
        double spend = 0;
        for (Model.Order order : state.data.orders) {
            if (order.memberId.equals(member.memberId) && order.paymentTime >= dayStart
                    && !order.orderState.equals("0") && !order.orderState.equals("10")) {
                for (Model.OrderGoods line : order.goods) {
                    if (line.couponsSend) {
                        spend += line.goodsPayPrice * line.goodsNum;
                    }
                }
            }
        }
        return Json.cents(spend);
    }

    private void issueVoucherIfDue(Model.Member member, Model.Order order) {
        double condition = state.data.settings.satisfyCondition;
        long dayStart = startOfToday();
        boolean hasToday = State.find(state.data.serviceVouchers,
                v -> v.memberId.equals(member.memberId) && v.addTime >= dayStart) != null;
        if (condition < 0 || hasToday || daySpend(member) < condition) {
            return;
        }
        Model.ServiceVoucher voucher = new Model.ServiceVoucher();
        voucher.id = state.newId();
        voucher.voucherSn = "9" + state.digits(11);
        voucher.voucherState = "1";
        voucher.orderSn = order.orderSn;
        voucher.paySn = order.paySn;
        voucher.memberId = member.memberId;
        voucher.serviceId = state.data.settings.voucherServiceId;
        voucher.addTime = Json.now();
        voucher.endTime = voucher.addTime + VOUCHER_DAYS * 24 * 3600;
        state.data.serviceVouchers.add(voucher);
    }

    /**
     * Puts an unpaid order in state 0 and gives back stock, balance, points, e-card and one-card
     * money; the records of what came back say "已退回", so they do not count as income.
     */
    void cancel(Model.Member member, Model.Order order) {
        if (!order.orderState.equals("10")) {
            throw new Reply.Failure("只能取消未付款的订单");
        }
        if (order.pdAmount > 0) {
            member.predeposit = Json.cents(member.predeposit + order.pdAmount);
            state.record(member, "in", "订单" + order.orderSn + "取消，退回余额", order.pdAmount, "").state = RETURNED;
        }
        if (order.scorePoints > 0) {
            member.points += order.scorePoints;
            state.record(member, "integral", "订单" + order.orderSn + "取消，退回积分", order.scorePoints, "").state = RETURNED;
        }
        Model.ECard ecard = state.ecard(member.ecardNo);
        if (order.ecardAmount > 0 && ecard != null) {
            ecard.money = Json.cents(ecard.money + order.ecardAmount);
            ecard.monthSpent = Json.cents(Math.max(0, ecard.monthSpent - order.ecardAmount));
        }
        Model.OneCard onecard = state.onecard(member.onecardNo);
        if (order.onecardAmount > 0 && onecard != null) {
            onecard.money = Json.cents(onecard.money + order.onecardAmount);
        }
        for (Model.OrderGoods line : order.goods) {
            state.goods(line.goodsId).goodsStorage += line.goodsNum;
        }
        order.pdAmount = 0;
        order.scoreAmount = 0;
        order.scorePoints = 0;
        order.ecardAmount = 0;
        order.onecardAmount = 0;
        order.orderState = "0";
    }

    void ship(Model.Order order) {
        if (!order.orderState.equals("20")) {
            throw new IllegalStateException("order " + order.orderId + " is in state " + order.orderState);
        }
        order.orderState = "30";
        order.shippingTime = Json.now();
        order.shippingCode = state.digits(12);
        order.expressName = state.data.settings.expressName;
        order.expressCode = state.data.settings.expressCode;
        trace(order, "卖家已发货，" + order.expressName + " 已揽件");
    }

    void receive(Model.Order order) {
        if (!order.orderState.equals("30")) {
            throw new Reply.Failure("订单不在待收货状态");
        }
        order.orderState = "40";
        order.finnshedTime = Json.now();
        trace(order, "已签收，签收人：" + order.receiverName);
    }

    private static void trace(Model.Order order, String text) {
        Model.Trace trace = new Model.Trace();
        trace.time = Json.text(Json.now());
        trace.text = text;
        order.traces.add(trace);
    }

    private static long startOfToday() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }
}
