/*
 * Serializable, so a contact can be put into a Bundle whole; both fields are public and may be
 * null.
 */
package bean;

import java.io.Serializable;

/**
 * A contact: name and mobile number.
 */
public class ContactInfo implements Serializable {

    public String name;

    public String mobile;
}
