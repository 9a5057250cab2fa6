/*
 * Handles \footnote. process first looks in the layout state for a stored mark node at the current
 * count; if that node flattens to any items, they are emitted and a clone of the mark is returned
 * instead of reading the note text. Otherwise it switches to the default font, reads the braced
 * text, resets the layout, raises the level, attaches the mark to the note context, adds the text,
 * then closes the block, lowers the level and restores the saved font. savedState and
 * footnoteIndex are scratch fields that each process call overwrites.
 */
package com.belvovio.parser.internal.c.a.p.internal.latex3;

import com.belvovio.parser.internal.c.a.p.internal.nodes.Box;
import com.belvovio.parser.internal.c.a.p.internal.nodes.Color2;
import com.belvovio.parser.internal.c.a.p.internal.nodes.Note;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ParserState;
import com.belvovio.parser.internal.c.a.p.internal.notes.NoteContext;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils.Brackets;
import com.belvovio.parser.internal.c.a.p.internal.latex2.NodeUtils;
import com.belvovio.parser.internal.c.a.p.internal.latexfonts.FontManager;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexEnvironment;
import com.belvovio.parser.internal.c.a.p.internal.tex.LayoutState;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.List;
import java.util.Map;

public final class FootnoteCommand extends LatexCommand {

    public FootnoteCommand(ParserState state, LatexEnvironment builder) {
        super(state, builder);
    }

	private Color2 savedState;
	private int footnoteIndex;

	@Override
	public boolean matches(String latex) {
		return latex.startsWith("\\footnote");
	}

	@Override
	public Box process(String latex) {
		savedState = builder.getCurrentFont();
		LayoutState layout = builder.getLayoutState();
		// The layout's current count is the index of the mark node, and createNote uses the same
		// index later.
		footnoteIndex = layout.getCount();
		Box footnoteMark = layout.getNode(footnoteIndex);
		List<Box> items = LatexTextUtils.flattenNode(footnoteMark);
		builder.emitItems(items);
		if (items.size() > 0) {
			return NodeUtils.cloneNode(footnoteMark);
		} else {
			builder.setCurrentFont(Color2.DEFAULT);
			String remaining = latex.substring("\\footnote".length());
			// readArgs writes the unconsumed tail back into this one-element array, so remaining
			// is read back from it after the call.
			String[] remainingRef = new String[] { remaining };
			List<String> content = componentPixels.readArgs(remainingRef,
					Brackets.BRACES);
			remaining = remainingRef[0];
			// An empty argument list becomes a single space, so the content.get(0) below always
			// has an element to trim.
			if (content.size() == 0) {
				content.add(" ");
			}
			content.set(0, StringHelper.trim(content.get(0)));
			layout.resetState();
			builder.finishGroup();
			builder.setLevel(builder.getContextLevel() + 1);
			layout.beginNote();
			layout.endNote();
			builder.setPackingMode(true);
			createNote(footnoteIndex, layout.getNoteContext());
			builder.endLine();
			componentPixels.addNodes(content);
			builder.closeCurrentBlock();
			builder.setLevel(builder.getContextLevel() - 1);
			// Restores the font saved at the start, undoing the switch to Color2.DEFAULT made
			// before the text was read.
			builder.setCurrentFont(savedState);
			setRemaining(remaining);
			return null;
		}
	}

	/**
	 * Returns null and leaves the mark in the layout when the note context is disabled; otherwise
	 * it takes the mark out of the layout by index.
	 */
	private Note createNote(int index, NoteContext noteContext) {
		if (noteContext.isEnabled()) {
			// Shift the mark left by its own width before attaching it to the note
			Box node = builder.getLayoutState().takeNode(index);
			LatexTextUtils
					.moveRight(node, -LatexTextUtils.getNodeWidth(node));
			// The shifted mark is added to the context, set as its current node, and wrapped as
			// the content of a new Note from the font manager's factory.
			noteContext.addNode(node);
			noteContext.setNode(node);
			Note note = FontManager.getInstance().getFactory().createNote();
			note.setContent(node);
			return note;
		} else {
			return null;
		}
	}

	@Override
	public void register(Map<String, LatexCommand> registry) {
		registry.put("\\footnote", this);
	}
}
