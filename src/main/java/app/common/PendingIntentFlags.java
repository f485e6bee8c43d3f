package app.common;

import app.util2.ObjectStore;

/**
 * The pending-intent flag helpers and the object hand-over of {@link ObjectStore} under the name
 * some callers use.
 */
public class PendingIntentFlags extends ObjectStore {
}
