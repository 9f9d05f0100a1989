/*
 * Parses the URI from the imageToShare-uri extra and shows it in an ImageView. The share button
 * sends an ACTION_SEND for any image, with that URI as EXTRA_STREAM, through a system chooser.
 */
package com.tortarel.womanhairstyle.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.tortarel.womanhairstyle.R;

/**
 * Shows the picture given as the extra imageToShare-uri and hands it to other apps.
 */
public class ShareImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // Final so the click listener below can capture it; the same URI is shown and shared.
        final Uri picture = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
        ((ImageView) findViewById(R.id.img_share)).setImageURI(picture);

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, picture);
                // The chooser asks the user for a target app each time and uses txt_share as its
                // title.
                startActivity(Intent.createChooser(send, getString(R.string.txt_share)));
            }
        });
    }
}
