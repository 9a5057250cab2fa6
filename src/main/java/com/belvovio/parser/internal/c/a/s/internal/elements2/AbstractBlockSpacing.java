/*
 * Shrinks a page object's placement rectangle by its space-before and space-after properties.
 * Subclasses call applySpacing with the rectangle, writing mode and length context, and the
 * rectangle is changed in place.
 */
package com.belvovio.parser.internal.c.a.s.internal.elements2;

import com.belvovio.parser.internal.c.a.s.internal.datatypes.LengthContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.TreeNode;
import com.belvovio.parser.internal.c.a.s.internal.text.WritingMode;

/// <summary>
/// Base for objects whose placement is reduced by their space-before and space-after.
/// </summary>
public abstract class AbstractBlockSpacing extends AbstractPageObject {
    protected AbstractBlockSpacing(TreeNode parent) {
        super(parent);
    }

    @Override
    public void bind(ElementNode elementNode) {
        super.bind(elementNode);
    }

    /// <summary>
    /// Moves the top of the placement down by space-before and then shrinks
    /// the placement by both spacings.
    /// </summary>
    protected final void applySpacing(RectangleF2 placement, WritingMode dir, LengthContext fs) {
        int spacing = 0;
        // Space-before counts only when it is present with value kind 149. The top moves down by
        // it, and the height saved beforehand is put back, so the move alone leaves the height
        // unchanged.
        SpaceBefore sb = (SpaceBefore) getPropertyChild(57);
        if (sb != null && sb.getValueKind() == 149) {
            spacing = sb.getLength().resolve(fs);
            float height = placement.getHeight();
            placement.setTop(placement.getTop() + spacing);
            placement.setHeight(height);
        }

        SpaceAfter sa = (SpaceAfter) getPropertyChild(56);
        if (sa != null && sa.getValueKind() == 149)
            spacing += sa.getLength().resolve(fs);

        // In the two writing modes checked here, both spacings come off the height; in any other
        // mode they come off the width. With space-before 6 and space-after 4 in LR_TB, the top
        // moves by 6 and the height drops by 10.
        if (spacing > 0) {
            if (dir == WritingMode.LR_TB || dir == WritingMode.RL_TB)
                placement.setHeight(placement.getHeight() - spacing);
            else
                placement.setWidth(placement.getWidth() - spacing);
        }
    }
}
