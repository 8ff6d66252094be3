// Stand-in for the shop's backend, written for tests and the start of the app: everything it holds
// in memory, loaded fresh from seed.json, with the look-ups, ids, login keys and SMS codes.
package shopserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigInteger;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;

final class State {

    /** Ids of records made at run time start here; seed ids stay below. */
    private static final int FIRST_NEW_ID = 1001;
    /** How long an SMS code stays good. */
    private static final long CAPTCHA_MILLIS = 5 * 60 * 1000;

    final Model.Seed data;
    /** Scheme, host and port of this server, put in front of every /data/ path it hands out. */
    String baseUrl = "";
    /** Where the chat socket listens. */
    String chatUrl = "";
    private final Map<String, String> memberIdByKey = new HashMap<>();
    private final Map<String, String> captchaByMobile = new HashMap<>();
    private final Map<String, String> smsByMobile = new HashMap<>();
    private final Map<String, Long> captchaSentAt = new HashMap<>();
    /** Added to the wall clock when codes are checked, so that tests can let time pass. */
    long clockOffsetMillis;
    private final SecureRandom random = new SecureRandom();
    private int nextId = FIRST_NEW_ID;

    /**
     * Seed chat messages carry add_time <= 0, counted back from now, so that they stay recent.
     * Seed passwords are plain text and kept only as hashes.
     */
    private State(Model.Seed data) {
        this.data = data;
        for (Model.Member member : data.members) {
            member.password = hash(member.password);
            member.payPassword = member.payPassword == null ? null : hash(member.payPassword);
        }
        for (Model.ChatMessage message : data.messages) {
            if (message.addTime <= 0) {
                message.addTime += Json.now();
            }
        }
    }

    static State load() {
        try (InputStream in = Objects.requireNonNull(ShopServer.class.getResourceAsStream("seed.json"), "seed.json");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Model.Seed seed = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create()
                    .fromJson(reader, Model.Seed.class);
            return new State(seed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static <T> T find(List<T> list, Predicate<T> test) {
        for (T item : list) {
            if (test.test(item)) {
                return item;
            }
        }
        return null;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    /** n random decimal digits. */
    String digits(int n) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.append(random.nextInt(10));
        }
        return text.toString();
    }

    // ----- links -----

    /** An absolute URL for a path of this server ("/data/..."); absolute URLs and "" stay as they are. */
    String link(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path == null ? "" : path;
        }
        return baseUrl + path;
    }

    /** A copy of seed JSON with every "/data/..." string turned into an absolute URL. */
    JsonElement links(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), links(entry.getValue()));
            }
            return copy;
        } else if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(links(item));
            }
            return copy;
        } else if (element.isJsonPrimitive() && element.getAsString().startsWith("/data/")) {
            return new JsonPrimitive(link(element.getAsString()));
        }
        return element;
    }

    // ----- members, keys and SMS codes -----

    Model.Member member(String memberId) {
        return find(data.members, m -> m.memberId.equals(memberId));
    }

    Model.Member memberByName(String userName) {
        return find(data.members, m -> m.userName.equals(userName));
    }

    Model.Member memberByMobile(String mobile) {
        return find(data.members, m -> m.memberMobile.equals(mobile));
    }

    Model.Member memberByKey(String key) {
        String memberId = memberIdByKey.get(key);
        return memberId == null ? null : member(memberId);
    }

    String issueKey(Model.Member member) {
        String key = UUID.randomUUID().toString().replace("-", "");
        memberIdByKey.put(key, member.memberId);
        return key;
    }

    void dropKey(String key) {
        memberIdByKey.remove(key);
    }

    String sendCaptcha(String mobile) {
        String code = digits(6);
        captchaByMobile.put(mobile, code);
        captchaSentAt.put(mobile, System.currentTimeMillis() + clockOffsetMillis);
        sms(mobile, "验证码 " + code);
        return code;
    }

    String lastCaptcha(String mobile) {
        return captchaByMobile.get(mobile);
    }

    /** The last code sent to the mobile, not yet spent nor expired. */
    boolean captchaMatches(String mobile, String code) {
        Long sentAt = captchaSentAt.get(mobile);
        return !code.isEmpty() && code.equals(captchaByMobile.get(mobile))
                && System.currentTimeMillis() + clockOffsetMillis - sentAt < CAPTCHA_MILLIS;
    }

    /** Checks the code and spends it, else fails. */
    void useCaptcha(String mobile, String code) {
        if (!captchaMatches(mobile, code)) {
            throw new Reply.Failure("短信验证码错误");
        }
        captchaByMobile.remove(mobile);
    }

    String lastSms(String mobile) {
        return smsByMobile.get(mobile);
    }

    /** The server's outgoing SMS: printed and kept, never sent. */
    void sms(String mobile, String text) {
        smsByMobile.put(mobile, text);
        System.out.println("[shopserver] SMS to " + mobile + ": " + text);
    }

    static void checkPayPassword(Model.Member member, String password) {
        if (member.payPassword == null || !member.payPassword.equals(hash(password))) {
            throw new Reply.Failure("支付密码错误");
        }
    }

    /** How passwords are kept: salted SHA-256, hex. */
    static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(("shopserver|" + password).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isMobile(String text) {
        return text.matches("1\\d{10}");
    }

    // ----- goods, stores, classes -----

    Model.Goods goods(String goodsId) {
        return find(data.goods, g -> g.goodsId.equals(goodsId));
    }

    Model.Store store(String storeId) {
        return find(data.stores, s -> s.storeId.equals(storeId));
    }

    Model.GoodsClass goodsClass(String gcId) {
        return find(data.classes, c -> c.gcId.equals(gcId));
    }

    /** Whether the goods sits in class gcId or one of its sub-classes. */
    boolean inClass(Model.Goods goods, String gcId) {
        Model.GoodsClass current = goodsClass(goods.gcId);
        while (current != null) {
            if (current.gcId.equals(gcId)) {
                return true;
            }
            current = goodsClass(current.gcParentId);
        }
        return false;
    }

    boolean promotionActive(Model.Goods goods) {
        long now = Json.now();
        return goods.promotion != null && goods.promotion.startTime <= now && now < goods.promotion.endTime;
    }

    /** The price a buyer pays now for one piece. */
    double price(Model.Goods goods) {
        return promotionActive(goods) ? goods.promotion.price : goods.goodsPrice;
    }

    /** The list form of is_groupbuy: "1" group buy, "0" other running or coming promotion, null none. */
    String groupbuyFlag(Model.Goods goods) {
        if (goods.promotion == null || goods.promotion.endTime <= Json.now()) {
            return null;
        }
        return goods.promotion.type.equals("2") ? "1" : "0";
    }

    String firstImage(Model.Goods goods) {
        return goods.images.isEmpty() ? "" : link(goods.images.get(0));
    }

    // ----- places -----

    /** The province (top level of the region tree) holding the city, or "". */
    String provinceOf(String cityId) {
        for (JsonElement province : data.regions) {
            JsonObject p = province.getAsJsonObject();
            if (p.has("son")) {
                for (JsonElement city : p.getAsJsonArray("son")) {
                    if (city.getAsJsonObject().get("aid").getAsString().equals(cityId)) {
                        return p.get("aid").getAsString();
                    }
                }
            }
        }
        return "";
    }

    /** The name of the province holding the city, or "". */
    String provinceName(String cityId) {
        String provinceId = provinceOf(cityId);
        for (JsonElement province : data.regions) {
            if (province.getAsJsonObject().get("aid").getAsString().equals(provinceId)) {
                return province.getAsJsonObject().get("aname").getAsString();
            }
        }
        return "";
    }

    Model.Address address(String memberId, String addressId) {
        return find(data.addresses, a -> a.memberId.equals(memberId) && a.addressId.equals(addressId));
    }

    Model.Address defaultAddress(String memberId) {
        Model.Address address = find(data.addresses, a -> a.memberId.equals(memberId) && a.isDefault);
        return address != null ? address : find(data.addresses, a -> a.memberId.equals(memberId));
    }

    // ----- cards, orders, vouchers -----

    Model.ECard ecard(String ecardNo) {
        return find(data.ecards, c -> c.ecardNo.equals(ecardNo));
    }

    Model.OneCard onecard(String ocardno) {
        return find(data.onecards, c -> c.ocardno.equals(ocardno));
    }

    Model.Order order(String memberId, String orderId) {
        return find(data.orders, o -> o.memberId.equals(memberId) && o.orderId.equals(orderId));
    }

    Model.Service service(String serviceId) {
        return find(data.services, s -> s.serviceId.equals(serviceId));
    }

    Model.ServiceVoucher serviceVoucher(String voucherSn) {
        return find(data.serviceVouchers, v -> v.voucherSn.equals(voucherSn));
    }

    Model.Ledger record(Model.Member member, String kind, String info, double amount, String fromMemberId) {
        Model.Ledger entry = new Model.Ledger();
        entry.memberId = member.memberId;
        entry.kind = kind;
        entry.info = info;
        entry.amount = amount;
        entry.state = "成功";
        entry.time = Json.now();
        entry.fromMemberId = fromMemberId;
        data.ledger.add(entry);
        return entry;
    }
}
