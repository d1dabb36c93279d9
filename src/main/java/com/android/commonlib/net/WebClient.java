/*
 * Synchronous HTTP client over HttpURLConnection that downloads, or posts WebFormData, and hands
 * the response to a stream, byte array, string or file. Each public call goes through
 * getRequestObject (headers, connect timeout, referer, user agent, stored cookies), then
 * sendRequest (a POST body only when form data is given), then receiveResponse (copies the body
 * and records the status, the final URL and Set-Cookie headers), and finally releaseConnection.
 * Status, final URL and cookies are instance state, so they describe the latest request. Cookie
 * store access is synchronized on the manager; the other fields are not.
 */
package com.android.commonlib.net;

import android.os.Build;

import com.android.commonlib.CoderHelper;
import com.android.commonlib.utils.StringHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebAgent代理
 */
public class WebClient {
	public static final String TAG = WebClient.class.getSimpleName();
	/**
	 * 匹配编码的正则表达式模式
	 */
	private static final Pattern mPatternCharset = Pattern.compile("(?<=charset\\s{0,10}=\\s{0,10})[\\w\\-]+", Pattern.CASE_INSENSITIVE);

	static {
		// Below API level 8, HTTP keep-alive is switched off for the whole process.
		if (Build.VERSION.SDK_INT < 8) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * 用户使用的浏览器Agent
	 */
	private String mUserAgent = "Mozilla/5.0 (compatible; WebClient By Dev)";

	/**
	 * 默认网页使用的编码
	 */
	private String mEncoding = "utf-8";

	/**
	 * 最后响应的地址，用于处理302转向
	 */
	private String mResponseUri;

	/**
	 * 连接超时设置,默认100秒
	 */
	private int mTimeout = 100000;

	/**
	 * 使用的HTTP代理
	 */
	private Proxy mProxy = null;

	/**
	 * Cookie管理者
	 */
	private CookieManager mCookieMgr = new CookieManager();

	/**
	 * 统一要发送的Header参数
	 */
	private Map<String, String> mHeaders = new HashMap<String, String>();

	private String mReferer;
	/**
	 * Set by receiveResponse before the body is read, so it holds the code even when reading the
	 * body then fails.
	 */
	private int mStatusCode;

	/**
	 * 创建一个<code>WebClient</code>实例
	 */
	public WebClient() {
		// Defaults sent on each request; setHeader can replace them, and getRequestObject applies
		// the map to every connection.
		setHeader("Accept", "*/*");
		setHeader("Accept-Language", "zh-CN,zh;q=0.8");
		setHeader("Accept-Charset", "utf-8,GBK;q=0.7,*;q=0.3");
	}

	public String getUserAgent() {
		return mUserAgent;
	}

	public void setUserAgent(String userAgent) {
		mUserAgent = userAgent;
	}

	public String getEncoding() {
		return mEncoding;
	}

	public void setEncoding(String encoding) {
		mEncoding = encoding;
	}

	public int getTimeout() {
		return mTimeout;
	}

	public void setTimeout(int timeout) {
		// Applied only as the connect timeout; reads have no timeout set here.
		mTimeout = timeout;
	}

	public String getReferer() {
		return mReferer;
	}

	public void setReferer(String referer) {
		this.mReferer = referer;
	}

	/**
	 * 获取被该<code>WebClient</code>使用的代理
	 */
	public Proxy getProxy() {
		return mProxy;
	}

	/**
	 * 设置该<code>WebClient</code>所使用代理
	 */
	public void setProxy(Proxy proxy) {
		mProxy = proxy;
	}

	/**
	 * 设置该<code>WebClient</code>所使用代理
	 */
	public void setProxy(String httpProxyHost, int port) {
		// InetSocketAddress resolves the host name when it is constructed.
		Proxy p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(httpProxyHost, port));
		setProxy(p);
	}

	/**
	 * URL of the last response after redirects; null before the first response.
	 */
	public String getResponseUri() {
		return mResponseUri;
	}

	/**
	 * 获取Response最后响应的状态码
	 */
	public int getStatusCode() {
		return mStatusCode;
	}

	/**
	 * 获取Request配置头
	 */
	public String getHeader(String field) {
		return mHeaders.get(field);
	}

	/**
	 * 设置Request发送头的配置信息
	 */
	public void setHeader(String field, String value) {
		mHeaders.put(field, value);
	}

	/**
	 * 获取Cookie存储器
	 */
	public CookieStore getCookieStore() {
		return mCookieMgr.getCookieStore();
	}

	/**
	 * 关闭对 HTTP 服务器的连接并释放系统资源
	 */
	private void releaseConnection(HttpURLConnection urlConn) {
		if (urlConn != null) {
			urlConn.disconnect();
		}
	}

	public WebFormData createWebFormData() {
		// A null or empty encoding is rejected here rather than later while writing the form.
		if (StringHelper.isNullOrEmpty(mEncoding)) {
			throw new RuntimeException("encoding is null");
		}
		return new WebFormData(mEncoding);
	}

	/**
	 * 下载指定URL内容到输出流中
	 *
	 * @param url
	 *            指定HTTP路径
	 * @param outStream
	 *            内容输出流对象
	 */
	public void downloadForStream(String url, OutputStream outStream) throws IOException {
		downloadForStream(url, outStream, null);
	}

	public void downloadForStream(String url, OutputStream outStream, IProgressChanged progressChanged) throws IOException {
		HttpURLConnection urlConn = getRequestObject(url);
		try {
			// With no form data, no method is set, so HttpURLConnection sends GET with no body.
			sendRequest(urlConn, null, null);
			receiveResponse(urlConn, outStream, progressChanged);
		} finally {
			// Disconnects even when sending or reading throws.
			releaseConnection(urlConn);
		}
	}

	/**
	 * 下载指定URL内容以数据形式返回
	 *
	 * @param url
	 *            指定HTTP路径
	 */
	public byte[] downloadForData(String url) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			downloadForStream(url, outStream);
			return outStream.toByteArray();
		} finally {
			CoderHelper.close(outStream);
		}
	}

	/**
	 * 下载指定URL内容以字符串形式返回
	 *
	 * @param url
	 *            指定HTTP路径
	 * @return 内容数据
	 */
	public String downloadForString(String url) throws IOException {
		byte[] data = downloadForData(url);

		// Decoded with mEncoding, not with any charset the server declares.
		return new String(data, getEncoding());
	}

	/**
	 * 下载指定URL内容以文件形式返回
	 *
	 * @param url
	 *            指定HTTP路径
	 * @param file
	 */
	public void downloadForFile(String url, File file) throws IOException {
		downloadForFile(url, file, null);
	}

	/**
	 * 下载指定URL内容以文件形式返回
	 *
	 * @param url
	 *            指定HTTP路径
	 * @param file
	 */
	public void downloadForFile(String url, File file, IProgressChanged progressChanged) throws IOException {
		// The file is created or truncated before the request starts; if the download fails, it
		// stays empty or partly written.
		FileOutputStream fout = new FileOutputStream(file);
		try {
			downloadForStream(url, fout, progressChanged);
		} finally {
			CoderHelper.close(fout);
		}
	}

	/**
	 * 上传数据到指定URL上,并将收到的内容传送到输出流中
	 *
	 * @param wfd
	 *            表单内容
	 * @param url
	 *            指定HTTP路径
	 * @param outStream
	 *            内容输出流对象
	 */
	public void uploadForStream(String url, WebFormData wfd, OutputStream outStream) throws IOException {
		// Form data with no encoding of its own takes this client's.
		if (StringHelper.isNullOrEmpty(wfd.getEncoding())) {
			wfd.setEncoding(getEncoding());
		}

		HttpURLConnection urlConn = getRequestObject(url);
		try {
			sendRequest(urlConn, wfd, null);
			// Uploads report no progress.
			receiveResponse(urlConn, outStream);
		} finally {
			releaseConnection(urlConn);
		}
	}

	/**
	 * 上传数据到指定URL上,并将收到的内容以数据形式返回
	 *
	 * @param wfd
	 *            表单内容
	 * @param url
	 *            指定HTTP路径
	 * @return 内容数据
	 */
	public byte[] uploadForData(String url, WebFormData wfd) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			uploadForStream(url, wfd, outStream);
			return outStream.toByteArray();
		} finally {
			CoderHelper.close(outStream);
		}
	}

	/**
	 * 上传数据到指定URL上,并将收到的内容以字符串形式返回
	 *
	 * @param wfd
	 *            表单内容
	 * @param url
	 *            指定HTTP路径
	 * @return 内容数据
	 */
	public String uploadForString(String url, WebFormData wfd) throws IOException {
		byte[] data = uploadForData(url, wfd);
		return new String(data, getEncoding());
	}

	/**
	 * 上传数据到指定URL上,并将收到的内容以文件形式返回
	 *
	 * @param wfd
	 *            表单内容
	 * @param url
	 *            指定HTTP路径
	 * @param file
	 *            文件内容
	 */
	public void uploadForFile(String url, WebFormData wfd, File file) throws IOException {
		FileOutputStream fout = new FileOutputStream(file);
		try {
			uploadForStream(url, wfd, fout);
		} finally {
			CoderHelper.close(fout);
		}
	}

	/**
	 * 获取请求对象
	 */
	private HttpURLConnection getRequestObject(String url) throws IOException {
		URL uri = new URL(url);
		HttpURLConnection urlConn = (HttpURLConnection) ((mProxy != null) ? uri.openConnection(mProxy) : uri.openConnection());
		for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
			urlConn.setRequestProperty(entry.getKey(), entry.getValue());
		}
		urlConn.setConnectTimeout(mTimeout);

		// Referer and User-Agent are set after the header map, so they replace same-named entries
		// from it.
		if (getReferer() != null) {
			// 设置来源页地址
			urlConn.setRequestProperty("Referer", getReferer());
		}

		urlConn.setRequestProperty("User-Agent", getUserAgent());

		// Adds a Cookie header only when stored cookies match, replacing any Cookie set through
		// setHeader.
		onSendingCookies(urlConn);

		return urlConn;
	}

	/**
	 * 发送HTTP请求
	 */
	private void sendRequest(HttpURLConnection urlConn, WebFormData wfd, String contentType) throws IOException {
		if (wfd != null) {
			if (contentType == null) {
				contentType = wfd.getContentType();
			}

			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("Content-Type", contentType);
			urlConn.setUseCaches(false);
			urlConn.setDoOutput(true);
			// Chunk length 0 selects the default chunk size, so the body length need not be known
			// in advance.
			urlConn.setChunkedStreamingMode(0);
			OutputStream out = urlConn.getOutputStream();

			try {
				wfd.writeToStream(out);
			} finally {
				CoderHelper.close(out);
			}
		}

		// After getOutputStream the connection is already open and this call has no further
		// effect; for GET it opens the connection.
		urlConn.connect();
	}

	private void receiveResponse(HttpURLConnection urlConn, Object outStream) throws IOException {
		receiveResponse(urlConn, outStream, null);
	}

	/**
	 * 接收HTTP服务器响应的信息，并记录状态码、最后访问到的HTTP地址及Cookie
	 */
	private void receiveResponse(HttpURLConnection urlConn, Object outStream, IProgressChanged progressChanged)
					throws IOException {
		// The code is read first: getInputStream throws IOException for 4xx/5xx statuses, so the
		// status is recorded but the body and cookies are not.
		mStatusCode = urlConn.getResponseCode();
		InputStream in = urlConn.getInputStream();
		try {
			OutputStream outOs = null;
			StringBuilder outStr = null;
			if (outStream instanceof OutputStream) {
				outOs = (OutputStream) outStream;
			} else if (outStream instanceof StringBuilder) {
				outStr = (StringBuilder) outStream;
			} else {
				// Only OutputStream or StringBuilder are accepted; the public methods shown pass
				// OutputStream.
				throw new InvalidParameterException("outStream type error");
			}

			if (outStr == null) {
				int downloadedContentLength = 0;
				int lastProgVal = 0;
				// -1 when the server sends no length; then onMaxValue gets -1 and onValueChanged
				// is never called.
				int maxContentLength = urlConn.getContentLength();
				if (progressChanged != null) {
					//最大值为-1表示内容大小不确定
					progressChanged.onMaxValue(maxContentLength > 0 ? 100 : -1);
				}
				// OutputStream
				byte[] buff = new byte[1024 * 4];
				int readedCount;
				while ((readedCount = in.read(buff)) > 0) {
					outOs.write(buff, 0, readedCount);
					if (maxContentLength > 0) {
						downloadedContentLength += readedCount;
						// E.g. 1500 of 4000 bytes gives 37 (37.5 truncated); a value is reported
						// only when it changes, so each percentage is reported at most once.
						int progVal = (int)((double) downloadedContentLength / (double) maxContentLength * 100);
						if(progressChanged!=null){
							if(progVal!=lastProgVal) {
								lastProgVal = progVal;
								progressChanged.onValueChanged(progVal);
							}
						}
					}
				}
			} else {
				// StringBuilder
				String charset = getResponseEncoding(urlConn);
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(in, charset));
					String line;
					while ((line = reader.readLine()) != null) {
						// readLine drops line terminators, so the lines are joined without
						// newlines.
						outStr.append(line);
					}
				} finally {
					CoderHelper.close(reader);
				}
			}

			// getURL reflects followed redirects, so this is the final address.
			mResponseUri = urlConn.getURL().toString();

			List<String> lstSetCookie = null;
			List<String> lstSetCookie2 = null;
			// 加入Cookie管理器
			for (Map.Entry<String, List<String>> header : urlConn.getHeaderFields().entrySet()) {
				String key = header.getKey();
				// The status line comes back with a null key.
				if (key == null) {
					continue;
				}

				// Header names are matched ignoring case.
				if (key.equalsIgnoreCase("Set-Cookie")) {
					lstSetCookie = header.getValue();
				} else if (key.equalsIgnoreCase("Set-Cookie2")) {
					lstSetCookie2 = header.getValue();
				}

				// Stops scanning once both header kinds are found.
				if (lstSetCookie != null && lstSetCookie2 != null) {
					break;
				}
			}

			try {
				// On a URISyntaxException the error is only printed and the cookies from this
				// response are dropped.
				onReceiveCookies(urlConn.getURL().toURI(), lstSetCookie, lstSetCookie2);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} finally {
			CoderHelper.close(in);
		}
	}

	/**
	 * 发送请求前,从Cookie管理器取出Cookie加入请求头
	 */
	private void onSendingCookies(HttpURLConnection connection) throws IOException {
		StringBuilder sbHeader = new StringBuilder();
		List<HttpCookie> sCookies;
		URI uri;
		try {
			uri = connection.getURL().toURI();
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
		synchronized (mCookieMgr) {
			// The store returns the cookies that match the request URI's domain and path.
			sCookies = mCookieMgr.getCookieStore().get(uri);
		}

		for (HttpCookie hc : sCookies) {
			if (!hc.hasExpired()) {
				if (sbHeader.length() <= 0) {
					// E.g. cookies a=1 and b=2 give "a=1; b=2;"; expired cookies are skipped.
					sbHeader.append(String.format("%s=%s;", hc.getName(), hc.getValue()));
				} else {
					sbHeader.append(String.format(" %s=%s;", hc.getName(), hc.getValue()));
				}
			}
		}

		if (sbHeader.length() > 0) {
			connection.setRequestProperty("Cookie", sbHeader.toString());
		}
	}

	/**
	 * 收到COOKIES时发生,加入Cookie管理器
	 */
	private void onReceiveCookies(URI uri, List<String> lstSetCookie, List<String> lstSetCookie2) {
		CookieStore cs = mCookieMgr.getCookieStore();

		synchronized (mCookieMgr) {
			// Treats both header lists the same way; a null list means that header was absent.
			for (List<String> vec : new List[] { lstSetCookie, lstSetCookie2 }) {
				if (vec != null) {
					for (String sc : vec) {
						List<HttpCookie> lstHC = HttpCookie.parse(sc);
						for (HttpCookie hc : lstHC) {
							if (!StringHelper.isNullOrEmpty(hc.getName())) {
								// A cookie without a Domain attribute is bound to the response
								// host.
								if (StringHelper.isNullOrEmpty(hc.getDomain())) {
									hc.setDomain(uri.getHost());
								}

								if (StringHelper.isNullOrEmpty(hc.getPath())) {
									// A missing Path is derived from the request path through
									// StringHelper; an empty result falls back to "/".
									String path = StringHelper.getLeftStringByLastChar(uri.getPath(), '/');
									if (StringHelper.isNullOrEmpty(path)) {
										path = "/";
									}
									hc.setPath(path);
								}
								cs.add(uri, hc);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 获取响应的字符编码
	 */
	private String getResponseEncoding(HttpURLConnection urlConn) {
		String contentType = urlConn.getContentType();
		// Falls back to mEncoding when Content-Type is missing or names no charset.
		String encoding = mEncoding;
		if (contentType != null) {
			Matcher m = mPatternCharset.matcher(contentType);
			if (m.find()) {
				encoding = m.group().trim();
			}
		}
		return encoding;
	}
}
