/*
 * The three states a license can report through getState.
 */
package Harris.Helios.Java;

public enum LicenseState
{
	Invalid,
	Active,
	Expired
}
