/*
 * Writes two license files into the shared license folder once before the tests, then checks what
 * LicenseManager, its License and Feature objects, and LicenseHelper make of them: the license
 * details, lookups by type, name and version, feature properties, and the license the helper
 * remembers.
 */
package Harris.Helios.Java;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.systematic.sitaware.framework.utility.FrameworkConstants;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class LicenseManagerTest {
    /**
     * The tests expect licenses to be read from this fixed folder.
     */
    private static final Path FOLDER = Paths.get("C:\\Users\\Public\\Documents\\Harris Corporation\\Licenses");

    @BeforeClass
    public static void writeLicenses() throws Exception {
        // Set before any test runs; JNA looks for native libraries in the folders this property
        // names.
        System.setProperty("jna.library.path", new File(FrameworkConstants.getBaseDir(), "lib").toString());
        Files.createDirectories(FOLDER);
        // Empties the folder so these two files are the only licenses, which the count of two
        // relies on.
        for (File file : FOLDER.toFile().listFiles()) {
            file.delete();
        }
        // feature.Offline= with an empty value still yields a feature, and feature.Layers.Max=12
        // gives feature Layers the property Max.
        Files.writeString(FOLDER.resolve("a.lic"), "type=Harris\napplication=Maps for Patrol\nversion=2.1\ncustomer=Acme\n"
                + "contact=ops@acme\nnotes=Fleet\nquantity=5\nexpires=2027-06-30 23:59:58\nfeature.Offline=\nfeature.Layers.Max=12\n");
        Files.writeString(FOLDER.resolve("b.lic"), "type=Trial\napplication=Radio\nversion=1.0\nexpires=9999-12-31\n");
    }

    @Test
    public void getAllLicensesGivesEveryLicenseWithItsDetails() {
        License[] licenses = new LicenseManager().getAllLicenses();
        // The test expects a.lic at index 0 and b.lic at index 1.
        assertEquals(2, licenses.length);
        License maps = licenses[0];
        assertArrayEquals(new String[] {"Maps for Patrol", "2.1", "Acme", "ops@acme", "Fleet", "5"}, new String[] {maps.getApplicationName(),
            maps.getApplicationVersion(), maps.getCustomerName(), maps.getCustomerContact(), maps.getCustomerNotes(), maps.getQuantity()});
        assertEquals(LicenseType.Harris, maps.getType());
        assertEquals(LicenseState.Invalid, maps.getState());
        assertEquals(LocalDateTime.of(2027, 6, 30, 23, 59, 58), maps.getExpirationDate());
        assertEquals("Radio", licenses[1].getApplicationName());
        assertEquals(LicenseType.Trial, licenses[1].getType());
    }

    @Test
    public void licensesAreLookedUpByTypeNameAndVersion() {
        LicenseManager manager = new LicenseManager();
        assertEquals("2.1", manager.getHarrisLicense("Maps for Patrol", "2.1").getApplicationVersion());
        // Versions must match exactly, so 2.2 finds nothing.
        assertNull(manager.getHarrisLicense("Maps for Patrol", "2.2"));
        // Radio has only a Trial license, so the Harris lookup misses it.
        assertNull(manager.getHarrisLicense("Radio", "1.0"));
        assertEquals("Radio", manager.getTrialLicense("Radio", "1.0").getApplicationName());
        assertNull(manager.getTrialLicense("Maps for Patrol", "2.1"));
        assertNull(manager.startTrialLicense("Maps for Patrol", "2.1", 30));
    }

    @Test
    public void featuresAndTheirPropertiesAreRead() {
        License license = new LicenseManager().getHarrisLicense("Maps for Patrol", "2.1");
        Feature[] features = license.getFeatures();
        assertEquals(Arrays.asList("Offline", "Layers"), Arrays.asList(features[0].getName(), features[1].getName()));
        Feature layers = license.getFeature("Layers");
        assertSame(license, layers.getLicense());
        assertEquals("12", layers.getPropertyValue("Max"));
        // Unset properties and unlisted features give null.
        assertNull(layers.getPropertyValue("Min"));
        assertNull(license.getFeature("Routing"));
    }

    @Test
    public void licenseHelperRemembersTheLicenseButLicensesNothing() {
        LicenseOptions options = new LicenseOptions();
        assertEquals(1, options.ReadHarrisLicenses);
        assertEquals(30, options.TrialLengthInDays);
        // Of the versions offered, only 2.1 has a license file, and that license is returned.
        License license = LicenseHelper.getLicense("Maps for Patrol", new String[] {"1.0", "2.1"}, options);
        assertSame(license, LicenseHelper.getCurrentLicense());
        assertEquals("2.1", license.getApplicationVersion());
        // Though the license was found, the helper reports neither the application nor Layers as
        // licensed, and the property lookup gives the default.
        assertFalse(LicenseHelper.isApplicationLicensed());
        assertFalse(LicenseHelper.isFeatureLicensed("Layers"));
        assertEquals("none", LicenseHelper.getFeaturePropertyValue("Layers", "Max", "none"));
        options.ReadHarrisLicenses = 0;
        // With ReadHarrisLicenses at 0 the Harris license is not found, and the remembered license
        // is cleared too.
        assertNull(LicenseHelper.getLicense("Maps for Patrol", new String[] {"2.1"}, options));
        assertNull(LicenseHelper.getCurrentLicense());
    }
}
