package core;

public class NoteIntents {
}
