/*
 * Serializes outline items as Title, Level and Origin elements and rebuilds them from a reader,
 * returning null if any of the three is missing.
 */
package com.belvovio.parser.internal.c.a.p.internal.brushio;

import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.OutlineItem;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

public class OutlineItemSerializer extends NodeSerializer 
{
    @Override
    protected String getTypeName() {
    	return "OutlineItem";
    }

    @Override
    public boolean canSerialize(ApsNode node) {
        return (node instanceof OutlineItem);
    }

    @Override
    protected void writeNode(ApsNode node, SerializationContext context) {
    	OutlineItem item = TypeHelper.cast(node, OutlineItem.class);
        context.getElementWriter().writeElement("Title", item.getTitle());
        context.getElementWriter().writeIntValue("Level", item.getLevel());
        context.getElementWriter().writePoint("Origin", item.getLocation().copy());
    }

    @Override
    protected ApsNode readNode(ObjectReader reader) 
    {    	
		String title = null;
    	PointF2 point = new PointF2();
    	int level = 0;
    	
    	// One-element arrays act as out parameters: the reader fills slot 0 and returns whether
    	// the named element was found.
    	String[] titleRef = new String[]{title};
    	PointF2[] pointRef = new PointF2[]{point};
    	int[] levelRef = new int[]{0};
    	
		// The && chain stops at the first missing element, leaving later slots at their defaults;
		// those values are only used when all three reads succeed.
		boolean success = reader.readString("Title", titleRef) && reader.readPoint("Origin", pointRef) && reader.readInt("Level", levelRef);
		title = titleRef[0];
		point = pointRef[0];
		level = levelRef[0];
        if (success)
        	return new OutlineItem(point.copy(), level, title);
        return null;
    }
}
