package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.DomUtil;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.PatternWrapper;
import com.belvovio.parser.internal.chart.render.internal.ResourceHelper;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

/**
 * Imports ODT text content (paragraphs, spans, runs, fields, comments).
 */
final class OdtTextImporter
{
    // region Element names
    private static final NameIndex elementNames = new NameIndex(
            "",
            "s",
            "tab",
            "line-break",
            "script",
            "span",
            "note",
            "annotation",
            "bookmark",
            "bookmark-start",
            "bookmark-end",
            "ruby",
            "change",
            "change-start",
            "change-end",
            "name",
            "ruby-text",
            "ruby-base",
            "note-citation",
            "note-body",
            "p",
            "h",
            "list",
            "table",
            "section",
            "soft-page-break",
            "numbered-paragraph",
            "caption-point-x",
            "caption-point-y",
            "class-names",
            "corner-radius",
            "id",
            "layer",
            "style-name",
            "text-style-name",
            "transform",
            "z-index",
            "display",
            "height",
            "width",
            "x",
            "y",
            "end-cell-address",
            "end-x",
            "end-y",
            "table-background",
            "anchor-page-number",
            "anchor-type",
            "creator",
            "date",
            "date-string"
    );
    // endregion

    // region List Paragraphs
    /**
     * Imports text:list-item, text:list-header and paragraphs in list
     */
    static void importListParagraph(
            final OdfReaderContext context,
            final String selfClosingName,
            final CompositeNode parent,
            final ListInfo listInfo,
            final boolean isNumbered) throws Exception
    {
        importParagraphElement(context, selfClosingName, parent);

        if (isListParagraph(context, selfClosingName, listInfo))
            applyListFormat(context, (Paragraph) parent.getLastParagraphNode(), listInfo, isNumbered);
    }

    private static boolean isListParagraph(
            final OdfReaderContext context,
            final String selfClosingName,
            final ListInfo listInfo)
    {
        return listInfo != null
               && !"list-header".equals(selfClosingName)
               && context.isListItem();
    }

    private static void applyListFormat(
            final OdfReaderContext context,
            final Paragraph paragraph,
            final ListInfo listInfo,
            final boolean isNumbered)
    {
        final ParagraphProperties paraProps = paragraph.getParaProps();
        int level = context.getListLevel();

        if (isNumbered)
        {
            List list = listInfo.getList();
            final boolean isOutline = "Outline".equals(listInfo.getName());

            // Restartable lists get their own copy of the list definition
            if (!isOutline
                && !context.isOutlineContext()
                && listInfo.isRestartable()
                && list.getListLevels().get(level).getNumberStyle() != 23)
            {
                list = context.getDocument().getLists().createList(1);
                list.setListDefinition(listInfo.getList().getListDefinition());

                final ListLevelSettings listLevelSettings = new ListLevelSettings(context.getDocument(), level);
                listLevelSettings.startAt = 1;
                listLevelSettings.isLinked = true;
                list.getLevelOverrides().add(listLevelSettings);
            }

            if (isOutline)
                level = context.getOutlineLevel();

            paraProps.setListId(list.getListId());
            paraProps.setListLevel(level);

            listInfo.markUsed(true);
        }
        else
            paraProps.setListStyleId(listInfo.getList().getListLevels().getLevelAt(level).getParaProps().getListStyleId());
    }
    // endregion

    // region Paragraph
    /**
     * Common part for all text elements with text content
     */
    static void importParagraphElement(
            final OdfReaderContext context,
            final String name,
            final CompositeNode container) throws Exception
    {
        Paragraph paragraph = obtainParagraph(context, container);

        insertFieldStart(context, paragraph);

        readParagraphAttributes(context, paragraph);
        final ParagraphStyleInfo styleReference = (ParagraphStyleInfo) context.getPageCollection().findStyle(context.getCurrentStyleName(), "paragraph", context.isRecordingRevisions(), true);
        final RunAttributes paraProps = styleReference == null ? null : styleReference.getRunAttributes();

        // Import elements of char level
        final XmlElementReader savedXmlReader = context.getXmlReader();
        context.getXmlReader().getElementNode().resetAttributes();
        final String newyXmlStreamPath = StringNormalizer.normalize(DomUtil.resolvePath(context.getXmlReader().getElementNode()));
        context.pushXmlReader(new XmlElementReader(new ByteArrayStream(ResourceHelper.getInstance().openResource(newyXmlStreamPath))));
        importChildren(context, paragraph, name, paraProps, container);
        context.pushXmlReader(savedXmlReader);

        applyParagraphStyle(context, styleReference, paragraph);

        adjustCellVerticalAlignment(paragraph);

        applyFontSizeFromStyle(styleReference, paragraph);
    }

    private static void applyFontSizeFromStyle(final ParagraphStyleInfo style, final Paragraph paragraph) {
        if (style != null && style.hasDropCap()) {
            final double height = paragraph.getRuns().getCount() == 1
                    ? paragraph.getFirstRun().getFont().getSize()
                    : paragraph.getParagraphBreakFont().getSize();
            paragraph.getParaProps().setMinLineHeight(NodeUtils.toPoints(height));
        }
    }

    private static Paragraph obtainParagraph(final OdfReaderContext context, final CompositeNode container) {
        Paragraph paragraph;

        if (context.getPendingParagraphs().size() > 0 && container instanceof Body) {
            paragraph = (Paragraph) context.getPendingParagraphs().get(context.getPendingParagraphs().size() - 1);
            context.getPendingParagraphs().remove(context.getPendingParagraphs().size() - 1);
            if (paragraph.getParentNode() != container)
                container.appendChild(paragraph);
        } else {
            paragraph = new Paragraph(context.getDocument());
            container.appendChild(paragraph);
        }

        return paragraph;
    }

    private static void insertFieldStart(final OdfReaderContext context, final Paragraph paragraph)
    {
        final FieldInfo2 fieldInfo = context.getPendingField();
        if (fieldInfo == null || fieldInfo.isDone())
            return;

        final Document document = context.getDocument();
        paragraph.insertBefore(
                new FieldStart(document, new RunAttributes(), fieldInfo.getFieldType()),
                paragraph.getFirstChild());

        final Run fieldTextRun = new Run(document, fieldInfo.getCode(), new RunAttributes());
        Node lastInserted = paragraph.insertAfter(fieldTextRun, paragraph.getFirstChild());
        lastInserted = paragraph.insertAfter(new FieldSeparator(document, new RunAttributes(), fieldInfo.getFieldType()), lastInserted);

        if (fieldInfo.hasEnd())
            paragraph.insertAfter(new FieldEnd(document, new RunAttributes(), fieldInfo.getFieldType(), true), lastInserted);

        fieldInfo.setDone(true);
    }

    /**
     * Applies paragraph style to the paragraph
     */
    static void applyParagraphStyle(final OdfReaderContext context, final ParagraphStyleInfo styleReference, final Paragraph paragraph)
    {
        insertColumnBreaks(context, paragraph, styleReference);

        final Document document = context.getDocument();
        if (styleReference == null)
        {
            final String styleName = context.getCurrentStyleName();
            if (styleName != null)
            {
                final Style style = document.getStyles().get(styleName);
                if (style != null)
                    paragraph.getParagraphFormat().setStyle(style);
            }
        }
        else
        {
            if (styleReference.getParaProps() != null)
                paragraph.setParagraphProperties((ParagraphProperties) styleReference.getParaProps().copy());

            if (StringHelper.isNotNullOrEmpty(styleReference.getStyleName()))
            {
                final Style style = document.getStyles().get(styleReference.getStyleName());
                if (style != null)
                {
                    paragraph.getParaProps().setStyleIndex(style.getStyleIndex());

                    // Adds the style's tab stops that the paragraph does not have
                    copyTabStops(
                            paragraph.getParagraphFormat().getStyle().getParaProps().getTabStops(),
                            paragraph.getParaProps().getTabStops());
                }
            }

            if (paragraph.isCellParagraph())
                if (styleReference.getTextOrientation() != 0)
                    paragraph.getParentCellNode().getCellProperties().setProperty(3050, Integer.valueOf(styleReference.getTextOrientation()));

            applySectionSettings(context, paragraph, styleReference);
        }

        splitIntoColumns(paragraph, styleReference);
    }

    /**
     * Reads paragraph attributes
     */
    static void readParagraphAttributes(final OdfReaderContext context, final Paragraph paragraph)
    {
        XmlElementReader xmlReader = context.getXmlReader();
        context.setCurrentStyleName(null);
        String messageName = MessageFormatter.format("{0}:{1}", xmlReader.getPrefix(), xmlReader.getLocalName());

        while (xmlReader.next())
        {
            final String localName = xmlReader.getLocalName();

            switch (localName)
            {
                case "class-names":
                case "cond-style-name":
                case "id":
                    context.warn(256, false, messageName);
                    break;
            }

            context.handleAttribute(context.getXmlReader());
        }

        if ("text:h".equals(messageName))
            readOutlineLevel(context, paragraph);
    }

    private static void applySectionSettings(final OdfReaderContext context, final Paragraph paragraph, final ParagraphStyleInfo styleReference) {
        final Section section = paragraph.getParentSection();
        if (section == null || paragraph != section.getBody().getFirstParagraph())
            return;
        final ContentContainer sectionFormat = section.getSectionAttributes();

        if (StringHelper.isNotNullOrEmpty(styleReference.getPageNumber())) {
            final int pageNumber = NumberFormatter.parseNumber(styleReference.getPageNumber());
            sectionFormat.setProperty(2200, pageNumber);
            sectionFormat.setProperty(2050, Boolean.TRUE);
        }

        if (section.getHeadersFooters().getCount() == 0) {
            // HF defined in master pages
            final PageLayoutInfo pageLayout = MasterPageResolver.resolve(context.getXmlReaderStack(), styleReference.getMasterPageName());

            for (HeaderFooter hf : pageLayout.getMasterPageSection().getHeadersFooters())
                section.getHeadersFooters().add(hf.deepClone(true));
        }

        if (styleReference.getLineNumber() > 0) {
            if (sectionFormat.getLineNumberRestartMode() != 2) {
                sectionFormat.setProperty(2180, styleReference.getLineNumber());
                sectionFormat.setProperty(2110, 1);
                paragraph.getParaProps().setProperty(1130, Boolean.FALSE);
            }
        }
    }

    /**
     * Equalizes vertical position of the block and vertical alignment of the cell
     */
    static void adjustCellVerticalAlignment(final Paragraph paragraph)
    {
        if (paragraph.isInCell() && paragraph.getParentCellNode().getCellProperties().getOrientation() == 3)
        {
            final CellMergeInfo mergeInfo = paragraph.getParentCellNode().getCellProperties();
            final int alignment = mergeInfo.getVerticalAlignment();
            final ParagraphProperties paragraphProps = paragraph.getParaProps();
            final int paragraphAlignment = paragraphProps.getAlignment();

            if (alignment == CellVerticalAlignment.BOTTOM)
            {
                switch (paragraphAlignment)
                {
                    case ParagraphAlignment.LEFT:
                        mergeInfo.setVerticalAlignment(CellVerticalAlignment.TOP);
                        break;
                    case ParagraphAlignment.RIGHT:
                        paragraphProps.setAlignment(ParagraphAlignment.LEFT);
                        break;
                    case ParagraphAlignment.CENTER:
                        paragraphProps.setAlignment(ParagraphAlignment.LEFT);
                        mergeInfo.setVerticalAlignment(CellVerticalAlignment.CENTER);
                        break;
                }
            }
            else
            {
                switch (paragraphAlignment)
                {
                    case ParagraphAlignment.LEFT:
                        paragraphProps.setAlignment(ParagraphAlignment.RIGHT);
                        break;
                    case ParagraphAlignment.RIGHT:
                        mergeInfo.setVerticalAlignment(CellVerticalAlignment.BOTTOM);
                        break;
                    case ParagraphAlignment.CENTER:
                        paragraphProps.setAlignment(ParagraphAlignment.RIGHT);
                        mergeInfo.setVerticalAlignment(CellVerticalAlignment.CENTER);
                        break;
                }
            }
        }
    }
    // endregion

    // region Breaks
    private static void insertColumnBreaks(final OdfReaderContext context, final Paragraph paragraph, final ParagraphStyleInfo styleReference)
    {
        // A break requested by the previous paragraph's style
        if (context.isBreakPending())
        {
            paragraph.getParaProps().setProperty(1060, Boolean.TRUE);
            context.setBreakPending(false);
        }
        context.setBreakPending(styleReference != null && styleReference.hasBreakAfter());

        if (styleReference == null)
            return;

        final boolean breakBefore = needsColumnBreakBefore(paragraph, styleReference);
        if (paragraph.getRuns().getCount() > 0)
        {
            if (breakBefore)
                paragraph.getFirstRun().setText(MessageFormatter.format("{0}{1}", ControlChar.COLUMN_BREAK, paragraph.getFirstRun().getText()));

            if (styleReference.hasColumnBreakAfter())
            {
                final Run run = paragraph.getRuns().get(paragraph.getRuns().getCount() - 1);
                run.setText(MessageFormatter.format("{0}{1}", run.getText(), ControlChar.COLUMN_BREAK));
            }
        }
        else if (breakBefore || styleReference.hasColumnBreakAfter())
            paragraph.getRuns().add(new Run(context.getDocument(), ControlChar.COLUMN_BREAK));
    }

    private static boolean needsColumnBreakBefore(final Paragraph paragraph, final ParagraphStyleInfo styleReference)
    {
        final Section section = paragraph.getParentSection();
        return styleReference.hasColumnBreakBefore()
               && (section != null && section.getBody().getFirstParagraph() != paragraph || paragraph.isInCell());
    }
    // endregion

    // region Columns
    private static void copyTabStops(final TabStopCollection source, final TabStopCollection destination)
    {
        if (source == null || destination == null)
            return;

        for (int i = 0; i < source.getCount(); ++i)
            if (destination.findByPosition(source.get(i).getPositionTwips()) == null)
            {
                final TabStop tabStop = source.get(i).duplicate();
                tabStop.setAlignment(7);
                destination.add(tabStop);
            }
    }

    private static void splitIntoColumns(final Paragraph paragraph, final ParagraphStyleInfo styleReference)
    {
        if (!needsColumnSplit(paragraph, styleReference))
            return;

        final Paragraph paragraphClone = (Paragraph) paragraph.deepClone(false);
        paragraph.getParentNode().insertBefore(paragraphClone, paragraph);

        int letterCount = 1;
        if (styleReference.getColumnCount() > 1)
            letterCount = styleReference.getColumnCount();
        if (styleReference.isWordCount())
            letterCount = PatternWrapper.compile(paragraph.getText(), "\\w+").getGroup(0).getLength();

        int i = 0;
        while (i < paragraph.getRuns().getCount() && letterCount > 0)
        {
            Run run = paragraph.getRuns().get(i);
            Run clone = (Run) run.deepClone(true);

            final String text = run.getText();
            if (letterCount >= text.length())
            {
                run.remove();
                letterCount -= text.length();
            }
            else
            {
                clone.setText(clone.getText().substring(0, letterCount + 0));
                run.setText(text.substring(letterCount));
                letterCount = 0;
                ++i;
            }

            paragraphClone.getRuns().add(clone);
        }

        paragraphClone.getParaProps().setProperty(1440, Integer.valueOf(1));
        paragraphClone.getParaProps().setProperty(1340, Integer.valueOf(2));

        if (paragraph.hasChildNodes())
            paragraph.getParaProps().remove(1450);
        else
            paragraph.remove();
    }

    private static boolean needsColumnSplit(final Paragraph paragraph, final ParagraphStyleInfo styleReference)
    {
        return paragraph.getParaProps().hasProperty(1450)
               &&
               paragraph.getRuns().getCount() != 0
               &&
               styleReference != null;
    }
    // endregion

    // region Outline
    private static void readOutlineLevel(final OdfReaderContext context, final Paragraph paragraph) {
        XmlElementReader xmlReader = context.getXmlReader();
        xmlReader.rewindAttributes();

        while (xmlReader.next()) {
            final String localName = xmlReader.getLocalName();

            if ("outline-level".equals(xmlReader.getLocalName())) {
                if (StringHelper.isNotNullOrEmpty(xmlReader.getValue())) {
                    final int outlineLevel = NumberFormatter.parseNumber(xmlReader.getValue());
                    paragraph.getParaProps().setProperty(1000, Integer.valueOf(outlineLevel));
                    context.setOutlineLevel(outlineLevel - 1);

                    final ListInfo outlineList = NodeUtils.castTo(
                            context.getPageCollection().getStyle("Outline", null),
                            ListInfo.class);

                    if (outlineList != null)
                        applyListFormat(context, paragraph, outlineList, true);
                }
            }

            switch (localName) {
                case "is-list-header":
                case "restart-numbering":
                case "start-value":
                    context.warn(256, false, "text:h");
                    break;
            }
        }
    }
    // endregion

    // region Paragraph Children
    /**
     * Import all children of the paragraph
     */
    static void importChildren(final OdfReaderContext context,
                               final Paragraph paragraph,
                               final String elementName,
                               final RunAttributes runProperties,
                               final CompositeNode parent
    )
            throws Exception
    {
        String styleFamily = "span".equals(elementName) ? "text" : "paragraph";
        final StyleContext defaultStyle = resolveStyleContext(context, context.getCurrentStyleName(), styleFamily);

        RunAttributes props = createRunProperties(runProperties, defaultStyle);
        props.remove(830);

        Style style = resolveStyle(context, defaultStyle, styleFamily);
        clearSpaceFlag(defaultStyle, props);

        context.setParagraphOpen(true);

        while (context.getXmlReader().matchesElement(elementName, 7))
            importElementByName(context, paragraph, elementName, props, parent, props, style);

        applyParagraphTextStyle(paragraph, elementName, defaultStyle);
    }

    private static void clearSpaceFlag(final StyleContext defaultStyle, final RunAttributes rp)
    {
        if (defaultStyle != null && defaultStyle.isCharacterDefault())
            rp.remove(160);
    }

    private static Style resolveStyle(final OdfReaderContext context, final StyleContext defaultStyle, final String styleFamily) {
        Style style = null;
        if (defaultStyle != null && "text".equals(styleFamily) && StringHelper.isNotNullOrEmpty(defaultStyle.getStyleName()))
            style = context.getDocument().getStyles().get(defaultStyle.getStyleName());
        return style;
    }

    private static RunAttributes createRunProperties(final RunAttributes props, StyleContext defaultStyle) {
        RunAttributes result = new RunAttributes();

        if (defaultStyle != null && defaultStyle.getRunAttributes() != null)
            result = defaultStyle.resolveRunAttributes(props);
        else
            if (props != null)
                result = (RunAttributes) props.copy();

        return result;
    }

    private static StyleContext resolveStyleContext(final OdfReaderContext context, final String styleName, final String styleFamily) {
        StyleContext defaultStyle = (StyleContext) context.getPageCollection().findStyle(styleName, styleFamily, context.isRecordingRevisions(), true);
        if (defaultStyle == null)
            defaultStyle = (StyleContext) context.getPageCollection().findStyle(styleName, styleFamily, false, false);
        return defaultStyle;
    }

    private static void importElementByName(final OdfReaderContext context,
                                            final Paragraph paragraph, final String containerName,
                                            final RunAttributes props,
                                            final CompositeNode parent,
                                            final RunAttributes runProperties,
                                            final Style style
    ) throws Exception{
        XmlElementReader xmlReader = context.getXmlReader();
        //Common elements
        if (OdfReaderContext.tryImportCommon(context, paragraph, runProperties, style, containerName))
        {
            context.setParagraphOpen(true);
            return;
        }

        //Text elements
        switch (elementNames.indexOf(xmlReader.getLocalName()))
        {
            case 0:
                importHyphenatedText(context, paragraph, runProperties, style);
                break;
            // ("s")
            case 1:
                importSpaces(context, paragraph, runProperties, style);
                break;
            // ("tab")
            case 2:
                importTab(context, paragraph, runProperties, style);
                break;
            // ("line-break")
            case 3:
                appendText(context, paragraph, runProperties, ControlChar.LINE_BREAK, style);
                break;
            // ("script")
            case 4:
                importScript(context, paragraph);
                break;
            // ("span")
            case 5:
                importSpan(context, paragraph, props, parent);
                context.setParagraphOpen(true);
                break;
            // ("note")
            case 6:
                importNote(context, paragraph, runProperties, props);
                context.setParagraphOpen(true);
                break;
            // ("annotation")
            case 7:
                importAnnotation(context, paragraph, runProperties);
                context.setParagraphOpen(true);
                break;
            case 8:     // bookmark
                importBookmarkReference(context, paragraph);
                break;
            case 9:     // bookmark-start
                final NamedMarker bookmarkStart = importBookmarkStart(context, paragraph);
                context.getWarnings().add(bookmarkStart.getName());
                break;
            case 10:    // bookmark-end
                importBookmarkEnd(context, paragraph);
                break;
            case 11:    // ruby
                importRuby(context, paragraph, runProperties, props, parent);
                break;
            // ("change")
            case 12:
                NumberListParser.parseNumberedParagraph(context, paragraph);
                break;
            // ("change-start")
            case 13:
                NumberListParser.parseNumberedList(context);
                break;
            // ("change-end")
            case 14:
                NumberListParser.parseListSequence(context);
                break;
            default:
                if (OdfFieldImporter.importField(context, paragraph, runProperties, style, props, parent))
                    context.setParagraphOpen(true);
                else
                {
                    context.warn(1, true, containerName);
                    importChildren(context, paragraph, xmlReader.getLocalName(), runProperties, parent);
                }
                break;
        }
    }

    private static void applyParagraphTextStyle(final Paragraph paragraph, final String elementName, final StyleContext defaultStyle) {
        if (defaultStyle == null)
            return;

        if (defaultStyle.getRunAttributes() != null && ("p".equals(elementName) || "h".equals(elementName)))
            paragraph.setBreakRunAttributes(defaultStyle.getRunAttributes());
    }
    // endregion

    // region Bookmarks
    private static NamedMarker importBookmarkStart(final OdfReaderContext context, final Paragraph paragraph)
    {
        final BookmarkStart bookmarkStart = new BookmarkStart(context.getDocument());
        readBookmarkAttributes(context, bookmarkStart);

        paragraph.appendChild(bookmarkStart);

        context.setParagraphOpen(true);
        return bookmarkStart;
    }

    private static void importBookmarkEnd(final OdfReaderContext context, final Paragraph paragraph) {
        final NamedMarker bookmarkEnd = new BookmarkEnd(context.getDocument());
        readBookmarkAttributes(context, bookmarkEnd);

        if (context.getWarnings().contains(bookmarkEnd.getName()))
        {
            paragraph.appendChild(bookmarkEnd);
            context.setParagraphOpen(true);
            context.getWarnings().remove(bookmarkEnd.getName());
        }
    }

    private static void importBookmarkReference(final OdfReaderContext context, final Paragraph paragraph) {
        final NamedMarker bookmarkEnd = importBookmarkStart(context, paragraph);
        paragraph.appendChild(new BookmarkEnd(context.getDocument(), bookmarkEnd.getName()));
    }

    private static void readBookmarkAttributes(final OdfReaderContext context, final NamedMarker bookmarkEnd) {
        final XmlElementReader xmlReader = context.getXmlReader();
        final String messageName = xmlReader.getName();

        while (xmlReader.next()) {
            switch (elementNames.indexOf(xmlReader.getLocalName())) {
                case 15: // name
                    bookmarkEnd.setName(xmlReader.getValue());
                    break;

                default:
                    context.warnWithDetail(256, false, messageName, xmlReader.getName());
                    break;
            }
        }
    }
    // endregion

    // region Script
    private static void importScript(final OdfReaderContext context, final Paragraph paragraph)
    {
        final XmlElementReader xmlReader = context.getXmlReader();

        final Shape shape = new Shape(context.getDocument());
        shape.setScriptLanguage("text/javascript");

        while (xmlReader.matchesElement("script", 7))
            shape.setScriptText(MessageFormatter.format("{0}{1}", shape.getScriptText(), xmlReader.getValue()));

        shape.getShapeAttributes().setProperty(952, Boolean.TRUE);

        paragraph.appendChild(shape);
    }
    // endregion

    // region Ruby
    private static void importRuby(final OdfReaderContext context, final Paragraph paragraph, final RunAttributes props, final RunAttributes parentProps, final CompositeNode parent) throws Exception {
        final Document document = context.getDocument();
        final Run run = new Run(document, "", (RunAttributes) props.copy());
        paragraph.appendChild(run);

        final FieldResultInfo fieldResultInfo = new FieldResultInfo();
        run.getRunAttributes().putAttribute(885, fieldResultInfo);

        final XmlElementReader xmlReader = context.getXmlReader();

        String rubyStyleName = xmlReader.getAttributeValue("style-name", null);// Ruby elements have styles belonging to "ruby" styles family
        final RubyStyle rubyStyle = NodeUtils.castTo(
                context.getPageCollection().getStyle(
                        rubyStyleName,
                        "ruby"),
                RubyStyle.class);

        if (rubyStyle != null)
            fieldResultInfo.styleName = rubyStyle.getRubyStyleName();

        while (xmlReader.isInElement("ruby")) {
            switch (elementNames.indexOf(context.getXmlReader().getLocalName())) {
                // ("ruby-text")
                case 16: {
                    importRubyBase(context, fieldResultInfo);
                    break;
                }

                // ("ruby-base")
                case 17:
                {
                    final Paragraph tempPara = new Paragraph(context.getDocument());
                    importChildren(context, tempPara, xmlReader.getLocalName(), parentProps, parent);

                    fieldResultInfo.getRubySegments().add(new TextSegment2());
                    fieldResultInfo.getRubySegments().getSegment(0).text = MessageFormatter.removeChars(tempPara.getText(), '\r');
                    break;
                }

                default:
                    context.getXmlReader().skipElement();
                    break;
            }
        }
    }

    private static void importRubyBase(final OdfReaderContext context, final FieldResultInfo fieldResultInfo) {
        final XmlElementReader xmlReader = context.getXmlReader();
        final String textStyleName = xmlReader.getAttributeValue("style-name", null);
        final StyleContext style = NodeUtils.castTo(
                context.getPageCollection().getStyle(textStyleName, "text"),
                StyleContext.class);

        fieldResultInfo.getBaseSegments().add(new TextSegment2());
        if (style != null && style.getRunAttributes() != null)
            fieldResultInfo.getBaseSegments().getSegment(0).fontAttributes = (RunAttributes) style.getRunAttributes().copy();
        fieldResultInfo.getBaseSegments().getSegment(0).text = xmlReader.getTextContent();
    }
    // endregion

    // region Text Content Elements
    private static void appendText(final OdfReaderContext context, final Paragraph paragraph, final RunAttributes props, final String text, final Style style)
    {
        if (startsNewRun(context, paragraph))
        {
            applyScriptAttributes(props, text);
            paragraph.getRuns().add(createRun(context, props, text, style));
            context.setParagraphOpen(false);
            return;
        }

        // Otherwise the text continues the last run
        final Run run = paragraph.getRuns().get(paragraph.getRuns().getCount() - 1);
        applyScriptAttributes(run.getRunAttributes(), text);
        run.setText(MessageFormatter.format("{0}{1}", run.getText(), text));
    }

    private static void applyScriptAttributes(final RunAttributes props, final String text)
    {
        for (int i = 0; i < text.length(); i++)
        {
            final char ch = text.charAt(i);
            if (NodeUtils.needsBidiLocale(ch) && props.getAttribute(340) == null)
                props.setLocaleIdBi(1054);

            if (StyleConverter.isComplexScriptChar(ch) && !props.getComplexScript().toBool())
                props.setComplexScript(TriStateValue.TRUE_VALUE);
        }
    }

    private static Run createRun(final OdfReaderContext context, final RunAttributes props, final String text, final Style style)
    {
        final Document document = context.getDocument();
        final Run run = new Run(document, text, (RunAttributes) props.copy());
        OdfReaderContext.applyCharacterStyle(run, style);
        RunImportHelper.completeRun(context, run);
        return run;
    }

    private static boolean startsNewRun(final OdfReaderContext context, final Paragraph paragraph)
    {
        return context.isParagraphOpen() || paragraph.getRuns().getCount() == 0;
    }

    private static void importSpaces(final OdfReaderContext context, final Paragraph paragraph, final RunAttributes props, final Style style)
    {
        final XmlElementReader xmlReader = context.getXmlReader();

        String spaces = ControlChar.SPACE_TEXT;

        while (xmlReader.next())
            if ("c".equals(xmlReader.getLocalName()))
                spaces = MessageFormatter.repeat(' ', xmlReader.getRepeatCount());

        appendText(context, paragraph, props, spaces, style);
    }

    private static void importTab(final OdfReaderContext context, final Paragraph paragraph, final RunAttributes props, final Style style) {
        appendText(context, paragraph, props, ControlChar.TAB, style);

        final XmlElementReader xmlReader = context.getXmlReader();

        while (xmlReader.next()) {
            if ("tab-ref".equals(xmlReader.getLocalName())) {
                context.warn(256, false, "text:tab");
                return;
            }
        }
    }

    private static void importSpan(final OdfReaderContext context, final Paragraph paragraph, final RunAttributes props, final CompositeNode parent) throws Exception {
        final String saveCurrentStyleName = context.getCurrentStyleName();

        final XmlElementReader xmlReader = context.getXmlReader();
        final String messageName = "span";

        while (xmlReader.next())
            if (!context.handleAttribute(xmlReader) && "class-names".equals(xmlReader.getLocalName()))
                context.warn(256, false, messageName);

        importChildren(context, paragraph, messageName, props, parent);

        context.setCurrentStyleName(saveCurrentStyleName);
    }
    // endregion

    // region Note
    private static void importNote(final OdfReaderContext context, final Paragraph paragraph, final RunAttributes runProps, final RunAttributes paragraphProps) throws Exception {
        final Footnote footnote = createFootnote(context, paragraphProps);

        readNoteAttributes(context, paragraph, runProps, footnote);

        if (footnote.getFirstParagraph() != null)
            insertNoteMark(context, paragraphProps, footnote);

        paragraph.appendChild(footnote);
    }
    /**
     * Inserts note reference number/symbol at the start of the note body
     */
    private static void insertNoteMark(final OdfReaderContext context, final RunAttributes runProps, final Footnote note)
    {
        Inline referenceMark;
        if (note.isAuto())
        {
            final Document document = context.getDocument();
            referenceMark = new SpecialChar(document, '\u0002', (RunAttributes) runProps.copy());
        }
        else
        {
            final Document document = context.getDocument();
            final String referenceMarkText = note.getReferenceMark();
            referenceMark = new Run(document, referenceMarkText, (RunAttributes) runProps.copy());
        }

        referenceMark.getRunAttributes().setStyleIndex(note.getRunAttributes().getStyleIndex());
        note.getFirstParagraph().insertBefore(referenceMark, note.getFirstParagraph().getFirstChild());
    }

    /**
     * Imports the content of the text:note element.
     *
     * @param note     A note element in the document.
     *
     * @see Footnote
     */
    private static void readNoteAttributes(final OdfReaderContext context, final Paragraph paragraph, final RunAttributes runProps, final Footnote note) throws Exception {
        final XmlElementReader xmlReader = context.getXmlReader();

        while (xmlReader.isInElement("note")){
            switch (elementNames.indexOf(xmlReader.getLocalName())) {
                // ("note-citation")
                case 18: {
                    String noteCaption;
                    if ((noteCaption = xmlReader.getAttributeValue("label", null)) != null) {
                        note.isAuto(false);
                        note.setReferenceMark(noteCaption);
                    }
                    break;
                }
                //("note-body")
                case 19: {
                    context.setInNote(true);
                    importContainerChildren(context, paragraph, "note-body", runProps, note);
                    context.setInNote(false);
                    break;
                }
                default:
                    xmlReader.skipElement();
                    break;
            }
        }
    }

    private static Footnote createFootnote(final OdfReaderContext context, final RunAttributes runProps) {
        final XmlElementReader xmlReader = context.getXmlReader();

        int noteClass = 0;

        while (xmlReader.next()) {
            if ("note-class".equals(xmlReader.getLocalName())) {
                if ("endnote".equals(xmlReader.getValue()))
                    noteClass = 1;
            } else if ("id".equals(xmlReader.getLocalName())) {
                context.warn(256, false, "text:note");
            }
        }

        final Document document = context.getDocument();
        final Footnote note = new Footnote(document, noteClass, true, null, (RunAttributes) runProps.copy());
        runProps.mergeFrom(note.getRunAttributes());

        int styleId = NumberListParser.getNoteStyleId(noteClass);
        note.getRunAttributes().setStyleIndex(context.getDocument().getStyles().getByStyleIdentifier(styleId).getStyleIndex());

        return note;
    }

    private static void importContainerChildren(final OdfReaderContext context, final Paragraph parentParagraph, final String containerName, final RunAttributes rp, final CompositeNode parent) throws Exception {
        final XmlElementReader xmlReader = context.getXmlReader();
        final String styleFamily = toTargetKind(containerName);
        final StyleContext defaultStyle = resolveStyleContext(context, context.getCurrentStyleName(), styleFamily);
        final RunAttributes props = createRunProperties(rp, defaultStyle);
        final Style style = resolveStyle(context, defaultStyle, styleFamily);

        context.setParagraphOpen(true);
        final PageLayoutInfo pageLayout = MasterPageResolver.createPageLayout(context);

        while (xmlReader.isInElement(containerName))
        {
            final String localName = xmlReader.getLocalName();
            if (StyleConverter.isKnownIndexType(localName))
            {
                if (!ContentImporter2.importContent(context, parent, pageLayout, containerName))
                    context.getXmlReader().skipElement();
            }
            else
            {
                if (OdfReaderContext.tryImportCommon(context, parentParagraph, props, style, containerName))
                {
                    // Common elements of the level
                    context.setParagraphOpen(true);
                }
                else
                    switch (elementNames.indexOf(localName))
                    {
                        case 20:     // p
                        case 21:     // h
                            importParagraphElement(context, localName, parent);
                            break;
                        // ("list")
                        case 22:
                            AnnotationFieldImporter.importAnnotationField(context, parent, null);
                            break;
                        case 23:     // table
                        {
                            ChartDataReader.readChart(context, parent);
                            break;
                        }
                        case 24:     // section
                            SectionConverter.handleSection(context, pageLayout, parentParagraph, containerName);
                            break;
                        case 12:
                        case 13:
                        case 14:
                        case 25:
                        case 26:
                            context.warn(1, true, containerName);
                            break;
                        default:
                            xmlReader.skipElement();
                            break;
                    }
            }
        }

        applyParagraphTextStyle(parentParagraph, containerName, defaultStyle);
    }

    private static String toTargetKind(final String containerName)
    {
        return "span".equals(containerName) ? "text" : "paragraph";
    }
    // endregion

    // region Annotation
    private static void importAnnotation(final OdfReaderContext context, final Paragraph paragraph, final RunAttributes props) throws Exception
    {
        warnUnsupportedAnnotationAttributes(context);

        paragraph.appendChild(createComment(context, props));
    }

    private static void warnUnsupportedAnnotationAttributes(final OdfReaderContext context)
    {
        XmlElementReader xmlReader = context.getXmlReader();

        while (xmlReader.next())
        {
            switch (elementNames.indexOf(xmlReader.getLocalName()))
            {
                // Unused attributes
                case 15:    // name
                case 27:    // caption-point-x
                case 28:    // caption-point-y
                case 29:    // class-names
                case 30:    // corner-radius
                case 31:    // id
                case 32:    // layer
                case 33:    // style-name
                case 34:    // text-style-name
                case 35:    // transform
                case 36:    // z-index
                case 37:    // display
                case 38:    // height
                case 39:    // width
                case 40:    // x
                case 41:    // y
                case 42:    // end-cell-address
                case 43:    // end-x
                case 44:    // end-y
                case 45:    // table-background
                case 46:    // anchor-page-number
                case 47:    // anchor-type
                    context.warn(256, false, "office:annotation");
                    break;

                default:
                    context.warnUnexpectedTag("office:annotation", xmlReader.getLocalName());
                    break;
            }
        }
    }

    private static Comment createComment(final OdfReaderContext context, final RunAttributes rp) throws Exception {
        final XmlElementReader xmlReader = context.getXmlReader();
        final Comment comment = new Comment(context.getDocument(), rp);

        while (xmlReader.isInElement("annotation")) {
            switch (elementNames.indexOf(context.getXmlReader().getLocalName())) {
                case 20:  // p
                    importParagraphElement(context, xmlReader.getLocalName(), comment);
                    break;
                // ("list")
                case 22:
                    AnnotationFieldImporter.importAnnotationField(context, comment, null);
                    break;
                case 48: // creator
                {
                    comment.setAuthor(xmlReader.getTextContent());
                    if (StringHelper.isNotNullOrEmpty(comment.getAuthor()))
                        comment.setInitial(comment.getAuthor().substring(0, 1).toUpperCase());
                    break;
                }
                case 49: // date
                    comment.setCreatedDate(NumberFormatter.parseDateTime(xmlReader.getTextContent()));
                    break;
                case 50: // date-string
                    context.warn(1, true, "office:annotation");
                    break;
                default:
                    context.getXmlReader().skipElement();
                    break;
            }
        }

        return comment;
    }
    // endregion

    /**
     * Appends the text node, with '\u2011' mapped to the non-breaking hyphen control character
     * and '\u00AD' mapped to the optional hyphen control character.
     */
    private static void importHyphenatedText(final OdfReaderContext context, final Paragraph paragraph, final RunAttributes props, final Style defaultStyle)
    {
        final XmlElementReader xmlReader = context.getXmlReader();

        final String text = xmlReader.getValue();
        final String replaced1 = MessageFormatter.replaceChar(text, '\u2011', '\u001e');
        final String replaced2 = MessageFormatter.replaceChar(replaced1, '\u00ad', '\u001f');

        if (StringHelper.isNotNullOrEmpty(replaced2))
            appendText(context, paragraph, props, replaced2, defaultStyle);
    }
}
