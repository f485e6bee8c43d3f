package app.model2;

/**
 * Posted when the set of installed fonts has changed (downloaded, unpacked or imported), so that
 * the font lists reload.
 */
public class FontDownloadEvent {
}
