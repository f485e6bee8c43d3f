package sticker;

/**
 * One step of the doodle history kept by {@link HistoryManager}.
 */
public interface StickerAction {
}
