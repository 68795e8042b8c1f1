/*
 * Negative button of the location rationale dialog. It shows a short toast with the localized
 * denial message and makes no permission request, so the permission stays ungranted.
 */
package au.com.welvavan.evie.fragments;

import android.content.DialogInterface;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;

class PermissionDeniedListener implements DialogInterface.OnClickListener {
    private final MapFragment fragment;

    PermissionDeniedListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(fragment.getActivity(), AppConfig.getInstance(fragment.getContext()).getLocalizedString(AppLog.LOCATION_PERMISSION_DENIED), Toast.LENGTH_SHORT).show();
    }
}
