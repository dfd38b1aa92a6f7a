/*
 * Wraps a native license handle, turning its text fields, type, state and expiration time into
 * Java values and handing out Feature wrappers tied to it. Each string getter fills a
 * StringBufferSize char buffer and keeps as many chars as the native call reports. Numeric codes
 * are mapped to enum values, with Invalid as the fallback. The handle is freed only in finalize.
 */
package Harris.Helios.Java;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinBase.SYSTEMTIME;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.W32APIOptions;

import java.time.LocalDateTime;

public class License
{
	//Construction
	License(IntByReference unmanagedLicense)
	{
		m_unmanagedLicense = unmanagedLicense;
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		CLicense.INSTANCE.FreeLicense(m_unmanagedLicense);
		m_unmanagedLicense = null;
		super.finalize();
	}
	
	//Public properties
	public String getApplicationName()
	{
		char[] buffer = new char[StringBufferSize];
		int length = CLicense.INSTANCE.GetApplicationName(m_unmanagedLicense, buffer, buffer.length);
		// The native call reports the char count it wrote, which must lie within 0..buffer.length
		// for the String constructor to accept it.
		return new String(buffer, 0, length);	
	}
	
	public String getApplicationVersion()
	{
		char[] buffer = new char[StringBufferSize];
		int length = CLicense.INSTANCE.GetApplicationVersion(m_unmanagedLicense, buffer, buffer.length);
		return new String(buffer, 0, length);	
	}

	public String getCustomerName()
	{
		char[] buffer = new char[StringBufferSize];
		int length = CLicense.INSTANCE.GetCustomerName(m_unmanagedLicense, buffer, buffer.length);
		return new String(buffer, 0, length);			
	}
	
	public String getCustomerContact()
	{
		char[] buffer = new char[StringBufferSize];
		int length = CLicense.INSTANCE.GetCustomerContact(m_unmanagedLicense, buffer, buffer.length);
		return new String(buffer, 0, length);		
	}

	public String getCustomerNotes()
	{
		char[] buffer = new char[StringBufferSize];
		int length = CLicense.INSTANCE.GetCustomerNotes(m_unmanagedLicense, buffer, buffer.length);
		return new String(buffer, 0, length);		
	}

	public String getQuantity()
	{
		char[] buffer = new char[StringBufferSize];
		int length = CLicense.INSTANCE.GetQuantity(m_unmanagedLicense, buffer, buffer.length);
		return new String(buffer, 0, length);		
	}
	
	public LicenseType getType()
	{
		int intValue = CLicense.INSTANCE.GetLicenseType(m_unmanagedLicense);

		// Codes other than 1 and 2, including 0 or negative values, leave the type Invalid.
		LicenseType type = LicenseType.Invalid;			
		if (intValue == 1)
			type = LicenseType.Harris;
		else if (intValue == 2)
			type = LicenseType.Trial;

		return type;
	}
	
	public LicenseState getState()
	{
		int intValue = CLicense.INSTANCE.GetLicenseState(m_unmanagedLicense);
		
		// The same mapping applies to state: 1 is Active, 2 is Expired, and anything else is
		// Invalid.
		LicenseState state = LicenseState.Invalid;
		if (intValue == 1)
			state = LicenseState.Active;
		else if (intValue == 2)
			state = LicenseState.Expired;

		return state;
	}
	
	public LocalDateTime getExpirationDate()
	{
		SYSTEMTIME time = new SYSTEMTIME();
		CLicense.INSTANCE.GetExpirationDate(m_unmanagedLicense, time);
		// The native call fills the SYSTEMTIME in place. Milliseconds and day of week are dropped,
		// so 10:15:30.750 comes back as 10:15:30. A structure left unfilled, with month 0, makes
		// LocalDateTime.of throw.
		return LocalDateTime.of(time.wYear, time.wMonth, time.wDay, time.wHour, time.wMinute, time.wSecond);
	}

	public Feature getFeature(String featureName)
	{
		IntByReference unmanagedFeature = CLicense.INSTANCE.GetFeature(m_unmanagedLicense, featureName);
		// A null handle means there is no feature by that name.
		return (unmanagedFeature == null ? null : new Feature(this, unmanagedFeature));
	}
	
	public Feature[] getFeatures()
	{
		// At most ElementBufferSize (1024) handles fit. The native count decides how many slots
		// are wrapped, so a count of 3 builds a three-element array from buffer[0..2], and 0
		// yields an empty array.
		IntByReference[] buffer = new IntByReference[LicenseManager.ElementBufferSize];
		int numberOfFeatures = CLicense.INSTANCE.GetFeatures(m_unmanagedLicense, buffer, buffer.length);
		Feature[] features = new Feature[numberOfFeatures];
		
		for (int i = 0; i < numberOfFeatures; ++i)
			features[i] = new Feature(this, buffer[i]);
		return features;
	}
	
	//P/Invoke helpers
	static final int StringBufferSize = 1024;
	/**
	 * Native handle owned by this object and released in finalize.
	 */
	private IntByReference m_unmanagedLicense = null;
	
	private static interface CLicense extends Library
	{
		CLicense INSTANCE = Native.loadLibrary("L3Harris.Helios.dll", CLicense.class, W32APIOptions.UNICODE_OPTIONS);

		void FreeLicense(IntByReference unmanagedLicense);
		int GetApplicationName(IntByReference unmanagedLicense, char[] name, int nameSize);
		int GetApplicationVersion(IntByReference unmanagedLicense, char[] name, int nameSize);
		int GetCustomerName(IntByReference unmanagedLicense, char[] name, int nameSize);
		int GetCustomerContact(IntByReference unmanagedLicense, char[] name, int nameSize);
		int GetCustomerNotes(IntByReference unmanagedLicense, char[] name, int nameSize);
		int GetQuantity(IntByReference unmanagedLicense, char[] name, int nameSize);
		int GetLicenseType(IntByReference unmanagedLicense);
		int GetLicenseState(IntByReference unmanagedLicense);
		void GetExpirationDate(IntByReference unmanagedLicense, SYSTEMTIME time);
		IntByReference GetFeature(IntByReference unmanagedLicense, String name);
		int GetFeatures(IntByReference unmanagedLicense, IntByReference[] features, int featuresSize);
	}
	
}
