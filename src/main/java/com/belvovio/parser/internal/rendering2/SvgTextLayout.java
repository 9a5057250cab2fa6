package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.ArrayHelper;
import com.belvovio.parser.internal.chart.render.internal.ClipPath;
import com.belvovio.parser.internal.chart.render.internal.CodePointIterable;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.FallbackFont;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FontManager;
import com.belvovio.parser.internal.chart.render.internal.FontMetrics2;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.MeasuredRun;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberChecks;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.QNameUtil;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.TextEnumerator;
import com.belvovio.parser.internal.chart.render.internal.TextRun;
import com.belvovio.parser.internal.chart.render.internal.TextSplitter;

final class SvgTextLayout
{
	/**
	 * Contains the coordinates tracked and updated during the layout
	 */
	private float currentX, currentY;

	/**
	 * Indicates the last horizontal alignment ("text-anchor") specified. null means no specific alignment.
	 */
	private String lastAnchor;

	/**
	 * A collection of text spans (runs) rendered within a single <text> element.
	 */
	private ArrayList<TextRunInfo> spans; 

	/// <summary>
	/// Stores the element whose position was applied last.
	/// </summary>
	private SvgNode lastElement;

	private PathWarningSink												renderer;
	private com.belvovio.parser.internal.chart.render.internal.FontManager fontManager;
	private ITextShaperFactory											shaperFactory;
	
	// whitespace-only element waiting to be rendered, with the position saved for it
	private SvgNode pendingSpace;
	private float savedX;
	private float savedY;

	private static float[] emptyCoordinates = new float[0];
	private static final NameIndex keywords = new NameIndex(new String[]{
		"", // #00
		"tref",	// #01
		"tspan", // #02
		"a",		// #03
		"altGlyph", // #04
		"textPath", // #05
		"middle", // #06
		"central", // #07
		"mathematical", // #08
		"hanging", // #09
		"alphabetic", // #10
		"ideographic", // #11
		"text-top", // #12
		"end", // #13
		"start" // #14
	});

	SvgTextLayout(PathWarningSink renderer, FontManager fontManager, ITextShaperFactory shaperFactory)
	{
		this.spans = new ArrayList<>();			
		this.renderer = renderer;
		this.fontManager = fontManager;
		this.shaperFactory = shaperFactory;
	}

	/**
	* Arranges the given text element so that it matches SVG layout model.
    * <param name="textElement">&lt;text&gt; element</param>
	*/
	final void layout(SvgNode textElement) throws Exception
	{
		// The group is closed before the state is cleared so the clip and transform set for this
		// element stay local to it.
		this.renderer.beginGroup(true);
		this.applyClipAndTransform(textElement);
		this.layoutChildren(textElement);
		this.renderer.endGroup();
		// Position, anchor and spans are cleared after each text element so the next one starts
		// fresh.
		this.resetPosition();
		this.lastAnchor = null;
		this.spans.clear();
	}

	/**
	 * Reads the font size of the node, defaulting to 12
	 */
	static double getFontSize(SvgNode node, PathWarningSink renderer)
	{
		// The default of 12 is used when no "font-size" style is set.
		return (node.getStyle().getStyleProperty("font-size") != null) ? AttributeReader.getDouble(renderer, node, "font-size", 12.0) : 12;
	}

	static FontMetrics2 createTextMetrics(SvgNode node, double emSize, FontProvider fontProvider)
	{
		return fontProvider.createMetrics(node.getStyle().getFontFamily(fontProvider), (float)emSize, getFontStyleFlags(node));				
	}

	// expose text direction for layout engine
	static boolean isRightToLeft(SvgNode node)
    {
        SvgStyleProperties style = node.getStyle();
        return style.hasValue("direction", "rtl");
    }

	private void layoutChildren(SvgNode container) throws Exception
	{
		for (SvgNode child : container.getChildren())
		{
			switch (keywords.indexOf(child.getName()))
			{
			case 0: // text
				if (hasPositioning(container) && child == container.getChildren().get(0))
					splitCharacters(container);
				else
					layoutText(child);
				break;
			case 1: // tref
				
				break;
			case 2: // tspan
				layoutGroup(child);
				break;
			default:
				renderer.warn(1, MessageFormatter.format("'{0}' element is not supported.", child.getName()));
				break;
			}
		}			
	}

	/**
	 * Returns the vertical shift given by "baseline-shift": a length or percentage value,
	 * "super" / "sub" derived from the font metrics, or a number as a percentage of the ascent.
	*/
	private float getBaselineShift(SvgNode node, FontMetrics2 metrics)
	{
		StyleProperty styleProperty;
		if ((styleProperty = node.getStyle().getStyleProperty("baseline-shift")) == null)
			return 0;

		if (styleProperty.hasUnit(4) || styleProperty.hasUnit(3))
			return (float)AttributeReader.getDouble(renderer, node, "baseline-shift", 0.0);
		else if (styleProperty.getValue().getFirst().is(CssKeyword.SUPER))
			return -(metrics.getAscentPoints() - metrics.getDescentPoints() / 2 - metrics.getFontMetrics().resolve(metrics.getFontMetrics().getAscent(), metrics.getLineSpacingPoints()));
		else if (styleProperty.getValue().getFirst().is(CssKeyword.SUB))
			return metrics.getAscentPoints() + metrics.getDescentPoints() / 2 - metrics.getFontMetrics().resolve(metrics.getFontMetrics().getDescent(), metrics.getAscentPoints());
		else if (styleProperty.hasUnit(5))
			return (float)(double)node.getStyle().getNumber("baseline-shift") / 100.0f * metrics.getAscentPoints();

		return 0;
	}

	/**
	 * Parse string as list of floats
	 */
	private static float[] parseCoordinates(SvgNode node, String attrName)
	{
		String attributeValue = node.getAttributeValue(attrName);
		float[] coordinates = null;
		if (StringHelper.isNotNullOrEmpty(attributeValue))
		{
			// Check if starts with number or contains commas
			if (StringHelper.isNumberStart(attributeValue) || attributeValue.contains(","))
				coordinates = GeometryUtils.parse(attributeValue, false);
		}
		// Anything that parses to fewer than two numbers counts as no list, so a single value such
		// as x="5" yields the empty array and leaves positioning to updateCurrentPosition.
		return coordinates != null && coordinates.length >= 2 ? coordinates : emptyCoordinates;
	}

	/// <summary>
	/// Indicates whether node has any of positioning attributes (x, dx, y, dy) specified
	/// </summary>
	private static boolean hasPositioning(SvgNode node)
	{
		return parseCoordinates(node, "x").length > 0
			|| parseCoordinates(node, "dx").length > 0
			|| parseCoordinates(node, "y").length > 0
			|| parseCoordinates(node, "dy").length > 0;
	}

	/**
	 * Lays out the text of the first child character by character, giving each
	 * character its own x, dx, y and dy values from the container's lists.
	 * The last character takes the rest of the text.
	 */
	private void splitCharacters(SvgNode container) throws Exception
	{
		// Only the first child is split, and the split uses the container's coordinate lists, not
		// the child's own.
		SvgNode child = (SvgNode) container.getChildren().get(0);
		float[] x = parseCoordinates(container, "x");
		float[] dx = parseCoordinates(container, "dx");
		float[] y = parseCoordinates(container, "y");
		float[] dy = parseCoordinates(container, "dy");

		// Get maximum value to avoid tails
		int maxLength = Math.max(Math.max(x.length, dx.length), Math.max(y.length, dy.length));

		String value = normalizeWhitespace(child.getValue());
		// Iterations stop at the shorter of the longest coordinate list and the text length, so
		// coordinates past the end of the text are ignored.
		int count = Math.min(maxLength, value.length());
		for (int i = 0; i < count; i++)
		{
			// Each character gets its own node so its x, dx, y and dy can be set independently
			// before being laid out.
			SvgNode text = child.updateCurrentPosition(container);
			text.applyStyle(child.getStyle());
			// Every character but the last is emitted on its own; the last iteration takes the
			// whole remainder, so "hello" with three x values gives "h", "e" and "llo".
			text.setValue(i < count - 1 ? MessageFormatter.repeat(value.charAt(i), 1) : value.substring(count - 1));
			if (i < x.length)
				text.setAttribute("x", NumberFormatter.format(x[i]));

			if (i < dx.length)
				text.setAttribute("dx", NumberFormatter.format(dx[i]));

			if (i < y.length)
				text.setAttribute("y", NumberFormatter.format(y[i]));

			if (i < dy.length)
				text.setAttribute("dy", NumberFormatter.format(dy[i]));

			this.updateCurrentPosition(text);
			this.layoutText(text);
		}
	}

	/**
	 *  Resets the tracked position and the pending whitespace
	 */
	private void resetPosition()
	{
		currentX = currentY = 0;			
		pendingSpace = null;
		lastElement = null;
	}

	/**
	 * Applies the clip and transform of the node
	 */
	private void applyClipAndTransform(SvgNode node) throws Exception
	{
		String clipId = node.getStyle().getString("clip-path");

        ClipPath clip = null;
        if (StringHelper.isNotNullOrEmpty(clipId))
            clip = renderer.findClipPath(clipId);
        if (clip != null)
            renderer.getClipStack().setClip(clip);
                                
		Matrix2 transform;
		if ((transform = AttributeReader.getTransform(renderer, node, null)) != null && !transform.isIdentity())
			renderer.getClipStack().transform(transform);
        // Any transform attribute, identity or not, resets the tracked position to the origin
        // before this node's own x, dx, y and dy are read.
        if (transform != null)
            this.resetPosition();
        this.updateCurrentPosition(node);
	}

	/**
	* Updates tracked position from the element's x, dx, y and dy values.
	*/
	private void updateCurrentPosition(SvgNode element)
	{
		// A missing x or y keeps the current value, while dx and dy add to it, so x="10" dx="2"
		// gives 12.
		currentX = AttributeReader.getFloat(renderer, element, "x", currentX) + AttributeReader.getFloat(renderer, element, "dx", 0);
        currentY = AttributeReader.getFloat(renderer, element, "y", currentY) + AttributeReader.getFloat(renderer, element, "dy", 0);
		lastElement = element;
	}

	/**
	* Applies "text-anchor" as a post-span alignment.
	* Span is expected to reside inside a text. Spans have an anchor-boundary flag to indicate that a tspan defines
	* the alignment and the whole text shouldn't be shifted. However, if there're some chunks of text (/whitespace)
	* between the tspan's then "each of the [preceding] text chunks will be anchored" meaning the tspan affects
	* the text chunk if it follows it (manifested by a new boundary span).
	*/
	private void applyTextAnchor(SvgNode element, TextRunInfo last)
	{
		element.getParent();
		element.prepare();

		if (element.getParent() == null)			
			return;
						
		String alignment = lastAnchor == null ? "start" : lastAnchor;
		// The element's own inherited "text-anchor" is used for the first run and for a run that
		// starts an anchor boundary; otherwise the last applied anchor is reused.
		if (spans.size() == 1 || last.isAnchorBoundary())
		{
			// text-anchor is inherited value!
			alignment = element.getStyle().getValueOrNull("text-anchor");
		}

		if (MessageFormatter.isNullOrEmpty(alignment))
			return;

		// The offset is derived from the measured width of the run, so "middle" shifts by half
		// of that width and "end" shifts by the whole width.
		float runWidth = currentX - Float.intBitsToFloat((int)last.getRun().getXBits());
		float offsetWidth = getAnchorOffset(alignment, runWidth);
		if (!NumberChecks.isNaN(offsetWidth))
		{
			shiftAnchoredRuns(offsetWidth);
			// The tracked position moves back by the same amount so the next run starts right
			// after the shifted runs.
			currentX -= offsetWidth;
		}
		lastAnchor = alignment;			
	}

	/**
	 * Shifts the runs back to the last anchor boundary left by the given amount
	 */
	private void shiftAnchoredRuns(float shiftLeft)
	{
		if (spans.size() == 0)
			return;

		// Runs are walked from the newest backwards and the loop stops after the first boundary
		// run, which is itself shifted too.
		for (int i = spans.size() - 1; i >= 0; i--)
		{
			TextRunInfo span = spans.get(i);
			TextRun spanRun = span.getRun();
			// The x coordinate is kept as float bits in the low half of the packed position; only
			// that half is shifted and the y half from the same packed value is carried over
			// unchanged.
			float xFloat = Float.intBitsToFloat((int)spanRun.getXBits()) - shiftLeft;
			spanRun.setX(FixedPoint.pack(xFloat, FixedPoint.unpack(span.getRun().getXBits())));
			if (spans.get(i).isAnchorBoundary())
				break;
		}
	}

	/**
	 * Lays out a text node. Whitespace-only text and a trailing space are not rendered
	 * at once but remembered and rendered before the next text.
	 */
	private void layoutText(SvgNode element) throws Exception
	{
		element.prepare();
		String value = normalizeWhitespace(element.getValue());
		if (!StringHelper.isNotNullOrEmpty(value))
			return;

		// Remember whitespace and render it before the next text
		if (" ".equals(value))
		{
			rememberSpace(element);
			return;
		}

        // A pending space is drawn before any non-space text so it stays in order and at its own
        // saved position.
        if (pendingSpace != null && !MessageFormatter.equals(value, " ", StringComparison.ORDINAL))
        {
            flushPendingSpace();
        }

        // the trailing space is remembered instead of rendered
        boolean trailingSpace = MessageFormatter.endsWith(value, " ", StringComparison.ORDINAL);
		if (trailingSpace)
			value = MessageFormatter.substring(value, value.length() - 1);

		emitRuns(element, value);

		if (trailingSpace)
			rememberSpace(element);
	}

	/**
	 * Renders the remembered whitespace at its saved position
	 */
	private void flushPendingSpace() throws Exception
	{
		// The saved position is restored first so the space lands where it occurred, not where the
		// later text starts.
		currentX = savedX;
		currentY = savedY;
		emitRuns(pendingSpace, " ");
		// Reapplying the last element's position afterwards returns the tracked position to what
		// that element set.
		commitLastPosition();
		pendingSpace = null;
	}

	/**
	 * Remembers the whitespace element and the current position to render it later
	 */
	private void rememberSpace(SvgNode text)
	{
		pendingSpace = text;
		savedX = currentX;
		savedY = currentY;
	}

	/**
	 * Applies the position of the last known element again.
	 */
	private void commitLastPosition()
	{
		if (lastElement == null)
			return;

		updateCurrentPosition(lastElement);
		lastElement = null;
	}
	
	/**
	 * Layout tspan element
	 */
	private void layoutGroup(SvgNode element) throws Exception
	{
	   
		// A span with no children is skipped before any position is applied.
		if (element.getChildren().size() == 0) return;

		boolean pushedClip = false;
		// A separate group is opened only when the span has its own transformation or clip, so
		// those stay local to this span and are closed after its children.
		if (element.hasAttribute("transform") || StringHelper.isNotNullOrEmpty(element.getStyle().getString("clip-path")))
		{
			pushedClip = true;
			renderer.beginGroup(true);
		}

		this.applyClipAndTransform(element);        
		this.layoutChildren(element);
		if (pushedClip)
			renderer.endGroup();
	}


	/// <summary>
	/// Returns the letter spacing in points, or 0 when it's unset, normal or not a number
	/// </summary>
	private static double getLetterSpacing(SvgStyleProperties values)
	{			
		StyleProperty styleProperty = values.getStyleProperty("letter-spacing");
		if (styleProperty == null)
			return 0.0;

		CssKeyword lipi = styleProperty.getValue().getFirst();
		
		double letterSpacing;
		// A length that doesn't convert gives NaN and falls back to 0.
		if (!NumberChecks.isNaN(letterSpacing = lipi.is(CssKeyword.NORMAL) ? 0 : CssLengthConverter.toPoints(lipi)))
		{
			return letterSpacing;
		}
		return 0.0;
	}

	/**
	 * Collapses sequences of whitespace characters to a single whitespace.
	 * Leading whitespace is kept as a single whitespace only if the previous run doesn't end with one.
	 */
	private String normalizeWhitespace(String value)
	{
		if (!WhitespaceChecks.containsWhitespace(value))
			return value;

		StringBuilder builder = new StringBuilder(value.length());
		int i = 0;
		for (; i < value.length() && WhitespaceChecks.isWhitespace(value.charAt(i)); i++)
			continue;

		boolean whitespace = false;

		// keep a single leading whitespace unless the previous run already ends with one
		if (i > 0 && spans.size() > 0)
		{
			String lastChunk = spans.get(spans.size() - 1).getRun().getText();
			if (!MessageFormatter.endsWith(lastChunk, " ", StringComparison.ORDINAL))
				builder.append(' ');
		}
		for (; i < value.length(); i++)
		{
			char ch = value.charAt(i);
			if (WhitespaceChecks.isWhitespace(ch))
			{
				whitespace = true;
				continue;
			}
			else
			{
				if (whitespace)
				{
					builder.append(' ');
					whitespace = false;
				}
			}

			builder.append(ch);
		}

		// Append a single whitespace for the trailing whitespace
		if (whitespace)
			builder.append(' ');

		return builder.toString();
	}

	/**
	* Splits the text into runs by font and direction, measures them, adds them to the renderer
	* and advances the tracked position. "text-anchor" is applied after each run.
	*/
	private void emitRuns(SvgNode textNode, String text) throws Exception
	{
		textNode.prepare();
		FontMetrics2 metrics = createTextMetrics(textNode, SvgTextLayout.getFontSize(textNode, renderer), renderer.getFontProvider());
		// A run gets the anchor boundary flag only if it is the first run of the only child of a
		// tspan that has an x attribute.
		boolean isNested = "tspan".equals(textNode.getParent().getName()) && textNode.getParent().hasAttribute("x") && textNode.getParent().getChildren().size() == 1;
		boolean rightToLeft = isRightToLeft(textNode);
		Color2 fillColor = parseColor(textNode, "fill", Color2.BLACK);
		Color2 strokeColor = parseColor(textNode, "stroke", Color2.NONE);
		double letterSpacing = getLetterSpacing(textNode.getStyle());
		int index = 0;
		ArrayList list = createMeasuredRuns(text, metrics, rightToLeft);
		Iterator iterator1 = list.iterator();
		{				
			while (iterator1.hasNext())
			{
				MeasuredRun pair;
				QNameUtil state = (QNameUtil) (pair = (MeasuredRun) iterator1.next()).getName();
				FontMetrics2 metrics1 = (FontMetrics2) pair.getMetrics();

                Cluster[] clusters = null;

                String str = state.getText();

                float measure;
                if (shaperFactory != null)
                {
                    clusters = ClusterShaper.shape(str, metrics1, state.isRtl(), shaperFactory);
                    // Right-to-left clusters and strings are reversed so they are stored and
                    // measured in visual left-to-right order.
                    if (state.isRtl())
                        ArrayHelper.reverse(clusters, 0, clusters.length);
                    measure = ClusterMetrics.measure(metrics1, clusters);
                }
                else
                {
                    if (state.isRtl())
                        str = reverseString(str);
                    measure = metrics1.measure(str);
                }

                float baselineShift = getBaselineShift(textNode, metrics1) + getDominantBaselineShift(textNode, metrics1);					
				long size = AngleChecks.pack(measure, metrics1.getLineHeight());
				
				// The run's y subtracts both baseline shifts, so a positive shift moves the text
				// up.
				TextRun run = new TextRun(metrics1, fillColor, strokeColor, FixedPoint.pack(currentX, currentY - baselineShift), str, size, (float)letterSpacing, state.isRtl(), clusters);
				renderer.addRun(run);
				
				TextRunInfo addValue = new TextRunInfo(run, index == 0 && isNested);
				
				ListHelper.add(spans, addValue);
				
				// advance by the run width
				index += 1;
				// The low 32 bits of size hold the run width as float bits, which is why the width
				// is read back with intBitsToFloat; the line height sits in the other half.
				currentX = currentX + Float.intBitsToFloat((int)size);
				this.applyTextAnchor(textNode, addValue);				
			}
		}
	}

	private ArrayList<MeasuredRun> createMeasuredRuns(String text, FontMetrics2 metrics, boolean rightToLeft) 
			throws Exception
	{
		ArrayList list = new ArrayList();

		int index = -1;
		for (TextSegment segment : splitByFont(text, metrics))
		{
			String segmentText = segment.getText();
			FontMetrics2 font = segment.getMetrics();
			QNameUtil[] qnames = TextSplitter.split(segmentText, rightToLeft);
			for (QNameUtil name : qnames)
			{
				ListHelper.add(list, new MeasuredRun(name, font));
				if (name.isRtl() && index == -1)
					index = list.size() - 1;

				if (!name.isRtl() && index != -1)
				{
					// When a left-to-right piece follows right-to-left pieces, all runs from the
					// first right-to-left one up to but not including the new piece are put in
					// reverse order.
					Collections.reverse(list.subList(index, list.size() - 1));
					index = -1;
				}
			}
			// The direction of the last piece of this segment becomes the starting direction for
			// splitting the next segment.
			rightToLeft = qnames[qnames.length - 1].isRtl();
		}

		// Right-to-left pieces still open at the end of the text are reversed as well.
		if (index != -1)
			Collections.reverse(list.subList(index, list.size()));

		return list;
	}

	private static String reverseString(String text)
	{
		StringBuilder builder = new StringBuilder(text.length());
		for (int codepoint : new CodePointIterable(text))
			builder.insert(0, ListHelper.codePointToString(codepoint));
		return builder.toString();
	}

	/**
	 * Splits the text into segments of the same font family, using fallback fonts where needed
	 */
	private ArrayList<TextSegment> splitByFont(String text, FontMetrics2 font) throws Exception
	{
		TextEnumerator enumerator = new TextEnumerator(text, font);		
		
		ArrayList list = new ArrayList();
		
		TextSegment current = null;
		
		while (enumerator.moveNext())
		{					
			String groupText = enumerator.getText();
			// A fallback font is looked up from the first code point of the group; when none is
			// found the main font is kept.
			FontMetrics2 groupFont = enumerator.isFallback() ? resolveFallbackMetrics(font, groupText) : font;
			if (current == null)
			{
				ListHelper.add(list, (current = new TextSegment(groupText, groupFont)));
				continue;
			}
			
			// Consecutive groups with the same font family are merged into one segment.
			if (MessageFormatter.equals(current.getMetrics().getFamily(), groupFont.getFamily()))					
				current.append(groupText);
			else						
				ListHelper.add(list, (current = new TextSegment(groupText, groupFont)));						
		}
		
		return list;
	}

	private FontMetrics2 resolveFallbackMetrics(FontMetrics2 metrics, String groupText)
	{
		FallbackFont fallback = this.fontManager
			.findFallback(metrics.getFontMetrics(), NodeUtils.firstCodePoint(groupText, 0), true);

		if (fallback == null)					
		{
			return metrics;					
		}
		else
		{
			return new FontMetrics2(metrics.getAscentPoints(), metrics.getSize(), fallback);
		}
	}

    
	/**
	 * Returns the vertical shift given by "dominant-baseline"
	 */
	private static float getDominantBaselineShift(SvgNode element, FontMetrics2 font)
	{
		String alignment = element.getStyle().getValueOrNull("dominant-baseline");
		if (!StringHelper.isNotNullOrEmpty(alignment))
			return 0;

		switch (keywords.indexOf(alignment))
		{
		case 9: // hanging
			return -font.getAscentPoints() + font.getDescentPoints();
		case 6: // middle
			return -(font.getAscentPoints() / 2 - font.getDescentPoints());
		case 7: // central
			return -(font.getLineHeight() / 2 - font.getDescentPoints());
		case 8: // mathematical
			return -(font.getAscentPoints() / 2.0f);
		default:
			return 0;
		}
	}

	/**
	 * Parse a specific color property value
	 */
	private static Color2 parseColor(SvgNode node, String attributeName, Color2 color)
	{
		Color2 fillColor = null;
		
		PageSetupBase fillValue;
		if (node.getStyle().getStyleProperty(attributeName) != null && !(fillValue = node.getStyle().getStyleProperty(attributeName).getValue()).is(CssKeyword.NONE))
			fillColor = node.getStyle().getColor(attributeName);

		fillColor = fillColor == null ? color : fillColor;

		double opacity;
		// Update alpha channel if defined
		if (!fillColor.isEmpty() && (opacity = AttributeReader.getOpacity(node, attributeName + "-opacity")) >= 0 && opacity < 1)
			return new Color2((int)(opacity * 255), fillColor);
		return fillColor;
	}

	/**
	 * Reads font-style, font-weight and text-decoration and returns the font style flags
	 */
	private static int getFontStyleFlags(SvgNode node)
	{			
		StyleProperty styleProperty;
		
		int flags = 0;

		if (node.getStyle().hasValue("font-style", "italic"))
			flags = flags | 2;
		
			flags = getFontWeightFlags(node, flags);

		if ((styleProperty = node.getStyle().getStyleProperty("text-decoration")) != null)
		{
			if (styleProperty.getValue().contains(CssKeyword.UNDERLINE))
				flags |= 4;
			if (styleProperty.getValue().contains(CssKeyword.LINE_THROUGH))
				flags |= 8;
		}

			return flags;
	}

	private static int getFontWeightFlags(SvgNode node, int flags)
	{
		StyleProperty styleProperty;
		if ((styleProperty = node.getStyle().getStyleProperty("font-weight")) == null)
			return flags;

		styleProperty.getValue().getCount();
		CssKeyword keyword;
		switch ((keyword = styleProperty.getValue().getFirst()).getValueType())
		{
		case 0:
			if (keyword.is(CssKeyword.BOLD) || keyword.is(CssKeyword.BOLDER))
				flags |= 1;
			break;
		case 3:
			// Numeric weights of 600 and above count as bold, so 600 sets the flag and 500 does
			// not.
			if (keyword.getDoubleValue() >= 600)
				flags |= 1;
			break;
		default:
			break;
		}
		return flags;
	}

	private static float getAnchorOffset(String alignment, float width)
	{
		switch (keywords.indexOf(alignment))
		{
		case 6:
			return width / 2.0f; // middle
		case 13:
			return width; // end
		default:
			return 0;
		}
	}
}
