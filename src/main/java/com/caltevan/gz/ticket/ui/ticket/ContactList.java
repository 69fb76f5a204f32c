/*
 * Shows the signed-in user's passenger contacts, lets the user filter them by typed text or add a
 * new one, and returns the checked ones to the caller. loadContacts first posts any contacts
 * cached locally for the user's openId. It then queries the server, writes the reply to the cache
 * and posts it again. Both posts reach handMessage with what 1, which refills the displayed list
 * and the unfiltered copy. The search watcher rebuilds the displayed list from that copy, and the
 * adapter is always handed the same list object, which is changed in place and then notified.
 * Leaving by the back button, the back key or the menu button runs exitWithResult.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.ContactModel;
import com.caltevan.gz.ticket.data.db.ContactsListDao;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.Main;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.adapter.item.ContactListItem;
import com.caltevan.gz.ticket.ui.widget.ClearEditText;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class：乘客联系人列表界面
 */

public class ContactList extends BaseActivity{
    @BindView(R.id.contact_list_title)Title title;
    @BindView(R.id.input_contact)ClearEditText inputSearch;
    @BindView(R.id.contact_list)ListView listView;
    @BindView(R.id.layout_contact_list_nodata)LinearLayout noData;
    private ContactListItem contactAdapter;
    /**
     * Set on every return from an activity started here, whatever its result code; read only by
     * exitWithResult to decide whether to report result code 17.
     */
    private boolean hasChanged;//联系人是否有变动
    /**
     * The list the adapter displays; handMessage and the filter clear and refill it in place
     * rather than replacing it.
     */
    private List<ContactModel> contacts = new ArrayList<ContactModel>();
    /**
     * Every loaded contact, kept unfiltered so that clearing or changing the search text can
     * rebuild the displayed list from it.
     */
    private List<ContactModel> allContacts = new ArrayList<>();

    private ContactsListDao contactsDao;

    /**
     * Filled in loadContacts and used as the key for both the local cache and the server query;
     * removeContact relies on it having been set there.
     */
    private String openId = "";


    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.contact_list);
        ButterKnife.bind(this);
        title.init(R.string.common_contact,this);
        findViewById(R.id.click_add_contact).setOnClickListener(this);
        initStatusBar(R.color.title);
        contactAdapter = new ContactListItem(this,contacts,R.layout.item_contact);
        listView.setAdapter(contactAdapter);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // An empty box restores the full list; any other text filters it, e.g. typing "Li"
                // keeps only contacts whose real, full or short name contains "Li",
                // case-sensitively.
                if (arg0.length() == 0) {
                    contacts.clear();
                    contacts.addAll(allContacts);
                    contactAdapter.setData(contacts);
                    contactAdapter.notifyDataSetChanged();
                } else {
                    filterContacts(inputSearch.getText().toString());
                }

            }
        });
        // The DAO must exist before loadContacts runs, because it reads the cache at once.
        contactsDao = new ContactsListDao(this);
        loadContacts();
    }

    @Override
    protected void handMessage(int what, Object obj) {
        switch (what){
            case 1:
                // Each post replaces both lists, so a server reply arriving after the cached one
                // overwrites it; search text already typed is not reapplied here.
                contacts.clear();
                List<ContactModel> models = (List<ContactModel>) obj;
                contacts.addAll(models);
                allContacts.clear();
                allContacts.addAll(contacts);
                if(contacts.size() <= 0){
                    noData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }else{
                    noData.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                contactAdapter.setData(contacts);
                contactAdapter.notifyDataSetChanged();
                break;
            case -1:
                // obj is the server's error message posted by loadContacts.
                Toast.showShortToast(this,obj.toString());
                break;
        }
    }

    //先读取本地缓存，再从服务器上获取乘车人信息
    private void loadContacts(){
        // Also runs after a deletion and after each return from another screen, so every reload
        // shows the cache first and the server result after it.
        openId = MyApplication.getInstance().getUserInfo().getOpenId();
        List<ContactModel> localContacts = contactsDao.getContactList(openId);
        // An empty cache posts nothing, so the screen keeps its previous state until the server
        // answers.
        if(localContacts.size() > 0){
            sendMessage(1, localContacts);
        }
        Map<String,String> params = new HashMap<String, String>();
        params.put("openId",openId);
        new HttpRequest().queryPassengers(params, new RequestCallBack() {
            public void onPassengersLoaded(ContactModel.Passenger passenger, int status, String error) {
                if(status == 1){
                    // A local list, separate from the field of the same name, so the displayed
                    // list is not touched until handMessage runs.
                    List<ContactModel> contacts = new ArrayList<ContactModel>();
                    contacts.addAll(passenger.passengers);
                    //把用户本人的个人资料添加进去
                    contacts.add(0,passenger.getUser());
                    // The reply is shown only if writing it to the cache succeeds; on a failed
                    // write the cached list stays on screen.
                    if(contactsDao.createOrUpdateContactList(openId,contacts)) {
                        sendMessage(1, contacts);
                    }
                }else{
                    sendMessage(-1, error);
                }
            }

            @Override
            public void onResult(Object data, int status, String msg) {
                ContactModel.Passenger passenger = (ContactModel.Passenger) data;
                onPassengersLoaded(passenger, status, msg);
            }
        });

    }

    /**
     * Matches the key against three names of every contact in allContacts and keeps the matches in
     * order, so repeated typing never narrows an already filtered list.
     */
    private void filterContacts(String key){
        contacts.clear();
        for (ContactModel contact : allContacts) {
            if (contact.getRealName().contains(key)
                    || contact.getFullName().contains(key)
                    || contact.getShortName().contains(key)) {
                contacts.add(contact);
            }
        }
        contactAdapter.setData(contacts);
        contactAdapter.notifyDataSetChanged();
    }


    /**
     * Deletes the contact from the local cache under the current openId, then reloads; the server
     * query that follows rewrites the cache with the server's list.
     */
    public void removeContact(String id){
        contactsDao.deleteContactInfo(id,openId);
        loadContacts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                exitWithResult();
                break;
            case R.id.click_add_contact:
                MobclickAgent.onEvent(this, Count.Count_Own_Contact_Add);
                Intent add_contact = new Intent(ContactList.this, AddContact.class);
                add_contact.putExtra("type", 2);
                startActivityForResult(add_contact, 2);
                break;
            case R.id.menu:
                confirmSelection();
                break;
        }
    }

    /**
     * Result code 17 with an intent for Main is set only when hasChanged is true; otherwise finish
     * keeps whatever result was set before, such as the one from confirmSelection.
     */
    private void exitWithResult() { // 带有返回值时数据处理
        if (hasChanged) {
            Intent returnIntent = new Intent(ContactList.this, Main.class);
            setResult(17, returnIntent);
        }
        finish();
    }

    /**
     * Hands back the checked contacts under extra "data" with RESULT_CANCELED; when hasChanged is
     * true, exitWithResult then replaces that result with code 17 and an intent with no selection.
     */
    private void confirmSelection() {
        Intent intent = new Intent(this, ShiftDetail.class);
        intent.putExtra("data", (Serializable) getCheckedContacts());
        setResult(RESULT_CANCELED, intent);
        exitWithResult();
    }

    /**
     * Reads only the displayed list, so checked contacts hidden by an active filter are not
     * returned.
     */
    private List<ContactModel> getCheckedContacts(){
        List<ContactModel> check = new ArrayList<>();
        for(ContactModel contact : contacts){
            if(contact.isChecked()){
                check.add(contact);
            }
        }
        return check;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Marks a change on every return, including a cancelled add, and reloads from cache and
        // server.
        hasChanged = true;
        loadContacts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // exitWithResult finishes the activity before the key is passed on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
