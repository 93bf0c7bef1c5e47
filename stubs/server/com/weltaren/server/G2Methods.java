// Stands in for the store's backend server: sales methods (api-g2-sales.md): shopping member, catalogue, cart,
// checkout and payment, points mall, recharge, returns, orders, stored goods, favourites.
package com.weltaren.server;

import static com.weltaren.server.G1Methods.member;
import static com.weltaren.server.G1Methods.notPaid;
import static com.weltaren.server.G1Methods.payed;
import static com.weltaren.server.Store.arr;
import static com.weltaren.server.Store.fmt;
import static com.weltaren.server.Store.money;
import static com.weltaren.server.Store.num;
import static com.weltaren.server.Store.obj;
import static com.weltaren.server.Store.set;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class G2Methods {
    /** pay_status codes of the order-manager filter and their display text. */
    static final List<String> PAY_STATUS = Arrays.asList("未支付", "已支付", "处理中", "部分付款", "部分退款", "全额退款",
            "退款申请中", "退款中", "支付中");
    /** Scan-code charges answered "waiting" (50009) this many times before "not paid" (50005). */
    private static final int WAIT_ROUNDS = 3;

    private G2Methods() {
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject product(Store s, String productId) throws Fail {
        return s.need("products", "product_id", productId, "商品不存在");
    }

    static JSONObject productByCode(Store s, String code) {
        JSONObject p = s.find("products", "bn", code);
        return p != null ? p : s.find("products", "barcode", code);
    }

    static JSONObject goods(Store s, String goodsId) throws Fail {
        return s.need("goods", "goods_id", goodsId, "商品不存在");
    }

    static JSONObject stock(Store s, String branchId, String productId) {
        List<JSONObject> l = s.where("stocks", k -> k.optString("branch_id").equals(branchId) && k.optString("product_id").equals(productId));
        return l.isEmpty() ? null : l.get(0);
    }

    /** Branch whose stock the catalogue shows: the staff logged in last, else the first branch. */
    static String shopBranch(Store s) {
        JSONObject st = G1Methods.currentStaff(s);
        return st != null ? st.optString("branch_id") : "1";
    }

    static JSONObject cart(Store s, JSONObject m) {
        JSONObject c = s.find("carts", "member_id", m.optString("member_id"));
        if (c == null) {
            c = s.add("carts", obj("member_id", m.optString("member_id"), "branch_id", m.optString("branch_id"), "lines", new JSONArray(),
                    "coupon", "", "shipping", JSONObject.NULL, "yishou", "", "zhaoling", "", "gift", JSONObject.NULL));
        }
        return c;
    }

    static List<JSONObject> lines(JSONObject cart) {
        return Store.list(cart.optJSONArray("lines"));
    }

    static int quantity(JSONObject cart) {
        int q = 0;
        for (JSONObject l : lines(cart)) q += l.optInt("quantity");
        return q;
    }

    static double goodsSum(JSONObject cart) {
        double t = 0;
        for (JSONObject l : lines(cart)) t += num(l, "price") * l.optInt("quantity");
        return t;
    }

    /** The applied coupon if it still applies to the cart, else null (and it is detached). */
    static JSONObject coupon(Store s, JSONObject cart) {
        String code = cart.optString("coupon");
        if (code.isEmpty()) return null;
        JSONObject c = s.find("member_coupons", "memc_code", code);
        if (c == null || !"1".equals(c.optString("cpns_status")) || goodsSum(cart) < num(c, "min_amount")) {
            set(cart, "coupon", "");
            return null;
        }
        return c;
    }

    static double couponOff(Store s, JSONObject cart) {
        JSONObject c = coupon(s, cart);
        return c == null ? 0 : Math.min(num(c, "discount"), goodsSum(cart));
    }

    static void addToCart(Store s, JSONObject m, JSONObject p, int n) throws Fail {
        JSONObject c = cart(s, m);
        JSONObject line = null;
        for (JSONObject l : lines(c)) if (l.optString("product_id").equals(p.optString("product_id"))) line = l;
        int want = (line == null ? 0 : line.optInt("quantity")) + n;
        checkStock(s, c, p, want);
        if (line == null) {
            c.optJSONArray("lines").put(obj("obj_ident", "goods_" + p.optString("goods_id") + "_" + p.optString("product_id"),
                    "product_id", p.optString("product_id"), "goods_id", p.optString("goods_id"), "bn", p.optString("bn"),
                    "name", p.optString("name"), "thumbnail", p.optString("image"), "price", p.optString("price"),
                    "spec_info", p.optString("spec_value"), "quantity", want));
        } else {
            set(line, "quantity", want);
        }
    }

    static void checkStock(Store s, JSONObject cart, JSONObject p, int want) throws Fail {
        JSONObject k = stock(s, cart.optString("branch_id").isEmpty() ? shopBranch(s) : cart.optString("branch_id"), p.optString("product_id"));
        int have = k == null ? 0 : (int) (num(k, "store") - num(k, "store_freeze"));
        if (want > have) throw new Fail("库存不足，" + p.optString("name") + "当前可售" + Math.max(0, have) + "件");
    }

    static JSONObject cartLine(String bn, JSONObject cart) throws Fail {
        for (JSONObject l : lines(cart)) if (l.optString("bn").equals(bn)) return l;
        throw new Fail("购物车中没有该商品");
    }

    static void removeLine(JSONObject cart, String bn) {
        JSONArray a = cart.optJSONArray("lines");
        for (int i = a.length() - 1; i >= 0; i--) if (a.optJSONObject(i).optString("bn").equals(bn)) a.remove(i);
    }

    static JSONObject cartView(Store s, JSONObject m, JSONObject c) {
        if (lines(c).isEmpty()) return obj("empty", "0");
        JSONArray list = new JSONArray();
        for (JSONObject l : lines(c)) {
            int q = l.optInt("quantity");
            list.put(obj("obj_ident", l.optString("obj_ident"), "bn", l.optString("bn"), "name", l.optString("name"),
                    "thumbnail_pic", l.optString("thumbnail"), "g_price", l.optString("price"), "spec_info", l.optString("spec_info"),
                    "quantity", String.valueOf(q), "amount", money(num(l, "price") * q), "price_discount", "0.00"));
        }
        JSONObject cp = coupon(s, c);
        double sum = goodsSum(c), off = couponOff(s, c);
        JSONArray gifts = new JSONArray();
        JSONObject promo = s.find("settings", "key", "promotion");
        if (promo != null && quantity(c) >= promo.optInt("min_quantity")) gifts.put(promo.optString("text"));
        return obj("quantity_sum", String.valueOf(quantity(c)), "sum", money(sum), "coupon_yh", money(off), "sums", money(sum - off),
                "subtotal_gain_score", String.valueOf((long) (sum - off)), "couponname", cp == null ? "" : cp.optString("cpns_name"),
                "couponcode", cp == null ? "" : cp.optString("memc_code"), "member_info", m.optString("member_id"), "zengping", gifts, "list", list);
    }

    static String newOrderId(Store s) {
        String day = fmt(s.nowSecs(), "yyyyMMdd");
        int n = 1;
        while (s.find("orders", "order_id", day + String.format("%06d", n)) != null) n++;
        return day + String.format("%06d", n);
    }

    static void logAdvance(Store s, JSONObject m, double change, String kind, String msg, String orderId) {
        set(m, "advance", money(num(m, "advance") + change));
        s.add("advance_logs", obj("log_id", s.nextId("advance_logs", "log_id"), "member_id", m.optString("member_id"), "money", money(change),
                "kind", kind, "message", msg, "balance", m.optString("advance"), "ctime", s.nowSecs(), "order_id", orderId));
    }

    static void logPoints(Store s, JSONObject m, long change, String reason) {
        set(m, "point", String.valueOf(Math.max(0, (long) num(m, "point") + change)));
        s.add("point_logs", obj("log_id", s.nextId("point_logs", "log_id"), "member_id", m.optString("member_id"), "change", String.valueOf(change),
                "reason", reason, "ctime", s.nowSecs()));
    }

    static void moveStock(Store s, JSONObject o, int sign, String typeId, String typeName) {
        for (JSONObject l : Store.list(o.optJSONArray("items"))) {
            int q = sign < 0 ? l.optInt("quantity") : l.optInt("_moving");
            if (q == 0) continue;
            JSONObject k = stock(s, o.optString("branch_id"), l.optString("product_id"));
            if (k != null) set(k, "store", String.valueOf((long) num(k, "store") + sign * q));
            s.add("stock_moves", obj("iostock_bn", "IO" + fmt(s.nowSecs(), "yyyyMMddHHmmss") + s.table("stock_moves").length(),
                    "branch_id", o.optString("branch_id"), "bn", l.optString("bn"), "product_id", l.optString("product_id"),
                    "name", l.optString("name"), "nums", String.valueOf(q), "iostock_price", l.optString("price"), "type_id", typeId,
                    "type", typeName, "iostock_time", s.nowSecs(), "order_id", o.optString("order_id")));
        }
    }

    static void bill(Store s, JSONObject o, String kind, double amount, String app) {
        s.add("bills", obj("bill_id", s.nextId("bills", "bill_id"), "kind", kind, "order_id", o.optString("order_id"), "branch_id", o.optString("branch_id"),
                "staff_id", o.optString("staff_id"), "member_id", o.optString("member_id"), "money", money(amount), "pay_app_id", app,
                "ctime", s.nowSecs()));
    }

    /** Records money taken for an order; a fully paid order moves its stock and earns its points. */
    static void takePayment(Store s, JSONObject o, double amount, String app) {
        boolean first = payed(o) <= 0;
        double total = num(o, "total_amount");
        set(o, "payed", money(Math.min(total, payed(o) + amount)), "last_modified", s.nowSecs());
        set(o, first ? "pay_app_id" : "pay_app_id2", app);
        if (amount > 0) bill(s, o, "pay", amount, app);
        if (first) moveStock(s, o, -1, "4", "销售出库");
        if (payed(o) + 0.001 >= total) {
            set(o, "pay_status", "1");
            JSONObject m = s.find("members", "member_id", o.optString("member_id"));
            long score = o.optLong("score_g");
            if (m != null && score > 0 && !G1Methods.anonymous(m)) {
                logPoints(s, m, score, "订单" + o.optString("order_id") + "消费获得");
                set(o, "score_given", true);
            }
        } else {
            set(o, "pay_status", "3");
        }
    }

    static String payName(String app) {
        switch (app) {
            case "xianjin":
                return "现金";
            case "deposit":
                return "预存款";
            case "shuaka":
                return "刷卡";
            case "wxcardpay":
            case "wxpayjsapi":
            case "wxpay":
                return "微信支付";
            case "alicardpay":
            case "malipay":
                return "支付宝";
            case "point":
                return "积分兑换";
            default:
                return "未支付";
        }
    }

    static JSONObject order(Store s, String id) throws Fail {
        JSONObject o = s.find("orders", "order_id", id);
        if (o == null) o = s.find("orders", "order_bn", id);
        if (o == null) throw new Fail("订单不存在");
        return o;
    }

    static double refunded(JSONObject o) {
        return num(o, "refunded");
    }

    static int left(JSONObject l) {
        return l.optInt("quantity") - l.optInt("returned");
    }

    static JSONObject shipping(JSONObject cart) {
        return cart.optJSONObject("shipping");
    }

    static JSONObject parseShipping(Req r) throws Fail {
        try {
            return new JSONObject(r.need("shipping", "配送方式"));
        } catch (JSONException e) {
            throw new Fail("配送方式有误");
        }
    }

    static void checkPassword(JSONObject m, String key, String typed, String what) throws Fail {
        if (m.optString(key).isEmpty()) throw new Fail("会员尚未设置" + what);
        if (typed.isEmpty()) throw new Fail("请输入" + what);
        if (!m.optString(key).equals(typed)) throw new Fail(what + "错误");
    }

    private static JSONObject goodsItem(Store s, JSONObject g, String branchId) {
        JSONObject p = s.find("products", "product_id", g.optString("product_id"));
        long store = 0;
        for (JSONObject k : s.where("stocks", k -> k.optString("goods_id").equals(g.optString("goods_id"))
                && (branchId == null || k.optString("branch_id").equals(branchId)))) {
            store += (long) (num(k, "store") - num(k, "store_freeze"));
        }
        JSONObject row = obj("goods_id", g.optString("goods_id"), "product_id", g.optString("product_id"), "name", g.optString("name"),
                "price", g.optString("price"), "store", String.valueOf(store), "bn", p == null ? g.optString("bn") : p.optString("bn"),
                "barcode", p == null ? "" : p.optString("barcode"), "goods_img", g.optString("image"), "first", "", "image_default", "",
                "id", g.optString("cat_id"), "type_id", g.optString("type_id"), "cost", g.optString("cost"), "is_share", g.optString("is_share"),
                "tow", "", "three", "", "four", "", "brief", g.optString("brief"), "mktprice", g.optString("mktprice"), "logo", "");
        if (g.optBoolean("has_spec")) set(row, "spec_desc", obj("spec", "规格"));
        return row;
    }

    private static JSONObject orderDetail(Store s, JSONObject o) {
        JSONArray items = new JSONArray();
        for (JSONObject l : Store.list(o.optJSONArray("items"))) {
            items.put(obj("name", l.optString("name"), "bn", l.optString("bn"), "obj_ident", l.optString("obj_ident"),
                    "goods_id", l.optString("goods_id"), "product_id", l.optString("product_id"), "price", l.optString("price"),
                    "subtotal_prefilter_after", l.optString("amount"), "subtotal_discount_amount", "0.00", "quantity", l.optString("quantity"),
                    "thumbnail_pic", l.optString("image"), "g_price", l.optString("g_price"), "spec_info", l.optString("spec_info"),
                    "amount", l.optString("amount"), "price_discount", "0.00"));
        }
        JSONObject cons = o.optJSONObject("consignee") == null ? obj() : o.optJSONObject("consignee");
        return obj("order_id", o.optString("order_id"), "name", cons.optString("name"), "memo", o.optString("memo"),
                "ship_status", o.optInt("ship_status"), "createtime", o.optLong("createtime"), "consignee", Store.copy(cons),
                "goods_items", items, "qrorder", "qrcode".equals(o.optString("source")) ? o.optString("order_id") : "",
                "cost_item", o.optString("cost_item"), "pmt_goods", o.optString("pmt_goods"), "pmt_order", o.optString("pmt_order"),
                "total_amount_format", "￥" + o.optString("total_amount"), "payed", o.optString("payed"), "score_g", o.optString("score_g"),
                "selfmention_status", o.optString("selfmention_status"),
                "payinfo", obj("app_name", payName(o.optString("pay_app_id")), "pay_app_id", o.optString("pay_app_id")),
                "itemnum", o.optString("itemnum"), "branch_name", o.optString("branch_name"),
                "shipping", obj("shipping_name", o.optString("shipping_name")));
    }

    private static JSONObject accessRow(JSONObject a) {
        return obj("inv_id", a.optString("inv_id"), "bn", a.optString("bn"), "name", a.optString("name"), "nums", a.optString("nums"),
                "price", a.optString("price"), "goods_img", a.optString("goods_img"), "product_id", a.optString("product_id"),
                "local_id", a.optString("local_id"), "local_name", a.optString("local_name"), "login_account", a.optString("login_account"),
                "staff_id", a.optString("staff_id"), "member_id", a.optString("member_id"), "create_time", a.optString("create_time"),
                "remark", a.optString("remark"));
    }

    // ---------------------------------------------------------------- methods

    public static void register(Map<String, Handler> t, Store s) {
        // 1 shopping member
        t.put("pos.cartweb.anonymity", r -> {
            JSONObject b = G1Methods.branch(s, r.need("branch_id", "门店"));
            JSONObject m;
            if (r.has("userid")) {
                String phone = r.s("userid").trim();
                if (!G1Methods.mobileOk(phone)) throw new Fail("请输入正确的手机号");
                m = s.find("members", "mobile", phone);
                if (m == null) throw new Fail("该手机号还不是会员，请先注册");
            } else {
                List<JSONObject> anon = s.where("members", x -> G1Methods.anonymous(x) && x.optString("branch_id").equals(b.optString("branch_id")));
                if (anon.isEmpty()) {
                    String id = s.nextId("members", "member_id");
                    m = s.add("members", obj("member_id", id, "mobile", "", "name", "匿名用户", "login_password", "", "use_password", "",
                            "pick_password", "", "pay_password", "", "member_group_id", "", "point", "0", "advance", "0.00", "commision", "0.00",
                            "avatar", JSONObject.NULL, "regtime", s.nowSecs(), "branch_id", b.optString("branch_id"), "anonymous", "true",
                            "sess_id", "s-" + id, "parent_member_id", "", "is_branch_mem", "false", "accidental_task", -1));
                } else {
                    m = anon.get(0);
                }
                s.remove("session", "key", "anonymous");
                s.add("session", obj("key", "anonymous", "member_id", m.optString("member_id")));
            }
            set(cart(s, m), "branch_id", b.optString("branch_id"));
            return obj("member_id", m.optString("member_id"), "cart_num", String.valueOf(quantity(cart(s, m))), "uname", m.optString("mobile"),
                    "sess_id", m.optString("sess_id"), "deposit", m.optString("advance"));
        });
        t.put("b2c.passport.member_info", r -> {
            String acc = r.need("login_account", "会员账号");
            JSONObject m;
            if ("noNameLogin".equals(acc)) {
                JSONObject ses = s.find("session", "key", "anonymous");
                m = ses == null ? null : s.find("members", "member_id", ses.optString("member_id"));
            } else {
                m = s.find("members", "mobile", acc);
            }
            if (m == null && "noNameLogin".equals(acc)) {
                return obj("list", obj("contact", obj("avatar", JSONObject.NULL), "order_num", "0", "score", obj("total", "0"),
                        "advance", obj("total", "0.00")));
            }
            if (m == null) throw new Fail("会员不存在");
            String mid = m.optString("member_id");
            JSONObject list = obj("contact", obj("avatar", m.opt("avatar") == null ? JSONObject.NULL : m.opt("avatar")),
                    "order_num", String.valueOf(s.where("orders", o -> o.optString("member_id").equals(mid) && payed(o) > 0).size()),
                    "score", obj("total", m.optString("point")), "advance", obj("total", m.optString("advance")));
            if (!G1Methods.anonymous(m)) {
                set(list, "member_lv", obj("member_group_id", m.optString("member_group_id")),
                        "levelname", G1Methods.levelName(s, m.optString("member_group_id")));
            }
            return obj("list", list);
        });
        t.put("pos.cashier.is_branch_mem", r -> {
            JSONObject m = member(s, r);
            JSONObject out = obj("is_branch_mem", !G1Methods.anonymous(m) && m.optString("branch_id").equals(r.s("branch_id")));
            for (String k : new String[]{"edc", "baby_birthday", "baby_name", "mom_birthday", "mom_name", "mom_phone", "dad_phone",
                    "like_milk", "remark_one", "remark_tow"}) {
                set(out, k, m.optString(k));
            }
            return set(out, "accidental_task", m.optInt("accidental_task", -1));
        });
        t.put("pos.cashier.member_remake", r -> {
            JSONObject m = member(s, r);
            if (!m.optString("branch_id").equals(r.s("branch_code"))) throw new Fail("该会员不是本门店会员");
            for (String k : new String[]{"edc", "baby_birthday", "baby_name", "mom_birthday", "mom_name", "mom_phone", "dad_phone",
                    "like_milk", "remark_one", "remark_tow"}) {
                if (r.has(k)) set(m, k, r.s(k).trim());
            }
            if (r.has("accidental_task")) set(m, "accidental_task", r.i("accidental_task", -1));
            return obj();
        });
        t.put("pos.cartweb.editpost", r -> {
            JSONObject m = member(s, r);
            String use = r.need("use_password", "兑换密码");
            String pick = r.need("pick_password", "取货密码");
            set(m, "use_password", use, "pick_password", pick);
            return obj();
        });

        // 2 catalogue
        t.put("pos.cartweb.goods_type", r -> {
            List<JSONObject> rows = s.rows("goods_types");
            rows.sort(Comparator.comparingInt((JSONObject x) -> x.optInt("sort")));
            return Store.paged(rows, r, "list", x -> obj("id", x.optString("id"), "type_id", x.optString("type_id"),
                    "name", x.optString("name"), "is_own", x.optBoolean("is_own")));
        });
        t.put("pos.cartweb.gooods_list", r -> {
            String kw = r.s("keywords").trim();
            String type = r.s("type_id");
            boolean all = type.isEmpty() || "0".equals(type);
            List<JSONObject> rows = s.where("goods", g -> {
                if (!all && !(g.optString("type_id").equals(type) && (!r.has("id") || g.optString("cat_id").equals(r.s("id"))))) return false;
                if (kw.isEmpty()) return true;
                if (g.optString("name").contains(kw)) return true;
                for (JSONObject p : s.where("products", p -> p.optString("goods_id").equals(g.optString("goods_id")))) {
                    if (p.optString("bn").equalsIgnoreCase(kw) || p.optString("barcode").equals(kw)) return true;
                }
                return false;
            });
            if ("1".equals(r.s("orderby"))) rows.sort(Comparator.comparingDouble((JSONObject g) -> num(g, "price")));
            if ("2".equals(r.s("orderby"))) rows.sort(Comparator.comparingDouble((JSONObject g) -> num(g, "price")).reversed());
            String branch = shopBranch(s);
            return Store.paged(rows, r, "list", g -> goodsItem(s, g, branch));
        });
        t.put("pos.cartweb.goods_row", r -> {
            JSONObject g = goods(s, r.need("goods_id", "商品"));
            JSONObject list = obj();
            if (g.optBoolean("has_spec")) {
                int key = 11;
                for (JSONObject p : s.where("products", p -> p.optString("goods_id").equals(g.optString("goods_id")))) {
                    set(list, String.valueOf(key++), obj("spec_value", p.optString("spec_value"), "good_id", g.optString("goods_id"),
                            "color", p.optString("color")));
                }
            }
            return obj("product_id", g.optString("product_id"), "list", list);
        });
        t.put("pos.cartweb.get_goods_info", r -> {
            String gid = r.need("goods_id", "商品");
            List<JSONObject> ps = s.where("products", p -> p.optString("goods_id").equals(gid) && p.optString("color").equals(r.s("color")));
            if (ps.isEmpty()) throw new Fail("该规格不存在");
            return obj("data", ps.get(0).optString("price"));
        });
        t.put("b2c.product.index", r -> {
            JSONObject p = product(s, r.need("product_id", "商品"));
            JSONObject g = goods(s, p.optString("goods_id"));
            boolean gift = "gift".equals(r.s("type"));
            if (gift && g.optString("gift_score").isEmpty()) throw new Fail("该商品不是积分礼品");
            JSONArray spec = new JSONArray();
            if (g.optBoolean("has_spec")) {
                for (JSONObject x : s.where("products", x -> x.optString("goods_id").equals(g.optString("goods_id")))) {
                    spec.put(obj("spec_value", x.optString("spec_value"), "color", x.optString("color"), "product_id", x.optString("product_id")));
                }
            }
            JSONObject k = stock(s, shopBranch(s), p.optString("product_id"));
            JSONObject basic = obj("title", g.optString("name") + (p.optString("spec_value").isEmpty() ? "" : " " + p.optString("spec_value")),
                    "goods_id", g.optString("goods_id"), "product_id", p.optString("product_id"),
                    "store", k == null ? "0" : String.valueOf((long) (num(k, "store") - num(k, "store_freeze"))), "unit", g.optString("unit"),
                    "brief2", g.optString("brief"), "buy_count", g.optString("buy_count"), "spec", spec, "images", g.optJSONArray("images"),
                    "price_list", obj("show", obj("format", "￥" + p.optString("price")), "mktprice", obj("name", "市场价", "format", "￥" + g.optString("mktprice"))),
                    "intro", g.optString("intro"), "wxprointro", new JSONArray().put(g.optString("intro")));
            if (gift) {
                JSONArray lv = new JSONArray();
                for (int i = 0; i < g.optJSONArray("gift_levels").length(); i++) {
                    lv.put(obj("name", G1Methods.levelName(s, g.optJSONArray("gift_levels").optString(i))));
                }
                set(basic, "gift", obj("consume_score", g.optString("gift_score"), "brief", g.optString("gift_brief"), "member_lv_data", lv));
            }
            boolean fav = !s.where("fav_goods", f -> f.optString("staff_id").equals(r.s("staff_id")) && f.optString("goods_id").equals(g.optString("goods_id"))).isEmpty();
            return obj("isfav", fav ? "true" : "false", "page_product_basic", basic);
        });

        // 3 cart
        t.put("pos.cartweb.cart_index", r -> {
            JSONObject m = member(s, r);
            JSONObject c = cart(s, m);
            if (r.has("branch_id")) set(c, "branch_id", r.s("branch_id"));
            return cartView(s, m, c);
        });
        t.put("pos.cartweb.cart_add", r -> {
            JSONObject m = member(s, r);
            JSONObject c = cart(s, m);
            switch (r.s("type")) {
                case "goods":
                    if (r.has("bn")) {
                        JSONObject l = cartLine(r.s("bn"), c);
                        int want = l.optInt("quantity") + 1;
                        checkStock(s, c, product(s, l.optString("product_id")), want);
                        set(l, "quantity", want);
                    } else if (r.has("product_id")) {
                        addToCart(s, m, product(s, r.s("product_id")), Math.max(1, r.i("num", 1)));
                    } else {
                        JSONObject g = goods(s, r.need("goods_id", "商品"));
                        List<JSONObject> ps = s.where("products", p -> p.optString("goods_id").equals(g.optString("goods_id"))
                                && (!r.has("color") || p.optString("color").equals(r.s("color"))));
                        if (ps.isEmpty()) throw new Fail("请选择商品规格");
                        addToCart(s, m, ps.get(0), 1);
                    }
                    break;
                case "unadd": {
                    JSONObject l = cartLine(r.need("bn", "商品编码"), c);
                    int n = r.i("lnumber", -1);
                    if (n < 0) throw new Fail("请输入正确的数量");
                    if (n == 0) {
                        removeLine(c, l.optString("bn"));
                    } else {
                        checkStock(s, c, product(s, l.optString("product_id")), n);
                        set(l, "quantity", n);
                    }
                    break;
                }
                case "del":
                    cartLine(r.need("bn", "商品编码"), c);
                    removeLine(c, r.s("bn"));
                    break;
                default:
                    throw new Fail("操作类型有误");
            }
            coupon(s, c);
            return obj();
        });
        t.put("pos.cartweb.good_bn", r -> {
            JSONObject m = member(s, r);
            String code = r.need("bn", "商品编码").trim();
            JSONObject p = productByCode(s, code);
            if (p == null) throw new Fail("未找到编码为" + code + "的商品");
            addToCart(s, m, p, 1);
            return obj();
        });
        t.put("pos.cartweb.delCartArr", r -> {
            JSONObject c = s.find("carts", "member_id", r.need("member_indent", "购物车"));
            if (c == null) throw new Fail("购物车不存在");
            set(c, "lines", new JSONArray(), "coupon", "", "shipping", JSONObject.NULL);
            return obj();
        });

        // 4 checkout
        t.put("pos.cartweb.get_member_yhq", r -> {
            JSONObject m = member(s, r);
            JSONArray data = new JSONArray();
            long now = s.nowSecs();
            for (JSONObject c : s.where("member_coupons", c -> c.optString("member_id").equals(m.optString("member_id")))) {
                boolean usable = "1".equals(c.optString("cpns_status")) && c.optLong("from_time") <= now && c.optLong("to_time") >= now;
                data.put(obj("memc_code", c.optString("memc_code"),
                        "coupons_info", obj("cpns_name", c.optString("cpns_name"), "cpns_status", usable ? "1" : "0"),
                        "rule_info", obj("description", c.optString("description"), "from_time", c.optLong("from_time"), "to_time", c.optLong("to_time"))));
            }
            return obj("data", data);
        });
        t.put("pos.cartweb.use_coupon", r -> {
            JSONObject m = member(s, r);
            JSONObject cp = s.find("member_coupons", "memc_code", r.need("coupon", "优惠券"));
            if (cp == null || !cp.optString("member_id").equals(m.optString("member_id"))) throw new Fail("优惠券不存在");
            if (!"1".equals(cp.optString("cpns_status"))) throw new Fail("该优惠券不可用");
            long now = s.nowSecs();
            if (cp.optLong("from_time") > now || cp.optLong("to_time") < now) throw new Fail("该优惠券不在有效期内");
            JSONObject c = cart(s, m);
            if (lines(c).isEmpty()) throw new Fail("购物车为空");
            if (goodsSum(c) < num(cp, "min_amount")) throw new Fail("订单金额未满" + cp.optString("min_amount") + "元，不能使用该优惠券");
            set(c, "coupon", cp.optString("memc_code"));
            return obj();
        });
        t.put("pos.cashier.check_member_coupon", r -> {
            String code = r.need("coupon_use", "优惠券");
            List<JSONObject> cs = s.where("carts", c -> c.optString("coupon").equals(code));
            if (cs.isEmpty()) throw new Fail("该优惠券未被使用");
            for (JSONObject c : cs) set(c, "coupon", "");
            return obj();
        });
        t.put("b2c.cart.delivery_change", r -> {
            member(s, r);
            r.need("area", "收货地区");
            return obj("shippings", new JSONArray().put(obj("dt_id", "1", "dt_name", "快递")));
        });
        t.put("b2c.cart.delivery_confirm", r -> {
            JSONObject m = member(s, r);
            JSONObject sh = parseShipping(r);
            if (num(sh, "money") < 0) throw new Fail("运费不能为负数");
            set(cart(s, m), "shipping", obj("id", sh.optString("id"), "dt_name", sh.optString("dt_name"), "money", money(num(sh, "money"))));
            return obj("payment", obj("value", "deposit"), "current_currency", "CNY");
        });
        t.put("b2c.cart.total", r -> {
            JSONObject m = member(s, r);
            JSONObject c = cart(s, m);
            if (lines(c).isEmpty()) throw new Fail("购物车为空");
            double ship = r.has("shipping") ? num(parseShipping(r), "money") : 0;
            return obj("order_detail", obj("final_amount", money(goodsSum(c) - couponOff(s, c) + ship), "cost_freight", money(ship)));
        });

        // 5 payment
        t.put("pos.store.used_advance", r -> obj("data", member(s, r).optString("advance")));
        t.put("pos.cartweb.passwordcheck", r -> {
            checkPassword(member(s, r), "pay_password", r.s("password"), "支付密码");
            return obj();
        });
        t.put("pos.cartweb.update_xianjin", r -> {
            JSONObject c = cart(s, member(s, r));
            set(c, "yishou", money(r.d("yishou", 0)), "zhaoling", money(r.d("zhaoling", 0)));
            return obj();
        });
        t.put("pos.cartweb.pay_exec", r -> {
            JSONObject m = member(s, r);
            JSONObject b = G1Methods.branch(s, r.need("branch_id", "门店"));
            JSONObject c = cart(s, m);
            if ("true".equals(r.s("isfastbuy")) && "true".equals(r.s("point_check"))) {
                // points gift exchange, from the fast-buy cart
                JSONObject gift = c.optJSONObject("gift");
                if (gift == null) throw new Fail("请选择兑换的礼品");
                JSONObject p = product(s, gift.optString("product_id"));
                JSONObject g = goods(s, p.optString("goods_id"));
                long score = (long) num(g, "gift_score");
                if (num(m, "point") < score) throw new Fail("积分不足");
                JSONObject k = stock(s, b.optString("branch_id"), p.optString("product_id"));
                if (k == null || num(k, "store") - num(k, "store_freeze") < 1) throw new Fail("礼品库存不足");
                String id = newOrderId(s);
                JSONObject o = s.add("orders", obj("order_id", id, "order_bn", id, "member_id", m.optString("member_id"),
                        "account", m.optString("mobile"), "branch_id", b.optString("branch_id"), "branch_name", b.optString("name"),
                        "staff_id", "", "staff_name", "", "createtime", s.nowSecs(), "last_modified", s.nowSecs(),
                        "items", new JSONArray().put(obj("product_id", p.optString("product_id"), "goods_id", g.optString("goods_id"),
                                "bn", p.optString("bn"), "name", p.optString("name"), "spec_info", p.optString("spec_value"), "g_price", "0.00",
                                "price", "0.00", "quantity", "1", "amount", "0.00", "returned", "0", "image", p.optString("image"),
                                "obj_ident", "gift_" + g.optString("goods_id") + "_" + p.optString("product_id"))),
                        "itemnum", "1", "cost_item", "0.00", "pmt_goods", "0.00", "pmt_order", "0.00", "total_amount", "0.00", "payed", "0.00",
                        "score_g", "0", "score_u", String.valueOf(score), "pay_app_id", "point", "pay_status", "1", "ship_status", "1",
                        "shipping_name", "门店自提", "shipping_money", "0.00",
                        "consignee", obj("name", m.optString("name"), "mobile", m.optString("mobile"), "addr", ""), "memo", "积分兑换",
                        "synced", "0", "print_status", 0, "selfmention_status", "already", "since_code", "", "source", "point",
                        "logi_name", "", "logi_no", "", "corp_id", "", "verified_staff_id", "", "deliverytime", "", "refunded", "0.00"));
                logPoints(s, m, -score, "兑换礼品" + g.optString("name"));
                moveStock(s, o, -1, "4", "积分兑换出库");
                set(c, "gift", JSONObject.NULL);
                return obj("order_id", id);
            }
            if (lines(c).isEmpty()) throw new Fail("购物车为空");
            String type = r.need("type", "支付方式");
            if (!Arrays.asList("cashPay", "shuaka", "yuer", "mobile").contains(type)) throw new Fail("支付方式有误");
            if (G1Methods.anonymous(m) && "yuer".equals(type)) throw new Fail("匿名会员不能使用预存款支付");
            for (JSONObject l : lines(c)) checkStock(s, c, product(s, l.optString("product_id")), l.optInt("quantity"));
            double sum = goodsSum(c), off = couponOff(s, c);
            JSONObject sh = shipping(c);
            double ship = sh == null ? 0 : num(sh, "money");
            double total = sum - off + ship;
            JSONArray items = new JSONArray();
            for (JSONObject l : lines(c)) {
                int q = l.optInt("quantity");
                items.put(obj("product_id", l.optString("product_id"), "goods_id", l.optString("goods_id"), "bn", l.optString("bn"),
                        "name", l.optString("name"), "spec_info", l.optString("spec_info"), "g_price", l.optString("price"),
                        "price", l.optString("price"), "quantity", String.valueOf(q), "amount", money(num(l, "price") * q), "returned", "0",
                        "image", l.optString("thumbnail"), "obj_ident", l.optString("obj_ident")));
            }
            String id = newOrderId(s);
            JSONObject cons = obj("name", m.optString("name"), "mobile", m.optString("mobile"), "addr", "");
            if ("3".equals(r.s("peisway"))) {
                cons = obj("name", r.s("modelname"), "mobile", r.s("modelmobile"), "addr", r.s("modeladdr"));
            } else if ("2".equals(r.s("peisway"))) {
                cons = obj("name", r.s("selfproxy_username"), "mobile", r.s("selfproxy_mobile"), "addr", "");
            }
            JSONObject st = s.find("staff", "staff_id", r.s("staff_id"));
            JSONObject o = s.add("orders", obj("order_id", id, "order_bn", id, "member_id", m.optString("member_id"),
                    "account", m.optString("mobile"), "branch_id", b.optString("branch_id"), "branch_name", b.optString("name"),
                    "staff_id", r.s("staff_id"), "staff_name", st == null ? r.s("staff_name") : st.optString("staff_name"),
                    "createtime", s.nowSecs(), "last_modified", s.nowSecs(), "items", items, "itemnum", String.valueOf(quantity(c)),
                    "cost_item", money(sum), "pmt_goods", "0.00", "pmt_order", money(off), "total_amount", money(total), "payed", "0.00",
                    "score_g", String.valueOf((long) (sum - off)), "pay_app_id", "", "pay_status", "0", "ship_status", "0",
                    "shipping_name", sh == null ? "门店自提" : sh.optString("dt_name"), "shipping_money", money(ship), "consignee", cons,
                    "memo", "", "synced", "0", "print_status", 0, "selfmention_status", "none",
                    "since_code", String.format("%06d", (Math.abs(id.hashCode()) % 1000000)), "source", r.s("source"),
                    "logi_name", "", "logi_no", "", "corp_id", "", "verified_staff_id", "", "deliverytime", "", "refunded", "0.00",
                    "cash", c.optString("yishou"), "change", c.optString("zhaoling"), "coupon", c.optString("coupon")));
            JSONObject cp = coupon(s, c);
            if (cp != null) set(cp, "cpns_status", "0");
            set(c, "lines", new JSONArray(), "coupon", "", "shipping", JSONObject.NULL, "yishou", "", "zhaoling", "");
            switch (type) {
                case "cashPay":
                    takePayment(s, o, total, "xianjin");
                    break;
                case "shuaka":
                    takePayment(s, o, total, "shuaka");
                    break;
                case "yuer": {
                    double adv = num(m, "advance");
                    if (adv <= 0 && total > 0) throw new Fail("预存款不足!");
                    double use = Math.min(adv, total);
                    logAdvance(s, m, -use, "pay", "订单支付", id);
                    takePayment(s, o, use, "deposit");
                    break;
                }
                default: // mobile: a scanned code's charge stays pending (never paid here); an app payment follows by dopayment
                    if (r.has("auth_code")) set(o, "pay_status", "8", "auth_code", r.s("auth_code"), "pay_mobile_type", r.s("pay_mobile_type"), "polls", 0);
            }
            return G1Methods.orderView(s, o);
        });
        Handler scanCharge = r -> {
            JSONObject o = order(s, r.need("order_id", "订单号"));
            if ("1".equals(o.optString("pay_status"))) return obj();
            int polls = o.optInt("polls");
            set(o, "polls", polls + 1);
            if (polls < WAIT_ROUNDS) throw new Fail("50009", "等待顾客确认付款");
            set(o, "pay_status", payed(o) > 0 ? "3" : "0", "polls", 0);
            throw new Fail("50005", "顾客未完成付款，订单未支付");
        };
        t.put("pos.cartweb.alicardopay", scanCharge);
        t.put("pos.cartweb.wxcardopay", scanCharge);
        t.put("pos.cartweb.payagain", r -> {
            JSONObject o = order(s, r.need("order_id", "订单号"));
            r.need("pay_code", "付款码");
            if ("1".equals(o.optString("pay_status"))) throw new Fail("该订单已支付");
            set(o, "auth_code", r.s("pay_code"), "pay_status", "8", "polls", 0);
            throw new Fail("50009", "等待顾客确认付款");
        });
        t.put("b2c.paycenter.dopayment", r -> {
            JSONObject o = order(s, r.need("order_id", "订单号"));
            if ("1".equals(o.optString("pay_status"))) return obj("code", "paysucc");
            return G1Methods.payRequest(s, obj("kind", "order", "ref", o.optString("order_id"), "money", money(num(o, "total_amount") - payed(o))),
                    r.s("pay_app_id"));
        });
        t.put("pos.cartweb.grouppay", r -> {
            JSONObject o = order(s, r.need("order_id", "订单号"));
            if ("1".equals(o.optString("pay_status"))) throw new Fail("该订单已支付");
            double rest = num(o, "total_amount") - payed(o);
            String type = r.need("type", "支付方式");
            switch (type) {
                case "cashPay":
                    takePayment(s, o, rest, "xianjin");
                    break;
                case "shuaka":
                    takePayment(s, o, rest, "shuaka");
                    break;
                case "mobile":
                    set(o, "auth_code", r.need("code", "付款码"), "pay_mobile_type", r.s("pay_type"), "pay_status", "8", "polls", 0);
                    break;
                case "wxpay":
                case "malipay":
                    break; // online remainder: b2c.paycenter.dopayment, answered unpaid
                default:
                    throw new Fail("支付方式有误");
            }
            return obj("money", money(rest));
        });

        // 7 points mall
        t.put("pos.store.points_for", r -> {
            JSONObject m = member(s, r);
            long now = s.nowSecs();
            JSONArray coupons = new JSONArray();
            for (JSONObject c : s.where("coupon_types", c -> c.optLong("to_time") >= now)) {
                coupons.put(obj("cpns_id", c.optString("cpns_id"), "cpns_name", c.optString("cpns_name"), "cpns_point", c.optString("cpns_point"),
                        "from_time", fmt(c.optLong("from_time"), "yyyy-MM-dd"), "to_time", fmt(c.optLong("to_time"), "yyyy-MM-dd")));
            }
            JSONArray gifts = new JSONArray();
            for (JSONObject g : s.where("goods", g -> !g.optString("gift_score").isEmpty())) {
                if (!G1Methods.anonymous(m) && !g.optJSONArray("gift_levels").toString().contains("\"" + m.optString("member_group_id") + "\"")) continue;
                gifts.put(obj("goods_id", g.optString("goods_id"), "product_id", g.optString("product_id"), "name", g.optString("name"),
                        "consume_score", g.optString("gift_score"), "image_default_id", g.optString("image"), "goods", obj("price", g.optString("price"))));
            }
            return obj("pointimg", s.find("settings", "key", "app").optString("pointimg"), "couponList", coupons, "coupon_goods", gifts);
        });
        t.put("b2c.member.exchange", r -> {
            JSONObject m = member(s, r);
            if (G1Methods.anonymous(m)) throw new Fail("匿名会员不能兑换");
            JSONObject ct = s.need("coupon_types", "cpns_id", r.need("cpnsId", "优惠券"), "优惠券不存在");
            checkPassword(m, "use_password", r.s("password"), "兑换密码");
            long cost = (long) num(ct, "cpns_point");
            if (num(m, "point") < cost) throw new Fail("积分不足，兑换需要" + cost + "积分");
            logPoints(s, m, -cost, "兑换" + ct.optString("cpns_name"));
            int n = s.table("member_coupons").length() + 1;
            while (s.find("member_coupons", "memc_code", String.format("C%04d", n)) != null) n++;
            s.add("member_coupons", obj("memc_code", String.format("C%04d", n), "member_id", m.optString("member_id"),
                    "cpns_id", ct.optString("cpns_id"), "cpns_name", ct.optString("cpns_name"), "cpns_status", "1",
                    "description", ct.optString("description"), "discount", ct.optString("discount"), "min_amount", ct.optString("min_amount"),
                    "from_time", ct.optLong("from_time"), "to_time", ct.optLong("to_time")));
            return obj();
        });
        t.put("b2c.cart.add", r -> {
            JSONObject m = member(s, r);
            if (G1Methods.anonymous(m)) throw new Fail("匿名会员不能兑换");
            JSONObject p = product(s, r.need("goods[product_id]", "礼品"));
            JSONObject g = goods(s, p.optString("goods_id"));
            if (g.optString("gift_score").isEmpty()) throw new Fail("该商品不是积分礼品");
            if (!g.optJSONArray("gift_levels").toString().contains("\"" + m.optString("member_group_id") + "\"")) throw new Fail("您的会员等级不能兑换该礼品");
            checkPassword(m, "use_password", r.s("password"), "兑换密码");
            if (num(m, "point") < num(g, "gift_score")) throw new Fail("积分不足，兑换需要" + g.optString("gift_score") + "积分");
            set(cart(s, m), "gift", obj("goods_id", g.optString("goods_id"), "product_id", p.optString("product_id"), "num", 1));
            return obj();
        });

        // 8 recharge: every channel the app offers is WeChat / Alipay, never paid here
        t.put("pos.store.getcombi", r -> obj("data", arr(s.rows("recharge_packages"))));
        t.put("pos.store.balancepost", r -> {
            JSONObject m = member(s, r);
            if (G1Methods.anonymous(m)) throw new Fail("匿名会员不能充值");
            r.need("auth_code", "付款码");
            double money;
            if (r.has("comboid")) {
                money = num(s.need("recharge_packages", "comboid", r.s("comboid"), "充值套餐不存在"), "money");
            } else {
                money = r.d("total_amount", 0);
                if (money <= 0) throw new Fail("请输入充值金额");
            }
            s.add("pay_requests", obj("kind", "recharge", "ref", m.optString("member_id"), "money", money(money),
                    "pay_app_id", r.s("mobilepay_type"), "status", "unpaid", "ctime", s.nowSecs()));
            throw notPaid(r.s("mobilepay_type"));
        });
        t.put("b2c.member.dopayment_recharge", r -> {
            JSONObject m = s.need("members", "member_id", r.need("payment[member_id]", "会员"), "会员不存在");
            double money = r.has("payment[comboid]")
                    ? num(s.need("recharge_packages", "comboid", r.s("payment[comboid]"), "充值套餐不存在"), "money") : r.d("payment[money]", 0);
            if (money <= 0) throw new Fail("请输入充值金额");
            return G1Methods.payRequest(s, obj("kind", "recharge", "ref", m.optString("member_id"), "money", money(money)),
                    r.s("payment[pay_app_id]"));
        });

        // 9 returns
        t.put("pos.cartweb.recent_order", r -> {
            JSONObject m = member(s, r);
            String key = r.s("order_id").trim();
            List<JSONObject> rows = s.where("orders", o -> o.optString("member_id").equals(m.optString("member_id")) && payed(o) > 0
                    && payed(o) - refunded(o) > 0.001 && (key.isEmpty() || o.optString("order_id").startsWith(key)));
            rows.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("createtime")).reversed());
            JSONArray list = new JSONArray();
            for (JSONObject o : rows) {
                JSONArray items = new JSONArray();
                for (JSONObject l : Store.list(o.optJSONArray("items"))) {
                    items.put(obj("name", l.optString("name"), "image_default", l.optString("image"), "price", l.optString("price"),
                            "nums", l.optString("quantity")));
                }
                list.put(obj("order_id", o.optString("order_id"), "createtime", fmt(o.optLong("createtime"), "yyyy-MM-dd HH:mm:ss"),
                        "itemnum", o.optString("itemnum"), "score_g", o.optString("score_g"), "final_amount", o.optString("total_amount"),
                        "items", items));
            }
            return obj("list", list);
        });
        t.put("pos.cartweb.return_order_detail", r -> {
            JSONObject o = order(s, r.need("order_id", "订单号"));
            return obj("total_amount", money(payed(o) - refunded(o)), "score_g", o.optString("score_g"));
        });
        t.put("pos.cartweb.order_itmes", r -> {
            JSONObject o = order(s, r.need("order_id", "订单号"));
            JSONArray list = new JSONArray();
            for (JSONObject l : Store.list(o.optJSONArray("items"))) {
                if (left(l) <= 0) continue;
                list.put(obj("name", l.optString("name"), "nums", String.valueOf(left(l)), "bn", l.optString("bn"),
                        "product_id", l.optString("product_id"), "goods_id", l.optString("goods_id"), "price", l.optString("price"),
                        "amount", money(num(l, "price") * left(l)), "score", String.valueOf((long) (num(l, "price") * left(l))),
                        "image_default", l.optString("image")));
            }
            return obj("list", list);
        });
        t.put("pos.cartweb.orders_goods_return", r -> {
            JSONObject o = order(s, r.need("order_id", "订单号"));
            if (payed(o) <= 0) throw new Fail("未支付的订单不能退货");
            String bn = r.need("bn", "商品");
            JSONObject line = null;
            for (JSONObject l : Store.list(o.optJSONArray("items"))) if (l.optString("bn").equals(bn)) line = l;
            if (line == null) throw new Fail("订单中没有该商品");
            int n = r.i("nums", 0);
            if (n <= 0) throw new Fail("请选择退货数量");
            if (n > left(line)) throw new Fail("退货数量不能超过" + left(line));
            double back = r.d("th_tpice", -1);
            if (back < 0) throw new Fail("请输入退款金额");
            if (back > num(line, "price") * left(line) + 0.001 || back > payed(o) - refunded(o) + 0.001) throw new Fail("退款金额不能超过可退金额");
            set(line, "returned", String.valueOf(line.optInt("returned") + n), "_moving", n);
            refund(s, o, back, (long) (num(line, "price") * n), r);
            set(line, "_moving", 0);
            return obj();
        });
        t.put("pos.cartweb.ordersreturn", r -> {
            JSONObject o = order(s, r.need("order_id", "订单号"));
            if (payed(o) <= 0) throw new Fail("未支付的订单不能退货");
            if ("5".equals(o.optString("pay_status"))) throw new Fail("该订单已全额退款");
            double back = r.d("th_tpice", -1);
            if (back < 0) throw new Fail("请输入退款金额");
            if (back > payed(o) - refunded(o) + 0.001) throw new Fail("退款金额不能超过" + money(payed(o) - refunded(o)));
            long pts = 0;
            for (JSONObject l : Store.list(o.optJSONArray("items"))) {
                pts += (long) (num(l, "price") * left(l));
                set(l, "_moving", left(l), "returned", l.optString("quantity"));
            }
            refund(s, o, back, pts, r);
            for (JSONObject l : Store.list(o.optJSONArray("items"))) set(l, "_moving", 0);
            set(o, "pay_status", "5");
            return obj();
        });

        // 10 scan-buy orders, detail
        t.put("b2c.member.qrcodeorder", r -> {
            JSONObject m = member(s, r);
            List<JSONObject> rows = s.where("orders", o -> o.optString("member_id").equals(m.optString("member_id")));
            rows.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("createtime")).reversed());
            return Store.paged(rows, r, "list", o -> obj("order_id", o.optString("order_id"), "final_amount", o.optString("total_amount"),
                    "createtime", o.optLong("createtime"), "branch_name_user", o.optString("branch_name"), "itemnum", o.optString("itemnum"),
                    "selfmention_status", o.optString("selfmention_status")));
        });
        t.put("b2c.member.orderdetail", r -> obj("order", orderDetail(s, order(s, r.need("order_id", "订单号")))));

        // 11 order management
        t.put("pos.store.order_manage", r -> {
            String synced = "1".equals(r.s("type")) ? "0" : "1";
            long from = Store.day(r.s("start"));
            long to = Store.day(r.s("end"));
            String key = r.s("order_bn").trim();
            List<JSONObject> rows = s.where("orders", o -> o.optString("branch_id").equals(r.s("branch_id"))
                    && o.optString("synced").equals(synced)
                    && (!r.has("shipping") || o.optString("shipping_name").equals(r.s("shipping"))
                    || ("快递发货".equals(r.s("shipping")) && !"门店自提".equals(o.optString("shipping_name")))))
                    .stream().filter(o -> (!r.has("pay_status") || o.optString("pay_status").equals(r.s("pay_status")))
                            && (key.isEmpty() || o.optString("order_bn").contains(key))
                            && (from < 0 || o.optLong("createtime") >= from) && (to < 0 || o.optLong("createtime") < to + 86400))
                    .sorted(Comparator.comparingLong((JSONObject o) -> o.optLong("createtime")).reversed())
                    .collect(java.util.stream.Collectors.toList());
            return Store.paged(rows, r, "list", o -> obj("order_id", o.optString("order_id"), "order_bn", o.optString("order_bn"),
                    "member_id", o.optString("member_id"), "shipping", o.optString("shipping_name"), "final_amount", o.optString("total_amount"),
                    "createtime", fmt(o.optLong("createtime"), "yyyy-MM-dd HH:mm:ss"), "process_status", "", "account", o.optString("account"),
                    "print_status", o.optInt("print_status"), "pay_status", PAY_STATUS.get(Math.max(0, Math.min(8, o.optInt("pay_status"))))));
        });
        t.put("pos.store.dobatch_declare", r -> {
            JSONObject o = order(s, r.need("order_id", "订单号"));
            if ("1".equals(o.optString("synced"))) throw new Fail("该订单已同步");
            if (payed(o) <= 0) throw new Fail("未支付的订单不能同步");
            set(o, "synced", "1", "print_status", 1);
            return obj();
        });

        // 12 stored goods (method names chosen by api/Access/*Task.java)
        t.put("pos.store.access_goods_list", r -> {
            int type = r.i("type", 1);
            String mid = member(s, r).optString("member_id");
            List<JSONObject> rows = s.where(type == 1 ? "stored_goods" : "access_records", a -> a.optString("local_id").equals(r.s("branch_id"))
                    && a.optString("member_id").equals(mid) && (type == 1 ? a.optInt("nums") > 0 : a.optString("type").equals(String.valueOf(type))));
            rows.sort(Comparator.comparing((JSONObject a) -> a.optString("create_time")).reversed());
            return Store.paged(rows, r, "list", G2Methods::accessRow);
        });
        t.put("pos.store.access_goods_take", r -> {
            JSONObject a = s.need("stored_goods", "inv_id", r.need("inv_id", "存货"), "存货记录不存在");
            if (!a.optString("local_id").equals(r.s("branch_id"))) throw new Fail("该商品不是寄存在本门店");
            JSONObject m = member(s, r);
            if (!a.optString("member_id").equals(m.optString("member_id"))) throw new Fail("该商品不是该会员寄存的");
            int n = r.i("nums", 0);
            if (n <= 0) throw new Fail("请输入取货数量");
            if (n > a.optInt("nums")) throw new Fail("取货数量不能超过寄存数量" + a.optString("nums"));
            checkPassword(m, "pick_password", r.s("password"), "取货密码");
            set(a, "nums", String.valueOf(a.optInt("nums") - n));
            JSONObject st = s.find("staff", "staff_id", r.s("staff_id"));
            s.add("access_records", set(accessRow(a), "id", s.nextId("access_records"), "type", "2", "nums", String.valueOf(n),
                    "remark", r.s("remark"), "staff_id", r.s("staff_id"), "login_account", st == null ? "" : st.optString("login_name"),
                    "create_time", fmt(s.nowSecs(), "yyyy-MM-dd HH:mm:ss")));
            return obj();
        });
        t.put("pos.store.access_goods_save", r -> {
            JSONObject b = G1Methods.branch(s, r.need("branch_id", "门店"));
            JSONObject st = G1Methods.staff(s, r.need("staff_id", "店员"));
            JSONObject m = member(s, r);
            JSONArray goods;
            try {
                goods = new JSONArray(r.need("goods", "存货商品"));
            } catch (JSONException e) {
                throw new Fail("存货商品有误");
            }
            if (goods.length() == 0) throw new Fail("请选择存货商品");
            List<JSONObject[]> todo = new ArrayList<>();
            for (JSONObject x : Store.list(goods)) {
                JSONObject p = x.optString("product_id").isEmpty() ? productByCode(s, x.optString("bn")) : s.find("products", "product_id", x.optString("product_id"));
                if (p == null) throw new Fail("商品" + x.optString("name") + "不存在");
                if (x.optInt("num") <= 0) throw new Fail("请输入" + p.optString("name") + "的存货数量");
                todo.add(new JSONObject[]{p, x});
            }
            String now = fmt(s.nowSecs(), "yyyy-MM-dd HH:mm:ss");
            for (JSONObject[] px : todo) {
                JSONObject p = px[0];
                int n = px[1].optInt("num");
                List<JSONObject> have = s.where("stored_goods", a -> a.optString("local_id").equals(b.optString("branch_id"))
                        && a.optString("product_id").equals(p.optString("product_id")) && a.optString("member_id").equals(m.optString("member_id")));
                JSONObject a;
                if (have.isEmpty()) {
                    a = s.add("stored_goods", obj("inv_id", s.nextId("stored_goods", "inv_id"),
                            "member_id", m.optString("member_id"), "bn", p.optString("bn"), "product_id", p.optString("product_id"), "goods_id", p.optString("goods_id"),
                            "name", p.optString("name"), "nums", "0", "price", p.optString("price"), "goods_img", p.optString("image"),
                            "local_id", b.optString("branch_id"), "local_name", b.optString("name"), "login_account", st.optString("login_name"),
                            "staff_id", st.optString("staff_id"), "create_time", now));
                } else {
                    a = have.get(0);
                }
                set(a, "nums", String.valueOf(a.optInt("nums") + n), "create_time", now);
                s.add("access_records", set(accessRow(a), "id", s.nextId("access_records"), "type", "3", "nums", String.valueOf(n),
                        "staff_id", st.optString("staff_id"), "login_account", st.optString("login_name"), "create_time", now));
            }
            return obj();
        });

        // 13 favourites, share code
        t.put("pos.store.goodsFavorite", r -> {
            JSONObject f = s.need("fav_folders", "fav_id", r.need("fav_id", "收藏夹"), "收藏夹不存在");
            goods(s, r.need("goods_id", "商品"));
            if (!f.optString("staff_id").equals(r.s("staff_id"))) throw new Fail("收藏夹不存在");
            if (s.where("fav_goods", x -> x.optString("fav_id").equals(r.s("fav_id")) && x.optString("goods_id").equals(r.s("goods_id"))).isEmpty()) {
                s.add("fav_goods", obj("fav_id", r.s("fav_id"), "staff_id", r.s("staff_id"), "goods_id", r.s("goods_id")));
            }
            return obj();
        });
        t.put("pos.store.cancelGoodsFavorite", r -> {
            String gid = r.need("goods_id", "商品");
            JSONArray a = s.table("fav_goods");
            boolean any = false;
            for (int i = a.length() - 1; i >= 0; i--) {
                JSONObject x = a.optJSONObject(i);
                if (x.optString("staff_id").equals(r.s("staff_id")) && x.optString("goods_id").equals(gid)) {
                    a.remove(i);
                    any = true;
                }
            }
            if (!any) throw new Fail("该商品未收藏");
            return obj();
        });
        t.put("pos.store.goodsFavoriteList", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject f : s.where("fav_folders", f -> f.optString("staff_id").equals(r.s("staff_id")))) {
                List<JSONObject> in = s.where("fav_goods", x -> x.optString("fav_id").equals(f.optString("fav_id")));
                JSONObject first = in.isEmpty() ? null : s.find("goods", "goods_id", in.get(0).optString("goods_id"));
                data.put(obj("fav_id", f.optString("fav_id"), "staff_id", f.optString("staff_id"), "goods_num", String.valueOf(in.size()),
                        "name", f.optString("name"), "image_default", first == null ? "" : first.optString("image")));
            }
            return obj("data", data);
        });
        t.put("pos.store.addGoodsFavorite", r -> {
            String name = r.need("name", "收藏夹名称");
            String sid = r.need("staff_id", "店员");
            if (r.has("fav_id")) {
                JSONObject f = s.need("fav_folders", "fav_id", r.s("fav_id"), "收藏夹不存在");
                set(f, "name", name);
                return obj();
            }
            if (!s.where("fav_folders", f -> f.optString("staff_id").equals(sid) && f.optString("name").equals(name)).isEmpty()) {
                throw new Fail("收藏夹名称已存在");
            }
            s.add("fav_folders", obj("fav_id", s.nextId("fav_folders", "fav_id"), "staff_id", sid, "name", name, "ctime", s.nowSecs()));
            return obj();
        });
        t.put("pos.finance.share_code", r -> {
            product(s, r.need("product_id", "商品"));
            return obj("data", s.base + "/img/minicode_" + r.s("product_id") + "_" + r.s("staff_id") + ".png");
        });
    }

    /** Books a refund: money back (to the deposit for deposit orders), points back, stock back, status. */
    private static void refund(Store s, JSONObject o, double back, long points, Req r) {
        set(o, "refunded", money(refunded(o) + back), "last_modified", s.nowSecs(), "pay_status", "4");
        JSONObject m = s.find("members", "member_id", o.optString("member_id"));
        if (m != null && back > 0 && ("deposit".equals(o.optString("pay_app_id")) || "deposit".equals(o.optString("pay_app_id2")))) {
            logAdvance(s, m, back, "refund", "订单" + o.optString("order_id") + "退款", o.optString("order_id"));
        }
        if (m != null && points > 0 && o.optBoolean("score_given")) logPoints(s, m, -points, "订单" + o.optString("order_id") + "退货");
        moveStock(s, o, 1, "5", "退货入库");
        boolean all = true;
        for (JSONObject l : Store.list(o.optJSONArray("items"))) if (left(l) > 0) all = false;
        if (all) set(o, "pay_status", "5");
        s.add("refunds", obj("id", s.nextId("refunds"), "order_id", o.optString("order_id"), "member_id", o.optString("member_id"),
                "branch_id", r.s("branch_id"), "staff_id", r.s("staff_id"), "staff_name", r.s("staff_name"), "bn", r.s("bn"),
                "nums", r.s("nums"), "money", money(back), "score", String.valueOf(points), "memo", r.s("dz_note"), "ctime", s.nowSecs()));
        bill(s, o, "refund", -back, o.optString("pay_app_id"));
    }
}
