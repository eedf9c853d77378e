/*
 * Reporter types; AbstractSnmpUtilsWeb accepts each constant only once.
 */
package obvatia.util;

public enum AbsSnmpAgentType {
	WEBCLIENTREPLACESMARTBARCODE
}
