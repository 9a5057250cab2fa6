/*
 * Holds the integer codes for the mail merge error-checking modes and converts between a code, its
 * constant name and a display string. DEFAULT has the same value as PAUSE_ON_ERROR, so converting
 * value 2 to text reports both names.
 */
package com.belvovio.parser.internal.rendering2;

/**
 * Mail merge error checking modes.
 */
public final class MailMergeCheckErrors {

    public static final int SIMULATE = 1;
    public static final int PAUSE_ON_ERROR = 2;
    public static final int COLLECT_ERRORS = 3;
    /**
     * DEFAULT has the same value as PAUSE_ON_ERROR, so the two cannot be told apart once stored as
     * an int.
     */
    public static final int DEFAULT = 2;

    /**
     * Counts the four declared constants, DEFAULT included, although only three distinct values
     * exist.
     */
    public static final int length = 4;

    /**
     * The private constructor stops instances from being created, since every member is static.
     */
    private MailMergeCheckErrors() {
    }

    /**
     * Converts the value to its constant name representation.
     */
    public static String getName(int value) {
        switch (value) {
            case SIMULATE:
                return "SIMULATE";
            case PAUSE_ON_ERROR:
                // Value 2 belongs to both PAUSE_ON_ERROR and DEFAULT, so both names are returned.
                return "PAUSE_ON_ERROR | DEFAULT";
            case COLLECT_ERRORS:
                return "COLLECT_ERRORS";
            default:
                return "Unknown MailMergeCheckErrors value.";
        }
    }

    /**
     * Converts the value to its string representation.
     */
    public static String toString(int value) {
        switch (value) {
            case SIMULATE:
                return "Simulate";
            case PAUSE_ON_ERROR:
                return "PauseOnError | Default";
            case COLLECT_ERRORS:
                return "CollectErrors";
            default:
                return "Unknown MailMergeCheckErrors value.";
        }
    }

    /**
     * Converts the name of a constant to its value.
     */
    public static int fromName(String name) {
        if ("SIMULATE".equals(name)) {
            return SIMULATE;
        }
        if ("PAUSE_ON_ERROR".equals(name)) {
            return PAUSE_ON_ERROR;
        }
        if ("COLLECT_ERRORS".equals(name)) {
            return COLLECT_ERRORS;
        }
        if ("DEFAULT".equals(name)) {
            return DEFAULT;
        }

        // Matching is exact and case-sensitive, so a null name or any other spelling ends here.
        throw new IllegalArgumentException("Unknown MailMergeCheckErrors name.");
    }

    /**
     * Retrieves an array of the values of the constants.
     */
    public static int[] getValues() {
        // Value 2 appears twice, giving {1, 2, 3, 2}.
        return new int[]{
            SIMULATE,
            PAUSE_ON_ERROR,
            COLLECT_ERRORS,
            DEFAULT
        };
    }
}
