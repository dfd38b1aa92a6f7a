/*
 * Owns one native license-manager handle, created in the constructor and passed to every lookup,
 * so a manager must be constructed before any license can be fetched or a trial started. Each
 * lookup wraps a returned handle in a License, or returns null when the native side returns none.
 * The manager handle is released in finalize.
 */
package Harris.Helios.Java;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.W32APIOptions;

public class LicenseManager
{
	/**
	 * Capacity of the handle arrays used here and in License.getFeatures.
	 */
	static final int ElementBufferSize = 1024;
	
	//Construction
	public LicenseManager()
	{
		m_unmanagedLicenseManager = CLicenseManager.INSTANCE.GetLicenseManager();
	}

	@Override
	protected void finalize() throws Throwable
	{
		// Runs at garbage collection; the field is cleared after the handle is freed.
		CLicenseManager.INSTANCE.FreeLicenseManager(m_unmanagedLicenseManager);
		m_unmanagedLicenseManager = null;
		super.finalize();
	}
	
	//Public methods	
	public License getHarrisLicense(String applicationName, String licenseVersion)
	{
		IntByReference unmanagedLicense = CLicenseManager.INSTANCE.GetHarrisLicense(m_unmanagedLicenseManager, applicationName, licenseVersion);
		return (unmanagedLicense == null ? null : new License(unmanagedLicense));
	}
	
	public License getTrialLicense(String applicationName, String licenseVersion)
	{
		IntByReference unmanagedLicense = CLicenseManager.INSTANCE.GetTrialLicense(m_unmanagedLicenseManager, applicationName, licenseVersion);
		return (unmanagedLicense == null ? null : new License(unmanagedLicense));
	}
	
	public License[] getAllLicenses()
	{
		IntByReference[] buffer = new IntByReference[ElementBufferSize];
		// The native call writes up to buffer.length handles and returns the count. For 2, the
		// result wraps buffer[0] and buffer[1], and 0 gives an empty array.
		int numberOfLicenses = CLicenseManager.INSTANCE.GetAllLicenses(m_unmanagedLicenseManager, buffer, buffer.length);
		License[] licenses = new License[numberOfLicenses];
		
		for (int i = 0; i < numberOfLicenses; ++i)
			licenses[i] = new License(buffer[i]);
		return licenses;
	}
	
	public License startTrialLicense(String applicationName, String licenseVersion, int daysUntilExpiration)
	{
		// Creates a trial license on the native side with the given day count; null means none was
		// created.
		IntByReference unmanagedLicense = CLicenseManager.INSTANCE.StartTrialLicense(m_unmanagedLicenseManager, applicationName, licenseVersion, daysUntilExpiration);
		return (unmanagedLicense == null ? null : new License(unmanagedLicense));

	}
	
	//P/Invoke helpers
	private IntByReference m_unmanagedLicenseManager = null;
	
	private static interface CLicenseManager extends Library
	{
		CLicenseManager INSTANCE = Native.loadLibrary("L3Harris.Helios.dll", CLicenseManager.class, W32APIOptions.UNICODE_OPTIONS);

		IntByReference GetLicenseManager();
		void FreeLicenseManager(IntByReference unmanagedLicenseManager);
		IntByReference GetHarrisLicense(IntByReference unmanagedLicenseManager, String name, String version);
		IntByReference GetTrialLicense(IntByReference unmanagedLicenseManager, String name, String version);
		IntByReference StartTrialLicense(IntByReference unmanagedLicenseManager, String name, String version, int daysUntilExpiration);
		int GetAllLicenses(IntByReference unmanagedLicenseManager, IntByReference[] licenses, int licensesSize);
	}
}
