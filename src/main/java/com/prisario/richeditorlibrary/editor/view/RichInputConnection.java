package com.prisario.richeditorlibrary.editor.view;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * Wraps the editor's input connection to tell the view when the keyboard ends its outermost batch
 * edit, so that a style chosen before typing can be applied to the typed text.
 */
public class RichInputConnection extends InputConnectionWrapper {

    public interface ComposingTextListener {
        void onComposingTextInputEndBatchEdit();
    }

    private ComposingTextListener listener;
    private int batchDepth;

    public RichInputConnection(InputConnection target, boolean mutable) {
        super(target, mutable);
    }

    public void setComposingTextListener(ComposingTextListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean beginBatchEdit() {
        batchDepth++;
        return super.beginBatchEdit();
    }

    @Override
    public boolean endBatchEdit() {
        boolean result = super.endBatchEdit();
        if (batchDepth > 0 && --batchDepth == 0 && listener != null) {
            listener.onComposingTextInputEndBatchEdit();
        }
        return result;
    }
}
