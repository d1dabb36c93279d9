/*
 * Provides a base for app databases that maps SQL rows to IDbModel objects, and writes those
 * objects back, by reflection through TableMapping. Every synchronous operation brackets its work
 * with openDatabase and closeDatabase, which share a lock-guarded reference count. The
 * constructor's own open keeps one reference held until close() is called. Reads go through
 * QueryHelper, which matches cursor columns to mapped fields on the first row and reuses that
 * match for the rest. Each Async variant wraps the matching synchronous call, runs it on
 * CachedThreadPool and reports the result or exception to an IAsyncCallback.
 */
package com.android.commonlib.db;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;

import com.android.commonlib.AsyncCallbackHelper;
import com.android.commonlib.CoderHelper;
import com.android.commonlib.Environment;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.ISyncWrapper;
import com.android.commonlib.thread.CachedThreadPool;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public abstract class SQLiteDbService implements IDbInitialize,
        Closeable {

    protected SQLiteDbService(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        // Passes itself as the IDbInitialize to the helper before the first open.
        mDbContext = new OrmSQLiteHelper(context, this, name, factory, version);
        // This reference is balanced only by close(), so the database stays open between
        // operations instead of reopening each time.
        openDatabase();
    }

    protected OrmSQLiteHelper mDbContext = null;
    /**
     * Set by openDatabase and cleared by closeDatabase once the count reaches zero; needUpgrade
     * and the transaction methods read it directly without changing the count.
     */
    SQLiteDatabase mDatabase;
    /**
     * The count is guarded by mDbLock, because ++ and -- rebind this field to a different boxed
     * value.
     */
    Integer mDbRefCount = 0;
    /**
     * Serializes openDatabase and closeDatabase so that the count and mDatabase always change
     * together.
     */
    private final Object mDbLock = new Object();

    protected abstract int getDbVersion();

    public boolean needUpgrade() {
        // Compares the version stored in the open database with the one the subclass returns from
        // getDbVersion.
        return mDatabase.needUpgrade(getDbVersion());
    }

    public void close() {
        // Drops the reference taken by the constructor; the database is closed once every other
        // open reference has also been released.
        closeDatabase();
    }

    /**
     * Only prints close failures, so cleanup in a finally block never replaces the exception that
     * is already propagating.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    // ///////////////////////////////////////// query //////////////////////////////////////////////////

    protected <M> List<M> query(Class<M> modelType, Class<?> foreignType,
                                String sql, Object... args) {
        // Runs sql with args converted to strings and maps each row in order through one
        // QueryHelper, so the column match made on the first row is reused for the rest. Any
        // exception is wrapped in RuntimeException, and the cursor and the reference are released
        // in finally. A query with no rows gives an empty list.
        LinkedList<M> lstRetn = new LinkedList<M>();
        openDatabase();
        Cursor cursor = null;
        try {
            QueryHelper qh = new QueryHelper(mDbContext, modelType, foreignType);
            String[] qArgs = QueryHelper.convertQueryArgs(args);
            cursor = mDatabase.rawQuery(sql, qArgs);
            Object model;
            while (cursor.moveToNext()) {
                model = qh.getModelByCursor(cursor);
                lstRetn.add((M) model);
            }
            return lstRetn;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
    }

    protected <M> List<M> query(Class<M> modelType, String sql, Object... args) {
        // Passes no foreign type, so no foreign object is attached to the results.
        return query(modelType, null, sql, args);
    }

    /**
     * The args array is captured by reference, so changes made to it before the pool runs the task
     * are seen by the query.
     */
    protected <M> void queryAsync(final Class<M> modelType,
                                  final Class<?> foreignType, final String sql,
                                  final Object[] args,
                                  IAsyncCallback<List<M>> complete) {
        ISyncWrapper<List<M>> sw = new ISyncWrapper<List<M>>() {

            @Override
            public List<M> run() {
                return query(modelType, foreignType, sql, args);
            }
        };
        startAsync(sw, complete);
    }

    protected <M> void queryAsync(final Class<M> modelType, final String sql,
                                  final Object[] args,
                                  IAsyncCallback<List<M>> complete) {
        ISyncWrapper<List<M>> sw = new ISyncWrapper<List<M>>() {

            @Override
            public List<M> run() {
                return query(modelType, null, sql, args);
            }
        };
        startAsync(sw, complete);
    }

    // ///////////////////////////////////////// firstOrDefault //////////////////////////////////////////////////

    @SuppressWarnings("unchecked")
    protected <T> T firstOrDefault(Class<T> modelType, String sql,
                                   Object... args) {
        // Returns only the first row. An IDbModel type is filled through QueryHelper; any other
        // type is read from column 0 by handing modelType to getColumnValue.
        Object o = null;
        openDatabase();
        Cursor cursor = null;
        try {
            QueryHelper qh;
            // Picks the mapping path. qh stays null for plain values because only model types have
            // a TableMapping, and TableMapping.get rejects other types.
            boolean isModel = IDbModel.class.isAssignableFrom(modelType);

            if (isModel) {
                qh = new QueryHelper(mDbContext, modelType, null);
            } else {
                qh = null;
            }
            String[] qArgs = QueryHelper.convertQueryArgs(args);
            cursor = mDatabase.rawQuery(sql, qArgs);
            if (cursor.moveToNext()) {
                if (isModel) {
                    o = (T) qh.getModelByCursor(cursor);
                    return (T) o;
                } else {
                    o = (T) mDbContext.getColumnValue(cursor, 0, modelType);
                    return (T) o;
                }
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        // Reached only when the cursor had no row, so o is still null here.
        return (T) o;
    }

    protected <T> void firstOrDefaultAsync(final Class<T> modelType, final String sql,
                                           final Object[] args,
                                           IAsyncCallback<T> complete) {
        ISyncWrapper<T> sw = new ISyncWrapper<T>() {

            @Override
            public T run() {
                return firstOrDefault(modelType, sql, args);
            }
        };
        startAsync(sw, complete);
    }

    protected <T> void firstOrDefaultAsync(final Class<T> modelType, final String sql,
                                           IAsyncCallback<T> complete) {
        ISyncWrapper<T> sw = new ISyncWrapper<T>() {

            @Override
            public T run() {
                // With no arguments, convertQueryArgs returns null and the sql runs with no bound
                // selection args.
                return firstOrDefault(modelType, sql, null);
            }
        };
        startAsync(sw, complete);
    }

    // ///////////////////////////////////////// execSQL //////////////////////////////////////////////////

    protected void execSQL(String sql, Object... args) {
        openDatabase();
        try {

            // Hands args to SQLiteDatabase.execSQL as they are, unlike query, which first turns
            // them into strings.
            mDatabase.execSQL(sql, args);
        } finally {
            closeDatabase();
        }
    }

    protected void execSQLAsync(final String sql, final Object[] args,
                                IAsyncCallback<Void> complete) {
        ISyncWrapper<Void> sw = new ISyncWrapper<Void>() {

            @Override
            public Void run() {
                execSQL(sql, args);
                return null;
            }
        };
        startAsync(sw, complete);
    }

    // ///////////////////////////////////////// replaceModel //////////////////////////////////////////////////

    protected void replaceModel(IDbModel... models) {
        // Every model is written with the mapping of the first model's class, so all models must
        // share that class's columns. The row id column is left out of the values so SQLite
        // assigns the row id, and the id returned by replace is written back into each model.
        if (models == null || models.length < 1) {
            throw new IllegalArgumentException("model is null");
        }
        TableMapping tm = TableMapping.get(models[0].getClass());
        openDatabase();
        try {
            ContentValues cv;
            for (IDbModel m : models) {
                cv = new ContentValues();
                for (TableMapping.Column c : tm.columns) {
                    if (c.isRowId) {
                        continue;
                    }
                    ContentValuesExtensions.put(cv, c.name, c.getProperty(m));
                }
                // The table name is bracket-quoted so that names which collide with SQL keywords
                // still parse; replace reports failure as -1.
                long rowId = mDatabase.replace("[" + tm.tableName + "]", null,
                        cv);
                if (rowId == -1) {
                    throw new RuntimeException("插入或替换数据失败！");
                }

                // 绑定主键
                if (tm.rowId != null) {
                    // Storing the new row id lets later updateModel or deleteModel calls match
                    // this row by its row id.
                    tm.rowId.setProperty(m, rowId);
                }
            }
        } finally {
            closeDatabase();
        }
    }

    public void replaceModelAsync(IAsyncCallback<Void> complete,
                                  final IDbModel... models) {
        ISyncWrapper<Void> sw = new ISyncWrapper<Void>() {

            @Override
            public Void run() {
                replaceModel(models);
                return null;
            }
        };
        startAsync(sw, complete);
    }

    // ///////////////////////////////////////// updateModel //////////////////////////////////////////////////

    protected void updateModel(IDbModel... models) {
        // Uses the first model's class mapping for all models and updates each row separately
        // without opening its own transaction, so a failure part-way leaves earlier rows already
        // updated.
        if (models == null || models.length < 1) {
            throw new IllegalArgumentException("model is null");
        }
        TableMapping tm = TableMapping.get(models[0].getClass());
        openDatabase();
        try {
            ContentValues cv;
            for (IDbModel m : models) {
                cv = new ContentValues();
                for (TableMapping.Column c : tm.columns) {
                    // Only the data primary key column is kept out of the SET values; a mapped row
                    // id column is written with its current value.
                    if (c.isPrimaryKey) {
                        continue;
                    }
                    ContentValuesExtensions.put(cv, c.name, c.getProperty(m));
                }

                String whereClause;
                String[] whereArgs;

                Long rowId;
                // A row id above zero wins; otherwise the data primary key's value as text is
                // used; with neither, the call throws. For example, a model with row id 0 and
                // primary key code "A1" updates where code = 'A1'. The row id field is cast to
                // Long, so it must be a long or Long field.
                if (tm.rowId != null
                        && (rowId = (Long) tm.rowId.getProperty(m)) > 0) {
                    whereClause = tm.rowId.name + " = ?";
                    whereArgs = new String[]{rowId.toString()};
                } else if (tm.dataPrimaryKey != null) {
                    // 如果指定了主键
                    whereClause = tm.dataPrimaryKey.name + " = ?";
                    whereArgs = new String[]{tm.dataPrimaryKey.getProperty(m)
                            .toString()};
                } else {
                    throw new RuntimeException("当前IDbModel没有指定rowid或主键："
                            + m.getClass().getName());
                }
                // The count of changed rows is not checked, so a model with no matching row is
                // passed over without error.
                mDatabase.update("[" + tm.tableName + "]", cv, whereClause,
                        whereArgs);
            }
        } finally {
            closeDatabase();
        }
    }

    public void updateModelAsync(IAsyncCallback<Void> complete,
                                 final IDbModel... models) {
        ISyncWrapper<Void> sw = new ISyncWrapper<Void>() {

            @Override
            public Void run() {
                updateModel(models);
                return null;
            }
        };
        startAsync(sw, complete);
    }

    // ///////////////////////////////////////// deleteModel //////////////////////////////////////////////////

    protected void deleteModel(IDbModel... models) {
        // Deletes one row per model using the same row-id-then-primary-key rule as updateModel,
        // under the first model's class mapping.
        if (models == null || models.length < 1) {
            throw new IllegalArgumentException("model is null");
        }
        TableMapping tm = TableMapping.get(models[0].getClass());
        openDatabase();
        try {
            for (IDbModel m : models) {
                String whereClause;
                String[] whereArgs;
                Long rowId;
                if (tm.rowId != null
                        && (rowId = (Long) tm.rowId.getProperty(m)) > 0) {
                    whereClause = tm.rowId.name + " = ?";
                    whereArgs = new String[]{rowId.toString()};
                } else if (tm.dataPrimaryKey != null) {
                    // 如果指定了主键
                    whereClause = tm.dataPrimaryKey.name + " = ?";
                    whereArgs = new String[]{tm.dataPrimaryKey.getProperty(m)
                            .toString()};
                } else {
                    throw new RuntimeException("当前IDbModel没有指定rowid或主键："
                            + m.getClass().getName());
                }
                mDatabase.delete("[" + tm.tableName + "]", whereClause,
                        whereArgs);
            }
        } finally {
            closeDatabase();
        }
    }

    public void deleteModelAsync(IAsyncCallback<Void> complete,
                                 final IDbModel... models) {
        ISyncWrapper<Void> sw = new ISyncWrapper<Void>() {

            @Override
            public Void run() {
                deleteModel(models);
                return null;
            }
        };
        startAsync(sw, complete);
    }

    // ///////////////////////////////////////// truncateTable //////////////////////////////////////////////////

    protected void truncateTable(String tabName) {
        openDatabase();
        // Clears the table and resets its AUTOINCREMENT counter in one transaction, so both commit
        // together.
        mDatabase.beginTransaction();
        try {
            // The table name is formatted into the SQL text rather than bound, because SQLite
            // cannot bind identifiers as parameters.
            mDatabase.execSQL(String.format("delete from [%s]", tabName));
            try {
                // sqlite_sequence exists only once some table uses AUTOINCREMENT, so a failure
                // here is ignored and the delete still commits.
                mDatabase.execSQL(
                        "update sqlite_sequence set seq=0 where name=?",
                        new Object[]{tabName});
            } catch (Exception ex) {
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
            closeDatabase();
        }
    }

    protected <T> void startAsync(final ISyncWrapper<T> sw,
                                  final IAsyncCallback<T> complete) {
        // A successful result goes to setOnComplete and any Exception to setOnError; without a
        // callback, exceptions are only printed. Throwables that are not Exceptions are not caught
        // here.
        Runnable rWrap = new Runnable() {

            @Override
            public void run() {
                try {
                    T rs = sw.run();
                    if (complete != null) {
                        AsyncCallbackHelper.setOnComplete(complete, rs);
                    }
                } catch (Exception ex) {
                    if (complete != null) {
                        AsyncCallbackHelper.setOnError(complete,
                                new IAsyncCallback.ErrorInfo(ex));
                    } else {
                        ex.printStackTrace();
                    }
                }
            }
        };
        CachedThreadPool.getInstance().execute(rWrap);
    }

    protected void beginTransaction() {
        // The transaction helpers act on mDatabase without touching the reference count. Because
        // the constructor's reference keeps the count above zero, operations called between begin
        // and end do not close the database.
        mDatabase.beginTransaction();
    }

    protected void setTransactionSuccessful() {
        mDatabase.setTransactionSuccessful();
    }

    protected void endTransaction() {
        mDatabase.endTransaction();
    }

    /**
     * Splits an asset file into statements. Lines are trimmed, lines starting with -- are dropped,
     * and text is joined until a line ends with ;. Lines are joined with a single space, so "select
     * a" and "from t;" become "select a from t;". Text after the last ; is discarded.
     */
    protected LinkedList<String> getSqlsByAssets(String fileName) {
        // Reads through the application context from Environment rather than the context given to
        // the constructor. A blank line inside a statement still adds a separator, so "select a",
        // "", "from t;" gives "select a  from t;" with two spaces. A line such as "x; -- note"
        // does not end with ; and is joined to the next one.
        LinkedList<String> alRetn = new LinkedList<String>();
        String line;
        BufferedReader reader = null;
        InputStream is = null;
        AssetManager am = Environment.getAppContext().getAssets();
        try {
            is = am.open(fileName);
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("--")) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(line);
                if (line.endsWith(";")) {
                    alRetn.add(sb.toString());
                    sb = new StringBuilder();
                }
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            CoderHelper.close(reader);
            CoderHelper.close(is);
        }

        return alRetn;
    }

    @TargetApi(11)
    private void openDatabase() {
        // Called at the start of every operation. If the writable open throws SQLiteException, the
        // read-only database is used instead. Each call adds one reference and enables write-ahead
        // logging on API 11 and above.
        synchronized (mDbLock) {
            try {
                mDatabase = mDbContext.getWritableDatabase();
            } catch (SQLiteException ex) {
                ex.printStackTrace();
                mDatabase = mDbContext.getReadableDatabase();
            }
            mDbRefCount++;
            // 开启WAL写入模式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mDatabase.enableWriteAheadLogging();
            }
        }
    }

    private void closeDatabase() {
        // Releases one reference. At zero or below, the database is closed and cleared, so the
        // next openDatabase obtains it again. For example, the count is 1 after construction; a
        // query raises it to 2 and brings it back to 1, and close() brings it to 0.
        synchronized (mDbLock) {
            mDbRefCount--;
            if (mDbRefCount <= 0 && mDatabase != null) {
                CoderHelper.close(mDatabase);
                mDatabase = null;
            }
        }
    }

    // 描述：查询列数据
    private static class QueryData {
        /**
         * Pairs a mapped column with its index in the cursor, so that values are read by position
         * after the one-time name match.
         */
        public TableMapping.Column column;
        public int queryIndex;
    }

    // 描述：简化查询列解析的帮助类
    private static class QueryHelper {
        /**
         * Built lazily from the first cursor row and reused for every later row, so a QueryHelper
         * belongs to one query and its column list.
         */
        public LinkedList<QueryData> modelQueryColumns;
        public LinkedList<QueryData> foreignQueryColumns;

        public boolean hasForeign;
        /**
         * Model fields whose declared type is exactly foreignType; each of them receives the same
         * foreign object for a row.
         */
        public LinkedList<TableMapping.Column> modelForeigns;

        public TableMapping modelMapping;
        public TableMapping foreignMapping;

        OrmSQLiteHelper sqliteHelper;
        private boolean isModel;
        private Class<?> modelType;
        private Class<?> foreignType;
        private boolean isGenerateQueryColumns = false;

        public QueryHelper(OrmSQLiteHelper sqliteHelper, Class<?> modelType,
                           Class<?> foreignType) {
            // For a non-model type no mapping is built, and only column 0 is read later.
            isModel = IDbModel.class.isAssignableFrom(modelType);
            this.modelType = modelType;
            this.foreignType = foreignType;
            this.sqliteHelper = sqliteHelper;

            hasForeign = (foreignType == null) ? false : true;

            if (isModel) {
                modelMapping = TableMapping.get(modelType);
                foreignMapping = (hasForeign) ? TableMapping
                        .get(foreignType) : null;
                if (!hasForeign) {
                    return;
                }
                // 查询是否有外键
                modelForeigns = new LinkedList<TableMapping.Column>();
                for (TableMapping.Column c : modelMapping.foreignModels) {
                    // Matches by exact class equality, so a field declared as a supertype of
                    // foreignType is not filled.
                    if (c.propertyType == foreignType) {
                        modelForeigns.add(c);
                    }
                }
            }
        }

        /**
         * Assigns cursor columns left to right. A name found in the model mapping goes to the
         * model until the first column that only the foreign mapping knows; after that, names go
         * to the foreign object. For example, columns id, name, title, id with model (id, name)
         * and foreign (id, title) give indexes 0 and 1 to the model and 2 and 3 to the foreign
         * object. Names in neither mapping are ignored.
         */
        private void generateQueryColumns(Cursor cursor) {
            modelQueryColumns = new LinkedList<QueryData>();
            foreignQueryColumns = (hasForeign) ? new LinkedList<QueryData>()
                    : null;

            QueryData qd;
            TableMapping.Column c;

            int columnCount = cursor.getColumnCount();
            String colName;
            boolean foundForeignCol = false;
            for (int i = 0; i < columnCount; i++) {
                colName = cursor.getColumnName(i);

                // 查找当前模型
                if (!foundForeignCol
                        && (c = modelMapping.getColumnByName(colName)) != null) {
                    qd = new QueryData();
                    qd.column = c;
                    qd.queryIndex = i;
                    modelQueryColumns.add(qd);
                } else if (hasForeign) {
                    c = foreignMapping.getColumnByName(colName);
                    if (c != null) {
                        foundForeignCol = true;
                        qd = new QueryData();
                        qd.column = c;
                        qd.queryIndex = i;
                        foreignQueryColumns.add(qd);
                    }
                }
            }
        }

        public Object getModelByCursor(Cursor cursor)
                throws InstantiationException, IllegalAccessException {
            // Column matching needs a live cursor, so it is done on the first row rather than in
            // the constructor.
            if (isModel && !isGenerateQueryColumns) {
                isGenerateQueryColumns = true;
                generateQueryColumns(cursor);
            }
            Object val;
            if (isModel) {
                // The model class needs an accessible no-argument constructor.
                Object o = modelType.newInstance();
                for (QueryData qd : modelQueryColumns) {
                    val = sqliteHelper.getColumnValue(cursor,
                            qd.queryIndex, qd.column.propertyType);
                    qd.column.setProperty(o, val);
                }
                // 填充完后回调自定义填充方法
                if (modelMapping.customFill != null) {
                    try {
                        modelMapping.customFill.invoke(o, cursor);
                    } catch (Exception ex) {
                        throw new RuntimeException(modelMapping.mappedType
                                .getName() + " 的DbCustomFill异常", ex);
                    }
                }

                if (hasForeign) { // 处理外键
                    // Builds and fills one foreign object per row, then assigns it to every
                    // matching field before the foreign type's own custom fill runs.
                    Object fmodel = foreignType.newInstance();
                    for (QueryData qd : foreignQueryColumns) {
                        val = sqliteHelper.getColumnValue(cursor,
                                qd.queryIndex, qd.column.propertyType);
                        qd.column.setProperty(fmodel, val);
                    }
                    for (TableMapping.Column c : modelForeigns) {
                        c.setProperty(o, fmodel);
                    }
                    // 填充完后回调自定义填充方法
                    if (foreignMapping.customFill != null) {
                        try {
                            foreignMapping.customFill.invoke(fmodel, cursor);
                        } catch (Exception ex) {
                            throw new RuntimeException(
                                    foreignMapping.mappedType.getName()
                                            + " 的DbCustomFill异常", ex);
                        }
                    }
                }
                return o;
            } else {
                // Non-model types read only column 0 of the row.
                val = sqliteHelper.getColumnValue(cursor, 0, modelType);
                return val;
            }
        }

        /**
         * Turns each argument into its toString form for rawQuery. Null or empty input gives null,
         * meaning no bound arguments. For example, {5, true} becomes {"5", "true"}.
         */
        public static String[] convertQueryArgs(Object[] args) {
            String[] qArgs = null;
            if (args != null && args.length > 0) {
                qArgs = new String[args.length];
                for (int i = 0; i < args.length; i++) {
                    qArgs[i] = args[i].toString();
                }
            }
            return qArgs;
        }
    }
}
