/*
 * Wraps a native feature handle taken from a License, reading its name and named property values
 * through StringBufferSize char buffers and releasing the handle when the object is finalized. The
 * back reference to the License keeps the owning license reachable for as long as this feature is.
 */
package Harris.Helios.Java;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.W32APIOptions;

public class Feature
{
	//Construction
	Feature(License license, IntByReference unmanagedFeature)
	{ 
		m_license = license;
		m_unmanagedFeature = unmanagedFeature;
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		// Runs at garbage collection and frees the handle; the field is cleared afterward.
		CFeature.INSTANCE.FreeFeature(m_unmanagedFeature);
		m_unmanagedFeature = null;
		super.finalize();
	}
	
	//Public properties
	private License m_license = null;
	public License getLicense()
	{
		return m_license; 
	}

	public String getName()
	{
		char[] buffer = new char[License.StringBufferSize];
		int length = CFeature.INSTANCE.GetFeatureName(m_unmanagedFeature, buffer, buffer.length);
		// A length of -1 means no name and yields null; otherwise only the first length chars are
		// kept, so 5 gives buffer[0..4].
		return (length == -1 ? null : new String(buffer, 0, length));	
	}
	
	public String getPropertyValue(String propertyName)
	{
		char[] buffer = new char[License.StringBufferSize];
		int length = CFeature.INSTANCE.GetFeaturePropertyValue(m_unmanagedFeature, propertyName, buffer, buffer.length);
		// The same -1 rule marks a missing property, which lets LicenseHelper fall back to its
		// default.
		return (length == -1 ? null : new String(buffer, 0, length));	
	}
	
	//P/Invoke helpers
	private IntByReference m_unmanagedFeature = null;
	
	private static interface CFeature extends Library
	{
		CFeature INSTANCE = Native.loadLibrary("L3Harris.Helios.dll", CFeature.class, W32APIOptions.UNICODE_OPTIONS);

		void FreeFeature(IntByReference unmanagedFeature);
		int GetFeatureName(IntByReference unmanagedFeature, char[] name, int nameSize);
		int GetFeaturePropertyValue(IntByReference unmanagedFeature, String propertyName, char[] value, int valueSize);
	}	
}
