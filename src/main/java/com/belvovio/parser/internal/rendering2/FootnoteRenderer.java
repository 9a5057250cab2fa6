/*
 * Renders footnote and endnote references into HTML in two phases. While the body is written,
 * writeFootnote leaves an anchor, emits a bracketed reference mark linking to the note, and queues
 * a NoteEntry for that note type. renderNotes then sets renderPass and writes each non-empty queue
 * as a separator rule followed by one div per note. In that pass writeFootnote instead strips a
 * custom mark already in the note text, and the font methods write each note's back-link once.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class FootnoteRenderer
{
	private HtmlContext writer;
	private RunBuilder runBuilder;
	private StyleSink styleSink;
	private FontWriter fontWriter;
	private NumberingSettings footnoteNumbering;
	private NumberingSettings endnoteNumbering;
	/**
	 * Index counters start at 1 and advance for every accepted note of their type; they feed
	 * buildId, so ids stay distinct even for custom-mark notes.
	 */
	private int footnoteIndex;
	private int endnoteIndex;
	/**
	 * Display numbers start at the settings' start number and advance only for auto-numbered
	 * notes, so a custom-mark note uses up no number.
	 */
	private int footnoteNumber;
	private int endnoteNumber;
	private boolean exportAwAttributes;

	private ArrayList<NoteEntry> footnotes;
	private ArrayList<NoteEntry> endnotes;
	private boolean renderPass;
	private NoteEntry currentNote;
	/**
	 * Set as each note block opens and cleared by whichever font method writes first, so at most
	 * one back-link run is written per note.
	 */
	private boolean needsFontRestore;
	/**
	 * Holds at most one run removed by removeExistingReference until restoreMovedRun puts it back;
	 * a second removal before a restore replaces the held run.
	 */
	private Run movedRun;

	FootnoteRenderer(HtmlContext writer, RunBuilder runBuilder, StyleSink styleSink, FontWriter fontWriter, NumberingSettings footnoteNumbering, NumberingSettings endnoteNumbering, boolean exportAwAttributes)
	{
		this.writer = writer;
		this.runBuilder = runBuilder;
		this.styleSink = styleSink;
		this.fontWriter = fontWriter;
		this.footnoteNumbering = footnoteNumbering;
		this.endnoteNumbering = endnoteNumbering;
		this.footnoteIndex = 1;
		this.endnoteIndex = 1;
		this.footnoteNumber = footnoteNumbering.getStartNumber();
		this.endnoteNumber = endnoteNumbering.getStartNumber();
		this.exportAwAttributes = exportAwAttributes;
		this.footnotes = new ArrayList<NoteEntry>();
		this.endnotes = new ArrayList<NoteEntry>();
	}

	final void renderNotes() throws Exception
	{
		this.renderPass = true;
		this.renderSection(0);
		this.renderSection(1);
		this.renderPass = false;
	}

	/**
	 * Types other than 0 and 1 return 1 untouched. In body mode the anchor is written before
	 * writeNewNote, so it carries the same index as the ids built there.
	 */
	final int writeFootnote(Footnote footnote) throws Exception
	{
		if (!isSupportedType(footnote))
		{
			return 1;
		}
		if (this.renderPass)
		{
			return this.removeExistingReference(footnote);
		}

		this.styleSink.writeBookmark(this.getReferenceBookmark(footnote.getFootnoteType()), 20);
		return this.writeNewNote(footnote);
	}

	/**
	 * Reinserts the saved run before the first run of this footnote's first paragraph and clears
	 * the slot; with nothing saved it just returns 0.
	 */
	final int restoreMovedRun(Footnote footnote)
	{
		if (!isSupportedType(footnote))
		{
			return 1;
		}
		if (this.movedRun != null)
		{
			footnote.getFirstParagraph().insertBefore(this.movedRun, footnote.getFirstParagraph().getFirstRun());
			this.movedRun = null;
		}
		return 0;
	}

	/**
	 * Only in note-writing mode: a custom-mark note's pending back-link is written in the
	 * footnote's own font, while auto notes wait for applySpecialCharFont and the special
	 * character's font.
	 */
	final void applyDeferredNoteFont() throws Exception
	{
		if (!this.renderPass)
		{
			return;
		}
		if (this.needsFontRestore && !this.currentNote.getFootnote().isAuto())
		{
			this.writeNoteFont(this.currentNote.getFootnote().getFont());
			this.needsFontRestore = false;
		}
	}

	final void applySpecialCharFont(SpecialChar sc) throws Exception
	{
		if (!this.renderPass)
		{
			return;
		}
		if (this.needsFontRestore && this.currentNote.getFootnote().isAuto())
		{
			this.writeNoteFont(sc.getFont());
			this.needsFontRestore = false;
		}
	}

	private void renderSection(int noteType) throws Exception
	{
		if (this.notesOfType(noteType).size() > 0)
		{
			this.writeSeparator(noteType);
			this.writeNoteBlocks(noteType);
		}
	}

	private static boolean isSupportedType(Footnote footnote)
	{
		if (footnote.getFootnoteType() != 0 && footnote.getFootnoteType() != 1)
		{
			return false;
		}
		return true;
	}

	private void writeNoteBlocks(int noteType) throws Exception
	{
		for (NoteEntry note : this.notesOfType(noteType))
		{
			this.currentNote = note;
			// currentNote and the pending flag are set before the div content is written, and
			// currentNote is cleared after the div closes, so the font methods only see the note
			// whose div is open.
			this.needsFontRestore = true;
			this.writer.getDocument().openTag("div", 0);
			this.writer.getDocument().setAttribute("id", note.getNoteId());

			if (this.exportAwAttributes)
			{
				CssStyle style = new CssStyle();
				style.addPointValue("-aw-footnote-isauto",
										NodeUtils.booleanToString(note.getFootnote().isAuto()));
				this.writer.getStyleWriter().add(style);
			}

			this.writer.writeNoteContent(note.getFootnote());
			this.writer.getDocument().closeTag("div");
			this.currentNote = null;
		}

		this.notesOfType(noteType).clear();
	}

	/**
	 * An hr with width 33.0, height 1.0 in unit code 6 and left alignment; with aw attributes it
	 * also records the note type, number style and start number.
	 */
	private void writeSeparator(int noteType)
	{
		this.writer.getDocument().openTag("hr", 1);
		CssStyle style = new CssStyle();
		style.addNumber("width", 33.0);
		style.addNumberWithUnit("height", 1.0, 6);
		style.addStringProperty("text-align", "left");
		if (this.exportAwAttributes)
		{
			style.addPointValue("-aw-footnote-type", noteType);
			style.addPointValue("-aw-footnote-numberstyle", this.getNumberStyleFor(noteType));
			style.addPointValue("-aw-footnote-startnumber", this.getStartNumberFor(noteType));
		}
		this.writer.getStyleWriter().add(style);
		this.writer.getDocument().closeTag("hr");
	}

	private int getStartNumberFor(int noteType)
	{
		if (noteType == 0)
		{
			return this.footnoteNumbering.getStartNumber();
		}
		else
		{
			return this.endnoteNumbering.getStartNumber();
		}
	}

	/**
	 * Only custom-mark notes are checked: if the first run's text matches the reference mark, that
	 * run is saved in movedRun and removed from the paragraph.
	 */
	private int removeExistingReference(Footnote footnote)
	{
		if (!footnote.isAuto())
		{
			Paragraph paragraph = footnote.getFirstParagraph();
			if (paragraph.getFirstRun() != null
					&& com.belvovio.parser.internal.chart.render.internal.MessageFormatter.isSameText(paragraph.getFirstRun().getText(),
							footnote.getReferenceMark()))
			{
				this.movedRun = paragraph.getFirstRun();
				paragraph.getFirstRun().remove();
			}
		}
		return 0;
	}

	/**
	 * Example with start number 5 and notes auto, custom '*', auto: marks are 5 in the number
	 * style in brackets, then [*], then 6 likewise, with ids _ftn1, _ftn2, _ftn3; the counters
	 * advance only after ids and mark are built.
	 */
	private int writeNewNote(Footnote footnote) throws Exception
	{
		String refText = this.formatReferenceMark(footnote);

		NoteEntry note = new NoteEntry(
			refText,
			this.getNoteId(footnote.getFootnoteType()),
			this.getBackReferenceId(footnote.getFootnoteType()),
			footnote);

		ListHelper.add(this.notesOfType(footnote.getFootnoteType()), note);
		this.runBuilder.beginRun(this.getNoteBookmark(footnote.getFootnoteType()), true, false);
		this.fontWriter.write(footnote.getFont(), refText);
		this.runBuilder.endRun();
		this.incrementIndex(footnote.getFootnoteType());

		if (footnote.isAuto())
		{
			this.incrementNumber(footnote.getFootnoteType());
		}
		return 1;
	}

	private ArrayList<NoteEntry> notesOfType(int noteType)
	{
		if (noteType == 0)
		{
			return this.footnotes;
		}
		else
		{
			return this.endnotes;
		}
	}

	private void incrementIndex(int noteType)
	{
		if (noteType == 0)
		{
			this.footnoteIndex++;
		}
		else
		{
			this.endnoteIndex++;
		}
	}

	private void incrementNumber(int noteType)
	{
		if (noteType == 0)
		{
			this.footnoteNumber++;
		}
		else
		{
			this.endnoteNumber++;
		}
	}

	private void writeNoteFont(Font font) throws Exception
	{
		this.runBuilder.beginRun(this.currentNote.getBookmark(), true, false);
		this.fontWriter.write(font, this.currentNote.getText());
		this.runBuilder.endRun();
	}

	/**
	 * Auto notes bracket the current number formatted in their type's number style; others bracket
	 * their own reference mark.
	 */
	private String formatReferenceMark(Footnote footnote)
	{
		if (footnote.isAuto())
		{
			String number = NumberFormatter.format(
								this.getCurrentNumber(footnote.getFootnoteType()),
								this.getNumberStyleFor(footnote.getFootnoteType()),
								true);

			return com.belvovio.parser.internal.chart.render.internal.MessageFormatter.format("[{0}]", number);
		}

		return com.belvovio.parser.internal.chart.render.internal.MessageFormatter.format("[{0}]", footnote.getReferenceMark());
	}

	/**
	 * Any type but 1 uses footnote settings, while notesOfType and buildId treat any type but 0 as
	 * endnote; isSupportedType admits only 0 and 1, keeping both views in agreement.
	 */
	private int getNumberStyleFor(int noteType)
	{
		NumberingSettings numbering;
		if (noteType == 1)
		{
			numbering = this.endnoteNumbering;
		}
		else
		{
			numbering = this.footnoteNumbering;
		}
		return numbering.getNumberStyle();
	}

	private int getCurrentNumber(int noteType)
	{
		if (noteType == 1)
		{
			return this.endnoteNumber;
		}
		else
		{
			return this.footnoteNumber;
		}
	}

	private String getReferenceBookmark(int noteType)
	{
		return this.buildId(noteType == 0 ? "_ftnref" : "_ednref", noteType);
	}

	private String getNoteBookmark(int noteType)
	{
		return this.buildId(noteType == 0 ? "#_ftn" : "#_edn", noteType);
	}

	private String getNoteId(int noteType)
	{
		return this.buildId(noteType == 0 ? "_ftn" : "_edn", noteType);
	}

	private String getBackReferenceId(int noteType)
	{
		return this.buildId(noteType == 0 ? "#_ftnref" : "#_ednref", noteType);
	}

	/**
	 * Appends the type's current index formatted by IntegerFormatter, so the first footnote's
	 * anchor, link, note id and back-link all end in index 1.
	 */
	private String buildId(String prefix, int noteType)
	{
		int index;
		if (noteType == 0)
		{
			index = this.footnoteIndex;
		}
		else
		{
			index = this.endnoteIndex;
		}
		return prefix + com.belvovio.parser.internal.core.office.document.internal.IntegerFormatter.formatNumber(index);
	}
}
