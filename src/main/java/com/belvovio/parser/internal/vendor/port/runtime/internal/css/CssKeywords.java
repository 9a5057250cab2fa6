/*
 * Builds a fixed catalogue of CSS value objects and exposes them as public static final fields of
 * a nested holder class. Numbers come from CssFunction.create, keywords from KeywordValue.ofString
 * on their exact CSS text, and colors from RgbColorValue.rgb2 on red, green and blue channels. No
 * logic runs beyond these factory calls. The fields are assigned once, in the order written, when
 * the JVM initializes CssKeywordConstants on first access to one of its fields. From then on every
 * read of a given field returns that same object, so callers share one instance rather than
 * building equal ones.
 */
package com.belvovio.parser.internal.vendor.port.runtime.internal.css;

import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.cssvalue.KeywordValue;
import com.belvovio.parser.internal.cssvalue.RgbColorValue;
import com.belvovio.parser.internal.cssvalue.ValueFactory;

/**
 * Serves only as an enclosing namespace. It declares no fields or methods of its own and gets
 * Java's implicit public no-argument constructor, so an instance carries nothing. Loading or
 * instantiating CssKeywords does not initialize CssKeywordConstants: the nested class runs its own
 * static initializer the first time one of its fields is read.
 */
public class CssKeywords {

	/**
	 * Each member is a static final reference assigned by the class's static initializer, top to
	 * bottom. The JVM runs that initializer once under its class-initialization lock, so a thread
	 * that reads a field afterwards sees the assigned object without extra synchronization. No
	 * initializer reads another field of the class, so declarations can be moved or inserted
	 * without changing any value. If a factory call throws during initialization, the class is
	 * marked erroneous. Every later access then fails with NoClassDefFoundError instead of
	 * exposing half-filled fields.
	 */
	public static class CssKeywordConstants {
		/**
		 * One ValueFactory, created with its no-argument constructor during class initialization
		 * and shared by all readers of this field. The final modifier only stops the field from
		 * being reassigned. Whatever state the factory object holds is governed by ValueFactory
		 * itself.
		 */
		public final static ValueFactory factory = new ValueFactory();

		/**
		 * Numeric values come from CssFunction.create(number, code). Each length field through
		 * length900 passes code 1 and differs only in the number, which its name repeats, so
		 * length0 is create(0, 1). Java does not narrow an int literal inside a method argument
		 * the way it does in an assignment. With a short parameter, dropping the explicit (short)
		 * cast would therefore fail to compile, or would pick another overload if one existed.
		 */
		public final static CssFunction length0 = CssFunction.create(0, (short) 1);
		public final static CssFunction length1 = CssFunction.create(1, (short) 1);
		public final static CssFunction length2 = CssFunction.create(2, (short) 1);
		/**
		 * The numbers are not kept in ascending order: length255 sits between length80 and
		 * length100. Each reference binds to a field name, and no initializer depends on another,
		 * so position in the list has no effect on any value.
		 */
		public final static CssFunction length8 = CssFunction.create(8, (short) 1);
		public final static CssFunction length50 = CssFunction.create(50, (short) 1);
		public final static CssFunction length80 = CssFunction.create(80, (short) 1);
		public final static CssFunction length255 = CssFunction.create(255, (short) 1);
		public final static CssFunction length100 = CssFunction.create(100, (short) 1);
		/**
		 * From 100 upward the values run 100, 120, 180 and 200, then rise in steps of 100 to 900.
		 * A new number in this group is one more create call with code 1, named after its number
		 * like its neighbours.
		 */
		public final static CssFunction length120 = CssFunction.create(120, (short) 1);
		public final static CssFunction length180 = CssFunction.create(180, (short) 1);
		public final static CssFunction length200 = CssFunction.create(200, (short) 1);
		public final static CssFunction length300 = CssFunction.create(300, (short) 1);
		public final static CssFunction length400 = CssFunction.create(400, (short) 1);
		public final static CssFunction length500 = CssFunction.create(500, (short) 1);
		public final static CssFunction length600 = CssFunction.create(600, (short) 1);
		public final static CssFunction length700 = CssFunction.create(700, (short) 1);
		public final static CssFunction length800 = CssFunction.create(800, (short) 1);
		public final static CssFunction length900 = CssFunction.create(900, (short) 1);

		/**
		 * These percent fields repeat the numbers 0, 50 and 100 but pass code 2 instead of code 1.
		 * As a result, percent50 and length50 come from create calls with different arguments,
		 * create(50, 2) against create(50, 1). Swapping one for the other changes the code a
		 * consumer sees even though the number matches.
		 */
		public final static CssFunction percent0 = CssFunction.create(0, (short) 2);
		public final static CssFunction percent50 = CssFunction.create(50, (short) 2);
		public final static CssFunction percent100 = CssFunction.create(100, (short) 2);

		/**
		 * These three use codes that appear nowhere else in the class: 11, 28 and 3. Their names
		 * spell out both arguments, so length1Code28 is create(1, 28). They share the number of
		 * length0 or length1 but not the code. Using plain length1 where length1Code3 is expected
		 * would change the second argument from 3 to 1.
		 */
		public final static CssFunction length0Code11 = CssFunction.create(0, (short) 11);
		public final static CssFunction length1Code28 = CssFunction.create(1, (short) 28);
		public final static CssFunction length1Code3 = CssFunction.create(1, (short) 3);

		/**
		 * Keyword values are made by KeywordValue.ofString from the literal text of the CSS token.
		 * The one-character comma separator is built exactly like the word keywords that follow.
		 */
		public final static KeywordValue  comma = KeywordValue.ofString(",");
		/**
		 * Field names are the CSS text in camelCase: hyphens are dropped and the next letter is
		 * capitalised. For example, "left-side" becomes leftSide and "xx-small" becomes xxSmall.
		 * Applying that rule to a CSS word gives its field name. The exceptions, where a string
		 * cannot be used as an identifier as-is, are noted where they occur.
		 */
		public final static KeywordValue  scroll = KeywordValue.ofString("scroll");
		/**
		 * The string "fixed" has only this field. The positioning words static, relative and
		 * absolute declared further down get no second copy of it, so code that checks for a
		 * position keyword must include this field too.
		 */
		public final static KeywordValue  fixed = KeywordValue.ofString("fixed");
		/**
		 * auto, none and normal are words that many CSS properties accept. Each is declared once,
		 * so every property that takes one of them refers to the same field. For example, display:
		 * none and the none used by other properties both read this object.
		 */
		public final static KeywordValue  auto = KeywordValue.ofString("auto");
		public final static KeywordValue  none = KeywordValue.ofString("none");
		public final static KeywordValue  normal = KeywordValue.ofString("normal");
		/**
		 * The nine words from left-side through right-side are CSS's aural azimuth positions,
		 * ordered from one side round to the other. behind, leftwards and rightwards complete that
		 * set as modifiers and relative moves.
		 */
		public final static KeywordValue  leftSide = KeywordValue.ofString("left-side");
		public final static KeywordValue  farLeft = KeywordValue.ofString("far-left");
		public final static KeywordValue  left = KeywordValue.ofString("left");
		public final static KeywordValue  centerLeft = KeywordValue.ofString("center-left");
		public final static KeywordValue  center = KeywordValue.ofString("center");
		public final static KeywordValue  centerRight = KeywordValue.ofString("center-right");
		public final static KeywordValue  right = KeywordValue.ofString("right");
		public final static KeywordValue  farRight = KeywordValue.ofString("far-right");
		public final static KeywordValue  rightSide = KeywordValue.ofString("right-side");
		public final static KeywordValue  behind = KeywordValue.ofString("behind");
		public final static KeywordValue  leftwards = KeywordValue.ofString("leftwards");
		public final static KeywordValue  rightwards = KeywordValue.ofString("rightwards");
		/**
		 * cover and contain are the sizing keywords CSS uses for background images. They are kept
		 * as plain keywords rather than numeric values.
		 */
		public final static KeywordValue  cover = KeywordValue.ofString("cover");
		public final static KeywordValue  contain = KeywordValue.ofString("contain");
		/**
		 * baseline, sub, super, top and bottom are vertical-alignment words. Their text-top and
		 * text-bottom counterparts are declared further down among unrelated words, which has no
		 * effect on their values.
		 */
		public final static KeywordValue  baseline = KeywordValue.ofString("baseline");
		public final static KeywordValue  sub = KeywordValue.ofString("sub");
		/**
		 * "super" is a reserved word in Java and cannot name a field, so the name gains a Value
		 * suffix. newValue, doubleValue and staticValue follow the same pattern for "new",
		 * "double" and "static". Two others are named by their role instead: defaultCursor for
		 * "default" and textCursor for "text".
		 */
		public final static KeywordValue  superValue = KeywordValue.ofString("super");
		public final static KeywordValue  top = KeywordValue.ofString("top");
		public final static KeywordValue  bottom = KeywordValue.ofString("bottom");
		/**
		 * stretch, repeat, round, space and fill are the border-image keywords. The repeat keyword
		 * declared here is the one the background repeat words rely on as well, since no other
		 * field holds "repeat".
		 */
		public final static KeywordValue  stretch = KeywordValue.ofString("stretch");
		public final static KeywordValue  repeat = KeywordValue.ofString("repeat");
		public final static KeywordValue  round = KeywordValue.ofString("round");
		public final static KeywordValue  space = KeywordValue.ofString("space");
		public final static KeywordValue  fill = KeywordValue.ofString("fill");
		/**
		 * thin, medium and thick are the border-width keywords. The medium field also serves as
		 * the middle of the font-size scale and of the aural scales below, because none of those
		 * groups declares its own "medium".
		 */
		public final static KeywordValue  thin = KeywordValue.ofString("thin");
		public final static KeywordValue  medium = KeywordValue.ofString("medium");
		public final static KeywordValue  thick = KeywordValue.ofString("thick");
		/**
		 * The words from central through hanging, plus caps-height, are baseline-alignment
		 * keywords. Several of them mirror each other in pairs, such as after-edge and
		 * text-after-edge, or before-edge and text-before-edge. Each is a separate ofString call.
		 */
		public final static KeywordValue  central = KeywordValue.ofString("central");
		public final static KeywordValue  middle = KeywordValue.ofString("middle");
		public final static KeywordValue  afterEdge = KeywordValue.ofString("after-edge");
		public final static KeywordValue  textAfterEdge = KeywordValue.ofString("text-after-edge");
		public final static KeywordValue  ideographic = KeywordValue.ofString("ideographic");
		public final static KeywordValue  alphabetic = KeywordValue.ofString("alphabetic");
		public final static KeywordValue  mathematical = KeywordValue.ofString("mathematical");
		public final static KeywordValue  useScript = KeywordValue.ofString("use-script");
		public final static KeywordValue  beforeEdge = KeywordValue.ofString("before-edge");
		public final static KeywordValue  textBeforeEdge = KeywordValue.ofString("text-before-edge");
		public final static KeywordValue  hanging = KeywordValue.ofString("hanging");
		public final static KeywordValue  capsHeight = KeywordValue.ofString("caps-height");
		/**
		 * initial is stored as an ordinary keyword value, built the same way as the
		 * property-specific words around it.
		 */
		public final static KeywordValue  initial = KeywordValue.ofString("initial");
		/**
		 * below, level and above are absolute aural elevations, and higher and lower move relative
		 * to the current one. All five are plain keyword values with no ordering attached to them.
		 */
		public final static KeywordValue  below = KeywordValue.ofString("below");
		public final static KeywordValue  level = KeywordValue.ofString("level");
		public final static KeywordValue  above = KeywordValue.ofString("above");
		public final static KeywordValue  higher = KeywordValue.ofString("higher");
		public final static KeywordValue  lower = KeywordValue.ofString("lower");
		/**
		 * These six words, together with medium declared earlier and xxx-large, form the absolute
		 * font-size scale. From small to large it runs xx-small, x-small, small, medium, large,
		 * x-large, xx-large, xxx-large. Nothing in the values encodes that order; it exists only
		 * in the CSS meaning of the words.
		 */
		public final static KeywordValue  xxSmall = KeywordValue.ofString("xx-small");
		public final static KeywordValue  xSmall = KeywordValue.ofString("x-small");
		public final static KeywordValue  small = KeywordValue.ofString("small");
		public final static KeywordValue  large = KeywordValue.ofString("large");
		public final static KeywordValue  xLarge = KeywordValue.ofString("x-large");
		public final static KeywordValue  xxLarge = KeywordValue.ofString("xx-large");
		public final static KeywordValue  xxxLarge = KeywordValue.ofString("xxx-large");
		/**
		 * larger and smaller are the relative font-size steps. They are kept apart from the
		 * absolute scale above only by their CSS meaning, not by any difference in how they are
		 * built.
		 */
		public final static KeywordValue  larger = KeywordValue.ofString("larger");
		public final static KeywordValue  smaller = KeywordValue.ofString("smaller");
		/**
		 * x-low through x-high is the aural pitch scale, with medium as its middle. The x-soft
		 * through x-loud words that follow are the volume scale on the same plan.
		 */
		public final static KeywordValue  xLow = KeywordValue.ofString("x-low");
		public final static KeywordValue  low = KeywordValue.ofString("low");
		public final static KeywordValue  high = KeywordValue.ofString("high");
		public final static KeywordValue  xHigh = KeywordValue.ofString("x-high");
		public final static KeywordValue  xSoft = KeywordValue.ofString("x-soft");
		public final static KeywordValue  soft = KeywordValue.ofString("soft");
		public final static KeywordValue  loud = KeywordValue.ofString("loud");
		public final static KeywordValue  xLoud = KeywordValue.ofString("x-loud");
		/**
		 * x-slow through x-fast is the speech-rate scale, again centred on medium. faster and
		 * slower are its relative steps, like larger and smaller for font size.
		 */
		public final static KeywordValue  xSlow = KeywordValue.ofString("x-slow");
		public final static KeywordValue  slow = KeywordValue.ofString("slow");
		public final static KeywordValue  fast = KeywordValue.ofString("fast");
		public final static KeywordValue  xFast = KeywordValue.ofString("x-fast");
		public final static KeywordValue  faster = KeywordValue.ofString("faster");
		public final static KeywordValue  slower = KeywordValue.ofString("slower");
		/**
		 * x-weak, weak, strong and x-strong make another graded scale. Its middle is medium and
		 * its empty end can be none, both declared earlier, so this group adds only the four words
		 * that are new.
		 */
		public final static KeywordValue  xWeak = KeywordValue.ofString("x-weak");
		public final static KeywordValue  weak = KeywordValue.ofString("weak");
		public final static KeywordValue  strong = KeywordValue.ofString("strong");
		public final static KeywordValue  xStrong = KeywordValue.ofString("x-strong");
		public final static KeywordValue  here = KeywordValue.ofString("here");
		/**
		 * bold sits among unrelated words, away from bolder and lighter further down. Placement
		 * has no effect, since every field is looked up by name.
		 */
		public final static KeywordValue  bold = KeywordValue.ofString("bold");
		/**
		 * current, root, parent, new and modal are hyperlink target keywords. The new keyword is
		 * named newValue because "new" is a Java operator keyword.
		 */
		public final static KeywordValue  current = KeywordValue.ofString("current");
		public final static KeywordValue  root = KeywordValue.ofString("root");
		public final static KeywordValue  parent = KeywordValue.ofString("parent");
		public final static KeywordValue  newValue = KeywordValue.ofString("new");
		public final static KeywordValue  modal = KeywordValue.ofString("modal");
		/**
		 * all is a single shared keyword, used wherever a property accepts the word "all".
		 */
		public final static KeywordValue  all = KeywordValue.ofString("all");
		/**
		 * text-top and text-bottom complete the vertical-alignment words begun with baseline, sub
		 * and super earlier.
		 */
		public final static KeywordValue  textTop = KeywordValue.ofString("text-top");
		public final static KeywordValue  textBottom = KeywordValue.ofString("text-bottom");
		public final static KeywordValue  mix = KeywordValue.ofString("mix");
		/**
		 * last is the only field holding "last". The hanging-punctuation words first, allow-end
		 * and force-end, declared later, pair with it rather than declaring their own.
		 */
		public final static KeywordValue  last = KeywordValue.ofString("last");
		/**
		 * stylistic, historical-forms, styleset, character-variant, swash, ornaments and
		 * annotation are the words CSS uses for alternate glyph forms.
		 */
		public final static KeywordValue  stylistic = KeywordValue.ofString("stylistic");
		public final static KeywordValue  historicalForms = KeywordValue.ofString("historical-forms");
		public final static KeywordValue  styleset = KeywordValue.ofString("styleset");
		public final static KeywordValue  characterVariant = KeywordValue.ofString("character-variant");
		public final static KeywordValue  swash = KeywordValue.ofString("swash");
		public final static KeywordValue  ornaments = KeywordValue.ofString("ornaments");
		public final static KeywordValue  annotation = KeywordValue.ofString("annotation");
		/**
		 * from-image and snap are the image-resolution keywords.
		 */
		public final static KeywordValue  fromImage = KeywordValue.ofString("from-image");
		public final static KeywordValue  snap = KeywordValue.ofString("snap");
		/**
		 * repeat-x, repeat-y and no-repeat are the background repeat keywords. The plain "repeat"
		 * and "space" and "round" they go with are the fields declared earlier for border images.
		 */
		public final static KeywordValue  repeatX = KeywordValue.ofString("repeat-x");
		public final static KeywordValue  repeatY = KeywordValue.ofString("repeat-y");
		public final static KeywordValue  noRepeat = KeywordValue.ofString("no-repeat");
		/**
		 * hidden through outset are the border line styles. "none" from earlier also belongs to
		 * this set. The "double" style becomes doubleValue because double is a Java primitive type
		 * name.
		 */
		public final static KeywordValue  hidden = KeywordValue.ofString("hidden");
		public final static KeywordValue  dotted = KeywordValue.ofString("dotted");
		public final static KeywordValue  dashed = KeywordValue.ofString("dashed");
		public final static KeywordValue  solid = KeywordValue.ofString("solid");
		public final static KeywordValue  doubleValue = KeywordValue.ofString("double");
		public final static KeywordValue  groove = KeywordValue.ofString("groove");
		public final static KeywordValue  ridge = KeywordValue.ofString("ridge");
		public final static KeywordValue  inset = KeywordValue.ofString("inset");
		public final static KeywordValue  outset = KeywordValue.ofString("outset");
		/**
		 * collapse and separate are the border-collapse keywords.
		 */
		public final static KeywordValue  collapse = KeywordValue.ofString("collapse");
		public final static KeywordValue  separate = KeywordValue.ofString("separate");
		/**
		 * static, relative and absolute are three of the position keywords. "fixed" comes from the
		 * field near the top, and "static" becomes staticValue because it is a Java modifier
		 * keyword.
		 */
		public final static KeywordValue  staticValue = KeywordValue.ofString("static");
		public final static KeywordValue  relative = KeywordValue.ofString("relative");
		public final static KeywordValue  absolute = KeywordValue.ofString("absolute");
		/**
		 * These are the cursor keywords. "default" becomes defaultCursor since default is reserved
		 * in Java, and "text" is named textCursor so it does not read as a general text field.
		 */
		public final static KeywordValue  crosshair = KeywordValue.ofString("crosshair");
		public final static KeywordValue  defaultCursor = KeywordValue.ofString("default");
		public final static KeywordValue  pointer = KeywordValue.ofString("pointer");
		public final static KeywordValue  move = KeywordValue.ofString("move");
		/**
		 * The eight resize cursors cover the compass points: e, ne, nw, n, se, sw, s and w. Each
		 * is its own ofString call on the hyphenated word.
		 */
		public final static KeywordValue  eResize = KeywordValue.ofString("e-resize");
		public final static KeywordValue  neResize = KeywordValue.ofString("ne-resize");
		public final static KeywordValue  nwResize = KeywordValue.ofString("nw-resize");
		public final static KeywordValue  nResize = KeywordValue.ofString("n-resize");
		public final static KeywordValue  seResize = KeywordValue.ofString("se-resize");
		public final static KeywordValue  swResize = KeywordValue.ofString("sw-resize");
		public final static KeywordValue  sResize = KeywordValue.ofString("s-resize");
		public final static KeywordValue  wResize = KeywordValue.ofString("w-resize");
		public final static KeywordValue  textCursor = KeywordValue.ofString("text");
		public final static KeywordValue  wait = KeywordValue.ofString("wait");
		public final static KeywordValue  help = KeywordValue.ofString("help");
		public final static KeywordValue  progress = KeywordValue.ofString("progress");
		/**
		 * These are the display keywords, from inline through the table parts. "none" for display
		 * is the shared field near the top.
		 */
		public final static KeywordValue  inline = KeywordValue.ofString("inline");
		public final static KeywordValue  block = KeywordValue.ofString("block");
		public final static KeywordValue  listItem = KeywordValue.ofString("list-item");
		public final static KeywordValue  runIn = KeywordValue.ofString("run-in");
		public final static KeywordValue  inlineBlock = KeywordValue.ofString("inline-block");
		public final static KeywordValue  table = KeywordValue.ofString("table");
		public final static KeywordValue  inlineTable = KeywordValue.ofString("inline-table");
		public final static KeywordValue  tableRowGroup = KeywordValue.ofString("table-row-group");
		public final static KeywordValue  tableHeaderGroup = KeywordValue.ofString("table-header-group");
		public final static KeywordValue  tableFooterGroup = KeywordValue.ofString("table-footer-group");
		public final static KeywordValue  tableRow = KeywordValue.ofString("table-row");
		public final static KeywordValue  tableColumnGroup = KeywordValue.ofString("table-column-group");
		public final static KeywordValue  tableColumn = KeywordValue.ofString("table-column");
		public final static KeywordValue  tableCell = KeywordValue.ofString("table-cell");
		public final static KeywordValue  tableCaption = KeywordValue.ofString("table-caption");
		/**
		 * both and visible are general words shared by several properties. ltr and rtl are the two
		 * text-direction values.
		 */
		public final static KeywordValue  both = KeywordValue.ofString("both");
		public final static KeywordValue  visible = KeywordValue.ofString("visible");
		public final static KeywordValue  ltr = KeywordValue.ofString("ltr");
		public final static KeywordValue  rtl = KeywordValue.ofString("rtl");
		/**
		 * loose and strict are line-break strictness words, with normal and auto shared from
		 * earlier. keep-all and break-all are word-break words.
		 */
		public final static KeywordValue  loose = KeywordValue.ofString("loose");
		public final static KeywordValue  strict = KeywordValue.ofString("strict");
		public final static KeywordValue  keepAll = KeywordValue.ofString("keep-all");
		public final static KeywordValue  breakAll = KeywordValue.ofString("break-all");
		/**
		 * show and hide are the empty-cells keywords. invert is an outline color keyword, kept
		 * here as a plain keyword rather than an RgbColorValue because it names no fixed channels.
		 */
		public final static KeywordValue  show = KeywordValue.ofString("show");
		public final static KeywordValue  hide = KeywordValue.ofString("hide");
		public final static KeywordValue  invert = KeywordValue.ofString("invert");
		/**
		 * inside and outside are the list marker positions. The marker shapes and numbering styles
		 * follow, from disc through upper-alpha.
		 */
		public final static KeywordValue  inside = KeywordValue.ofString("inside");
		public final static KeywordValue  outside = KeywordValue.ofString("outside");
		/**
		 * disc, circle and square are bullet shapes. decimal onward are counting styles, each a
		 * plain keyword with no numbering logic attached here.
		 */
		public final static KeywordValue  disc = KeywordValue.ofString("disc");
		public final static KeywordValue  circle = KeywordValue.ofString("circle");
		public final static KeywordValue  square = KeywordValue.ofString("square");
		public final static KeywordValue  decimal = KeywordValue.ofString("decimal");
		public final static KeywordValue  decimalLeadingZero = KeywordValue.ofString("decimal-leading-zero");
		public final static KeywordValue  lowerRoman = KeywordValue.ofString("lower-roman");
		public final static KeywordValue  upperRoman = KeywordValue.ofString("upper-roman");
		public final static KeywordValue  lowerGreek = KeywordValue.ofString("lower-greek");
		public final static KeywordValue  lowerLatin = KeywordValue.ofString("lower-latin");
		public final static KeywordValue  upperLatin = KeywordValue.ofString("upper-latin");
		public final static KeywordValue  armenian = KeywordValue.ofString("armenian");
		public final static KeywordValue  georgian = KeywordValue.ofString("georgian");
		public final static KeywordValue  lowerAlpha = KeywordValue.ofString("lower-alpha");
		public final static KeywordValue  upperAlpha = KeywordValue.ofString("upper-alpha");
		/**
		 * silent is a keyword from the aural volume words. The white-space words start after it,
		 * with normal shared from earlier.
		 */
		public final static KeywordValue  silent = KeywordValue.ofString("silent");
		public final static KeywordValue  pre = KeywordValue.ofString("pre");
		public final static KeywordValue  nowrap = KeywordValue.ofString("nowrap");
		public final static KeywordValue  preWrap = KeywordValue.ofString("pre-wrap");
		public final static KeywordValue  preLine = KeywordValue.ofString("pre-line");
		/**
		 * justify completes the text-align words. left, right and center are the shared fields
		 * declared near the top.
		 */
		public final static KeywordValue  justify = KeywordValue.ofString("justify");
		/**
		 * underline, overline, line-through and blink are text-decoration lines. wavy, on the next
		 * field, is a decoration line style that pairs with solid, dotted, dashed and double from
		 * the border styles.
		 */
		public final static KeywordValue  underline = KeywordValue.ofString("underline");
		public final static KeywordValue  overline = KeywordValue.ofString("overline");
		public final static KeywordValue  lineThrough = KeywordValue.ofString("line-through");
		public final static KeywordValue  blink = KeywordValue.ofString("blink");
		public final static KeywordValue  wavy = KeywordValue.ofString("wavy");
		/**
		 * embed and bidi-override are the bidirectional embedding keywords. normal for that
		 * property is the shared field near the top.
		 */
		public final static KeywordValue  embed = KeywordValue.ofString("embed");
		public final static KeywordValue  bidiOverride = KeywordValue.ofString("bidi-override");
		/**
		 * male, female and child are the generic voice keywords.
		 */
		public final static KeywordValue  male = KeywordValue.ofString("male");
		public final static KeywordValue  female = KeywordValue.ofString("female");
		public final static KeywordValue  child = KeywordValue.ofString("child");
		/**
		 * always and avoid are page-break words. Finer break words such as avoid-page come later
		 * in their own group.
		 */
		public final static KeywordValue  always = KeywordValue.ofString("always");
		public final static KeywordValue  avoid = KeywordValue.ofString("avoid");
		/**
		 * bolder and lighter are the relative font-weight words. bold is the field declared
		 * earlier among unrelated words.
		 */
		public final static KeywordValue  bolder = KeywordValue.ofString("bolder");
		public final static KeywordValue  lighter = KeywordValue.ofString("lighter");
		/**
		 * small-caps through titling-caps are the font caps variants. The same small-caps field
		 * serves both the font-variant shorthand and the caps property, since it is declared only
		 * once.
		 */
		public final static KeywordValue  smallCaps = KeywordValue.ofString("small-caps");
		public final static KeywordValue  allSmallCaps = KeywordValue.ofString("all-small-caps");
		public final static KeywordValue  petiteCaps = KeywordValue.ofString("petite-caps");
		public final static KeywordValue  allPetiteCaps = KeywordValue.ofString("all-petite-caps");
		public final static KeywordValue  unicase = KeywordValue.ofString("unicase");
		public final static KeywordValue  titlingCaps = KeywordValue.ofString("titling-caps");
		/**
		 * jis78 through ruby are the East Asian glyph variant words. Their field names keep the
		 * digits as written, which are valid in Java identifiers.
		 */
		public final static KeywordValue  jis78 = KeywordValue.ofString("jis78");
		public final static KeywordValue  jis83 = KeywordValue.ofString("jis83");
		public final static KeywordValue  jis90 = KeywordValue.ofString("jis90");
		public final static KeywordValue  jis04 = KeywordValue.ofString("jis04");
		public final static KeywordValue  simplified = KeywordValue.ofString("simplified");
		public final static KeywordValue  traditional = KeywordValue.ofString("traditional");
		public final static KeywordValue  fullWidth = KeywordValue.ofString("full-width");
		public final static KeywordValue  proportionalWidth = KeywordValue.ofString("proportional-width");
		public final static KeywordValue  ruby = KeywordValue.ofString("ruby");
		/**
		 * The ligature keywords come in on/off pairs, each off form prefixed with no-. Every word
		 * is a separate field, so turning one on and off means checking two fields.
		 */
		public final static KeywordValue  commonLigatures = KeywordValue.ofString("common-ligatures");
		public final static KeywordValue  noCommonLigatures = KeywordValue.ofString("no-common-ligatures");
		public final static KeywordValue  discretionaryLigatures = KeywordValue.ofString("discretionary-ligatures");
		public final static KeywordValue  noDiscretionaryLigatures = KeywordValue.ofString("no-discretionary-ligatures");
		public final static KeywordValue  historicalLigatures = KeywordValue.ofString("historical-ligatures");
		public final static KeywordValue  noHistoricalLigatures = KeywordValue.ofString("no-historical-ligatures");
		public final static KeywordValue  contextual = KeywordValue.ofString("contextual");
		public final static KeywordValue  noContextual = KeywordValue.ofString("no-contextual");
		/**
		 * lining-nums through slashed-zero are the numeric glyph variant words. Together with
		 * ordinal they are combined freely in CSS, but each is a standalone value here.
		 */
		public final static KeywordValue  liningNums = KeywordValue.ofString("lining-nums");
		public final static KeywordValue  oldstyleNums = KeywordValue.ofString("oldstyle-nums");
		public final static KeywordValue  proportionalNums = KeywordValue.ofString("proportional-nums");
		public final static KeywordValue  tabularNums = KeywordValue.ofString("tabular-nums");
		public final static KeywordValue  diagonalFractions = KeywordValue.ofString("diagonal-fractions");
		public final static KeywordValue  stackedFractions = KeywordValue.ofString("stacked-fractions");
		public final static KeywordValue  ordinal = KeywordValue.ofString("ordinal");
		public final static KeywordValue  slashedZero = KeywordValue.ofString("slashed-zero");
		/**
		 * italic and oblique are font styles. normal is shared from earlier.
		 */
		public final static KeywordValue  italic = KeywordValue.ofString("italic");
		public final static KeywordValue  oblique = KeywordValue.ofString("oblique");
		/**
		 * ultra-condensed through ultra-expanded is the nine-step font-stretch scale, with normal
		 * as its middle shared from earlier. The values carry no ordering of their own.
		 */
		public final static KeywordValue  ultraCondensed = KeywordValue.ofString("ultra-condensed");
		public final static KeywordValue  extraCondensed = KeywordValue.ofString("extra-condensed");
		public final static KeywordValue  condensed = KeywordValue.ofString("condensed");
		public final static KeywordValue  semiCondensed = KeywordValue.ofString("semi-condensed");
		public final static KeywordValue  semiExpanded = KeywordValue.ofString("semi-expanded");
		public final static KeywordValue  expanded = KeywordValue.ofString("expanded");
		public final static KeywordValue  extraExpanded = KeywordValue.ofString("extra-expanded");
		public final static KeywordValue  ultraExpanded = KeywordValue.ofString("ultra-expanded");
		public final static KeywordValue  digits = KeywordValue.ofString("digits");
		public final static KeywordValue  continuous = KeywordValue.ofString("continuous");
		/**
		 * capitalize, uppercase and lowercase are the text-transform keywords. none is shared from
		 * earlier.
		 */
		public final static KeywordValue  capitalize = KeywordValue.ofString("capitalize");
		public final static KeywordValue  uppercase = KeywordValue.ofString("uppercase");
		public final static KeywordValue  lowercase = KeywordValue.ofString("lowercase");
		/**
		 * open-quote, close-quote and their no- forms are generated-content quote markers, each
		 * kept as a separate keyword.
		 */
		public final static KeywordValue  openQuote = KeywordValue.ofString("open-quote");
		public final static KeywordValue  closeQuote = KeywordValue.ofString("close-quote");
		public final static KeywordValue  noOpenQuote = KeywordValue.ofString("no-open-quote");
		public final static KeywordValue  noCloseQuote = KeywordValue.ofString("no-close-quote");
		public final static KeywordValue  once = KeywordValue.ofString("once");
		/**
		 * spell-out and code are speak-style words. literal-punctuation, no-punctuation and digits
		 * elsewhere in the list are words from the same family.
		 */
		public final static KeywordValue  spellOut = KeywordValue.ofString("spell-out");
		public final static KeywordValue  code = KeywordValue.ofString("code");
		public final static KeywordValue  repeating = KeywordValue.ofString("repeating");
		public final static KeywordValue  numeric = KeywordValue.ofString("numeric");
		public final static KeywordValue  symbolic = KeywordValue.ofString("symbolic");
		public final static KeywordValue  additive = KeywordValue.ofString("additive");
		public final static KeywordValue  nonRepeating = KeywordValue.ofString("non-repeating");
		/**
		 * horizontal-tb, vertical-rl and vertical-lr are the writing-mode keywords.
		 */
		public final static KeywordValue  horizontalTb = KeywordValue.ofString("horizontal-tb");
		public final static KeywordValue  verticalRl = KeywordValue.ofString("vertical-rl");
		public final static KeywordValue  verticalLr = KeywordValue.ofString("vertical-lr");
		/**
		 * objects, spaces, ink, edges and box-decoration are the text-decoration skipping words.
		 */
		public final static KeywordValue  objects = KeywordValue.ofString("objects");
		public final static KeywordValue  spaces = KeywordValue.ofString("spaces");
		public final static KeywordValue  ink = KeywordValue.ofString("ink");
		public final static KeywordValue  edges = KeywordValue.ofString("edges");
		public final static KeywordValue  boxDecoration = KeywordValue.ofString("box-decoration");
		/**
		 * filled and open choose between solid and hollow emphasis marks. dot, circle,
		 * double-circle, triangle and sesame name the shape, and circle reuses the field from the
		 * list-marker group.
		 */
		public final static KeywordValue  filled = KeywordValue.ofString("filled");
		public final static KeywordValue  open = KeywordValue.ofString("open");
		public final static KeywordValue  dot = KeywordValue.ofString("dot");
		public final static KeywordValue  doubleCircle = KeywordValue.ofString("double-circle");
		public final static KeywordValue  triangle = KeywordValue.ofString("triangle");
		public final static KeywordValue  sesame = KeywordValue.ofString("sesame");
		/**
		 * over and under are placement words, used together with left and right for emphasis marks
		 * and similar positions.
		 */
		public final static KeywordValue  over = KeywordValue.ofString("over");
		public final static KeywordValue  under = KeywordValue.ofString("under");
		/**
		 * first, allow-end and force-end are hanging-punctuation words. last is the field declared
		 * earlier.
		 */
		public final static KeywordValue  first = KeywordValue.ofString("first");
		public final static KeywordValue  allowEnd = KeywordValue.ofString("allow-end");
		public final static KeywordValue  forceEnd = KeywordValue.ofString("force-end");
		/**
		 * break-word is the overflow-wrap keyword. It is distinct from break-all, which belongs to
		 * word-break.
		 */
		public final static KeywordValue  breakWord = KeywordValue.ofString("break-word");
		public final static KeywordValue  preserve = KeywordValue.ofString("preserve");
		public final static KeywordValue  preserveBreaks = KeywordValue.ofString("preserve-breaks");
		/**
		 * mixed, upright, sideways-right, sideways-left, sideways and use-glyph-orientation are
		 * the text-orientation keywords.
		 */
		public final static KeywordValue  mixed = KeywordValue.ofString("mixed");
		public final static KeywordValue  upright = KeywordValue.ofString("upright");
		public final static KeywordValue  sidewaysRight = KeywordValue.ofString("sideways-right");
		public final static KeywordValue  sidewaysLeft = KeywordValue.ofString("sideways-left");
		public final static KeywordValue  sideways = KeywordValue.ofString("sideways");
		public final static KeywordValue  useGlyphOrientation = KeywordValue.ofString("use-glyph-orientation");
		/**
		 * start and end are the logical-direction alignment words, used in place of left and right
		 * for text that can run either way.
		 */
		public final static KeywordValue  start = KeywordValue.ofString("start");
		public final static KeywordValue  end = KeywordValue.ofString("end");
		/**
		 * manual is the hyphenation keyword, alongside none and auto shared from earlier.
		 */
		public final static KeywordValue  manual = KeywordValue.ofString("manual");
		/**
		 * inter-word, distribute and inter-character are text-justify styles. The punctuation and
		 * distribute-letter/space words come from neighbouring text-layout properties.
		 */
		public final static KeywordValue  interWord = KeywordValue.ofString("inter-word");
		public final static KeywordValue  distribute = KeywordValue.ofString("distribute");
		public final static KeywordValue  literalPunctuation = KeywordValue.ofString("literal-punctuation");
		public final static KeywordValue  noPunctuation = KeywordValue.ofString("no-punctuation");
		public final static KeywordValue  distributeLetter = KeywordValue.ofString("distribute-letter");
		public final static KeywordValue  distributeSpace = KeywordValue.ofString("distribute-space");
		public final static KeywordValue  lineEdge = KeywordValue.ofString("line-edge");
		public final static KeywordValue  before = KeywordValue.ofString("before");
		public final static KeywordValue  after = KeywordValue.ofString("after");
		public final static KeywordValue  interCharacter = KeywordValue.ofString("inter-character");
		/**
		 * meet and slice are the two fitting modes paired with aspect-ratio alignment.
		 */
		public final static KeywordValue  meet = KeywordValue.ofString("meet");
		public final static KeywordValue  slice = KeywordValue.ofString("slice");
		/**
		 * landscape and portrait are page orientations. a5 through ledger are page sizes, with
		 * each size field given a Paper suffix by name only; the string is the bare size name.
		 */
		public final static KeywordValue  landscape = KeywordValue.ofString("landscape");
		public final static KeywordValue  portrait = KeywordValue.ofString("portrait");
		public final static KeywordValue  a5Paper = KeywordValue.ofString("a5");
		public final static KeywordValue  a4Paper = KeywordValue.ofString("a4");
		public final static KeywordValue  a3Paper = KeywordValue.ofString("a3");
		public final static KeywordValue  b5Paper = KeywordValue.ofString("b5");
		public final static KeywordValue  b4Paper = KeywordValue.ofString("b4");
		public final static KeywordValue  letter = KeywordValue.ofString("letter");
		public final static KeywordValue  legal = KeywordValue.ofString("legal");
		public final static KeywordValue  ledger = KeywordValue.ofString("ledger");
		/**
		 * page, recto, verso, column and region are forced-break targets. avoid-page, avoid-column
		 * and avoid-region are their avoid forms.
		 */
		public final static KeywordValue  page = KeywordValue.ofString("page");
		public final static KeywordValue  recto = KeywordValue.ofString("recto");
		public final static KeywordValue  verso = KeywordValue.ofString("verso");
		public final static KeywordValue  column = KeywordValue.ofString("column");
		public final static KeywordValue  region = KeywordValue.ofString("region");
		public final static KeywordValue  avoidPage = KeywordValue.ofString("avoid-page");
		public final static KeywordValue  avoidColumn = KeywordValue.ofString("avoid-column");
		public final static KeywordValue  avoidRegion = KeywordValue.ofString("avoid-region");
		/**
		 * balance is the column-fill keyword.
		 */
		public final static KeywordValue  balance = KeywordValue.ofString("balance");
		/**
		 * forward, reverse, slide, alternate and infinite are the scrolling-marquee words for
		 * direction, style and repeat count.
		 */
		public final static KeywordValue  forward = KeywordValue.ofString("forward");
		public final static KeywordValue  reverse = KeywordValue.ofString("reverse");
		public final static KeywordValue  slide = KeywordValue.ofString("slide");
		public final static KeywordValue  alternate = KeywordValue.ofString("alternate");
		public final static KeywordValue  infinite = KeywordValue.ofString("infinite");
		/**
		 * The no-change through grid-height words are line-stacking and line-sizing keywords.
		 * Several of them, such as font-size and max-height, share spelling with CSS property
		 * names but are held here as ordinary keyword values.
		 */
		public final static KeywordValue  noChange = KeywordValue.ofString("no-change");
		public final static KeywordValue  resetSize = KeywordValue.ofString("reset-size");
		public final static KeywordValue  fontSize = KeywordValue.ofString("font-size");
		public final static KeywordValue  textSize = KeywordValue.ofString("text-size");
		public final static KeywordValue  maxSize = KeywordValue.ofString("max-size");
		public final static KeywordValue  excludeRuby = KeywordValue.ofString("exclude-ruby");
		public final static KeywordValue  includeRuby = KeywordValue.ofString("include-ruby");
		public final static KeywordValue  considerShifts = KeywordValue.ofString("consider-shifts");
		public final static KeywordValue  disregardShifts = KeywordValue.ofString("disregard-shifts");
		public final static KeywordValue  inlineLineHeight = KeywordValue.ofString("inline-line-height");
		public final static KeywordValue  blockLineHeight = KeywordValue.ofString("block-line-height");
		public final static KeywordValue  maxHeight = KeywordValue.ofString("max-height");
		public final static KeywordValue  gridHeight = KeywordValue.ofString("grid-height");
		/**
		 * scale-down is an object-fit keyword. The other fit words, cover, contain, fill and none,
		 * are the shared fields declared earlier.
		 */
		public final static KeywordValue  scaleDown = KeywordValue.ofString("scale-down");
		/**
		 * windowDisplay holds the same text, "window", as the window field among the system
		 * colors. Both are created by separate ofString calls, so code telling them apart must
		 * rely on which field it reads, not on the string.
		 */
		public final static KeywordValue  windowDisplay = KeywordValue.ofString("window");
		/**
		 * tab, front and back are further target words, alongside window and the other positional
		 * words.
		 */
		public final static KeywordValue  tab = KeywordValue.ofString("tab");
		public final static KeywordValue  front = KeywordValue.ofString("front");
		public final static KeywordValue  back = KeywordValue.ofString("back");
		/**
		 * border-box, padding-box and content-box name the three box areas used by background
		 * clipping, background origin and box sizing.
		 */
		public final static KeywordValue  borderBox = KeywordValue.ofString("border-box");
		public final static KeywordValue  paddingBox = KeywordValue.ofString("padding-box");
		public final static KeywordValue  contentBox = KeywordValue.ofString("content-box");
		/**
		 * caption through status-bar are the system font keywords. menuFont shares the text "menu"
		 * with the menu system color declared below, each from its own ofString call.
		 */
		public final static KeywordValue  caption = KeywordValue.ofString("caption");
		public final static KeywordValue  icon = KeywordValue.ofString("icon");
		public final static KeywordValue  menuFont = KeywordValue.ofString("menu");
		public final static KeywordValue  messageBox = KeywordValue.ofString("message-box");
		public final static KeywordValue  smallCaption = KeywordValue.ofString("small-caption");
		public final static KeywordValue  statusBar = KeywordValue.ofString("status-bar");
		/**
		 * These are the named color keywords, spelled as CSS writes them: lowercase with no
		 * hyphens. Their RGB channel values are kept in separate RgbColorValue fields further
		 * down, listed in the same order. No code in this class links a keyword to its color, so
		 * adding a named color means adding both fields.
		 */
		public final static KeywordValue  aliceblue = KeywordValue.ofString("aliceblue");
		public final static KeywordValue  antiquewhite = KeywordValue.ofString("antiquewhite");
		/**
		 * aqua and cyan name the same color in CSS but are two separate keyword fields here. Their
		 * color fields further down carry the identical triplet 0, 255, 255.
		 */
		public final static KeywordValue  aqua = KeywordValue.ofString("aqua");
		public final static KeywordValue  aquamarine = KeywordValue.ofString("aquamarine");
		public final static KeywordValue  azure = KeywordValue.ofString("azure");
		public final static KeywordValue  beige = KeywordValue.ofString("beige");
		public final static KeywordValue  bisque = KeywordValue.ofString("bisque");
		public final static KeywordValue  black = KeywordValue.ofString("black");
		public final static KeywordValue  blanchedalmond = KeywordValue.ofString("blanchedalmond");
		public final static KeywordValue  blue = KeywordValue.ofString("blue");
		public final static KeywordValue  blueviolet = KeywordValue.ofString("blueviolet");
		public final static KeywordValue  brown = KeywordValue.ofString("brown");
		public final static KeywordValue  burlywood = KeywordValue.ofString("burlywood");
		public final static KeywordValue  cadetblue = KeywordValue.ofString("cadetblue");
		public final static KeywordValue  chartreuse = KeywordValue.ofString("chartreuse");
		public final static KeywordValue  chocolate = KeywordValue.ofString("chocolate");
		public final static KeywordValue  coral = KeywordValue.ofString("coral");
		public final static KeywordValue  cornflowerblue = KeywordValue.ofString("cornflowerblue");
		public final static KeywordValue  cornsilk = KeywordValue.ofString("cornsilk");
		public final static KeywordValue  crimson = KeywordValue.ofString("crimson");
		public final static KeywordValue  cyan = KeywordValue.ofString("cyan");
		public final static KeywordValue  darkblue = KeywordValue.ofString("darkblue");
		public final static KeywordValue  darkcyan = KeywordValue.ofString("darkcyan");
		public final static KeywordValue  darkgoldenrod = KeywordValue.ofString("darkgoldenrod");
		public final static KeywordValue  darkgray = KeywordValue.ofString("darkgray");
		public final static KeywordValue  darkgreen = KeywordValue.ofString("darkgreen");
		public final static KeywordValue  darkgrey = KeywordValue.ofString("darkgrey");
		public final static KeywordValue  darkkhaki = KeywordValue.ofString("darkkhaki");
		public final static KeywordValue  darkmagenta = KeywordValue.ofString("darkmagenta");
		public final static KeywordValue  darkolivegreen = KeywordValue.ofString("darkolivegreen");
		public final static KeywordValue  darkorange = KeywordValue.ofString("darkorange");
		public final static KeywordValue  darkorchid = KeywordValue.ofString("darkorchid");
		public final static KeywordValue  darkred = KeywordValue.ofString("darkred");
		public final static KeywordValue  darksalmon = KeywordValue.ofString("darksalmon");
		public final static KeywordValue  darkseagreen = KeywordValue.ofString("darkseagreen");
		public final static KeywordValue  darkslateblue = KeywordValue.ofString("darkslateblue");
		public final static KeywordValue  darkslategray = KeywordValue.ofString("darkslategray");
		public final static KeywordValue  darkslategrey = KeywordValue.ofString("darkslategrey");
		public final static KeywordValue  darkturquoise = KeywordValue.ofString("darkturquoise");
		public final static KeywordValue  darkviolet = KeywordValue.ofString("darkviolet");
		public final static KeywordValue  deeppink = KeywordValue.ofString("deeppink");
		public final static KeywordValue  deepskyblue = KeywordValue.ofString("deepskyblue");
		public final static KeywordValue  dimgray = KeywordValue.ofString("dimgray");
		public final static KeywordValue  dimgrey = KeywordValue.ofString("dimgrey");
		public final static KeywordValue  dodgerblue = KeywordValue.ofString("dodgerblue");
		public final static KeywordValue  firebrick = KeywordValue.ofString("firebrick");
		public final static KeywordValue  floralwhite = KeywordValue.ofString("floralwhite");
		public final static KeywordValue  forestgreen = KeywordValue.ofString("forestgreen");
		public final static KeywordValue  fuchsia = KeywordValue.ofString("fuchsia");
		public final static KeywordValue  gainsboro = KeywordValue.ofString("gainsboro");
		public final static KeywordValue  ghostwhite = KeywordValue.ofString("ghostwhite");
		public final static KeywordValue  gold = KeywordValue.ofString("gold");
		public final static KeywordValue  goldenrod = KeywordValue.ofString("goldenrod");
		/**
		 * gray and grey are both accepted spellings and get separate keyword fields. The same
		 * holds for every dark, dim, light and slate gray/grey pair in this list.
		 */
		public final static KeywordValue  gray = KeywordValue.ofString("gray");
		public final static KeywordValue  green = KeywordValue.ofString("green");
		public final static KeywordValue  greenyellow = KeywordValue.ofString("greenyellow");
		public final static KeywordValue  grey = KeywordValue.ofString("grey");
		public final static KeywordValue  honeydew = KeywordValue.ofString("honeydew");
		public final static KeywordValue  hotpink = KeywordValue.ofString("hotpink");
		public final static KeywordValue  indianred = KeywordValue.ofString("indianred");
		public final static KeywordValue  indigo = KeywordValue.ofString("indigo");
		public final static KeywordValue  ivory = KeywordValue.ofString("ivory");
		public final static KeywordValue  khaki = KeywordValue.ofString("khaki");
		public final static KeywordValue  lavender = KeywordValue.ofString("lavender");
		public final static KeywordValue  lavenderblush = KeywordValue.ofString("lavenderblush");
		public final static KeywordValue  lawngreen = KeywordValue.ofString("lawngreen");
		public final static KeywordValue  lemonchiffon = KeywordValue.ofString("lemonchiffon");
		public final static KeywordValue  lightblue = KeywordValue.ofString("lightblue");
		public final static KeywordValue  lightcoral = KeywordValue.ofString("lightcoral");
		public final static KeywordValue  lightcyan = KeywordValue.ofString("lightcyan");
		public final static KeywordValue  lightgoldenrodyellow = KeywordValue.ofString("lightgoldenrodyellow");
		public final static KeywordValue  lightgray = KeywordValue.ofString("lightgray");
		public final static KeywordValue  lightgreen = KeywordValue.ofString("lightgreen");
		public final static KeywordValue  lightgrey = KeywordValue.ofString("lightgrey");
		public final static KeywordValue  lightpink = KeywordValue.ofString("lightpink");
		public final static KeywordValue  lightsalmon = KeywordValue.ofString("lightsalmon");
		public final static KeywordValue  lightseagreen = KeywordValue.ofString("lightseagreen");
		public final static KeywordValue  lightskyblue = KeywordValue.ofString("lightskyblue");
		public final static KeywordValue  lightslategray = KeywordValue.ofString("lightslategray");
		public final static KeywordValue  lightslategrey = KeywordValue.ofString("lightslategrey");
		public final static KeywordValue  lightsteelblue = KeywordValue.ofString("lightsteelblue");
		public final static KeywordValue  lightyellow = KeywordValue.ofString("lightyellow");
		public final static KeywordValue  lime = KeywordValue.ofString("lime");
		public final static KeywordValue  limegreen = KeywordValue.ofString("limegreen");
		public final static KeywordValue  linen = KeywordValue.ofString("linen");
		public final static KeywordValue  magenta = KeywordValue.ofString("magenta");
		public final static KeywordValue  maroon = KeywordValue.ofString("maroon");
		public final static KeywordValue  mediumaquamarine = KeywordValue.ofString("mediumaquamarine");
		public final static KeywordValue  mediumblue = KeywordValue.ofString("mediumblue");
		public final static KeywordValue  mediumorchid = KeywordValue.ofString("mediumorchid");
		public final static KeywordValue  mediumpurple = KeywordValue.ofString("mediumpurple");
		public final static KeywordValue  mediumseagreen = KeywordValue.ofString("mediumseagreen");
		public final static KeywordValue  mediumslateblue = KeywordValue.ofString("mediumslateblue");
		public final static KeywordValue  mediumspringgreen = KeywordValue.ofString("mediumspringgreen");
		public final static KeywordValue  mediumturquoise = KeywordValue.ofString("mediumturquoise");
		public final static KeywordValue  mediumvioletred = KeywordValue.ofString("mediumvioletred");
		public final static KeywordValue  midnightblue = KeywordValue.ofString("midnightblue");
		public final static KeywordValue  mintcream = KeywordValue.ofString("mintcream");
		public final static KeywordValue  mistyrose = KeywordValue.ofString("mistyrose");
		public final static KeywordValue  moccasin = KeywordValue.ofString("moccasin");
		public final static KeywordValue  navajowhite = KeywordValue.ofString("navajowhite");
		public final static KeywordValue  navy = KeywordValue.ofString("navy");
		public final static KeywordValue  oldlace = KeywordValue.ofString("oldlace");
		public final static KeywordValue  olive = KeywordValue.ofString("olive");
		public final static KeywordValue  olivedrab = KeywordValue.ofString("olivedrab");
		public final static KeywordValue  orange = KeywordValue.ofString("orange");
		public final static KeywordValue  orangered = KeywordValue.ofString("orangered");
		public final static KeywordValue  orchid = KeywordValue.ofString("orchid");
		public final static KeywordValue  palegoldenrod = KeywordValue.ofString("palegoldenrod");
		public final static KeywordValue  palegreen = KeywordValue.ofString("palegreen");
		public final static KeywordValue  paleturquoise = KeywordValue.ofString("paleturquoise");
		public final static KeywordValue  palevioletred = KeywordValue.ofString("palevioletred");
		public final static KeywordValue  papayawhip = KeywordValue.ofString("papayawhip");
		public final static KeywordValue  peachpuff = KeywordValue.ofString("peachpuff");
		public final static KeywordValue  peru = KeywordValue.ofString("peru");
		public final static KeywordValue  pink = KeywordValue.ofString("pink");
		public final static KeywordValue  plum = KeywordValue.ofString("plum");
		public final static KeywordValue  powderblue = KeywordValue.ofString("powderblue");
		public final static KeywordValue  purple = KeywordValue.ofString("purple");
		public final static KeywordValue  red = KeywordValue.ofString("red");
		public final static KeywordValue  rosybrown = KeywordValue.ofString("rosybrown");
		public final static KeywordValue  royalblue = KeywordValue.ofString("royalblue");
		public final static KeywordValue  saddlebrown = KeywordValue.ofString("saddlebrown");
		public final static KeywordValue  salmon = KeywordValue.ofString("salmon");
		public final static KeywordValue  sandybrown = KeywordValue.ofString("sandybrown");
		public final static KeywordValue  seagreen = KeywordValue.ofString("seagreen");
		public final static KeywordValue  seashell = KeywordValue.ofString("seashell");
		public final static KeywordValue  sienna = KeywordValue.ofString("sienna");
		public final static KeywordValue  silver = KeywordValue.ofString("silver");
		public final static KeywordValue  skyblue = KeywordValue.ofString("skyblue");
		public final static KeywordValue  slateblue = KeywordValue.ofString("slateblue");
		public final static KeywordValue  slategray = KeywordValue.ofString("slategray");
		public final static KeywordValue  slategrey = KeywordValue.ofString("slategrey");
		public final static KeywordValue  snow = KeywordValue.ofString("snow");
		public final static KeywordValue  springgreen = KeywordValue.ofString("springgreen");
		public final static KeywordValue  steelblue = KeywordValue.ofString("steelblue");
		public final static KeywordValue  tan = KeywordValue.ofString("tan");
		public final static KeywordValue  teal = KeywordValue.ofString("teal");
		public final static KeywordValue  thistle = KeywordValue.ofString("thistle");
		public final static KeywordValue  tomato = KeywordValue.ofString("tomato");
		public final static KeywordValue  turquoise = KeywordValue.ofString("turquoise");
		public final static KeywordValue  violet = KeywordValue.ofString("violet");
		public final static KeywordValue  wheat = KeywordValue.ofString("wheat");
		public final static KeywordValue  white = KeywordValue.ofString("white");
		public final static KeywordValue  whitesmoke = KeywordValue.ofString("whitesmoke");
		public final static KeywordValue  yellow = KeywordValue.ofString("yellow");
		public final static KeywordValue  yellowgreen = KeywordValue.ofString("yellowgreen");
		/**
		 * activeborder through windowtext are the system color keywords. Unlike the named colors
		 * above, none of them gets a matching RgbColorValue field by name.
		 */
		public final static KeywordValue  activeborder = KeywordValue.ofString("activeborder");
		public final static KeywordValue  activecaption = KeywordValue.ofString("activecaption");
		public final static KeywordValue  appworkspace = KeywordValue.ofString("appworkspace");
		public final static KeywordValue  background = KeywordValue.ofString("background");
		public final static KeywordValue  buttonface = KeywordValue.ofString("buttonface");
		public final static KeywordValue  buttonhighlight = KeywordValue.ofString("buttonhighlight");
		public final static KeywordValue  buttonshadow = KeywordValue.ofString("buttonshadow");
		public final static KeywordValue  buttontext = KeywordValue.ofString("buttontext");
		public final static KeywordValue  captiontext = KeywordValue.ofString("captiontext");
		public final static KeywordValue  graytext = KeywordValue.ofString("graytext");
		public final static KeywordValue  highlight = KeywordValue.ofString("highlight");
		public final static KeywordValue  highlighttext = KeywordValue.ofString("highlighttext");
		public final static KeywordValue  inactiveborder = KeywordValue.ofString("inactiveborder");
		public final static KeywordValue  inactivecaption = KeywordValue.ofString("inactivecaption");
		public final static KeywordValue  inactivecaptiontext = KeywordValue.ofString("inactivecaptiontext");
		public final static KeywordValue  infobackground = KeywordValue.ofString("infobackground");
		public final static KeywordValue  infotext = KeywordValue.ofString("infotext");
		/**
		 * menu holds the same text as menuFont among the system fonts. Each is its own ofString
		 * call, so the field chosen, not the string, says which use is meant.
		 */
		public final static KeywordValue  menu = KeywordValue.ofString("menu");
		public final static KeywordValue  menutext = KeywordValue.ofString("menutext");
		public final static KeywordValue  scrollbar = KeywordValue.ofString("scrollbar");
		public final static KeywordValue  threeddarkshadow = KeywordValue.ofString("threeddarkshadow");
		public final static KeywordValue  threedface = KeywordValue.ofString("threedface");
		public final static KeywordValue  threedhighlight = KeywordValue.ofString("threedhighlight");
		public final static KeywordValue  threedlightshadow = KeywordValue.ofString("threedlightshadow");
		public final static KeywordValue  threedshadow = KeywordValue.ofString("threedshadow");
		/**
		 * window holds the same text as windowDisplay earlier, again as a separate ofString call.
		 */
		public final static KeywordValue  window = KeywordValue.ofString("window");
		public final static KeywordValue  windowframe = KeywordValue.ofString("windowframe");
		public final static KeywordValue  windowtext = KeywordValue.ofString("windowtext");
		/**
		 * transparent is kept as a keyword value rather than an RgbColorValue, so it carries no
		 * channel triplet here.
		 */
		public final static KeywordValue  transparent = KeywordValue.ofString("transparent");

		// colors
		public final static RgbColorValue aliceBlueColor = RgbColorValue.rgb2(240, 248, 255);
		/**
		 * Each color field holds the red, green and blue channels for the named color keyword of
		 * the same name, in the same order as the keyword list. For example, antiqueWhiteColor is
		 * rgb2(250, 235, 215). Channels stay within 0 to 255. Field names are camelCase with a
		 * Color suffix, unlike the all-lowercase keywords.
		 */
		public final static RgbColorValue antiqueWhiteColor = RgbColorValue.rgb2(250, 235, 215);
		public final static RgbColorValue aquaColor = RgbColorValue.rgb2(0, 255, 255);
		public final static RgbColorValue aquamarineColor = RgbColorValue.rgb2(127, 255, 212);
		public final static RgbColorValue azureColor = RgbColorValue.rgb2(240, 255, 255);
		public final static RgbColorValue beigeColor = RgbColorValue.rgb2(245, 245, 220);
		public final static RgbColorValue bisqueColor = RgbColorValue.rgb2(255, 228, 196);
		public final static RgbColorValue blackColor = RgbColorValue.rgb2(0, 0, 0);
		public final static RgbColorValue blanchedAlmondColor = RgbColorValue.rgb2(255, 235, 205);
		public final static RgbColorValue blueColor = RgbColorValue.rgb2(0, 0, 255);
		public final static RgbColorValue blueVioletColor = RgbColorValue.rgb2(138, 43, 226);
		public final static RgbColorValue brownColor = RgbColorValue.rgb2(165, 42, 42);
		public final static RgbColorValue burlyWoodColor = RgbColorValue.rgb2(222, 184, 135);
		public final static RgbColorValue cadetBlueColor = RgbColorValue.rgb2(95, 158, 160);
		public final static RgbColorValue chartreuseColor = RgbColorValue.rgb2(127, 255, 0);
		public final static RgbColorValue chocolateColor = RgbColorValue.rgb2(210, 105, 30);
		public final static RgbColorValue coralColor = RgbColorValue.rgb2(255, 127, 80);
		public final static RgbColorValue cornflowerBlueColor = RgbColorValue.rgb2(100, 149, 237);
		public final static RgbColorValue cornsilkColor = RgbColorValue.rgb2(255, 248, 220);
		public final static RgbColorValue crimsonColor = RgbColorValue.rgb2(220, 20, 60);
		/**
		 * cyanColor has the same channels as aquaColor. It is still created by its own rgb2 call,
		 * so both names remain available as separate fields.
		 */
		public final static RgbColorValue cyanColor = RgbColorValue.rgb2(0, 255, 255);
		public final static RgbColorValue darkBlueColor = RgbColorValue.rgb2(0, 0, 139);
		public final static RgbColorValue darkCyanColor = RgbColorValue.rgb2(0, 139, 139);
		public final static RgbColorValue darkGoldenrodColor = RgbColorValue.rgb2(184, 134, 11);
		/**
		 * darkGrayColor and darkGreyColor both hold 169, 169, 169. Every gray/grey spelling pair
		 * in this list repeats its triplet in the same way, through two separate rgb2 calls.
		 */
		public final static RgbColorValue darkGrayColor = RgbColorValue.rgb2(169, 169, 169);
		public final static RgbColorValue darkGreenColor = RgbColorValue.rgb2(0, 100, 0);
		public final static RgbColorValue darkGreyColor = RgbColorValue.rgb2(169, 169, 169);
		public final static RgbColorValue darkKhakiColor = RgbColorValue.rgb2(189, 183, 107);
		public final static RgbColorValue darkMagentaColor = RgbColorValue.rgb2(139, 0, 139);
		public final static RgbColorValue darkOliveGreenColor = RgbColorValue.rgb2(85, 107, 47);
		public final static RgbColorValue darkOrangeColor = RgbColorValue.rgb2(255, 140, 0);
		public final static RgbColorValue darkOrchidColor = RgbColorValue.rgb2(153, 50, 204);
		public final static RgbColorValue darkRedColor = RgbColorValue.rgb2(139, 0, 0);
		public final static RgbColorValue darkSalmonColor = RgbColorValue.rgb2(233, 150, 122);
		public final static RgbColorValue darkSeaGreenColor = RgbColorValue.rgb2(143, 188, 143);
		public final static RgbColorValue darkSlateBlueColor = RgbColorValue.rgb2(72, 61, 139);
		public final static RgbColorValue darkSlateGrayColor = RgbColorValue.rgb2(47, 79, 79);
		public final static RgbColorValue darkSlateGreyColor = RgbColorValue.rgb2(47, 79, 79);
		public final static RgbColorValue darkTurquoiseColor = RgbColorValue.rgb2(0, 206, 209);
		public final static RgbColorValue darkVioletColor = RgbColorValue.rgb2(148, 0, 211);
		public final static RgbColorValue deepPinkColor = RgbColorValue.rgb2(255, 20, 147);
		public final static RgbColorValue deepSkyBlueColor = RgbColorValue.rgb2(0, 191, 255);
		public final static RgbColorValue dimGrayColor = RgbColorValue.rgb2(105, 105, 105);
		public final static RgbColorValue dimGreyColor = RgbColorValue.rgb2(105, 105, 105);
		public final static RgbColorValue dodgerBlueColor = RgbColorValue.rgb2(30, 144, 255);
		public final static RgbColorValue fireBrickColor = RgbColorValue.rgb2(178, 34, 34);
		public final static RgbColorValue floralWhiteColor = RgbColorValue.rgb2(255, 250, 240);
		public final static RgbColorValue forestGreenColor = RgbColorValue.rgb2(34, 139, 34);
		/**
		 * fuchsiaColor has the same channels as magentaColor declared below: 255, 0, 255.
		 */
		public final static RgbColorValue fuchsiaColor = RgbColorValue.rgb2(255, 0, 255);
		public final static RgbColorValue gainsboroColor = RgbColorValue.rgb2(220, 220, 220);
		public final static RgbColorValue ghostWhiteColor = RgbColorValue.rgb2(248, 248, 255);
		public final static RgbColorValue goldColor = RgbColorValue.rgb2(255, 215, 0);
		public final static RgbColorValue goldenrodColor = RgbColorValue.rgb2(218, 165, 32);
		/**
		 * grayColor is 128, 128, 128 and shares that triplet with greyColor.
		 */
		public final static RgbColorValue grayColor = RgbColorValue.rgb2(128, 128, 128);
		public final static RgbColorValue greenColor = RgbColorValue.rgb2(0, 128, 0);
		public final static RgbColorValue greenYellowColor = RgbColorValue.rgb2(173, 255, 47);
		public final static RgbColorValue greyColor = RgbColorValue.rgb2(128, 128, 128);
		public final static RgbColorValue honeydewColor = RgbColorValue.rgb2(240, 255, 240);
		public final static RgbColorValue hotPinkColor = RgbColorValue.rgb2(255, 105, 180);
		public final static RgbColorValue indianRedColor = RgbColorValue.rgb2(205, 92, 92);
		public final static RgbColorValue indigoColor = RgbColorValue.rgb2(75, 0, 130);
		public final static RgbColorValue ivoryColor = RgbColorValue.rgb2(255, 255, 240);
		public final static RgbColorValue khakiColor = RgbColorValue.rgb2(240, 230, 140);
		public final static RgbColorValue lavenderColor = RgbColorValue.rgb2(230, 230, 250);
		public final static RgbColorValue lavenderBlushColor = RgbColorValue.rgb2(255, 240, 245);
		public final static RgbColorValue lawnGreenColor = RgbColorValue.rgb2(124, 252, 0);
		public final static RgbColorValue lemonChiffonColor = RgbColorValue.rgb2(255, 250, 205);
		public final static RgbColorValue lightBlueColor = RgbColorValue.rgb2(173, 216, 230);
		public final static RgbColorValue lightCoralColor = RgbColorValue.rgb2(240, 128, 128);
		public final static RgbColorValue lightCyanColor = RgbColorValue.rgb2(224, 255, 255);
		public final static RgbColorValue lightGoldenrodYellowColor = RgbColorValue.rgb2(250, 250, 210);
		public final static RgbColorValue lightGrayColor = RgbColorValue.rgb2(211, 211, 211);
		public final static RgbColorValue lightGreenColor = RgbColorValue.rgb2(144, 238, 144);
		public final static RgbColorValue lightGreyColor = RgbColorValue.rgb2(211, 211, 211);
		public final static RgbColorValue lightPinkColor = RgbColorValue.rgb2(255, 182, 193);
		public final static RgbColorValue lightSalmonColor = RgbColorValue.rgb2(255, 160, 122);
		public final static RgbColorValue lightSeaGreenColor = RgbColorValue.rgb2(32, 178, 170);
		public final static RgbColorValue lightSkyBlueColor = RgbColorValue.rgb2(135, 206, 250);
		public final static RgbColorValue lightSlateGrayColor = RgbColorValue.rgb2(119, 136, 153);
		public final static RgbColorValue lightSlateGreyColor = RgbColorValue.rgb2(119, 136, 153);
		public final static RgbColorValue lightSteelBlueColor = RgbColorValue.rgb2(176, 196, 222);
		public final static RgbColorValue lightYellowColor = RgbColorValue.rgb2(255, 255, 224);
		public final static RgbColorValue limeColor = RgbColorValue.rgb2(0, 255, 0);
		public final static RgbColorValue limeGreenColor = RgbColorValue.rgb2(50, 205, 50);
		public final static RgbColorValue linenColor = RgbColorValue.rgb2(250, 240, 230);
		/**
		 * magentaColor repeats the fuchsiaColor triplet 255, 0, 255.
		 */
		public final static RgbColorValue magentaColor = RgbColorValue.rgb2(255, 0, 255);
		public final static RgbColorValue maroonColor = RgbColorValue.rgb2(128, 0, 0);
		public final static RgbColorValue mediumAquamarineColor = RgbColorValue.rgb2(102, 205, 170);
		public final static RgbColorValue mediumBlueColor = RgbColorValue.rgb2(0, 0, 205);
		public final static RgbColorValue mediumOrchidColor = RgbColorValue.rgb2(186, 85, 211);
		public final static RgbColorValue mediumPurpleColor = RgbColorValue.rgb2(147, 112, 219);
		public final static RgbColorValue mediumSeaGreenColor = RgbColorValue.rgb2(60, 179, 113);
		public final static RgbColorValue mediumSlateBlueColor = RgbColorValue.rgb2(123, 104, 238);
		public final static RgbColorValue mediumSpringGreenColor = RgbColorValue.rgb2(0, 250, 154);
		public final static RgbColorValue mediumTurquoiseColor = RgbColorValue.rgb2(72, 209, 204);
		public final static RgbColorValue mediumVioletRedColor = RgbColorValue.rgb2(199, 21, 133);
		public final static RgbColorValue midnightBlueColor = RgbColorValue.rgb2(25, 25, 112);
		public final static RgbColorValue mintCreamColor = RgbColorValue.rgb2(245, 255, 250);
		public final static RgbColorValue mistyRoseColor = RgbColorValue.rgb2(255, 228, 225);
		public final static RgbColorValue moccasinColor = RgbColorValue.rgb2(255, 228, 181);
		public final static RgbColorValue navajoWhiteColor = RgbColorValue.rgb2(255, 222, 173);
		public final static RgbColorValue navyColor = RgbColorValue.rgb2(0, 0, 128);
		public final static RgbColorValue oldLaceColor = RgbColorValue.rgb2(253, 245, 230);
		public final static RgbColorValue oliveColor = RgbColorValue.rgb2(128, 128, 0);
		public final static RgbColorValue oliveDrabColor = RgbColorValue.rgb2(107, 142, 35);
		public final static RgbColorValue orangeColor = RgbColorValue.rgb2(255, 165, 0);
		public final static RgbColorValue orangeRedColor = RgbColorValue.rgb2(255, 69, 0);
		public final static RgbColorValue orchidColor = RgbColorValue.rgb2(218, 112, 214);
		public final static RgbColorValue paleGoldenrodColor = RgbColorValue.rgb2(238, 232, 170);
		public final static RgbColorValue paleGreenColor = RgbColorValue.rgb2(152, 251, 152);
		public final static RgbColorValue paleTurquoiseColor = RgbColorValue.rgb2(175, 238, 238);
		public final static RgbColorValue paleVioletRedColor = RgbColorValue.rgb2(219, 112, 147);
		public final static RgbColorValue papayaWhipColor = RgbColorValue.rgb2(255, 239, 213);
		public final static RgbColorValue peachPuffColor = RgbColorValue.rgb2(255, 218, 185);
		public final static RgbColorValue peruColor = RgbColorValue.rgb2(205, 133, 63);
		public final static RgbColorValue pinkColor = RgbColorValue.rgb2(255, 192, 203);
		public final static RgbColorValue plumColor = RgbColorValue.rgb2(221, 160, 221);
		public final static RgbColorValue powderBlueColor = RgbColorValue.rgb2(176, 224, 230);
		public final static RgbColorValue purpleColor = RgbColorValue.rgb2(128, 0, 128);
		public final static RgbColorValue redColor = RgbColorValue.rgb2(255, 0, 0);
		public final static RgbColorValue rosyBrownColor = RgbColorValue.rgb2(188, 143, 143);
		public final static RgbColorValue royalBlueColor = RgbColorValue.rgb2(65, 105, 225);
		public final static RgbColorValue saddleBrownColor = RgbColorValue.rgb2(139, 69, 19);
		public final static RgbColorValue salmonColor = RgbColorValue.rgb2(250, 128, 114);
		public final static RgbColorValue sandyBrownColor = RgbColorValue.rgb2(244, 164, 96);
		public final static RgbColorValue seaGreenColor = RgbColorValue.rgb2(46, 139, 87);
		public final static RgbColorValue seaShellColor = RgbColorValue.rgb2(255, 245, 238);
		public final static RgbColorValue siennaColor = RgbColorValue.rgb2(160, 82, 45);
		public final static RgbColorValue silverColor = RgbColorValue.rgb2(192, 192, 192);
		public final static RgbColorValue skyBlueColor = RgbColorValue.rgb2(135, 206, 235);
		public final static RgbColorValue slateBlueColor = RgbColorValue.rgb2(106, 90, 205);
		public final static RgbColorValue slateGrayColor = RgbColorValue.rgb2(112, 128, 144);
		public final static RgbColorValue slateGreyColor = RgbColorValue.rgb2(112, 128, 144);
		public final static RgbColorValue snowColor = RgbColorValue.rgb2(255, 250, 250);
		public final static RgbColorValue springGreenColor = RgbColorValue.rgb2(0, 255, 127);
		public final static RgbColorValue steelBlueColor = RgbColorValue.rgb2(70, 130, 180);
		public final static RgbColorValue tanColor = RgbColorValue.rgb2(210, 180, 140);
		public final static RgbColorValue tealColor = RgbColorValue.rgb2(0, 128, 128);
		public final static RgbColorValue thistleColor = RgbColorValue.rgb2(216, 191, 216);
		public final static RgbColorValue tomatoColor = RgbColorValue.rgb2(255, 99, 71);
		public final static RgbColorValue turquoiseColor = RgbColorValue.rgb2(64, 224, 208);
		public final static RgbColorValue violetColor = RgbColorValue.rgb2(238, 130, 238);
		public final static RgbColorValue wheatColor = RgbColorValue.rgb2(245, 222, 179);
		public final static RgbColorValue whiteColor = RgbColorValue.rgb2(255, 255, 255);
		public final static RgbColorValue whiteSmokeColor = RgbColorValue.rgb2(245, 245, 245);
		public final static RgbColorValue yellowColor = RgbColorValue.rgb2(255, 255, 0);
		public final static RgbColorValue yellowGreenColor = RgbColorValue.rgb2(154, 205, 50);
		/**
		 * The fields from here on are named by their channel triplet rather than a color name. For
		 * example, rgb180_180_180 is rgb2(180, 180, 180). A suffix such as _b, _c or _d tells
		 * apart fields built from the same triplet, and each comes from its own rgb2 call.
		 */
		public final static RgbColorValue rgb180_180_180 = RgbColorValue.rgb2(180, 180, 180);
		public final static RgbColorValue rgb171_171_171 = RgbColorValue.rgb2(171, 171, 171);
		/**
		 * rgb0_0_0 and its suffixed copies hold the same channels as blackColor, yet each is a
		 * separate rgb2 call and a separate field.
		 */
		public final static RgbColorValue rgb0_0_0 = RgbColorValue.rgb2(0, 0, 0);
		public final static RgbColorValue rgb0_0_0_b = RgbColorValue.rgb2(0, 0, 0);
		public final static RgbColorValue rgb0_0_0_c = RgbColorValue.rgb2(0, 0, 0);
		public final static RgbColorValue rgb0_0_0_d = RgbColorValue.rgb2(0, 0, 0);
		public final static RgbColorValue rgb0_0_0_e = RgbColorValue.rgb2(0, 0, 0);
		public final static RgbColorValue rgb0_0_0_f = RgbColorValue.rgb2(0, 0, 0);
		public final static RgbColorValue rgb100_100_100 = RgbColorValue.rgb2(100, 100, 100);
		/**
		 * rgb105_105_105_b has the channels of dimGrayColor. The _b suffix is used even though no
		 * unsuffixed rgb105_105_105 field is declared.
		 */
		public final static RgbColorValue rgb105_105_105_b = RgbColorValue.rgb2(105, 105, 105);
		public final static RgbColorValue rgb109_109_109 = RgbColorValue.rgb2(109, 109, 109);
		public final static RgbColorValue rgb160_160_160 = RgbColorValue.rgb2(160, 160, 160);
		public final static RgbColorValue rgb160_160_160_b = RgbColorValue.rgb2(160, 160, 160);
		public final static RgbColorValue rgb200_200_200 = RgbColorValue.rgb2(200, 200, 200);
		public final static RgbColorValue rgb227_227_227 = RgbColorValue.rgb2(227, 227, 227);
		/**
		 * Three fields hold 240, 240, 240. They are told apart only by the _b and _c suffixes,
		 * which carry no meaning in the values.
		 */
		public final static RgbColorValue rgb240_240_240 = RgbColorValue.rgb2(240, 240, 240);
		public final static RgbColorValue rgb240_240_240_b = RgbColorValue.rgb2(240, 240, 240);
		public final static RgbColorValue rgb240_240_240_c = RgbColorValue.rgb2(240, 240, 240);
		/**
		 * Four fields hold 255, 255, 255, the same channels as whiteColor. rgb255_255_225 just
		 * after differs only in its last channel, 225 instead of 255, which the name records.
		 */
		public final static RgbColorValue rgb255_255_255 = RgbColorValue.rgb2(255, 255, 255);
		public final static RgbColorValue rgb255_255_255_b = RgbColorValue.rgb2(255, 255, 255);
		public final static RgbColorValue rgb255_255_255_c = RgbColorValue.rgb2(255, 255, 255);
		public final static RgbColorValue rgb255_255_255_d = RgbColorValue.rgb2(255, 255, 255);
		public final static RgbColorValue rgb255_255_225 = RgbColorValue.rgb2(255, 255, 225);

		/**
		 * These five triplets have unequal channels, unlike the gray-level fields above. For
		 * example, rgb51_153_255 is rgb2(51, 153, 255). They match no named color field by name.
		 */
		public final static RgbColorValue rgb67_78_84 = RgbColorValue.rgb2(67, 78, 84);
		public final static RgbColorValue rgb191_205_219 = RgbColorValue.rgb2(191, 205, 219);
		public final static RgbColorValue rgb244_247_252 = RgbColorValue.rgb2(244, 247, 252);
		public final static RgbColorValue rgb51_153_255 = RgbColorValue.rgb2(51, 153, 255);
		public final static RgbColorValue rgb153_180_209 = RgbColorValue.rgb2(153, 180, 209);

		/**
		 * rgba2 takes a fourth argument after red, green and blue, here 255 like the three
		 * channels. The name records all four numbers in call order.
		 */
		public final static RgbColorValue rgba255_255_255_255 = RgbColorValue.rgba2(255, 255, 255,255);
		/**
		 * currentColor is built with ofString like the other keywords, with its text all
		 * lowercase, "currentcolor", unlike the field name. It sits among the color values but is
		 * a KeywordValue, so it carries no channel triplet.
		 */
		public final static KeywordValue  currentColor = KeywordValue.ofString("currentcolor");
	}


}
