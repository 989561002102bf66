package zenlanex.otherapps.models;

/**
 * One app in the other-apps list, as Gson reads it from the bundled JSON files and the server.
 */
public class OurOtherAppModel {

    private String appIcon;
    private String appName;
    private String appDownloadLink;
    private String appPackageName;

    public OurOtherAppModel(String appIcon, String appName, String appDownloadLink, String appPackageName) {
        this.appIcon = appIcon;
        this.appName = appName;
        this.appDownloadLink = appDownloadLink;
        this.appPackageName = appPackageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDownloadLink() {
        return appDownloadLink;
    }

    public String getAppPackageName() {
        return appPackageName;
    }
}
