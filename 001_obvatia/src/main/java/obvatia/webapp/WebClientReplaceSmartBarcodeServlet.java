/*
 * Starts SNMP reporting when the web application deploys, using the application's real root path
 * as the self-test target. loadOnStartup makes the container call init() at startup. A
 * SingletonException from a second reporter fails servlet initialisation.
 */
package obvatia.webapp;

import jakarta.servlet.ServletException;
import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.HttpServlet;

import obvatia.util.IAbsSnmpEnabledServlet;
import obvatia.util.SingletonException;
import obvatia.webapp.snmp.SnmpUtilsWebClientReplaceSmartBarcode;

@WebServlet(urlPatterns = "/snmp", loadOnStartup = 1)
public class WebClientReplaceSmartBarcodeServlet extends HttpServlet implements IAbsSnmpEnabledServlet {

	@Override
	public void init() throws ServletException {
		try {
			new SnmpUtilsWebClientReplaceSmartBarcode(this, getServletContext().getRealPath("/"));
		} catch (SingletonException e) {
			throw new ServletException(e);
		}
	}
}
