/*
 * Builds a message dialog. DialogBuilder is a Config with a message and a content colour, and it
 * defaults the layout. The constructor inflates that layout, lets bindFrame set the title,
 * buttons, background and padding, then fills the message view and the custom view container and
 * sets the result as content. show goes through showDialog, which skips showing when the activity
 * is finishing or destroyed.
 */
package popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import note.notepad.todo.notebook.R;

/**
 * Message dialog built from a DialogBuilder: title, message or a custom view, and up to two
 * buttons.
 */
public class DialogHelper extends DialogActions {

    public static class DialogBuilder extends Config {
        public CharSequence message;
        public int contentColor;

        protected DialogBuilder(Context context) {
            super(context);
            // The constructor still falls back to this layout if a caller later sets layoutRes to
            // 0.
            layoutRes = R.layout.dialog_common_material_layout;
        }

        public static DialogBuilder create(Context context) {
            return new DialogBuilder(context);
        }

        public static DialogBuilder create(Context context, boolean cancelable) {
            DialogBuilder builder = new DialogBuilder(context);
            builder.cancelable = cancelable;
            // One flag sets both cancelling by back key and cancelling on a touch outside.
            builder.canceledOnTouchOutside = cancelable;
            return builder;
        }
    }

    protected DialogHelper(Context context, DialogBuilder builder) {
        super(context, builder);
        View root = LayoutInflater.from(context).inflate(builder.layoutRes != 0
                ? builder.layoutRes : R.layout.dialog_common_material_layout, null);
        bindFrame(root, R.id.dialog_title, R.id.dialog_button_ok, R.id.dialog_button_cancel);
        TextView message = root.findViewById(R.id.dialog_message);
        if (message != null) {
            // The message view is hidden when no message is set, e.g. when only a custom view is
            // shown.
            message.setVisibility(builder.message == null ? View.GONE : View.VISIBLE);
            message.setText(builder.message);
            if (builder.contentColor != 0) {
                message.setTextColor(builder.contentColor);
            }
        }
        FrameLayout custom = root.findViewById(R.id.dialog_custom);
        if (custom != null && builder.customView != null) {
            // A custom view still attached to an earlier parent, such as a dialog built before
            // from the same builder, is detached first, since addView rejects a view that has a
            // parent.
            if (builder.customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.customView.getParent()).removeView(builder.customView);
            }
            custom.addView(builder.customView);
        }
        setContentView(root);
    }

    public static DialogBuilder newBuilder(Context context) {
        return DialogBuilder.create(context);
    }

    public static DialogHelper create(Context context, DialogBuilder builder) {
        return new DialogHelper(context, builder);
    }

    public static DialogHelper show(Context context, DialogBuilder builder) {
        return showDialog(create(context, builder));
    }
}
