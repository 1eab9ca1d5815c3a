/*
 * Holds a contact's name, number and type; only name and number have getters, while type stays
 * package-visible.
 */
package unnamed;

/** One phone row of the contacts list. */
public class Contact {

	String name;
	String number;
	int type;

	public Contact(String name, String number, int type) {
		this.name = name;
		this.number = number;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}
}
