/*
 * Serializes a page as its bounds' width and height plus the page index, which is stored under the
 * name PaperTray. Reading requires both Width and Height and returns null without them.
 */
package com.belvovio.parser.internal.c.a.p.internal.brushio;

import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

public class PageSerializer extends NodeSerializer 
{
    @Override
    protected String getTypeName() 
    {
    	return "Page";
	}

    @Override
    public boolean canSerialize(ApsNode node) 
    {
        return (node instanceof  Page2);
    }

    @Override
    protected void writeNode(ApsNode node, SerializationContext context)
    {
    	Page2 page = TypeHelper.cast(node, Page2.class);
        context.getElementWriter().writeFloat("Width", page.getBounds().getWidth());
        context.getElementWriter().writeFloat("Height", page.getBounds().getHeight());
        // The page index goes under PaperTray; readNode passes that value back to the
        // Page2(SizeF2, int) constructor.
        context.getElementWriter().writeIntValue("PaperTray", page.getPageIndex());
    }

    @Override
    protected ApsNode readNode(ObjectReader reader) 
    {
		float width = 0f; 
		float height = 0f;
  	
        float[] widthRf = new float[]{0f}; 
        float[] heightRf = new float[]{0f};
        
        // Height is read only if Width succeeded, because && short-circuits.
        boolean hasSize = reader.readFloat("Width", widthRf) && reader.readFloat("Height", heightRf);
        width = widthRf[0];
        height = heightRf[0];
        if (hasSize)
        {
        	int value = 0; 
        	int[] valueRef = new int[]{0};
        	
        	boolean hasPaperTray = reader.readInt("PaperTray", valueRef);
        	value = valueRef[0];
        	// PaperTray is optional: without it the page is built from width and height alone.
        	if (hasPaperTray)
            	return new Page2(new SizeF2(width, height), value);
           	else
                return new Page2(width, height);
        }

        return null;
    }
}
