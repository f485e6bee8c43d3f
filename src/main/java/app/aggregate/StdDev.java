/*
 * Computes the population standard deviation from running sums as sqrt(mean of squares − square of
 * mean). For the inputs 1 and 3 this is sqrt(10/2 − 16/2/2) = sqrt(5 − 4) = 1.0.
 */
package app.aggregate;

public class StdDev extends Aggregation {

    private Double sumSquares = 0.0;
    private Double sum = 0.0;
    private Double count = 0.0;

    @Override
    protected Number getResult() {
        return Math.sqrt((sumSquares / count) - ((sum * sum) / count / count));
    }

    @Override
    protected void accumulate(Number elem) {
        sum = sum + elem.doubleValue();
        sumSquares = sumSquares + (elem.doubleValue() * elem.doubleValue());
        count = count + 1.0;
    }
}
