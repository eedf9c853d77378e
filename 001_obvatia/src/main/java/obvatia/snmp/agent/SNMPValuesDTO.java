/*
 * Carries one metrics snapshot into the agent. Fields are package-private and read directly by
 * AbsSnmpAgent, so the setters are the only way to fill it from outside the package.
 */
package obvatia.snmp.agent;

public class SNMPValuesDTO {

	boolean sendTrap;
	String name;
	/**
	 * AbsSnmpAgent publishes these in a fixed order, with state first and cpuUsage last. Unset
	 * ints stay 0.
	 */
	int state, memoryInUse, selfTestStatus, maxHeapMemory, maxPermGenMemory, permGenMemory, cpuUsage;

	public void setSendTrap(boolean sendTrap) { this.sendTrap = sendTrap; }
	public void setState(int state) { this.state = state; }
	public void setName(String name) { this.name = name; }
	public void setMemoryInUse(int memoryInUse) { this.memoryInUse = memoryInUse; }
	public void setSelfTestStatus(int selfTestStatus) { this.selfTestStatus = selfTestStatus; }
	public void setMaxHeapMemory(int maxHeapMemory) { this.maxHeapMemory = maxHeapMemory; }
	public void setMaxPermGenMemory(int maxPermGenMemory) { this.maxPermGenMemory = maxPermGenMemory; }
	public void setPermGenMemory(int permGenMemory) { this.permGenMemory = permGenMemory; }
	public void setCpuUsage(int cpuUsage) { this.cpuUsage = cpuUsage; }
}
