/*
 * A Logger2 whose debug and error calls discard everything, with INSTANCE as a reusable shared
 * object.
 */
package com.belvovio.parser;

final class NullLogger implements Logger2
{
    public static final NullLogger INSTANCE = new NullLogger();

    @Override
    public void debug(String message, Object... args) { }

    @Override
    public void error(Throwable th, String message, Object... args) { }
}
