/*
 * Opens a system picker for any image, and when it returns a picture, starts EditActivity with
 * that picture's URI as the string extra imageToShare-uri.
 */
package com.tortarel.womanhairstyle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.tortarel.womanhairstyle.R;

/**
 * The launcher: the user chooses a photo, which opens in the editor.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Ties the result in onActivityResult back to the picker request.
     */
    private static final int REQUEST_CHOOSE_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btn_choose_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent choose = new Intent(Intent.ACTION_GET_CONTENT);
                choose.setType("image/*");
                startActivityForResult(choose, REQUEST_CHOOSE_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a data URI, opens nothing.
        if (requestCode == REQUEST_CHOOSE_PHOTO && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            Intent edit = new Intent(this, EditActivity.class);
            // Sent as a string; the receiving screens turn it back with Uri.parse.
            edit.putExtra("imageToShare-uri", data.getData().toString());
            startActivity(edit);
        }
    }
}
