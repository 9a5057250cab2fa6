/*
 * Shape2 subclass that owns a DashStopCollection; copy wraps the result of copyStops in a new
 * instance through the private constructor, and cloneT returns that same copy.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public final class GeometryWrapper extends Shape2 {
    private final DashStopCollection stops;

    public GeometryWrapper() {
        this.stops = new DashStopCollection();
    }

    @Override
    public Shape2 copy() {
        return new GeometryWrapper(this.stops.copyStops());
    }

    private GeometryWrapper(DashStopCollection dashStopCollection) {
        this.stops = dashStopCollection;
    }

    @Override
    public Object cloneT() {
        return copy();
    }
}
