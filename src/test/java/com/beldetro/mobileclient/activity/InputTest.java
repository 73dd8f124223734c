/*
 * Tests for the text input screen, the hospital history picker, the contact picker and the message
 * center. Screens started from a host fragment or activity are fetched with SettingsTest.next.
 * confirm() types text and presses the title's right view, which confirms on these screens, and
 * result() and contact() read what the screen returned. ContactsProvider answers the contact
 * lookups so that picking a contact runs through real cursor queries. History lives in
 * HistoryStore on the application context and is shared by every screen in a test, so the order of
 * steps within a test matters.
 */
package com.beldetro.mobileclient.activity;

import static android.provider.ContactsContract.CommonDataKinds.Phone;
import static android.provider.ContactsContract.Contacts;
import static com.beldetro.mobileclient.TestSupport.waitFor;
import static com.beldetro.mobileclient.activity.SettingsTest.hostFragment;
import static com.beldetro.mobileclient.activity.SettingsTest.next;
import static com.beldetro.mobileclient.activity.SettingsTest.row;
import static com.beldetro.mobileclient.activity.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import bean.ContactHistoryItem;
import bean.ContactInfo;
import stubserver.ApiServer;
import stubserver.SettingsApi;
import store.HistoryStore;
import util.UserSession;

/** Text input, contact, messages and their rules. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {

    /**
     * Answers by URI path. A contact URI gets one row with a phone flag of 1 and id "7"; any other
     * URI, the phone lookup, gets one name and a formatted number, so the screen's number clean-up
     * can be checked.
     */
    public static class ContactsProvider extends ContentProvider {
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Only the path is inspected; selection, arguments and sort order are ignored.
            boolean contact = uri.getPath().startsWith("/contacts");
            MatrixCursor cursor = new MatrixCursor(contact ? new String[] {Contacts.HAS_PHONE_NUMBER, Contacts._ID}
                    : new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
            cursor.addRow(contact ? new Object[] {1, "7"} : new Object[] {"王芳", "+86 138-0000 1234"});
            return cursor;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static void confirm(Activity activity, EditText edit, String text) {
        edit.setText(text);
        activity.findViewById(R.id.id_common_title_right_view).performClick();
    }

    static String result(Activity activity) {
        return shadowOf(activity).getResultIntent().getStringExtra(InputActivity.EXTRA_INPUTED_DATA);
    }

    static ContactInfo contact(Activity activity) {
        return (ContactInfo) shadowOf(activity).getResultIntent().getSerializableExtra(ContactsSelectActivity.EXTRA_SELECTED_CONTACT);
    }

    /**
     * Starts the stub server before each test so screens that call the API find it running.
     */
    @Before public void server() {
        TestSupport.server();
    }

    @Test public void inputAppliesItsOptionsRefusesEmptyAndReturnsTheText() {
        Fragment caller = hostFragment();
        // Title, hint (also used as the empty-input toast), a 20-character limit and an initial
        // text of two characters, hence the counter "2/20": current length over the limit.
        InputActivity.start(caller, 3, new InputActivity.InputOptions("备注", "请输入备注", 20, "初始", 4));
        InputActivity input = next(caller.getActivity(), InputActivity.class);
        EditText edit = input.findViewById(R.id.et_data);
        assertEquals("备注", text(input, R.id.id_common_title_name));
        assertEquals("2/20", text(input, R.id.tv_word_counter));
        // 21 characters are typed; the counter stops at 20/20, so the length filter drops the
        // excess.
        edit.setText("一二三四五六七八九十一二三四五六七八九十一二");
        assertEquals("20/20", text(input, R.id.tv_word_counter));
        // Whitespace alone counts as empty: the hint is toasted and nothing is returned.
        confirm(input, edit, "  ");
        assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
        confirm(input, edit, " 需要轮椅 ");
        // The returned text is trimmed of the surrounding spaces.
        assertEquals("需要轮椅", result(input));

        // Default options mean no counter and no input filters at all.
        InputActivity.start(caller, 3, new InputActivity.InputOptions());
        InputActivity single = next(caller.getActivity(), InputActivity.class);
        assertEquals(View.GONE, single.findViewById(R.id.tv_word_counter).getVisibility());
        assertEquals(0, ((EditText) single.findViewById(R.id.et_data)).getFilters().length);
    }

    @Test public void hospitalHistoryIsSavedChosenAndCleared() {
        Fragment caller = hostFragment();
        InputActivity.InputOptions options = new InputActivity.InputOptions("医院", "请输入医院", 30, null, 1);
        HospitalLaboratorySelectActivity.startForResult(caller, 4, options);
        HospitalLaboratorySelectActivity first = next(caller.getActivity(), HospitalLaboratorySelectActivity.class);
        // With no history yet, the history title stays hidden.
        assertEquals(View.GONE, first.findViewById(R.id.tv_history_record_title).getVisibility());
        confirm(first, first.findViewById(R.id.et_data), "O'Neil 医院");
        HospitalLaboratorySelectActivity.startForResult(caller, 4, options);
        HospitalLaboratorySelectActivity second = next(caller.getActivity(), HospitalLaboratorySelectActivity.class);
        // The value confirmed on the first screen comes back as history row 0 on the next screen;
        // clicking it returns the value at once.
        row(second.findViewById(R.id.input_recyclerView), 0).performClick();
        assertEquals("O'Neil 医院", result(second));

        HistoryStore store = new HistoryStore(RuntimeEnvironment.getApplication());
        // Saving a text that is already stored moves it to the front instead of adding it. Three
        // saves of two distinct texts leave 2 entries, with the last one saved first.
        store.save(new ContactHistoryItem("协和医院"));
        store.save(new ContactHistoryItem("O'Neil 医院"));
        assertEquals("O'Neil 医院 2", store.getHistory().get(0).text + " " + store.getHistory().size());
        HospitalLaboratorySelectActivity.startForResult(caller, 4, options);
        // The clear button empties the same store the test reads directly.
        next(caller.getActivity(), HospitalLaboratorySelectActivity.class).findViewById(R.id.bt_clear_history).performClick();
        assertEquals(0, store.getHistory().size());
    }

    @Test public void contactIsTypedPickedWithACleanNumberOrChosenFromHistory() {
        // Registered under the contacts authority, so ContactsContract URIs resolve to
        // ContactsProvider.
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        ContactsSelectActivity typed = Robolectric.setupActivity(ContactsSelectActivity.class);
        EditText name = typed.findViewById(R.id.et_contact), mobile = typed.findViewById(R.id.et_mobile);
        // Mobile alone asks for the name, name alone asks for the mobile, and both together return
        // the contact.
        confirm(typed, mobile, "13900001111");
        assertEquals(typed.getString(R.string.please_input_contact_name), ShadowToast.getTextOfLatestToast());
        mobile.setText("");
        confirm(typed, name, "李雷");
        assertEquals(typed.getString(R.string.please_input_contact_mobile), ShadowToast.getTextOfLatestToast());
        confirm(typed, mobile, "13900001111");
        assertEquals("李雷", contact(typed).name);

        ContactsSelectActivity picked = Robolectric.setupActivity(ContactsSelectActivity.class);
        picked.findViewById(R.id.layout_select_contact).performClick();
        // Hands the picker a contact URI for id 7. The screen then queries the provider, and "+86
        // 138-0000 1234" is shown as 13800001234, without the country code and separators.
        shadowOf(picked).receiveResult(shadowOf(picked).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, "7")));
        assertEquals("王芳 13800001234", text(picked, R.id.et_contact) + " " + text(picked, R.id.et_mobile));
        // Row 0 is the contact confirmed on the earlier screen, so contact history carries over
        // between screen instances.
        row(picked.findViewById(R.id.rv_history_select_contacts), 0).performClick();
        assertEquals("13900001111", contact(picked).mobile);
    }

    /**
     * A null orderId opens the user's messages and any other value opens one order's messages. The
     * helper waits for the adapter, then checks the row count and the title string resource.
     */
    static MessageCenterActivity messages(Activity host, String orderId, int count, int title) {
        if (orderId == null) {
            MessageCenterActivity.launch(host);
        } else {
            MessageCenterActivity.launchForOrder(host, orderId);
        }
        MessageCenterActivity page = next(host, MessageCenterActivity.class);
        ListView list = page.findViewById(R.id.lv_messages);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(count, list.getAdapter().getCount());
        assertEquals(page.getString(title), text(page, R.id.id_common_title_name));
        return page;
    }

    @Test public void messagesOfTheUserOrOfOneOrder() throws Exception {
        ApiServer.User user = TestSupport.login("13900007201");
        // One message has no order and one belongs to O1, so the user list holds 2, O1 holds 1 and
        // O2 holds none, which shows the empty view.
        SettingsApi.addMessage(user, null, "系统通知", "欢迎使用");
        SettingsApi.addMessage(user, "O1", "订单已接单", "护士已接单");
        Activity host = Robolectric.setupActivity(Activity.class);
        messages(host, null, 2, R.string.order_messagecentre);
        messages(host, "O1", 1, R.string.order_message);
        assertEquals(View.VISIBLE, messages(host, "O2", 0, R.string.order_message).findViewById(R.id.tv_empty).getVisibility());

        // A new token makes the session's token stale; the screen must finish and the session must
        // end up logged out.
        TestSupport.server().issueToken(user);
        MessageCenterActivity.launch(host);
        MessageCenterActivity expired = next(host, MessageCenterActivity.class);
        waitFor(() -> expired.isFinishing() && !UserSession.getInstance().isLoggedIn());
    }
}
