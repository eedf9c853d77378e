/*
 * JUnit tests covering four areas: password encryption round trips, a per-call log writer inside a
 * temporary home directory, an SNMP agent answering a GET over local UDP, and a JSF exception
 * handler factory that redirects expired views. The logging test points user.home at the temporary
 * folder before any log call. The SNMP test sets the agent address property before it constructs
 * the agent.
 */
package obvatia;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.snmp4j.*;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.*;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import jakarta.faces.FacesException;
import jakarta.faces.application.ViewExpiredException;
import jakarta.faces.context.*;
import jakarta.faces.event.*;
import obvatia.newprintingengine.PrintingExtraLogging;
import obvatia.scan.util.ExceptionHandlerFactoryWebReplaceSmartBarcode;
import obvatia.util.*;
import obvatia.webapp.snmp.SnmpUtilsWebClientReplaceSmartBarcode;

public class ObvatiaTest {

	/**
	 * A fresh folder is created for each test and removed afterwards, so log files never reach the
	 * real home directory.
	 */
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Test
	public void encryptsAndDecrypts() throws Exception {
		assertEquals("s3cret", ABSCripto.decryptPassword(ABSCripto.encryptPassword("s3cret")));
		// A null password encrypts to null instead of throwing, and an empty string decrypts to an
		// empty string.
		assertNull(ABSCripto.encryptPassword(null));
		assertEquals("", ABSCripto.decryptPassword(""));
	}

	@Test
	public void decryptsUnderOtherParameters() throws Exception {
		byte[] salt = { 9, 8, 7, 6, 5, 4, 3, 2 };
		String encrypted = ABSCripto.encryptPassword("s3cret");
		// Decrypts with an explicit algorithm, an eight-byte salt and an iteration count of 99.
		// The next assertion checks that the default encryption still gives the same output
		// afterwards.
		assertEquals("s3cret", ABSCripto.decryptPasswordReInitCipher("eN9Wl9xBoUs=", "PBEWithMD5AndDES", salt, 99));
		assertEquals(encrypted, ABSCripto.encryptPassword("s3cret"));
	}

	@Test
	public void verifiesThroughABSEncryption() throws Exception {
		ABSEncryption encryption = ABSCripto.getInstance();
		String encrypted = encryption.encrypt("s3cret", 7);
		// Verification passes the same second argument, 7, that was used to encrypt.
		assertTrue(encryption.verify("s3cret", encrypted, 7));
		assertFalse(encryption.verify("wrong", encrypted, 7));
	}

	@Test
	public void logsOneLinePerCallAppendedOrAnew() throws Exception {
		// Must run before setLogName, so the log resolves to obvatia/log/printing.log under the
		// temporary folder.
		System.setProperty("user.home", home.getRoot().getPath());
		Path log = home.getRoot().toPath().resolve("obvatia/log/printing.log");
		PrintingExtraLogging.setLogName("printing", false);
		// Passing true writes a stack trace line, shown here as java.lang.Exception, after the
		// timestamped message.
		PrintingExtraLogging.addToLog("first", true);
		PrintingExtraLogging.setLogName("printing", true);
		PrintingExtraLogging.addToLog("second");
		List<String> lines = Files.readAllLines(log);
		// Expected shape: dd/MM/yyyy-style date, time, the thread name, then " --- " and the
		// message.
		assertTrue(lines.get(0).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d - " + Thread.currentThread().getName() + " --- first"));
		assertEquals("java.lang.Exception", lines.get(1));
		assertTrue(lines.get(lines.size() - 1).endsWith(" --- second"));
		// Passing false starts the file anew, so after "third" the file holds one line.
		PrintingExtraLogging.setLogName("printing", false);
		PrintingExtraLogging.addToLog("third");
		assertEquals(1, Files.readAllLines(log).size());
	}

	@Test
	public void answersSnmpGetForOneReporter() throws Exception {
		System.setProperty("obvatia.snmp.address", "udp:127.0.0.1/16161");
		IAbsSnmpEnabledServlet servlet = new IAbsSnmpEnabledServlet() {};
		new SnmpUtilsWebClientReplaceSmartBarcode(servlet, "target");
		// Gives the agent's UDP listener time to bind before the GET is sent.
		Thread.sleep(1000);
		PDU get = new PDU();
		// The 2.0 suffix returns the name given to the constructor, 3.0 returns a positive
		// integer, and 9.0 is unserved, so it yields noSuchObject.
		for (String oid : new String[] { "2.0", "3.0", "9.0" }) {
			get.add(new VariableBinding(new OID("1.3.6.1.4.1.99999.1." + oid)));
		}
		CommunityTarget<Address> agent = new CommunityTarget<>(new UdpAddress("127.0.0.1/16161"), new OctetString("public"));
		agent.setVersion(SnmpConstants.version2c);
		Snmp manager = new Snmp(new DefaultUdpTransportMapping());
		manager.listen();
		PDU response = manager.send(get, agent).getResponse();
		assertEquals("target", response.get(0).getVariable().toString());
		assertTrue(response.get(1).getVariable().toInt() > 0);
		assertEquals(Null.noSuchObject, response.get(2).getVariable());
		// Only one agent instance is allowed, so a second construction fails.
		assertThrows(SingletonException.class, () -> new SnmpUtilsWebClientReplaceSmartBarcode(servlet, "target"));
	}

	@Test
	public void redirectsExpiredViewOnly() throws Exception {
		// Deep stubs let chained calls such as getApplication().getViewHandler() be stubbed in a
		// single line.
		FacesContext context = mock(FacesContext.class, RETURNS_DEEP_STUBS);
		when(context.getApplication().getViewHandler().getActionURL(context, "/index.xhtml")).thenReturn("/app/index.xhtml");
		ExceptionQueuedEvent other = new ExceptionQueuedEvent(new ExceptionQueuedEventContext(context, new FacesException()));
		List<ExceptionQueuedEvent> queue = new ArrayList<>(List.of(
				new ExceptionQueuedEvent(new ExceptionQueuedEventContext(context, new ViewExpiredException("/index.xhtml"))), other));
		ExceptionHandlerFactory parent = mock(ExceptionHandlerFactory.class, RETURNS_DEEP_STUBS);
		when(parent.getExceptionHandler().getUnhandledExceptionQueuedEvents()).thenReturn(queue);
		// The expired-view event is redirected and removed from the queue, while the other event
		// stays for the parent handler, which is still invoked.
		new ExceptionHandlerFactoryWebReplaceSmartBarcode(parent).getExceptionHandler().handle();
		verify(context.getExternalContext()).redirect("/app/index.xhtml");
		assertEquals(List.of(other), queue);
		verify(parent.getExceptionHandler()).handle();
	}
}
