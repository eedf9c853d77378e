/*
 * Reports the web application's health to the SNMP agent every 30 seconds. The constructor claims
 * an agent type once per class loader, takes the shared agent and starts a daemon timer. Each tick
 * calls report(), which gathers heap, metaspace, CPU and a readability self-test. It hands them to
 * setAppInfo, which subclasses implement.
 */
package obvatia.snmp;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.EnumSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import com.sun.management.OperatingSystemMXBean;

import obvatia.snmp.agent.AbsSnmpAgent;
import obvatia.util.AbsSnmpAgentType;
import obvatia.util.IAbsSnmpEnabledServlet;
import obvatia.util.SingletonException;

public abstract class AbstractSnmpUtilsWeb {

	/**
	 * Shared by every subclass instance, so a second reporter of the same type fails even if the
	 * first one is gone; access is synchronized on the set itself.
	 */
	private static final Set<AbsSnmpAgentType> REPORTED_TYPES = EnumSet.noneOf(AbsSnmpAgentType.class);

	protected AbsSnmpAgent snmpAgent;

	private final File webApp;
	private int lastSelfTestStatus = 0;

	public AbstractSnmpUtilsWeb(final IAbsSnmpEnabledServlet servlet, final AbsSnmpAgentType agentType, final String webAppPath)
			throws SingletonException {
		synchronized (REPORTED_TYPES) {
			if (!REPORTED_TYPES.add(agentType)) {
				throw new SingletonException();
			}
		}
		this.webApp = new File(webAppPath);
		this.snmpAgent = AbsSnmpAgent.getInstance();
		// The delay is 0, so the first report runs at once on the daemon timer thread. That thread
		// does not keep the JVM alive.
		new Timer(true).scheduleAtFixedRate(new TimerTask() {
			public void run() {
				report();
			}
		}, 0, 30000);
	}

	private void report() {
		Runtime runtime = Runtime.getRuntime();
		// get() throws NoSuchElementException if the JVM has no pool named "Metaspace", and the
		// exception escapes report() on the timer thread.
		MemoryUsage metaspace = ManagementFactory.getMemoryPoolMXBeans().stream().filter(pool -> pool.getName().equals("Metaspace"))
				.findFirst().get().getUsage();
		OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		// Self-test 1 ok, 2 failed
		int selfTestStatus = webApp.canRead() ? 1 : 2;
		// lastSelfTestStatus starts at 0, so the first report always sends a trap. After that a
		// trap is sent only when readability flips, for example 1 to 2.
		boolean sendTrap = selfTestStatus != lastSelfTestStatus;
		lastSelfTestStatus = selfTestStatus;
		// State 1 running; memory in MB
		setAppInfo(sendTrap, 1, webApp.getName(), (int) ((runtime.totalMemory() - runtime.freeMemory()) >> 20),
				selfTestStatus, (int) (runtime.maxMemory() >> 20), (int) (metaspace.getMax() >> 20),
				(int) (metaspace.getUsed() >> 20), (int) Math.round(os.getProcessCpuLoad() * 100));
	}

	protected abstract void setAppInfo(boolean sendTrap, int state, String name, int memoryInUse, int selfTestStatus,
			int maxHeapMemory, int maxPermGenMemory, int permGenMemory, int cpuUsage);
}
