/*
 * Stores only a path figure's closed flag under IsClosed and restores it onto a new PathFigure.
 */
package com.belvovio.parser.internal.c.a.p.internal.brushio;

import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

public class PathFigureSerializer extends NodeSerializer {
	
    @Override
    protected String getTypeName() {
        return "PathFigure";
    }

    @Override
    public boolean canSerialize(ApsNode node) {
        return (node instanceof PathFigure);
    }


    @Override
    protected void writeNode(ApsNode node, SerializationContext context) {
    	PathFigure figure = TypeHelper.cast(node, PathFigure.class);
        context.getElementWriter().writeBool("IsClosed", figure.isClosed());
    }

    @Override
    protected ApsNode readNode(ObjectReader reader) {
    	PathFigure value = new PathFigure();
    	boolean boolValue = false; 
    	boolean[] valueRef = new boolean[]{false};
    	
    	// A missing IsClosed is not an error: readNode still returns a figure, leaving setClosed
    	// uncalled so the figure keeps its constructed state.
    	boolean hasIsClosed = reader.readBoolean("IsClosed", valueRef);
    	boolValue = valueRef[0];
        if (hasIsClosed)
        	value.setClosed(boolValue);
        return value;
    }
}
