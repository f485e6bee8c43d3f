package util;

public class PendingIntentUtils {
}
