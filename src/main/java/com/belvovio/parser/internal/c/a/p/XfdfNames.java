/*
 * Holds the element and attribute names used when reading or writing XFDF. They are grouped by the
 * part of the format they serve: the root and file elements, id entries, annotation types, shared
 * annotation attributes, sound data, rich contents, measurement formats and free-text callouts.
 * All are plain string constants with no behavior, and they are matched against XML names, so each
 * value must match exactly, including case.
 */
package com.belvovio.parser.internal.c.a.p;

class XfdfNames {

	/*************************************
	 ** Constants for XFDF names
	 **************************************/

	/* <xfdf>, <f>, and <ids> */
	public static final String XFDF = "xfdf";
	/**
	 * Names the file specification element; HREF is the attribute holding its target.
	 */
	public static final String F = "f";
	public static final String HREF = "href";
	public static final String IDS = "ids";

	/* <ids> */
	public static final String ORIGINAL = "original";
	/**
	 * ORIGINAL and MODIFIED are the two attributes of the ids element.
	 */
	public static final String MODIFIED = "modified";

	/* <annots> */
	public static final String ANNOTS = "annots";

	/* Markup annotations */
	public static final String CARET = "caret";
	/**
	 * Markup annotation element names are all lowercase, with no separators even for two-word
	 * types such as file attachment and free text.
	 */
	public static final String CIRCLE = "circle";
	public static final String FILE_ATTACHMENT = "fileattachment";
	public static final String FREE_TEXT = "freetext";
	public static final String HIGHLIGHT = "highlight";
	public static final String INK = "ink";
	public static final String LINE = "line";
	public static final String POLYGON = "polygon";
	public static final String POLYLINE = "polyline";
	public static final String POPUP = "popup";
	public static final String SOUND = "sound";
	public static final String SQUARE = "square";
	public static final String SQUIGGLY = "squiggly";
	public static final String STAMP = "stamp";
	public static final String STRIKEOUT = "strikeout";
	public static final String TEXT = "text";
	public static final String UNDERLINE = "underline";

	/* Redactions */
	public static final String REDACT = "redact";

	/* Annotation attributes */
	public static final String PAGE = "page";
	/**
	 * Attributes shared by annotation elements. Most are lowercase, but some use hyphens and
	 * REPLY_TYPE, LEADER_LENGTH and LEADER_EXTEND use camel case, so values must be copied exactly
	 * as written here.
	 */
	public static final String COLOR = "color";
	public static final String DATE = "date";
	public static final String FLAGS = "flags";
	public static final String NAME = "name";
	public static final String RECT = "rect";
	public static final String TITLE = "title";
	public static final String CREATION_DATE = "creationdate";
	public static final String OPACITY = "opacity";
	public static final String SUBJECT = "subject";
	public static final String ICON = "icon";
	public static final String STATE = "state";
	public static final String STATE_MODEL = "statemodel";
	public static final String IN_REPLY_TO = "inreplyto";
	public static final String REPLY_TYPE = "replyType";
	public static final String COORDS = "coords";
	public static final String OPEN = "open";
	public static final String START = "start";
	public static final String END = "end";
	public static final String HEAD = "head";
	public static final String TAIL = "tail";
	/**
	 * Hyphenated, unlike the single-word names around it.
	 */
	public static final String INTERIOR_COLOR = "interior-color";
	public static final String LEADER_LENGTH = "leaderLength";
	public static final String LEADER_EXTEND = "leaderExtend";
	public static final String CAPTION = "caption";
	public static final String INTENT = "intent";
	public static final String LEADER_OFFSET = "leader-offset";
	public static final String CAPTION_STYLE = "caption-style";
	public static final String CAPTION_OFFSET_H = "caption-offset-h";
	public static final String CAPTION_OFFSET_V = "caption-offset-v";
	public static final String WIDTH = "width";
	/**
	 * DASHES and STYLE describe the border; INTENSITY and FRINGE follow for border effects.
	 */
	public static final String DASHES = "dashes";
	public static final String STYLE = "style";
	public static final String INTENSITY = "intensity";
	public static final String FRINGE = "fringe";
	public static final String SYMBOL = "symbol";
	/**
	 * VERTICES lists points for polygon and polyline annotations, and INK_LIST holds the strokes
	 * of ink annotations.
	 */
	public static final String VERTICES = "vertices";
	public static final String ROTATION = "rotation";
	public static final String APPEARANCE = "appearance";
	public static final String INK_LIST = "inklist";
	public static final String GESTURE = "gesture";
	public static final String JUSTIFICATION = "justification";
	public static final String DEFAULT_STYLE = "defaultstyle";
	/**
	 * DEFAULT_STYLE and DEFAULT_APPEARANCE are spelled as single lowercase words with no
	 * separator.
	 */
	public static final String DEFAULT_APPEARANCE = "defaultappearance";
	public static final String SIZE = "size";
	public static final String MODIFICATION = "modification";
	public static final String CREATION = "creation";
	public static final String CHECKSUM = "checksum";
	/**
	 * FILE, MIME_TYPE and DATA, together with SIZE, CREATION, MODIFICATION and CHECKSUM, describe
	 * an embedded file.
	 */
	public static final String FILE = "file";
	public static final String MIME_TYPE = "mimetype";
	public static final String DATA = "data";

	/* Sound annotation attributes */
	public static final String RESOURCE = "resource";
	/**
	 * Attributes describing the encoded sound data carried by a sound annotation.
	 */
	public static final String FILTER = "filter";
	public static final String LENGTH = "length";
	public static final String ENCODING = "encoding";
	public static final String MODE = "mode";
	public static final String RATE = "rate";
	public static final String BITS = "bits";
	public static final String CHANNELS = "channels";

	/* Rich content annotation elements and attributes */
	public static final String CONTENTS = "contents";
	/**
	 * CONTENTS holds plain text, and CONTENTS_RICH_TEXT holds the rich-text form of the same
	 * contents.
	 */
	public static final String CONTENTS_RICH_TEXT = "contents-richtext";

	/* <measure> annotation elements */
	public static final String MEASURE = "measure";
	/**
	 * Format names inside a measure element; all use hyphenated lowercase spelling.
	 */
	public static final String AREA_FORMAT = "area-format";
	public static final String DISTANCE_FORMAT = "distance-format";
	public static final String NUMBER_FORMAT = "number-format";
	public static final String NUMBER_FORMATS = "number-formats";
	public static final String X_FORMAT = "x-format";
	public static final String Y_FORMAT = "y-format";
	public static final String UNIT_LABEL = "unit-label";
	public static final String CONVERSION_FACTOR = "conversion-factor";
	public static final String FRACTION_DISPLAYMENT = "fraction-displayment";
	public static final String FRACTION_SEPARATOR = "fraction-separator";

	/* <scale-ratio> names */
	public static final String SCALE_RATIO = "scale-ratio";

	/* FreeText callout */
	public static final String OVERLAY_TEXT = "overlay-text";
	/**
	 * OVERLAY_TEXT and CALLOUT serve free-text annotations drawn with a callout line.
	 */
	public static final String CALLOUT = "callout";
	/**
	 * FRINGE_2 has the same value as FRINGE, so both constants match the same name.
	 */
	public static final String FRINGE_2 = "fringe";

	/* free text intents */
	public static final String IT = "IT";

}
