package com.lorlatix.ahy.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService for the server named by the system property "ahy.server", and builds it
 * again when that property changes.
 */
public class ApiClient {

    private static final String DEFAULT_SERVER = "http://203.0.113.10:8093/amj.api/";

    private static ApiService apiService;
    private static String builtFor;

    /**
     * Synchronized so two threads cannot build at the same time and leave apiService and builtFor
     * for different servers.
     */
    public static synchronized ApiService getApiService() {
        String server = System.getProperty("ahy.server", DEFAULT_SERVER);
        // Rebuilds whenever the property differs from the server the cached service was made for,
        // so a runtime change of "ahy.server" takes effect on the next call. Retrofit rejects a
        // base URL that does not end in "/".
        if (apiService == null || !server.equals(builtFor)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(server)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
            builtFor = server;
        }
        return apiService;
    }
}
