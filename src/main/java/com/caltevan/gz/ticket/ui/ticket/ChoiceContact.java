/*
 * Lets the user pick passengers or a ticket contact from the signed-in user's contact list, with a
 * search box that filters it. create reads the incoming selection and mode from the intent, picks
 * one of two adapters by startType, and calls loadContacts, which posts cached and then server
 * results through sendMessage to handMessage. handMessage rebuilds allContacts and the shown list,
 * and outside mode 1 carries earlier check states onto the fresh models. Row taps feed
 * updateChecked, the ensure button returns newCheckedList, and setResult returns a single contact.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.bean.ContactModel;
import com.caltevan.gz.ticket.data.db.ContactsListDao;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.adapter.item.ChoiceContactItem;
import com.caltevan.gz.ticket.ui.adapter.item.ChoicePassengerItem;
import com.caltevan.gz.ticket.ui.shuttle.ShuttleAppointment;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.ui.widget.popup.DeletePopup;
import com.caltevan.gz.ticket.util.SoftInput;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceContact extends BaseActivity {
	
	@BindView(R.id. choice_contact_title)
    Title title;
    @BindView(R.id. input_choice_contact)
    EditText inputSearch;
    @BindView(R.id. choice_contact)
    ListView listView;
    @BindView(R.id. layout_contact_list_nodata)
    LinearLayout noData;
	
	/**
	 * 开始类型
	 */
	public int startType;
	/**
	 * Full list from the last load; the search filter reads from here and writes into list, so
	 * filtering never drops entries from this list.
	 */
	private List<ContactModel> allContacts = new ArrayList<ContactModel>();
	/**
	 * This is the list handed to the adapter in create; later code only clears and refills it,
	 * never reassigns it.
	 */
	private List<ContactModel> checkedContacts = new ArrayList<ContactModel>();
	/**
	 * Default insurance flag given to every loaded model outside mode 1 before earlier choices are
	 * copied on.
	 */
	private boolean isEnsure;
	/**
	 * When true, setResult refuses a contact without a phone and shows the update popup instead.
	 */
	private boolean isNeedPhone;
	
	/**
	 * 用户I D
	 */
	private String openId;
	private ContactsListDao contactsDao;
	private ChoiceContactItem contactItem;
	private ChoicePassengerItem passengerItem;
	/** 可添加的最大数量 */
	public int limit;
	/**
	 * Rows currently shown; refreshAdapter hands it to whichever adapter is in use.
	 */
	public List<ContactModel> list = new ArrayList<ContactModel>();
	private DeletePopup updateInfoPopup;
	/**
	 * 选中的联系人
	 */
	public List<ContactModel> newCheckedList = new ArrayList<ContactModel>();
	
	/**
	 * startType 1 uses ChoiceContactItem; any other value uses ChoicePassengerItem, matching the
	 * choice made in create.
	 */
	private void refreshAdapter() {
		if (startType == 1) {
			contactItem.setData(list);
			contactItem.notifyDataSetChanged();
		} else {
			passengerItem.setData(list);
			passengerItem.notifyDataSetChanged();
		}
	}
	
	/**
	 * Keeps the contacts whose real, full or short name contains the input as a substring, in
	 * allContacts order.
	 */
	private void filterContacts(String input) {
		list.clear();
		for (ContactModel contact : allContacts) {
			if (contact.getRealName().contains(input)
					|| contact.getFullName().contains(input)
					|| contact.getShortName().contains(input)) {
				list.add(contact);
			}
		}
		refreshAdapter();
	}
	
	/**
	 * With getFromCache, a non-empty cached list for openId is posted at once and the server query
	 * still runs; both arrive as message 1, so handMessage can run twice and must rebuild from
	 * scratch each time.
	 */
	private void loadContacts(boolean getFromCache) {
		if (getFromCache) {
			List<ContactModel> list = contactsDao.getContactList(openId);
			if (list.size() > 0) {
				sendMessage(1, list);
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("openId", openId);
		new HttpRequest().queryPassengers(params, new RequestCallBack() {
			
			@Override
			public void onResult(Object data, int code, String msg) {
				ContactModel.Passenger result = (ContactModel.Passenger) data;
				if (code == 1) {
					// The user's own record goes first, followed by the passengers. Results are
					// posted only if the cache write reports success, so a failed write leaves the
					// screen on whatever was shown before.
					List<ContactModel> list = new ArrayList<ContactModel>();
					list.add(result.getUser());
					list.addAll(result.passengers);
					if (contactsDao.createOrUpdateContactList(openId, list)) {
						sendMessage(1, list);
					}
				} else {
					// The failure message is shown as a toast by handMessage.
					sendMessage(-1, msg);
				}
			}
		});
	}
	
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.choice_contact);
		ButterKnife.bind(this);
		initStatusBar(R.color.title);
		Intent intent = getIntent();
		// Existing selection from the caller; newCheckedList gets its own list holding the same
		// entries, so adding to or removing from one list does not change the other's membership.
		checkedContacts = (List<ContactModel>) getIntent().getSerializableExtra("checkedContact");
		newCheckedList.addAll(checkedContacts);
		// Defaults: limit 5, type -1 (passenger mode), isEnsure true, isNeedPhone false.
		limit = intent.getIntExtra("limit", 5);
		startType = intent.getIntExtra("type", -1);
		isEnsure = intent.getBooleanExtra("isEnsure", true);
		isNeedPhone = intent.getBooleanExtra("isNeedPhone", false);
		if (startType == 1) {
			contactItem = new ChoiceContactItem(this, checkedContacts, R.layout.item_choice_contact);
			listView.setAdapter(contactItem);
		} else {
			passengerItem = new ChoicePassengerItem(this, checkedContacts, R.layout.item_choice_contact);
			listView.setAdapter(passengerItem);
		}
		if (startType == 1) {
			title.initEunsure(R.string.common_contact, this, "");
		} else {
			title.initEunsure(R.string.common_contact, this, getString(R.string.ensure));
		}
		
		findViewById(R.id.click_choice_add_contact).setOnClickListener(this);
		
		inputSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Caps the search text at 10 characters.
				int length = s.length();
				// Empty text restores the full list; filterContacts below then runs with the same
				// empty text.
				if (length == 0) {
					list.clear();
					list.addAll(allContacts);
				}

				if (length <= 10) {
					filterContacts(inputSearch.getText().toString());
				} else {
					// Over-limit text is cut back by deleting before the cursor. Trace: 11 chars
					// with the cursor at the end gives removCount 0 and delete(10, 11), dropping
					// the last character; 11 chars with the cursor at 5 gives removCount 6 and
					// delete(4, 5). The deletion changes the Editable, so this watcher runs again
					// and filters once the length is 10 or less.
					int selectionEnd = inputSearch.getSelectionEnd();
					int removCount = 0;
					// With the cursor at 0, everything after the tenth character is deleted.
					if (selectionEnd != 0) {
						if (length > selectionEnd) {
							removCount = length - selectionEnd;
							length = selectionEnd;
						} else {
							length = selectionEnd;
						}
					}
					s.delete(10 - removCount, length);
				}
			}
		});
		
		// openId must be set before loadContacts, which keys both the cache read and the request
		// on it.
		openId = MyApplication.getInstance().getUserInfo().getOpenId();
		contactsDao = new ContactsListDao(this);
		loadContacts(true);
	}
	
	/**
	 * 更新选中的联系人
	 * @param contact
	 */
	public void updateChecked(ContactModel contact) {
		if (contact.isChecked()) {
			newCheckedList.add(contact);
		} else {
			if (TextUtil.isEmptyString(contact.getId()) || contact.getId().equals(contact.getUserId())) {
				// 自己
				for (ContactModel model : newCheckedList) {
					if (TextUtil.isEmptyString(model.getId()) || model.getId().equals(model.getUserId())) {
						// The break right after remove is required: continuing a for-each after
						// removing from an ArrayList throws ConcurrentModificationException.
						newCheckedList.remove(model);
						break;
					}
				}
			} else {
				for (ContactModel model : newCheckedList) {
					if (model.getId().equals(contact.getId())) {
						newCheckedList.remove(model);
						break;
					}
				}
			}
		}
	}
	
	@Override
	protected void handMessage(int what, Object msg) {
		if (what == 1) {
			// The field is cleared here before the local list below shadows it; this.list refers
			// to the field from then on.
			list.clear();
			List<ContactModel> list = (List<ContactModel>) msg;
			allContacts.clear();
			allContacts.addAll(list);
			
			// Contact mode shows the loaded list as it is.
			if (startType == 1) {
				this.list.addAll(list);
			} else {
				// checkedContacts starts as a copy of the selection; each entry matched to a
				// loaded model is removed, so afterwards it holds the selected entries not found
				// in the new data.
				checkedContacts.clear();
				checkedContacts.addAll(newCheckedList);
				for (ContactModel model : allContacts) {
					model.setInsuranceChecked(isEnsure);
					for (ContactModel checkedModel : newCheckedList) {
						// The first test matches own-record pairs: both ids empty, or equal ids
						// where the selected entry's id equals its userId; such a pair is skipped
						// unless the userIds also agree. Otherwise an equal id copies the check,
						// insurance and child flags onto the fresh model. Unmatched models keep
						// the isEnsure insurance flag.
						if ((TextUtil.isEmptyString(model.getId()) && TextUtil.isEmptyString(checkedModel.getId())) || (model.getId().equals(checkedModel.getId()) && checkedModel.getId().equals(checkedModel.getUserId()))) {
							// 都是自己
							if (!model.getUserId().equals(checkedModel.getUserId())) {
								continue;
							}
							// 和上次相同
							model.setChecked(checkedModel.isChecked());
							model.setInsuranceChecked(checkedModel.isInsuranceChecked());
							model.setChildChecked(checkedModel.isChildChecked());
							checkedContacts.remove(checkedModel);
							break;
						}

						if (model.getId().equals(checkedModel.getId())) {
							model.setChecked(checkedModel.isChecked());
							model.setInsuranceChecked(checkedModel.isInsuranceChecked());
							model.setChildChecked(checkedModel.isChildChecked());
							checkedContacts.remove(checkedModel);
							break;
						}
					}
					this.list.add(model);
				}
				
			}
			refreshAdapter();
		} else if (what == -1) {
			Toast.showShortToast(this, msg.toString());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 with data reloads from the server only; result code 1 shows the cache
		// first and then reloads.
		if (data != null && resultCode == 2) {
			// 添加后更新
			loadContacts(false);
		}
		if (resultCode == 1) {
			loadContacts(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id. menu:
			// The ensure button needs at least one selected passenger; the selection goes back
			// with result code 0 under "data".
			if (newCheckedList.size() < 1) {
				Toast.showShortToast(this, "请选择乘车人");
				return;
			}
			Intent intent = new Intent(this, ShiftDetail.class);
			intent.putExtra("data", (Serializable) newCheckedList);
			setResult(0, intent);
			SoftInput.hideSoftInput(ChoiceContact.this, inputSearch);
			finish();
			break;
			
		case R.id. click_choice_add_contact:
			// The selection is copied before opening AddContact with type 3 and request code 2.
			checkedContacts.clear();
			checkedContacts.addAll(newCheckedList);
			Intent addIntent = new Intent(this, AddContact.class);
			addIntent.putExtra("type", 3);
			startActivityForResult(addIntent, 2);
			break;
		
		case R.id. back:
			SoftInput.hideSoftInput(ChoiceContact.this, inputSearch);
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Hides the keyboard and finishes, then still passes the key on to the superclass.
		case KeyEvent.KEYCODE_BACK:
			SoftInput.hideSoftInput(ChoiceContact.this, inputSearch);
			finish();
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns one contact with result code 12 under "getTicketContact". When isNeedPhone is set, a
	 * contact with an empty phone opens the update popup instead and the screen stays open.
	 */
	public void setResult(final ContactModel model) {
		if (isNeedPhone) {
			if (TextUtil.isEmptyString(model.getPhone())) {
				showUpdateInfoPopup(model);
			} else {
				Intent intent = new Intent(this, ShuttleAppointment.class);
				intent.putExtra("getTicketContact", model);
				setResult(12, intent);
				SoftInput.hideSoftInput(ChoiceContact.this, inputSearch);
				finish();
			}
		} else {
			Intent intent = new Intent(this, ShiftDetail.class);
			intent.putExtra("getTicketContact", model);
			setResult(12, intent);
			SoftInput.hideSoftInput(ChoiceContact.this, inputSearch);
			finish();
		}
	}
	
	public void showUpdateInfoPopup(final ContactModel model) {
		// A new view is inflated on every call; it becomes the popup content only when the popup
		// is first created, but it is always used as the anchor for showAtLocation.
		View view = getLayoutInflater().inflate(R.layout.popup_delete, null);
		// The popup is built once and then reused, and its confirm listener is set for the current
		// contact. Each call toggles the popup between shown and dismissed.
		if (updateInfoPopup == null) {
			updateInfoPopup = new DeletePopup(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			updateInfoPopup.setContent("请先完善个人信息");
		}
		updateInfoPopup.setOnClickEnsureListener(new DeletePopup.onClickEnsureListener() {
			
			@Override
			public void onClickEnsure(View view) {
				// The own record opens UpdatePersonalInfo; anyone else opens AddContact with type
				// 1 and the contact attached. Both use request code 0, so onActivityResult reloads
				// only if those screens return result code 1, or 2 with data.
				if (TextUtil.isEmptyString(model.getId()) || model.getId().equals(model.getUserId())) {
					// 自己
					Intent intent = new Intent(ChoiceContact.this, UpdatePersonalInfo.class);
					intent.putExtra("type", 1);
					startActivityForResult(intent, 0);
				} else {
					Intent intent = new Intent(ChoiceContact.this, AddContact.class);
					intent.putExtra("type", 1);
					intent.putExtra("contact", model);
					startActivityForResult(intent, 0);
				}
			}
		});
		if (updateInfoPopup.isShowing()) {
			updateInfoPopup.dismiss();
		} else {
			updateInfoPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}
	
}
