// Stand-in for the app's backend: sign-in, registration, user details, articles, app version, ads.
package com.dranonex.yubei.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class CoreApi {
    private static final Random RANDOM = new Random();

    static void register(Backend b) {
        b.route("/api/login", false, c -> {
            Map<String, Object> u = byPhone(b, c.param("phone"));
            if (u == null || !String.valueOf(u.get("password")).equals(c.param("password"))) {
                throw new Fail(422, "手机号或密码错误");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", issueToken(u));
            data.put("token_type", "Bearer");
            return Backend.reply(data, "登录成功");
        });
        b.route("/api/sendCode", false, c -> {
            String phone = phone(c);
            if (byPhone(b, phone) != null) {
                throw new Fail(422, "该手机号已注册");
            }
            return Backend.reply(null, "验证码已发送至" + phone + "（" + newCode(b, phone) + "）");
        });
        b.route("/api/retrieveSendCode", false, c -> {
            String phone = phone(c);
            if (byPhone(b, phone) == null) {
                throw new Fail(422, "该手机号未注册");
            }
            return Backend.reply(null, "验证码已发送至" + phone + "（" + newCode(b, phone) + "）");
        });
        b.route("/api/register", false, c -> {
            String phone = phone(c);
            String password = passwords(c);
            if (c.param("address", "").isEmpty()) {
                throw new Fail(422, "请选择所在地区");
            }
            checkCode(b, c);
            if (byPhone(b, phone) != null) {
                throw new Fail(422, "该手机号已注册");
            }
            String invite = c.param("invitation_code", "");
            Map<String, Object> inviter = null;
            for (Map<String, Object> u : b.table("users")) {
                if (invite.equals(u.get("code"))) {
                    inviter = u;
                }
            }
            if (!invite.isEmpty() && inviter == null) {
                throw new Fail(422, "邀请码不存在");
            }
            Map<String, Object> u = new LinkedHashMap<>(b.row("users", 1));
            u.put("id", b.nextId("users"));
            u.put("phone", phone);
            u.put("password", password);
            u.put("pay_password", "");
            u.put("token", null);
            u.put("name", phone);
            u.put("nickname", phone);
            u.put("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
            u.put("inviter_id", inviter == null ? 0 : inviter.get("id"));
            u.put("area_id", c.param("address"));
            Map<String, Object> address = new LinkedHashMap<>();
            address.put("province_name", "");
            address.put("city_name", "");
            address.put("area_name", "");
            u.put("address", address);
            for (String k : new String[]{"balance", "money", "profit", "fen_money"}) {
                u.put(k, "0.00");
            }
            for (String k : new String[]{"ProfitLogCount", "estimateProfitLogCount", "num", "todayNum",
                    "realNameNum", "realNameNums", "is_real", "is_terminal", "is_genter"}) {
                u.put(k, 0);
            }
            u.put("is_real_status_name", "未实名");
            u.put("is_repayment", "0");
            u.put("level_id", 1);
            u.put("level_name", "普通会员");
            u.put("created_at", Backend.now());
            b.table("users").add(u);
            return Backend.reply(null, "注册成功");
        });
        b.route("/api/retrievePwd", false, c -> {
            Map<String, Object> u = byPhone(b, phone(c));
            if (u == null) {
                throw new Fail(422, "该手机号未注册");
            }
            String password = passwords(c);
            checkCode(b, c);
            u.put("password", password);
            u.put("token", null);
            return Backend.reply(null, "密码重置成功");
        });
        b.route("/api/userDetails", true, c -> {
            Map<String, Object> data = new LinkedHashMap<>(c.user());
            data.remove("password");
            data.remove("pay_password");
            data.remove("token");
            return data;
        });
        b.route("/api/article/details", false, c -> {
            Map<String, Object> a = b.row("articles", c.intParam("id", 0));
            if (a == null) {
                throw new Fail(404, "文章不存在");
            }
            return a;
        });
        b.route("/api/app/version", false, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> v : b.table("versions")) {
                if (String.valueOf(v.get("app_type")).equals(c.param("app_type", "1"))) {
                    list.add(0, v);
                }
            }
            return list;
        });
        b.route("/api/ad", false, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : b.table("ads")) {
                if (String.valueOf(a.get("position")).equals(c.param("id"))) {
                    list.add(a);
                }
            }
            return list;
        });
    }

    /** Gives the user a new token (the one "Authorization: Bearer" must carry) and returns it. */
    public static String issueToken(Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.put("token", token);
        return token;
    }

    static Map<String, Object> byPhone(Backend b, String phone) {
        for (Map<String, Object> u : b.table("users")) {
            if (u.get("phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static String phone(Call c) throws Fail {
        String phone = c.param("phone", "").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(422, "请输入正确的手机号码");
        }
        return phone;
    }

    private static String passwords(Call c) throws Fail {
        String password = c.param("password", "");
        if (password.length() < 6) {
            throw new Fail(422, "密码至少6位");
        }
        if (!password.equals(c.param("password_confirmation"))) {
            throw new Fail(422, "两次输入密码不一致");
        }
        return password;
    }

    private static String newCode(Backend b, String phone) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", b.nextId("sms_codes"));
        row.put("phone", phone);
        row.put("code", code);
        b.table("sms_codes").add(row);
        return code;
    }

    /** The code must be the last one sent to the phone; it is used up. */
    private static void checkCode(Backend b, Call c) throws Fail {
        List<Map<String, Object>> codes = b.table("sms_codes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (codes.get(i).get("phone").equals(c.param("phone"))) {
                if (codes.get(i).get("code").equals(c.param("code"))) {
                    codes.remove(i);
                    return;
                }
                break;
            }
        }
        throw new Fail(422, "验证码错误");
    }
}
