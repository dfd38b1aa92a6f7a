package com.bridenia.ui.licenseplugin;

import Harris.Helios.Java.License;
import Harris.Helios.Java.LicenseOptions;
import Harris.Helios.Java.LicenseState;

import com.systematic.sitaware.tactical.comms.service.systemstatus.SystemStatusItem;
import com.systematic.sitaware.tactical.comms.service.systemstatus.SystemStatusItemType;
import com.systematic.sitaware.tactical.comms.service.systemstatus.provider.SystemStatusProvider;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Uses the license information from the LicenseManager
 * and returns system status results for the patrol licenses.
 *
 */
public class LicenseStatusProvider implements SystemStatusProvider {

	private static final String PROVIDER_NAME = "System Installed Licenses";
	private static String LICENSE_STATUS = "License Status";
	private static String LICENSE_NAME = "License Name";
	private final LicenseOptions options = new LicenseOptions();
	private List<PatrolLicense> patrolLicenses = new ArrayList<PatrolLicense>();
	/**
	 * Static, so all instances share it. This class only ever sets it from false to true, so
	 * it stays true once any license has needed attention.
	 */
	private static Boolean display = false;
	
	public LicenseStatusProvider(License[] licenses) {
		options.AllowTrialLicenseCreation = 0;
		options.AllowTrialLicensesAfterExpiration = 0;
		options.AlmostExpiredLicenseMessageInDays = 30;
		options.OwnerWindow = 0;
		options.PromptToStartTrial = 0;
		options.ReadHarrisLicenses = 1;
		options.ShowAlmostExpiredLicenseMessage = 0;
		options.ShowErrorMessages = 0;
		options.ShowExpiredLicenseMessage = 0;
		options.ShowNodeFingerprintWhenNoLicense = 0;
		options.TrialLengthInDays = 0;
		options.ReadTrialLicenses = 0;

		VersionComparator vc = new VersionComparator();
		for(License license: licenses) {
			// Case-insensitive substring test on the application name.
			if(!license.getApplicationName().toLowerCase().contains("patrol")) {
				// Only use licenses that pertain to patrol 
				continue;
			}
			// Keeps one entry per application name. A later license replaces it only if its
			// version compares higher, so an equal or lower version keeps the first one seen.
			if(patrolLicenses.stream().anyMatch(p -> Objects.equals(p.getApplicationName(), license.getApplicationName()))) {
				// Check for multiple licenses for the same application with different versions
				for(PatrolLicense pl : patrolLicenses) {
					if(pl.getApplicationName().equals(license.getApplicationName())) {
						String version1 = pl.getVersion();
						String version2 = license.getApplicationVersion();					
						if(vc.compare(version1, version2) < 0) {
							// Display the newest license
							patrolLicenses.remove(pl);
							patrolLicenses.add(
									new PatrolLicense(
											license.getApplicationName(), 
											license.getApplicationVersion(),
											license.getExpirationDate().toLocalDate(),
											!license.getState().equals(LicenseState.Invalid)));
						}
						break;
					}
				}
			} else {				
				patrolLicenses.add(
						new PatrolLicense(
								license.getApplicationName(), 
								license.getApplicationVersion(),
								license.getExpirationDate().toLocalDate(),
								!license.getState().equals(LicenseState.Invalid)));
			}
		}
	}
	
	/**
	 * getDisplayName - Name of this status provider
	 */
	@Override
	public String getDisplayName() {
		return PROVIDER_NAME;
	}

	/**
	 * getStatusItems - Builds the status entry holding the patrol licenses
	 */
	@Override
	public List<SystemStatusItem> getStatusItems() {
		List<SystemStatusItem> statusItems = new ArrayList<SystemStatusItem>();

		// If no Patrol licenses were found display a "No Licenses" message.
		if(patrolLicenses.size()==0) {
			LICENSE_NAME = "";
			LICENSE_STATUS = "No Add-On Licenses Installed";
		} else {
			LICENSE_STATUS = "License Status";
			LICENSE_NAME = "License Name";
		}
		
		// Java evaluates arguments left to right, so getLicenseDetails() runs, and may set
		// display, before display is read.
		statusItems.add(new SystemStatusItem(LICENSE_NAME, SystemStatusItemType.STRING, LICENSE_STATUS, null, getLicenseDetails(), display));
		return statusItems;
	}

	/**
	 * getLicenseDetails - add each of the patrol licenses found to the status window
	 * 	<i>AddLicense</i> will turn on
	 * 	the display flag if the license warrants attention by the user
	 */
	List<SystemStatusItem> getLicenseDetails(){
		List<SystemStatusItem> licenseItems = new ArrayList<SystemStatusItem>();

		for(PatrolLicense license: patrolLicenses) {
			licenseItems.add(addLicense(license));
		}
		return licenseItems;		
	}

	/**
	 * addLicense - Creates a status line for a license
	 * @param license the patrol license to evaluate
	 * @return systemstatusitem to display in the window
	 */
	SystemStatusItem addLicense(PatrolLicense license) {
		// Clean up name - Remove the " for Patrol"
		String licenseName = license.getApplicationName().replaceFirst(" for Patrol", "") + ", Version: " + license.getVersion();
		LocalDate today = LocalDate.now();
		LocalDate expire = license.getExpiration();
		if(!license.getValid()) {
			display = true;
			return new SystemStatusItem(
					licenseName, 
					SystemStatusItemType.STRING, 
					"Invalid",
					null,
					null, // details
					true);
			
		}
		// Year 9999 is checked before any date comparison, so permanent licenses never show as
		// expiring.
		if(expire.getYear() == 9999) {
			// Permanent, no reason to display;
			return new SystemStatusItem(
					licenseName, 
					SystemStatusItemType.STRING, 
					"Valid",
					null,
					null, // details
					false);
		}
		if(expire.equals(today)) {
			display = true;
			return new SystemStatusItem(
					licenseName, 
					SystemStatusItemType.STRING, 
					"Expires Today",
					null,
					null, // details
					true);
		}	
		if(expire.equals(today.plusDays(1))) {
			display = true;
			return new SystemStatusItem(
					licenseName, 
					SystemStatusItemType.STRING, 
					"Expires Tomorrow",
					null,
					null, // details
					true);
		}				
		if(expire.isBefore(today)) {
			// Expired
			display = true;
			String expiration = "Expired since " + expire.toString();
			return new SystemStatusItem(
					licenseName, 
					SystemStatusItemType.STRING, 
					expiration,
					null,
					null, // details
					true);
		}
		// Only dates at least two days ahead reach this check. For an expiry 20 days ahead, minus
		// 30 gives 10 days ago, so it shows "Expires in 20 days". At exactly 30 days ahead the
		// result equals today rather than falling before it, so the license falls through to "Good
		// until".
		if(expire.minusDays(30).isBefore(today)) {
			// Expires soon
			display = true;
			String expiration = "Expires in " + today.until(expire, ChronoUnit.DAYS) + " days on " +  expire.toString();
			return new SystemStatusItem(
					licenseName, 
					SystemStatusItemType.STRING, 
					expiration,
					null,
					null, // details
					true);
		}
		// All good
		String expiration = "Good until " + expire.toString();
		return new SystemStatusItem(
				licenseName, 
				SystemStatusItemType.STRING, 
				expiration,
				null,
				null, // details
				false);
	}
}
