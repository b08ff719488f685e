// Stand-in for the app's backend: the mine tab (user details with wallet, income and fans), avatar,
// bank cards, wallet and income records, withdrawals, password and phone changes, proxies, posters.
package com.dranonex.yubei.backend;

import static com.dranonex.yubei.backend.Backend.fmt;
import static com.dranonex.yubei.backend.Backend.now;
import static com.dranonex.yubei.backend.Backend.num;
import static com.dranonex.yubei.backend.Backend.number;
import static com.dranonex.yubei.backend.Backend.pick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class MineApi {
    private static final Random RANDOM = new Random();
    /** Record kinds (param "cate"): income, city proxy, lifetime (terminal) proxy, wallet. */
    private static final int INCOME = 1, CITY = 2, TERMINAL = 3, WALLET = 4;
    /** Record types (param "type"): a withdrawal, an income (the wallet's in-and-out list). */
    private static final int OUT = 1, IN = 2;
    private static final double MIN_WITHDRAW = 10;

    static void register(Backend b) {
        // Registered after CoreApi's, so this one answers: the stored row plus the figures that
        // are computed from the records, the cards and the users the user invited.
        b.route("/api/userDetails", true, c -> {
            Map<String, Object> u = c.user();
            Map<String, Object> data = new LinkedHashMap<>(u);
            data.remove("password");
            data.remove("pay_password");
            data.remove("token");
            int id = id(u);
            double income = sum(b, id, INCOME, IN, null, 1);
            data.put("money", fmt(number(u.get("balance"))));
            data.put("profit", fmt(income));
            data.put("fen_money", fmt(income - sum(b, id, INCOME, OUT, null, -1)));
            data.put("ProfitLogCount", fmt(today(b, id, INCOME, null)));
            data.put("estimateProfitLogCount", fmt(sum(b, id, INCOME, IN, null, 0)));
            List<Map<String, Object>> fans = fans(b, id);
            int real = 0, todayFans = 0;
            for (Map<String, Object> f : fans) {
                real += num(f.get("is_real")) == 1 ? 1 : 0;
                todayFans += isToday(f.get("created_at")) ? 1 : 0;
            }
            data.put("num", fans.size());
            data.put("todayNum", todayFans);
            data.put("realNameNums", real);
            data.put("realNameNum", fans.size() - real);
            data.put("is_genter", agents(b, id).isEmpty() ? 0 : 1);
            return data;
        });

        b.route("/api/user/updateAvatar", true, c -> {
            byte[] image = c.file("avatar");
            if (image == null || image.length == 0) {
                throw new Fail(422, "请选择头像图片");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", b.nextId("uploads"));
            row.put("path", "/img/avatar_" + row.get("id") + ".png");
            row.put("bytes", image);
            b.table("uploads").add(row);
            c.user().put("avatar", "{base}" + row.get("path"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("path", row.get("path"));
            data.put("api_path", "{base}" + row.get("path"));
            return Backend.reply(data, "头像修改成功");
        });

        // ---- bank cards ----
        b.route("/api/BankCard/index", true, c -> {
            String type = c.param("type", "");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> card : cards(b, id(c.user()))) {
                if (type.isEmpty() || type.equals(String.valueOf(card.get("type")))) {
                    list.add(pick(card, "id", "bank_name", "type_name", "code", "bill_date", "repayment_date",
                            "bank_icon", "type", "bank_code_name"));
                }
            }
            return Backend.page(list, c, c.intParam("pageSize", 30));
        });
        b.route("/api/checkBankCard", true, c -> {
            Map<String, Object> bank = bankOf(b, c.param("code", ""));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", bank.get("id"));
            data.put("name", bank.get("name"));
            return data;
        });
        b.route("/api/Bank/signing", true, c -> {
            String code = newCard(b, c);
            bankOf(b, code);
            String thpinfo = Long.toHexString(RANDOM.nextLong());
            String sms = sendCode(b, phone(c), thpinfo);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("thpinfo", thpinfo);
            return Backend.reply(data, "验证码已发送至" + phone(c) + "（" + sms + "）");
        });
        b.route("/api/BankCard/createSavings", true, c -> {
            String code = newCard(b, c);
            Map<String, Object> bank = bankOf(b, code);
            checkCode(b, phone(c), c.param("sms_code"), c.param("thpinfo", ""));
            addCard(b, c, 1, code, bank);
            return Backend.reply(null, "储蓄卡添加成功");
        });
        b.route("/api/BankCard/createCredit", true, c -> {
            String code = newCard(b, c);
            Map<String, Object> bank = bankOf(b, code);
            if (!c.param("cvv", "").matches("\\d{3}")) {
                throw new Fail(422, "CVV码为3位数");
            }
            if (!c.param("validity_date", "").matches("\\d{4}")) {
                throw new Fail(422, "请输入正确的有效期");
            }
            int bill = c.intParam("bill_date", 0), pay = c.intParam("repayment_date", 0);
            if (bill < 1 || bill > 28 || pay < 1 || pay > 28) {
                throw new Fail(422, "请选择账单日和还款日");
            }
            if ("1".equals(c.param("type"))) {
                return Backend.reply(null, "验证码已发送至" + phone(c) + "（" + sendCode(b, phone(c), "") + "）");
            }
            checkCode(b, phone(c), c.param("sms_code"), null);
            Map<String, Object> card = addCard(b, c, 2, code, bank);
            card.put("cvv", c.param("cvv"));
            card.put("validity_date", c.param("validity_date"));
            card.put("bill_date", bill);
            card.put("repayment_date", pay);
            return Backend.reply(null, "信用卡添加成功");
        });
        b.route("/api/BankCard/relieve", true, c -> {
            Map<String, Object> u = c.user();
            Map<String, Object> card = b.owned("bank_cards", c.intParam("id", 0), c, 422, "银行卡不存在");
            checkCode(b, String.valueOf(u.get("phone")), c.param("sms_code"), null);
            checkPassword(u, c.param("password"));
            b.table("bank_cards").remove(card);
            return Backend.reply(null, "解绑成功");
        });

        // ---- wallet, income, withdrawals ----
        b.route("/api/user/record", true, c -> {
            int id = id(c.user());
            int cate = c.intParam("cate", INCOME);
            Object agent = cate == CITY ? agent(b, id, c.param("agent_id", "")).get("id") : null;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : records(b, id, cate, c.intParam("type", IN), agent)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("desc", r.get("desc"));
                row.put("created_at", r.get("created_at"));
                row.put("money", r.get("money"));
                list.add(0, row);
            }
            return Backend.page(list, c, c.intParam("pageSize", 30));
        });
        b.route("/api/CashWithdrawal/CashWithdrawal", true, c -> {
            Map<String, Object> u = c.user();
            int type = c.intParam("type", 1);
            List<Map<String, Object>> banks = new ArrayList<>();
            for (Map<String, Object> card : cards(b, id(u))) {
                if (num(card.get("type")) == 1) {
                    banks.add(pick(card, "id", "bank_icon", "bank_name", "code"));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("bank", banks);
            data.put("money", fmt(available(b, u, type, c.param("agent_id", ""))));
            data.put("min", fmt(MIN_WITHDRAW));
            data.put("rate", "0.00元");
            data.put("ad", b.table("withdraw_ads"));
            return data;
        });
        b.route("/api/CashWithdrawal/create", true, c -> {
            Map<String, Object> u = c.user();
            int id = id(u);
            int type = c.intParam("type", 1);
            int status = c.intParam("status", 1);
            double money;
            try {
                money = Double.parseDouble(c.param("money", "").trim());
            } catch (NumberFormatException e) {
                throw new Fail(422, "请输入提现金额");
            }
            if (money > available(b, u, type, c.param("agent_id", "")) + 1e-9) {
                throw new Fail(422, "余额不足");
            }
            if (money < MIN_WITHDRAW) {
                throw new Fail(422, "单笔提现不低于" + fmt(MIN_WITHDRAW) + "元");
            }
            String to;
            if (status == 1) {
                Map<String, Object> card = b.row("bank_cards", c.intParam("bank_id", 0));
                if (card == null || num(card.get("user_id")) != id || num(card.get("type")) != 1) {
                    throw new Fail(422, "请选择储蓄卡");
                }
                String no = String.valueOf(card.get("code"));
                to = "提现到" + card.get("bank_name") + "(尾号" + no.substring(Math.max(0, no.length() - 4)) + ")";
            } else if (type != 1) {
                to = "提现到余额";
                u.put("balance", fmt(number(u.get("balance")) + money));
                addRecord(b, id, WALLET, IN, null, "收益转入余额", "+" + fmt(money));
            } else {
                throw new Fail(422, "请选择储蓄卡");
            }
            int cate = type == 1 ? WALLET : type == 2 ? INCOME : type == 3 ? TERMINAL : CITY;
            if (type == 1) {
                u.put("balance", fmt(number(u.get("balance")) - money));
            }
            Object agent = cate == CITY ? agent(b, id, c.param("agent_id", "")).get("id") : null;
            addRecord(b, id, cate, OUT, agent, to, fmt(money));
            return Backend.reply(null, "提现申请已提交");
        });

        // ---- security ----
        b.route("/api/user/resetPwd", true, c -> {
            Map<String, Object> u = c.user();
            String password = passwords(c);
            checkCode(b, String.valueOf(u.get("phone")), c.param("code"), null);
            u.put("password", password);
            return Backend.reply(null, "登录密码修改成功");
        });
        b.route("/api/user/setPayPwd", true, c -> {
            Map<String, Object> u = c.user();
            String password = passwords(c);
            if (!password.matches("\\d{6}")) {
                throw new Fail(422, "支付密码为6位数字");
            }
            checkCode(b, String.valueOf(u.get("phone")), c.param("code"), null);
            u.put("pay_password", password);
            return Backend.reply(null, "支付密码设置成功");
        });
        b.route("/api/user/updatePhone", true, c -> {
            Map<String, Object> u = c.user();
            checkPassword(u, c.param("password"));
            String phone = phone(c);
            for (Map<String, Object> other : b.table("users")) {
                if (phone.equals(other.get("phone"))) {
                    throw new Fail(422, "该手机号已注册");
                }
            }
            checkCode(b, phone, c.param("code"), null);
            u.put("phone", phone);
            return Backend.reply(null, "手机号修改成功");
        });

        // ---- proxies ----
        b.route("/api/te/index", true, c -> {
            Map<String, Object> u = c.user();
            int id = id(u);
            if (num(u.get("is_terminal")) != 1) {
                throw new Fail(422, "您还不是终身通票用户");
            }
            List<Map<String, Object>> fans = fans(b, id);
            int todayFans = 0;
            for (Map<String, Object> f : fans) {
                todayFans += isToday(f.get("created_at")) ? 1 : 0;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("countMoney", fmt(sum(b, id, TERMINAL, IN, null, -1)));
            data.put("teMoney", fmt(available(b, u, 3, "")));
            data.put("countTodayMoney", fmt(today(b, id, TERMINAL, null)));
            data.put("countNum", fans.size());
            data.put("countTodayNum", todayFans);
            data.put("countCancelNum", 0); // the stand-in keeps no unsubscriptions
            return data;
        });
        b.route("/api/agent/details", true, c -> {
            Map<String, Object> u = c.user();
            Map<String, Object> a = agent(b, id(u), c.param("id", ""));
            int users = 0, todayUsers = 0;
            for (Map<String, Object> other : b.table("users")) {
                if (String.valueOf(other.get("area_id")).startsWith(String.valueOf(a.get("city_code")))) {
                    users++;
                    todayUsers += isToday(other.get("created_at")) ? 1 : 0;
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", a.get("id"));
            data.put("agent_level", a.get("agent_level"));
            data.put("name", a.get("name"));
            data.put("money", fmt(available(b, u, 4, String.valueOf(a.get("id")))));
            data.put("moneys", fmt(sum(b, id(u), CITY, IN, a.get("id"), -1)));
            data.put("agent_level_name", a.get("agent_level_name"));
            data.put("countTodayNum", todayUsers);
            data.put("countNum", users);
            data.put("countTodayMoney", fmt(today(b, id(u), CITY, a.get("id"))));
            return data;
        });

        // ---- share posters ----
        b.route("/api/user/shareImages", true, c -> {
            Map<String, Object> u = c.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : b.table("posters")) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("images", p.get("images"));
                list.add(row);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("http_url", "{base}/share/register?code=" + u.get("code"));
            data.put("title", u.get("name") + "邀请你加入余呗");
            data.put("desc", "注册填写邀请码" + u.get("code") + "，信用卡智能还款，商城购物更优惠");
            data.put("list", list);
            return data;
        });
    }

    // ---- helpers ----

    private static List<Map<String, Object>> cards(Backend b, int userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> card : b.table("bank_cards")) {
            if (num(card.get("user_id")) == userId) {
                list.add(card);
            }
        }
        return list;
    }


    /** The bank a card number belongs to, by the first digits (the bank's "bins"). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> bankOf(Backend b, String code) throws Fail {
        String no = code.replace(" ", "");
        for (Map<String, Object> bank : b.table("banks")) {
            for (Object bin : (List<Object>) bank.get("bins")) {
                if (no.startsWith(String.valueOf(bin))) {
                    return bank;
                }
            }
        }
        throw new Fail(422, "未能识别该卡号所属银行");
    }

    /** The card number of a card to add: a valid number not yet bound by this user. */
    private static String newCard(Backend b, Call c) throws Fail {
        String code = c.param("code", "").replace(" ", "");
        if (!code.matches("\\d{12,19}")) {
            throw new Fail(422, "请输入正确的卡号");
        }
        for (Map<String, Object> card : cards(b, id(c.user()))) {
            if (code.equals(card.get("code"))) {
                throw new Fail(422, "该卡已绑定");
            }
        }
        return code;
    }

    private static Map<String, Object> addCard(Backend b, Call c, int type, String code,
                                               Map<String, Object> bank) throws Fail {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("id", b.nextId("bank_cards"));
        card.put("user_id", id(c.user()));
        card.put("type", type);
        card.put("type_name", type == 1 ? "储蓄卡" : "信用卡");
        card.put("bank_id", bank.get("id"));
        card.put("bank_name", bank.get("name"));
        card.put("bank_code_name", bank.get("name") + "(" + code.substring(code.length() - 4) + ")");
        card.put("bank_icon", bank.get("icon"));
        card.put("code", code);
        card.put("phone", phone(c));
        card.put("bill_date", 0);
        card.put("repayment_date", 0);
        card.put("created_at", now());
        b.table("bank_cards").add(card);
        return card;
    }

    /** The user's city agencies, first one first. */
    private static List<Map<String, Object>> agents(Backend b, int userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : b.table("agents")) {
            if (num(a.get("user_id")) == userId) {
                list.add(a);
            }
        }
        return list;
    }

    /** The agency with this id ("" means the user's first one). */
    private static Map<String, Object> agent(Backend b, int userId, String id) throws Fail {
        for (Map<String, Object> a : agents(b, userId)) {
            if (id.isEmpty() || id.equals(String.valueOf(a.get("id")))) {
                return a;
            }
        }
        throw new Fail(422, "您还不是该城市的合伙人");
    }

    private static List<Map<String, Object>> fans(Backend b, int userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : b.table("users")) {
            if (num(u.get("inviter_id")) == userId) {
                list.add(u);
            }
        }
        return list;
    }

    /** The user's records of one kind and type, oldest first (agent: the city, for CITY). */
    private static List<Map<String, Object>> records(Backend b, int userId, int cate, int type, Object agent) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : b.table("records")) {
            if (num(r.get("user_id")) == userId && num(r.get("cate")) == cate && num(r.get("type")) == type
                    && (agent == null || String.valueOf(agent).equals(String.valueOf(r.get("agent_id"))))) {
                list.add(r);
            }
        }
        return list;
    }

    /** The sum of records; status 1 settled, 0 expected (not yet settled), -1 both. */
    private static double sum(Backend b, int userId, int cate, int type, Object agent, int status) {
        double s = 0;
        for (Map<String, Object> r : records(b, userId, cate, type, agent)) {
            int st = r.containsKey("status") ? num(r.get("status")) : 1;
            if (status < 0 || st == status) {
                s += Math.abs(number(r.get("money")));
            }
        }
        return s;
    }

    /** Today's settled income of one kind. */
    private static double today(Backend b, int userId, int cate, Object agent) {
        double s = 0;
        for (Map<String, Object> r : records(b, userId, cate, IN, agent)) {
            if (isToday(r.get("created_at")) && (!r.containsKey("status") || num(r.get("status")) == 1)) {
                s += Math.abs(number(r.get("money")));
            }
        }
        return s;
    }

    /** What a withdrawal of this type may take: 1 wallet, 2 income, 3 lifetime proxy, 4 city. */
    private static double available(Backend b, Map<String, Object> u, int type, String agentId) throws Fail {
        int id = id(u);
        switch (type) {
            case 1:
                return number(u.get("balance"));
            case 2:
                return sum(b, id, INCOME, IN, null, 1) - sum(b, id, INCOME, OUT, null, -1);
            case 3:
                return sum(b, id, TERMINAL, IN, null, -1) - sum(b, id, TERMINAL, OUT, null, -1);
            default:
                Object agent = agent(b, id, agentId).get("id");
                return sum(b, id, CITY, IN, agent, -1) - sum(b, id, CITY, OUT, agent, -1);
        }
    }

    private static void addRecord(Backend b, int userId, int cate, int type, Object agent, String desc, String money) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", b.nextId("records"));
        r.put("user_id", userId);
        r.put("cate", cate);
        r.put("type", type);
        r.put("agent_id", agent);
        r.put("desc", desc);
        r.put("money", money);
        r.put("created_at", now());
        b.table("records").add(r);
    }

    /** Issues an SMS code to the phone (kept in "sms_codes", as the sign-in endpoints do). */
    private static String sendCode(Backend b, String phone, String thpinfo) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", b.nextId("sms_codes"));
        row.put("phone", phone);
        row.put("code", code);
        row.put("thpinfo", thpinfo);
        b.table("sms_codes").add(row);
        return code;
    }

    /** The code must be the last one sent to the phone (with its thpinfo when given); it is used up. */
    private static void checkCode(Backend b, String phone, String code, String thpinfo) throws Fail {
        List<Map<String, Object>> codes = b.table("sms_codes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            Map<String, Object> row = codes.get(i);
            if (phone.equals(row.get("phone"))) {
                if (row.get("code").equals(code) && (thpinfo == null || thpinfo.equals(row.get("thpinfo")))) {
                    codes.remove(i);
                    return;
                }
                break;
            }
        }
        throw new Fail(422, "验证码错误");
    }

    private static void checkPassword(Map<String, Object> u, String password) throws Fail {
        if (!String.valueOf(u.get("password")).equals(password)) {
            throw new Fail(422, "登录密码错误");
        }
    }

    private static String passwords(Call c) throws Fail {
        String password = c.param("password", "");
        if (password.length() < 6) {
            throw new Fail(422, "密码至少6位");
        }
        if (!password.equals(c.param("confirm_password"))) {
            throw new Fail(422, "两次输入密码不一致");
        }
        return password;
    }

    private static String phone(Call c) throws Fail {
        String phone = c.param("phone", "").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(422, "请输入正确的手机号码");
        }
        return phone;
    }

    private static int id(Map<String, Object> row) {
        return num(row.get("id"));
    }





    private static boolean isToday(Object createdAt) {
        return String.valueOf(createdAt).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }
}
