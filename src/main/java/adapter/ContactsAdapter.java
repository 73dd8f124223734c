/*
 * Shows ContactInfo items in a RecyclerView, one row per contact with name and mobile, and reports
 * the contact of a tapped row through ContactSelectListener. The list is held by reference and
 * never copied, so its owner must call the adapter's notify methods after changing it. Holder
 * looks up the two text views once, when the row is created, and onBindViewHolder only fills them.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bean.ContactInfo;

import com.beldetro.mobileclient.R;

import java.util.List;

/**
 * Rows of contacts chosen before: name and mobile.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.Holder> {

    private final List<ContactInfo> contacts;
    /**
     * Null until set; taps are ignored while it is null.
     */
    private ContactSelectListener contactSelectListener;

    public ContactsAdapter(List<ContactInfo> contacts) {
        this.contacts = contacts;
    }

    public void setContactSelectListener(ContactSelectListener contactSelectListener) {
        this.contactSelectListener = contactSelectListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Captured as final for the click listener, so a tap reports the contact bound to that row
        // most recently.
        final ContactInfo contact = contacts.get(position);
        holder.nameText.setText(contact.name);
        holder.mobileText.setText(contact.mobile);
        // A new listener on every bind replaces the one a recycled row held, so a tap never
        // reports the row's earlier contact.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactSelectListener != null) {
                    contactSelectListener.onContactSelected(v, contact);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public interface ContactSelectListener {
        /**
         * Receives the tapped row view and the contact it shows.
         */
        void onContactSelected(View view, ContactInfo item);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView mobileText;

        Holder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_contact_name);
            mobileText = (TextView) itemView.findViewById(R.id.tv_contact_mobile);
        }
    }
}
