// Stand-in written for this project, replacing the app's HTTP server: the children archive endpoints.
package appserver;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Children archive endpoints: each child belongs to the logged-in user who added it;
 * a user has at most one default child (ChildInfo.child_default 1). The quick-pick items of
 * getMedicalHistory are data.json's "medical_history", by the type the app sends
 * (0 medical, 1 allergic, 2 family history).
 */
final class ChildApi {
    private ChildApi() {
    }

    /** One child's file, as addChild / updateChild wrote it. */
    static final class Child {
        long id;
        long uid;
        String name = "";
        int sex;                  // as the app sends it: 0 girl, 1 boy (AppService documents 2 too)
        String birthday = "";     // yyyy-MM-dd
        String weight = "";
        String height = "";
        String bloodType = "";
        String medical = "";
        String allergic = "";
        String family = "";
        String memo = "";
        boolean isDefault;
    }

    /** "2020-3-5" as well as "2020-03-05" (ChildInfoActivity joins the picker's numbers unpadded). */
    private static final DateTimeFormatter BIRTHDAY =
            DateTimeFormatter.ofPattern("uuuu-M-d").withResolverStyle(ResolverStyle.STRICT);

    static void addTo(Map<String, AppServer.Endpoint> t) {
        t.put(AppServer.MAPI + "getChild", ChildApi::getChild);
        t.put(AppServer.MAPI + "addChild", ChildApi::addChild);
        t.put(AppServer.MAPI + "updateChild", ChildApi::updateChild);
        t.put(AppServer.MAPI + "deleteChild", ChildApi::deleteChild);
        t.put(AppServer.MAPI + "setUserDefaultChild", ChildApi::setUserDefaultChild);
        t.put(AppServer.MAPI + "getMedicalHistory", ChildApi::getMedicalHistory);
    }

    // ---- endpoints ----

    /** The user's children in the order they were added (list of ChildInfo). */
    static JSONObject getChild(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        JSONArray list = new JSONArray();
        for (Child ch : c.store.children.values()) {
            if (ch.uid == u.uid) {
                list.put(childJson(ch));
            }
        }
        return new JSONObject().put("list", list);
    }

    /** Name, sex and birthday are required; the first child of a user without a default becomes the default. */
    static JSONObject addChild(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        Child ch = new Child();
        ch.uid = u.uid;
        fill(c, ch);
        if (defaultOf(c.store, u.uid) == null) {
            ch.isDefault = true;
        }
        ch.id = c.store.newId();
        c.store.children.put(ch.id, ch);
        return new JSONObject().put("child_id", ch.id);
    }

    /** Rewrites every field of one of the user's children (the app sends them all). */
    static JSONObject updateChild(Call c) throws ApiError {
        Child ch = own(c);
        Child next = new Child();
        fill(c, next);
        ch.name = next.name;
        ch.sex = next.sex;
        ch.birthday = next.birthday;
        ch.weight = next.weight;
        ch.height = next.height;
        ch.bloodType = next.bloodType;
        ch.medical = next.medical;
        ch.allergic = next.allergic;
        ch.family = next.family;
        ch.memo = c.params.containsKey("memo") ? c.str("memo") : ch.memo;
        return null;
    }

    /** Deleting the default child leaves the user without one (as ChildInfoItemView assumes). */
    static JSONObject deleteChild(Call c) throws ApiError {
        Child ch = own(c);
        c.store.children.remove(ch.id);
        return null;
    }

    static JSONObject setUserDefaultChild(Call c) throws ApiError {
        Child ch = own(c);
        for (Child other : c.store.children.values()) {
            if (other.uid == ch.uid) {
                other.isDefault = false;
            }
        }
        ch.isDefault = true;
        return null;
    }

    /** Quick-pick items (MedicalHistoryInfo id, name) of one history type. */
    static JSONObject getMedicalHistory(Call c) throws ApiError, JSONException {
        c.user();
        int type = c.intOf("type", 0);
        JSONObject all = c.store.data.optJSONObject("medical_history");
        JSONArray items = all == null ? null : all.optJSONArray(String.valueOf(type));
        if (items == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：type");
        }
        return new JSONObject().put("list", new JSONArray(items.toString()));
    }

    // ---- helpers ----

    /** The user's default child, or null. */
    static Child defaultOf(Store store, long uid) {
        for (Child ch : store.children.values()) {
            if (ch.uid == uid && ch.isDefault) {
                return ch;
            }
        }
        return null;
    }

    /** The child named by child_id; refused unless it is one of the logged-in user's. */
    private static Child own(Call c) throws ApiError {
        Store.User u = c.user();
        long id;
        try {
            id = Long.parseLong(c.need("child_id"));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：child_id");
        }
        Child ch = c.store.children.get(id);
        if (ch == null || ch.uid != u.uid) {
            throw new ApiError(ApiError.BAD_REQUEST, "宝宝信息不存在");
        }
        return ch;
    }

    /**
     * Reads the form fields into ch. addChild names the histories medical / allergic / family,
     * updateChild medical_history / allergic_history / family_history.
     */
    private static void fill(Call c, Child ch) throws ApiError {
        ch.name = c.need("name");
        int sex = c.intOf("sex", 0);
        if (sex < 0 || sex > 2) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：sex");
        }
        ch.sex = sex;
        LocalDate birthday;
        try {
            birthday = LocalDate.parse(c.need("birthday"), BIRTHDAY);
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：birthday");
        }
        if (birthday.isAfter(LocalDate.now())) {
            throw new ApiError(ApiError.BAD_REQUEST, "出生日期不能晚于今天");
        }
        ch.birthday = birthday.toString();
        ch.weight = number(c, "weight");
        ch.height = number(c, "height");
        ch.bloodType = c.str("blood_type");
        ch.medical = either(c, "medical_history", "medical");
        ch.allergic = either(c, "allergic_history", "allergic");
        ch.family = either(c, "family_history", "family");
    }

    private static String number(Call c, String name) throws ApiError {
        String v = c.str(name);
        if (!v.isEmpty() && !v.matches("\\d+(\\.\\d+)?")) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：" + name);
        }
        return v;
    }

    private static String either(Call c, String name, String other) {
        return c.params.containsKey(name) ? c.str(name) : c.str(other);
    }

    /** The ChildInfo fields. */
    static JSONObject childJson(Child ch) throws JSONException {
        JSONObject j = new JSONObject();
        j.put("child_id", ch.id);
        j.put("child_name", ch.name);
        j.put("child_sex", ch.sex);
        j.put("child_birthday", ch.birthday);
        j.put("child_age", ageText(LocalDate.parse(ch.birthday)));
        j.put("child_height", ch.height);
        j.put("child_weight", ch.weight);
        j.put("child_blood_type", ch.bloodType);
        j.put("child_family_history", ch.family);
        j.put("child_allergic_history", ch.allergic);
        j.put("child_medical_history", ch.medical);
        j.put("child_default", ch.isDefault ? 1 : 0);
        return j;
    }

    /** "2岁3个月", "2岁", "5个月" or "12天", as of today. */
    static String ageText(LocalDate birthday) {
        Period p = Period.between(birthday, LocalDate.now());
        if (p.getYears() > 0) {
            return p.getYears() + "岁" + (p.getMonths() > 0 ? p.getMonths() + "个月" : "");
        }
        if (p.getMonths() > 0) {
            return p.getMonths() + "个月";
        }
        return p.getDays() + "天";
    }
}
