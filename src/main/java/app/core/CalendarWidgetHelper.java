package app.core;

public class CalendarWidgetHelper {
}
