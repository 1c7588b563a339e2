/*
 * Mutable holder for one location's tag, six address parts and an int status. Every string starts
 * empty rather than null, which toString relies on.
 */
package model;

/**
 * A stored location: its tag and its address.
 */
public class LocationEntry {
    private String tag = "";
    private String address1 = "";
    private String address2 = "";
    private String city = "";
    private String state = "";
    private String country = "";
    private String zip = "";
    /**
     * Starts at 0, and only setStatus changes it. No getter reads it back.
     */
    private int status;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The address on one line, its empty parts left out. */
    @Override
    public String toString() {
        // Parts are taken in the order address1, address2, city, state, zip, country, with zip
        // before country. For example, ("1 Main St", "", "Springfield", "IL", "62701", "USA")
        // gives "1 Main St, Springfield, IL, 62701, USA".
        StringBuilder line = new StringBuilder();
        for (String part : new String[] {address1, address2, city, state, zip, country}) {
            // Setters must not receive null, or isEmpty throws NullPointerException here. Empty
            // parts are skipped, so no doubled comma appears.
            if (!part.isEmpty()) {
                // The separator is added only once something has been appended, so the line never
                // starts with ", ".
                line.append(line.length() > 0 ? ", " : "").append(part);
            }
        }
        return line.toString();
    }
}
