package id.raldeza.pshtwallpaperjam;

/**
 * Holds the value the digital clock sprites log.
 */
public class Digital_Clock_Service {

    public static int bitValue;
}
