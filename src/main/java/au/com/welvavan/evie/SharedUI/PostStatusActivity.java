package au.com.welvavan.evie.SharedUI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.chooser.ChooserCallback;
import au.com.welvavan.evie.Models.chooser.ChooserDialog;
import au.com.welvavan.evie.Models.h.JsonUploader;
import au.com.dorrifen.westpacnext.R;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a status for the feed, with a photo when one is picked, and posts it to the server; once
 * posted, the feed loads again when it shows next.
 */
public class PostStatusActivity extends Activity implements ChooserCallback
{
    private EditText text;
    private ImageView image;
    private Uri imageUri;
    private ChooserDialog chooser;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_status);
        AppConfig config = AppConfig.getInstance(this);
        text = findViewById(R.id.post_status_text);
        text.setHint(config.getString(AppLog.POST_STATUS_TEXT));
        chooser = new ChooserDialog(this, this);
        chooser.setup();
        image = findViewById(R.id.post_status_image);
        image.setOnClickListener(v -> chooser.show());
        Button send = findViewById(R.id.post_status_send);
        send.setText(config.getString(34));
        send.setOnClickListener(v -> post());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        chooser.onActivityResult(requestCode, resultCode, data);
    }

    private void post()
    {
        if (TextUtils.isEmpty(text.getText()) && imageUri == null)
        {
            return;
        }
        JSONObject data = AppConfig.buildRequestJson(this);
        try
        {
            data.put("text", text.getText().toString());
            if (imageUri != null)
            {
                data.put("image", imageUri);
            }
        }
        catch (JSONException e)
        {
            AppLog.logError(e.getMessage());
        }
        JsonUploader.postJson(this, ApiUrls.getFeedUrl() + "/post", data, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body)
            {
                AppConfig.getInstance(PostStatusActivity.this).reloadFeed = 1;
                finish();
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error)
            {
                Toast.makeText(PostStatusActivity.this, AppConfig.getInstance(PostStatusActivity.this).getString(3007), Toast.LENGTH_LONG).show();
            }
        });
    }

    /** A camera photo is saved to the cache and sent like a picked image. */
    @Override
    public void onPhotoBitmap(Bitmap photo)
    {
        File file = new File(DeviceUtils.getCacheDir(this), "status.jpg");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        catch (Exception e)
        {
            AppLog.logError(e.getMessage());
            return;
        }
        onPhotoUri(Uri.fromFile(file));
    }

    @Override
    public void onPhotoUri(Uri photoUri)
    {
        imageUri = photoUri;
        Picasso.get().load(photoUri).into(image);
    }

    @Override
    public void onFileChooserCancelled()
    {
    }

    @Override
    public boolean isMultipleAllowed()
    {
        return false;
    }
}
