/*
 * Edits a paragraph's text as a flat list of one-character runs, each tied to the portion it came
 * from, so a search can match and replace across portion boundaries. fromParagraph builds the runs
 * and empties each source portion's text. replaceFirst swaps the runs of the first match for runs
 * of a new portion. applyTo merges neighbouring runs of one portion back into portions appended to
 * a paragraph. Because applyTo merges runs in place, replaceFirst has to be called before it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class ParagraphText
{
    /**
     * Run order is text order. replaceFirst treats a position in getText() as a run index, which
     * holds while each run carries one character.
     */
    private final List<PortionText> runs = new List<PortionText>();

    public final String getText()
    {
        TextBuilder2 textBuilder = new TextBuilder2();
        for (PortionText run : runs)
        {
            textBuilder.append(run.getText());
        }

        return textBuilder.toString();
    }

    public static ParagraphText fromParagraph(IParagraph paragraph)
    {
        if (paragraph == null)
        {
            throw new ArgumentNullException("paragraph");
        }

        ParagraphText result = new ParagraphText();
        for (IPortion portion : paragraph.getPortions())
        {
            result.appendRuns(fromPortion(portion));
        }

        return result;
    }

    private void appendRuns(ParagraphText other)
    {
        // Adds the other list's runs at the end, keeping their order.
        this.runs.addRange(other.runs);
    }

    // Splits the portion into one run per character and clears the portion's own text.
    private static ParagraphText fromPortion(IPortion portion)
    {
        ParagraphText result = new ParagraphText();
        for (int i = 0; i < portion.getText().length(); i++)
        {
            final char ch = portion.getText().charAt(i);
            result.addRun(new PortionText(portion, ch));
        }
        result.clearPortionText();
        return result;
    }

    private void clearPortionText()
    {
        for (PortionText run : runs)
        {
            run.getPortion().setText("");
        }
    }

    private void addRun(PortionText run)
    {
        this.runs.addItem(run);
    }

    private void insertRuns(int index, ParagraphText other)
    {
        this.runs.insertRange(index, other.runs);
    }

    private void removeRuns(int index, int count)
    {
        this.runs.removeRange(index, count);
    }

    private List<Portion> toPortions()
    {
        List<Portion> portions = new List<Portion>();
        // Merge neighbouring runs that belong to the same portion.
        for (int i = 1; i < runs.size(); i++)
        {
            // Compares portion references, not formats. After removeAt the index steps back, so
            // the merged run is checked against the next one.
            if (runs.get_Item(i - 1).getPortion() == runs.get_Item(i).getPortion())
            {
                runs.get_Item(i - 1).append(runs.get_Item(i));
                runs.removeAt(i);
                i--;
            }
        }

        for (PortionText run : runs)
        {
            portions.addItem(run.createPortion());
        }

        return portions;
    }

    public final boolean replaceFirst(String find, String replace, PortionFormat portionFormat)
    {
        if (StringHelper.isNullOrEmpty(find))
        {
            throw new ArgumentException("String to find can not be null or empty", "find");
        }
        else if (replace == null)
        {
            throw new ArgumentNullException("replace");
        }
        else if (StringHelper.equals(replace, find))
        {
            throw new ArgumentException("String to find can not be equal to string to replace");
        }

        // Example: runs "a", "b", "c", "d" with find "bc" and replace "X" give index 1. Two runs
        // are removed and the single run "X" is inserted there, leaving "aXd". An empty replace
        // only deletes.
        int index = StringHelper.indexOf(getText(), find);
        if (index < 0)
        {
            return false;
        }

        if (portionFormat == null)
        {
            // With no format given, the replacement takes the format of the portion under the
            // match's first character.
            portionFormat = getFormatAt(index);
        }

        // fromPortion below copies this text into runs and then empties the portion, so the
        // inserted runs still refer to it.
        Portion portion = new Portion(replace);
        ((PortionFormat)portion.getPortionFormat()).w9((BasePortionFormat)ObjectCasts.castTo(portionFormat, PortionFormat.class));

        // Removal must come before insertion at the same index, or the new runs would be removed
        // instead.
        removeRuns(index, find.length());
        this.insertRuns(index, fromPortion(portion));

        return true;
    }

    private PortionFormat getFormatAt(int index)
    {
        return (PortionFormat)ObjectCasts.castTo(this.runs.get_Item(index).getPortion().getPortionFormat(), PortionFormat.class);
    }

    public final void applyTo(IParagraph paragraph)
    {
        if (paragraph == null)
        {
            throw new ArgumentNullException("paragraph");
        }

        // New portions are added after any portions the paragraph already holds.
        for (Portion portion : toPortions())
        {
            paragraph.getPortions().add(portion);
        }
    }
}
