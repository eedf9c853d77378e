package obvatia.util;

/**
 * Marker type with no methods, accepted by the SNMP reporter constructors.
 */
public interface IAbsSnmpEnabledServlet {
}
