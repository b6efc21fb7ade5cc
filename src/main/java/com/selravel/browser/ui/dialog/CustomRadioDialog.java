/*
 * Shows a dialog with a title and three radio options, one of which can be preselected by index.
 * The constructor inflates the layout, binds the views through initView, then sizes the window to
 * 80% of one screen dimension. Text setters return the dialog for chaining, and tapping an option
 * reports its index to the listener and closes the dialog.
 */
package com.selravel.browser.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selravel.browser.R;

public class CustomRadioDialog extends Dialog implements android.view.View.OnClickListener {
	private View view;
	private TextView tv_title;
	private RadioButton rb_item_1;
	private RadioButton rb_item_2;
	private RadioButton rb_item_3;
	private SelectRadioButtonItemListener listener;

	public CustomRadioDialog(Context context,
			SelectRadioButtonItemListener selectRadioButtonItemListener, int checkIndex) {
		super(context, R.style.MCustomDialog);
		// The content view must be set before initView, which finds its child views in this
		// inflated view.
		view = View.inflate(context, R.layout.radio_dialog_view, null);
		setContentView(view);
		
		initView(checkIndex);
		
		Window dialogWindow = getWindow();  
	    // The context must be an Activity, or this cast throws ClassCastException.
	    WindowManager windowManager = ((Activity)context).getWindowManager();  
	    Display display = windowManager.getDefaultDisplay();  
	    WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
	      
	    Configuration mConfiguration = context.getResources().getConfiguration();  
	        int orientation = mConfiguration.orientation;  
	        // Landscape uses the display height and portrait the width, so on a 1080x1920 screen
	        // the dialog is 864 px wide in both orientations; any other orientation value leaves
	        // the width unchanged.
	        if(orientation == Configuration.ORIENTATION_LANDSCAPE){  
	            lp.width = (int) (display.getHeight() * 0.8);   
	        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){  
	            lp.width = (int) (display.getWidth() * 0.8);   
	        }  
	    dialogWindow.setAttributes(lp);  
		
		// The listener is only read in onClick, so storing it after the layout work is enough.
		this.listener = selectRadioButtonItemListener;
	}

	/**
	 * 初始化布局视图
	 * @param checkIndex 
	 */
	private void initView(int checkIndex) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		rb_item_1 = (RadioButton) view.findViewById(R.id.rb_item_1);
		rb_item_2 = (RadioButton) view.findViewById(R.id.rb_item_2);
		rb_item_3 = (RadioButton) view.findViewById(R.id.rb_item_3);
		
		rb_item_1.setOnClickListener(this);
		rb_item_2.setOnClickListener(this);
		rb_item_3.setOnClickListener(this);
		
		// An index outside 0 to 2 leaves the buttons in the checked state the layout gives them.
		if(checkIndex == 0){
			rb_item_1.setChecked(true);
			rb_item_2.setChecked(false);
			rb_item_3.setChecked(false);
		}else if(checkIndex == 1){
			rb_item_1.setChecked(false);
			rb_item_2.setChecked(true);
			rb_item_3.setChecked(false);
		}else if(checkIndex == 2){
			rb_item_1.setChecked(false);
			rb_item_2.setChecked(false);
			rb_item_3.setChecked(true);
		}
		
		
		RadioGroup radio_group = (RadioGroup) view.findViewById(R.id.radio_group);
	 
	}

	/**
	 * 设置title内容
	 * @param title
	 * @return 
	 */
	public CustomRadioDialog setTitle(String title){
		// Must only be called after construction, because tv_title is bound in initView; returning
		// this allows chaining.
		tv_title.setText(title);
		return this;
	}
	
	/**
	 * 设置title内容
	 * @param stringRes
	 */
	@Override
	public void setTitle(int stringRes){
		// This overload keeps Dialog's void signature, so it cannot be chained like the String
		// version.
		tv_title.setText(stringRes);
	}
	
	/**
	 * Each item setter takes a string resource id and returns this for chaining.
	 */
	public CustomRadioDialog setRadioItem1Text(int stringRes){
		rb_item_1.setText(stringRes);
		return this;
	}
	public CustomRadioDialog setRadioItem2Text(int stringRes){
		rb_item_2.setText(stringRes);
		return this;
	}
	public CustomRadioDialog setRadioItem3Text(int stringRes){
		rb_item_3.setText(stringRes);
		return this;
	}
	

	/**
	 * 选择回调接口
	 */
	public interface SelectRadioButtonItemListener {
		void selectItem(int position); 
	}
	/**
	 * RadioButton 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each button id maps to its fixed index 0, 1 or 2; the dialog then dismisses whatever was
		// tapped.
		switch (v.getId()) {
		case R.id.rb_item_1:
			if (listener != null) {
				listener.selectItem(0);
			}	
			
			break;
		case R.id.rb_item_2:
			if (listener != null) {
				listener.selectItem(1);
			}
		    
			break;
		case R.id.rb_item_3:
			if (listener != null) {
				listener.selectItem(2);
			}	
			
			break;
		}
		dismiss();
	}

}
