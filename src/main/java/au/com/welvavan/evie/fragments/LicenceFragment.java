/*
 * Shows the text of the bundled licenses.txt asset in a TextView, padding it below the status bar
 * on tablets.
 */
package au.com.welvavan.evie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.dorrifen.westpacnext.R;

import java.io.IOException;
import java.io.InputStream;

public class LicenceFragment extends Fragment {

    /**
     * Sizes one buffer from available(), fills it with a single read and decodes it with the
     * platform default charset; any IOException returns the empty string, so the screen shows no
     * text.
     */
    private String readAsset(String name) {
        String text = "";

        try {
            InputStream is = getActivity().getAssets().open(name);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            text = new String(buffer);

        } catch (IOException E) {
        }

        return text;
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View v = inflator.inflate(R.layout.licence, null, false);

        // On tablets the view gets top padding equal to the status bar height.
        if (DeviceUtils.isTablet())
            v.setPadding(0, DeviceUtils.getStatusBarHeight(getContext()), 0, 0);

        String text=readAsset("licenses.txt");

        TextView textView = (TextView) v.findViewById(R.id.licence_text);
        textView.setText(text);

        return v;
    }
}
