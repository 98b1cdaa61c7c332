/*
 * Shows the stored skribblits as a list and handles adding, viewing, editing and deleting them
 * through four managed dialogs. onResume calls buildGui, which asks initBlitList for the rows and
 * then shows either the list or a large add-new image when there are none. A tap or long-press on
 * a row puts its row id in a Bundle under "_id" and passes it to showDialog. onPrepareDialog reads
 * that id, loads the row and attaches the button handlers. Each write brackets the shared
 * mDbHelper with open and close, then calls buildGui to refresh the list. The ad view is loaded in
 * onCreate and then follows the activity's pause, resume and destroy calls.
 */
package com.fenronix.skribblit;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenronix.skribblit.db.BlitDbAdapter;
import com.fenronix.skribblit.screens.SkribblitInfo;

public class BlitActivity extends Activity {

	/**
	 * These ids go to showDialog. onCreateDialog builds each dialog once per id, and
	 * onPrepareDialog rewires it before every showing.
	 */
	private static final int DIALOG_ADD_NEW_ID = 0;
	private static final int DIALOG_EDIT_ID = 1;
	private static final int DIALOG_CHOOSER_ID = 2;
	private static final int DIALOG_VIEWER_ID = 3;
	
	private AdView mAdView;
	
	/**
	 * One adapter is shared by every handler below, and each access opens it just before the query
	 * or write and closes it right after.
	 */
	private final BlitDbAdapter mDbHelper = new BlitDbAdapter(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blit);

		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        .addTestDevice("YOUR_TEST_DEVICE_ID") 
        .build();
		mAdView.loadAd(adRequest);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt on every resume, so changes made elsewhere (for example after
		// returning from SkribblitInfo) appear without extra refresh code.
		buildGui();
		if (mAdView != null)
			mAdView.resume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onPause() {
		if(mAdView != null)
			mAdView.pause();
		// The adapter is closed on pause whether or not a handler left it open.
		mDbHelper.close();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if (mAdView != null)
			mAdView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog _dialog;
		// Add-new and edit use the same dialog_blit_editor layout and differ here only in style.
		// onPrepareDialog turns the edit one into an update form.
		switch (id) {
		case DIALOG_ADD_NEW_ID:
			_dialog = new Dialog(this, R.style.DialogAddNew);
			_dialog.setContentView(R.layout.dialog_blit_editor);
			break;
		case DIALOG_EDIT_ID:
			_dialog = new Dialog(this, R.style.DialogEdit);
			_dialog.setContentView(R.layout.dialog_blit_editor);
			break;
		case DIALOG_CHOOSER_ID:
			_dialog = new Dialog(this);
			_dialog.setContentView(R.layout.dialog_blit_action);
			_dialog.setTitle("Choose An Action...");
			break;
		case DIALOG_VIEWER_ID:
			_dialog = new Dialog(this, R.style.DialogViewer);
			_dialog.setContentView(R.layout.dialog_blit_viewer);
			break;
		default:
			_dialog = null;
		}
		
		// The width is forced to MATCH_PARENT so every dialog spans the screen width instead of
		// wrapping its content.
		WindowManager.LayoutParams _params = _dialog.getWindow().getAttributes();
		_params.width = WindowManager.LayoutParams.MATCH_PARENT;
		_dialog.getWindow().setAttributes(_params);
		
		return _dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, final Dialog dialog, final Bundle args) {
		// These are final so the click listeners created below can capture them.
		final long _blitEditId, _blitViewerId;
		 
		switch (id) {
		case DIALOG_ADD_NEW_ID:
			final Button _saveBtn = (Button) dialog.findViewById(R.id.submitBlit);
			final Button _cancelBtn = (Button) dialog.findViewById(R.id.cancelBlit);
			final EditText _title = (EditText) dialog.findViewById(R.id.blitTitle);
			final EditText _body = (EditText) dialog.findViewById(R.id.blitBody);
			
			_title.requestFocus();
			// Listeners are set again on each preparation and replace the ones from the previous
			// showing of this reused dialog.
			_saveBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only the trimmed length is checked, so a title of "   " is rejected with a
					// toast, but a valid title is stored as typed, untrimmed.
					if(_title.getText().toString().trim().length() > 0) {
						String _sTitle = _title.getText().toString();
						String _sBody = _body.getText().toString();
						mDbHelper.open();
						mDbHelper.createBlit(_sTitle, _sBody);
						mDbHelper.close();
						buildGui();
						dialog.dismiss();
					} else {
						Toast.makeText(BlitActivity.this, "Please enter a title...", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			_cancelBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			// Clearing the fields on dismiss makes the next add start empty, because the managed
			// dialog and its EditTexts are reused.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				public void onDismiss(DialogInterface dialog) {
					_title.setText("");
					_body.setText("");
				}
			});
			break;
		case DIALOG_EDIT_ID:
			final Button _saveEditBtn = (Button) dialog.findViewById(R.id.submitBlit);
			final Button _cancelEditBtn = (Button) dialog.findViewById(R.id.cancelBlit);
			final EditText _editTitle = (EditText) dialog.findViewById(R.id.blitTitle);
			final EditText _editBody = (EditText) dialog.findViewById(R.id.blitBody);
			
			// The edit dialog is reached from the chooser or the viewer, which both forward their
			// own args bundle, so "_id" is the tapped row's id.
			if(args != null && args.containsKey("_id")) {
				_blitEditId = args.getLong("_id");
				// Row ids start at 1, so a smaller value is logged and the dialog is dismissed.
				if(_blitEditId >= 1) {
					mDbHelper.open();
					Cursor _editCursor = mDbHelper.fetchBlit(_blitEditId);
					mDbHelper.close();
					// The fields and buttons are set up only when fetchBlit returned a row. Title
					// and body are read by column name from that first row.
					if(_editCursor.moveToFirst()) {
						_editTitle.setText(_editCursor.getString(_editCursor.getColumnIndex("title")));
						_editBody.setText(_editCursor.getString(_editCursor.getColumnIndex("body")));
						_editCursor.close();
						
						_editTitle.requestFocus();
						_saveEditBtn.setText("Update Skribblit!");
						_saveEditBtn.setOnClickListener(new View.OnClickListener() {
							
							public void onClick(View v) {
								// Unlike the add path, both title and body are trimmed before
								// updating. For example, " Milk " is stored as "Milk".
								String _tempTitle = _editTitle.getText().toString().trim();
								String _tempBody = _editBody.getText().toString().trim();
								
								if(_tempTitle.length() > 0) {
									mDbHelper.open();
									mDbHelper.updateBlit(_blitEditId, _tempTitle, _tempBody);
									mDbHelper.close();
									buildGui();
									dialog.dismiss();
								} else {
									Toast.makeText(BlitActivity.this, "Please enter a title...", Toast.LENGTH_SHORT).show();
								}
							}
						});
						_cancelEditBtn.setOnClickListener(new View.OnClickListener() {
							
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					}
				} else {
					Log.e(MainApplication.LOG_TAG, "blitId Empty... dismissing dialog!");
					dialog.dismiss();
				}
			}
			break;
		case DIALOG_CHOOSER_ID:
			// The chooser is opened by a long-press, and its Edit choice forwards the same args so
			// the edit dialog loads the same row.
			if(args != null && args.containsKey("_id")) {
				final long _blitChooserId = args.getLong("_id");
				RelativeLayout _rvEdit = (RelativeLayout) dialog.findViewById(R.id.chooserBlitEdit);
				RelativeLayout _rvDelete = (RelativeLayout) dialog.findViewById(R.id.chooserBlitDelete);
				
				_rvEdit.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						dialog.dismiss();
						showDialog(DIALOG_EDIT_ID, args);
					}
				});
				
				// Delete removes the row at once with no confirmation. buildGui then refreshes,
				// and if that was the last row, initBlitList resets the database.
				_rvDelete.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						dialog.dismiss();
						mDbHelper.open();
						mDbHelper.deleteBlit(_blitChooserId);
						mDbHelper.close();
						buildGui();
					}
				});
			}
			break;
		case DIALOG_VIEWER_ID:
			final Button _viewerButtonClose = (Button) dialog.findViewById(R.id.viewerCancelBlit);
			final Button _viewerButtonEdit = (Button) dialog.findViewById(R.id.viewerEditBlit);
			final Button _viewerButtonDelete = (Button) dialog.findViewById(R.id.viewerDeleteBlit);
			final TextView _viewerTitleText = (TextView) dialog.findViewById(R.id.viewerBlitTitle);
			final TextView _viewerBodyText = (TextView) dialog.findViewById(R.id.viewerBlitBody);
			
			if(args != null && args.containsKey("_id")) {
				_blitViewerId = args.getLong("_id");
				// For a long id, "> 0" accepts the same values as the edit dialog's ">= 1" check.
				if(_blitViewerId > 0) {
					mDbHelper.open();
					Cursor _viewerCursor = mDbHelper.fetchBlit(_blitViewerId);
					mDbHelper.close();
					if(_viewerCursor.moveToFirst()) {
						_viewerTitleText.setText(_viewerCursor.getString(_viewerCursor.getColumnIndex("title")));
						_viewerBodyText.setText(_viewerCursor.getString(_viewerCursor.getColumnIndex("body")));
						_viewerCursor.close();
						
						// Linkify.ALL turns web addresses, email addresses, phone numbers and map
						// addresses in the text into clickable links.
						Linkify.addLinks(_viewerTitleText, Linkify.ALL);
						Linkify.addLinks(_viewerBodyText, Linkify.ALL);
						
						_viewerButtonClose.setOnClickListener(new View.OnClickListener() {
							
							public void onClick(View v) {
								// Close rebuilds the list before dismissing, just like the delete
								// path.
								buildGui();
								dialog.dismiss();
							}
						});
						
						_viewerButtonEdit.setOnClickListener(new View.OnClickListener() {
							
							public void onClick(View v) {
								dialog.dismiss();
								showDialog(DIALOG_EDIT_ID, args);
							}
						});
						
						_viewerButtonDelete.setOnClickListener(new View.OnClickListener() {
							
							public void onClick(View v) {
								dialog.dismiss();
								mDbHelper.open();
								mDbHelper.deleteBlit(_blitViewerId);
								mDbHelper.close();
								buildGui();
							}
						});
					}
				}
			}
			break;
		}
		
		super.onPrepareDialog(id, dialog, args);
	}
	
	/**
	 * The toolbar and info button listeners are reattached on every call. The count returned by
	 * initBlitList picks between showing the list and the empty-state image, and the loading bar
	 * and its text are hidden in both cases.
	 */
	private void buildGui() {
		ProgressBar _loadingListProgressBar = (ProgressBar) findViewById(R.id.progressBarListLoading);
		TextView _loadingListProgressBarText = (TextView) findViewById(R.id.textViewProgressText);
		ListView _blitList = (ListView) findViewById(R.id.listViewBlitList);
		ImageView _skribblitInfoButton = (ImageView) findViewById(R.id.skribblitInfoButton);
		ImageView _largeAddNew = (ImageView) findViewById(R.id.imageViewHugeAddNewBlit);
		RelativeLayout _addNew = (RelativeLayout) findViewById(R.id.blitListToolBar);
		LinearLayout _adLayout = (LinearLayout) findViewById(R.id.adLayout);
		
		_addNew.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showDialog(DIALOG_ADD_NEW_ID);
			}
		});
		
		_skribblitInfoButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent _intent = new Intent(BlitActivity.this, SkribblitInfo.class);
				// With SINGLE_TOP plus CLEAR_TOP, an existing SkribblitInfo in the task is brought
				// forward and anything above it is cleared, instead of a second copy being
				// stacked.
				_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(_intent);
			}
		});
		
		if(initBlitList() > 0) {
			_loadingListProgressBar.setVisibility(View.GONE);
			_loadingListProgressBarText.setVisibility(View.GONE);
			_largeAddNew.setVisibility(View.GONE);
			_blitList.setVisibility(View.VISIBLE);
		} else {
			_loadingListProgressBar.setVisibility(View.GONE);
			_loadingListProgressBarText.setVisibility(View.GONE);
			_blitList.setVisibility(View.GONE);
			_largeAddNew.setVisibility(View.VISIBLE);
			// These are raised above the large add-new image so the toolbar and ad stay visible
			// and clickable in the empty state.
			_addNew.bringToFront();
			_adLayout.bringToFront();
			_largeAddNew.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					showDialog(DIALOG_ADD_NEW_ID);
				}
			});
		}
	}
	
	/**
	 * Queries every row, binds the list when there are any and returns the count. For example, 3
	 * rows bind the adapter and return 3, so buildGui shows the list. With 0 rows, the cursor is
	 * closed, dbHardReset runs and 0 is returned.
	 */
	private int initBlitList() {
		mDbHelper.open();
		Cursor _cursor = mDbHelper.fetchAllBlits();
		int _count = _cursor.getCount();
		mDbHelper.close();
		
		if(_count > 0) {
			ListView _lv = (ListView) findViewById(R.id.listViewBlitList);
			// The activity manages the cursor from here on, which is why it is not closed in this
			// branch.
			startManagingCursor(_cursor);
	        // The "title" and "body" columns map in order onto the two TextViews of
	        // notes_list_item.
	        String[] _from = new String[]{ "title", "body" };
	        int[] _to = new int[]{ R.id.textViewSkribblitTitle, R.id.textViewSkribblitBody };

	        SimpleCursorAdapter _skribblits = new SimpleCursorAdapter(this, R.layout.notes_list_item, _cursor, _from, _to);
	        _lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				// For a cursor adapter, dbRowId is the row's _id column, not its list position, so
				// it can be passed straight to fetchBlit and deleteBlit.
				public void onItemClick(AdapterView<?> arg0, View view, int listItemId, long dbRowId) {
					Bundle bun = new Bundle();
					bun.putLong("_id", dbRowId);
					showDialog(DIALOG_VIEWER_ID, bun);
				}
			});
	        
	        _lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				
				public boolean onItemLongClick(AdapterView<?> arg0, View view, int listItemId, long dbRowId) {
					Bundle bun = new Bundle();
					bun.putLong("_id", dbRowId);
					showDialog(DIALOG_CHOOSER_ID, bun);
					
					// Returning true consumes the long-press so the item click listener does not
					// also open the viewer.
					return true;
				}
			});
	        _lv.setAdapter(_skribblits);
		} else {
			//In here 0 Skribblits in the database... Do a full db purge/reset.
			_cursor.close();
			mDbHelper.open();
			mDbHelper.dbHardReset();
			mDbHelper.close();
		}
		// buildGui relies on this count alone to decide between the list and the empty state.
		return _count;
	}
}
