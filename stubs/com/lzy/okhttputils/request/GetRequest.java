// Stand-in for com.lzy.okhttputils.request.GetRequest: a GET with the params in the query.
package com.lzy.okhttputils.request;

import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder builder() {
        return new Request.Builder().url(urlWithParams()).get();
    }
}
