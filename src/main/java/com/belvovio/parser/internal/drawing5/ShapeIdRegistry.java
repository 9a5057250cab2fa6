/*
 * Tracks id assignment while a slide's shapes are processed. Shape ids go into a map, with a
 * counter that starts at 1 and is raised past every registered id. Component ids are drawn from
 * the DocumentContext and recorded per component. The registry also exposes the related part, its
 * relationships, a settable current part and a list of names.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class ShapeIdRegistry
{
	private final Dictionary<IShape, Long> shapeIds;
	private Dictionary<ISlideComponent, Integer> currentContext;
	private List<String> names = new List<String>();

	private long nextId = 1;

	private DocumentContext slide;
	private com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart context;
	private ChartSeriesModel pendingContext;
	private com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart componentIds;

	ShapeIdRegistry(IBaseSlide src, DocumentContext slide, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart context)
	{
		this.slide = slide;
		this.context = context;
		this.pendingContext = ((BaseSlide)src).getModel();
		this.shapeIds = new Dictionary<IShape, Long>();
		this.currentContext = new Dictionary<ISlideComponent, Integer>();
	}

	public final DocumentContext getSlide()
	{
		return this.slide;
	}

	public final com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart getContext()
	{
		return this.context;
	}

	public final com.belvovio.parser.internal.c.a.s.internal.opc.RelationshipCollection getCanvas()
	{
		return this.context.getRelationships();
	}

	final long nextId()
	{
		return this.nextId++;
	}

	final void registerShape(IShape shape, long id)
	{
		this.shapeIds.addItem(shape, id);

		// ids are compared and advanced as unsigned 32-bit values
		long nextId = (this.nextId & 0xffffffffL);
		// With nextId 5, registering id 9 moves the counter to 10, while registering id 3 leaves
		// it at 5. Id 0xFFFFFFFF wraps the counter to 0.
		if (nextId <= ((long)(id) & 0xffffffffL))
		{
			this.nextId = ((((long)(id) & 0xffffffffL) + 1) & 0xffffffffL);
		}
	}

	final Dictionary<IShape, Long> getShapeIds()
	{
		return this.shapeIds;
	}

	final Dictionary<ISlideComponent, Integer> getComponentIds()
	{
		return this.currentContext;
	}

	final int registerComponent(ISlideComponent component)
	{
		// The number comes from the DocumentContext, not from this registry's own counter.
		int id = this.getSlide().nextComponentId();
		this.currentContext.addItem(component, id);
		return id;
	}

	final com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart getCurrentContext()
	{
		return this.componentIds;
	}

	final void setCurrentContext(com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart value)
	{
		this.componentIds = value;
	}

	final List<String> getNames()
	{
		return this.names;
	}
}
