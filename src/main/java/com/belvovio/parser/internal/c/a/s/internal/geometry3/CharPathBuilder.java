/*
 * Lays out a token's text as a single run. The constructor hands the settings to the base builder,
 * then feeds each character of the token in order into a TextRunLayout built from the resolved
 * style and offset. It adds that layout as a child, and getFrame reports that child's frame.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

final class CharPathBuilder extends TextPathBuilder
{
	public CharPathBuilder(StringToken tokenString, ShapeFormula slideSize, ShapeSettings textSettings,
            FontSubstitutionSettings fontSubstSettings, ShapeStyle style, PointD3 offset)
	{
		super(tokenString, slideSize, textSettings, fontSubstSettings, style);

        ShapeStyle fontStyle = getStyle();
        TextRunLayout runLayout = new TextRunLayout(fontStyle, offset);

        for (int i = 0; i < tokenString.getText().length(); i++)
        {
            runLayout.appendChar(tokenString.getText().charAt(i));
        }

        addChild(runLayout);
	}

	// Gets the size of the first child.
    @Override
    public PointD3 getFrame()
    {
        // This depends on the constructor having added the run layout, so the first child is that
        // layout.
        return getChildren()[ 0].getFrame();
    }
}
