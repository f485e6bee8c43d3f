package ka;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Builds the dialog that explains a permission before it is asked for (again) or before the user
 * is sent to the system settings.
 */
public interface DialogFactory {

    Dialog createDialog(Activity activity, boolean again, DialogInterface.OnClickListener allowListener,
                        DialogInterface.OnClickListener cancelListener);
}
