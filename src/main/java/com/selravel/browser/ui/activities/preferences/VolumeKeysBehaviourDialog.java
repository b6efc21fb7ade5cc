/*
 * Dialog-styled activity listing the volume-key actions as radio buttons with the stored
 * GeneralVolumeKeysBehaviour value checked; tapping a row saves that row's value and closes.
 */
package com.selravel.browser.ui.activities.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selravel.browser.R;
import com.selravel.browser.utils.SPUtil;

public class VolumeKeysBehaviourDialog extends Activity {

	ListView list;
	TextView title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preference_list_layout);
		title = (TextView)findViewById(R.id.title);
		title.setText(R.string.PreferencesActivity_VolumeKeysBehaviourPreferenceTitle);
		list = (ListView)findViewById(R.id.list);
		// values holds the display labels and valuesName the stored keys; the two arrays must be
		// in the same order and of equal length, since positions index both.
		final String[] values = getResources().getStringArray(R.array.VolumeKeysActionEntries);
		final String[] valuesName = getResources().getStringArray(R.array.VolumeKeysActionValues);
		// An empty stored string falls back to "DEFAULT", like a missing one.
		String select = SPUtil.getInstant(this).get("GeneralVolumeKeysBehaviour", "DEFAULT").toString();
		if (select.equals("")) {
			select = "DEFAULT";
		}
		list.setAdapter(new ListAdapter(valuesName, values, select));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Saves the key at the tapped position, not the shown label.
				SPUtil.getInstant(VolumeKeysBehaviourDialog.this).save("GeneralVolumeKeysBehaviour", valuesName[arg2]);
				finish();
			}
		});
	}
	
	/**
	 * Adapter that shows labels and checks the row whose key equals select; its constructor takes
	 * keys first, then labels.
	 */
	public class ListAdapter extends BaseAdapter  {
		
		String[] values;
		String select;
		String[] valuesName;
		
		public ListAdapter(String[] valuesName,String[] values, String select) {
			this.values = values;
			this.select = select;
			this.valuesName = valuesName;
		}
		
		@Override
		public int getCount() {
			return values.length;
		}

		@Override
		public Object getItem(int position) {
			return values[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, so each row's checked state is always set
			// from scratch.
			View view = LayoutInflater.from(VolumeKeysBehaviourDialog.this).inflate(R.layout.voice_key_list_item_layout, null);
			RadioButton text = (RadioButton) view.findViewById(R.id.rb);
			text.setText(values[position]);
			// Exactly the row whose key matches the stored value is checked; if none match, no
			// button is checked.
			if (valuesName[position].equals(select)) {
				text.setChecked(true);
			}else {
				text.setChecked(false);
			}
			return view;
		}
		
	}

}
