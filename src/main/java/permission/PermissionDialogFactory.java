package permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Makes the dialog that explains a refused permission; again says whether it was refused before.
 */
public interface PermissionDialogFactory {
    Dialog createDialog(Activity activity, boolean again, DialogInterface.OnClickListener positive,
            DialogInterface.OnClickListener negative);
}
