// Stand-in written for this project, replacing the app's HTTP server: the doctor's reply templates.
package appserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply template endpoints: each template belongs to the logged-in account
 * that added it (the app opens these screens from the doctor's chat); an account has at most one
 * pinned template (ReplyModelInfo.is_default 1), which the list gives first.
 */
final class ReplyTemplateApi {
    private ReplyTemplateApi() {
    }

    /** The longest content the editor lets through (EditDoctorReplyModelActivity). */
    static final int MAX_CONTENT = 500;

    /** One template, as add / update wrote it (Store.replyTemplates). */
    static final class Template {
        long id;
        long uid;
        String title = "";
        String content = "";
        boolean pinned;
    }

    static void addTo(Map<String, AppServer.Endpoint> t) {
        t.put(AppServer.MAPI + "getDoctorReplyTemplate", ReplyTemplateApi::getDoctorReplyTemplate);
        t.put(AppServer.MAPI + "addDoctorReplyTemplate", ReplyTemplateApi::addDoctorReplyTemplate);
        t.put(AppServer.MAPI + "updateDoctorReplyTemplate", ReplyTemplateApi::updateDoctorReplyTemplate);
        t.put(AppServer.MAPI + "deleteDoctorReplyTemplate", ReplyTemplateApi::deleteDoctorReplyTemplate);
        t.put(AppServer.MAPI + "setDefaultDoctorReplyTemplate", ReplyTemplateApi::setDefaultDoctorReplyTemplate);
    }

    // ---- endpoints ----

    /** The account's templates (list of ReplyModelInfo): the pinned one first, the rest in the order added. */
    static JSONObject getDoctorReplyTemplate(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        JSONArray list = new JSONArray();
        for (Template tp : c.store.replyTemplates.values()) {
            if (tp.uid == u.uid && tp.pinned) {
                list.put(json(tp));
            }
        }
        for (Template tp : c.store.replyTemplates.values()) {
            if (tp.uid == u.uid && !tp.pinned) {
                list.put(json(tp));
            }
        }
        return new JSONObject().put("list", list);
    }

    static JSONObject addDoctorReplyTemplate(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        Template tp = new Template();
        tp.uid = u.uid;
        fill(c, tp);
        tp.id = c.store.newId();
        c.store.replyTemplates.put(tp.id, tp);
        return new JSONObject().put("id", tp.id);
    }

    static JSONObject updateDoctorReplyTemplate(Call c) throws ApiError {
        fill(c, own(c));
        return null;
    }

    static JSONObject deleteDoctorReplyTemplate(Call c) throws ApiError {
        c.store.replyTemplates.remove(own(c).id);
        return null;
    }

    /** Pins the template and unpins the account's others. */
    static JSONObject setDefaultDoctorReplyTemplate(Call c) throws ApiError {
        Template tp = own(c);
        for (Template other : c.store.replyTemplates.values()) {
            if (other.uid == tp.uid) {
                other.pinned = false;
            }
        }
        tp.pinned = true;
        return null;
    }

    // ---- helpers ----

    /** The template named by id; refused unless it is one of the logged-in account's. */
    private static Template own(Call c) throws ApiError {
        Store.User u = c.user();
        long id;
        try {
            id = Long.parseLong(c.need("id"));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：id");
        }
        Template tp = c.store.replyTemplates.get(id);
        if (tp == null || tp.uid != u.uid) {
            throw new ApiError(ApiError.BAD_REQUEST, "回复模板不存在");
        }
        return tp;
    }

    /** Title and content are required; the content has at most MAX_CONTENT characters. */
    private static void fill(Call c, Template tp) throws ApiError {
        String title = c.need("title");
        String content = c.need("content");
        if (content.length() > MAX_CONTENT) {
            throw new ApiError(ApiError.BAD_REQUEST, "模板内容最多" + MAX_CONTENT + "字");
        }
        tp.title = title;
        tp.content = content;
    }

    /** The ReplyModelInfo fields. */
    private static JSONObject json(Template tp) throws JSONException {
        return new JSONObject().put("id", tp.id).put("title", tp.title).put("content", tp.content)
                .put("is_default", tp.pinned ? 1 : 0);
    }
}
