/*
 * Contract for reading and replacing the transform and font state, and for resetting, flushing and
 * clearing resources.
 */
package com.belvovio.parser.internal.rendering.state;

 public interface GraphicsStateAccessor
 {
    GraphicsState2 getTransform();
    void setTransform(GraphicsState2 value);
    GraphicsState2 getFontState();
    void setFontState(GraphicsState2 value);
    void reset();
    void flushPath();
    void clearResources();
 }
