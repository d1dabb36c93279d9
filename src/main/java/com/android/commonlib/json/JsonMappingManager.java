/*
 * Fills IJsonModel instances from JSON by reflection. Each model class gets a ModelMapping, built
 * once and cached, listing its fillable fields with lowercase aliases and a kind. fillModel
 * matches JSON keys to aliases ignoring case, writes each matched field, recurses into nested
 * models and list items, then calls the optional onAfterFillJsonModel hook. Fields with no
 * matching key keep their values.
 */
package com.android.commonlib.json;

import com.android.commonlib.ClassExtensions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON实体模型映射管理器。用于将JSON对象填充到实体属性。
 */
public class JsonMappingManager {
	private static final String TAG = JsonMappingManager.class.getName();
	/**
	 * Keyed by concrete model class; entries are never removed, so reflection runs once per class.
	 */
	private static final HashMap<Class<?>, ModelMapping> mModelMappings;
	
	static {
		mModelMappings = new HashMap<Class<?>, ModelMapping>();
	}

	/**
	 * 获取实体类型的模型属性映射关系并缓存，内部使用synchronized同步
	 * @param type 实体类型
	 * @return 该类型的模型映射
	 */
	private static ModelMapping getModelMapping(Class<?> type) {
		// Lookup and insert share one lock, so two threads cannot build separate mappings for one
		// class.
		synchronized (mModelMappings) {
			ModelMapping mm = mModelMappings.get(type);
			if (mm == null) {
				mm = new ModelMapping(type);
				mModelMappings.put(type, mm);
			}
			
			return mm;
		}
	}

	/**
	 * 将json对象的数据填充到model实例中
	 * @param model  实体模型实例
	 * @param json json数据对象
	 */
	public static void fillModel(IJsonModel model, JSONObject json) {
		final String modelTypeName = model.getClass().getName();
		ModelMapping mm = getModelMapping(model.getClass());

		// Maps lowercase key to key as written, e.g. "UserName" under "username", so field
		// userName matches; of keys differing only in case, the later one seen wins.
		HashMap<String, String> jsonKeyDict = new HashMap<String, String>();
		Iterator<String> jsonIter = json.keys();
		while (jsonIter.hasNext()) {
			String jKey = jsonIter.next();
			jsonKeyDict.put(jKey.toLowerCase(), jKey);
		}

		/* 按字段属性过滤，获取所能填充的字段 */
		for (ModelProperty mp : mm.properties) {
			String jKey = null;
			for (String an : mp.aliasNames) {
				if (jsonKeyDict.containsKey(an)) {
					jKey = jsonKeyDict.get(an);
					break;
				}
			}

			if (jKey != null) {
				Field fi = mp.property;
				if (mp.propertyType == 0) {
					// Kind 0 fields must have a type getByType accepts, or the fill throws once a
					// matching key exists.
					Object jaVal = JSONObjectExtensions.getByType(json, jKey, fi.getType());
					mp.setProperty(model, jaVal);
				} else if (mp.propertyType == 1) {
					/* 对于实体类的字段，创建实例并递归填充 */
					Object mObj;

					try {
						// The nested instance is created and assigned even when the JSON value is
						// not an object, leaving its fields at their defaults.
						mObj = fi.getType().newInstance();
					} catch (Exception e) {
						e.printStackTrace();
						throw new RuntimeException("不能创建" + modelTypeName + "的字段实例", e);
					}

					mp.setProperty(model, mObj);

					JSONObject joModel = json.optJSONObject(jKey);
					if (joModel != null) {
						IJsonModel tModel = (IJsonModel)mObj;
						fillModel(tModel, joModel);
					}
				} else if (mp.propertyType == 2) {
					/* 对于列表类的字段 */
					LinkedList<Object> mList = new LinkedList<Object>();
					// The field always gets a new LinkedList, empty when the key holds no array,
					// so it must accept a LinkedList, such as List.
					mp.setProperty(model, mList);

					JSONArray jaList = json.optJSONArray(jKey);
					if (jaList != null) {
						boolean itemIsModel = mp.listItemIsModel();

						/* 将json数据填充到列表中 */
						for (int i = 0; i < jaList.length(); i++) {
							Object itemObj = null;
							if (itemIsModel) {
								JSONObject joModel = jaList.optJSONObject(i);

								try {
									itemObj = mp.listItemType.newInstance();
								} catch (Exception e) {
									e.printStackTrace();
								}

								fillModel((IJsonModel) itemObj, joModel);
							} else {
								itemObj = JSONArrayExtensions.getByType(jaList, i, mp.listItemType);
							}

							mList.add(itemObj);
						}
					}
				}
			}
		}
		
		/* 调自定义填充方法 */
		if (mm.customFill != null) {
			try {
				mm.customFill.invoke(model, json);
			} catch (Exception e) {
				throw new RuntimeException(mm.mappedType.getName() + " 的JsonCustomFill异常", e);
			}
		}
	}
	
	/**
	 * 将json字符串的数据填充到model实例中
	 * @param model 实体模型实例
	 * @param jsonStr json字符串
	 */
	public static void fillModel(IJsonModel model, String jsonStr)
	{
		JSONObject jo = null;
		try {
			jo = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		fillModel(model, jo);
	}

	/**
	 * 根据数据填充一个实体模型的列表。
	 * @param modelType 实体模型类型
	 * @param json 数据
	 * @param <T> 实体模型类型
	 * @return 实体列表
	 */
	public static <T extends IJsonModel> List<T> getModelListByJsonArray(Class<T> modelType, JSONArray json) {
		// Each element fills a fresh instance in array order; any failure stops the whole list and
		// is rethrown unchecked.
		int iLen = json.length();
		LinkedList<T> lstRetn = new LinkedList<T>();
		for (int i = 0; i < iLen; i++) {
			try {
				T model = modelType.newInstance();
				fillModel(model, json.optJSONObject(i));
				lstRetn.add(model);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		return lstRetn;
	}

	/**
	 * 保存字段的简单属性，主要是缓存反射信息
	 */
	static class ModelProperty {
		/**
		 * Lowercased JSON key names: the field's own name, or the JsonAlias value split on commas.
		 */
		public String[] aliasNames;
		/**
		 * 0 for a plain value read by getByType, 1 for a nested IJsonModel, 2 for a JsonList
		 * field.
		 */
		public int propertyType;
		public Class<?> listItemType;
		public Field property;

		public boolean listItemIsModel() {
			return listItemType != null && IJsonModel.class.isAssignableFrom(listItemType);
		}

		public Object getProperty(Object model) {
			try {
				return property.get(model);
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new RuntimeException("不能读取字段" + property.getName() + "的值", ex);
			}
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

	/**
	 * 实体类的JSON模型反射映射。主要用于缓存一个实体类的反射信息
	 */
	static class ModelMapping {
		public ModelProperty[] properties;
		public Class<?> mappedType;
		public Method customFill;

		public ModelMapping(Class<?> type) {
			this.mappedType = type;

			Class<?> imType = IJsonModel.class;
			// A JsonCustomFill class without the method fails here, when the mapping is built;
			// setAccessible lets a non-public hook be invoked.
			JsonCustomFill cfa = type.getAnnotation(JsonCustomFill.class);
			if (cfa != null) {
				/* 存在自定义属性特性 */
				customFill = ClassExtensions.getDeclaredMethod(type,
						"onAfterFillJsonModel", JSONObject.class);
				if (customFill == null) {
					throw new RuntimeException(type.getName() + " 指定了JsonCustomFill属性，但未实现onAfterFillJsonModel方法！");
				}
				
				customFill.setAccessible(true);
			}
			
			LinkedList<ModelProperty> props = new LinkedList<ModelProperty>();
			List<Field> fis = ClassExtensions.getAllDeclaredFields(type);
			for (Field fi : fis) {
				int modifiers = fi.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
					continue;
				}

				JsonIgnore ia = fi.getAnnotation(JsonIgnore.class);
				if (ia != null) {
					/* 忽略指定的属性 */
					continue;
				}

				JsonList jl = null;
				int propertyType = 0;
				
				// The model check comes first, so a field whose type implements IJsonModel is
				// nested even if it also carries JsonList.
				if (imType.isAssignableFrom(fi.getType())) {
					/* 标识为实体类的字段，自动按实体属性填充模型实例 */
					propertyType = 1;
				} else {
					/* 标识为列表类型的字段，自动按列表填充 */
					jl = fi.getAnnotation(JsonList.class);
					if (jl != null) {
						propertyType = 2;
					}
				}

				fi.setAccessible(true);
				ModelProperty mp = new ModelProperty();

				JsonAlias aa = fi.getAnnotation(JsonAlias.class);
				if (aa == null) {
					mp.aliasNames = new String[] { fi.getName().toLowerCase() };
				} else {
					// Split exactly as written, so spaces around a comma stay part of the alias.
					mp.aliasNames = aa.value().toLowerCase().split(",");
				}

				mp.property = fi;
				mp.propertyType = propertyType;
				mp.listItemType = (propertyType == 2 ? jl.itemType() : null);
				props.add(mp);
			}

			properties = props.toArray(new ModelProperty[props.size()]);
		}
	}
}
