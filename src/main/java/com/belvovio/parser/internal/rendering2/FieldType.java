package com.belvovio.parser.internal.rendering2;

/**
 * Represents the field type.
 */
public final class FieldType {
    /**
     * No field.
     */
    public static final int FIELD_NONE = 0;
    /**
     * Unknown field.
     */
    public static final int FIELD_CANNOT_PARSE = 1;
    /**
     * Refers to a bookmark (Word).
     */
    public static final int FIELD_REF_NO_KEYWORD = 2;
    /**
     * Refers to a bookmark (Word).
     */
    public static final int FIELD_REF = 3;
    /**
     * Marks index entries.
     */
    public static final int FIELD_INDEX_ENTRY = 4;
    /**
     * Refers to a footnote (WordProcessing only).
     */
    public static final int FIELD_FOOTNOTE_REF = 5;
    /**
     * Assigns values (usually strings) to bookmarks.
     */
    public static final int FIELD_SET = 6;
    /**
     * Performs comparisons, and inserts one of two strings depending on the result.
     */
    public static final int FIELD_IF = 7;
    /**
     * Compiles a list of index entries.
     */
    public static final int FIELD_INDEX = 8;
    /**
     * Marks entries for the TOC, but isn't displayed.
     */
    public static final int FIELD_TOC_ENTRY = 9;
    /**
     * Refers to a paragraph styled with a given style.
     */
    public static final int FIELD_STYLE_REF = 10;
    /**
     * Refers to a paragraph in another document.
     */
    public static final int FIELD_REF_DOC = 11;
    /**
     * Inserts automatically incremented sequence numbers, for example Figure 6.
     */
    public static final int FIELD_SEQUENCE = 12;
    /**
     * Compiles a Table of Contents from paragraphs styled with heading styles.
     */
    public static final int FIELD_TOC = 13;
    /// <summary> Basic document info property field - inserts property value.
    public static final int FIELD_INFO = 14;
    /**
     * Inserts the document title property.
     */
    public static final int FIELD_TITLE = 15;
    /**
     * Inserts the document subject property.
     */
    public static final int FIELD_SUBJECT = 16;
    /**
     * Inserts the document author property.
     */
    public static final int FIELD_AUTHOR = 17;
    /**
     * Inserts the document keywords property.
     */
    public static final int FIELD_KEYWORD = 18;
    /**
     * Inserts the document comments property.
     */
    public static final int FIELD_COMMENTS = 19;
    /**
     * Inserts the document LastSavedBy property.
     */
    public static final int FIELD_LAST_SAVED_BY = 20;
    /**
     * Inserts the date and time document was created.
     */
    public static final int FIELD_CREATE_DATE = 21;
    /**
     * Inserts the date and time the document was last saved.
     */
    public static final int FIELD_SAVE_DATE = 22;
    /**
     * Inserts the date and time the document was last printed.
     */
    public static final int FIELD_PRINT_DATE = 23;
    /**
     * Inserts the number of times document has been edited.
     */
    public static final int FIELD_REVISION_NUM = 24;
    /**
     * Inserts the total number of minutes document has been edited.
     */
    public static final int FIELD_EDIT_TIME = 25;
    /**
     * Inserts the number of pages the document will print up to.
     */
    public static final int FIELD_NUM_PAGES = 26;
    /**
     * Inserts the number of words in this document.
     */
    public static final int FIELD_NUM_WORDS = 27;
    /**
     * Inserts the number of characters in this document.
     */
    public static final int FIELD_NUM_CHARS = 28;
    /**
     * Inserts the name of the file.
     */
    public static final int FIELD_FILE_NAME = 29;
    /**
     * Inserts the name of the template attached to file.
     */
    public static final int FIELD_TEMPLATE = 30;
    /**
     * Inserts the current date.
     */
    public static final int FIELD_DATE = 31;
    /**
     * Inserts the current time.
     */
    public static final int FIELD_TIME = 32;
    /**
     * Inserts the current page number of page itself appears on.
     */
    public static final int FIELD_PAGE = 33;
    /**
     * Inserts result of expression.
     */
    public static final int FIELD_FORMULA = 34;
    /**
     * Inserts a combination of literal text and mail merge field commands at a specific location.
     */
    public static final int FIELD_QUOTE = 35;
    /**
     * Inserts content of a file at a specific location.
     */
    public static final int FIELD_INCLUDE = 36;
    /**
     * Inserts the page number that appears on where a bookmark is located.
     */
    public static final int FIELD_PAGE_REF = 37;
    /**
     * Asks a question and saves response as a bookmark.
     */
    public static final int FIELD_ASK = 38;
    /**
     * Prompts for and inserts typed user input.
     */
    public static final int FIELD_FILL_IN = 39;
    /**
     * Identifies using external data source for mail merge operation.
     */
    public static final int FIELD_DATA = 40;
    /**
     * Specifies that Word should merge the next record in database with the next copy of merged document.
     */
    public static final int FIELD_NEXT = 41;
    /**
     * Enables you to state conditions of records to be merged into document.
     */
    public static final int FIELD_NEXT_IF = 42;
    /**
     * Enables you to specify conditions for printing or merging a record.
     */
    public static final int FIELD_SKIP_IF = 43;
    /**
     * Inserts the number of the record that is currently being merged.
     */
    public static final int FIELD_MERGE_REC = 44;
    /**
     * Inserts the contents of a range or item that you have copied over a DDE channel from another application.
     */
    public static final int FIELD_DDE = 45;
    /**
     * Updates paragraphs copied from another Windows application.
     */
    public static final int FIELD_DDE_AUTO = 46;
    /**
     * Inserts contents of a glossary entry.
     */
    public static final int FIELD_GLOSSARY = 47;
    /**
     * Instructs Word to send a printer specific command to your printer.
     */
    public static final int FIELD_PRINT = 48;
    /**
     * Creates an equation using the equation editor.
     */
    public static final int FIELD_EQUATION = 49;
    /**
     * Inserts a field that when double-clicked will go to a specified location.
     */
    public static final int FIELD_GO_TO_BUTTON = 50;
    /**
     * Inserts a field which when double-clicked will run a specified macro.
     */
    public static final int FIELD_MACRO_BUTTON = 51;
    /**
     * Adds automatically incremented level numbers for an outline-numbered list.
     */
    public static final int FIELD_AUTO_NUM_OUTLINE = 52;
    /**
     * Adds automatically incremented number to a Legal-style list.
     */
    public static final int FIELD_AUTO_NUM_LEGAL = 53;
    /**
     * Adds automatically incremented number to a list.
     */
    public static final int FIELD_AUTO_NUM = 54;
    /**
     * Inserts a graphics file into a document.
     */
    public static final int FIELD_IMPORT = 55;
    /**
     * Inserts text into one Word document from another document.
     */
    public static final int FIELD_LINK = 56;
    /**
     * Inserts a symbol based on a font character code.
     */
    public static final int FIELD_SYMBOL = 57;
    /**
     * Inserts embedded objects.
     */
    public static final int FIELD_EMBED = 58;
    /**
     * Inserts the contents of a field from a data document print merge.
     */
    public static final int FIELD_MERGE_FIELD = 59;
    /**
     * Inserts the name of the registered user.
     */
    public static final int FIELD_USER_NAME = 60;
    /**
     * Inserts the initials of the registered user.
     */
    public static final int FIELD_USER_INITIALS = 61;
    /**
     * Inserts the address of the registered user.
     */
    public static final int FIELD_USER_ADDRESS = 62;
    /// <summary> Creates postal codes in a code format.
    public static final int FIELD_BARCODE = 63;
    /**
     * Displays value assigned to a variable in a document.
     */
    public static final int FIELD_DOC_VARIABLE = 64;
    /**
     * Displays current section number in document.
     */
    public static final int FIELD_SECTION = 65;
    /**
     * Displays number of pages in current section of document.
     */
    public static final int FIELD_SECTION_PAGES = 66;
    /**
     * Displays picture found at a specified location.
     */
    public static final int FIELD_INCLUDE_PICTURE = 67;
    /**
     * Displays contents of a specified document.
     */
    public static final int FIELD_INCLUDE_TEXT = 68;
    /**
     * Inserts the number of kilobytes of the disk space occupied by file containing document.
     */
    public static final int FIELD_FILE_SIZE = 69;
    /**
     * Displays a free-form text box.
     */
    public static final int FIELD_FORM_TEXT_INPUT = 70;
    /**
     * Inserts a check box.
     */
    public static final int FIELD_FORM_CHECK_BOX = 71;
    /**
     * Inserts the reference mark for a footnote or endnote.
     */
    public static final int FIELD_NOTE_REF = 72;
    /**
     * Compiles a table of authorities.
     */
    public static final int FIELD_TOA = 73;
    /**
     * Marks citations for inclusion in the table of authorities.
     */
    public static final int FIELD_TOA_ENTRY = 74;
    /**
     * Specify relative value of mail merge record or value matching a merge condition.
     */
    public static final int FIELD_MERGE_SEQ = 75;
    /**
     * Tells Word to ignore individual fields.
     */
    public static final int FIELD_PRIVATE = 77;
    /**
     * Inserts document fields and formulas from database file.
     */
    public static final int FIELD_DATABASE = 78;
    /**
     * Runs a specified AutoText entry when field is invoked.
     */
    public static final int FIELD_AUTO_TEXT = 79;
    /**
     * Compare values of two expressions.
     */
    public static final int FIELD_COMPARE = 80;
    /**
     * Adds a public function to spreadsheet.
     */
    public static final int FIELD_ADDIN = 81;
    /**
     * Displays a drop down box.
     */
    public static final int FIELD_FORM_DROP_DOWN = 83;
    /**
     * Controls position of characters on a line.
     */
    public static final int FIELD_ADVANCE = 84;
    /**
     * Inserts a custom document property field in a document.
     */
    public static final int FIELD_DOC_PROPERTY = 85;
    /// Code 86 is skipped.
    /**
     * Links a service to document, and inserts data from spreadsheet server in document.
     */
    public static final int FIELD_OCX = 87;
    /**
     * Displays a hyperlink.
     */
    public static final int FIELD_HYPERLINK = 88;
    /**
     * Runs specified entry from an Autotext list at the position of the field.
     */
    public static final int FIELD_AUTO_TEXT_LIST = 89;
    /**
     * Inserts number of the current record to help create lists.
     */
    public static final int FIELD_LIST_NUM = 90;
    /**
     * Displays HTML to view source code of associated HTML page.
     */
    public static final int FIELD_HTML_ACTIVE_X = 91;
    /**
     * Numbers paragraphs for international languages that are written right-to-left.
     */
    public static final int FIELD_BIDI_OUTLINE = 92;
    /**
     * Places name and address blocks in a document.
     */
    public static final int FIELD_ADDRESS_BLOCK = 93;
    /**
     * Places an introduction at the beginning of a letter of other print merge document.
     */
    public static final int FIELD_GREETING_LINE = 94;
    /**
     * Used in "pattern" field codes to place each data value in a separate drawing shape.
     */
    public static final int FIELD_SHAPE = 95;
    /// Code 96 is skipped.
    /**
     * Outputs the contents of a bibliography entry.
     */
    public static final int FIELD_CITATION = 1980;
    /**
     * Compiles a list of bibliographic entries.
     */
    public static final int FIELD_BIBLIOGRAPHY = 100500;
    /**
     * Displays a barcode image.
     */
    public static final int FIELD_DISPLAY_BARCODE = 6301;
    /**
     * Merges data to a barcode image.
     */
    public static final int FIELD_MERGE_BARCODE = 6302;
    /**
     * The length of fields.
     */
    public static final int length = 97;

    /**
     * Prevents the {@link FieldType} instances to be constructed outside of this class.
     */
    private FieldType() {
    }

    /**
     * Gets the name for type represented by specified value.
     *
     * @param value The type value.
     * @return The name.
     */
    public static String getName(int value) {
        // The case labels are compile-time constants, so two constants sharing a value would stop
        // this switch from compiling. Keeping the codes distinct is therefore required, not just
        // tidy. The codes also have gaps at 76, 82, 86 and 96, and those values fall to the
        // default branch.
        switch (value) {
            case FIELD_NONE:
                return "FIELD_NONE";
            case FIELD_CANNOT_PARSE:
                return "FIELD_CANNOT_PARSE";
            case FIELD_REF_NO_KEYWORD:
                return "FIELD_REF_NO_KEYWORD";
            case FIELD_REF:
                return "FIELD_REF";
            case FIELD_INDEX_ENTRY:
                return "FIELD_INDEX_ENTRY";
            case FIELD_FOOTNOTE_REF:
                return "FIELD_FOOTNOTE_REF";
            case FIELD_SET:
                return "FIELD_SET";
            case FIELD_IF:
                return "FIELD_IF";
            case FIELD_INDEX:
                return "FIELD_INDEX";
            case FIELD_TOC_ENTRY:
                return "FIELD_TOC_ENTRY";
            case FIELD_STYLE_REF:
                return "FIELD_STYLE_REF";
            case FIELD_REF_DOC:
                return "FIELD_REF_DOC";
            case FIELD_SEQUENCE:
                return "FIELD_SEQUENCE";
            case FIELD_TOC:
                return "FIELD_TOC";
            case FIELD_INFO:
                return "FIELD_INFO";
            case FIELD_TITLE:
                return "FIELD_TITLE";
            case FIELD_SUBJECT:
                return "FIELD_SUBJECT";
            case FIELD_AUTHOR:
                return "FIELD_AUTHOR";
            case FIELD_KEYWORD:
                return "FIELD_KEYWORD";
            case FIELD_COMMENTS:
                return "FIELD_COMMENTS";
            case FIELD_LAST_SAVED_BY:
                return "FIELD_LAST_SAVED_BY";
            case FIELD_CREATE_DATE:
                return "FIELD_CREATE_DATE";
            case FIELD_SAVE_DATE:
                return "FIELD_SAVE_DATE";
            case FIELD_PRINT_DATE:
                return "FIELD_PRINT_DATE";
            case FIELD_REVISION_NUM:
                return "FIELD_REVISION_NUM";
            case FIELD_EDIT_TIME:
                return "FIELD_EDIT_TIME";
            case FIELD_NUM_PAGES:
                return "FIELD_NUM_PAGES";
            case FIELD_NUM_WORDS:
                return "FIELD_NUM_WORDS";
            case FIELD_NUM_CHARS:
                return "FIELD_NUM_CHARS";
            case FIELD_FILE_NAME:
                return "FIELD_FILE_NAME";
            case FIELD_TEMPLATE:
                return "FIELD_TEMPLATE";
            case FIELD_DATE:
                return "FIELD_DATE";
            case FIELD_TIME:
                return "FIELD_TIME";
            case FIELD_PAGE:
                return "FIELD_PAGE";
            case FIELD_FORMULA:
                return "FIELD_FORMULA";
            case FIELD_QUOTE:
                return "FIELD_QUOTE";
            case FIELD_INCLUDE:
                return "FIELD_INCLUDE";
            case FIELD_PAGE_REF:
                return "FIELD_PAGE_REF";
            case FIELD_ASK:
                return "FIELD_ASK";
            case FIELD_FILL_IN:
                return "FIELD_FILL_IN";
            case FIELD_DATA:
                return "FIELD_DATA";
            case FIELD_NEXT:
                return "FIELD_NEXT";
            case FIELD_NEXT_IF:
                return "FIELD_NEXT_IF";
            case FIELD_SKIP_IF:
                return "FIELD_SKIP_IF";
            case FIELD_MERGE_REC:
                return "FIELD_MERGE_REC";
            case FIELD_DDE:
                return "FIELD_DDE";
            case FIELD_DDE_AUTO:
                return "FIELD_DDE_AUTO";
            case FIELD_GLOSSARY:
                return "FIELD_GLOSSARY";
            case FIELD_PRINT:
                return "FIELD_PRINT";
            case FIELD_EQUATION:
                return "FIELD_EQUATION";
            case FIELD_GO_TO_BUTTON:
                return "FIELD_GO_TO_BUTTON";
            case FIELD_MACRO_BUTTON:
                return "FIELD_MACRO_BUTTON";
            case FIELD_AUTO_NUM_OUTLINE:
                return "FIELD_AUTO_NUM_OUTLINE";
            case FIELD_AUTO_NUM_LEGAL:
                return "FIELD_AUTO_NUM_LEGAL";
            case FIELD_AUTO_NUM:
                return "FIELD_AUTO_NUM";
            case FIELD_IMPORT:
                return "FIELD_IMPORT";
            case FIELD_LINK:
                return "FIELD_LINK";
            case FIELD_SYMBOL:
                return "FIELD_SYMBOL";
            case FIELD_EMBED:
                return "FIELD_EMBED";
            case FIELD_MERGE_FIELD:
                return "FIELD_MERGE_FIELD";
            case FIELD_USER_NAME:
                return "FIELD_USER_NAME";
            case FIELD_USER_INITIALS:
                return "FIELD_USER_INITIALS";
            case FIELD_USER_ADDRESS:
                return "FIELD_USER_ADDRESS";
            case FIELD_BARCODE:
                return "FIELD_BARCODE";
            case FIELD_DOC_VARIABLE:
                return "FIELD_DOC_VARIABLE";
            case FIELD_SECTION:
                return "FIELD_SECTION";
            case FIELD_SECTION_PAGES:
                return "FIELD_SECTION_PAGES";
            case FIELD_INCLUDE_PICTURE:
                return "FIELD_INCLUDE_PICTURE";
            case FIELD_INCLUDE_TEXT:
                return "FIELD_INCLUDE_TEXT";
            case FIELD_FILE_SIZE:
                return "FIELD_FILE_SIZE";
            case FIELD_FORM_TEXT_INPUT:
                return "FIELD_FORM_TEXT_INPUT";
            case FIELD_FORM_CHECK_BOX:
                return "FIELD_FORM_CHECK_BOX";
            case FIELD_NOTE_REF:
                return "FIELD_NOTE_REF";
            case FIELD_TOA:
                return "FIELD_TOA";
            case FIELD_TOA_ENTRY:
                return "FIELD_TOA_ENTRY";
            case FIELD_MERGE_SEQ:
                return "FIELD_MERGE_SEQ";
            case FIELD_PRIVATE:
                return "FIELD_PRIVATE";
            case FIELD_DATABASE:
                return "FIELD_DATABASE";
            case FIELD_AUTO_TEXT:
                return "FIELD_AUTO_TEXT";
            case FIELD_COMPARE:
                return "FIELD_COMPARE";
            case FIELD_ADDIN:
                return "FIELD_ADDIN";
            case FIELD_FORM_DROP_DOWN:
                return "FIELD_FORM_DROP_DOWN";
            case FIELD_ADVANCE:
                return "FIELD_ADVANCE";
            case FIELD_DOC_PROPERTY:
                return "FIELD_DOC_PROPERTY";
            case FIELD_OCX:
                return "FIELD_OCX";
            case FIELD_HYPERLINK:
                return "FIELD_HYPERLINK";
            case FIELD_AUTO_TEXT_LIST:
                return "FIELD_AUTO_TEXT_LIST";
            case FIELD_LIST_NUM:
                return "FIELD_LIST_NUM";
            case FIELD_HTML_ACTIVE_X:
                return "FIELD_HTML_ACTIVE_X";
            case FIELD_BIDI_OUTLINE:
                return "FIELD_BIDI_OUTLINE";
            case FIELD_ADDRESS_BLOCK:
                return "FIELD_ADDRESS_BLOCK";
            case FIELD_GREETING_LINE:
                return "FIELD_GREETING_LINE";
            case FIELD_SHAPE:
                return "FIELD_SHAPE";
            // These four codes are far outside the range covered by length, yet they are still
            // named here. For example, getName(1980) returns "FIELD_CITATION", while getName(96)
            // returns the unknown text.
            case FIELD_CITATION:
                return "FIELD_CITATION";
            case FIELD_BIBLIOGRAPHY:
                return "FIELD_BIBLIOGRAPHY";
            case FIELD_DISPLAY_BARCODE:
                return "FIELD_DISPLAY_BARCODE";
            case FIELD_MERGE_BARCODE:
                return "FIELD_MERGE_BARCODE";
            // An unmatched value returns a message instead of throwing, so the result of this
            // method is not always a valid constant name. Passing it back to fromName throws
            // IllegalArgumentException. Only the values in getValues round-trip through getName
            // and fromName.
            default:
                return "Unknown FieldType value.";
        }
    }

    /**
     * Converts the specified numeric type to a user-friendly string representation.
     *
     * @param value The type value.
     * @return The type string representation.
     */
    public static String toString(int value) {
        // This is a static overload that takes an int. It does not override Object.toString and is
        // not called by string concatenation. It returns camel-case display names such as
        // "FieldTOCEntry", which differ from the constant names returned by getName. fromName does
        // not accept them, so these strings are for display only.
        switch (value) {
            case FIELD_NONE:
                return "FieldNone";
            case FIELD_CANNOT_PARSE:
                return "FieldCannotParse";
            case FIELD_REF_NO_KEYWORD:
                return "FieldRefNoKeyword";
            case FIELD_REF:
                return "FieldRef";
            case FIELD_INDEX_ENTRY:
                return "FieldIndexEntry";
            case FIELD_FOOTNOTE_REF:
                return "FieldFootnoteRef";
            case FIELD_SET:
                return "FieldSet";
            case FIELD_IF:
                return "FieldIf";
            case FIELD_INDEX:
                return "FieldIndex";
            case FIELD_TOC_ENTRY:
                return "FieldTOCEntry";
            case FIELD_STYLE_REF:
                return "FieldStyleRef";
            case FIELD_REF_DOC:
                return "FieldRefDoc";
            case FIELD_SEQUENCE:
                return "FieldSequence";
            case FIELD_TOC:
                return "FieldTOC";
            case FIELD_INFO:
                return "FieldInfo";
            case FIELD_TITLE:
                return "FieldTitle";
            case FIELD_SUBJECT:
                return "FieldSubject";
            case FIELD_AUTHOR:
                return "FieldAuthor";
            case FIELD_KEYWORD:
                return "FieldKeyword";
            case FIELD_COMMENTS:
                return "FieldComments";
            case FIELD_LAST_SAVED_BY:
                return "FieldLastSavedBy";
            case FIELD_CREATE_DATE:
                return "FieldCreateDate";
            case FIELD_SAVE_DATE:
                return "FieldSaveDate";
            case FIELD_PRINT_DATE:
                return "FieldPrintDate";
            case FIELD_REVISION_NUM:
                return "FieldRevisionNum";
            case FIELD_EDIT_TIME:
                return "FieldEditTime";
            case FIELD_NUM_PAGES:
                return "FieldNumPages";
            case FIELD_NUM_WORDS:
                return "FieldNumWords";
            case FIELD_NUM_CHARS:
                return "FieldNumChars";
            case FIELD_FILE_NAME:
                return "FieldFileName";
            case FIELD_TEMPLATE:
                return "FieldTemplate";
            case FIELD_DATE:
                return "FieldDate";
            case FIELD_TIME:
                return "FieldTime";
            case FIELD_PAGE:
                return "FieldPage";
            case FIELD_FORMULA:
                return "FieldFormula";
            case FIELD_QUOTE:
                return "FieldQuote";
            case FIELD_INCLUDE:
                return "FieldInclude";
            case FIELD_PAGE_REF:
                return "FieldPageRef";
            case FIELD_ASK:
                return "FieldAsk";
            case FIELD_FILL_IN:
                return "FieldFillIn";
            case FIELD_DATA:
                return "FieldData";
            case FIELD_NEXT:
                return "FieldNext";
            case FIELD_NEXT_IF:
                return "FieldNextIf";
            case FIELD_SKIP_IF:
                return "FieldSkipIf";
            case FIELD_MERGE_REC:
                return "FieldMergeRec";
            case FIELD_DDE:
                return "FieldDDE";
            case FIELD_DDE_AUTO:
                return "FieldDDEAuto";
            case FIELD_GLOSSARY:
                return "FieldGlossary";
            case FIELD_PRINT:
                return "FieldPrint";
            case FIELD_EQUATION:
                return "FieldEquation";
            case FIELD_GO_TO_BUTTON:
                return "FieldGoToButton";
            case FIELD_MACRO_BUTTON:
                return "FieldMacroButton";
            case FIELD_AUTO_NUM_OUTLINE:
                return "FieldAutoNumOutline";
            case FIELD_AUTO_NUM_LEGAL:
                return "FieldAutoNumLegal";
            case FIELD_AUTO_NUM:
                return "FieldAutoNum";
            case FIELD_IMPORT:
                return "FieldImport";
            case FIELD_LINK:
                return "FieldLink";
            case FIELD_SYMBOL:
                return "FieldSymbol";
            case FIELD_EMBED:
                return "FieldEmbed";
            case FIELD_MERGE_FIELD:
                return "FieldMergeField";
            case FIELD_USER_NAME:
                return "FieldUserName";
            case FIELD_USER_INITIALS:
                return "FieldUserInitials";
            case FIELD_USER_ADDRESS:
                return "FieldUserAddress";
            case FIELD_BARCODE:
                return "FieldBarcode";
            case FIELD_DOC_VARIABLE:
                return "FieldDocVariable";
            case FIELD_SECTION:
                return "FieldSection";
            case FIELD_SECTION_PAGES:
                return "FieldSectionPages";
            case FIELD_INCLUDE_PICTURE:
                return "FieldIncludePicture";
            case FIELD_INCLUDE_TEXT:
                return "FieldIncludeText";
            case FIELD_FILE_SIZE:
                return "FieldFileSize";
            case FIELD_FORM_TEXT_INPUT:
                return "FieldFormTextInput";
            case FIELD_FORM_CHECK_BOX:
                return "FieldFormCheckBox";
            case FIELD_NOTE_REF:
                return "FieldNoteRef";
            case FIELD_TOA:
                return "FieldTOA";
            case FIELD_TOA_ENTRY:
                return "FieldTOAEntry";
            case FIELD_MERGE_SEQ:
                return "FieldMergeSeq";
            case FIELD_PRIVATE:
                return "FieldPrivate";
            case FIELD_DATABASE:
                return "FieldDatabase";
            case FIELD_AUTO_TEXT:
                return "FieldAutoText";
            case FIELD_COMPARE:
                return "FieldCompare";
            case FIELD_ADDIN:
                return "FieldAddin";
            case FIELD_FORM_DROP_DOWN:
                return "FieldFormDropDown";
            case FIELD_ADVANCE:
                return "FieldAdvance";
            case FIELD_DOC_PROPERTY:
                return "FieldDocProperty";
            case FIELD_OCX:
                return "FieldOcx";
            case FIELD_HYPERLINK:
                return "FieldHyperlink";
            case FIELD_AUTO_TEXT_LIST:
                return "FieldAutoTextList";
            case FIELD_LIST_NUM:
                return "FieldListNum";
            case FIELD_HTML_ACTIVE_X:
                return "FieldHtmlActiveX";
            case FIELD_BIDI_OUTLINE:
                return "FieldBidiOutline";
            case FIELD_ADDRESS_BLOCK:
                return "FieldAddressBlock";
            case FIELD_GREETING_LINE:
                return "FieldGreetingLine";
            case FIELD_SHAPE:
                return "FieldShape";
            // The large codes are labelled the same way as the small ones, so display text never
            // reveals whether a value lies outside the 0 to 96 run.
            case FIELD_CITATION:
                return "FieldCitation";
            case FIELD_BIBLIOGRAPHY:
                return "FieldBibliography";
            case FIELD_DISPLAY_BARCODE:
                return "FieldDisplayBarcode";
            case FIELD_MERGE_BARCODE:
                return "FieldMergeBarcode";
            // As in getName, an unmatched value returns this message rather than throwing. A
            // caller cannot tell a real display name from this fallback unless it checks the input
            // against getValues first.
            default:
                return "Unknown FieldType value.";
        }
    }

    /**
     * Gets the value of the type from the specified string.
     *
     * @param name The name of the type.
     * @return The value of the type.
     */
    public static int fromName(String name) {
        // Matching is exact and case-sensitive, so only the upper-case constant names returned by
        // getName are accepted, and "Field_None" or "FieldNone" fail. Each test compares against
        // the literal rather than calling name.equals, which is why a null name falls through
        // every check instead of raising a NullPointerException. The checks are linear, so a name
        // near the end of the list costs close to a hundred comparisons before it is found.
        if ("FIELD_NONE".equals(name)) {
            return FIELD_NONE;
        }
        if ("FIELD_CANNOT_PARSE".equals(name)) {
            return FIELD_CANNOT_PARSE;
        }
        if ("FIELD_REF_NO_KEYWORD".equals(name)) {
            return FIELD_REF_NO_KEYWORD;
        }
        // Because every test is a full equals and not a prefix match, "FIELD_REF" cannot capture
        // "FIELD_REF_NO_KEYWORD" or "FIELD_REF_DOC" even though it is checked after one and before
        // the other. The order of these checks therefore only affects speed, never the result.
        if ("FIELD_REF".equals(name)) {
            return FIELD_REF;
        }
        if ("FIELD_INDEX_ENTRY".equals(name)) {
            return FIELD_INDEX_ENTRY;
        }
        if ("FIELD_FOOTNOTE_REF".equals(name)) {
            return FIELD_FOOTNOTE_REF;
        }
        if ("FIELD_SET".equals(name)) {
            return FIELD_SET;
        }
        if ("FIELD_IF".equals(name)) {
            return FIELD_IF;
        }
        if ("FIELD_INDEX".equals(name)) {
            return FIELD_INDEX;
        }
        if ("FIELD_TOC_ENTRY".equals(name)) {
            return FIELD_TOC_ENTRY;
        }
        if ("FIELD_STYLE_REF".equals(name)) {
            return FIELD_STYLE_REF;
        }
        if ("FIELD_REF_DOC".equals(name)) {
            return FIELD_REF_DOC;
        }
        if ("FIELD_SEQUENCE".equals(name)) {
            return FIELD_SEQUENCE;
        }
        if ("FIELD_TOC".equals(name)) {
            return FIELD_TOC;
        }
        if ("FIELD_INFO".equals(name)) {
            return FIELD_INFO;
        }
        if ("FIELD_TITLE".equals(name)) {
            return FIELD_TITLE;
        }
        if ("FIELD_SUBJECT".equals(name)) {
            return FIELD_SUBJECT;
        }
        if ("FIELD_AUTHOR".equals(name)) {
            return FIELD_AUTHOR;
        }
        if ("FIELD_KEYWORD".equals(name)) {
            return FIELD_KEYWORD;
        }
        if ("FIELD_COMMENTS".equals(name)) {
            return FIELD_COMMENTS;
        }
        if ("FIELD_LAST_SAVED_BY".equals(name)) {
            return FIELD_LAST_SAVED_BY;
        }
        if ("FIELD_CREATE_DATE".equals(name)) {
            return FIELD_CREATE_DATE;
        }
        if ("FIELD_SAVE_DATE".equals(name)) {
            return FIELD_SAVE_DATE;
        }
        if ("FIELD_PRINT_DATE".equals(name)) {
            return FIELD_PRINT_DATE;
        }
        if ("FIELD_REVISION_NUM".equals(name)) {
            return FIELD_REVISION_NUM;
        }
        if ("FIELD_EDIT_TIME".equals(name)) {
            return FIELD_EDIT_TIME;
        }
        if ("FIELD_NUM_PAGES".equals(name)) {
            return FIELD_NUM_PAGES;
        }
        if ("FIELD_NUM_WORDS".equals(name)) {
            return FIELD_NUM_WORDS;
        }
        if ("FIELD_NUM_CHARS".equals(name)) {
            return FIELD_NUM_CHARS;
        }
        if ("FIELD_FILE_NAME".equals(name)) {
            return FIELD_FILE_NAME;
        }
        if ("FIELD_TEMPLATE".equals(name)) {
            return FIELD_TEMPLATE;
        }
        if ("FIELD_DATE".equals(name)) {
            return FIELD_DATE;
        }
        if ("FIELD_TIME".equals(name)) {
            return FIELD_TIME;
        }
        if ("FIELD_PAGE".equals(name)) {
            return FIELD_PAGE;
        }
        if ("FIELD_FORMULA".equals(name)) {
            return FIELD_FORMULA;
        }
        if ("FIELD_QUOTE".equals(name)) {
            return FIELD_QUOTE;
        }
        if ("FIELD_INCLUDE".equals(name)) {
            return FIELD_INCLUDE;
        }
        if ("FIELD_PAGE_REF".equals(name)) {
            return FIELD_PAGE_REF;
        }
        if ("FIELD_ASK".equals(name)) {
            return FIELD_ASK;
        }
        if ("FIELD_FILL_IN".equals(name)) {
            return FIELD_FILL_IN;
        }
        if ("FIELD_DATA".equals(name)) {
            return FIELD_DATA;
        }
        if ("FIELD_NEXT".equals(name)) {
            return FIELD_NEXT;
        }
        if ("FIELD_NEXT_IF".equals(name)) {
            return FIELD_NEXT_IF;
        }
        if ("FIELD_SKIP_IF".equals(name)) {
            return FIELD_SKIP_IF;
        }
        if ("FIELD_MERGE_REC".equals(name)) {
            return FIELD_MERGE_REC;
        }
        if ("FIELD_DDE".equals(name)) {
            return FIELD_DDE;
        }
        if ("FIELD_DDE_AUTO".equals(name)) {
            return FIELD_DDE_AUTO;
        }
        if ("FIELD_GLOSSARY".equals(name)) {
            return FIELD_GLOSSARY;
        }
        if ("FIELD_PRINT".equals(name)) {
            return FIELD_PRINT;
        }
        if ("FIELD_EQUATION".equals(name)) {
            return FIELD_EQUATION;
        }
        if ("FIELD_GO_TO_BUTTON".equals(name)) {
            return FIELD_GO_TO_BUTTON;
        }
        if ("FIELD_MACRO_BUTTON".equals(name)) {
            return FIELD_MACRO_BUTTON;
        }
        if ("FIELD_AUTO_NUM_OUTLINE".equals(name)) {
            return FIELD_AUTO_NUM_OUTLINE;
        }
        if ("FIELD_AUTO_NUM_LEGAL".equals(name)) {
            return FIELD_AUTO_NUM_LEGAL;
        }
        if ("FIELD_AUTO_NUM".equals(name)) {
            return FIELD_AUTO_NUM;
        }
        if ("FIELD_IMPORT".equals(name)) {
            return FIELD_IMPORT;
        }
        if ("FIELD_LINK".equals(name)) {
            return FIELD_LINK;
        }
        if ("FIELD_SYMBOL".equals(name)) {
            return FIELD_SYMBOL;
        }
        if ("FIELD_EMBED".equals(name)) {
            return FIELD_EMBED;
        }
        if ("FIELD_MERGE_FIELD".equals(name)) {
            return FIELD_MERGE_FIELD;
        }
        if ("FIELD_USER_NAME".equals(name)) {
            return FIELD_USER_NAME;
        }
        if ("FIELD_USER_INITIALS".equals(name)) {
            return FIELD_USER_INITIALS;
        }
        if ("FIELD_USER_ADDRESS".equals(name)) {
            return FIELD_USER_ADDRESS;
        }
        if ("FIELD_BARCODE".equals(name)) {
            return FIELD_BARCODE;
        }
        if ("FIELD_DOC_VARIABLE".equals(name)) {
            return FIELD_DOC_VARIABLE;
        }
        if ("FIELD_SECTION".equals(name)) {
            return FIELD_SECTION;
        }
        if ("FIELD_SECTION_PAGES".equals(name)) {
            return FIELD_SECTION_PAGES;
        }
        if ("FIELD_INCLUDE_PICTURE".equals(name)) {
            return FIELD_INCLUDE_PICTURE;
        }
        if ("FIELD_INCLUDE_TEXT".equals(name)) {
            return FIELD_INCLUDE_TEXT;
        }
        if ("FIELD_FILE_SIZE".equals(name)) {
            return FIELD_FILE_SIZE;
        }
        if ("FIELD_FORM_TEXT_INPUT".equals(name)) {
            return FIELD_FORM_TEXT_INPUT;
        }
        if ("FIELD_FORM_CHECK_BOX".equals(name)) {
            return FIELD_FORM_CHECK_BOX;
        }
        if ("FIELD_NOTE_REF".equals(name)) {
            return FIELD_NOTE_REF;
        }
        if ("FIELD_TOA".equals(name)) {
            return FIELD_TOA;
        }
        if ("FIELD_TOA_ENTRY".equals(name)) {
            return FIELD_TOA_ENTRY;
        }
        if ("FIELD_MERGE_SEQ".equals(name)) {
            return FIELD_MERGE_SEQ;
        }
        if ("FIELD_PRIVATE".equals(name)) {
            return FIELD_PRIVATE;
        }
        if ("FIELD_DATABASE".equals(name)) {
            return FIELD_DATABASE;
        }
        if ("FIELD_AUTO_TEXT".equals(name)) {
            return FIELD_AUTO_TEXT;
        }
        if ("FIELD_COMPARE".equals(name)) {
            return FIELD_COMPARE;
        }
        if ("FIELD_ADDIN".equals(name)) {
            return FIELD_ADDIN;
        }
        if ("FIELD_FORM_DROP_DOWN".equals(name)) {
            return FIELD_FORM_DROP_DOWN;
        }
        if ("FIELD_ADVANCE".equals(name)) {
            return FIELD_ADVANCE;
        }
        if ("FIELD_DOC_PROPERTY".equals(name)) {
            return FIELD_DOC_PROPERTY;
        }
        if ("FIELD_OCX".equals(name)) {
            return FIELD_OCX;
        }
        if ("FIELD_HYPERLINK".equals(name)) {
            return FIELD_HYPERLINK;
        }
        if ("FIELD_AUTO_TEXT_LIST".equals(name)) {
            return FIELD_AUTO_TEXT_LIST;
        }
        if ("FIELD_LIST_NUM".equals(name)) {
            return FIELD_LIST_NUM;
        }
        if ("FIELD_HTML_ACTIVE_X".equals(name)) {
            return FIELD_HTML_ACTIVE_X;
        }
        if ("FIELD_BIDI_OUTLINE".equals(name)) {
            return FIELD_BIDI_OUTLINE;
        }
        if ("FIELD_ADDRESS_BLOCK".equals(name)) {
            return FIELD_ADDRESS_BLOCK;
        }
        if ("FIELD_GREETING_LINE".equals(name)) {
            return FIELD_GREETING_LINE;
        }
        if ("FIELD_SHAPE".equals(name)) {
            return FIELD_SHAPE;
        }
        // From here on, the names map to codes that lie outside the 0 to 96 run used by the other
        // constants. A value obtained from this method cannot be assumed to be below length or
        // usable as an array index.
        if ("FIELD_CITATION".equals(name)) {
            return FIELD_CITATION;
        }
        if ("FIELD_BIBLIOGRAPHY".equals(name)) {
            return FIELD_BIBLIOGRAPHY;
        }
        if ("FIELD_DISPLAY_BARCODE".equals(name)) {
            return FIELD_DISPLAY_BARCODE;
        }
        if ("FIELD_MERGE_BARCODE".equals(name)) {
            return FIELD_MERGE_BARCODE;
        }

        // Any string that matched none of the checks above ends here, so an unrecognised name is
        // an error rather than a default value. This includes null, because each check calls
        // equals on the literal and that returns false for null instead of throwing. It also
        // includes the "Unknown FieldType value." text returned by getName, and the camel-case
        // forms returned by toString. Callers that parse names from outside input should be ready
        // to catch IllegalArgumentException.
        throw new IllegalArgumentException("Unknown FieldType name.");
    }

    /**
     * Gets an array that contains values of all types of fields.
     *
     * @return The array of values.
     */
    public static int[] getValues() {
        // A new array is built on every call, so a caller may sort or overwrite the result without
        // affecting other callers. The entries are not in numeric order and not in declaration
        // order; they run roughly alphabetically by constant name, with exceptions such as
        // FIELD_DISPLAY_BARCODE and FIELD_MERGE_BARCODE placed after FIELD_DDE. Code that needs a
        // particular order must sort the array itself. A constant added to the class must also be
        // added here, to getName, to toString and to fromName, because none of the four is
        // generated from the others.
        return new int[]{ FIELD_NONE, FIELD_CANNOT_PARSE, FIELD_ADDIN, FIELD_ADDRESS_BLOCK, FIELD_ADVANCE,
                FIELD_ASK, FIELD_AUTHOR, FIELD_AUTO_NUM, FIELD_AUTO_NUM_LEGAL, FIELD_AUTO_NUM_OUTLINE, FIELD_AUTO_TEXT,
                FIELD_AUTO_TEXT_LIST, FIELD_BARCODE, FIELD_BIBLIOGRAPHY, FIELD_BIDI_OUTLINE, FIELD_CITATION,
                FIELD_COMMENTS, FIELD_COMPARE, FIELD_CREATE_DATE, FIELD_DATA, FIELD_DATABASE, FIELD_DATE, FIELD_DDE,
                FIELD_DISPLAY_BARCODE, FIELD_MERGE_BARCODE, FIELD_DDE_AUTO, FIELD_DOC_PROPERTY, FIELD_DOC_VARIABLE,
                FIELD_EDIT_TIME, FIELD_EMBED, FIELD_EQUATION, FIELD_FILE_NAME, FIELD_FILE_SIZE, FIELD_FILL_IN,
                FIELD_FOOTNOTE_REF, FIELD_FORM_CHECK_BOX, FIELD_FORM_DROP_DOWN, FIELD_FORM_TEXT_INPUT, FIELD_FORMULA,
                FIELD_GREETING_LINE, FIELD_GLOSSARY, FIELD_GO_TO_BUTTON, FIELD_HTML_ACTIVE_X, FIELD_HYPERLINK, FIELD_IF,
                FIELD_INCLUDE, FIELD_INCLUDE_PICTURE, FIELD_INCLUDE_TEXT, FIELD_INDEX, FIELD_INDEX_ENTRY, FIELD_INFO,
                FIELD_IMPORT, FIELD_KEYWORD, FIELD_LAST_SAVED_BY, FIELD_LINK, FIELD_LIST_NUM, FIELD_MACRO_BUTTON,
                FIELD_MERGE_FIELD, FIELD_MERGE_REC, FIELD_MERGE_SEQ, FIELD_NEXT, FIELD_NEXT_IF, FIELD_NOTE_REF,
                FIELD_NUM_CHARS, FIELD_NUM_PAGES, FIELD_NUM_WORDS, FIELD_OCX, FIELD_PAGE, FIELD_PAGE_REF, FIELD_PRINT,
                FIELD_PRINT_DATE, FIELD_PRIVATE, FIELD_QUOTE, FIELD_REF, FIELD_REF_NO_KEYWORD, FIELD_REF_DOC,
                FIELD_REVISION_NUM, FIELD_SAVE_DATE, FIELD_SECTION, FIELD_SECTION_PAGES, FIELD_SEQUENCE, FIELD_SET,
                FIELD_SHAPE, FIELD_SKIP_IF, FIELD_STYLE_REF, FIELD_SUBJECT, FIELD_SYMBOL, FIELD_TEMPLATE, FIELD_TIME,
                FIELD_TITLE, FIELD_TOA, FIELD_TOA_ENTRY, FIELD_TOC, FIELD_TOC_ENTRY, FIELD_USER_ADDRESS,
                FIELD_USER_INITIALS, FIELD_USER_NAME };
    }
}
