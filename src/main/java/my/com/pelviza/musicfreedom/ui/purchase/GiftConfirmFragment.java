/*
 * Lets the user gift a content item to a phone number, either typed or picked from contacts, and
 * then runs the purchase in the background. onCreateView fills the screen from the JSON content in
 * the arguments and registers for bus events. The confirm button validates and asks for
 * confirmation, and then purchaseGift queues a PurchaseContentJob and shows a blocking progress
 * dialog. The job's outcome comes back as a success or failure event, which dismisses that dialog
 * and either opens the success screen or shows an error. cNumber holds the picked number and is
 * cleared whenever the typed field changes.
 */
package my.com.pelviza.musicfreedom.ui.purchase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolor.util.Util;

import de.greenrobot.event.EventBus;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.CallerTunesEvent;
import my.com.pelviza.musicfreedom.job.PurchaseContentJob;
import my.com.pelviza.musicfreedom.model.CtContent;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.model.PurchaseTone;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.UIUtils;

public class GiftConfirmFragment extends Fragment {
    /**
     * Request code matched in onActivityResult to recognise the contact picker's reply.
     */
    private static final int PICK_CONTACT = 412;
    public static final String CONTENT_DATA = "content";
    public static final String EVENT_ID = "eventid";
    Button mConfirm;
    Button mContactSelected;
    /**
     * cNumber is set by the contact picker or, failing that, from the typed field at confirmation;
     * cName is read only as the preferred receiver label.
     */
    String cNumber, cName;
    private ImageView mSongAlbum;
    private TextView mSongTitle, mSongArtist, mSongId, mPrice;
    private EditText mContactNumber;
    private TextView mRenewText, mRenewPrice;
    private CtContent content;
    private ProgressDialog pDialog;
    /**
     * One listener serves both buttons, telling them apart by view identity.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mConfirm) {
                if (isValid()) {
                    displayConfirmationDialog();
                }
            } else if (view == mContactSelected) {
                // Picking from the phone data URI returns a single phone entry rather than a whole
                // contact.
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(contactPickerIntent, PICK_CONTACT);
            }
        }
    };
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Any edit to the number field discards the picked contact, so typed text and a picked
        // number are not both in effect; the button falls back to its prompt label.
        @Override
        public void afterTextChanged(Editable s) {
            cName = null;
            cNumber = null;
            mContactSelected.setText(R.string.contact_select);
        }
    };

    public static Fragment newInstance() {
        return new GiftConfirmFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.title_activity_gift);
        View view = inflater.inflate(R.layout.fragment_purchase_confirm, container, false);
        mSongAlbum = (ImageView) view.findViewById(R.id.song_album);
        mSongTitle = (TextView) view.findViewById(R.id.song_title);
        mSongArtist = (TextView) view.findViewById(R.id.song_artist);
        mSongId = (TextView) view.findViewById(R.id.song_id);
        mPrice = (TextView) view.findViewById(R.id.price);
        mContactSelected = (Button) view.findViewById(R.id.contact_selected);
        mContactNumber = (EditText) view.findViewById(R.id.contact_number);
        mConfirm = (Button) view.findViewById(R.id.confirm);

        mRenewText = (TextView) view.findViewById(R.id.renewal_text);
        mRenewPrice = (TextView) view.findViewById(R.id.renewal_price);

        // The arguments must hold the content JSON under CONTENT_DATA, as GiftConfirmActivity.show
        // puts it there.
        content = CtContent.toObject(getArguments().getString(CONTENT_DATA));
        String url = content.getRingDetails() == null ? null : content.getRingDetails().getPictureUrl();
        UIUtils.loadPhoto(mSongAlbum, url, R.drawable.ic_music_note_white_48dp);
        mSongTitle.setText(content.getContentName());
        mSongId.setText(getString(R.string.song_id, content.getContentID()));

        String specialString = null;
        // Types 2 and 3 show a fixed string in the artist slot; any other type shows the singer
        // name, or nothing when ring details are absent.
        switch (content.getContentType()) {
            case 2:
                specialString = getString(R.string.i_cl);
                break;
            case 3:
                specialString = getString(R.string.i_sg);
                break;
            default:
                if (content.getRingDetails() != null) {
                    specialString = content.getRingDetails().getSingerName();
                }
        }
        mSongArtist.setText(specialString);
        mPrice.setText(UIUtils.prettyMoney(content.getPurchasePrice()));

        //Renewal
        int renewalType = content.getRenewalType();
        // Renewal type 2 shows the weekly text and price and 3 the daily ones; every other value,
        // including unknown ones, falls back to monthly.
        switch (renewalType) {
            case 2:
                mRenewText.setText(R.string.weekly_renewal_text);
                mRenewPrice.setText(UIUtils.prettyMoney(content.getWeeklyRenewalPrice()));
                break;
            case 3:
                mRenewText.setText(R.string.daily_renewal_text);
                mRenewPrice.setText(UIUtils.prettyMoney(content.getDailyRenewalPrice()));
                break;
            default:
                mRenewText.setText(R.string.monthly_renewal_text);
                mRenewPrice.setText(UIUtils.prettyMoney(content.getMonthlyRenewalPrice()));
        }

        mContactNumber.addTextChangedListener(textWatcher);
        mContactSelected.setOnClickListener(clickListener);
        mConfirm.setOnClickListener(clickListener);
        // Registered here and unregistered in onDestroyView, so purchase events are handled only
        // while the view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICK_CONTACT:
                if (resultCode == Activity.RESULT_OK) {
                    // Clearing the field fires the text watcher, which wipes cNumber; the picked
                    // number is assigned only afterwards so the watcher cannot erase it.
                    mContactNumber.setText(null);
                    mContactSelected.setText(null);
                    Uri contactData = data.getData();
                    Cursor c = getContext().getContentResolver().query(contactData, null, null, null, null);
                    if (c != null) {
                        c.moveToFirst();
                        // Reads the phone data column of the first row and normalises it with
                        // Util.getPhoneNumberOnly before showing it on the button.
                        cNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA1));
                        cNumber = Util.getPhoneNumberOnly(cNumber);
                        mContactSelected.setText(cNumber);
                        c.close();
                    }
                }
                break;
        }
    }

    /**
     * EventBus delivers this on the main thread. The receiver label prefers cName and falls back
     * to cNumber, so the typed or picked number is what the success screen shows.
     */
    public void onEventMainThread(CallerTunesEvent.OnPurchaseSuccess event) {
        String receiver = TextUtils.isEmpty(cName) ? cNumber : cName;
        PurchaseSuccessActivity.show(getActivity(), content, receiver);
        AnalyticsManager.sendEvent("Gift Callertunes", "Gift Success");

        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * The progress dialog is not cancelable, so it has to be dismissed here or it would stay on
     * screen over the error.
     */
    public void onEventMainThread(CallerTunesEvent.OnPurchaseFailed event) {
        if (pDialog != null) {
            pDialog.dismiss();
        }
        displayFailedDialog(event.ex);
    }

    /**
     * A picked number takes precedence, and only when none is held is the trimmed typed text used;
     * for example, typing " 0123 " with no pick sends "0123". The purchase starts only from the
     * dialog's positive button.
     */
    final void displayConfirmationDialog() {
        if (TextUtils.isEmpty(cNumber)) {
            cNumber = mContactNumber.getText().toString().trim();
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.g_ct_c)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        purchaseGift();
                    }
                })
                .show();
    }

    private void displayFailedDialog(Exception ex) {
        String msg = getString(R.string.purchase_err);
        // Only a MyException with a non-empty message has its text shown; null, other exception
        // types or blank messages get the generic purchase error string.
        if (ex != null && !TextUtils.isEmpty(ex.getMessage()) && ex instanceof MyException) {
            msg = ex.getMessage();
        }
        AnalyticsManager.sendEvent("Gift Callertunes", "Gift Failed");
        new AlertDialog.Builder(getActivity())
                .setTitle("Alert")
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The event id comes from the arguments and is 0 if it was never put there. The progress
     * dialog is indeterminate and not cancelable, so the screen stays blocked until a success or
     * failure event dismisses it.
     */
    final void purchaseGift() {
        PurchaseTone purchaseTone = new PurchaseTone();
        purchaseTone.setContentId(content.getContentID());
        purchaseTone.setContentType(content.getContentType());
        purchaseTone.setReceiverPhoneNumber(cNumber);
        MyApplication.getInstance().getJobManager()
                .addJobInBackground(new PurchaseContentJob(purchaseTone, getArguments().getLong(EVENT_ID)));
        pDialog = ProgressDialog.show(getActivity(), "", "Loading...", true, false);
    }

    /**
     * Passes when either the trimmed typed number or a picked number is non-empty, without
     * checking the number's format; for example, a field of only spaces with no pick fails and
     * shows a toast.
     */
    final boolean isValid() {
        boolean result = false;
        String enteredNumber = mContactNumber.getText().toString().trim();
        if (enteredNumber.isEmpty() && TextUtils.isEmpty(cNumber)) {
            Toast.makeText(getActivity(), "Select a contact", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }
}
