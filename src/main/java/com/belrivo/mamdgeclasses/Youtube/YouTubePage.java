/*
 * The title and link extras are read once, in onCreate; JavaScript is enabled before loadUrl, so
 * scripts on the loaded page can run.
 */
package com.belrivo.mamdgeclasses.Youtube;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belrivo.mamdgeclasses.R;

// shows the video's title and loads its link; the player itself is the device's part
public class YouTubePage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_tube_page);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        WebView webView=findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
