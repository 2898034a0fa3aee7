/*
 * Builds and shows modal, untitled dialogs in the AppDialog style, all through static methods that
 * keep no state between calls. Each method inflates its layout, fills it from the arguments and
 * wires button or list listeners that capture those arguments as final locals. Input dialogs
 * dismiss themselves and then pass their values to IDialogOwner.dataFilled together with the
 * groupView they were given, so one owner can serve several fields. The value count differs by
 * dialog: the date dialog sends one Date, single choice sends one String, contact, link, card and
 * serials send two Strings, and hotline sends three. The call, browser and message dialogs report
 * nothing: they start a dialer or viewer activity, or just close.
 */
package ch.mineria.swissbuddy.ui.activity.fragment.subfragments;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.swissbuddy.kfsnw.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DialogHelper {

	public DialogHelper() {
		super();
	}

	
	/**
	 * Shows a date picker that starts on today and cannot go past the current moment; OK reports
	 * the chosen day as a Date, and Cancel or Back close the dialog without a callback.
	 */
	public static void showDatePickerDialog(View groupView, Context ctx, IDialogOwner screen) {
		final Dialog dialog = new Dialog(ctx, R.style.AppDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) ctx.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.date_picker_view, null);

        DatePicker picker = view.findViewById(R.id.picker);

        // Calendar.MONTH is zero-based, which is the same convention DatePicker.updateDate uses,
        // so no offset is needed.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        picker.updateDate(year, month, day);
        // Capping at the current time in milliseconds keeps the user from picking any future date.
        picker.setMaxDate(System.currentTimeMillis());
        
        
		Button button = view.findViewById(R.id.dialogOk);
		
		// Copies the arguments into finals so the anonymous listeners below can capture them.
		final View groupV = groupView;
		final DatePicker pick = picker;
		final IDialogOwner own = screen;
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing before the callback closes the dialog even if the owner's handler
				// throws or opens another dialog.
				dialog.dismiss();

				// A new GregorianCalendar starts at the current instant, and set(y, m, d) changes
				// only the date fields, so the Date keeps today's time of day; picking 3 May at
				// 14:05 gives 3 May 14:05.
				Calendar calendar = new GregorianCalendar();
				
				calendar.set(pick.getYear(), pick.getMonth(), pick.getDayOfMonth());
				own.dataFilled(groupV, calendar.getTime());
			}
		});
		

		button = view.findViewById(R.id.dialogCancel);
		
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		// Non-cancelable stops outside taps and Back from cancelling by default; the key listener
		// below brings Back back as a plain dismiss.
		dialog.setCancelable(false);

		dialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean isProcessed = false;

				// Returning true consumes the key: Back closes the dialog, while Menu and Search
				// are swallowed so they do nothing; other keys pass through.
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					dialog.dismiss();
					isProcessed = true;
					break;
				case KeyEvent.KEYCODE_MENU:
					isProcessed = true;
					break;
				case KeyEvent.KEYCODE_SEARCH:
					isProcessed = true;
					break;
				default:
					break;
				}

				return isProcessed;
			}
		});
		
		dialog.show();
	}


	
	/**
	 * Shows the strings of list as a single-choice list with a header, pre-checking selectedIndex;
	 * tapping a row closes the dialog and reports that row's string.
	 */
	public static void showSingleChoiseDialog(View groupView, Context ctx, IDialogOwner screen, List<String> list, String dialogName, int selectedIndex) {
		final Dialog dialog = new Dialog(ctx, R.style.AppDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.single_choise_dialog);
		
		ListView listView = dialog.findViewById(R.id.dialogList);
		TextView header = dialog.findViewById(R.id.dialogName);
		header.setText(dialogName);
		
		// The adapter wraps the same list the click handler reads, so a row position is directly
		// an index into it.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.single_choise_dialog_item, android.R.id.text1, list);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemChecked(selectedIndex, true);
		
		final List<String> lst = list;
		final View groupV = groupView;
		final IDialogOwner own = screen;
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				
				own.dataFilled(groupV, lst.get(position));
			}
		});
		
		
		dialog.show();
	}

	
	/**
	 * Lists the device contacts, each shown as its name plus the first phone number found, beside
	 * two inputs prefilled with the defaults. Tapping a contact or pressing Save closes the dialog
	 * and reports a name and a phone string.
	 */
	public static void showContactChoiseDialog(Context ctx, final IDialogOwner screen, String dialogName, final View groupView, String defaultValueName, String defaultValuePhone) {
		final Dialog dialog = new Dialog(ctx, R.style.AppDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.contact_choise_dialog);
		
		ListView listView = dialog.findViewById(R.id.dialogList);
		TextView header = dialog.findViewById(R.id.dialogName);
		header.setText(dialogName);
		
		Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
		String _ID = ContactsContract.Contacts._ID;
		String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
		String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;

        Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;

        ContentResolver contentResolver = ctx.getContentResolver();

        // Fetches every contact with all columns and no filter or sort order; the rows are read
        // one by one below.
        Cursor cursor = contentResolver.query(CONTENT_URI, null,null, null, null);

        // Two lists built in step: each loop pass adds one entry to each, so a list position finds
        // both the shown text and the matching ContactNameBO.
        ArrayList<String> choiseStringsList = new ArrayList<String>();
		ArrayList<ContactNameBO> choiseList = new ArrayList<ContactNameBO>();
        if (cursor.getCount() > 0) {
        	
            while (cursor.moveToNext()) {
            	String contact_id = cursor.getString(cursor.getColumnIndex( _ID ));
            	String name = cursor.getString(cursor.getColumnIndex( DISPLAY_NAME ));
            	ContactNameBO choise = new ContactNameBO();
            	choise.setName(name);
            	
            	// HAS_PHONE_NUMBER is read as a string and parsed; any value above zero triggers a
            	// lookup in the phone table.
            	int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex( HAS_PHONE_NUMBER )));
            	if (hasPhoneNumber > 0) {
            		//phone number retrieve section
            		Cursor phoneCursor = null;
            		try {
                    // Selects the phone rows whose contact id matches this contact; only the first
                    // row is used, so a contact with several numbers shows just one.
                    phoneCursor = contentResolver.query(PhoneCONTENT_URI,null, Phone_CONTACT_ID + " = ?", new String[] { contact_id }, null);

                        if((phoneCursor != null) && (phoneCursor.getCount() > 0)){
                                phoneCursor.moveToNext();
                                // The shown text gets three spaces and the number appended, as in
                                // "name   number", while the BO keeps name and phone apart.
                                name += ("   " + phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER)));
                        		choise.setPhone(phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER)));
                        }
            		} finally{
            			// Closing in finally releases the phone cursor even when reading it
            			// throws.
            			if(phoneCursor != null) {
            	        	phoneCursor.close();
            	        }
            		}
            	}
            	
            	choiseList.add(choise);
            	choiseStringsList.add(name);
            }
        }
        // Closes the contacts cursor once both lists are complete; the adapter only uses the
        // copied strings.
        cursor.close();
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.single_choise_dialog_item, android.R.id.text1, choiseStringsList);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		final IDialogOwner own = screen;
		final ArrayList<ContactNameBO> choiseL = choiseList;
		final View groupV = groupView;
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				
				ContactNameBO choise = choiseL.get(position);
				
				String name = choise.getName();
				String phone = choise.getPhone();
				
				// Contacts without a number leave the BO phone null, and a missing display name
				// leaves name null; both become empty strings, so the owner always gets two
				// non-null strings.
				if (name == null) {
					name = "";
				}
				if  (phone == null) {
					phone = "";
				}
				
				own.dataFilled(groupV, name, phone);
			}
		});
		
		// Manual entry: Save sends whatever is typed, empty fields included, unlike the link,
		// card, serials and hotline dialogs.
		EditText nameEdit = dialog.findViewById(R.id.dialogNameInput);
		nameEdit.setText(defaultValueName);
		final EditText nameText = nameEdit;
		EditText phoneEdit = dialog.findViewById(R.id.dialogPhoneInput);
		phoneEdit.setText(defaultValuePhone);
		final EditText phoneText = phoneEdit;
		Button button = dialog.findViewById(R.id.dialogSave);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				own.dataFilled(groupV, nameText.getText().toString(), phoneText.getText().toString());
			}
		});
		
		
		dialog.show();
	}


	
	/**
	 * Edits a link as a name and a URL, both prefilled; Save reports them only when neither is
	 * empty, and Cancel closes without a callback.
	 */
	public static void showLinkDialog(final Context ctx, final IDialogOwner screen, String dialogName, final View groupView, String defaultValueName
			, String defaultValueUrl) {
		
		final Dialog dialog = new Dialog(ctx, R.style.AppDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.add_link_dialog);

		EditText nameEdit = dialog.findViewById(R.id.dialogNameInput);
		nameEdit.setText(defaultValueName);
		final EditText nameText = nameEdit;
		EditText urlEdit = dialog.findViewById(R.id.dialogLinkInput);
		urlEdit.setText(defaultValueUrl);
		final EditText urlText = urlEdit;
		TextView header = dialog.findViewById(R.id.dialogName);
		header.setText(dialogName);
		
		Button button = dialog.findViewById(R.id.dialogCancel);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		Button button2 = dialog.findViewById(R.id.dialogSave);
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Both fields are checked before deciding, so every empty one shakes at once; the
				// dialog stays open until both have text, and whitespace counts as text.
				boolean result = true;
				if (nameText.getText().toString().length() == 0) {
					result = false;
					Animation shake = AnimationUtils.loadAnimation(ctx, R.anim.shake);
					nameText.startAnimation(shake);
				}
				
				if (urlText.getText().toString().length() == 0) {
					result = false;
					Animation shake = AnimationUtils.loadAnimation(ctx, R.anim.shake);
					urlText.startAnimation(shake);
				}
				
				if (result) {
					dialog.dismiss();
					screen.dataFilled(groupView, nameText.getText().toString(), urlText.getText().toString());
				}
			}
		});
		
		dialog.show();
	}


	
	/**
	 * Asks the user to confirm a call and on OK opens the dialer with phoneNumber filled in;
	 * ACTION_DIAL does not place the call itself.
	 */
	public static void showCallConfirmDialog(Context ctx, String dialogName, String dialogQuestion, final String phoneNumber, boolean withNumber) {
		
		final Dialog dialog = new Dialog(ctx, R.style.AppDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.call_confirmation_dialog);

		TextView header = dialog.findViewById(R.id.dialogName);
		// A null or empty title hides the header view entirely rather than leaving a blank line.
		if ((dialogName) == null || (dialogName.equals(""))) {
			header.setVisibility(View.GONE);
		} else {
			header.setText(dialogName);
		}
		
		TextView message = dialog.findViewById(R.id.dialogMessage);
		
		if (withNumber) {
			// With withNumber set, the number is shown on its own line under the question.
			message.setText(dialogQuestion + "\n" + phoneNumber);
		} else {
			message.setText(dialogQuestion);
		}
		
		Button button = dialog.findViewById(R.id.dialogCancel);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		final Context context = ctx;
		Button button2 = dialog.findViewById(R.id.dialogOk);
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
			    // NEW_TASK lets startActivity work when ctx is not an Activity context, such as an
			    // application context.
			    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    context.startActivity(callIntent);
			}
		});

		dialog.show();
	}


	
	/**
	 * Asks for confirmation and on OK hands url to whichever app handles ACTION_VIEW for it, such
	 * as a browser.
	 */
	public static void showOpenExternalDialog(Context ctx, final String url) {
		
		final Dialog dialog = new Dialog(ctx, R.style.AppDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.open_confirmation_dialog);

		Button button = dialog.findViewById(R.id.dialogCancel);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		final Context context = ctx;
		Button button2 = dialog.findViewById(R.id.dialogOk);
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(browserIntent);
			}
		});

		dialog.show();
	}

	
	/**
	 * Shows a title, a message and one button that only closes the dialog; a null button text
	 * keeps the layout's own label.
	 */
	public static void showMessageDialog(Context ctx, String dialogName, String dialogMessage, String dialogOkButtonText) {
		
		final Dialog dialog = new Dialog(ctx, R.style.AppDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.message_dialog);

		TextView header = dialog.findViewById(R.id.dialogName);
		// Same rule as the call dialog: a null or zero-length title hides the header.
		if ((dialogName) == null || (dialogName.length() <= 0)) {
			header.setVisibility(View.GONE);
		} else {
			header.setText(dialogName);
		}
		
		TextView message = dialog.findViewById(R.id.dialogMessage);
		message.setText(dialogMessage);
		
		Button button = dialog.findViewById(R.id.dialogOk);
		if (dialogOkButtonText != null) {
			button.setText(dialogOkButtonText);
		}
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}

	
	
	/**
	 * Edits a card as a name and a number, both prefilled and both required; the same shake check
	 * as the link dialog guards Save, which reports name then number.
	 */
	public static void showAddCardDialog(final Context ctx, final IDialogOwner screen, String dialogName, final View groupView, String defaultValueName
			, String defaultValueCardNumber) {
		
		final Dialog dialog = new Dialog(ctx, R.style.AppDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.add_card_dialog);

		EditText nameEdit = dialog.findViewById(R.id.dialogNameInput);
		nameEdit.setText(defaultValueName);
		final EditText nameText = nameEdit;
		EditText numberEdit = dialog.findViewById(R.id.dialogCardNumber);
		numberEdit.setText(defaultValueCardNumber);
		final EditText numberText = numberEdit;
		TextView header = dialog.findViewById(R.id.dialogName);
		header.setText(dialogName);
		
		Button button = dialog.findViewById(R.id.dialogCancel);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		Button button2 = dialog.findViewById(R.id.dialogSave);
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				boolean result = true;
				if (nameText.getText().toString().length() == 0) {
					result = false;
					Animation shake = AnimationUtils.loadAnimation(ctx, R.anim.shake);
					nameText.startAnimation(shake);
				}
				
				if (numberText.getText().toString().length() == 0) {
					result = false;
					Animation shake = AnimationUtils.loadAnimation(ctx, R.anim.shake);
					numberText.startAnimation(shake);
				}
				
				if (result) {
					dialog.dismiss();
					screen.dataFilled(groupView, nameText.getText().toString(), numberText.getText().toString());
				}
			}
		});

		dialog.show();
	}


	
	
	/**
	 * Same flow as the card dialog on its own layout, which reuses the dialogCardNumber id for the
	 * serials field; Save reports name then serials value.
	 */
	public static void showAddSerialsDialog(final Context ctx, final IDialogOwner screen, String dialogName, final View groupView, String defaultValueName
			, String defaultValueSerialsNumber) {
		
		final Dialog dialog = new Dialog(ctx, R.style.AppDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.add_serials_dialog);

		EditText nameEdit = dialog.findViewById(R.id.dialogNameInput);
		nameEdit.setText(defaultValueName);
		final EditText nameText = nameEdit;
		EditText numberEdit = dialog.findViewById(R.id.dialogCardNumber);
		numberEdit.setText(defaultValueSerialsNumber);
		final EditText numberText = numberEdit;
		TextView header = dialog.findViewById(R.id.dialogName);
		header.setText(dialogName);
		
		Button button = dialog.findViewById(R.id.dialogCancel);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		Button button2 = dialog.findViewById(R.id.dialogSave);
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				boolean result = true;
				if (nameText.getText().toString().length() == 0) {
					result = false;
					Animation shake = AnimationUtils.loadAnimation(ctx, R.anim.shake);
					nameText.startAnimation(shake);
				}
				
				if (numberText.getText().toString().length() == 0) {
					result = false;
					Animation shake = AnimationUtils.loadAnimation(ctx, R.anim.shake);
					numberText.startAnimation(shake);
				}
				
				if (result) {
					dialog.dismiss();
					screen.dataFilled(groupView, nameText.getText().toString(), numberText.getText().toString());
				}
			}
		});

		dialog.show();
	}

	
	/**
	 * Edits a hotline entry with three required fields; Save reports name, CH number and AB number
	 * in that order, and only when all three have text.
	 */
	public static void showAddHotlineDialog(final Context ctx, final IDialogOwner screen, String dialogName, final View groupView, String defaultValueName
			, String defaultCHNumber, String defaultABNumber) {
		
		final Dialog dialog = new Dialog(ctx, R.style.AppDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.add_hotline_dialog);

		EditText nameEdit = dialog.findViewById(R.id.dialogNameInput);
		nameEdit.setText(defaultValueName);
		final EditText nameText = nameEdit;
		EditText numberEdit = dialog.findViewById(R.id.dialogCHNumber);
		numberEdit.setText(defaultCHNumber);
		final EditText numberText = numberEdit;
		EditText numberAbEdit = dialog.findViewById(R.id.dialogABNumber);
		numberAbEdit.setText(defaultABNumber);
		final EditText numberAbText = numberAbEdit;
		TextView header = dialog.findViewById(R.id.dialogName);
		header.setText(dialogName);
		
		Button button = dialog.findViewById(R.id.dialogCancel);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		Button button2 = dialog.findViewById(R.id.dialogSave);
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Each empty field shakes on its own, so the user sees every missing field in one
				// press.
				boolean result = true;
				if (nameText.getText().toString().length() == 0) {
					result = false;
					Animation shake = AnimationUtils.loadAnimation(ctx, R.anim.shake);
					nameText.startAnimation(shake);
				}
				
				if (numberText.getText().toString().length() == 0) {
					result = false;
					Animation shake = AnimationUtils.loadAnimation(ctx, R.anim.shake);
					numberText.startAnimation(shake);
				}
				
				if (numberAbText.getText().toString().length() == 0) {
					result = false;
					Animation shake = AnimationUtils.loadAnimation(ctx, R.anim.shake);
					numberAbText.startAnimation(shake);
				}
				
				if (result) {
					dialog.dismiss();
					screen.dataFilled(groupView, nameText.getText().toString(), numberText.getText().toString(), numberAbText.getText().toString());
				}
			}
		});

		dialog.show();
	}
	
}
