package id.raldeza.pshtwallpaperjam.AllahClock;

/**
 * Value the sprites read in applySetting and loadSetting.
 */
public class AllahClockSettings {

    public static float settingValue;
}
