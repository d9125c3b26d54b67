// Stand-in for the AdMob SDK: the game's build brings the real one.
package com.google.ads;

import android.location.Location;

/**
 * The targeting of one ad request. toString names only what was set, as the request would send it.
 */
public class AdRequest {
    public enum ErrorCode { INTERNAL_ERROR, INVALID_REQUEST, NETWORK_ERROR, NO_FILL }

    public enum Gender { MALE, FEMALE }

    private boolean testing;
    private Location location;
    private String birthday;
    private Gender gender;

    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AdRequest");
        if (testing) sb.append(" testing=true");
        if (location != null) sb.append(" location=").append(location.getLatitude()).append(',').append(location.getLongitude());
        if (birthday != null) sb.append(" birthday=").append(birthday);
        if (gender != null) sb.append(" gender=").append(gender);
        return sb.toString();
    }
}
