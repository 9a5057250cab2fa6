package com.belvovio.parser.internal.chart.render.words;

import com.belvovio.parser.internal.chart.render.internal.IdSet;
import com.belvovio.parser.internal.chart.render.internal.MeasuredRun;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.words.internal.StringSplitOptions;

/**
 * Represents a style applied to the text.
 */
public class Style implements DocumentNode, AttrResettable, Cloneable {

	boolean inheritable;

	boolean customized;

	boolean modified;

	static int[] comparedAttributeKeys = new int[] { 30, 40, 50, 1000, 1120, 1580, 1610, 1620, 1630, 1640, 4005, 4400 };

	private int styleIndex = 12287;

	private int styleIdentifier = 12287;

	private int type;

	private int baseStyleIndex = 12287;

	private int nextStyleIndex = 12287;

	private boolean automaticallyUpdate;

	private boolean hidden;

	private boolean unhideWhenUsed;

	private boolean semiHidden;

	private boolean locked;

	private boolean quickStyle;

	private int priority;

	private boolean personal;

	private boolean personalCompose;

	private boolean personalReply;

	private boolean rsid;

	private int linkedStyleIndex = 12287;

	private int sortKey;

	private String name;

	private ParagraphProperties paraProps = new ParagraphProperties();

	private RunAttributes runProps = new RunAttributes();

	private StyleCollection styles;

	private Font font;

	private ParagraphFormat paragraphFormat;

	private ListFormat listFormat;

	private static RunAttributes defaultRunAttrs = new RunAttributes();
	private static ParagraphProperties defaultParaAttrs = new ParagraphProperties();

	/**
	 * Creates concrete style object depending on given type.
	 *
	 * @param styleType type of style.
	 * @return concrete implementation of style according to {@code styleType}.
	 */
	static Style create(int styleType) {
		// Types 1, 2 and 4 share this class. Type 3 gets a TableStyle. Any other value throws.
		switch (styleType) {
		case 1: // Paragraph
		case 2: // Character
		case 4: // List
			return new Style(styleType);
		case 3: // Table
			return new TableStyle();
		default:
			throw new IllegalStateException("Unknown style type.");
		}
	}

	/**
	 * Creates style with specified properties.
	 *
	 * @param type style type.
	 * @param styleIndex style id.
	 * @param styleIdentifier style identifier.
	 * @param name style name.
	 * @return concrete implementation of style with specified properties set.
	 */
	static Style createWithProperties(int type, int styleIndex, int styleIdentifier, String name) {
		Style style = create(type);

		style.styleIndex = styleIndex;
		style.styleIdentifier = styleIdentifier;
		style.name = name;
		// A new style starts with itself as the next paragraph style.
		style.nextStyleIndex = styleIndex;
		return style;
	}

	protected Style(int styleType) {
		this.type = styleType;
	}

	/**
	 * Gets style name.
	 *
	 * @return style name.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Sets style name.
	 *
	 * @param value style name.
	 */
	public void setName(String value) {
		// Empty names are rejected. Setting the current name again returns before any lookup or
		// rename.
		if (!StringHelper.hasText(value)) {
			throw new IllegalArgumentException("Style name can not be empty.");
		}

		if (MessageFormatter.stringEquals(value, this.name)) {
			return;
		}

		// If another style already has the new name and this one is not built in, the other
		// style's index is taken. First, this style's list levels that point at this style are
		// moved to the other index. The collection rename happens last, with the old name still in
		// the field.
		this.getStyles();
		Style otherStyle = this.styles.getStyleByName(value, false);

		int styleId = StyleIdHelper.getBuiltInIdentifier(value);
		if (styleId != 4094) {
			StyleIdHelper.applyBuiltInName(this, styleId, otherStyle, true);
		} else {
			if (this.getBuiltIn()) {
				StyleIdHelper.renameBuiltIn(this, otherStyle);
			} else if (otherStyle != null) {
				// List levels referring to this style are moved to the other style
				if (this.getType() != 2 && this.paraProps.getListId() > 0) {
					List list = this.getDocument().getLists()
							.getListById(this.paraProps.getListId());
					for (ListLevel ll : list.getListLevels()) {
						if (ll.getStyleIndex() == this.styleIndex) {
							ll.setStyleIndex(otherStyle.styleIndex);
						}
					}
				}

				this.changeStyleIndex(otherStyle.styleIndex, true);
			}
		}

		setNameInternal(value, true);
	}

	/**
	 * Aliases are appended after a comma. For example, name "Title" with aliases "T1,T2" gives
	 * "Title,T1,T2".
	 */
	final String getDisplayName() {
		String aliases = this.getStyles().getDisplayName(this, false);
		if (!StringHelper.hasText(aliases)) {
			return this.getName();
		}

		return MessageFormatter.format("{0},{1}", this.getName(), aliases);
	}

	/**
	 * Empty entries are dropped, so a style without aliases yields an empty array.
	 */
	final String[] getAliasList() {
		return MessageFormatter.split(this.getStyles().getDisplayName(this, false),
				new char[] { ',' }, StringSplitOptions.REMOVE_EMPTY_ENTRIES);
	}

	final void setNameInternal(String newName, boolean updateStyle) {
		if (updateStyle) {
			this.styles.renameStyle(this, this.name, newName);
		}
		this.name = newName;
	}

	final void setNameQuietly(String value) {
		setNameInternal(value, false);
	}

	/**
	 * Gets the style identifier.
	 *
	 * @return style identifier.
	 */
	public int getStyleIdentifier() {
		return styleIdentifier;
	}

	public String[] getAliases() {
		return getAliasList();
	}

	/**
	 * Gets {@code true} if this style determines formatting for a heading.
	 *
	 * @return {@code true} if this style determines formatting for a heading.
	 */
	public boolean isHeading() {
		if (this.getStyleIdentifier() > 0 && this.getStyleIdentifier() <= 9) {
			return true;
		}

		return false;
	}

	/**
	 * Gets a value indicating the type of this style.
	 *
	 * @return type of this style.
	 */
	public int getType() {
		return type;
	}

	/**
	 * Gets the {@link DocumentBase DocumentBase} that owns this {@code Style}.
	 *
	 * @return the reference to the owner document.
	 */
	public DocumentBase getDocument() {
		if (this.styles != null) {
			return styles.getDocument();
		}

		return null;
	}

	/**
	 * Gets the name of the linked style depending on whether this style is
	 * linked to another style.
	 *
	 * @return name of the linked style or empty string.
	 */
	public String getLinkedStyleName() {
		String result = "";
		if (linkedStyleIndex != 12287) {
			Style style = this.getDocument().getStyles()
					.getStyleById(linkedStyleIndex, false);
			if (style != null) {
				result = style.getName();
			}
		}
		return result;
	}

	/**
	 * Gets the name of the style that this style is based on.
	 *
	 * @return name of the base style or empty string.
	 */
	public String getBaseStyleName() {
		Style baseStyle = this.getBaseStyle();
		if (baseStyle != null) {
			return baseStyle.getName();
		}

		return "";
	}

	/**
	 * Sets the name of the style that this style is based on.
	 *
	 * @param value style name.
	 */
	public void setBaseStyleName(String value) {
		if (value == null) {
			throw new NullPointerException("Value cannot be null.\r\nParameter name: value");
		}
		if ((this.type != 2) && (this.type != 1) && (this.type != 3)) {
			throw new IllegalStateException(
					"This property is only allowed for character, paragraph and table styles.");
		}
		// Identifiers 0 and 65 are refused, matching the Normal and Default Paragraph Font
		// message.
		if ((this.styleIdentifier == 0) || (this.styleIdentifier == 65)) {
			throw new IllegalStateException(
					"The built-in styles Normal and Default Paragraph Font cannot be based on any style.");
		}

		// An empty name clears the base. Otherwise canBaseOn throws before assignment, so a
		// rejected base leaves the current one in place.
		if ("".equals(value)) {
			this.baseStyleIndex = 12287;
		} else {
			Style baseStyle = styles.getStyleByNameOrThrow(value);
			this.canBaseOn(baseStyle, true);
			this.baseStyleIndex = baseStyle.styleIndex;
		}
	}

	/**
	 * Gets the name of the style that this style is followed by.
	 *
	 * @return name of the style that this style is followed by or empty string.
	 */
	public String getNextParagraphStyleName() {
		Style nextParaStyle = this.getNextParagraphStyle();
		if (nextParaStyle != null) {
			return nextParaStyle.getName();
		}

		return "";
	}

	/**
	 * Sets the name of the style that this style is followed by.
	 *
	 * @param value name of the style that this style is followed by.
	 */
	public void setNextParagraphStyleName(String value) {
		if (type != 1) {
			throw new IllegalStateException("This property is allowed only for paragraph styles.");
		}

		NodeUtils.requireNotNull(value, "value");
		Style nextParagraph = styles.getStyleByNameOrThrow(value);
		this.nextStyleIndex = nextParagraph.styleIndex;
	}

	/**
	 * Gets a value indicating whether the style is a built-in style.
	 *
	 * @return {@code true} if the style is a built-in style.
	 */
	public boolean getBuiltIn() {
		return styleIdentifier != 4094;
	}


	/**
	 * Gets font properties.
	 *
	 * @return font properties.
	 */
	public Font getFont() {
		if (this.type == 4) {
			return null;
		}

		if (font == null) {
			font = new Font(this, this.styles.getDocument());
		}

		return font;
	}

	/**
	 * Gets paragraph formatting properties for this style.
	 *
	 * @return paragraph formatting properties for this style.
	 */
	public ParagraphFormat getParagraphFormat() {
		if (this.type == 2 || this.type == 4) {
			return null;
		}

		if (this.paragraphFormat == null) {
			this.paragraphFormat = new ParagraphFormat(this, this.getStyles());
		}

		return this.paragraphFormat;
	}

	/**
	 * Gets the corresponding {@link List List} of this list style. It is
	 * {@code null} if this is not a list style.
	 *
	 * @return the {@code List} of this list style.
	 */
	public List getList() {
		if (this.type != 4) {
			return null;
		}

		if (this.getDocument() != null) {
			return this.getDocument().getLists().getListById(this.paraProps.getListId());
		}

		return null;
	}

	/**
	 * Gets the {@link ListFormat ListFormat} object that contains the formatting
	 * properties of the list assigned to this style.
	 *
	 * @return the {@link ListFormat ListFormat} object that contains the formatting
	 * properties of the list assigned to this style.
	 */
	public ListFormat getListFormat() {
		if (this.type != 1) {
			return null;
		}

		if (this.getDocument() == null) {
			return null;
		}

		if (this.listFormat == null) {
			this.listFormat = new ListFormat(this, this, this.getDocument().getLists());
		}

		return listFormat;
	}

	/**
	 * Returns {@code true} if this style is a quick style.
	 *
	 * @return {@code true} if this style is a quick style.
	 */
	public boolean isQuickStyle() {
		return quickStyle;
	}

	/**
	 * Sets quickstyle value.
	 *
	 * @param value {@code true} if this style is a quick style.
	 */
	public void isQuickStyle(boolean value) {
		quickStyle = value;
	}

	/**
	 * Gets a value indicating whether [automatically update].
	 *
	 * @return {@code true} if automatically update; otherwise,
	 * {@code false}.
	 */
	public boolean getAutomaticallyUpdate() {
		return automaticallyUpdate;
	}

	/**
	 * Sets a value indicating whether [automatically update].
	 *
	 * @param value {@code true} if automatically update; otherwise
	 * {@code false}.
	 */
	public void setAutomaticallyUpdate(boolean value) {
		automaticallyUpdate = value;
	}

	/**
	 * Gets the style index.
	 *
	 * @return style index.
	 */
	final int getStyleIndex() {
		return styleIndex;
	}

	/**
	 * Gets the style index of base style.
	 *
	 * @return style index of base style.
	 */
	final int getBaseStyleIndex() {
		// Index 10 never reports a base, whatever baseStyleIndex holds.
		return this.styleIndex == 10
			? 12287
			: this.baseStyleIndex;
	}

	/**
	 * Sets the style index of base style. For internal use only!!!
	 *
	 * @param value style index of base style.
	 */
	final void setBaseStyleIndex(int value) {
		this.baseStyleIndex = value;
		this.clearSelfReferences();
	}

	/**
	 * Gets the style index of the next paragraph style.
	 *
	 * @return the style index of the next paragraph style.
	 */
	final int getNextStyleIndex() {
		return nextStyleIndex;
	}

	/**
	 * Sets the style index of the next paragraph style. For internal use only!!!
	 *
	 * @param value the style index of the next paragraph style.
	 */
	final void setNextStyleIndex(int value) {
		this.nextStyleIndex = value;
	}

	/**
	 * Gets the style index of the linked style.
	 *
	 * @return style index of the linked style.
	 */
	final int getLinkedStyleIndex() {
		return this.linkedStyleIndex;
	}

	/**
	 * Sets linked style index. For internal use only!!!
	 *
	 * @param value style index linked to.
	 */
	final void setLinkedStyleIndex(int value) {
		this.linkedStyleIndex = value;
		this.clearSelfReferences();
	}

	/**
	 * Gets the sort key of the style.
	 *
	 * @return sortKey
	 */
	final int getSortKey() {
		return sortKey;
	}

	/**
	 * Sets the sort key. For internal use only!!!
	 *
	 * @param value the sort key value.
	 */
	final void setSortKey(int value) {
		this.sortKey = value;
	}

	/**
	 * Gets a value indicating whether the style is hidden.
	 *
	 * @return {@code true} if the style is hidden
	 */
	final boolean getHidden() {
		return hidden;
	}

	/**
	 * Sets the hidden. For internal use only!!!
	 *
	 * @param value {@code true} if the style is hidden
	 */
	final void setHidden(boolean value) {
		this.hidden = value;
	}

	/**
	 * Gets a value indicating whether this style should be unhidden when used.
	 *
	 * @return {@code true} if this style should be unhidden when used.
	 */
	final boolean isUnhideWhenUsed() {
		return unhideWhenUsed;
	}

	/**
	 * Sets a value indicating whether this style should be unhidden when used. For
	 * internal use only!!!
	 *
	 * @param value {@code true} if this style should be unhidden when used.
	 */
	final void setUnhideWhenUsed(boolean value) {
		this.unhideWhenUsed = value;
	}

	/**
	 * Gets a value indicating whether the style is semi-hidden.
	 *
	 * @return {@code true} if the style is semi-hidden
	 */
	final boolean isSemiHidden() {
		return this.semiHidden;
	}

	/**
	 * Sets the semi-hidden flag. For internal use only!!!
	 *
	 * @param value {@code true} if the style is semi-hidden
	 */
	final void setSemiHidden(boolean value) {
		this.semiHidden = value;
	}

	/**
	 * Gets a value indicating whether the style is locked.
	 *
	 * @return {@code true} if the style is locked.
	 */
	final boolean isLocked() {
		return this.locked;
	}

	/**
	 * Sets a value indicating whether the style is locked. For internal use only!!!
	 *
	 * @param value {@code true} if the style is locked; otherwise {@code false}.
	 */
	final void setLocked(boolean value) {
		this.locked = value;
	}

	/**
	 * Gets a value indicating the priority.
	 *
	 * @return a value indicating the priority.
	 */
	final int getPriority() {
		return this.priority;
	}

	/**
	 * Sets the priority. For internal use only!!!
	 *
	 * @param value the priority value.
	 */
	final void setPriority(int value) {
		this.priority = value;
	}

	/**
	 * Gets a value indicating whether the style is personal.
	 *
	 * @return {@code true} if the style is personal.
	 */
	final boolean isPersonal() {
		return this.personal;
	}

	/**
	 * Sets a value indicating whether the style is personal. For internal use only!!!
	 *
	 * @param value {@code true} if the style is personal; otherwise {@code false}.
	 */
	final void setPersonal(boolean value) {
		this.personal = value;
	}

	/**
	 * Gets a value indicating whether the style is personal in the compose UI.
	 *
	 * @return {@code true} if the style is personal in the compose UI.
	 */
	final boolean isPersonalCompose() {
		return this.personalCompose;
	}

	/**
	 * Sets a value indicating whether the style is personal in the compose UI.
	 * For internal use only!!!
	 *
	 * @param value {@code true} if the style is personal in the compose UI;
	 * otherwise {@code false}.
	 */
	final void setPersonalCompose(boolean value) {
		this.personalCompose = value;
	}

	/**
	 * Gets a value indicating whether the style is personal in the reply UI.
	 *
	 * @return {@code true} if the style is personal in the reply UI.
	 */
	final boolean isPersonalReply() {
		return this.personalReply;
	}

	/**
	 * Sets a value indicating whether the style is personal in the reply UI.
	 * For internal use only!!!
	 *
	 * @param value {@code true} if the style is personal in the reply UI;
	 * otherwise {@code false}.
	 */
	final void setPersonalReply(boolean value) {
		this.personalReply = value;
	}

	final boolean isRsid() {
		return this.rsid;
	}

	final void setRsid(boolean value) {
		this.rsid = value;
	}

	/**
	 * Gets a value indicating whether this instance is a paragraph style without a base style.
	 *
	 * @return {@code true} if this instance is default paragraph style.
	 */
	final boolean isDefaultParagraphStyle() {
		return (this.getType() == 1) && (this.getBaseStyleIndex() == 12287);
	}

	/**
	 * Gets the owner style collection.
	 *
	 * @return the reference to the owner StyleCollection.
	 */
	public StyleCollection getStyles() {
		return this.styles;
	}

	/**
	 * Removes the style from its associated document.
	 */
	public void remove() {
		this.getStyles().remove(this.getName());
	}

	/**
	 * Paragraph properties of this style.
	 *
	 * @return the paragraph properties.
	 */
	final ParagraphProperties getParaProps() {
		return this.paraProps;
	}

	/**
	 * Sets the paragraph properties of this style. For internal use only!!!
	 *
	 * @param value the paragraph properties.
	 */
	final void setParaProps(ParagraphProperties value) {
		this.paraProps = value;
	}

	/**
	 * Gets the run properties of this style.
	 *
	 * @return the run properties.
	 */
	final RunAttributes getRunProps() {
		return this.runProps;
	}

	/**
	 * Sets the run properties of this style. For internal use only!!!
	 *
	 * @param value the run properties.
	 */
	final void setRunProps(RunAttributes value) {
		this.runProps = value;
	}

	final boolean hasRevisions() {
		return this.runProps.hasRevisions() || this.paraProps.hasRevisions();
	}

	final boolean hasDirectAttributes() {
		return this.runProps.hasDirectAttributes() || this.paraProps.hasDirectAttributes();
	}

	/**
	 * Returns deep clone of the style.
	 *
	 * @return clone of this style.
	 */
	Style copy() {
		Style clone = (Style) this.memberwiseClone();
		clone.paraProps = (ParagraphProperties) this.paraProps.deepClone();
		clone.runProps = (RunAttributes) this.runProps.deepClone();
		clone.styles = null;
		clone.resetCachedFormats();
		return clone;
	}

	final void resetCachedFormats() {
		this.font = null;
		this.paragraphFormat = null;
		this.listFormat = null;
	}

	/**
	 * Returns true if this style is equivalent to the specified one.
	 *
	 * @param otherStyle the specified style.
	 * @return an boolean value.
	 */
	public boolean equals(Style otherStyle) {
		return this.equalsWithVisited(otherStyle, new IdSet<MeasuredRun>());
	}

	/**
	 * The pair is recorded in isEquivalent before any base, linked or next style is compared. A
	 * pair that comes round again through a cycle of references therefore counts as equal instead
	 * of recursing forever.
	 */
	final boolean equalsWithVisited(Style otherStyle, IdSet<MeasuredRun> visitedPairs) {
		if (otherStyle == null) {
			return false;
		}

		if (NodeUtils.referenceEquals(this, otherStyle)) {
			return true;
		}

		if (visitedPairs.contains(new MeasuredRun(this, otherStyle))) {
			return true;
		}

		if (!this.isEquivalent(otherStyle, visitedPairs)) {
			return false;
		}

		if (!equalsStyles(this.getBaseStyle(), otherStyle.getBaseStyle(), visitedPairs)) {
			return false;
		}

		if (!equalsStyles(this.getLinkedStyle(), otherStyle.getLinkedStyle(), visitedPairs)) {
			return false;
		}

		if (!equalsStyles(this.getNextParagraphStyle(), otherStyle.getNextParagraphStyle(), visitedPairs)) {
			return false;
		}

		return true;
	}

	/**
	 * The one-null test must come first. After it, both are null or neither is.
	 */
	static boolean equalsStyles(Style style1, Style style2, IdSet<MeasuredRun> visitedPairs) {
		if (NodeUtils.onlyOneNull(style1, style2)) {
			return false;
		}

		if (NodeUtils.bothNull(style1, style2)) {
			return true;
		}

		return style1.equalsWithVisited(style2, visitedPairs);
	}

	final void setStyleCollection(StyleCollection value) {
		this.styles = value;
	}

	final void setStyleIndexQuietly(int value) {
		this.changeStyleIndex(value, false);
	}

	/**
	 * The collection is told the move while the field still holds the old index, so it can re-key
	 * the entry. The new index is then copied into the run props for character styles and into the
	 * para props for paragraph and list styles. Table styles only change the field.
	 */
	final void changeStyleIndex(int value, boolean updateStyle) {
		if (updateStyle) {
			this.styles.moveStyleId(this, this.styleIndex, value);
		}
		this.styleIndex = value;

		this.clearSelfReferences();

		switch (this.type) {
		case 2: // Character
			this.runProps.setStyleIndex(value);
			break;
		case 4: // List
		case 1: // Paragraph
			this.paraProps.setStyleIndex(value);
			break;
		}
	}

	final void setStyleIdentifier(int sti) {
		this.setStyleIdentifierInternal(sti, false);
	}

	/**
	 * The collection is updated with the old identifier before the field is overwritten.
	 */
	final void setStyleIdentifierInternal(int sti, boolean updateStyle) {
		if (updateStyle) {
			this.styles.updateStyleIdIndex(this, this.getStyleIdentifier(), sti);
		}

		this.styleIdentifier = sti;
	}

	/**
	 * Self-references are cleared before reading, so the lookup never returns this style.
	 */
	final Style getBaseStyle() {
		this.clearSelfReferences();
		if (this.styleIndex == 10) {
			return null;
		}

		if (this.baseStyleIndex != 12287) {
			return this.styles.getStyleByIstd(this.baseStyleIndex, 12287);
		}

		return null;
	}

	final Style getNextParagraphStyle() {
		if (this.nextStyleIndex != 12287) {
			return this.styles.getStyleByIstd(this.nextStyleIndex, this.styleIndex);
		}

		return null;
	}

	final Style getLinkedStyle() {
		this.clearSelfReferences();

		if (this.linkedStyleIndex != 12287) {
			return this.styles.getStyleByIstd(this.linkedStyleIndex, 12287);
		}

		return null;
	}

	boolean hasParaOrRunAttrs() {
		if (this.paraProps.getCount() > 0) {
			return true;
		}

		if (this.runProps.getCount() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * A base or linked index equal to this style's own index is reset to 12287, the value this
	 * class treats as unset. This keeps base and linked lookups from returning this style itself
	 * and recursing without end.
	 */
	private void clearSelfReferences() {
		if (this.baseStyleIndex == this.styleIndex) {
			this.baseStyleIndex = 12287;
		}

		if (this.linkedStyleIndex == this.styleIndex) {
			this.linkedStyleIndex = 12287;
		}
	}

	/**
	 * Indexes below 14 are looked up with the special flag set. A base that still is not found is
	 * reset to unset.
	 */
	final void clearInvalidBaseStyle() {
		boolean allowSpecial = (baseStyleIndex < 14);
		if ((this.baseStyleIndex != 12287)
				&& (this.styles.getStyleById(this.baseStyleIndex, allowSpecial) == null)) {
			this.baseStyleIndex = 12287;
		}
	}

	/**
	 * A base that canBaseOn rejects, by type or by a cycle back to this style, is dropped
	 * silently.
	 */
	final void clearCircularBaseStyle() {
		if (!this.canBaseOn(this.getBaseStyle(), false)) {
			this.baseStyleIndex = 12287;
		}
	}

	/**
	 * Walks the whole chain starting at the proposed base. It fails on the first style of a
	 * different type, or on reaching this style's own index. Depending on throwException it throws
	 * or returns false.
	 */
	private boolean canBaseOn(Style baseStyle, boolean throwException) {
		for (Style currentStyle = baseStyle; currentStyle != null; currentStyle = currentStyle.getBaseStyle()) {
			if (currentStyle.type != this.type) {
				if (throwException) {
					throw new IllegalStateException("Cannot base a style on a style of different type.");
				} else {
					return false;
				}
			}

			if (currentStyle.styleIndex == this.styleIndex) {
				if (throwException) {
					throw new IllegalStateException(
							"This operation will create a circular reference between styles.");
				} else {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Base styles are applied first and always with bit 0x80 cleared, so every ancestor merges its
	 * own list and direct attributes. Bit 0x80 only suppresses the merge for this style. applyTo
	 * still runs, and bit 2 strips null entries last. Non-table styles always walk the base chain.
	 * A table style with no attributes anywhere takes the defaults instead.
	 */
	final void copyParaPropsTo(ParagraphProperties props, int options) {
		Style baseStyle = this.getBaseStyle();
		if ((baseStyle != null) && this.hasDirectConditionalProps()) {
			baseStyle.copyParaPropsTo(props, options & (~0x80));
		} else {
			this.fillParaDefaults(props, options);
		}

		ParagraphProperties directProps = this.paraProps.resolveForFlags(options);

		if ((options & 0x80) == 0) {
			Object listId = directProps.getDirectAttr(1120);
			Object listLevel = directProps.getDirectAttr(1110);
			props.putOrRemove(1120, listId);
			props.putOrRemove(1110, listLevel);

			if ((listId != null) || (listLevel != null)) {
				this.getDocument().getLists().applyListProperties(props, props);
			}

			directProps.mergeInto(props);
		}

		directProps.applyTo(props);

		if ((options & 2) != 0) {
			props.removeNullAttrs();
		}
	}

	final ParagraphProperties getParaPropsFor(int options) {
		ParagraphProperties paraProps = new ParagraphProperties();
		this.copyParaPropsTo(paraProps, options);
		return paraProps;
	}

	final void copyRunPropsTo(RunAttributes props, int options) {
		Style baseStyle = this.getBaseStyle();
		if ((baseStyle != null) && this.hasDirectConditionalProps()) {
			baseStyle.copyRunPropsTo(props, options & (~0x80));
		} else {
			this.fillRunDefaults(props, options);
		}

		// Identifier 65 contributes only attribute 50 of its own run props and skips the rest of
		// the merge.
		if (this.getStyleIdentifier() == 65) {
			// Default paragraph font is a special case
			RunAttributes textProps = this.runProps;
			textProps.transferTo(props, 50);
			return;
		}

		RunAttributes directProps = this.runProps.resolveForFlags(options);

		// Attribute 400 is removed from a deep clone, so the style's stored run props keep it.
		if (directProps.contains(400)) {
			directProps = (RunAttributes) directProps.deepClone();
			directProps.remove(400);
		}

		directProps.copyRunFlagsTo(props);

		// For the style with identifier 0 and option bit 2, the direct props are always cloned
		// before 190 or 350 may be dropped. The stored run props are never modified here.
		if ((this.styleIdentifier == 0) && ((options & 2) != 0)) {
			if ((directProps = (RunAttributes) directProps.deepClone()).getSize() == 24) {
				if (props.getSize() != 20) {
					directProps.remove(190);
				}
			}

			if (directProps.getCharScale() == 24) {
				if (props.getCharScale() != 20) {
					directProps.remove(350);
				}
			}
		}

		if ((options & 0x80) == 0) {
			directProps.mergeInto(props);
		}
	}

	final RunAttributes getRunPropsFor(int options) {
		RunAttributes textProps = new RunAttributes();
		this.copyRunPropsTo(textProps, options);
		return textProps;
	}

	/**
	 * Identifier 65 ignores its own direct run attributes and always answers from inheritance. An
	 * AttrRef value is resolved against this style, not returned as is.
	 */
	final Object getRunAttr(int attrType, boolean copying) {
		if (this.styleIdentifier != 65) {
			final Object directProps = this.runProps.getDirectAttr(attrType);
			if (directProps != null) {
				final AttrRef ref;
				if (directProps instanceof AttrRef) {
					ref = (AttrRef) directProps;
					return ref.resolve(this, attrType);
				}
				return directProps;
			}
		}

		return this.getInheritedRunAttr(attrType, copying);
	}

	/**
	 * Order matters here. The TOC attributes are cleared before the outline level is synced. The
	 * sync runs before the range check, so a heading's derived level is what gets checked.
	 */
	final void validate(IWarningCallback warningCallback) {
        this.checkParagraphIstd(warningCallback);
        this.checkLinkedStyle(warningCallback);

        this.removeInvalidLinkedAttr();
        this.cleanRedundantAttrs();

        this.checkReservedIndex(warningCallback);

        this.clearTocStyle();

        this.syncOutlineLevel();
        this.checkOutlineLevel(warningCallback);
    }

	/**
	 * A value equal to the inherited one is removed rather than stored, so only real differences
	 * stay direct. Paragraph values fall back to collection defaults. Run values do too, because
	 * copying is true.
	 */
	final void mergeAttributes(ParagraphProperties pa, RunAttributes ta) {
		if (pa != null) {
			for (int i = 0; i < pa.getCount(); i++) {
				int id = pa.getKey(i);
				Object val = pa.getValue(i);
				if (val.equals(this.fetchInheritedParaAttr(id))) {
					this.paraProps.remove(id);
				} else {
					this.paraProps.set(id, val);
				}
			}
		}

		if (ta != null) {
			for (int i = 0; i < ta.getCount(); i++) {
				int id2 = ta.getKey(i);
				Object val2 = ta.getValue(i);
				if (val2.equals(this.getInheritedRunAttr(id2, true))) {
					this.runProps.remove(id2);
				} else {
					this.runProps.set(id2, val2);
				}
			}
		}
	}

	/**
	 * Copies exactly the flags compared in equalsFlags. Hidden, unhideWhenUsed and priority stay
	 * as they were.
	 */
	final void copyFlagsFrom(Style style) {
		this.isQuickStyle(style.isQuickStyle());
		this.setAutomaticallyUpdate(style.getAutomaticallyUpdate());
		this.semiHidden = style.semiHidden;
		this.locked = style.locked;
		this.personal = style.personal;
		this.personalCompose = style.personalCompose;
		this.personalReply = style.personalReply;
		this.rsid = style.rsid;
	}

	/**
	 * For non-table styles this is always true. A table style counts its own and its conditional
	 * styles' attributes.
	 */
	private boolean hasDirectConditionalProps() {
		TableStyle table = NodeUtils.as(this, TableStyle.class);
		if (table == null) {
			return true;
		} else if ((this.paraProps.getCount() > 0) || (this.runProps.getCount() > 0)) {
			return true;
		}

		for (ConditionalStyle cStyle : table.getConditionalStyles().getStyleValues()) {
			if ((cStyle.getParaAttrs().getCount() > 0) || (cStyle.getRunAttrs().getCount() > 0)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Option bit 1 selects the collection's defaults. Otherwise the static instances shared by
	 * every Style are used, and they are only read from.
	 */
	private void fillRunDefaults(RunAttributes attrs, int options) {
		RunAttributes defaults = ((options & 1) != 0)
				? this.getStyles().getFontProperties()
				: defaultRunAttrs;
		defaults.copyTo(attrs, (options & 0x20) != 0);
	}

	private void fillParaDefaults(ParagraphProperties attrs, int options) {
		ParagraphProperties defaults = ((options & 1) != 0)
				? this.getStyles().getParagraphProperties()
				: defaultParaAttrs;
		defaults.copyTo(attrs, (options & 0x40) != 0);
	}

	/**
	 * Valid outline levels are 0 to 9. Anything else is removed with a warning.
	 */
	private void checkOutlineLevel(IWarningCallback warningCallback) {
		int outlineLevel = this.paraProps.getOutlineLevel();
		if ((outlineLevel < 0) || (9 < outlineLevel)) {
			this.paraProps.remove(1280);
			WarningReporter.report(warningCallback, 0, "Style '{0}' has incorrect OutlineLevel, removed.",
					new Object[] { this.getName() });
		}
	}

	/**
	 * A paragraph style whose run props carry its own index loses run attribute 50, after a
	 * warning.
	 */
	private void checkParagraphIstd(IWarningCallback warningCallback) {
		if ((this.getType() == 1) && (this.runProps.getStyleIndex() == this.styleIndex)) {
			WarningReporter.report(warningCallback, 0, "Paragraph style '{0}' has incorrect Istd set.",
					new Object[] { this.getName() });
			this.runProps.remove(50);
		}
	}

	private void checkLinkedStyle(IWarningCallback warningCallback) {
		if (this.linkedStyleIndex != 12287) {
			if (this.getStyles().getStyleById(this.linkedStyleIndex, false) == null) {
				WarningReporter.report(warningCallback, 0,
						"Style '{0}' refers to non-existent style, removed invalid reference.",
						new Object[] { this.getName() });
				this.setLinkedStyleIndex(12287);
			}
		}
	}

	private void removeInvalidLinkedAttr() {
		this.paraProps.remove(1125);
	}

	private void cleanRedundantAttrs() {
		removeDefaultAttr(this.runProps, 190);
		removeDefaultAttr(this.runProps, 350);
	}

	private static void removeDefaultAttr(RunAttributes props, int attrId) {
		Object attrVal = props.getDirectAttr(attrId);
		if ((attrVal != null) && ((Integer) attrVal) == 3276) {
			props.remove(attrId);
		}
	}

	/**
	 * Index 0 is reported as reserved unless the identifier is 0. Index 10 is reported as reserved
	 * unless the identifier is 65.
	 */
	private void checkReservedIndex(IWarningCallback warningCallback) {
		if ((this.styleIndex == 0) && (this.getStyleIdentifier() != 0)) {
			warn(warningCallback, 16777216, 17,
					MessageFormatter.format("Style index reserved for built-in style '{0}' is used in style '{1}'.",
							"Normal", this.getName()));
		}

		if (this.styleIndex == 10 && (this.getStyleIdentifier() != 65)) {
			warn(warningCallback, 16777216, 17,
					MessageFormatter.format("Style index reserved for built-in style '{0}' is used in style '{1}'.",
							"DefaultParagraphFont", this.getName()));
		}
	}

	private void clearTocStyle() {
		if (this.getStyleIdentifier() == 105) {
			this.runProps.clear();
			this.paraProps.clear();
		}
	}

	private static void warn(IWarningCallback warningCallback, int warningType, int code, String message) {
		if (warningCallback != null) {
			warningCallback.warning(new WarningInfo(16777216, 17, message));
		}
	}

	/**
	 * Without a base, copying returns the collection's font defaults, and otherwise null.
	 */
	final Object getInheritedRunAttr(int attrType, boolean copying) {
		Style baseStyle = this.getBaseStyle();
		if (baseStyle != null) {
			return baseStyle.getRunAttr(attrType, copying);
		} else if (copying) {
			return this.styles.getFontProperties().fetchDefault(attrType);
		} else {
			return null;
		}
	}

	/**
	 * A heading's level is its identifier minus one. Identifier 3 gives level 2. It is written
	 * only when the stored value differs.
	 */
	private void syncOutlineLevel() {
		if (!this.isHeading()) {
			return;
		}

		int outlineLevel = this.getStyleIdentifier() - 1;

		if ((this.paraProps.get(1280) != null) && (((Integer) this.paraProps.get(1280)) == outlineLevel)) {
			return;
		}

		this.paraProps.setOutlineLevel(outlineLevel);
	}

	final Object getParaAttr(int attrType, int options) {
		Object result = this.paraProps.getAttrForView(attrType, options);
		if (result != null) {
			return result;
		}
		return this.getInheritedParaAttr(attrType, options);
	}

	/**
	 * List level attributes take priority over the base style.
	 */
	private Object getInheritedParaAttr(int attrType, int options) {
		Object result = this.getListLevelAttr(attrType);
		if (result != null) {
			return result;
		}

		Style baseStyle = this.getBaseStyle();
		if (baseStyle != null) {
			return baseStyle.getParaAttr(attrType, options);
		}

		return null;
	}

	/**
	 * Attributes 1120 and 1110 are never resolved through a list level. fetchParaAttr(1120) below
	 * ends up back here, so allowing them would recurse forever.
	 */
	private Object getListLevelAttr(int attrType) {
		if ((attrType == 1120) || (attrType == 1110)) {
			return null;
		}

		// List level values are consulted only when this style itself holds a list id or level. An
		// inherited list is reached through the base style instead.
		if (!this.paraProps.contains(1120) && !this.paraProps.contains(1110)) {
			return null;
		}

		int listId = (int) this.fetchParaAttr(1120);
		if (listId != 0) {
			ListLevel level = this.getDocument().getLists().getListForId(listId)
				.getEffectiveLevel((Integer) this.fetchParaAttr(1110));
			return level.getParaAttrs().getDirectAttr(attrType);
		}

		// With list id 0 and an unspecified list id, numbering attributes resolve to 0 rather than
		// falling through to the base style.
		if ((this.paraProps.isListIdUnspecified()) && ParagraphProperties.isNumberingAttr(attrType)) {
			return 0;
		}

		return null;
	}

	/**
	 * List id 0, or a style not attached to a document, gives null.
	 */
	final List findList() {
		if (this.paraProps.get(1120) != null) {
			int listId = (int) this.paraProps.get(1120);
			if ((listId != 0) && (this.getDocument() != null)) {
				return this.getDocument().getLists().getListByListId(listId);
			}
		}

		return null;
	}

	/**
	 * <b>Warning:</b> For internal use only!!!
	 * {@code getDirectParaAttr} gets the direct attribute specified by
	 * {@code attrId}, if that attribute is not set,
	 * {@code null} will be returned.
	 *
	 * @param attrId Attribute id
	 * @return Direct attribute value
	 */
	@Override
	@ReservedForInternalUse
	@Deprecated
	public Object getDirectParaAttr(int attrId) {
		return this.paraProps.getDirectAttr(attrId);
	}

	/**
	 * <b>Warning:</b> For internal use only!!!
	 * {@code getDirectParaAttr} gets the direct attribute specified by
	 * {@code attrId}, if that attribute is not set,
	 * {@code null} will be returned.
	 *
	 * @param attrId Attribute id
	 * @param options Flags
	 * @return Direct attribute value
	 */
	@Override
	@ReservedForInternalUse
	@Deprecated
	public Object getDirectParaAttr(int attrId, int options) {
		return this.paraProps.getAttrForView(attrId, options);
	}

	/**
	 * <b>Warning:</b> For internal use only!!!
	 * Gets a paragraph attribute.
	 *
	 * @param attrId Attribute id.
	 * @return Direct or inherited attribute value
	 */
	@Override
	@ReservedForInternalUse
	@Deprecated
	public Object fetchParaAttr(int attrId) {
		Object result = this.paraProps.get(attrId);
		if (result != null) {
			return result;
		}
		return this.fetchInheritedParaAttr(attrId);
	}

	/**
	 * <b>Warning:</b> For internal use only!!!
	 * Gets an inherited paragraph attribute.
	 *
	 * @param attrId Attribute id.
	 * @return Inherited attribute value
	 */
	@Override
	@ReservedForInternalUse
	@Deprecated
	public Object fetchInheritedParaAttr(int attrId) {
		Object result = this.getInheritedParaAttr(attrId, 0);
		if (result != null) {
			return result;
		}
		return this.getStyles().getParagraphProperties().fetchDefault(attrId);
	}

	/**
	 * <b>Warning:</b> For internal use only!!!
	 * SetParaAttr directly sets the paragraph attribute specified by the
	 * {@code attrId} parameter to a new value.
	 *
	 * @param attrId Attribute id
	 * @param value New value
	 */
	@Override
	@ReservedForInternalUse
	@Deprecated
	public void setParaAttr(int attrId, Object value) {
		this.paraProps.set(attrId, value);
	}

	/**
	 * <b>Warning:</b> For internal use only!!!
	 * {@code removeParaAttr} deletes the paragraph attribute
	 * specified by {@code attrId} from this style.
	 *
	 * @param attrId Attribute id
	 */
	@Override
	@ReservedForInternalUse
	@Deprecated
	public void removeParaAttr(int attrId) {
		this.paraProps.remove(attrId);
	}

	/**
	 * <b>Warning:</b> For internal use only!!!
	 * {@code clearParaAttrs} deletes all direct paragraph
	 * attributes from this style.
	 */
	@Override
	@ReservedForInternalUse
	@Deprecated
	public void clearParaAttrs() {
		this.paraProps.clear();
	}

	/**
	 * Gets the direct attribute specified by {@code attrType}.
	 *
	 * @param attrType Attribute id.
	 * @return return {@code null} if an attribute
	 * of the specified type has no value.
	 */
	@Override
	@ReservedForInternalUse
	@Deprecated
	public Object getDirectRunAttr(int attrType) {
		return this.runProps.getDirectAttr(attrType);
	}

	/**
	 * <b>Warning:</b> For internal use only!!!
	 * {@code getDirectRunAttr} gets the direct attribute specified by
	 * {@code attrType}, if that attribute is not set,
	 * {@code null} will be returned.
	 */
	@Override
	@ReservedForInternalUse
	@Deprecated
	public Object getDirectRunAttr(int attrType, int options) {
		return this.runProps.getAttrForView(attrType, options);
	}

	/**
	 * <b>Warning:</b> For internal use only!!! Gets the inherited attribute specified by
	 * {@code attrType}.
	 */
	@Override
	@ReservedForInternalUse
	@Deprecated
	public Object fetchInheritedRunAttr(int attrType) {
		return this.getInheritedRunAttr(attrType, true);
	}

	/**
	 * <b>Warning:</b> For internal use only!!! SetRunAttr
	 * directly sets the run attribute specified by the {@code attrType}
	 * parameter to a new value.
	 */
	@Override
	@ReservedForInternalUse
	@Deprecated
	public void setRunAttr(int attrType, Object value) {
		this.runProps.set(attrType, value);
	}

	/**
	 * <b>Warning:</b> For internal use only!!!
	 * {@code removeRunAttr} deletes the run attribute
	 * specified by {@code attrType} from this style.
	 */
	@Override
	@ReservedForInternalUse
	@Deprecated
	public void removeRunAttr(int attrType) {
		this.runProps.remove(attrType);
	}

	/**
	 * <b>Warning:</b> For internal use only!!!
	 * {@code clearRunAttrs} deletes all direct run attributes
	 * from this style.
	 */
	@Override
	@ReservedForInternalUse
	@Deprecated
	public void clearRunAttrs() {
		this.runProps.clear();
	}

	/**
	 * Two styles with equal identifiers are equivalent as soon as the other one is built in.
	 * Flags, attributes and lists are not compared.
	 */
	private boolean isEquivalent(Style otherStyle, IdSet<MeasuredRun> visitedPairs) {
		if (otherStyle == null) {
			return false;
		}
		visitedPairs.add(new MeasuredRun(this, otherStyle));

		if (StyleIdHelper.isBuiltIn(otherStyle) && (this.getStyleIdentifier() == otherStyle.getStyleIdentifier())) {
			return true;
		}

		// Check the style index for built-ins.
		if (!sameBuiltInIndex(otherStyle)) {
			return false;
		}

		if (!this.equalsFlags(otherStyle)) {
			return false;
		}

		if (!equalsAttributes(otherStyle)) {
			return false;
		}

		List otherList = otherStyle.findList();
		List currentList = this.findList();

		if (NodeUtils.onlyOneNull(currentList, otherList)) {
			return false;
		}

		if (!NodeUtils.bothNull(currentList, otherList) && !currentList.equalsWithVisited(otherList, visitedPairs)) {
			return false;
		}

		return true;
	}

	/**
	 * Two built-in styles need equal indexes only when at least one index is fixed. For other
	 * styles this check always passes.
	 */
	private boolean sameBuiltInIndex(Style otherStyle) {
		if (this.getBuiltIn() && otherStyle.getBuiltIn()) {
			if (!StyleIdHelper.isFixedIndex(this.styleIndex) && !StyleIdHelper.isFixedIndex(otherStyle.styleIndex)) {
				return true;
			}

			if (this.styleIndex != otherStyle.styleIndex) {
				return false;
			}
		}

		return true;
	}

	private boolean equalsFlags(Style otherStyle) {
		if ((this.getType() == otherStyle.getType()) && (this.isHeading() == otherStyle.isHeading())
				&& (this.isQuickStyle() == otherStyle.isQuickStyle())
				&& (this.getAutomaticallyUpdate() == otherStyle.getAutomaticallyUpdate())
				&& (this.semiHidden == otherStyle.semiHidden) && (this.locked == otherStyle.locked)
				&& (this.personal == otherStyle.personal) && (this.personalCompose == otherStyle.personalCompose)
				&& (this.personalReply == otherStyle.personalReply) && (this.rsid == otherStyle.rsid)
				&& (this.isDefaultParagraphStyle() == otherStyle.isDefaultParagraphStyle())
				&& (this.hasRevisions() == otherStyle.hasRevisions())) {
			return true;
		}

		return false;
	}

	/**
	 * Every props comparison passes comparedAttributeKeys. Table styles also compare each
	 * conditional style type that either side has. List styles match without comparing attributes.
	 */
	private boolean equalsAttributes(Style otherStyle) {
		switch (this.getType()) {
		case 1: { // Paragraph
			if (this.runProps.equalsIgnoring(otherStyle.runProps, comparedAttributeKeys)
					&& this.paraProps.equalsIgnoring(otherStyle.paraProps, comparedAttributeKeys)) {
				return true;
			}
			return false;
		}
		case 3: { // Table
			TableStyle tStyle = (TableStyle) this;
			TableStyle otherTStyle = (TableStyle) otherStyle;
			ConditionalStyleCollection conditionalStyles = tStyle.getConditionalStyles();
			ConditionalStyleCollection otherConditionalStyles = otherTStyle.getConditionalStyles();
			int[] items = ConditionalStyleType.getValues();
			for (int cStyleType : items) {
				if (conditionalStyles.hasStyleOfType(cStyleType) || otherConditionalStyles.hasStyleOfType(cStyleType)) {
					if (!conditionalStyles.getByConditionalStyleType(cStyleType)
							.equalsStyle(otherConditionalStyles.getByConditionalStyleType(cStyleType))) {
						return false;
					}
				}
			}

			if (((Style) tStyle).runProps.equalsIgnoring(((Style) otherTStyle).runProps, comparedAttributeKeys)
					&& ((Style) tStyle).paraProps.equalsIgnoring(((Style) otherTStyle).paraProps, comparedAttributeKeys)
					&& tStyle.getCellAttrs().equalsIgnoring(otherTStyle.getCellAttrs(), comparedAttributeKeys)
					&& tStyle.getRowAttrs().equalsIgnoring(otherTStyle.getRowAttrs(), comparedAttributeKeys)
					&& tStyle.getTableAttrs().equalsIgnoring(otherTStyle.getTableAttrs(), comparedAttributeKeys)) {
				return true;
			}

			return false;
		}
		case 2: // Character
			if (this.runProps.equalsIgnoring(otherStyle.runProps, comparedAttributeKeys)) {
				return true;
			}
			return false;
		case 4: // List
			// Ignore style props for List styles
			return true;
		default:
			throw new IllegalStateException(MessageFormatter.format("Unexpected style type '{0}'.", this.getType()));
		}
	}

	/**
	 * Style implements Cloneable, so Object.clone does not throw here. The catch only satisfies
	 * the checked exception.
	 */
	protected Object memberwiseClone() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
