// Stand-in for the app's backend: the cart, order confirmation (cart, buy-now, activity and spike
// orders) and payment. Paying from the balance with the pay password is done here for real;
// the Alipay, WeChat and bank-card gateways are stand-ins: WeChat gets a signed prepay order for
// its client, and no gateway takes a payment, so the order stays unpaid.
package com.dranonex.yubei.backend;

import static com.dranonex.yubei.backend.Backend.now;
import static com.dranonex.yubei.backend.Backend.num;
import static com.dranonex.yubei.backend.Backend.uid;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Tables written here:
 * <ul>
 * <li>cart (rows added by MallApi's /api/User/setCart): id (the app's cart_id), user_id,
 * product_id, attr_id, number.</li>
 * <li>orders: id, order_no, user_id, status (0 cancelled, 1 unpaid, 2 paid/to ship, 3 shipped,
 * 4 done), type (0 goods, 3 activity: bargain/group/hot; spike and card orders come from
 * MallApi), promotion_id (activity goods id), spell_type ("2" group buy), total_price,
 * pay_price, coupon_money, card_money, discount_id, card_id, address (copy of the addresses row),
 * goods (goods_id, product_id, attr_id, name, image, spec, price, cost_price, num), remark,
 * created_at, express, and once paid pay_type, paid_at.</li>
 * </ul>
 * A coupon (coupons) or shopping card (shopping_tickets) taken by an order is set to status 2.
 */
class OrderApi {
    static final int UNPAID = 1;
    static final int PAID = 2;
    static final int DONE = 4;
    /** The app's id at WeChat, the one PayActivity registers, and the merchant's id. */
    static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    static final String WECHAT_PARTNER_ID = "1900000000";

    static void register(Backend b) {
        // ---- cart ----
        b.route("/api/User/getCart", true, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : b.table("cart")) {
                if (num(r.get("user_id")) == uid(c)) {
                    Map<String, Object> p = product(b, num(r.get("product_id")), num(r.get("attr_id")));
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("cart_id", r.get("id"));
                    m.put("product_id", r.get("product_id"));
                    m.put("title", p.get("title"));
                    m.put("photo", p.get("photo"));
                    m.put("attr_name", p.get("spec"));
                    m.put("number", r.get("number"));
                    m.put("member_price", p.get("member_price"));
                    list.add(m);
                }
            }
            return Backend.page(list, c, c.intParam("page_size", c.intParam("pageSize", 30)));
        });
        b.route("/api/User/setCartNum", true, c -> {
            int number = c.intParam("number", 0);
            if (number < 1) {
                throw new Fail(422, "数量不正确");
            }
            cartRow(b, c, c.intParam("cart_id", 0)).put("number", number);
            return Backend.reply(null, "修改成功");
        });
        b.route("/api/User/deleteCart", true, c -> {
            b.table("cart").remove(cartRow(b, c, c.intParam("cart_id", 0)));
            return Backend.reply(null, "删除成功");
        });

        // ---- previews ----
        b.route("/api/Order/perfectionCart", true, c ->
                Backend.reply(preview(b, c, cartLines(b, c)), "请确认订单"));
        b.route("/api/Order/perfection", true, c ->
                Backend.reply(preview(b, c, oneLine(b, c)), "请确认订单"));
        b.route("/api/Order/cartDiscount", true, c -> coupons(b, c, sum(cartLines(b, c), "price")));
        b.route("/api/Order/discount", true, c -> coupons(b, c, sum(oneLine(b, c), "price")));
        b.route("/api/userShoppingCard", true, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : b.table("shopping_tickets")) {
                if (num(r.get("user_id")) == uid(c) && num(r.get("status")) == c.intParam("status", 1)
                        && !"4".equals(str(r.get("promotion_id")))) {
                    list.add(r);
                }
            }
            return Backend.page(list, c, c.intParam("pageSize", 30));
        });
        b.route("/api/spell/order", true, c -> {
            Map<String, Object> a = activity(b, c.intParam("id", 0));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total_money", str(a.get("price")));
            data.put("pay_money", str(a.get("price")));
            data.put("cost_price", str(a.get("cost_price")));
            data.put("address", addresses(b, c));
            data.put("card", hasCard(b, c, num(a.get("promotion_id")) == 4) ? 1 : 0);
            Map<String, Object> line = activityLine(b, a);
            Map<String, Object> product = new LinkedHashMap<>();
            product.put("title", line.get("name"));
            product.put("price", str(a.get("price")));
            product.put("photo", line.get("image"));
            data.put("product", product);
            return Backend.reply(data, "请确认订单");
        });
        b.route("/api/spike/order", true, c -> {
            Map<String, Object> o = order(b, c, c.intParam("order_id", 0));
            Map<String, Object> line = goods(o).get(0);
            String cost = str(o.get("cost_price") != null ? o.get("cost_price") : line.get("cost_price"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total_money", str(o.get("total_price")));
            data.put("pay_money", str(o.get("total_price")));
            data.put("cost_price", cost);
            data.put("address", addresses(b, c));
            data.put("card", hasCard(b, c, false) ? 1 : 0);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("product_title", line.get("name"));
            p.put("total_money", str(o.get("total_price")));
            p.put("number", line.get("num"));
            p.put("product_photo", line.get("image"));
            p.put("cost_price", cost);
            p.put("money", str(line.get("price")));
            p.put("attr_name", line.get("spec"));
            data.put("product", List.of(p));
            return Backend.reply(data, "请确认订单");
        });

        // ---- orders ----
        b.route("/api/Order/setCartOrder", true, c -> {
            List<Map<String, Object>> lines = cartLines(b, c);
            Map<String, Object> o = newOrder(b, c, 0, 0, lines);
            settle(b, c, o, false, c.param("address_id"), c.param("discount_id"), c.param("card_id"),
                    c.param("content"));
            for (String id : c.param("cart_id", "").split(",")) {
                b.table("cart").remove(cartRow(b, c, Integer.parseInt(id.trim())));
            }
            return Backend.reply(noAndMoney(o, "money"), "下单成功");
        });
        b.route("/api/Order/setOrder", true, c -> {
            Map<String, Object> o = newOrder(b, c, 0, 0, oneLine(b, c));
            settle(b, c, o, false, c.param("address_id"), c.param("discount_id"), c.param("card_id"),
                    c.param("content"));
            return Backend.reply(noAndMoney(o, "money"), "下单成功");
        });
        b.route("/api/spell", true, c -> {
            Map<String, Object> a = activity(b, c.intParam("id", 0));
            Map<String, Object> o = newOrder(b, c, 3, num(a.get("id")), List.of(activityLine(b, a)));
            o.put("spell_type", "2".equals(c.param("type")) ? "2" : "1");
            o.put("spell_order_id", c.param("order_id", ""));
            settle(b, c, o, num(a.get("promotion_id")) == 4, c.param("address_id"), null,
                    c.param("shopping_card_id"), c.param("msg"));
            return Backend.reply(noAndMoney(o, "pay_money"), "下单成功");
        });
        b.route("/api/spike/orders", true, c -> {
            Map<String, Object> o = order(b, c, c.intParam("order_id", 0));
            if (num(o.get("status")) != UNPAID) {
                throw new Fail(422, "订单状态已变更");
            }
            settle(b, c, o, false, c.param("address"), null, c.param("shoppingCard"), c.param("content"));
            Map<String, Object> data = noAndMoney(o, "pay_money");
            data.put("id", o.get("id"));
            return Backend.reply(data, "下单成功");
        });

        // ---- payment ----
        b.route("/api/Order/pay", true, c -> {
            Map<String, Object> u = c.user();
            Map<String, Object> o = orderByNo(b, c, c.param("order_no"));
            if (num(o.get("status")) != UNPAID) {
                throw new Fail(422, "订单不是待支付状态");
            }
            switch (c.intParam("pay_type", 0)) {
                case 4: {
                    checkPayPassword(u, c.param("pay_password"));
                    BigDecimal balance = money(u.get("balance"));
                    BigDecimal price = money(o.get("pay_price"));
                    if (balance.compareTo(price) < 0) {
                        throw new Fail(422, "余额不足");
                    }
                    u.put("balance", fmt(balance.subtract(price)));
                    o.put("status", num(o.get("type")) == 6 ? DONE : PAID);
                    o.put("pay_type", 4);
                    o.put("paid_at", now());
                    return Backend.reply(null, "支付成功");
                }
                // Unlike a real Alipay app-payment order string, this one has no biz_content,
                // sign_type or sign field, and the RSA signing that Alipay checks never happens,
                // so nothing here can start a real payment.
                case 2:
                    // Alipay gateway stand-in: an order string for the client, which answers not paid.
                    return Backend.reply("app_id=stand-in&method=alipay.trade.app.pay&out_trade_no="
                            + o.get("order_no") + "&total_amount=" + o.get("pay_price"), "请在支付宝中完成支付").code(2000);
                case 1:
                    // WeChat gateway stand-in: a prepay order for the WeChat client; no payment is made.
                    return Backend.reply(weChatPayReq(o), "请在微信中完成支付").code(2001);
                case 3: {
                    checkPayPassword(u, c.param("pay_password"));
                    Map<String, Object> card = b.row("bank_cards", num(c.param("bank_card_id")));
                    if (card == null || num(card.get("user_id")) != num(u.get("id"))) {
                        throw new Fail(422, "请选择银行卡");
                    }
                    return smsSent(o, str(card.get("id")));
                }
                default:
                    throw new Fail(422, "请选择支付方式");
            }
        });
        b.route("/api/refreshsms", true, c ->
                smsSent(bankSession(b, c), c.param("bank_card_id", "")));
        b.route("/api/agree/confirm", true, c -> {
            bankSession(b, c);
            if (c.param("smscode", "").isEmpty()) {
                throw new Fail(422, "请输入验证码");
            }
            // Bank-card gateway stand-in: the code is taken, no payment is made.
            return Backend.reply(null, "银行未扣款，订单未支付");
        });
        b.route("/api/pay/orderStatus", true, c -> {
            Map<String, Object> o = orderByNo(b, c, c.param("order_no"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", o.get("status"));
            data.put("order_id", o.get("id"));
            data.put("pay_money", str(o.get("pay_price")));
            Map<?, ?> a = o.get("address") instanceof Map ? (Map<?, ?>) o.get("address") : Map.of();
            data.put("province", str(a.get("province_name")));
            data.put("city", str(a.get("city_name")));
            data.put("area", str(a.get("area_name")));
            data.put("address", str(a.get("address")));
            data.put("consignee", str(a.get("name")));
            data.put("phone", str(a.get("phone")));
            data.put("spell_type", str(o.get("spell_type")));
            return data;
        });
    }

    // ---- goods ----

    /** The goods row and spec as one line source: title, photo, price, member_price, spec. */
    static Map<String, Object> product(Backend b, int productId, int attrId) throws Fail {
        Map<String, Object> g = b.row("goods", productId);
        if (g == null) {
            throw new Fail(422, "商品不存在");
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("title", g.get("title"));
        p.put("photo", g.get("photo"));
        p.put("price", str(g.get("price")));
        p.put("member_price", str(g.get("member_price")));
        p.put("spec", "");
        Object attrs = g.get("attrs");
        if (attrs instanceof List && !((List<?>) attrs).isEmpty()) {
            Map<?, ?> attr = null;
            for (Object o : (List<?>) attrs) {
                if (num(((Map<?, ?>) o).get("id")) == attrId) {
                    attr = (Map<?, ?>) o;
                }
            }
            if (attr == null) {
                throw new Fail(422, "请选择商品规格");
            }
            p.put("spec", attr.get("attr_name"));
            p.put("member_price", str(attr.get("member_price")));
            if (attr.get("photo") != null) {
                p.put("photo", attr.get("photo"));
            }
        }
        return p;
    }

    static Map<String, Object> line(Backend b, int productId, int attrId, int number) throws Fail {
        if (number < 1) {
            throw new Fail(422, "数量不正确");
        }
        Map<String, Object> p = product(b, productId, attrId);
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("goods_id", productId);
        l.put("product_id", productId);
        l.put("attr_id", attrId);
        l.put("name", p.get("title"));
        l.put("image", p.get("photo"));
        l.put("spec", p.get("spec"));
        l.put("price", p.get("member_price"));
        l.put("cost_price", p.get("price"));
        l.put("num", number);
        return l;
    }

    static List<Map<String, Object>> oneLine(Backend b, Call c) throws Fail {
        List<Map<String, Object>> lines = new ArrayList<>();
        lines.add(line(b, c.intParam("product_id", 0), c.intParam("attr_id", 0), c.intParam("number", 1)));
        return lines;
    }

    /** The lines of the cart rows named by cart_id ("3,7"). */
    static List<Map<String, Object>> cartLines(Backend b, Call c) throws Fail {
        String ids = c.param("cart_id", "").trim();
        if (ids.isEmpty()) {
            throw new Fail(422, "请选中要下单的商品");
        }
        List<Map<String, Object>> lines = new ArrayList<>();
        for (String id : ids.split(",")) {
            Map<String, Object> r = cartRow(b, c, num(id.trim()));
            lines.add(line(b, num(r.get("product_id")), num(r.get("attr_id")), num(r.get("number"))));
        }
        return lines;
    }

    static Map<String, Object> cartRow(Backend b, Call c, int id) throws Fail {
        return b.owned("cart", id, c, 422, "购物车中没有该商品");
    }

    /** An activity product (promotion_goods): promotion_id 1 spike, 2 bargain, 3 group, 4 hot. */
    static Map<String, Object> activity(Backend b, int id) throws Fail {
        Map<String, Object> a = b.row("promotion_goods", id);
        if (a == null) {
            throw new Fail(422, "活动商品不存在");
        }
        return a;
    }

    /** One piece of an activity product, at the activity price, in the goods' first spec. */
    static Map<String, Object> activityLine(Backend b, Map<String, Object> a) throws Fail {
        Map<String, Object> g = b.row("goods", num(a.get("product_id")));
        if (g == null) {
            throw new Fail(422, "商品不存在");
        }
        Object attrs = g.get("attrs");
        Map<?, ?> attr = attrs instanceof List && !((List<?>) attrs).isEmpty()
                ? (Map<?, ?>) ((List<?>) attrs).get(0) : Map.of();
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("goods_id", a.get("id"));
        l.put("product_id", a.get("product_id"));
        l.put("attr_id", num(attr.get("id")));
        l.put("name", g.get("title"));
        l.put("image", g.get("photo"));
        l.put("spec", str(attr.get("attr_name")));
        l.put("price", str(a.get("price")));
        l.put("cost_price", str(a.get("cost_price")));
        l.put("num", 1);
        return l;
    }

    /** The confirm-order data of a cart or buy-now order. */
    static Map<String, Object> preview(Backend b, Call c, List<Map<String, Object>> lines) throws Fail {
        BigDecimal total = sum(lines, "price");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total_money", fmt(total));
        data.put("pay_money", fmt(total));
        data.put("address", addresses(b, c));
        boolean discount = false;
        for (Map<String, Object> t : coupons(b, c, total)) {
            discount |= num(t.get("status")) == 1;
        }
        data.put("discount", discount ? 1 : 0);
        data.put("card", hasCard(b, c, false) ? 1 : 0);
        List<Map<String, Object>> product = new ArrayList<>();
        for (Map<String, Object> l : lines) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", l.get("product_id"));
            p.put("attr_id", l.get("attr_id"));
            p.put("number", l.get("num"));
            p.put("title", l.get("name"));
            p.put("member_money", l.get("price"));
            p.put("money", l.get("cost_price"));
            p.put("photo", l.get("image"));
            product.add(p);
        }
        data.put("product", product);
        return data;
    }

    static BigDecimal sum(List<Map<String, Object>> lines, String key) {
        BigDecimal s = BigDecimal.ZERO;
        for (Map<String, Object> l : lines) {
            s = s.add(money(l.get(key)).multiply(BigDecimal.valueOf(num(l.get("num")))));
        }
        return s;
    }

    // ---- addresses, coupons, shopping cards ----

    /** The user's default address (else the first) as a one-row list, with ids and names. */
    static List<Map<String, Object>> addresses(Backend b, Call c) throws Fail {
        Map<String, Object> pick = null;
        for (Map<String, Object> a : b.table("addresses")) {
            if (num(a.get("user_id")) == uid(c) && (pick == null || num(a.get("is_default")) == 1
                    && num(pick.get("is_default")) != 1)) {
                pick = a;
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        if (pick != null) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", pick.get("id"));
            for (String k : new String[]{"province_id", "city_id", "area_id", "province_name", "city_name",
                    "area_name", "name", "address", "phone"}) {
                m.put(k, str(pick.get(k)));
            }
            list.add(m);
        }
        return list;
    }

    /** The user's unused coupons; status 1 when this amount reaches man_money, else 2. */
    static List<Map<String, Object>> coupons(Backend b, Call c, BigDecimal amount) throws Fail {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : b.table("coupons")) {
            if (num(r.get("user_id")) == uid(c) && num(r.get("status")) == 1) {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("id", r.get("id"));
                t.put("money", str(r.get("money")));
                t.put("name", "满" + str(r.get("man_money")) + "减" + str(r.get("money")));
                t.put("man_money", str(r.get("man_money")));
                t.put("use_type_name", str(r.get("use_type_name")));
                t.put("use_time_type_name", str(r.get("start_time")) + "至" + str(r.get("end_time")));
                t.put("end_time", str(r.get("end_time")));
                t.put("status", amount.compareTo(money(r.get("man_money"))) >= 0 ? 1 : 2);
                list.add(t);
            }
        }
        return list;
    }

    /** A shopping card the user can use; cards of promotion "4" only in the hot (member) zone. */
    static boolean cardFits(Map<String, Object> card, int uid, boolean hot) {
        return num(card.get("user_id")) == uid && num(card.get("status")) == 1
                && (hot || !"4".equals(str(card.get("promotion_id"))));
    }

    static boolean hasCard(Backend b, Call c, boolean hot) throws Fail {
        for (Map<String, Object> r : b.table("shopping_tickets")) {
            if (cardFits(r, uid(c), hot)) {
                return true;
            }
        }
        return false;
    }

    // ---- orders ----

    /** An unpaid order of these lines, not stored yet (settle stores it). */
    static Map<String, Object> newOrder(Backend b, Call c, int type, int activityId,
                                        List<Map<String, Object>> lines) throws Fail {
        Map<String, Object> o = new LinkedHashMap<>();
        int id = b.nextId("orders");
        o.put("id", id);
        o.put("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", id));
        o.put("user_id", uid(c));
        o.put("status", UNPAID);
        o.put("type", type);
        o.put("promotion_id", activityId);
        o.put("spell_type", "1");
        BigDecimal total = sum(lines, "price");
        o.put("total_price", fmt(total));
        o.put("pay_price", fmt(total));
        o.put("coupon_money", "0.00");
        o.put("card_money", "0.00");
        o.put("discount_id", "");
        o.put("card_id", "");
        o.put("address", null);
        o.put("goods", lines);
        o.put("remark", "");
        o.put("created_at", now());
        o.put("express", new ArrayList<>());
        return o;
    }

    /**
     * Checks the address, coupon and shopping card, then sets them with the remark and pay_price
     * (total less both, not below 0) and marks the coupon and card used. A new order is stored.
     */
    static void settle(Backend b, Call c, Map<String, Object> o, boolean hot, String addressId,
                       String discountId, String cardId, String remark) throws Fail {
        int uid = uid(c);
        Map<String, Object> a = b.owned("addresses", num(addressId), c, 422, "请选择收货地址");
        BigDecimal total = money(o.get("total_price"));
        Map<String, Object> coupon = null;
        Map<String, Object> card = null;
        if (discountId != null && !discountId.isEmpty()) {
            coupon = b.row("coupons", num(discountId));
            if (coupon == null || num(coupon.get("user_id")) != uid || num(coupon.get("status")) != 1
                    || total.compareTo(money(coupon.get("man_money"))) < 0) {
                throw new Fail(422, "该优惠券不可用");
            }
        }
        if (cardId != null && !cardId.isEmpty()) {
            card = b.row("shopping_tickets", num(cardId));
            if (card == null || !cardFits(card, uid, hot)) {
                throw new Fail(422, "该购物券不可用");
            }
        }
        BigDecimal couponMoney = coupon == null ? BigDecimal.ZERO : money(coupon.get("money"));
        BigDecimal cardMoney = card == null ? BigDecimal.ZERO : money(card.get("money"));
        o.put("address", new LinkedHashMap<>(a));
        o.put("discount_id", discountId == null ? "" : discountId);
        o.put("coupon_money", fmt(couponMoney));
        o.put("card_id", cardId == null ? "" : cardId);
        o.put("card_money", fmt(cardMoney));
        o.put("pay_price", fmt(total.subtract(couponMoney).subtract(cardMoney).max(BigDecimal.ZERO)));
        o.put("remark", remark == null ? "" : remark);
        if (coupon != null) {
            coupon.put("status", 2);
        }
        if (card != null) {
            card.put("status", 2);
        }
        if (!b.table("orders").contains(o)) {
            b.table("orders").add(o);
        }
    }

    static Map<String, Object> noAndMoney(Map<String, Object> o, String moneyKey) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_no", o.get("order_no"));
        data.put(moneyKey, o.get("pay_price"));
        return data;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> goods(Map<String, Object> o) {
        return (List<Map<String, Object>>) o.get("goods");
    }

    static Map<String, Object> order(Backend b, Call c, int id) throws Fail {
        return b.owned("orders", id, c, 422, "订单不存在");
    }

    static Map<String, Object> orderByNo(Backend b, Call c, String orderNo) throws Fail {
        for (Map<String, Object> o : b.table("orders")) {
            if (String.valueOf(o.get("order_no")).equals(orderNo)) {
                return order(b, c, num(o.get("id")));
            }
        }
        throw new Fail(422, "订单不存在");
    }

    // ---- payment ----

    static void checkPayPassword(Map<String, Object> u, String password) throws Fail {
        if (password == null || !password.equals(str(u.get("pay_password")))) {
            throw new Fail(422, "支付密码错误");
        }
    }

    /** Bank-card gateway stand-in: "SMS sent", with a fresh thpinfo kept on the order. */
    static Backend.Reply smsSent(Map<String, Object> o, String bankCardId) {
        String thpinfo = UUID.randomUUID().toString().replace("-", "");
        o.put("thpinfo", thpinfo);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", "1");
        data.put("order_no", o.get("order_no"));
        data.put("bank_card_id", bankCardId);
        data.put("thpinfo", thpinfo);
        return Backend.reply(data, "验证码已发送").code(1999);
    }

    /**
     * The fields of the WeChat client's PayReq for the order: a prepay id made from its number,
     * its amount and the time, and a sign over all fields.
     */
    static Map<String, Object> weChatPayReq(Map<String, Object> o) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> req = new TreeMap<>();
        req.put("appid", WECHAT_APP_ID);
        req.put("partnerid", WECHAT_PARTNER_ID);
        // WeChat issues a real prepay id from its unified-order call. Here the id is made locally:
        // "wx" followed by the MD5 hex of order_no, pay_price and the timestamp. WeChat does not
        // know this id.
        req.put("prepayid", "wx" + md5(o.get("order_no") + "&" + o.get("pay_price") + "&" + timestamp));
        req.put("package", "Sign=WXPay");
        req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        req.put("timestamp", timestamp);
        StringBuilder fields = new StringBuilder();
        for (Map.Entry<String, Object> e : req.entrySet()) {
            fields.append(fields.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        // WeChat's APP-payment sign is the uppercase MD5 of the sorted key=value string with
        // "&key=" and the merchant's API key appended. This sign is taken over the sorted fields
        // alone, with no key, so the result would not match the sign WeChat computes.
        req.put("sign", md5(fields.toString()).toUpperCase());
        return req;
    }

    static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1,
                    MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> bankSession(Backend b, Call c) throws Fail {
        Map<String, Object> o = orderByNo(b, c, c.param("order_no"));
        if (o.get("thpinfo") == null || !o.get("thpinfo").equals(c.param("thpinfo"))) {
            throw new Fail(422, "验证码已失效，请重新获取");
        }
        return o;
    }

    // ---- values ----

    static String str(Object v) {
        return v == null ? "" : v.toString();
    }

    static BigDecimal money(Object v) {
        try {
            return new BigDecimal(str(v).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String fmt(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

}
