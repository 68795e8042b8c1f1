/*
 * Positive button of the location rationale dialog. It asks the system for coarse location
 * permission with request code 4, the same code MapFragment uses when it requests directly without
 * a rationale.
 */
package au.com.welvavan.evie.fragments;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class PermissionRationaleListener implements DialogInterface.OnClickListener {
    private final MapFragment fragment;

    PermissionRationaleListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(fragment.getActivity(),
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                4);
    }
}
