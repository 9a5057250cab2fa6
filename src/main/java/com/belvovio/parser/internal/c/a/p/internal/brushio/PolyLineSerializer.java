/*
 * Serializes a polyline segment as a LineColor element followed by one Point element per vertex,
 * and rebuilds it by reading the color and then every Point context in turn. A missing color makes
 * readNode return null.
 */
package com.belvovio.parser.internal.c.a.p.internal.brushio;

import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.reading.ContextScope;
import com.belvovio.parser.internal.c.a.p.internal.reading.ReaderContext;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

public class PolyLineSerializer extends NodeSerializer {
	
    @Override
    protected String getTypeName() {
        return "PolyLine";
    }

    @Override
    public boolean canSerialize(ApsNode node) {
        return (node instanceof PolyLineSegment);
    }

    @Override
    protected void writeNode(ApsNode node, SerializationContext context) {
    	PolyLineSegment polyLine = TypeHelper.cast(node, PolyLineSegment.class);
        context.getElementWriter().writeColorValue("LineColor", polyLine.getLineColor());
        for (PointF2 point : polyLine.getPoints()) 
        {
            // Each vertex goes out as its own Point element with X and Y children, written from a
            // copy.
            context.getElementWriter().writePoint("Point", point.copy());
		}
    }

    @Override
    protected ApsNode readNode(ObjectReader reader)
    {
    	Color2 color = null;
    	GenericList<PointF2> points = new GenericList<PointF2>();
    	
    	Color2[] colorRf = new Color2[]{color};
    	// The color is required; without it no points are read at all.
    	boolean hasColor = reader.readColor("LineColor", colorRf);
    	color = colorRf[0];
    	if (hasColor)
    	{
	    	for (ReaderContext item : reader.findContexts("Point")) 
	    	{
	    		// Each Point context is wrapped in a ContextScope around readPointValue, and the
	    		// scope is disposed in finally even when the read throws.
	    		Disposable scope = new ContextScope(item);
	    		try
	    		{
	    			PointF2 point = new PointF2();	    			
	    			PointF2[] pointRf = new PointF2[]{point};
	    			boolean hasPoint = reader.readPointValue(pointRf);
	    			point = pointRf[0];
	    			// Points that fail to read are skipped, so the result can have fewer vertices
	    			// than Point elements, or none.
	    			if (hasPoint)
	    				points.addItem(point.copy());
	    		}
	    		finally
	    		{
	    			if (scope != null)
	    			{
	    				scope.dispose();
	    			}
	    		}
	    	}
	        return new PolyLineSegment(points.toArray(new PointF2[0]), color);		
        }
        return null;
    }
}
