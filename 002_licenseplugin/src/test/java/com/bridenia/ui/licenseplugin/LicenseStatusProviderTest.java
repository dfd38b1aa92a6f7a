/*
 * Checks how LicenseStatusProvider.addLicense turns a PatrolLicense's validity and expiry date
 * into status text and a display flag, using dates relative to today. Here the provider is built
 * from an array of licenses, and the native library path is set first.
 */
package com.bridenia.ui.licenseplugin;

import static org.junit.Assert.assertEquals;

import Harris.Helios.Java.License;

import com.systematic.sitaware.framework.utility.FrameworkConstants;
import com.systematic.sitaware.tactical.comms.service.systemstatus.SystemStatusItem;

import java.io.File;
import java.time.LocalDate;

import org.junit.BeforeClass;
import org.junit.Test;

public class LicenseStatusProviderTest {
    /**
     * Static and made once in createProvider, so every test shares the same provider.
     */
    private static LicenseStatusProvider provider;
    private final LocalDate today = LocalDate.now();

    @BeforeClass
    public static void createProvider() {
        // Points JNA at the repo folder under the host's base directory before the provider is
        // created.
        System.setProperty("jna.library.path", new File(FrameworkConstants.getBaseDir(), "repo").toString());
        // An empty array, so only the licenses passed to addLicense come into play.
        provider = new LicenseStatusProvider(new License[0]);
    }

    @Test
    public void addLicenseAppliesTheExpiryRules() {
        assertItem("Invalid", true, new PatrolLicense("Maps for Patrol", "2.1", today.plusDays(90), false));
        assertItem("Valid", false, license(LocalDate.of(9999, 12, 31)));
        assertItem("Expires Today", true, license(today));
        assertItem("Expires Tomorrow", true, license(today.plusDays(1)));
        assertItem("Expired since " + today.minusDays(3), true, license(today.minusDays(3)));
        // 29 days ahead still warns and is displayed; 30 days ahead reads Good until and is not.
        assertItem("Expires in 29 days on " + today.plusDays(29), true, license(today.plusDays(29)));
        assertItem("Good until " + today.plusDays(30), false, license(today.plusDays(30)));
    }

    private PatrolLicense license(LocalDate expiration) {
        return new PatrolLicense("Maps for Patrol", "2.1", expiration, true);
    }

    private void assertItem(String value, boolean display, PatrolLicense license) {
        SystemStatusItem item = provider.addLicense(license);
        assertEquals("Maps, Version: 2.1", item.getName());
        assertEquals(value, item.getValue());
        assertEquals(value, display, item.isDisplay());
    }
}
