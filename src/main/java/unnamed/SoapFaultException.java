/*
 * Carries the fault as its message, in the form "code: text"; because it is an IOException,
 * handlers for I/O failures catch it too.
 */
package unnamed;

import java.io.IOException;

/** A soap:Fault answered by the service. */
public class SoapFaultException extends IOException {
	public SoapFaultException(String faultCode, String faultString) {
		super(faultCode + ": " + faultString);
	}
}
