/*
 * Turns taps on URL links inside a text view into link actions, while the base class keeps
 * arrow-key and default touch handling for everything else. On a touch down over a URLSpan it
 * selects the link's text. On the matching touch up it passes the URL to the listener given at
 * construction, or lets the span handle the click itself when no listener was set.
 */
package com.prisario.richeditorlibrary.editor;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableSpanMovementMethod extends ArrowKeyMovementMethod {
    /**
     * May be null; then a tapped URLSpan runs its own onClick instead of notifying anyone.
     */
    private OnUrlClickListener listener;

    public ClickableSpanMovementMethod(OnUrlClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // Only down and up events are examined; moves, cancels and other actions go straight to
        // the base class.
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates: remove the padding, then add the
            // scroll. Example: a touch at x=120 with total left padding 20 and scrollX 0 gives
            // layout x=100.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            // Finds the text line under the touch, then the character offset nearest to x on that
            // line.
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Zero-length query returns every clickable span covering the offset; only the first
            // one found is acted on.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                ClickableSpan clickableSpan = link[0];

                int start = buffer.getSpanStart(clickableSpan);
                int end = buffer.getSpanEnd(clickableSpan);

                // Besides lying inside the span, the offset must come before the line's end
                // offset, so a hit at the line-end boundary does not count as a tap on the link.
                if ((off >= start) && (off < end) && off < layout.getLineEnd(line)) {
                    if (clickableSpan instanceof URLSpan) {
                        if (action == MotionEvent.ACTION_UP) {
                            URLSpan urlSpan = (URLSpan) clickableSpan;
                            if (listener != null) {
                                listener.onUrlClick(urlSpan.getURL());
                                // With a listener the span's own onClick is never called; the
                                // listener fully replaces the default action.
                                return false;
                            } else {
                                clickableSpan.onClick(widget);
                            }
                        } else if (action == MotionEvent.ACTION_DOWN) {
                            // Selects the whole link on touch down, from the span's start to its
                            // end.
                            Selection.setSelection(buffer,
                                    buffer.getSpanStart(clickableSpan),
                                    buffer.getSpanEnd(link[0]));
                        }
                        // Only URLSpan taps reach here. Other clickable spans fall through to the
                        // base handling without onClick being called.
                        return false;
                    }
                }
            }

        }
        return super.onTouchEvent(widget, buffer, event);
    }

    public interface OnUrlClickListener {
        boolean onUrlClick(String url);
    }
}
