/*
 * Lets the user save the page passed in the launch extras in one of three ways: as a normal
 * bookmark in a folder through BookmarksProviderWrapper, as a frequently used grid entry through
 * GridViewListDB followed by a broadcast, or as a launcher shortcut. onCreate builds the views
 * first and then reads the extras, which set the title, URL, icon, mRowId and the starting folder.
 * On save, the checked radio button picks the path. mCurrentFolder is shared state: the folder
 * picker and the new-folder dialog change it, and the save methods turn it into a folder name,
 * with the default folder (id 0) becoming an empty name.
 */
package com.selravel.browser.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.selravel.browser.R;
import com.selravel.browser.db.GridViewListDB;
import com.selravel.browser.entity.HotWebInfo;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.model.items.BookmarkItem;
import com.selravel.browser.providers.BookmarksProviderWrapper;
import com.selravel.browser.ui.dialog.CustomDeleteDialog;
import com.selravel.browser.ui.dialog.CustomInputDialog;
import com.selravel.browser.ui.dialog.CustomSelectorFolderDialog;
import com.selravel.browser.ui.dialog.CustomSelectorFolderDialog.DialogListOnItemClickListener;
import com.selravel.browser.utils.SharedPreferencesUtil;

import java.util.List;

/**
 * 新增 书签 或者其他信息
 */
public class AddBookmarkActivity extends BaseActivity implements OnClickListener {
	private EditText et_web_title, et_web_url;
	private ImageView iv_icon;
	private TextView tv_position;

	private TextView tv_cancel, tv_save;
	private RadioButton rb_normal_bookmark, rb_often_use_bookmark, rb_desktop_bookmark;

	/**
	 * The row being edited, or -1 for a new bookmark; initData overwrites it from the extras, and
	 * Bundle.getInt returns 0 when the key is absent, so a missing extra leads to the edit branch
	 * with row 0 rather than to the add branch.
	 */
	private int mRowId = -1;
	/**
	 * Action of the broadcast sent after a grid entry is saved; it carries the entry under
	 * "bookmark" and its icon under "bitmap".
	 */
	public static String addBookMarkAction = "com.selravel.broweser.AddGridViewBookmarkAction";

	/**
	 * Placeholder for the default folder, with id 0; it is never stored as a folder, and its id is
	 * what the save methods map to an empty folder name.
	 */
	private BookmarkItem defaultFolderItem;
	private BookmarkItem mCurrentFolder;

	/**
	 * Page icon taken from the extras; it stays null when the extra is absent, and each save path
	 * then falls back or skips the icon.
	 */
	private Bitmap icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestFeature must run before any content is added to the window; calling it after
		// setContentView throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bookmark);

		// initView has to run before initData, because initData writes into the views that
		// initView looks up.
		initView();
		initData();
	}

	private void initData() {

		Bundle data = getIntent().getExtras();
		String title = data.getString("EXTRA_ID_BOOKMARK_TITLE");
		String url = data.getString("EXTRA_ID_BOOKMARK_URL");
		String folderName = data.getString("EXTRA_ID_BOOKMARK_FOLDER");

		if (data.containsKey("EXTRA_ID_BOOKMARK_ICON")) {
			icon = (Bitmap) data.getParcelable("EXTRA_ID_BOOKMARK_ICON");
		}

		if (!TextUtils.isEmpty(title)) {
			et_web_title.setText(title);
		}
		if (!TextUtils.isEmpty(url)) {
			et_web_url.setText(url);
		} else {
			et_web_url.setHint("http://");
		}
		if (icon != null) {
			iv_icon.setImageBitmap(icon);
		}

		// Decides between add and edit in saveBookmark; -1 means add.
		mRowId = data.getInt("EXTRA_ID_BOOKMARK_ID");

		defaultFolderItem = new BookmarkItem(0, getResources().getString(R.string.default_folder), "", null, 1, "");

		// Resolves the starting folder: with no name, or a name the provider cannot find, it uses
		// the default folder, so mCurrentFolder is non-null after this block.
		if (TextUtils.isEmpty(folderName)) {
			mCurrentFolder = defaultFolderItem;

			if (mCurrentFolder != null) {
				String folderTitle = mCurrentFolder.mTitle;
				if (!TextUtils.isEmpty(folderTitle)) {
					// Appends to the label text from the layout, giving for example "<location
					// label>: <default folder title>"; the folder dialogs later replace the whole
					// text instead.
					tv_position.append(": " + folderTitle);
				}
			}
		} else {
			BookmarkItem bookmark = BookmarksProviderWrapper.getBookmarkFolder(getContentResolver(), folderName);

			if (bookmark != null) {
				mCurrentFolder = bookmark;
			} else {
				mCurrentFolder = defaultFolderItem;
			}
			if (mCurrentFolder != null) {
				String folderTitle = mCurrentFolder.mTitle;
				if (!TextUtils.isEmpty(folderTitle)) {
					tv_position.append(": " + folderTitle);
				}
			}
		}
	}

	private void initView() {

		View title_view = findViewById(R.id.title_view);
		// When the user has chosen to hide title bars, the custom title view is removed; otherwise
		// it shows the edit-bookmark caption.
		boolean isHideTitleBar = SharedPreferencesUtil.getSharedPreferences(getApplicationContext(),
				"GeneralHideTitleBars", false);
		if (isHideTitleBar) {
			title_view.setVisibility(View.GONE);
		} else {
			title_view.setVisibility(View.VISIBLE);
			TextView tv_left = (TextView) findViewById(R.id.tv_left);
			tv_left.setText(R.string.BookmarksListActivity_MenuEditBookmark);
		}

		et_web_title = (EditText) findViewById(R.id.et_web_title);
		et_web_url = (EditText) findViewById(R.id.et_web_url);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_position = (TextView) findViewById(R.id.tv_position);
		RadioGroup radio_group = (RadioGroup) findViewById(R.id.radio_group);

		// The folder label only matters for normal bookmarks, so it is hidden for the grid and
		// shortcut options and shown again when normal is chosen.
		radio_group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_normal_bookmark:
					tv_position.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_often_use_bookmark:
					tv_position.setVisibility(View.GONE);
					break;
				case R.id.rb_desktop_bookmark:
					tv_position.setVisibility(View.GONE);
					break;
				}
			}
		});

		rb_normal_bookmark = (RadioButton) findViewById(R.id.rb_normal_bookmark);
		rb_often_use_bookmark = (RadioButton) findViewById(R.id.rb_often_use_bookmark);
		rb_desktop_bookmark = (RadioButton) findViewById(R.id.rb_desktop_bookmark);

		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_save = (TextView) findViewById(R.id.tv_save);

		tv_cancel.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		// Tapping the folder label opens the folder picker.
		tv_position.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_position:
			showBookmarkFolders();
			break;
		case R.id.tv_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.tv_save:
			// The three radio buttons are exclusive; if none is checked, pressing save does
			// nothing.
			if (rb_desktop_bookmark.isChecked()) {
				final String web_title = et_web_title.getText().toString().trim();
				final String web_url = et_web_url.getText().toString().trim();
				if (checkBookmark(web_title, web_url)) {
					// addShortcut reads the text fields again without trimming, so the shortcut
					// name can keep spaces that the check ignored.
					addShortcut();
					setResult(RESULT_OK);
					finish();
				}
			} else if (rb_often_use_bookmark.isChecked()) {
				final String web_title = et_web_title.getText().toString().trim();
				final String web_url = et_web_url.getText().toString().trim();
				if (checkBookmark(web_title, web_url)) {

					final GridViewListDB mGridViewListDB = new GridViewListDB(this);
					// A repeated URL is rejected outright, while a repeated title only asks for
					// confirmation; on OK the same save runs, and on cancel the screen stays open.
					boolean urlisexit = mGridViewListDB.checkDBUrlisExist(web_url);
					if (urlisexit) {
						Toast.makeText(getApplicationContext(), R.string.BookmarksListActivity_RepeatAdd, Toast.LENGTH_SHORT)
								.show();
						return;
					}

					boolean titleisexist = mGridViewListDB.checkDbTitleisExist(web_title);
					if (titleisexist) {
						CustomDeleteDialog dialog = new CustomDeleteDialog(this, new CustomDeleteDialog.DialogButtonListener() {

							@Override
							public void OKClick() {
								saveOftenUseBookmark(web_title, web_url, mGridViewListDB);
							}

							@Override
							public void CancelClick() {

							}
						});
						dialog.setTitle(R.string.lk_hint);
						dialog.setMessage(R.string.bookmark_exist);
						dialog.show();

						return;
					}

					saveOftenUseBookmark(web_title, web_url, mGridViewListDB);
				}

			} else if (rb_normal_bookmark.isChecked()) {
				// saveBookmark reads and checks the fields itself.
				saveBookmark();
			}

			break;

		}
	}

	/**
	 * 保存常用网址
	 * */
	private void saveOftenUseBookmark(String web_title, String web_url, GridViewListDB mGridViewListDB) {
		HotWebInfo defhot = new HotWebInfo();
		defhot.isdelete = false;
		defhot.title = web_title;
		defhot.url = web_url;
		defhot.isnotweb = true;
		// The id follows the highest stored one, so if the last id is 7 the new entry gets 8.
		defhot.id = mGridViewListDB.getLastID() + 1;
		defhot.type = 2;
		defhot.bitmap = icon;
		mGridViewListDB.addWebInfo(defhot, false, true);

		Intent broadIntent = new Intent(addBookMarkAction);
		// The bitmap is sent as its own extra, and the field is cleared before the entry is added,
		// so the "bookmark" extra travels without the image.
		broadIntent.putExtra("bitmap", defhot.bitmap);
		defhot.bitmap = null;
		broadIntent.putExtra("bookmark", defhot);
		sendBroadcast(broadIntent);

		// 统计
		StatisticsUtil.addGridNav(defhot.title, defhot.url);
		Toast.makeText(getApplicationContext(), R.string.save_success, Toast.LENGTH_SHORT).show();

		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Returns true only when both values are non-empty; the title is checked first, so at most one
	 * toast appears, and for an empty title and URL only the title prompt shows.
	 */
	private boolean checkBookmark(String web_title, String web_url) {

		if (TextUtils.isEmpty(web_title)) {
			Toast.makeText(getApplicationContext(), R.string.enter_bookmark_name, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(web_url)) {
			Toast.makeText(getApplicationContext(), R.string.enter_bookmark_url, Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 保存普通书签
	 * */
	private void saveBookmark() {
		final String web_title = et_web_title.getText().toString().trim();
		final String web_url = et_web_url.getText().toString().trim();

		if (checkBookmark(web_title, web_url)) {
			String folderName = "";
			// The default folder (id 0) is stored under an empty folder name; any other folder is
			// stored under its title.
			if (mCurrentFolder.mId == 0) {
				folderName = "";
			} else {
				folderName = mCurrentFolder.mTitle;
			}
			// 新增书签
			if (mRowId == -1) {
				boolean mFlagExist = BookmarksProviderWrapper.checkBookmarkIsExist(getContentResolver(), web_url, mRowId,
						folderName);
				if (mFlagExist) {
					Toast.makeText(getApplicationContext(), R.string.BookmarksListActivity_RepeatAdd, Toast.LENGTH_SHORT).show();
				} else {
					// 根据名称查重
					boolean mFlagTitle = BookmarksProviderWrapper.checkBookmarkIsExistByName(getContentResolver(), web_title,
							mRowId, folderName);
					if (mFlagTitle) {
						// 询问是否覆盖
						CustomDeleteDialog dialog = new CustomDeleteDialog(this, new CustomDeleteDialog.DialogButtonListener() {

							@Override
							public void OKClick() {
								// The activity finishes only after the user confirms;
								// setAsBookmark already shows save_success, so two toasts appear
								// here.
								setAsBookmark(web_title, web_url);
								Toast.makeText(getApplicationContext(), R.string.add_success, Toast.LENGTH_SHORT).show();
								setResult(RESULT_OK);
								finish();
							}

							@Override
							public void CancelClick() {

							}
						});
						dialog.setTitle(R.string.lk_hint);
						dialog.setMessage(R.string.bookmark_exist);
						dialog.show();
					} else {
						setAsBookmark(web_title, web_url);
						setResult(RESULT_OK);
						finish();
					}
				}
			}
			// 修改书签
			else {
				// 根据url查重
				boolean mFlagExist = BookmarksProviderWrapper.checkBookmarkIsExist(getContentResolver(), web_url, mRowId,
						folderName);

				if (mFlagExist) {
					Toast.makeText(getApplicationContext(), R.string.BookmarksListActivity_RepeatAdd, Toast.LENGTH_SHORT).show();
				} else {
					// 根据名称查重
					boolean mFlagTitle = BookmarksProviderWrapper.checkBookmarkIsExistByName(getContentResolver(), web_title,
							mRowId, folderName);
					if (mFlagTitle) {
						// 询问是否覆盖
						CustomDeleteDialog dialog = new CustomDeleteDialog(this, new CustomDeleteDialog.DialogButtonListener() {

							@Override
							public void OKClick() {
								setAsBookmark(web_title, web_url);
								Toast.makeText(getApplicationContext(), R.string.modify_success, Toast.LENGTH_SHORT).show();
								setResult(RESULT_OK);
								finish();
							}

							@Override
							public void CancelClick() {

							}
						});
						dialog.setTitle(R.string.lk_hint);
						dialog.setMessage(R.string.bookmark_exist_modify);
						dialog.show();
					} else {
						setAsBookmark(web_title, web_url);
						Toast.makeText(getApplicationContext(), R.string.modify_success, Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					}
				}
			}
		}
	}

	/**
	 * 设置书签
	 * */
	private void setAsBookmark(String web_title, String web_url) {

		// Recomputes the folder name with the same rule as saveBookmark, because it is also
		// reached from the confirmation dialogs, after mCurrentFolder may have changed.
		String folderName;
		if (mCurrentFolder.mId == 0) {
			folderName = "";
		} else {
			folderName = mCurrentFolder.mTitle;
		}
		// mRowId is passed as it stands, so a new bookmark goes in with -1 and an edit goes in
		// with its row id.
		BookmarksProviderWrapper.setAsBookmark(getContentResolver(), mRowId, web_title, web_url, true,
				folderName);

		// The favicon is stored against the URL only when the extras supplied an icon.
		if (icon != null) {
			// 保存网页icon 到数据库
			BookmarksProviderWrapper.updateFavicon(this, web_url, null, icon);
		}
		Toast.makeText(getApplicationContext(), R.string.save_success, Toast.LENGTH_SHORT).show();
	}

	/*
	 * 向系统添加快捷方式
	 */
	private void addShortcut() {
		// The launcher broadcast action; only launchers that handle it create the shortcut.
		String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
		Intent intentAddShortcut = new Intent(ACTION_INSTALL_SHORTCUT);

		// 需要现实的名称
		intentAddShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, et_web_title.getText().toString());
		// 快捷图片
		if (icon != null) {
			// The bitmap is used when there is one; otherwise the app's own icon resource is used.
			intentAddShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		} else {
			Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
			intentAddShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		}

		// 点击快捷图片，运行的方法
		Intent shortcutTargetIntent = new Intent();
		// Tapping the shortcut opens this package's MainActivity with ACTION_VIEW on the typed
		// URL; CLEAR_TOP removes activities above an existing instance.
		shortcutTargetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		shortcutTargetIntent.setAction(Intent.ACTION_VIEW);
		// Uri.parse does not check the text, so a URL without a scheme, such as "example.com",
		// gives a relative Uri.
		Uri content_url = Uri.parse(et_web_url.getText().toString());
		shortcutTargetIntent.setData(content_url);
		shortcutTargetIntent.setClassName(getPackageName(), "com.selravel.browser.ui.activities.MainActivity");

		// 是否可以有多个快捷方式的副本，参数如果是true就可以生成多个快捷方式，如果是false就不会重复添加
		intentAddShortcut.putExtra("duplicate", false);
		// 点击快捷方式后执行的操作
		intentAddShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutTargetIntent);
		sendBroadcast(intentAddShortcut);
		Toast.makeText(getApplicationContext(), R.string.save_success, Toast.LENGTH_SHORT).show();

	}

	/**
	 * 展示书签文件夹列表
	 */
	private void showBookmarkFolders() {
		// The list is built as the default folder at index 0, then the stored folders, then a
		// "create new folder" entry with id -1; with two stored folders the size is 4, and
		// position 3 opens the new-folder dialog.
		final List<BookmarkItem> folders = BookmarksProviderWrapper.getAllBookmarkFolders(getContentResolver());
		folders.add(0, defaultFolderItem);

		BookmarkItem footerBookmarkItem = new BookmarkItem(-1, getResources().getString(R.string.create_new_folder), "",
				null, 1, "");
		folders.add(footerBookmarkItem);

		// The current folder's id is passed so the dialog can show it as selected.
		CustomSelectorFolderDialog folder = new CustomSelectorFolderDialog(this, folders, mCurrentFolder.mId,
				new DialogListOnItemClickListener() {

					@Override
					public void dialogListOnItemClick(AdapterView<?> parent, View view, int position, long id) {
						BookmarkItem bookmarkItem = folders.get(position);
						if (bookmarkItem.mId == -1) {
							showNewFolderDialog();
						} else {
							mCurrentFolder = bookmarkItem;
							if (mCurrentFolder != null) {
								// Replaces the whole label text, so repeated picks do not pile up
								// as the append in initData would.
								tv_position.setText(getResources().getString(R.string.location) + ": " + mCurrentFolder.mTitle);
							}
						}
					}
				});
		folder.show();
	}

	/**
	 * 展示新增书签分组
	 */
	private void showNewFolderDialog() {
		final CustomInputDialog newFolderDialog = new CustomInputDialog(this, new CustomInputDialog.DialogButtonListener() {

			@Override
			public void OKClick(String inputName) {
				// An empty name only shows a toast; no folder is created.
				if (TextUtils.isEmpty(inputName)) {
					Toast.makeText(getApplicationContext(), R.string.canot_create_folder_by_empty_foldername,
							Toast.LENGTH_SHORT).show();
				} else {
					// After the folder is created it is read back by name to get its stored id,
					// which becomes the current folder.
					boolean success = setAsBookmarkFolder(inputName);
					if (success) {
						BookmarkItem bookmarkItem = BookmarksProviderWrapper.getBookmarkFolderByName(getContentResolver(),
								inputName);

						if (bookmarkItem != null) {
							mCurrentFolder = bookmarkItem;
							tv_position.setText(getResources().getString(R.string.location) + ": " + mCurrentFolder.mTitle);
						}
					}
				}
			}

			@Override
			public void CancelClick(String inputName) {

			}
		});

		newFolderDialog.setTitle(R.string.create_new_folder);
		final EditText editText = newFolderDialog.getEditText();

		editText.setHint(R.string.folder_name);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		// Requests the soft keyboard once the dialog is showing, so the user can type the name
		// right away.
		newFolderDialog.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		newFolderDialog.show();
	}

	/**
	 * 保存书签分组
	 * */
	private boolean setAsBookmarkFolder(String inputName) {
		boolean result = true;
		// Folders are checked and created at the top level (empty parent), so the same name cannot
		// be created twice there.
		boolean folderIsExist = BookmarksProviderWrapper.checkBookmarkFolderIsExist(getContentResolver(), inputName, "");
		if (folderIsExist) {
			Toast.makeText(getApplicationContext(), R.string.canot_create_folder_by_same_foldername, Toast.LENGTH_SHORT)
					.show();
			result = false;
		} else {
			BookmarksProviderWrapper.setAsBookmarkFolder(getContentResolver(), inputName, 0, true, "");
		}

		return result;
	}
}
