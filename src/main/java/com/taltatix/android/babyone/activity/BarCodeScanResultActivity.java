/*
 * Shows the result of a scanned barcode, picking one of four handlings from the scanned text: web
 * links, MeCard contacts, doctor ids and plain text. onCreate reads the raw string from the
 * launching intent, wires the views, then hands the string to ParseBarCodeData, which either fills
 * one of two hidden panels or leaves for another screen. Taps on the MeCard fields open small
 * choice dialogs that dial, copy, send mail or build contact-insert intents from whatever text the
 * parser placed in those fields. A doctor id is sent to the server through AppService, and the
 * activity closes when the reply arrives.
 */
package com.taltatix.android.babyone.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.view.SelectDialog;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BarCodeScanResultActivity extends ActivityBase implements IActivityBase, View.OnClickListener{
	
	/**
	 * Intent extra key under which the caller passes the raw scanned text.
	 */
	public final static String EXTRA_DATA_BARCODE = "EXTRA_DATA_BARCODE";
	private TitleBarView mTitleBar;
	/**
	 * Panel for text that is shown as-is; the parser hides it first and shows it only for plain
	 * text or weixin links.
	 */
	private RelativeLayout mRL_Text;
	private TextView mTv_Text;
	/**
	 * Panel holding the parsed MeCard fields; hidden until a MeCard is recognised.
	 */
	private LinearLayout mLL_MeCard;
	private ImageView mIv_Avatar;
	private TextView mTv_Name;
	private TextView mTv_Tel;
	private TextView mTv_Email;
	private TextView mTv_Adr;
	private TextView mTv_Org;
	private TextView mTv_Url;
	private TextView mTv_Note;
	private Button mBtn_SaveMeCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views must be bound before listeners and the title are set, and
		// parsing runs last because it may overwrite the title or finish the activity.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bar_code_scan_result);
		String strBarCodeData = getIntent().getStringExtra(EXTRA_DATA_BARCODE);
		bindView();
		setListener();
		initView();
		ParseBarCodeData(strBarCodeData);
	}

	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(R.id.mTitleBar);
		mRL_Text = (RelativeLayout) findViewById(R.id.mRL_Text);
		mTv_Text = (TextView) findViewById(R.id.mTv_Text);
		mLL_MeCard = (LinearLayout) findViewById(R.id.mLL_MeCard);
		mIv_Avatar = (ImageView) findViewById(R.id.mIv_Avatar);
		mTv_Name = (TextView) findViewById(R.id.mTv_Name);
		mTv_Tel = (TextView) findViewById(R.id.mTv_Tel);
		mTv_Email = (TextView) findViewById(R.id.mTv_Email);
		mTv_Adr = (TextView) findViewById(R.id.mTv_Adr);
		mTv_Org = (TextView) findViewById(R.id.mTv_Org);
		mTv_Url = (TextView) findViewById(R.id.mTv_Url);
		mTv_Note = (TextView) findViewById(R.id.mTv_Note);
		mBtn_SaveMeCard = (Button) findViewById(R.id.mBtn_SaveMeCard);
		
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
		mTv_Tel.setOnClickListener(this);
		mTv_Email.setOnClickListener(this);
		mTv_Url.setOnClickListener(this);
		mTv_Note.setOnClickListener(this);
		mBtn_SaveMeCard.setOnClickListener(this);
	}

	@Override
	public void initView() {
		mTitleBar.setTitleText(getString(R.string.activity_bar_code_scan_result_title));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTv_Tel:
			setTel();
			break;
		case R.id.mTv_Email:
			mailTo();
			break;
		case R.id.mTv_Url:
			// An empty URL field does nothing, so a MeCard without a URL entry gives a dead tap.
			if(!TextUtils.isEmpty(mTv_Url.getText().toString())){
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("url", mTv_Url.getText().toString());
				IntentUtil.newIntent(BarCodeScanResultActivity.this, WebViewActivity.class, hashMap);
				finish();
			}
			break;
		case R.id.mTv_Note:
			copyToClipboard();
			break;
		case R.id.mBtn_SaveMeCard:
			addNote();
			break;
		default:
			break;
		}
	}
	
	private void ParseBarCodeData(String barCodeData){
		// Both result panels start hidden so that only the branch chosen below makes one visible.
		mRL_Text.setVisibility(View.GONE);
		mLL_MeCard.setVisibility(View.GONE);
		// A null extra leaves this as the empty string, so none of the prefixes match and the
		// plain-text branch handles it.
		String strBarCodeLower = "";
		if (null!=barCodeData) {
			strBarCodeLower = barCodeData.toLowerCase();
		}
		if (strBarCodeLower.startsWith("http://")||strBarCodeLower.startsWith("https://")) {
			// Only the plain-http weixin address is shown as text; an https weixin link falls to
			// the else branch and opens in the web view.
			if (strBarCodeLower.startsWith("http://weixin.qq.com")) {
				mTitleBar.setTitleText(getResourceString(R.string.activity_bar_code_scan_result_title));
				mRL_Text.setVisibility(View.VISIBLE);
				mTv_Text.setText(barCodeData);
			} else {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("url", barCodeData);
				// Other links are handed to WebViewActivity under the "url" key and this screen
				// closes, so the user does not return to it with Back.
				IntentUtil.newIntent(BarCodeScanResultActivity.this, WebViewActivity.class, hashMap);
				finish();
			}
		}else if (strBarCodeLower.startsWith("mecard")) {
			mTitleBar.setTitleText(getResourceString(R.string.common_text_detail));
			mLL_MeCard.setVisibility(View.VISIBLE);
			mBtn_SaveMeCard.setVisibility(View.VISIBLE);
			// Skips the seven characters of "MECARD:" and splits the rest on semicolons; for
			// "MECARD:N:Ann;TEL:123;;" this gives "N:Ann" and "TEL:123", plus an empty entry only
			// when text lies after the last semicolon.
			String[] strData = barCodeData.substring(7).split(";");
	            for(int i=0;i<strData.length;i++)
	            {
	            	// Each entry is tested against every key on its own, and a later entry with
	            	// the same key overwrites the earlier one; an entry matching no key is
	            	// ignored.
	            	if(!TextUtils.isEmpty(strData[i])&&strData[i].toLowerCase().startsWith("n:")){
	            		mTv_Name.setText(strData[i].substring(2));
	            	}
	            	if(!TextUtils.isEmpty(strData[i])&&strData[i].toLowerCase().startsWith("tel")){
	            		// Offsets equal the key length plus the colon, so "TEL:123" yields "123"
	            		// and "EMAIL:a@b" (offset six) yields "a@b".
	            		mTv_Tel.setText(strData[i].substring(4));
	            	}
	            	if(!TextUtils.isEmpty(strData[i])&&strData[i].toLowerCase().startsWith("email")){
	            		mTv_Email.setText(strData[i].substring(6));
	            	}
	            	if(!TextUtils.isEmpty(strData[i])&&strData[i].toLowerCase().startsWith("adr")){
	            		mTv_Adr.setText(strData[i].substring(4));
	            	}
	            	if(!TextUtils.isEmpty(strData[i])&&strData[i].toLowerCase().startsWith("url")){
	            		mTv_Url.setText(strData[i].substring(4));
	            	}
	            	if(!TextUtils.isEmpty(strData[i])&&strData[i].toLowerCase().startsWith("org")){
	            		mTv_Org.setText(strData[i].substring(4));
	            	}
	            	if(!TextUtils.isEmpty(strData[i])&&strData[i].toLowerCase().startsWith("note")){
	            		mTv_Note.setText(strData[i].substring(5));
	            	}
	            }
		}else if (strBarCodeLower.startsWith("doctor_id")) {
			mTitleBar.setTitleText(getResourceString(R.string.fragment_workspace_item_01));
			try {
				// Assumes "doctor_id" plus one separator character, then exactly ten digits at
				// positions 10 to 19; "doctor_id:0000012345" yields 12345, and non-digits there
				// end the branch silently.
				long lngDoctorID = Long.valueOf(barCodeData.substring(10,20));
				AddUserDoctor(lngDoctorID);
			} catch (NumberFormatException e) {

			}
		}else{
			mTitleBar.setTitleText(getResourceString(R.string.activity_bar_code_scan_result_title));
			mRL_Text.setVisibility(View.VISIBLE);
			mTv_Text.setText(barCodeData);
		}
	}
	
	private void AddUserDoctor(long doctor_id) {
		try {
			AppService.getInstance().addUserDoctorAsync(doctor_id, new IAsyncCallback<ApiResult>() {

				@Override
				public void onComplete(ApiResult result) {
					stopLoading();
					// A resultCode of zero counts as success and leads to the doctor list; every
					// other outcome, including a null result or an error, shows a toast and closes
					// the screen.
					if (null != result && result.resultCode == 0) {
						showToast(getResourceString(R.string.common_text_add_doctor_succssed));
						IntentUtil.newIntent(BarCodeScanResultActivity.this, MyDoctorActivity.class);
						finish();
					} else {
						// Prefers the server's message and falls back to the generic failure text
						// only when no result object came back.
						showToast(null != result ? result.resultMsg : getResourceString(R.string.common_text_add_doctor_fail));
						finish();
					}
				}

				@Override
				public void onError(ErrorInfo error) {
					stopLoading();
					showToast(getResourceString(R.string.common_text_add_doctor_fail));
					finish();
				}

			});
		} catch (NumberFormatException e) {

		}

	}
	
	private void insertNoteNew(){
		// Opens the system insert screen for a new contact, prefilled with name, phone and address
		// from the parsed MeCard fields.
		Uri insertUri = Contacts.People.CONTENT_URI;
	    Intent intent = new Intent(Intent.ACTION_INSERT, insertUri);
	    intent.putExtra(Contacts.People.NAME, mTv_Name.getText());
	    intent.putExtra(Contacts.Intents.Insert.PHONE, mTv_Tel.getText());
	    intent.putExtra(Contacts.Intents.Insert.POSTAL, mTv_Adr.getText());
	    startActivity(intent);
	}

	/**
	 * 更新电话薄已存联系人
	 * 
	 */
	public void insertNoteExist() {
		// Each setType call replaces the type set before it, so the intent goes out with the
		// raw_contact type and only the phone number, marked as a work number.
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		intent.setType("vnd.android.cursor.item/person");
		intent.setType("vnd.android.cursor.item/contact");
		intent.setType("vnd.android.cursor.item/raw_contact");
		intent.putExtra(Contacts.Intents.Insert.PHONE, mTv_Tel.getText());
		intent.putExtra(Contacts.Intents.Insert.PHONE_TYPE, Contacts.PhonesColumns.TYPE_WORK);
		startActivity(intent);
	}
	
	private void setTel() {
		List<String> lists = new ArrayList<String>();
		lists.add(getString(R.string.common_text_call));
		lists.add(getString(R.string.common_text_copy));
		lists.add(getString(R.string.common_text_add_note));
		showDialog(new SelectDialog.SelectDialogListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the order of the list built above: call, copy, add to contacts.
				switch (position) {
				case 0:
					if (!TextUtils.isEmpty(mTv_Tel.getText().toString())) {
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still has to place the call.
						Intent intentTel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTv_Tel.getText().toString()));
						intentTel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intentTel);
					}
					break;
				case 1:
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					// Copies the tel text even when it is empty, and the success toast appears
					// either way.
					cm.setText(mTv_Tel.getText());
					showToast(getResourceString(R.string.common_text_copy_succssed));
					break;
				case 2:
					addNote();
					break;
				default:
					break;
				}
			}
		}, lists, getString(R.string.common_text_phone_number_title,mTv_Tel.getText().toString()));
	}
	
	/**
	 * Shared by the save button and the third phone option; it offers a choice between creating a
	 * new contact and adding the number to an existing one.
	 */
	private void addNote() {
		List<String> lists = new ArrayList<String>();
		lists.add(getString(R.string.common_text_insert_new_note));
		lists.add(getString(R.string.common_text_insert_exists_note));
		showDialog(new SelectDialog.SelectDialogListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					insertNoteNew();
					break;
				case 1:
					insertNoteExist();
					break;
				default:
					break;
				}
			}
		}, lists, getString(R.string.common_text_phone_number_title,mTv_Tel.getText().toString()));
	}
	
	private void mailTo() {
		List<String> lists = new ArrayList<String>();
		lists.add(getString(R.string.common_text_email_default));
		showDialog(new SelectDialog.SelectDialogListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					Intent intentEmail = new Intent(Intent.ACTION_SENDTO);
					// The address comes straight from the email field, and the subject and body
					// are fixed placeholder strings for the user to overwrite.
					intentEmail.setData(Uri.parse("mailto:"+mTv_Email.getText().toString()));
					intentEmail.putExtra(Intent.EXTRA_SUBJECT, "在此输入标题");
					intentEmail.putExtra(Intent.EXTRA_TEXT, "在此输入内容");
					startActivity(intentEmail);
					break;
				default:
					break;
				}
			}
		}, lists, getString(R.string.common_text_email_title,mTv_Email.getText().toString()));
	}
	
	private void copyToClipboard() {
		List<String> lists = new ArrayList<String>();
		lists.add(getString(R.string.common_text_copy));
		showDialog(new SelectDialog.SelectDialogListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					// Copies the note text as parsed from the MeCard's NOTE entry; this dialog has
					// no title, unlike the phone and email dialogs.
					cm.setText(mTv_Note.getText());
					showToast(getResourceString(R.string.common_text_copy_succssed));
					break;
				default:
					break;
				}
			}
		}, lists);
	}
	
}
