/*
 * Compares an in-memory list of models with a fresh list, changes the old list in place, and
 * queues async delete, update and replace calls on the database service. ModelWrapper pairs each
 * model with its primary key value from TableMapping and, when updates are checked, an MD5 over
 * all column values. Items match by primary key; with checkUpdate they must also have equal
 * hashes. The result tells whether anything was deleted, updated or added.
 */
package com.android.commonlib.db;

import com.android.commonlib.utils.StringHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 数据同步更新
 * 
 */
public class DataSyncService {

	/**
	 * *完整的比较新旧数据，并将差别同步到数据库中
	 * 
	 * @param oldData
	 * @param newData
	 * @param checkUpdate
	 *            是否包含更新的计算？
	 * @param dbService
	 * @param insertIndex
	 *            指定插入的position;-1表示在末尾添加
	 * @return T/F：是否有数据更新；
	 */
	public static <T extends IDbModel> boolean syncForFull(List<T> oldData, List<T> newData, boolean checkUpdate,
			SQLiteDbService dbService, int insertIndex) {
		if (oldData == null) {
			oldData = new LinkedList<T>();
		}
		if (newData == null) {
			newData = new LinkedList<T>();
		}
		boolean hasUpdate = false;

		LinkedList<ModelWrapper<T>> oldDataWrap = new LinkedList<ModelWrapper<T>>();
		LinkedList<ModelWrapper<T>> newDataWrap = new LinkedList<ModelWrapper<T>>();

		for (T m : oldData) {
			oldDataWrap.add(new ModelWrapper<T>(m, checkUpdate));
		}
		for (T m : newData) {
			newDataWrap.add(new ModelWrapper<T>(m, checkUpdate));
		}
		LinkedList<T> updedItems = new LinkedList<T>();
		LinkedList<T> deledItems = new LinkedList<T>();

		// Deletions and updates come first, so the old list is trimmed before new items are
		// inserted.
		for (ModelWrapper<T> mo : oldDataWrap) {
			ModelWrapper<T> lastPkEqual = null;// 最后相同pk的值；
			boolean isHas = false;
			for (ModelWrapper<T> mn : newDataWrap) {
				// Records the last new item with the same key seen before a full match; primary
				// key values must be non-null, since equals is called on them.
				if (mn.primaryKeyVal.equals(mo.primaryKeyVal)) {
					lastPkEqual = mn;
				}
				if (mo.equals(mn, checkUpdate)) {
					isHas = true;
					break;
				}
			}
			// Reaching this with a key match means the hashes differ, which can only happen when
			// checkUpdate is true.
			if (!isHas) {
				if (lastPkEqual != null) {
					// 再判断hash;
					if (checkUpdate) {
						hasUpdate = true;
						// Every mapped column is copied from the new model into the old one, so
						// the caller's list shows the new values while the new model is queued for
						// update.
						for (TableMapping.Column pi : lastPkEqual.mappingInfo.columns) {
							Object newVal = pi.getProperty(lastPkEqual.model);
							pi.setProperty(mo.model, newVal);
						}
						updedItems.add(lastPkEqual.model);
					}
				} else {
					hasUpdate = true;
					deledItems.add(mo.model);
				}
			}
		}
		for (T mo : deledItems) {
			oldData.remove(mo);
		}
		if (deledItems.size() > 0) {
			dbService.deleteModelAsync(null, deledItems.toArray(new IDbModel[deledItems.size()]));
		}
		if (updedItems.size() > 0) {
			dbService.updateModelAsync(null, updedItems.toArray(new IDbModel[updedItems.size()]));
		}
		List<T> lstAdded = new LinkedList<T>();
		// This compares against the full old wrapper list, including deleted items; those keys are
		// absent from the new data anyway.
		for (ModelWrapper<T> mn : newDataWrap) {
			boolean isCont = false;
			for (ModelWrapper<T> wrapper : oldDataWrap) {
				if (wrapper.primaryKeyVal.equals(mn.primaryKeyVal)) {
					isCont = true;
					break;
				}
			}
			if (!isCont) {
				hasUpdate = true;
				lstAdded.add(mn.model);
			}
		}
		if (lstAdded.size() > 0) {
			dbService.replaceModelAsync(null, lstAdded.toArray(new IDbModel[lstAdded.size()]));
		}
		// Added items keep their order. For example, insertIndex 2 with two new items places them
		// at positions 2 and 3.
		if (insertIndex >= 0) {
			for (T m : lstAdded) {
				oldData.add(insertIndex++, m);
			}
		} else {
			for (T m : lstAdded) {
				oldData.add(m);
			}
		}
		return hasUpdate;
	}

	/**
	 * 对比一个数据(选中)
	 * 
	 * @param oldData
	 * @param newData
	 * @param dbService
	 */
	public static <T extends IDbModel> boolean syncModel(T oldData, T newData, SQLiteDbService dbService) {
		boolean changed = true;
		ModelWrapper<T> oldDataWrap = new ModelWrapper<T>(oldData, true);
		ModelWrapper<T> newDataWrap = new ModelWrapper<T>(newData, true);
		// Compares primary key and column hash, so an update is queued only when the values differ.
		if (!oldDataWrap.equals(newDataWrap, true)) {
			dbService.updateModelAsync(null, newData);
		} else {
			changed = false;
		}
		return changed;
	}

	static class ModelWrapper<T extends IDbModel> {
		public Object primaryKeyVal;
		public String hashString;
		public T model;
		public TableMapping mappingInfo;

		@SuppressWarnings("unchecked")
		public ModelWrapper(T model, boolean calcHash) {
			Class<T> type = (Class<T>) model.getClass();
			TableMapping tm = TableMapping.get(type);
			mappingInfo = tm;
			this.model = model;
			// Reads the value of the column that TableMapping marks as the data primary key.
			this.primaryKeyVal = tm.dataPrimaryKey.getProperty(model);
			if (calcHash) {
				// Column values are concatenated in mapping order, and null values appear as the
				// text "null".
				StringBuilder sbStr = new StringBuilder();
				for (TableMapping.Column pi : tm.columns) {
					sbStr.append(pi.getProperty(model));
				}
				this.hashString = StringHelper.getMD5String(sbStr.toString());
			}
		}

		/**
		 * With checkUpdate, both wrappers must have been built with calcHash true, or hashString
		 * is null and this throws.
		 */
		public boolean equals(ModelWrapper<T> model, boolean checkUpdate) {
			if (this.primaryKeyVal.equals(model.primaryKeyVal)) {
				if (checkUpdate) {
					if (this.hashString.equals(model.hashString)) {
						return true;
					} else {
						return false;
					}
				} else {
					return true;
				}
			}
			return false;
		}
	}

}
