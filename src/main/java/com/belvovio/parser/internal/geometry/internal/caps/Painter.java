/*
 * Contract of three argument-free cap steps: begin, render and end.
 */
package com.belvovio.parser.internal.geometry.internal.caps;

public interface Painter {
    void begin();
    void render();
    void end();
}
