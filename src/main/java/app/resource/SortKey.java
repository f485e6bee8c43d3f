/*
 * Abstract base for keys comparable with other SortKey objects, with compareTo left to subclasses.
 */
package app.resource;

public abstract class SortKey implements Comparable<SortKey> {

}
