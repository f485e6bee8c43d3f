/*
 * Keeps the smallest input as a double, starting from Double.MAX_VALUE so that any smaller first
 * input replaces it.
 */
package app.aggregate;

public class Min extends Aggregation {

    private Double min = Double.MAX_VALUE;

    @Override
    protected Number getResult() {
        return min;
    }

    @Override
    protected void accumulate(Number elem) {
        if (min > elem.doubleValue()) {
            min = elem.doubleValue();
        }
    }
}
