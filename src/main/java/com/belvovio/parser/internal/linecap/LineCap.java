/*
 * Three steps every cap implements: buildPath prepares geometry, drawCaps and drawOutline emit it.
 */
package com.belvovio.parser.internal.linecap;

public interface LineCap {
    void buildPath();

    void drawCaps();

    void drawOutline();
}
