/*
 * Places a shape between two marker lines. updateMarkers picks the left and right markers from the
 * first position item. layout measures both markers relative to the parent, keeps the closest
 * candidate placement and stores it as a LayoutResult. render turns that result into a
 * DrawingShape shifted by the parent's origin. layout and render do nothing until both markers are
 * found, and an optional listener receives the segments and the shape.
 */
package com.belvovio.parser.internal.core.api.words;

import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.core.api.words.internal.ValueFilter;

import java.util.ArrayList;

final class ParagraphLayout extends ParagraphLayoutBase
{
	public ParagraphLayout(LayoutParent parent)
	{
		super(parent);
	}
	
	@Override
	public final void initialize()
	{
		super.initialize();
		
		// Shape 8 is the one that layout measures and queues.
		this.shape = canvas().getShape(8);
		
		// The remaining entries are requested for their side effect only.
		canvas().getShape(31);
		canvas().getShape(3);
		canvas().getShape(14);
		canvas().getShape(4);
		canvas().getShape(15);
		canvas().getShape(5);
		canvas().getShape(17);
		canvas().getShape(62);
		canvas().getShape(13);
	}

	private Shape shape;
	private LayoutSettings settings = new LayoutSettings();
	
	@Override
	public final void applyFilter(ValueFilter<String> filter)
	{
		settings.setFilter(filter);
	}
	
	public final void prepare()
	{
		// isWrapped reads the engine created here, so prepare must run before it.
		this.engine = LayoutEngine.create(settings, this.getLayoutOptions());
	}
	
	public final void updateMarkers(ArrayList<Line> markers)
	{
		// With no items, or an unsupported first item, the markers keep whatever values they had
		// before.
		if (items().size() == 0) return;
		
		PositionSpec spec = (PositionSpec)items().get(0);
		if (!isSupportedType(spec.getType())) return;
		
		this.leftMarker = findLine(context().getTextFormat().evaluate(spec), settings.getLeftKey(), markers);
		this.rightMarker = findLine(context().getTextFormat().getFilter(spec), settings.getRightKey(), markers);
	}

	private static boolean isSupportedType(int type)
	{
		switch (type)
		{
			case 3:
			case 5:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * Searches in three passes, each in list order: first a line that matches both the text and
	 * the anchor, then one that matches the text only, then one that matches the anchor only. A
	 * null spec or an empty list gives null.
	 */
	private static Line findLine(PositionSpec spec, String text, ArrayList<Line> markers)
	{
		if (spec == null) return null;
		if (markers.size() == 0) return null;
		for (Line marker : markers)
		{
			if (matches(marker, text) && marker.getAnchor() == spec)
			{
				return marker;
			}
		}
		for (Line marker : markers)
		{
			if (matches(marker, text))
			{
				return marker;
			}
		}
		for (Line marker : markers)
		{
			if (marker.getAnchor() == spec)
			{
				return marker;
			}
		}
		return null;
	}
	
	private static boolean matches(Line line, String pattern)
	{
		// A blank pattern matches no line, so only a non-blank pattern reaches the formatter
		// check.
		if (StringHelper.isBlank(pattern)) return false;
		return MessageFormatter.matches(line.getText(), pattern);
	}
	
	private LayoutEngine engine;
	
	@Override
	public final void render(RenderContext context)
	{
		if (!hasMarkers()) return;
		DrawingShape shape = buildShape();
		if (shape == null) return;

		if (this.listener != null)
		{
			this.listener.onShape(shape);
			// The listener gets the shape after its bounds were shifted by the parent's offset
			// in buildShape.
		}
		this.renderShape(shape, context);
	}
	
	private DrawingShape buildShape()
	{
		if (this.result == null || this.result.isEmpty()) return null;
		DrawingShape drawingShape = new DrawingShape(0);
		drawingShape.setPosition(this.context().getPosition());
		drawingShape.setText(this.result.getText());
		drawingShape.setFormat(this.result.getSurface().getFormat());
		// The parent's origin is converted to EMU and added to the surface's left and top.
		this.adjustBounds(drawingShape.getSurface());
		
		// A separate engine is built from the current settings, so the result here does not depend
		// on prepare having been called.
		LayoutEngine engine = LayoutEngine.create(this.settings, this.getLayoutOptions());
		engine.apply(drawingShape);
		
		context().getWrapper().apply(drawingShape, this.getMode(), engine.isWrapped());
		return drawingShape;
	}

	private void adjustBounds(RenderSurface surface)
	{
		RectF rect = this.getParent().getBounds();
		surface.setLeft(surface.getLeft() + NodeUtils.toEmu(rect.getX()));
		surface.setTop(surface.getTop() + NodeUtils.toEmu(rect.getY()));
	}
	
	@Override
	protected final void onFinish() throws Exception
	{
		super.onFinish();
		context().getSink().setParent(this);
	}
	
	public final boolean isWrapped()
	{
		return this.engine.isWrapped();
	}
	
	@Override
	public final void layout() throws Exception
	{
		if (!hasMarkers()) return;

		Candidate candidate = findBestPlacement(boundsOf(this.leftMarker), boundsOf(this.rightMarker));
		canvas().flush();
		
		float limit = NumberListParser.measure(shape);
		// The candidate distance is queued when the measured limit is invalid or the candidate
		// lies closer than the limit.
		if (FloatUtil.isInvalid(limit) || candidate.getDistance() < limit)
		{
			context().getQueue().add(candidate.getDistance(), this.shape);
			canvas().flush();
		}
		
		this.result = LayoutResult.create(candidate, new CanvasAdapter(canvas()), this.settings, this.getLayoutOptions());
		notifyListener();
	}
	
	private LayoutResult result;
	private Line leftMarker;
	private Line rightMarker;
	private LayoutListener listener;
	
	/**
	 * Pending canvas work is committed before onResult, and finish is always called last.
	 */
	private void notifyListener() throws Exception
	{
		if (this.listener == null) return;
		this.canvas().commit();
		this.listener.onResult(this.result.getSegments());
		this.listener.finish();
	}

	private RectF boundsOf(Line line)
	{
		// Adds up the packed offsets of the line and its ancestors below this layout's parent.
		long position = 0;
		Line item = line;
		while (item != this.getParent())
		{
			// Both components of the packed running total are advanced by the item's offset, then
			// the walk moves up to the item's parent.
			position = FixedPoint.pack(Float.intBitsToFloat((int)position) + Float.intBitsToFloat((int)item.getOffset()), FixedPoint.unpack(position) + FixedPoint.unpack(item.getOffset()));
			item = item.getParent();
		}
		
		return new RectF(position, line.getSize());
	}
	
	private Candidate findBestPlacement(RectF leftRect, RectF rightRect)
	{
		ArrayList<Candidate> candidates = new ArrayList<Candidate>();
		for (int start : this.settings.getStarts())
		{
			for (int end : this.settings.getEnds())
			{
				ListHelper.add(candidates, NumberListParser.candidates(leftRect, rightRect, start, end));
			}
		}
		
		// If the settings produce no candidates, get(0) throws. Because of the <= comparison, a
		// later tie wins: for distances 5, 3, 3, the second 3 is chosen.
		Candidate best = candidates.get(0);
		for (Candidate candidate : candidates)
		{
			if (candidate.getDistance() <= best.getDistance())
			{
				best = candidate;
			}
		}
		
		return best;
	}
	
	private boolean hasMarkers()
	{
		return (this.leftMarker != null && this.rightMarker != null);
	}

	public final void setListener(LayoutListener value)
	{
		this.listener = value;
	}
}
