/*
 * Extends User with login-time fields returned by the server. Every field declared here except
 * password carries DbIgnore, and password alone carries JsonIgnore. The two annotation sets
 * therefore split these fields between the JSON and database paths.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.DbIgnore;
import com.android.commonlib.json.JsonIgnore;
import com.android.commonlib.model.User;

public class LoginUser extends User {
    private static final long serialVersionUID = 5729562816826302799L;
    @DbIgnore
    public String account;
    @DbIgnore
    public String suid;
    /**
     * The Boolean fields are boxed and can be null. Unboxing a null one into a boolean throws
     * NullPointerException.
     */
    @DbIgnore
    public Boolean is_need_changep_password;
    @DbIgnore
    public Boolean is_new_user;
    @DbIgnore
    public String verify_code;
    @DbIgnore
    public Boolean activated;

    //是否是设置账户名
    @DbIgnore
    public Boolean is_need_set_username;
    /**
     * child_default_id and the status ints are primitives and read 0 when never set.
     */
    @DbIgnore
    public int child_default_id;
    //小孩阶段图片
    @DbIgnore
    public String child_age_image;
    @DbIgnore
    public String webview_version;
    @DbIgnore
    public String session_id;
    @DbIgnore
    public int server_maintenance; // 0表示服务器正常，1表示服务器维护
    @JsonIgnore
    public String password;
    @DbIgnore
    public int doctor_audit_status; //认证状态 ，1表示已认证，2表示未认证，3表示认证失败
    @DbIgnore
    public int doctor_status;//医生站状态 , 1表示可显示， 2表示不可显示
}
