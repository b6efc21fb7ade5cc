/*
 * Downloads an APK from the "url" extra to browser.apk on external storage while a progress bar
 * fills, then hands it to the package installer. onCreate sizes the window and starts downFile
 * only if external storage is mounted. The worker thread streams the file and reports back through
 * updateHandler on the main thread: arg1 10 means done, and 11 means failed, with the error text
 * in obj. The down flag, cleared in onDestroy, is how the worker learns the screen has gone.
 */
package com.selravel.browser.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selravel.browser.R;
import com.selravel.browser.utils.PackageUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateProgressDialog extends Activity{

	private ProgressBar pd;

	/**
	 * The worker checks this on each chunk and before reporting an error; only onDestroy clears
	 * it.
	 */
	private boolean down = true;

	@Override
	protected void onDestroy() {
		down = false;
		super.onDestroy();
	}

	/**
	 * Created along with the activity on the main thread, so handleMessage can finish the screen
	 * and show toasts; the switch is on arg1, not on what.
	 */
	Handler updateHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.arg1){
			case 10:
				finish();
				// only this app, signed with this app's key, is handed to the installer
				if (PackageUtil.isSignedAsThisApp(UpdateProgressDialog.this, new File(Environment.getExternalStorageDirectory(), "browser.apk").getPath())) {
					update();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.Main_DownloadErrorMsg, "browser.apk"), Toast.LENGTH_SHORT).show();
				}
				break;
			case 11:
				finish();
				Toast.makeText(getApplicationContext(), getString(R.string.Main_DownloadErrorMsg, msg.obj), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog_view);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Nearly full width, 30 px less than the screen: for example, 1080 gives 1050.
		lp.width = screenWidth - 30;
		getWindow().setAttributes(lp);

		pd = (ProgressBar)findViewById(R.id.progress);
		String url = this.getIntent().getStringExtra("url");
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			downFile(url);
		}else{
			finish();
			Toast.makeText(getApplicationContext(), R.string.lk_sdNoExist, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 下载文件
	 * @param downloadUrl
	 */
	public void downFile(final String downloadUrl)
	{
		new Thread()
		{
			@Override
			public void run() {
				InputStream is = null;
				FileOutputStream fos = null;
				try
				{
					is = getInputStreamUrl(downloadUrl);
					File file = new File(Environment.getExternalStorageDirectory(),"browser.apk");
					fos = new FileOutputStream(file);
					BufferedInputStream bis = new BufferedInputStream(is);
					// Reads 1 KB at a time; total is the running byte count, measured against the
					// maximum set from the content length.
					byte[] buffer = new byte[1024];
					int len;
					int total=0;
					while((len =bis.read(buffer))!=-1)
					{
						// cancelled: stop without installing
						if(!down){
							return;
						}
						fos.write(buffer, 0, len);
						total+= len;
						pd.setProgress(total);
					}
					fos.close();
					bis.close();
					is.close();
					// Success is sent only after the loop reaches the end of the stream and the
					// streams are closed.
					Message msg = new Message();
					msg.arg1 = 10;
					updateHandler.sendMessage(msg);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					// the dialog closes and says so, unless the user already left it
					if (down) {
						Message msg = new Message();
						msg.arg1 = 11;
						msg.obj = e.getMessage();
						updateHandler.sendMessage(msg);
					}
				}
				finally
				{
					// closed on every way out, a failure or a cancel too
					try {
						if (fos != null) fos.close();
						if (is != null) is.close();
					} catch (IOException e) {
					}
				}

			}
		}.start();
	}

	/**
	 * 获取InputStream
	 * @param urlString
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public InputStream getInputStreamUrl(String urlString) throws MalformedURLException,IOException
	{
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		InputStream is = conn.getInputStream();
		// The progress maximum is the response's declared length in bytes, which total counts up
		// toward.
		pd.setMax(conn.getContentLength());
		return is;
	}

	/**
	 * 安装
	 */
	public void update()
	{
		// Opens the saved file with the APK MIME type so the system installer handles it; it is
		// called only after the signature check passes.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(Environment.getExternalStorageDirectory()
						,"browser.apk")),
				"application/vnd.android.package-archive");
		startActivity(intent);

	}



}
