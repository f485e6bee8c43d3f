/*
 * Adds each input as a double to a running total that starts at 0.0, and returns that total.
 */
package app.aggregate;

public class Sum extends Aggregation {

    private Double sum = 0.0;

    @Override
    protected Number getResult() {
        return sum;
    }

    @Override
    protected void accumulate(Number elem) {
        sum = sum + elem.doubleValue();
    }
}
