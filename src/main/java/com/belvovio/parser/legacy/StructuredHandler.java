/*
 * Receives start, end and text events for a structured document and turns them into typed
 * callbacks that subclasses override. Open elements sit on a stack with the innermost at position
 * 0. An element marked to skip is not pushed; instead skipDepth counts nesting until its matching
 * endElement. When licensed, text reaches onText only while not skipping; when not licensed, it is
 * held to a running character limit. Each startElement of a non-empty element needs a matching
 * endElement to keep the stack and the counter aligned.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k;
import com.belvovio.parser.internal.c.a.ms.System.V;

import static com.belvovio.parser.internal.c.a.ms.lang.c.as;

public class StructuredHandler
{
    private final k<StructuredElementProperties> elementStack = new k<>();
    /**
     * Read once at construction, so a later change in licence state does not affect this handler.
     */
    private final boolean licensed;
    /**
     * Null while not skipping. Otherwise it holds the number of non-empty elements opened since
     * the skip began, counting the skipped element itself.
     */
    private Integer skipDepth;
    /**
     * Characters counted so far across all text calls; used only when not licensed.
     */
    private int textLength = 0;

    public StructuredHandler()
    {
        licensed = CellsUtil.isLicensed();
    }

    public int getDepth()
    {
        return elementStack.size();
    }

    public StructuredElementProperties get_Item(int depth)
    {
        // Depth 0 is the innermost open element, because startElement inserts at 0. An empty stack
        // gives null for any depth.
        return elementStack.size() == 0 ? null : elementStack.get_Item(depth);
    }
    
    public void startElement(StructuredElementProperties properties)
    {
        // While skipping, no callbacks run for nested elements.
        if (skipDepth == null)
        {
            this.onStartingElement(properties);
            // onStartingElement can set the skip flag, which suppresses both the typed callback
            // and onStartElement. The typed callback can also set it, which suppresses only
            // onStartElement.
            if (!(properties.getSkipElement()))
            {
                this.dispatchCoreStart(properties);
                if (!(properties.getSkipElement()))
                {
                    this.onStartElement(properties);
                }
            }
        }

        // Empty elements leave the stack and skipDepth untouched, so they get no endElement.
        if (properties.isEmptyElement())
            return;

        // If A is skipped, skipDepth becomes 1 and its child B makes it 2. Ending B gives 1, and
        // ending A gives 0, which resets it to null and turns callbacks back on.
        if (skipDepth == null && !(properties.getSkipElement()))
            elementStack.insertItem(0, properties);
        else
            skipDepth = (skipDepth == null ? 0 : skipDepth) + 1;
    }

    public void endElement()
    {
        // onEndElement runs only outside a skip, and removal is skipped when the stack is empty.
        if (skipDepth == null)
        {
            this.onEndElement();
            if (elementStack.size() > 0)
                elementStack.removeAt(0);
        }
        else
        {
            skipDepth--;
            if (skipDepth == 0)
                skipDepth = null;
        }
    }
    
    public void text(TextProperties properties, String text)
    {
        // Text that fails the check is dropped without any signal to the caller.
        if (this.isTextWithinLimit(text))
            this.onText(properties, text);
    }
    
    protected void onStartingElement(StructuredElementProperties properties) 
    {
    }
    
    protected void onStartElement(StructuredElementProperties properties)
    {
    }
    
    protected void onStartDocument(DocumentProperties elementProperties)
    {
    }
    
    protected void onStartPage(PageProperties elementProperties)
    {
    }
    
    protected void onStartSlide(SlideProperties elementProperties)
    {
    }
    
    protected void onStartParagraph(ParagraphProperties elementProperties)
    {
    }

    protected void onStartHyperlink(HyperlinkProperties elementProperties)
    {
    }

    protected void onStartList(ListProperties elementProperties)
    {
    }

    protected void onStartListItem(ListItemProperties elementProperties)
    {
    }

    protected void onStartTable(TableProperties elementProperties)
    {
    }

    protected void onStartTableRow(TableRowProperties elementProperties)
    {
    }

    protected void onStartTableCell(TableCellProperties elementProperties)
    {
    }

    protected void onLineBreak(LineBreakProperties elementProperties)
    {
    }

    protected void onStartGroup(GroupProperties elementProperties)
    {
    }

    protected void onStartSection(SectionProperties elementProperties)
    {
    }

    protected void onText(TextProperties elementProperties, String text)
    {
    }

    protected void onEndElement()
    {
    }

    private boolean isTextWithinLimit(String text)
    {
        // When licensed there is no length limit; only skipping drops text.
        if (licensed)
            return skipDepth == null;

        if (text == null)
            text = V.Empty;
        // The length is added even for text that is then rejected. With texts of 1000 and then 700
        // characters, the total of 1700 is not below 1600, so the second is dropped. A text equal
        // to CellsUtil.evaluationNotice still passes.
        textLength += text.length();
        return CellsUtil.evaluationNotice.equals(text) || textLength < 1600;
    }

    /**
     * Document, Page and Slide are handled here. Other types fall through to dispatchBlockStart
     * and then to dispatchTableStart.
     */
    private void dispatchCoreStart(StructuredElementProperties properties)
    {
        switch (properties.getElementType())
        {
            case StructuredElementType.Document:
                onStartDocument(as(properties, DocumentProperties.class));
                break;
            case StructuredElementType.Page:
                onStartPage(as(properties, PageProperties.class));
                break;
            case StructuredElementType.Slide:
                onStartSlide(as(properties, SlideProperties.class));
                break;
            default:
                dispatchBlockStart(properties);
                break;
        }
    }

    private void dispatchBlockStart(StructuredElementProperties properties)
    {
        switch (properties.getElementType())
        {
            case StructuredElementType.Paragraph:
                onStartParagraph(as(properties, ParagraphProperties.class));
                break;
            case StructuredElementType.Hyperlink:
                onStartHyperlink(as(properties, HyperlinkProperties.class));
                break;
            case StructuredElementType.List:
                onStartList(as(properties, ListProperties.class));
                break;
            case StructuredElementType.ListItem:
                onStartListItem(as(properties, ListItemProperties.class));
                break;
            case StructuredElementType.Group:
                onStartGroup(as(properties, GroupProperties.class));
                break;
            case StructuredElementType.Section:
                onStartSection(as(properties, SectionProperties.class));
                break;
            case StructuredElementType.LineBreak:
                onLineBreak(as(properties, LineBreakProperties.class));
                break;
            default:
                dispatchTableStart(properties);
                break;
        }
    }

    private void dispatchTableStart(StructuredElementProperties properties)
    {
        switch (properties.getElementType())
        {
            case StructuredElementType.Table:
                onStartTable(as(properties, TableProperties.class));
                break;
            case StructuredElementType.TableRow:
                onStartTableRow(as(properties, TableRowProperties.class));
                break;
            case StructuredElementType.TableCell:
                onStartTableCell(as(properties, TableCellProperties.class));
                break;
            default:
                // Types with no case in the three switches, Text among them, throw
                // NotSupportedException when startElement dispatches them.
                throw new NotSupportedException("Element isn't supported");

        }
    }
}
