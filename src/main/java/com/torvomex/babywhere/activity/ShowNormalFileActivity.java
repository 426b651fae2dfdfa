/*
 * Downloads the file attached to a chat file message and hands it to an external viewer. onCreate
 * reads the FileMessageBody from the "msgbody" extra and starts EMChatManager.downloadFile from
 * the remote URL to the local path. The callbacks drive the progress bar, open the file on
 * success, or delete the partial file and show an error on failure; either outcome finishes the
 * activity.
 */
package com.torvomex.babywhere.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;
import com.torvomex.babywhere.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShowNormalFileActivity extends BaseActivity {
    private ProgressBar progressBar;
    private File file;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_file);
        
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        
        FileMessageBody messageBody = (FileMessageBody) getIntent().getParcelableExtra("msgbody");
        // file points at the same local path the download writes to, so onSuccess opens exactly
        // that target and onError deletes it.
        file = new File(messageBody.getLocalUrl());
        
        Map<String, String> maps = new HashMap<String, String>();
        // The "share-secret" header is added only when the message carries a non-empty secret;
        // otherwise an empty header map is sent.
        if(!TextUtils.isEmpty(messageBody.getSecret())){
            maps.put("share-secret", messageBody.getSecret());
        }
        EMChatManager.getInstance().downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(), maps, new EMCallBack() {
            
            @Override
            public void onSuccess() {
                // Each callback posts its work with runOnUiThread, because views and toasts must
                // be touched on the main thread.
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        FileUtils.openFile(file, ShowNormalFileActivity.this);
                        ShowNormalFileActivity.this.finish();
                    }
                });
            }
            
            @Override
            public void onProgress(final int progress, String status) {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        // progress goes straight to setProgress, so it is read against the bar's
                        // configured max.
                        progressBar.setProgress(progress);
                    }
                });
            }
            
            @Override
            public void onError(int error, final String msg) {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        // Removes whatever was partially written before reporting, so no partial
                        // file stays at the local path.
                        if (file != null && file.exists() && file.isFile())
                            file.delete();
                        String st1 = getResources().getString(R.string.Failed_to_download_file);
                        // The server's message is appended directly after the localized failure
                        // text.
                        Toast.makeText(ShowNormalFileActivity.this, st1+msg, Toast.LENGTH_SHORT).show();
                        ShowNormalFileActivity.this.finish();
                    }
                });
                
            }
        });
        
    }
    
}
