package com.prisario.richeditorlibrary.editor.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Greys the text of a ticked checklist item by fading its current colour.
 */
public class CheckedColorSpan extends CharacterStyle implements ICheckedSpan {

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setAlpha(tp.getAlpha() * 2 / 5);
    }
}
