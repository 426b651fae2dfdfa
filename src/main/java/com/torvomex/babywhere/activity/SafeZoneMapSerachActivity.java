/*
 * Offers place-name suggestions for a search box and returns the chosen name to the caller. Each
 * text change sends the trimmed text and a city to the AMap Inputtips service. A reply with code 0
 * replaces listString and the list adapter with the tip names. Tapping a row returns that name
 * under "search_loc" with result code 1 and closes the screen.
 */
package com.torvomex.babywhere.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.easemob.chatuidemo.adapter.MapSearchListAdapter;
import com.torvomex.babywhere.R;

import java.util.ArrayList;
import java.util.List;

public class SafeZoneMapSerachActivity extends BaseActivity implements
		TextWatcher, AdapterView.OnItemClickListener {

	private ArrayList<String> listString;
	private AutoCompleteTextView searchText;
	private String str_city;
	private ListView search_list;
	private String str_search_loc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_safezone_map_search);
		Init();
	}

	private void Init() {
		// Expects the launching intent to carry extras; the "city" extra itself may be missing and
		// is handled later.
		str_city = getIntent().getExtras().getString("city");

		searchText = (AutoCompleteTextView) findViewById(R.id.edt_search);
		searchText.addTextChangedListener(this);// 添加文本输入框监听事件

		search_list = (ListView) findViewById(R.id.search_list);
		search_list.setOnItemClickListener(this);

	}

	public void btn_back(View view) {
		finish();
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Trimmed, so leading or trailing spaces do not change the query.
		String newText = s.toString().trim();
		Inputtips inputTips = new Inputtips(this, new Inputtips.InputtipsListener() {

			@Override
			public void onGetInputtips(List<Tip> tipList, int rCode) {
				// Only code 0 updates the list; any other code leaves the earlier suggestions on
				// screen.
				if (rCode == 0) {

					// A new list is built for each reply so that onItemClick positions match the
					// adapter currently shown.
					listString = new ArrayList<String>();// 提示List

					for (int i = 0; i < tipList.size(); i++) {
						listString.add(tipList.get(i).getName());

					}
					MapSearchListAdapter aAdapter = new MapSearchListAdapter(
							SafeZoneMapSerachActivity.this, listString);
					search_list.setAdapter(aAdapter);
					aAdapter.notifyDataSetChanged();
				}

			}
		});
		try {
			// A fixed fallback city is stored in str_city when the extra is missing or empty, so
			// later requests reuse it.
			if (str_city == null || "".equals(str_city)) {
				str_city = "深圳";
			}

			inputTips.requestInputtips(newText, str_city);
		} catch (AMapException e) {
			// A failed request is only logged, and the list keeps its current suggestions.
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position indexes listString, the list behind the adapter currently shown.
		str_search_loc = listString.get(position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("search_loc", str_search_loc);
		intent.putExtras(bundle);
		this.setResult(1, intent);
		this.finish();
	}
}
