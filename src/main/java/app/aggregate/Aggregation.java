/*
 * Base for numeric aggregate functions. The method a passes two kinds of input to accumulate: each
 * Number that ctx.a().h().l(model) yields, when ctx.a().h().d(model) accepts the model, and each
 * Number that b_2.l resolves from parameters. It then returns getResult, and subclasses keep the
 * running state in their own fields.
 */
package app.aggregate;

import java.util.List;

import k9.d_2;
import k9.h_2;
import jsonpath.b_2;
import jsonpath.c_2;

public abstract class Aggregation implements c_2 {

    @Override
    public Object a(String currentPath, h_2 parent, Object model, d_2 ctx, List<b_2> parameters) {
        int numbers = 0;

        // Items that are not Numbers are skipped and are not counted.
        if (ctx.a().h().d(model)) {
            for (Object o : ctx.a().h().l(model)) {
                if (o instanceof Number) {
                    accumulate((Number) o);
                    numbers = numbers + 1;
                }
            }
        }
        if (parameters != null) {
            for (Number elem : b_2.l(Number.class, ctx, parameters)) {
                accumulate((Number) elem);
                numbers = numbers + 1;
            }
        }
        // If neither source gave a Number, for example an empty list with null parameters, it
        // throws j9.h_2 and getResult is never called.
        if (numbers == 0) {
            throw new j9.h_2("Aggregation function attempted to calculate value using empty array");
        }
        return getResult();
    }

    protected abstract Number getResult();

    protected abstract void accumulate(Number elem);
}
