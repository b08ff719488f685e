// Stand-in for the app's backend: my orders (list, detail, cancel, receipt, delete), refunds (apply,
// list, detail, cancel, return shipment), logistics, addresses, favourites, footprints, coupons and
// shopping tickets. Orders are the shared "orders" rows made by the cart and buy-now flows; an item
// of "goods" carries its own "status" once it left the order's (refund), else it follows the order.
package com.dranonex.yubei.backend;

import static com.dranonex.yubei.backend.Backend.now;
import static com.dranonex.yubei.backend.Backend.num;
import static com.dranonex.yubei.backend.Backend.uid;
import static com.dranonex.yubei.backend.OrderApi.order;
import static com.dranonex.yubei.backend.OrderApi.orderByNo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MineOrdersApi {
    static void register(Backend b) {
        orders(b);
        refunds(b);
        addresses(b);
        lists(b);
    }

    // ---------------------------------------------------------------- orders

    private static void orders(Backend b) {
        b.route("/api/Order/index", true, c -> {
            String status = c.param("status", "");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> o : newestFirst(own(b, "orders", c))) {
                if (status.isEmpty() || status.equals(str(o.get("status")))) {
                    out.add(listOrder(o));
                }
            }
            return Backend.page(out, c, pageSize(c));
        });
        b.route("/api/Order/show", true, c -> detail(order(b, c, c.intParam("order_id", 0))));
        b.route("/api/Order/cancel", true, c -> {
            Map<String, Object> o = orderByNo(b, c, c.param("order_no"));
            if (num(o.get("status")) != 1) {
                throw new Fail(400, "该订单不能取消");
            }
            o.put("status", 0);
            o.put("cancel_reason", c.param("reason", ""));
            return Backend.reply(null, "订单已取消");
        });
        b.route("/api/Order/receipt", true, c -> {
            Map<String, Object> o = orderByNo(b, c, c.param("order_no"));
            if (num(o.get("status")) != 3) {
                throw new Fail(400, "该订单不能确认收货");
            }
            for (Map<String, Object> g : goods(o)) {
                if (g.containsKey("status") && num(g.get("status")) == 3) {
                    g.put("status", 4);
                }
            }
            o.put("status", 4);
            return Backend.reply(null, "确认收货成功");
        });
        b.route("/api/Order/delete", true, c -> {
            Map<String, Object> o = orderByNo(b, c, c.param("order_no"));
            int s = num(o.get("status"));
            if (s != 0 && s != 4 && s != 6) {
                throw new Fail(400, "该订单不能删除");
            }
            b.table("orders").remove(o);
            return Backend.reply(null, "删除成功");
        });
        b.route("/api/Order/logisticsList", true, c -> b.table("couriers"));
        b.route("/api/Order/Logistics", true, c -> {
            String son = c.param("order_son_no", "");
            for (Map<String, Object> o : own(b, "orders", c)) {
                for (Map<String, Object> e : list(o.get("express"))) {
                    if (son.equals(str(e.get("order_son_no")))) {
                        return Backend.reply(e.get("steps"), "success")
                                .top("express_name", str(e.get("express_name")))
                                .top("express_no", str(e.get("express_no")));
                    }
                }
            }
            throw new Fail(404, "暂无物流信息");
        });
    }

    /** One order as the list shows it: the order with its items. */
    private static Map<String, Object> listOrder(Map<String, Object> o) {
        Map<String, Object> m = head(o);
        m.put("id", o.get("id"));
        List<Object> items = new ArrayList<>();
        int i = 0;
        for (Map<String, Object> g : goods(o)) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("order_son_id", num(o.get("id")) * 100 + (++i));
            p.put("order_son_no", sonNo(o, g));
            p.put("order_son_pay_money", itemPay(g));
            p.put("order_son_status", itemStatus(o, g));
            p.put("product_id", num(first(g, "product_id", "goods_id")));
            p.put("product_title", str(g.get("name")));
            p.put("product_photo", str(g.get("image")));
            p.put("attr_name", str(g.get("spec")));
            p.put("number", num(g.get("num")));
            p.put("product_price", money(g.get("price")));
            items.add(p);
        }
        m.put("order_product", items);
        return m;
    }

    /** The fields of an order both the list and the detail show. */
    private static Map<String, Object> head(Map<String, Object> o) {
        Map<String, Object> m = new LinkedHashMap<>();
        int count = 0;
        for (Map<String, Object> g : goods(o)) {
            count += num(g.get("num"));
        }
        m.put("order_no", str(o.get("order_no")));
        m.put("status", num(o.get("status")));
        m.put("order_type", num(o.get("type")));
        m.put("product_num", count);
        m.put("pay_money", money(o.get("pay_price")));
        return m;
    }

    private static Map<String, Object> detail(Map<String, Object> o) {
        Map<String, Object> m = head(o);
        Map<String, Object> a = map(o.get("address"));
        BigDecimal off = BigDecimal.ZERO;
        for (String k : new String[]{"member_discount", "offer_money", "coupon_money", "card_money"}) {
            m.put(k, money(o.get(k)));
            off = off.add(new BigDecimal(money(o.get(k))));
        }
        m.put("total_money", money(o.get("total_price")));
        m.put("total_discount_money", off.setScale(2).toPlainString());
        m.put("province", str(first(a, "province_name", "province")));
        m.put("city", str(first(a, "city_name", "city")));
        m.put("area", str(first(a, "area_name", "area")));
        m.put("address", str(a.get("address")));
        m.put("consignee", str(first(a, "name", "consignee")));
        m.put("phone", str(a.get("phone")));
        m.put("content", str(o.get("remark")));
        m.put("created_at", str(o.get("created_at")));
        m.put("url", "{base}/share/order/" + str(o.get("order_no")));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> g : goods(o)) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("order_son_no", sonNo(o, g));
            p.put("pay_money", itemPay(g));
            p.put("product_title", str(g.get("name")));
            p.put("attr_name", str(g.get("spec")));
            p.put("product_price", money(g.get("price")));
            p.put("number", num(g.get("num")));
            p.put("product_photo", str(g.get("image")));
            p.put("refund_id", num(g.get("refund_id")));
            p.put("status", itemStatus(o, g));
            items.add(p);
        }
        m.put("order_son", items);
        List<Object> express = new ArrayList<>();
        for (Map<String, Object> e : list(o.get("express"))) {
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("express_name", str(e.get("express_name")));
            x.put("express_no", str(e.get("express_no")));
            x.put("order_son_no", str(e.get("order_son_no")));
            express.add(x);
        }
        m.put("express", express);
        return m;
    }

    // ---------------------------------------------------------------- refunds

    private static void refunds(Backend b) {
        // A picture ("img" part) kept for a later form: path is sent back with it, api_path shows it.
        b.route("/api/upload/create", true, c -> {
            byte[] image = c.file("img");
            if (image == null || image.length == 0) {
                throw new Fail(422, "请选择图片");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", b.nextId("uploads"));
            row.put("path", "/img/upload_" + row.get("id") + ".png");
            row.put("bytes", image);
            b.table("uploads").add(row);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("path", row.get("path"));
            data.put("api_path", "{base}" + row.get("path"));
            return Backend.reply(data, "上传成功");
        });
        b.route("/api/Order/refund", true, c -> {
            String son = c.param("order_son_no", "");
            for (Map<String, Object> o : own(b, "orders", c)) {
                for (Map<String, Object> g : goods(o)) {
                    if (son.equals(sonNo(o, g))) {
                        return applyRefund(b, c, o, g);
                    }
                }
            }
            throw new Fail(404, "订单商品不存在");
        });
        b.route("/api/Order/refundList", true, c -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> r : newestFirst(own(b, "refunds", c))) {
                Map<String, Object> o = b.row("orders", num(r.get("order_id")));
                Map<String, Object> g = o == null ? null : item(o, str(r.get("order_son_no")));
                if (num(r.get("status")) == 0 || g == null) {
                    continue;
                }
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("product_title", str(g.get("name")));
                p.put("product_photo", str(g.get("image")));
                p.put("attr_name", str(g.get("spec")));
                p.put("product_price", money(g.get("price")));
                p.put("number", num(g.get("num")));
                List<Object> products = new ArrayList<>();
                products.add(p);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", r.get("id"));
                m.put("order_no", str(o.get("order_no")));
                m.put("product_num", num(g.get("num")));
                m.put("pay_money", itemPay(g));
                m.put("order_product", products);
                out.add(m);
            }
            return Backend.page(out, c, pageSize(c));
        });
        b.route("/api/Order/refundDetaile", true, c -> {
            Map<String, Object> r = refund(b, c);
            int status = num(r.get("status"));
            int type = num(r.get("type"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", r.get("id"));
            m.put("tyep", type);
            m.put("status", status);
            m.put("status_info", status == 1 ? "等待商家处理" : status == 4 ? "退款成功" : "申请已关闭");
            m.put("reason", str(r.get("reason")));
            m.put("explain", str(r.get("explain")));
            m.put("money", money(r.get("money")));
            m.put("express_name", str(r.get("express_name")));
            m.put("express_sn", str(r.get("express_sn")));
            m.put("express_id", str(r.get("express_id")));
            List<Object> add = new ArrayList<>();
            if (type == 2 || type == 3) {
                for (Map<String, Object> a : b.table("refund_addresses")) {
                    Map<String, Object> x = new LinkedHashMap<>();
                    x.put("add", str(a.get("add")));
                    x.put("phone", str(a.get("phone")));
                    x.put("name", str(a.get("name")));
                    add.add(x);
                }
            }
            m.put("add", add);
            Map<String, Object> article = new LinkedHashMap<>();
            article.put("content", status == 4 ? "<p>退款已按原路退回，请注意查收。</p>"
                    : "<p>商家将在3个工作日内处理您的申请。</p>");
            m.put("article", article);
            return m;
        });
        b.route("/api/Order/refundCancel", true, c -> {
            Map<String, Object> r = refund(b, c);
            if (num(r.get("status")) != 1) {
                throw new Fail(400, "该申请不能取消");
            }
            r.put("status", 0);
            Map<String, Object> o = b.row("orders", num(r.get("order_id")));
            Map<String, Object> g = o == null ? null : item(o, str(r.get("order_son_no")));
            if (g != null) {
                g.put("status", g.get("prev_status"));
                g.put("refund_id", 0);
                boolean refunding = false;
                for (Map<String, Object> x : goods(o)) {
                    refunding |= itemStatus(o, x) == 5;
                }
                if (!refunding && num(o.get("status")) == 5) {
                    o.put("status", o.get("prev_status"));
                }
            }
            return Backend.reply(null, "已取消退款申请");
        });
        b.route("/api/Order/updateExpress", true, c -> {
            Map<String, Object> r = refund(b, c);
            String name = c.param("express_name", "").trim();
            String sn = c.param("express_sn", "").trim();
            if (num(r.get("status")) != 1 || num(r.get("type")) == 1) {
                throw new Fail(400, "该申请无需填写物流信息");
            }
            if (name.isEmpty() || sn.isEmpty()) {
                throw new Fail(422, "请填写快递公司和快递单号");
            }
            String id = c.param("express_id", "");
            for (Map<String, Object> k : b.table("couriers")) {
                if (id.isEmpty() && name.equals(str(k.get("name")))) {
                    id = str(k.get("id"));
                }
            }
            r.put("express_name", name);
            r.put("express_sn", sn);
            r.put("express_id", id);
            return Backend.reply(null, "物流信息已提交");
        });
    }

    private static Object applyRefund(Backend b, Call c, Map<String, Object> o, Map<String, Object> g)
            throws Fail {
        int s = itemStatus(o, g);
        int type = c.intParam("type", 0);
        if (s < 2 || s > 4) {
            throw new Fail(400, "该商品不能申请退款");
        }
        if (type < 1 || type > 3) {
            throw new Fail(422, "请选择处理方式");
        }
        if (c.param("reason", "").trim().isEmpty()) {
            throw new Fail(422, "请选择退款原因");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(c.param("money", "").trim());
        } catch (NumberFormatException e) {
            throw new Fail(422, "请输入正确的金额");
        }
        if (amount.signum() <= 0 || amount.compareTo(new BigDecimal(itemPay(g))) > 0) {
            throw new Fail(422, "退款金额不正确");
        }
        Map<String, Object> r = new LinkedHashMap<>();
        int id = b.nextId("refunds");
        r.put("id", id);
        r.put("user_id", c.user().get("id"));
        r.put("order_id", o.get("id"));
        r.put("order_son_no", sonNo(o, g));
        r.put("type", type);
        r.put("status", 1);
        r.put("reason", c.param("reason"));
        r.put("explain", c.param("explain", ""));
        r.put("money", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        r.put("photo", c.param("photo", ""));
        r.put("express_name", "");
        r.put("express_sn", "");
        r.put("express_id", "");
        r.put("created_at", now());
        b.table("refunds").add(r);
        g.put("prev_status", s);
        g.put("status", 5);
        g.put("refund_id", id);
        if (num(o.get("status")) != 5) {
            o.put("prev_status", o.get("status"));
            o.put("status", 5);
        }
        return Backend.reply(null, "申请已提交");
    }

    private static Map<String, Object> refund(Backend b, Call c) throws Fail {
        return b.owned("refunds", c.intParam("id", 0), c, 404, "退款申请不存在");
    }

    // ---------------------------------------------------------------- addresses

    private static void addresses(Backend b) {
        b.route("/api/UserAddress/index", true, c -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : own(b, "addresses", c)) {
                out.add(address(a));
            }
            return out;
        });
        b.route("/api/UserAddress/defaults", true, c -> {
            int id = c.intParam("id", 0);
            for (Map<String, Object> a : own(b, "addresses", c)) {
                if (id == 0 ? num(a.get("is_default")) == 1 : num(a.get("id")) == id) {
                    return address(a);
                }
            }
            throw new Fail(404, "收货地址不存在");
        });
        b.route("/api/UserAddress/create", true, c -> {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("id", b.nextId("addresses"));
            a.put("user_id", c.user().get("id"));
            fill(b, c, a);
            b.table("addresses").add(a);
            makeDefault(b, c, a, num(a.get("is_default")) == 1);
            return Backend.reply(null, "保存成功");
        });
        b.route("/api/UserAddress/update", true, c -> {
            Map<String, Object> a = ownAddress(b, c);
            fill(b, c, a);
            makeDefault(b, c, a, num(a.get("is_default")) == 1);
            return Backend.reply(null, "保存成功");
        });
        b.route("/api/UserAddress/delete", true, c -> {
            Map<String, Object> a = ownAddress(b, c);
            b.table("addresses").remove(a);
            makeDefault(b, c, null, false);
            return Backend.reply(null, "删除成功");
        });
    }

    private static Map<String, Object> ownAddress(Backend b, Call c) throws Fail {
        return b.owned("addresses", c.intParam("id", 0), c, 404, "收货地址不存在");
    }

    /** Copies the form into the row; every field is needed and the region ids must be known. */
    private static void fill(Backend b, Call c, Map<String, Object> a) throws Fail {
        for (String k : new String[]{"name", "phone", "address", "province_id", "city_id", "area_id"}) {
            if (c.param(k, "").trim().isEmpty()) {
                throw new Fail(422, "请填写完整的收货信息");
            }
        }
        for (String k : new String[]{"province", "city", "area"}) {
            String name = null;
            for (Map<String, Object> r : b.table("regions")) {
                if (str(r.get("id")).equals(c.param(k + "_id").trim())) {
                    name = str(r.get("name"));
                }
            }
            if (name == null) {
                throw new Fail(422, "所在地区不存在");
            }
            a.put(k + "_id", c.param(k + "_id").trim());
            a.put(k + "_name", name);
        }
        a.put("name", c.param("name").trim());
        a.put("phone", c.param("phone").trim());
        a.put("address", c.param("address").trim());
        a.put("is_default", c.intParam("is_default", 2) == 1 ? 1 : 2);
    }

    /** Keeps one default address: the given one when asked, else the first when none is. */
    private static void makeDefault(Backend b, Call c, Map<String, Object> chosen, boolean asked)
            throws Fail {
        List<Map<String, Object>> mine = own(b, "addresses", c);
        boolean any = false;
        for (Map<String, Object> a : mine) {
            if (asked && a != chosen) {
                a.put("is_default", 2);
            }
            any |= num(a.get("is_default")) == 1;
        }
        if (!any && !mine.isEmpty()) {
            mine.get(0).put("is_default", 1);
        }
    }

    private static Map<String, Object> address(Map<String, Object> a) {
        Map<String, Object> m = new LinkedHashMap<>(a);
        m.remove("user_id");
        return m;
    }

    // ---------------------------------------------------------------- favourites, footprints, tickets

    private static void lists(Backend b) {
        b.route("/api/User/collection", true, c -> Backend.page(goodsRows(b, c, "collections"), c, pageSize(c)));
        b.route("/api/User/footprint", true, c -> Backend.page(goodsRows(b, c, "footprints"), c, pageSize(c)));
        b.route("/api/User/clean/footprint", true, c -> {
            b.table("footprints").removeAll(own(b, "footprints", c));
            return Backend.reply(null, "足迹已清空");
        });
        b.route("/api/UserDiscount/index", true, c -> Backend.page(byStatus(b, c, "coupons"), c, pageSize(c)));
        b.route("/api/activityCardList", true, c ->
                Backend.page(byStatus(b, c, "shopping_tickets"), c, pageSize(c)));
        b.route("/api/agent/index", true, c -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : own(b, "agents", c)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", a.get("id"));
                m.put("name", str(a.get("name")));
                out.add(m);
            }
            return out;
        });
    }

    /** The user's favourites or footprints (rows of the goods screens), newest first. */
    private static List<Object> goodsRows(Backend b, Call c, String table) throws Fail {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : newestFirst(own(b, table, c))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", num(r.get("product_id")));
            m.put("type", num(r.get("type")));
            m.put("promotion_id", num(r.get("promotion_id")));
            m.put("title", str(r.get("title")));
            m.put("price", money(r.get("price")));
            m.put("member_price", money(r.get("member_price")));
            m.put("photo", str(r.get("photo")));
            out.add(m);
        }
        return out;
    }

    /** The user's rows of a ticket table: status 1 unused, any other asked status the rest. */
    private static List<Object> byStatus(Backend b, Call c, String table) throws Fail {
        boolean unused = c.intParam("status", 1) == 1;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : own(b, table, c)) {
            if ((num(t.get("status")) == 1) == unused) {
                Map<String, Object> m = new LinkedHashMap<>(t);
                m.remove("user_id");
                out.add(m);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private static List<Map<String, Object>> own(Backend b, String table, Call c) throws Fail {
        int uid = uid(c);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : b.table(table)) {
            if (num(r.get("user_id")) == uid) {
                out.add(r);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        rows.sort((x, y) -> num(y.get("id")) - num(x.get("id")));
        return rows;
    }

    private static List<Map<String, Object>> goods(Map<String, Object> o) {
        return list(o.get("goods"));
    }

    private static Map<String, Object> item(Map<String, Object> o, String son) {
        for (Map<String, Object> g : goods(o)) {
            if (sonNo(o, g).equals(son)) {
                return g;
            }
        }
        return null;
    }

    /** The item's own number, or the order number and its position when the order gave none. */
    private static String sonNo(Map<String, Object> o, Map<String, Object> g) {
        Object no = g.get("order_son_no");
        return no != null ? str(no) : String.format("%s%02d", str(o.get("order_no")), goods(o).indexOf(g) + 1);
    }

    private static int itemStatus(Map<String, Object> o, Map<String, Object> g) {
        return num(g.containsKey("status") ? g.get("status") : o.get("status"));
    }

    private static String itemPay(Map<String, Object> g) {
        return new BigDecimal(money(g.get("price"))).multiply(BigDecimal.valueOf(num(g.get("num"))))
                .setScale(2).toPlainString();
    }

    private static int pageSize(Call c) {
        return c.intParam("page_size", c.intParam("pageSize", 30));
    }

    private static Object first(Map<String, Object> m, String key, String other) {
        return m.get(key) != null ? m.get(key) : m.get(other);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    static String str(Object o) {
        if (o instanceof Number && ((Number) o).doubleValue() == ((Number) o).longValue()) {
            return String.valueOf(((Number) o).longValue());
        }
        return o == null ? "" : String.valueOf(o);
    }

    /** A money value as text with two decimals ("0.00" when absent). */
    static String money(Object o) {
        try {
            return new BigDecimal(str(o).trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }
}
