// Stand-in for the shop's backend, written for tests and the start of the app: the public content
// (home page, splash, version, specials, promotions, classes, regions, goods, stores and service
// stations), which needs no login.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class Content {

    /** Where the seed's comment and upload images without a path live. */
    static final String REFUND_DIR = "/data/upload/shop/refund/";
    /** Where the apk of index/apk_version is served. */
    static final String APK_DIR = "/data/upload/apk/";

    private final State state;

    Content(State state) {
        this.state = state;
    }

    void register(Router router) {
        router.open("index", "", this::home);
        router.open("index", "showad", this::splash);
        router.open("index", "apk_version", this::apkVersion);
        router.open("index", "hotsearch", this::hotSearch);
        router.open("index", "special", this::special);
        router.open("index", "activity", this::activities);
        router.open("index", "shareapp", this::shareApps);
        router.open("goods_class", "", this::classes);
        router.open("media", "test", this::regions);
        router.open("goods", "goods_list", this::goodsList);
        router.open("store", "goods_list", this::goodsList);
        router.open("goods", "goods_detail", this::goodsDetail);
        router.open("goods", "goods_body", this::goodsBody);
        router.open("goods", "goods_comments", this::comments);
        router.open("goods", "web_special", this::webSpecials);
        router.open("store_list", "", this::stores);
        router.open("store_list", "service_list", this::stations);
        router.open("store_list", "use_services_voucher", this::useServiceVoucher);
    }

    // ----- index -----

    private Reply home(Request request) {
        Reply reply = Reply.data(modules(state.data.home));
        Model.Settings settings = state.data.settings;
        if (settings.satisfyCondition >= 0 && !settings.msgboxNote.isEmpty()) {
            reply.top("msgbox", Json.obj(
                    "money", String.valueOf((int) settings.satisfyCondition),
                    "note", settings.msgboxNote,
                    "url", settings.msgboxUrl));
        }
        return reply;
    }

    /** Page modules {"name": {...}} with absolute image URLs; a goods module gets its goods' current data. */
    private JsonArray modules(JsonArray seedModules) {
        JsonArray list = new JsonArray();
        for (JsonElement element : seedModules) {
            JsonObject module = element.getAsJsonObject();
            String name = module.keySet().iterator().next();
            JsonObject body = state.links(module.get(name)).getAsJsonObject();
            list.add(Json.obj(name, name.equals("goods") ? goodsBlock(body) : body));
        }
        return list;
    }

    private JsonObject goodsBlock(JsonObject seedBlock) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement id : seedBlock.getAsJsonArray("goods_ids")) {
            Model.Goods goods = state.goods(id.getAsString());
            items.add(Json.obj(
                    "goods_id", goods.goodsId,
                    "goods_name", goods.goodsName,
                    "goods_promotion_price", Json.money(state.price(goods)),
                    "goods_image", state.firstImage(goods)));
        }
        return Json.obj("title", seedBlock.get("title"), "item", items);
    }

    private Reply splash(Request request) {
        return Reply.data(Json.obj("adv_list", state.links(state.data.splash)));
    }

    private Reply apkVersion(Request request) {
        Model.Apk apk = state.data.apk;
        return Reply.data(Json.obj("version", apk.version, "url", state.link(APK_DIR + apk.file)));
    }

    private Reply hotSearch(Request request) {
        return Reply.data(Json.obj("value", String.join(",", state.data.hotKeywords)));
    }

    private Reply special(Request request) {
        Model.Special special = State.find(state.data.specials, s -> s.specialId.equals(request.get("special_id")));
        if (special == null) {
            throw new Reply.Failure("专题不存在");
        }
        return Reply.data(Json.obj("title", special.specialTitle, "list", modules(special.modules)));
    }

    /** Promotions in state 1 (running), 2 (coming) or 3 (over), by the clock; activity_state is the shown word. */
    private Reply activities(Request request) {
        long now = Json.now();
        List<JsonObject> list = new ArrayList<>();
        for (Model.Activity activity : state.data.activities) {
            String phase = now < activity.startTime ? "2" : now < activity.endTime ? "1" : "3";
            if (phase.equals(request.get("state"))) {
                list.add(Json.obj(
                        "activity_id", activity.activityId,
                        "activity_title", activity.activityTitle,
                        "activity_banner", state.link(activity.activityBanner),
                        "activity_note", activity.activityNote,
                        "activity_start_date", String.valueOf(activity.startTime),
                        "activity_end_date", String.valueOf(activity.endTime),
                        "activity_time_str", Json.day(activity.startTime) + " 至 " + Json.day(activity.endTime),
                        "activity_state", phase.equals("1") ? "进行中" : phase.equals("2") ? "预告中" : "已结束",
                        "activity_type", activity.activityType));
            }
        }
        return Reply.data(list);
    }

    private Reply shareApps(Request request) {
        return Reply.data(state.links(state.data.shareApps));
    }

    private Reply classes(Request request) {
        List<Model.GoodsClass> top = new ArrayList<>();
        for (Model.GoodsClass gc : state.data.classes) {
            if (gc.gcParentId.equals("0") && gc.hide.equals("0")) {
                top.add(gc);
            }
        }
        top.sort(Comparator.comparingInt(gc -> Integer.parseInt(gc.gcSort)));
        List<JsonObject> list = new ArrayList<>();
        for (Model.GoodsClass gc : top) {
            list.add(Json.obj(
                    "gc_id", gc.gcId, "gc_name", gc.gcName, "type_id", gc.typeId, "type_name", gc.typeName,
                    "gc_parent_id", gc.gcParentId, "commis_rate", gc.commisRate, "gc_sort", gc.gcSort,
                    "gc_virtual", gc.gcVirtual, "gc_title", gc.gcTitle, "gc_keywords", gc.gcKeywords,
                    "gc_description", gc.gcDescription, "hide", gc.hide, "image", state.link(gc.image),
                    "gc_img", state.link(gc.image), "text", gc.text));
        }
        return Reply.data(Json.obj("class_list", list));
    }

    private Reply regions(Request request) {
        return Reply.data(state.data.regions);
    }

    // ----- goods -----

    private Reply goodsList(Request request) {
        List<Model.Goods> found = new ArrayList<>();
        for (Model.Goods goods : state.data.goods) {
            if (matches(request, goods)) {
                found.add(goods);
            }
        }
        found.sort(sortOrder(request));
        Request.Page page = request.page(found.size(), 10);
        List<JsonObject> items = new ArrayList<>();
        for (Model.Goods goods : found.subList(page.from, page.to)) {
            JsonObject item = Json.obj(
                    "goods_id", goods.goodsId,
                    "goods_name", goods.goodsName,
                    "goods_image_url", state.firstImage(goods),
                    "goods_price", Json.money(state.price(goods)),
                    "goods_marketprice", Json.money(goods.goodsMarketprice),
                    "goods_salenum", String.valueOf(goods.goodsSalenum),
                    "goods_storage", goods.goodsStorage,
                    "has_coupons_send", goods.hasCouponsSend ? "1" : "0",
                    "has_ecardpay", goods.hasEcardpay ? "1" : "0",
                    "ecard_deduction", Json.money(goods.hasEcardpay ? goods.ecardDeduction : 0));
            String groupbuy = state.groupbuyFlag(goods);
            if (groupbuy != null) {
                item.addProperty("is_groupbuy", groupbuy);
            }
            if ("1".equals(groupbuy)) {
                item.addProperty("groupbuy_rebate", String.format(Locale.ROOT, "%.1f",
                        goods.promotion.price / goods.goodsMarketprice * 10));
            }
            items.add(item);
        }
        return Reply.data(Json.obj("goods_list", items)).top("hasmore", page.hasMore);
    }

    /** The filters of goods_list: store, keyword, class, promotion, voucher goods, e-card goods. */
    private boolean matches(Request request, Model.Goods goods) {
        if (request.get("act").equals("store") && !goods.storeId.equals(request.get("store_id"))) {
            return false;
        }
        String keyword = request.get("keyword");
        if (!keyword.isEmpty() && !goods.goodsName.contains(keyword) && !goods.goodsJingle.contains(keyword)) {
            return false;
        }
        String gcId = request.get("gc_id");
        if (!gcId.isEmpty() && !gcId.equals("0") && !state.inClass(goods, gcId)) {
            return false;
        }
        String activityId = request.get("activity_id");
        if (activityId.equals("-1") && !goods.hasEcardpay) {
            return false;
        }
        if (activityId.equals("-2") && !"1".equals(state.groupbuyFlag(goods))) {
            return false;
        }
        if (!activityId.isEmpty() && !activityId.startsWith("-")) {
            Model.Activity activity = State.find(state.data.activities, a -> a.activityId.equals(activityId));
            if (activity == null || !activity.goodsIds.contains(goods.goodsId)) {
                return false;
            }
        }
        if (request.get("coupons").equals("1") && !goods.hasCouponsSend) {
            return false;
        }
        return !request.get("ecard").equals("1") || goods.hasEcardpay;
    }

    /** key: 1 sales, 2 popularity, 3 price, else newest; order 1 ascending, else descending. */
    private Comparator<Model.Goods> sortOrder(Request request) {
        Comparator<Model.Goods> order;
        switch (request.get("key")) {
            case "1":
                order = Comparator.comparingInt(g -> g.goodsSalenum);
                break;
            case "2":
                order = Comparator.comparingInt(g -> g.goodsClick);
                break;
            case "3":
                order = Comparator.comparingDouble(state::price);
                break;
            default:
                order = Comparator.comparingLong(g -> g.goodsAddtime);
        }
        return request.get("order").equals("1") ? order : order.reversed();
    }

    private Reply goodsDetail(Request request) {
        Model.Goods goods = state.goods(request.get("goods_id"));
        if (goods == null) {
            throw new Reply.Failure("商品不存在或已下架");
        }
        goods.goodsClick++;
        List<String> images = new ArrayList<>();
        for (String image : goods.images) {
            images.add(state.link(image));
        }
        List<Model.Evaluation> evaluations = evaluationsOf(goods.goodsId);
        List<JsonObject> comments = new ArrayList<>();
        for (Model.Evaluation evaluation : evaluations.subList(0, Math.min(3, evaluations.size()))) {
            comments.add(evaluationJson(evaluation));
        }
        JsonObject datas = Json.obj(
                "goods_image", String.join(",", images),
                "goods_comments", comments,
                "goods_info", goodsInfo(goods, request.member, evaluations),
                "store_info", storeInfo(state.store(goods.storeId)),
                "goods_commend_list", recommended(goods));
        if (!goods.spec.isEmpty()) {
            datas.add("spec_list", skuTable(goods));
        }
        return Reply.data(datas);
    }

    private JsonObject goodsInfo(Model.Goods goods, Model.Member member, List<Model.Evaluation> evaluations) {
        boolean favorite = member != null && State.find(state.data.favorites,
                f -> f.memberId.equals(member.memberId) && f.goodsId.equals(goods.goodsId)) != null;
        double ecardRate = goods.hasEcardpay ? goods.ecardDeduction : 0;
        int stars = 5;
        if (!evaluations.isEmpty()) {
            double sum = 0;
            for (Model.Evaluation evaluation : evaluations) {
                sum += evaluation.scores;
            }
            stars = (int) Math.round(sum / evaluations.size());
        }
        JsonObject info = Json.obj(
                "goods_id", goods.goodsId,
                "goods_name", goods.goodsName,
                "goods_jingle", goods.goodsJingle,
                "goods_price", Json.money(goods.goodsPrice),
                "goods_marketprice", Json.money(goods.goodsMarketprice),
                "goods_storage", String.valueOf(goods.goodsStorage),
                "goods_salenum", String.valueOf(goods.goodsSalenum),
                "ecard_discount", ecardRate,
                "ecard_deduction", Json.cents(state.price(goods) * ecardRate),
                "is_fav", favorite,
                "goods_url", "http://www.mall.example/m/goods_detail.html?goods_id=" + goods.goodsId,
                "evaluation_good_star", String.valueOf(stars),
                "evaluation_count", String.valueOf(evaluations.size()));
        Model.Promotion promotion = goods.promotion;
        if (promotion != null && promotion.endTime > Json.now()) {
            info.addProperty("promotion_type", promotion.type);
            info.addProperty("is_groupbuy", state.groupbuyFlag(goods));
            info.addProperty("promotion_price", Json.money(promotion.price));
            info.addProperty("title", promotion.title);
            info.addProperty("upper_limit", String.valueOf(promotion.upperLimit));
            info.addProperty("start_time", String.valueOf(promotion.startTime));
            info.addProperty("end_time", String.valueOf(promotion.endTime));
            info.addProperty("buyer_count", String.valueOf(promotion.buyerCount));
        }
        addSpecs(info, goods);
        return info;
    }

    /** spec_name, spec_value and goods_spec over all SKUs that share the goods' common id. */
    private void addSpecs(JsonObject info, Model.Goods goods) {
        if (goods.spec.isEmpty()) {
            info.add("spec_name", JsonNull.INSTANCE);
            info.add("goods_spec", new JsonObject());
            return;
        }
        Map<String, Map<String, String>> values = new TreeMap<>();
        for (Model.Goods sku : skus(goods)) {
            for (Map.Entry<String, String> value : sku.spec.entrySet()) {
                values.computeIfAbsent(state.data.specValues.get(value.getKey()), id -> new LinkedHashMap<>())
                        .put(value.getKey(), value.getValue());
            }
        }
        JsonObject names = new JsonObject();
        JsonObject groups = new JsonObject();
        for (Map.Entry<String, Map<String, String>> group : values.entrySet()) {
            names.addProperty(group.getKey(), state.data.specNames.get(group.getKey()));
            groups.add(group.getKey(), Json.GSON.toJsonTree(group.getValue()));
        }
        info.add("spec_name", names);
        info.add("spec_value", groups);
        info.add("goods_spec", Json.GSON.toJsonTree(goods.spec));
    }

    /** "valueId|valueId" (in spec id order) to the goods id of each SKU. */
    private JsonObject skuTable(Model.Goods goods) {
        JsonObject table = new JsonObject();
        for (Model.Goods sku : skus(goods)) {
            Map<String, String> bySpec = new TreeMap<>();
            for (String valueId : sku.spec.keySet()) {
                bySpec.put(state.data.specValues.get(valueId), valueId);
            }
            table.addProperty(String.join("|", bySpec.values()), sku.goodsId);
        }
        return table;
    }

    private List<Model.Goods> skus(Model.Goods goods) {
        List<Model.Goods> skus = new ArrayList<>();
        for (Model.Goods other : state.data.goods) {
            if (other.goodsCommonid.equals(goods.goodsCommonid)) {
                skus.add(other);
            }
        }
        return skus;
    }

    private JsonObject storeInfo(Model.Store store) {
        Model.Member seller = state.member(store.memberId);
        return Json.obj(
                "store_id", store.storeId,
                "member_id", store.memberId,
                "member_name", seller.userName,
                "store_name", store.storeName,
                "store_phone", store.storePhone,
                "store_qq", store.storeQq,
                "store_free_price", Json.money(store.storeFreePrice));
    }

    /** Up to four other goods of the same store, best sellers first. */
    private List<JsonObject> recommended(Model.Goods goods) {
        List<Model.Goods> others = new ArrayList<>();
        for (Model.Goods other : state.data.goods) {
            if (other.storeId.equals(goods.storeId) && !other.goodsCommonid.equals(goods.goodsCommonid)) {
                others.add(other);
            }
        }
        others.sort(Comparator.comparingInt((Model.Goods g) -> g.goodsSalenum).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (Model.Goods other : others.subList(0, Math.min(4, others.size()))) {
            list.add(Json.obj(
                    "goods_id", other.goodsId,
                    "goods_name", other.goodsName,
                    "goods_price", Json.money(state.price(other)),
                    "goods_image_url", state.firstImage(other)));
        }
        return list;
    }

    private Reply goodsBody(Request request) {
        Model.Goods goods = state.goods(request.get("goods_id"));
        String body = goods == null ? "<p>商品不存在</p>" : goods.body.replace("src=\"/data/", "src=\"" + state.baseUrl + "/data/");
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"></head><body>" + body + "</body></html>");
    }

    /** Newest first. */
    private List<Model.Evaluation> evaluationsOf(String goodsId) {
        List<Model.Evaluation> list = new ArrayList<>();
        for (Model.Evaluation evaluation : state.data.evaluations) {
            if (evaluation.goodsId.equals(goodsId)) {
                list.add(evaluation);
            }
        }
        list.sort(Comparator.comparingLong((Model.Evaluation e) -> e.addtime).reversed());
        return list;
    }

    private JsonObject evaluationJson(Model.Evaluation evaluation) {
        Model.Member author = state.member(evaluation.memberId);
        List<String> images = new ArrayList<>();
        for (String image : evaluation.images) {
            images.add(state.link(image.startsWith("/") ? image : REFUND_DIR + image));
        }
        return Json.obj(
                "geval_id", evaluation.gevalId,
                "geval_content", evaluation.content,
                "geval_frommemberavatar", state.link(author.avatar),
                "geval_frommembername", author.userName,
                "geval_scores", evaluation.scores,
                "geval_goodsname", state.goods(evaluation.goodsId).goodsName,
                "geval_addtime", String.valueOf(evaluation.addtime),
                "geval_image", images);
    }

    /** type 0 all, 1 good (4-5 stars), 2 medium (3), 3 bad (1-2), 4 with pictures. */
    private Reply comments(Request request) {
        List<Model.Evaluation> all = evaluationsOf(request.get("goods_id"));
        int good = 0;
        int normal = 0;
        int bad = 0;
        int pic = 0;
        List<Model.Evaluation> chosen = new ArrayList<>();
        String type = request.get("type");
        for (Model.Evaluation evaluation : all) {
            String kind = evaluation.scores >= 4 ? "1" : evaluation.scores == 3 ? "2" : "3";
            good += kind.equals("1") ? 1 : 0;
            normal += kind.equals("2") ? 1 : 0;
            bad += kind.equals("3") ? 1 : 0;
            pic += evaluation.images.isEmpty() ? 0 : 1;
            boolean wanted = type.isEmpty() || type.equals("0") || type.equals(kind)
                    || (type.equals("4") && !evaluation.images.isEmpty());
            if (wanted) {
                chosen.add(evaluation);
            }
        }
        Request.Page page = request.page(chosen.size(), 6);
        List<JsonObject> list = new ArrayList<>();
        for (Model.Evaluation evaluation : chosen.subList(page.from, page.to)) {
            list.add(evaluationJson(evaluation));
        }
        int total = all.size();
        JsonObject stats = Json.obj(
                "all", total, "good", good, "normal", normal, "bad", bad, "pic", pic,
                "good_percent", percent(good, total),
                "normal_percent", percent(normal, total),
                "bad_percent", percent(bad, total));
        return Reply.data(list).top("hasmore", page.hasMore).top("comments_info", stats);
    }

    private static int percent(int part, int total) {
        return total == 0 ? 0 : Math.round(part * 100f / total);
    }

    private Reply webSpecials(Request request) {
        List<JsonObject> list = new ArrayList<>();
        for (Model.Special special : state.data.specials) {
            list.add(Json.obj(
                    "special_id", special.specialId,
                    "special_desc", special.specialDesc,
                    "special_image", state.link(special.specialImage)));
        }
        return Reply.data(list);
    }

    // ----- stores and service stations -----

    private Reply stores(Request request) {
        Request.Page page = request.page(state.data.stores.size(), 6);
        List<JsonObject> list = new ArrayList<>();
        for (Model.Store store : state.data.stores.subList(page.from, page.to)) {
            List<Model.Goods> goods = new ArrayList<>();
            int sales = 0;
            for (Model.Goods item : state.data.goods) {
                if (item.storeId.equals(store.storeId)) {
                    goods.add(item);
                    sales += item.goodsSalenum;
                }
            }
            goods.sort(Comparator.comparingInt((Model.Goods g) -> g.goodsSalenum).reversed());
            List<JsonObject> shown = new ArrayList<>();
            for (Model.Goods item : goods.subList(0, Math.min(3, goods.size()))) {
                shown.add(Json.obj(
                        "goods_id", item.goodsId,
                        "store_id", item.storeId,
                        "goods_name", item.goodsName,
                        "goods_image", state.firstImage(item),
                        "goods_price", Json.money(state.price(item)),
                        "goods_salenum", String.valueOf(item.goodsSalenum)));
            }
            list.add(Json.obj(
                    "store_id", store.storeId,
                    "store_name", store.storeName,
                    "store_avatar", state.link(store.storeAvatar),
                    "store_zy", store.storeZy,
                    "store_credit_average", String.format(Locale.ROOT, "%.1f", store.storeCreditAverage),
                    "area_info", store.areaInfo,
                    "has_ecard_pay", store.hasEcardPay ? "1" : "0",
                    "ecard_deduction", Json.money(store.ecardDeduction),
                    "num_sales_jq", String.valueOf(sales),
                    "search_list_goods", shown));
        }
        return Reply.data(Json.obj("store_list", list)).top("hasmore", page.hasMore);
    }

    /**
     * Stations filtered by area and sorted by type (1 distance from xpoint/ypoint, 2 stars, 3 use
     * count); with a voucher_sn each says whether the voucher can be (1) or was (2) booked there.
     */
    private Reply stations(Request request) {
        double x = parse(request.get("xpoint"));
        double y = parse(request.get("ypoint"));
        String areaId = request.get("areaid");
        Model.ServiceVoucher voucher = state.serviceVoucher(request.get("voucher_sn"));
        List<Model.Station> found = new ArrayList<>();
        for (Model.Station station : state.data.stations) {
            if (areaId.isEmpty() || station.areaId.equals(areaId)) {
                found.add(station);
            }
        }
        switch (request.get("type")) {
            case "1":
                found.sort(Comparator.comparingDouble(s -> distance(s, x, y)));
                break;
            case "3":
                found.sort(Comparator.comparingInt((Model.Station s) -> s.dlypSerciveUsetimes).reversed());
                break;
            default:
                found.sort(Comparator.comparingDouble((Model.Station s) -> s.dlypStars).reversed());
        }
        Request.Page page = request.page(found.size(), 6);
        List<JsonObject> list = new ArrayList<>();
        for (Model.Station station : found.subList(page.from, page.to)) {
            list.add(Json.obj(
                    "dlyp_id", station.dlypId,
                    "dlyp_address_name", station.dlypAddressName,
                    "dlyp_address", station.dlypAddress,
                    "dlyp_img", state.link(station.dlypImg),
                    "dlyp_telephony", station.dlypTelephony,
                    "dlyp_stars", station.dlypStars,
                    "distance", Json.cents(distance(station, x, y)),
                    "dlyp_service_num", station.dlypServiceNum,
                    "dlyp_sercive_usetimes", station.dlypSerciveUsetimes,
                    "voucher_state", voucherStateAt(voucher, station),
                    "dlyp_xpoint", station.dlypXpoint,
                    "dlyp_ypoint", station.dlypYpoint));
        }
        List<JsonObject> areas = new ArrayList<>();
        for (Model.Area area : state.data.serviceAreas) {
            areas.add(Json.obj("area_id", area.areaId, "area_name", area.areaName));
        }
        return Reply.data(Json.obj("service_list", list, "area_list", areas)).top("hasmore", page.hasMore);
    }

    private static int voucherStateAt(Model.ServiceVoucher voucher, Model.Station station) {
        if (voucher == null) {
            return 0;
        }
        if (voucher.dlypId.equals(station.dlypId)) {
            return 2;
        }
        return voucher.voucherState.equals("1") && station.serviceIds.contains(voucher.serviceId) ? 1 : 0;
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in km from (x longitude, y latitude); 0 without a position. */
    private static double distance(Model.Station station, double x, double y) {
        if (Double.isNaN(x) || Double.isNaN(y)) {
            return 0;
        }
        double lat1 = Math.toRadians(y);
        double lat2 = Math.toRadians(station.dlypYpoint);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(station.dlypXpoint - x);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Books an unused voucher at a station that offers its service and has room left. */
    private Reply useServiceVoucher(Request request) {
        Model.ServiceVoucher voucher = state.serviceVoucher(request.get("voucher_sn"));
        Model.Station station = State.find(state.data.stations, s -> s.dlypId.equals(request.get("dlyp_id")));
        String problem = null;
        if (voucher == null || station == null) {
            problem = "服务券或网点不存在";
        } else if (!voucher.voucherState.equals("1") || voucher.endTime < Json.now()) {
            problem = "服务券已使用或已过期";
        } else if (!station.serviceIds.contains(voucher.serviceId)) {
            problem = "该网点不提供此项服务";
        } else if (station.dlypServiceNum <= 0) {
            problem = "该网点已约满";
        }
        if (problem != null) {
            return Reply.data(Json.obj("state", 0, "error", problem, "msg", problem));
        }
        voucher.voucherState = "2";
        voucher.dlypId = station.dlypId;
        voucher.useTime = Json.now();
        station.dlypServiceNum--;
        station.dlypSerciveUsetimes++;
        return Reply.data(Json.obj("state", 1, "msg", "预约成功：" + station.dlypAddressName));
    }
}
