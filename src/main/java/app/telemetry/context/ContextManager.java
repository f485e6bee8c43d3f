/*
 * Static facade over one l_2 implementation chosen when the class loads. It first tries to load
 * the OpenTelemetry shim class by name and obtain an instance through na.a_2. If that class is
 * absent, it falls back to OpenCensusContextManager. Every public method forwards to that single
 * instance.
 */
package app.telemetry.context;

import java.util.logging.Level;
import java.util.logging.Logger;

import oa.k_2;
import oa.l_2;
import oa.q_2;

public class ContextManager {

    private static final Logger logger = Logger.getLogger(ContextManager.class.getName());

    /**
     * The choice is made once during static initialisation, using the class loader of l_2.
     */
    private static final l_2 implementation =
            loadImplementation(l_2.class.getClassLoader());

    private ContextManager() {
    }

    public static k_2 newRootContext() {
        return implementation.b();
    }

    public static q_2 getSpan(k_2 context) {
        return implementation.a(context);
    }

    private static l_2 loadImplementation(ClassLoader classLoader) {
        l_2 implementation;
        try {
            // Prefer the OpenTelemetry context manager when it can be loaded
            Class<?> opentelemetry =
                    Class.forName(
                            "io.opentelemetry.opencensusshim.OpenTelemetryContextManager",
                            true,
                            classLoader);
            implementation = na.a_2.a(opentelemetry, l_2.class);
        } catch (ClassNotFoundException cnfe) {
            logger.log(
                    Level.FINE,
                    "Couldn't load full implementation for OpenTelemetry context manager, now loading original implementation.",
                    cnfe);
            implementation = new OpenCensusContextManager();
        }
        return implementation;
    }

    public static k_2 withSpan(k_2 context, q_2 span) {
        return implementation.c(context, span);
    }
}
