/*
 * Builds and reads SOAP 1.1 XML for HttpTransport. setBody stores the method element, write
 * serialises an envelope whose body holds that element, and parse reads the answer into bodyIn.
 * getResponse then throws the parsed fault or returns the answer element's first child, so parse
 * must run before getResponse. Parsed elements become a tree of SoapRequest objects and strings
 * through the recursive readElement, while skip discards subtrees that are not wanted.
 */
package unnamed;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** A SOAP 1.1 envelope: the request body written out and the answer's body read back. */
public class SoapEnvelope {
	/**
	 * The SOAP 1.1 envelope namespace; both writing and parsing match elements against it.
	 */
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** .NET style: the method element takes its namespace as the default one. */
	public boolean dotNet;

	private SoapRequest bodyOut;
	/**
	 * Set by parse: either a SoapFaultException or what readElement made of the first element
	 * inside Body.
	 */
	private Object bodyIn;

	/** @param version 110 = SOAP 1.1, the version spoken here */
	public SoapEnvelope(int version) {
	}

	public void setBody(SoapRequest body) {
		bodyOut = body;
	}

	/** The first property of the answer's body element (a .NET method's Result). */
	public Object getResponse() throws SoapFaultException {
		if (bodyIn instanceof SoapFaultException) {
			throw (SoapFaultException) bodyIn;
		}
		// For an answer <MResponse><MResult>5</MResult></MResponse>, this returns the string "5".
		return ((SoapRequest) bodyIn).getProperty(0);
	}

	void write(OutputStream out) throws IOException {
		XmlSerializer xml = Xml.newSerializer();
		xml.setOutput(out, "UTF-8");
		xml.startDocument("UTF-8", null);
		// Binds the soap prefix before the first tag, so the envelope elements are written as
		// soap:Envelope and soap:Body.
		xml.setPrefix("soap", ENV);
		xml.startTag(ENV, "Envelope");
		xml.startTag(ENV, "Body");
		// With dotNet, the empty prefix makes the method's namespace the default one, written as
		// xmlns on the element; otherwise the element is prefixed n0.
		xml.setPrefix(dotNet ? "" : "n0", bodyOut.namespace);
		xml.startTag(bodyOut.namespace, bodyOut.name);
		xml.endTag(bodyOut.namespace, bodyOut.name);
		xml.endTag(ENV, "Body");
		xml.endTag(ENV, "Envelope");
		xml.endDocument();
	}

	void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		// A null encoding lets the parser take the encoding from the XML declaration.
		parser.setInput(in, null);
		parser.nextTag();
		// Throws XmlPullParserException when the root element is not soap:Envelope.
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		// Skip a soap:Header if there is one.
		while (parser.nextTag() == XmlPullParser.START_TAG && !"Body".equals(parser.getName())) {
			// Consumes the element just entered, all its children included, leaving the parser on
			// its end tag; only the local name is compared with Body.
			skip(parser);
		}
		// Also throws if the envelope ended without a Body, because the loop then stops on an end
		// tag.
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		parser.nextTag();
		// The first element inside Body, in any namespace, must follow; an empty Body throws here.
		parser.require(XmlPullParser.START_TAG, null, null);
		// Only a Fault in the envelope namespace counts as a fault; any other element is taken as
		// the answer.
		if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
			bodyIn = readFault(parser);
		} else {
			bodyIn = readElement(parser);
		}
	}

	private static SoapFaultException readFault(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		String code = null;
		String text = null;
		// Walks the Fault's children until its end tag; nextText leaves the parser on each child's
		// end tag, so the next nextTag moves on to the following child.
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if ("faultcode".equals(parser.getName())) {
				code = parser.nextText();
			} else if ("faultstring".equals(parser.getName())) {
				text = parser.nextText();
			} else {
				// Other children, such as detail, are skipped whole.
				skip(parser);
			}
		}
		// A missing faultcode or faultstring stays null and appears as "null" in the message.
		return new SoapFaultException(code, text);
	}

	/** An element with child elements or no text becomes a SoapRequest, else its text. */
	private static Object readElement(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		SoapRequest element = new SoapRequest(parser.getNamespace(), parser.getName());
		StringBuilder text = new StringBuilder();
		int event;
		// Each nested start tag is handled by a recursive call that consumes up to the child's own
		// end tag, so this loop stops only at this element's end tag.
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				element.addProperty(readElement(parser));
			} else if (event == XmlPullParser.TEXT) {
				// Whitespace between child elements is collected too, but it is dropped once the
				// element has a child.
				text.append(parser.getText());
			}
		}
		// Example: <a><b>7</b></a> gives a SoapRequest a with the property "7"; <c/> and <c> </c>
		// both give an empty SoapRequest c; when an element has both text and children, the text
		// is discarded.
		if (element.getPropertyCount() == 0 && text.toString().trim().length() > 0) {
			return text.toString();
		}
		return element;
	}

	private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Starts on a start tag at depth 1 and returns after its matching end tag: for <h><x/></h>
		// the depth goes 1, 2, 1, 0.
		for (int depth = 1; depth > 0;) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			}
		}
	}
}
