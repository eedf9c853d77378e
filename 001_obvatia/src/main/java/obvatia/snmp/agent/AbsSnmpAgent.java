/*
 * Runs a single SNMP v2c agent over UDP that serves the latest application metrics to GET
 * requests. setWebClientReplaceSmartBarcodeInfo turns a SNMPValuesDTO into eight OIDs under
 * BASE_OID and swaps them in as one map. If the DTO asks for it, it also sends them as a trap.
 * processPdu answers GETs from that map when the community string matches.
 */
package obvatia.snmp.agent;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.snmp4j.*;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.*;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class AbsSnmpAgent implements CommandResponder {

	public static final String BASE_OID = "1.3.6.1.4.1.99999.1";

	private static AbsSnmpAgent instance = null;

	/**
	 * Read once per instance, so changing the property after getInstance() has no effect on GETs
	 * or traps.
	 */
	private final String community = System.getProperty("obvatia.snmp.community", "public");
	private final long startTime = System.currentTimeMillis();
	private final Snmp snmp;
	/**
	 * Replaced as a whole, never changed in place. A GET therefore reads one complete set of
	 * values, and volatile makes the new map visible to the listener thread.
	 */
	private volatile Map<OID, Variable> values = new TreeMap<>();

	public static synchronized AbsSnmpAgent getInstance() {
		return instance == null ? instance = new AbsSnmpAgent() : instance;
	}

	private AbsSnmpAgent() {
		try {
			snmp = new Snmp(new DefaultUdpTransportMapping((UdpAddress) address("address", "1161")));
			snmp.addCommandResponder(this);
			snmp.listen();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Address address(String setting, String port) {
		return GenericAddress.parse(System.getProperty("obvatia.snmp." + setting, "udp:127.0.0.1/" + port));
	}

	public void setWebClientReplaceSmartBarcodeInfo(SNMPValuesDTO dto) {
		Variable[] variables = { new Integer32(dto.state), new OctetString(dto.name), new Integer32(dto.memoryInUse),
				new Integer32(dto.selfTestStatus), new Integer32(dto.maxHeapMemory), new Integer32(dto.maxPermGenMemory),
				new Integer32(dto.permGenMemory), new Integer32(dto.cpuUsage) };
		Map<OID, Variable> latest = new TreeMap<>();
		for (int i = 0; i < variables.length; i++) {
			// Slots follow the array order: i=0 gives 1.3.6.1.4.1.99999.1.1.0 (state), the name
			// sits at .2.0 and cpuUsage at .8.0.
			latest.put(new OID(BASE_OID + "." + (i + 1) + ".0"), variables[i]);
		}
		// Published only after all eight entries exist, so readers never see a half-filled map.
		values = latest;
		if (dto.sendTrap) {
			PDU trap = new PDU();
			trap.setType(PDU.TRAP);
			// sysUpTime is counted in hundredths of a second, so 30000 ms after start gives 3000
			// ticks.
			trap.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks((System.currentTimeMillis() - startTime) / 10)));
			trap.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(BASE_OID + ".0.1")));
			latest.forEach((oid, variable) -> trap.add(new VariableBinding(oid, variable)));
			CommunityTarget<Address> target = new CommunityTarget<>(address("trap", "162"), new OctetString(community));
			target.setVersion(SnmpConstants.version2c);
			try {
				snmp.send(trap, target);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
		PDU pdu = event.getPDU();
		// Any other PDU type, or a wrong community, gets no response at all.
		if (pdu.getType() == PDU.GET && community.equals(new String(event.getSecurityName()))) {
			// OIDs not in the current map are answered with noSuchObject, for example .9.0.
			pdu.getVariableBindings().forEach(vb -> vb.setVariable(values.getOrDefault(vb.getOid(), Null.noSuchObject)));
			pdu.setType(PDU.RESPONSE);
			try {
				event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
						event.getSecurityName(), event.getSecurityLevel(), pdu, event.getMaxSizeResponsePDU(),
						event.getStateReference(), new StatusInformation());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
