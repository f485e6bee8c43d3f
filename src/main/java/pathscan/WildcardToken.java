/*
 * Expands a wildcard step: each key of a map, or each index of an array, goes to
 * handleObjectProperty or handleArrayIndex, and any other value yields nothing.
 */
package pathscan;

import java.util.Collections;

import pathcore.Option;
import pathcore.PathNotFoundException;
import pathref.PathRef;

public class WildcardToken extends PathToken {

    @Override
    public void evaluate(String currentPath, PathRef parent, Object model, EvalContext ctx) {
        if (ctx.jsonProvider().isMap(model)) {
            for (String property : ctx.jsonProvider().getPropertyKeys(model)) {
                // Each key is passed alone as a one-element list.
                handleObjectProperty(currentPath, model, ctx, Collections.singletonList(property));
            }
        } else if (ctx.jsonProvider().isArray(model)) {
            // A missing element is skipped unless REQUIRE_PROPERTIES is set, in which case the
            // first PathNotFoundException ends the expansion.
            for (int idx = 0; idx < ctx.jsonProvider().length(model); idx++) {
                try {
                    handleArrayIndex(idx, currentPath, model, ctx);
                } catch (PathNotFoundException e) {
                    if (ctx.options().contains(Option.REQUIRE_PROPERTIES)) {
                        throw e;
                    }
                }
            }
        }
    }

    @Override
    public boolean isTokenDefinite() {
        return false;
    }

    @Override
    public String getPathFragment() {
        return "[*]";
    }
}
