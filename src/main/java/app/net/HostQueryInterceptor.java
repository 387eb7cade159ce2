package app.net;

import java.io.IOException;

import config.ClientInfo;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp interceptor that gives every request the backend's `host` query parameter
 * (ClientInfo.host()) when it has none, as each call of the backend carries it.
 */
public final class HostQueryInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        // A host already in the URL is kept as given. Only a request that has none gets
        // ClientInfo.host().
        if (url.queryParameter("host") == null) {
            url = url.newBuilder().addQueryParameter("host", ClientInfo.INSTANCE.host()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
