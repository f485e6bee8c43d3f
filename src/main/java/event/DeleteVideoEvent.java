package event;

/**
 * Asks the editor to remove the video at this path from the note.
 */
public class DeleteVideoEvent {
    public final String path;

    public DeleteVideoEvent(String path) {
        this.path = path;
    }
}
