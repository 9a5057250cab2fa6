/*
 * Groups three lists that callers fill: PaintState segments, PathCollection layers and PathBuilder
 * markers. A setter swaps in a whole new list, so code still holding the old list keeps writing to
 * a list this object no longer stores.
 */
package com.belvovio.parser.internal.rendering.state;

import com.belvovio.parser.internal.lib.port.core.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.path.PathBuilder;
import com.belvovio.parser.internal.c.a.s.internal.path.PathCollection;
import com.belvovio.parser.internal.c.a.s.internal.path.PaintState;

/// <summary>
/// Holds three lists, each created empty by the constructor.
/// </summary>
public class RenderLists {
    private List<PaintState> privateSegments;

    public final List<PaintState> getSegments() {
        return privateSegments;
    }

    public final void setSegments(List<PaintState> value) {
        privateSegments = value;
    }

    private List<PathCollection> privateLayers;

    public final List<PathCollection> getLayers() {
        return privateLayers;
    }

    public final void setLayers(List<PathCollection> value) {
        privateLayers = value;
    }

    private List<PathBuilder> privateMarkers;

    public final List<PathBuilder> getMarkers() {
        return privateMarkers;
    }

    public final void setMarkers(List<PathBuilder> value) {
        privateMarkers = value;
    }

    /**
     * Each list is a new instance, so two RenderLists objects share a list only if a setter makes
     * them.
     */
    public RenderLists() {
        setSegments(new List<PaintState>());
        setLayers(new List<PathCollection>());
        setMarkers(new List<PathBuilder>());
    }
}
