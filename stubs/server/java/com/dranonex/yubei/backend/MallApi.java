// Stand-in for the app's backend: the mall catalogue (home page, categories, goods lists and
// details, promotions), collections, footprints, add-to-cart, the spike order and the card order.
//
// Tables (seed/mall.json): goods {id, title, photo, image[], price, member_price, vip_price, sales,
// category_id, brand_id, brand, is_card, suggest, content, attrs[{id, attr_name, member_price,
// photo, stock}]}; promotion_goods {id, promotion_id (1 spike, 2 bargain, 3 group, 4 hot),
// product_id, title, price, cost_price, sales_volume, spike only: num, start_hours, end_hours
// (from now)}; mall_categories {id, category_name, category_icon, parent_id}; mall_banners
// {position index|middle|category, category_id, ad_img, ad_name, type, product_id, is_card,
// ad_link, links}; mall_promotions {icon}; member_levels {id, name, icon}.
// Rows written here: collections and footprints {id, user_id, product_id, type (0 goods, 1 spike,
// 2 group, 3 bargain, 4 hot, 6 card; footprints take the promotion_id as type), promotion_id
// (activity goods id, 0 for plain goods), title, price, member_price, photo, created_at}; cart
// {id (cart_id), user_id, product_id, attr_id, number, title, photo, attr_name, member_price};
// orders (spike and card orders, status 1 unpaid) in the shared orders shape.
package com.dranonex.yubei.backend;

import static com.dranonex.yubei.backend.Backend.now;
import static com.dranonex.yubei.backend.Backend.num;
import static com.dranonex.yubei.backend.Backend.number;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MallApi {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(Backend b) {
        b.route("/api/index", false, c -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ad", banners(b, "index", 0));
            List<Map<String, Object>> top = new ArrayList<>();
            for (Map<String, Object> cat : b.table("mall_categories")) {
                if (num(cat.get("parent_id")) == 0) {
                    top.add(pick(cat, "id", "category_name", "category_icon"));
                }
            }
            data.put("category", top);
            List<Map<String, Object>> middle = banners(b, "middle", 0);
            data.put("adMiddle", middle.isEmpty() ? new LinkedHashMap<>() : middle.get(0));
            data.put("promotion", b.table("mall_promotions"));
            List<Map<String, Object>> suggest = new ArrayList<>();
            for (Map<String, Object> g : b.table("goods")) {
                if (num(g.get("suggest")) == 1) {
                    suggest.add(goodsItem(g, "id", "is_card", "title", "photo"));
                }
            }
            data.put("product", suggest);
            return data;
        });
        b.route("/api/PromotionProduct/ishot", false, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : promotions(b, c)) {
                Map<String, Object> item = pick(p, "id", "product_id", "price", "cost_price");
                item.put("product_image", goods(b, p).get("photo"));
                list.add(item);
            }
            return list;
        });
        b.route("/api/PromotionProduct/index", false, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : promotions(b, c)) {
                Map<String, Object> g = goods(b, p);
                Map<String, Object> item = pick(p, "id", "product_id", "title", "price", "cost_price",
                        "sales_volume", "num", "startd_at", "end_at");
                item.put("product_title", g.get("title"));
                item.put("product_price", g.get("price"));
                item.put("product_image", g.get("photo"));
                item.put("longimg", g.get("photo"));
                list.add(item);
            }
            return list;
        });
        // The detail path ends with the activity goods id: /api/PromotionProduct/details/{id}.
        Route promotionDetail = c -> {
            String path = c.path();
            Map<String, Object> p = b.row("promotion_goods",
                    Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)));
            if (p == null) {
                throw new Fail(404, "活动商品不存在");
            }
            times(p);
            Map<String, Object> g = goods(b, p);
            int promotion = num(p.get("promotion_id"));
            Map<String, Object> data = pick(p, "title", "price", "cost_price", "sales_volume", "product_id",
                    "startd_at", "end_at");
            data.put("title", g.get("title"));
            data.put("product_image", g.get("photo"));
            data.put("product_price", g.get("price"));
            data.put("product_content", g.get("content"));
            data.put("product_attr_id", String.valueOf(attrs(g).get(0).get("id")));
            data.put("url", "{base}/share/promotion/" + p.get("id"));
            Map<String, Object> user = b.userByToken(c.header("Authorization"));
            int type = promotion == 2 ? 3 : promotion == 3 ? 2 : promotion;
            data.put("collection", find(b, "collections", user, num(g.get("id")), type, num(p.get("id"))) == null ? 0 : 1);
            footprint(b, user, g, promotion, num(p.get("id")));
            return data;
        };
        for (int id = 1; id <= 200; id++) {
            b.route("/api/PromotionProduct/details/" + id, false, promotionDetail);
        }
        b.route("/api/product/index", false, c -> {
            String category = c.param("category", "");
            String keyword = c.param("keyword", "");
            int brand = c.intParam("brand_id", 0);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> g : b.table("goods")) {
                if ((category.isEmpty() || inCategory(b, g, Integer.parseInt(category)))
                        && (brand == 0 || num(g.get("brand_id")) == brand)
                        && String.valueOf(g.get("title")).contains(keyword)
                        && (!"4".equals(c.param("type")) || num(g.get("suggest")) == 1)
                        && (!"3".equals(c.param("sort")) || number(g.get("member_price")) >= 50)) {
                    found.add(g);
                }
            }
            if ("1".equals(c.param("sort"))) {
                found.sort(Comparator.comparingInt(g -> -num(g.get("sales"))));
            } else if ("2".equals(c.param("sort"))) {
                found.sort(Comparator.comparingDouble(g -> number(g.get("member_price"))));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> g : found) {
                list.add(goodsItem(g, "id", "title", "photo"));
            }
            return Backend.page(list, c, c.intParam("page_size", 30));
        });
        b.route("/api/product/categoryProduct", false, c -> {
            int category = c.intParam("category", 0);
            List<Map<String, Object>> sections = new ArrayList<>();
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> sub : b.table("mall_categories")) {
                if (num(sub.get("parent_id")) != category || category == 0) {
                    continue;
                }
                List<Map<String, Object>> products = new ArrayList<>();
                for (Map<String, Object> g : b.table("goods")) {
                    if (num(g.get("category_id")) == num(sub.get("id"))) {
                        products.add(goodsItem(g, "id", "title", "photo", "is_card"));
                    }
                }
                all.addAll(products);
                Map<String, Object> section = new LinkedHashMap<>();
                section.put("category", sub.get("category_name"));
                section.put("category_id", String.valueOf(sub.get("id")));
                section.put("product", products);
                sections.add(section);
            }
            if (!all.isEmpty()) {
                Map<String, Object> section = new LinkedHashMap<>();
                section.put("category", "全部");
                section.put("category_id", String.valueOf(category));
                section.put("product", all);
                sections.add(0, section);
            }
            return Backend.reply(sections, "success").top("ad", banners(b, "category", category));
        });
        b.route("/api/product/detail", false, c -> {
            Map<String, Object> g = b.row("goods", c.intParam("id", 0));
            if (g == null) {
                throw new Fail(404, "商品不存在");
            }
            Map<String, Object> user = b.userByToken(c.header("Authorization"));
            int level = user == null ? 1 : Math.max(1, num(user.get("level_id")));
            Map<String, Object> data = pick(g, "title", "photo", "image", "price", "sales", "brand",
                    "brand_id", "content", "attrs");
            data.put("url", "{base}/share/goods/" + g.get("id"));
            data.put("member_price", level > 1 ? g.get("vip_price") : g.get("member_price"));
            Map<String, Object> current = b.row("member_levels", level);
            Map<String, Object> next = b.row("member_levels", level + 1);
            data.put("level_icon", current == null ? "" : current.get("icon"));
            data.put("next_level_name", next == null ? "" : next.get("name"));
            data.put("next_level_price", next == null ? "" : g.get("vip_price"));
            int type = num(g.get("is_card")) == 1 ? 6 : 0;
            data.put("collection", find(b, "collections", user, num(g.get("id")), type, 0) == null ? 0 : 1);
            footprint(b, user, g, type, 0);
            return data;
        });
        // Collects the goods, or un-collects it when it is collected already.
        b.route("/api/product/collection", true, c -> {
            Map<String, Object> user = c.user();
            Map<String, Object> g = b.row("goods", c.intParam("product_id", 0));
            if (g == null) {
                throw new Fail(404, "商品不存在");
            }
            int type = c.intParam("type", 0);
            int promotion = c.intParam("promotion_id", 0);
            Map<String, Object> row = find(b, "collections", user, num(g.get("id")), type, promotion);
            if (row != null) {
                b.table("collections").remove(row);
                return Backend.reply(null, "已取消收藏");
            }
            b.table("collections").add(record(b, "collections", user, g, type, promotion));
            return Backend.reply(null, "收藏成功");
        });
        b.route("/api/User/setCart", true, c -> {
            Map<String, Object> user = c.user();
            Map<String, Object> g = b.row("goods", c.intParam("product_id", 0));
            Map<String, Object> attr = g == null ? null : attr(g, c.intParam("attr_id", 0));
            int number = c.intParam("number", 0);
            if (attr == null) {
                throw new Fail(422, "请选择规格");
            }
            if (number < 1) {
                throw new Fail(422, "请选择数量");
            }
            for (Map<String, Object> row : b.table("cart")) {
                if (num(row.get("user_id")) == num(user.get("id")) && num(row.get("attr_id")) == num(attr.get("id"))) {
                    number += num(row.get("number"));
                    if (number > num(attr.get("stock"))) {
                        throw new Fail(422, "库存不足");
                    }
                    row.put("number", number);
                    return Backend.reply(null, "加入购物车成功");
                }
            }
            if (number > num(attr.get("stock"))) {
                throw new Fail(422, "库存不足");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", b.nextId("cart"));
            row.put("user_id", user.get("id"));
            row.put("product_id", g.get("id"));
            row.put("attr_id", attr.get("id"));
            row.put("number", number);
            row.put("title", g.get("title"));
            row.put("photo", g.get("photo"));
            row.put("attr_name", attr.get("attr_name"));
            row.put("member_price", attr.get("member_price"));
            b.table("cart").add(row);
            return Backend.reply(null, "加入购物车成功");
        });
        // Takes one piece of a running spike and makes the unpaid spike order the confirm screen loads.
        b.route("/api/spike", true, c -> {
            Map<String, Object> user = c.user();
            Map<String, Object> p = b.row("promotion_goods", c.intParam("id", 0));
            if (p == null || num(p.get("promotion_id")) != 1) {
                throw new Fail(404, "秒杀商品不存在");
            }
            times(p);
            String now = now();
            if (now.compareTo(String.valueOf(p.get("startd_at"))) < 0) {
                throw new Fail(422, "活动尚未开始");
            }
            if (now.compareTo(String.valueOf(p.get("end_at"))) >= 0) {
                throw new Fail(422, "活动已结束");
            }
            if (num(p.get("sales_volume")) >= num(p.get("num"))) {
                throw new Fail(422, "已抢光");
            }
            p.put("sales_volume", num(p.get("sales_volume")) + 1);
            Map<String, Object> g = goods(b, p);
            Map<String, Object> order = order(b, user, g, attrs(g).get(0), 1, String.valueOf(p.get("price")), 2);
            order.put("promotion_id", p.get("id"));
            order.put("cost_price", p.get("cost_price"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", order.get("id"));
            return Backend.reply(data, "抢购成功，请尽快支付");
        });
        b.route("/api/Order/setCardOrder", true, c -> {
            Map<String, Object> user = c.user();
            Map<String, Object> g = b.row("goods", c.intParam("product_id", 0));
            Map<String, Object> attr = g == null ? null : attr(g, c.intParam("attr_id", 0));
            int number = c.intParam("number", 0);
            if (attr == null || num(g.get("is_card")) != 1) {
                throw new Fail(422, "请选择规格");
            }
            if (number < 1) {
                throw new Fail(422, "请选择数量");
            }
            String money = String.format("%.2f", number(attr.get("member_price")) * number);
            Map<String, Object> order = order(b, user, g, attr, number, String.valueOf(attr.get("member_price")), 6);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("order_no", order.get("order_no"));
            data.put("money", money);
            return Backend.reply(data, "下单成功");
        });
    }

    /** The promotion rows a list asks for: promotion_id, and for spikes type 1 running, 2 upcoming. */
    private static List<Map<String, Object>> promotions(Backend b, Call c) {
        int promotion = c.intParam("promotion_id", 0);
        int type = c.intParam("type", 0);
        String now = now();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : b.table("promotion_goods")) {
            if (num(p.get("promotion_id")) != promotion) {
                continue;
            }
            if (promotion == 1) {
                times(p);
                boolean started = now.compareTo(String.valueOf(p.get("startd_at"))) >= 0;
                boolean ended = now.compareTo(String.valueOf(p.get("end_at"))) >= 0;
                if (ended || (type == 2) == started) {
                    continue;
                }
            }
            list.add(p);
        }
        return list;
    }

    /** Spike rows keep their times as hours from now in the seed; the first read fixes them. */
    private static void times(Map<String, Object> p) {
        if (p.containsKey("start_hours") && !p.containsKey("startd_at")) {
            SimpleDateFormat f = new SimpleDateFormat(TIME);
            long now = System.currentTimeMillis() / 60000 * 60000;
            p.put("startd_at", f.format(new Date(now + num(p.get("start_hours")) * 3600000L)));
            p.put("end_at", f.format(new Date(now + num(p.get("end_hours")) * 3600000L)));
        }
    }

    private static List<Map<String, Object>> banners(Backend b, String position, int category) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> ad : b.table("mall_banners")) {
            if (position.equals(ad.get("position")) && num(ad.get("category_id")) == category) {
                list.add(pick(ad, "ad_img", "ad_name", "ad_link", "links", "type", "is_card", "product_id"));
            }
        }
        return list;
    }

    private static boolean inCategory(Backend b, Map<String, Object> g, int category) {
        int id = num(g.get("category_id"));
        Map<String, Object> cat = b.row("mall_categories", id);
        return id == category || (cat != null && num(cat.get("parent_id")) == category);
    }

    private static Map<String, Object> goods(Backend b, Map<String, Object> promotion) {
        return b.row("goods", num(promotion.get("product_id")));
    }

    /** The listed fields of a goods row, with its member price as "price". */
    private static Map<String, Object> goodsItem(Map<String, Object> g, String... keys) {
        Map<String, Object> item = pick(g, keys);
        item.put("price", g.get("member_price"));
        return item;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> attrs(Map<String, Object> g) {
        return (List<Map<String, Object>>) g.get("attrs");
    }

    private static Map<String, Object> attr(Map<String, Object> g, int id) {
        for (Map<String, Object> a : attrs(g)) {
            if (num(a.get("id")) == id) {
                return a;
            }
        }
        return null;
    }

    private static Map<String, Object> find(Backend b, String table, Map<String, Object> user, int product,
                                            int type, int promotion) {
        if (user == null) {
            return null;
        }
        for (Map<String, Object> r : b.table(table)) {
            if (num(r.get("user_id")) == num(user.get("id")) && num(r.get("product_id")) == product
                    && num(r.get("type")) == type && num(r.get("promotion_id")) == promotion) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, Object> record(Backend b, String table, Map<String, Object> user,
                                              Map<String, Object> g, int type, int promotion) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", b.nextId(table));
        row.put("user_id", user.get("id"));
        row.put("product_id", g.get("id"));
        row.put("type", type);
        row.put("promotion_id", promotion);
        row.put("title", g.get("title"));
        row.put("price", g.get("price"));
        row.put("member_price", g.get("member_price"));
        row.put("photo", g.get("photo"));
        row.put("created_at", now());
        return row;
    }

    /** A signed-in user's visit to a detail page: the newest footprint of that goods goes first. */
    private static void footprint(Backend b, Map<String, Object> user, Map<String, Object> g, int type, int promotion) {
        if (user == null) {
            return;
        }
        Map<String, Object> old = find(b, "footprints", user, num(g.get("id")), type, promotion);
        b.table("footprints").remove(old);
        b.table("footprints").add(0, record(b, "footprints", user, g, type, promotion));
    }

    private static Map<String, Object> order(Backend b, Map<String, Object> user, Map<String, Object> g,
                                             Map<String, Object> attr, int number, String price, int type) {
        String now = now();
        int id = b.nextId("orders");
        String orderNo = "YB" + now.replaceAll("\\D", "") + id;
        String total = String.format("%.2f", number(price) * number);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("goods_id", g.get("id"));
        item.put("product_id", g.get("id"));
        item.put("attr_id", attr.get("id"));
        item.put("name", g.get("title"));
        item.put("image", g.get("photo"));
        item.put("spec", attr.get("attr_name"));
        item.put("price", price);
        item.put("num", number);
        item.put("order_son_no", orderNo + "01");
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(item);
        Map<String, Object> address = new LinkedHashMap<>();
        for (Map<String, Object> a : b.table("addresses")) {
            if (num(a.get("user_id")) == num(user.get("id")) && (address.isEmpty() || num(a.get("is_default")) == 1)) {
                address = new LinkedHashMap<>(a);
            }
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", id);
        order.put("order_no", orderNo);
        order.put("user_id", user.get("id"));
        order.put("status", 1);
        order.put("type", type);
        order.put("total_price", total);
        order.put("pay_price", total);
        order.put("member_discount", "0.00");
        order.put("offer_money", "0.00");
        order.put("coupon_money", "0.00");
        order.put("card_money", "0.00");
        order.put("address", address);
        order.put("goods", items);
        order.put("remark", "");
        order.put("created_at", now);
        order.put("express", new ArrayList<>());
        b.table("orders").add(order);
        return order;
    }

    private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            if (row.containsKey(k)) {
                m.put(k, row.get(k));
            }
        }
        return m;
    }
}
