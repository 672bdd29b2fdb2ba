/*
 * Carries four session strings that are always set together, through the constructor or bindData.
 * It has no single-field setters, so changing one value means rebinding all four.
 */
package tw.elbeza.minime.common.model;

public class Header {

    private String encryptMid;
    private String encryptKtime;
    private String encryptCheader;
    private String userkey;

    public Header(String encryptMid, String encryptKtime, String encryptCheader, String userkey) {
        this.encryptMid = encryptMid;
        this.encryptKtime = encryptKtime;
        this.encryptCheader = encryptCheader;
        this.userkey = userkey;
    }

    /**
     * Overwrites the fields of this same instance, so every object holding it sees the new values;
     * AppInfo.resetHeaderData passes four nulls.
     */
    public void bindData(String encryptMid, String encryptKtime, String encryptCheader, String userkey) {
        this.encryptMid = encryptMid;
        this.encryptKtime = encryptKtime;
        this.encryptCheader = encryptCheader;
        this.userkey = userkey;
    }

    public String getUserkey() {
        return userkey;
    }

    public String getEncryptMid() {
        return encryptMid;
    }

    public String getEncryptKtime() {
        return encryptKtime;
    }

    public String getEncryptCheader() {
        return encryptCheader;
    }

}
