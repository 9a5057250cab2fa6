package com.belvovio.parser.internal.c.a.b.internal.segments;

import com.belvovio.parser.internal.barcode.geometry.DecodeResult;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.geometry7.Segment;

import java.util.ArrayList;
import java.util.List;

 /**
 * Groups start and stop elements and tracks the spans between them.
 */
public class StartStopUnion {
	/**
	 * starts and stops are expected to stay non-empty, because the span computations read the
	 * edges of both lists.
	 */
	public List<DecodeResult> starts = new ArrayList<DecodeResult>();
	public List<DecodeResult> stops = new ArrayList<DecodeResult>();
	public Quadrangle startSpan = null;
	public Quadrangle stopSpan = null;

	protected void updateBounds() {
		Segment leftStart = ShapeMerger.leftEdgeBounds(starts);
		Segment rightStart = ShapeMerger.rightEdgeBounds(starts);
		Segment leftEnd = ShapeMerger.leftEdgeBounds(stops);
		Segment rightEnd = ShapeMerger.rightEdgeBounds(stops);
		// startSpan joins the left edge of the starts to the right edge of the starts, covering
		// the start group.
		startSpan = GeometryUtils.quadFromSegments(leftStart, rightStart);
		// stopSpan joins the left edge of the stops to the right edge of the stops, covering the
		// stop group.
		stopSpan = GeometryUtils.quadFromSegments(leftEnd, rightEnd);
	}

	/** Create union from start and stop lists. */
	public StartStopUnion(List<DecodeResult> starts, List<DecodeResult> stops) {
		// Both lists must hold at least one element, otherwise the spans would have no edges.
		if ((starts.size() <= 0) || (stops.size() <= 0)) {
			throw new ArgumentException2("Start and Stop unions must have at least one element.");
		}
		this.starts.addAll(starts);
		this.stops.addAll(stops);
		updateBounds();
	}

	public StartStopUnion(DecodeResult start, DecodeResult stop) {
		// No null check here, unlike the list constructor.
		this.starts.add(start);
		this.stops.add(stop);
		updateBounds();
	}

	public StartStopUnion(StartStopUnion source) {
		for (int i = 0; i != source.starts.size(); i++) {
			// Each element is copied through the DecodeResult copy constructor, so the new union
			// does not share element objects with the source.
			this.starts.add(new DecodeResult(source.starts.get(i)));
		}
		for (int i = 0; i != source.stops.size(); i++) {
			this.stops.add(new DecodeResult(source.stops.get(i)));
		}
		updateBounds();
	}

    /** Add start elements. */
    public void addStarts(List<DecodeResult> items) {
        // Every add recomputes both spans, so adding many items one at a time costs a full
        // recompute per item.
        starts.addAll(items);
        updateBounds();
    }

    /** Add stop elements. */
    public void addStops(List<DecodeResult> items) {
        stops.addAll(items);
        updateBounds();
    }

    public void addStart(DecodeResult item) {
        starts.add(item);
        updateBounds();
    }

    public void addStop(DecodeResult item) {
        stops.add(item);
        updateBounds();
    }
}
