/*
 * Plain holder for one time zone's details, filled either from the device's zone data or from a
 * database row and read back by the screens through getters. Most fields are text, latitude and
 * longitude are numbers, and the flag is a decoded image.
 */
package allavio.world.clock.util;

import android.graphics.Bitmap;

/**
 * One time zone row: where the zone is, its offsets and its country's details. A field that the
 * zone has no value for holds the text "null".
 */
public class ALLAVIO_WORLD_CLOCK_Data {

    /**
     * offset holds the GMT form, such as "GMT+05:30". diff holds the gap from a reference zone,
     * such as "+5:30 hrs". latlang holds both coordinates joined as text.
     */
    private String fullid, city, country, state, latlang, timezone, offset, currency, countrycode, countryId, diff;
    private double latitude, longitude;
    /**
     * The flag is never written to the database. It is looked up again by country id each time a
     * row is read.
     */
    private Bitmap flag;

    public String getFullid() { return fullid; }

    public void setFullid(String fullid) { this.fullid = fullid; }

    public String getCity() { return city; }

    public void setCity(String city) { this.city = city; }

    public String getCountry() { return country; }

    public void setCountry(String country) { this.country = country; }

    public String getState() { return state; }

    public void setState(String state) { this.state = state; }

    public String getLatlang() { return latlang; }

    public void setLatlang(String latlang) { this.latlang = latlang; }

    public String getTimezone() { return timezone; }

    public void setTimezone(String timezone) { this.timezone = timezone; }

    public String getOffset() { return offset; }

    public void setOffset(String offset) { this.offset = offset; }

    public String getCurrency() { return currency; }

    public void setCurrency(String currency) { this.currency = currency; }

    public String getCountrycode() { return countrycode; }

    public void setCountrycode(String countrycode) { this.countrycode = countrycode; }

    public String getCountryId() { return countryId; }

    public void setCountryId(String countryId) { this.countryId = countryId; }

    public String getDiff() { return diff; }

    public void setDiff(String diff) { this.diff = diff; }

    public double getLatitude() { return latitude; }

    public void setLatitude(double latitude) { this.latitude = latitude; }

    public double getLongitude() { return longitude; }

    public void setLongitude(double longitude) { this.longitude = longitude; }

    public Bitmap getFlag() { return flag; }

    public void setFlag(Bitmap flag) { this.flag = flag; }
}
