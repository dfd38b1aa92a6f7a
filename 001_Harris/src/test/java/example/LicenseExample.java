/*
 * The Harris.Helios.Java library's example: built with 001_Harris among its test sources, not
 * shipped in its jar. Usage: LicenseExample APPLICATION VERSION [FEATURE PROPERTY]
 */
package example;

import Harris.Helios.Java.Feature;
import Harris.Helios.Java.License;
import Harris.Helios.Java.LicenseHelper;
import Harris.Helios.Java.LicenseManager;
import Harris.Helios.Java.LicenseOptions;

/**
 * Prints what each library call returns for the given application and version.
 */
public class LicenseExample {

    /**
     * Needs at least two arguments; FEATURE and PROPERTY are read only when both are given, so a
     * third argument on its own is ignored.
     */
    public static void main(String[] args) {
        String application = args[0];
        String version = args[1];
        String feature = args.length > 3 ? args[2] : "";
        String property = args.length > 3 ? args[3] : "";

        LicenseManager manager = new LicenseManager();
        // Lists every license the manager reads, with its customer fields and features; a feature
        // lacking PROPERTY prints null.
        for (License license : manager.getAllLicenses()) {
            System.out.println(describe(license));
            System.out.println("  customer: " + license.getCustomerName() + ", contact: " + license.getCustomerContact()
                    + ", notes: " + license.getCustomerNotes() + ", quantity: " + license.getQuantity());
            for (Feature f : license.getFeatures()) {
                System.out.println("  feature: " + f.getName() + (property.isEmpty() ? "" : ", " + property + ": " + f.getPropertyValue(property)));
            }
        }

        System.out.println("getHarrisLicense(" + application + ", " + version + "): " + describe(manager.getHarrisLicense(application, version)));
        System.out.println("getTrialLicense(" + application + ", " + version + "): " + describe(manager.getTrialLicense(application, version)));
        // The trial length is fixed at 30 days here.
        System.out.println("startTrialLicense(" + application + ", " + version + ", 30): " + describe(manager.startTrialLicense(application, version, 30)));

        // The returned license is not kept here; it is read back through getCurrentLicense, which
        // holds the result of this call.
        LicenseHelper.getLicense(application, new String[] {version}, new LicenseOptions());
        System.out.println("LicenseHelper.getLicense: " + describe(LicenseHelper.getCurrentLicense()));
        System.out.println("isApplicationLicensed: " + LicenseHelper.isApplicationLicensed());
        // Feature checks run only when FEATURE and PROPERTY were both given.
        if (!feature.isEmpty()) {
            System.out.println("isFeatureLicensed(" + feature + "): " + LicenseHelper.isFeatureLicensed(feature));
            System.out.println("getFeaturePropertyValue(" + feature + ", " + property + ", \"default\"): "
                    + LicenseHelper.getFeaturePropertyValue(feature, property, "default"));
        }
    }

    /**
     * Gives none for a null license, so failed lookups print plainly.
     */
    private static String describe(License license) {
        return license == null ? "none" : license.getApplicationName() + " " + license.getApplicationVersion() + " ("
                + license.getType() + ", " + license.getState() + ", expires " + license.getExpirationDate() + ")";
    }
}
