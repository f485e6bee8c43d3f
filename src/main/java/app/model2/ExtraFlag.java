package app.model2;

/**
 * Posted when a setting that note rows show has changed, so note lists reload.
 */
public class ExtraFlag {
}
