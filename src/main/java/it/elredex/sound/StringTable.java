/*
 * Every accessor, whatever its name, goes through get, and the index never changes the result.
 */
package it.elredex.sound;

/**
 * The app's hidden string table, looked up by number. It holds no entries here: every lookup
 * gives the empty string, and callers take the paths they have for a failed lookup.
 */
public final class StringTable {

    private StringTable() {
    }

    public static String a(int index) {
        return get(index);
    }

    public static String get(int index) {
        return "";
    }

    public static String getString(int index) {
        return get(index);
    }

    public static String getEntry(int index) {
        return get(index);
    }

    /**
     * Keeps no state, so the language has no effect on lookups.
     */
    public static void setLanguage(int language) {
    }
}
