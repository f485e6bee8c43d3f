package app.model2;

/**
 * Posted when notes were moved between lists, so note lists reload.
 */
public class NoteListChangedEvent {
}
