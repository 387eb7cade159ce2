package app.net;

import locator.ServiceLocator;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The Retrofit set-ups services are created from: primary is locator.ServiceLocator's API client;
 * secondary is the same over a client that also runs HostQueryInterceptor.
 */
public final class ServiceFactory {
    /**
     * volatile so that the double-checked lock in secondary() hands other threads a fully built
     * Retrofit.
     */
    private static volatile Retrofit secondary;

    private ServiceFactory() {
    }

    public static Retrofit primary() {
        return ServiceLocator.INSTANCE.getRetrofit();
    }

    public static Retrofit secondary() {
        if (secondary == null) {
            synchronized (ServiceFactory.class) {
                if (secondary == null) {
                    Retrofit primary = primary();
                    // The primary call factory must be an OkHttpClient. newBuilder keeps that
                    // client's settings and adds only the host interceptor.
                    OkHttpClient client = ((OkHttpClient) primary.callFactory()).newBuilder()
                            .addInterceptor(new HostQueryInterceptor())
                            .build();
                    secondary = primary.newBuilder().client(client).build();
                }
            }
        }
        return secondary;
    }
}
