/*
 * Implements a recursive-descent path step: from the current node it walks every nested object and
 * array below it and, at each node that passes a predicate chosen from the following token, hands
 * that node to the following token. evaluate picks the predicate once with selectPredicate and
 * calls visit, which sends maps to visitObject and arrays to visitArray; each of those tests the
 * node, evaluates on a match, then recurses into all children whether or not it matched. Paths
 * grow in bracket form, so prefix $ with key a and then index 2 gives $['a'][2].
 */
package pathscan;

import jsonvalue.MissingValue;
import pathcore.Option;
import pathref.PathRef;

public class DeepScanToken extends PathToken {

    /**
     * Used for token kinds selectPredicate does not recognise, so the scan still walks the whole
     * tree but evaluates the next token nowhere.
     */
    private static final Predicate NEVER_MATCH = new Predicate() {
        @Override
        public boolean test(Object o) {
            return false;
        }
    };

    /**
     * Chooses the node test by the class of the token after the deep scan; property and filter
     * tests keep ctx for key lookups, options and the root document.
     */
    private static Predicate selectPredicate(PathToken next, EvalContext ctx) {

        if(next instanceof PropertyToken) {
            return new PropertyPredicate(next, ctx);
        } else if(next instanceof ArrayIndexToken){
            return new ArrayPredicate(ctx);
        } else if(next instanceof WildcardToken){
            return new AlwaysTruePredicate();
        } else if(next instanceof FilterToken){
            return new FilterPredicate(next, ctx);
        } else {
            return NEVER_MATCH;
        }
    }

    /**
     * Nodes that are neither maps nor arrays are ignored, which is where the recursion stops.
     */
    public static void visit(final PathToken head, final String pathPrefix, PathRef parent, final Object model, final EvalContext ctx, Predicate predicate){

        if(ctx.jsonProvider().isMap(model)){
            visitObject(head, pathPrefix, parent, model, ctx, predicate);
        } else if(ctx.jsonProvider().isArray(model)){
            visitArray(head, pathPrefix, parent, model, ctx, predicate);
        }
    }

    public static void visitArray(final PathToken head, final String pathPrefix, PathRef parent, final Object model, final EvalContext ctx, Predicate predicate){

        if(predicate.test(model)){
            // A leaf token is evaluated on the array itself; otherwise the token after head is
            // applied to each element directly, with the element's index recorded through
            // setUpstreamArrayIndex before each call.
            if(head.isLeaf()){
                head.evaluate(pathPrefix, parent, model, ctx);
            } else {
                PathToken tail = head.next();
                int i = 0;
                for (Object evalTarget : ctx.jsonProvider().toIterable(model)) {
                    String currentPath = pathPrefix + "[" + i + "]";
                    tail.setUpstreamArrayIndex(i);
                    tail.evaluate(currentPath, parent, evalTarget, ctx);
                    i++;
                }
            }
        }
        // Descent into elements happens whether or not the array matched, so nested arrays are
        // scanned too; each element's parent reference is its index in this array.
        int i = 0;
        for (Object evalTarget : ctx.jsonProvider().toIterable(model)) {
            String currentPath = pathPrefix + "[" + i + "]";
            visit(head, currentPath, PathRef.ofArrayIndex(model, i), evalTarget, ctx, predicate);
            i++;
        }
    }

    public static void visitObject(final PathToken head, final String pathPrefix, PathRef parent, final Object model, final EvalContext ctx, Predicate predicate){
        if(predicate.test(model)){
            head.evaluate(pathPrefix, parent, model, ctx);
        }

        for (String property : ctx.jsonProvider().getPropertyKeys(model)) {

            String currentPath = pathPrefix + "['" + property + "']";
            Object propertyModel = ctx.jsonProvider().getMapValue(model, property);
            // Values reported as MissingValue.UNDEFINED are compared by identity and skipped, so
            // no path is built for them.
            if (MissingValue.UNDEFINED != propertyModel){
                visit(head, currentPath, PathRef.ofProperty(model, property), propertyModel, ctx, predicate);
            }
        }
    }

    DeepScanToken() {
    }


    @Override
     public void evaluate(String pathPrefix, PathRef parent, Object model, EvalContext ctx) {
        PathToken tail = next();
        visit(tail, pathPrefix, parent, model, ctx, selectPredicate(tail, ctx));
    }

    @Override
    public String getPathFragment() {
        return "..";
    }

    @Override
     public boolean isTokenDefinite() {
        return false;
    }

    private interface Predicate {

        boolean test(Object o);
    }

    private static final class AlwaysTruePredicate implements Predicate {
        @Override
        public boolean test(Object o) {
            return true;
        }
    }

    private static final class ArrayPredicate implements Predicate {
        private final EvalContext context;
        @Override
        public boolean test(Object o) {
            return context.jsonProvider().isArray(o);
        }

        private ArrayPredicate(EvalContext context) {
            this.context = context;
        }
    }

    private static final class PropertyPredicate implements Predicate {

        private final EvalContext context;
        private PropertyToken property;

        @Override
        public boolean test(Object o) {
            if (!context.jsonProvider().isMap(o)) return false;

            // A non-definite token, or a leaf when DEFAULT_PATH_LEAF_TO_NULL is set, matches any
            // map so missing keys still reach it; otherwise every property must be a key, so a map
            // {a:1} fails for properties a and b.
            if (!property.isTokenDefinite()) return true;

            if ((property.isLeaf() && context.options().contains(Option.DEFAULT_PATH_LEAF_TO_NULL))) return true;

            return context.jsonProvider().getPropertyKeys(o).containsAll(property.getProperties());
        }

        private PropertyPredicate(PathToken property, EvalContext ctx) {
            this.context = ctx;
            this.property = (PropertyToken) property;
        }
    }

    private static final class FilterPredicate implements Predicate {

        private final EvalContext context;
        private FilterToken filter;

        @Override
        public boolean test(Object o) {
            // The filter receives the root document and configuration from ctx as well as the
            // node.
            return filter.accept(o, context.rootDocument(), context.configuration(), context);
        }

        private FilterPredicate(PathToken filter, EvalContext ctx) {
            this.context = ctx;
            this.filter = (FilterToken) filter;
        }
    }
}
