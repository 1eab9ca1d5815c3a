/*
 * Calls a remote SOAP method and turns each property of its response object into a string, giving
 * an array of package names. loadPackageNames does all the work; doInBackground only delegates to
 * it when the task is executed, and other code can call it directly. Each failure the method
 * catches, whether in transport, parsing or a fault response, yields null instead of an exception,
 * so callers must check for null.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.StrictMode;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.xmlpull.v1.XmlPullParserException;

class AppListTask extends AsyncTask<Void, Void, String[]> {

	static StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	protected String[] loadPackageNames(Void... value) {

		SoapRequest responseWS = null;

		// Permits everything for this thread, so the blocking network call below is not rejected
		// by StrictMode when it runs on the main thread.
		StrictMode.setThreadPolicy(threadPolicy);

		// Create HTTPTransport object to invoke the Service
		HttpTransport ht = new HttpTransport(
				"http://applist.example/applist/ws_applist.asmx?WSDL");

		String METHOD_NAME = "get_app_package_listbanner";
		String SOAP_ACTION = "ns_applistby_apppackagename/" + METHOD_NAME;
		String NAME_SPACE = "ns_applistby_apppackagename";

		// build the request object for the service method
		SoapRequest request = new SoapRequest(NAME_SPACE, METHOD_NAME);

		// forming the SOAP Envelop by passing the soap protocol version
		SoapEnvelope envelope = new SoapEnvelope(110);

		MarshalRegistry marshalRegistry = new MarshalRegistry(); // Create
																	// marshalRegistry
																	// object

		envelope.setBody(request);
		envelope.dotNet = true;

		try {

			// invoke the SOAP request
			ht.call(SOAP_ACTION, envelope);

			try {
				responseWS = (SoapRequest) envelope.getResponse();

				// The array length is the response's property count, so an empty response gives an
				// empty array, not null.
				String[] packageNames = new String[responseWS.getPropertyCount()];

				for (int i = 0; i < responseWS.getPropertyCount(); i++) {
					packageNames[i] = (responseWS.getProperty(i).toString());
				}

				return packageNames;

			}

			catch (SoapFaultException sFE) {
				return null;
			}

			catch (Exception e) {
				return null;
			}
		} catch (SocketTimeoutException e) {
			return null;
		} catch (IOException e) {
			return null;
		} catch (XmlPullParserException e) {
			return null;
		}

	}

	@Override
	protected String[] doInBackground(Void... params) {
		return loadPackageNames(params);
	}
}
