/*
 * Redirects the browser away from JSF views that have expired and passes every other queued
 * exception to the wrapped handler. handle() walks the unhandled-event queue and picks out each
 * ViewExpiredException. It redirects to the action URL of that exception's view id and removes the
 * event from the queue. The wrapped handler runs last and sees only the events left.
 */
package obvatia.scan.util;

import java.io.IOException;
import java.util.Iterator;

import jakarta.faces.FacesException;
import jakarta.faces.application.ViewExpiredException;
import jakarta.faces.context.ExceptionHandler;
import jakarta.faces.context.ExceptionHandlerWrapper;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.ExceptionQueuedEvent;
import jakarta.faces.event.ExceptionQueuedEventContext;

public class ExceptionHandlerWrapperWebReplaceSmartBarcode extends ExceptionHandlerWrapper {

	public ExceptionHandlerWrapperWebReplaceSmartBarcode(ExceptionHandler wrapped) {
		super(wrapped);
	}

	@Override
	public void handle() {
		// An expired view is redirected to itself, so a fresh one is built.
		for (Iterator<ExceptionQueuedEvent> events = getUnhandledExceptionQueuedEvents().iterator(); events.hasNext();) {
			ExceptionQueuedEventContext event = events.next().getContext();
			if (event.getException() instanceof ViewExpiredException expired) {
				FacesContext context = event.getContext();
				try {
					context.getExternalContext().redirect(
							context.getApplication().getViewHandler().getActionURL(context, expired.getViewId()));
				} catch (IOException e) {
					// A failed redirect leaves handle() as a FacesException, so the wrapped
					// handler is not called for the remaining events.
					throw new FacesException(e);
				}
				// The event must be removed through the iterator, so the wrapped handler does not
				// handle the same expired view a second time.
				events.remove();
			}
		}
		getWrapped().handle();
	}
}
