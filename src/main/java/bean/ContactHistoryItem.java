/*
 * Wraps one earlier-entered text shown by HistoryAdapter; its field is public and mutable.
 */
package bean;

/**
 * A text entered before (hospital or laboratory).
 */
public class ContactHistoryItem {

    public String text;

    public ContactHistoryItem(String text) {
        this.text = text;
    }
}
