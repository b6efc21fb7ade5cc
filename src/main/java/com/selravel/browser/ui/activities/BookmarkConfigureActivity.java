/*
 * Lets the user export browser history and bookmarks to an XML file, import them from a previously
 * exported file, clear them from the provider, or delete the export folder. Each of the four rows
 * goes through onClick to a confirmation, choice or file-list dialog. That dialog's callback opens
 * a progress dialog and starts a background thread. The progressDialog field is shared: it is set
 * just before each worker starts, and the clearers' handlers dismiss whatever it holds when their
 * message arrives, then show a success toast. Export and import pass the dialog itself to their
 * runnables.
 */
package com.selravel.browser.ui.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selravel.browser.R;
import com.selravel.browser.providers.BookmarksProviderWrapper;
import com.selravel.browser.tool.SystemBarTintManager;
import com.selravel.browser.ui.dialog.CustomDeleteDialog;
import com.selravel.browser.ui.dialog.CustomRadioDialog;
import com.selravel.browser.ui.runnables.XmlHistoryBookmarksExporter;
import com.selravel.browser.ui.runnables.XmlHistoryBookmarksImporter;
import com.selravel.browser.utils.ApplicationUtils;
import com.selravel.browser.utils.DateUtils;
import com.selravel.browser.utils.IOUtils;
import com.selravel.browser.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.List;

public class BookmarkConfigureActivity extends BaseActivity implements View.OnClickListener{
	private String TAG = "BookmarkConfigureActivity";
	/**
	 * Holds the import file chooser so its cancel and item-click listeners can dismiss it.
	 */
	private AlertDialog dialog;
	private AlertDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content to the
		// window, or the framework throws.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmark_configure);
		
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip it; the tint
		// manager below then colours the status bar area.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.v_blue_bg);
		
		initView();
	}

	private void initView() {
		View title_view = findViewById(R.id.title_view);
		// Reads the general hide-title-bars preference, defaulting to false; when it is true the
		// title text is never set.
		boolean isHideTitleBar = SharedPreferencesUtil.getSharedPreferences(getApplicationContext(),
				"GeneralHideTitleBars", false);
		if (isHideTitleBar) {
			title_view.setVisibility(View.GONE);
		} else {
			title_view.setVisibility(View.VISIBLE);
			TextView tv_left = (TextView) findViewById(R.id.tv_left);
			tv_left.setText(R.string.PreferencesActivity_ToolsHistoryBookmarksPreferenceTitle);
		}
		
		TextView tv_input_bookmark = (TextView) findViewById(R.id.tv_input_bookmark);
		TextView tv_output_bookmark = (TextView) findViewById(R.id.tv_output_bookmark);
		TextView tv_clear_bookmarks = (TextView) findViewById(R.id.tv_clear_bookmarks);
		TextView tv_clear_input_bookmarks = (TextView) findViewById(R.id.tv_clear_input_bookmarks);
		
		tv_input_bookmark.setOnClickListener(this);
		tv_output_bookmark.setOnClickListener(this);
		tv_clear_bookmarks.setOnClickListener(this);
		tv_clear_input_bookmarks.setOnClickListener(this);
		
	}
	
	/**
	 * Sets or clears only the translucent-status bit, leaving the other window flags as they were,
	 * then writes the attributes back so the window applies them.
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Dispatches by view id; only the four rows registered in initView use this listener, and any
	 * other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_output_bookmark:
			exportHistoryBookmarks();
			break;
		case R.id.tv_input_bookmark:
			importHistoryBookmarks();
			break;
		case R.id.tv_clear_bookmarks:
			showclearHistoryAndBookmarksDialog();
			break;
		case R.id.tv_clear_input_bookmarks:
			clearImportHistoryBookmarks();
			break;

		default:
			break;
		}
	}
	
	private void showclearHistoryAndBookmarksDialog() {
		// The callback forwards the selected number unchanged; HistoryBookmarksClearer.run decides
		// what that number clears.
		CustomRadioDialog dialog = new CustomRadioDialog(BookmarkConfigureActivity.this, new CustomRadioDialog.SelectRadioButtonItemListener(){
			@Override
			public void selectItem(int number) {
				clearHistoryAndBookmarksDialog(number);
			}
		}, 0);
		dialog.setRadioItem1Text(com.selravel.browser.R.string.Commons_History);
		dialog.setRadioItem2Text(com.selravel.browser.R.string.Commons_Bookmarks);
		dialog.setRadioItem3Text(com.selravel.browser.R.string.Commons_All);
		dialog.setTitle(com.selravel.browser.R.string.PreferencesActivity_PrivacyClearHistoryBookmarksTitle);
		dialog.show();
	}
	
	protected void clearHistoryAndBookmarksDialog(int number) {
		// The progress dialog must exist before the clearer starts, because the clearer's handler
		// dismisses progressDialog when it finishes.
		showProgressDialog(R.string.Commons_PleaseWait,R.string.Commons_ClearingHistoryBookmarks);
		new HistoryBookmarksClearer(number);
	}
	
	private void exportHistoryBookmarks() {
		CustomDeleteDialog dialog = new CustomDeleteDialog(
				BookmarkConfigureActivity.this, new CustomDeleteDialog.DialogButtonListener() {
					
					@Override
					public void OKClick() {
						doExportHistoryBookmarks();
					}
					
					@Override
					public void CancelClick() {
						
					}
				});
		dialog.setTitle(R.string.Commons_HistoryBookmarksExportSDCardConfirmation);
		dialog.setMessage(R.string.Commons_OperationCanBeLongMessage);
		dialog.show();
	}
	

	private void clearImportHistoryBookmarks()  {
		CustomDeleteDialog dialog = new CustomDeleteDialog(
				BookmarkConfigureActivity.this, new CustomDeleteDialog.DialogButtonListener() {

					@Override
					public void OKClick() {
						doClearHistoryBookmarksFile();
					}
					
					@Override
					public void CancelClick() {
						
					}
				});
		dialog.setTitle(R.string.Commons_ClearImportFile);
		dialog.setMessage(R.string.Commons_OperationCanBeLongMessage);
		dialog.show();
	
	}
	
	private void doClearHistoryBookmarksFile()  {
		showProgressDialog(R.string.Commons_PleaseWait,R.string.Commons_ClearingHisBookmarksFile);
		new HistoryBookmarksFileClear();
	}

	private abstract class AbstractClearer implements Runnable {
		/**
		 * The handler is created during construction, so it binds to the looper of the thread that
		 * builds the clearer. The worker thread only posts to it, and the dismiss and toast run
		 * back on that thread.
		 */
		protected Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), com.selravel.browser.R.string.clean_success, Toast.LENGTH_SHORT).show();
			};
		};
		public AbstractClearer() {
		}
	}

	private class HistoryBookmarksClearer extends AbstractClearer {
		private int mChoice;

		public HistoryBookmarksClearer(int choice) {
			super();
			mChoice = choice;
			// Started only once the choice is set, so the worker reads it.
			new Thread(this).start();
		}

		@Override
		public void run() {			
			// Choice 0 clears history only, 1 bookmarks only and 2 both; any other value clears
			// nothing but still posts the completion message.
			switch (mChoice) {
			case 0:
				BookmarksProviderWrapper.clearHistoryAndOrBookmarks(getContentResolver(), true, false);
				break;
			case 1:
				BookmarksProviderWrapper.clearHistoryAndOrBookmarks(getContentResolver(), false, true);
				break;
			case 2:
				BookmarksProviderWrapper.clearHistoryAndOrBookmarks(getContentResolver(), true, true);
				break;
			}
			mHandler.sendEmptyMessage(0);
		}
	}
	

	/**
	 * Deletes the bookmarks export folder on a thread started from its own constructor, and
	 * reports completion through a handler bound to the constructing thread.
	 */
	private class HistoryBookmarksFileClear implements Runnable {
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), com.selravel.browser.R.string.clean_success, Toast.LENGTH_SHORT).show();
			};
		};
		public HistoryBookmarksFileClear() {
			new Thread(this).start();
		}

		@Override
		public void run() {
			File file = IOUtils.getBookmarksExportFolder();
			// Existence is captured before deleting. If the folder is missing, DeleteFile posts
			// the completion message itself and this check skips a second one; otherwise the
			// message is posted here after the tree is removed.
			boolean existed = file.exists();
			DeleteFile(file,handler);
			if (existed) {
				handler.sendEmptyMessage(0);
			}
		}
	
		
	}
	/**
	 * Deletes a file or a directory tree depth-first. A path that does not exist posts an empty
	 * message to the handler instead of deleting anything.
	 */
	public void DeleteFile(File file,Handler handler) {
		if (file.exists() == false) {
			handler.sendEmptyMessage(0);
		} else {
			if (file.isFile()) {
				file.delete();
				return;
			}
			if (file.isDirectory()) {
				File[] childFile = file.listFiles();
				// listFiles returns null when the directory cannot be listed; in that case, and
				// for an empty directory, the directory is deleted directly.
				if (childFile == null || childFile.length == 0) {
					file.delete();
					return;
				}
				// Children go first because File.delete does not remove a directory that still has
				// entries.
				for (File f : childFile) {
					DeleteFile(f,handler);
				}
				file.delete();
			}
		}
	}
	private void doExportHistoryBookmarks() {
		// Nothing is shown or exported unless the storage check returns true.
		if (ApplicationUtils.checkCardState(this, true)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.dialog_progress, null);
			builder.setView(view);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView content = (TextView) view.findViewById(R.id.content);
			title.setText(R.string.Commons_PleaseWait);
			content.setText(R.string.Commons_ExportingHistoryBookmarks);
			progressDialog = builder.create();
			progressDialog.setView(view, 0, 0, 0, 0);
			progressDialog.show();
			
			
			// The file is named from the current time plus ".xml". Bookmarks and history are
			// queried here on the calling thread before the worker starts, and the exporter is
			// given the progress dialog.
			XmlHistoryBookmarksExporter xmlHistoryExporter = new XmlHistoryBookmarksExporter(
					BookmarkConfigureActivity.this,
					DateUtils.getNowForFileName() + ".xml",
					BookmarksProviderWrapper
							.getAllStockBookmarks(getContentResolver()),
					BookmarksProviderWrapper.getStockHistory(getContentResolver()),
					progressDialog);
			new Thread(xmlHistoryExporter).start();
		}	
	}
	

	private void doImportHistoryBookmarks(String fileName) {
		if (ApplicationUtils.checkCardState(this, true)) {
			// Shown first so that progressDialog already refers to this new dialog when it is
			// passed to the importer.
			showProgressDialog(R.string.Commons_PleaseWait,R.string.Commons_ImportingHistoryBookmarks);			
			XmlHistoryBookmarksImporter xmlHistoryImporter = new XmlHistoryBookmarksImporter(BookmarkConfigureActivity.this, fileName, progressDialog);
			new Thread(xmlHistoryImporter).start();
		}
	}

	/**
	 * Replaces the progressDialog field with a new dialog built from the progress layout; the zero
	 * spacing passed to setView removes the inset around the custom view.
	 */
	private void showProgressDialog(int title,int content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_progress, null);
		builder.setView(view);
		TextView title_tv = (TextView) view.findViewById(R.id.title);
		TextView content_tv = (TextView) view.findViewById(R.id.content);
		title_tv.setText(title);
		content_tv.setText(content);
		progressDialog = builder.create();
		progressDialog.setView(view, 0, 0, 0, 0);
		progressDialog.show();
	}
	
	private void importHistoryBookmarks() {
		// Exported file names; each list row shows one, and tapping a row imports the file with
		// that name.
		final List<String> exportedFiles = IOUtils.getExportedBookmarksFileList();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setInverseBackgroundForced(true);
		builder.setCancelable(true);
		View view = View.inflate(this, R.layout.dialog_list, null);
		builder.setView(view);
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView content = (TextView) view.findViewById(R.id.content);
		ListView list = (ListView) view.findViewById(R.id.list);
		final MyAdapter adapter = new MyAdapter(exportedFiles);
		list.setAdapter(adapter);
		// With no exported files the list is hidden and the layout's content text is shown
		// instead, so the user can only cancel.
		if (exportedFiles.size() == 0) {
			list.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
		}
		title.setText(R.string.Commons_ImportHistoryBookmarksSource);
		// Both listeners read the dialog field at click time. It is assigned below before the
		// dialog is shown, so it is set whenever they run.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Marks the tapped row as checked before dismissing, then starts the import with
				// the file name at that position.
				adapter.setCheckIndex(position);
				adapter.notifyDataSetChanged();
				dialog.dismiss();
				doImportHistoryBookmarks(exportedFiles.get(position));
			}
		});
		dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}

	/**
	 * Adapter for the file chooser; checkIndex starts at 0, so the first file appears selected
	 * when the dialog opens.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<String> choices;
		private int checkIndex = 0;

		public MyAdapter(List<String> choices) {
			this.choices = choices;
		}

		public void setCheckIndex(int checkIndex){
			this.checkIndex = checkIndex;
		}
		@Override
		public int getCount() {
			return choices.size();
		}

		/**
		 * getItem and getItemId return null and 0; the click listener reads names from
		 * exportedFiles directly, not through the adapter.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, so each radio
			// button starts unchecked and only the row at checkIndex is checked.
			View view = View.inflate(BookmarkConfigureActivity.this, R.layout.dialog_list_item, null);
			TextView name = (TextView) view.findViewById(R.id.name);
			name.setText(choices.get(position));
			RadioButton check = (RadioButton) view.findViewById(R.id.check);
			if(position == checkIndex){
				check.setChecked(true);
			}
			return view;
		}
	}
}
