/*
 * Keeps a running arithmetic mean: accumulate adds to sum and count, and getResult divides them,
 * so 2, 4 and 9 give 15/3 = 5.0.
 */
package app.aggregate;

public class Average extends Aggregation {

    private Double sum = 0.0;

    private Double count = 0.0;

    @Override
    protected Number getResult() {
        // A count of zero returns 0.0 instead of the NaN that 0/0 would give.
        if (count != 0) {
            return sum / count;
        } else {
            return 0.0;
        }
    }

    @Override
    protected void accumulate(Number elem) {
        count = count + 1.0;
        sum = sum + elem.doubleValue();
    }
}
