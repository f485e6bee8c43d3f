package refresh;

import app.model2.NoteListChangedEvent;
import app.util.EventBus;

/**
 * Tells the note lists that notes changed, so each open list reloads.
 */
public class ListRefresher {

    public static void refreshList() {
        EventBus.getInstance().postEvent(new NoteListChangedEvent());
    }
}
