/*
 * Shows an HTML page in a WebView, taken either from a raw resource given by the "resid" extra or
 * from an asset file named by the "filename" extra. The activity title comes from the "title"
 * extra.
 */
package com.galmerel.lib.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.galmerel.lib.ui.ResourceIds;

import java.io.InputStream;

public class WebViewActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.activity_info);

		Bundle extras = getIntent().getExtras();
		String filename = extras.getString("filename");
		int resid = extras.getInt("resid", 0);
		
		setTitle(extras.getString("title"));

		WebView webView = (WebView)findViewById(ResourceIds.ViewIds.webview);
				
		// Exactly one source must be set. If both are set, or neither, nothing is loaded and the
		// WebView stays empty.
		if(filename == null && resid != 0)
		{
			// The whole resource is read into one buffer sized by available() and passed to the
			// WebView as HTML.
			try(InputStream is = this.getResources().openRawResource(resid))
			{
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				String textBody = new String(buffer);			
				webView.loadData(textBody, "text/html", "UTF-8");
			}
			catch(Throwable th)
			{
				// If the read fails, the page stays blank and no error is shown.
				return;
			}
		}
		else if (filename != null && resid == 0)
		{			
			webView.loadUrl("file:///android_asset/" + filename);
		}
	}
}
