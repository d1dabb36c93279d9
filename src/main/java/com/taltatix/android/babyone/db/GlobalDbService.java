/*
 * Lazily created singleton SQLite service over the app-wide database file "global.db" at schema
 * version 3. It stores Ad rows grouped by an integer type and DiscoverData rows. Reads go through
 * the inherited queryAsync, and writes are wrapped in ISyncWrapper jobs run by startAsync, each
 * reporting back through an IAsyncCallback. The schema is built from an asset script, and upgrades
 * step version by version in onUpgrade.
 */
package com.taltatix.android.babyone.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.android.commonlib.Environment;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.ISyncWrapper;
import com.android.commonlib.db.SQLiteDbService;
import com.taltatix.android.babyone.App;
import com.taltatix.android.babyone.model.Ad;
import com.taltatix.android.babyone.model.DiscoverData;

import java.util.LinkedList;
import java.util.List;

public class GlobalDbService extends SQLiteDbService {
    /**
     * Passed to the base constructor and returned by getDbVersion, so both report the same schema
     * version.
     */
    private static final int DbVersion = 3;
    private static final String TAG = GlobalDbService.class.getName();
    static GlobalDbService mInstance = null;

    private GlobalDbService(Context context,
                            String databaseName,
                            SQLiteDatabase.CursorFactory factory,
                            int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    /**
     * Synchronized so concurrent first calls create one instance; it binds to the application
     * context from Environment and the file "global.db".
     */
    public synchronized static GlobalDbService getInstance() {
        if (mInstance == null) {
            String tableName = "global.db";
            mInstance = new GlobalDbService(
                Environment.getAppContext(), tableName, null, DbVersion);
        }

        return mInstance;
    }

//region Ad相关

    public void getAdListAsync(int adType, IAsyncCallback<List<Ad>> complete) {
        // Reads only ads whose type column equals adType, with the value bound as a parameter.
        String sql = "select * from [Ad] where type = ?";
        queryAsync(Ad.class, sql, new Object[]{adType}, complete);
    }

    public void replaceAdsAsync(final int adType, final List<Ad> ads, IAsyncCallback<Void> complete) {
        ISyncWrapper<Void> sw = new ISyncWrapper<Void>() {
            @Override
            public Void run() {
                // Deleting the old rows of this type and writing the new ones share one
                // transaction. The success mark is set only after every row is written, so an
                // exception skips it before endTransaction runs.
                beginTransaction();
                try {
                    // Only rows of adType are cleared; ads of other types stay. Ads in the list
                    // whose own type differs are still written by replaceModel.
                    execSQL("delete from [Ad] where type = ?", adType);

                    for (Ad ad : ads) {
                        replaceModel(ad);
                    }
                    setTransactionSuccessful();

                    return null;
                } finally {
                    endTransaction();
                }
            }
        };
        startAsync(sw, complete);
    }

//endregion

//region DiscoverData相关
    public void getDiscoverListAsync(IAsyncCallback<List<DiscoverData>> complete) {
        String sql = "select * from [DiscoverData]";
        queryAsync(DiscoverData.class, sql, null, complete);
    }

    /**
     * Each item is written with its own replaceModel call and no surrounding transaction; existing
     * rows are kept.
     */
    public void insertDiscoverAsync(IAsyncCallback<Void> complete, final DiscoverData... discoverDatas) {
        ISyncWrapper<Void> sw = new ISyncWrapper<Void>() {
            @Override
            public Void run() {
                for (DiscoverData data : discoverDatas) {
                    replaceModel(data);
                }
                return null;
            }
        };
        startAsync(sw, complete);
    }
    public void replaceDiscoverAsync(final List<DiscoverData> list,IAsyncCallback<Void> complete){
        ISyncWrapper<Void> sw = new ISyncWrapper<Void>() {
            @Override
            public Void run() {
                beginTransaction();
                try {
                    // Unlike replaceAdsAsync, this clears every DiscoverData row before writing
                    // the new list inside one transaction.
                    execSQL("delete from [DiscoverData]");

                    for (DiscoverData ad : list) {
                        replaceModel(ad);
                    }
                    setTransactionSuccessful();
                    return null;
                } finally {
                    endTransaction();
                }
            }
        };
        startAsync(sw, complete);
    }


//endregion

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Table definitions come from the asset script db_global_create.sql and run in one
        // transaction, so a failing statement leaves no partial schema.
        LinkedList<String> createSqls = getSqlsByAssets("db_global_create.sql");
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
            // Steps oldVersion forward one migration at a time. Version 2 is moved to 3, and any
            // version with no case returns at once, leaving the remaining steps unrun.
            while (oldVersion < newVersion)
                switch (oldVersion) {
                    case 2:
                        upgradeDbFromV2ToV3(db);
                        oldVersion = 3;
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

    private void upgradeDbFromV2ToV3(SQLiteDatabase db) {
    }

    @Override
    protected int getDbVersion() {
        return DbVersion;
    }
}
