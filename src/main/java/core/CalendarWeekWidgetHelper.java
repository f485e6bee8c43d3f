package core;

public class CalendarWeekWidgetHelper {
}
