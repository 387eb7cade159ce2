package app.net;

import noxid.fox.sckit.VMPPBridge;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * OkHttp interceptor whose whole behavior is delegated to VMPPBridge.
 */
public final class VmppInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) {
        // Passes this and the chain; the returned object is cast unchecked to Response.
        return (Response) VMPPBridge.invoke(7066, new Object[]{this, chain});
    }
}
