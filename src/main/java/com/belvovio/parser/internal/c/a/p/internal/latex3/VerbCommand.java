/*
 * Handles \verb. The shared parser is put in verbatim mode before the single argument is read, so
 * readArgs reads the argument text under that mode. The text is then added inside a new block, one
 * level deeper, that uses a font family from LatexTextUtils. Afterward the level and the verbatim
 * flag are set back, and the tail after the argument is passed on untrimmed.
 */
package com.belvovio.parser.internal.c.a.p.internal.latex3;

import com.belvovio.parser.internal.c.a.p.internal.nodes.Box;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.LatexException;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ParserState;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexEnvironment;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.List;
import java.util.Map;

public class VerbCommand extends LatexCommand {
    public VerbCommand(ParserState state, LatexEnvironment builder) {
        super(state, builder);
    }

	@Override
	public boolean matches(String latex) {
		return StringHelper.startsWith(latex, "\\verb");
	}

	@Override
	public Box process(String latex) {
		String remaining = StringHelper.substring(latex, "\\verb"
				.length());
		componentPixels.setVerbatim(true);
		String[] remainingRef = new String[] { remaining };
		List<String> text = componentPixels.readArgs(remainingRef);
		remaining = remainingRef[0];
		// Throws when no argument could be read; at this point verbatim mode has already been
		// switched on.
		if (text.size() == 0) {
			throw new LatexException("\\verb: Invalid content argument.");
		}
		// The level is raised for the block and lowered once the nodes are added, so the
		// surrounding context level ends where it began.
		builder.setLevel(builder.getContextLevel() + 1);
		builder.beginBlock(
				LatexTextUtils.getFontFamily("", ""), true);
		componentPixels.addNodes(text);
		builder.setLevel(builder.getContextLevel() - 1);
		componentPixels.setVerbatim(false);
		setRemaining(remaining);
		return null;
	}

	@Override
	public void register(Map<String, LatexCommand> registry) {
		registry.put("\\verb", this);
	}
}
