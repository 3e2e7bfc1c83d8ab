/*
 * Holds one entry of the server's list. The fields start null and are filled through the setters
 * by AdJsonParser.parseAds, then the grid adapter reads the name and icon.
 */
package mobi.dorvoza.photo.video.voicelockscreen.a_splash.model;

/**
 * One cross-promotion app: its name, store link and icon link.
 */
public class AdItem {
    private String name;
    private String url;
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
