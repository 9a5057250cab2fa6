package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

//
// <summary>
// Represents text paragraph. Paragraph has list of text runs and different formatting properties.
// </summary>
//
public final class TextParagraph2 implements IGenericCloneable {
    //
    // <summary>
    // Creates a copy of the current paragraph, copying its properties, format and text runs.
    // </summary>
    // <returns>The cloned object.</returns>
    //
    public TextParagraph2 copy() {
        // Copying goes through the private constructor, so runs, format and properties are all
        // duplicated.
        return new TextParagraph2(this);
    }

    //
    // <summary>
    // Properties of text paragraph.
    // </summary>
    //
    private StyleRun paragraphProperties;

    public StyleRun getParagraphProperties() {
        return this.paragraphProperties;
    }


    public void setParagraphProperties(StyleRun value) {
        // Assigning the object already held is a no-op, which avoids copying it onto itself.
        if (value == this.paragraphProperties) {
            return;
        }

        // The stored value is a copy, so later changes to the caller's object do not reach this
        // paragraph; null clears it.
        this.paragraphProperties = null != value ? value.copy() : null;
    }


    //
    // <summary>
    // List of text runs in the current paragraph.
    // </summary>
    //

    private final List<TextPortion> textRuns = new List<TextPortion>();

    public TextPortion[] getTextRuns() {
        // Returns a fresh array, so callers cannot add or remove runs through it.
        return this.textRuns.toArray(new TextPortion[0]);
    }


    //
    // <summary>
    // The shape style of the paragraph.
    // </summary>
    //
    private ShapeStyle format;

    public void setFormat(ShapeStyle value)
    {
        if (value == this.format)
            return;

        this.format = null != value ? value.copy() : null;
    }


    //
    // <summary>
    // Initializes a new paragraph with default paragraph properties.
    // </summary>
    //
    public TextParagraph2() {
        // A new paragraph always has non-null paragraph properties; format starts as null.
        this.paragraphProperties = new StyleRun();
    }

    //
    // <summary>
    // Adds text run to the current text paragraph.
    // </summary>
    // <param name="textRun">the text run to add.</param>
    //
    public void addTextRun(TextPortion textRun) {
        // Null runs are rejected with ArgumentNullException before anything is stored.
        if (null == textRun)
            throw new ArgumentNullException("textRun");

        // The paragraph stores a copy, so changing the passed run later has no effect here.
        this.textRuns.addItem(textRun.copy());
    }


    private TextParagraph2(TextParagraph2 from) {
        // The setters copy each non-null value, making this a deep copy of properties and format.
        this.setParagraphProperties(from.paragraphProperties);
        this.setFormat(from.format);
        {
            Iterator<TextPortion> iterator = from.textRuns.iterator();
            try {
                while (iterator.hasNext()) {
                    TextPortion item = iterator.next();
                    this.textRuns.addItem(item.copy());
                }
            } finally {
                // The iterator is disposed in finally when it supports IDisposable, even if
                // copying a run throws.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }

    @Override
    public Object cloneT() {
		return this.copy();
	}
    
    
}
