/*
 * Shows a web page in an in-app WebView with a title bar and a loading bar. onCreate reads "title"
 * and "url" from the extras, and InitView configures the view: JavaScript on, file access off,
 * zoom controls on, and a fixed default page when no URL is given. Links stay inside the WebView,
 * ProgressChromeClient shows and hides the bar, and the back key walks the page history before
 * closing the activity.
 */
package com.torvomex.babywhere.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvomex.babywhere.R;

public class TurnToWebActivity extends BaseActivity {
	
	private String url, str_Title;

	private ProgressBar progressbar;
	private WebView webview;
	private TextView tv_Title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		Intent intent = getIntent();
		// getExtras returns null when the intent carries no extras, so callers must supply a
		// bundle.
		Bundle bundle = intent.getExtras();
		str_Title = bundle.getString("title");		
		url = bundle.getString("url");		
		InitView();
	}
	
	private void InitView(){
		tv_Title = (TextView) findViewById(R.id.web_title);
		// A null or empty title leaves the layout's default text.
		if(str_Title!=null && !str_Title.equals("")){
			tv_Title.setText(str_Title);
		}
		progressbar = (ProgressBar) findViewById(R.id.pb);
		// A max of 100 matches the 0 to 100 range WebChromeClient reports, so progress values map
		// one to one.
		progressbar.setMax(100);
		
		webview = (WebView) findViewById(R.id.webview);		
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		if(url!=null && !url.equals("")){
			webview.loadUrl(url);
		}else{
			webview.loadUrl("http://www.baidu.com");
		}
		
		webview.setWebChromeClient(new ProgressChromeClient());
		
		// Returning true after loading the URL into the same view keeps navigation inside this
		// WebView instead of handing links to another app.
		webview.setWebViewClient(new WebViewClient() {  
		    @Override  
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		        view.loadUrl(url);  
		        return true;  
		    }   
		});
	}
	//返回
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with page history steps back and consumes the event. In every other case, including
        // other keys, the activity finishes and returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
        	webview.goBack();
            return true;
        } else {
        	finish();
        }
        return false;

    }
	/**
	 * A WebChromeClient that only drives the progress bar.
	 */
	private class ProgressChromeClient extends WebChromeClient {
		
        public void onProgressChanged(WebView view, int newProgress) {
            // For example, 40 shows the bar at 40 of 100 and 100 hides it; the next load below 100
            // makes it visible again.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE){
                    progressbar.setVisibility(View.VISIBLE);
                }
                    
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
	/**
	 * Finishes directly without stepping back through page history, unlike the back key.
	 */
	public void back(View view) {
		finish();
	}
}
