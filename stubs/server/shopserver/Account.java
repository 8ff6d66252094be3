// Stand-in for the shop's backend, written for tests and the start of the app: logging in and out,
// registering, SMS codes and passwords, the member centre, wallet, e-card and one-card, points,
// referrals and picture uploads.
package shopserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Account {

    private static final int[] IDCARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String IDCARD_CHECKS = "10X98765432";
    private static final double WITHDRAW_FEE = 0.03;

    private final State state;
    private final Files files;

    Account(State state, Files files) {
        this.state = state;
        this.files = files;
    }

    void register(Router router) {
        router.open("login", "", this::login);
        router.open("login", "check_member", this::checkMember);
        router.open("login", "check_mobile", this::checkMobile);
        router.open("login", "check_mobile2", this::checkMobileExists);
        router.open("login", "check_ecard", this::checkEcard);
        router.open("login", "check_idcard", this::checkIdcard);
        router.open("login", "register", this::registerMember);
        router.member("logout", "", this::logout);
        router.open("ajax", "openid_login", this::openidLogin);
        router.open("ajax", "bandregister", this::bindOpenid);
        router.open("seccode", "send_captcha", this::sendCaptcha);
        router.open("seccode", "check_captcha", this::checkCaptcha);
        router.open("seccode", "set_password", this::setPassword);
        router.open("seccode", "set_paypassword", this::setPayPassword);
        router.member("member_index", "", this::memberIndex);
        router.member("member_index", "ecard", this::ecardInfo);
        router.member("member_index", "pd_cash_add", this::withdraw);
        router.member("member_index", "member_edit", this::editProfile);
        router.member("member_api", "see_onecard", this::seeOnecard);
        router.member("member_api", "bind_onecard", this::bindOnecard);
        router.member("member_api", "unbind_onecard", this::unbindOnecard);
        router.member("member_api", "bind_ecard", this::bindEcard);
        router.member("member_api", "ecard_check", this::ecardCheck);
        router.member("member_api", "rebate_list", this::records);
        router.member("member_api", "referrer_list", this::referrals);
        router.member("member_api", "point_out", this::givePoints);
        router.member("member_api", "see_username", this::seeUsername);
        router.member("cut", "pic_upload", this::upload);
    }

    // ----- login, register -----

    private Reply login(Request request) {
        Model.Member member = state.memberByName(request.get("username"));
        if (member == null || !member.password.equals(State.hash(request.get("password")))) {
            throw new Reply.Failure("用户名或密码错误");
        }
        return loggedIn(member);
    }

    private Reply loggedIn(Model.Member member) {
        return Reply.data(Json.obj("username", member.userName, "key", state.issueKey(member))).top("login", "1");
    }

    private static Reply getdata(boolean value) {
        return Reply.data(new JsonObject()).top("getdata", value);
    }

    /** true when no other member (than member_id) has the user name. */
    private Reply checkMember(Request request) {
        Model.Member owner = state.memberByName(request.get("user_name"));
        return getdata(!request.get("user_name").isEmpty()
                && (owner == null || owner.memberId.equals(request.get("member_id"))));
    }

    /** Without take: true when the mobile is free; with take=1: true when a member has it. */
    private Reply checkMobile(Request request) {
        String mobile = request.get("mobile");
        boolean taken = state.memberByMobile(mobile) != null;
        boolean wantTaken = request.get("take").equals("1");
        return getdata(State.isMobile(mobile) && taken == wantTaken);
    }

    private Reply checkMobileExists(Request request) {
        return getdata(state.memberByMobile(request.get("mobile")) != null);
    }

    private Reply checkEcard(Request request) {
        Model.ECard card = state.ecard(request.get("ecardid"));
        return getdata(card != null && card.memberId.isEmpty());
    }

    private Reply checkIdcard(Request request) {
        return getdata(validIdcard(request.get("idcard")));
    }

    /** An 18-character resident id with its ISO 7064 check character. */
    private static boolean validIdcard(String idcard) {
        if (!idcard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * IDCARD_WEIGHTS[i];
        }
        return Character.toUpperCase(idcard.charAt(17)) == IDCARD_CHECKS.charAt(sum % 11);
    }

    /** By phone (with an optional third-party binding) or with an e-card; success carries state 1 and a key. */
    private Reply registerMember(Request request) {
        String userName = request.get("username");
        String mobile = request.get("mobile");
        String password = request.get("password");
        String problem = null;
        Model.ECard card = null;
        if (userName.isEmpty() || state.memberByName(userName) != null) {
            problem = "用户名已被使用";
        } else if (!State.isMobile(mobile) || state.memberByMobile(mobile) != null) {
            problem = "手机号码不正确或已注册";
        } else if (password.length() < 6 || !password.equals(request.get("password_confirm"))) {
            problem = "密码至少6位且两次输入一致";
        } else if (!state.captchaMatches(mobile, request.get("captcha"))) {
            problem = "短信验证码错误";
        } else if (!request.get("ecardid").isEmpty()) {
            card = state.ecard(request.get("ecardid"));
            if (card == null || !card.memberId.isEmpty() || !card.ecardPass.equals(request.get("ecardpass"))) {
                problem = "E卡卡号或密码错误";
            }
        }
        if (problem != null) {
            return Reply.data(Json.obj("state", 0, "error", problem));
        }
        state.useCaptcha(mobile, request.get("captcha"));
        Model.Member member = new Model.Member();
        member.memberId = state.newId();
        member.userName = userName;
        member.password = State.hash(password);
        member.memberMobile = mobile;
        member.gradeName = "普通会员";
        member.avatar = request.get("headimgurl");
        Model.Member referrer = state.member(request.get("ref"));
        member.ref = referrer == null ? "" : referrer.memberId;
        if (!request.get("openid").isEmpty()) {
            bindOpenid(member, request.get("appname"), request.get("openid"));
        }
        state.data.members.add(member);
        if (card != null) {
            bind(member, card, request.get("truename"), request.get("idcard"));
        }
        return Reply.data(Json.obj("state", 1, "username", member.userName, "key", state.issueKey(member)));
    }

    private Reply logout(Request request) {
        state.dropKey(request.get("key"));
        return Reply.data("1");
    }

    /** login 1 with key for a bound openid, 2 when none is bound, 0 when the signature is wrong. */
    private Reply openidLogin(Request request) {
        String openid = request.get("openid");
        String app = request.get("app");
        String signed = openid + "|" + request.get("client") + "|SIGN_SALT|" + app + "|" + request.get("time");
        if (openid.isEmpty() || !State.md5(signed).equalsIgnoreCase(request.get("md5"))) {
            return Reply.error("登录签名错误").top("login", 0);
        }
        Model.Member member = State.find(state.data.members, m -> State.find(m.openids,
                o -> o.app.equals(app) && o.openid.equals(openid)) != null);
        if (member == null) {
            return Reply.data(Json.obj("msg", "请绑定手机号")).top("login", 2);
        }
        return Reply.data(new JsonObject()).top("login", 1)
                .top("key", state.issueKey(member)).top("username", member.userName);
    }

    /** Binds a third-party account to the member owning the mobile. */
    private Reply bindOpenid(Request request) {
        String mobile = request.get("mobile");
        Model.Member member = state.memberByMobile(mobile);
        if (member == null) {
            throw new Reply.Failure("该手机号未注册");
        }
        state.useCaptcha(mobile, request.get("captcha"));
        bindOpenid(member, request.get("appname"), request.get("openid"));
        if (member.avatar.isEmpty()) {
            member.avatar = request.get("headimgurl");
        }
        return loggedIn(member);
    }

    private static void bindOpenid(Model.Member member, String app, String openid) {
        Model.OpenId binding = new Model.OpenId();
        binding.app = app;
        binding.openid = openid;
        member.openids.add(binding);
    }

    // ----- SMS codes and passwords -----

    /** take=1: the mobile must belong to a member; otherwise it must be free. */
    private Reply sendCaptcha(Request request) {
        String mobile = request.get("mobile");
        boolean taken = state.memberByMobile(mobile) != null;
        String problem = !State.isMobile(mobile) ? "手机号码不正确"
                : request.get("take").equals("1") && !taken ? "该手机号未注册"
                : !request.get("take").equals("1") && taken ? "该手机号已注册" : null;
        if (problem != null) {
            // the forms of members (take=1) show datas.error; the registering ones pass over replies with it
            return Reply.data(request.get("take").equals("1") ? Json.obj("status", false, "msg", problem, "error", problem)
                    : Json.obj("status", false, "msg", problem));
        }
        state.sendCaptcha(mobile);
        return Reply.data(Json.obj("status", true, "msg", "验证码已发送"));
    }

    private Reply checkCaptcha(Request request) {
        return getdata(state.captchaMatches(request.get("mobile"), request.get("captcha")));
    }

    private Reply setPassword(Request request) {
        String mobile = request.get("mobile");
        Model.Member member = state.memberByMobile(mobile);
        if (member == null) {
            throw new Reply.Failure("该手机号未注册");
        }
        if (request.get("password").length() < 6) {
            throw new Reply.Failure("密码至少6位");
        }
        state.useCaptcha(mobile, request.get("captcha"));
        member.password = State.hash(request.get("password"));
        return loggedIn(member);
    }

    private Reply setPayPassword(Request request) {
        String mobile = request.get("mobile");
        Model.Member member = state.memberByMobile(mobile);
        String problem = member == null ? "该手机号未注册"
                : !request.get("password").matches("\\d{6}") ? "支付密码须为6位数字"
                : !state.captchaMatches(mobile, request.get("captcha")) ? "短信验证码错误" : null;
        if (problem != null) {
            return Reply.data(Json.obj("state", 0, "error", problem));
        }
        state.useCaptcha(mobile, request.get("captcha"));
        member.payPassword = State.hash(request.get("password"));
        return Reply.data(Json.obj("state", 1, "msg", "支付密码设置成功"));
    }

    // ----- member centre -----

    private Reply memberIndex(Request request) {
        Model.Member member = request.member;
        Model.ECard card = state.ecard(member.ecardNo);
        int all = 0;
        int unpaid = 0;
        int toShip = 0;
        int shipped = 0;
        int toEvaluate = 0;
        for (Model.Order order : state.data.orders) {
            if (order.memberId.equals(member.memberId)) {
                all++;
                unpaid += order.orderState.equals("10") ? 1 : 0;
                toShip += order.orderState.equals("20") ? 1 : 0;
                shipped += order.orderState.equals("30") ? 1 : 0;
                toEvaluate += order.orderState.equals("40") && order.evaluationState.equals("0") ? 1 : 0;
            }
        }
        double income = 0;
        double pointsIncome = 0;
        for (Model.Ledger entry : state.data.ledger) {
            if (entry.memberId.equals(member.memberId) && entry.amount > 0 && !entry.state.equals(Orders.RETURNED)) {
                income += entry.kind.equals("in") ? entry.amount : 0;
                pointsIncome += entry.kind.equals("integral") ? entry.amount : 0;
            }
        }
        JsonObject info = Json.obj(
                "member_id", member.memberId,
                "user_name", member.userName,
                "avator", state.link(member.avatar),
                "power", member.signature,
                "point", String.valueOf(member.points),
                "predepoit", Json.money(member.predeposit),
                "member_mobile", member.memberMobile,
                "ecard_no", member.ecardNo,
                "is_ecard", card == null ? 0 : 1,
                "is_topoint", member.isTopoint,
                "me_money", Json.money(income),
                "me_score", String.valueOf((long) pointsIncome),
                "ecard_money", Json.money(card == null ? 0 : card.money),
                "all_ordernum", String.valueOf(all),
                "tobepaid_ordernum", String.valueOf(unpaid),
                "tobeshipped_ordernum", String.valueOf(toShip),
                "delivered_ordernum", String.valueOf(shipped),
                "evaluation_ordernum", String.valueOf(toEvaluate));
        return Reply.data(Json.obj("member_info", info));
    }

    /** The bound e-card, or all fields empty (ecard_no "") when none is bound. */
    private Reply ecardInfo(Request request) {
        Model.ECard card = state.ecard(request.member.ecardNo);
        if (card == null) {
            card = new Model.ECard();
            card.ecardId = "";
            card.ecardNo = "";
            card.ecardSn = "";
            card.ecardType = "";
            card.typeId = "";
            card.ecardInfo = "";
        }
        boolean bound = !card.ecardNo.isEmpty();
        int daysLeft = LocalDate.now().lengthOfMonth() - LocalDate.now().getDayOfMonth();
        return Reply.data(Json.obj(
                "ecard_no", card.ecardNo,
                "ecard_money", Json.money(card.money),
                "ecard_usetime", bound ? Json.day(card.useTime) : "",
                "ecard_endday", bound ? Json.day(card.endTime) : "",
                "sale_day", String.valueOf(daysLeft),
                "ecard_info", card.ecardInfo,
                "isidcard", !card.idcard.isEmpty(),
                "ecard_email", card.email,
                "ecard_id", card.ecardId,
                "ecard_idcard", card.idcard,
                "ecard_mobile", bound ? request.member.memberMobile : "",
                "ecard_qq", card.qq,
                "ecard_send", card.ecardSend,
                "ecard_sn", card.ecardSn,
                "ecard_state", bound ? "1" : "0",
                "ecard_station_id", card.ecardStationId,
                "ecard_truename", card.truename,
                "ecard_tt_id", card.ecardTtId,
                "ecard_type", card.ecardType,
                "member_id", request.member.memberId,
                "type_ecard_limit", Json.money(card.monthLimit),
                "type_ecard_money", Json.money(card.typeMoney),
                "available_ec_amount", Json.money(card.monthLimit - card.monthSpent),
                "type_id", card.typeId));
    }

    /**
     * A cash withdrawal of at least 100 from the pre-deposit balance, with the pay password; the
     * bank gets the amount less the 3 % fee the app shows.
     */
    private Reply withdraw(Request request) {
        Model.Member member = request.member;
        int amount = request.integer("pdc_amount", 0);
        String problem = request.get("pdc_bank_name").isEmpty() || request.get("pdc_bank_no").isEmpty()
                || request.get("pdc_bank_user").isEmpty() ? "请填写完整的银行卡信息"
                : amount < 100 ? "提现金额不能少于100元"
                : amount > member.predeposit ? "可提现余额不足"
                : !State.hash(request.get("password")).equals(member.payPassword) ? "支付密码错误" : null;
        if (problem != null) {
            return Reply.data(Json.obj("state", false, "message", problem));
        }
        member.predeposit = Json.cents(member.predeposit - amount);
        state.record(member, "out", "提现到" + request.get("pdc_bank_name") + "（" + request.get("pdc_bank_user") + "），手续费"
                + Json.money(amount * WITHDRAW_FEE), -amount, "");
        return Reply.data(Json.obj("state", true, "message", "提现申请已提交，预计1-3个工作日到账"));
    }

    private Reply editProfile(Request request) {
        Model.Member member = request.member;
        String userName = request.get("username");
        Model.Member owner = state.memberByName(userName);
        if (userName.isEmpty() || (owner != null && owner != member)) {
            return Reply.data(Json.obj("status", false, "msg", "昵称已被使用"));
        }
        member.userName = userName;
        member.signature = request.get("signature");
        return Reply.data(Json.obj("status", true, "msg", "资料已保存"));
    }

    // ----- wallet: one-card, e-card -----

    private Reply seeOnecard(Request request) {
        Model.OneCard card = state.onecard(request.member.onecardNo);
        if (card == null) {
            return Reply.data(Json.obj("onecard_money", "0", "idcard", "0"));
        }
        return Reply.data(Json.obj("onecard_money", Json.money(card.money), "idcard", card.ocardno));
    }

    private Reply bindOnecard(Request request) {
        Model.Member member = request.member;
        Model.OneCard card = state.onecard(request.get("ocardno"));
        String problem = !member.onecardNo.isEmpty() ? "已绑定一卡通，请先解绑"
                : card == null || !card.ocardPass.equals(request.get("ocard_pass")) ? "卡号或绑定码错误"
                : !card.memberId.isEmpty() ? "该卡已被绑定"
                : !state.captchaMatches(member.memberMobile, request.get("telcode")) ? "短信验证码错误" : null;
        if (problem != null) {
            return Reply.data(Json.obj("status", false, "msg", problem));
        }
        state.useCaptcha(member.memberMobile, request.get("telcode"));
        card.memberId = member.memberId;
        member.onecardNo = card.ocardno;
        return Reply.data(Json.obj("status", true, "msg", "绑定成功"));
    }

    private Reply unbindOnecard(Request request) {
        Model.Member member = request.member;
        String problem = member.onecardNo.isEmpty() || !member.onecardNo.equals(request.get("ocardno")) ? "未绑定该一卡通"
                : !state.captchaMatches(member.memberMobile, request.get("telcode")) ? "短信验证码错误" : null;
        if (problem != null) {
            return Reply.data(Json.obj("status", false, "msg", problem));
        }
        state.useCaptcha(member.memberMobile, request.get("telcode"));
        state.onecard(member.onecardNo).memberId = "";
        member.onecardNo = "";
        return Reply.data(Json.obj("status", true, "msg", "解绑成功"));
    }

    private Reply bindEcard(Request request) {
        Model.Member member = request.member;
        Model.ECard card = state.ecard(request.get("ecardid"));
        if (!member.ecardNo.isEmpty()) {
            throw new Reply.Failure("已绑定E卡");
        }
        if (card == null || !card.ecardPass.equals(request.get("ecardpass"))) {
            throw new Reply.Failure("E卡卡号或密码错误");
        }
        if (!card.memberId.isEmpty()) {
            throw new Reply.Failure("该E卡已被绑定");
        }
        bind(member, card, request.get("truename"), request.get("idcard"));
        return Reply.data("1");
    }

    private static void bind(Model.Member member, Model.ECard card, String truename, String idcard) {
        card.memberId = member.memberId;
        card.truename = truename;
        card.idcard = idcard;
        card.useTime = Json.now();
        member.ecardNo = card.ecardNo;
    }

    private Reply ecardCheck(Request request) {
        Model.ECard card = state.ecard(request.get("ecardid"));
        String problem = card == null ? "E卡不存在" : !card.memberId.isEmpty() ? "该E卡已被绑定" : null;
        Reply reply = getdata(problem == null);
        return problem == null ? reply : reply.top("getmsg", problem);
    }

    // ----- records, referrals, points -----

    private Reply records(Request request) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> in = new ArrayList<>();
        List<JsonObject> points = new ArrayList<>();
        for (int i = state.data.ledger.size() - 1; i >= 0; i--) {
            Model.Ledger entry = state.data.ledger.get(i);
            if (!entry.memberId.equals(request.member.memberId)) {
                continue;
            }
            boolean integral = entry.kind.equals("integral");
            String amount = integral ? String.format(Locale.ROOT, "%+d", (long) entry.amount)
                    : (entry.amount > 0 ? "+" : "") + Json.money(entry.amount);
            JsonObject item = Json.obj("info", entry.info, "money", amount, "state", entry.state,
                    "time", Json.text(entry.time));
            (integral ? points : entry.kind.equals("in") ? in : out).add(item);
        }
        return Reply.data(Json.obj("outlist", out, "integral", points, "inlist", in));
    }

    /** Members registered with this member as referrer, and what each has earned the referrer. */
    private Reply referrals(Request request) {
        List<Model.Member> referred = new ArrayList<>();
        for (Model.Member member : state.data.members) {
            if (member.ref.equals(request.member.memberId)) {
                referred.add(member);
            }
        }
        Request.Page page = request.page(referred.size(), 12);
        List<JsonObject> list = new ArrayList<>();
        for (Model.Member member : referred.subList(page.from, page.to)) {
            double earned = 0;
            for (Model.Ledger entry : state.data.ledger) {
                if (entry.memberId.equals(request.member.memberId) && entry.fromMemberId.equals(member.memberId)) {
                    earned += entry.amount;
                }
            }
            list.add(Json.obj(
                    "member_id", member.memberId,
                    "member_avatar", state.link(member.avatar),
                    "member_mobile", member.memberMobile,
                    "member_name", member.userName,
                    "money", Json.money(earned)));
        }
        return Reply.data(Json.obj("all", String.valueOf(referred.size()), "reflist", list))
                .top("hasmore", page.hasMore);
    }

    private Reply givePoints(Request request) {
        Model.Member giver = request.member;
        Model.Member receiver = state.memberByMobile(request.get("mobile"));
        int points = request.integer("point", 0);
        if (giver.isTopoint != 1) {
            throw new Reply.Failure("没有转赠积分的权限");
        }
        if (receiver == null || receiver == giver) {
            throw new Reply.Failure("接收人手机号不正确");
        }
        if (points <= 0 || points > giver.points) {
            throw new Reply.Failure("积分不足");
        }
        State.checkPayPassword(giver, request.get("password"));
        giver.points -= points;
        receiver.points += points;
        state.record(giver, "integral", "转赠积分给" + receiver.userName, -points, "");
        state.record(receiver, "integral", giver.userName + "转赠积分", points, giver.memberId);
        return Reply.data(Json.obj("msg", "已转赠" + points + "积分给" + receiver.userName));
    }

    private Reply seeUsername(Request request) {
        Model.Member member = state.memberByMobile(request.get("mobile"));
        if (member == null) {
            throw new Reply.Failure("该手机号未注册");
        }
        return Reply.data(Json.obj("member_name", member.userName));
    }

    // ----- uploads -----

    /** dir=refund answers the stored file name; dir=avatar also makes the picture the member's avatar. */
    private Reply upload(Request request) {
        if (request.uploads.isEmpty()) {
            throw new Reply.Failure("没有收到图片");
        }
        String dir = request.get("dir").equals("avatar") ? "avatar" : "refund";
        String path = files.store("/data/upload/shop/" + dir + "/", request.uploads.get(0));
        if (dir.equals("avatar")) {
            request.member.avatar = path;
            return Reply.data(new JsonObject()).top("url", state.link(path));
        }
        return Reply.data(new JsonObject()).top("url", path.substring(path.lastIndexOf('/') + 1));
    }
}
