/*
 * Creates Volley request queues; the one here pairs a BasicNetwork over the given stack with
 * NoCache and starts its dispatchers before returning, so requests added to it run at once.
 */
package com.android.commonlib.net;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.NoCache;

/**
 * 通过工厂创建HTTP请求队列配置
 */
public class RequestQueueFactory {

    public static RequestQueue newNoCacheRequeueQueue(HttpStack hs) {
        Network network = new BasicNetwork(hs);
        RequestQueue rqNoCache = new RequestQueue(new NoCache(), network);
        rqNoCache.start();
        return rqNoCache;
    }
}
