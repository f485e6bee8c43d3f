/*
 * Chooses one l_2 implementation once, during class initialisation, and forwards current, getSpan
 * and withSpan to it. It first loads and initialises the OpenTelemetry shim class through l_2's
 * class loader and hands it with l_2.class to kb.a_2.a. Only a ClassNotFoundException falls back
 * to ShimContextManager.
 */
package app.trace;

import java.util.logging.Level;
import java.util.logging.Logger;

import lb.k_2;
import lb.l_2;
import lb.q_2;

/**
 * Helper class for {@code l_2} implementations.
 */
public class ContextManagers {

    private static final Logger logger = Logger.getLogger(ContextManagers.class.getName());
    /**
     * Static fields are initialised in order, so logger already exists when createManager logs.
     */
    private static final l_2 manager = createManager(l_2.class.getClassLoader());

    private static l_2 createManager(ClassLoader classLoader) {
        try {
            return kb.a_2.a(
                    Class.forName(
                            "io.opentelemetry.opencensusshim.OpenTelemetryContextManager",
                            /* initialize= */ true,
                            classLoader),
                    l_2.class);
        } catch (ClassNotFoundException e) {
            // Only a missing class is caught here. Unchecked failures from forName or kb.a_2.a are
            // not caught and would fail class initialisation.
            logger.log(
                    Level.FINE,
                    "Couldn't load full implementation for OpenTelemetry context manager, "
                            + "now loading original implementation.",
                    e);
        }
        return new ShimContextManager();
    }

    public static k_2 current() {
        return manager.c();
    }

    public static q_2 getSpan(k_2 context) {
        return manager.a(context);
    }

    public static k_2 withSpan(k_2 context, q_2 span) {
        return manager.b(context, span);
    }

    private ContextManagers() {}
}
