/*
 * Base HTTP client that sends JSON requests through the inherited getJsonObjectAsync and turns
 * each JSON response into typed results for a callback. Every async method wraps the caller's
 * IAsyncCallback in a JSON callback. On success that wrapper first fills an ApiResult or
 * ApiDataResult envelope from the whole response with JsonMappingManager, then maps a model, a
 * list, a single value or extra models into it, depending on the method, before calling
 * onComplete. On error it forwards the ErrorInfo unchanged. Slash-separated paths into the
 * response are resolved by prasePathString, and a null listener is allowed and simply drops the
 * outcome.
 */
package com.taltatix.android.babyone.api;

import android.text.TextUtils;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JSONArrayExtensions;
import com.android.commonlib.json.JSONObjectExtensions;
import com.android.commonlib.json.JsonMappingManager;
import com.android.commonlib.net.HttpServiceClient;
import com.android.volley.Request;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AppClient extends HttpServiceClient {
    @SuppressWarnings("unused")
    private static final String TAG = AppClient.class.getName();

    /**
     * Synchronous mapping of a whole response object into a fresh ApiResult; the async
     * getApiResult overloads and fillModelInternal build on it.
     */
    protected ApiResult getApiResult(JSONObject jResult) {
        ApiResult resultModel = new ApiResult();
        JsonMappingManager.fillModel(resultModel, jResult);
        return resultModel;
    }

    /**
     * 获取服务器返回的ApiResult对象。
     *
     * @param url      服务器路径
     * @param listener 完成操作后的回调类
     * @return 关联Request对象
     */
    protected Request<JSONObject> getApiResult(String url,
                                               Object postParams,
                                               final IAsyncCallback<ApiResult> listener) {
        // Adapts the raw JSON callback to an ApiResult callback; the request is sent even when
        // listener is null, and the mapped result is then discarded.
        IAsyncCallback<JSONObject> lisWrap = new IAsyncCallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                ApiResult ar = getApiResult(result);

                if (listener != null) {
                    listener.onComplete(ar);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        };

        // The Request created by the inherited helper is handed back so the caller holds a
        // reference to the request in flight.
        return getJsonObjectAsync(url, postParams, lisWrap);
    }

    /**
     * 获取服务器返回的ApiResult对象。
     *
     * @param url      服务器路径
     * @param listener 完成操作后的回调类
     * @return 关联Request对象
     */
    protected Request<JSONObject> getApiResult(String url,
                                               final IAsyncCallback<ApiResult> listener) {
        // Convenience overload that passes null as postParams to the three-argument version.
        return getApiResult(url, null, listener);
    }

    /**
     * 获取包含IJsonModel类型数据的返回结果
     *
     * @param <T>           数据类
     * @param url           服务器路径
     * @param postParams    上传数据
     * @param dataFieldType 服务器返回结果中的data字段包含的IJsonModel数据类。
     * @param listener      完成处理后的回调函数
     * @return 关联Request对象
     */
    protected <T extends IJsonModel> Request<JSONObject> getApiDataResult(String url,
                                                                          Object postParams,
                                                                          Class<?> dataFieldType,
                                                                          final IAsyncCallback<ApiDataResult<T>> listener) {
        // A null objectPath makes the data model be mapped from the top-level response object
        // itself.
        return getApiDataResult(url, postParams, null, dataFieldType, listener);
    }

    /**
     * 获取包含IJsonModel类型数据的返回结果
     *
     * @param <T>           数据类
     * @param url           服务器路径
     * @param postParams    上传数据
     * @param objectPath    服务器返回的数据中包含要被解析目标对象的路径
     * @param dataFieldType 服务器返回结果中的data字段包含的IJsonModel数据类。
     * @param listener      完成处理后的回调函数
     * @return 关联Request对象
     */
    protected <T extends IJsonModel> Request<JSONObject> getApiDataResult(String url,
                                                                          Object postParams,
                                                                          final String objectPath,
                                                                          final Class<?> dataFieldType,
                                                                          final IAsyncCallback<ApiDataResult<T>> listener) {
        IAsyncCallback<JSONObject> lisWrap = new IAsyncCallback<JSONObject>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onComplete(JSONObject result) {
                ApiDataResult<T> adr = new ApiDataResult<T>();
                // The envelope is filled from the full response before result is narrowed by
                // objectPath, so envelope fields always come from the top level.
                JsonMappingManager.fillModel(adr, result);
                if (objectPath != null) {
                    // A trailing slash is added so that every segment of objectPath is walked as
                    // an object key; for "page/info" the path becomes "page/info/", splits to
                    // ["page","info",""], and result becomes response.page.info. If any step is
                    // missing, result becomes null.
                    result = prasePathString(result, objectPath + "/").json;
                }

                // When the path did not resolve, adr.data is not assigned here and the listener
                // still receives the envelope.
                if (result != null) {
                    T data = null;
                    try {
                        // dataFieldType needs an accessible no-argument constructor; if creation
                        // fails, a RuntimeException wrapping the cause is thrown from inside
                        // onComplete, so the listener is not called.
                        data = (T) dataFieldType.newInstance();
                    } catch (Exception e) {
                        throw new RuntimeException("\u65e0\u6cd5\u521b\u5efadata\u5b57\u6bb5\u7684\u5b9e\u4f8b", e);
                    }

                    JsonMappingManager.fillModel(data, result);
                    adr.data = data;
                }

                if (listener != null) {
                    listener.onComplete(adr);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        };

        return getJsonObjectAsync(url, postParams, lisWrap);
    }

    /**
     * 获取包含List数据的返回结果
     *
     * @param <T>               元素数据类
     * @param url               服务器路径
     * @param postParams        上传数据
     * @param listFieldName     服务器返回List数据的字段
     * @param listElementsType  每一个元素的类型
     * @param listener          完成处理后的回调函数
     * @return 关联Request对象
     */
    protected <T> Request<JSONObject> getListApiDataResult(String url,
                                                           Object postParams,
                                                           final String listFieldName,
                                                           final Class<T> listElementsType,
                                                           final IAsyncCallback<ApiDataResult<List<T>>> listener) {
        IAsyncCallback<JSONObject> lisWrap = new IAsyncCallback<JSONObject>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onComplete(JSONObject result) {
                ApiDataResult<List<T>> adr = new ApiDataResult<List<T>>();
                JsonMappingManager.fillModel(adr, result);
                // The list is parsed only when resultCode is 0; for any other code, data is not
                // set here and the listener gets just the envelope fields.
                if (adr.resultCode == 0) {
                    // On success data is a non-null list, which stays empty when the field is
                    // absent or JSON null.
                    adr.data = new LinkedList<T>();
                    // listFieldName is looked up only on the top-level response object; no path
                    // resolution is done here.
                    Object oList = result.opt(listFieldName);
                    if (oList != null && !JSONObject.NULL.equals(oList)) {
                        JSONArray jaList;
                        if (oList instanceof JSONArray) {
                            jaList = (JSONArray) oList;
                        } else if (oList instanceof JSONObject) {
                            JSONObject joList = (JSONObject) oList;
                            jaList = new JSONArray();
                            for (Iterator<String> iter = joList.keys(); iter.hasNext(); ) {
                                String key = iter.next();
                                JSONObject jo = joList.optJSONObject(key);
                                jaList.put(jo);
                            }
                        } else {
                            // Any other JSON value, such as a string or number, aborts with a
                            // RuntimeException that names its Java class.
                            throw new RuntimeException(
                                "\u4e0d\u652f\u6301\u7684list\u7c7b\u578b\uff1a" + oList.getClass().getName());
                        }

                        int listLen = jaList.length();
                        // Computed once outside the loop; decides between model mapping and
                        // plain-value conversion for every element.
                        boolean isJsonModel = IJsonModel.class.isAssignableFrom(listElementsType);
                        for (int i = 0; i < listLen; i++) {
                            Object tItem = null;
                            if (isJsonModel) {
                                JSONObject joItem = jaList.optJSONObject(i);
                                // A non-object element leaves tItem null, and that null is still
                                // added, so the list length always equals the array length.
                                if (joItem != null) {
                                    try {
                                        tItem = listElementsType.newInstance();
                                    } catch (Exception e) {
                                        throw new RuntimeException("\u65e0\u6cd5\u521b\u5efadata\u5b57\u6bb5\u7684\u5b9e\u4f8b", e);
                                    }
                                    JsonMappingManager.fillModel((IJsonModel) tItem, joItem);
                                }
                            } else {
                                // Non-model element types, such as String or Integer, are
                                // converted per index by JSONArrayExtensions.getByType.
                                tItem = JSONArrayExtensions.getByType(jaList, i, listElementsType);
                            }
                            adr.data.add((T) tItem);
                        }
                    }
                }

                if (listener != null) {
                    listener.onComplete(adr);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        };

        return getJsonObjectAsync(url, postParams, lisWrap);
    }

    /**
     * 获取包含简单数据类型的返回结果
     *
     * @param <T>                简单数据类
     * @param url                服务器路径
     * @param postParams         上传数据
     * @param propertyNamePath   用/分隔的属性路径，如：user/userName
     * @param simplePropertyType data字段包含第属性一的数据类型。simplePropertyType
     * @param listener           完成处理后的回调函数
     * @return 关联Request对象
     */
    protected <T> Request<JSONObject> getSimpleApiDataResult(String url,
                                                             Object postParams,
                                                             final String propertyNamePath,
                                                             final Class<?> simplePropertyType,
                                                             final IAsyncCallback<ApiDataResult<T>> listener) {
        IAsyncCallback<JSONObject> lisWrap = new IAsyncCallback<JSONObject>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onComplete(JSONObject result) {
                ApiDataResult<T> adr = new ApiDataResult<T>();
                JsonMappingManager.fillModel(adr, result);
                // propertyNamePath splits into object steps and a final key: "user/userName" walks
                // into result.user and reads userName, while "code" reads code from the top level.
                PathParseResult ppr = prasePathString(result, propertyNamePath);
                JSONObject json = ppr.json;
                // json is null only when an intermediate object was missing; in that case data is
                // left unset.
                if (json != null) {
                    adr.data = (T) JSONObjectExtensions.getByType(json, ppr.valueName, simplePropertyType);
                }

                if (listener != null) {
                    listener.onComplete(adr);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        };

        return getJsonObjectAsync(url, postParams, lisWrap);
    }

    /**
     * Each extra model is filled from the same top-level response object as the ApiResult, not
     * from a sub-object; with no models, only the ApiResult is produced.
     */
    private ApiResult fillModelInternal(JSONObject jResult, IJsonModel... models) {
        ApiResult ar = getApiResult(jResult);
        JsonMappingManager.fillModel(ar, jResult);

        for (IJsonModel m : models) {
            JsonMappingManager.fillModel(m, jResult);
        }
        return ar;
    }

    private Request<JSONObject> fillModelInternal(String url,
                                                  Object postParams,
                                                  final IAsyncCallback<ApiResult> listener,
                                                  final IJsonModel... models) {
        IAsyncCallback<JSONObject> lisWrap = new IAsyncCallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                // Mapping runs inside the network callback, so the models passed in are filled
                // before listener.onComplete sees the ApiResult.
                ApiResult ar = fillModelInternal(result, models);

                if (listener != null) {
                    listener.onComplete(ar);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        };

        return getJsonObjectAsync(url, postParams, lisWrap);
    }

    /**
     * Resolves a slash path to the object holding the last segment plus that segment's name. An
     * empty or null path returns json with a null name. The split limit of -1 keeps trailing empty
     * segments, which the objectPath caller relies on. json must be non-null whenever the path has
     * two or more segments.
     */
    private PathParseResult prasePathString(JSONObject json, String path) {
        PathParseResult result;
        if (TextUtils.isEmpty(path)) {
            result = new PathParseResult(json, null);
        } else {
            String[] sarPaths = path.split("/", -1);
            if (sarPaths.length == 1) {
                result = new PathParseResult(json, sarPaths[0]);
            } else {
                int sLen = sarPaths.length - 1;
                for (int i = 0; i < sLen; i++) {
                    // Walks every segment except the last; the first missing or non-object step
                    // sets json to null and stops the walk.
                    json =json.optJSONObject(sarPaths[i]);
                    if (json == null) {
                        break;
                    }
                }

                result = new PathParseResult(json, sarPaths[sarPaths.length - 1]);
            }
        }
        return result;
    }

    /**
     * Pair returned by prasePathString: the JSON object reached (null if the walk failed) and the
     * key still to be read from it.
     */
    private static class PathParseResult {
        public JSONObject json;
        public String valueName;

        public PathParseResult(JSONObject j, String val) {
            json = j;
            valueName = val;
        }
    }

    /**
     * 用服务器返回的JSON对象填充ApiResult及给定的模型
     *
     * @param jResult 服务器返回的JSON对象。
     * @return ApiResult数据
     */
    protected ApiResult fillModel(JSONObject jResult, IJsonModel... models) {
        // Protected entry point for synchronous mapping; it delegates to the private
        // fillModelInternal with the same arguments.
        return fillModelInternal(jResult, models);
    }

    /**
     * 用服务器返回的JSON对象填充ApiResult及给定的模型
     *
     * @param url          服务器路径
     * @param postParams   上传数据
     * @param listener     完成处理后的回调函数
     * @return 关联Request对象
     */
    protected Request<JSONObject> fillModel(String url,
                                            Object postParams,
                                            final IAsyncCallback<ApiResult> listener,
                                            final IJsonModel... models) {
        // Async counterpart that sends the request and fills the given models when the response
        // arrives.
        return fillModelInternal(url, postParams, listener, models);
    }
}
