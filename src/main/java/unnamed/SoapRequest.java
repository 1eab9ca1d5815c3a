/*
 * Holds one XML element as a namespace, a name and an ordered list of children; the envelope
 * writes the first two and fills the list when parsing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A SOAP element: the method called (namespace, name) or a parsed response element, whose
 * properties are its child elements (a String for a text-only child, else a SoapRequest).
 */
public class SoapRequest {
	final String namespace;
	final String name;
	/**
	 * Kept in document order; getProperty throws IndexOutOfBoundsException outside 0 to count-1.
	 */
	private final List<Object> properties = new ArrayList<Object>();

	public SoapRequest(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	void addProperty(Object value) {
		properties.add(value);
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index);
	}
}
