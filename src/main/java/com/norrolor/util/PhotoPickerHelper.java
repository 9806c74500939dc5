package com.norrolor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Locale;

public class PhotoPickerHelper {
	/**
	 * These must not clash with request codes the host uses for its own activities.
	 */
	private static final int RESULT_CAMERA_PHOTO = 10;
	private static final int RESULT_GALLERY_PHOTO = 69;

	public static interface OnPhotoSelected {
		/** callback when photo has been picked. Param 'data' contains the data/location of the selected photo. */
		void onSelected(Intent data);

		/** callback when the user cancelled the photo selection. */
		void onCancelled();
	}

	/**
	 * The one shared instance and these static fields outlive the host. While ref is set, the
	 * Fragment is used in preference to the Activity; setting an Activity clears ref.
	 */
	private static PhotoPickerHelper helper;
	private static WeakReference<Fragment> ref;
	private static WeakReference<Activity> refActivity;
	private OnPhotoSelected delegate;

	protected static Date dateCameraIntentStarted = null;
	protected static Uri preDefinedCameraUri = null;
	protected static Uri photoUriIn3rdLocation = null;
	protected static Uri photoUri = null;
	protected static int rotateXDegrees = 0;

	private static PhotoPickerHelper getInstance() {
		if (helper == null) {
			helper = new PhotoPickerHelper();
		}
		return helper;
	}

	/**
	 * Returns the shared PhotoPickerHelper with the specified Fragment class as the delegate. The delegated class must implement {@link OnPhotoSelected}.
	 */
	public static PhotoPickerHelper getInstance(Fragment fragment) {
		PhotoPickerHelper helper = getInstance();
		helper.setFragment(fragment);
		// This throws ClassCastException if the fragment does not implement OnPhotoSelected.
		helper.setOnPhotoSelectedListener((OnPhotoSelected) fragment);
		return helper;
	}

	/**
	 * Returns the shared PhotoPickerHelper with the specified Activity class as the delegate. The delegated class must implement {@link OnPhotoSelected}.
	 */
	public static PhotoPickerHelper getInstance(Activity activity) {
		PhotoPickerHelper helper = getInstance();
		helper.setActivity(activity);
		helper.setOnPhotoSelectedListener((OnPhotoSelected) activity);
		return helper;
	}

	private void setActivity(Activity act) {
		refActivity = new WeakReference<Activity>(act);
		ref = null;
	}

	private void setFragment(Fragment frag) {
		ref = new WeakReference<Fragment>(frag);
	}

	private void setOnPhotoSelectedListener(OnPhotoSelected listener) {
		this.delegate = listener;
	}

	/**
	 * Launches the Picker to select a Photo. Either fetch it from the Gallery, or it can be directly taken with the Camera.
	 */
	public void launchPicker() {
		Activity activity;
		if (ref != null) {
			activity = ref.get().getActivity();
		} else {
			activity = refActivity.get();
		}

		// This keeps a second dialog from opening while one is already showing.
		if ((optionsDialog == null || !optionsDialog.isShowing()) && activity != null) {
			String[] choices = new String[] { "Camera", "Gallery" };

			optionsDialog = new AlertDialog.Builder(activity)
									.setTitle("Select Photo")
									.setItems(choices, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface d, int option) {
												addPhotoChoices(option);
												// Cleared so the next launchPicker builds a fresh
												// dialog.
												optionsDialog = null;
											}
									}).setNeutralButton(android.R.string.cancel, null)
									.create();
			optionsDialog.show();
		}
	}
	AlertDialog optionsDialog;

	final void addPhotoChoices(int option) {
		// Option 0 matches "Camera", the first entry in choices.
		if (option == 0) { // take photo
			startCameraIntent();
		} else { // fetch from gallery
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			if (ref != null) {
				ref.get().startActivityForResult(pick, RESULT_GALLERY_PHOTO);
			} else {
				refActivity.get().startActivityForResult(pick, RESULT_GALLERY_PHOTO);
			}
		}
	}

	/** To be called from delegate Fragment or Activity upon result. Either {@link OnPhotoSelected#onSelected(Intent)} and {@link OnPhotoSelected#onCancelled()} will be invoked. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored, so the host can forward all of its results here. Result
		// codes other than OK and CANCELED produce no callback.
		if (requestCode == RESULT_CAMERA_PHOTO || requestCode == RESULT_GALLERY_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == RESULT_GALLERY_PHOTO) {

					if (delegate != null) {
						delegate.onSelected(data);
					}
				} else { // photo taken by camera
					onCameraIntentResult(requestCode, resultCode, data);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// A cancelled camera leaves the image row inserted for it empty, so it is removed.
				if (requestCode == RESULT_CAMERA_PHOTO && preDefinedCameraUri != null) {
					(ref != null ? ref.get().getActivity() : refActivity.get()).getContentResolver().delete(preDefinedCameraUri, null, null);
				}
				if (delegate != null) delegate.onCancelled();
			}
		}
	}

	protected void startCameraIntent() {
		// Without mounted external storage, nothing is launched and no callback follows.
		boolean hasMedia = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		try {
			if (hasMedia) {
				boolean usePreDefinedCamera = false;

				String manufacturer = android.os.Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
				String model = android.os.Build.MODEL.toLowerCase(Locale.ENGLISH);
				String buildType = android.os.Build.TYPE.toLowerCase(Locale.ENGLISH);
				String buildModelId = android.os.Build.DEVICE.toLowerCase(Locale.ENGLISH);
				String buildModelName = android.os.Build.ID.toLowerCase(Locale.ENGLISH);
				String androidVersionName = android.os.Build.VERSION.RELEASE.toLowerCase(Locale.ENGLISH);

				// Most devices get an explicit output uri. The checks that follow turn it back on
				// for specific devices that fail the test here.
				if (!manufacturer.contains("samsung") && !manufacturer.contains("sony")) {
					usePreDefinedCamera = true;
				}
				if (manufacturer.contains("samsung") && model.contains("galaxy nexus")) {
					usePreDefinedCamera = true;
				}
				if (manufacturer.contains("samsung") && model.contains("gt-n7000") && buildModelName.contains("imm76l")) {
					usePreDefinedCamera = true;
				}
				if (buildType.contains("userdebug") && buildModelId.contains("ariesve")) {
					usePreDefinedCamera = true;
				}
				if (buildType.contains("userdebug") && buildModelId.contains("crespo")) {
					usePreDefinedCamera = true;
				}
				if (manufacturer.contains("samsung") && model.contains("sgh-t999l")) {
					usePreDefinedCamera = true;
				}
				if (buildModelId.contains("cooper")) {
					usePreDefinedCamera = true;
				}
				if (buildType.contains("userdebug") && buildModelId.contains("t0lte")) {
					usePreDefinedCamera = true;
				}
				if (buildType.contains("userdebug") && buildModelId.contains("kot49h")) {
					usePreDefinedCamera = true;
				}
				if (buildType.contains("userdebug") && buildModelId.contains("t03g")) {
					// This is a lexicographic string comparison, not a numeric version check; for
					// example, "4.4" sorts after "4.3.1". It is the only check that can switch the
					// pre-defined uri back off.
					if (androidVersionName.compareToIgnoreCase("4.3.1") > 0) {
						usePreDefinedCamera = true;
					} else {
						usePreDefinedCamera = false;
					}
				}
				if (buildType.contains("userdebug") && buildModelId.contains("gt-i9100")) {
					usePreDefinedCamera = true;
				}
				// This must be set before the camera starts, because onCameraIntentResult compares
				// DATE_TAKEN against it.
				dateCameraIntentStarted = new Date();

				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (usePreDefinedCamera) {
					String fileName = System.currentTimeMillis() + ".jpg";
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.TITLE, fileName);
					Activity act;
					if(ref != null){
						act = ref.get().getActivity();
					}else{
						act = refActivity.get();
					}
					// This inserts an empty image row, named after the current millis, for example
					// "12345.jpg". The camera writes into it through EXTRA_OUTPUT.
					preDefinedCameraUri = act.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, preDefinedCameraUri);
				}
				if (ref != null) {
					ref.get().startActivityForResult(cameraIntent, RESULT_CAMERA_PHOTO);
				} else {
					refActivity.get().startActivityForResult(cameraIntent, RESULT_CAMERA_PHOTO);
				}
			}
		} catch (ActivityNotFoundException anf) {
		}
	}

	protected void onCameraIntentResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			Cursor cursor = null;
			// A photo from an earlier pick must not be delivered when no row is found this time.
			photoUri = null;

			//Find back the photo uri taken by the camera from the newest MediaStore entries
			try {
				String[] projection = new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.DATE_TAKEN };
				cursor = (ref != null) ?
						ref.get().getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "_id DESC") :
						refActivity.get().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "_id DESC");
				cursor.moveToFirst();
				String tempPhotoUriString = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
				photoUri = Uri.fromFile(new File(tempPhotoUriString));
				if (photoUri != null) {
					Date dateTaken = new Date(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN)));
					// A MediaStore row only counts as the new photo if it was taken after the
					// camera intent started. Otherwise an older image that happens to be newest
					// would be returned, so photoUri is cleared and the fallbacks below are tried.
					if (dateTaken.after(dateCameraIntentStarted)) {
						rotateXDegrees = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION));
					} else {
						photoUri = null;
					}
				}

				// The second-newest row is also kept if it is newer than the start time. It is
				// dropped further down when it equals either photoUri or preDefinedCameraUri.
				if (cursor.isAfterLast() == false) {
					cursor.moveToNext();
					String photoUri2 = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
					Date dateTaken = new Date(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN)));
					if (dateTaken.after(dateCameraIntentStarted)) {
						photoUriIn3rdLocation = Uri.fromFile(new File(photoUri2));
					}
				}
			} catch (Exception ex) {
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}

			//Backup plan: take the uri returned by the camera app
			if (photoUri == null) {
				try {
					photoUri = data.getData();
				} catch (Exception ex) {
					ex.printStackTrace();

				}
			}

			if (photoUri == null) {
				photoUri = preDefinedCameraUri;
			}

			try {
				// File.length() is 0 for a missing or empty file. In that case the pre-defined
				// output uri is used, and the rejected uri is kept in preDefinedCameraUri.
				if (photoUri != null && new File(photoUri.getPath()).length() <= 0 && preDefinedCameraUri != null) {
					Uri temp = photoUri;
					photoUri = preDefinedCameraUri;
					preDefinedCameraUri = temp;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			//Make sure we are getting content from file (not from MediaStore which contain unknown id, and do not support rotation)
			photoUri = getFileUriFromContentUri(photoUri);
			preDefinedCameraUri = getFileUriFromContentUri(preDefinedCameraUri);

			try {
				if (photoUriIn3rdLocation != null) //we received 3rd photoUri from external camera app
				{
					if (photoUriIn3rdLocation.equals(photoUri) || photoUriIn3rdLocation.equals(preDefinedCameraUri)) {
						photoUriIn3rdLocation = null;
					} else {
						photoUriIn3rdLocation = getFileUriFromContentUri(photoUriIn3rdLocation);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// If every source came up empty, no callback is made at all, not even onCancelled.
			if (photoUri != null) {
				Intent intent = new Intent();
				intent.setData(photoUri);
				if (delegate != null) {
					delegate.onSelected(intent);
				}
			}
		}
	}

	private Uri getFileUriFromContentUri(Uri uri) {
		Cursor cursor = null;
		try {
			// Only uris whose string starts with "content" are looked up.
			if (uri != null && uri.toString().startsWith("content") == true) {
				String[] projection = new String[] { MediaStore.Images.ImageColumns.DATA };
				if(ref != null){
					cursor = ref.get().getActivity().getContentResolver().query(uri, projection, null, null, null);
				}else {
					cursor = refActivity.get().getContentResolver().query(uri, projection, null, null, null);
				}
				cursor.moveToFirst();

				String uriString = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
				cursor.close();

				uri = Uri.fromFile(new File(uriString));
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return uri;
	}
}
