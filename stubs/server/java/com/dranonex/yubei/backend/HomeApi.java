// Stand-in for the app's backend: the home tab (banners, hot goods, the user's credit cards, notices),
// real-name verification, repayment plans (built from the card, bill amount, dates and repayment mode;
// submitting, paying and stopping change their status), card enrolment and signing for plans, and
// the membership levels.
package com.dranonex.yubei.backend;

import static com.dranonex.yubei.backend.Backend.fmt;
import static com.dranonex.yubei.backend.Backend.now;
import static com.dranonex.yubei.backend.Backend.num;
import static com.dranonex.yubei.backend.Backend.number;
import static com.dranonex.yubei.backend.Backend.pick;
import static com.dranonex.yubei.backend.Backend.uid;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;

class HomeApi {
    private static final Random RANDOM = new Random();
    /** Plan statuses: a preview not yet submitted, running, paused/failed, completed, unpaid. */
    private static final int DRAFT = 0, RUNNING = 1, STOPPED = 2, DONE = 3, UNPAID = 4;
    private static final String[] SHOPS = {"餐饮", "超市", "百货", "加油"};

    static void register(Backend b) {
        b.route("/api/home/index", true, c -> {
            Map<String, Object> u = c.user();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ad", ads(b, "home"));
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Map<String, Object> g : b.table("goods")) {
                if (num(g.get("suggest")) == 1) {
                    goods.add(pick(g, "id", "title", "price", "photo", "is_card"));
                }
            }
            data.put("product", goods);
            List<Map<String, Object>> cards = new ArrayList<>();
            for (Map<String, Object> card : creditCards(b, u)) {
                cards.add(homeCard(b, card));
            }
            data.put("bank_card", cards);
            data.put("notifications", notices(b));
            return data;
        });
        b.route("/api/user/notice", true, c -> notices(b));

        // ---- real name and the plan gate ----
        b.route("/api/user/isRealName", true, c -> {
            Map<String, Object> u = c.user();
            Map<String, Object> data = new LinkedHashMap<>();
            int real = num(u.get("is_real"));
            data.put("is_real_name", real == 1 ? "3" : real == 2 ? "2" : real == 3 ? "4" : "1");
            List<Map<String, Object>> cards = new ArrayList<>();
            for (Map<String, Object> card : creditCards(b, u)) {
                Map<String, Object> m = pick(card, "id", "code", "bank_icon", "bank_name", "bill_date",
                        "repayment_date");
                m.put("bank_code_str", card.get("bank_code_name"));
                m.put("distance_bill_date", daysTo(num(card.get("repayment_date"))));
                m.put("rate", level(b, u).get("rate"));
                m.put("single_payment", level(b, u).get("single_payment"));
                cards.add(m);
            }
            data.put("is_bank_card", cards.isEmpty() ? "0" : "1");
            data.put("bank_card", cards);
            // The repayment mode chosen with UserWisdomStillType; 5 lets the user choose.
            data.put("num", String.valueOf(u.containsKey("wisdom_type") ? u.get("wisdom_type") : 5));
            data.put("is_security_pwd", hasPayPassword(u) ? 1 : 2);
            return data;
        });
        b.route("/api/RealName/getToken", true, c -> {
            Map<String, Object> u = c.user();
            if (num(u.get("is_real")) == 1) {
                throw new Fail(422, "您已实名过了,无需重复实名");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            u.put("rp_token", token);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", token);
            return data;
        });
        // The face scan reports to this service; asking for the result records it on the user.
        b.route("/api/RealName/getRealName", true, c -> {
            Map<String, Object> u = c.user();
            if (u.remove("rp_token") == null) {
                throw new Fail(422, "未查询到认证结果，请重新认证");
            }
            u.put("is_real", 1);
            u.put("is_real_status_name", "已实名");
            return Backend.reply(null, "实名认证成功");
        });
        b.route("/api/UserWisdomStillType", true, c -> {
            int type = c.intParam("num", 0);
            if (type < 2 || type > 4) {
                throw new Fail(422, "请选择还款模式");
            }
            c.user().put("wisdom_type", type);
            return Backend.reply(null, "设置成功");
        });

        // ---- making a plan ----
        b.route("/api/wisdomStillOrder/ad", true, c -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ad", ads(b, "wisdom"));
            data.put("articl", pick(b.table("wisdom_texts").get(0), "desc"));
            return data;
        });
        b.route("/api/xs/city", true, c -> {
            double money = number(c.param("repayment_money"));
            if (money <= 0) {
                throw new Fail(422, "请输入正确的计划金额");
            }
            if (money > 50000) {
                throw new Fail(422, "计划金额超过单日消费限额50000元，请调整计划金额");
            }
            return b.table("plan_regions");
        });
        b.route("/api/wisdomStillOrder/creates", true, c -> {
            Map<String, Object> plan = build(b, c);
            b.table("plans").add(plan);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", plan.get("id"));
            return Backend.reply(data, "计划生成成功");
        });
        b.route("/api/wisdomStillOrder/detailsPlan", true, c -> {
            Map<String, Object> u = c.user();
            Map<String, Object> plan = plan(b, c);
            Map<String, Object> card = card(b, u, num(plan.get("bank_card_id")));
            Map<String, Object> next = b.row("levels", num(u.get("level_id")) + 1);
            Map<String, Object> data = pick(plan, "statement_money", "bank_card_id", "region_id",
                    "repayment_money", "repayment_time_str");
            data.put("repayment_service_charge", plan.get("service_charge"));
            data.put("repayment_num", String.valueOf(count(plan, "还款", false)));
            data.put("is_upgrade", next == null ? 0 : 1);
            data.put("upgrade_msg", next == null ? "您已是最高等级会员，享受最低费率"
                    : "升级为" + next.get("name") + "，还款费率降至" + next.get("rate") + "%");
            data.put("is_security_pwd", hasPayPassword(u) ? 1 : 2);
            data.put("is_signing", cardState(card, "is_signing", 5));
            data.put("kft_type", cardState(card, "kft_type", 1));
            data.put("is_merchant", cardState(card, "is_merchant", 0));
            data.put("repayment_time", schedule(plan));
            return data;
        });
        b.route("/api/wisdomStillOrder/confirmCreate", true, c -> {
            Map<String, Object> plan = plan(b, c);
            // Submitting again before paying (e.g. after setting the pay password) is allowed.
            if (num(plan.get("status")) != DRAFT && num(plan.get("status")) != UNPAID) {
                throw new Fail(422, "该计划已提交");
            }
            Map<String, Object> card = card(b, c.user(), num(plan.get("bank_card_id")));
            if (cardState(card, "is_merchant", 0) != 1) {
                throw new Fail(422, "当前银行卡未入网");
            }
            if (cardState(card, "is_signing", 5) != 1) {
                throw new Fail(422, "当前银行卡未签约");
            }
            plan.put("status", UNPAID);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", plan.get("id"));
            return Backend.reply(data, "计划已提交，请支付服务费");
        });
        // Pays the service charge from the balance with the pay password; the plan then runs.
        b.route("/api/wisdomStillOrder/checkPwd", true, c -> {
            Map<String, Object> u = c.user();
            Map<String, Object> plan = plan(b, c);
            if (num(plan.get("status")) != UNPAID) {
                throw new Fail(422, "该计划无需支付");
            }
            if (!hasPayPassword(u)) {
                throw new Fail(422, "请先设置支付密码");
            }
            if (!String.valueOf(u.get("pay_password")).equals(c.param("pwd"))) {
                throw new Fail(422, "支付密码错误");
            }
            double charge = number(plan.get("service_charge"));
            double balance = number(u.get("balance"));
            if (balance < charge) {
                throw new Fail(422, "余额不足");
            }
            u.put("balance", fmt(balance - charge));
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("id", b.nextId("records"));
            record.put("user_id", u.get("id"));
            record.put("cate", 4);
            record.put("type", 1);
            record.put("desc", "智能还款服务费");
            record.put("money", fmt(charge));
            record.put("status", 1);
            record.put("created_at", now());
            b.table("records").add(record);
            plan.put("status", RUNNING);
            plan.put("paid_balance", fmt(charge));
            return Backend.reply(null, "支付成功");
        });

        // ---- the user's plans ----
        b.route("/api/wisdomStillOrder/indexs", true, c -> {
            int status = c.intParam("status", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> plan : b.table("plans")) {
                int s = status(plan);
                if (num(plan.get("user_id")) == uid(c) && s != DRAFT
                        && (status == 0 || s == status)) {
                    Map<String, Object> card = b.row("bank_cards", num(plan.get("bank_card_id")));
                    Map<String, Object> m = pick(plan, "id", "status", "repayment_money");
                    m.put("status_name", statusName(plan));
                    m.put("bank_icon", card == null ? "" : card.get("bank_icon"));
                    m.put("bank_code_name", card == null ? "" : card.get("bank_code_name"));
                    m.put("service_charge", plan.get("service_charge"));
                    m.put("day_count", dates(plan).size());
                    m.put("success_count", String.valueOf(count(plan, null, true)));
                    list.add(0, m);
                }
            }
            return Backend.page(list, c, Math.max(1, c.intParam("pageSize", 30)));
        });
        b.route("/api/wisdomStillOrder/details", true, c -> {
            Map<String, Object> plan = plan(b, c);
            double repaid = sum(plan, "还款", true);
            Map<String, Object> data = pick(plan, "id", "status", "execute_status", "order_sn");
            data.put("status", status(plan));
            data.put("is_security_pwd", hasPayPassword(c.user()) ? 1 : 2);
            data.put("already_pay_money", fmt(sum(plan, "消费", true)));
            data.put("already_repayment_money", fmt(repaid));
            data.put("already_pay_balance", plan.containsKey("paid_balance") ? plan.get("paid_balance") : "0.00");
            data.put("surplus_money", fmt(number(plan.get("statement_money")) - repaid));
            data.put("repayment_time", schedule(plan));
            return data;
        });
        b.route("/api/wisdomStillOrder/suspend", true, c -> {
            Map<String, Object> plan = plan(b, c);
            if (status(plan) != RUNNING) {
                throw new Fail(422, "当前计划不在执行中，无法暂停");
            }
            plan.put("status", STOPPED);
            plan.put("execute_status", 1);
            return Backend.reply(null, "计划已暂停");
        });

        // ---- enrolling and signing a card for plans ----
        b.route("/api/BankCard/GyfActivation", true, c -> {
            cardOf(b, c).put("is_merchant", 1);
            return Backend.reply(null, "入网成功");
        });
        b.route("/api/BankCard/GyfConfirmActivation", true, c -> {
            Map<String, Object> card = cardOf(b, c);
            if (cardState(card, "is_merchant", 0) != 1) {
                throw new Fail(422, "请先入网");
            }
            card.put("is_signing", 1);
            return Backend.reply(null, "签约成功");
        });
        b.route("/api/BankCard/KftSendCode", true, c -> Backend.reply(null, sendCode(cardOf(b, c))));
        Route sfCode = c -> {
            Map<String, Object> card = cardOf(b, c);
            String message = sendCode(card);
            String seq = Long.toHexString(RANDOM.nextLong());
            card.put("sms_seq", seq);
            return Backend.reply(null, message).top("sms_seq", seq);
        };
        b.route("/api/BankCard/SfActivationMax", true, sfCode);
        b.route("/api/BankCard/SfActivation", true, sfCode);
        b.route("/api/BankCard/KftActivationMax", true, c -> sign(cardOf(b, c), c.param("sms_code"), null));
        Route sfSign = c -> sign(cardOf(b, c), c.param("auth_code"), c.param("sms_seq", ""));
        b.route("/api/BankCard/ConfirmSfActivationMax", true, sfSign);
        b.route("/api/BankCard/ConfirmSfActivation", true, sfSign);
        // The signing page of the payment channel: its form posts to /xs/sign below.
        b.route("/api/xs/bindingCard", true, c -> {
            Map<String, Object> card = cardOf(b, c);
            if (cardState(card, "is_signing", 5) == 1) {
                throw new Fail(422, "该银行卡已签约");
            }
            String signNo = UUID.randomUUID().toString().replace("-", "");
            card.put("sign_no", signNo);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("html", "<html><body><h3>" + card.get("bank_code_name") + " 快捷签约</h3>"
                    + "<form method=\"post\" action=\"{base}/xs/sign\">"
                    + "<input type=\"hidden\" name=\"sign_no\" value=\"" + signNo + "\"/>"
                    + "<button type=\"submit\">确认签约</button></form></body></html>");
            return data;
        });
        b.route("/xs/sign", false, c -> {
            for (Map<String, Object> card : b.table("bank_cards")) {
                if (card.get("sign_no") != null && card.get("sign_no").equals(c.param("sign_no"))) {
                    card.remove("sign_no");
                    card.put("is_signing", 1);
                    return Backend.reply(null, "签约成功，请返回App提交计划");
                }
            }
            throw new Fail(422, "签约信息已失效");
        });

        // ---- membership levels ----
        b.route("/api/user/level", true, c -> {
            Map<String, Object> u = c.user();
            Map<String, Object> mine = level(b, u);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("avatar", String.valueOf(u.get("avatar")));
            user.put("name", String.valueOf(u.get("nickname") != null ? u.get("nickname") : u.get("name")));
            user.put("level_name", mine.get("name"));
            user.put("level_icon", mine.get("icon"));
            List<Map<String, Object>> levels = new ArrayList<>();
            for (Map<String, Object> l : b.table("levels")) {
                Map<String, Object> m = pick(l, "name", "desc", "note", "icon");
                m.put("is_level", num(l.get("id")) <= num(mine.get("id")) ? 1 : 0);
                levels.add(m);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user", user);
            data.put("level", levels);
            return data;
        });
    }

    // ---- plans ----

    /** A new plan (a preview until it is submitted) from the entered card, amounts, dates and mode. */
    private static Map<String, Object> build(Backend b, Call c) throws Fail {
        Map<String, Object> u = c.user();
        Map<String, Object> card = card(b, u, c.intParam("bank_card_id", 0));
        Map<String, Object> city = null, province = null;
        for (Map<String, Object> p : b.table("plan_regions")) {
            for (Object o : (List<?>) p.get("list")) {
                if (((Map<?, ?>) o).get("code").equals(c.param("region_id"))) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> m = (Map<String, Object>) o;
                    city = m;
                    province = p;
                }
            }
        }
        if (city == null) {
            throw new Fail(422, "请选择消费地区");
        }
        double bill = number(c.param("statement_money"));
        if (bill <= 100) {
            throw new Fail(422, "账单金额必须大于100");
        }
        double reserve = number(c.param("repayment_money"));
        if (reserve <= 0) {
            throw new Fail(422, "请输入计划金额");
        }
        TreeSet<Date> days = new TreeSet<>();
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-M-d");
        ymd.setLenient(false);
        for (String s : c.param("repayment_time", "").split(",")) {
            try {
                if (!s.trim().isEmpty()) {
                    days.add(ymd.parse(s.trim()));
                }
            } catch (ParseException e) {
                throw new Fail(422, "还款日期格式错误");
            }
        }
        if (days.isEmpty()) {
            throw new Fail(422, "请选择还款日期");
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (days.first().before(today.getTime())) {
            throw new Fail(422, "还款日期不能早于今天");
        }
        // Mode 4 ("4还2"): two repayments a day, two purchases after each; 3 and 2: one repayment
        // followed by three or two purchases.
        int mode = u.containsKey("wisdom_type") ? num(u.get("wisdom_type")) : 3;
        int repays = mode == 4 ? 2 : 1;
        int buys = mode == 4 ? 2 : mode == 3 ? 3 : 2;
        int total = days.size() * repays;
        double each = Math.floor(bill / total * 100) / 100;
        if (reserve < each) {
            throw new Fail(422, "计划金额不能低于单笔还款金额" + fmt(each) + "元");
        }
        Map<String, Object> level = level(b, u);
        double rate = number(level.get("rate"));
        double charge = bill * rate / 100 + total * (1 + buys) * number(level.get("single_payment"));

        List<Map<String, Object>> steps = new ArrayList<>();
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long soon = System.currentTimeMillis() + 10 * 60 * 1000;
        double left = bill;
        int n = 0;
        for (Date day : days) {
            Calendar t = Calendar.getInstance();
            t.setTime(day);
            t.set(Calendar.HOUR_OF_DAY, 9);
            if (t.getTimeInMillis() < soon) {
                t.setTimeInMillis(soon);
            }
            for (int r = 0; r < repays; r++) {
                double pay = ++n == total ? Math.round(left * 100) / 100.0 : each;
                left -= pay;
                steps.add(step(full.format(t.getTime()), "还款", pay, card.get("bank_code_name")));
                double part = Math.floor(pay * (1 + rate / 100) / buys * 100) / 100;
                for (int k = 0; k < buys; k++) {
                    t.add(Calendar.MINUTE, 20);
                    steps.add(step(full.format(t.getTime()), "消费", part,
                            city.get("name") + "·" + SHOPS[(n + k) % SHOPS.length]));
                }
                t.add(Calendar.HOUR_OF_DAY, 3);
            }
        }
        StringBuilder str = new StringBuilder();
        for (Date day : days) {
            str.append(str.length() == 0 ? "" : ",").append(ymd.format(day));
        }
        Map<String, Object> plan = new LinkedHashMap<>();
        int id = b.nextId("plans");
        plan.put("id", id);
        plan.put("user_id", u.get("id"));
        plan.put("bank_card_id", card.get("id"));
        plan.put("region_id", city.get("code"));
        plan.put("region_name", province.get("name") + "" + city.get("name"));
        plan.put("statement_money", fmt(bill));
        plan.put("repayment_money", fmt(reserve));
        plan.put("repayment_time_str", str.toString());
        plan.put("service_charge", fmt(charge));
        plan.put("status", DRAFT);
        plan.put("execute_status", 0);
        plan.put("order_sn", "ZH" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        plan.put("created_at", now());
        plan.put("steps", steps);
        return plan;
    }

    private static Map<String, Object> step(String time, String kind, double money, Object where) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("time", time);
        s.put("kind", kind);
        s.put("money", fmt(money));
        s.put("where", String.valueOf(where));
        return s;
    }

    /** The plan with the id of the request, of this user. */
    private static Map<String, Object> plan(Backend b, Call c) throws Fail {
        return b.owned("plans", c.intParam("id", 0), c, 422, "计划不存在");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> steps(Map<String, Object> plan) {
        return (List<Map<String, Object>>) plan.get("steps");
    }

    /** A step has run once its time has passed while its plan was running. */
    private static boolean ran(Map<String, Object> plan, Map<String, Object> step) {
        int s = num(plan.get("status"));
        return (s == RUNNING || s == DONE) && String.valueOf(step.get("time")).compareTo(
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())) <= 0;
    }

    /** The status, turning a running plan whose steps have all run into a completed one. */
    private static int status(Map<String, Object> plan) {
        if (num(plan.get("status")) == RUNNING && count(plan, null, true) == steps(plan).size()) {
            plan.put("status", DONE);
        }
        return num(plan.get("status"));
    }

    private static String statusName(Map<String, Object> plan) {
        switch (status(plan)) {
            case RUNNING:
                return "执行中";
            case STOPPED:
                return num(plan.get("execute_status")) == 1 ? "已暂停" : "执行失败";
            case DONE:
                return "已完成";
            default:
                return "待支付";
        }
    }

    private static int count(Map<String, Object> plan, String kind, boolean onlyRun) {
        int n = 0;
        for (Map<String, Object> s : steps(plan)) {
            if ((kind == null || kind.equals(s.get("kind"))) && (!onlyRun || ran(plan, s))) {
                n++;
            }
        }
        return n;
    }

    private static double sum(Map<String, Object> plan, String kind, boolean onlyRun) {
        double sum = 0;
        for (Map<String, Object> s : steps(plan)) {
            if (kind.equals(s.get("kind")) && (!onlyRun || ran(plan, s))) {
                sum += number(s.get("money"));
            }
        }
        return sum;
    }

    private static List<String> dates(Map<String, Object> plan) {
        List<String> dates = new ArrayList<>();
        for (Map<String, Object> s : steps(plan)) {
            String day = String.valueOf(s.get("time")).substring(0, 10);
            if (!dates.contains(day)) {
                dates.add(day);
            }
        }
        return dates;
    }

    /** The plan by date: each date's steps (type 1) and its repayment total (type 2). */
    private static List<Map<String, Object>> schedule(Map<String, Object> plan) {
        status(plan);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String day : dates(plan)) {
            List<Map<String, Object>> rows = new ArrayList<>();
            double repaid = 0;
            boolean started = false;
            for (Map<String, Object> s : steps(plan)) {
                if (String.valueOf(s.get("time")).startsWith(day)) {
                    boolean run = ran(plan, s);
                    started |= run;
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("type", 1);
                    row.put("type_name", s.get("kind"));
                    row.put("execution_time", s.get("time"));
                    row.put("pay_money", s.get("money"));
                    row.put("pay_type_name", s.get("where"));
                    row.put("status", run ? 3 : 1);
                    rows.add(row);
                    repaid += "还款".equals(s.get("kind")) ? number(s.get("money")) : 0;
                }
            }
            Map<String, Object> footer = new LinkedHashMap<>();
            footer.put("type", 2);
            footer.put("type_name", "当日还款");
            footer.put("execution_time", day);
            footer.put("pay_money", fmt(repaid));
            footer.put("pay_type_name", "");
            footer.put("status", started ? 3 : 1);
            rows.add(footer);
            Map<String, Object> date = new LinkedHashMap<>();
            date.put("date", day);
            date.put("status", started ? 2 : 1);
            date.put("list", rows);
            list.add(date);
        }
        return list;
    }

    // ---- cards ----

    private static List<Map<String, Object>> creditCards(Backend b, Map<String, Object> u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> card : b.table("bank_cards")) {
            if (num(card.get("user_id")) == num(u.get("id")) && num(card.get("type")) == 2) {
                list.add(card);
            }
        }
        return list;
    }

    private static Map<String, Object> card(Backend b, Map<String, Object> u, int id) throws Fail {
        for (Map<String, Object> card : creditCards(b, u)) {
            if (num(card.get("id")) == id) {
                return card;
            }
        }
        throw new Fail(422, "请选择信用卡");
    }

    private static Map<String, Object> cardOf(Backend b, Call c) throws Fail {
        return card(b, c.user(), c.intParam("bank_card_id", 0));
    }

    /**
     * A card's channel state for plans. A card added by the user is not enrolled (is_merchant 0)
     * and signs through the lightning channel (is_signing 5) until it has done so.
     */
    private static int cardState(Map<String, Object> card, String key, int def) {
        return card.containsKey(key) ? num(card.get(key)) : def;
    }

    /** Sends a signing code to the card's phone (shown in the message, like the other codes). */
    private static String sendCode(Map<String, Object> card) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        card.put("sign_code", code);
        return "验证码已发送至" + card.get("phone") + "（" + code + "）";
    }

    private static Object sign(Map<String, Object> card, String code, String seq) throws Fail {
        if (card.get("sign_code") == null || !card.get("sign_code").equals(code)
                || (seq != null && !seq.equals(card.get("sms_seq")))) {
            throw new Fail(422, "验证码错误");
        }
        card.remove("sign_code");
        card.remove("sms_seq");
        card.put("is_signing", 1);
        return Backend.reply(null, "签约成功");
    }

    /** A credit card on the home tab: "2" with its running plan, else "3" (no plan running). */
    private static Map<String, Object> homeCard(Backend b, Map<String, Object> card) {
        Map<String, Object> plan = null;
        for (Map<String, Object> p : b.table("plans")) {
            int s = num(p.get("bank_card_id")) == num(card.get("id")) ? status(p) : DRAFT;
            if (s == RUNNING || s == STOPPED) {
                plan = p;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bank_code_name", card.get("bank_code_name"));
        m.put("is_money", plan == null ? "3" : "2");
        m.put("bill_date", String.valueOf(card.get("bill_date")));
        m.put("repayment_date", String.valueOf(card.get("repayment_date")));
        if (plan == null) {
            m.put("distance_repayment_date", String.valueOf(daysTo(num(card.get("repayment_date")))));
            m.put("percentage", 0);
            m.put("statement_money", "0.00");
            m.put("already_money", "0.00");
            m.put("not_money", "0.00");
            m.put("order_id", 0);
        } else {
            List<String> dates = dates(plan);
            long last = 0;
            try {
                last = new SimpleDateFormat("yyyy-MM-dd").parse(dates.get(dates.size() - 1)).getTime();
            } catch (ParseException ignored) {
                // dates are written by build
            }
            double repaid = sum(plan, "还款", true);
            double bill = number(plan.get("statement_money"));
            m.put("distance_repayment_date", String.valueOf(Math.max(0,
                    (last - System.currentTimeMillis()) / (24L * 3600 * 1000) + 1)));
            m.put("percentage", Math.round(repaid / bill * 1000) / 10.0);
            m.put("statement_money", fmt(bill));
            m.put("already_money", fmt(repaid));
            m.put("not_money", fmt(bill - repaid));
            m.put("order_id", plan.get("id"));
        }
        return m;
    }

    /** Days from today to the next repayment day (the same day next month when it is today). */
    private static int daysTo(int day) {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_MONTH);
        return today < day ? day - today : now.getActualMaximum(Calendar.DAY_OF_MONTH) - today + day;
    }

    // ---- helpers ----

    private static List<Map<String, Object>> ads(Backend b, String place) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : b.table("home_ads")) {
            if (place.equals(a.get("place"))) {
                list.add(pick(a, "ad_img", "type", "product_id", "is_card", "ad_link", "ad_name"));
            }
        }
        return list;
    }

    private static List<Map<String, Object>> notices(Backend b) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> n : b.table("notices")) {
            list.add(pick(n, "id", "type_name", "content", "created_at", "created_at_zh"));
        }
        list.sort((x, y) -> String.valueOf(y.get("created_at")).compareTo(String.valueOf(x.get("created_at"))));
        return list;
    }

    private static Map<String, Object> level(Backend b, Map<String, Object> u) {
        Map<String, Object> l = b.row("levels", num(u.get("level_id")));
        return l != null ? l : b.table("levels").get(0);
    }

    private static boolean hasPayPassword(Map<String, Object> u) {
        return u.get("pay_password") != null && !String.valueOf(u.get("pay_password")).isEmpty();
    }





}
