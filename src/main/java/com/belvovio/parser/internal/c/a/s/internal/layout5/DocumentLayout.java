/*
 * Lays out a whole document. layoutDocument runs initialize, validates the options when the
 * processor is enabled, and builds an optional header node. It wraps that header in a FormatEntry
 * placed at the options' left and top and appends it to the processor's document. It then moves to
 * the first matching breaker, finishes pages over the registry entries and lays out separators.
 * endLayout records the processed index range with the processor and marks the named style entry
 * as used.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.elements.DocumentNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.FormatEntry;
import com.belvovio.parser.internal.c.a.s.internal.elements.HeaderNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutBuilder;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.model.DrawParams;
import com.belvovio.parser.internal.c.a.s.internal.model.LayoutOptions;
import com.belvovio.parser.internal.c.a.s.internal.model.StyleEntry;
import com.belvovio.parser.internal.c.a.s.internal.model.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.validation.OptionsValidator;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class DocumentLayout extends LayoutBase
{
    /**
     * Built once in the constructor from the same builder and options as the base class;
     * createBreaker delegates to it.
     */
    private BreakStateFactory breakStates;

    public DocumentLayout(LayoutBuilder builder, LayoutOptions context)
    {
        super(builder, context);
        breakStates = new BreakStateFactory(builder, context);
    }

    public final BreakStateFactory getBreakStates()
    {
        return breakStates;
    }

    public final LayoutOptions getOptions()
    {
        // The constructor takes a LayoutOptions, so this cast recovers that type from the base
        // context field.
        return (LayoutOptions) (context);
    }

    @Override
    public DocumentLayout getLayout()
    {
        return this;
    }

    public void layoutDocument()
    {
        initialize();
        if (processor.isEnabled())
            OptionsValidator.process(getOptions());

        // Stays null when the options have no header or when createBox or currentNode throws
        // InvalidOperationException; FormatEntry then receives null.
        HeaderNode header = null;
        if (getOptions().getHeader() != null)
        {
            try
            {
                header = (HeaderNode)getBuilder().createBox(this, getOptions().getHeader()).currentNode((LayoutNode)null);
            }
            catch (InvalidOperationException e)
            {
            }
        }

        DocumentNode document = processor.getDocument();
        FormatEntry entry = new FormatEntry(header);
        // The entry is attached and positioned before it is appended to the document.
        attachEntry(entry);
        entry.setLeft(getOptions().getLeft());
        entry.setTop(getOptions().getTop());
        document.append(entry);

        // Must be set before layoutSeparators below, which reads its properties for every
        // separator kind.
        currentBreaker = nextEntry(false);
        new PageFinisher(this).finish(getContext().getRegistry().getEntries());

        layoutSeparators();
    }

    @Override
    public void endLayout()
    {
        if (context.isDebug())
            logger.log(context.getDebugMessage());
        // The range is inclusive: startIndex 3 and endIndex 7 give a length of 5, and the same
        // count goes to processor.complete.
        context.getState().setRange(startIndex, endIndex - startIndex + 1);
        processor.complete(context, endIndex - startIndex + 1);

        getOptions().update();
        String name = getOptions().getName();
        // A missing style entry is skipped without marking anything.
        StyleEntry styleEntry = context.getState().getLookup().find(name);
        if (styleEntry != null)
            styleEntry.markUsed();
    }

    @Override
    protected Breaker createBreaker(int origin, boolean backward)
    {
        // The third factory argument is always 0 for this layout.
        return breakStates.create(backward, origin, 0);
    }

    @Override
    public Breaker nextEntry(boolean backward)
    {
        // Backward moves are returned unfiltered; only forward moves are checked against the table
        // style.
        Breaker breaker = super.nextEntry(backward);
        if (!backward)
        {
            // skip entries that do not belong to the current table
            while (!StringHelper.equals(getOptions().getCurrentTable().getStyle(), breaker.getProperties().getProperty(58).getName()))
            {
                breaker = super.nextEntry(backward);
            }
        }

        return breaker;
    }

    private void layoutSeparator(int kind)
    {
        // A missing property for this kind, or a name with no matching table, makes the call
        // return without rendering.
        DrawParams params = (DrawParams)currentBreaker.getProperties().getProperty(kind);
        if (params == null)
            return;

        ZebraPatternTable zebra = getOptions().findTable(params.getName());
        if (zebra == null)
            return;

        getBuilder().createSeparatorBox(this, zebra, params).render();
    }

    @Override
    protected void layoutSeparators()
    {
        // Four fixed property keys are tried in this order, and then the base class separators
        // follow.
        layoutSeparator(57);
        layoutSeparator(56);
        layoutSeparator(61);
        layoutSeparator(59);

        super.layoutSeparators();
    }

    public final int adjustIndex(int index)
    {
        int adjusted = index;
        // Forces index parity by mode: modes 43 or 40 turn an odd index even (5 becomes 6), modes
        // 99 or 41 turn an even index odd (4 becomes 5), and any other mode leaves it unchanged.
        if (adjusted % 2 != 0 && (getOptions().getNumberingMode() == 43 || getOptions().getNumberingMode() == 40))
            adjusted += 1;
        else if (adjusted % 2 == 0 && (getOptions().getNumberingMode() == 99 || getOptions().getNumberingMode() == 41))
            adjusted += 1;

        return adjusted;
    }
}
