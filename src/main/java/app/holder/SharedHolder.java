/*
 * Creates one shared instance when the class initializes, reachable through a public static field
 * or its accessor.
 */
package app.holder;

public class SharedHolder {

    public static final SharedHolder instance = new SharedHolder();

    public static SharedHolder getInstance(){
        return instance;
    }


}
