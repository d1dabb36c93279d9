/*
 * Wraps a JSON array of order comments for a doctor, each entry carrying the commenter, the order,
 * a reward amount, a star rating and the comment text.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoctorOrderComments implements IJsonModel, Serializable {
    /**
     * Starts as an empty list, so it can be iterated before any fill. The item type is given
     * explicitly because generics are erased at run time.
     */
    @JsonList(itemType = OrderCommentsList.class)
    public List<OrderCommentsList> list = new ArrayList<OrderCommentsList>();

    public static class OrderCommentsList implements IJsonModel, Serializable {
        public long comments_id;//评论id
        public long user_id;
        public String name;
        public String avatar;
        /**
         * sex and age arrive here as strings, unlike the int sex in other models.
         */
        public String sex;
        public String age;
        public long order_id;
        public double mind_money;//打赏金额
        public long doctor_id;
        public int star;
        public String comments;
        public long ts_createtime;//评论时间

    }
}
