/*
 * Reports status and resource figures for one web application to an SNMP agent. The constructor
 * binds the instance to its agent type, and each setAppInfo call packs the figures into one DTO
 * and hands it to the agent.
 */
package obvatia.webapp.snmp;

import obvatia.snmp.AbstractSnmpUtilsWeb;
import obvatia.snmp.agent.SNMPValuesDTO;
import obvatia.util.AbsSnmpAgentType;
import obvatia.util.IAbsSnmpEnabledServlet;
import obvatia.util.SingletonException;

public class SnmpUtilsWebClientReplaceSmartBarcode extends AbstractSnmpUtilsWeb {

    public SnmpUtilsWebClientReplaceSmartBarcode(final IAbsSnmpEnabledServlet webClientReplaceSmartBarcodeServlet,
            final String webAppPath) throws SingletonException {
        // The fixed agent type passed to the base constructor picks which agent slot this instance
        // serves; any SingletonException from it propagates to the caller.
        super(webClientReplaceSmartBarcodeServlet, AbsSnmpAgentType.WEBCLIENTREPLACESMARTBARCODE, webAppPath);
    }

    protected void setAppInfo(final boolean sendTrap, final int state, final String name, final int memoryInUse,
            final int selfTestStatus, final int maxHeapMemory, final int maxPermGenMemory, final int permGenMemory,
            final int cpuUsage) {
        // A new DTO per call means no value from an earlier report carries over.
        SNMPValuesDTO snmpValuesDTO = new SNMPValuesDTO();

        snmpValuesDTO.setSendTrap(sendTrap);
        snmpValuesDTO.setState(state);
        snmpValuesDTO.setName(name);
        snmpValuesDTO.setMemoryInUse(memoryInUse);
        snmpValuesDTO.setSelfTestStatus(selfTestStatus);
        snmpValuesDTO.setMaxHeapMemory(maxHeapMemory);
        snmpValuesDTO.setMaxPermGenMemory(maxPermGenMemory);
        snmpValuesDTO.setPermGenMemory(permGenMemory);
        snmpValuesDTO.setCpuUsage(cpuUsage);

        // snmpAgent is inherited, since this class declares no such field.
        this.snmpAgent.setWebClientReplaceSmartBarcodeInfo(snmpValuesDTO);
    }

}
