/*
 * Four fixed outcome constants, plus a private entry list built from values().
 */
package app.auth;

public enum AuthResult {

    SUCCESSFUL,
    REREGISTER,
    CANCELLED,
    ALREADY_SELECTED;

    private static final enums.EnumEntryList lookup = enums.EnumEntryLists.of(values());
}
