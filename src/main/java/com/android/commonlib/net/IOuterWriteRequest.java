package com.android.commonlib.net;

import java.io.OutputStream;

/**
 * 接口<code>IOuterWriteRequest</code>定义了对已开始与服务器连接对像进行输出流请求操作
 */
public interface IOuterWriteRequest {

    /**
     * 写入网络请求POST数据得流对像
     */
    void writeToStream(OutputStream postStream);
}
