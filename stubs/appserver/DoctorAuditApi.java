// Stand-in written for this project, replacing the app's HTTP server: doctor onboarding and certification (profile review).
package appserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Doctor onboarding endpoints: the pickers' lists and doctorAuditV2, which keeps the
 * submitted profile and the two licence images (files uploaded through uploadFile) as pending
 * for the caller (Store.audits). Hospitals, departments and titles are DoctorApi's reference data
 * ("doctor_hospitals", "doctor_departments", "doctor_titles"); the specialties offered are
 * data.json's "doctor_good_at". Review states, as DoctorExamineActivity and DoctorInfo.status
 * number them: 0 nothing submitted, 1 pending, 2 under review, 3 approved, 4 failed. The back
 * office has no screen in the app: {@link #review} stands for it.
 */
public final class DoctorAuditApi {
    static final int NOT_SUBMITTED = 0;
    static final int PENDING = 1;
    static final int REVIEWING = 2;
    static final int APPROVED = 3;
    static final int FAILED = 4;

    /** "2010-3-5" as well as "2010-03-05" (DoctorPersonalInfoSettingsRegistActivity joins the picker's numbers unpadded). */
    private static final DateTimeFormatter DAY =
            DateTimeFormatter.ofPattern("uuuu-M-d").withResolverStyle(ResolverStyle.STRICT);

    private DoctorAuditApi() {
    }

    /** One user's doctor profile as last submitted by doctorAuditV2, and its review state. */
    static final class Audit {
        long uid;
        int status;
        String name = "";
        String avatar = "";
        String mobile = "";
        int sex;                  // as the doctor screens send it: 0 woman, 1 man
        long hospitalId;
        int departmentId;
        int titleId;
        String introduction = "";
        String goodAt = "";       // "a,b,c"
        String university = "";
        String education = "";
        String diploma = "";
        String startedWork = "";  // yyyy-MM-dd
        String research = "";
        String image1 = "";
        String image2 = "";
    }

    static void addTo(Map<String, AppServer.Endpoint> t) {
        t.put(AppServer.MAPI + "getHospitalList", DoctorAuditApi::getHospitalList);
        t.put(AppServer.MAPI + "getHospitalDepartmentList", DoctorAuditApi::getHospitalDepartmentList);
        t.put(AppServer.MAPI + "getDoctorTitleList", DoctorAuditApi::getDoctorTitleList);
        t.put(AppServer.MAPI + "getDoctorGoodAtList", DoctorAuditApi::getDoctorGoodAtList);
        t.put(AppServer.MAPI + "doctorAuditV2", DoctorAuditApi::doctorAuditV2);
    }

    // ---- the back office and the other areas ----

    /**
     * The back office's verdict on a user's submitted profile: REVIEWING (taken up), APPROVED or
     * FAILED. Refused (IllegalStateException) when the user submitted nothing.
     */
    public static void review(AppServer server, long uid, int status) {
        if (status != REVIEWING && status != APPROVED && status != FAILED) {
            throw new IllegalArgumentException("review status must be 2, 3 or 4: " + status);
        }
        Store store = server.store();
        synchronized (store) {
            Audit a = store.audits.get(uid);
            if (a == null) {
                throw new IllegalStateException("user " + uid + " submitted no doctor profile");
            }
            a.status = status;
        }
    }

    /**
     * getDoctorInfo's record for an onboarding user: the caller's own (doctor_id -1 or the
     * caller's uid) when the caller is not one of data.json's doctors, whatever its review state,
     * or an approved onboarded doctor asked for by uid, with its follower, thanks and service counts.
     * Any other call gets `reference` (DoctorApi's answer) back. DoctorApi.getDoctorInfo calls it.
     */
    static JSONObject doctorInfo(Store store, Store.User caller, long doctorId, JSONObject reference) throws JSONException {
        if ((doctorId == -1 || doctorId == caller.uid) && reference == null) {
            return DoctorApi.putCounts(store, caller.uid, profile(store, caller));
        }
        Audit a = store.audits.get(doctorId);
        if (reference == null && a != null && a.status == APPROVED) {
            return DoctorApi.putCounts(store, doctorId, profile(store, store.users.get(doctorId)));
        }
        return reference;
    }

    /** LoginUser.doctor_audit_status: 1 certified, 2 not certified, 3 failed. */
    static int loginAuditStatus(Store store, Store.User u) {
        int status = statusOf(store, u.uid);
        return status == APPROVED ? 1 : status == FAILED ? 3 : 2;
    }

    /** LoginUser.doctor_status: 1 shown to parents (certified), 2 not. */
    static int loginDoctorStatus(Store store, Store.User u) {
        return statusOf(store, u.uid) == APPROVED ? 1 : 2;
    }

    // ---- endpoints ----

    /** One page (page_index from 0, page_size) of the hospitals whose name holds search_data (list of CommonDataModel). */
    static JSONObject getHospitalList(Call c) throws ApiError, JSONException {
        c.user();
        String word = c.str("search_data");
        int index = c.intOf("page_index", 0);
        int size = c.intOf("page_size", 20);
        if (index < 0 || size <= 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：page_index/page_size");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray hs = c.store.data.optJSONArray("doctor_hospitals");
        for (int i = 0; hs != null && i < hs.length(); i++) {
            JSONObject h = hs.getJSONObject(i);
            if (h.optString("name").contains(word)) {
                rows.add(new JSONObject().put("id", h.getLong("id")).put("name", h.optString("name")));
            }
        }
        JSONArray list = new JSONArray();
        for (long i = (long) index * size; i < rows.size() && i < (long) (index + 1) * size; i++) {
            list.put(rows.get((int) i));
        }
        return new JSONObject().put("list", list);
    }

    /** The departments of a hospital (list of CommonDataModel); every hospital has each of "doctor_departments". */
    static JSONObject getHospitalDepartmentList(Call c) throws ApiError, JSONException {
        c.user();
        if (hospital(c.store, c.intOf("hospital_id", -1)) == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "医院不存在");
        }
        JSONArray list = new JSONArray();
        JSONArray ds = c.store.data.optJSONArray("doctor_departments");
        for (int i = 0; ds != null && i < ds.length(); i++) {
            JSONObject d = ds.getJSONObject(i);
            list.put(new JSONObject().put("id", d.getInt("department_id")).put("name", d.optString("department_name")));
        }
        return new JSONObject().put("list", list);
    }

    /** The titles (list of CommonDataModel). */
    static JSONObject getDoctorTitleList(Call c) throws ApiError, JSONException {
        c.user();
        JSONArray ts = c.store.data.optJSONArray("doctor_titles");
        return new JSONObject().put("list", new JSONArray(ts == null ? "[]" : ts.toString()));
    }

    /** The specialties offered (list of DoctorGoodAt). */
    static JSONObject getDoctorGoodAtList(Call c) throws ApiError, JSONException {
        c.user();
        JSONArray gs = c.store.data.optJSONArray("doctor_good_at");
        return new JSONObject().put("list", new JSONArray(gs == null ? "[]" : gs.toString()));
    }

    /**
     * Keeps the submitted profile as pending (audit_status 1). Refused while the profile is under
     * review, and when a field breaks the screens' own rules: a name of 2 to 16 characters, an
     * avatar and two licence images uploaded to this server, a known hospital, department and
     * title, 1 to 6 specialties, an introduction of 10 to 500 characters, a start date not in the
     * future.
     */
    static JSONObject doctorAuditV2(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        if (statusOf(c.store, u.uid) == REVIEWING) {
            throw new ApiError(ApiError.BAD_REQUEST, "资料正在审核中，暂不能修改");
        }
        Audit a = new Audit();
        a.uid = u.uid;
        a.name = c.str("user_name");
        if (a.name.length() < 2 || a.name.length() > 16) {
            throw new ApiError(ApiError.BAD_REQUEST, "请输入2到16个字的真实姓名");
        }
        a.avatar = uploaded(c, "avatar", "请上传头像");
        a.mobile = c.str("mobile").isEmpty() ? u.mobile : c.str("mobile");
        a.sex = c.intOf("sex", -1);
        if (a.sex != 0 && a.sex != 1) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：sex");
        }
        a.hospitalId = c.intOf("hospital_id", -1);
        if (hospital(c.store, a.hospitalId) == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择您的执业医院");
        }
        a.departmentId = c.intOf("department_id", -1);
        if (byId(c.store.data.optJSONArray("doctor_departments"), "department_id", a.departmentId) == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择您的科室");
        }
        a.titleId = c.intOf("title_id", -1);
        if (byId(c.store.data.optJSONArray("doctor_titles"), "id", a.titleId) == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择您的职称");
        }
        List<String> goodAt = new ArrayList<String>();
        for (String s : c.str("good_at").split(",")) {
            if (!s.trim().isEmpty()) {
                goodAt.add(s.trim());
            }
        }
        if (goodAt.isEmpty() || goodAt.size() > 6) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择1到6个擅长的疾病");
        }
        a.goodAt = String.join(",", goodAt);
        a.introduction = c.str("introduction");
        if (a.introduction.length() < 10 || a.introduction.length() > 500) {
            throw new ApiError(ApiError.BAD_REQUEST, "详细介绍应为10到500个字");
        }
        try {
            LocalDate day = LocalDate.parse(c.str("started_work"), DAY);
            if (day.isAfter(LocalDate.now())) {
                throw new ApiError(ApiError.BAD_REQUEST, "临床工作开始日期不能晚于今天");
            }
            a.startedWork = day.toString();
        } catch (DateTimeParseException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择您的临床经验");
        }
        a.image1 = uploaded(c, "attachment01", "请上传两张资质认证图片");
        a.image2 = uploaded(c, "attachment02", "请上传两张资质认证图片");
        a.university = c.str("university");
        a.education = c.str("education");
        a.diploma = c.str("diploma");
        a.research = c.str("research");
        a.status = PENDING;
        c.store.audits.put(u.uid, a);
        return new JSONObject().put("audit_status", a.status);
    }

    // ---- helpers ----

    private static int statusOf(Store store, long uid) {
        Audit a = store.audits.get(uid);
        return a == null ? NOT_SUBMITTED : a.status;
    }

    /**
     * The DoctorInfo fields of a user: the submitted profile when there is one, else the account
     * (status 0, no practice data). Mobile is always the account's.
     */
    private static JSONObject profile(Store store, Store.User u) throws JSONException {
        Audit a = store.audits.get(u.uid);
        JSONObject j = new JSONObject();
        j.put("id", u.uid);
        j.put("mobile", u.mobile);
        j.put("type", 0);
        if (a == null) {
            j.put("status", NOT_SUBMITTED);
            j.put("name", u.username);
            j.put("sex", u.sex == 2 ? 1 : 0);
            j.put("avatar", u.avatar);
            j.put("good_at", "");
            return j;
        }
        j.put("status", a.status);
        j.put("name", a.name);
        j.put("sex", a.sex);
        j.put("avatar", a.avatar);
        JSONObject h = hospital(store, a.hospitalId);
        j.put("hospital_id", a.hospitalId);
        j.put("hospital_name", h.optString("name"));
        j.put("hospital_tel", h.optString("tel"));
        j.put("hospital_address", h.optString("address"));
        j.put("hospital_level", h.optString("level"));
        j.put("district_code", h.optInt("district_code"));
        j.put("city_code", h.optInt("district_code") / 100 * 100);
        j.put("department_id", a.departmentId);
        j.put("department_name", byId(store.data.optJSONArray("doctor_departments"), "department_id", a.departmentId)
                .optString("department_name"));
        j.put("title_id", a.titleId);
        j.put("title", byId(store.data.optJSONArray("doctor_titles"), "id", a.titleId).optString("name"));
        j.put("good_at", a.goodAt);
        j.put("university", a.university);
        j.put("education", a.education);
        j.put("diploma", a.diploma);
        j.put("introduction", a.introduction);
        j.put("research", a.research);
        j.put("audit_image1", a.image1);
        j.put("audit_image2", a.image2);
        j.put("started_work_date", a.startedWork);
        // Years of practice counted as the screens count them: the start year itself is one.
        j.put("started_work", Math.max(1, LocalDate.now().getYear() - LocalDate.parse(a.startedWork).getYear() + 1) + "年");
        return j;
    }

    /** A URL of a file uploaded to this server (uploadFile), required. */
    private static String uploaded(Call c, String field, String missing) throws ApiError {
        String url = c.str(field);
        String prefix = c.baseUrl + "/files/";
        if (!url.startsWith(prefix) || !c.store.files.containsKey(url.substring(prefix.length()))) {
            throw new ApiError(ApiError.BAD_REQUEST, missing);
        }
        return url;
    }

    private static JSONObject hospital(Store store, long id) throws JSONException {
        return byId(store.data.optJSONArray("doctor_hospitals"), "id", id);
    }

    private static JSONObject byId(JSONArray items, String key, long id) throws JSONException {
        for (int i = 0; items != null && i < items.length(); i++) {
            if (items.getJSONObject(i).optLong(key, Long.MIN_VALUE) == id) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }
}
