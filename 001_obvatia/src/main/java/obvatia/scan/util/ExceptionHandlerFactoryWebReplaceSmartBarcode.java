/*
 * Supplies the JSF exception handler by wrapping whatever handler the parent factory returns in
 * ExceptionHandlerWrapperWebReplaceSmartBarcode.
 */
package obvatia.scan.util;

import jakarta.faces.context.ExceptionHandler;
import jakarta.faces.context.ExceptionHandlerFactory;

public class ExceptionHandlerFactoryWebReplaceSmartBarcode extends ExceptionHandlerFactory {

    private ExceptionHandlerFactory parent;

    public ExceptionHandlerFactoryWebReplaceSmartBarcode(ExceptionHandlerFactory parent) {
        this.parent = parent;
    }

    @Override
    public ExceptionHandler getExceptionHandler() {
        // Each call builds a new wrapper around a fresh handler from the parent.
        return new ExceptionHandlerWrapperWebReplaceSmartBarcode(parent.getExceptionHandler());
    }

}
