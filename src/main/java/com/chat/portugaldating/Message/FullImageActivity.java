/*
 * Fills the screen with one ImageView built in code and loads into it, through Glide, the URL from
 * the launching intent's "image_url" extra.
 */
package com.chat.portugaldating.Message;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Shows the image whose URL comes under "image_url".
 */
public class FullImageActivity extends AppCompatActivity {
    public ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        setContentView(imageView);
        // Glide ties the request to this activity's lifecycle.
        Glide.with(this).load(getIntent().getStringExtra("image_url")).into(imageView);
    }
}
