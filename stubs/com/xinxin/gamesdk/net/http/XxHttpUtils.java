/*
 * Stand-in for the aggregator host SDK (com.xinxin), the host program that loads the channel plug-in.
 * Not the real SDK: only the members the plug-in calls, plus what a host needs to drive them.
 */
package com.xinxin.gamesdk.net.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class XxHttpUtils {
    private static final XxHttpUtils mInstance = new XxHttpUtils();

    public static XxHttpUtils getInstance() {
        return mInstance;
    }

    public PostBuilder post() {
        return new PostBuilder();
    }

    /**
     * A form POST: "do" plus the added params.
     */
    public static class PostBuilder {
        private String mUrl;
        private final Map<String, String> mParams = new LinkedHashMap<>();

        public PostBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public PostBuilder addDo(String action) {
            return addParams("do", action);
        }

        public PostBuilder addParams(String key, String value) {
            mParams.put(key, value);
            return this;
        }

        public XxHttpRequest build() {
            return new XxHttpRequest(mUrl, mParams);
        }
    }
}
