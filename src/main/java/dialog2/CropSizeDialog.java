/*
 * Dialog that lets the user type an exact crop width and height, prefilled with the initial
 * values, and passes the pair to a listener only after range checks. When the crop view has a
 * fixed aspect ratio, two text watchers keep the fields in step: editing one rewrites the other.
 * The widthEditing and heightEditing flags stop the rewritten field from echoing back. OK checks
 * width against the crop view's minimum and maxWidth, then height the same way, and shows a toast
 * naming the allowed range on the first failure.
 */
package dialog2;

import app.common.KeyboardHelper;
import app.util2.ToastUtils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.util.Pair;

import com.prisario.photoeditor.view.crop.CropImageView;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import dialog.BaseDialog;

public class CropSizeDialog extends BaseDialog implements View.OnClickListener {

    private AppCompatEditText widthField;
    private AppCompatEditText heightField;

    private int maxWidth;
    private int maxHeight;

    private int initialWidth;
    private int initialHeight;

    private CropImageView cropView;
    private OnSizeConfirmListener sizeListener;
    /**
     * True only while the width watcher runs; the height watcher checks it so a height rewritten
     * from width does not in turn rewrite width, and the same holds the other way round.
     */
    private boolean widthEditing;
    private boolean heightEditing;

    public CropSizeDialog(BaseActivity baseActivity, int maxWidth, int maxHeight, int initialWidth, int initialHeight, CropImageView cropImageView) {
        super(baseActivity);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.initialWidth = initialWidth;
        this.initialHeight = initialHeight;
        this.cropView = cropImageView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_crop_size;
    }

    @Override
    protected void bindView(View view) {
        widthField = view.findViewById(R.id.et_width);
        heightField = view.findViewById(R.id.et_height);

        // The fields are prefilled before the watchers are added, so the initial values are not
        // adjusted to the aspect ratio.
        widthField.setText(String.valueOf(initialWidth));
        heightField.setText(String.valueOf(initialHeight));

        widthField.setOnClickListener(this);
        heightField.setOnClickListener(this);
        widthField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                widthEditing = true;
                String newText = s.toString().trim();
                // An emptied field counts as 0, so clearing width under a fixed ratio sets height
                // to 0.
                if (newText.length() == 0) {
                    newText = "0";
                }
                if (cropView.isFixedAspectRatio() && !heightEditing) {
                    Pair<Integer, Integer> ratio = cropView.getAspectRatio();
                    float ratioFloat = ratio.first * 1.0f / ratio.second;
                    // Height is width divided by the width:height ratio, rounded to nearest; with
                    // ratio 4:3 and width 100, 100 / 1.333 + 0.5 = 75.5, giving 75.
                    int newHeight = (int) (Integer.parseInt(newText) / ratioFloat + 0.5f);
                    // This setText fires the height watcher, which sees widthEditing still true
                    // and leaves width alone.
                    heightField.setText(String.valueOf(newHeight));
                }
                widthEditing = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        heightField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                heightEditing = true;
                String newText = s.toString().trim();
                if (newText.length() == 0) {
                    newText = "0";
                }
                if (cropView.isFixedAspectRatio() && !widthEditing) {
                    Pair<Integer, Integer> ratio = cropView.getAspectRatio();
                    float ratioFloat = ratio.first * 1.0f / ratio.second;
                    // Width is height times the ratio, rounded to nearest; with ratio 4:3 and
                    // height 75, 75 * 1.333 + 0.5 = 100.5, giving 100.
                    int newWidth = (int) (Integer.parseInt(newText) * ratioFloat + 0.5f);
                    widthField.setText(String.valueOf(newWidth));
                }
                heightEditing = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard before closing, whether Cancel or a valid OK caused the
        // dismissal.
        KeyboardHelper.hide(widthField, context);
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.et_width) {
            // Tapping a field puts the cursor after its last character and opens the keyboard for
            // that field.
            widthField.setSelection(widthField.getText().length());
            KeyboardHelper.show(widthField, context);
        } else if (id == R.id.et_height) {

            heightField.setSelection(heightField.getText().length());
            KeyboardHelper.show(heightField, context);

        } else if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_ok) {
            int width = 0;
            int height = 0;
            // If a field fails to parse, width and height keep what was parsed before the failure,
            // 0 otherwise, and go through the same range checks below.
            try {
                width = Integer.parseInt(widthField.getText().toString());
                height = Integer.parseInt(heightField.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Width is checked first, so when both are out of range only the width message
            // appears; the message argument is the minimum and maximum joined by an asterisk.
            if (width > maxWidth || width < cropView.getMinCropResultWidth()) {
                ToastUtils.show(context, context.getString(R.string.p_crop_set_width_failed, cropView.getMinCropResultWidth() + "*" + maxWidth));
            } else if (height > maxHeight || height < cropView.getMinCropResultHeight()) {
                ToastUtils.show(context, context.getString(R.string.p_crop_set_height_failed, cropView.getMinCropResultHeight() + "*" + maxHeight));
            } else {
                if (sizeListener != null) {
                    sizeListener.onConfirm(width, height);
                }
                dismiss();
            }
        }
    }

    public void setOnSizeConfirmListener(OnSizeConfirmListener sizeConfirmListener) {
        this.sizeListener = sizeConfirmListener;
    }

    public interface OnSizeConfirmListener {
        void onConfirm(int width, int height);
    }

}
