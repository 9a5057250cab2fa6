/*
 * Holds PostScript operator and token names as String constants, one field per name, in a final
 * class that cannot be instantiated. Each value is spelled exactly as PostScript writes it, and
 * since PostScript names are case-sensitive the lowercase spelling is part of the value. Every
 * field is a static final String set from a literal, so Java treats it as a compile-time constant
 * and copies the value into each class that reads it; a changed value reaches those callers only
 * once they are recompiled.
 */
package com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.postscript;

public final class PostScriptOperators {

    /**
     * Brackets delimit array construction: "[" pushes a mark and "]" gathers every object above
     * the mark into a new array, so [ 1 2 3 ] yields a three-element array.
     */
    public static final String ARRAY_START = "[";
    public static final String ARRAY_END = "]";
    /**
     * Double angle brackets do the same for dictionaries, taking the objects above the mark as
     * key-value pairs, so << /a 1 /b 2 >> builds a dictionary with two entries.
     */
    public static final String DICT_START = "<<";
    public static final String DICT_END = ">>";

    /**
     * abs keeps the operand's type: -3 abs gives the integer 3, while -2.5 abs gives the real 2.5.
     */
    public static final String ABS = "abs";
    public static final String ADD = "add";
    /**
     * aload pushes every element of an array and then the array itself, so [1 2] aload leaves 1 2
     * [1 2] on the stack; astore does the reverse and fills an array from the stack.
     */
    public static final String ALOAD = "aload";
    public static final String ANCHOR_SEARCH = "anchorsearch";
    public static final String AND = "and";
    public static final String ARC = "arc";
    public static final String ARRAY = "array";
    public static final String ASHOW = "ashow";
    public static final String ASTORE = "astore";
    public static final String ATAN = "atan";
    public static final String AWIDTH_SHOW = "awidthshow";
    public static final String BEGIN = "begin";
    public static final String BIND = "bind";
    /**
     * bitshift shifts left for a positive count and right for a negative one: 1 3 bitshift gives
     * 8, and 8 -2 bitshift gives 2.
     */
    public static final String BIT_SHIFT = "bitshift";
    public static final String CACHE_STATUS = "cachestatus";
    public static final String CEILING = "ceiling";
    public static final String CHAR_PATH = "charpath";
    public static final String CLEAR = "clear";
    public static final String CLEAR_TO_MARK = "cleartomark";
    public static final String CLIP = "clip";
    public static final String CLIP_PATH = "clippath";
    public static final String CLIP_RESTORE = "cliprestore";
    /**
     * clipsave and cliprestore save and restore only the clipping path, unlike gsave and grestore,
     * which cover the whole graphics state.
     */
    public static final String CLIP_SAVE = "clipsave";
    public static final String CLOSE_PATH = "closepath";
    public static final String COLOR_IMAGE = "colorimage";
    public static final String CONCAT = "concat";
    public static final String CONCAT_MATRIX = "concatmatrix";
    public static final String COPY = "copy";
    public static final String COPY_PAGE = "copypage";
    public static final String COS = "cos";
    public static final String COUNT = "count";
    public static final String COUNT_DICT_STACK = "countdictstack";
    public static final String COUNT_EXEC_STACK = "countexecstack";
    /**
     * counttomark counts the objects above the topmost mark without removing them; with mark 5 6
     * on the stack it pushes 2.
     */
    public static final String COUNT_TO_MARK = "counttomark";
    public static final String CSHOW = "cshow";
    public static final String CURRENT_BLACK_GENERATION = "currentblackgeneration";
    public static final String CURRENT_CMYK_COLOR = "currentcmykcolor";
    public static final String CURRENT_COLOR = "currentcolor";
    public static final String CURRENT_COLOR_SPACE = "currentcolorspace";
    public static final String CURRENT_COLOR_TRANSFER = "currentcolortransfer";
    public static final String CURRENT_DASH = "currentdash";
    public static final String CURRENT_DICT = "currentdict";
    public static final String CURRENT_FILE = "currentfile";
    public static final String CURRENT_FLAT = "currentflat";
    public static final String CURRENT_GLOBAL = "currentglobal";
    public static final String CURRENT_GRAY = "currentgray";
    public static final String CURRENT_HALFTONE = "currenthalftone";
    public static final String CURRENT_LINE_CAP = "currentlinecap";
    public static final String CURRENT_LINE_JOIN = "currentlinejoin";
    public static final String CURRENT_MATRIX = "currentmatrix";
    public static final String CURRENT_MITER_LIMIT = "currentmiterlimit";
    public static final String CURRENT_OVERPRINT = "currentoverprint";
    public static final String CURRENT_PACKING = "currentpacking";
    public static final String CURRENT_PAGE_DEVICE = "currentpagedevice";
    public static final String CURRENT_POINT = "currentpoint";
    public static final String CURRENT_RGB_COLOR = "currentrgbcolor";
    public static final String CURRENT_SCREEN = "currentscreen";
    public static final String CURRENT_STROKE_ADJUST = "currentstrokeadjust";
    public static final String CURRENT_SYSTEM_PARAMS = "currentsystemparams";
    public static final String CURRENT_TRANSFER = "currenttransfer";
    public static final String CURRENT_UNDERCOLOR_REMOVAL = "currentundercolorremoval";
    public static final String CURRENT_USER_PARAMS = "currentuserparams";
    public static final String CURVE_TO = "curveto";
    /**
     * The cv names convert the top operand: cvi to integer, cvr to real, cvs to string, cvn to
     * name, and cvlit and cvx to literal and executable form. For example, 3.7 cvi truncates
     * toward zero and gives 3.
     */
    public static final String CVI = "cvi";
    public static final String CVLIT = "cvlit";
    public static final String CVN = "cvn";
    public static final String CVR = "cvr";
    public static final String CVS = "cvs";
    public static final String CVX = "cvx";
    public static final String DEF = "def";
    public static final String DEFAULT_MATRIX = "defaultmatrix";
    public static final String DEFINE_FONT = "definefont";
    public static final String DEFINE_RESOURCE = "defineresource";
    public static final String DEVICE_INFO = "deviceinfo";
    public static final String DICT = "dict";
    public static final String DICT_STACK = "dictstack";
    /**
     * div always yields a real, so 6 3 div gives 2.0; integer division uses idiv instead, where 7
     * 2 idiv gives 3.
     */
    public static final String DIV = "div";
    public static final String DTRANSFORM = "dtransform";
    public static final String DUP = "dup";
    public static final String END = "end";
    /**
     * eoclip and eofill use the even-odd rule, whereas clip and fill use the nonzero winding rule.
     */
    public static final String EO_CLIP = "eoclip";
    public static final String EO_FILL = "eofill";
    public static final String EQ = "eq";
    public static final String EXCH = "exch";
    public static final String EXEC = "exec";
    public static final String EXEC_STACK = "execstack";
    public static final String EXECUTE_ONLY = "executeonly";
    public static final String EXIT = "exit";
    public static final String EXP = "exp";
    /**
     * true, false and null are names bound in systemdict to a boolean or null object rather than
     * operators, and are listed here beside them.
     */
    public static final String FALSE = "false";
    public static final String FILL = "fill";
    public static final String FILTER = "filter";
    public static final String FIND_FONT = "findfont";
    public static final String FIND_RESOURCE = "findresource";
    public static final String FLOOR = "floor";
    public static final String FLUSH_FILE = "flushfile";
    public static final String FOR = "for";
    public static final String FOR_ALL = "forall";
    public static final String GE = "ge";
    public static final String GET = "get";
    public static final String GET_INTERVAL = "getinterval";
    public static final String GRESTORE = "grestore";
    public static final String GRESTORE_ALL = "grestoreall";
    public static final String GSAVE = "gsave";
    public static final String GT = "gt";
    public static final String IDENT_MATRIX = "identmatrix";
    public static final String IDIV = "idiv";
    public static final String IDTRANSFORM = "idtransform";
    public static final String IF = "if";
    public static final String IF_ELSE = "ifelse";
    public static final String IMAGE = "image";
    public static final String IMAGE_MASK = "imagemask";
    /**
     * index copies the element n places below the top, counting from 0: with a b c on the stack, 0
     * index pushes c and 2 index pushes a.
     */
    public static final String INDEX = "index";
    public static final String INIT_CLIP = "initclip";
    public static final String INIT_MATRIX = "initmatrix";
    public static final String INTERNAL_DICT = "internaldict";
    public static final String INVERT_MATRIX = "invertmatrix";
    public static final String ITRANSFORM = "itransform";
    public static final String KNOWN = "known";
    public static final String LE = "le";
    public static final String LENGTH = "length";
    public static final String LINE_TO = "lineto";
    public static final String LN = "ln";
    public static final String LOAD = "load";
    public static final String LOG = "log";
    public static final String LOOP = "loop";
    public static final String LT = "lt";
    public static final String MAKE_FONT = "makefont";
    public static final String MAKE_PATTERN = "makepattern";
    public static final String MARK = "mark";
    public static final String MATRIX = "matrix";
    public static final String MAX_LENGTH = "maxlength";
    /**
     * mod takes the sign of the dividend and needs two integers: -5 3 mod gives -2, while 5 -3 mod
     * gives 2.
     */
    public static final String MOD = "mod";
    public static final String MOVE_TO = "moveto";
    /**
     * rmoveto and rlineto take offsets from the current point instead of absolute coordinates, so
     * a current point must already exist.
     */
    public static final String RMOVE_TO = "rmoveto";
    public static final String MUL = "mul";
    public static final String NE = "ne";
    public static final String NEG = "neg";
    public static final String NEW_PATH = "newpath";
    public static final String NO_ACCESS = "noaccess";
    public static final String NOT = "not";
    public static final String NULL = "null";
    public static final String NULL_DEVICE = "nulldevice";
    public static final String OR = "or";
    public static final String PACKED_ARRAY = "packedarray";
    public static final String PATH_BBOX = "pathbbox";
    public static final String POP = "pop";
    public static final String PRODUCT = "product";
    public static final String PUT = "put";
    public static final String PUT_INTERVAL = "putinterval";
    public static final String QUIT = "quit";
    /**
     * rand, srand and rrand work together: srand sets the generator seed, rand draws the next
     * integer, and rrand pushes the current seed so that it can be set again later.
     */
    public static final String RAND = "rand";
    public static final String RCHECK = "rcheck";
    public static final String READ = "read";
    public static final String READ_HEX_STRING = "readhexstring";
    public static final String READ_LINE = "readline";
    public static final String READ_ONLY = "readonly";
    public static final String READ_STRING = "readstring";
    public static final String RECT_CLIP = "rectclip";
    public static final String REPEAT = "repeat";
    public static final String RESOURCE_FOR_ALL = "resourceforall";
    public static final String RESOURCE_STATUS = "resourcestatus";
    public static final String RESTORE = "restore";
    public static final String RLINE_TO = "rlineto";
    /**
     * roll rotates the top n elements by j places: with a b c on the stack, 3 1 roll gives c a b
     * and 3 -1 roll gives b c a.
     */
    public static final String ROLL = "roll";
    public static final String ROTATE = "rotate";
    public static final String ROUND = "round";
    public static final String RRAND = "rrand";
    /**
     * save and restore capture and reset the state of virtual memory, while gsave and grestore
     * concern only the graphics state.
     */
    public static final String SAVE = "save";
    public static final String SCALE = "scale";
    public static final String SCALE_FONT = "scalefont";
    public static final String SEARCH = "search";
    public static final String SET_BBOX = "setbbox";
    public static final String SET_BLACK_GENERATION = "setblackgeneration";
    public static final String SET_CMYK_COLOR = "setcmykcolor";
    public static final String SET_COLOR = "setcolor";
    public static final String SET_COLOR_SPACE = "setcolorspace";
    public static final String SET_COLOR_TRANSFER = "setcolortransfer";
    public static final String SET_DASH = "setdash";
    public static final String SET_FLAT = "setflat";
    public static final String SET_FONT = "setfont";
    /**
     * selectfont combines findfont, scalefont or makefont, and setfont into a single operator.
     */
    public static final String SELECT_FONT = "selectfont";
    public static final String SET_GLOBAL = "setglobal";
    public static final String SET_GRAY = "setgray";
    public static final String SET_HALFTONE = "sethalftone";
    public static final String SET_LINE_CAP = "setlinecap";
    public static final String SET_LINE_JOIN = "setlinejoin";
    public static final String SET_LINE_WIDTH = "setlinewidth";
    public static final String SET_MATRIX = "setmatrix";
    public static final String SET_MITER_LIMIT = "setmiterlimit";
    public static final String SET_OVERPRINT = "setoverprint";
    public static final String SET_PACKING = "setpacking";
    public static final String SET_PAGE_DEVICE = "setpagedevice";
    public static final String SET_PATTERN = "setpattern";
    public static final String SET_RGB_COLOR = "setrgbcolor";
    public static final String SET_SCREEN = "setscreen";
    public static final String SET_STROKE_ADJUST = "setstrokeadjust";
    public static final String SET_SYSTEM_PARAMS = "setsystemparams";
    public static final String SET_TRANSFER = "settransfer";
    public static final String SET_UNDERCOLOR_REMOVAL = "setundercolorremoval";
    public static final String SET_USER_PARAMS = "setuserparams";
    /**
     * shfill paints a shading dictionary across the current clipping region without using the
     * current path.
     */
    public static final String SH_FILL = "shfill";
    public static final String SHOW = "show";
    public static final String SHOW_PAGE = "showpage";
    public static final String SIN = "sin";
    public static final String SQRT = "sqrt";
    public static final String SRAND = "srand";
    public static final String START = "start";
    public static final String STATUS = "status";
    public static final String STATUS_DICT = "statusdict";
    public static final String STOP = "stop";
    /**
     * stopped runs its operand and pushes true when that execution ended through stop, or false
     * when it ran to completion.
     */
    public static final String STOPPED = "stopped";
    public static final String STORE = "store";
    public static final String STRING = "string";
    public static final String STROKE = "stroke";
    public static final String SUB = "sub";
    /**
     * token reads one token from a string or file and pushes the results followed by true, or just
     * false when nothing is left to read.
     */
    public static final String TOKEN = "token";
    public static final String TRANSFORM = "transform";
    public static final String TRANSLATE = "translate";
    public static final String TRUE = "true";
    public static final String TRUNCATE = "truncate";
    public static final String TYPE = "type";
    public static final String UNDEF = "undef";
    public static final String UNDEFINE_RESOURCE = "undefineresource";
    public static final String VERSION = "version";
    /**
     * rcheck, wcheck and xcheck test their operand for read access, write access and
     * executability.
     */
    public static final String WCHECK = "wcheck";
    public static final String WHERE = "where";
    public static final String WIDTH_SHOW = "widthshow";
    public static final String XCHECK = "xcheck";
    public static final String XOR = "xor";
    /**
     * xshow, yshow and xyshow take explicit per-glyph displacements from a number array or string
     * instead of using the font's widths.
     */
    public static final String XSHOW = "xshow";
    public static final String XY_SHOW = "xyshow";
    public static final String YSHOW = "yshow";


    /**
     * Private, so the constants are reached only through the class name and no instance can be
     * created.
     */
    private PostScriptOperators() {
    }
}
