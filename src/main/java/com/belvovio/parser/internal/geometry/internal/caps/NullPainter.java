/*
 * Painter whose begin, render and end steps all do nothing.
 */
package com.belvovio.parser.internal.geometry.internal.caps;

public class NullPainter implements Painter {
    public void begin() {
    }

    public void render() {
    }

    public void end() {
    }
}
