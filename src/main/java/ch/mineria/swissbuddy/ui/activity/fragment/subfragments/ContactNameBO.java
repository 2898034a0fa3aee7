package ch.mineria.swissbuddy.ui.activity.fragment.subfragments;

/**
 * One phone contact offered in the contact picker; phone stays null for a contact without one.
 */
public class ContactNameBO {
	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
