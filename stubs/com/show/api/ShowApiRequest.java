// Stand-in for ShowAPI's client SDK (not served): posts the paras as a form. The system property
// showapi.url, when set, replaces the url's scheme and host.
package com.show.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ShowApiRequest {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    private final String url;
    private final RequestParams params = new RequestParams();
    private AsyncHttpResponseHandler handler;

    /**
     * The secret is ignored here, so no showapi_sign is sent, unlike ShowAPI's SDK, which signs
     * the parameters with it.
     */
    public ShowApiRequest(String url, String appId, String secret) {
        String base = System.getProperty("showapi.url");
        this.url = base == null ? url : url.replaceFirst("^\\w+://[^/]+", base);
        params.put("showapi_appid", appId);
    }

    public ShowApiRequest setResponseHandler(AsyncHttpResponseHandler handler) {
        this.handler = handler;
        return this;
    }

    public ShowApiRequest addTextPara(String name, String value) {
        params.put(name, value);
        return this;
    }

    public void post() {
        client.post(url, params, handler);
    }
}
