/*
 * Builds and inspects render box trees through the factory held by the FontManager singleton.
 * Nodes are wrapped in a Sequence, then in a ColoredGroup that uses Color2.DEFAULT when no color
 * is given. The translated variants also place the result in a Composite, positioned at the
 * environment's location, sized by its font size and offset by a transform matrix. unwrap walks
 * that Composite, ColoredGroup and Sequence nesting back down to the first leaf.
 */
package com.belvovio.parser.internal.c.a.p.internal.latex2;

import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.latexfonts.FontManager;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexEnvironment;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.boxes.buildHelpIcon;
import com.belvovio.parser.internal.c.a.p.internal.boxes.Sequence;
import com.belvovio.parser.internal.c.a.p.internal.boxes.Color2;
import com.belvovio.parser.internal.c.a.p.internal.boxes.Path2;
import com.belvovio.parser.internal.c.a.p.internal.boxes.buildNoteIcon;
import com.belvovio.parser.internal.c.a.p.internal.boxes.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.boxes.Box;
import com.belvovio.parser.internal.c.a.p.internal.boxes.ColoredGroup;
import com.belvovio.parser.internal.c.a.p.internal.boxes.Composite;
import com.belvovio.parser.internal.c.a.p.internal.boxes.Shape;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;

public class NodeUtils {
	
	private NodeUtils() {
	}

	
	/**
	 * Creates group from node(s).
	 *
	 * @param nodes node(s) to build group from
	 * @return group
	 */
	public static Box createGroup(Color2 color, Box... nodes) {
		// A null varargs array yields null, but an empty array is still handed to the factory.
		if (nodes == null) {
			return null;
		}
		Sequence seq = FontManager.getInstance().getFactory().createSequence(nodes);
		Color2 colorToCreate = color == null ? Color2.DEFAULT : color;
		ColoredGroup group = FontManager.getInstance().getFactory().createColoredGroup(colorToCreate, seq);
		return FontManager.getInstance().getFactory().toNode(group);
	}
	
	/**
	 * Creates translated group from node(s).
	 *
	 * @param nodes node(s) to build group from
	 * @return group
	 */
	public static Box createTranslatedGroup(LatexEnvironment environment, Color2 color, boolean isDecorated, Box... nodes) {
		if (nodes == null) {
			return null;
		}
		Sequence seq = FontManager.getInstance().getFactory().createSequence(nodes);
		Color2 colorToCreate = color == null ? Color2.DEFAULT : color;
		ColoredGroup group = FontManager.getInstance().getFactory().createColoredGroup(colorToCreate, seq);
		// The note icon is added to the group after the sequence, so it is colored with the same
		// color as the wrapped nodes.
		if (isDecorated) {
			group.add(new buildNoteIcon(colorToCreate));
		}
		buildHelpIcon pt = new buildHelpIcon(environment.getLocation().x, environment.getLocation().y);
		SizeF2 size = new SizeF2(environment.getFont().getSize());
		Composite comp = FontManager.getInstance().getFactory().createComposite(pt, size, group);
		// The last two matrix arguments are the offsets: x = origin.x - shift.x and y = shift.y -
		// origin.y, with a null shift counted as zero. For example, origin (10, 4) and shift (2,
		// 1) give offsets 8 and -3.
		Matrix2 offsetMatrix = new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, -(environment.getShift() == null ? 0.0f : environment.getShift().x) + environment.getOrigin().x,
				(environment.getShift() == null ? 0.0f : environment.getShift().y) - environment.getOrigin().y);
		comp.setTransform(offsetMatrix);
		return comp;
	}
	
	/**
	 * Evals a node and its descendants and detects the matching internal box.
	 */
	public static Box unwrap(Box apsNode) {
			
		if (!(apsNode instanceof Composite)) {
			return null;
		}
		Composite comp = (Composite)apsNode;
		// A Composite whose first child is a glyph returns that glyph directly, without looking
		// for a group.
		if (comp.getChild(0) instanceof GlyphInfo) {
			return ((Composite)apsNode).getChild(0);
		}
		
		if (!(comp.getChild(0) instanceof ColoredGroup)) {
			return null;
		}
		ColoredGroup grp = (ColoredGroup)comp.getChild(0);
		// Each level inspects only child 0, so siblings of the first node are ignored.
		if (!(grp.getChild(0) instanceof Sequence)) {
			return null;
		}
		Sequence seq = (Sequence) grp.getChild(0);
		// Only a path or shape leaf is accepted. Any other first child of the sequence throws
		// instead of returning null, unlike the checks above.
		if (!(seq.getChild(0) instanceof Path2) && !(seq.getChild(0) instanceof Shape)) {
			throw new ArgumentException3("Specified 'apsNode' can NOT be unwrapped: " + apsNode);
		}
		
		return seq.getChild(0);
	}

    public static Box cloneNode(Box node)
    {
        // A null node passes straight through; otherwise the factory does the copying.
        if (node == null) {
            return null;
        }
        return FontManager.getInstance().getFactory().cloneNode(node);
    }

	
	public static Box createTranslatedNode(LatexEnvironment environment, Box... node)
	{
		// Unlike createGroup, an empty array also yields null here.
		if(node == null || node.length == 0) {
			return null;
		}
		// Uses the same placement and offsets as createTranslatedGroup, but the nodes go straight
		// into the Composite with no sequence or color group around them.
		buildHelpIcon pt = new buildHelpIcon(environment.getLocation().x, environment.getLocation().y);
		SizeF2 size = new SizeF2(environment.getFont().getSize());
		Composite comp = FontManager.getInstance().getFactory().createComposite(pt, size, node);
		Matrix2 offsetMatrix = new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, -(environment.getShift() == null ? 0.0f : environment.getShift().x) + environment.getOrigin().x,
				(environment.getShift() == null ? 0.0f : environment.getShift().y) - environment.getOrigin().y);
		comp.setTransform(offsetMatrix);
		return comp;
	}

	public static Box createSequence(Box... node)
	{
		if (node == null || node.length == 0) {
			return null;
		}
		return FontManager.getInstance().getFactory().createNodeGroup(node);
	}
}
