// Stand-in written for this project, replacing the app's HTTP server: the account endpoints (login, register, profile).
package appserver;

import java.time.LocalDate;
import java.time.Period;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Account endpoints: one method per endpoint, registered in addTo. */
final class AccountApi {
    private AccountApi() {
    }

    static void addTo(Map<String, AppServer.Endpoint> t) {
        t.put(AppServer.MAPI + "getCustomerServicePhone", AccountApi::getCustomerServicePhone);
        t.put(AppServer.MAPI + "login_v2", AccountApi::login);
        t.put(AppServer.MAPI + "loginThird_v2", AccountApi::loginThird);
        t.put(AppServer.MAPI + "getUserInfo", AccountApi::getUserInfo);
        t.put(AppServer.MAPI + "logout", AccountApi::logout);
        t.put(AppServer.MAPI + "mobileIsExists", AccountApi::mobileIsExists);
        t.put(AppServer.MAPI + "getResetPasswordSMSVerifyCode", AccountApi::getResetPasswordSMSVerifyCode);
        t.put(AppServer.MAPI + "getSMSVerifyCode", AccountApi::getSMSVerifyCode);
        t.put(AppServer.MAPI + "registerAccountWithMobile", AccountApi::registerAccountWithMobile);
        t.put(AppServer.MAPI + "resetPassword", AccountApi::resetPassword);
        t.put(AppServer.MAPI + "activeUserAccount", AccountApi::activeUserAccount);
        t.put(AppServer.MAPI + "updateUserInfo", AccountApi::updateUserInfo);
        t.put(AppServer.MAPI + "updateUserAvatar", AccountApi::updateUserAvatar);
        t.put(AppServer.FILES + "uploadFile", AccountApi::uploadFile);
        t.put(AppServer.MAPI + "updateUserMobile", AccountApi::updateUserMobile);
        t.put(AppServer.MAPI + "updateUserPassword", AccountApi::updateUserPassword);
        t.put(AppServer.MAPI + "updateUserLocation", AccountApi::updateUserLocation);
        t.put(AppServer.MAPI + "updateTencentXGToken", AccountApi::updateTencentXGToken);
        t.put(AppServer.MAPI + "checkUpdate", AccountApi::checkUpdate);
    }

    // ---- endpoints ----

    /** Read by AppService.getServiceTelAsync as the field "ServicePhone". */
    static JSONObject getCustomerServicePhone(Call c) throws JSONException {
        return new JSONObject().put("ServicePhone", c.store.data.optString("customer_service_phone"));
    }

    /** account = mobile, nickname or e-mail; password = MD5 hex. Reply: LoginUser + ConfigInfo fields. */
    static JSONObject login(Call c) throws ApiError, JSONException {
        String account = c.need("account");
        String password = c.need("password");
        Store.User u = c.store.userByAccount(account);
        if (u == null) {
            throw new ApiError(ApiError.NO_ACCOUNT, "账号不存在");
        }
        if (!password.equalsIgnoreCase(u.password)) {
            throw new ApiError(ApiError.WRONG_PASSWORD, "密码错误");
        }
        return loggedIn(c, u, account);
    }

    /**
     * QQ / WeChat / Weibo: verify_data is the MD5 of the account id. A first login makes a new,
     * not yet activated user (no mobile, no password); activeUserAccount activates it.
     */
    static JSONObject loginThird(Call c) throws ApiError, JSONException {
        String account = c.need("account");
        int type = c.intOf("account_type", 0);
        if (type < 1 || type > 4) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：account_type");
        }
        if (!Store.md5(account).equalsIgnoreCase(c.str("verify_data"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "第三方账号校验失败");
        }
        String key = type + ":" + account;
        Store.User u = c.store.userByThirdKey(key);
        if (u == null) {
            u = c.store.addUser();
            u.thirdKey = key;
            u.accountType = type;
            String name = c.str("username");
            u.username = name.isEmpty() || c.store.userByName(name) != null ? "用户" + u.uid : name;
        }
        return loggedIn(c, u, account);
    }

    static JSONObject getUserInfo(Call c) throws ApiError, JSONException {
        return userJson(c.user());
    }

    static JSONObject logout(Call c) throws ApiError {
        c.user();
        c.store.sessions.remove(c.str("verify_code"));
        return null;
    }

    /** errno 0 when the mobile is free; TAKEN when it is registered (RegisterActivity / ResetPasswordActivity read it so). */
    static JSONObject mobileIsExists(Call c) throws ApiError {
        if (c.store.userByMobile(c.need("mobile")) != null) {
            throw new ApiError(ApiError.TAKEN, "该手机号已注册");
        }
        return null;
    }

    /** Register / reset / activate: the reply carries sms_code and sms_data (ResetPasswordSMSInfo). */
    static JSONObject getResetPasswordSMSVerifyCode(Call c) throws ApiError, JSONException {
        Store.Sms s = c.store.newSms(mobile(c.need("mobile")));
        return new JSONObject().put("sms_code", s.code).put("sms_data", s.data);
    }

    /** Change mobile: the app reads no code from the reply; the user reads it from the SMS (AppServer.lastSmsCode). */
    static JSONObject getSMSVerifyCode(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        String mobile = c.str("mobile").isEmpty() ? u.mobile : c.str("mobile");
        if (mobile.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少参数：mobile");
        }
        Store.Sms s = c.store.newSms(mobile(mobile));
        return new JSONObject().put("sms_data", s.data);
    }

    static JSONObject registerAccountWithMobile(Call c) throws ApiError, JSONException {
        String mobile = mobile(c.need("mobile"));
        String password = c.need("password");
        if (c.store.userByMobile(mobile) != null) {
            throw new ApiError(ApiError.TAKEN, "该手机号已注册");
        }
        useSms(c, mobile, c.need("sms_code"), c.str("sms_data"));
        Store.User u = c.store.addUser();
        u.mobile = mobile;
        u.password = password.toLowerCase();
        u.username = c.store.userByName(mobile) == null ? mobile : "用户" + u.uid;
        u.activated = true;
        return new JSONObject().put("uid", u.uid);
    }

    static JSONObject resetPassword(Call c) throws ApiError {
        String mobile = c.need("mobile");
        String pw = c.need("pw");
        Store.User u = c.store.userByMobile(mobile);
        if (u == null) {
            throw new ApiError(ApiError.NO_ACCOUNT, "该手机号未注册");
        }
        useSms(c, mobile, c.need("sms_code"), c.str("sms_data"));
        u.password = pw.toLowerCase();
        return null;
    }

    /** Binds a mobile and a password to a logged-in, not activated user and activates it. */
    static JSONObject activeUserAccount(Call c) throws ApiError {
        Store.User u = c.user();
        String mobile = mobile(c.need("mobile"));
        String pw = c.need("pw");
        Store.User other = c.store.userByMobile(mobile);
        if (other != null && other != u) {
            throw new ApiError(ApiError.TAKEN, "该手机号已注册");
        }
        useSms(c, mobile, c.need("sms_code"), c.str("sms_data"));
        u.mobile = mobile;
        u.password = pw.toLowerCase();
        u.activated = true;
        return null;
    }

    /** Sets each field the request carries (AppService.updateUserInfoAsync and its updateUser* wrappers). */
    static JSONObject updateUserInfo(Call c) throws ApiError {
        Store.User u = c.user();
        Map<String, String> p = c.params;
        if (p.containsKey("sex")) {
            int sex = c.intOf("sex", 0);
            if (sex < 0 || sex > 2) {
                throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：sex");
            }
            u.sex = sex;
        }
        if (p.containsKey("username")) {
            String name = c.need("username");
            Store.User other = c.store.userByName(name);
            if (other != null && other != u) {
                throw new ApiError(ApiError.TAKEN, "该昵称已被使用");
            }
            u.username = name;
        }
        if (p.containsKey("birthday")) {
            String birthday = c.str("birthday");
            if (!birthday.isEmpty() && ageOf(birthday) < 0) {
                throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：birthday");
            }
            u.birthday = birthday;
        }
        if (p.containsKey("city_code")) {
            c.intOf("city_code", 0);
            u.cityCode = c.str("city_code");
        }
        u.avatar = p.containsKey("avatar") ? c.str("avatar") : u.avatar;
        u.sign = p.containsKey("sign") ? c.str("sign") : u.sign;
        u.description = p.containsKey("description") ? c.str("description") : u.description;
        u.cityName = p.containsKey("city_name") ? c.str("city_name") : u.cityName;
        u.address = p.containsKey("address") ? c.str("address") : u.address;
        u.realname = p.containsKey("realname") ? c.str("realname") : u.realname;
        u.email = p.containsKey("email") ? c.str("email") : u.email;
        u.memo = p.containsKey("memo") ? c.str("memo") : u.memo;
        return null;
    }

    /** Multipart upload of the avatar (AppService.setIconAsync); the file becomes the user's avatar. */
    static JSONObject updateUserAvatar(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        if (c.uploads.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "没有上传文件");
        }
        JSONObject item = saveUpload(c, c.uploads.get(0));
        u.avatar = item.getString("fileUrl");
        return new JSONObject().put("list", new JSONArray().put(item));
    }

    /** Multipart upload of attachments (AppService.uploadAttachAsync), one list item per file. */
    static JSONObject uploadFile(Call c) throws ApiError, JSONException {
        c.user();
        if (c.uploads.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "没有上传文件");
        }
        JSONArray list = new JSONArray();
        for (Store.Upload up : c.uploads) {
            list.put(saveUpload(c, up));
        }
        return new JSONObject().put("list", list);
    }

    /** New mobile + the code sent to it by getSMSVerifyCode. */
    static JSONObject updateUserMobile(Call c) throws ApiError {
        Store.User u = c.user();
        String mobile = mobile(c.need("mobile"));
        Store.User other = c.store.userByMobile(mobile);
        if (other != null && other != u) {
            throw new ApiError(ApiError.TAKEN, "该手机号已注册");
        }
        useSms(c, mobile, c.need("sms_verify_code"), "");
        u.mobile = mobile;
        return null;
    }

    /** New password, proved by the old one or, when that is empty, by an SMS code sent to the user's mobile. */
    static JSONObject updateUserPassword(Call c) throws ApiError {
        Store.User u = c.user();
        String next = c.need("password_new");
        String old = c.str("password_old");
        if (!old.isEmpty()) {
            if (!old.equalsIgnoreCase(u.password)) {
                throw new ApiError(ApiError.WRONG_PASSWORD, "原密码错误");
            }
        } else {
            useSms(c, u.mobile, c.need("sms_verify_code"), "");
        }
        u.password = next.toLowerCase();
        return null;
    }

    static JSONObject updateUserLocation(Call c) throws ApiError {
        Store.User u = c.user();
        u.longitude = c.doubleOf("longitude", u.longitude);
        u.latitude = c.doubleOf("latitude", u.latitude);
        return null;
    }

    static JSONObject updateTencentXGToken(Call c) throws ApiError {
        c.user().xgToken = c.str("tencent_token");
        return null;
    }

    /**
     * UpdateInfo: url, recommend and force only when version_in is older than data.json's
     * app_version (a url starting with "/" is on this server).
     */
    static JSONObject checkUpdate(Call c) throws ApiError, JSONException {
        c.user();
        JSONObject latest = c.store.data.optJSONObject("app_version");
        JSONObject reply = new JSONObject();
        if (latest != null) {
            reply.put("version", latest.optString("version"));
            String in = c.str("version_in");
            if (!in.isEmpty() && compareVersions(in, latest.optString("version")) < 0) {
                String url = latest.optString("url");
                reply.put("url", url.startsWith("/") ? c.baseUrl + url : url);
                reply.put("recommend", latest.optBoolean("recommend"));
                reply.put("force", latest.optBoolean("force"));
            }
        }
        return reply;
    }

    // ---- helpers ----

    /**
     * Opens a session; the reply fills LoginUser and ConfigInfo (AppService.loginAsync).
     * server_maintenance comes from data.json; LoginActivity routes on it and on activated.
     */
    private static JSONObject loggedIn(Call c, Store.User u, String account) throws ApiError, JSONException {
        u.longitude = c.doubleOf("longitude", u.longitude);
        u.latitude = c.doubleOf("latitude", u.latitude);
        String verifyCode = c.store.newSession(u);
        JSONObject j = userJson(u);
        j.put("account", account);
        j.put("suid", u.suid);
        j.put("verify_code", verifyCode);
        j.put("session_id", verifyCode);
        j.put("sessid", verifyCode);
        j.put("activated", u.activated);
        j.put("is_new_user", u.logins == 0);
        j.put("is_need_changep_password", false);
        j.put("is_need_set_username", false);
        j.put("child_default_id", 0);
        j.put("child_age_image", "");
        j.put("webview_version", c.store.data.optString("webview_version"));
        j.put("server_maintenance", c.store.data.optInt("server_maintenance"));
        j.put("doctor_audit_status", DoctorAuditApi.loginAuditStatus(c.store, u));
        j.put("doctor_status", DoctorAuditApi.loginDoctorStatus(c.store, u));
        u.logins++;
        return j;
    }

    /** The User / LoginUser fields (names as their @JsonAlias). */
    static JSONObject userJson(Store.User u) throws JSONException {
        JSONObject j = new JSONObject();
        j.put("uid", u.uid);
        j.put("username", u.username);
        j.put("sex", u.sex);
        j.put("age", u.birthday.isEmpty() ? 0 : Math.max(0, ageOf(u.birthday)));
        j.put("avatar", u.avatar);
        j.put("realname", u.realname);
        j.put("mobile", u.mobile);
        j.put("email", u.email);
        if (!u.birthday.isEmpty()) {
            j.put("birthday", u.birthday);
        }
        j.put("city_code", u.cityCode.isEmpty() ? 0 : Integer.parseInt(u.cityCode));
        j.put("city_name", u.cityName);
        j.put("longitude", u.longitude);
        j.put("latitude", u.latitude);
        j.put("description", u.description);
        j.put("sign", u.sign);
        j.put("memo", u.memo);
        j.put("address", u.address);
        j.put("title", "");
        j.put("level", "");
        j.put("alipay", u.alipay);
        j.put("wechatpay", u.wechatpay);
        j.put("accountType", u.accountType);
        j.put("userType", 1);
        j.put("fans", 0);
        j.put("praise", 0);
        j.put("sentiment", 0);
        j.put("isVip", false);
        j.put("relation", 0);
        return j;
    }

    /** Refuses a code that is not the last one made for the mobile, is used or is too old; else uses it up. */
    private static void useSms(Call c, String mobile, String code, String smsData) throws ApiError {
        Store.Sms s = c.store.sms.get(mobile);
        if (s == null || s.used || !s.code.equals(code) || (!smsData.isEmpty() && !smsData.equals(s.data))) {
            throw new ApiError(ApiError.WRONG_SMS_CODE, "验证码错误");
        }
        if (System.currentTimeMillis() - s.madeAt > Store.SMS_LIFETIME_MS) {
            throw new ApiError(ApiError.WRONG_SMS_CODE, "验证码已过期");
        }
        s.used = true;
    }

    private static String mobile(String mobile) throws ApiError {
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(ApiError.BAD_REQUEST, "手机号码格式不正确");
        }
        return mobile;
    }

    private static JSONObject saveUpload(Call c, Store.Upload up) throws JSONException {
        String ext = extOf(up.name);
        if (ext.isEmpty()) {
            ext = extOf(c.str("fileExt"));
        }
        String name = c.store.saveFile(up, c.str("uid"), ext);
        return new JSONObject().put("errno", 0).put("error", "OK")
                .put("fileName", name).put("fileUrl", c.baseUrl + "/files/" + name).put("fileExt", ext);
    }

    private static String extOf(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
    }

    /** Whole years since a yyyy-MM-dd date, or -1 when it is not one. */
    private static int ageOf(String date) {
        try {
            return Period.between(LocalDate.parse(date), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
