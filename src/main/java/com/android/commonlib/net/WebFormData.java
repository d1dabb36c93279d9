/*
 * Builds an HTTP form body from named fields and writes it to a stream. Each name maps to a list
 * of values, each either a String or a File; setField adds or replaces values and records a MIME
 * type for files. When any value is a File, getContentType and writeToStream both switch to
 * multipart/form-data using the boundary fixed in the constructor; otherwise both use
 * application/x-www-form-urlencoded. The header from getContentType therefore only matches the
 * body if the fields are not changed between the two calls. The chosen encoding is used both for
 * URL-escaping and for turning text into bytes.
 */
package com.android.commonlib.net;

import android.text.TextUtils;

import com.android.commonlib.CoderHelper;
import com.android.commonlib.io.PathHelper;
import com.android.commonlib.utils.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Web Form内容,用于网络请求<br />
 * <br />
 * 编码:默认utf-8,调用构造方法设置,setEncoding设置<br />
 * 文件上传:传递文件<br />
 */
public class WebFormData {
    /**
     * Full Content-Type header for the multipart case; it carries the bare boundary, while
     * mMultipartFormBoundary adds the two leading dashes used as the delimiter line in the body.
     */
    private String mMultipartFormContentType = null;
    private String mMultipartFormBoundary = null;
    /**
     * Values per field name. Each LinkedList keeps one name's values in insertion order, but names
     * are written in HashMap iteration order, not the order they were first set.
     */
    private Map<String, LinkedList<FieldData>> mFields = new HashMap<String, LinkedList<FieldData>>();
    private String mEncoding = "utf-8";
    /**
     * Only the urlencoded path reads this flag; multipart text parts are always written raw.
     */
    private boolean mEscapeValue = true;

    public String getEncoding() {
        return mEncoding;
    }

    public void setEncoding(String value) {
        mEncoding = value;
    }

    /**
     * 字段值是否进行URLENCODE,默认true
     */
    public boolean isEscapeValue() {
        return mEscapeValue;
    }

    public void setEscapeValue(boolean escapeValue) {
        this.mEscapeValue = escapeValue;
    }

    /**
     * Decided fresh on every call, so adding or removing a file field after reading this header
     * changes which body format writeToStream produces.
     */
    public String getContentType() {
        boolean multiPart = hasFileType();
        return multiPart ? mMultipartFormContentType : "application/x-www-form-urlencoded";
    }

    public WebFormData() {
        this("utf-8");
    }

    public WebFormData(String encoding) {
        // A random UUID makes the boundary differ per instance, so a body and its header must come
        // from the same object.
        String boundary = "----------" + UUID.randomUUID().toString();
        this.mMultipartFormBoundary = "--" + boundary;
        this.mMultipartFormContentType = "multipart/form-data; boundary=" + boundary;
        this.mEncoding = encoding;
    }

    /**
     * Returns null when the name was never set or was removed, and an empty list when the name
     * holds only files; getFileField mirrors this for File values.
     */
    public List<String> getTextField(String fieldName) {
        LinkedList<FieldData> fdList = mFields.get(fieldName);
        if (null != fdList) {
            List<String> list = new LinkedList<String>();
            for (FieldData fd : fdList) {
                if (!fd.isFile()) {
                    list.add((String) fd.value);
                }
            }
            return list;
        } else {
            return null;
        }
    }

    public List<File> getFileField(String fieldName) {
        List<FieldData> fdList = mFields.get(fieldName);
        if (null != fdList) {
            List<File> list = new LinkedList<File>();
            for (FieldData fd : fdList) {
                if (fd.isFile()) {
                    list.add((File) fd.value);
                }
            }
            return list;
        } else {
            return null;
        }
    }

    public void setField(String fieldName, String fieldValue, boolean replaceOld) {
        this.setFieldInternal(fieldName, fieldValue, null, replaceOld);
    }

    public void setField(String fieldName, String fieldValue) {
        this.setFieldInternal(fieldName, fieldValue, null, true);
    }

    public void setField(String fieldName, File filePath, String contentType, boolean replaceOld) {
        this.setFieldInternal(fieldName, filePath, contentType, replaceOld);
    }

    public void setField(String fieldName, File filePath, String contentType) {
        this.setFieldInternal(fieldName, filePath, contentType, true);
    }

    public void setField(String fieldName, File filePath) {
        this.setFieldInternal(fieldName, filePath, null, true);
    }

    /**
     * With replaceOld true, the default of the shorter overloads, earlier values under the name
     * are dropped. With false the new value is appended, so one name can hold several values, each
     * written as its own pair or part.
     */
    public void setFieldInternal(String fieldName, Object fieldValue, String contentType, boolean replaceOld) {
        LinkedList<FieldData> fdList = mFields.get(fieldName);
        if (null == fdList) {
            fdList = new LinkedList<WebFormData.FieldData>();
            mFields.put(fieldName, fdList);
        } else {
            if (replaceOld) {//清空以前的数据
                fdList.clear();
            }
        }
        FieldData fd = new FieldData();
        fd.value = fieldValue;
        // The contentType argument is ignored for text; for a file with no type given, it is
        // guessed from the absolute path, e.g. photo.jpg gives image/jpeg.
        if (fd.isFile()) {
            fd.contentType = (null == contentType) ? getContentTypeByFile(fd.getFilePath()) : contentType;
        }
        fdList.add(fd);
    }

    public void removeField(String fieldName) {
        mFields.remove(fieldName);
    }

    /**
     * True as soon as any value under any name is a File; an empty form counts as urlencoded.
     */
    private boolean hasFileType() {
        boolean rs = false;
        for (Map.Entry<String, LinkedList<FieldData>> me : mFields.entrySet()) {
            for (FieldData fd : me.getValue()) {
                if (fd.isFile()) {
                    rs = true;
                    break;
                }
            }
        }
        return rs;
    }

    /**
     * 将Form Data写入流
     * @param postStream
     */
    public void writeToStream(OutputStream postStream) {
        // A null encoding, from setEncoding or the one-argument constructor, stops the write here
        // before any byte is sent.
        if (this.mEncoding == null) {
            throw new RuntimeException("请先调用setEncoding");
        }
        boolean hasFileType = hasFileType();
        try {
            if (hasFileType) {
                byte[] readBuff = new byte[4096];// 读取流时的缓存区
                for (Map.Entry<String, LinkedList<FieldData>> kvp : mFields.entrySet()) {
                    String name = kvp.getKey();
                    LinkedList<FieldData> fdList = kvp.getValue();
                    for (FieldData fd : fdList) {
                        StringBuilder strBuff = new StringBuilder();
                        if (!fd.isFile()) {
                            strBuff.append(this.mMultipartFormBoundary);
                            // Text values go in unescaped, and a null value prints as the text
                            // null.
                            strBuff.append(String.format(
                                "\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n",
                                name,
                                fd.value
                                ));
                            postStream.write(strBuff.toString().getBytes(this.mEncoding));
                        } else {
                            File file = (File) fd.value;
                            // This check and every write failure surface as an IOException, which
                            // the catch below wraps in a RuntimeException; parts already written
                            // stay in the stream.
                            if (!file.exists()) {
                                throw new IOException("文件不存在：" + file.getAbsolutePath());
                            }
                            strBuff.append(this.mMultipartFormBoundary);
                            strBuff.append(String.format(
                                "\r\nContent-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\nContent-Type: %s\r\n\r\n",
                                name,
                                file.getName(),
                                fd.contentType
                                ));
                            postStream.write(strBuff.toString().getBytes(this.mEncoding));
                            // File bytes are copied in 4096-byte chunks through the shared buffer,
                            // and the file stream is closed in finally even if a write fails.
                            FileInputStream ins = new FileInputStream(file);
                            try {
                                int readedCount = 0;
                                while ((readedCount = ins.read(readBuff)) > 0) {
                                    postStream.write(readBuff, 0, readedCount);
                                }
                            } finally {
                                CoderHelper.close(ins);
                            }
                            postStream.write("\r\n".getBytes(this.mEncoding));
                        }
                    }
                }
                // The delimiter followed by two dashes closes the multipart body; no CRLF follows
                // it.
                postStream.write((this.mMultipartFormBoundary + "--").getBytes(this.mEncoding));
            } else {
                StringBuilder strBuff = new StringBuilder();
                for (Map.Entry<String, LinkedList<FieldData>> kvp : mFields.entrySet()) {
                    LinkedList<FieldData> fdList = kvp.getValue();
                    for (FieldData fd : fdList) {
                        // Puts & only between entries, e.g. a=1 and b=x y give a=1&b=x+y with
                        // escaping on.
                        if (strBuff.length() > 0) {
                            strBuff.append("&");
                        }
                        String val = null;
                        if (this.mEscapeValue) {
                            // Every value is a String here, because any File would have sent the
                            // write down the multipart branch. Null and empty both become an empty
                            // value, so a name set to null is written as name=.
                            if (!TextUtils.isEmpty((String) fd.value)) {
                                val = URLEncoder.encode((String) fd.value, this.mEncoding);
                            } else {
                                val = "";
                            }
                        } else {
                            // With escaping off, the key and value are written verbatim, and a
                            // null value appears as name=null.
                            val = (String) fd.value;
                        }
                        strBuff.append(String.format(
                            "%s=%s",
                            this.mEscapeValue ? URLEncoder.encode(kvp.getKey(), this.mEncoding) : kvp.getKey(),
                            val
                            ));
                    }
                }
                byte[] bysRetn = strBuff.toString().getBytes(this.mEncoding);
                postStream.write(bysRetn);
            }
            postStream.flush();
        } catch (IOException ewImpl) {
            throw new RuntimeException(ewImpl);
        }
    }

    /**
     * Falls back to application/octet-stream for a null or empty path, no extension, or an
     * extension not in the table.
     */
    private String getContentTypeByFile(String fileName) {
        String retnVal = "application/octet-stream";
        String feName = null;
        if (StringHelper.isNullOrEmpty(fileName)) {
        } else {
            feName = PathHelper.getExtension(fileName);
        }
        if (!TextUtils.isEmpty(feName)) {
            // The first character of the extension is dropped before matching, so if
            // PathHelper.getExtension returns .PNG the lookup uses png and yields image/png.
            // Audio, image and video types reuse the extension text, except jpg, which maps to
            // image/jpeg.
            feName = feName.substring(1).toLowerCase();
            switch (feName) {
                case "wma":
                case "wav":
                case "mp3":
                    retnVal = "audio/" + feName;
                    break;
                case "jpg":
                    retnVal = "image/jpeg";
                    break;
                case "jpeg":
                case "gif":
                case "png":
                case "bmp":
                    retnVal = "image/" + feName;
                    break;
                case "mp4":
                case "mov":
                case "avi":
                case "wmv":
                case "rm":
                case "rmvb":
                case "flv":
                case "mpg":
                case "3gp":
                case "asf":
                    retnVal = "video/" + feName;
                    break;
                case "txt":
                    retnVal = "text/plain";
                    break;
                default:
                    break;
            }
        }
        return retnVal;
    }

    private class FieldData {
        /**
         * 内容,如文本,或文件
         */
        public Object value;
        /**
         * 文件类型,当内容为文件时有效<br />
         */
        public String contentType;

        public boolean isFile() {
            return (this.value instanceof File);
        }

        public String getFilePath() {
            return ((File) this.value).getAbsolutePath();
        }
    }
}
