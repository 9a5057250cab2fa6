/*
 * Drives one LineRenderer from a node visit. Each visit method hands its item to the renderer,
 * which works against a layout context built from the container. When a section ends, the
 * context's drawable is captured, so getDrawable returns the output of the most recently finished
 * section and null before any section ends.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.GeometryWrapper;

final class LayoutVisitor extends NodeVisitor
{
	private LineRenderer renderer;
	
	private LayoutContext2 layoutContext;
	
	private Drawable drawable;
	
	LayoutVisitor(Container2 container, boolean enableAdditionalFontSubstitution)
	{
		this.layoutContext = BorderShapeBuilder.createLayoutContext(container, new GeometryWrapper(0));
		// The renderer shares layoutContext with this visitor, which is why the drawable can be
		// read from the context after rendering.
		this.renderer = new LineRenderer(this.layoutContext, new RenderTarget(), container.getSettings().getDrawOptions(), enableAdditionalFontSubstitution);
	}
	
	@Override
	final void visitSectionStart(LayoutSection section) throws Exception
	{
		this.renderer.beginSection(section);
	}

	@Override
	final void visitSectionEnd(LayoutSection section) throws Exception
	{
		this.renderer.endSection();
		// Read only after endSection so the section's output is complete; each later section
		// overwrites this field.
		this.drawable = this.layoutContext.getDrawable();
	}

	@Override
	final void visitNamedAnchor(NamedAnchor anchor) throws Exception
	{
		this.renderer.drawNamedAnchor(anchor);
	}
	
	@Override
	final void visitElement(Element element)
	{
		this.renderer.addElement(element);
	}

	@Override
	final void visitEndOfLine(EndOfLine eol) throws Exception
	{
		this.renderer.drawEndOfLine(eol);
	}

	@Override
	final void visitInlineShape(LayoutRequest inlineShape) throws Exception
	{
		this.renderer.drawInlineShape(inlineShape);

	}

	@Override
	final void visitLeader(Leader leader)
	{
		this.renderer.addLeader(leader);
	}

	@Override
	final void visitBreak(Break lineBreak)
	{
		this.renderer.addBreak(lineBreak);
	}

	@Override
	final void visitShapeRun(ShapeRun shapeRun) throws Exception
	{
		this.renderer.drawShapeRun(shapeRun);
	}
	
	final Drawable getDrawable()
	{
		return this.drawable;
	}
}
