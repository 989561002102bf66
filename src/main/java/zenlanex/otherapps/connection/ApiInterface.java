package zenlanex.otherapps.connection;

import retrofit2.Call;
import retrofit2.http.GET;

import zenlanex.otherapps.models.OurOtherApps;

/**
 * The other-apps server's two lists, English and Turkish.
 */
public interface ApiInterface {

    @GET("other_apps.json")
    Call<OurOtherApps> getOtherAppsEng();

    @GET("other_apps_tr.json")
    Call<OurOtherApps> getOtherAppsTr();
}
