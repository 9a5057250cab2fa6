/*
 * Splits a text run into one run per character, placed at successive points along the run's skew
 * plus 90 degrees, and supplies a width-to-scale rule for the inherited layout. layoutCharacters
 * sets each character run at the current origin and then calls advancePoint, which moves that same
 * origin by a fixed step, backwards for DOWN with BEGIN or UP with END alignment.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics2;

import com.belvovio.parser.internal.pcl.document.PclText;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Text layout for characters
 */
public class CharacterLayout extends TextLayout3<HpglGraphicsState>
{
    /**
     * scale
     */
    final static float GLYPH_SCALE = 0.735f;
    
    public CharacterLayout(HpglGraphicsState owner)
    {
        super(owner);
    }

    @Override
    public void setScaleFromWidth(float width)
    {
        // The base rule is replaced by dividing by the absolute foreground value times the owner's
        // x stretch and x scale; width 10, foreground -2, stretch 1 and scale 2.5 give 10 / 5 = 2.
        scale = width / (Math.abs(document.getForeground()) * owner.getStretchX() * owner.getScaleX());
    }

    static List<PclText> layoutCharacters(PclText run, Point2D.Float origin)
    {
        List<PclText> chars = new ArrayList<PclText>(run.getText().length());
        float step = run.getFont().getSize() * GLYPH_SCALE;
        float angle = run.getSkew() + 90;
        char[] buffer = run.getText().toCharArray();
        for (int i = 0; i < buffer.length; i++)
        {
            PclText text = (PclText)run.clone();
            text.setText(String.valueOf(buffer[i]));
            text.setX(origin.x);
            text.setY(origin.y);
            text.setVerticalAlign(Direction2.RIGHT);
            
            chars.add(text);
            // The origin passed in is changed in place, so the caller's point ends one step past
            // the last character.
            advancePoint(run, origin, step, angle);
        }
        return chars;
    }

    static void advancePoint(PclText run, Point2D.Float origin, float step, float angle)
    {
        if ((run.getVerticalAlign().equals(Direction2.DOWN) && run.getHorizontalAlign().equals(TextAlignment2.BEGIN)) ||
        	(run.getVerticalAlign().equals(Direction2.UP) && run.getHorizontalAlign().equals(TextAlignment2.END)))
        {
            origin.x -= (float) (step * Math.cos(angle * Math.PI / 180));
            origin.y -= (float) (step * Math.sin(angle * Math.PI / 180));
        }
        else
        {
            origin.x += (float) (step * Math.cos(angle * Math.PI / 180));
            origin.y += (float) (step * Math.sin(angle * Math.PI / 180));
        }
    }

}
