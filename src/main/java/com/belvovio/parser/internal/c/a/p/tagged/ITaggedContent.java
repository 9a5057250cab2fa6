package com.belvovio.parser.internal.c.a.p.tagged;

import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.StructTreeRootElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.FigureElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.FormElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.FormulaElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.StructureElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.StructureTextState;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.HeaderElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.ListElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.ParagraphElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.TableElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.TableTBodyElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.TableTDElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.TableTFootElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.TableTHElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.TableTHeadElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.TableTRElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.ArtElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.BlockQuoteElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.CaptionElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.DivElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.IndexElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.NonStructElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.PartElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.PrivateElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.SectElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.TOCElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.TOCIElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.AnnotElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.BibEntryElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.CodeElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.LinkElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.NoteElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.QuoteElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.ReferenceElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.RubyElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.SpanElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.WarichuElement;

/**
 * Provides a documents content to the logical structure elements.
 */
public interface ITaggedContent {
    /**
     * Returns StructureTextState of this content.
     *
     * @return StructureTextState
     */
    StructureTextState getStructureTextState();

    /**
     * Gets struct tree root element of this content.
     *
     * @return StructTreeRootElement.
     */
    StructTreeRootElement getStructTreeRootElement();

    /**
     * Gets root element of this content.
     *
     * @return StructureElement
     */
    StructureElement getRootElement();

    /**
     * Sets language.
     *
     * @param value Language value.
     */
    void setLanguage(String value);

    /**
     * Sets title.
     *
     * @param value Title value.
     */
    void setTitle(String value);

    /**
     * Begin creation of part element.
     *
     * @return PartElement.
     */
    PartElement createPartElement();

    /**
     * Begin creation of art (article) element.
     *
     * @return ArtElement.
     */
    ArtElement createArtElement();

    /**
     * Begin creation of section element.
     * @return SectElement.
     */
    SectElement createSectElement();

    /**
     * Begin creation of division element.
     *
     * @return DivElement.
     */
    DivElement createDivElement();

    /**
     * Begin creation of block quote element.
     *
     * @return BlockQuoteElement.
     */
    BlockQuoteElement createBlockQuoteElement();

    /**
     * Begin creation of caption element.
     *
     * @return CaptionElement.
     */
    CaptionElement createCaptionElement();

    /**
     * Begin creation of table of contents element.
     *
     * @return TOCElement.
     */
    TOCElement createTOCElement();

    /**
     * Begin creation of table of contents item element.
     *
     * @return TOCIElement
     */
    TOCIElement createTOCIElement();

    /**
     * Begin creation of index element.
     *
     * @return IndexElement.
     */
    IndexElement createIndexElement();

    /**
     * Begin creation of non-struct element.
     *
     * @return NonStructElement.
     */
    NonStructElement createNonStructElement();

    /**
     * Begin creation of private element.
     *
     * @return PrivateElement.
     */
    PrivateElement createPrivateElement();

    /**
     * Begin creation of paragraph element.
     *
     * @return ParagraphElement.
     */
    ParagraphElement createParagraphElement();

    /**
     * Begin creation of header element.
     *
     * @return HeaderElement.
     */
    HeaderElement createHeaderElement();

    /**
     * Begin creation of header element.
     *
     * @param level Header level.
     *
     * @return HeaderElement.
     */
    HeaderElement createHeaderElement(int level);

    /**
     * Begin creation of list element.
     *
     * @return ListElement.
     */
    ListElement createListElement();

    /**
     * Begin creation of table element.
     *
     * @return TableElement.
     */
    TableElement createTableElement();

    /**
     * Begin creation of table header element.
     *
     * @return TableTHeadElement.
     */
    TableTHeadElement createTableTHeadElement();

    /**
     * Begin creation of table body element.
     *
     * @return TableTBodyElement.
     */
    TableTBodyElement createTableTBodyElement();

    /**
     * Begin creation of table footer element.
     *
     * @return TableTFootElement.
     */
    TableTFootElement createTableTFootElement();

    /**
     * Begin creation of table row element.
     *
     * @return TableTRElement.
     */
    TableTRElement createTableTRElement();

    /**
     * Begin creation of table head data element.
     *
     * @return TableTHElement.
     */
    TableTHElement createTableTHElement();

    /**
     * Begin creation of table data element.
     *
     * @return TableTDElement.
     */
    TableTDElement createTableTDElement();

    /**
     * Begin creation of span element.
     *
     * @return SpanElement.
     */
    SpanElement createSpanElement();

    /**
     * Begin creation of quote element.
     *
     * @return QuoteElement.
     */
    QuoteElement createQuoteElement();

    /**
     * Begin creation of note element.
     *
     * @return NoteElement.
     */
    NoteElement createNoteElement();

    /**
     * Begin creation of reference element.
     *
     * @return ReferenceElement.
     */
    ReferenceElement createReferenceElement();

    /**
     * Begin creation of bibliography entry element.
     *
     * @return BibEntryElement.
     */
    BibEntryElement createBibEntryElement();

    /**
     * Begin creation of code element.
     *
     * @return CodeElement.
     */
    CodeElement createCodeElement();

    /**
     * Begin creation of link element.
     *
     * @return LinkElement.
     */
    LinkElement createLinkElement();

    /**
     * Begin creation of annotation element.
     *
     * @return AnnotElement.
     */
    AnnotElement createAnnotElement();

    /**
     * Begin creation of ruby element.
     *
     * @return RubyElement.
     */
    RubyElement createRubyElement();

    /**
     * Begin creation of warichu element.
     *
     * @return WarichuElement.
     */
    WarichuElement createWarichuElement();

    /**
     * Begin creation of figure element.
     *
     * @return FigureElement.
     */
    FigureElement createFigureElement();

    /**
     * Begin creation of formula element.
     *
     * @return FormulaElement.
     */
    FormulaElement createFormulaElement();

    /**
     * Begin creation of form element.
     *
     * @return FormElement.
     */
    FormElement createFormElement();
}
