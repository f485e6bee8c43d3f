/*
 * Per-phase touch callbacks, each given the StickerView and its MotionEvent, implemented by the
 * sticker handlers.
 */
package app.sticker.touch;

import android.view.MotionEvent;

import com.prisario.richeditorlibrary.view.sticker.StickerView;

public interface StickerTouchListener {
	void onActionUp(StickerView sv, MotionEvent event);
	void onActionMove(StickerView sv, MotionEvent event);
	void onActionDown(StickerView sv, MotionEvent event);
}
