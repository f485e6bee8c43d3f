/*
 * Holds a fixed number of untyped values addressed by index. The factory of copies its arguments
 * into a wrapper of the same length, get returns a slot as whatever type the caller assigns it to,
 * and toString lists every slot.
 */
package app.data;

public class MultiDataWrapper {
    
    private final Object[] values;
    
    public MultiDataWrapper(int size) {
        // The size is fixed from here on: get or set outside 0 to size-1 throws
        // ArrayIndexOutOfBoundsException, and slots never set read as null.
        values = new Object[size];
    }
    
    public static MultiDataWrapper of(Object... args) {
        MultiDataWrapper wrapper = new MultiDataWrapper(args.length);
        for (int i = 0; i < args.length; i++) {
            wrapper.set(i, args[i]);
        }
        return wrapper;
    }
    
    public <E> E get(int index) {
        // The cast is unchecked and erased, so a wrong expected type fails with ClassCastException
        // where the caller assigns the result, not here.
        return (E) values[index];
    }
    
    public void set(int index, Object value) {
        values[index] = value;
    }
    
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("MultiDataWrapper { ");
        
        // Example: of("a", 5) prints MultiDataWrapper { 0 : a, 1 : 5 }.
        for (int i = 0; i < values.length; i++) {
            builder.append(i);
            builder.append(" : ");
            builder.append(values[i]);
            // Append comma if not last
            if (i != values.length - 1) {
                builder.append(", ");
            }
        }
        builder.append(" }");
        
        return builder.toString();
    }
}
