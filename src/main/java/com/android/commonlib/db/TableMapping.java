/*
 * Builds and caches reflection metadata for each IDbModel class: the table name from the simple
 * class name, the column fields, the data primary key, the row id field, fields holding other
 * IDbModel objects, and an optional custom fill hook. TableMapping.get creates each mapping once
 * under a lock and returns the cached instance afterwards. SQLiteDbService uses the Column
 * accessors to move values between models and SQL.
 */
package com.android.commonlib.db;

import android.database.Cursor;

import com.android.commonlib.ClassExtensions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

class TableMapping {

	/**
	 * Guarded by synchronizing on itself in get; entries are never removed.
	 */
	private static final HashMap<Class<?>, TableMapping> mTableMappings =
        new HashMap<Class<?>, TableMapping>();
	
	public Class<?> mappedType;
	public String tableName;
	public Column[] columns;
	public Column dataPrimaryKey;
    public Column rowId;
    public Method customFill;
    
    /** 外键 */
    public Column[] foreignModels; 
	
	/**
	 * Static and final fields are skipped. Fields typed as an IDbModel become foreign models even
	 * when marked DbIgnore; other fields become columns unless DbIgnore is present. If several
	 * fields qualify as primary key or row id, the last one seen wins.
	 */
	public TableMapping(Class<?> type) {
		this.mappedType = type;
		this.tableName = type.getSimpleName();

		DbDataPrimaryKey dbPk = type.getAnnotation(DbDataPrimaryKey.class);
		String pkName = (dbPk == null) ? null : dbPk.value();

        LinkedList<Column> lstTmp = new LinkedList<Column>();
        LinkedList<Column> lstForeignTmp = new LinkedList<Column>();
        List<Field> fields = ClassExtensions.getAllDeclaredFields(type);
        Column c;
		for (Field field : fields) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers)
                    || Modifier.isFinal(modifiers)) {
				continue;
			}
			// 如果字段是IDbModel，则认为是外键
			if (IDbModel.class.isAssignableFrom(field.getType())) {
				field.setAccessible(true);
				// 加入外键列表
                lstForeignTmp.add(new Column(field, pkName));
			} else {
				DbIgnore ignore = field.getAnnotation(DbIgnore.class);
				if (ignore == null) {
					field.setAccessible(true);
					c = new Column(field, pkName);
					if (c.isPrimaryKey) {
						dataPrimaryKey = c;
					}
                    if (c.isRowId) {
                        rowId = c;
                    }
					// 加入表中
					lstTmp.add(c);
				}
			}
		}
        columns = lstTmp.toArray(new Column[lstTmp.size()]);
        foreignModels = lstForeignTmp.toArray(new Column[lstForeignTmp.size()]);
        
        // 检测是否包含自定义填充逻辑
    	DbCustomFill dbCustomFill = type.getAnnotation(DbCustomFill.class);
    	if (dbCustomFill != null) {
    		// DbCustomFill requires an onAfterFillDbModel(Cursor) method; a missing method fails
    		// when the mapping is built rather than during a query.
    		customFill = ClassExtensions.getDeclaredMethod(type, "onAfterFillDbModel", Cursor.class);
    		if (customFill == null) {
    			throw new RuntimeException(type.getName() + " 指定了DbCustomFill属性，但未实现onAfterFillDbModel方法！");
    		}
    		customFill.setAccessible(true);
    	}
	}

    /**
     * A case-insensitive linear search that returns the first match, or null when no column has
     * the name.
     */
    public Column getColumnByName(String name) {
        Column c = null;
        for (Column i : columns) {
            if (i.name.equalsIgnoreCase(name)) {
                c = i;
                break;
            }
        }
        return c;
    }

    public static <T> TableMapping get(Class<T> type) {
        if (!IDbModel.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException(type.getName() + " not IDbModel");
        }
        synchronized (mTableMappings) {
            TableMapping tm = mTableMappings.get(type);
            if (tm == null) {
                tm = new TableMapping(type);
                mTableMappings.put(type, tm);
            }
            return tm;
        }
    }
	
	public static class Column {
        
		public Column(Field field, String pkName) {
            DbAlias dbAlias = field.getAnnotation(DbAlias.class);
			name = (dbAlias != null) ? dbAlias.value() : field.getName();
			property = field;
			propertyType = field.getType();
			// pkName is compared with the resolved name, so a DbAlias value, not the field name,
			// must match the class's DbDataPrimaryKey.
			isPrimaryKey = name.equals(pkName);
            isRowId = field.getAnnotation(DbRowId.class) != null;
        }
		
		public String name;
        public Field property;
        public Class<?> propertyType;
        public boolean isPrimaryKey;
        public boolean isRowId;
        
        /**
         * Reflection failures are printed and then rethrown as RuntimeException naming the field.
         */
        public Object getProperty(Object model) {
        	Object val;
			try {
				val = property.get(model);
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new RuntimeException("不能读取字段" + property.getName() + "的值", ex);
			}
        	return val;
        }
        
        public void setProperty(Object model, Object val) {
        	try {
				property.set(model, val);
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new RuntimeException("不能设置字段" + property.getName() + "的值", ex);
			}
        }
    }
}
