/*
 * Supplies the system status panel with one summary item whose children list the installed
 * licenses for applications with "patrol" in the name. The list is loaded on the first
 * getStatusItems call. The directory monitor thread started in the constructor reloads it whenever
 * the licenses directory changes. Each reload keeps one entry per application name, the highest
 * version by VersionComparator. addLicense turns each entry into a status line, flagged as an
 * error when the license is invalid, expired or near expiry.
 */
package com.bridenia.ui.licenseplugin;

import Harris.Helios.Java.License;
import Harris.Helios.Java.LicenseManager;
import Harris.Helios.Java.LicenseState;

import com.systematic.sitaware.tactical.comms.service.systemstatus.SystemStatusItem;
import com.systematic.sitaware.tactical.comms.service.systemstatus.SystemStatusItemType;
import com.systematic.sitaware.tactical.comms.service.systemstatus.provider.SystemStatusProvider2;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseStatusProvider implements SystemStatusProvider2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseStatusProvider.class);
    private static final String PROVIDER_NAME = "System Installed Licenses";

    /**
     * These are not constants: getStatusItems rewrites both labels on each call, depending on
     * whether any licenses are loaded.
     */
    private static String LICENSE_STATUS = "License Status";
    private static String LICENSE_NAME = "License Name";

    private List<PatrolLicense> patrolLicenses = new ArrayList<PatrolLicense>();

    /**
     * Static and shared: addLicense sets it when any child item is an error, and getStatusItems
     * reads it back for the summary item.
     */
    private static Boolean displayError = false;
    private boolean firstTime = true;
    private DirectoryMonitor directoryMonitor = new DirectoryMonitor(this);

    public LicenseStatusProvider() {
        Thread directoryMonitorThread = new Thread(this.directoryMonitor);
        directoryMonitorThread.start();
    }

    /**
     * Loads licenses only on the first call; later changes arrive through UpdateLicenses called
     * from the monitor thread.
     */
    public void retrieveLicenseInfo() {
        if (firstTime){
            LOGGER.info("Obtaining licenses for the first time");
            UpdateLicenses();
            firstTime = false;
        }
    }

    public void UpdateLicenses(){
        VersionComparator vc = new VersionComparator();

        LicenseManager lm = new LicenseManager();
        License[] licenses = lm.getAllLicenses();

        if (!patrolLicenses.isEmpty()){
            patrolLicenses.clear();
        }

        for(License license : licenses) {
            boolean found = false;
            // Case-insensitive name filter; licenses for other applications are ignored.
            if(license.getApplicationName().toLowerCase().contains("patrol")){
                if (!patrolLicenses.isEmpty()){
                    for( PatrolLicense pl: patrolLicenses){
                        if (pl.getApplicationName().equals(license.getApplicationName())){
                            String version1 = pl.getVersion();
                            String version2 = license.getApplicationVersion();
                            found = true;
                            // A later version replaces the stored one, and an equal or older one
                            // is dropped. Breaking right after the remove and add keeps the
                            // for-each loop from stepping over a list it has just changed.
                            if (vc.compare(version1, version2) < 0){
                                patrolLicenses.remove(pl);
                                // The license counts as valid for any state other than Invalid.
                                patrolLicenses.add(new PatrolLicense(license.getApplicationName(), license.getApplicationVersion(), license.getExpirationDate().toLocalDate(), !(license.getState().equals(LicenseState.Invalid))));
                            }
                            break;
                        }
                    }
                    if (!found){
                        patrolLicenses.add(new PatrolLicense(license.getApplicationName(), license.getApplicationVersion(), license.getExpirationDate().toLocalDate(), !(license.getState().equals(LicenseState.Invalid))));
                    }

                }else{
                    patrolLicenses.add(new PatrolLicense(license.getApplicationName(), license.getApplicationVersion(), license.getExpirationDate().toLocalDate(), !(license.getState().equals(LicenseState.Invalid))));
                }


            }
            license = null;
        }
        licenses = null;
        lm = null;
    }

    @Override
    public String getDisplayName() {
        return PROVIDER_NAME;
    }

    @Override
    public List<SystemStatusItem> getStatusItems() {
        retrieveLicenseInfo();
        List<SystemStatusItem> statusItems = new ArrayList<SystemStatusItem>();

        if (patrolLicenses.size() == 0){
            LICENSE_NAME = "";
            LICENSE_STATUS = "No Add-On Licenses Installed";
        } else {
            LICENSE_STATUS = "License Status";
            LICENSE_NAME = "License Name";
        }
        // Arguments are evaluated left to right, so getLicenseDetails runs, and may set
        // displayError, before displayError is read for the summary item.
        displayError = false;
        statusItems.add(new SystemStatusItem(LICENSE_NAME, SystemStatusItemType.STRING, LICENSE_STATUS,
                null, getLicenseDetails(), displayError));

        return statusItems;
    }

    List<SystemStatusItem> getLicenseDetails() {
        List<SystemStatusItem> LicenseItems = new ArrayList<SystemStatusItem>();

        for (PatrolLicense license : patrolLicenses) {
            LicenseItems.add(addLicense(license));
        }
        return LicenseItems;
    }

    SystemStatusItem addLicense(PatrolLicense license){
        // Only the first " for Patrol" is removed, so "X for Patrol" with version 2.1 shows as "X,
        // Version: 2.1".
        String licenseName  =  license.getApplicationName().replaceFirst(" for Patrol","") + ", Version: " + license.getVersion()  ;
        String expiration = "";

        LocalDate today = LocalDate.now();
        LocalDate expire = license.getExpiration();

        // Checks run in this order: invalid, year 9999 (shown as Valid with no expiry check),
        // today, tomorrow, already past, under 30 days away, otherwise good.
        if (!license.getValid())
        {
            displayError = true;
            return new SystemStatusItem(licenseName, SystemStatusItemType.STRING, "Invalid", null, null, true);
        }

        if (expire.getYear() == 9999){
            return new SystemStatusItem(licenseName, SystemStatusItemType.STRING, "Valid", null, null, false);
        }


        if (expire.equals(today)){
            displayError = true;
            return new SystemStatusItem(licenseName, SystemStatusItemType.STRING, "Expires Today", null, null, true);
        }
        if (expire.equals(today.plusDays(1))){
            displayError = true;
            return new SystemStatusItem(licenseName, SystemStatusItemType.STRING, "Expires Tomorrow", null, null, true);
        }

        if (expire.isBefore(today)){
            displayError = true;
            expiration = "Expired since " + expire.toString();
            return new SystemStatusItem(licenseName, SystemStatusItemType.STRING, expiration, null, null, true);
        }

        // Flags an expiry less than 30 days away. At 29 days, expire minus 30 is yesterday, which
        // is before today, giving "Expires in 29 days on …". At exactly 30 days it equals today,
        // so the license falls through to "Good until".
        if (expire.minusDays(30).isBefore(today)){
            displayError = true;
            expiration = "Expires in " + (today.until(expire, ChronoUnit.DAYS)) + " days on " + expire.toString();
            return new SystemStatusItem(licenseName, SystemStatusItemType.STRING, expiration, null, null, true);
        }

        expiration = "Good until " + expire.toString();
        return new SystemStatusItem(licenseName, SystemStatusItemType.STRING, expiration, null, null, false);
    }

    /**
     * The overloads that take a string return null rather than an item list or a name.
     */
    @Override
    public List<SystemStatusItem> getStatusItems(String s) {
        return null;
    }

    @Override
    public String getDisplayName(String s) {
        return null;
    }
}
