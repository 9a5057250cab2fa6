/*
 * Declares the options a table-of-contents builder reads from its field: whether bookmark,
 * entry-level and heading-level ranges or custom styles are given, figure labels, the range
 * bookmark, the level for a paragraph in a custom style, and the field's start and end nodes.
 * Several getters declare throws Exception.
 */
package com.belvovio.parser.internal.rendering2;

interface TocOptions
{
	boolean isBookmarkRangeSpecified() throws Exception;

	boolean getIncludeTocEntryFields() throws Exception;
	
	boolean isEntryLevelRangeSpecified() throws Exception;
	
	boolean isTableOfFigures() throws Exception;
	
	boolean isHeadingLevelRangeSpecified() throws Exception;
	
	boolean getAreCustomStylesSpecified() throws Exception;
	
	boolean getUseParagraphOutlineLevel() throws Exception;
	
	String getTableOfFiguresLabel() throws Exception;
	
	LevelKind getTocEntryLevelRange();
	
	LevelKind getHeadingLevelRangeParsed();
	
	String getCaptionlessTableOfFiguresLabel() throws Exception;
	
	Bookmark getRangeBookmark() throws Exception;
	
	int getEntryTypeCore();
	
	int getLevelForCustomStyle(Paragraph paragraph, Style style) throws Exception;

	FieldEnd getEnd();

	FieldStart getStart();

	boolean getSkipTables();

	boolean getIncludeRefDocFields();
}
