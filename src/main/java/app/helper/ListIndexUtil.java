package app.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.permission.PermissionCallbacks;
import app.permission.PermissionRequest;
import app.request.AdSlot;

import java.util.ArrayList;

/**
 * Runtime permissions: checks them, asks for the missing ones through the request's host, and
 * hands the answer to the screen with the permissions still missing.
 */
public final class ListIndexUtil {

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * When everything is held already, the screen hears at once that all were granted.
     */
    public static void request(PermissionRequest request) {
        if (hasPermissions(((AdSlot) request.helper).getActivity(), request.permissions)) {
            int[] results = new int[request.permissions.length];
            onRequestPermissionsResult(request.requestCode, request.permissions, results, ((AdSlot) request.helper).getActivity());
            return;
        }
        ((AdSlot) request.helper).requestPermissions(request.permissions, request.requestCode);
    }

    /**
     * The screen hears the permissions that were not granted, an empty list when all were.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (receiver instanceof PermissionCallbacks) {
            ((PermissionCallbacks) receiver).onPermissionsResult(requestCode, denied);
        }
    }
}
