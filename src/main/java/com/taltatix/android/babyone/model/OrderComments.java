/*
 * Page of order comments from JSON: a record count and a list whose entries hold the commenter,
 * the order, a reward amount, a rating and the comment text.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonIgnore;
import com.android.commonlib.json.JsonList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderComments implements IJsonModel, Serializable {
    /**
     * record_count is read as its own value and does not depend on list.size(), which only counts
     * the entries held in this object.
     */
    public long record_count = 0;//记录条数
    @JsonList(itemType = OrderCommentsList.class)
    public List<OrderCommentsList> list = new ArrayList<OrderCommentsList>();

    public static class OrderCommentsList implements IJsonModel, Serializable {
        public long comments_id;//评论id
        public long user_id;
        public String user_name;
        public String user_avatar;
        public String user_mobile;
        public long order_id;
        public double mind_money;//打赏金额
        public long doctor_id;
        public int star;
        public String comments;
        public long ts_createtime;//评论时间
        /**
         * doctor_name and doctor_avatar carry JsonIgnore, so local code fills them, unlike the
         * other entry fields.
         */
        @JsonIgnore
        public String doctor_name;
        @JsonIgnore
        public String doctor_avatar;

    }
}
