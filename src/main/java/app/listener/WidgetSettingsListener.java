package app.listener;

public interface WidgetSettingsListener {
}
