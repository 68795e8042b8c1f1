package au.com.welvavan.evie.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.DeviceUtils;

import com.squareup.picasso.Picasso;

/**
 * A dialog listing options, each an icon from the server's icons and a text; choosing one closes
 * the dialog and runs its listener.
 */
public class OptionsDialog
{
    private final Context context;
    private final LinearLayout options;
    private AlertDialog dialog;

    private OptionsDialog(Context context)
    {
        this.context = context;
        options = new LinearLayout(context);
        options.setOrientation(LinearLayout.VERTICAL);
    }

    public static OptionsDialog create(Context context)
    {
        return new OptionsDialog(context);
    }

    public void addOption(String text, String iconFile, final View.OnClickListener listener)
    {
        int padding = DeviceUtils.dpToPx(12, context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(context);
        row.addView(icon, new LinearLayout.LayoutParams(DeviceUtils.dpToPx(24, context), DeviceUtils.dpToPx(24, context)));
        Picasso.get().load(ApiUrls.ICON_BASE_URL + iconFile).into(icon);
        TextView label = new TextView(context);
        label.setText(text);
        label.setPadding(padding, 0, 0, 0);
        row.addView(label);
        row.setOnClickListener(v ->
        {
            dialog.dismiss();
            listener.onClick(v);
        });
        options.addView(row);
    }

    public void show()
    {
        dialog = new AlertDialog.Builder(context).setView(options).show();
    }
}
