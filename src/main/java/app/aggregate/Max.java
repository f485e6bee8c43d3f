/*
 * Keeps the largest input as a double, starting from negative infinity so that the first input
 * always replaces it.
 */
package app.aggregate;

public class Max extends Aggregation {

    private Double max = Double.NEGATIVE_INFINITY;

    @Override
    protected Number getResult() {
        return max;
    }

    @Override
    protected void accumulate(Number elem) {
        if (max < elem.doubleValue()) {
            max = elem.doubleValue();
        }
    }
}
