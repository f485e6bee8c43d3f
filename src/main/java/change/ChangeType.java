/*
 * Defines four change kinds, each carrying a fixed int code from 0 through 3.
 */
package change;

/**
 * 变化类型
 */
public enum ChangeType {
    UNCHANGED(0),
    MODIFIED(1),
    ADDED(2),
    DELETED(3);

    private int value;

    ChangeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
