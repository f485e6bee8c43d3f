/*
 * Attaches a suppressed exception but skips self-suppression, which Throwable.addSuppressed
 * rejects.
 */
package app.errors;

public final class Throwables {
    public static void addSuppressed(Throwable target, Throwable suppressed) {
        if (target != suppressed) target.addSuppressed(suppressed);
    }
}
