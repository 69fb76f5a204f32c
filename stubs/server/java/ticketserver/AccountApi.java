// Backend server replacement (a stand-in): accounts, codes, profile, passengers, messages, head images.
package ticketserver;

import com.caltevan.gz.ticket.util.sign.MD5;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user group and upload/head. Verification codes are printed to the log (no SMS leaves this
 * machine). Passwords are kept as MD5.signPassWord forms (returned by login for the app's own
 * check) and plain (the salt of a sent form is random: login re-signs with it and compares).
 */
public class AccountApi extends Api {

    static final String REGIST = "regist_code";
    static final String DYNAMIC_LOGIN = "dynamic_login_code";
    static final String COMPLETE_PHONE = "complete_phone_code";
    static final String CHANGE_PHONE = "change_phone_code";
    static final String RESET_PWD = "reset_pwd_code";

    private static final long RESEND_MILLIS = 60 * 1000;
    private static final long CODE_VALID_MILLIS = 10 * 60 * 1000;

    public AccountApi(Store store) {
        super(store);
    }

    @Override
    public void register(TicketServer server) {
        server.route("/user/getVerificationCode", new Endpoint() {
            public Object handle(Req req) {
                return sendCode(req.need("phone"), req.need("codeType"));
            }
        });
        server.route("/user/register", new Endpoint() {
            public Object handle(Req req) {
                String phone = req.need("phone");
                if (store.userByPhone(phone) != null) {
                    throw fail("该手机号已注册");
                }
                checkCode(phone, REGIST, req.need("code"));
                Store.User user = newUser(phone, req.get("channel"));
                return obj("openId", user.openId, "isNewRegister", "1");
            }
        });
        server.route("/user/dynamicLogin", new Endpoint() {
            public Object handle(Req req) {
                String phone = req.need("phone");
                checkCode(phone, DYNAMIC_LOGIN, req.need("vrificationCode"));
                Store.User user = store.userByPhone(phone);
                boolean created = user == null;
                if (created) {
                    user = newUser(phone, "Android");
                }
                return obj("openId", user.openId, "isNewRegister", created ? "1" : "0");
            }
        });
        server.route("/user/login", new Endpoint() {
            public Object handle(Req req) {
                Store.User user = store.userByPhone(req.need("phone"));
                if (user == null) {
                    throw fail("该手机号未注册");
                }
                String sent = req.need("password");
                String plain = user.plainPassword;
                if (plain == null || !sent.equals(MD5.reSignPassWord(salt(sent), plain))) {
                    throw fail("手机号或密码错误");
                }
                return obj("openId", user.openId, "isBindingPhone", empty(user.phone) ? "0" : "1",
                        "password", user.password);
            }
        });
        server.route("/user/verificationIsBingPhone", new Endpoint() {
            public Object handle(Req req) {
                String channel = req.need("loginChannel");
                Store.User user = byThirdId(channel + ":" + req.need("userId"));
                boolean bound = user != null && !empty(user.phone);
                return obj("openId", user == null ? "" : user.openId, "isBingPhone", bound ? "1" : "0",
                        "channel", channel);
            }
        });
        server.route("/user/perfectPhone", new Endpoint() {
            public Object handle(Req req) {
                String phone = req.need("phone");
                checkCode(phone, COMPLETE_PHONE, req.need("verificationCode"));
                Store.User owner = store.userByPhone(phone);
                Store.User user;
                if (!empty(req.get("openId"))) {
                    user = store.user(req.get("openId"));
                    if (owner != null && owner != user) {
                        throw fail("该手机号已被其他账号绑定");
                    }
                    user.phone = phone;
                } else {
                    String third = (empty(req.get("loginChannel")) ? "qq" : req.get("loginChannel")) + ":" + req.need("userId");
                    user = owner != null ? owner : newUser(phone, req.get("channel"));
                    if (!user.thirdIds.contains(third)) {
                        user.thirdIds.add(third);
                    }
                }
                return obj("openId", user.openId);
            }
        });
        server.route("/user/bindingPhone", new Endpoint() {
            public Object handle(Req req) {
                Store.User user = store.user(req.get("openId"));
                String phone = req.need("phone");
                checkCode(phone, CHANGE_PHONE, req.need("verificationCode"));
                Store.User owner = store.userByPhone(phone);
                if (owner != null && owner != user) {
                    throw fail("该手机号已被其他账号绑定");
                }
                user.phone = phone;
                store.addMessage(user, "手机号已更换", "<p>您的账号已绑定新手机号 " + phone + "。</p>");
                return null;
            }
        });
        server.route("/user/phoneFindPassword", new Endpoint() {
            public Object handle(Req req) {
                String phone = req.need("phone");
                checkCode(phone, RESET_PWD, req.need("verificationCode"));
                Store.User user = store.userByPhone(phone);
                if (user == null) {
                    throw fail("该手机号未注册");
                }
                return obj("openId", user.openId);
            }
        });
        server.route("/user/setPassword", new Endpoint() {
            public Object handle(Req req) {
                Store.User user = store.user(req.get("openId"));
                setPassword(user, checkLength(req.need("password")));
                return null;
            }
        });
        server.route("/user/updatePassword", new Endpoint() {
            public Object handle(Req req) {
                Store.User user = store.user(req.get("openId"));
                String old = req.need("oldPassword");
                if (user.password == null || !user.password.equals(MD5.reSignPassWord(salt(user.password), old))) {
                    throw fail("原密码错误");
                }
                setPassword(user, checkLength(req.need("newPassword")));
                store.addMessage(user, "密码已修改", "<p>您的登录密码已修改，如非本人操作请联系客服。</p>");
                return null;
            }
        });
        server.route("/user/getPasswordByEmail", new Endpoint() {
            public Object handle(Req req) {
                String email = req.need("email");
                Store.User user = null;
                for (Store.User u : store.users.values()) {
                    if (email.equalsIgnoreCase(u.email)) {
                        user = u;
                    }
                }
                if (user == null) {
                    throw fail("该邮箱未绑定账号");
                }
                String temp = String.format("%06d", store.random.nextInt(1000000));
                setPassword(user, temp);
                System.out.println("[ticket-server] 邮件 " + email + "：您的新密码为 " + temp);
                return obj("email", email);
            }
        });
        server.route("/user/getUserInfo", new Endpoint() {
            public Object handle(Req req) {
                return profile(store.user(req.get("openId")));
            }
        });
        server.route("/user/updateUserInfo", new Endpoint() {
            public Object handle(Req req) {
                Store.User user = store.user(req.get("openId"));
                String gender = req.get("gender");
                if (!empty(gender) && !"M".equals(gender) && !"F".equals(gender) && !"S".equals(gender)) {
                    throw fail("性别不正确");
                }
                String name = req.get("name");
                if (!empty(name) && (name.length() < 2 || name.length() > 20)) {
                    throw fail("姓名长度为2-20位");
                }
                if (req.get("username") != null) user.userName = req.get("username");
                if (req.get("certificateType") != null) user.idType = req.get("certificateType");
                if (req.get("certificateCode") != null) user.idNumber = req.get("certificateCode");
                if (name != null) user.realName = name;
                if (gender != null) user.gender = gender;
                if (req.get("birthday") != null) user.birthday = req.get("birthday");
                return profile(user);
            }
        });
        server.route("/user/addPassenger", new Endpoint() {
            public Object handle(Req req) {
                Store.User user = store.user(req.get("openId"));
                String idNumber = req.need("idNumber");
                for (Store.Passenger p : passengersOf(user)) {
                    if (idNumber.equalsIgnoreCase(p.idNumber)) {
                        throw fail("该乘车人已存在");
                    }
                }
                Store.Passenger p = new Store.Passenger();
                p.id = store.newId();
                p.userId = user.userId;
                fill(p, req);
                store.passengers.add(p);
                return p.id;
            }
        });
        server.route("/user/updatePassenger", new Endpoint() {
            public Object handle(Req req) {
                Store.Passenger p = passenger(store.user(req.get("openId")), req.need("passengerId"));
                fill(p, req);
                return p.id;
            }
        });
        server.route("/user/delPassenger", new Endpoint() {
            public Object handle(Req req) {
                Store.Passenger p = passenger(store.user(req.get("openId")), req.need("passengerId"));
                store.passengers.remove(p);
                return p.id;
            }
        });
        server.route("/user/queryPassengers", new Endpoint() {
            public Object handle(Req req) {
                Store.User user = store.user(req.get("openId"));
                List<Object> list = new ArrayList<>();
                for (Store.Passenger p : passengersOf(user)) {
                    list.add(contact(p.id, user.userId, p.realName, p.phone, p.idType, p.idNumber, p.birthday));
                }
                Object own = contact(user.userId, user.userId, user.realName, user.phone, user.idType,
                        user.idNumber, user.birthday);
                return obj("user", own, "passengers", list);
            }
        });
        server.route("/user/queryMessageInfos", new Endpoint() {
            public Object handle(Req req) {
                Store.User user = store.user(req.get("openId"));
                List<Store.Msg> mine = messagesOf(user);
                List<Object> list = new ArrayList<>();
                for (Store.Msg m : page(mine, req.intParam("pageNo", 1), req.intParam("pageSize", 10))) {
                    list.add(obj("msgId", String.valueOf(m.msgId), "msgTitle", m.title, "msgContent", m.content,
                            "msgSource", m.source, "msgType", "system", "createTime", Store.time(m.createdAt),
                            "msgDate", Store.time(m.createdAt).substring(0, 10),
                            "url", store.baseUrl + "html/message/" + m.msgId));
                }
                return obj("count", String.valueOf(mine.size()), "messages", list);
            }
        });
        server.route("/upload/head", new Endpoint() {
            public Object handle(Req req) {
                Store.User user = store.user(req.get("openId"));
                Req.Upload head = req.file("head");
                if (head == null || head.bytes.length == 0) {
                    throw fail("请选择头像图片");
                }
                String name = "head_" + user.userId + "_" + store.newId() + ".jpg";
                store.uploads.put(name, head.bytes);
                user.accessHeadUrl = store.baseUrl + "files/upload/" + name;
                return user.accessHeadUrl;
            }
        });
        server.files("/html/message/", new FileRoute() {
            public Served serve(String id) {
                for (Store.Msg m : store.messages) {
                    if (String.valueOf(m.msgId).equals(id)) {
                        return html(m.title, m.content);
                    }
                }
                return null;
            }
        });
        server.files("/files/upload/", new FileRoute() {
            public Served serve(String name) {
                byte[] bytes = store.uploads.get(name);
                return bytes == null ? null : new Served("image/jpeg", bytes);
            }
        });
    }

    private Object sendCode(String phone, String codeType) {
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw fail("手机号格式不正确");
        }
        Store.User user = store.userByPhone(phone);
        if (REGIST.equals(codeType) || CHANGE_PHONE.equals(codeType)) {
            if (user != null) {
                throw fail(REGIST.equals(codeType) ? "该手机号已注册" : "该手机号已被其他账号绑定");
            }
        } else if (RESET_PWD.equals(codeType)) {
            if (user == null) {
                throw fail("该手机号未注册");
            }
        } else if (!DYNAMIC_LOGIN.equals(codeType) && !COMPLETE_PHONE.equals(codeType)) {
            throw fail("验证码类型不正确");
        }
        String key = phone + "|" + codeType;
        Store.Code last = store.codes.get(key);
        long now = System.currentTimeMillis();
        if (last != null && now - last.sentAt < RESEND_MILLIS) {
            throw new ApiException("2034", "验证码已发送，请稍后再试");
        }
        Store.Code code = new Store.Code();
        code.code = String.format("%06d", store.random.nextInt(1000000));
        code.sentAt = now;
        store.codes.put(key, code);
        store.lastCodes.put(phone, code.code);
        System.out.println("[ticket-server] 短信 " + phone + "（" + codeType + "）：验证码 " + code.code);
        return null;
    }

    // 校验后作废
    private void checkCode(String phone, String codeType, String code) {
        String key = phone + "|" + codeType;
        Store.Code sent = store.codes.get(key);
        if (sent == null || !sent.code.equals(code)) {
            throw fail("验证码错误");
        }
        if (System.currentTimeMillis() - sent.sentAt > CODE_VALID_MILLIS) {
            throw fail("验证码已过期，请重新获取");
        }
        store.codes.remove(key);
    }

    // 新账号的默认密码为手机号后6位
    private Store.User newUser(String phone, String channel) {
        Store.User user = new Store.User();
        user.openId = store.newOpenId();
        user.userId = store.newId();
        user.phone = phone;
        user.channel = channel;
        user.gender = "S";
        setPassword(user, phone.substring(phone.length() - 6));
        store.users.put(user.openId, user);
        store.addMessage(user, "欢迎注册", "<p>欢迎使用汽车票服务，您的初始密码为手机号后6位，请尽快修改。</p>");
        return user;
    }

    private void setPassword(Store.User user, String plain) {
        user.password = MD5.signPassWord(plain);
        user.plainPassword = plain;
    }

    private static String checkLength(String password) {
        if (password.length() < 6 || password.length() > 16) {
            throw fail("密码长度为6-16位");
        }
        return password;
    }

    // "$turn$..." 中的 turn
    private static String salt(String signed) {
        int first = signed.indexOf('$');
        int last = signed.lastIndexOf('$');
        if (first < 0 || last <= first) {
            throw fail("手机号或密码错误");
        }
        return signed.substring(first + 1, last);
    }

    private Store.User byThirdId(String third) {
        for (Store.User user : store.users.values()) {
            if (user.thirdIds.contains(third)) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> profile(Store.User user) {
        List<Store.Msg> mine = messagesOf(user);
        String lastPublish = mine.isEmpty() ? "" : Store.time(mine.get(0).createdAt);
        return obj("openId", user.openId, "accessHeadUrl", user.accessHeadUrl, "userName", user.userName,
                "phone", user.phone, "email", user.email, "gender", user.gender, "birthday", user.birthday,
                "realName", user.realName, "idType", user.idType, "idNumber", user.idNumber,
                "cServicePhoneTime", store.seedString("servicePhoneTime"), "msgLastPublishTime", lastPublish);
    }

    private static Object contact(String id, String userId, String realName, String phone, String idType,
                                  String idNumber, String birthday) {
        String name = realName == null ? "" : realName;
        return obj("id", id, "userId", userId, "realName", realName, "fullName", name, "shortName", "",
                "phone", phone, "idType", idType, "idNumber", idNumber, "birthday", birthday);
    }

    private static void fill(Store.Passenger p, Req req) {
        p.realName = req.need("username");
        p.phone = req.get("phone");
        p.idType = empty(req.get("idType")) ? "id_card" : req.get("idType");
        p.idNumber = req.need("idNumber");
        p.birthday = req.get("birthday");
        // no birthday sent: an 18-character ID number holds it (characters 7-14, yyyyMMdd)
        if (empty(p.birthday) && p.idNumber.length() == 18) {
            p.birthday = p.idNumber.substring(6, 10) + "-" + p.idNumber.substring(10, 12) + "-" + p.idNumber.substring(12, 14);
        }
    }

    private List<Store.Passenger> passengersOf(Store.User user) {
        List<Store.Passenger> list = new ArrayList<>();
        for (Store.Passenger p : store.passengers) {
            if (p.userId.equals(user.userId)) {
                list.add(p);
            }
        }
        return list;
    }

    private Store.Passenger passenger(Store.User user, String id) {
        for (Store.Passenger p : passengersOf(user)) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        throw fail("乘车人不存在");
    }

    // 最新的在前
    private List<Store.Msg> messagesOf(Store.User user) {
        List<Store.Msg> list = new ArrayList<>();
        for (Store.Msg m : store.messages) {
            if (m.userId.equals(user.userId)) {
                list.add(0, m);
            }
        }
        return list;
    }
}
