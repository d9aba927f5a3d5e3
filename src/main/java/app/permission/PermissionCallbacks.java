package app.permission;

import java.util.ArrayList;
import java.util.List;

/**
 * Told how a runtime permission request ended: which permissions were refused.
 */
public interface PermissionCallbacks {

    /** The user refused the permissions of the request, or declined the rationale dialog. */
    void onPermissionDenied(int requestCode, List permissions);

    /** The request's answer came back; the list holds the permissions not granted. */
    void onPermissionsResult(int requestCode, ArrayList permissions);
}
