/*
 * Two license states; allValues returns an array copy, and fromName needs an exact, case-sensitive
 * constant name.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

enum LicenseState {
    Evaluation,
    Licensed;

    public static LicenseState[] allValues() {
        return (LicenseState[]) values().clone();
    }

    public static LicenseState fromName(String name) {
        return Enum.valueOf(LicenseState.class, name);
    }
}
