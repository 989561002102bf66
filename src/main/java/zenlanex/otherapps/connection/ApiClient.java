package zenlanex.otherapps.connection;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the other-apps server. The base URL is the system property
 * otherapps.base.url, by default the stand-in server on this machine (stubs/).
 */
public class ApiClient {

    public static final String BASE_URL_PROPERTY = "otherapps.base.url";
    public static final String DEFAULT_BASE_URL = "http://localhost:8089/";

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
