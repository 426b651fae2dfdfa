/*
 * Shows an about screen with three rows, each of which opens TurnToWebActivity with a page title
 * and a web address. Init wires the rows to the activity's own click handler, and onClick picks
 * the page from the tapped view's id.
 */
package com.torvomex.babywhere.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torvomex.babywhere.R;

public class AboutIconActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout linbtn_weibo;
	private LinearLayout linbtn_installation_license_agreement;
	private LinearLayout linbtn_privacy_protection;

	/**
	 * Init must come after setContentView, since findViewById searches only the layout set here
	 * and would return null before it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_icon);
		Init();
	}

	private void Init() {
		// Each lookup relies on the id existing in activity_about_icon; a missing one leaves the
		// field null, and the setOnClickListener call that follows then throws.
		linbtn_weibo = (LinearLayout) findViewById(R.id.linbtn_weibo);
		linbtn_installation_license_agreement = (LinearLayout) findViewById(R.id.linbtn_installation_license_agreement);
		linbtn_privacy_protection = (LinearLayout) findViewById(R.id.linbtn_privacy_protection);

		linbtn_weibo.setOnClickListener(this);
		linbtn_installation_license_agreement.setOnClickListener(this);
		linbtn_privacy_protection.setOnClickListener(this);
	}

	/**
	 * Closes this screen by finishing the activity, which returns to the screen beneath it.
	 */
	@Override
	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linbtn_installation_license_agreement:
			// TurnToWebActivity receives the page through the "title" and "url" extras, and every
			// entry sets the same keys.
			Intent mintent = new Intent(AboutIconActivity.this,
					TurnToWebActivity.class);
			// putExtras copies the bundle's entries into the intent before it is started.
			Bundle bundle = new Bundle();
			bundle.putString("title", getResources().getString(
					R.string.installation_license_agreement));
			bundle.putString("url", "http://m.vendor-site.example/nd.jsp?id=9");
			mintent.putExtras(bundle);
			startActivity(mintent);
			break;
		case R.id.linbtn_privacy_protection:
			Intent mintent1 = new Intent(AboutIconActivity.this,
					TurnToWebActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("title", getResources().getString(
					R.string.privacy_protection));
			bundle1.putString("url", "http://m.vendor-site.example/nd.jsp?id=13");
			mintent1.putExtras(bundle1);
			startActivity(mintent1);
			break;
		case R.id.linbtn_weibo:
			Intent mintent2 = new Intent(AboutIconActivity.this,
					TurnToWebActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("title", getResources().getString(
					R.string.official_weibo));
			bundle2.putString("url", "http://weibo.com/");
			mintent2.putExtras(bundle2);
			startActivity(mintent2);
			break;
		// Init registers this listener only on the three rows, so other ids are not expected here.
		default:
			break;
		}
	}

}
