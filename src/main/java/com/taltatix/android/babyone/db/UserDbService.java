/*
 * Per-user SQLite service whose database file is named after the logged-in user's uid plus ".db",
 * at schema version 19. A single cached instance is guarded by mInstanceLock.
 * getCurrentUserInstance opens it for the current user, and resetInstance closes it and clears the
 * cache so the next call opens the file again. It stores search history and MapLocation history
 * and offers generic lookups by id or by a caller-supplied condition, running reads through
 * queryAsync or firstOrDefaultAsync and writes through startAsync or execSQLAsync.
 */
package com.taltatix.android.babyone.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.android.commonlib.CoderHelper;
import com.android.commonlib.Environment;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.ISyncWrapper;
import com.android.commonlib.db.SQLiteDbService;
import com.android.commonlib.location.MapLocation;
import com.android.commonlib.model.User;
import com.taltatix.android.babyone.App;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.SearchHistoryData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class UserDbService extends SQLiteDbService {

    private static final int DbVersion = 19;
    private static final String TAG = UserDbService.class.getName();
    static UserDbService mInstance = null;
    /**
     * Lock shared by getInstance and resetInstance, so creating and closing the cached instance
     * never interleave.
     */
    static Object mInstanceLock = new Object();

    private UserDbService(Context context,
                          String databaseName,
                          SQLiteDatabase.CursorFactory factory,
                          int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    /**
     * The first call fixes the file name from userId; later calls return that same instance
     * whatever userId they pass, until resetInstance clears it.
     */
    private static UserDbService getInstance(long userId) {
        synchronized (mInstanceLock) {
            if (mInstance == null) {
                String tableName = String.valueOf(userId) + ".db";
                mInstance = new UserDbService(
                    Environment.getAppContext(), tableName, null, DbVersion);
            }

            return mInstance;
        }
    }

    public static UserDbService getCurrentUserInstance() {
        AppService appService = AppService.getInstance();
        // Returns null when no user is logged in, so callers must check for null before use.
        return appService.isLogined() ? getInstance(appService.getCurrentUser().uid) : null;
    }

    public static void resetInstance() {
        synchronized (mInstanceLock) {
            // The cached instance is closed and dropped under the lock, so the next
            // getCurrentUserInstance creates a new one, for example for a different user.
            CoderHelper.close(mInstance);
            mInstance = null;
        }
    }

//region MappingData相关

    public <T> void getModelByIdAsync(Class<T> modelType, int id, IAsyncCallback<T> complete) {
        // Note:DB查询和表名相同，并且模型属性名必须与表字段名相同
        String sql = "select * from [" + modelType.getSimpleName() + "] where id = ?";
        // The table name is the class's simple name, and id is bound as a parameter;
        // firstOrDefaultAsync delivers the first matching row.
        firstOrDefaultAsync(modelType, sql, new Object[]{id}, complete);
    }

    public <T> void getModelByIdAsync(Class<T> modelType, String strCondition, IAsyncCallback<T> complete) {
        // Note:DB查询和表名相同，并且模型属性名必须与表字段名相同
        String sql = "select * from [" + modelType.getSimpleName() + "] " + strCondition;
        // strCondition is appended verbatim after the table name, so it must supply its own clause
        // text, for example "where id = 5".
        firstOrDefaultAsync(modelType, sql, complete);
    }

    public void insertSearchHistoryAsync(IAsyncCallback<Void> complete, final SearchHistoryData... searchHistories){
        ISyncWrapper<Void> sw = new ISyncWrapper<Void>() {
            @Override
            public Void run() {
                for (SearchHistoryData s : searchHistories) {
                    // Rows are written one by one with replaceModel and no transaction; existing
                    // history is kept.
                    replaceModel(s);
                }
                return null;
            }
        };
        startAsync(sw, complete);
    }

    public void getSearchHistoryListAsync(IAsyncCallback<List<SearchHistoryData>> complete) {
        String sql = "select * from [SearchHistoryData]";
        queryAsync(SearchHistoryData.class, sql, null, complete);
    }

    public void deleteAllSearchHistoryListAsync(IAsyncCallback<Void> complete){
        String sql = "delete from [SearchHistoryData]";
        // Clears the whole SearchHistoryData table; the empty argument array means no parameters
        // are bound.
        execSQLAsync(sql,new Object[]{},complete);
    }

    public void insertLocationHistoryAsync(IAsyncCallback<Void> complete, final MapLocation... mapLocations){
        ISyncWrapper<Void> sw = new ISyncWrapper<Void>() {
            @Override
            public Void run() {
                for (MapLocation mapLocation : mapLocations) {
                    replaceModel(mapLocation);
                }
                return null;
            }
        };
        startAsync(sw, complete);
    }

    public void getLocationHistoryListAsync(IAsyncCallback<List<MapLocation>> complete){
        String sql = "select * from [MapLocation]";
        queryAsync(MapLocation.class, sql, null, complete);
    }

    public void deleteLocationHistoryListAsync(int id,IAsyncCallback<Void> complete){
        // id is concatenated into the SQL text rather than bound, so for 7 the statement is
        // "delete from [MapLocation] where ID=7".
        String sql = "delete from [MapLocation] where ID="+id;
        execSQLAsync(sql,new Object[]{},complete);
    }

//endregion

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The user schema comes from the asset script db_user_create.sql and runs in one
        // transaction, so a failing statement leaves no partial schema.
        LinkedList<String> createSqls = getSqlsByAssets("db_user_create.sql");
        db.beginTransaction();
        try {
            for (String sql : createSqls) {
                db.execSQL(sql);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Steps oldVersion forward through known migrations. Version 12 moves to 13, and any
            // version with no case returns at once.
            while (oldVersion < newVersion)
                switch (oldVersion) {
                    case 12:
                        upgradeDbFromV12ToV13(db);
                        oldVersion = 13;
                        break;
                    default:
                        return;
                }
        } catch (Throwable t) {
            t.printStackTrace();
            App.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.getAppContext(), "\u5347\u7ea7\u6570\u636e\u5e93\u5931\u8d25\uff0c\u60a8\u53ef\u80fd\u65e0\u6cd5\u6b63\u5e38\u4f7f\u7528APP\uff01", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void upgradeDbFromV12ToV13(SQLiteDatabase db) {

    }

    @Override
    protected int getDbVersion() {
        return DbVersion;
    }

    /**
     * Loads every User row synchronously and indexes it by uid; when two rows share a uid, the
     * later one in the query order replaces the earlier one.
     */
    private HashMap<Long, User> getAllUserDict() {
        String sql = "select * from [User]";
        List<User> lstUsers = query(User.class, sql);
        HashMap<Long, User> hmRetn = new HashMap<Long, User>();
        for (User u : lstUsers) {
            hmRetn.put(u.uid, u);
        }
        return hmRetn;
    }
}
