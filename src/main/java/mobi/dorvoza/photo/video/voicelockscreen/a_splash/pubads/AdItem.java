/*
 * Holds one house ad for PublisherInterstitial. The banner fills the screen, the name and
 * description appear with it, and the install button opens the application link.
 * PublisherInterstitial never reads the icon link.
 */
package mobi.dorvoza.photo.video.voicelockscreen.a_splash.pubads;

/**
 * One publisher ad: the app's name, link, icon, full banner URL and description.
 */
public class AdItem {
    private String applicationName;
    private String applicationLink;
    private String iconLink;
    /**
     * Holds a complete URL: a reply naming "P.png" ends up here as BANNER_BASE_URL followed by
     * that name, as the tests check.
     */
    private String banner;
    private String description;

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationLink() {
        return applicationLink;
    }

    public void setApplicationLink(String applicationLink) {
        this.applicationLink = applicationLink;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
