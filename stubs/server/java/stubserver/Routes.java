/*
 * The API paths of the stand-in for the platform's API server (see StubServer): each answer is
 * computed from the in-memory state and the request. Paths other than login, app info, staff
 * list and shop photos need a valid KT-TOKEN cookie (error "101" without one); a refusal is error
 * "1" with a Chinese message.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Sends each POST path to a handler that reads and changes the in-memory JSON state shared with
 * the server. post parses the multipart body, takes the non-file part named data as the request
 * object, and finds the member by checking the KT-TOKEN cookie against the tokens map. It then
 * runs the route and wraps the result as error "0" with data, moving any message key up into the
 * reply's message. Any Refusal thrown on the way becomes the reply's error code and message, with
 * empty data. An order starts at status 0 and marks its chosen red packet used. Paying from the
 * balance moves it from 0 to 1, or from 5 to 8. Cancelling moves it from 0 to -1 and frees the
 * packet, and confirming moves it from 5 to 8. Alipay, WeChat Pay and PayPal only record a trade
 * under a generated trade number, and the PayPal return path always refuses, so the order stays
 * unpaid.
 */
final class Routes {
    private interface Route {
        JsonObject answer(Req r);
    }

    /** A refused request: its error code and message go back to the app. */
    private static final class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its data object, file parts, the base URL the app reached us at and the logged-in member. */
    private record Req(JsonObject data, List<StubServer.Part> parts, String base, JsonObject member) {
        String str(String key) {
            return Routes.str(data, key);
        }
    }

    private static final Set<String> PUBLIC = Set.of("client/passport/login", "client/app/info",
            "client/staff/items", "client/shop/photo");
    private static final Map<Integer, String[]> STATUS = Map.of(
            0, new String[]{"待付款", "订单尚未付款，请尽快支付"},
            1, new String[]{"待接单", "订单已支付，等待服务人员接单"},
            2, new String[]{"已接单", "服务人员已接单，请保持电话畅通"},
            3, new String[]{"已上门", "服务人员已上门，正在服务"},
            4, new String[]{"待结算", "服务已完成，等待服务人员结算"},
            5, new String[]{"待确认", "服务已结算，请确认订单"},
            8, new String[]{"已完成", "订单已完成，感谢您的使用"},
            -1, new String[]{"已取消", "订单已取消"});
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final StubServer server;
    private final JsonObject s;
    private final Map<String, Route> routes = new HashMap<>();
    private int tradeCount;

    Routes(StubServer server) {
        this.server = server;
        this.s = server.state();
        routes.put("client/passport/login", this::login);
        routes.put("client/app/info", r -> obj("add_function", s.get("app").deepCopy()));
        routes.put("client/member/info", this::memberInfo);
        routes.put("client/member/collect/items", this::collectItems);
        routes.put("client/member/collect/cancel", this::collectCancel);
        routes.put("client/member/addr/items", r -> obj("items", s.getAsJsonArray("addrs").deepCopy()));
        routes.put("client/staff/items", this::staffItems);
        routes.put("client/shop/photo", this::shopPhoto);
        routes.put("client/tuan/order/preinfo", r -> preinfo(dec(r.str("amount"), "金额")));
        routes.put("client/weixiu/order/preinfo", r -> preinfo(dec(str(cate(r.str("cate_id")), "deposit"), "定金")));
        routes.put("client/house/order/preinfo", routes.get("client/weixiu/order/preinfo"));
        routes.put("client/tuan/order/create", this::tuanCreate);
        routes.put("client/weixiu/order/create", r -> serviceCreate(r, "weixiu"));
        routes.put("client/house/order/create", r -> serviceCreate(r, "house"));
        routes.put("client/payment/order", this::payment);
        routes.put("client/payment/paypal_return", this::paypalReturn);
        routes.put("client/member/order/detail", r -> obj("order", view(order(r.str("order_id")), r.base())));
        routes.put("client/order/cancel", this::cancel);
        routes.put("client/order/cuidan", this::cuidan);
        routes.put("client/order/confirm", this::confirm);
    }

    /** Answers POST /path as the JSON text of {error, message, data}. */
    String post(String path, String base, String cookie, String contentType, byte[] body) {
        JsonObject reply = new JsonObject();
        try {
            Route route = routes.get(path);
            if (route == null) {
                throw new Refusal("1", "unknown path");
            }
            List<StubServer.Part> parts = StubServer.parseMultipart(contentType, body);
            JsonObject data = new JsonObject();
            for (StubServer.Part part : parts) {
                if ("data".equals(part.name()) && part.filename() == null && !part.text().trim().isEmpty()) {
                    try {
                        data = JsonParser.parseString(part.text()).getAsJsonObject();
                    } catch (JsonParseException | IllegalStateException e) {
                        throw new Refusal("1", "data 不是有效的 JSON 对象");
                    }
                }
            }
            JsonObject member = member(cookie);
            if (member == null && !PUBLIC.contains(path)) {
                throw new Refusal("101", "请先登录");
            }
            JsonObject answer = route.answer(new Req(data, parts, base, member));
            reply.addProperty("error", "0");
            reply.addProperty("message", answer.has("message") ? answer.remove("message").getAsString() : "成功");
            reply.add("data", answer);
        } catch (Refusal e) {
            reply.addProperty("error", e.code);
            reply.addProperty("message", e.getMessage());
            reply.add("data", new JsonObject());
        }
        return GSON.toJson(reply);
    }

    /** The member whose token the cookie carries (KT-TOKEN among any other pairs), or null. */
    private JsonObject member(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String pair : cookie.split(";")) {
            String[] kv = pair.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("KT-TOKEN") && s.getAsJsonObject("tokens").has(kv[1])) {
                JsonObject m = s.getAsJsonObject("member");
                return str(m, "mobile").equals(str(s.getAsJsonObject("tokens"), kv[1])) ? m : null;
            }
        }
        return null;
    }

    private JsonObject login(Req r) {
        JsonObject m = s.getAsJsonObject("member");
        if (r.str("mobile").isEmpty() || r.str("passwd").isEmpty()) {
            throw new Refusal("1", "请输入手机号和密码");
        }
        if (!r.str("mobile").equals(str(m, "mobile")) || !r.str("passwd").equals(str(m, "passwd"))) {
            throw new Refusal("1", "手机号或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        s.getAsJsonObject("tokens").addProperty(token, str(m, "mobile"));
        JsonObject d = copy(m, "nickname", "mobile", "face");
        d.addProperty("token", token);
        d.addProperty("message", "登录成功");
        return d;
    }

    private JsonObject memberInfo(Req r) {
        JsonObject m = r.member();
        JsonObject d = copy(m, "nickname", "face", "mobile", "money", "jifen", "gold", "wx_openid", "wx_unionid");
        for (String link : new String[]{"my_qianghb", "tuiguang", "jifen_mall"}) {
            d.addProperty(link, link(r.base(), str(m, link)));
        }
        int goPay = 0, tickets = 0, noComment = 0, packets = 0, unread = 0;
        for (JsonObject o : each(s.getAsJsonArray("orders"))) {
            int status = o.get("order_status").getAsInt();
            goPay += status == 0 ? 1 : 0;
            tickets += status == 1 && "tuan".equals(str(o, "from")) ? 1 : 0;
            noComment += status == 8 && "0".equals(str(o, "comment_status")) ? 1 : 0;
        }
        for (JsonObject h : each(s.getAsJsonArray("hongbaos"))) {
            packets += "0".equals(str(h, "used")) ? 1 : 0;
        }
        for (JsonObject msg : each(s.getAsJsonArray("messages"))) {
            unread += "0".equals(str(msg, "readed")) ? 1 : 0;
        }
        d.addProperty("go_pay_count", String.valueOf(goPay));
        d.addProperty("tuan_ticket_count", String.valueOf(tickets));
        d.addProperty("no_comment_count", String.valueOf(noComment));
        d.addProperty("hongbao_count", String.valueOf(packets));
        d.addProperty("msg_new_count", String.valueOf(unread));
        JsonArray extend = new JsonArray();
        for (JsonObject e : each(s.getAsJsonArray("extend"))) {
            JsonObject item = copy(e, "title");
            item.addProperty("link", link(r.base(), str(e, "link")));
            extend.add(item);
        }
        d.add("extend", extend);
        return d;
    }

    private JsonArray collects(String type) {
        JsonObject all = s.getAsJsonObject("collects");
        if (!all.has(type)) {
            all.add(type, new JsonArray());
        }
        return all.getAsJsonArray(type);
    }

    private JsonObject collectItems(Req r) {
        JsonArray rows = collects(r.str("type"));
        int page = Math.max(1, (int) dec(r.str("page").isEmpty() ? "1" : r.str("page"), "页码").doubleValue());
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(rows.size(), page * 10); i++) {
            items.add(copy(rows.get(i).getAsJsonObject(), "staff_id", "name", "from"));
        }
        return obj("items", items);
    }

    private JsonObject collectCancel(Req r) {
        JsonArray rows = collects(r.str("type"));
        for (int i = 0; i < rows.size(); i++) {
            if (!r.str("can_id").isEmpty() && r.str("can_id").equals(str(rows.get(i).getAsJsonObject(), "staff_id"))) {
                rows.remove(i);
                return obj("message", "取消收藏成功");
            }
        }
        throw new Refusal("1", "没有这条收藏");
    }

    private JsonObject staffItems(Req r) {
        String from = "repair".equals(r.str("from")) ? "weixiu" : r.str("from");
        JsonArray ofCate = new JsonArray();
        for (JsonObject st : each(s.getAsJsonArray("staff"))) {
            if ((from.isEmpty() || from.equals(str(st, "from"))) && r.str("cate_id").equals(str(st, "cate_id"))) {
                ofCate.add(copy(st, "staff_id", "name", "mobile"));
            }
        }
        return obj("items", ofCate);
    }

    private JsonObject shopPhoto(Req r) {
        JsonArray items = new JsonArray();
        for (JsonObject p : each(s.getAsJsonArray("shop_photos"))) {
            if (r.str("shop_id").equals(str(p, "shop_id")) && (r.str("type").isEmpty() || r.str("type").equals(str(p, "type")))) {
                items.add(copy(p, "photo"));
            }
        }
        return obj("items", items);
    }

    /** The member's unused red packets usable from amount, and the largest of them. */
    private JsonObject preinfo(BigDecimal amount) {
        JsonArray list = new JsonArray();
        JsonObject best = null;
        for (JsonObject h : each(s.getAsJsonArray("hongbaos"))) {
            if ("0".equals(str(h, "used")) && dec(str(h, "min_amount"), "红包").compareTo(amount) <= 0) {
                JsonObject item = copy(h, "hongbao_id", "amount", "min_amount");
                item.addProperty("use_lable", "满" + str(h, "min_amount") + "减" + str(h, "amount"));
                item.addProperty("deduct_lable", "-¥" + str(h, "amount"));
                list.add(item);
                if (best == null || dec(str(h, "amount"), "红包").compareTo(dec(str(best, "amount"), "红包")) > 0) {
                    best = item;
                }
            }
        }
        if (best == null) {
            best = new JsonObject();
            best.addProperty("hongbao_id", "0");
            best.addProperty("amount", "0");
        }
        JsonObject d = obj("hongbaos", list);
        d.add("hongbao", best.deepCopy());
        return d;
    }

    private JsonObject cate(String cateId) {
        JsonObject cate = find("cates", "cate_id", cateId);
        if (cate == null) {
            throw new Refusal("1", "服务分类不存在");
        }
        return cate;
    }

    /** The red packet chosen for an order of base amount (null for none, id "" or "0"); refused if it can't be used. */
    private JsonObject packet(String id, BigDecimal base) {
        if (id.isEmpty() || id.equals("0")) {
            return null;
        }
        JsonObject h = find("hongbaos", "hongbao_id", id);
        if (h == null || !"0".equals(str(h, "used"))) {
            throw new Refusal("1", "红包不可用");
        }
        if (dec(str(h, "min_amount"), "红包").compareTo(base) > 0) {
            throw new Refusal("1", "未达到红包使用条件");
        }
        return h;
    }

    /** A new unpaid order of from, worth base less the packet (at least 0.01); marks the packet used. */
    private JsonObject newOrder(String from, BigDecimal base, JsonObject packet, String name) {
        int max = 1000;
        for (JsonObject o : each(s.getAsJsonArray("orders"))) {
            try {
                max = Math.max(max, Integer.parseInt(str(o, "order_id")));
            } catch (NumberFormatException ignored) {
                // ids that are not numbers take no part in numbering
            }
        }
        BigDecimal off = packet == null ? BigDecimal.ZERO : dec(str(packet, "amount"), "红包");
        JsonObject o = new JsonObject();
        o.addProperty("order_id", String.valueOf(max + 1));
        o.addProperty("from", from);
        o.addProperty("order_status", 0);
        o.addProperty("pay_status", 0);
        o.addProperty("comment_status", "0");
        o.addProperty("dateline", System.currentTimeMillis() / 1000);
        o.addProperty("from_name", name);
        o.addProperty("pay_code", "");
        o.addProperty("amount", money(base.subtract(off).max(new BigDecimal("0.01"))));
        o.addProperty("order_youhui", money(off));
        o.addProperty("hongbao_id", packet == null ? "" : str(packet, "hongbao_id"));
        JsonObject detail = new JsonObject();
        detail.addProperty("fuwu_time", 0);
        detail.addProperty("danbao_amount", money(base));
        detail.addProperty("jiesuan_price", "0");
        detail.addProperty("hongbao", packet == null ? "0" : str(packet, "amount"));
        detail.addProperty("money", "");
        detail.addProperty("name", name);
        o.add("detail", detail);
        o.add("photos", new JsonArray());
        if (packet != null) {
            packet.addProperty("used", "1");
        }
        s.getAsJsonArray("orders").add(o);
        return o;
    }

    private JsonObject tuanCreate(Req r) {
        BigDecimal price = dec(r.str("price"), "价格");
        int nums = (int) dec(r.str("nums"), "数量").doubleValue();
        if (price.signum() <= 0 || nums < 1) {
            throw new Refusal("1", "数量或价格无效");
        }
        JsonObject packet = packet(r.str("hongbao_id"), price);
        JsonObject o = newOrder("tuan", price, packet, "团购");
        o.addProperty("contact", str(r.member(), "nickname"));
        o.addProperty("mobile", str(r.member(), "mobile"));
        o.addProperty("addr", "");
        o.addProperty("intro", "团购 x" + nums);
        o.addProperty("shop_id", r.str("shop_id"));
        o.addProperty("tuan_id", r.str("tuan_id"));
        o.addProperty("nums", String.valueOf(nums));
        return copy(o, "order_id", "amount");
    }

    private JsonObject serviceCreate(Req r, String from) {
        JsonObject cate = cate(r.str("cate_id"));
        JsonObject addr = find("addrs", "addr_id", r.str("addr_id"));
        if (addr == null) {
            throw new Refusal("1", "请选择服务地址");
        }
        if (r.str("fuwu_time").isEmpty()) {
            throw new Refusal("1", "请选择服务时间");
        }
        long fuwuTime = dec(r.str("fuwu_time"), "服务时间").longValue();
        String staffId = r.str("staff_id");
        if (!staffId.isEmpty() && !staffId.equals("0") && find("staff", "staff_id", staffId) == null) {
            throw new Refusal("1", "服务人员不存在");
        }
        BigDecimal deposit = dec(str(cate, "deposit"), "定金");
        JsonObject o = newOrder(from, deposit, packet(r.str("hongbao_id"), deposit), str(cate, "title"));
        o.addProperty("contact", str(addr, "contact"));
        o.addProperty("mobile", str(addr, "mobile"));
        o.addProperty("addr", (str(addr, "addr") + " " + str(addr, "house")).trim());
        o.addProperty("intro", r.str("intro"));
        o.addProperty("cate_id", str(cate, "cate_id"));
        o.getAsJsonObject("detail").addProperty("fuwu_time", fuwuTime);
        if (!staffId.isEmpty() && !staffId.equals("0")) {
            o.addProperty("staff_id", staffId);
        }
        String id = str(o, "order_id");
        int n = 0;
        for (StubServer.Part part : r.parts()) {
            if (part.filename() == null) {
                continue;
            }
            String ext = part.filename().contains(".") ? part.filename().substring(part.filename().lastIndexOf('.')) : "";
            if (part.name().equals("voice") && !o.has("voice")) {
                String name = "voice/" + id + (ext.isEmpty() ? ".amr" : ext);
                server.files.put(name, part.bytes());
                JsonObject voice = obj("voice", name);
                voice.addProperty("voice_time", r.str("voice_time").isEmpty() ? "0" : r.str("voice_time"));
                JsonArray voices = new JsonArray();
                voices.add(voice);
                o.add("voice", voices);
            } else if (part.name().equals("photo")) {
                String name = "photo/" + id + "_" + (++n) + (ext.isEmpty() ? ".jpg" : ext);
                server.files.put(name, part.bytes());
                o.getAsJsonArray("photos").add(obj("photo", name));
            }
        }
        return copy(o, "order_id", "amount");
    }

    private JsonObject order(String id) {
        JsonObject o = find("orders", "order_id", id);
        if (o == null) {
            throw new Refusal("1", "订单不存在");
        }
        return o;
    }

    /** What is still to pay on an order: its amount while unpaid, the settlement difference while status 5. */
    private BigDecimal due(JsonObject o) {
        int status = o.get("order_status").getAsInt();
        if (status == 0 && o.get("pay_status").getAsInt() == 0) {
            return dec(str(o, "amount"), "金额");
        }
        JsonObject detail = o.getAsJsonObject("detail");
        if (status == 5) {
            BigDecimal diff = dec(str(detail, "jiesuan_price"), "结算价").subtract(dec(str(detail, "danbao_amount"), "定金"));
            if (diff.signum() > 0) {
                return diff;
            }
        }
        throw new Refusal("1", "订单无需支付");
    }

    private JsonObject payment(Req r) {
        JsonObject o = order(r.str("order_id"));
        BigDecimal due = due(o);
        String code = r.str("code");
        BigDecimal balance = dec(str(r.member(), "money"), "余额");
        if (code.equals("money")) {
            if (balance.compareTo(due) < 0) {
                throw new Refusal("1", "余额不足");
            }
            r.member().addProperty("money", money(balance.subtract(due)));
            JsonObject detail = o.getAsJsonObject("detail");
            String paid = str(detail, "money");
            detail.addProperty("money", money(due.add(paid.isEmpty() ? BigDecimal.ZERO : dec(paid, "余额"))));
            if (o.get("order_status").getAsInt() == 0) {
                o.addProperty("order_status", 1);
                o.addProperty("pay_status", 1);
                o.addProperty("pay_code", "money");
            } else {
                o.addProperty("order_status", 8);
                o.addProperty("comment_status", "0");
            }
            JsonObject d = copy(o, "order_id");
            d.addProperty("amount", money(due));
            d.addProperty("message", "支付成功");
            return d;
        }
        if (!code.equals("alipay") && !code.equals("wxpay") && !code.equals("paypal")) {
            throw new Refusal("1", "不支持的支付方式");
        }
        BigDecimal amount = due;
        if ("1".equals(r.str("use_money"))) {
            amount = due.subtract(balance.min(due)).max(new BigDecimal("0.01"));
        }
        String tradeNo = String.format(Locale.ROOT, "T%d%04d", System.currentTimeMillis() / 1000, ++tradeCount);
        JsonObject trade = copy(o, "order_id");
        trade.addProperty("code", code);
        trade.addProperty("amount", money(amount));
        trade.addProperty("use_money", r.str("use_money"));
        s.getAsJsonObject("trades").add(tradeNo, trade);
        JsonObject d = new JsonObject();
        if (code.equals("paypal")) {
            d.addProperty("clientId", "stub-sandbox-client");
            d.addProperty("invoice", tradeNo);
            d.addProperty("item_name", "订单" + str(o, "order_id"));
            d.addProperty("currency_code", "USD");
            d.addProperty("paypal_mode", "sandbox");
        } else {
            d.addProperty("trade_no", tradeNo);
        }
        d.addProperty("amount", money(amount));
        return d;
    }

    private JsonObject paypalReturn(Req r) {
        if (!s.getAsJsonObject("trades").has(r.str("trade_no"))) {
            throw new Refusal("1", "交易不存在");
        }
        throw new Refusal("1", "无法在此向 PayPal 核实付款，订单仍未支付");
    }

    /** The order as client/member/order/detail shows it. */
    private JsonObject view(JsonObject o, String base) {
        JsonObject v = copy(o, "order_id", "order_status");
        int status = o.get("order_status").getAsInt();
        String[] label = STATUS.getOrDefault(status, new String[]{"未知状态", ""});
        v.addProperty("order_status_label", label[0]);
        v.addProperty("order_status_warning", label[1]);
        for (String key : new String[]{"pay_status", "comment_status", "dateline", "contact", "mobile", "from_name", "addr",
                "pay_code", "intro", "amount", "order_youhui", "hongbao_id", "detail", "photos"}) {
            v.add(key, o.has(key) ? o.get(key).deepCopy() : JsonNull.INSTANCE);
        }
        JsonObject staff = null;
        if ("0".equals(str(o, "staff_id"))) {
            staff = obj("staff_id", "0");
            staff.addProperty("name", "");
            staff.addProperty("mobile", "");
        } else if (o.has("staff_id")) {
            JsonObject st = find("staff", "staff_id", str(o, "staff_id"));
            staff = st == null ? null : copy(st, "staff_id", "name", "mobile");
        }
        v.add("staff", staff == null ? JsonNull.INSTANCE : staff);
        JsonArray voices = null;
        if (o.has("voice") && o.get("voice").isJsonArray()) {
            voices = new JsonArray();
            for (JsonObject voice : each(o.getAsJsonArray("voice"))) {
                JsonObject item = copy(voice, "voice_time");
                item.addProperty("voice", str(voice, "voice").isEmpty() ? "" : link(base + "attachs/", str(voice, "voice")));
                voices.add(item);
            }
        }
        v.add("voice", voices == null ? JsonNull.INSTANCE : voices);
        return v;
    }

    private JsonObject cancel(Req r) {
        JsonObject o = order(r.str("order_id"));
        if (o.get("order_status").getAsInt() != 0) {
            throw new Refusal("1", "只有待付款的订单可以取消");
        }
        o.addProperty("order_status", -1);
        JsonObject packet = find("hongbaos", "hongbao_id", str(o, "hongbao_id"));
        if (packet != null) {
            packet.addProperty("used", "0"); // the red packet goes back to the member
        }
        JsonObject d = copy(o, "order_id", "order_status");
        d.addProperty("order_status_label", STATUS.get(-1)[0]);
        d.addProperty("message", "订单已取消");
        return d;
    }

    private JsonObject cuidan(Req r) {
        switch (order(r.str("order_id")).get("order_status").getAsInt()) {
            case 0: throw new Refusal("1", "订单尚未付款，不能催单");
            case -1: throw new Refusal("1", "订单已取消，不能催单");
            case 8: throw new Refusal("1", "订单已完成，不能催单");
            default: return obj("message", "催单成功，我们会尽快为您处理");
        }
    }

    private JsonObject confirm(Req r) {
        JsonObject o = order(r.str("order_id"));
        if (o.get("order_status").getAsInt() != 5) {
            throw new Refusal("1", "当前状态不能确认订单");
        }
        o.addProperty("order_status", 8);
        o.addProperty("comment_status", "0");
        JsonObject d = copy(o, "order_id", "order_status");
        d.addProperty("message", "订单已确认");
        return d;
    }

    // ---- helpers ----

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static BigDecimal dec(String value, String what) {
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            throw new Refusal("1", what + "无效");
        }
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A link on this server: relative ones are made absolute against base. */
    private static String link(String base, String link) {
        return link.isEmpty() || link.startsWith("http://") || link.startsWith("https://") ? link
                : base + link.replaceFirst("^/+", "");
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) {
            o.add(key, (JsonElement) value);
        } else {
            o.addProperty(key, String.valueOf(value));
        }
        return o;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                o.add(key, from.get(key).deepCopy());
            }
        }
        return o;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonObject o : each(s.getAsJsonArray(list))) {
            if (!value.isEmpty() && value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    private static Iterable<JsonObject> each(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }
}
