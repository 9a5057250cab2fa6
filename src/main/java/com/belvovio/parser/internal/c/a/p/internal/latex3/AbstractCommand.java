/*
 * Handles the \begin{abstract} and \end{abstract} markers. process finds which marker starts the
 * input, changes the builder's layout for that side, and passes the text after the marker on
 * through setRemaining. The begin branch raises the nesting level, narrows the block with a wider
 * left margin and shorter lines, and queues a centered bold heading. The end branch resets
 * formatting, lowers the level and closes the block, so the nesting level returns to where it
 * started only when the markers arrive in pairs.
 */
package com.belvovio.parser.internal.c.a.p.internal.latex3;

import com.belvovio.parser.internal.c.a.p.internal.nodes.Box;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ParserState;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexEnvironment;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.Map;

public class AbstractCommand extends LatexCommand {
    public AbstractCommand(ParserState state, LatexEnvironment builder) {
        super(state, builder);
    }

	/**
	 * Both markers are matched by prefix, and neither is a prefix of the other, so their order in
	 * this array does not change which one matches.
	 */
	private static final String[] abstractMarkers = new String[] {
			"\\begin{abstract}", "\\end{abstract}" };

	/**
	 * Returns the first marker that prefixes latex, or null; process expects matches to have
	 * returned true first, because it calls length() on this result.
	 */
	public static String findCommand(String latex) {
		for (String item : abstractMarkers) {
			if (StringHelper.startsWith(latex, item)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public boolean matches(String latex) {
		return findCommand(latex) != null;
	}

	@Override
	public Box process(String latex) {
		String command = findCommand(latex);
		String remaining = latex.substring(command.length());
		if (command.startsWith("\\begin")) {
			// Indent the abstract block and emit its centered heading
			builder.setLevel(builder.getContextLevel() + 1);
			builder.commitBlock();
			// The margin grows by one font-size step scaled by the style's font scale, e.g. a step
			// of 12 at scale 1.0 takes a margin of 0 to 12.
			builder.setLeftMargin(builder
					.getLeftMargin()
					+ (LatexBuilder.FONT_SIZE_STEPS[1] * builder.getStyle()
							.getFontScale()));
			// This reads the margin already updated above, so the line loses the width of both
			// sides, e.g. margin 12 turns a line height of 400 into 376.
			builder.setLineHeight(builder.getLineHeight()
					- (2.0f * builder.getLeftMargin()));
			builder.flushLine();
			componentPixels.addText("\\small");
			componentPixels.addText("\\begin{center}");
			componentPixels.addText("\\bfseries");
			componentPixels.addText("Abstract");
			componentPixels.addText("\\end{center}");
			builder.flushLine();
			builder.getCurrentBox().setBreakable(false);
			// Negative padding pulls the following text up toward the heading; the end branch
			// applies the same amount as positive padding.
			builder.setPadding(-0.6f * builder.getFontSize());
		} else {
			builder.resetFormat();
			builder.setLevel(builder.getContextLevel() - 1);
			builder.closeCurrentBlock();
			builder.flushLine();
			builder.setPadding(0.6f * builder.getFontSize());
		}
		setRemaining(StringHelper.trim(remaining));
		return null;
	}

	@Override
	public void register(Map<String, LatexCommand> registry) {
		for (String item : abstractMarkers) {
			registry.put(item, this);
		}
	}
}
