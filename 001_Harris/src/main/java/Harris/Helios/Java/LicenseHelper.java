/*
 * Static entry point that asks the native library for a license matching an application name and
 * any of several versions. It remembers the result as the current license and answers licensing
 * questions against it. Each check has an overload taking an explicit License, and the overloads
 * without one read the stored license.
 */
package Harris.Helios.Java;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.W32APIOptions;

public class LicenseHelper
{
	public static License getLicense(String applicationName, String[] applicationVersions, LicenseOptions options)
	{
		// A null applicationVersions array throws here, before the native call is made.
		IntByReference unmanagedLicense = CLicenseHelper.INSTANCE.GetLicense(applicationName, applicationVersions, applicationVersions.length, options);
		License license = (unmanagedLicense == null ? null : new License(unmanagedLicense));
		// The result is stored even when null, so a failed lookup replaces any earlier license.
		s_currentLicense = license;
		return license;
	}
	
	private static License s_currentLicense = null;
	public static License getCurrentLicense()
	{
		return s_currentLicense;
	}
	
	public static boolean isApplicationLicensed()
	{
		return isApplicationLicensed(s_currentLicense);
	}
	
	public static boolean isApplicationLicensed(License license)
	{
		return (license != null) && (license.getType() != LicenseType.Invalid) && (license.getState() == LicenseState.Active);
	}

	public static boolean isFeatureLicensed(String featureName)
	{
		return isFeatureLicensed(s_currentLicense, featureName);
	}

	public static boolean isFeatureLicensed(License license, String featureName)
	{
		// A trial license passes for any feature name once the application itself is licensed;
		// otherwise the named feature must exist.
		return isApplicationLicensed(license) && ((license.getType() == LicenseType.Trial) || (license.getFeature(featureName) != null));
	}
	
	public static String getFeaturePropertyValue(String featureName, String propertyName, String defaultIfNotFound)
	{
		return getFeaturePropertyValue(s_currentLicense, featureName, propertyName, defaultIfNotFound);
	}
	
	public static String getFeaturePropertyValue(License license, String featureName, String propertyName, String defaultIfNotFound)
	{
		String value = null;
				
		//Trial licenses carry no feature properties, so only Harris licenses are queried.
		if (isFeatureLicensed(license, featureName) && (license.getType() == LicenseType.Harris))
		{
			Feature feature = license.getFeature(featureName);
			value = feature.getPropertyValue(propertyName);
		}
		
		// This also covers a missing property, which Feature.getPropertyValue reports as null.
		if (value == null)
			value = defaultIfNotFound;
		return value;
	}

	//P/Invoke helper
	private static interface CLicenseHelper extends Library
	{
		CLicenseHelper INSTANCE = Native.loadLibrary("L3Harris.Helios.dll", CLicenseHelper.class, W32APIOptions.UNICODE_OPTIONS);

		IntByReference GetLicense(String applicationName, String[] version, int versionSize, LicenseOptions options);
	}
}
