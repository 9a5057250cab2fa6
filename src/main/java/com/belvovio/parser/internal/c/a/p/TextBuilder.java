/*
 * Writes text fragments and paragraphs into a page's or form's operator collection through a
 * PageTextExtractor built over those contents. Each append runs between begin() and end() on the
 * extractor's graphics state, with end() in a finally block. Inside that bracket each segment gets
 * a fresh run from createRun for its font and effective size and is reloaded into it, and then the
 * fragment is applied to the extractor. Paragraphs are also wrapped in save/restore state
 * operators, with a rotation matrix when the rotation is non-zero, and their line-finish reasons
 * are logged to the page. fragmentCount is shared across calls and checked against
 * evaluationLimiter before each single-fragment or paragraph append, and segments may first be
 * split so tone marks become separately positioned segments.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.ConcatMatrix;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.RestoreState;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.SaveState;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.reflect.ConstructorKey;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.ScriptDetector;
import com.belvovio.parser.internal.text.justify.ContentContext;
import com.belvovio.parser.internal.text.justify.PageTextExtractor;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;

import java.util.List;

public final class TextBuilder
{
	/**
	 * Built once per instance over the collection held in contents; all operator insertion goes
	 * through its graphics state.
	 */
	private PageTextExtractor segmenter;
	private Page page;
	private BaseOperatorCollection contents;
	/**
	 * Asked with the document and a count whether appending is over the limit; appendFragment and
	 * appendParagraph pass fragmentCount, while appendFragments passes the size of its list.
	 */
	private ConstructorKey evaluationLimiter = new ConstructorKey();
	ADocument document;
	
	/**
	 * Counts single fragments and paragraphs appended through this instance; each fragment inside
	 * a paragraph also counts, because appendParagraph calls appendFragment for each one.
	 */
	private int fragmentCount;

	public PageTextExtractor getSegmenter()
	{
		return segmenter;
	}

	Page getPage()
	{
		return page;
	}

	static long instanceCounter = 0L;

	/**
	 * Loads page info first when the page has it, then writes into the page's own contents.
	 */
	public TextBuilder(Page page)
    {
        this.page = page;
		this.document = page.document;
        if (page.getPageInfo() != null)
        {
			page.loadPageInfo();
        }
        contents = page.getContents();
        this.segmenter = new PageTextExtractor(page, contents);
    }

    /**
     * Same as the page constructor, but writes into the given operator collection instead of
     * page.getContents().
     */
    public TextBuilder(Page page, BaseOperatorCollection newContents)
    {
        this.page = page;
        this.document = page.document;
        if (page.getPageInfo() != null)
        {
            page.loadPageInfo();
        }
        this.contents = newContents;
        this.segmenter = new PageTextExtractor(page, contents);
    }

    /**
     * Leaves page null, so getPage() returns null and appendParagraph logs no line-finish
     * messages.
     */
    TextBuilder(XForm xform)
    {
        this.document = (ADocument) xform.document;
        this.contents = xform.getContents();
        this.segmenter = new PageTextExtractor(xform, contents);
    }

    /**
	 Appends textParagraph to the end of page content.
	 
	 @param textParagraph A text paragraph appended to the end of content.
	 
	 */
    public void appendParagraph(TextParagraph textParagraph)
    {
        // The rotation comes from the paragraph itself and is converted to an int by TypeHelper
        // before delegating.
        appendParagraph(textParagraph,
            TypeHelper.convert(Double.valueOf(textParagraph.getRotation()), 14));
    }

    public void appendText(TextFragment fragment)
    {
        // Splitting first lets tone marks be written as their own offset segments; the fragment is
        // then written with rotation 0 and fast extraction mode off.
        splitSegments(fragment);
        appendFragment(fragment, 0, false);
    }

    /**
     Appends fragment to the end of page content.
     
     @param fragment A text fragment appended to the end of content.
         
     */
    void appendFragment(TextFragment fragment, boolean fastTextExtractionMode)
    {
        this.appendFragment(fragment, 0, fastTextExtractionMode);
    }

    void appendFragment(TextFragment fragment, int rotation, boolean fastTextExtractionMode)
    {
        // Checked before the increment, so the count passed is the number of fragments already
        // appended.
        if (evaluationLimiter.isOutOfRange(document, fragmentCount))
        {
            throw new IndexOutOfRangeException(EngineDictReader.getLimitMessage());
        }
        this.fragmentCount++;

        // Set on the shared storage here and again on each run below, so both levels use the same
        // mode for this fragment.
        this.getSegmenter().getGraphicsState().getStorage().setFastTextExtractionMode(fastTextExtractionMode);

        try
        {
            long runCounter = 0;
            // Matched by end() in the finally block, so the bracket is closed even if a segment
            // reload or applyTo throws.
            this.getSegmenter().getGraphicsState().begin();
            for (TextSegment segment : fragment.getSegments().getItems())
            {
                // Each segment gets its own run keyed by its font and effective size, and reload
                // binds the segment to that run before applyTo writes the fragment.
                ContentContext run = this.getSegmenter().getGraphicsState().createRun(
                    segment.getTextState().getFont(),
                    segment.getTextState().getEffectiveFontSize());

                run.getOperators().setFastTextExtractionMode(fastTextExtractionMode);
                segment.reload(run);
            }
            fragment.applyTo(this.getSegmenter());

        }
        finally
        {
            this.getSegmenter().getGraphicsState().end();
        }
    }

    public final void appendText(List<TextFragment> fragments)
    {
        appendFragments(GenericList.fromJava(fragments));
    }

    /**
     * Writes all fragments inside one begin/end bracket; the limit check uses fragments.size(),
     * and fragmentCount is left unchanged here.
     */
    void appendFragments(GenericList<TextFragment> fragments)
    {
        ADocument[] documentRef = new ADocument[1];
        documentRef[0] = document;
        if (evaluationLimiter.isOutOfRange(documentRef[0], fragments.size()))
        {
            throw new IndexOutOfRangeException(EngineDictReader.getLimitMessage());
        }

        // This path always writes with fast extraction mode off.
        this.getSegmenter().getGraphicsState().getStorage().setFastTextExtractionMode(false);

        try
        {
            this.getSegmenter().getGraphicsState().begin();
            for (TextFragment fragment : fragments)
            {
                // Unlike appendText, splitting happens here for each fragment, inside the already
                // opened bracket.
                splitSegments(fragment);

                for (TextSegment segment : fragment.getSegments().getItems())
                {
                    ContentContext run = this.getSegmenter().getGraphicsState().createRun(
                        segment.getTextState().getFont(),
                        segment.getTextState().getEffectiveFontSize());

                    run.getOperators().setFastTextExtractionMode(false);
                    segment.reload(run);
                }
                fragment.applyTo(this.getSegmenter());

            }

        }
        finally
        {
            this.getSegmenter().getGraphicsState().end();
        }
    }

  /**
	 Appends textParagraph to the end of page content.
	 
	 @param textParagraph A text paragraph appended to the end of content.
	 @param rotation The rotation of the text paragraph in degrees.
	 
	 */
    public void appendParagraph(TextParagraph textParagraph, int rotation)
    {
        // Uses the same fragmentCount check as appendFragment but throws a different exception
        // type and message.
        if (evaluationLimiter.isOutOfRange(document, fragmentCount))
        {
            throw new ArgumentException3("At most 4 text fragments can be added in evaluation mode.");
        }
        this.fragmentCount++;

        this.getSegmenter().getGraphicsState().begin();

        // The operator count at this point is where SaveState goes, so everything the paragraph
        // writes follows it; saveIdx moves past each operator inserted here.
        int saveIdx = this.getSegmenter().getGraphicsState().getOperators().size();

        this.getSegmenter().getGraphicsState().insertOperator(saveIdx++, Operator.create(new SaveState()));

        //Rotation here just rotates the text paragraph.

        if (rotation != 0)
        {
            //Getting sin
            double sin = MathHelper.round(MathHelper.sin(rotation * Math.PI / 180), 5);
            // Rounding to 5 places cleans up exact angles: for 90 degrees cos(pi/2) is about 6e-17
            // and rounds to 0, giving the matrix (0, 1, -1, 0, x, y) with x and y taken from the
            // paragraph position.
            double cos = MathHelper.round(MathHelper.cos(rotation * Math.PI / 180), 5);

            //Setting rotation matrix
            this.getSegmenter().getGraphicsState().insertOperator(saveIdx++, Operator.create(
                new ConcatMatrix(cos, sin, -1 * sin, cos,
                textParagraph.getPosition().getXIndent(), textParagraph.getPosition().getYIndent())));

            //Null the position - it's been used in the new matrix
            textParagraph.setPosition(new Position(0, 0));
        }

        try
        {
            if (textParagraph.getFormattingOptions() != null &&
                textParagraph.getFormattingOptions().isEnabled())
            {
                textParagraph.setFormattingOptions(textParagraph.getFormattingOptions());
            }

            for (TextFragment fragment : textParagraph.getFragments().getItems())
            {
                // the alpha of the first fragment applies to the paragraph
                TextFragmentState textState = fragment.getTextState();
                // Only the first fragment is read; an empty fragment list leaves the alpha
                // unchanged.
                this.getSegmenter().getGraphicsState().setAlpha(textState.getForegroundColor().getA());
                break;
            }

            for (TextFragment fragment : textParagraph.getFragments().getItems())
            {
                // Each fragment goes through appendFragment, so it opens its own begin/end bracket
                // inside the paragraph's, is checked against the limit, and adds one to
                // fragmentCount.
                appendFragment(fragment, rotation, false);
            }
            textParagraph.applyTo(this.getSegmenter());

            // Line numbers start at 1 and are the keys looked up in getLineFinishReasons().
            int line = 1;

            for (TextFragment fragment : textParagraph.getFragments().getItems())
            {
                for (TextSegment segment : fragment.getSegments().getItems())
                {
                    // Empty segments are skipped without advancing the line number.
                    if (StringHelper.equals(segment.getText(), StringHelper.EMPTY))
                    {
                        continue;
                    }

                    if (textParagraph.getLineFinishReasons().containsKey(line))
                    {
                        String reason = (String)textParagraph.getLineFinishReasons().get_Item(line);
                        double cursorX = segment.getRectangle().getURX();
                        double cursorY = segment.getRectangle().getLLY();
                        // The doubled brace prints a literal opening brace, and argument 3
                        // supplies the closing one; X is the segment's upper-right x and Y its
                        // lower-left y.
                        String message = StringHelper.format(Culture.getInvariant(), "The line \'{0}\' was finished at {{X={1:N1}, Y={2:N1}{3} because {4}.",
                            new Object[] {segment.getText(),
                            TypeHelper.format(Double.valueOf(cursorX)), TypeHelper.format(Double.valueOf(cursorY)), "}", reason});
                        // Only this exact reason string gets the note about wrapped text appended.
                        if ("line reached right margin".equals(reason))
                        {
                            message = StringHelper.concat(message, " Remaining text was wrapped to the next line(s).");
                        }

                        // Page is null for form-based builders, so the message is dropped there.
                        if (getPage() != null)
                        {
                            getPage().addLogMessage(message);
                        }
                    }

                    line++;
                }
            }
        }
        finally
        {
            // Read again at the end instead of reusing saveIdx, because the fragments have
            // appended operators since then; RestoreState then closes the SaveState opened above
            // even when an exception escapes.
            int finalIdx = this.getSegmenter().getGraphicsState().getOperators().size();

            this.getSegmenter().getGraphicsState().insertOperator(finalIdx, Operator.create(new RestoreState()));
            this.getSegmenter().getGraphicsState().end();
        }

    }

    // Splits a segment where a vowel is followed by a tone mark, so the mark gets its own shifted segment.
    private void splitSegments(TextFragment fragment)
    {
        // Works on a copy of the segment array so that the fragment's own list can be rebuilt
        // afterwards.
        TextSegment[] currentSegments = new TextSegment[fragment.getSegments().size()];
        fragment.getSegments().copyTo(currentSegments, 0);
        GenericList<TextSegment> newSegments = new GenericList<TextSegment>();

        for (TextSegment segment : currentSegments)
        {
            boolean hasMarkChar = false;
            TextBuilder2 textBuilder = new TextBuilder2();
            // xIndent advances by the width of each emitted base segment, so each later piece
            // starts where the previous one ended.
            double xIndent = segment.getPosition().getXIndent();
            double yIndent = segment.getPosition().getYIndent();

            // Stops at the second-to-last index because each step looks at the pair (i, i+1); a
            // one-character segment never enters the loop and is kept as is.
            for (int i = 0; i < segment.getText().length() - 1; i++)
            {
                char c = segment.getText().charAt(i);
                char c2 = segment.getText().charAt(i + 1);
                textBuilder.append(c);

                if (ScriptDetector.isThaiVowel(c) && ScriptDetector.isThaiTone(c2))
                {
                    // The text gathered so far, ending with the vowel, becomes a segment at the
                    // current position with a copy of the original text state.
                    TextSegment replacer = new TextSegment(textBuilder.toString());
                    replacer.getTextState().applyChangesFrom(((TextSegment)segment).getTextState());

                    replacer.setPosition(new Position(xIndent, yIndent));
                    newSegments.addItem(replacer);

                    xIndent += ((TextSegment)replacer).measureWidth();

                    TextBuilder2 markAux = new TextBuilder2();
                    markAux.append(c2);

                    replacer = new TextSegment(markAux.toString());
                    replacer.getTextState().applyChangesFrom(((TextSegment)segment).getTextState());

                    double charWidth = ((TextSegment)replacer).measureWidth();
                    double fontSize = ((TextSegment)replacer).getTextState().getFontSize();
                    // The mark is moved back over its own width, then right by 0.15 and down by
                    // 0.22 of the font size; with font size 10 and a mark width of 4 it lands at
                    // xIndent - 4 + 1.5 and yIndent - 2.2.
                    replacer.setPosition(new Position(xIndent - charWidth + fontSize * 0.15, yIndent - fontSize * 0.22));

                    newSegments.addItem(replacer);

                    textBuilder = new TextBuilder2();

                    hasMarkChar = true;
                    // Skips the tone character, which has already been emitted.
                    i++;

                    // When exactly one character remains after the pair, it is added here because
                    // the loop ends before reaching it.
                    if (i == segment.getText().length() - 2)
                    {
                        textBuilder.append(segment.getText().charAt(i + 1));
                    }

                }
                else if (i == segment.getText().length() - 2)
                {
                    // On the last pair with no match, the final character is added so the end of
                    // the text is kept.
                    textBuilder.append(c2);
                }
            }

            // A segment with no vowel-tone pair is passed through unchanged.
            if (!hasMarkChar)
            {
                newSegments.addItem(segment);
            }
            else if (textBuilder.length() > 0)
            {
                // Text left over after the last pair becomes a final segment at the advanced
                // xIndent.
                TextSegment replacer = new TextSegment(textBuilder.toString());
                replacer.getTextState().applyChangesFrom(((TextSegment)segment).getTextState());
                replacer.setPosition(new Position(xIndent, yIndent));

                newSegments.addItem(replacer);
            }
        }

        // The fragment is rebuilt only when splitting produced more segments; for example, one
        // segment holding a vowel and then a tone becomes two, the base and the shifted mark, with
        // no leftover.
        if (newSegments.size() <= fragment.getSegments().size())
        {
            return;
        }

        fragment.getSegments().clear();

        for (TextSegment replacer : newSegments)
        {
            fragment.getSegments().add(replacer);
        }
    }


}
