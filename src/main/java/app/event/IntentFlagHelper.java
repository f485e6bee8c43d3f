package app.event;

public class IntentFlagHelper {
}
