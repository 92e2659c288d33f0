package com.galmerel.ledtobulb;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;

import java.io.InputStream;

public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.info);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The intent must carry extras, since they are read below without a null check.
        Bundle extras = getIntent().getExtras();
        String assetFile = extras.getString("filename");
        String rawFile = extras.getString("rawres");
        String rawPackage = extras.getString("rawpkg");
        // getIdentifier yields 0 when the name is not found (and throws for a null name, so no
        // "rawres" extra counts as 0); without a "rawpkg" extra the lookup uses this app's own package.
        int rawId = rawFile == null ? 0 : getResources().getIdentifier(rawFile, "raw", rawPackage == null ? getPackageName() : rawPackage);
        String title = extras.getString("title");

        WebView wv = (WebView) findViewById(R.id.webview);

        setTitle(title + " - " + getString(R.string.app_name));

        boolean success = false;
        // Exactly one source is accepted: an asset name alone, or a raw name that resolves. Both
        // or neither loads nothing.
        if (assetFile == null && rawId != 0) {
            //html file from raw resources
            try (InputStream is = getResources().openRawResource(rawId)) {
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                String content = new String(buffer);
                wv.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                success = true;
            }
            catch (Exception e) {
                /* suppress */
            }
        }
        else if (assetFile != null && rawId == 0) {
            //html file from asset
            wv.loadUrl("file:///android_asset/" + assetFile);
            // This only means the URL was handed to the WebView, not that the asset exists.
            success = true;
        }

        if( !success ) {
            /* nothing loaded: show the app name only */
            setTitle(getString(R.string.app_name));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
