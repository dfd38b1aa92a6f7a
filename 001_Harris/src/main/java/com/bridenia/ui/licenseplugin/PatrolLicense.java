/*
 * Plain holder for one license's application name, version, expiration date and validity, built by
 * the status provider for each license it keeps.
 */
package com.bridenia.ui.licenseplugin;

import java.time.LocalDate;

public class PatrolLicense {
    String applicationName;
    String version;
    LocalDate expiration;
    Boolean valid;

    PatrolLicense(String applicationName, String version, LocalDate expiration, Boolean valid){
        super();
        this.applicationName = applicationName;
        this.version = version;
        this.expiration = expiration;
        this.valid = valid;
    }

    /**
     * Defaults to an invalid license with a null expiration; addLicense returns "Invalid" for it
     * before reading the date.
     */
    public PatrolLicense(){
        super();
        this.applicationName = "";
        this.version = "";
        this.expiration = null;
        this.valid = false;
    }

    String getApplicationName(){return this.applicationName;}
    void   setApplicationName(String applicationName){this.applicationName = applicationName;}
    String getVersion(){return this.version;}
    void setVersion(String version){this.version = version;}
    LocalDate getExpiration(){return this.expiration;}
    void setExpiration(LocalDate expiration){this.expiration = expiration;}
    /**
     * This must not be null when passed to addLicense, which unboxes it with the ! operator.
     */
    Boolean getValid(){return this.valid;}
    void setValid(Boolean valid){this.valid = valid;}
}
