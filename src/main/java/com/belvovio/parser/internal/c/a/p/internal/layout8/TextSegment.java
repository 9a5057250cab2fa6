/*
 * Represents one run of text fragments inside a cell: construction stores the fragments and
 * computes their bounding box, while the text builder collects output text separately from the
 * fragments' own text. Word geometry is found by scanning fragments in list order and splitting at
 * a special character reported by StringHelper, so results follow whatever order the list
 * currently has. The property overrides read and write the numeric layout fields by name, convert
 * loose values through Convert2, and hand unknown names to FragmentList.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout8;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.collections.XmlBuilder;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.table.Cell;
import com.belvovio.parser.internal.c.a.p.internal.text.StringHelper;

public class TextSegment extends FragmentList {
	public XmlBuilder text;
	public int whiteSpaceCount;
	public boolean isWhiteSpaceWidthEquals;
	public double maxWhiteSpaceWidth;
	public int letterCount;
	public double marginTop;
	public int firstWordLength;

	public TextSegment(Context context) {
		super(Context.EMPTY);
	}

	public TextSegment(Cell parentCell, ItemList<TextFragment2> fragments) {
		super(Context.EMPTY);
		initialize(this, parentCell, fragments);
	}

	/**
	 * Order matters: FragmentList.init replaces fragments with a new empty list, so the caller's
	 * list is assigned after it, and the bounding box in init() is computed last, once fragments
	 * is in place.
	 */
	protected static void initialize(TextSegment segment, Cell parentCell, ItemList<TextFragment2> fragments) {
		segment.text = new XmlBuilder();
		init(segment);
		segment.whiteSpaceCount = 0;
		segment.letterCount = 0;
		segment.ParentCell = parentCell;
		segment.fragments = fragments;
		segment.isWhiteSpaceWidthEquals = true;
		segment.init();
	}

	public String getText() {
		return this.text.toString();
	}

	/**
	 * Concatenates the fragments' own text in list order, which can differ from getText, since
	 * that returns only what addText has appended.
	 */
	public String getRawText() {
		String result = "";

		for (int index = 0; index < this.fragments.count; index++) {
			TextFragment2 fragment = this.fragments.get(index);
			result += fragment.getText();
		}

		return result;
	}

	/**
	 * A non-null builder takes precedence and value is then ignored; otherwise value is converted
	 * with Convert2.asString and appended.
	 */
	public void addText(XmlBuilder builder, String value) {
		if (builder != null) {
			this.text.append(builder);
		} else {
			this.text.append(Convert2.asString(value));
		}

	}

	/**
	 * Starts with a zero-width box at the first fragment's left edge and grows it over whole
	 * fragments until one contains a special character, then cuts that fragment proportionally;
	 * top starts at the first bottom so the first max picks a real top. Example: a fragment with
	 * left 10, width 40, length 8 and a special character at index 3 gives right 10 + 40 * 3 / 8 =
	 * 25. With no fragments a default TableCell2 is returned.
	 */
	public TableCell2 getFirstWordRectangle() {
		TableCell2 rectangle = new TableCell2();
		if (this.fragments.count > 0) {
			rectangle.left = this.fragments.get(0).left;
			rectangle.bottom = this.fragments.get(0).bottom;
			rectangle.right = this.fragments.get(0).left;
			rectangle.top = this.fragments.get(0).bottom;

			for (int index = 0; index < this.fragments.count; index++) {
				TextFragment2 fragment = this.fragments.get(index);
				// the first word ends at the first special character
				int position = StringHelper.indexOfSpecialChar(fragment.getText());
				if (position > -1) {
					// At index 0 the separator starts the fragment, so none of it belongs to the
					// word and the box covers only earlier fragments.
					if (position != 0) {
						rectangle.right = fragment.left + fragment.getWidth() * position / fragment.getLength();
						rectangle.top = Math.max(fragment.top, rectangle.top);
						rectangle.bottom = Math.min(fragment.bottom, rectangle.bottom);
					}

					return rectangle;
				}

				rectangle.right = fragment.right;
				rectangle.top = Math.max(fragment.top, rectangle.top);
				rectangle.bottom = Math.min(fragment.bottom, rectangle.bottom);
			}
		}

		return rectangle;
	}

	/**
	 * Builds a new list in reverse order by inserting each fragment at the front; the segment's
	 * own list is only read.
	 */
	public ItemList<TextFragment2> getRTLFragments() {
		ItemList<TextFragment2> reversed = new ItemList<TextFragment2>();

		for (int index = 0; index < this.fragments.count; index++) {
			TextFragment2 fragment = this.fragments.get(index);
			reversed.insert(0, fragment);
		}

		return reversed;
	}

	/**
	 * Tracks the last run of fragments without a special character: fragments that contain one are
	 * not added and only set afterSeparator, and the next plain fragment restarts the box.
	 * Example: for fragments A, B, C where only B holds a special character, the box ends covering
	 * C alone. Unlike the first-word case, a separator fragment is never split.
	 */
	public TableCell2 getLastWordRectangle() {
		TableCell2 rectangle = new TableCell2();
		boolean afterSeparator = false;
		if (this.fragments.count > 0) {
			rectangle.left = this.fragments.get(0).left;
			rectangle.bottom = this.fragments.get(0).bottom;
			rectangle.right = this.fragments.get(0).left;
			rectangle.top = this.fragments.get(0).bottom;

			for (int index = 0; index < this.fragments.count; index++) {
				TextFragment2 fragment = this.fragments.get(index);
				int position = StringHelper.indexOfSpecialChar(fragment.getText());
				if (position > -1) {
					afterSeparator = true;
				} else {
					// a new word starts after a separator, so restart the rectangle here
					if (afterSeparator) {
						afterSeparator = false;
						rectangle.left = fragment.left;
						rectangle.bottom = fragment.bottom;
						rectangle.top = fragment.top;
					}

					rectangle.right = fragment.right;
					rectangle.top = Math.max(fragment.top, rectangle.top);
					rectangle.bottom = Math.min(fragment.bottom, rectangle.bottom);
				}
			}
		}

		return rectangle;
	}

	/**
	 * Returns null for an empty list or for a null or empty first text, otherwise the first letter
	 * via getLetter(0).
	 */
	public String getFirstLetter() {
		if (this.fragments.count > 0) {
			return this.fragments.get(0).getText() != null && this.fragments.get(0).getLength() > 0
					? this.fragments.get(0).getLetter(0)
					: null;
		} else {
			return null;
		}

	}

	public boolean isBulletItem() {
		return this.fragments.count > 0 ? this.fragments.get(0).isListMark() : false;
	}

	/**
	 * Has no empty check of its own; getLastLetter checks count before calling it.
	 */
	public TextFragment2 getLastFragment() {
		return this.fragments.get(this.fragments.count - 1);
	}

	public String getLastLetter() {
		if (this.fragments.count > 0) {
			TextFragment2 fragment = this.getLastFragment();
			return fragment.getText() != null && fragment.getLength() > 0
					? fragment.getLetter(fragment.getLength() - 1)
					: null;
		} else {
			return null;
		}
	}

	/**
	 * Builds the bounding box of all fragments, taking the larger top and smaller bottom, so
	 * higher values are treated as further up; with no fragments the current bounds are kept.
	 */
	public void init() {
		boolean first = true;

		for (int index = 0; index < this.fragments.count; index++) {
			TextFragment2 fragment = this.fragments.get(index);
			if (first) {
				this.left = fragment.left;
				this.right = fragment.right;
				this.top = fragment.top;
				this.bottom = fragment.bottom;
				first = false;
			} else {
				this.left = Math.min(fragment.left, this.left);
				this.right = Math.max(fragment.right, this.right);
				this.top = Math.max(fragment.top, this.top);
				this.bottom = Math.min(fragment.bottom, this.bottom);
			}
		}

	}

	/**
	 * Integer fields are set by a truncating cast, so 3.9 stores 3, but the original value is
	 * returned.
	 */
	@Override
	public double setDoubleProperty(String name, double value, boolean flag) {
		boolean delegate = true;
		if (name != null) {
			switch (name) {
			case "WhiteSpaceCount":
				this.whiteSpaceCount = (int) value;
				return value;
			case "MarginTop":
				this.marginTop = value;
				return value;
			case "FirstWordLengh":
				this.firstWordLength = (int) value;
				return value;
			case "MaxWhiteSpaceWidth":
				this.maxWhiteSpaceWidth = value;
				return value;
			case "LetterCount":
				this.letterCount = (int) value;
				return value;
			default:
				break;
			}
		}
		if (delegate) {
			return super.setDoubleProperty(name, value, flag);
		} else {
			throw null;
		}
	}

	/**
	 * Returns the value as passed, not the converted one; the "text" case casts to XmlBuilder and
	 * IsWhiteSpaceWidthEquals casts to Boolean before converting.
	 */
	@Override
	public Object setObjectProperty(String name, Object value, boolean flag) {
		boolean delegate = true;
		if (name != null) {
			switch (name) {
			case "WhiteSpaceCount":
				this.whiteSpaceCount = Convert2.asInt(value);
				return value;
			case "text":
				this.text = (XmlBuilder) value;
				return value;
			case "MarginTop":
				this.marginTop = Convert2.asDouble(value);
				return value;
			case "FirstWordLengh":
				this.firstWordLength = Convert2.asInt(value);
				return value;
			case "IsWhiteSpaceWidthEquals":
				this.isWhiteSpaceWidthEquals = Convert2.asBoolean((Boolean) value);
				return value;
			case "MaxWhiteSpaceWidth":
				this.maxWhiteSpaceWidth = Convert2.asDouble(value);
				return value;
			case "LetterCount":
				this.letterCount = Convert2.asInt(value);
				return value;
			default:
				break;
			}
		}
		if (delegate) {
			return super.setObjectProperty(name, value, flag);
		} else {
			throw null;
		}
	}

	/**
	 * Method names yield a DynamicMember bound to this segment and data names yield the field;
	 * "Text" gives the built string while "text" gives the XmlBuilder itself.
	 */
	@Override
	public Object getObjectProperty(String name, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
		boolean delegate = true;
		if (name != null) {
			switch (name) {
			case "getFirstLetter":
				return new DynamicMember(this, "getFirstLetter");
			case "getLastFragment":
				return new DynamicMember(this, "getLastFragment");
			case "isBulletItem":
				return new DynamicMember(this, "isBulletItem");
			case "addText":
				return new DynamicMember(this, "addText");
			case "getRTLFragments":
				return new DynamicMember(this, "getRTLFragments");
			case "WhiteSpaceCount":
				return this.whiteSpaceCount;
			case "Text":
				return this.getText();
			case "init":
				return new DynamicMember(this, "init");
			case "text":
				return this.text;
			case "MarginTop":
				return this.marginTop;
			case "FirstWordLengh":
				return this.firstWordLength;
			case "IsWhiteSpaceWidthEquals":
				return this.isWhiteSpaceWidthEquals;
			case "getLastLetter":
				return new DynamicMember(this, "getLastLetter");
			case "MaxWhiteSpaceWidth":
				return this.maxWhiteSpaceWidth;
			case "getLastWordRectangle":
				return new DynamicMember(this, "getLastWordRectangle");
			case "get_Text":
				return new DynamicMember(this, "get_Text");
			case "getRawText":
				return new DynamicMember(this, "getRawText");
			case "LetterCount":
				return this.letterCount;
			case "getFirstWordRectangle":
				return new DynamicMember(this, "getFirstWordRectangle");
			default:
				break;
			}
		}
		if (delegate) {
			return super.getObjectProperty(name, firstFlag, secondFlag, thirdFlag);
		} else {
			throw null;
		}
	}

	@Override
	public double getDoubleProperty(String name, boolean firstFlag, boolean secondFlag) {
		boolean delegate = true;
		if (name != null) {
			switch (name) {
			case "WhiteSpaceCount":
				return this.whiteSpaceCount;
			case "MarginTop":
				return this.marginTop;
			case "FirstWordLengh":
				return (double) this.firstWordLength;
			case "MaxWhiteSpaceWidth":
				return this.maxWhiteSpaceWidth;
			case "LetterCount":
				return this.letterCount;
			default:
				break;
			}
		}
		if (delegate) {
			return super.getDoubleProperty(name, firstFlag, secondFlag);
		} else {
			throw null;
		}
	}

	/**
	 * Value-returning methods return their result directly, while addText and init clear delegate
	 * and then return null; missing addText arguments are passed as null.
	 */
	@Override
	public Object invokeMethod(String name, Object[] args) {
		boolean delegate = true;
		if (name != null) {
			switch (name) {
			case "getFirstLetter":
				return this.getFirstLetter();
			case "getLastFragment":
				return this.getLastFragment();
			case "isBulletItem":
				return this.isBulletItem();
			case "addText":
				delegate = false;
				this.addText((XmlBuilder) (args.length > 0 ? args[0] : null),
						Convert2.asString(args.length > 1 ? args[1] : null));
				break;
			case "getRTLFragments":
				return this.getRTLFragments();
			case "init":
				delegate = false;
				this.init();
				break;
			case "getLastLetter":
				return this.getLastLetter();
			case "getLastWordRectangle":
				return this.getLastWordRectangle();
			case "get_Text":
				return this.getText();
			case "getRawText":
				return this.getRawText();
			case "getFirstWordRectangle":
				return this.getFirstWordRectangle();
			default:
				break;
			}
		}
		if (delegate) {
			return super.invokeMethod(name, args);
		}

		return null;
	}

	/**
	 * Lists only data properties, not method names, before adding the superclass names.
	 */
	@Override
	public void collectPropertyNames(ItemList<String> names) {
		names.add("text");
		names.add("WhiteSpaceCount");
		names.add("IsWhiteSpaceWidthEquals");
		names.add("MaxWhiteSpaceWidth");
		names.add("LetterCount");
		names.add("MarginTop");
		names.add("FirstWordLengh");
		names.add("Text");
		super.collectPropertyNames(names);
	}
}
