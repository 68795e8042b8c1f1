package au.com.welvavan.evie.SharedUI;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows the image at the "imageUrl" extra on black; a tap closes it.
 */
public class FullImageActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setOnClickListener(v -> finish());
        setContentView(image);
        Picasso.get().load(getIntent().getStringExtra("imageUrl")).into(image);
    }
}
