/*
 * Reads one sdt element into a new StructuredDocumentTag. The tag is registered with the context,
 * then gets any revision from the context, before the element's children are read. sdtPr fills the
 * tag's properties and content object through the private helpers, and sdtEndPr fills its end run
 * properties. sdtContent and unknown children are passed on according to kind. Every switch maps a
 * local name to its position in SDT_ELEMENTS, and the tag is handed back through finishSdt at the
 * end.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.LanguageTags;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

final class SdtReader
{
	private TableProperties target;
	/**
	 * Selects how sdtContent and unrecognised children are passed on; see dispatchContent and the
	 * default branch of readSdt.
	 */
	private int kind;
	private ContentHandler handler;

	/**
	 * Each case label in this class is a position in this table, so inserting or reordering
	 * entries changes which branch every element name reaches.
	 */
	private static final NameIndex SDT_ELEMENTS = new NameIndex(
			"sdtContent",				// 0	[0]
			"sdtPr",					// 1	[1]
			"sdtEndPr",					// 2	[2]
			"rPr",						// 3	[3]
			"alias",					// 4	[4]
			"bibliography",				// 5	[5]
			"citation",					// 6	[6]
			"comboBox",					// 7	[7]
			"dataBinding",				// 8	[8]
			"date",						// 9	[9]
			"docPartList",				// 10	[10]
			"docPartObj",				// 11	[11]
			"dropDownList",				// 12	[12]
			"equation",					// 13	[13]
			"group",					// 14	[14]
			"id",						// 15	[15]
			"label",					// 16	[16]
			"lock",						// 17	[17]
			"picture",					// 18	[18]
			"placeholder",				// 19	[19]
			"richText",					// 20	[20]
			"showingPlcHdr",			// 21	[21]
			"tabIndex",					// 22	[22]
			"tag",						// 23	[23]
			"temporary",				// 24	[24]
			"text",						// 25	[25]
			"repeatingSection",			// 26	[26]
			"repeatingSectionItem",		// 27	[27]
			"color",					// 28	[28]
			"appearance",				// 29	[29]
			"webExtensionCreated",		// 30	[30]
			"webExtensionLinked",		// 31	[31]
			"entityPicker",				// 32	[32]
			"val",						// 33	[33]
			"themeColor",				// 34	[34]
			"themeShade",				// 35	[35]
			"themeTint",				// 36	[36]
			"sectionTitle",				// 37	[37]
			"doNotAllowInsertDeleteSection",	// 38	[38]
			"checked",					// 39	[39]
			"checkedState",				// 40	[40]
			"uncheckedState",			// 41	[41]
			"lastValue",				// 42	[42]
			"listItem",					// 43	[43]
			"displayText",				// 44	[44]
			"value",					// 45	[45]
			"prefixMappings",			// 46	[46]
			"storeItemID",				// 47	[47]
			"xpath",					// 48	[48]
			"storeItemChecksum",		// 49	[49]
			"fullDate",					// 50	[50]
			"calendar",					// 51	[51]
			"dateFormat",				// 52	[52]
			"lid",						// 53	[53]
			"storeMappedDataAs",		// 54	[54]
			"docPartCategory",			// 55	[55]
			"docPartGallery",			// 56	[56]
			"docPartUnique",			// 57	[57]
			"docPart"					// 58	[58]
	);

	SdtReader(ContentHandler handler, int kind)
	{
		// Leaves target null; target is only passed on when kind is 3 or 4.
		this(handler, kind, null);
	}

	SdtReader(ContentHandler handler, int kind, TableProperties target)
	{
		this.handler = handler;
		this.kind = kind;
		this.target = target;
	}

	final void readSdt(ReaderContext context) throws Exception
	{
		StructuredDocumentTag sdt = new StructuredDocumentTag(context.getDocument(), this.kind);
		context.registerTag(sdt);

		// The revision is applied before any child is read.
		if (context.getRevision() != null) readRevision(sdt, context.getRevision());

		XmlAttributeReader reader = context.getReader();

		while (reader.isElement("sdt"))
		{
			switch (SDT_ELEMENTS.indexOf(reader.getLocalName()))
			{
				case 0: // sdtContent
					dispatchContent(context);
					continue;

				case 1: // sdtPr
					readSdtPr(context, sdt);
					continue;

				case 2: // sdtEndPr
					readEndPr(context, sdt, reader);
					continue;

				default:
					// For kinds other than 1 and 2, an unrecognised child gets no handler call
					// here.
					if (this.kind == 2)
					{
						SdtRegistry.instance().handle(context);
					}
					else if (this.kind == 1)
					{
						this.handler.handle(context);
					}
					continue;
			}
		}

		// Closes the tag with the reader's end event once the sdt element is exhausted.
		context.finishSdt(sdt, reader.getEndEvent());
	}

	/**
	 * Keeps only rPr, read into the tag's end run properties; every other child of sdtEndPr is
	 * skipped.
	 */
	private static void readEndPr(ReaderContext context, StructuredDocumentTag sdt, XmlAttributeReader reader) throws Exception
	{
		while (reader.isElement("sdtEndPr"))
		{
			switch (SDT_ELEMENTS.indexOf(reader.getLocalName()))
			{
				case 3: // rPr
					SdtRegistry.runPropertiesReader().read(context, sdt.getEndRunProperties());
					continue;

				default:
					reader.skip();
					continue;
			}
		}
	}

	/**
	 * Reads sdtPr children one at a time. Most content-defining elements replace the tag's content
	 * object, so when several appear, the last one wins. After the loop, defaults and mapping
	 * rules are applied to the whole result.
	 */
	private static void readSdtPr(ReaderContext context, StructuredDocumentTag sdt) throws Exception
	{
		XmlAttributeReader reader = context.getReader();
		CompatibilityTracker compat = context.getCompatibility();

		while (reader.isElement("sdtPr"))
		{
			// A checkbox is recognised by its namespace as well as its name, because "checkbox" is
			// not in SDT_ELEMENTS. The namespace comes from NamespaceUri.get, with the compliance
			// setting choosing which URI to compare against.
			if (MessageFormatter.isEqual(reader.getNamespaceURI(), NamespaceUri.get(20, compat.getCompliance() == 2))
					&& "checkbox".equals(reader.getLocalName()))
			{
				CheckboxContent cc = new CheckboxContent();
				compat.setActive(true);
				sdt.setContent(cc);
				readCheckbox(context, cc);
			}

			switch (SDT_ELEMENTS.indexOf(reader.getLocalName()))
			{
				case 3: // rPr
					SdtRegistry.runPropertiesReader().read(context, sdt.getRunProperties());
					continue;

				case 4: // alias
					sdt.setTitle(reader.getAttribute("val", null));
					continue;

				case 5: // bibliography
					sdt.setContent(new RichTextContent());
					continue;

				case 6: // citation
					sdt.setContent(new PlainContent());
					continue;

				case 7: // comboBox
					ListContent combo = new DropDownContent();
					sdt.setContent(combo);
					// The list items get their owning tag before readListItems adds items to them.
					combo.getListItems().setOwner(sdt);
					readListItems(context, combo);
					continue;

				case 8: // dataBinding
					readXmlMapping(context, sdt, reader.getNamespaceURI());
					continue;

				case 9: // date
					readDate(context, sdt);
					continue;

				case 10: // docPartList
					GalleryContent gallery = new GalleryContent();
					sdt.setContent(gallery);
					readBuildingBlock(context, gallery);
					continue;

				case 11: // docPartObj
					DocPartContent docPart = new DocPartContent();
					sdt.setContent(docPart);
					readBuildingBlock(context, docPart);
					continue;

				case 12: // dropDownList
					ListContent drop = new ComboBoxContent();
					sdt.setContent(drop);
					drop.getListItems().setOwner(sdt);
					readListItems(context, drop);
					continue;

				case 13: // equation
					sdt.setContent(new EquationContent());
					continue;

				case 14: // group
					sdt.setContent(new CitationContent());
					continue;

				case 15: // id
					sdt.setId(reader.getIntValue());
					continue;

				case 16: // label
					sdt.setDataOrder(reader.getIntValue());
					continue;

				case 17: // lock
					// The val attribute is decoded into two separate flags; see readLockSetting.
					readLockSetting(reader, sdt);
					continue;

				case 18: // picture
					sdt.setContent(new BibliographyContent());
					continue;

				case 19: // placeholder
					readPlaceholder(context, sdt);
					continue;

				case 20: // richText
					readText(context, sdt, true);
					continue;

				case 21: // showingPlcHdr
					sdt.isShowingPlaceholderText(reader.getBoolValue());
					continue;

				case 22: // tabIndex
					sdt.setExtraCount(reader.getIntValue());
					continue;

				case 23: // tag
					String tag = reader.getAttribute("val", null);
					// A missing or empty val leaves any earlier tag value in place.
					if (StringHelper.isNotEmpty(tag)) sdt.setTag(tag);
					continue;

				case 24: // temporary
					sdt.isTemporary(reader.getBoolValue());
					continue;

				case 25: // text
					readText(context, sdt, false);
					continue;

				case 26: // repeatingSection
					readRepeatingSection(context, sdt);
					continue;

				case 27: // repeatingSectionItem
					compat.setActive(true);
					sdt.setContent(new PictureContent());
					continue;

				case 28: // color
					readAppearance(context, sdt);
					continue;

				case 29: // appearance
					compat.setActive(true);
					sdt.setAppearanceRaw(FontFamilyParser.parseAppearance(reader.getAttribute("val", null)));
					continue;

				case 30: // webExtensionCreated
					compat.setActive(true);
					// Flags are set only when the value is true; a false value leaves them
					// untouched.
					if (reader.getBoolValue()) sdt.setExtraFlags(1);
					continue;

				case 31: // webExtensionLinked
					compat.setActive(true);
					if (reader.getBoolValue()) sdt.setExtraFlags(2);
					continue;

				case 32: // entityPicker
					compat.setActive(true);
					sdt.setContent(new EntityPickerContent());
					continue;

				default:
					reader.skip();
					continue;
			}
		}

		// A type of 0 after reading means no element set the content. The tag then gets the same
		// TextContent(true) that richText produces.
		if (sdt.getSdtType() == 0) sdt.setContent(new TextContent(true));

		// For group-type tags with a mapping, one bracketed indexer in the last step of the XPath
		// is removed and a warning is logged. For example, "/a/b[2]" becomes "/a/b". When no
		// indexer is found, the XPath stays unchanged.
		if (sdt.isGroupType() && !sdt.getXmlMapping().isEmpty())
		{
			String xPath = trimIndexerXPath(sdt.getXmlMapping().getXPath());
			if (xPath != null)
			{
				sdt.getXmlMapping().setXPath(xPath);
				sdt.getDocument().logWarning(1, 9, "An indexer of last node selector in RepeatingSection SDT XPath is removed.");
			}
		}

		XmlMapping mapping = sdt.getXmlMapping();
		// For every type except 11, a mapping with a store item id loses its checksum, including
		// one just read from dataBinding.
		if (sdt.getSdtType() != 11 && !mapping.isEmpty() && StringHelper.isNotEmpty(mapping.getStoreItemId()))
		{
			mapping.setStoreItemChecksum(null);
		}
	}

	/**
	 * Reads attributes of the current element, not its children, and turns the compatibility
	 * tracker on even when no attribute matches. Unmatched attribute names are passed over.
	 */
	private static void readAppearance(ReaderContext context, StructuredDocumentTag sdt)
	{
		context.getCompatibility().setActive(true);
		XmlAttributeReader reader = context.getReader();

		while (reader.hasNextAttribute())
		{
			switch (SDT_ELEMENTS.indexOf(reader.getLocalName()))
			{
				case 33: // val
					sdt.setColorValue(NumberHelper.parseColor(reader.getValue()));
					continue;

				case 34: // themeColor
					sdt.setXPath(reader.getValue());
					continue;

				case 35: // themeShade
					sdt.setStoreItemId(reader.getValue());
					continue;

				case 36: // themeTint
					sdt.setPrefixMappings(reader.getValue());
					continue;
			}
		}
	}

	/**
	 * The GroupContent is assigned only after all children are read, so the tag gets it even when
	 * the element is empty.
	 */
	private static void readRepeatingSection(ReaderContext context, StructuredDocumentTag sdt)
	{
		context.getCompatibility().setActive(true);
		XmlAttributeReader reader = context.getReader();
		GroupContent group = new GroupContent();

		while (reader.isElement("repeatingSection"))
		{
			switch (SDT_ELEMENTS.indexOf(reader.getLocalName()))
			{
				case 37: // sectionTitle
					group.setSectionTitle(reader.getAttribute("val", null));
					continue;

				case 38: // doNotAllowInsertDeleteSection
					group.setDoNotAllowInsertDelete(reader.getBoolValue());
					continue;

				default:
					reader.skip();
					continue;
			}
		}

		sdt.setContent(group);
	}

	/**
	 * Decodes one lock value into two flags. A value of 2 sets both, 3 sets only the control lock,
	 * and 1 sets only the contents lock. Any other value clears both.
	 */
	private static void readLockSetting(XmlAttributeReader reader, StructuredDocumentTag sdt)
	{
		int lock = FontFamilyParser.parseLock(reader.getAttribute("val", null));
		sdt.setLockContentControl(lock == 3 || lock == 2);
		sdt.setLockContents(lock == 1 || lock == 2);
	}

	/**
	 * Routes sdtContent by kind. Kind 1 goes to the handler, 2 to the registry, and 3 and 4 to the
	 * table and block readers with target. Any other kind throws IllegalStateException.
	 */
	private void dispatchContent(ReaderContext context) throws Exception
	{
		switch (this.kind)
		{
			case 1:
				((ContentHandler)this.handler).handleSdt(context, null);
				break;

			case 2:
				SdtRegistry.instance().dispatch(context);
				break;

			case 3:
				TableSdtReader.read(context, this.target);
				break;

			case 4:
				BlockSdtReader.read(context, this.target);
				break;

			default:
				throw new IllegalStateException("Please report exception.");
		}
	}

	/**
	 * checked counts as true for any nonzero integer. The two state elements share one branch and
	 * are told apart by local name.
	 */
	private static void readCheckbox(ReaderContext context, CheckboxContent cc)
	{
		XmlAttributeReader reader = context.getReader();
		while (reader.isElement("checkbox"))
		{
			switch (SDT_ELEMENTS.indexOf(reader.getLocalName()))
			{
				case 39: // checked
					cc.setChecked(reader.getIntValue() != 0);
					continue;

				case 40: // checkedState
				case 41: // uncheckedState
					// The font defaults to "MS Gothic" when the element has no font attribute.
					String font = reader.getAttribute("font", "MS Gothic");
					String attribute = reader.getAttribute("val", null);
					if ("checkedState".equals(reader.getLocalName()))
					{
						// A missing or non-numeric val falls back to the default checked symbol
						// value.
						cc.setCheckedState(new SymbolSetting(font, parseEnumOrDefault(attribute, SymbolSetting.CHECKED_DEFAULT.getValue())));
					}
					else
					{
						cc.setUncheckedState(new SymbolSetting(font, parseEnumOrDefault(attribute, SymbolSetting.UNCHECKED_DEFAULT.getValue())));
					}
					continue;

				default:
					reader.skip();
					continue;
			}
		}
	}

	private static int parseEnumOrDefault(String value, int defaultValue)
	{
		// Integer.MIN_VALUE from tryParseInt is treated as a parse failure. For example, "abc"
		// yields defaultValue, and so does a literal value equal to Integer.MIN_VALUE.
		int parsed = NumberFormatter.tryParseInt(value);
		if (parsed != Integer.MIN_VALUE) return parsed;
		return defaultValue;
	}

	/**
	 * Reads in two passes. First the list element's own attributes are read to capture lastValue.
	 * Then the reader moves into the children, using the current element name as the end tag so
	 * that one reader serves both list kinds.
	 */
	private static void readListItems(ReaderContext context, ListContent listContent)
	{
		XmlAttributeReader reader = context.getReader();
		String lastValue = "";

		while (reader.hasNextAttribute())
		{
			switch (SDT_ELEMENTS.indexOf(reader.getLocalName()))
			{
				case 42: // lastValue
					lastValue = reader.getValue();
					continue;
			}
		}

		reader.moveToNextElement();
		String endTag = reader.getLocalName();
		while (reader.isElement(endTag))
		{
			switch (SDT_ELEMENTS.indexOf(reader.getLocalName()))
			{
				case 43: // listItem
					readListItem(context, listContent);
					continue;

				default:
					reader.skip();
					continue;
			}
		}

		// Selection runs only after all items are added, so that lastValue can match any item. For
		// example, lastValue "B" with items A and B selects the item at index 1. A value with no
		// match, or an empty one, selects nothing.
		listContent.getListItems().setLastValue(lastValue);
		if (StringHelper.isNotEmpty(lastValue))
		{
			selectListItem(lastValue, listContent.getListItems());
		}
	}

	private static void selectListItem(String value, SdtListItemCollection items)
	{
		int index = items.indexOfValue(value);
		if (index >= 0)
		{
			items.select(items.get(index));
		}
	}

	private static void readListItem(ReaderContext context, ListContent listContent)
	{
		XmlAttributeReader reader = context.getReader();

		String displayText = "";
		String value = "";

		while (reader.hasNextAttribute())
		{
			switch (SDT_ELEMENTS.indexOf(reader.getLocalName()))
			{
				case 44: // displayText
					displayText = reader.getValue();
					continue;

				case 45: // value
					value = reader.getValue();
					continue;
			}
		}

		// Without a value, the item comes from the no-argument constructor. The display text is
		// then set on it in both cases.
		SdtListItem item = StringHelper.isNotEmpty(value) ?
				new SdtListItem(displayText, value) : new SdtListItem();
		item.setDisplayText(displayText);
		listContent.getListItems().add(item);
	}

	/**
	 * Collects the four mapping attributes, each defaulting to "".
	 */
	private static void readXmlMapping(ReaderContext context, StructuredDocumentTag sdt, String namespaceUri)
	{
		XmlAttributeReader reader = context.getReader();
		CompatibilityTracker compat = context.getCompatibility();

		String prefixMappings = "";
		String storeItemID = "";
		String xPath = "";
		String checksum = "";

		while (reader.hasNextAttribute())
		{
			switch (SDT_ELEMENTS.indexOf(reader.getLocalName()))
			{
				case 46: // prefixMappings
					prefixMappings = reader.getValue();
					continue;

				case 47: // storeItemID
					storeItemID = reader.getValue();
					continue;

				case 48: // xpath
					xPath = reader.getValue();
					continue;

				case 49: // storeItemChecksum
					checksum = reader.getValue();
					continue;
			}
		}

		if (MessageFormatter.isEqual(namespaceUri, NamespaceUri.get(21, compat.getCompliance() == 2)))
		{
			compat.setActive(true);
		}

		// A mapping is added only when an XPath is present. The checksum below is applied on its
		// own, even without an XPath.
		if (StringHelper.isNotEmpty(xPath))
		{
			sdt.getXmlMapping().addMapping(storeItemID, xPath, StringHelper.isNotEmpty(prefixMappings) ? prefixMappings : "");
		}

		if (StringHelper.isNotEmpty(checksum))
		{
			sdt.getXmlMapping().setStoreItemChecksum(checksum);
		}
	}

	private static void readDate(ReaderContext context, StructuredDocumentTag sdt)
	{
		XmlAttributeReader reader = context.getReader();
		// The content is attached to the tag before reading, so the tag gets date content even if
		// the element has no attributes or children.
		DateContent date = new DateContent();
		sdt.setContent(date);

		while (reader.hasNextAttribute())
		{
			switch (SDT_ELEMENTS.indexOf(reader.getLocalName()))
			{
				case 50: // fullDate
					date.setFullDate(NumberFormatter.parseFullDate(reader.getValue()));
					continue;
			}
		}

		// Attributes are read first. The reader then moves into the children, and the current
		// element name marks where they end.
		reader.moveToNextElement();
		String endTag = reader.getLocalName();
		while (reader.isElement(endTag))
		{
			switch (SDT_ELEMENTS.indexOf(reader.getLocalName()))
			{
				case 51: // calendar
					date.setCalendarType(FontFamilyParser.parseCalendar(reader.getAttribute("val", null)));
					continue;

				case 52: // dateFormat
					date.setDateFormat(reader.getAttribute("val", null));
					continue;

				case 53: // lid
					date.setLanguageId(LanguageTags.parse(reader.getAttribute("val", null)));
					continue;

				case 54: // storeMappedDataAs
					date.setStorage(FontFamilyParser.parseStorage(reader.getAttribute("val", null)));
					continue;

				default:
					reader.skip();
					continue;
			}
		}

		// The dirty flag is cleared last, after every setter on the date content has run.
		date.setDirty(false);
	}

	private static void readBuildingBlock(ReaderContext context, GalleryContentBase gallery)
	{
		XmlAttributeReader reader = context.getReader();
		// The end tag is the current element's name, so docPartList and docPartObj share this
		// reader.
		String endTag = reader.getLocalName();

		while (reader.isElement(endTag))
		{
			switch (SDT_ELEMENTS.indexOf(reader.getLocalName()))
			{
				case 55: // docPartCategory
					gallery.setBuildingBlockCategory(reader.getAttribute("val", null));
					continue;

				case 56: // docPartGallery
					gallery.setBuildingBlockName(reader.getAttribute("val", null));
					continue;

				case 57: // docPartUnique
					gallery.setAllowMultiple(reader.getBoolValue());
					continue;

				default:
					reader.skip();
					continue;
			}
		}
	}

	private static void readPlaceholder(ReaderContext context, StructuredDocumentTag sdt)
	{
		XmlAttributeReader reader = context.getReader();

		while (reader.isElement("placeholder"))
		{
			switch (SDT_ELEMENTS.indexOf(reader.getLocalName()))
			{
				case 58: // docPart
					// The docPart val is stored as-is, through the raw setter.
					sdt.setPlaceholderNameRaw(reader.getAttribute("val", null));
					continue;

				default:
					reader.skip();
					continue;
			}
		}
	}

	private static void readText(ReaderContext context, StructuredDocumentTag sdt, boolean multiLine)
	{
		// multiLine starts as true for richText and false for text; a multiLine attribute on the
		// element overrides it.
		TextContent text = new TextContent(multiLine);
		sdt.setContent(text);
		XmlAttributeReader reader = context.getReader();

		while (reader.hasNextAttribute())
		{
			if ("multiLine".equals(reader.getLocalName()))
			{
				text.setMultiLine(reader.getBoolAttr());
			}
		}
	}

	/**
	 * A Revision found on the source wins over a MoveRevision. Revision type 1 becomes a delete
	 * revision and any other type an insert revision. For a MoveRevision, type 0 becomes
	 * move-from, type 1 move-to, and other types set nothing.
	 */
	private static void readRevision(StructuredDocumentTag target, RevisionSource source)
	{
		Revision revision = NodeUtils.findOfType(source, Revision.class);
		if (revision != null)
		{
			if (revision.getType() == 1)
			{
				target.setDeleteRevision(revision.getRevisionInfo());
				return;
			}
			target.setInsertRevision(revision.getRevisionInfo());
			return;
		}

		MoveRevision moveRevision = NodeUtils.findOfType(source, MoveRevision.class);
		if (moveRevision != null)
		{
			switch (moveRevision.getType())
			{
				case 0:
					target.setMoveFromRevision(moveRevision.getMoveInfo());
					return;

				case 1:
					target.setMoveToRevision(moveRevision.getMoveInfo());
					break;

				default:
					break;
			}
		}
	}

	// Removes the first [...] indexer found after the last '/' of the XPath.
	private static String trimIndexerXPath(String xPath)
	{
		// For "/a/b[2]", the last '/' is at 2, so the search starts at 3 and finds '[' at 4 and
		// ']' at 6. Three characters are removed, giving "/a/b". A missing '[' or closing ']'
		// returns null, which callers take as nothing to trim.
		int startTag = xPath.indexOf('[', xPath.lastIndexOf('/') + 1);
		if (startTag == -1) return null;

		int end = xPath.indexOf(']', startTag + 1);
		if (end == -1) return null;

		return MessageFormatter.remove(xPath, startTag, (end) - (startTag) + 1);
	}
}
