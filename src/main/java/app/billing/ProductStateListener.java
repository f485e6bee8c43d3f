/*
 * Single-method callback that takes an integer result and the ProductInfo it concerns.
 */
package app.billing;

public interface ProductStateListener {
    void onProductStateChanged(int result, ProductInfo productInfo);
}
