package com.belvovio.parser.internal.rendering2;

/**
 * Every hook returns 0 by default, and subclasses override only the nodes they handle. Nodes pass
 * the returned int to visitorActionToBool to decide whether the walk goes on.
 */
public abstract class DocumentVisitor 
{
	/**
	 * Nesting counter for lock and unlock; the visitor counts as locked while it is above zero.
	 */
	private int lockDepth;
	
	protected DocumentVisitor() 
	{
	}
	
	/**
	 * Called for the Document node.
	 * 
	 * @param doc
	 *            The document.
	 * @throws Exception 
	 **/
	public int visitDocumentStart(Document doc) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Called for the Document node.
	 * 
	 * @param doc
	 *            The document.
	 * @throws Exception 
	 **/
	public int visitDocumentEnd(Document doc) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Called for the Section node.
	 * 
	 * @param section
	 *            The section.
	 * @throws Exception 
	 **/
	public int visitSectionStart(Section section) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Called for the Section node.
	 * 
	 * @param section
	 *            The section.
	 * @throws Exception 
	 **/
	public int visitSectionEnd(Section section) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Called for the Body node.
	 * 
	 * @param body
	 *            The body.
	 * @throws Exception 
	 **/
	public int visitBodyStart(Body body) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Called for the Body node.
	 * 
	 * @param body
	 *            The body.
	 * @throws Exception 
	 **/
	public int visitBodyEnd(Body body) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Called for the HeaderFooter node.
	 * 
	 * @param headerFooter
	 *            The header/footer.
	 * @throws Exception 
	 **/
	public int visitHeaderFooterStart(HeaderFooter headerFooter) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Called for the HeaderFooter node.
	 * 
	 * @param headerFooter
	 *            The header/footer.
	 * @throws Exception 
	 **/
	public int visitHeaderFooterEnd(HeaderFooter headerFooter) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Called for the Paragraph node.
	 * 
	 * @param paragraph
	 *            The paragraph.
	 * @throws Exception 
	 **/
	public int visitParagraphStart(Paragraph paragraph) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Called for the Paragraph node.
	 * 
	 * @param paragraph
	 *            The paragraph.
	 * @throws Exception 
	 **/
	public int visitParagraphEnd(Paragraph paragraph) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Called for the Table node.
	 * 
	 * @param table
	 *            The table.
	 * @throws Exception 
	 **/
	public int visitTableStart(Table table) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Called for the Table node.
	 * 
	 * @param table
	 *            The table.
	 * @throws Exception 
	 **/
	public int visitTableEnd(Table table) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Called for the Row node.
	 * 
	 * @param row
	 *            The row.
	 * @throws Exception 
	 **/
	public int visitRowStart(Row row) throws Exception
	{ 
		return 0; 
	}
	
	/**
	 * Called for the Row node.
	 * 
	 * @param row
	 *            The row.
	 * @throws Exception 
	 **/
	public int visitRowEnd(Row row) throws Exception 
	{ 
		return 0;
	}
	
	/**
	 * Called for the Cell node.
	 * 
	 * @param cell
	 *            The cell.
	 * @throws Exception 
	 **/
	public int visitCellStart(Cell cell) throws Exception
	{ 
		return 0; 
	}
	
	/**
	 * Called for the Cell node.
	 * 
	 * @param cell
	 *            The cell.
	 * @throws Exception 
	 **/
	public int visitCellEnd(Cell cell) throws Exception
	{ 
		return 0;
	}
	
	/**
	 * Called for the Run node.
	 * 
	 * @param run
	 *            The run.
	 * @throws Exception 
	 **/
	public int visitRun(Run run) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Called for the FieldStart node.
	 * 
	 * @param fieldStart
	 *            The fieldstart.
	 * @throws Exception 
	 **/
	public int visitFieldStart(FieldStart fieldStart) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Called for the FieldSeparator node.
	 * 
	 * @param fieldSeparator
	 *            The fieldseparator.
	 * @throws Exception 
	 **/
	public int visitFieldSeparator(FieldSeparator fieldSeparator) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Called for the FieldEnd node.
	 * 
	 * @param fieldEnd
	 *            The fieldend.
	 * @throws Exception 
	 **/
	public int visitFieldEnd(FieldEnd fieldEnd) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Always true here; package code may query it before visiting.
	 */
	boolean isVisitable() 
	{
		return true;
	}
	
	/**
	 * Called for the FormField node.
	 * 
	 * @param formField
	 *            The form field.
	 * @throws Exception 
	 **/
	public int visitFormField(FormField formField) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Called for the BookmarkStart node.
	 * 
	 * @param bookmarkStart
	 *            The bookmarkstart.
	 * @throws Exception 
	 **/
	public int visitBookmarkStart(BookmarkStart bookmarkStart) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Called for the BookmarkEnd node.
	 * 
	 * @param bookmarkEnd
	 *            The bookmarkend.
	 * @throws Exception 
	 **/
	public int visitBookmarkEnd(BookmarkEnd bookmarkEnd) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Called for the Footnote node.
	 * 
	 * @param footnote
	 *            The footnote.
	 * @throws Exception 
	 **/
	public int visitFootnoteStart(Footnote footnote) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Called for the Footnote node.
	 * 
	 * @param footnote
	 *            The footnote.
	 * @throws Exception 
	 **/
	public int visitFootnoteEnd(Footnote footnote) throws Exception 
	{ 
		return 0; 
	}
	
	/**
	 * Gets a value indicating visiting operations for Comment node.
	 * 
	 * @param comment
	 *            The comment.
	 * @throws Exception 
	 **/
	public int visitCommentStart(Comment comment) throws Exception 
	{ 
		return 0;
	}
	
	/**
	 * Gets a value indicating visiting operations for Comment node.
	 * 
	 * @param comment
	 *            The comment.
	 * @throws Exception 
	 **/
	public int visitCommentEnd(Comment comment) throws Exception 
	{
		return 0;
	}

	/**
	 * These hooks have package access, so only package code can override them.
	 */
	int visitCustomXmlStart(CustomXmlNode node) throws Exception 
	{
		return 0;
	}
	
	int visitCustomXmlStart(CustomXmlBlock block) throws Exception 
	{
		return 0;
	}
	
	int visitCustomXmlEnd(CustomXmlNode node) throws Exception 
	{
		return 0;
	}
	
	int visitCustomXmlEnd(CustomXmlBlock block) throws Exception 
	{
		return 0;
	}
	
	public int visitEditableRangeStart(EditableRangeStart editableRangeStart) throws Exception 
	{ 
		return 0;
	}
	
	public int visitEditableRangeEnd(EditableRangeEnd editableRangeEnd) throws Exception 
	{ 
		return 0;
	}
	
	public int visitShapeStart(Shape shape) throws Exception 
	{ 
		return 0;
	}
	
	public int visitShapeEnd(Shape shape) throws Exception 
	{ 
		return 0;
	}
	
	public int visitGroupShapeStart(GroupShape groupShape) throws Exception 
	{ 
		return 0;
	}
	
	public int visitGroupShapeEnd(GroupShape groupShape) throws Exception 
	{ 
		return 0;
	}
	
	public int visitOfficeMathStart(OfficeMath officeMath) throws Exception 
	{ 
		return 0;
	}
	
	public int visitOfficeMathEnd(OfficeMath officeMath) throws Exception 
	{ 
		return 0;
	}
	
	public int visitSpecialChar(SpecialChar specialChar) throws Exception 
	{ 
		return 0;
	}
	
	public int visitAbsolutePositionTab(AbsolutePositionTab tab) throws Exception 
	{ 
		// An absolute position tab goes through visitSpecialChar, so an override there also sees
		// tabs unless this one is overridden.
		return visitSpecialChar(tab);
	}
	
	public int visitSmartTagStart(SmartTag smartTag) throws Exception 
	{ 
		return 0;
	}
	
	public int visitSmartTagEnd(SmartTag smartTag) throws Exception 
	{ 
		return 0;
	}
	
	public int visitStructuredDocumentTagStart(StructuredDocumentTag sdt) throws Exception 
	{ 
		return 0;
	}
	
	public int visitStructuredDocumentTagEnd(StructuredDocumentTag sdt) throws Exception 
	{ 
		return 0;
	}
	
	public int visitGlossaryDocumentStart(GlossaryDocument glossary) throws Exception 
	{ 
		return 0;
	}
	
	public int visitGlossaryDocumentEnd(GlossaryDocument glossary) throws Exception 
	{ 
		return 0;
	}
	
	public int visitBuildingBlockStart(BuildingBlock block) throws Exception 
	{ 
		return 0;
	}
	
	public int visitBuildingBlockEnd(BuildingBlock block) throws Exception 
	{ 
		return 0;
	}
	
	public int visitCommentRangeStart(CommentRangeStart commentRangeStart) throws Exception 
	{ 
		return 0;
	}
	
	public int visitCommentRangeEnd(CommentRangeEnd commentRangeEnd) throws Exception 
	{ 
		return 0;
	}
	
	public int visitSubDocument(SubDocument subDocument) throws Exception 
	{ 
		return 0;
	}
	
	/**
	 * Calls nest: each lock needs a matching unlock before isLocked turns false.
	 */
	final void lock() 
	{
		lockDepth++;
	}

	public int visitStructuredDocumentTagRangeStart(
			StructuredDocumentTagRangeStart sdtRangeStart) throws Exception {
		
		return 0;
	}

	public int visitStructuredDocumentTagRangeEnd(
			StructuredDocumentTagRangeEnd sdtRangeEnd) throws Exception {
		
		return 0;
	}

	final void unlock() 
	{
		// An extra unlock is ignored, so the counter never goes below zero.
		if (this.lockDepth > 0) 
		{
			this.lockDepth--;
		}
	}
	
	final boolean isLocked() 
	{
		if (lockDepth > 0) 
		{
			return true;
		}
		return false;
	}
}
