/*
 * Keeps a SQLite store of one-to-one chat messages and a recent-contact list, handing out one
 * shared instance whose file name comes from the uid it was first opened with. Most public methods
 * build a SQL string and pass it to the base class's async helpers, which answer through an
 * IAsyncCallback. Heavier work is wrapped in an ISyncWrapper and handed to startAsync. Saving a
 * message also creates or updates the matching RecentContact row under a private lock, and message
 * list queries fill each message's fromUser and toUser from the User table. resetInstance closes
 * the shared instance so the next request opens a fresh one.
 */
package com.android.chatlib.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.chatlib.bean.ChatMessage;
import com.android.chatlib.bean.ImMessage;
import com.android.chatlib.bean.RecentContact;
import com.android.chatlib.bean.SingleChatMessage;
import com.android.chatlib.helper.MessageHelper;
import com.android.commonlib.CoderHelper;
import com.android.commonlib.CrashReportException;
import com.android.commonlib.Environment;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.ISyncWrapper;
import com.android.commonlib.db.SQLiteDbService;
import com.android.commonlib.model.User;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class IMDbService extends SQLiteDbService {
    private static final String TAG = IMDbService.class.getName();
    /**
     * Passed to the base helper as the schema version; onUpgrade has a step only from old version
     * 12 and stops at any other old version.
     */
    private static final int DbVersion = 20;// 数据库版本号

    private IMDbService(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Opens the database lazily under mInstanceLock. The uid only picks the file name on first
     * creation, so uid 42 gives "42_IM.db", and later calls with another uid return that same
     * instance until resetInstance runs.
     */
    private static IMDbService getInstance(long currForUserId) {
        synchronized (mInstanceLock) {
            if (mInstance == null) {
                String name = currForUserId + "_IM.db";
                mInstance = new IMDbService(Environment.getAppContext(), name, null, DbVersion);
            }
            return mInstance;
        }
    }
    /**
     * Both creation and reset synchronize on this object, so they never interleave.
     */
    static Object mInstanceLock = new Object();
    static IMDbService mInstance = null;
    /**
     * Returns null for a null user instead of opening a database, so callers must check the
     * result.
     */
    public static IMDbService getCurrentUserInstance(User currentUser) {
        return currentUser != null? getInstance(currentUser.uid) : null;
    }
    /**
     * Closes the shared helper and clears it, so the next getCurrentUserInstance call builds a new
     * one, possibly for a different user's file.
     */
    public static void resetInstance(){
        synchronized (mInstanceLock) {
            CoderHelper.close(mInstance);
            mInstance = null;
        }
    }

    /**
     * The table is named after the class's simple name, so User.class reads [User] where id equals
     * the given value; the callback gets the first matching row from firstOrDefaultAsync.
     */
    public <T> void getModelByIdAsync(Class<T> modelType, int model_id, IAsyncCallback<T> cb) {
        final String sql = "select * from [" + modelType.getSimpleName() + "] where id = ?";
        firstOrDefaultAsync(modelType, sql, new Object[] { model_id }, cb);
    }

    /**
     * 通过条件获取对象
     * @param modelType
     * @param strCondition
     * @param cb
     */
    public <T> void getModelByIdAsync(Class<T> modelType, String strCondition, IAsyncCallback<T> cb) {
        // strCondition is appended after the table name as it stands, so it must carry its own
        // clause keyword such as "where ..." and any values inline, because nothing is bound here.
        final String sql = "select * from [" + modelType.getSimpleName() + "] " + strCondition;
        firstOrDefaultAsync(modelType, sql, cb);
    }


    /**
     * 获取对话列表
     * @param orderId
     * @param cb
     */
    public void getSingleChatMessageListAsync(final long orderId, IAsyncCallback<List<SingleChatMessage>> cb) {
        // The query and the user lookup run together inside the wrapper passed to startAsync, so
        // the callback receives messages whose user references are already filled in.
        ISyncWrapper<List<SingleChatMessage>> sw = new ISyncWrapper<List<SingleChatMessage>>() {
            @Override
            public List<SingleChatMessage> run() {
                // Rows come out highest sortIndex first, with ties ordered by ascending
                // createTime.
                final String sql = "select * from [SingleChatMessage] where orderId=? order by sortIndex desc,createTime";
                List<SingleChatMessage> l = query(SingleChatMessage.class, User.class, sql,orderId);
                if (l != null && l.size() > 0) { // 完善FromUser和ToUser两个引用
                    // The whole User table is loaded into a uid map once rather than queried per
                    // message; an id missing from the map leaves that reference null.
                    HashMap<Long, User> usersDict = getAllUserDict();
                    for(SingleChatMessage msg : l){
                        // Ids of zero or below are skipped, leaving that reference as the query
                        // produced it.
                        if(msg.fromUserId > 0){
                            msg.fromUser = usersDict.get(msg.fromUserId);
                        }
                        if(msg.toUserId > 0){
                            msg.toUser= usersDict.get(msg.toUserId);
                        }
                    }
                }
                return l;
            }
        };
        startAsync(sw, cb);
    }

    public void getSingleChatMessageListAsync(final long userId, final long orderId, IAsyncCallback<List<SingleChatMessage>> cb) {
        ISyncWrapper<List<SingleChatMessage>> sw = new ISyncWrapper<List<SingleChatMessage>>() {
            @Override
            public List<SingleChatMessage> run() {
                final String sql = "select * from [SingleChatMessage] where orderId=? or orderId=? order by sortIndex desc,createTime";
                Log.e("ChatLib_IMDbService",sql + "<>" + userId +"<>" +orderId);
                // The first placeholder takes orderId and the second userId, so rows whose orderId
                // equals either value are returned.
                List<SingleChatMessage> l = query(SingleChatMessage.class, User.class, sql,orderId,userId);
                if (l != null && l.size() > 0) { // 完善FromUser和ToUser两个引用
                    HashMap<Long, User> usersDict = getAllUserDict();
                    for(SingleChatMessage msg : l){
                        if(msg.fromUserId > 0){
                            msg.fromUser = usersDict.get(msg.fromUserId);
                        }
                        if(msg.toUserId > 0){
                            msg.toUser= usersDict.get(msg.toUserId);
                        }
                    }
                }
                return l;
            }
        };
        startAsync(sw, cb);
    }

    /**
     * 已经读的聊天内容更新本地库
     * @param messageId
     * @param isReaded
     * @param cb
     */
    public void updateSingleChatMessageIsReadedAsync(int messageId, boolean isReaded, IAsyncCallback<Void> cb) {
        // Targets a single message row by its id.
        final String sql = "update SingleChatMessage set isReaded = ? where id = ?";
        execSQLAsync(sql, new Object[]{isReaded, messageId}, cb);
    }

    /**
     * 如果关联order则更改为order
     * @param orderId
     * @param receiver_id
     * @param cb
     */
    public void updateSingleChatMessageOrderIDAsync(long orderId, long receiver_id, IAsyncCallback<Void> cb) {
        // Moves messages stored with orderId equal to receiver_id and sent by that same user under
        // the given orderId; receiver_id fills both the old orderId and the fromUserId
        // placeholders.
        final String sql = "update SingleChatMessage set orderId = ? where orderId = ? and fromUserId = ?";
        execSQLAsync(sql, new Object[]{orderId, receiver_id, receiver_id }, cb);
    }

    /**
     * 如果关联order则更改为order
     * @param orderId
     * @param myAvatar
     * @param partAvatar
     * @param cb
     */
    public void updateSingleChatMessageOrderIDAsync(long orderId, long receiver_id, String myAvatar, String partAvatar, IAsyncCallback<Void> cb) {
        // Same move as the three-argument overload, but it also overwrites both avatar columns on
        // each moved row. Values bind in placeholder order: the new orderId, myAvatar, partAvatar,
        // then receiver_id twice.
        final String sql = "update SingleChatMessage set orderId = ?, fromUserAvatar=?,toUserAvatar=? where orderId = ? and fromUserId = ?";
        execSQLAsync(sql, new Object[]{orderId, myAvatar, partAvatar, receiver_id, receiver_id }, cb);
    }

    /**
     * 保存聊天内容
     * @param newMsg
     * @param isSend
     * @param cb
     */
    public void insertChatMessageAsync(final ImMessage newMsg,final boolean isSend, IAsyncCallback<Void> cb) {
        // Passes false for updateNewMsgCount, so a new recent-contact row starts with an unread
        // count of 0 and an existing row's count is left as it is.
        insertChatMessageAsync(newMsg, isSend, false, cb);
    }

    /**
     * 保存聊天内容
     * @param message
     * @param isSend
     * @param updateNewMsgCount
     * @param cb
     */
    public void insertChatMessageAsync(final ImMessage message, final boolean isSend, final boolean updateNewMsgCount, IAsyncCallback<Void> cb) {
        // 更新信息和最近联系人
        ISyncWrapper<Void> sw = new ISyncWrapper<Void>() {
            @Override
            public Void run() {
                // The message row is saved through replaceModel before any recent-contact work.
                IMDbService.this.replaceModel(message);
                int contactType = 0;
                String contactId = null;
                String contactName = null;
                String avatar = null;
                // Preview text that becomes the recent contact's lastMessage.
                String lastMsg = MessageHelper.getImMessageText(message);
                // 类型与id


                if(message instanceof SingleChatMessage){
                    SingleChatMessage chatMsg = (SingleChatMessage)message;
                    contactType = 0;
                    User contactUser = null;
                    // The contact is the other party: the receiver for an outgoing message and the
                    // sender for an incoming one. For example, a message sent from uid 5 to uid 9
                    // is filed under contactId "9".
                    if(isSend){
                        contactId = String.valueOf(chatMsg.toUserId);
                        contactUser = chatMsg.toUser;
                    }else{
                        contactId = String.valueOf(chatMsg.fromUserId);
                        contactUser = chatMsg.fromUser;
                    }
                    // Name and avatar stay null when the message carries no User object, and both
                    // branches below then write those nulls.
                    if(contactUser != null){
                        contactName = contactUser.username;
                        avatar = contactUser.avatar;
                    }
                }else{
                    // Any other message type is reported through CrashReport, and processing goes
                    // on with contactType 0 and contactId null.
                    CrashReport.postCatchedException(new CrashReportException("bad newMsg type", new RuntimeException()));
                }

                // 更新最近联系人数据，单独同步
                boolean rcExists = false;
                // The existence check and the insert or update run together under
                // mUpdateRecentContactLock, so two saves for the same new contact on this instance
                // cannot both insert a row.
                synchronized (mUpdateRecentContactLock) {
                    final String sqlRecentContractExists = "select count(*) from [RecentContact] where contactType = ? and contactId = ?";
                    // Counts rows for the pair (contactType, contactId); any positive count
                    // selects the update branch.
                    if (firstOrDefault(Integer.class, sqlRecentContractExists, contactType, contactId) > 0) {
                        rcExists = true;
                    }
                    if (!rcExists) {
                        RecentContact rc = new RecentContact();
                        rc.contactName = contactName;
                        rc.avatar = avatar;
                        rc.lastMessage = lastMsg;
                        // A new row starts at 1 unread only when updateNewMsgCount is set, whether
                        // or not the message was sent.
                        rc.newMessageCount = updateNewMsgCount? 1 : 0;
                        // Falls back to the current time when the message has no positive
                        // createTime.
                        rc.lastContactedTime = message.createTime > 0? message.createTime : new Date().getTime();
                        rc.contactType = contactType;
                        rc.contactId = contactId;
                        IMDbService.this.replaceModel(rc);
                    } else {
                        String strSQLRC = "update [RecentContact] set contactName=?, avatar=?, lastMessage=?";
                        // On an existing row the unread count goes up by one only for a received
                        // message with updateNewMsgCount set. For example, a count of 3 becomes 4,
                        // while a sent message leaves it at 3.
                        if (!isSend && updateNewMsgCount) {
                            strSQLRC += ", newMessageCount=newMessageCount+1";
                        }
                        strSQLRC += ", lastContactedTime = ? where contactType = ? and contactId = ?";
                        // Values bind to the placeholders in order, so the optional
                        // newMessageCount fragment must never add a placeholder.
                        IMDbService.this.execSQL(strSQLRC, contactName, avatar, lastMsg, message.createTime > 0? message.createTime : new Date().getTime(), contactType, contactId);
                    }
                }
                return null;
            }
        };
        startAsync(sw, cb);
    }

    /**
     * Only SingleChatMessage maps to a table; the update writes the raw content and read flag of
     * the row whose id is msg.id.
     */
    public void updateChatMessageContentReadedAsync(ChatMessage msg, IAsyncCallback<Void> cb) {
        String tabName = null;
        if(msg instanceof SingleChatMessage){
            tabName = "SingleChatMessage";
        }else{
            CrashReport.postCatchedException(new CrashReportException("不支持的msg type", new RuntimeException()));
        }
        // The table name is formatted into the SQL string because placeholders cannot bind
        // identifiers.
        final String sql = String.format("update [%s] set msgContent = ?,isReaded=? where id = ?", tabName);
        execSQLAsync(sql, new Object [] { msg.getRawContent(), msg.isReaded, msg.id }, cb);
    }

    public void updateChatMessageContentStateAsync(ChatMessage msg, IAsyncCallback<Void> cb) {
        String tabName = null;
        if(msg instanceof SingleChatMessage){
            tabName = "SingleChatMessage";
        }else{
            CrashReport.postCatchedException(new CrashReportException("不支持的msg type", new RuntimeException()));
        }
        // Stores msg.state and the current raw content together for the row msg.id.
        final String sql = String.format("update [%s] set msgState=?,msgContent=? where id = ?", tabName);
        execSQLAsync(sql, new Object [] { msg.state, msg.getRawContent(), msg.id }, cb);
    }

    /**
     * 表示未读的消息
     * @param cb
     */
    public void getNewMessageCountAsync(IAsyncCallback<Integer> cb) {
        // 所有最近联系人的未读数之和
        final String sql = "select sum(newMessageCount) from [RecentContact]";
        // In SQL, sum over an empty table gives NULL, not 0.
        firstOrDefaultAsync(Integer.class, sql, null, cb);
    }

    /**
     * 获取发送信息的条数
     * @param orderId
     * @param userId
     * @param cb
     */
    public void getSendMessageCountAsync(Long orderId, long userId, IAsyncCallback<Integer> cb) {
        // Counts only the messages this user sent in the order and leaves out rows flagged
        // isLocalMsg.
        final String sql = "select count(*) from SingleChatMessage where orderId=? and fromUserId=? and isLocalMsg = 0";
        firstOrDefaultAsync(Integer.class, sql, new Object[]{orderId, userId}, cb);
    }

    /**
     * 获取最近会话记录
     * @param cb
     */
    public void getRecentContactListAsync(IAsyncCallback<List<RecentContact>> cb) {
        // Most recently contacted first.
        final String sql = "select * from [RecentContact] order by lastContactedTime desc";
        queryAsync(RecentContact.class, sql, null, cb);
    }

    /**
     * 通过联系人id获取最近会话
     * @param contactId
     * @param cb
     */
    public void getRecentContactByContactIdAsync(final String contactId, IAsyncCallback<RecentContact> cb) {
        // Wraps the private lookup so it runs through startAsync like the other async reads.
        ISyncWrapper<RecentContact> wrapper = new ISyncWrapper<RecentContact>() {
            @Override
            public RecentContact run() {
                return getRecentContactByContactId(contactId);
            }
        };
        startAsync(wrapper, cb);
    }

    /**
     * 更新最近会话联系人名字
     * @param rc
     * @param cb
     */
    public void updateRecentContactNameAsync(RecentContact rc, IAsyncCallback<Void> cb) {
        // Matches on contactId alone, so rows sharing that id under different contactType values
        // all change.
        final String sql = "update RecentContact set contactName=? where contactId=?";
        execSQLAsync(sql, new Object[]{rc.contactName, rc.contactId}, cb);
    }

    /**
     * 更新最近会话联系人图片
     * @param rc
     * @param cb
     */
    public void updateRecentContactIconAsync(RecentContact rc, IAsyncCallback<Void> cb) {
        // Like the name update, it matches on contactId only, not on contactType.
        final String sql = "update RecentContact set avatar=? where contactId=?";
        execSQLAsync(sql, new Object[]{rc.avatar, rc.contactId }, cb);
    }

    /**
     * Both type and id must match, unlike the name and avatar updates.
     */
    public void deleteRecentContactAsync(int contactType, String contactId, IAsyncCallback<Void> cb) {
        final String sql = "delete from [RecentContact] where contactType = ? and contactId = ?";
        execSQLAsync(sql, new Object[]{contactType, contactId },  cb);
    }

    /**
     * Overwrites the unread count instead of adding to it, so passing 0 clears it.
     */
    public void updateRecentContactNewMessageCountAsync(int contactType, String contactId, int newMessageCount, IAsyncCallback<Void> cb) {
        final String sql = "update [RecentContact] set newMessageCount=? where contactType = ? and contactId = ?";
        execSQLAsync(sql, new Object[]{newMessageCount, contactType, contactId }, cb);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建
        LinkedList<String> createSqls = getSqlsByAssets("db_im_user_create.sql");
        // The asset script's statements run in one transaction; endTransaction without
        // setTransactionSuccessful rolls back, so a failing statement leaves no partial schema and
        // the exception propagates.
        db.beginTransaction();
        try{
            for(String sql : createSqls){
                db.execSQL(sql);
            }
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
    }

    /**
     * 升级数据库
     *
     * @param db         数据库
     * @param oldVersion 当前版本
     * @param newVersion 目标版本
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps one version at a time. Only old version 12 has a step, and any other old version
        // leaves the loop, so an upgrade from 15 to 20 runs nothing. Errors are printed and not
        // rethrown.
        try {
            label_upgrade:
            while (oldVersion < newVersion) {
                switch (oldVersion) {
                    case 12:
                        upgradeDbFromV12ToV13(db);
                        oldVersion = 13;
                        break;
                    default:
                        break label_upgrade;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Called only when onUpgrade starts from version 12.
     */
    private void upgradeDbFromV12ToV13(SQLiteDatabase db) {
    }

    @Override
    protected int getDbVersion() {
        // Returns the same constant that the constructor passes to the base helper.
        return DbVersion;
    }

    /**
     * Builds a uid-to-User map from the full User table; a later row with the same uid replaces an
     * earlier one.
     */
    private HashMap<Long, User> getAllUserDict() {
        final String sql = "select * from [User]";
        List<User> lstUsers = query(User.class, sql);
        HashMap<Long, User> hMap = new HashMap<>();
        for(User user : lstUsers){
            hMap.put(user.uid, user);
        }
        return hMap;
    }

    /**
     * The argument is matched against column contactId.
     */
    private RecentContact getRecentContactByContactId(String contactId) {
        // contactType is not filtered, so if one id exists under two types, whichever row the
        // query yields first is returned.
        final String sql = "select * from [RecentContact] where contactId = ?";
        return firstOrDefault(RecentContact.class, sql, contactId);
    }
    /**
     * Instance field, not static, so it serializes recent-contact updates only within this helper
     * object.
     */
    private Object mUpdateRecentContactLock = new Object();// 更新最近联系人的锁
}
