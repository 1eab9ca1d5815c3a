/*
 * Sends one SOAP request per call. It opens a connection to the fixed URL, has the SoapEnvelope
 * write its request into the POST body, then hands the response stream back to the same envelope
 * to parse. The connection is always disconnected at the end, even when writing or parsing throws.
 * Callers read the result from the envelope afterwards through getResponse.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

/** Posts a SOAP 1.1 envelope over HTTP and reads the answer back into it. */
public class HttpTransport {
	/**
	 * Applied separately to connecting and to each read, so a slow call can last longer than 20
	 * seconds in all.
	 */
	static final int TIMEOUT_MS = 20000;
	final String url;

	public HttpTransport(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope)
			throws IOException, XmlPullParserException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			// Needed before getOutputStream so that the connection accepts a request body.
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// SOAP 1.1 expects the action URI in double quotes.
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream out = connection.getOutputStream();
			try {
				envelope.write(out);
			} finally {
				out.close();
			}
			// A fault comes with status 500 and its envelope in the error stream.
			int status = connection.getResponseCode();
			// Status 400 and above is read from the error stream, which can be null when the
			// server sent no body; then only the status is reported.
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + status);
			}
			try {
				// Fills the envelope's answer, a fault included; the fault is thrown only later,
				// by getResponse.
				envelope.parse(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
