package com.belvovio.parser.internal.core.imaging.svg.internal.elements;

import com.belvovio.parser.internal.core.imaging.svg.Collections.Generic.List;
import com.belvovio.parser.internal.svg.dom.GeometryProvider;
import com.belvovio.parser.internal.svg.dom.SvgAttributes2;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.svg.dom.SvgStyle;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.svg2.PathDataParser;
import com.belvovio.parser.internal.svg2.PathSegment;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.c.a.s.internal.paths.PathConverter;

public class SvgPath extends SvgStyle implements PathProvider, GeometryProvider
{
		/**
		 Gets or sets the path data which is defined by the 'd' attribute.

		 @see #setPathData
		*/
		public final String getPathData()
		{
			return this.attributes.getAnyAttribute("d");
		}
		public final void setPathData(String value)
		{
			this.attributes.setAttribute("d", value);
		}

		/**
		 Initializes a new instance of the <see cref="SvgPath"></see> class.
		*/
		public SvgPath()
		{
			this.tagName = "path";
		}

		/**
		 Initializes a new instance of the <see cref="SvgPath"></see> class
		 with specified element name, attributes and parent element.
		*/
		public SvgPath(String elementName, SvgAttributes2 svgAttributes, SvgNode parentNode)
		{
			super(elementName, svgAttributes, parentNode);
		}

		/**
		 Gets the collection of segments. These are composed from the values
		 specified by the 'd' attribute.
		*/
		@Override
		public final List<PathSegment> getPathSegments(UnitConverter unitConverter, SizeF2 viewport)
		{
			// The viewport is ignored; segments depend only on the 'd' attribute and the unit
			// converter.
			return PathDataParser.parse(this.getPathData(), unitConverter);
		}

		/**
		 Converts the element into its bounding <see cref="RectangleF2"></see>.
		*/
		@Override
		public final RectangleF2 toGeometry(UnitConverter unitConverter, SizeF2 viewport)
		{
			// The viewport is copied before passing on so callees cannot alter the caller's size.
			return PathConverter.toPath(this.getPathSegments(unitConverter, viewport.copy())).getBounds();
		}
}
