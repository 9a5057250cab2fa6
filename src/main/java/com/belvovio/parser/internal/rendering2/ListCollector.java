/*
 * Collects the run-level formatting of a node into a fresh RunFormatting and writes it as a
 * style:text-properties element through the export visitor's XmlWriter. collectRunProperties
 * rebuilds the formatting from the node's attribute map, merged with the document default run
 * attributes when the visitor says defaults apply, and then runs a second pass over any
 * CommentInfo attributes found. propertyCount counts the attributes that yield output, and a
 * positive count is what decides whether anything is written. writeTextProperties reads whatever
 * the last collect call left in the formatting field, so a collect must come first.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

final class ListCollector {
	private OdtExportVisitor context;
	private Theme theme;
	
	/**
	 * Replaced on every collect call, so writeTextProperties always writes the properties of the
	 * node most recently collected.
	 */
	private RunFormatting formatting;
	
	/**
	 * True only while writeTextProperties is emitting the element; set at its start and cleared at
	 * its end.
	 */
	private boolean writingTextProperties;

	ListCollector(OdtExportVisitor context) {
		this.context = context;
		// The theme is read once here and later used to resolve font names for ids 230, 235 and
		// 270.
		this.theme = context.getDocument().getThemeInternal();
	}
	
	/**
	 * When the collected count is zero or less, no text-properties element is emitted at all;
	 * fixHashGen affects both collection (it adds use-window-font-color) and how fo:hyphenate is
	 * written.
	 */
	final void writeRunProperties(AttrResettable node, RunAttributes defaultAttrs, boolean fixHashGen) {
		collectRunProperties(node, defaultAttrs, fixHashGen);
		
		if (this.formatting.propertyCount > 0)
			this.writeTextProperties(fixHashGen);
	}
	
	/**
	 * Every formatting field is passed to the writer in a fixed order; underline and hyphenation
	 * go through helpers because their output depends on other fields or on the flag.
	 */
	final void writeTextProperties(boolean fixHashGen) {
		this.writingTextProperties = true;
		
		XmlWriter xw = this.context.getWriter();
		
		xw.writeStartElement("style:text-properties");
		
		xw.writeAttribute("fo:letter-spacing", formatting.letterSpacing);
		xw.writeAttribute("style:text-scale", formatting.textScale);
		xw.writeAttribute("style:text-blinking", formatting.textBlinking);
		xw.writeAttribute("text:display", formatting.display);
		xw.writeAttribute("fo:text-shadow", formatting.textShadow);
		xw.writeAttribute("style:font-relief", formatting.fontRelief);
		xw.writeAttribute("style:text-outline", formatting.textOutline);
		xw.writeAttribute("style:use-window-font-color", formatting.useWindowFontColor);
		xw.writeAttribute("fo:background-color", formatting.backgroundColor);
		xw.writeAttribute("style:text-position", formatting.textPosition);
		xw.writeAttribute("style:text-line-through-type", formatting.lineThroughType);
		xw.writeAttribute("style:text-line-through-style", formatting.lineThroughStyle);
		xw.writeAttribute("fo:text-transform", formatting.textTransform);
		xw.writeAttribute("fo:font-variant", formatting.fontVariant);
		xw.writeAttribute("fo:font-style", formatting.fontStyle);
		xw.writeAttribute("style:font-style-asian", formatting.fontStyleAsian);
		xw.writeAttribute("style:font-style-complex", formatting.fontStyleComplex);
		xw.writeAttribute("fo:color", formatting.color);
		xw.writeAttribute("style:font-name", formatting.fontName);
		xw.writeAttribute("fo:font-size", formatting.fontSize);
		xw.writeAttribute("style:font-name-asian", formatting.fontNameAsian);
		xw.writeAttribute("style:font-size-asian", formatting.fontSizeAsian);
		xw.writeAttribute("style:font-name-complex", formatting.fontNameComplex);
		xw.writeAttribute("style:font-size-complex", formatting.fontSizeComplex);
		xw.writeAttribute("fo:language", formatting.language);
		xw.writeAttribute("fo:language-asian", formatting.languageAsian);
		xw.writeAttribute("fo:language-complex", formatting.languageComplex);
		xw.writeAttribute("fo:country", formatting.country);
		xw.writeAttribute("fo:country-asian", formatting.countryAsian);
		xw.writeAttribute("fo:country-complex", formatting.countryComplex);
		xw.writeAttribute("fo:font-weight", formatting.fontWeight);
		xw.writeAttribute("style:font-weight-asian", formatting.fontWeightAsian);
		xw.writeAttribute("style:font-weight-complex", formatting.fontWeightComplex);
		xw.writeAttribute("style:text-rotation-angle", formatting.rotationAngle);
		xw.writeAttribute("style:text-rotation-scale", formatting.rotationScale);
		this.writeUnderline();
		this.writeHyphenation(fixHashGen);
		xw.writeAttribute("fo:hyphenation-remain-char-count", formatting.hyphenationRemainCharCount);
		xw.writeAttribute("fo:hyphenation-push-char-count", formatting.hyphenationPushCharCount);
		xw.writeBooleanAttribute("style:letter-kerning", formatting.letterKerning);
		
		xw.writeEndElement("style:text-properties");
		
		this.writingTextProperties = false;
	}
	
	private void writeHyphenation(boolean fixHashGen) {
		XmlWriter xw = this.context.getWriter();
		
		// With fixHashGen the run's own hyphenate value is ignored: fo:hyphenate comes from the
		// document's auto-hyphenation option and is written only when that option is on.
		if (fixHashGen) {
			if (this.context.getDocument().getHyphenationOptions().getAutoHyphenation()) {
				xw.writeAttribute("fo:hyphenate", "true");
			}
		}
		else {
			xw.writeAttribute("fo:hyphenate", formatting.hyphenate);
		}
	}

	private void writeUnderline() {
		XmlWriter xw = this.context.getWriter();
		
		xw.writeAttribute("style:text-underline-style", formatting.underlineStyle);
		
		// Type, width, mode and color are written only for a real underline; a null or "none"
		// style ends the underline output after the style itself.
		if (this.isUnderlineNone())
			return;
		
		xw.writeAttribute("style:text-underline-type", formatting.underlineType);
		xw.writeAttribute("style:text-underline-width", formatting.underlineWidth);
		xw.writeAttribute("style:text-underline-mode", formatting.underlineMode);
		
		// The keyword "font-color" is used when no underline color was collected or it matches the
		// text color, e.g. both "#FF0000" gives "font-color".
		String color = this.isUnderlineColorFontColor() ? "font-color" : formatting.underlineColor;
		xw.writeAttribute("style:text-underline-color", color);
	}

	private boolean isUnderlineColorFontColor() {
	    if (MessageFormatter.areEqual(formatting.color, formatting.underlineColor) || formatting.underlineColor == null) 
	    	return true;
	    return false;
	}

	private boolean isUnderlineNone() {
	    if ("none".equals(formatting.underlineStyle) || formatting.underlineStyle == null) 
	    	return true;
	    return false;
		
	}
	
	/**
	 * Has the side effect of replacing the formatting field, so a following writeTextProperties
	 * writes this node's properties collected without fixHashGen.
	 */
	final boolean hasRunProperties(AttrResettable node, RunAttributes defaultAttrs) {
		return collectRunProperties(node, defaultAttrs, false);
	}
	
	private boolean collectRunProperties(AttrResettable node, AttributeMap defaultAttrs, boolean fixHashGen) {
		formatting = new RunFormatting();
		
		this.applyNodeProperties(node, defaultAttrs, fixHashGen);
		
		// The second pass reruns all of applyNodeProperties over the comment attributes, including
		// its post-loop steps, on top of the first pass's values.
		if (this.formatting.commentInfo != null) {
			this.applyNodeProperties(node, this.formatting.commentInfo.getAttributes(), fixHashGen);
			// The first pass counted the CommentInfo entry itself (its case keeps the count), and
			// it produces no output, so that count is taken back here.
			--this.formatting.propertyCount;
		}
		
		if (this.formatting.propertyCount > 0)
			return true;
		
		return false;
	}
	
	/**
	 * Counting rule: every non-null value is counted first; cases that end in continue keep the
	 * count, cases that break fall to the decrement after the switch. Cases that may overwrite an
	 * earlier value give back the earlier count first, e.g. background from id 20 then id 370:
	 * count 1, back to 0, then 1 again once the shading hex is non-empty.
	 */
	private void applyNodeProperties(AttrResettable node, AttributeMap defaultAttrs, boolean fixHashGen) {
		boolean isParagraph = node instanceof Paragraph;
		
		Paragraph paragraph = isParagraph ? (Paragraph) node : null;
		
		// The parameter may be replaced by a merged copy that also holds the document default run
		// attributes.
		defaultAttrs = this.resolveStyleProperties(node, defaultAttrs, fixHashGen);
		
		// When this returns false the attribute loop is skipped and only the defaults after it
		// apply.
		if (this.checkListFormatting(isParagraph, paragraph)) {
			for (int id, i = 0; i < defaultAttrs.getCount(); ++i) {
				id = defaultAttrs.getKey(i);
				
				Object value;
				if ((value = defaultAttrs.getValue(i)) != null) {
					// every value counts first; a "break" below takes the count back
					++this.formatting.propertyCount;
					
					switch (id) {
					case 10:
					case 16:
					case 45:
					case 132:
					case 202:
					case 240:
					case 265:
					case 268:
					case 330:
					case 360:
					case 400:
					case 402:
					case 440:
					case 460:
					case 470:
					case 480:
					case 490:
					case 500:
					case 510:
					case 520:
					case 521:
					case 522:
					case 523:
					case 700:
					case 710:
					case 720:
					case 730:
					case 740:
					case 750:
					case 760:
					case 770:
					case 790:
					case 810:
					case 815:
					case 820:
					case 825:
					case 830:
					case 835:
					case 840:
					case 850:
					case 855:
					case 860:
					case 865:
					case 870:
						// Each listed id is only reported and ends in break, so it never adds to
						// the count.
						this.context.reportUnsupportedAttribute(id, "run", true, false);
						break;
					case 20:
						if (StringHelper.hasValue(this.formatting.backgroundColor))
							--this.formatting.propertyCount;
						this.formatting.backgroundColor = StyleConverter.colorToHex((Color2) value, false);
						
						if (!StringHelper.hasValue(this.formatting.backgroundColor)) break;
						continue;
					case 30:
					case 40:
						this.context.reportUnsupportedAttribute(id, "run", false, true);
						break;
					case 60:
						this.formatting.fontWeight = StyleConverter.selectStyleValueOrDefault((ToggleValue) value, node, id, "bold", "normal");
						this.formatting.fontWeightAsian = this.formatting.fontWeight;
						continue;
					case 70:
						this.formatting.fontStyle = StyleConverter.selectStyleValueOrDefault((ToggleValue) value, node, id, "italic", "normal");
						this.formatting.fontStyleAsian = this.formatting.fontStyle;
						continue;
					case 80:
						// A null result still yields "none", so a line-through attribute is always
						// written and counted.
						this.formatting.lineThroughStyle = StyleConverter.selectStyleValue((ToggleValue) value, node, id, "solid");
						
						if (this.formatting.lineThroughStyle == null)
							this.formatting.lineThroughStyle = "none";
						continue;
					case 90:
						this.formatting.textOutline = StyleConverter.selectStyleValue((ToggleValue) value, node, id, "true");
						continue;
					case 100:
						this.formatting.textShadow = StyleConverter.selectStyleValue((ToggleValue) value, node, id, "1pt 1pt");
						continue;
					case 110:
						this.formatting.fontVariant = StyleConverter.selectStyleValue((ToggleValue) value, node, id, "small-caps");
						continue;
					case 120:
						if (StringHelper.hasValue(this.formatting.textTransform))
							--this.formatting.propertyCount;
						this.formatting.textTransform = StyleConverter.selectStyleValue((ToggleValue) value, node, id, "uppercase");
						
						if (!StringHelper.hasValue(this.formatting.textTransform)) break;
						continue;
					case 130:
						if (StringHelper.hasValue(this.formatting.display))
							--this.formatting.propertyCount;
						this.formatting.display = StyleConverter.selectStyleValueOrDefault((ToggleValue) value, node, id, "none", "true");

						if (!StringHelper.hasValue(this.formatting.display)) break;
						continue;
					case 140:
						this.applyUnderline(value);
						continue;
					case 150:
						this.formatting.letterSpacing = this.context.toLengthString((Integer) value);
						continue;
					case 160:
						if (StringHelper.hasValue(this.formatting.color)) --this.formatting.propertyCount;
						this.formatting.color = StyleConverter.colorToHexPlain((Color2) value);
						
						if (!StringHelper.hasValue(this.formatting.color)) break;
						continue;
					case 170:
						this.formatting.fontRelief = StyleConverter.selectStyleValue((ToggleValue) value, node, id, "embossed");
						continue;
					case 180:
						this.formatting.fontRelief = StyleConverter.selectStyleValue((ToggleValue) value, node, id, "engraved");
						continue;
					case 190:
						this.formatting.fontSize = StyleConverter.toFontSize(value);
						this.formatting.fontSizeAsian = this.formatting.fontSize;
						continue;
					case 200:
						// The size from the same map is the base for the converted position.
						this.formatting.textPosition = StyleConverter.toTextPosition(value, ((RunAttributes) defaultAttrs).getSize());
						continue;
					case 210: {
						if (StringHelper.hasValue(this.formatting.textPosition))
							--this.formatting.propertyCount;
						
						String position;
						if (StringHelper.hasValue(position = EnumConverter.toPositionKeyword((Integer) value))) {
							// The keyword gets a fixed 58% scale, so a keyword K becomes "K 58%".
							this.formatting.textPosition = MessageFormatter.format("{0} 58%", position);
							continue;
						}
						
						// An empty position clears any earlier value and the break gives back this
						// entry's count.
						this.formatting.textPosition = "";
						break;
					}
					case 220: {
						int kerning = (Integer) value;
						
						// Zero or negative kerning leaves letterKerning false, but the entry still
						// stays counted.
						if (kerning > 0)
							this.formatting.letterKerning = true;
						continue;
					}
					case 230:
						this.formatting.fontName = FontNameSource.resolveFontName(value, theme);
						continue;
					case 235:
						this.formatting.fontNameAsian = FontNameSource.resolveFontName(value, theme);
						continue;
					case 250:
						this.formatting.fontWeightComplex = StyleConverter.selectStyleValueOrDefault((ToggleValue) value, node, id, "bold", "normal");
						continue;
					case 260:
						this.formatting.fontStyleComplex = StyleConverter.selectStyleValueOrDefault((ToggleValue) value, node, id, "italic", "normal");
						continue;
					case 270:
						this.formatting.fontNameComplex = FontNameSource.resolveFontName(value, theme);
						continue;
					case 290:
						// The integer becomes a percentage, e.g. 80 gives "80%".
						this.formatting.textScale = MessageFormatter.format("{0}%", (Integer) value);
						continue;
					case 300:
						this.formatting.lineThroughType = StyleConverter.selectStyleValue((ToggleValue) value, node, id, "double");
						
						// If no line-through style was set earlier, "none" is filled in so the
						// type is not written without a style.
						if (this.formatting.lineThroughStyle == null)
							this.formatting.lineThroughStyle = "none";
						continue;
					case 310:
						int blink = (Integer) value;
						// Only a non-zero value enables blinking; zero breaks and is not counted.
						if (blink != 0) {
							this.formatting.textBlinking = "true";
							continue;
						}
						break;
					case 340:
						if (StringHelper.hasValue(this.formatting.localeComplex) && "none".equals(this.formatting.localeComplex))
							--this.formatting.propertyCount;
						
						this.formatting.localeComplex = EnumConverter.toLocaleName((Integer) value);
						// A locale other than "none" keeps its count; a null, empty or "none"
						// result gives it back.
						if (StringHelper.hasValue(this.formatting.localeComplex) && !"none".equals(this.formatting.localeComplex)) continue;
						--this.formatting.propertyCount;
						continue;
					case 350:
						this.formatting.fontSizeComplex = StyleConverter.toFontSize(value);
						continue;
					case 370:
						if (StringHelper.hasValue(this.formatting.backgroundColor))
							--this.formatting.propertyCount;
						this.formatting.backgroundColor = StyleConverter.getShadingHex((Shading) value);
						
						if (!StringHelper.hasValue(this.formatting.backgroundColor)) break;
						continue;
					case 380:
						if (StringHelper.hasValue(this.formatting.locale) && "none".equals(this.formatting.locale)) --this.formatting.propertyCount;
						this.formatting.locale = EnumConverter.toLocaleName((Integer) value);
						
						if (StringHelper.hasValue(this.formatting.locale) && !"none".equals(this.formatting.locale)) continue;
						--this.formatting.propertyCount;
						continue;
					case 390:
						if (StringHelper.hasValue(this.formatting.localeAsian) && "none".equals(this.formatting.localeAsian)) --this.formatting.propertyCount;
						this.formatting.localeAsian = EnumConverter.toLocaleName((Integer) value);
						
						if (StringHelper.hasValue(this.formatting.localeAsian) && !"none".equals(this.formatting.localeAsian)) continue;
						--this.formatting.propertyCount;
						continue;
					case 450: {
						if (StringHelper.hasValue(this.formatting.underlineColor))
							--this.formatting.propertyCount;
						
						this.formatting.underlineColor = StyleConverter.colorToHex((Color2) value, false);
						
						if (!StringHelper.hasValue(this.formatting.underlineColor)) break;
						continue;
					}
					case 780: {
						// One count is kept for this entry even when neither the scale nor the
						// rotation flag is set.
						PageSetup2 pageSetup = (PageSetup2) value;
						
						if (pageSetup.isScaledToLine())
							this.formatting.rotationScale = "line-height";
						
						if (pageSetup.isRotated())
							this.formatting.rotationAngle = "90";
							
						continue;
					}
					case 10010:
						// Stored for collectRunProperties, which runs a second pass over these
						// attributes.
						this.formatting.commentInfo = (CommentInfo) value;
						continue;
					default:
						break;
					}
					
					--this.formatting.propertyCount;
				}
			}
			
			// Runs after the loop so language and country come from the final locale of each
			// script.
			this.computeLanguages();
		}
		// These steps run whether or not the attribute loop ran.
		this.applyFontSizeDefaults(node);
		this.applyRotationAngle(node, isParagraph);
		this.applyHyphenationDefaults(paragraph);	
		
		// An underline color with no real underline style is never written by writeUnderline, so
		// its count is removed here; e.g. id 450 alone gives +1 then -1.
		if (("none".equals(formatting.underlineStyle) || formatting.underlineStyle == null) 
				&& StringHelper.hasValue(this.formatting.underlineColor)) {
			--formatting.propertyCount;
		}
		
		// fixHashGen always forces use-window-font-color and counts it.
		if (fixHashGen) {			
			formatting.useWindowFontColor = "true";
			++formatting.propertyCount;
		}
		
		Run run = NodeUtils.safeCast(node, Run.class);

		if (run != null) {
			// With an east Asian hint, a missing Asian font name falls back to the Latin one and
			// is counted.
			if (run.hasEastAsianHint()) {
				if (!MessageFormatter.isNullOrEmpty(this.formatting.fontName) && MessageFormatter.isNullOrEmpty(this.formatting.fontNameAsian)) {
						this.formatting.fontNameAsian = this.formatting.fontName;
						++this.formatting.propertyCount;
				}
			}
		}
	}

	/**
	 * Returns true for non-paragraphs, paragraphs without children, or paragraphs holding only
	 * marker nodes; the short-circuit keeps the null paragraph from being touched. For a list
	 * paragraph with label attributes it returns true only when no break node lacks a label
	 * attribute; otherwise it warns and returns false. Any other paragraph returns false.
	 */
	private boolean checkListFormatting(boolean isParagraph, Paragraph paragraph) {
		if (!isParagraph || !paragraph.hasChildNodes() || StyleConverter.hasOnlyMarkerNodes(paragraph)) {
			return true;
		}
		
		if (paragraph.getParagraphAttributes().getListId() != 0 && paragraph.getListLabelAttributes().getCount() > 0) {
			NodeCollection<Node> bounds = new NodeCollection<Node>(paragraph, new RunPropertyFilter(paragraph.getListLabelAttributes()), true);		
			if (!bounds.iterator().hasNext()) {
				return true;
			}
			else {
				this.context.addWarning(0x10000, "Cannot preserve list number/symbol formatting on saving to ODT file format.", true);
			}
		}
		
		return false;
	}

	private void applyRotationAngle(AttrResettable node, boolean isParagraph) {
		// Only non-paragraph nodes whose direct parent is a paragraph inside a cell or text box
		// get an angle.
		if (isParagraph || !(node instanceof Node))
			return;
		
		Paragraph parentParagraph = NodeUtils.safeCast(((Node) node).getParentNode(), Paragraph.class);
		if (parentParagraph == null)
			return;
			
		Object rotationAngle = null;
			
		if (parentParagraph.isInCell() || parentParagraph.isInTextBox()) {
			rotationAngle = parentParagraph.getParentContainer().getContainerAttributes().get(3050);
		}
				
		if (rotationAngle != null) {
			this.formatting.rotationAngle = EnumConverter.toRotationAngle((Integer) rotationAngle);

			// The count grows only when the container value converts to a non-null angle.
			if (this.formatting.rotationAngle != null)
				++this.formatting.propertyCount;
		}
	}		

	private void applyHyphenationDefaults(Paragraph paragraph) {
		if (paragraph == null) return;
		
		Object suppressLb = paragraph.getParagraphAttributes().get(1410);
		
		// A true value for paragraph attribute 1410 turns hyphenation off with both char counts at
		// "2"; the three fields add one count together.
		if (suppressLb != null && (Boolean) suppressLb) {
	        formatting.hyphenate = "false";
	        formatting.hyphenationRemainCharCount = "2";
	        formatting.hyphenationPushCharCount = "2";
	        ++formatting.propertyCount;
		}
	}
	
	private void applyUnderline(Object value) {
		int underline = (Integer) value;

		this.formatting.underlineStyle = EnumConverter.toUnderlineStyle(underline);
		
		// An unknown underline code gives back the count the loop already added; the caller still
		// continues, so nothing further changes it.
		if (this.formatting.underlineStyle == null) {
			--this.formatting.propertyCount;
			return;
		}
		
		this.formatting.underlineWidth = EnumConverter.toUnderlineWidth(underline);
		
		// Codes 3 and 43 give a double underline, and code 2 gives skip-white-space mode; the
		// width is set for every known code.
		if (underline == 3 || underline == 43)
			this.formatting.underlineType = "double";

		if (underline == 2)
			this.formatting.underlineMode = "skip-white-space";		
	}

	private void computeLanguages() {
		this.formatting.language = EnumConverter.toLanguage(this.formatting.locale);
		this.formatting.country = EnumConverter.toCountry(this.formatting.locale);
		
		this.formatting.languageAsian = EnumConverter.toLanguage(this.formatting.localeAsian);
		this.formatting.countryAsian = EnumConverter.toCountry(this.formatting.localeAsian);
		
		this.formatting.languageComplex = EnumConverter.toLanguage(this.formatting.localeComplex);
		this.formatting.countryComplex = EnumConverter.toCountry(this.formatting.localeComplex);
	}
	
	/**
	 * When defaults apply, the result is a clone of the document default run attributes with the
	 * ids from isStyleProperty removed and the node's map copied into it, so the loop also sees
	 * default values.
	 */
	private AttributeMap resolveStyleProperties(AttrResettable node, AttributeMap defaultAttrs, boolean fixHashGen) {
		if (!OdtExportVisitor.usesDocumentDefaults(node, fixHashGen))
			return defaultAttrs;
		
		RunAttributes parentAttrs = this.context.getDocument().getStyles().getDefaultRunAttributes();
		AttributeMap styleAttrs = parentAttrs.cloneAttributes();
		 
		// Removal runs backwards so removeAt does not shift entries not yet visited.
		for (int i = styleAttrs.getCount() - 1; i >= 0; --i)
			if (isStyleProperty(styleAttrs.getKey(i)))
				styleAttrs.removeAt(i);
		
		defaultAttrs.copyTo(styleAttrs);
		
		return styleAttrs;
	}
	

	private void applyFontSizeDefaults(AttrResettable node) {
		// Uses false for the flag here, independent of the caller's fixHashGen.
		if (!OdtExportVisitor.usesDocumentDefaults(node, false))
			return;
		
		this.formatting.fontSize = this.defaultFontSize(this.formatting.fontSize);
		this.formatting.fontSizeAsian = this.defaultFontSize(this.formatting.fontSizeAsian);
		
		// The complex size is always set to the Asian size after defaulting, replacing any
		// collected complex size.
		this.formatting.fontSizeComplex = this.formatting.fontSizeAsian;
	}
	
	private String defaultFontSize(String size) {
		if (StringHelper.hasValue(size))
			return size;
		
		// Each empty size is filled with "10pt" and counted, so neither Latin nor Asian size set
		// gives +2.
		++this.formatting.propertyCount;
		return "10pt";
	}

	private static boolean isStyleProperty(int id) {
		switch (id) {
		case 230:
		case 235:
		case 240:
		case 270:
		case 340:
		case 380:
		case 390:
			return true;
		}
		
		return false;
	}
	
	/**
	 * Matches break nodes whose inline attributes lack at least one label attribute, ids 30 and 40
	 * excepted; checkListFormatting treats any match as formatting it cannot keep.
	 */
	static final class RunPropertyFilter extends NodeFilterBase {
		private RunAttributes attributes; 
		
		RunPropertyFilter(RunAttributes attributes) {
			this.attributes = attributes;
		}

		@Override
		final boolean isMatch(Node node) {
			if (!(node instanceof BreakNode))
				return false;
			
			RunAttributes inlineProperties = ((BreakNode) node).getRunPr_IInline();
			
			for (int i = 0; i < this.attributes.getCount(); ++i) {
				int id = this.attributes.getKey(i);
				
				if (isRunBoundary(id) || inlineProperties.contains(id))
					continue;
				
				return true;
			}
			
			return false;
		}

		private static boolean isRunBoundary(int id) {
			switch (id) {
			case 30:
			case 40:
				return true;
			}
			
			return false;
		}

		@Override
		final boolean isCacheable() {
			return false;
		}
	}

}
