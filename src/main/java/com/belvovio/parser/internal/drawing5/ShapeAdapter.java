/*
 * Turns a named shape into a text item. Its elements come from parsing the loader's content, while
 * its font, color and size are taken from the owner.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;

/**
 * <p>Text item that loads its shape by name and takes its font, color and size from the owner.</p>
 */
class ShapeAdapter extends TextItemBase
{
    protected TrendlineBase owner; private String name;
    
    ShapeAdapter(TrendlineBase def, String name)
    {
        owner = def; this.name = name;
    }

    /**
     * Replaces the element list with the one parsed from the loader's resources and content under
     * this item's name; preLoad, postLoad and applyTo do nothing.
     */
    @Override
    protected void load(ShapeLoader loader)
    {
        setElements(
        parseShape(getName(), loader.getResources(), loader.readContent()).getElements());
    }

    @Override
    protected void postLoad(ShapeLoader loader)
    {
        
    }

    @Override
    protected void preLoad(ShapeLoader loader)
    {
        
    }

    @Override
    protected void applyTo(AutoShape t)
    {
        
    }

    final String getName()
    {
        return this.name;
    }
    
    /**
     * Each style getter calls collectTree() on the owner again, and this class keeps no copy of
     * the result.
     */
    @Override
    protected FontSpec getFont()
    {
        return owner.collectTree().getFont();
    }

    @Override
    protected Color2 getColor()
    {
        return owner.collectTree().getColor();
    }

    @Override
    protected float getFontSize()
    {
        return owner.collectTree().getFontSize();
    }
}
