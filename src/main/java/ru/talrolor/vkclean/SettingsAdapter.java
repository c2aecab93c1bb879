/*
 * Builds the five settings rows. Each call inflates a fresh seting_adapter row and titles it from
 * items. It then sets the icon, and for rows 1 and 2 also the title, from preference values read
 * on every call. Row 0 reflects sound, row 1 vibration and row 2 language, where 0 gives Russian
 * text and icon and any other value English. Rows 3 and 4 get fixed icons. getCount is fixed at 5,
 * so items needs at least five entries.
 */
package ru.talrolor.vkclean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SettingsAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] items;
	
	TextView titleView;
	ImageView iconView;

	public SettingsAdapter(Context context, String[] items) {
		super(context, R.layout.seting_adapter, items);
		this.context = context;
		this.items=items;
		
	}

	@Override
	public int getCount() {
		return 5;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is replaced by a new inflation every time, so no icon or title from a
			// recycled row carries over.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 convertView = inflater.inflate(R.layout.seting_adapter,
					parent, false);

		titleView = (TextView) convertView.findViewById(R.id.txtTitle);
		iconView = (ImageView) convertView.findViewById(R.id.icon);

		titleView.setText(items[position]);
		
		
		SharedPreferences soundPrefs;
		soundPrefs = context.getSharedPreferences("Pref_sound", Context.MODE_PRIVATE);
		// This uses the same file, key and default that FeedbackHelper reads, so the icon matches
		// whether a click will sound.
		boolean soundEnabled = soundPrefs.getBoolean("true", true);

		SharedPreferences vibroPrefs;
		vibroPrefs = context.getSharedPreferences("Pref_vibro", Context.MODE_PRIVATE);
		boolean vibroEnabled = vibroPrefs.getBoolean("true", false);

		
		SharedPreferences langPrefs;
		langPrefs = context.getSharedPreferences("Pref_lang", Context.MODE_PRIVATE);
		int lang = langPrefs.getInt("lang", 0); // по умолчанию - русский

		SharedPreferences viewPrefs;
		viewPrefs = context.getSharedPreferences("Pref_view", Context.MODE_PRIVATE);
		int view = viewPrefs.getInt("view", 1);

		

		if (position == 0) {
		if (soundEnabled) {
			iconView.setBackgroundResource(R.drawable.sound_on);
		} else {
			iconView.setBackgroundResource(R.drawable.sound_off);
		}
		};
		if (position == 1) {
			// For lang 0 the title taken from items is replaced by a fixed Russian string, and any
			// other value gives the English text.
			if (lang == 0){ titleView.setText("Вибрация в приложение");}
		else
				titleView.setText("Vibration in app");
			if (vibroEnabled) {
				iconView.setBackgroundResource(R.drawable.vibro_on);
			} else {
				iconView.setBackgroundResource(R.drawable.vibro_off);
			}
		}
		if (position == 2) {
			if (lang == 0) {
				iconView.setBackgroundResource(R.drawable.lang_rus);
				titleView.setText("Русский язык");
			} else {
				iconView.setBackgroundResource(R.drawable.lang_eng);
				titleView.setText("English language");
			}
		}
		if (position == 3) {
			iconView.setBackgroundResource(R.drawable.share);
		}
		if (position == 4) {
			iconView.setBackgroundResource(R.drawable.privatpol);
		}
		
		
		
		return convertView;
	}

	}
