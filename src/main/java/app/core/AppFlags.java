package app.core;

/**
 * Process-wide flag: set when the application starts, cleared when the user closes the note
 * service's notification, which then stays closed for the rest of the run.
 */
public class AppFlags {
    private static final AppFlags INSTANCE = new AppFlags();
    private volatile boolean flag;

    public static AppFlags getInstance() {
        return INSTANCE;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
