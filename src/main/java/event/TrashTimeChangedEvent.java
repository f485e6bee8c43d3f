package event;

/**
 * Posted after the number of days notes stay in the trash was changed.
 */
public class TrashTimeChangedEvent {
    public final int days;

    public TrashTimeChangedEvent(int days) {
        this.days = days;
    }
}
