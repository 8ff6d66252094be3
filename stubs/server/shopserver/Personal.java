// Stand-in for the shop's backend, written for tests and the start of the app: a member's own lists -
// delivery addresses, favourites, coupons and service vouchers, feedback, reports on goods, chat
// messages, and the "my sales" call that names no act.
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Personal {

    /** Chat messages older than this many days are left out of get_chat_log when t is not given. */
    private static final int CHAT_DAYS = 30;

    private final State state;

    Personal(State state) {
        this.state = state;
    }

    void register(Router router) {
        router.member("member_address", "address_list", this::addresses);
        router.member("member_address", "address_add", this::addAddress);
        router.member("member_address", "address_edit", this::editAddress);
        router.member("member_address", "address_del", this::deleteAddress);
        router.member("member_address", "set_default", this::setDefault);
        router.member("member_favorites", "favorites_list", this::favorites);
        router.member("member_favorites", "favorites_add", this::toggleFavorite);
        router.member("member_favorites", "favorites_del", this::deleteFavorite);
        router.member("member_voucher", "voucher_list", this::storeVouchers);
        router.member("member_voucher", "services_voucher", this::serviceVouchers);
        router.member("member_feedback", "feedback_add", this::feedback);
        router.member("member_inform", "get_subject_by_typeid", this::informSubjects);
        router.member("member_inform", "inform_save", this::inform);
        router.member("member_chat", "get_user_list", this::chatPartners);
        router.member("member_chat", "get_chat_log", this::chatLog);
        router.member("member_chat", "send_msg", this::sendMessage);
        router.member("", "", this::sales);
    }

    // ----- addresses -----

    private Reply addresses(Request request) {
        List<JsonObject> list = new ArrayList<>();
        for (Model.Address address : state.data.addresses) {
            if (address.memberId.equals(request.member.memberId)) {
                list.add(Json.obj(
                        "address_id", address.addressId,
                        "member_id", address.memberId,
                        "true_name", address.trueName,
                        "prov_id", address.provId,
                        "city_id", address.cityId,
                        "area_id", address.areaId,
                        "area_info", address.areaInfo,
                        "address", address.address,
                        "mob_phone", address.mobPhone,
                        "tel_phone", address.telPhone,
                        "is_default", address.isDefault ? "1" : "0"));
            }
        }
        return Reply.data(Json.obj("address_list", list));
    }

    /** A new address; the member's first one becomes the default. */
    private Reply addAddress(Request request) {
        String cityId = checkedCity(request);
        Model.Address address = new Model.Address();
        address.addressId = state.newId();
        address.memberId = request.member.memberId;
        fill(address, request, cityId);
        address.isDefault = state.defaultAddress(address.memberId) == null;
        state.data.addresses.add(address);
        return Reply.data(Json.obj("address_id", address.addressId));
    }

    /** One of the member's addresses changed in place: it keeps its id and whether it is the default. */
    private Reply editAddress(Request request) {
        Model.Address address = ownAddress(request);
        fill(address, request, checkedCity(request));
        return Reply.data("1");
    }

    /** The city of the address form, once the form is complete. */
    private String checkedCity(Request request) {
        String cityId = request.get("city_id");
        if (request.get("true_name").isEmpty() || request.get("address").isEmpty()) {
            throw new Reply.Failure("请填写收货人和详细地址");
        }
        if (!State.isMobile(request.get("mob_phone"))) {
            throw new Reply.Failure("手机号码不正确");
        }
        if (state.provinceOf(cityId).isEmpty()) {
            throw new Reply.Failure("请选择所在城市");
        }
        return cityId;
    }

    private void fill(Model.Address address, Request request, String cityId) {
        address.trueName = request.get("true_name");
        address.provId = state.provinceOf(cityId);
        address.cityId = cityId;
        address.areaId = request.get("area_id");
        address.areaInfo = request.get("area_info");
        address.address = request.get("address");
        address.mobPhone = request.get("mob_phone");
    }

    private Model.Address ownAddress(Request request) {
        Model.Address address = state.address(request.member.memberId, request.get("address_id"));
        if (address == null) {
            throw new Reply.Failure("地址不存在");
        }
        return address;
    }

    /** Deleting the default address makes the next one the default. */
    private Reply deleteAddress(Request request) {
        Model.Address address = ownAddress(request);
        state.data.addresses.remove(address);
        Model.Address next = state.defaultAddress(address.memberId);
        if (address.isDefault && next != null) {
            next.isDefault = true;
        }
        return Reply.data("1");
    }

    private Reply setDefault(Request request) {
        Model.Address chosen = ownAddress(request);
        for (Model.Address address : state.data.addresses) {
            if (address.memberId.equals(chosen.memberId)) {
                address.isDefault = address == chosen;
            }
        }
        return Reply.data("1");
    }

    // ----- favourites -----

    private Reply favorites(Request request) {
        List<Model.Favorite> mine = new ArrayList<>();
        for (Model.Favorite favorite : state.data.favorites) {
            if (favorite.memberId.equals(request.member.memberId)) {
                mine.add(0, favorite);
            }
        }
        Request.Page page = request.page(mine.size(), 12);
        List<JsonObject> list = new ArrayList<>();
        for (Model.Favorite favorite : mine.subList(page.from, page.to)) {
            Model.Goods goods = state.goods(favorite.goodsId);
            list.add(Json.obj(
                    "fav_id", favorite.favId,
                    "goods_id", goods.goodsId,
                    "goods_name", goods.goodsName,
                    "goods_image_url", state.firstImage(goods),
                    "goods_price", Json.money(state.price(goods)),
                    "store_id", goods.storeId));
        }
        return Reply.data(Json.obj("favorites_list", list)).top("hasmore", page.hasMore);
    }

    /** Adds the goods to the favourites ("1") or, when it is there already, takes it out ("2"). */
    private Reply toggleFavorite(Request request) {
        Model.Goods goods = state.goods(request.get("goods_id"));
        if (goods == null) {
            throw new Reply.Failure("商品不存在");
        }
        Model.Favorite existing = State.find(state.data.favorites,
                f -> f.memberId.equals(request.member.memberId) && f.goodsId.equals(goods.goodsId));
        if (existing != null) {
            state.data.favorites.remove(existing);
            return Reply.data("2");
        }
        Model.Favorite favorite = new Model.Favorite();
        favorite.favId = state.newId();
        favorite.memberId = request.member.memberId;
        favorite.goodsId = goods.goodsId;
        state.data.favorites.add(favorite);
        return Reply.data("1");
    }

    private Reply deleteFavorite(Request request) {
        boolean removed = state.data.favorites.removeIf(
                f -> f.memberId.equals(request.member.memberId) && f.favId.equals(request.get("fav_id")));
        if (!removed) {
            throw new Reply.Failure("收藏不存在");
        }
        return Reply.data("1");
    }

    // ----- vouchers -----

    /** Store coupons in voucher_state 1 (unused), 2 (used) or 3 (expired, also unused ones past their end). */
    private Reply storeVouchers(Request request) {
        long now = Json.now();
        List<JsonObject> list = new ArrayList<>();
        for (Model.StoreVoucher voucher : state.data.storeVouchers) {
            String phase = voucher.voucherState.equals("1") && voucher.voucherEndDate < now ? "3" : voucher.voucherState;
            if (!voucher.memberId.equals(request.member.memberId) || !phase.equals(request.get("voucher_state"))) {
                continue;
            }
            Model.Store store = state.store(voucher.voucherStoreId);
            list.add(Json.obj(
                    "voucher_id", voucher.voucherId,
                    "voucher_code", voucher.voucherCode,
                    "voucher_title", voucher.voucherTitle,
                    "voucher_desc", voucher.voucherDesc,
                    "voucher_start_date", Json.day(voucher.voucherStartDate),
                    "voucher_end_date", Json.day(voucher.voucherEndDate),
                    "voucher_price", Json.money(voucher.voucherPrice),
                    "voucher_limit", Json.money(voucher.voucherLimit),
                    "voucher_state", phase,
                    "voucher_order_id", voucher.voucherOrderId,
                    "voucher_store_id", voucher.voucherStoreId,
                    "store_id", store.storeId,
                    "store_name", store.storeName,
                    "store_domain", store.storeDomain,
                    "voucher_t_customimg", state.link(voucher.voucherTCustomimg),
                    "voucher_state_text", phase.equals("1") ? "未使用" : phase.equals("2") ? "已使用" : "已过期"));
        }
        Request.Page page = request.page(list.size(), 10);
        return Reply.data(Json.obj("voucher_list", list.subList(page.from, page.to))).top("hasmore", page.hasMore);
    }

    /** Service vouchers of the tab: state 0 unused, 2 booked, 3 used, 4 expired (unused ones past their end too). */
    private Reply serviceVouchers(Request request) {
        long now = Json.now();
        String tab = request.get("state").equals("0") ? "1" : request.get("state");
        List<JsonObject> list = new ArrayList<>();
        for (Model.ServiceVoucher voucher : state.data.serviceVouchers) {
            String phase = voucher.voucherState.equals("1") && voucher.endTime < now ? "4" : voucher.voucherState;
            if (!voucher.memberId.equals(request.member.memberId) || !phase.equals(tab)) {
                continue;
            }
            Model.Service service = state.service(voucher.serviceId);
            list.add(Json.obj(
                    "id", voucher.id,
                    "voucher_sn", voucher.voucherSn,
                    "voucher_state", phase,
                    "order_sn", voucher.orderSn,
                    "end_time", Json.day(voucher.endTime),
                    "member_id", voucher.memberId,
                    "service_id", service.serviceId,
                    "service_name", service.serviceName,
                    "service_oprice", Json.money(service.serviceOprice),
                    "use_time", Json.text(voucher.useTime)));
        }
        Request.Page page = request.page(list.size(), 6);
        return Reply.data(Json.obj("voucher_list", list.subList(page.from, page.to))).top("hasmore", page.hasMore);
    }

    // ----- feedback and reports -----

    private Reply feedback(Request request) {
        if (request.get("feedback").isEmpty()) {
            throw new Reply.Failure("请填写反馈内容");
        }
        Model.Feedback feedback = new Model.Feedback();
        feedback.memberId = request.member.memberId;
        feedback.text = request.get("feedback");
        feedback.addTime = Json.now();
        state.data.feedbacks.add(feedback);
        return Reply.data("1");
    }

    private Reply informSubjects(Request request) {
        List<JsonObject> list = new ArrayList<>();
        for (Model.InformSubject subject : state.data.informSubjects) {
            if (subject.typeId.equals(request.get("typeid"))) {
                list.add(Json.obj(
                        "inform_subject_id", subject.informSubjectId,
                        "inform_subject_content", subject.informSubjectContent));
            }
        }
        return Reply.data(list);
    }

    /** A report on a goods item; code "0" with error when it is refused. */
    private Reply inform(Request request) {
        Model.Goods goods = state.goods(request.get("inform_goods_id"));
        String problem = goods == null ? "商品不存在"
                : request.get("inform_subject").isEmpty() ? "请选择举报主题"
                : request.get("inform_content").isEmpty() ? "请填写举报内容" : null;
        if (problem != null) {
            return Reply.data(Json.obj("code", "0", "error", problem));
        }
        Model.Inform inform = new Model.Inform();
        inform.informId = state.newId();
        inform.memberId = request.member.memberId;
        inform.goodsId = goods.goodsId;
        inform.subject = request.get("inform_subject");
        inform.content = request.get("inform_content");
        for (int n = 1; n <= 3; n++) {
            if (!request.get("inform_pic" + n).isEmpty()) {
                inform.pics.add(request.get("inform_pic" + n));
            }
        }
        inform.addTime = Json.now();
        state.data.informs.add(inform);
        return Reply.data(Json.obj("code", "1", "msg", "举报成功，我们会尽快处理"));
    }

    // ----- chat -----

    /** The members this member has exchanged messages with, last message first. */
    private Reply chatPartners(Request request) {
        Model.Member me = request.member;
        Map<String, Model.ChatMessage> lastByPartner = new LinkedHashMap<>();
        List<Model.ChatMessage> messages = new ArrayList<>(state.data.messages);
        messages.sort(Comparator.comparingLong((Model.ChatMessage m) -> m.addTime).reversed());
        for (Model.ChatMessage message : messages) {
            if (message.fId.equals(me.memberId)) {
                lastByPartner.putIfAbsent(message.tId, message);
            } else if (message.tId.equals(me.memberId)) {
                lastByPartner.putIfAbsent(message.fId, message);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, Model.ChatMessage> entry : lastByPartner.entrySet()) {
            Model.Member partner = state.member(entry.getKey());
            list.add(Json.obj(
                    "u_id", partner.memberId,
                    "u_name", chatName(partner),
                    "avatar", state.link(partner.avatar),
                    "t_msg", entry.getValue().tMsg,
                    "recent", "1",
                    "time", Json.text(entry.getValue().addTime)));
        }
        Model.Store ownStore = State.find(state.data.stores, s -> s.memberId.equals(me.memberId));
        JsonObject memberInfo = Json.obj(
                "member_id", me.memberId,
                "member_name", me.userName,
                "member_avatar", state.link(me.avatar),
                "store_name", ownStore == null ? "" : ownStore.storeName,
                "grade_id", me.gradeId);
        if (ownStore != null) {
            memberInfo.addProperty("store_id", ownStore.storeId);
            memberInfo.addProperty("seller_name", me.userName);
        }
        return Reply.data(Json.obj(
                "node_info", Json.obj("node_chat", true, "node_site_url", state.chatUrl),
                "member_info", memberInfo,
                "list", list));
    }

    /** A seller is shown under the store's name. */
    private String chatName(Model.Member member) {
        Model.Store store = State.find(state.data.stores, s -> s.memberId.equals(member.memberId));
        return store == null ? member.userName : store.storeName;
    }

    /** Messages between this member and t_id of the last t days, newest first. */
    private Reply chatLog(Request request) {
        String me = request.member.memberId;
        String partner = request.get("t_id");
        long since = Json.now() - request.integer("t", CHAT_DAYS) * 24L * 3600;
        List<Model.ChatMessage> found = new ArrayList<>();
        for (Model.ChatMessage message : state.data.messages) {
            boolean between = (message.fId.equals(me) && message.tId.equals(partner))
                    || (message.fId.equals(partner) && message.tId.equals(me));
            if (between && message.addTime >= since) {
                found.add(message);
            }
        }
        found.sort(Comparator.comparingLong((Model.ChatMessage m) -> m.addTime)
                .thenComparingLong(m -> Long.parseLong(m.mId)).reversed());
        Request.Page page = request.page(found.size(), 10);
        List<JsonObject> list = new ArrayList<>();
        for (Model.ChatMessage message : found.subList(page.from, page.to)) {
            list.add(Json.obj(
                    "m_id", message.mId,
                    "f_id", message.fId,
                    "t_id", message.tId,
                    "t_msg", message.tMsg,
                    "time", Json.text(message.addTime)));
        }
        return Reply.data(Json.obj("list", list)).top("hasmore", page.hasMore);
    }

    /** Stores the message; the app then hands it to the chat socket, which passes it on. */
    private Reply sendMessage(Request request) {
        Model.Member me = request.member;
        Model.Member partner = state.member(request.get("t_id"));
        if (partner == null) {
            throw new Reply.Failure("聊天对象不存在");
        }
        if (request.get("t_msg").isEmpty()) {
            throw new Reply.Failure("消息不能为空");
        }
        Model.ChatMessage message = new Model.ChatMessage();
        message.mId = state.newId();
        message.fId = me.memberId;
        message.fName = me.userName;
        message.tId = partner.memberId;
        message.tName = chatName(partner);
        message.tMsg = request.get("t_msg");
        message.addTime = Json.now();
        state.data.messages.add(message);
        return Reply.data(Json.obj("msg", Json.obj(
                "m_id", message.mId,
                "f_id", message.fId,
                "f_name", message.fName,
                "t_id", message.tId,
                "t_name", message.tName,
                "t_msg", message.tMsg,
                "add_time", Json.text(message.addTime),
                "goods_id", message.goodsId,
                "goods_info", message.goodsInfo)));
    }

    // ----- my sales -----

    /** The orders of the member's own store that are paid, newest first. */
    private Reply sales(Request request) {
        Model.Store ownStore = State.find(state.data.stores, s -> s.memberId.equals(request.member.memberId));
        List<JsonObject> list = new ArrayList<>();
        for (int i = state.data.orders.size() - 1; i >= 0 && ownStore != null; i--) {
            Model.Order order = state.data.orders.get(i);
            if (order.storeId.equals(ownStore.storeId) && !order.orderState.equals("0") && !order.orderState.equals("10")) {
                list.add(Json.obj("order_sn", order.orderSn, "order_amount", Json.money(order.orderAmount),
                        "add_time", Json.text(order.addTime)));
            }
        }
        return Reply.data(list);
    }
}
