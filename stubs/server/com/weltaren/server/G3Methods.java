// Stands in for the store's backend server: finance (wallet, withdrawals, reports, books, daily income), bills and
// logistics, members and their groups, share-to-earn goods and favourites (api-g3-finance-partner-share.md).
package com.weltaren.server;

import static com.weltaren.server.Store.money;
import static com.weltaren.server.Store.num;
import static com.weltaren.server.Store.obj;
import static com.weltaren.server.Store.set;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

public final class G3Methods {
    static final double TEAM_RATE = 0.02;
    static final int FIN_HOURS = 24;
    static Store s;

    public static void register(Map<String, Handler> t, Store store) {
        s = store;
        // wallet
        t.put("b2c.wallet.index", r -> obj("advance", obj("total", money(num(me(r), "advance")))));
        t.put("b2c.member.balance", G3Methods::balance);
        t.put("pos.store.withdrawalNotice", G3Methods::withdrawNotice);
        t.put("pos.store.commission", G3Methods::withdraw);
        t.put("pos.store.get_commission", r -> {
            String sid = staffId(r);
            return Store.paged(desc(s.where("withdrawals", o -> o.optString("staff_id").equals(sid)), "ctime"),
                    r, "list", o -> set(Store.copy(o), "create_time", Store.fmt(o.optLong("ctime"), "yyyy-MM-dd HH:mm")));
        });
        t.put("b2c.wallet.get_banklists", r -> {
            String mid = me(r).optString("member_id");
            return obj("banklists", Store.arr(G3Methods.view(s.where("bank_cards", o -> o.optString("member_id").equals(mid)),
                    o -> set(Store.copy(o), "bank_logo", o.optString("imgPath")))), "show_varycode", "false", "code_url", "");
        });
        t.put("b2c.wallet.delete_bankcard", r -> {
            String id = r.need("member_bank_id", "账户");
            JSONObject c = s.find("bank_cards", "bank_id", id);
            if (c == null || !c.optString("member_id").equals(me(r).optString("member_id"))) throw new Fail("账户不存在");
            s.remove("bank_cards", "bank_id", id);
            return null;
        });
        t.put("b2c.wallet.banklist", r -> {
            JSONObject o = new JSONObject();
            for (JSONObject b : s.rows("banks")) o.put(b.optString("name"), b.optString("code"));
            return o;
        });
        t.put("b2c.wallet.addbankcard", G3Methods::addCard);
        t.put("b2c.member.verify_vcode2", G3Methods::setPayPassword);
        // report: staff, team and orders
        t.put("pos.cashier.staff_report", r -> staffReport(r, false));
        t.put("pos.store.lower_level", r -> staffReport(r, true));
        t.put("pos.cashier.get_order_list", r -> orderDays(r, false));
        t.put("pos.store.get_order_list", r -> orderDays(r, true));
        t.put("pos.store.before_order", G3Methods::refundOrders);
        t.put("pos.cashier.get_order", r -> dayOrders(r, false));
        t.put("pos.store.get_order", r -> dayOrders(r, true));
        t.put("pos.cashier.get_order_goods", r -> orderGoods(r, false));
        t.put("pos.store.get_order_goods", r -> orderGoods(r, true));
        // report: branches
        t.put("pos.finance.dayManage", r -> branches(r, b -> {
            JSONObject in = income(b.optString("branch_id"), null);
            return obj("amount", in.optString("amount"), "goods_point", "", "recommend_ratio", "", "is_shopkeeper", "", "freeze_point", "", "total_point", "", "remain", "");
        }));
        t.put("pos.finance.finance_branch", r -> branches(r, b -> books("finance_records", b.optString("branch_id"), monthStart(), -1)));
        t.put("pos.finance.reconcilia_branch", r -> branches(r, b -> books("reconcilia_records", b.optString("branch_id"), monthStart(), -1)));
        t.put("pos.finance.store_deposit", r -> branches(r, b -> deposits(b.optString("branch_id"), -1, -1, null)));
        t.put("pos.finance.store_point", r -> branches(r, b -> points(b.optString("branch_id"), -1, -1, null)));
        // report: books
        t.put("pos.finance.finance_list", r -> bookList(r, "finance_records", "finance_id"));
        t.put("pos.finance.reconcilia_list", r -> bookList(r, "reconcilia_records", "reconcilia_id"));
        t.put("pos.finance.store_deposit_list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            JSONObject head = deposits(branch(r).optString("branch_id"), from(r, "start"), to(r, "end"), rows);
            // the app shows explode_money as 剩余 and remain_money as 支出 on this screen (type 8)
            set(head, "explode_money", head.optString("remain_money"), "remain_money", head.optString("explode_money"));
            return set(head, "branch_name", branch(r).optString("name"), "goods_point", "", "fintime", "" + FIN_HOURS).put("list", page(rows, r, head));
        });
        t.put("pos.finance.store_point_list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            JSONObject head = points(branch(r).optString("branch_id"), from(r, "start"), to(r, "end"), rows);
            return set(head, "branch_name", branch(r).optString("name"), "fintime", "" + FIN_HOURS).put("list", page(rows, r, head));
        });
        t.put("pos.finance.finance_type", r -> bookTypes("finance_types"));
        t.put("pos.finance.reconciliation_type", r -> bookTypes("reconcilia_types"));
        t.put("pos.finance.add_finance", r -> addBook(r, "finance_records", "finance_id", "finance_types"));
        t.put("pos.finance.add_reconcilia", r -> addBook(r, "reconcilia_records", "reconcilia_id", "reconcilia_types"));
        t.put("pos.finance.del_finance", r -> delBook(r, "finance_records", "finance_id"));
        t.put("pos.finance.del_reconcilia", r -> delBook(r, "reconcilia_records", "reconcilia_id"));
        // report: daily income
        t.put("pos.finance.personage", r -> {
            JSONObject st = s.need("staff", "staff_id", r.need("staff_id", "店员"), "店员不存在");
            return income(st.optString("branch_id"), st.optString("staff_id"));
        });
        t.put("pos.finance.branchDayManage", r -> income(branch(r).optString("branch_id"), null));
        t.put("pos.finance.dayManageDetail", r -> {
            JSONObject d = s.need("day_manage", "id", r.need("id", "记录"), "记录不存在");
            JSONObject o = Store.copy(d);
            o.remove("other");
            return o;
        });
        t.put("pos.finance.otherDetail", r -> {
            JSONObject d = s.need("day_manage", "id", r.need("id", "记录"), "记录不存在");
            return obj("amount", money(num(d, "qita")), "list", d.optJSONArray("other") == null ? new JSONArray() : d.optJSONArray("other"));
        });
        t.put("pos.finance.addDayManage", G3Methods::addDayIncome);
        t.put("pos.finance.dayManageList", r -> {
            String bid = branch(r).optString("branch_id");
            long f = from(r, "start"), e = to(r, "end");
            return Store.paged(desc(s.where("day_manage", o -> o.optString("branch_id").equals(bid) && in(o.optLong("ctime"), f, e)), "ctime"), r, "list",
                    o -> obj("id", o.optString("id"), "amount", o.optString("amount"), "create_time", Store.fmt(o.optLong("ctime"), "yyyy-MM-dd HH:mm"),
                            "memo", o.optString("memo"), "type", o.optString("status"), "status_txt", AUDIT[Math.min(3, Math.max(1, o.optInt("status", 1)))]));
        });
        // bills and logistics
        t.put("pos.cartweb.bill_state", G3Methods::billState);
        t.put("pos.cartweb.bill_detail", G3Methods::billDetail);
        t.put("b2c.order.get_delivery", r -> {
            JSONObject o = s.need("orders", "order_id", r.need("order_id", "订单号"), "订单不存在");
            JSONObject d = s.find("deliveries", "order_id", o.optString("order_id"));
            if (o.optString("logi_no").isEmpty()) return obj("logi_error", "暂无物流信息", "logi_name", "", "logi_no", "", "logi", new JSONArray());
            return obj("logi_error", "", "logi_name", o.optString("logi_name"), "logi_no", o.optString("logi_no"),
                    "logi", d == null ? new JSONArray() : d.optJSONArray("steps"));
        });
        t.put("pos.store.logistics_company", r -> obj("data", Store.arr(s.rows("logistics_companies"))));
        t.put("pos.store.update_logino", G3Methods::updateLogistics);
        // members and groups
        t.put("b2c.group.group_list", G3Methods::groupList);
        t.put("b2c.group.add_group", r -> {
            String owner = member(r).optString("member_id"), name = r.need("name", "分组名称");
            for (JSONObject g : s.where("member_groups", g -> g.optString("member_id").equals(owner) && g.optString("name").equals(name)))
                if (!g.optString("group_id").equals(r.s("group_id"))) throw new Fail("分组名称已存在");
            if (r.has("group_id")) {
                mine("member_groups", "group_id", r.s("group_id"), owner, "分组不存在").put("name", name);
            } else {
                s.add("member_groups", obj("group_id", nextId("member_groups", "group_id"), "member_id", owner, "name", name));
            }
            return null;
        });
        t.put("b2c.group.del_group", r -> {
            for (String id : ids(r.need("group_id", "分组"))) {
                if (!s.remove("member_groups", "group_id", id)) throw new Fail("分组不存在");
                for (JSONObject n : s.where("partner_notes", n -> n.optString("group_id").equals(id))) n.put("group_id", "");
            }
            return null;
        });
        t.put("b2c.group.group_sort", r -> {
            reorder("member_groups", "group_id", new JSONArray(r.need("group_list", "分组")));
            return null;
        });
        t.put("b2c.group.add_crew", r -> {
            JSONObject g = s.need("member_groups", "group_id", r.need("group_id", "分组"), "分组不存在");
            List<String> ids = ids(r.s("member_id").replace("[", "").replace("]", ""));
            if (ids.isEmpty()) throw new Fail("请选择会员");
            for (String id : ids) note(s.need("members", "member_id", id, "会员不存在")).put("group_id", g.optString("group_id"));
            return null;
        });
        t.put("b2c.group.del_member", r -> {
            JSONObject n = note(s.need("members", "member_id", r.need("member_id", "会员"), "会员不存在"));
            String other = r.s("other_id");
            if (!other.isEmpty() && !other.equals("-1")) {
                s.need("member_groups", "group_id", other, "分组不存在");
                n.put("group_id", other);
            } else n.put("group_id", "");
            return null;
        });
        t.put("pos.store.all_members", G3Methods::members);
        t.put("b2c.member.orders", r -> {
            String mid = r.need("member_id", "会员");
            return Store.paged(desc(s.where("orders", o -> o.optString("member_id").equals(mid)), "createtime"), r, "orders", G3Methods::memberOrder);
        });
        t.put("distribution.fxmem.mymember_remark", r -> {
            JSONObject n = note(s.need("members", "member_id", r.need("member_id", "会员"), "会员不存在"));
            n.put("mymember_remark", r.need("mymember_remark", "备注信息"));
            if (r.has("mem_birthday")) n.put("mem_birthday", Store.day(r.s("mem_birthday")) > 0 ? r.s("mem_birthday").substring(0, 10) : "");
            if (r.has("like_milk")) n.put("like_milk", r.s("like_milk"));
            return null;
        });
        t.put("distribution.fxmem.create", G3Methods::createMember);
        // share
        t.put("pos.finance.get_goods_type", r -> {
            JSONArray a = new JSONArray().put(obj("type_id", "", "name", "全部"));
            for (JSONObject ty : s.rows("goods_types")) a.put(obj("type_id", ty.optString("type_id"), "name", ty.optString("name")));
            return obj("data", a);
        });
        t.put("pos.finance.share_goods_list", r -> shareGoods(r, g -> g.optString("is_share", "true").equals("true")
                && (!r.has("type_id") || g.optString("type_id").equals(r.s("type_id")))));
        t.put("pos.store.goodsList", r -> {
            JSONObject f = s.need("fav_folders", "fav_id", r.need("fav_id", "收藏夹"), "收藏夹不存在");
            Set<String> in = favGoods(f.optString("fav_id"));
            return shareGoods(r, g -> in.contains(g.optString("goods_id")));
        });
        t.put("pos.finance.share_num", r -> {
            JSONObject g = s.need("goods", "goods_id", r.need("goods_id", "商品"), "商品不存在");
            JSONObject c = s.find("share_counts", "goods_id", g.optString("goods_id"));
            if (c == null) c = s.add("share_counts", obj("goods_id", g.optString("goods_id"), "share", "0"));
            c.put("share", String.valueOf(c.optInt("share") + 1));
            return null;
        });
        t.put("pos.store.delGoodsFavorite", r -> {
            for (String id : ids(r.need("fav_id", "收藏夹"))) {
                if (!s.remove("fav_folders", "fav_id", id)) throw new Fail("收藏夹不存在");
                while (s.remove("fav_goods", "fav_id", id)) { }
            }
            return null;
        });
        t.put("pos.store.updateGoodsFavorite", r -> {
            List<JSONObject> order = Store.list(new JSONArray(r.need("data", "排序")));
            order.sort(Comparator.comparingInt(o -> o.optInt("ordernum")));
            reorder("fav_folders", "fav_id", Store.arr(order));
            return null;
        });
        t.put("pos.store.staffgoods", G3Methods::staffGoods);
        t.put("pos.store.update_share", r -> {
            String sid = staffId(r);
            for (String id : ids(r.need("id", "商品"))) {
                s.need("goods", "goods_id", id, "商品不存在");
                if (s.where("staff_shared", o -> o.optString("staff_id").equals(sid) && o.optString("goods_id").equals(id)).isEmpty())
                    s.add("staff_shared", obj("staff_id", sid, "goods_id", id));
            }
            return null;
        });
    }

    // ---------------------------------------------------------------- identity

    /** The staff the request names, else the logged-in one (the session row); no identity is refused. */
    static String staffId(Req r) throws Fail {
        if (r.has("staff_id")) return r.s("staff_id");
        JSONObject ses = s.find("session", "key", "staff");
        if (ses == null) throw new Fail("请先登录");
        return ses.optString("staff_id");
    }

    static JSONObject staff(Req r) throws Exception {
        return s.need("staff", "staff_id", staffId(r), "店员不存在");
    }

    /** The login staff's own member account (its wallet). */
    static JSONObject me(Req r) throws Exception {
        return s.need("members", "member_id", staff(r).optString("member_id"), "当前账号未绑定会员");
    }

    /** The member given by member_id, else the login staff's own member. */
    static JSONObject member(Req r) throws Exception {
        return r.has("member_id") ? s.need("members", "member_id", r.s("member_id"), "会员不存在") : me(r);
    }

    static JSONObject branch(Req r) throws Exception {
        String bid = r.has("branch_id") ? r.s("branch_id") : staff(r).optString("branch_id");
        return s.need("branches", "branch_id", bid, "门店不存在");
    }

    // ---------------------------------------------------------------- helpers

    static final String[] AUDIT = {"", "正在审核", "审核成功", "审核失败"};

    static List<JSONObject> desc(List<JSONObject> l, String key) {
        l.sort((a, b) -> Long.compare(b.optLong(key), a.optLong(key)));
        return l;
    }

    static List<JSONObject> view(List<JSONObject> l, java.util.function.Function<JSONObject, JSONObject> f) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : l) out.add(f.apply(o));
        return out;
    }

    static List<String> ids(String text) {
        List<String> l = new ArrayList<>();
        for (String p : text.split(",")) if (!p.trim().isEmpty()) l.add(p.trim());
        return l;
    }

    static String nextId(String table, String key) {
        long max = 0;
        for (JSONObject o : s.rows(table)) {
            try {
                max = Math.max(max, Long.parseLong(o.optString(key)));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    /** Moves the rows named (by key) in `order` to the front of the table, in that order. */
    static void reorder(String table, String key, JSONArray order) throws Exception {
        JSONArray t = s.table(table);
        List<JSONObject> rows = Store.list(t), front = new ArrayList<>();
        for (int i = 0; i < order.length(); i++) {
            JSONObject o = order.optJSONObject(i);
            JSONObject row = o == null ? null : s.find(table, key, o.optString(key));
            if (row == null) throw new Fail("排序数据有误");
            if (!front.contains(row)) front.add(row);
        }
        rows.removeAll(front);
        front.addAll(rows);
        while (t.length() > 0) t.remove(0);
        for (JSONObject o : front) t.put(o);
    }

    static JSONObject mine(String table, String key, String id, String owner, String msg) throws Exception {
        JSONObject o = s.find(table, key, id);
        if (o == null || !o.optString("member_id").equals(owner)) throw new Fail(msg);
        return o;
    }

    static long from(Req r, String key) {
        return Store.day(r.s(key));
    }

    static long to(Req r, String key) {
        long d = Store.day(r.s(key));
        return d < 0 ? -1 : d + 86399;
    }

    static boolean in(long t, long from, long to) {
        return (from < 0 || t >= from) && (to < 0 || t <= to);
    }

    static long monthStart() {
        return Store.day(Store.fmt(s.nowSecs(), "yyyy-MM") + "-01");
    }

    static JSONArray page(List<JSONObject> rows, Req r, JSONObject head) throws Exception {
        JSONArray out = new JSONArray();
        head.put("pager", Store.pager(rows, r.page(), Store.PAGE_SIZE, out));
        return out;
    }

    static JSONObject goodsOf(JSONObject item) {
        JSONObject g = s.find("goods", "goods_id", item.optString("goods_id"));
        if (g == null) {
            JSONObject p = s.find("products", "product_id", item.optString("product_id"));
            if (p != null) g = s.find("goods", "goods_id", p.optString("goods_id"));
        }
        return g;
    }

    // ---------------------------------------------------------------- wallet

    static JSONObject balance(Req r) throws Exception {
        String mid = me(r).optString("member_id");
        boolean out = r.s("type").equals("out");
        List<JSONObject> rows = desc(s.where("advance_logs", o -> o.optString("member_id").equals(mid) && (num(o, "money") < 0) == out), "ctime");
        JSONObject res = Store.paged(rows, r, "advlogs", o -> {
            String m = money(Math.abs(num(o, "money")));
            return obj("status", "已完成", "img", s.base + "/img/advance_" + (out ? "out" : "in") + ".png",
                    "import_money", out ? "" : m, "explode_money", out ? m : "", "message", o.optString("message"),
                    "order_id", o.optString("order_id"), "memo", o.optString("message"), "mtime", o.optLong("ctime"));
        });
        return res;
    }

    static JSONObject rules() {
        return s.table("withdraw_rules").optJSONObject(0);
    }

    static JSONObject withdrawNotice(Req r) throws Exception {
        JSONObject st = staff(r), m = me(r), ru = rules();
        String sid = st.optString("staff_id");
        double person = 0, team = 0;
        for (JSONObject o : s.where("orders", o -> o.optString("staff_id").equals(sid))) person += commission(o, false);
        for (JSONObject low : s.where("staff", o -> o.optString("superior_staff_id").equals(sid)))
            for (JSONObject o : s.where("orders", o -> o.optString("staff_id").equals(low.optString("staff_id")))) team += commission(o, true);
        String avail = money(num(m, "commision"));
        JSONArray a = new JSONArray();
        a.put(obj("type", "money", "min", ru.optString("min"), "max", ru.optString("max"), "total", avail, "commision", avail,
                "team", money(team), "person", money(person)));
        a.put(obj("type", "notice", "notice", ru.optString("notice")));
        a.put(obj("type", "fee", "val", num(ru, "fee"), "notice", "手续费" + pct(num(ru, "fee"))));
        a.put(obj("type", "tax", "val", num(ru, "tax"), "notice", "税费" + pct(num(ru, "tax"))));
        return obj("data", a);
    }

    static String pct(double v) {
        return new java.math.BigDecimal(v * 100).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "%";
    }

    static JSONObject withdraw(Req r) throws Exception {
        JSONObject st = staff(r), m = me(r), ru = rules();
        double amt = r.d("money", -1);
        if (amt <= 0) throw new Fail("请输入正确的提现金额");
        if (amt < num(ru, "min")) throw new Fail("输入提现金额不要小于" + ru.optString("min") + "元");
        if (amt > num(ru, "max")) throw new Fail("单笔提现金额超过" + ru.optString("max") + "元");
        if (amt > num(m, "commision") + 1e-9) throw new Fail("提现金额不能超过当前贝壳：" + money(num(m, "commision")) + "元");
        JSONObject card = s.find("bank_cards", "bank_id", r.need("member_bank_id", "提现账号"));
        if (card == null || !card.optString("member_id").equals(m.optString("member_id"))) throw new Fail("请选择提现账号");
        m.put("commision", money(num(m, "commision") - amt));
        s.add("withdrawals", obj("id", nextId("withdrawals", "id"), "staff_id", st.optString("staff_id"), "branch_id", r.s("branch_id"),
                "member_bank_id", card.optString("bank_id"), "bank_name1", card.optString("bank_name"), "bank_num1", card.optString("bank_num"),
                "amount", money(amt), "fee_money", money(amt * num(ru, "fee")), "tax_money", money(amt * num(ru, "tax")),
                "ctime", s.nowSecs(), "remark", "", "has_op", 1));
        return null;
    }

    static JSONObject addCard(Req r) throws Exception {
        JSONObject m = me(r);
        String name = r.need("bank_name", "银行名称"), num = r.need("bank_num", "账号").replace(" ", ""), real = r.need("real_name", "真实姓名");
        String type = r.s("bank_type").isEmpty() ? "1" : r.s("bank_type");
        if (!type.equals("2") && !num.matches("\\d{12,19}")) throw new Fail("请输入正确的银行卡号");
        JSONObject v = s.find("vcodes", "phone", r.s("mobile"));
        if (v == null || !v.optString("vcode").equals(r.s("vcode"))) throw new Fail("验证码错误");
        for (JSONObject c : s.where("bank_cards", c -> c.optString("member_id").equals(m.optString("member_id"))))
            if (c.optString("bank_num").equals(num)) throw new Fail("该账号已绑定");
        s.add("bank_cards", obj("bank_id", nextId("bank_cards", "bank_id"), "member_id", m.optString("member_id"), "bank_name", name,
                "bank_num", num, "real_name", real, "bank_type", type, "mobile", r.s("mobile"), "imgPath", s.base + "/img/bank_" + type + ".png"));
        s.remove("vcodes", "phone", r.s("mobile"));
        return null;
    }

    static JSONObject setPayPassword(Req r) throws Exception {
        JSONObject m = me(r);
        if (!r.need("password", "登录密码").equals(m.optString("login_password"))) throw new Fail("登录密码错误");
        String p = r.need("pay_password", "支付密码");
        if (!p.matches("\\d{6}")) throw new Fail("支付密码为6位数字");
        if (!p.equals(r.s("re_pay_password"))) throw new Fail("两次输入的支付密码不一致");
        m.put("pay_password", p);
        return null;
    }

    // ---------------------------------------------------------------- report: orders

    static double commission(JSONObject order, boolean team) {
        if (!isPaid(order)) return 0;
        double c = 0;
        for (JSONObject it : Store.list(order.optJSONArray("items"))) {
            JSONObject g = goodsOf(it);
            double rate = team ? TEAM_RATE : (g == null ? 0.05 : num(g, "share_ratio"));
            double q = num(it, "quantity"), kept = q - num(it, "returned");
            c += q <= 0 ? 0 : num(it, "amount") * kept / q * rate;
        }
        return c;
    }

    static boolean isPaid(JSONObject o) {
        return !o.optString("pay_status").equals("0") && !o.optString("pay_status").isEmpty();
    }

    static int returned(JSONObject order) {
        int n = 0;
        for (JSONObject it : Store.list(order.optJSONArray("items"))) n += (int) num(it, "returned");
        return n;
    }

    static int count(JSONObject order) {
        int n = 0;
        for (JSONObject it : Store.list(order.optJSONArray("items"))) n += (int) num(it, "quantity");
        return n;
    }

    static List<JSONObject> ordersOf(String sid, long from, long to) {
        return desc(s.where("orders", o -> o.optString("staff_id").equals(sid) && isPaid(o) && in(o.optLong("createtime"), from, to)), "createtime");
    }

    static JSONObject staffReport(Req r, boolean team) throws Exception {
        JSONObject me = staff(r);
        String kw = r.s("keywords").trim();
        Predicate<JSONObject> who = team ? o -> o.optString("superior_staff_id").equals(me.optString("staff_id"))
                : o -> o.optString("branch_id").equals(me.optString("branch_id"));
        JSONArray list = new JSONArray();
        double bonus = 0, business = 0;
        int re = 0;
        for (JSONObject st : s.where("staff", who.and(o -> kw.isEmpty() || o.optString("staff_name").contains(kw)))) {
            double b = 0, c = 0;
            for (JSONObject o : ordersOf(st.optString("staff_id"), -1, -1)) {
                b += num(o, "payed");
                c += commission(o, team);
                if (returned(o) > 0) re++;
            }
            bonus += c;
            business += b;
            list.put(obj("staff_id", st.optString("staff_id"), "staff_name", st.optString("staff_name"), "star_level", "" + st.optInt("star_level"),
                    "ratio", team ? "" : st.optString("ratio"), "recommend_ratio", team ? pct(TEAM_RATE) : "", "is_shopkeeper", st.optString("is_shopkeeper"),
                    "business", money(b), "get_report", money(c), "bonus", money(c)));
        }
        return obj("list", list, "bonus", money(bonus), "business", money(business), "re_num", "" + re);
    }

    static JSONObject orderDays(Req r, boolean team) throws Exception {
        String sid = staff(r).optString("staff_id");
        Map<String, double[]> days = new LinkedHashMap<>();
        double business = 0, bonus = 0;
        for (JSONObject o : ordersOf(sid, from(r, "starttime"), to(r, "endtime"))) {
            double[] d = days.computeIfAbsent(Store.fmt(o.optLong("createtime"), "yyyy-MM-dd"), k -> new double[4]);
            double c = commission(o, team);
            d[0] += num(o, "payed");
            d[1] += c;
            d[2]++;
            d[3] += returned(o);
            business += num(o, "payed");
            bonus += c;
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, double[]> e : days.entrySet()) {
            double[] d = e.getValue();
            rows.add(obj("days", e.getKey(), "total", money(d[0]), "bonus", money(d[1]), "order_num", "" + (int) d[2], "re_number", "" + (int) d[3]));
        }
        return Store.paged(rows, r, "list", null).put("business", money(business)).put("bonus", money(bonus));
    }

    static JSONObject orderRow(JSONObject o, boolean team) {
        return obj("order_id", o.optString("order_id"), "get_report", money(commission(o, team)), "ship_status", o.optString("ship_status"),
                "total_amount", money(num(o, "total_amount")), "nums", "" + count(o), "re_number", "" + returned(o));
    }

    static JSONObject refundOrders(Req r) throws Exception {
        JSONObject me = staff(r);
        boolean team = r.s("is_team").equals("true");
        Set<String> who = new HashSet<>();
        who.add(me.optString("staff_id"));
        if (team) for (JSONObject st : s.where("staff", o -> o.optString("superior_staff_id").equals(me.optString("staff_id")))) who.add(st.optString("staff_id"));
        List<JSONObject> rows = desc(s.where("orders", o -> who.contains(o.optString("staff_id")) && returned(o) > 0), "createtime");
        double sum = 0;
        for (JSONObject o : rows)
            for (JSONObject it : Store.list(o.optJSONArray("items")))
                if (num(it, "returned") > 0) sum += num(it, "price") * num(it, "returned");
        return Store.paged(rows, r, "list", o -> orderRow(o, team)).put("returnmoney", money(sum));
    }

    static JSONObject dayOrders(Req r, boolean team) throws Exception {
        String sid = staff(r).optString("staff_id"), oid = r.s("order_id");
        List<JSONObject> rows = ordersOf(sid, from(r, "starttime"), to(r, "endtime"));
        rows.removeIf(o -> !oid.isEmpty() && !o.optString("order_id").contains(oid));
        return Store.paged(rows, r, "list", o -> orderRow(o, team));
    }

    static JSONObject orderGoods(Req r, boolean team) throws Exception {
        JSONObject o = s.need("orders", "order_id", r.need("order_id", "订单号"), "订单不存在");
        boolean ret = r.s("isreturn").equals("true");
        String kw = r.s("keywords");
        JSONArray list = new JSONArray();
        double amount = 0;
        for (JSONObject it : Store.list(o.optJSONArray("items"))) {
            int back = (int) num(it, "returned");
            if (ret && back <= 0 || !kw.isEmpty() && !it.optString("name").contains(kw)) continue;
            JSONObject g = goodsOf(it);
            double rate = team ? TEAM_RATE : (g == null ? 0.05 : num(g, "share_ratio"));
            double nums = ret ? back : num(it, "quantity"), amt = ret ? back * num(it, "price") : num(it, "amount");
            amount += amt;
            list.put(obj("name", it.optString("name"), "amount", money(amt), "nums", "" + (int) nums,
                    "single_price", money(num(it, "price") * rate), "is_return", "" + back));
        }
        return obj("list", list, "re_number", "" + returned(o), "amount", money(amount), "bonus", money(commission(o, team)));
    }

    // ---------------------------------------------------------------- report: branches and books

    interface Row {
        JSONObject of(JSONObject branch) throws Exception;
    }

    static JSONObject branches(Req r, Row figures) throws Exception {
        JSONObject st = staff(r);
        String kw = r.s("keywords").trim();
        boolean all = st.optInt("shareholder_id", 0) > 0;
        JSONArray a = new JSONArray();
        for (JSONObject b : s.where("branches", b -> (all || b.optString("branch_id").equals(st.optString("branch_id")))
                && (kw.isEmpty() || b.optString("name").contains(kw)))) {
            JSONObject o = figures.of(b);
            o.put("branch_id", b.optString("branch_id")).put("branch_name", b.optString("name")).put("name", b.optString("name"));
            a.put(o);
        }
        return obj("data", a);
    }

    static List<JSONObject> bookRows(String table, String bid, long from, long to) {
        return desc(s.where(table, o -> o.optString("branch_id").equals(bid) && in(o.optLong("ctime"), from, to)), "ctime");
    }

    static JSONObject books(String table, String bid, long from, long to) {
        double inc = 0, out = 0;
        for (JSONObject o : bookRows(table, bid, from, to)) {
            if (o.optString("income").equals("1")) inc += num(o, "money");
            else out += num(o, "money");
        }
        String rate = inc > 0 ? money((inc - out) * 100 / inc) + "%" : "0.00%";
        return obj("income", money(inc), "outcome", money(out), "grossprofit", money(inc - out), "rate", rate,
                "remain", money(inc - out), "goods_point", money(inc - out), "total_point", "");
    }

    static JSONObject bookList(Req r, String table, String key) throws Exception {
        JSONObject b = branch(r);
        long f = from(r, "starttime"), e = to(r, "endtime");
        JSONObject head = books(table, b.optString("branch_id"), f, e);
        set(head, "branch_name", b.optString("name"), "fintime", "" + FIN_HOURS);
        List<JSONObject> rows = bookRows(table, b.optString("branch_id"), f, e);
        String only = r.s("income");
        if (only.equals("1") || only.equals("2")) rows.removeIf(o -> o.optString("income").equals("1") != only.equals("1"));
        List<JSONObject> shown = view(rows, o -> obj(key, o.optString(key), "type_name", o.optString("type_name"), "remark", o.optString("remark"),
                "income", o.optString("income"), "createtime", Store.fmt(o.optLong("ctime"), "yyyy-MM-dd HH:mm"),
                "icon", s.base + "/img/fin_type" + o.optString("type_id") + ".png",
                "money", (o.optString("income").equals("1") ? "+" : "-") + money(num(o, "money")),
                "repeal", s.nowSecs() - o.optLong("ctime") < FIN_HOURS * 3600L ? "true" : "false"));
        return head.put("list", page(shown, r, head));
    }

    static JSONObject bookTypes(String table) {
        JSONArray in = new JSONArray(), out = new JSONArray();
        for (JSONObject ty : s.rows(table)) (ty.optString("income").equals("1") ? in : out).put(ty);
        return obj("income", in, "outcome", out);
    }

    static JSONObject addBook(Req r, String table, String key, String types) throws Exception {
        JSONObject b = branch(r), st = staff(r);
        double m = r.d("money", -1);
        if (m <= 0) throw new Fail("请输入正确的金额");
        JSONObject ty = s.need(types, "type_id", r.need("type_id", "类型"), "类型不存在");
        s.add(table, obj(key, nextId(table, key), "branch_id", b.optString("branch_id"), "staff_id", st.optString("staff_id"),
                "type_id", ty.optString("type_id"), "type_name", ty.optString("name"), "income", ty.optString("income"),
                "money", money(m), "remark", r.s("remark"), "ctime", s.nowSecs()));
        return null;
    }

    static JSONObject delBook(Req r, String table, String key) throws Exception {
        JSONObject o = s.need(table, key, r.need(key, "记录"), "记录不存在");
        if (s.nowSecs() - o.optLong("ctime") >= FIN_HOURS * 3600L) throw new Fail("已超过" + FIN_HOURS + "小时，不能撤销");
        s.remove(table, key, o.optString(key));
        return null;
    }

    static JSONObject deposits(String bid, long from, long to, List<JSONObject> rows) {
        double in = 0, out = 0, remain = 0;
        Set<String> mids = new HashSet<>();
        for (JSONObject m : s.where("members", m -> m.optString("branch_id").equals(bid))) {
            mids.add(m.optString("member_id"));
            remain += num(m, "advance");
        }
        for (JSONObject l : desc(s.where("advance_logs", l -> mids.contains(l.optString("member_id")) && in(l.optLong("ctime"), from, to)), "ctime")) {
            double v = num(l, "money");
            if (v >= 0) in += v;
            else out -= v;
            if (rows == null) continue;
            JSONObject m = s.find("members", "member_id", l.optString("member_id"));
            rows.add(obj("reconcilia_id", l.optString("log_id"), "account", m == null ? "" : m.optString("name"), "order_id", l.optString("order_id"),
                    "memo", l.optString("message"), "money", (v >= 0 ? "+" : "-") + money(Math.abs(v)),
                    "mtime", Store.fmt(l.optLong("ctime"), "yyyy-MM-dd HH:mm"), "image", m == null ? "" : m.optString("avatar"), "repeal", "false"));
        }
        return obj("import_money", money(in), "explode_money", money(out), "remain_money", money(remain), "total_point", "");
    }

    static JSONObject points(String bid, long from, long to, List<JSONObject> rows) {
        long goods = 0, cup = 0, total = 0;
        Set<String> mids = new HashSet<>();
        for (JSONObject m : s.where("members", m -> m.optString("branch_id").equals(bid))) mids.add(m.optString("member_id"));
        for (JSONObject l : desc(s.where("point_logs", l -> mids.contains(l.optString("member_id")) && in(l.optLong("ctime"), from, to)), "ctime")) {
            long v = l.optLong("change");
            if (v >= 0) goods += v;
            else cup -= v;
            total += v;
            if (rows == null) continue;
            JSONObject m = s.find("members", "member_id", l.optString("member_id"));
            rows.add(obj("reconcilia_id", l.optString("log_id"), "account", m == null ? "" : m.optString("name"), "reason", l.optString("reason"),
                    "point", (v >= 0 ? "+" : "") + v, "addtime", Store.fmt(l.optLong("ctime"), "yyyy-MM-dd HH:mm"),
                    "image", m == null ? "" : m.optString("avatar"), "repeal", "false"));
        }
        return obj("freeze_point", "0", "goods_point", "" + goods, "cup_point", "" + cup, "total_point", "" + total);
    }

    // ---------------------------------------------------------------- report: daily income

    static String payKey(String app) {
        switch (app) {
            case "wxcardpay": case "wxpay": case "wxpayjsapi": return "wxpay";
            case "alicardpay": case "alipay": case "malipay": return "alipay";
            case "xianjin": case "cash": return "xianjin";
            case "deposit": case "yuer": return "deposit";
            case "shuaka": return "shuaka";
            default: return "qita";
        }
    }

    static final String[] PAYS = {"wxpay", "alipay", "xianjin", "deposit", "shuaka", "qita"};

    /** Today's not yet submitted takings of a branch (or one of its staff), by payment method and by staff. */
    static JSONObject income(String bid, String sid) throws Exception {
        long since = Store.today();
        for (JSONObject d : s.where("day_manage", d -> d.optString("branch_id").equals(bid))) since = Math.max(since, d.optLong("ctime") + 1);
        final long from = since;
        Map<String, Double> by = new LinkedHashMap<>();
        Map<String, Double> staff = new LinkedHashMap<>();
        for (String k : PAYS) by.put(k, 0.0);
        double total = 0;
        for (JSONObject b : s.where("bills", b -> b.optString("branch_id").equals(bid) && b.optLong("ctime") >= from
                && (sid == null || b.optString("staff_id").equals(sid)))) {
            double v = num(b, "money"); // refunds are booked negative
            by.merge(payKey(b.optString("pay_app_id")), v, Double::sum);
            staff.merge(b.optString("staff_id"), v, Double::sum);
            total += v;
        }
        JSONObject o = new JSONObject();
        for (String k : PAYS) o.put(k, money(by.get(k)));
        o.put("amount", money(total));
        JSONArray st = new JSONArray();
        for (JSONObject row : s.where("staff", x -> x.optString("branch_id").equals(bid) && (sid == null || x.optString("staff_id").equals(sid))))
            st.put(obj("staff_id", row.optString("staff_id"), "staff_name", row.optString("staff_name"),
                    "amount", money(staff.getOrDefault(row.optString("staff_id"), 0.0)), "store_icon", row.optString("store_icon")));
        return o.put("staff", st);
    }

    static JSONObject addDayIncome(Req r) throws Exception {
        JSONObject b = branch(r);
        JSONArray other = new JSONArray(r.s("other").isEmpty() ? "[]" : r.s("other"));
        double qita = 0;
        for (JSONObject l : Store.list(other)) {
            if (l.optString("name").trim().isEmpty()) throw new Fail("请输入其他收入名称");
            double p;
            try {
                p = Double.parseDouble(l.optString("price").trim());
            } catch (NumberFormatException e) {
                throw new Fail("其他收入金额有误");
            }
            qita += p;
            l.put("price", money(p));
        }
        JSONObject in = income(b.optString("branch_id"), null);
        if (num(in, "amount") == 0 && qita == 0) throw new Fail("今日暂无可提交的收入");
        JSONObject rec = Store.copy(in);
        set(rec, "id", nextId("day_manage", "id"), "branch_id", b.optString("branch_id"), "staff_id", staffId(r), "qita", money(qita),
                "amount", money(num(in, "amount") + qita), "other", other, "memo", "", "status", "1", "ctime", s.nowSecs());
        s.add("day_manage", rec);
        return null;
    }

    // ---------------------------------------------------------------- bills

    static final String[] PAY_STATUS = {"未支付", "已支付", "已付款至担保方", "部分付款", "部分退款", "全额退款"};

    static String payText(String app) {
        switch (payKey(app)) {
            case "wxpay": return "微信支付";
            case "alipay": return "支付宝";
            case "xianjin": return "现金";
            case "deposit": return "预存款";
            case "shuaka": return "刷卡";
            default: return app.isEmpty() ? "未支付" : "其他";
        }
    }

    static JSONObject billState(Req r) throws Exception {
        String sid = staffId(r), pay = r.s("payment"), ps = r.s("pay_status"), oid = r.s("order_id");
        long f = from(r, "start_time"), e = to(r, "end_time");
        List<JSONObject> rows = desc(s.where("orders", o -> o.optString("staff_id").equals(sid)
                && (pay.isEmpty() || payKey(o.optString("pay_app_id")).equals(payKey(pay)))
                && (ps.isEmpty() || o.optString("pay_status").equals(ps))
                && (oid.isEmpty() || o.optString("order_id").contains(oid))
                && in(o.optLong("createtime"), f, e)), "createtime");
        JSONArray pageRows = new JSONArray();
        JSONObject pager = Store.pager(rows, r.page(), Store.PAGE_SIZE, pageRows);
        JSONObject list = new JSONObject();
        for (JSONObject o : Store.list(pageRows)) {
            String day = Store.fmt(o.optLong("createtime"), "yyyy-MM-dd");
            if (!list.has(day)) list.put(day, new JSONArray());
            int st = Math.min(5, Math.max(0, o.optInt("pay_status")));
            JSONObject m = s.find("members", "member_id", o.optString("member_id"));
            list.getJSONArray(day).put(obj("final_amount", money(num(o, "total_amount")), "order_id", o.optString("order_id"),
                    "last_modified", Store.fmt(o.optLong("last_modified", o.optLong("createtime")), "yyyy-MM-dd HH:mm"),
                    "payment_txt", payText(o.optString("pay_app_id")), "payment_img", s.base + "/img/pay_" + payKey(o.optString("pay_app_id")) + ".png",
                    "member_id", o.optString("member_id"), "account", m == null ? o.optString("account") : m.optString("name"),
                    "pay_status_txt", PAY_STATUS[st], "pay_status", "" + st));
        }
        return obj("list", list, "pager", pager);
    }

    static JSONObject billDetail(Req r) throws Exception {
        JSONObject o = s.need("orders", "order_id", r.need("order_id", "订单号"), "订单不存在");
        JSONArray items = new JSONArray();
        for (JSONObject it : Store.list(o.optJSONArray("items")))
            items.put(obj("bn", it.optString("bn"), "name", it.optString("name"), "thumbnail_pic", it.optString("image"),
                    "g_price", it.optString("g_price"), "price", it.optString("price"), "spec_info", it.optString("spec_info"),
                    "obj_ident", it.optString("obj_ident"), "quantity", it.optString("quantity"), "amount", it.optString("amount"),
                    "price_discount", money(num(it, "g_price") - num(it, "price"))));
        JSONObject m = s.find("members", "member_id", o.optString("member_id"));
        return obj("order", obj("order_id", o.optString("order_id"), "staff_name", o.optString("staff_name"),
                "pay_time", Store.fmt(o.optLong("createtime"), "yyyy-MM-dd HH:mm"),
                "payinfo", obj("pay_app_id", o.optString("pay_app_id"), "payment_txt", payText(o.optString("pay_app_id"))),
                "goods_items", items, "itemnum", o.optString("itemnum"), "total_amount_format", "￥" + money(num(o, "total_amount")),
                "cost_item", o.optString("cost_item"), "pmt_goods", o.optString("pmt_goods"), "pmt_order", o.optString("pmt_order"),
                "account", m == null ? o.optString("account") : m.optString("name"), "createtime", o.optLong("createtime"),
                "shipping", obj("shipping_name", o.optString("shipping_name"))));
    }

    static JSONObject updateLogistics(Req r) throws Exception {
        JSONObject o = s.need("orders", "order_id", r.need("order_id", "订单号"), "订单不存在");
        String no = r.need("logi_no", "快递单号");
        JSONObject corp = s.find("logistics_companies", "corp_id", r.s("corp_id"));
        if (corp == null) corp = s.find("logistics_companies", "name", r.s("name"));
        if (corp == null) throw new Fail("请选择快递公司");
        o.put("logi_name", corp.optString("name")).put("logi_no", no).put("corp_id", corp.optString("corp_id"));
        if (o.optString("ship_status").equals("0")) o.put("ship_status", "1");
        JSONObject d = s.find("deliveries", "order_id", o.optString("order_id"));
        if (d == null) d = s.add("deliveries", obj("order_id", o.optString("order_id"), "steps", new JSONArray()));
        String text = "【" + corp.optString("name") + "】已揽收，运单号 " + no;
        JSONArray steps = new JSONArray().put(obj("content", text, "context", text,
                "time", Store.fmt(s.nowSecs(), "yyyy-MM-dd HH:mm")));
        for (JSONObject old : Store.list(d.optJSONArray("steps"))) steps.put(old);
        d.put("steps", steps);
        return null;
    }

    // ---------------------------------------------------------------- members

    static JSONObject note(JSONObject member) {
        JSONObject n = s.find("partner_notes", "member_id", member.optString("member_id"));
        if (n == null) n = s.add("partner_notes", obj("member_id", member.optString("member_id"), "group_id", "", "mymember_remark", "",
                "mem_birthday", member.optString("baby_birthday"), "like_milk", member.optString("like_milk")));
        return n;
    }

    static List<JSONObject> downline(String mid) {
        return s.where("members", m -> !mid.isEmpty() && m.optString("parent_member_id").equals(mid));
    }

    static JSONObject groupList(Req r) throws Exception {
        String owner = member(r).optString("member_id");
        List<JSONObject> down = downline(owner);
        JSONArray a = new JSONArray();
        int i = 0;
        for (JSONObject g : s.where("member_groups", g -> g.optString("member_id").equals(owner))) {
            int n = 0;
            for (JSONObject m : down) if (note(m).optString("group_id").equals(g.optString("group_id"))) n++;
            a.put(obj("group_id", g.optString("group_id"), "name", g.optString("name"), "nums", "" + n, "sort", "" + (i++), "member_id", owner));
        }
        return obj("list", a, "recordnum", down.size());
    }

    static JSONObject members(Req r) throws Exception {
        String owner = member(r).optString("member_id"), kw = r.s("keyword").trim(), gid = r.s("group_id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : downline(owner)) {
            JSONObject n = note(m);
            if (!gid.isEmpty() && !gid.equals("0") && !n.optString("group_id").equals(gid)) continue;
            if (!kw.isEmpty() && !(m.optString("name") + " " + m.optString("mobile") + " " + n.optString("mymember_remark")).contains(kw)) continue;
            rows.add(m);
        }
        return Store.paged(rows, r, "List", m -> {
            JSONObject n = note(m);
            JSONObject g = s.find("member_groups", "group_id", n.optString("group_id"));
            JSONObject addr = s.find("addresses", "member_id", m.optString("member_id"));
            double income = 0;
            int orders = 0;
            for (JSONObject o : s.where("orders", o -> o.optString("member_id").equals(m.optString("member_id")))) {
                orders++;
                income += commission(o, false);
            }
            return obj("member_id", m.optString("member_id"), "name", m.optString("name"), "mobile", m.optString("mobile"), "avatar", m.optString("avatar"),
                    "order_num", "" + orders, "regtime", m.optLong("regtime"), "area", addr == null ? "" : addr.optString("txt_area"),
                    "mymember_remark", n.optString("mymember_remark"), "mem_birthday", n.optString("mem_birthday"), "like_milk", n.optString("like_milk"),
                    "income", money(income), "nums", "" + downline(m.optString("member_id")).size(),
                    "group_id", g == null ? "" : g.optString("group_id"), "gname", g == null ? "" : g.optString("name"));
        });
    }

    static JSONObject memberOrder(JSONObject o) {
        JSONArray items = new JSONArray();
        for (JSONObject it : Store.list(o.optJSONArray("items")))
            items.put(obj("thumbnail_pic", it.optString("image"), "name", it.optString("name"), "price", it.optString("price"), "quantity", it.optString("quantity")));
        String st = !o.optString("pay_status").equals("1") ? PAY_STATUS[Math.min(5, Math.max(0, o.optInt("pay_status")))] : returned(o) > 0 ? "有退货" : o.optString("ship_status").equals("1") ? "已发货" : "已完成";
        return obj("order_id", o.optString("order_id"), "status", st, "payed", money(num(o, "payed")), "final_amount", money(num(o, "payed")), "total_amount", money(num(o, "total_amount")),
                "itemnum", o.optString("itemnum"), "createtime", o.optLong("createtime"), "goods_items", items);
    }

    static JSONObject createMember(Req r) throws Exception {
        String phone = r.need("pam_account[login_name]", "手机号").trim();
        if (!phone.matches("1\\d{10}")) throw new Fail("请输入有效的手机号");
        if (s.find("members", "mobile", phone) != null) throw new Fail("该手机号已注册");
        JSONObject v = s.find("vcodes", "phone", phone);
        if (r.has("vcode") && (v == null || !v.optString("vcode").equals(r.s("vcode")))) throw new Fail("验证码错误");
        String pw = r.s("pam_account[login_password]");
        if (pw.length() < 6 || pw.length() > 20) throw new Fail("请输入6-20位密码");
        if (!pw.equals(r.s("pam_account[psw_confirm]"))) throw new Fail("两次输入的密码不一致");
        String name = r.need("contact[name]", "昵称");
        JSONObject parent;
        if (r.s("is_referrer").equals("true")) {
            parent = s.find("members", "mobile", r.need("referrer", "推荐人号码"));
            if (parent == null) throw new Fail("推荐人不存在");
        } else parent = member(r);
        String bid = r.has("local_id") ? r.s("local_id") : parent.optString("branch_id");
        JSONObject m = Store.copy(s.table("members").optJSONObject(0));
        for (java.util.Iterator<String> it = m.keys(); it.hasNext(); ) {
            String k = it.next();
            if (m.opt(k) instanceof String) m.put(k, "");
        }
        String id = nextId("members", "member_id");
        set(m, "member_id", id, "mobile", phone, "name", name, "login_password", pw, "use_password", pw, "pick_password", pw, "pay_password", "",
                "member_group_id", "1", "point", "0", "advance", "0.00", "commision", "0.00", "avatar", s.base + "/img/avatar" + id + ".png",
                "regtime", s.nowSecs(), "branch_id", bid, "anonymous", "false", "sess_id", "s-" + id, "parent_member_id", parent.optString("member_id"),
                "is_branch_mem", "true", "accidental_task", 0);
        s.add("members", m);
        return null;
    }

    // ---------------------------------------------------------------- share

    static Set<String> favGoods(String favId) {
        Set<String> in = new java.util.LinkedHashSet<>();
        for (JSONObject f : s.where("fav_goods", f -> f.optString("fav_id").equals(favId))) in.add(f.optString("goods_id"));
        return in;
    }

    static int stockOf(String goodsId, String bid) {
        int n = 0;
        for (JSONObject st : s.where("stocks", o -> o.optString("goods_id").equals(goodsId) && o.optString("branch_id").equals(bid))) n += (int) num(st, "store");
        return n;
    }

    static JSONObject shareGoods(Req r, Predicate<JSONObject> which) throws Exception {
        JSONObject st = staff(r);
        String kw = r.s("keywords").trim();
        List<JSONObject> rows = s.where("goods", which.and(g -> kw.isEmpty() || g.optString("name").contains(kw) || g.optString("bn").contains(kw)));
        JSONObject res = Store.paged(rows, r, "list", g -> {
            JSONObject c = s.find("share_counts", "goods_id", g.optString("goods_id"));
            JSONArray imgs = g.optJSONArray("images");
            if (imgs == null || imgs.length() == 0) imgs = new JSONArray().put(g.optString("image"));
            return obj("goods_id", g.optString("goods_id"), "product_id", g.optString("product_id"), "name", g.optString("name"), "brief", g.optString("brief"),
                    "ratio", money(num(g, "price") * num(g, "share_ratio")), "cost", g.optString("cost"),
                    "specification", g.optBoolean("has_spec") ? "true" : "false", "store", "" + stockOf(g.optString("goods_id"), st.optString("branch_id")),
                    "share", c == null ? "0" : "" + c.optInt("share"), "market_price", g.optString("mktprice"), "price", g.optString("price"),
                    "images", imgs, "xcxcode", "");
        });
        return res.put("logo", st.optString("store_icon"));
    }

    static JSONObject staffGoods(Req r) throws Exception {
        JSONObject st = staff(r);
        String kw = r.s("name").trim(), sid = st.optString("staff_id");
        List<JSONObject> rows = s.where("goods", g -> g.optString("is_share", "true").equals("true") && (kw.isEmpty() || g.optString("name").contains(kw)));
        return Store.paged(rows, r, "list", g -> {
            JSONArray imgs = g.optJSONArray("images") == null ? new JSONArray() : g.optJSONArray("images");
            boolean shared = !s.where("staff_shared", o -> o.optString("staff_id").equals(sid) && o.optString("goods_id").equals(g.optString("goods_id"))).isEmpty();
            JSONObject o = obj("id", g.optString("goods_id"), "goods_id", g.optString("goods_id"), "product_id", g.optString("product_id"), "name", g.optString("name"),
                    "goods_img", g.optString("image"), "first", "", "image_default", "", "tow", imgs.optString(1, g.optString("image")), "three", imgs.optString(2, g.optString("image")), "four", imgs.optString(3, g.optString("image")),
                    "price", g.optString("price"), "mktprice", g.optString("mktprice"), "brief", g.optString("brief"), "logo", st.optString("store_icon"),
                    "is_share", shared ? "true" : "false", "store", "" + stockOf(g.optString("goods_id"), st.optString("branch_id")), "bn", g.optString("bn"),
                    "cost", g.optString("cost"));
            if (g.optBoolean("has_spec")) set(o, "spec_desc", new JSONObject());
            return o;
        });
    }
}
