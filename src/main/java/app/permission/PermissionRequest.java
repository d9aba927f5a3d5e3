package app.permission;

/**
 * One runtime permission request: who asks (the host's helper), the permissions, the request code
 * the answer comes back with, and the rationale dialog's settings.
 */
public final class PermissionRequest {
    public final Object helper;
    public final String[] permissions;
    public final int requestCode;
    public final Object rationale;

    public PermissionRequest(Object helper, String[] permissions, int requestCode, Object rationale) {
        this.helper = helper;
        this.permissions = permissions.clone();
        this.requestCode = requestCode;
        this.rationale = rationale;
    }
}
