package app.event;

public class WeekStartProvider {
}
