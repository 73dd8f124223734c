/*
 * Lets the user pick a contact name and mobile number, either typed in, chosen in the system
 * contacts app, or taken from a saved history list. An optional current contact from the intent
 * pre-fills both fields. A system pick returns through onActivityResult, where readContact queries
 * the contacts provider and fills the fields. The confirm title action and history taps both go
 * through submitContact, which requires both values, saves the contact to ContactsStore and
 * returns it as the result.
 */
package com.beldetro.mobileclient.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import adapter.ContactsAdapter;
import bean.ContactInfo;
import store.ContactsStore;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.widget.DividerItemDecoration;
import com.beldetro.mobileclient.widget.ToastUtils;

/**
 *	  选择联系人页面
 * 
 *
 */
public class ContactsSelectActivity extends BaseTitleFragmentActivity implements View.OnClickListener, ContactsAdapter.ContactSelectListener {
	
        /**
         * Opened with the application context in onCreate, used to load history and save picks,
         * and closed in onDestroy.
         */
        private ContactsStore contactsStore;
	
	/**
	 * Request code matched in onActivityResult for the system contact picker.
	 */
	public static final int REQUEST_PICK_CONTACT = 10;
		
	private EditText nameEdit, mobileEdit;

	private RecyclerView historyRecyclerView;

	public static final String EXTRA_CURR_CONTACT = "key_curr_contact";
	
	public static final String EXTRA_SELECTED_CONTACT = "key_selected_contact";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactsStore = new ContactsStore(this.getApplicationContext());
		setContentView(R.layout.activity_query_contacts);
	}

	@Override
	protected void initViews() {
		super.initViews();
		ContactInfo currContact = (ContactInfo) this.getIntent().getSerializableExtra(EXTRA_CURR_CONTACT);
		
		nameEdit = (EditText) this.findViewById(R.id.et_contact);
		// Runs before any pre-filled name is set, so this cursor position does not follow the name
		// set below.
		nameEdit.setSelection(nameEdit.length());
		
		mobileEdit = (EditText) this.findViewById(R.id.et_mobile);
		
		if (currContact != null) {
			nameEdit.setText(currContact.name);
			mobileEdit.setText(currContact.mobile);
		}

		this.findViewById(R.id.layout_select_contact).setOnClickListener(this);
		
		historyRecyclerView = (RecyclerView) this.findViewById(R.id.rv_history_select_contacts);
		
		historyRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		historyRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		// History is loaded from the store once while the views are built; a tap on an entry comes
		// back through onContactSelected.
		ContactsAdapter adapter = new ContactsAdapter(contactsStore.getHistory());
		adapter.setContactSelectListener(this);
		historyRecyclerView.setAdapter(adapter);
		
		// The history title is hidden when getItemCount() returns less than 1.
		if(adapter.getItemCount()<1) {
			this.findViewById(R.id.tv_history_record_title).setVisibility(View.GONE);
		}
	}
	
	@Override
	public TitleAction getTitleAction() {
		TitleAction action = new TitleAction();
		action.text = this.getString(R.string.confirm);
		action.listener = this;
		return action;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_PICK_CONTACT:
			// A canceled pick returns no data and changes nothing; a null result from readContact
			// also leaves the fields as they are.
			if (data != null) {
				ContactInfo info = readContact(data.getData());
				if (info != null) {
					nameEdit.setText(info.name);
					mobileEdit.setText(info.mobile);
				} 
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the picked contact row, then all its phone rows by contact id. Each phone row
	 * overwrites the name, and each non-empty number overwrites the mobile, so with several
	 * numbers the last non-empty one wins. Returns a ContactInfo with null fields when the contact
	 * has no phone number, and null only when the first query yields no cursor.
	 */
	private ContactInfo readContact(Uri uri) {
		Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {
			ContactInfo ci = new ContactInfo();
			cursor.moveToFirst();
			if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
				String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				Cursor phones = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
				if (phones.moveToFirst()) {
					while (!phones.isAfterLast()) {
						ci.name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
						String _mobile = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						if (!TextUtils.isEmpty(_mobile)) {
							// Removes every "+86" occurrence, then all whitespace, then dashes;
							// for example "+86 138-0000-0000" becomes "13800000000".
							_mobile = _mobile.replaceAll("(\\+86)*", "");
							_mobile = _mobile.replaceAll("\\s*", "");
							_mobile = _mobile.replaceAll("-", "");
							ci.mobile = _mobile;
						}
						phones.moveToNext();
					}
				}
				if (!phones.isClosed()) {
					phones.close();
				}
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
			return ci;
		}
		return null;
	}

	@Override
	public String getPageTitle() {
		return getString(R.string.contact);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.contactsStore.close();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.layout_select_contact:
				startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_PICK_CONTACT);
				break;
			// The confirm button in the title bar, wired through getTitleAction; both values are
			// trimmed before they are checked.
			case R.id.id_common_title_right_view:
				ContactInfo contact = new ContactInfo();
				contact.name = nameEdit.getText().toString().trim();
				contact.mobile = mobileEdit.getText().toString().trim();
				submitContact(contact);
				break;
	
		}
	}
	
	@Override
    /**
     * 处理选择历史联系人的
     * @param view
     * @param item
     */
    public void onContactSelected(View view, ContactInfo item) {
        submitContact(item);
    }

    /**
     * The name is checked before the mobile, so with both empty only the name prompt shows. On
     * success the contact is saved to history before the result is returned and the page closes.
     */
    private void submitContact(ContactInfo contact){
        if(TextUtils.isEmpty(contact.name)){
            ToastUtils.show(this, R.string.please_input_contact_name);
            return;
        }
        if(TextUtils.isEmpty(contact.mobile)){
            ToastUtils.show(this, R.string.please_input_contact_mobile);
            return;
        }
        //保存
        contactsStore.save(contact);
        //返回
        Intent data = new Intent();
        data.putExtra(EXTRA_SELECTED_CONTACT, contact);
        setResult(RESULT_OK, data);
        finish();
    }
}
