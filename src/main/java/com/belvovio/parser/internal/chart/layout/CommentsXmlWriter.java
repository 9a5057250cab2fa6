/*
 * Writes a worksheet's comments as a spreadsheet comments XML part. The constructor builds the
 * distinct author list once, and each comment refers to its author by position in that list. The
 * written part has an authors block and then a commentList with one comment per worksheet comment.
 * Each comment's text is split into font runs, each with an optional run-properties block.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import java.util.HashMap;
import com.belvovio.parser.internal.office.cells.model.platform.lang.StringHelper;
import com.belvovio.parser.internal.office.cells.model.platform.lang.collections.ListHelper;

class CommentsXmlWriter extends AbstractPathWriter
{
	/**
	 * Supplies the worksheet, the namespaces and the settings that decide whether anything is
	 * written.
	 */
	private WorksheetWriteContext commentSource;
	/**
	 * Maps each author to the string form of their position in the authors list.
	 */
	private HashMap authorIds;
	private ArrayList authors;
	
	CommentsXmlWriter(WorksheetWriteContext commentSource)
	{
		this.commentSource = commentSource;
		this.authorIds = new HashMap();
		this.authors = new ArrayList();

		// collect the distinct authors and give each one an index
		for (int i = 0; i < this.commentSource.worksheet.getComments().getCount(); i++)
		{
			Comment comment = this.commentSource.worksheet.getComments().get(i);
			// Only the first comment by an author adds them, so for authors A, B, A the ids are
			// "0" for A and "1" for B, in first-seen order.
			if (this.authorIds.get(comment.author) == null)
			{
				this.authorIds.put(comment.author, UnitUtil.intToString(authors.size()));
				ListHelper.add(this.authors, comment.author);
			}
		}
	}

	@Override
	void writeSegments(TextWriter2 textWriter) throws Exception 
	{
		// When the settings are disabled, nothing is written and the writer is left open.
		if (this.commentSource.workbookContext.settings.isDisabled())
			return;
		
		textWriter.writeStartDocument(true);
		
		// <comments
		textWriter.writeStartElement("comments");
		textWriter.writeAttribute("xmlns", this.commentSource.packageContext.namespaces.getSpreadsheetNamespace());
		textWriter.writeAttribute("xmlns:mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
		textWriter.writeAttribute("mc:Ignorable", "xr");
		textWriter.writeAttribute("xmlns:xr", "http://schemas.microsoft.com/office/spreadsheetml/2014/revision");
		
		// <authors
		textWriter.writeStartElement("authors");
		// Authors are written in list order, so the element at position n matches authorId "n".
		for (int i = 0; i < authors.size(); i++)
		{
			textWriter.writeStartElement("author");
			textWriter.writeString((String) authors.get(i));
			textWriter.writeEndElement();
		}
		textWriter.writeEndElement();
		// </authors>

		// <commentList>
		textWriter.writeStartElement("commentList");
		for (int i = 0; i < this.commentSource.worksheet.getComments().getCount(); i++)
		{
			Comment comment = this.commentSource.worksheet.getComments().get(i);
			this.writeComment(textWriter, comment);
		}
		textWriter.writeEndElement();
		// </commentList>
		
		textWriter.writeEndElement();
		// </comments>

		textWriter.writeEndDocument();
		// Closing here ends the writer's use, so a caller can't write more into the same writer.
		textWriter.close();
	}

	private void writeComment(TextWriter2 textWriter, Comment comment) throws Exception 
	{
		textWriter.writeStartElement("comment");
		{
			// The ref attribute is the cell name built from the comment's row and column.
			textWriter.writeAttribute("ref", CellsHelper.cellIndexToName (comment.getRow(), comment.getColumn()));
			textWriter.writeAttribute("authorId", (String) this.authorIds.get(comment.author));
			// The shapeId and xr:uid attributes are written only for comments with a non-empty
			// uid.
			if (!StringHelper.isNullOrEmpty(comment.uid))
			{
				textWriter.writeAttribute("shapeId", "0");
				textWriter.writeAttribute("xr:uid", comment.uid);
			}
			
			textWriter.writeStartElement("text");
			{
				// split the comment text into font runs
				ArrayList list = comment.getTextBody().getFontRuns(false, false);
				for (int i = 0; i < list.size(); i++)
				{
					FontSetting fontSetting = (FontSetting) list.get(i);
					Font font = fontSetting.getExplicitFont();
					// A run with no explicit font falls back to its style's font, which may still
					// be null.
					if (font == null)
						font = (fontSetting.getStyle().font);
					// Each run takes the text from its start index for its length; start 3 and
					// length 4 take characters 3 to 6.
					this.writeRun(textWriter, font, comment.getTextBody().getText().substring(fontSetting.getStartIndex(), fontSetting.getStartIndex() + fontSetting.getLength()));
				}
			}
			textWriter.writeEndElement();
		}
		textWriter.writeEndElement();
	}
	private void writeRun(TextWriter2 writer2, Font font, String text) throws Exception 
	{
		writer2.writeStartElement("r");
		// A run with no font is written as a bare r element holding only its t element.
		if (font != null)
		{
			writer2.writeStartElement("rPr");
			{
				FontXmlWriter.writeFont(font, writer2, "rFont");
				writer2.writeEndElement();
			}
		}
		writer2.writeStartElement("t");
		// The xml:space attribute is added only when the helper finds spacing that would otherwise
		// be lost.
		if ((text != null) && (UnitUtil.needsPreserveSpace(text)))
			writer2.writeQualifiedAttribute("xml:space", null, "preserve");
		writer2.writeString(text);
		writer2.writeEndElement();
		writer2.writeEndElement();
	}
}
