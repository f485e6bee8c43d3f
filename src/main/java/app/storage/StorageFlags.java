/*
 * Implementations answer each of the three flags with no arguments.
 */
package app.storage;

/**
 * Process-wide environment flags.
 */
public interface StorageFlags {
    boolean isDebugBuild();

    boolean isInCompany();

    boolean isUseTestResource();
}
