/*
 * Mirrors a native options structure of twelve 32-bit int fields, which is passed by reference to
 * LicenseHelper.getLicense. The constructor has the native library fill in default values, which
 * callers may then change before use.
 */
package Harris.Helios.Java;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Structure;
import com.sun.jna.win32.W32APIOptions;

import java.util.Arrays;
import java.util.List;

public class LicenseOptions extends Structure
{
	//Construction
	public LicenseOptions()
	{
		// JNA writes the structure to native memory before the call and reads it back after, so
		// the defaults appear in these Java fields.
		CLicenseOptions.INSTANCE.SetDefaultLicenseOptions(this);
	}
	
	//P/Invoke helpers
	@Override
	protected List<String> getFieldOrder()
	{
		// This order fixes the native memory layout and must match the native struct field by
		// field. Each name must equal a field declared below.
		return Arrays.asList(new String[] {
			"ReadHarrisLicenses",
			"ReadTrialLicenses",
			"ShowNodeFingerprintWhenNoLicense",
			"AllowTrialLicenseCreation",
			"AllowTrialLicensesAfterExpiration",
			"PromptToStartTrial",
			"TrialLengthInDays",
			"ShowAlmostExpiredLicenseMessage",
			"AlmostExpiredLicenseMessageInDays",
			"ShowExpiredLicenseMessage",
			"ShowErrorMessages",
			"OwnerWindow"
	    });
	}
	
	public int ReadHarrisLicenses;						
	public int ReadTrialLicenses;						
	public int ShowNodeFingerprintWhenNoLicense;			
	public int AllowTrialLicenseCreation;					
	public int AllowTrialLicensesAfterExpiration;			
	public int PromptToStartTrial;						
	public int TrialLengthInDays;							
	public int ShowAlmostExpiredLicenseMessage;			
	public int AlmostExpiredLicenseMessageInDays;			
	public int ShowExpiredLicenseMessage;					
	public int ShowErrorMessages;							
	public int OwnerWindow;

	private static interface CLicenseOptions extends Library
	{
		CLicenseOptions INSTANCE = Native.loadLibrary("L3Harris.Helios.dll", CLicenseOptions.class, W32APIOptions.UNICODE_OPTIONS);

		void SetDefaultLicenseOptions(LicenseOptions options);
	}
}
