package com.belvovio.parser.internal.c.a.s;

/**
 * Stand-in for the presentation engine's load options, handed to the presentation stand-ins in
 * package internal.drawing5 (which load through Apache POI). The format is always found from the
 * data, so the load format set here goes no further.
 */
public class LoadOptions {
    private String password;

    public final String getPassword() {
        return password;
    }

    public final void setPassword(String value) {
        password = value;
    }

    public final void setLoadFormat(int value) {
    }
}
