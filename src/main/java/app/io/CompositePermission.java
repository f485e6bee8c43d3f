/*
 * Permission whose identity is a set of names, which the constructor seeds with just its own name.
 * equals and hashCode both use that set, and getActions prints it. implies accepts another
 * CompositePermission that has the same name or whose names are all contained in this one.
 */
package app.io;

import java.security.Permission;
import java.util.HashSet;
import java.util.Set;

public class CompositePermission extends Permission {
    private final Set<String> names = new HashSet<>();

    public CompositePermission(String name) {
        super(name);
        names.add(name);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CompositePermission) {
            CompositePermission other = (CompositePermission) obj;
            if (this.names.equals(other.names)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getActions() {
        // With a single name the text comes out bracketed, for example "[read]".
        return names.toString();
    }

    @Override
    public int hashCode() {
        return names.hashCode();
    }

    @Override
    public boolean implies(Permission p) {
        // Any permission that is not a CompositePermission is never implied.
        if (p instanceof CompositePermission) {
            CompositePermission other = (CompositePermission) p;
            if (this.getName().equals(other.getName())) {
                return true;
            }
            if (names.containsAll(other.names)) {
                return true;
            }
        }
        return false;
    }
}
