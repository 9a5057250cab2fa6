/*
 * Handles the control-space and thin-space commands by drawing one space character through the
 * builder. When special parsing is off, the token is first split from the input, and the items of
 * the drawn space are emitted unless wrapping is active. If flattening yields items, they are
 * returned as a sequence box; only when it yields none is the tail passed on through setRemaining.
 */
package com.belvovio.parser.internal.c.a.p.internal.latex3;

import com.belvovio.parser.internal.c.a.p.internal.nodes.Box;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ParserState;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexParser;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;
import com.belvovio.parser.internal.c.a.p.internal.latexfonts.FontManager;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexEnvironment;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.List;
import java.util.Map;

public class SpaceCommand extends LatexCommand {
    public SpaceCommand(ParserState state, LatexEnvironment builder) {
        super(state, builder);
    }

	@Override
	public boolean matches(String latex) {
		return StringHelper.startsWith(latex, "\\ ")
				|| StringHelper.startsWith(latex, "\\,");
	}

	@Override
	public Box process(String latex) {
		String command = null;
		String remaining = null;
		// splitToken writes the command and the tail into the one-element arrays; only the tail is
		// used after this.
		if (!componentPixels.isSpecialParsing()) {
			String[] commandRef = new String[] { command };
			String[] remainingRef = new String[] { remaining };
			LatexParser.splitToken(latex, commandRef, remainingRef);
			command = commandRef[0];
			remaining = remainingRef[0];
		}
		// "\ " and "\," both draw the same single space here; no narrower width is chosen for the
		// thin space.
		Box space = builder.drawText(Character.toString(' '));
		List<Box> items = LatexTextUtils.flattenNode(space);
		if (!componentPixels.isWrapping()) {
			builder.emitItems(items);
		}
		if (items.size() > 0) {
			return FontManager.getInstance().getFactory()
					.createSequence(items.toArray(new Box[0]));
		} else {
			setRemaining(LatexTextUtils.trimNewlineBlock(remaining));
			return null;
		}
	}

	@Override
	public void register(Map<String, LatexCommand> registry) {
		registry.put("\\ ", this);
		registry.put("\\,", this);
	}
}
