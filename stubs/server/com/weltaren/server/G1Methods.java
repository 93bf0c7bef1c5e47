// Stands in for the store's backend server: account, startup, home and "me" methods (api-g1-account-home-me.md),
// plus the lookups the other groups share (staff, members, branches, order views).
package com.weltaren.server;

import static com.weltaren.server.Store.arr;
import static com.weltaren.server.Store.fmt;
import static com.weltaren.server.Store.money;
import static com.weltaren.server.Store.num;
import static com.weltaren.server.Store.obj;
import static com.weltaren.server.Store.set;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public final class G1Methods {
    private static final Random RANDOM = new Random();

    private G1Methods() {
    }

    // ---------------------------------------------------------------- shared lookups

    static JSONObject staff(Store s, String staffId) throws Fail {
        return s.need("staff", "staff_id", staffId, "店员不存在");
    }

    static JSONObject branch(Store s, String branchId) throws Fail {
        return s.need("branches", "branch_id", branchId, "门店不存在");
    }

    /** The shopping member named by member_id (or wx_pro_mid). */
    static JSONObject member(Store s, Req r) throws Fail {
        String id = r.has("member_id") ? r.s("member_id") : r.s("wx_pro_mid");
        if (id.isEmpty()) throw new Fail("请先登录会员");
        return s.need("members", "member_id", id, "会员不存在");
    }

    static String levelName(Store s, String groupId) {
        JSONObject lv = s.find("member_levels", "member_group_id", groupId);
        return lv == null ? "普通会员" : lv.optString("name");
    }

    static boolean anonymous(JSONObject m) {
        return "true".equals(m.optString("anonymous"));
    }

    /** Money actually taken for an order (0 for unpaid ones). */
    static double payed(JSONObject o) {
        return num(o, "payed");
    }

    static List<JSONObject> staffOrders(Store s, String staffId, long from, long to) {
        return s.where("orders", o -> o.optString("staff_id").equals(staffId) && payed(o) > 0
                && o.optLong("createtime") >= from && o.optLong("createtime") < to);
    }

    static double sum(List<JSONObject> orders) {
        double t = 0;
        for (JSONObject o : orders) t += payed(o);
        return t;
    }

    /** Order as the pay-success / receipt screens read it (createtime text, order_objects, payinfo, shipping). */
    static JSONObject orderView(Store s, JSONObject o) {
        JSONArray objects = new JSONArray();
        for (JSONObject l : Store.list(o.optJSONArray("items"))) {
            JSONObject item = obj("name", l.optString("name"), "quantity", l.optString("quantity"), "g_price", l.optString("g_price"),
                    "price", l.optString("price"), "amount", l.optString("amount"));
            objects.put(obj("name", l.optString("name"), "price", l.optString("price"), "quantity", l.optString("quantity"),
                    "image_default", l.optString("image"), "order_items", new JSONArray().put(item)));
        }
        return obj("order_id", o.optString("order_id"), "member_id", o.optString("member_id"),
                "createtime", fmt(o.optLong("createtime"), "yyyy-MM-dd HH:mm:ss"), "payed", o.optString("payed"),
                "stay_amount", money(num(o, "total_amount") - payed(o)), "login_account", o.optString("account"),
                "itemnum", o.optString("itemnum"), "order_objects", objects, "total_amount", o.optString("total_amount"),
                "final_amount", o.optString("total_amount"), "discount", o.optString("pmt_order"),
                "payinfo", obj("pay_app_id", o.optString("pay_app_id")),
                "shipping", obj("shipping_name", o.optString("shipping_name")));
    }

    /** One branch_cashier / showstaff row. */
    static JSONObject staffRow(Store s, JSONObject st) {
        long today = Store.today();
        long month = Store.day(fmt(s.nowSecs(), "yyyy-MM") + "-01");
        String id = st.optString("staff_id");
        return obj("staff_id", id, "staff_name", st.optString("staff_name"), "is_shopkeeper", st.optString("is_shopkeeper"),
                "day_money", money(sum(staffOrders(s, id, today, Long.MAX_VALUE))),
                "month_money", money(sum(staffOrders(s, id, month, Long.MAX_VALUE))),
                "login_account", st.optString("login_name"), "login_name", st.optString("login_name"),
                "store_icon", st.optString("store_icon"), "star_level", st.optString("star_level"));
    }

    /** The staff profile answered by branch_login and branch_info. */
    static JSONObject profile(Store s, JSONObject st) throws Fail {
        JSONObject br = branch(s, st.optString("branch_id"));
        JSONObject m = s.find("members", "member_id", st.optString("member_id"));
        JSONObject mi;
        if (m == null) {
            mi = obj("member_id", "", "point", "0", "member_num", "0", "order_num", "0", "regtime", "", "advance", "0.00",
                    "commision", "0.00", "has_pay_password", "false", "mobile", "", "referrals_url", "");
        } else {
            String mid = m.optString("member_id");
            mi = obj("member_id", mid, "point", m.optString("point"),
                    "member_num", String.valueOf(s.where("members", x -> x.optString("parent_member_id").equals(mid)).size()),
                    "order_num", String.valueOf(s.where("orders", o -> o.optString("staff_id").equals(st.optString("staff_id"))).size()),
                    "regtime", fmt(m.optLong("regtime"), "yyyy-MM-dd"), "advance", m.optString("advance"),
                    "commision", m.optString("commision"), "has_pay_password", m.optString("pay_password").isEmpty() ? "false" : "true",
                    "mobile", m.optString("mobile"), "referrals_url", s.base + "/invite?m=" + mid);
        }
        JSONObject ps = Store.copy(st);
        ps.remove("password");
        // grid pages, in seed order
        Map<String, JSONArray> pages = new LinkedHashMap<>();
        for (JSONObject g : s.rows("jurisdiction")) {
            pages.computeIfAbsent(g.optString("page"), k -> new JSONArray())
                    .put(obj("name", g.optString("name"), "image", g.optString("image"), "url", g.optString("url")));
        }
        set(ps, "newjurisdiction", arr(new ArrayList<>(pages.values())), "report", arr(s.rows("report_entries")));
        JSONArray goods = new JSONArray();
        for (JSONObject g : s.rows("goods")) {
            if (goods.length() < 4 && num(g, "mktprice") > num(g, "price") && g.optString("gift_score").isEmpty()) {
                goods.put(obj("goods_id", g.optString("goods_id"), "product_id", g.optString("product_id"), "goods_img", g.optString("image"),
                        "price", g.optString("price"), "name", g.optString("name"), "bn", g.optString("bn")));
            }
        }
        List<JSONObject> mine = staffOrders(s, st.optString("staff_id"), Store.today(), Long.MAX_VALUE);
        return obj("orderamount", money(sum(mine)), "bonus", money(sum(mine) * 0.01),
                "sourceamount", m == null ? "0.00" : m.optString("commision"),
                "member_info", mi, "pos_staff", ps, "pos_staff_branch", Store.copy(br), "goods", goods);
    }

    static JSONObject loginStaff(Store s, String loginName) throws Fail {
        return s.need("staff", "login_name", loginName, "账号不存在");
    }

    static String newVcode(Store s, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.remove("vcodes", "phone", phone);
        s.add("vcodes", obj("phone", phone, "vcode", code, "ctime", s.nowSecs()));
        return code;
    }

    static boolean mobileOk(String phone) {
        return phone.matches("1\\d{10}");
    }

    private static JSONObject articleItem(Store s, JSONObject a) {
        JSONObject st = currentStaff(s);
        boolean praised = false;
        for (JSONObject x : Store.list(a.optJSONArray("praises"))) {
            if (st != null && x.optString("member_id").equals(st.optString("member_id"))) praised = true;
        }
        return obj("article_id", a.optString("article_id"), "media_type", a.optString("media_type"), "title", a.optString("title"),
                "brief", a.optString("brief"), "author", a.optString("author"), "url", a.optString("url"),
                "pubtime", a.optLong("pubtime"), "video_path", a.optString("video_path"), "video_poster", a.optString("video_poster"),
                "audio_path", a.optString("audio_path"), "audio_poster", a.optString("audio_poster"),
                "ifpraise", praised,
                "comment_list", a.optJSONArray("comments") == null ? new JSONArray() : a.optJSONArray("comments"),
                "praise_list", a.optJSONArray("praises") == null ? new JSONArray() : a.optJSONArray("praises"));
    }

    private static JSONObject agreementRow(Store s, JSONObject a) {
        JSONObject pk = s.find("partner_packages", "partner_id", a.optString("partner_id"));
        long expire = a.optLong("expire");
        int cash = a.optInt("cash_type");
        String status = cash == 1 ? "refunding" : cash == 2 ? "refunded" : expire < s.nowSecs() ? "expired" : "normal";
        long days = Math.max(0, (expire - s.nowSecs()) / 86400);
        JSONObject row = obj("id", a.optString("id"), "price", a.optString("price"), "addtime", fmt(a.optLong("addtime"), "yyyy-MM-dd"),
                "aging", fmt(expire, "yyyy-MM-dd"), "retime", String.valueOf(days), "status", status,
                "status_img", s.base + "/img/status_" + status + ".png");
        if (pk != null) {
            set(row, "partneinfo", obj("name", pk.optString("name"), "price", pk.optString("price"), "content", pk.optString("content"),
                    "aging", pk.optString("aging"), "refund", pk.optInt("refund")));
        }
        return row;
    }

    /** A scanned WeChat / Alipay code: this stand-in never takes online payments. */
    static Fail notPaid(String appId) {
        String name = appId.contains("ali") ? "支付宝" : appId.contains("upacp") ? "银联" : appId.contains("wx") ? "微信" : "在线";
        return new Fail(name + "支付未完成：订单未支付");
    }

    /**
     * A WeChat / Alipay / UnionPay app payment: recorded unpaid (the payment itself is billing, never taken here) and
     * answered with what the app hands to the SDK: WeChat's "return" request, Alipay's order string, UnionPay's tn.
     */
    static JSONObject payRequest(Store s, JSONObject row, String appId) throws Fail {
        JSONObject cfg = s.find("settings", "key", "app");
        String no = fmt(s.nowSecs(), "yyyyMMddHHmmss") + String.format("%07d", s.table("pay_requests").length() + 1);
        String ts = String.valueOf(s.nowSecs());
        String nonce = md5(no + ts).substring(0, 16);
        s.add("pay_requests", set(row, "pay_app_id", appId, "out_trade_no", no, "status", "unpaid", "ctime", s.nowSecs()));
        if (appId.contains("wx")) {
            // The prepayid is built locally from the trade number, whereas a real WeChat Pay
            // prepay id is issued by WeChat's own ordering service.
            JSONObject p = obj("appid", cfg.optString("wx_appid"), "partnerid", cfg.optString("wx_mch_id"), "prepayid", "wx" + no,
                    "package", "Sign=WXPay", "noncestr", nonce, "timestamp", ts);
            String plain = "appid=" + p.optString("appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                    + p.optString("partnerid") + "&prepayid=" + p.optString("prepayid") + "&timestamp=" + ts;
            return obj("return", set(p, "sign", md5(plain + "&key=" + cfg.optString("pay_key")).toUpperCase()));
        }
        if (appId.contains("ali")) {
            String biz = obj("out_trade_no", no, "total_amount", row.optString("money"), "subject", row.optString("kind"),
                    "product_code", "QUICK_MSECURITY_PAY").toString();
            String plain = "app_id=" + cfg.optString("ali_app_id") + "&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=MD5&timestamp=" + fmt(s.nowSecs(), "yyyy-MM-dd HH:mm:ss") + "&version=1.0";
            StringBuilder str = new StringBuilder();
            for (String kv : plain.split("&")) {
                int eq = kv.indexOf('=');
                str.append(kv, 0, eq + 1).append(java.net.URLEncoder.encode(kv.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8)).append('&');
            }
            return obj("str", str.append("sign=").append(md5(plain + cfg.optString("pay_key"))).toString());
        }
        // The tn is the local trade number, whereas a real UnionPay tn is issued by UnionPay's
        // backend.
        if (appId.contains("upacp")) return obj("data", obj("tn", no));
        throw new Fail("支付方式有误");
    }

    static String md5(String text) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- methods

    public static void register(Map<String, Handler> t, Store s) {
        // 1 startup, staff login
        t.put("pos.cartweb.find_branch", r -> {
            JSONObject st = s.find("staff", "login_name", r.s("login_name").trim());
            if (st == null) throw new Fail("账号无关联门店");
            return obj("branch_id", st.optString("branch_id"));
        });
        t.put("pos.cartweb.branch_login", r -> {
            String login = r.need("login_name", "登录账号");
            String pass = r.need("login_password", "登录密码");
            JSONObject st = loginStaff(s, login);
            if (!"success".equals(st.optString("status"))) throw new Fail("账号尚未通过审核");
            if (!st.optString("password").equals(pass)) throw new Fail("密码错误");
            if (r.has("branch_id") && !r.s("branch_id").equals(st.optString("branch_id"))) throw new Fail("账号与门店不匹配");
            if (!st.optString("logintime").isEmpty()) set(st, "logouttime", st.optString("logintime"));
            set(st, "logintime", fmt(s.nowSecs(), "yyyy-MM-dd HH:mm"));
            s.remove("session", "key", "staff");
            s.add("session", obj("key", "staff", "staff_id", st.optString("staff_id")));
            return profile(s, st);
        });
        t.put("mobile.index.getAppVer", r -> {
            JSONObject a = s.find("settings", "key", "app");
            return obj("version", a.optString("version"), "down", a.optString("down"), "explian", a.optString("explian"),
                    "is_must", a.optString("is_must"));
        });

        // 2 home
        t.put("pos.cartweb.branch_info", r -> {
            JSONObject st = loginStaff(s, r.need("login_name", "登录账号"));
            if (r.has("branch_id") && !r.s("branch_id").equals(st.optString("branch_id"))) throw new Fail("账号与门店不匹配");
            return profile(s, st);
        });
        t.put("pos.finance.registration", r -> {
            JSONObject m = s.find("members", "member_id", r.s("member_id"));
            if (m != null) set(m, "registration_id", r.s("registrationID"));
            return obj();
        });
        t.put("pos.cashier.branch_store", r -> {
            String bn = r.s("bn").trim();
            JSONArray list = new JSONArray();
            double store = 0, freeze = 0, transit = 0;
            for (JSONObject k : s.where("stocks", x -> x.optString("branch_id").equals(r.s("branch_id")))) {
                JSONObject p = s.find("products", "product_id", k.optString("product_id"));
                if (p == null) continue;
                if (!bn.isEmpty() && !p.optString("bn").contains(bn) && !p.optString("barcode").contains(bn)) continue;
                JSONObject b = s.find("branches", "branch_id", k.optString("branch_id"));
                list.put(obj("product_bn", p.optString("bn"), "product_name", p.optString("name")
                                + (p.optString("spec_value").isEmpty() ? "" : " " + p.optString("spec_value")),
                        "image_default", p.optString("image"), "store", k.optString("store"), "store_freeze", k.optString("store_freeze"),
                        "store_in_transit", k.optString("store_in_transit"), "branch_name", b == null ? "" : b.optString("name")));
                store += num(k, "store");
                freeze += num(k, "store_freeze");
                transit += num(k, "store_in_transit");
            }
            return obj("list", list, "store", String.valueOf((long) store), "store_freeze", String.valueOf((long) freeze),
                    "store_in_transit", String.valueOf((long) transit));
        });
        t.put("pos.cashier.unfreeze_bn", r -> {
            String bn = r.need("bn", "商品编码");
            List<JSONObject> rows = s.where("stocks", x -> x.optString("branch_id").equals(r.s("branch_id")) && x.optString("bn").equals(bn));
            if (rows.isEmpty()) throw new Fail("门店没有该商品库存");
            if (num(rows.get(0), "store_freeze") <= 0) throw new Fail("该商品没有冻结库存");
            set(rows.get(0), "store_freeze", "0");
            return obj();
        });
        t.put("pos.cashier.iostocks_list", r -> {
            String bn = r.s("bn").trim();
            long from = Store.day(r.s("starttime"));
            long to = Store.day(r.s("endtime"));
            List<JSONObject> rows = s.where("stock_moves", x -> x.optString("branch_id").equals(r.s("branch_id"))
                    && (bn.isEmpty() || x.optString("bn").contains(bn) || x.optString("name").contains(bn))
                    && (from < 0 || x.optLong("iostock_time") >= from) && (to < 0 || x.optLong("iostock_time") < to + 86400));
            rows.sort(Comparator.comparingLong((JSONObject x) -> x.optLong("iostock_time")).reversed());
            return Store.paged(rows, r, "list", x -> obj("iostock_bn", x.optString("iostock_bn"), "name", x.optString("name"),
                    "nums", x.optString("nums"), "iostock_price", x.optString("iostock_price"), "type", x.optString("type"),
                    "bn", x.optString("bn"), "iostock_time", fmt(x.optLong("iostock_time"), "yyyy-MM-dd HH:mm")));
        });
        t.put("pos.store.getbffkorder", r -> {
            List<JSONObject> rows = s.where("orders", o -> o.optString("branch_id").equals(r.s("branch_id")) && "3".equals(o.optString("pay_status")));
            rows.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("createtime")).reversed());
            return Store.paged(rows, r, "list", o -> orderView(s, o));
        });
        t.put("pos.cashier.income", r -> {
            staff(s, r.need("staff_id", "店员"));
            return obj("total", money(sum(staffOrders(s, r.s("staff_id"), 0, Long.MAX_VALUE))));
        });

        // 3 account settings
        t.put("pos.store.uploadImg", r -> {
            byte[] data = r.files.get("file");
            if (data == null || data.length == 0) throw new Fail("请选择图片");
            String path = "up/" + s.nowSecs() + "_" + (s.blobs.size() + 1) + ".jpg";
            s.blobs.put(path, data);
            String url = s.base + "/img/" + path;
            s.add("uploads", obj("imgpath", path, "imgurl", url, "branch_id", r.s("branch_id"), "ctime", s.nowSecs()));
            return obj("imgurl", url, "imgpath", path);
        });
        t.put("pos.store.up_store_info", r -> {
            JSONObject st = staff(s, r.need("staff_id", "店员"));
            if (r.has("store_name")) set(st, "store_name", r.s("store_name").trim());
            if (r.has("store_icon")) set(st, "store_icon", r.s("store_icon"));
            for (String k : new String[]{"recommended", "hot_goods", "activity_id"}) {
                if (r.has(k)) set(st, k, r.s(k)); // empty lists (from account settings) keep the decoration
            }
            return obj();
        });
        t.put("pos.cartweb.update_login_pass", r -> {
            JSONObject st = loginStaff(s, r.need("login_name", "登录账号"));
            String old = r.need("old_pass", "旧密码");
            String np = r.need("new_pass", "新密码");
            if (!st.optString("password").equals(old)) throw new Fail("旧密码错误");
            if (np.length() < 6) throw new Fail("请输入不少于6位的新密码");
            if (r.has("new_passagine") && !np.equals(r.s("new_passagine"))) throw new Fail("两次密码输入不一致");
            set(st, "password", np);
            return obj();
        });
        t.put("pos.store.apply_leave", r -> {
            String memo = r.need("memo", "离职原因");
            String login = r.need("login_name", "登录账号");
            JSONObject st = loginStaff(s, login);
            s.add("leave_applications", obj("id", s.nextId("leave_applications"), "branch_id", r.s("branch_id"),
                    "staff_id", st.optString("staff_id"), "login_name", login, "leavetime", r.s("leavetime").trim(), "memo", memo,
                    "type", "loading", "ctime", s.nowSecs()));
            return obj();
        });

        // 4 cashiers and applications
        t.put("pos.cartweb.branch_cashier", r -> {
            List<JSONObject> rows = s.where("staff", x -> x.optString("branch_id").equals(r.s("branch_id")) && "success".equals(x.optString("status")));
            return Store.paged(rows, r, "list", x -> staffRow(s, x));
        });
        t.put("pos.store.audit_newly", r -> {
            String login = r.need("login_name", "登录账号");
            String pass = r.need("login_password", "登录密码");
            r.need("staff_name", "姓名");
            if (!mobileOk(login)) throw new Fail("请输入有效的手机号码");
            if (pass.length() < 6) throw new Fail("请输入不少于6位的密码");
            if (s.find("staff", "login_name", login) != null) throw new Fail("该账号已存在");
            List<JSONObject> filed = s.where("staff_applications", a -> a.optString("login_name").equals(login) && !"fail".equals(a.optString("type")));
            // the app files an open-store application again before each pay: the same phone's unpaid one is taken again
            boolean again = !filed.isEmpty() && "store".equals(r.s("sinup_type")) && "store".equals(filed.get(0).optString("sinup_type"))
                    && "loading".equals(filed.get(0).optString("type")) && s.where("pay_requests", q -> "partner".equals(q.optString("kind"))
                    && q.optString("phone").equals(login) && "paid".equals(q.optString("status"))).isEmpty();
            if (!filed.isEmpty() && !again) {
                throw new Fail("该账号已提交申请，请等待审核");
            }
            branch(s, r.need("branch_id", "门店"));
            if (r.has("recommend_account") && s.find("staff", "login_name", r.s("recommend_account")) == null) throw new Fail("推荐人不存在");
            if (again) s.remove("staff_applications", "id", filed.get(0).optString("id"));
            s.add("staff_applications", obj("id", again ? filed.get(0).optString("id") : s.nextId("staff_applications"), "branch_id", r.s("branch_id"), "login_name", login,
                    "staff_name", r.s("staff_name"), "staff_station", r.s("staff_station"), "staff_number", r.s("staff_number"),
                    "idcard", r.s("idcard"), "password", pass, "recommend_account", r.s("recommend_account"),
                    "member_account", r.s("member_account"), "sinup_type", r.has("sinup_type") ? r.s("sinup_type") : "staff",
                    "type", "loading", "type_txt", "审核中", "memo", "", "ctime", s.nowSecs()));
            return obj();
        });
        t.put("pos.store.audit_list", r -> {
            long from = Store.day(r.s("starttime"));
            long to = Store.day(r.s("endtime"));
            List<JSONObject> rows = s.where("staff_applications", a -> a.optString("branch_id").equals(r.s("branch_id"))
                    && (!r.has("type") || a.optString("type").equals(r.s("type")))
                    && (from < 0 || a.optLong("ctime") >= from) && (to < 0 || a.optLong("ctime") < to + 86400));
            rows.sort(Comparator.comparingLong((JSONObject a) -> a.optLong("ctime")).reversed());
            return Store.paged(rows, r, "list", a -> obj("login_name", a.optString("login_name"), "staff_name", a.optString("staff_name"),
                    "type", a.optString("type"), "type_txt", a.optString("type_txt"), "memo", a.optString("memo"), "ctime", a.optLong("ctime")));
        });
        t.put("pos.cartweb.showstaff", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject x : s.where("staff", x -> x.optString("branch_id").equals(r.s("branch_id")) && "success".equals(x.optString("status")))) {
                data.put(staffRow(s, x));
            }
            return obj("data", data);
        });
        t.put("pos.finance.iostockType", r -> obj("list", arr(s.rows("iostock_types"))));

        // 5 store info, about
        t.put("pos.cashier.branch_manage", r -> {
            JSONObject b = branch(s, r.need("branch_id", "门店"));
            if (r.has("mobile") && !mobileOk(r.s("mobile").trim())) throw new Fail("请输入有效的手机号码");
            for (String k : new String[]{"uname", "mobile", "phone", "zip"}) {
                if (r.has(k)) set(b, k, r.s(k).trim());
            }
            return obj();
        });
        t.put("pos.cartweb.service_phone", r -> {
            JSONObject a = s.find("settings", "key", "app");
            return obj("val", a.optString("service_wx"), "mobile", a.optString("service_mobile"));
        });

        // 6 agreements
        t.put("pos.store.get_partner", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject a : s.where("partner_agreements", a -> a.optString("member_id").equals(r.s("member_id")))) {
                data.put(agreementRow(s, a));
            }
            return obj("data", data);
        });
        t.put("pos.store.premium", r -> {
            JSONObject a = s.need("partner_agreements", "id", r.need("id", "协议"), "协议不存在");
            if (r.has("member_id") && !a.optString("member_id").equals(r.s("member_id"))) throw new Fail("协议不存在");
            return obj("id", a.optString("id"), "price", a.optString("price"), "cash_type", a.optInt("cash_type"),
                    "remark", a.optString("remark"), "recash_time", a.optLong("recash_time"));
        });
        t.put("pos.cashier.re_cash", r -> {
            JSONObject a = s.need("partner_agreements", "id", r.need("id", "协议"), "协议不存在");
            r.need("member_bank_id", "收款账户");
            int cash = a.optInt("cash_type");
            if (cash == 1) throw new Fail("退款申请审核中，请勿重复提交");
            if (cash == 2) throw new Fail("该协议已退款");
            JSONObject pk = s.find("partner_packages", "partner_id", a.optString("partner_id"));
            if (pk != null && pk.optInt("refund") != 1) throw new Fail("该套餐不支持退押金");
            set(a, "cash_type", 1, "recash_time", s.nowSecs(), "member_bank_id", r.s("member_bank_id"), "remark", "");
            return obj();
        });
        t.put("pos.store.renew", r -> {
            JSONObject a = s.need("partner_agreements", "id", r.need("payment[id]", "协议"), "协议不存在");
            r.need("payment[pay_app_id]", "支付方式");
            return payRequest(s, obj("kind", "renew", "ref", a.optString("id"), "money", r.s("payment[money]")), r.s("payment[pay_app_id]"));
        });
        t.put("b2c.cart.payment_change", r -> obj("payments", arr(s.rows("pay_apps"))));

        // 7 apply: open a store / a card
        t.put("pos.store.verify_phone", r -> {
            String phone = r.need("phone", "手机号码");
            if (!mobileOk(phone)) throw new Fail("请输入有效的手机号码");
            JSONObject m = s.find("members", "mobile", phone);
            if (m == null) throw new Fail("该手机号还不是会员，请先注册");
            if (!"opencard".equals(r.s("type")) && !m.optString("login_password").equals(r.need("password", "密码"))) throw new Fail("密码错误");
            return obj("member_lv", obj("member_group_id", m.optString("member_group_id")));
        });
        t.put("pos.cashier.get_cash", r -> {
            String lv = r.s("member_lv_id");
            JSONArray data = new JSONArray();
            for (JSONObject p : s.rows("partner_packages")) {
                if (lv.isEmpty() || ("," + p.optString("member_lv_id") + ",").contains("," + lv + ",")) {
                    data.put(obj("partner_id", p.optString("partner_id"), "name", p.optString("name"), "price", p.optString("price"),
                            "up_level", p.optString("up_level"), "is_partner", p.optString("is_partner")));
                }
            }
            return obj("data", data);
        });
        t.put("pos.cashier.become_partner", r -> {
            JSONObject p = s.need("partner_packages", "partner_id", r.need("payment[partner_id]", "套餐"), "套餐不存在");
            r.need("payment[pay_app_id]", "支付方式");
            return payRequest(s, obj("kind", "partner", "ref", p.optString("partner_id"), "phone", r.s("phone"),
                    "money", r.s("payment[money]")), r.s("payment[pay_app_id]"));
        });
        t.put("pos.store.partner_detail", r -> {
            s.need("partner_packages", "partner_id", r.need("partner_id", "套餐"), "套餐不存在");
            if (s.where("pay_requests", q -> "partner".equals(q.optString("kind")) && q.optString("ref").equals(r.s("partner_id"))
                    && "paid".equals(q.optString("status"))).isEmpty()) {
                throw new Fail("未查询到该套餐的支付记录");
            }
            return obj("data", "", "list", obj());
        });
        t.put("pos.store.verify_mobile", r -> {
            if (!mobileOk(r.need("phone", "手机号码"))) throw new Fail("请输入有效的手机号码");
            return obj();
        });

        // 8 member registration
        t.put("b2c.passport.signup", r -> {
            JSONObject a = s.find("settings", "key", "app");
            return obj("valideCode", a.optBoolean("valide_code"), "code_url", a.optString("code_url"));
        });
        t.put("pos.store.ismember", r -> {
            String phone = r.need("mobile", "手机号码");
            if (!mobileOk(phone)) throw new Fail("请输入正确的手机号（11位）");
            if (s.find("members", "mobile", phone) != null) throw new Fail("该手机号已注册会员");
            return obj();
        });
        t.put("b2c.passport.send_vcode_sms", r -> {
            String phone = r.need("uname", "手机号码");
            if (!mobileOk(phone)) throw new Fail("请输入正确的手机号（11位）");
            newVcode(s, phone);
            return obj();
        });
        t.put("b2c.passport.get_vcode", r -> {
            String phone = r.need("uname", "手机号码");
            JSONObject v = s.find("vcodes", "phone", phone);
            return obj("vcode", v == null ? newVcode(s, phone) : v.optString("vcode"));
        });
        t.put("b2c.passport.create", r -> {
            if (r.has("local_id")) return G3Methods.createMember(r); // the store's 开会员 form (M60): its SMS code is checked when sent
            String phone = r.need("pam_account[login_name]", "手机号码");
            String pass = r.need("pam_account[login_password]", "密码");
            if (!pass.equals(r.s("pam_account[psw_confirm]"))) throw new Fail("两次密码输入不一致");
            if (pass.length() < 6 || pass.length() > 20) throw new Fail("请输入6-20位密码");
            JSONObject v = s.find("vcodes", "phone", phone);
            if (v == null || !v.optString("vcode").equals(r.s("vcode"))) throw new Fail("验证码错误");
            if (s.find("members", "mobile", phone) != null) throw new Fail("该手机号已注册会员");
            s.remove("vcodes", "phone", phone);
            String id = s.nextId("members", "member_id");
            s.add("members", obj("member_id", id, "mobile", phone, "name", phone, "login_password", pass, "use_password", "",
                    "pick_password", "", "pay_password", "", "member_group_id", "1", "point", "0", "advance", "0.00", "commision", "0.00",
                    "avatar", "", "regtime", s.nowSecs(), "branch_id", "", "anonymous", "false", "sess_id", "s-" + id,
                    "parent_member_id", "", "is_branch_mem", "false", "accidental_task", -1, "source", r.s("source")));
            return obj("member_id", id);
        });
        t.put("b2c.activity.cs", r -> obj("mobile", s.find("settings", "key", "app").optString("cs_mobile")));

        // 9 addresses
        t.put("mobileapi.member.receiver", r -> {
            JSONObject m = member(s, r);
            JSONArray list = new JSONArray();
            for (JSONObject a : s.where("addresses", a -> a.optString("member_id").equals(m.optString("member_id")))) {
                list.put(set(Store.copy(a), "value", a.optString("addr_id")));
            }
            return obj("receiver", list);
        });
        t.put("b2c.member.save_rec", r -> {
            JSONObject m = member(s, r);
            String mid = m.optString("member_id");
            String name = r.need("name", "收货人");
            if (!r.has("mobile") && !r.has("tel")) throw new Fail("请输入手机号码");
            if (r.has("mobile") && !mobileOk(r.s("mobile"))) throw new Fail("请输入有效的手机号码");
            String addr = r.need("addr", "详细地址");
            JSONObject a;
            if (r.has("addr_id")) {
                a = s.find("addresses", "addr_id", r.s("addr_id"));
                if (a == null || !a.optString("member_id").equals(mid)) throw new Fail("收货地址不存在");
            } else {
                a = s.add("addresses", obj("addr_id", s.nextId("addresses", "addr_id"), "member_id", mid));
            }
            String area = r.s("area");
            String txt = area.contains(":") ? area.split(":")[1].replace("/", "") : area;
            if ("1".equals(r.s("def_addr"))) {
                for (JSONObject o : s.where("addresses", o -> o.optString("member_id").equals(mid))) set(o, "def_addr", "0");
            }
            set(a, "name", name, "mobile", r.s("mobile"), "tel", r.s("tel"), "area", area, "txt_area", txt, "addr", addr,
                    "def_addr", "1".equals(r.s("def_addr")) ? "1" : "0");
            return set(Store.copy(a), "value", a.optString("addr_id"));
        });
        t.put("b2c.member.del_rec", r -> {
            JSONObject m = member(s, r);
            JSONObject a = s.find("addresses", "addr_id", r.need("addr_id", "收货地址"));
            if (a == null || !a.optString("member_id").equals(m.optString("member_id"))) throw new Fail("收货地址不存在");
            s.remove("addresses", "addr_id", r.s("addr_id"));
            return obj();
        });
        t.put("mobile.index.area", r -> {
            // region tree {name, id, children} (MyAddresPickerFragment), built from the "mainland:省/市/区:id" areas known
            JSONArray list = new JSONArray();
            for (JSONObject a : s.rows("addresses")) {
                String[] area = a.optString("area").split(":");
                if (area.length < 3) continue;
                JSONArray level = list;
                String[] names = area[1].split("/");
                for (int i = 0; i < names.length; i++) {
                    JSONObject node = null;
                    for (JSONObject n : Store.list(level)) if (n.optString("name").equals(names[i])) node = n;
                    if (node == null) {
                        node = obj("name", names[i], "id", i == names.length - 1 ? area[2] : "", "children", new JSONArray());
                        level.put(node);
                    }
                    level = node.optJSONArray("children");
                }
            }
            return obj("list", list);
        });

        // 10 verification
        t.put("pos.cashier.verification_list", r -> {
            String key = r.s("order_id").trim();
            List<JSONObject> rows = s.where("orders", o -> o.optString("verified_staff_id").equals(r.s("staff_id"))
                    && !o.optString("verified_staff_id").isEmpty() && (key.isEmpty() || o.optString("order_id").contains(key)));
            rows.sort(Comparator.comparing((JSONObject o) -> o.optString("deliverytime")).reversed());
            return Store.paged(rows, r, "list", o -> {
                JSONArray items = new JSONArray();
                for (JSONObject l : Store.list(o.optJSONArray("items"))) {
                    items.put(obj("bn", l.optString("bn"), "name", l.optString("name"), "thumbnail_pic", l.optString("image"),
                            "g_price", l.optString("g_price"), "spec_info", l.optString("spec_info"), "obj_ident", l.optString("obj_ident"),
                            "quantity", l.optString("quantity"), "amount", l.optString("amount"), "price_discount", ""));
                }
                return obj("deliverytime", o.optString("deliverytime"), "order", obj("order_id", o.optString("order_id"),
                        "consignee", Store.copy(o.optJSONObject("consignee") == null ? obj() : o.optJSONObject("consignee")),
                        "total_amount_format", "￥" + o.optString("total_amount"), "itemnum", String.valueOf(items.length()),
                        "since_code", o.optString("since_code"), "goods_items", items));
            });
        });
        t.put("pos.cashier.verification", r -> {
            String code = r.need("order_bn", "订单号");
            JSONObject o = s.find("orders", "order_id", code);
            if (o == null) o = s.find("orders", "since_code", code);
            if (o == null) throw new Fail("未找到该订单");
            if ("already".equals(o.optString("selfmention_status"))) throw new Fail("该订单已核销");
            if (payed(o) <= 0 || "0".equals(o.optString("pay_status"))) throw new Fail("该订单未支付，不能核销");
            if (!"门店自提".equals(o.optString("shipping_name"))) throw new Fail("该订单不是自提订单");
            set(o, "selfmention_status", "already", "verified_staff_id", r.s("staff_id"), "verified_staff_name", r.s("staff_name"),
                    "verified_branch_id", r.s("branch_id"), "deliverytime", fmt(s.nowSecs(), "yyyy-MM-dd HH:mm"));
            return null;
        });

        // 11 college
        t.put("pos.cashier.college", r -> {
            int type = r.i("type", 1);
            List<JSONObject> rows = s.where("articles", a -> type == 2 ? "video".equals(a.optString("media_type"))
                    : type == 3 ? !"video".equals(a.optString("media_type")) : true);
            rows.sort(Comparator.comparingLong((JSONObject a) -> a.optLong("pubtime")).reversed());
            return Store.paged(rows, r, "articles", a -> articleItem(s, a));
        });
        t.put("content.article.index", r -> {
            JSONObject a = s.need("articles", "article_id", r.need("article_id", "文章"), "文章不存在");
            JSONObject it = articleItem(s, a);
            return obj("indexs", obj("article_id", a.optString("article_id"), "title", a.optString("title"), "brief", a.optString("brief"),
                            "author", a.optString("author"), "pubtime", a.optLong("pubtime"), "ifpraise", it.optBoolean("ifpraise")),
                    "bodys", obj("image_id", a.optString("url"), "video_path", a.optString("video_path"), "video_poster", a.optString("video_poster")),
                    "comment_list", it.optJSONArray("comment_list"), "praise_list", it.optJSONArray("praise_list"));
        });
        t.put("content.article.addPraise", r -> {
            JSONObject a = s.need("articles", "article_id", r.need("article_id", "文章"), "文章不存在");
            JSONObject st = currentStaff(s);
            String name = st == null ? "店员" : st.optString("staff_name");
            String mid = st == null ? "" : st.optString("member_id");
            if ("true".equals(r.s("ifpraise"))) {
                JSONArray pr = a.optJSONArray("praises");
                for (int i = 0; i < pr.length(); i++) {
                    if (pr.optJSONObject(i).optString("member_id").equals(mid)) {
                        pr.remove(i);
                        return obj();
                    }
                }
                pr.put(obj("name", name, "member_id", mid));
            } else {
                String content = r.need("content", "评论内容");
                JSONArray cs = a.optJSONArray("comments");
                int next = 1;
                for (JSONObject c : s.where("articles", x -> true)) {
                    for (JSONObject cm : Store.list(c.optJSONArray("comments"))) next = Math.max(next, cm.optInt("comment_id") + 1);
                }
                cs.put(obj("comment_id", String.valueOf(next), "member_id", mid, "name", name, "content", content));
            }
            return obj();
        });
        t.put("pos.cashier.del_comment", r -> {
            String id = r.need("comment_id", "评论");
            for (JSONObject a : s.rows("articles")) {
                JSONArray cs = a.optJSONArray("comments");
                for (int i = 0; cs != null && i < cs.length(); i++) {
                    if (cs.optJSONObject(i).optString("comment_id").equals(id)) {
                        if (!cs.optJSONObject(i).optString("member_id").equals(r.s("member_id"))) throw new Fail("只能删除自己的评论");
                        cs.remove(i);
                        return obj();
                    }
                }
            }
            throw new Fail("评论不存在");
        });

        // 12 activity articles (method names chosen by api/Activity/*Task.java)
        t.put("content.article.nodes", r -> obj("nodes", arr(s.where("article_nodes",
                n -> !r.has("is_store") || n.optString("is_store").equals(r.s("is_store"))))));
        t.put("content.article.lists", r -> {
            List<JSONObject> rows = s.where("articles", a -> (!r.has("node_id") || a.optString("node_id").equals(r.s("node_id")))
                    && (!r.has("node_type") || s.where("article_nodes", n -> n.optString("node_id").equals(a.optString("node_id"))
                    && n.optString("node_type").equals(r.s("node_type"))).size() > 0));
            rows.sort(Comparator.comparingLong((JSONObject a) -> a.optLong("pubtime")).reversed());
            return Store.paged(rows, r, "articles", a -> obj("article_id", a.optString("article_id"), "pubtime", a.optLong("pubtime"),
                    "author", a.optString("author"), "title", a.optString("title"), "url", a.optString("url")));
        });

        // 13 no caller in the checkout
        t.put("pos.cartweb.branch_list", r -> obj("list", arr(s.rows("branches"))));
        t.put("b2c.passport.sendPSW", r -> {
            JSONObject a = s.find("settings", "key", "app");
            return obj("site_sms_valide", a.optString("site_sms_valide"), "code_url", a.optString("code_url"));
        });
        t.put("b2c.passport.resetpassword", r -> {
            String phone = r.need("account", "手机号码");
            String pass = r.need("login_password", "新密码");
            if (!pass.equals(r.s("psw_confirm"))) throw new Fail("两次密码输入不一致");
            JSONObject v = s.find("vcodes", "phone", phone);
            if (v == null || !v.optString("vcode").equals(r.s("key"))) throw new Fail("验证码错误");
            JSONObject m = s.find("members", "mobile", phone);
            JSONObject st = s.find("staff", "login_name", phone);
            if (m == null && st == null) throw new Fail("该手机号未注册");
            if (m != null) set(m, "login_password", pass);
            if (st != null) set(st, "password", pass);
            s.remove("vcodes", "phone", phone);
            return obj();
        });
        t.put("b2c.passport.logout", r -> {
            s.remove("session", "key", "member");
            return obj();
        });
        t.put("b2c.passport.post_login", r -> {
            String uname = r.need("uname", "账号");
            String pass = r.need("password", "密码");
            JSONObject m = s.find("members", "mobile", uname);
            if (m == null) throw new Fail("账号不存在");
            if (!m.optString("login_password").equals(pass)) throw new Fail("密码错误");
            s.remove("session", "key", "member");
            s.add("session", obj("key", "member", "member_id", m.optString("member_id")));
            return obj();
        });
        t.put("b2c.member.index", r -> {
            JSONObject ses = s.find("session", "key", "member");
            JSONObject st = currentStaff(s);
            String mid = ses != null ? ses.optString("member_id") : st != null ? st.optString("member_id") : "";
            JSONObject m = s.need("members", "member_id", mid, "请先登录");
            return obj("member", obj("member_id", mid, "name", m.optString("name"), "login_name_arr", obj("mobile", m.optString("mobile")),
                            "point", m.optString("point"), "advance", m.optString("advance"), "avatar", m.optString("avatar"),
                            "un_ship_orders", String.valueOf(s.where("orders", o -> o.optString("member_id").equals(mid)
                                    && "0".equals(o.optString("ship_status")) && !"门店自提".equals(o.optString("shipping_name"))).size()),
                            "regtime", m.optLong("regtime"), "has_pay_password", !m.optString("pay_password").isEmpty()),
                    "isshowpartner", true, "commision", m.optString("commision"),
                    "memtotal", String.valueOf(s.where("members", x -> x.optString("parent_member_id").equals(mid)).size()),
                    "referrals_url", s.base + "/invite?m=" + mid);
        });

        // 14 rankings
        t.put("pos.store.perfor_ranking", r -> {
            long[] range = range(s, r);
            boolean branches = "1".equals(r.s("type"));
            Map<String, double[]> totals = new LinkedHashMap<>();
            for (JSONObject x : s.rows(branches ? "branches" : "staff")) {
                if (!branches && !"success".equals(x.optString("status"))) continue;
                totals.put(x.optString(branches ? "branch_id" : "staff_id"), new double[2]);
            }
            for (JSONObject o : s.where("orders", o -> payed(o) > 0 && o.optLong("createtime") >= range[0] && o.optLong("createtime") < range[1])) {
                double[] v = totals.get(o.optString(branches ? "branch_id" : "staff_id"));
                if (v == null) continue;
                v[0]++;
                v[1] += payed(o);
            }
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<String, double[]> e : totals.entrySet()) {
                JSONObject x = branches ? s.find("branches", "branch_id", e.getKey()) : s.find("staff", "staff_id", e.getKey());
                rows.add(obj("name", x.optString(branches ? "name" : "staff_name"), "num", String.valueOf((long) e.getValue()[0]),
                        "amount", money(e.getValue()[1]), "store_icon", branches ? "" : x.optString("store_icon")));
            }
            rows.sort(Comparator.comparingDouble((JSONObject x) -> num(x, "amount")).reversed());
            return Store.paged(rows, r, "list", null);
        });
        t.put("pos.store.add_ranking", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject st : s.where("staff", x -> "success".equals(x.optString("status")))) {
                String mid = st.optString("member_id");
                List<JSONObject> mine = s.where("members", x -> !mid.isEmpty() && x.optString("parent_member_id").equals(mid));
                int withOrders = 0;
                for (JSONObject m : mine) {
                    if (!s.where("orders", o -> o.optString("member_id").equals(m.optString("member_id")) && payed(o) > 0).isEmpty()) withOrders++;
                }
                rows.add(obj("login_account", st.optString("login_name"), "nums", String.valueOf(mine.size()),
                        "order_num", String.valueOf(withOrders),
                        "ratio", mine.isEmpty() ? "0%" : Math.round(withOrders * 100.0 / mine.size()) + "%", "avatar", st.optString("store_icon")));
            }
            rows.sort(Comparator.comparingInt((JSONObject x) -> x.optInt("nums")).reversed());
            return Store.paged(rows, r, "list", null);
        });
    }

    /** The staff member who logged in last (the app sends no session token). */
    static JSONObject currentStaff(Store s) {
        JSONObject ses = s.find("session", "key", "staff");
        return ses == null ? null : s.find("staff", "staff_id", ses.optString("staff_id"));
    }

    /** [from, to) in Unix seconds from timetype 1 day / 2 week / 3 month, or begintime/endtime (yyyy-MM-dd, end day included). */
    static long[] range(Store s, Req r) {
        long b = Store.day(r.s("begintime"));
        long e = Store.day(r.s("endtime"));
        if (b >= 0 && e >= 0) return new long[]{b, e + 86400};
        long today = Store.today();
        switch (r.s("timetype")) {
            case "2":
                return new long[]{today - 6 * 86400L, Long.MAX_VALUE};
            case "3":
                return new long[]{today - 29 * 86400L, Long.MAX_VALUE};
            default:
                return new long[]{today, Long.MAX_VALUE};
        }
    }
}
