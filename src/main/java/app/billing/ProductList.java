/*
 * Ordered, mutable list of ProductIds with an optional label, built through create and chained
 * addItem calls. getItems returns the live backing list, and copyFrom replaces this instance's
 * items and label with another list's.
 */
package app.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class ProductList {
    private final List<ProductId> items = new ArrayList<>();
    private String label;

    private ProductList() {
    }

    public static ProductList create() {
        return new ProductList();
    }

    public ProductList addItem(ProductId productId) {
        // Duplicates are kept, since the list is appended to without any equality check.
        items.add(productId);
        return this;
    }

    public List<ProductId> getItems() {
        return items;
    }

    public String getLabel() {
        return label;
    }

    public void copyFrom(ProductList other) {
        // Clears before copying, so afterwards this list holds only the other list's items.
        items.clear();
        items.addAll(other.items);
        label = other.label;
    }
}
