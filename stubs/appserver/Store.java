// Stand-in written for this project, replacing the app's HTTP server: the server's data, in plain maps.
package appserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything the server knows: what requests wrote (users, sessions, SMS codes, files) and the
 * reference data loaded from data.json. Callers hold the Store's lock while they use it.
 */
final class Store {
    /** SMS codes older than this are refused. */
    static final long SMS_LIFETIME_MS = 10 * 60 * 1000;

    static final class User {
        long uid;
        int accountType;          // 0 mobile, 1 QQ, 2 WeChat, 3 Weibo (as LoginActivity numbers them)
        String thirdKey = "";     // "<account_type>:<account>" for third-party accounts
        String mobile = "";
        String password = "";     // lower-case hex MD5, as the app sends it
        boolean activated;
        String suid = "";
        String username = "";
        int sex;                  // 0 unknown, 1 female, 2 male
        String avatar = "";
        String realname = "";
        String email = "";
        String birthday = "";     // yyyy-MM-dd or ""
        String sign = "";
        String description = "";
        String cityCode = "";
        String cityName = "";
        String address = "";
        String memo = "";
        String alipay = "";
        String wechatpay = "";
        double longitude;
        double latitude;
        String xgToken = "";
        int logins;
    }

    static final class Sms {
        String mobile;
        String code;
        String data;
        long madeAt;
        boolean used;
    }

    static final class Upload {
        String name;
        byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    final JSONObject data;
    final Map<Long, User> users = new LinkedHashMap<Long, User>();
    final Map<String, Long> sessions = new HashMap<String, Long>();   // verify_code -> uid
    final Map<String, Sms> sms = new HashMap<String, Sms>();          // mobile -> last code made
    final Map<String, Upload> files = new HashMap<String, Upload>();  // stored name -> file
    final DiscoverApi.State discover = new DiscoverApi.State();        // favorites and article reads (DiscoverApi)
    final Map<Long, ChildApi.Child> children = new LinkedHashMap<Long, ChildApi.Child>(); // child id -> child (ChildApi)
    final OrderApi.Orders orders = new OrderApi.Orders();              // order id -> order, and the wallets (OrderApi)
    final DoctorApi.State doctors = new DoctorApi.State();              // follows, my doctors, reviews, thanks (DoctorApi)
    final Map<Long, ReplyTemplateApi.Template> replyTemplates = new LinkedHashMap<Long, ReplyTemplateApi.Template>(); // template id -> template (ReplyTemplateApi)
    final Map<Long, DoctorAuditApi.Audit> audits = new LinkedHashMap<Long, DoctorAuditApi.Audit>(); // uid -> doctor profile sent for review (DoctorAuditApi)
    final DoctorServiceApi.State services = new DoctorServiceApi.State();  // doctors' switches, schedules, notices, read messages (DoctorServiceApi)
    final OutpatientApi.Bookings outpatient = new OutpatientApi.Bookings();  // booking id -> outpatient booking (OutpatientApi)
    final PatientApi.State patients = new PatientApi.State();            // doctors' patient groups, removals, group messages (PatientApi)
    final HubApi.State hub = new HubApi.State();                        // parents' messages (pushes sent) and feedback (HubApi)
    final DoctorInboxApi.State inbox = new DoctorInboxApi.State();      // requests the doctors deleted from their inbox (DoctorInboxApi)
    private final SecureRandom random = new SecureRandom();
    private long lastId = 10000;

    Store(JSONObject data) {
        this.data = data;
    }

    long newId() {
        return ++lastId;
    }

    User addUser() {
        User u = new User();
        u.uid = newId();
        u.suid = randomHex(8);
        users.put(u.uid, u);
        return u;
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (!mobile.isEmpty() && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    User userByName(String name) {
        for (User u : users.values()) {
            if (!name.isEmpty() && name.equals(u.username)) {
                return u;
            }
        }
        return null;
    }

    User userByThirdKey(String key) {
        for (User u : users.values()) {
            if (key.equals(u.thirdKey)) {
                return u;
            }
        }
        return null;
    }

    /** The account a login names: a mobile, a nickname or an e-mail address. */
    User userByAccount(String account) {
        User u = userByMobile(account);
        if (u == null) {
            u = userByName(account);
        }
        if (u == null) {
            for (User e : users.values()) {
                if (!account.isEmpty() && account.equalsIgnoreCase(e.email)) {
                    return e;
                }
            }
        }
        return u;
    }

    /** Opens a session and returns its verify_code. */
    String newSession(User u) {
        String verifyCode = randomHex(16);
        sessions.put(verifyCode, u.uid);
        return verifyCode;
    }

    Sms newSms(String mobile) {
        Sms s = new Sms();
        s.mobile = mobile;
        s.code = String.valueOf(100000 + random.nextInt(900000));
        s.data = randomHex(8);
        s.madeAt = System.currentTimeMillis();
        sms.put(mobile, s);
        return s;
    }

    /**
     * Keeps an uploaded file and returns the name it is served under (/files/<name>): it starts
     * with the uploader's uid ("u<uid>_f<n>.<ext>"), as the doctor screens tell their own uploads by it.
     */
    String saveFile(Upload upload, String uid, String ext) {
        String name = "u" + uid + "_f" + newId() + (ext.isEmpty() ? "" : "." + ext);
        files.put(name, new Upload(name, upload.bytes));
        return name;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Reads data.json from the class path (appserver/data.json), else from stubs/appserver/data.json. */
    static JSONObject loadData() throws IOException {
        InputStream in = Store.class.getClassLoader().getResourceAsStream("appserver/data.json");
        if (in == null) {
            File f = new File("stubs/appserver/data.json");
            if (!f.isFile()) {
                throw new IOException("appserver/data.json is neither on the class path nor at " + f.getAbsolutePath());
            }
            in = new FileInputStream(f);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("appserver/data.json is not valid JSON", e);
        } finally {
            in.close();
        }
    }
}
