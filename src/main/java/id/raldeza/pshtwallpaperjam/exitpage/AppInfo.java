/*
 * A plain record for one promoted app, filled from the cached exit-page JSON.
 */
package id.raldeza.pshtwallpaperjam.exitpage;

public class AppInfo {
    public String link;
    public String name;
    public String localUrl;
    public String iconUrl;
    public String packageName;
     public int version = 0;
}
