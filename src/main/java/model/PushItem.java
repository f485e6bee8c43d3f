package model;

/**
 * One message of the push config: its title and text, which may hold "[hex]" code points, and
 * the action handed to the launched activity.
 */
public class PushItem {
    private String title;
    private String content;
    private String action;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "PushItem{title=" + title + ", content=" + content + ", action=" + action + '}';
    }
}
