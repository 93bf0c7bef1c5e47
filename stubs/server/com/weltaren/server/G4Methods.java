// Stands in for the store's backend server: appointments, requisitions, inventory counts, transfers and pre-purchases,
// custom categories and goods image audits, shop decoration (api-g4-stock-shop-appointment.md).
package com.weltaren.server;

import static com.weltaren.server.G3Methods.from;
import static com.weltaren.server.G3Methods.ids;
import static com.weltaren.server.G3Methods.in;
import static com.weltaren.server.G3Methods.nextId;
import static com.weltaren.server.G3Methods.to;
import static com.weltaren.server.Store.money;
import static com.weltaren.server.Store.num;
import static com.weltaren.server.Store.obj;
import static com.weltaren.server.Store.set;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

public final class G4Methods {
    static Store s;
    static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    static final String[] ENQ = {"loading", "审核中", "success", "审核成功", "fail", "审核失败"};

    public static void register(Map<String, Handler> t, Store store) {
        s = store;
        G3Methods.s = store;
        // appointments; the seeded ones are written around 2026-12-17 and kept that far from today
        long shift = Store.today() - Store.day("2026-12-17");
        for (JSONObject a : store.rows("appointments")) for (String k : new String[]{"appointtime", "addtime"})
            Store.set(a, k, Store.fmt(Store.day(a.optString(k)) + shift, "yyyy-MM-dd") + a.optString(k).substring(10));
        t.put("pos.subscribe.home", G4Methods::appointHome);
        t.put("pos.subscribe.get_subscribe", r -> obj("data", slots(mineAppoint(r), Store.day(r.need("start", "日期")))));
        t.put("pos.subscribe.cancel_subscribe", G4Methods::appointStatus);
        t.put("pos.subscribe.subscribes", r -> {
            String st = r.s("status");
            List<JSONObject> rows = mineAppoint(r);
            rows.removeIf(a -> !st.isEmpty() && !String.valueOf(a.optInt("status")).equals(st));
            rows.sort((a, b) -> b.optString("appointtime").compareTo(a.optString("appointtime")));
            return Store.paged(rows, r, "list", G4Methods::appointItem);
        });
        t.put("pos.subscribe.subscribe_detail", r -> appointItem(s.need("appointments", "subscribe_id", r.need("subscribe_id", "预约"), "预约不存在")));
        t.put("pos.subscribe.get_business", r -> {
            JSONObject b = G3Methods.branch(r), set = s.find("appoint_settings", "branch_id", b.optString("branch_id"));
            JSONObject o = obj("id", "", "forenoon_start", "", "forenoon_end", "", "afternoon_start", "", "afternoon_end", "",
                    "people_num", "", "between_time", "", "cancel_time", "");
            if (set != null) for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                o.put(k, set.optString(k));
            }
            return o.put("type", types(set == null ? "" : set.optString("show_appoint"), true));
        });
        t.put("pos.subscribe.business", G4Methods::saveBusiness);
        t.put("pos.subscribe.branch_type", r -> {
            JSONObject set = s.find("appoint_settings", "branch_id", G3Methods.branch(r).optString("branch_id"));
            String chosen = set == null ? "" : set.optString("show_appoint");
            return obj("branch", types(chosen, true), "data", types(chosen, false));
        });
        t.put("pos.subscribe.staff_type", r -> {
            JSONObject st = s.need("staff", "staff_id", r.need("staff_id", "育婴顾问"), "育婴顾问不存在");
            JSONObject sa = s.find("staff_appoint", "staff_id", st.optString("staff_id"));
            String chosen = sa == null ? "" : sa.optString("show_appoint");
            return obj("staff", types(chosen, true), "data", types(chosen, false));
        });
        t.put("pos.subscribe.show_appoint", r -> {
            JSONObject st = s.need("staff", "staff_id", r.need("staff_id", "育婴顾问"), "育婴顾问不存在");
            String chosen = checkTypes(r.s("show_appoint"));
            JSONObject sa = s.find("staff_appoint", "staff_id", st.optString("staff_id"));
            if (sa == null) sa = s.add("staff_appoint", obj("staff_id", st.optString("staff_id")));
            sa.put("show_appoint", chosen);
            return null;
        });
        t.put("pos.subscribe.share_code", r -> {
            JSONObject b = G3Methods.branch(r);
            return obj("poster", b.optString("poster"), "branchcode", b.optString("xcxbranch_qrcode"));
        });
        // requisitions
        t.put("pos.cashier.getenquirycopy", G4Methods::enquiryCopy);
        t.put("pos.cashier.enquiry_copy", G4Methods::saveEnquiryCopy);
        t.put("pos.cashier.enquiry", G4Methods::enquiry);
        t.put("pos.cashier.enquiry_history", r -> {
            String bid = G3Methods.branch(r).optString("branch_id"), et = r.s("enquirytype"), name = r.s("name").trim(), ty = r.s("type");
            long f = from(r, "starttime"), e = to(r, "endtime");
            List<JSONObject> rows = G3Methods.desc(s.where("enquiries", o -> o.optString("branch_id").equals(bid)
                    && (et.isEmpty() || o.optString("enquirytype").equals(et)) && o.optString("name").contains(name)
                    && (ty.isEmpty() || o.optString("type").equals(ty)) && in(o.optLong("ctime"), f, e)), "ctime");
            return Store.paged(rows, r, "list", o -> {
                JSONArray goods = new JSONArray();
                for (JSONObject g : Store.list(o.optJSONArray("goods"))) goods.put(rgood(g, o.optString("from_branch_id"), bid));
                int i = Math.max(0, Arrays.asList(ENQ).indexOf(o.optString("type")));
                return obj("id", o.optString("id"), "name", o.optString("name"), "from_branch_name", o.optString("from_branch_name"),
                        "createtime", Store.fmt(o.optLong("ctime"), "yyyy-MM-dd HH:mm"), "type", ENQ[i], "type_txt", ENQ[i + 1],
                        "memo", o.optString("memo"), "goods", goods);
            });
        });
        t.put("pos.cashier.get_products", r -> {
            String bn = r.need("bn", "商品编码");
            JSONObject p = s.find("products", "bn", bn);
            if (p == null) p = s.find("products", "barcode", bn);
            if (p == null) throw new Fail("未找到该商品");
            String bid = G3Methods.branch(r).optString("branch_id");
            return rgood(obj("product_id", p.optString("product_id"), "num", "1"), bid, bid);
        });
        t.put("pos.store.store_list", r -> {
            String kw = r.s("name").trim(), bid = r.s("branch_id");
            return Store.paged(s.where("branches", b -> (bid.isEmpty() || b.optString("branch_id").equals(bid)) && b.optString("name").contains(kw)), r, "data",
                    b -> obj("branch_id", b.optString("branch_id"), "name", b.optString("name"), "uname", b.optString("uname"), "mobile", b.optString("mobile"),
                            "province", "", "city", "", "area", "", "address", b.optString("addr"), "memo", "", "value", "", "distance", "",
                            "store_lat", "", "store_lnt", "", "stroelogo", b.optString("poster"), "opentime", "9:00-21:00"));
        });
        // inventory counts
        t.put("pos.store.createInventory", r -> {
            JSONObject b = G3Methods.branch(r), st = G3Methods.staff(r);
            String name = r.need("inventory_name", "盘点名称"), date = r.need("inventory_date", "盘点日期");
            if (Store.day(date) < 0) throw new Fail("请选择盘点日期");
            String id = nextId("inventories", "inventory_id");
            s.add("inventories", obj("inventory_id", id, "inventory_name", name, "inventory_bn", bn("PD", "inventories", "inventory_bn"),
                    "inventory_date", date.substring(0, 10), "branch_id", b.optString("branch_id"), "branch_name", b.optString("name"),
                    "staff_id", st.optString("staff_id"), "staff_name", st.optString("staff_name"), "memo", r.s("memo"), "confirm_status", 1,
                    "ctime", s.nowSecs(), "items", new JSONArray()));
            return obj("data", id);
        });
        t.put("pos.store.inventoryItem", r -> {
            JSONObject inv = inventory(r);
            JSONArray a = new JSONArray();
            for (JSONObject it : Store.list(inv.optJSONArray("items"))) {
                JSONObject p = s.find("products", "product_id", it.optString("product_id"));
                a.put(obj("item_id", it.optString("item_id"), "inventory_id", inv.optString("inventory_id"), "product_id", it.optString("product_id"),
                        "bn", it.optString("bn"), "barcode", p == null ? "" : p.optString("barcode"), "name", p == null ? "" : p.optString("name"),
                        "image_default", p == null ? "" : p.optString("image"), "num", it.optString("num"), "actual_num", it.optString("num"),
                        "oper_time", it.optString("oper_time"), "memo", it.optString("memo")));
            }
            return obj("data", a);
        });
        t.put("pos.store.createInventoryitem", G4Methods::saveInventoryItems);
        t.put("pos.finance.saveInventory", r -> {
            JSONObject inv = openInventory(r);
            JSONObject p = product(r.s("product_id"), r.s("barcode"));
            int n = count(r.s("number"));
            JSONObject it = null;
            for (JSONObject x : Store.list(inv.optJSONArray("items"))) if (x.optString("product_id").equals(p.optString("product_id"))) it = x;
            if (it == null) inv.getJSONArray("items").put(it = obj("item_id", itemId(), "product_id", p.optString("product_id"), "bn", p.optString("bn"), "memo", ""));
            set(it, "num", "" + n, "oper_time", Store.fmt(s.nowSecs(), "yyyy-MM-dd HH:mm"));
            return null;
        });
        t.put("pos.store.inventoryList", r -> inventoryList(r, false));
        t.put("pos.finance.taoguaninventory", r -> inventoryList(r, true));
        t.put("pos.finance.inventoryDetail", G4Methods::inventoryDetail);
        t.put("pos.finance.doConfirminventory", G4Methods::confirmInventory);
        // transfers and purchases
        t.put("pos.finance.allocateIostock", G4Methods::transfers);
        t.put("pos.finance.iostockDetail", r -> r.has("po_id") && !r.has("iso_id") ? poDetail(r) : transferDetail(r));
        t.put("pos.finance.isoConfirm", G4Methods::confirmTransfer);
        t.put("pos.finance.beforePoList", r -> r.has("po_id") ? poDetail(r) : poList(r, r.i("check_status", 0), false));
        t.put("pos.finance.po", r -> r.has("po_id") ? poDetail(r) : poList(r, 2, true));
        t.put("pos.finance.beforePoAdd", G4Methods::addPrePurchase);
        t.put("pos.finance.supplierList", r -> {
            String kw = r.s("name").trim();
            return Store.paged(s.where("suppliers", o -> o.optString("name").contains(kw)), r, "list", null);
        });
        // custom categories
        t.put("pos.cashier.goods_type_list", r -> {
            String sid = G3Methods.staffId(r);
            return obj("list", Store.arr(G3Methods.view(s.where("custom_cats", c -> c.optString("staff_id").equals(sid)), c -> {
                List<JSONObject> gs = catGoods(c.optString("tid"));
                return obj("tid", c.optString("tid"), "name", c.optString("name"), "staff_id", c.optString("staff_id"),
                        "nums", "" + gs.size(), "image_default", gs.isEmpty() ? "" : gs.get(0).optString("image"));
            })));
        });
        t.put("pos.cashier.add_goods_type", r -> {
            String sid = G3Methods.staffId(r), name = r.need("name", "分类名称");
            for (JSONObject c : s.where("custom_cats", c -> c.optString("staff_id").equals(sid) && c.optString("name").equals(name)))
                if (!c.optString("tid").equals(r.s("tid"))) throw new Fail("分类名称已存在");
            if (r.has("tid")) cat(r.s("tid")).put("name", name);
            else s.add("custom_cats", obj("tid", nextId("custom_cats", "tid"), "name", name, "staff_id", sid));
            return null;
        });
        t.put("pos.cashier.del_goods_type", r -> {
            for (String tid : ids(r.need("tid", "分类"))) {
                cat(tid);
                s.remove("custom_cats", "tid", tid);
                while (s.remove("cat_goods", "tid", tid)) { }
            }
            return null;
        });
        t.put("pos.cashier.goods_type_sort", r -> {
            G3Methods.reorder("custom_cats", "tid", new JSONArray(r.need("cateListInfo", "分类")));
            return null;
        });
        t.put("pos.cashier.allTypeGoods", r -> {
            JSONObject c = cat(r.need("tid", "分类"));
            JSONArray a = new JSONArray();
            for (JSONObject m : s.where("cat_goods", m -> m.optString("tid").equals(c.optString("tid")))) {
                JSONObject g = s.find("goods", "goods_id", m.optString("goods_id"));
                if (g != null) a.put(goodRow(g, m.optString("id")));
            }
            return obj("list", a);
        });
        t.put("pos.cashier.goods_list", G4Methods::categoryGoods);
        t.put("pos.cashier.add_goods", r -> {
            JSONObject c = cat(r.need("tid", "分类"));
            List<JSONObject> add = r.has("data") ? Store.list(new JSONArray(r.s("data"))) : List.of(obj("goods_id", r.need("goods_id", "商品")));
            if (add.isEmpty()) throw new Fail("请选择商品");
            for (JSONObject a : add) {
                JSONObject g = s.need("goods", "goods_id", a.optString("goods_id"), "商品不存在");
                if (s.where("cat_goods", m -> m.optString("tid").equals(c.optString("tid")) && m.optString("goods_id").equals(g.optString("goods_id"))).isEmpty())
                    s.add("cat_goods", obj("id", nextId("cat_goods", "id"), "tid", c.optString("tid"), "goods_id", g.optString("goods_id")));
            }
            return null;
        });
        t.put("pos.cashier.del_goods", r -> {
            if (!s.remove("cat_goods", "id", r.need("id", "商品"))) throw new Fail("该商品不在分类中");
            return null;
        });
        // goods images
        t.put("pos.store.showgoodsimg", r -> {
            JSONObject g = s.need("goods", "goods_id", r.need("goods_id", "商品"), "商品不存在");
            JSONObject a = pendingApply(g.optString("goods_id"), G3Methods.staffId(r));
            return obj("id", a == null ? "" : a.optString("id"), "url", new JSONArray());
        });
        t.put("pos.store.addimg", G4Methods::addImages);
        t.put("pos.store.imgAuditList", r -> {
            int st = r.i("status", 1);
            return Store.paged(G3Methods.desc(s.where("img_applies", a -> a.optInt("status") == st), "ctime"), r, "list", a -> {
                JSONArray im = a.optJSONArray("images");
                return obj("id", a.optString("id"), "goods_id", a.optString("goods_id"), "name", a.optString("name"), "bn", a.optString("bn"),
                        "status", a.optInt("status"), "staff_name", a.optString("staff_name"), "createtime", Store.fmt(a.optLong("ctime"), "yyyy-MM-dd HH:mm"),
                        "image_default", im == null || im.length() == 0 ? "" : im.optJSONObject(0).optString("img"));
            });
        });
        t.put("pos.store.imgAuditDetail", r -> {
            JSONObject a = s.need("img_applies", "id", r.need("id", "申请"), "申请不存在");
            JSONArray out = new JSONArray();
            int i = 0;
            for (JSONObject im : Store.list(a.optJSONArray("images")))
                out.put(obj("id", im.optString("id"), "img", im.optString("img"), "default", i++ == 0 ? "true" : "false", "checked", "true"));
            return obj("data", obj("image", out));
        });
        t.put("pos.store.imgAudit", G4Methods::auditImages);
        // shop decoration
        t.put("pos.store.get_store_info", G4Methods::storeInfo);
        t.put("pos.store.get_activity", r -> {
            String ty = r.s("type").isEmpty() ? "2" : r.s("type");
            return Store.paged(s.where("activities", a -> a.optString("type").equals(ty)), r, "list",
                    a -> obj("activity_id", a.optString("activity_id"), "name", a.optString("name"), "url", a.optString("url")));
        });
        // no screen approves requisitions, pre-purchases, image applications, withdrawals or daily income: tests use this
    }

    // ---------------------------------------------------------------- goods and stock

    static JSONObject product(String productId, String bn) throws Fail {
        JSONObject p = productId.isEmpty() ? null : s.find("products", "product_id", productId);
        if (p == null && !bn.isEmpty()) p = s.find("products", "bn", bn);
        if (p == null && !bn.isEmpty()) p = s.find("products", "barcode", bn);
        if (p == null) throw new Fail("商品不存在：" + (bn.isEmpty() ? productId : bn));
        return p;
    }

    static JSONObject stock(String bid, JSONObject p) {
        for (JSONObject st : s.where("stocks", o -> o.optString("branch_id").equals(bid) && o.optString("product_id").equals(p.optString("product_id"))))
            return st;
        return s.add("stocks", obj("branch_id", bid, "product_id", p.optString("product_id"), "goods_id", p.optString("goods_id"), "bn", p.optString("bn"),
                "store", "0", "store_freeze", "0", "store_in_transit", "0"));
    }

    static int stockNum(String bid, JSONObject p) {
        for (JSONObject st : s.where("stocks", o -> o.optString("branch_id").equals(bid) && o.optString("product_id").equals(p.optString("product_id"))))
            return (int) num(st, "store");
        return 0;
    }

    static void move(String bid, JSONObject p, int delta, String typeId, String bn) {
        JSONObject st = stock(bid, p);
        set(st, "store", "" + ((int) num(st, "store") + delta));
        JSONObject ty = s.find("iostock_types", "type_id", typeId);
        s.add("stock_moves", obj("iostock_bn", bn, "branch_id", bid, "bn", p.optString("bn"), "product_id", p.optString("product_id"),
                "name", p.optString("name"), "nums", "" + Math.abs(delta), "iostock_price", p.optString("cost"), "type_id", typeId,
                "type", ty == null ? "" : ty.optString("type_name"), "iostock_time", s.nowSecs()));
    }

    static int count(String text) throws Fail {
        try {
            int n = Integer.parseInt(text.trim());
            if (n >= 0) return n;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail("请输入正确的商品数量");
    }

    static String bn(String prefix, String table, String key) {
        String p = prefix + Store.fmt(s.nowSecs(), "yyyyMMdd");
        int n = 1;
        for (JSONObject o : s.rows(table)) if (o.optString(key).startsWith(p)) n++;
        return p + String.format("%03d", n);
    }

    /** A requisition good: product, wanted num, stock at the supplying and the requesting branch. */
    static JSONObject rgood(JSONObject line, String fromBid, String toBid) {
        JSONObject p = s.find("products", "product_id", line.optString("product_id"));
        if (p == null) p = s.find("products", "bn", line.optString("bn"));
        if (p == null) return obj("product_id", line.optString("product_id"), "bn", line.optString("bn"), "num", line.optString("num"), "name", "");
        return obj("goods_id", p.optString("goods_id"), "product_id", p.optString("product_id"), "bn", p.optString("bn"), "barcode", p.optString("barcode"),
                "name", p.optString("name"), "price", p.optString("price"), "cost", p.optString("cost"), "num", line.optString("num"),
                "from_branch_num", fromBid.isEmpty() ? "" : "" + stockNum(fromBid, p), "to_branch_num", "" + stockNum(toBid, p),
                "image_default", p.optString("image"), "spec_info", p.optString("spec_value"), "visibility", "true", "isTouchMove", false);
    }

    /** A catalogue row in the shape of pos.cartweb.gooods_list items. */
    static JSONObject goodRow(JSONObject g, String id) {
        JSONArray im = g.optJSONArray("images") == null ? new JSONArray() : g.optJSONArray("images");
        return obj("goods_id", g.optString("goods_id"), "product_id", g.optString("product_id"), "bn", g.optString("bn"), "name", g.optString("name"),
                "price", g.optString("price"), "cost", g.optString("cost"), "store", "" + G3Methods.stockOf(g.optString("goods_id"), "1"),
                "image_default", g.optString("image"), "goods_img", g.optString("image"), "first", "", "id", id, "is_share", g.optString("is_share"),
                "mktprice", g.optString("mktprice"), "brief", g.optString("brief"), "logo", "", "tow", im.optString(1), "three", im.optString(2), "four", im.optString(3));
    }

    // ---------------------------------------------------------------- appointments

    static List<JSONObject> mineAppoint(Req r) throws Exception {
        JSONObject st = G3Methods.staff(r);
        boolean keeper = st.optString("is_shopkeeper").equals("1");
        return s.where("appointments", a -> keeper ? a.optString("branch_id").equals(st.optString("branch_id")) : a.optString("staff_id").equals(st.optString("staff_id")));
    }

    static JSONArray types(String chosen, boolean in) {
        List<String> ids = ids(chosen);
        JSONArray a = new JSONArray();
        if (in) {
            for (String id : ids) {
                JSONObject ty = s.find("appoint_types", "type_id", id);
                if (ty != null) a.put(obj("type_id", id, "name", ty.optString("name")));
            }
        } else for (JSONObject ty : s.rows("appoint_types")) if (!ids.contains(ty.optString("type_id"))) a.put(obj("type_id", ty.optString("type_id"), "name", ty.optString("name")));
        return a;
    }

    static String checkTypes(String text) throws Fail {
        List<String> l = new ArrayList<>();
        for (String id : ids(text)) {
            if (s.find("appoint_types", "type_id", id) == null) throw new Fail("服务项目不存在");
            if (!l.contains(id)) l.add(id);
        }
        return String.join(",", l);
    }

    static JSONObject appointItem(JSONObject a) {
        JSONObject st = s.find("staff", "staff_id", a.optString("staff_id"));
        return obj("subscribe_id", a.optString("subscribe_id"), "name", a.optString("name"), "phone", a.optString("phone"), "status", a.optInt("status"),
                "staff_id", a.optString("staff_id"), "branch_name", st == null ? "" : st.optString("staff_name"), "appointtime", a.optString("appointtime"),
                "addtime", a.optString("addtime"), "type", types(a.optString("type_ids"), true));
    }

    /** The booked (not cancelled) appointments of one day, grouped into hour slots. */
    static JSONArray slots(List<JSONObject> all, long day) {
        String d = Store.fmt(day < 0 ? Store.today() : day, "yyyy-MM-dd");
        Map<String, JSONArray> by = new java.util.TreeMap<>();
        for (JSONObject a : all) {
            String at = a.optString("appointtime");
            if (!at.startsWith(d) || a.optInt("status") == 3 || at.length() < 13) continue;
            int h = Integer.parseInt(at.substring(11, 13));
            by.computeIfAbsent(String.format("%02d:00-%02d:00", h, h + 1), k -> new JSONArray()).put(appointItem(a));
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> e : by.entrySet()) out.put(obj("time", e.getKey(), "list", e.getValue()));
        return out;
    }

    static int booked(List<JSONObject> all, long day) {
        String d = Store.fmt(day, "yyyy-MM-dd");
        int n = 0;
        for (JSONObject a : all) if (a.optString("appointtime").startsWith(d) && a.optInt("status") != 3) n++;
        return n;
    }

    static JSONObject appointHome(Req r) throws Exception {
        List<JSONObject> all = mineAppoint(r);
        long today = Store.today();
        int open = 0;
        for (JSONObject a : all) if (a.optInt("status") == 1) open++;
        JSONArray days = new JSONArray();
        for (int i = 0; i < 7; i++) {
            long d = today + i * 86400L;
            int n = booked(all, d);
            String ds = Store.fmt(d, "yyyy-MM-dd");
            days.put(obj("day", Store.fmt(d, "dd"), "week", i == 0 ? "今天" : WEEK[dayOfWeek(d)], "count", n == 0 ? "" : "" + n,
                    "start", ds + " 00:00:00", "end", ds + " 23:59:59"));
        }
        JSONObject set = s.find("appoint_settings", "branch_id", G3Methods.staff(r).optString("branch_id"));
        return obj("sum", "" + open, "today", "" + booked(all, today), "tomorrow", "" + booked(all, today + 86400),
                "business_hours", set == null ? "" : set.optString("forenoon_start") + "-" + set.optString("afternoon_end"),
                "day_list", days, "list", slots(all, r.has("start") ? Store.day(r.s("start")) : today),
                "branch_type", types(set == null ? "" : set.optString("show_appoint"), true));
    }

    static int dayOfWeek(long secs) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(secs * 1000);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    static JSONObject appointStatus(Req r) throws Exception {
        JSONObject a = s.find("appointments", "subscribe_id", r.need("subscribe_id", "预约"));
        if (a == null) throw new Fail("预约不存在");
        int to = r.i("status", 0);
        if (to != 2 && to != 3) throw new Fail("操作有误");
        if (a.optInt("status") != 1) throw new Fail(a.optInt("status") == 2 ? "该预约已核销" : "该预约已取消");
        if (to == 3) {
            JSONObject set = s.find("appoint_settings", "branch_id", a.optString("branch_id"));
            long at = Store.day(a.optString("appointtime")) + minutes(a.optString("appointtime").substring(Math.min(11, a.optString("appointtime").length()))) * 60L;
            double hours = set == null ? 0 : num(set, "cancel_time");
            long left = at - s.nowSecs();
            if (left > 0 && left < hours * 3600) throw new Fail("距离到店时间不足" + set.optString("cancel_time") + "小时，不能取消预约");
        }
        set(a, "status", to, "op_staff_id", r.s("staff_id"), "op_staff_name", r.s("staff_name"), "op_time", s.nowSecs());
        return null;
    }

    /** Minutes of an "HH:mm" text, or -1. */
    static int minutes(String hm) {
        String[] p = hm.trim().split(":");
        try {
            int h = Integer.parseInt(p[0]), m = Integer.parseInt(p[1]);
            return h >= 0 && h < 24 && m >= 0 && m < 60 ? h * 60 + m : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static JSONObject saveBusiness(Req r) throws Exception {
        JSONObject b = G3Methods.branch(r);
        JSONObject set = s.find("appoint_settings", "branch_id", b.optString("branch_id"));
        if (set == null && r.has("id")) set = s.find("appoint_settings", "id", r.s("id"));
        if (set == null) set = s.add("appoint_settings", obj("id", nextId("appoint_settings", "id"), "branch_id", b.optString("branch_id"), "forenoon_start", "",
                "forenoon_end", "", "afternoon_start", "", "afternoon_end", "", "people_num", "", "between_time", "", "cancel_time", "", "show_appoint", ""));
        if (r.params.containsKey("show_appoint")) set.put("show_appoint", checkTypes(r.s("show_appoint")));
        String[] hours = {"forenoon_start", "forenoon_end", "afternoon_start", "afternoon_end"};
        if (r.has("forenoon_start") || r.has("people_num")) {
            int last = -1;
            for (String k : hours) {
                int m = minutes(r.s(k));
                if (m < 0) throw new Fail("请选择营业时间");
                if (m <= last) throw new Fail("营业时间设置有误，结束时间必须晚于开始时间");
                last = m;
            }
            int people = r.i("people_num", 0);
            if (people <= 0) throw new Fail("请输入可预约人数");
            for (String k : new String[]{"between_time", "cancel_time"}) if (!r.s(k).isEmpty() && r.d(k, -1) < 0) throw new Fail("时间设置有误");
            for (String k : hours) set.put(k, r.s(k).trim());
            set(set, "people_num", "" + people, "between_time", r.s("between_time"), "cancel_time", r.s("cancel_time"));
        }
        return null;
    }

    // ---------------------------------------------------------------- requisitions

    static JSONObject draft(String bid, boolean create) {
        JSONObject d = s.find("enquiry_drafts", "branch_id", bid);
        if (d == null && create) d = s.add("enquiry_drafts", obj("copy_id", nextId("enquiry_drafts", "copy_id"), "branch_id", bid, "goods", new JSONArray()));
        return d;
    }

    static JSONObject enquiryCopy(Req r) throws Exception {
        String bid = G3Methods.branch(r).optString("branch_id"), from = r.s("from_branch_id");
        JSONObject d = draft(bid, false);
        List<JSONObject> goods = d == null ? new ArrayList<>() : Store.list(d.optJSONArray("goods"));
        if (from.isEmpty()) {
            JSONArray a = new JSONArray();
            for (JSONObject g : goods) a.put(rgood(g, "", bid));
            return obj("copy_id", d == null ? "" : d.optString("copy_id"), "goods", a);
        }
        s.need("branches", "branch_id", from, "门店不存在");
        JSONArray now = new JSONArray(), pre = new JSONArray();
        for (JSONObject g : goods) {
            JSONObject row = rgood(g, from, bid);
            (num(row, "from_branch_num") >= num(row, "num") ? now : pre).put(row);
        }
        return obj("copy_id", d == null ? "" : d.optString("copy_id"), "enquirylist", now, "becomeenquiry", pre);
    }

    static List<JSONObject> lines(String json, String numKey) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : Store.list(new JSONArray(json.isEmpty() ? "[]" : json))) {
            JSONObject p = product(g.optString("product_id"), g.optString("bn"));
            int n = count(g.optString(numKey));
            out.add(obj("product_id", p.optString("product_id"), "bn", p.optString("bn"), numKey, "" + n, "src", g));
        }
        return out;
    }

    static JSONObject saveEnquiryCopy(Req r) throws Exception {
        String bid = G3Methods.branch(r).optString("branch_id");
        JSONArray goods = new JSONArray();
        for (JSONObject l : lines(r.s("goods"), "num")) {
            if (l.optInt("num") <= 0) throw new Fail("要货数量必须大于0");
            l.remove("src");
            goods.put(l);
        }
        draft(bid, true).put("goods", goods);
        return null;
    }

    static JSONObject enquiry(Req r) throws Exception {
        JSONObject b = G3Methods.branch(r), st = G3Methods.staff(r);
        int type = r.i("enquirytype", 0);
        if (type != 1 && type != 2) throw new Fail("要货类型有误");
        List<JSONObject> l = lines(r.s("goods"), "num");
        if (l.isEmpty()) throw new Fail("请选择要货商品");
        String from = l.get(0).getJSONObject("src").optString("from_branch_id");
        JSONObject fb = s.need("branches", "branch_id", from, "请选择要货门店");
        if (from.equals(b.optString("branch_id"))) throw new Fail("不能向本门店要货");
        JSONArray goods = new JSONArray();
        for (JSONObject g : l) {
            if (g.optInt("num") <= 0) throw new Fail("要货数量必须大于0");
            goods.put(obj("product_id", g.optString("product_id"), "bn", g.optString("bn"), "num", g.optString("num")));
        }
        s.add("enquiries", obj("id", nextId("enquiries", "id"), "name", bn("E", "enquiries", "name"), "branch_id", b.optString("branch_id"),
                "from_branch_id", from, "from_branch_name", fb.optString("name"), "staff_id", st.optString("staff_id"), "staff_name", r.s("staff_name"),
                "enquirytype", "" + type, "type", "loading", "memo", r.s("memo"), "ctime", s.nowSecs(), "goods", goods));
        JSONObject d = draft(b.optString("branch_id"), false);
        if (d != null) {
            JSONArray keep = new JSONArray();
            for (JSONObject g : Store.list(d.optJSONArray("goods"))) {
                boolean sent = false;
                for (JSONObject x : l) sent |= x.optString("bn").equals(g.optString("bn"));
                if (!sent) keep.put(g);
            }
            d.put("goods", keep);
        }
        return null;
    }

    // ---------------------------------------------------------------- inventory counts

    static JSONObject inventory(Req r) throws Exception {
        return s.need("inventories", "inventory_id", r.need("inventory_id", "盘点单"), "盘点单不存在");
    }

    static JSONObject openInventory(Req r) throws Exception {
        JSONObject inv = inventory(r);
        int st = inv.optInt("confirm_status");
        if (st != 1 && st != 4) throw new Fail("该盘点单已" + (st == 2 ? "确认" : "取消") + "，不能修改");
        return inv;
    }

    static String itemId() {
        long max = 0;
        for (JSONObject inv : s.rows("inventories"))
            for (JSONObject it : Store.list(inv.optJSONArray("items"))) max = Math.max(max, it.optLong("item_id"));
        return String.valueOf(max + 1);
    }

    static JSONObject saveInventoryItems(Req r) throws Exception {
        JSONObject inv = openInventory(r);
        Map<String, JSONObject> old = new LinkedHashMap<>();
        for (JSONObject it : Store.list(inv.optJSONArray("items"))) old.put(it.optString("product_id"), it);
        JSONArray items = new JSONArray();
        String now = Store.fmt(s.nowSecs(), "yyyy-MM-dd HH:mm");
        for (JSONObject l : lines(r.s("goods"), "num")) {
            JSONObject it = old.get(l.optString("product_id"));
            if (it == null) it = obj("item_id", String.valueOf(Long.parseLong(itemId()) + items.length()), "product_id", l.optString("product_id"), "bn", l.optString("bn"), "memo", "");
            if (!it.optString("num").equals(l.optString("num"))) it.put("oper_time", now);
            it.put("num", l.optString("num"));
            items.put(it);
        }
        inv.put("items", items);
        return null;
    }

    /** Counted vs book figures of a count: items, totals and the loss/gain money. */
    static JSONObject compare(JSONObject inv) {
        boolean done = inv.optInt("confirm_status") == 2;
        JSONArray rows = new JSONArray();
        int acc = 0, act = 0;
        double diff = 0;
        for (JSONObject it : Store.list(inv.optJSONArray("items"))) {
            JSONObject p = s.find("products", "product_id", it.optString("product_id"));
            if (p == null) continue;
            int book = done ? it.optInt("book") : stockNum(inv.optString("branch_id"), p), n = it.optInt("num");
            double money = (n - book) * num(p, "cost");
            acc += book;
            act += n;
            diff += money;
            rows.put(obj("name", p.optString("name"), "bn", p.optString("bn"), "price", p.optString("cost"), "accounts_num", "" + book,
                    "actual_num", "" + n, "shortage_over", "" + (n - book), "shortage_over_price", money(money)));
        }
        return obj("items", rows, "total", obj("accounts_num", "" + acc, "actual_num", "" + act, "shortage_over_price", money(diff)));
    }

    static final String[] INV_STATUS = {"", "待确认", "已确认", "已取消", "盘点中"};

    static JSONObject inventoryList(Req r, boolean pending) throws Exception {
        String bid = G3Methods.branch(r).optString("branch_id"), kw = r.s("name").trim();
        List<JSONObject> rows = G3Methods.desc(s.where("inventories", i -> i.optString("branch_id").equals(bid)
                && (!pending || i.optInt("confirm_status") == 1 || i.optInt("confirm_status") == 4)
                && (i.optString("inventory_name").contains(kw) || i.optString("inventory_bn").contains(kw))), "ctime");
        return Store.paged(rows, r, "list", i -> {
            JSONObject c = compare(i);
            int st = Math.max(1, Math.min(4, i.optInt("confirm_status")));
            return obj("inventory_id", i.optString("inventory_id"), "inventory_name", i.optString("inventory_name"), "inventory_bn", i.optString("inventory_bn"),
                    "inventory_date", i.optString("inventory_date"), "staff_name", i.optString("staff_name"), "branch_name", i.optString("branch_name"),
                    "num", c.optJSONObject("total").optString("actual_num"), "memo", i.optString("memo"), "status_txt", INV_STATUS[st], "confirm_status", st,
                    "difference", i.optJSONArray("items").length() == 0 ? "" : c.optJSONObject("total").optString("shortage_over_price"));
        });
    }

    static JSONObject inventoryDetail(Req r) throws Exception {
        JSONObject i = inventory(r), c = compare(i);
        c.put("detail", obj("inventory_id", i.optString("inventory_id"), "inventory_name", i.optString("inventory_name"), "inventory_bn", i.optString("inventory_bn"),
                "inventory_date", i.optString("inventory_date"), "branch_name", i.optString("branch_name"), "branch_id", i.optString("branch_id"),
                "inventory_type", "1", "confirm_status", i.optInt("confirm_status"), "memo", i.optString("memo"), "pos", "",
                "inventory_checker", i.optString("staff_name"), "second_checker", "", "finance_dept", "", "warehousing_dept", "", "op_name", i.optString("staff_name")));
        return c.put("ajaxParams", "inventory_id=" + i.optString("inventory_id"));
    }

    static JSONObject confirmInventory(Req r) throws Exception {
        JSONObject inv = openInventory(r);
        if (!r.s("branch_id").isEmpty() && !r.s("branch_id").equals(inv.optString("branch_id"))) throw new Fail("不能确认其他门店的盘点单");
        if (inv.optJSONArray("items").length() == 0) throw new Fail("盘点单中还没有商品");
        for (JSONObject it : Store.list(inv.optJSONArray("items"))) {
            JSONObject p = s.find("products", "product_id", it.optString("product_id"));
            if (p == null) continue;
            int book = stockNum(inv.optString("branch_id"), p);
            it.put("book", "" + book);
            if (it.optInt("num") != book) move(inv.optString("branch_id"), p, it.optInt("num") - book, "6", inv.optString("inventory_bn"));
        }
        set(inv, "confirm_status", 2, "op_name", r.s("op_name"), "confirm_time", s.nowSecs());
        return null;
    }

    // ---------------------------------------------------------------- transfers

    static int isoStatus(JSONObject iso, boolean out) {
        return iso.optInt(out ? "out_status" : "in_status", 1);
    }

    static JSONObject transfers(Req r) throws Exception {
        String bid = G3Methods.branch(r).optString("branch_id"), name = r.s("name").trim(), bnKw = r.s("order_bn").trim(), st = r.s("iso_status"), ty = r.s("type_id");
        boolean out = r.i("io", 0) == 0;
        long f = from(r, "start"), e = to(r, "end");
        List<JSONObject> rows = G3Methods.desc(s.where("iostocks", o -> o.optString(out ? "from_branch_id" : "to_branch_id").equals(bid)
                && o.optString("name").contains(name) && o.optString("iso_bn").contains(bnKw) && in(o.optLong("ctime"), f, e)
                && (st.isEmpty() || String.valueOf(isoStatus(o, out)).equals(st)) && (ty.isEmpty() || ty.equals(out ? "3" : "2"))), "ctime");
        return Store.paged(rows, r, "list", o -> {
            int n = 0;
            double amount = 0;
            for (JSONObject it : Store.list(o.optJSONArray("items"))) {
                JSONObject p = s.find("products", "product_id", it.optString("product_id"));
                n += it.optInt("nums");
                amount += it.optInt("nums") * (p == null ? 0 : num(p, "cost"));
            }
            return obj("iso_id", o.optString("iso_id"), "name", o.optString("name"), "iso_bn", o.optString("iso_bn"),
                    "create_time", Store.fmt(o.optLong("ctime"), "yyyy-MM-dd HH:mm"), "num", "" + n, "amount", money(amount),
                    "iso_status", isoStatus(o, out), "confirm", isoStatus(o, out) == 3 ? "Y" : "N", "po_type", "");
        });
    }

    static JSONObject transferDetail(Req r) throws Exception {
        JSONObject o = s.need("iostocks", "iso_id", r.need("iso_id", "调拨单"), "调拨单不存在");
        String mine = r.has("branch_id") ? r.s("branch_id") : G3Methods.staff(r).optString("branch_id");
        boolean out = o.optString("from_branch_id").equals(mine) || !o.optString("to_branch_id").equals(mine);
        JSONObject fb = s.find("branches", "branch_id", o.optString("from_branch_id")), tb = s.find("branches", "branch_id", o.optString("to_branch_id"));
        JSONArray items = new JSONArray();
        int total = 0;
        double cost = 0;
        for (JSONObject it : Store.list(o.optJSONArray("items"))) {
            JSONObject p = s.find("products", "product_id", it.optString("product_id"));
            total += it.optInt("nums");
            cost += it.optInt("nums") * (p == null ? 0 : num(p, "cost"));
            items.put(obj("iso_items_id", it.optString("iso_items_id"), "product_name", p == null ? "" : p.optString("name"), "bn", it.optString("bn"),
                    "nums", "" + it.optInt("nums"), "price", p == null ? "0.00" : p.optString("cost"), "in_num", "" + it.optInt("in_num")));
        }
        String typeId = out ? "3" : "2";
        JSONObject ty = s.find("iostock_types", "type_id", typeId);
        return obj("iso", obj("iso_id", obj("iso_id", o.optString("iso_id")), "name", o.optString("name"), "iso_bn", o.optString("iso_bn"),
                "type_id", typeId, "type_name", ty == null ? "" : ty.optString("type_name"), "total_num", "" + total,
                "from_branch_name", fb == null ? "" : fb.optString("name"), "to_branch_name", tb == null ? "" : tb.optString("name"),
                "memo", o.optString("memo"), "create_time", Store.fmt(o.optLong("ctime"), "yyyy-MM-dd HH:mm"), "confirm", isoStatus(o, out) == 3 ? "Y" : "N",
                "product_cost", money(cost), "iso_status", isoStatus(o, out), "check_status", o.optInt("check_status"),
                "ids", new JSONArray(), "product_ids", new JSONArray(), "entry_num", new JSONObject(), "iso_items", items));
    }

    static JSONObject confirmTransfer(Req r) throws Exception {
        JSONObject o = s.need("iostocks", "iso_id", r.need("iso_id", "调拨单"), "调拨单不存在");
        boolean out = r.i("io", 0) == 0;
        String bid = G3Methods.branch(r).optString("branch_id");
        if (!o.optString(out ? "from_branch_id" : "to_branch_id").equals(bid)) throw new Fail("该调拨单不属于本门店");
        if (o.optInt("check_status") != 2) throw new Fail("调拨单尚未审核通过");
        if (isoStatus(o, out) >= 3) throw new Fail(out ? "该调拨单已出库" : "该调拨单已入库");
        if (!out && isoStatus(o, true) != 3) throw new Fail("调出门店尚未出库");
        List<JSONObject> items = Store.list(o.optJSONArray("items"));
        if (out) for (JSONObject it : items) {
            JSONObject p = product(it.optString("product_id"), it.optString("bn"));
            if (stockNum(bid, p) < it.optInt("nums")) throw new Fail("库存不足：" + p.optString("name"));
        }
        for (JSONObject it : items) {
            JSONObject p = product(it.optString("product_id"), it.optString("bn"));
            move(bid, p, out ? -it.optInt("nums") : it.optInt("nums"), out ? "3" : "2", o.optString("iso_bn"));
            if (!out) it.put("in_num", "" + it.optInt("nums"));
        }
        o.put(out ? "out_status" : "in_status", 3);
        return null;
    }

    // ---------------------------------------------------------------- purchases

    static JSONObject poRow(JSONObject po) {
        int n = 0, inN = 0;
        double amount = 0;
        for (JSONObject it : Store.list(po.optJSONArray("items"))) {
            n += it.optInt("nums");
            inN += it.optInt("in_num");
            amount += it.optInt("nums") * num(it, "price");
        }
        return obj("po_id", po.optString("po_id"), "po_name", po.optString("po_name"), "po_bn", po.optString("po_bn"),
                "po_time", Store.fmt(po.optLong("ctime"), "yyyy-MM-dd"), "total_num", "" + po.optJSONArray("items").length(), "goods_num", "" + n,
                "in_num", "" + inN, "amount", money(amount + num(po, "delivery_cost")), "po_type", po.optInt("po_type") == 1 ? "现购" : "赊购");
    }

    static JSONObject poList(Req r, int check, boolean purchase) throws Exception {
        String bid = G3Methods.branch(r).optString("branch_id"), name = r.s("name").trim(), pbn = r.s("po_bn").trim();
        long f = from(r, "start"), e = to(r, "end");
        List<JSONObject> rows = G3Methods.desc(s.where("pre_purchases", o -> (o.optString("branch_id").equals(bid) || o.optString("form_branch_id").equals(bid))
                && (check == 0 || o.optInt("check_status") == check) && o.optString("po_name").contains(name) && o.optString("po_bn").contains(pbn)
                && in(o.optLong("ctime"), f, e)), "ctime");
        return Store.paged(rows, r, "list", G4Methods::poRow);
    }

    static JSONObject poDetail(Req r) throws Exception {
        JSONObject po = s.need("pre_purchases", "po_id", r.need("po_id", "采购单"), "采购单不存在");
        JSONObject row = poRow(po), b = s.find("branches", "branch_id", po.optString("branch_id")), sup = s.find("suppliers", "supplier_id", po.optString("supplier_id"));
        JSONArray items = new JSONArray();
        for (JSONObject it : Store.list(po.optJSONArray("items")))
            items.put(obj("product_name", it.optString("name"), "product_bn", it.optString("bn"), "num", it.optString("nums"), "in_num", "" + it.optInt("in_num"),
                    "price", money(num(it, "price")), "iso_items_id", ""));
        return set(row, "branch", b == null ? "" : b.optString("name"), "supplier", sup == null ? "" : sup.optString("name"),
                "logistic_fee", money(num(po, "delivery_cost")), "deposit_balance", money(num(po, "deposit_balance")), "memo", po.optString("memo"),
                "check_status", po.optInt("check_status"), "total_num", row.optString("goods_num"), "items", items);
    }

    static JSONObject addPrePurchase(Req r) throws Exception {
        String name = r.need("name", "预采购名称");
        JSONObject sup = s.find("suppliers", "supplier_id", r.s("supplier_id"));
        if (sup == null) throw new Fail("请选择供应商");
        JSONObject b = G3Methods.branch(r);
        int type = r.i("po_type", 0);
        if (type != 1 && type != 2) throw new Fail("请选择采购方式");
        for (String k : new String[]{"delivery_cost", "deposit_balance"}) if (r.has(k) && r.d(k, -1) < 0) throw new Fail("请输入正确的金额");
        JSONArray items = new JSONArray();
        for (JSONObject l : lines(r.s("items"), "nums")) {
            double price;
            try {
                price = Double.parseDouble(l.getJSONObject("src").optString("price").trim());
            } catch (NumberFormatException e) {
                throw new Fail("请输入正确的商品单价");
            }
            if (l.optInt("nums") <= 0) throw new Fail("采购数量必须大于0");
            if (price < 0) throw new Fail("请输入正确的商品单价");
            JSONObject p = product(l.optString("product_id"), l.optString("bn"));
            items.put(obj("bn", p.optString("bn"), "name", p.optString("name"), "nums", l.optString("nums"), "price", money(price), "in_num", "0"));
        }
        if (items.length() == 0) throw new Fail("请选择采购商品");
        s.add("pre_purchases", obj("po_id", nextId("pre_purchases", "po_id"), "po_name", name, "po_bn", bn("PO", "pre_purchases", "po_bn"),
                "branch_id", b.optString("branch_id"), "form_branch_id", r.s("form_branch_id"), "supplier_id", sup.optString("supplier_id"), "po_type", type,
                "delivery_cost", money(r.d("delivery_cost", 0)), "deposit_balance", money(r.d("deposit_balance", 0)), "arrive_time", r.s("arrive_time"),
                "memo", r.s("memo"), "operator", r.s("operator"), "check_status", 1, "ctime", s.nowSecs(), "items", items));
        return null;
    }

    // ---------------------------------------------------------------- custom categories and images

    static JSONObject cat(String tid) throws Fail {
        return s.need("custom_cats", "tid", tid, "分类不存在");
    }

    static List<JSONObject> catGoods(String tid) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : s.where("cat_goods", m -> m.optString("tid").equals(tid))) {
            JSONObject g = s.find("goods", "goods_id", m.optString("goods_id"));
            if (g != null) l.add(g);
        }
        return l;
    }

    static JSONObject categoryGoods(Req r) throws Exception {
        String tid = r.s("tid"), kw = r.s("keywords").trim();
        boolean us = r.s("is_us").equals("true");
        JSONObject type = tid.isEmpty() ? null : s.find("goods_types", "id", tid);
        JSONObject c = tid.isEmpty() ? null : s.find("custom_cats", "tid", tid);
        List<String> inCat = new ArrayList<>();
        for (JSONObject g : c == null ? new ArrayList<JSONObject>() : catGoods(tid)) inCat.add(g.optString("goods_id"));
        Predicate<JSONObject> which;
        if (us) which = g -> inCat.contains(g.optString("goods_id"));
        else if (type != null) which = g -> g.optString("type_id").equals(type.optString("type_id"));
        else if (c == null) which = g -> true;
        else which = g -> !inCat.contains(g.optString("goods_id"));
        List<JSONObject> rows = s.where("goods", which.and(g -> kw.isEmpty() || g.optString("name").contains(kw) || g.optString("bn").contains(kw)));
        String ob = r.s("orderby");
        if (ob.equals("1")) rows.sort(Comparator.comparingDouble(g -> num(g, "price")));
        if (ob.equals("2")) rows.sort(Comparator.comparingDouble((JSONObject g) -> num(g, "price")).reversed());
        JSONObject res = Store.paged(rows, r, "list", g -> goodRow(g, g.optString("goods_id")));
        return set(res, "our_nums", inCat.size(), "surplus_nums", s.table("goods").length() - inCat.size());
    }

    static JSONObject pendingApply(String goodsId, String staffId) {
        for (JSONObject a : s.where("img_applies", a -> a.optString("goods_id").equals(goodsId) && a.optString("staff_id").equals(staffId) && a.optInt("status") == 1))
            return a;
        return null;
    }

    static JSONObject addImages(Req r) throws Exception {
        JSONObject g = s.need("goods", "goods_id", r.need("goods_id", "商品"), "商品不存在");
        JSONArray images = new JSONArray();
        for (int i = 0; r.params.containsKey("url[" + i + "]"); i++) {
            String path = r.s("url[" + i + "]");
            if (path.isEmpty()) continue;
            JSONObject up = s.find("uploads", "imgpath", path);
            String url = up != null ? up.optString("imgurl") : path.startsWith("http") ? path : s.base + "/img/" + path;
            images.put(obj("id", "img_" + s.nowSecs() + "_" + i, "img", url));
        }
        if (images.length() == 0) throw new Fail("请上传商品图片");
        String sid = G3Methods.staffId(r);
        JSONObject a = r.has("id") ? s.find("img_applies", "id", r.s("id")) : pendingApply(g.optString("goods_id"), sid);
        if (a != null && a.optInt("status") != 1) a = null;
        if (a == null) a = s.add("img_applies", obj("id", nextId("img_applies", "id"), "goods_id", g.optString("goods_id"), "status", 1));
        set(a, "name", g.optString("name"), "bn", g.optString("bn"), "branch_id", r.s("branch_id"), "staff_id", sid, "staff_name", r.s("staff_name"),
                "ctime", s.nowSecs(), "images", images);
        return null;
    }

    static JSONObject auditImages(Req r) throws Exception {
        JSONObject a = s.need("img_applies", "id", r.need("id", "申请"), "申请不存在");
        if (a.optInt("status") != 1) throw new Fail("该申请已审核");
        List<String> keep = ids(r.s("images"));
        if (keep.isEmpty()) throw new Fail("请至少保留一张图片");
        String def = r.has("image_default_id") ? r.s("image_default_id") : keep.get(0);
        if (!keep.contains(def)) throw new Fail("默认图片必须是保留的图片");
        List<String> known = new ArrayList<>();
        for (JSONObject im : Store.list(a.optJSONArray("images"))) known.add(im.optString("id"));
        if (!known.containsAll(keep)) throw new Fail("图片不存在");
        JSONArray kept = new JSONArray();
        String defUrl = "";
        for (JSONObject im : Store.list(a.optJSONArray("images"))) {
            if (!keep.contains(im.optString("id"))) continue;
            if (im.optString("id").equals(def)) defUrl = im.optString("img");
            else kept.put(im.optString("img"));
        }
        JSONArray imgs = new JSONArray().put(defUrl);
        for (int i = 0; i < kept.length(); i++) imgs.put(kept.get(i));
        JSONObject g = s.need("goods", "goods_id", a.optString("goods_id"), "商品不存在");
        set(g, "image", defUrl, "images", imgs);
        set(a, "status", 2, "audit_time", s.nowSecs());
        return null;
    }

    // ---------------------------------------------------------------- shop decoration

    static JSONObject storeInfo(Req r) throws Exception {
        JSONObject st = G3Methods.staff(r), d = s.find("shop_decor", "staff_id", st.optString("staff_id"));
        JSONObject o = new JSONObject();
        for (String k : new String[]{"recommended", "hot_goods"}) {
            JSONArray a = new JSONArray();
            for (String id : ids(st.has(k) ? st.optString(k) : d == null ? "" : d.optString(k))) {
                JSONObject g = s.find("goods", "goods_id", id);
                if (g != null) a.put(obj("goods_id", id, "name", g.optString("name"), "price", g.optString("price"), "bn", g.optString("bn"), "image_default_id", g.optString("image")));
            }
            o.put(k, a);
        }
        JSONArray ads = new JSONArray(), def = new JSONArray();
        for (String id : ids(st.has("activity_id") ? st.optString("activity_id") : d == null ? "" : d.optString("activity_id"))) {
            JSONObject a = s.find("activities", "activity_id", id);
            if (a != null) ads.put(obj("activity_id", id, "name", a.optString("name"), "url", a.optString("url")));
        }
        for (JSONObject a : s.where("activities", a -> a.optString("type").equals("default")))
            def.put(obj("activity_id", a.optString("activity_id"), "name", a.optString("name"), "url", a.optString("url")));
        return o.put("activity_id", ads).put("default_activity", def);
    }
}
