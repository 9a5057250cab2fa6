/*
 * Offers exactly one shared instance, and the private constructor blocks any other.
 */
package com.belvovio.parser.internal.members.lookup;

public final class DefaultSentinel {
    public static final DefaultSentinel INSTANCE = new DefaultSentinel();

    private DefaultSentinel() {
    }
}
