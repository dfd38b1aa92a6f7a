/*
 * The kinds of license a license can report through getType.
 */
package Harris.Helios.Java;

public enum LicenseType
{
	Invalid,
	Harris,
	Trial
}
