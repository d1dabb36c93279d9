/*
 * Sends asynchronous GET or POST calls through a Volley queue and parses each response body into a
 * JSONObject for an IAsyncCallback. The constructor picks the HTTP stack, using HttpStackFactory's
 * default when none is given, and builds an already started, uncached queue on it. Every
 * getJsonObjectAsync overload funnels into the Object variant, which queues a JSONObjectRequest.
 * Errors go first to that request's callback. If the callback leaves the ErrorInfo unhandled, the
 * client's shared error listener is raised on the main thread: an InvalidDataException for
 * unparsable bodies, a NetworkException for anything else.
 */
package com.android.commonlib.net;

import android.text.TextUtils;

import com.android.commonlib.ApplicationBase;
import com.android.commonlib.CoderHelper;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.IErrorListener;
import com.android.commonlib.InvalidDataException;
import com.android.commonlib.NetworkException;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HttpStack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieStore;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类<code>HttpServiceClient</code>封装了网络服务接口调用,自动进行json解析
 */
public abstract class HttpServiceClient {
    private static final String TAG = HttpServiceClient.class.getName();

    /**
     * Stack shared by the queue. The cookie methods cast it to VolleyHttpClient, so they work only
     * when it is one, as HttpStackFactory's default is.
     */
    HttpStack mHttpClient;

    /**
     * 内部请求调度队列
     */
    RequestQueue mQueue;

    /**
     * 构造一个HttpServiceClient
     */
    protected HttpServiceClient() {
        // Null makes the other constructor fall back to HttpStackFactory's stack.
        this(null);
    }

    /**
     * 构造一个HttpServiceClient
     *
     * @param stack 普通HTTP客户端实例
     */
    protected HttpServiceClient(HttpStack stack) {
        mHttpClient = stack;
        if (mHttpClient == null) {
            mHttpClient = HttpStackFactory.newInstance();
        }
        // Every request of this client goes through this one queue, which RequestQueueFactory has
        // already started with no cache.
        mQueue = RequestQueueFactory.newNoCacheRequeueQueue(mHttpClient);
    }

    public CookieStore getCookieStore() {
        // Throws ClassCastException when the constructor was given an HttpStack of another type.
        VolleyHttpClient vhc = (VolleyHttpClient) mHttpClient;
        return vhc.getCookieStore();
    }

    public void setCookieStore(CookieStore cs) {
        VolleyHttpClient vhc = (VolleyHttpClient) mHttpClient;
        vhc.setCookieStore(cs);
    }

    public void clearCookieStore() {
        VolleyHttpClient vhc = (VolleyHttpClient) mHttpClient;
        vhc.clearCookieStore();
    }

    /**
     * Fallback listener, reached only for errors the per-request callback leaves unhandled; while
     * it is null such errors are not reported further.
     */
    IErrorListener mErrorListener;

    public void setErrorListener(IErrorListener error) {
        mErrorListener = error;
    }

    /**
     * 以线程安全方式引发全局异常处理
     *
     * @param ex
     */
    private void raiseErrorListener(final Exception ex) {
        if (mErrorListener != null) {
            // The listener is posted to the main thread through ApplicationBase, so it runs there
            // whichever thread raised the error; ex is final so the Runnable can capture it.
            ApplicationBase.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mErrorListener.onError(ex);
                }
            });
        }
    }

    private void raiseErrorListenerByVolley(VolleyError error) {
        // ParseErrorEx only comes from parseNetworkResponse when the body is not valid JSON; the
        // Volley error is kept as the cause.
        if (error instanceof ParseErrorEx) {
            String jsonString = ((ParseErrorEx) error).jsonString;
            Exception ex = new InvalidDataException("接口返回无效数据", error);
            raiseErrorListener(ex);
        } else {
            String errMsg = error.getMessage();
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = error.getClass().getSimpleName();
            }
            // Any other VolleyError, such as a timeout or a missing connection, is reported as a
            // network failure with the Volley error as the cause.
            NetworkException ne = new NetworkException("网络错误,请检查网络连接!", error);
            raiseErrorListener(ne);
        }
    }

    /**
     * 对URI数据进行URLEncoder编码
     *
     * @param text 原文本
     * @return 以UTF-8编码的url编码
     */
    protected String getUrlEncoderString(String text) {
        return getUrlEncoderString(text, "utf-8");
    }

    /**
     * 使用指定的编码对URI数据进行URLEncoder编码
     *
     * @param text        原文本
     * @param charsetName 编码名称，如utf-8
     * @return 以指定编码的url编码
     */
    protected String getUrlEncoderString(String text, String charsetName) {
        try {
            // For example "a b&c" with utf-8 gives "a+b%26c": a space becomes '+' and '&' becomes
            // %26.
            return URLEncoder.encode(text, charsetName);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name surfaces as an unchecked RuntimeException, so callers need
            // no try block.
            throw new RuntimeException(e);
        }// it should is ok,except no utf-8 code
    }

    /**
     * 异步方式获取JSONObject 对象
     *
     * @param url        请求路径
     * @param postParams POST数据,null表示是GET方式.POST支持:Map&lt;String,String&gt;, File(文件以流方法发送), byte[], WebFormData
     * @param listener   异步加载完成回调
     * @return 请求对象
     */
    protected Request<JSONObject> getJsonObjectAsync(String url, Object postParams, IAsyncCallback<JSONObject> listener) {
        // The request constructor chooses POST for non-null params, or throws for an unsupported
        // param type before anything is queued.
        JSONObjectRequest req = new JSONObjectRequest(this, url, postParams, listener);
        req.setShouldCache(false);
        mQueue.add(req);
        return req;
    }

    /**
     * 异步方式获取JSONObject结构(GET方式)
     *
     * @param url      请求url
     * @param listener 异步加载完成回调
     * @return 请求对像
     */
    protected Request<JSONObject> getJsonObjectAsync(String url, IAsyncCallback<JSONObject> listener) {
        // The (Object) cast selects the general overload; a bare null would be ambiguous among the
        // Map, File, WebFormData and byte[] overloads.
        return getJsonObjectAsync(url, (Object)null, listener);
    }

    /**
     * @return 请求对象
     * @see #getJsonObjectAsync(String, Object, IAsyncCallback)
     */
    protected Request<JSONObject> getJsonObjectAsync(String url, Map<String, String> postParams, IAsyncCallback<JSONObject> listener) {
        return getJsonObjectAsync(url, (Object) postParams, listener);
    }

    /**
     * @return 请求对象
     * @see #getJsonObjectAsync(String, Object, IAsyncCallback)
     */
    protected Request<JSONObject> getJsonObjectAsync(String url, File file, IAsyncCallback<JSONObject> listener) {
        return getJsonObjectAsync(url, (Object) file, listener);
    }

    /**
     * @return 请求对象
     * @see #getJsonObjectAsync(String, Object, IAsyncCallback)
     */
    protected Request<JSONObject> getJsonObjectAsync(String url, WebFormData wfd, IAsyncCallback<JSONObject> listener) {
        return getJsonObjectAsync(url, (Object) wfd, listener);
    }

    /**
     * @return 请求对象
     * @see #getJsonObjectAsync(String, Object, IAsyncCallback)
     */
    protected Request<JSONObject> getJsonObjectAsync(String url, byte[] body, IAsyncCallback<JSONObject> listener) {
        return getJsonObjectAsync(url, (Object) body, listener);
    }

    /**
     * Request whose body is either built by Volley from getParams/getBody (Map) or written
     * directly into a connection stream through writeToStream; responses are parsed as JSON and
     * routed to mListener or the client's fallback.
     */
    class JSONObjectRequest extends Request<JSONObject> implements IOuterWriteRequest {
        IAsyncCallback<JSONObject> mListener;
        HttpServiceClient mHttpServiceClient;
        RetryPolicy mRetryPolicy;
        Object mPostParams;//POST 参数，表单类型为：Map,文件类型：File,二进制类型：byte[],表单数据：WebFormData

        /**
         * Set from the WebFormData, or "application/json" for File and byte[]; for a Map or a GET
         * it stays null, and getBodyContentType returns that null.
         */
        String mContentType;

        private boolean mIsHijackRetry = false;

        public JSONObjectRequest(HttpServiceClient appClient, String url, Object postParams, IAsyncCallback<JSONObject> listener) {
            // No Volley error listener is passed; errors reach mListener only through the
            // overridden deliverError.
            super(postParams != null ? Request.Method.POST : Request.Method.GET, url, null);
            mHttpServiceClient = appClient;
            mListener = listener;
            mPostParams = postParams;

            if (postParams != null) {
                if (postParams instanceof WebFormData) {
                    mContentType = ((WebFormData) postParams).getContentType();
                } else if (postParams instanceof File || postParams instanceof byte[]) {
                    mContentType = "application/json";
                }else if(postParams instanceof Map){
                    mPostParams = postParams;
                }
                else {
                    // For example, a String or an Integer as postParams is rejected here.
                    throw new RuntimeException("不支持的POST参数类型：" + postParams.getClass().getName());
                }
            }

            commCons();
        }

        private void commCons() {
            // 120000 ms per attempt and one retry; Volley's DefaultRetryPolicy adds timeout times
            // multiplier on each retry, so with 1.0 the retry waits up to 240000 ms.
            int timeoutMs = 2 * 60 * 1000;//超时为2分钟
            setRetryPolicy(
                    new DefaultRetryPolicy(
                            timeoutMs,
                            1,
                            1.0F
                    )
            );
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Only Map params feed Volley's form encoding in getBody; other types return null, so
            // getBody yields null for them.
            return (mPostParams instanceof Map) ? (Map<String, String>) mPostParams : null;
        }

        @Override
        public String getBodyContentType() {
            return mContentType;
        }

        public void setBodyContentType(String contentType) {
            mContentType = contentType;
        }

        @Override
        public void writeToStream(OutputStream postStream) {
            // GET requests have null params, and nothing is written.
            if (mPostParams != null) {
                if (mPostParams instanceof File) {
                    FileInputStream fileIn = null;
                    try {
                        fileIn = new FileInputStream((File) mPostParams);
                        byte[] buff = new byte[1024 * 4];
                        int readedCount;
                        // Copies the file in 4096-byte chunks until read returns -1 at end of
                        // file.
                        while ((readedCount = fileIn.read(buff)) > 0) {
                            postStream.write(buff, 0, readedCount);
                        }
                    } catch (IOException ioe) {
                        // IO failures are rethrown unchecked; the finally block closes the file
                        // either way.
                        throw new RuntimeException(ioe);
                    } finally {
                        CoderHelper.close(fileIn);
                    }
                } else if (mPostParams instanceof byte[]||mPostParams instanceof Map) {
                    try {
                        // A Map is serialized through getBody, i.e. the url-encoded pairs from
                        // getParams; a byte[] is written as is.
                        byte[] bytes = mPostParams instanceof byte[]
                                        ?(byte[])mPostParams
                                        :getBody();
                        postStream.write(bytes);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                } else if (mPostParams instanceof WebFormData) {
                    ((WebFormData) mPostParams).writeToStream(postStream);
                }
            }
        }

        @Override
        protected void deliverResponse(JSONObject json) {
            // Success path; mListener must be non-null, or this throws.
            mListener.onComplete(json);
        }

        @Override
        public void deliverError(VolleyError error) {
            //调用业务处理
            IAsyncCallback.ErrorInfo ei = new IAsyncCallback.ErrorInfo(error);
            // Exceptions from the business callback are printed and swallowed so the isHandled
            // check below still runs.
            try {
                mListener.onError(ei);
            }catch(Exception ex){
                ex.printStackTrace();
            }
            //对于未处理的接口异常调用全局异常
            if (!ei.isHandled) {
                // Reached only when the callback did not set isHandled.
                mHttpServiceClient.raiseErrorListenerByVolley(error);
            }
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            String jsonStr = null;
            JSONObject json = null;
            try {
                // Decodes with the charset Volley reads from the response headers, then parses the
                // text as one JSON object.
                jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                json = new JSONObject(jsonStr);
            } catch (UnsupportedEncodingException e) {
                new String(response.data);
            } catch (JSONException e) {
                e.printStackTrace();

                // For a body that is not JSON, the URL and the raw text are kept together in
                // jsonString, e.g. "url: <url> \r\n json: <body>", for later inspection.
                return Response.error(new ParseErrorEx(String.format("url: %s \r\n json: %s", getUrl(), jsonStr), e));
            } catch (Exception e) {
                // Any other failure, such as a null body, becomes a plain VolleyError and later a
                // NetworkException.
                return Response.error(new VolleyError(e));
            }

            return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    /** Exception indicating that there was an error parsing a response from the server. */
    public static class ParseErrorEx extends ParseError {
        /**
         * Holds the formatted URL-and-body text built in parseNetworkResponse, not only the JSON.
         */
        public String jsonString = null;

        public ParseErrorEx(String jsonStr,Throwable cause) {
            super(cause);
            jsonString =jsonStr;
        }

        public boolean isHtml(){
            // True when the body text contains "<html", e.g. an error page served instead of JSON;
            // the check is case-sensitive, so "<HTML" does not match.
            return !TextUtils.isEmpty(jsonString)&&jsonString.contains("<html");
        }
    }
}
