package com.belvovio.parser.internal.c.a.p.internal.formula;

import com.belvovio.parser.internal.c.a.p.internal.elements.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.latexfonts.FontManager;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontResolver;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexParser;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;
import com.belvovio.parser.internal.c.a.p.internal.latex2.NodeUtils;
import com.belvovio.parser.internal.c.a.p.internal.nodes.Box;
import com.belvovio.parser.internal.c.a.p.internal.nodes.TextBox;
import com.belvovio.parser.internal.c.a.p.internal.parsing.CommandHandler;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.parsing.TextStyle;

import java.util.ArrayList;
import java.util.List;

public final class LatexSymbols extends CommandHandler
{
	private static final String CDOTS_COMMAND = "\\cdots";
	
	public static final LatexSymbols.Symbol[] SYMBOLS = new LatexSymbols.Symbol[]
	{
		new LatexSymbols.Symbol("\\%", "%", false),
		new LatexSymbols.Symbol("\\ ", " "),
		new LatexSymbols.Symbol("\\partial", "\u2202"),
		new LatexSymbols.Symbol("\\leq", "\u2264"),
		new LatexSymbols.Symbol("\\geq", "\u2265"),
		new LatexSymbols.Symbol("\\le", "\u2264"),
		new LatexSymbols.Symbol("\\ge", "\u2265"),

		// Dots
		new LatexSymbols.Symbol("\\cdots", "\u22ef"),
		new LatexSymbols.Symbol("\\ldots", "\u2026"),
		new LatexSymbols.Symbol("\\dots", "\u2026"),

		new LatexSymbols.Symbol("\\backslash", "\\"),

		new LatexSymbols.Symbol("\\dag", "\u2020"),
		new LatexSymbols.Symbol("\\lq", "\u02bb", true),
		new LatexSymbols.Symbol("\\rq", "\u02bc",true),
		new LatexSymbols.Symbol("\\pm", "\u00b1"),
		new LatexSymbols.Symbol("\\cdot", "\u00b7"),
		new LatexSymbols.Symbol("\\times", "\u00d7"),
		new LatexSymbols.Symbol("\\cup", "\u222a"),
		new LatexSymbols.Symbol("\\sqcup", "\u2294"),
		new LatexSymbols.Symbol("\\vee", "\u2228"),
		new LatexSymbols.Symbol("\\lor", "\u2228"),
		new LatexSymbols.Symbol("\\oplus", "\u2295"),
		new LatexSymbols.Symbol("\\odot", "\u2299"),
		new LatexSymbols.Symbol("\\otimes", "\u2297"),
		new LatexSymbols.Symbol("\\bigtriangleup", "\u25b3"),
		new LatexSymbols.Symbol("\\lhd", "\u22b2"),
		new LatexSymbols.Symbol("\\unlhd", "\u22b4"),
		new LatexSymbols.Symbol("\\mp", "\u2213"),
		new LatexSymbols.Symbol("\\div", "\u00f7"),
		new LatexSymbols.Symbol("\\setminus", "\u2216"),
		new LatexSymbols.Symbol("\\cap", "\u2229"),
		new LatexSymbols.Symbol("\\sqcap", "\u2293"),
		new LatexSymbols.Symbol("\\wedge", "\u2227"),
		new LatexSymbols.Symbol("\\land", "\u2227"),
		new LatexSymbols.Symbol("\\ominus", "\u2296"),
		new LatexSymbols.Symbol("\\oslash", "\u2298"),
		new LatexSymbols.Symbol("\\bigcirc", "\u25cb"),
		new LatexSymbols.Symbol("\\bigtriangledown", "\u25bd"),
		new LatexSymbols.Symbol("\\rhd", "\u22b3"),
		new LatexSymbols.Symbol("\\unrhd", "\u22b5"),
		new LatexSymbols.Symbol("\\triangleleft", "\u25c1"),
		new LatexSymbols.Symbol("\\triangleright", "\u25b7"),
		new LatexSymbols.Symbol("\\star", "\u22c6"),
		new LatexSymbols.Symbol("\\ast", "\u2217"),
		new LatexSymbols.Symbol("\\circ", "\u2218"),
		new LatexSymbols.Symbol("\\bullet", "\u2022"),
		new LatexSymbols.Symbol("\\diamond", "\u22c4"),
		new LatexSymbols.Symbol("\\uplus", "\u228e"),
		new LatexSymbols.Symbol("\\amalg", "\u2210"),
		new LatexSymbols.Symbol("\\dagger", "\u2020"),
		new LatexSymbols.Symbol("\\ddagger", "\u2021"),
		new LatexSymbols.Symbol("\\wr", "\u2240"),

		new LatexSymbols.Symbol("\\ll", "\u226a"),

		new LatexSymbols.Symbol("\\preceq", "\u227c"),
		new LatexSymbols.Symbol("\\prec", "\u227a"),

		new LatexSymbols.Symbol("\\subseteq", "\u2286"),
		new LatexSymbols.Symbol("\\subset", "\u2282"),
		new LatexSymbols.Symbol("\\sqsubseteq", "\u2291"),
		new LatexSymbols.Symbol("\\sqsubset", "\u228f"),
		new LatexSymbols.Symbol("\\in", "\u2208"),
		new LatexSymbols.Symbol("\\vdash", "\u22a2"),
		new LatexSymbols.Symbol("\\mid", "\u2223"),
		new LatexSymbols.Symbol("\\smile", "\u2323"),

		new LatexSymbols.Symbol("\\gg", "\u226b"),
		new LatexSymbols.Symbol("\\succeq", "\u227d"),
		new LatexSymbols.Symbol("\\succ", "\u227b"),
		new LatexSymbols.Symbol("\\sqsupseteq", "\u2292"),
		new LatexSymbols.Symbol("\\sqsupset", "\u2290"),
		new LatexSymbols.Symbol("\\supseteq", "\u2287"),
		new LatexSymbols.Symbol("\\supset", "\u2283"),
		new LatexSymbols.Symbol("\\owns", "\u220b"),
		new LatexSymbols.Symbol("\\ni", "\u220b"),
		new LatexSymbols.Symbol("\\dashv", "\u22a3"),
		new LatexSymbols.Symbol("\\parallel", "\u2225"),
		new LatexSymbols.Symbol("\\frown", "\u2322"),

		new LatexSymbols.Symbol("\\notin", "\u2209"),
		new LatexSymbols.Symbol("\\equiv", "\u2261"),
		new LatexSymbols.Symbol("\\doteq", "\u2250"),
		new LatexSymbols.Symbol("\\simeq", "\u2243"),
		new LatexSymbols.Symbol("\\sim", "\u223c"),
		new LatexSymbols.Symbol("\\approx", "\u2248"),
		new LatexSymbols.Symbol("\\cong", "\u2245"),
		new LatexSymbols.Symbol("\\Join", "\u22c8"),
		new LatexSymbols.Symbol("\\bowtie", "\u22c8"),
		new LatexSymbols.Symbol("\\propto", "\u221d"),
		new LatexSymbols.Symbol("\\models", "\u22a8"),

		new LatexSymbols.Symbol("\\perp", "\u22a5"),
		new LatexSymbols.Symbol("\\asymp", "\u224d"),
		new LatexSymbols.Symbol("\\ne", "\u2260"),
		new LatexSymbols.Symbol("\\neq", "\u2260"),

		// Arrows
		new LatexSymbols.Symbol("\\leftarrow", "\u2190"),
		new LatexSymbols.Symbol("\\gets", "\u2190"),
		new LatexSymbols.Symbol("\\rightarrow", "\u2192"),
		new LatexSymbols.Symbol("\\to", "\u2192"),

		new LatexSymbols.Symbol("\\leftrightarrow", "\u2194"),
		new LatexSymbols.Symbol("\\Leftarrow", "\u21d0"),
		new LatexSymbols.Symbol("\\Rightarrow", "\u21d2"),
		new LatexSymbols.Symbol("\\Leftrightarrow", "\u21d4"),
		new LatexSymbols.Symbol("\\mapsto", "\u21a6"),

		new LatexSymbols.Symbol("\\hookleftarrow", "\u21a9"),
		new LatexSymbols.Symbol("\\leftharpoonup", "\u21bc"),
		new LatexSymbols.Symbol("\\leftharpoondown", "\u21bd"),
		new LatexSymbols.Symbol("\\hookrightarrow", "\u21aa"),
		new LatexSymbols.Symbol("\\rightharpoonup", "\u21c0"),
		new LatexSymbols.Symbol("\\rightharpoondown", "\u21c1"),

		new LatexSymbols.Symbol("\\longleftarrow", "\u27f5"),
		new LatexSymbols.Symbol("\\longrightarrow", "\u27f6"),
		new LatexSymbols.Symbol("\\longleftrightarrow", "\u27f7"),
		new LatexSymbols.Symbol("\\Longleftarrow", "\u27f8"),
		new LatexSymbols.Symbol("\\Longrightarrow", "\u27f9"),
		new LatexSymbols.Symbol("\\Longleftrightarrow", "\u27fa"),
		new LatexSymbols.Symbol("\\longmapsto", "\u27fc"),

		new LatexSymbols.Symbol("\\uparrow", "\u2191"),
		new LatexSymbols.Symbol("\\downarrow", "\u2193"),
		new LatexSymbols.Symbol("\\updownarrow", "\u2195"),
		new LatexSymbols.Symbol("\\Uparrow", "\u21d1"),
		new LatexSymbols.Symbol("\\Downarrow", "\u21d3"),
		new LatexSymbols.Symbol("\\Updownarrow", "\u21d5"),

		new LatexSymbols.Symbol("\\nearrow", "\u2197"),
		new LatexSymbols.Symbol("\\searrow", "\u2198"),
		new LatexSymbols.Symbol("\\swarrow", "\u2199"),
		new LatexSymbols.Symbol("\\nwarrow", "\u2196"),

		new LatexSymbols.Symbol("\\leadsto", "\u219d"),

		new LatexSymbols.Symbol("\\DH", "\u0110", true),
		new LatexSymbols.Symbol("\\aa", "\u00e5", true),
		new LatexSymbols.Symbol("\\L", "\u0141", true),
		new LatexSymbols.Symbol("\\oe", "\u0153", true),
		new LatexSymbols.Symbol("\\o", "\u00f8", true),
		new LatexSymbols.Symbol("\\ss", "\u00df", true),

		new LatexSymbols.Symbol("\\dh", "\u00f0", true),
		new LatexSymbols.Symbol("\\AA", "\u00c5", true),
		new LatexSymbols.Symbol("\\l", "\u0142", true),
		new LatexSymbols.Symbol("\\OE", "\u0152", true),
		new LatexSymbols.Symbol("\\O", "\u00d8", true),
		new LatexSymbols.Symbol("\\SS", "SS", true),
		new LatexSymbols.Symbol("\\DJ", "\u0110", true),

		new LatexSymbols.Symbol("\\NG", "\u014a", true),
		new LatexSymbols.Symbol("\\TH", "\u00de", true),
		new LatexSymbols.Symbol("\\AE", "\u00c6", true),

		new LatexSymbols.Symbol("\\dj", "\u0111", true),
		new LatexSymbols.Symbol("\\ng", "\u014b", true),
		new LatexSymbols.Symbol("\\th", "\u00fe", true),
		new LatexSymbols.Symbol("\\ae", "\u00e6", true),
		new LatexSymbols.Symbol("\\pounds", "\u00a3"),
		new LatexSymbols.Symbol("\\copyright", "\u00a9"),
		new LatexSymbols.Symbol("\\P", "\u00b6"),
		new LatexSymbols.Symbol("\\S", "\u00a7"),
		new LatexSymbols.Symbol("\\$", "$"),
		new LatexSymbols.Symbol("\\_", "_"),

		new LatexSymbols.Symbol("\\{", "{",false),
		new LatexSymbols.Symbol("\\}", "}",false),

		// Greek letters
		new LatexSymbols.Symbol("\\alpha", "\u03b1"),
		new LatexSymbols.Symbol("\\beta", "\u03b2"),
		new LatexSymbols.Symbol("\\gamma", "\u03b3"),
		new LatexSymbols.Symbol("\\delta", "\u03b4"),
		new LatexSymbols.Symbol("\\epsilon", "\u220a"),

		new LatexSymbols.Symbol("\\varepsilon", "\u03b5"),
		new LatexSymbols.Symbol("\\zeta", "\u03b6"),
		new LatexSymbols.Symbol("\\eta", "\u03b7"),
		new LatexSymbols.Symbol("\\theta", "\u03b8"),
		new LatexSymbols.Symbol("\\vartheta", "\u03d1"),
		new LatexSymbols.Symbol("\\iota", "\u03b9"),
		new LatexSymbols.Symbol("\\kappa", "\u03ba"),
		new LatexSymbols.Symbol("\\lambda", "\u03bb"),
		new LatexSymbols.Symbol("\\mu", "\u03bc"),
		new LatexSymbols.Symbol("\\nu", "\u03bd"),
		new LatexSymbols.Symbol("\\o", "\u03bf"),
		new LatexSymbols.Symbol("\\xi", "\u03be"),
		new LatexSymbols.Symbol("\\pi", "\u03c0"),
		new LatexSymbols.Symbol("\\varpi", "\u03d6"),
		new LatexSymbols.Symbol("\\rho", "\u03c1"),
		new LatexSymbols.Symbol("\\varrho", "\u03f1"),
		new LatexSymbols.Symbol("\\sigma", "\u03c3"),
		new LatexSymbols.Symbol("\\varsigma", "\u03c2"),
		new LatexSymbols.Symbol("\\tau", "\u03c4"),
		new LatexSymbols.Symbol("\\upsilon", "\u03c5"),
		new LatexSymbols.Symbol("\\phi", "\u03d5"),
		new LatexSymbols.Symbol("\\varphi", "\u03c6"),
		new LatexSymbols.Symbol("\\chi", "\u03c7"),
		new LatexSymbols.Symbol("\\psi", "\u03c8"),
		new LatexSymbols.Symbol("\\omega", "\u03c9"),

		new LatexSymbols.Symbol("\\Gamma", "\u0393"),
		new LatexSymbols.Symbol("\\Delta", "\u0394"),
		new LatexSymbols.Symbol("\\Theta", "\u0398"),
		new LatexSymbols.Symbol("\\Lambda", "\u039b"),
		new LatexSymbols.Symbol("\\Xi", "\u039e"),
		new LatexSymbols.Symbol("\\Pi", "\u03a0"),
		new LatexSymbols.Symbol("\\Sigma", "\u03a3"),
		new LatexSymbols.Symbol("\\Upsilon", "\u03a5"),
		new LatexSymbols.Symbol("\\Phi", "\u03a6"),
		new LatexSymbols.Symbol("\\Psi", "\u03a8"),
		new LatexSymbols.Symbol("\\Omega", "\u03a9"),


		// Text mode symbols
		new LatexSymbols.Symbol("\\textasciicircum", "\u2303", true),
		new LatexSymbols.Symbol("\\textless", "<", true),
		new LatexSymbols.Symbol("\\textasciitilde", "~", true),

		new LatexSymbols.Symbol("\\textordfeminine", "\u00aa", true),
		new LatexSymbols.Symbol("\\textasteriskcentered", "\u2217", true),
		new LatexSymbols.Symbol("\\textordmasculine", "\u00ba", true),
		new LatexSymbols.Symbol("\\textbackslash", "\u2216", true),
		new LatexSymbols.Symbol("\\textparagraph", "\u00b6",true),
		new LatexSymbols.Symbol("\\textbar", "|",true),
		new LatexSymbols.Symbol("\\textperiodcentered", ".", true),
		new LatexSymbols.Symbol("\\textbraceleft", "{", true),
		new LatexSymbols.Symbol("\\textquestiondown", "\u00bf", true),
		new LatexSymbols.Symbol("\\textbraceright", "}", true),
		new LatexSymbols.Symbol("\\textquotedblleft", "\u201c", true),
		new LatexSymbols.Symbol("\\textbullet", "\u2022", true),
		new LatexSymbols.Symbol("\\textquotedblright", "\u201d", true),
		new LatexSymbols.Symbol("\\textcopyright", "\u00a9", true),
		new LatexSymbols.Symbol("\\textquoteleft", "\u2018", true),
		new LatexSymbols.Symbol("\\textdaggerdbl", "\u2021", true),
		new LatexSymbols.Symbol("\\textdagger", "\u2020", true),
		new LatexSymbols.Symbol("\\textquoteright", "\u2019", true),
		new LatexSymbols.Symbol("\\textregistered", "\u00ae", true),
		new LatexSymbols.Symbol("\\textdollar", "$",true),
		new LatexSymbols.Symbol("\\textsection", "\u00a7", true),
		new LatexSymbols.Symbol("\\textellipsis", "\u2026", true),
		new LatexSymbols.Symbol("\\textsterling", "\u00a3", true),
		new LatexSymbols.Symbol("\\textemdash", "\u2014", true),
		new LatexSymbols.Symbol("\\texttrademark", "\u2122", true),
		new LatexSymbols.Symbol("\\textunderscore", "_", true),
		new LatexSymbols.Symbol("\\textendash", "\u2013", true),

		new LatexSymbols.Symbol("\\textvisiblespace", "\u2423", true),
		new LatexSymbols.Symbol("\\textexclamdown", "\u00a1", true),
		new LatexSymbols.Symbol("\\textgreater", ">", true),
		new LatexSymbols.Symbol("\\guillemotleft", "\u00ab", true),
		new LatexSymbols.Symbol("\\guillemotright", "\u00bb",true),
		new LatexSymbols.Symbol("\\guilsinglleft", "\u2039",true),
		new LatexSymbols.Symbol("\\guilsinglright", "\u203a",true),
		new LatexSymbols.Symbol("\\quotesinglbase", "\u201a",true),
		new LatexSymbols.Symbol("\\quotedblbase", "\u201e",true),
		new LatexSymbols.Symbol("\\textquotedbl", "\"", true),

		new LatexSymbols.Symbol("\\colon", ":"),
		new LatexSymbols.Symbol("\\ldotp", "."),
		new LatexSymbols.Symbol("\\cdotp", "\u00b7"),
		new LatexSymbols.Symbol("\\rightleftharpoons", "\u21cc"),
		new LatexSymbols.Symbol("\\vdots", "\u22ee"),
		new LatexSymbols.Symbol("\\ddots", "\u22f1"),

		new LatexSymbols.Symbol("\\aleph", "\u05d0"),
		new LatexSymbols.Symbol("\\prime", "\u2032"),
		new LatexSymbols.Symbol("\\forall", "\u2200"),
		new LatexSymbols.Symbol("\\infty", "\u221e"),
		new LatexSymbols.Symbol("\\Box", "\u2610"),
		new LatexSymbols.Symbol("\\hbar", "\u210f"),
		new LatexSymbols.Symbol("\\emptyset", "\u2205"),
		new LatexSymbols.Symbol("\\exists", "\u2203"),
		new LatexSymbols.Symbol("\\Diamond", "\u25c7"),
		new LatexSymbols.Symbol("\\imath", "\u0131"),

		new LatexSymbols.Symbol("\\nabla", "\u2207"),
		new LatexSymbols.Symbol("\\neg", "\u00ac"),


		new LatexSymbols.Symbol("\\jmath", "\u0237"),
		new LatexSymbols.Symbol("\\surd", "\u221a"),
		new LatexSymbols.Symbol("\\flat", "\u266d"),


		new LatexSymbols.Symbol("\\triangle", "\u25b3"),
		new LatexSymbols.Symbol("\\ell", "\u2113"),
		new LatexSymbols.Symbol("\\top", "\u22a4"),

		new LatexSymbols.Symbol("\\natural", "\u266e"),
		new LatexSymbols.Symbol("\\clubsuit", "\u2663"),
		new LatexSymbols.Symbol("\\wp", "\u2118"),
		new LatexSymbols.Symbol("\\bot", "\u22a5"),
		new LatexSymbols.Symbol("\\sharp", "\u266f"),
		new LatexSymbols.Symbol("\\diamondsuit", "\u2662"),
		new LatexSymbols.Symbol("\\Re", "\u211c"),
		new LatexSymbols.Symbol("\\heartsuit", "\u2661"),
		new LatexSymbols.Symbol("\\Im", "\u2111"),
		new LatexSymbols.Symbol("\\angle", "\u2220"),
		new LatexSymbols.Symbol("\\spadesuit", "\u2660"),
		new LatexSymbols.Symbol("\\mho", "\u2127"),

		// Large operators
		new LatexSymbols.Symbol("\\bigcap", "\u22c2"),
		new LatexSymbols.Symbol("\\bigodot", "\u2299"),
		new LatexSymbols.Symbol("\\bigcup", "\u22c3"),
		new LatexSymbols.Symbol("\\bigotimes", "\u2297"),
		new LatexSymbols.Symbol("\\coprod", "\u2210"),
		new LatexSymbols.Symbol("\\bigsqcup", "\u2294"),
		new LatexSymbols.Symbol("\\bigoplus", "\u2295"),
		new LatexSymbols.Symbol("\\bigvee", "\u22c1"),
		new LatexSymbols.Symbol("\\biguplus", "\u228e"),
		new LatexSymbols.Symbol("\\bigwedge", "\u22c0"),

		// Delimiters
		new LatexSymbols.Symbol("\\lceil", "\u2308"),
		new LatexSymbols.Symbol("\\rceil", "\u2309"),
		new LatexSymbols.Symbol("\\lfloor", "\u230a"),
		new LatexSymbols.Symbol("\\rfloor", "\u230b"),
		new LatexSymbols.Symbol("\\langle", "\u2329"),
		new LatexSymbols.Symbol("\\rangle", "\u232a"),
		new LatexSymbols.Symbol("\\rmoustache", "\u23b1"),
		new LatexSymbols.Symbol("\\lmoustache", "\u23b0"),
		new LatexSymbols.Symbol("\\rgroup", "\u23a0"),
		new LatexSymbols.Symbol("\\lgroup", "\u239d"),

		new LatexSymbols.Symbol("\\arrowvert", "|"),
		new LatexSymbols.Symbol("\\Arrowvert", "\u2225"),
		new LatexSymbols.Symbol("\\bracevert", "|"),


		new LatexSymbols.Symbol("\\leqq", "\u2266"),
		new LatexSymbols.Symbol("\\leqslant", "\u2264"),
		new LatexSymbols.Symbol("\\eqslantless", "\u2a95"),
		new LatexSymbols.Symbol("\\lesssim", "\u2272"),
		new LatexSymbols.Symbol("\\lessapprox", "\u2a85"),
		new LatexSymbols.Symbol("\\approxeq", "\u224a"),
		new LatexSymbols.Symbol("\\lessdot", "\u22d6"),
		new LatexSymbols.Symbol("\\lll", "\u22d8"),
		new LatexSymbols.Symbol("\\lessgtr", "\u2276"),
		new LatexSymbols.Symbol("\\lesseqgtr", "\u22da"),
		new LatexSymbols.Symbol("\\lesseqqgtr", "\u2a8b"),

		new LatexSymbols.Symbol("\\doteqdot", "\u2251"),
		new LatexSymbols.Symbol("\\risingdotseq", "\u2253"),
		new LatexSymbols.Symbol("\\fallingdotseq", "\u2252"),
		new LatexSymbols.Symbol("\\backsim", "\u223d"),
		new LatexSymbols.Symbol("\\backsimeq", "\u22cd"),
		new LatexSymbols.Symbol("\\subseteqq", "\u2ac5"),
		new LatexSymbols.Symbol("\\Subset", "\u22d0"),
		new LatexSymbols.Symbol("\\sqsubset", "\u228f"),
		new LatexSymbols.Symbol("\\preccurlyeq", "\u227c"),
		new LatexSymbols.Symbol("\\curlyeqprec", "\u22de"),
		new LatexSymbols.Symbol("\\precsim", "\u227e"),
		new LatexSymbols.Symbol("\\precapprox", "\u2ab7"),
		new LatexSymbols.Symbol("\\vartriangleleft", "\u22b2"),
		new LatexSymbols.Symbol("\\trianglelefteq", "\u22b4"),
		new LatexSymbols.Symbol("\\vDash", "\u22a8"),
		new LatexSymbols.Symbol("\\Vvdash", "\u22aa"),
		new LatexSymbols.Symbol("\\smallsmile", "\u2323"),
		new LatexSymbols.Symbol("\\smallfrown", "\u2322"),
		new LatexSymbols.Symbol("\\bumpeq", "\u224f"),
		new LatexSymbols.Symbol("\\Bumpeq", "\u224e"),
		new LatexSymbols.Symbol("\\geqq", "\u2267"),
		new LatexSymbols.Symbol("\\geqslant", "\u2a7e"),
		new LatexSymbols.Symbol("\\eqslantgtr", "\u2a96"),
		new LatexSymbols.Symbol("\\gtrsim", "\u2273"),
		new LatexSymbols.Symbol("\\gtrapprox", "\u2a86"),
		new LatexSymbols.Symbol("\\gtrdot", "\u22d7"),
		new LatexSymbols.Symbol("\\ggg", "\u22d9"),
		new LatexSymbols.Symbol("\\gtrless", "\u2277"),
		new LatexSymbols.Symbol("\\gtreqless", "\u22db"),
		new LatexSymbols.Symbol("\\gtreqqless", "\u2a8c"),

		new LatexSymbols.Symbol("\\eqcirc", "\u2256"),
		new LatexSymbols.Symbol("\\circeq", "\u2257"),
		new LatexSymbols.Symbol("\\triangleq", "\u225c"),
		new LatexSymbols.Symbol("\\thicksim", "\u223c"),
		new LatexSymbols.Symbol("\\thickapprox", "\u2248"),
		new LatexSymbols.Symbol("\\supseteqq", "\u2ac6"),
		new LatexSymbols.Symbol("\\Supset", "\u22d1"),
		new LatexSymbols.Symbol("\\sqsupset", "\u2290"),
		new LatexSymbols.Symbol("\\succcurlyeq", "\u227d"),
		new LatexSymbols.Symbol("\\curlyeqsucc", "\u22df"),
		new LatexSymbols.Symbol("\\succsim", "\u227f"),
		new LatexSymbols.Symbol("\\succapprox", "\u2ab8"),
		new LatexSymbols.Symbol("\\vartriangleright", "\u22b3"),
		new LatexSymbols.Symbol("\\trianglerighteq", "\u22b5"),
		new LatexSymbols.Symbol("\\Vdash", "\u22a9"),
		new LatexSymbols.Symbol("\\shortmid", "\u2223"),
		new LatexSymbols.Symbol("\\shortparallel", "\u2225"),
		new LatexSymbols.Symbol("\\between", "\u226c"),
		new LatexSymbols.Symbol("\\pitchfork", "\u22d4"),
		new LatexSymbols.Symbol("\\varpropto", "\u221d"),
		new LatexSymbols.Symbol("\\blacktriangleleft", "\u25c2"),
		new LatexSymbols.Symbol("\\therefore", "\u2234"),
		new LatexSymbols.Symbol("\\backepsilon", "\u220d"),
		new LatexSymbols.Symbol("\\blacktriangleright", "\u25b8"),
		new LatexSymbols.Symbol("\\because", "\u2235"),
		new LatexSymbols.Symbol("\\apprle", "\u2272"),
		new LatexSymbols.Symbol("\\ocircle", "\u25cb"),
		new LatexSymbols.Symbol("\\ocircle", "\u25ef"),
		new LatexSymbols.Symbol("\\LHD", "\u25c4"),
		new LatexSymbols.Symbol("\\RHD", "\u25ba"),
		new LatexSymbols.Symbol("\\invneg", "\u2310"),
		new LatexSymbols.Symbol("\\wasypropto", "\u221d"),
		new LatexSymbols.Symbol("\\apprge", "\u2273"),
		new LatexSymbols.Symbol("\\i", "\u0131"),
		new LatexSymbols.Symbol("\\j", "\u0237"),
	};

	private FontFactory elementFactory = FontManager.getInstance().getFontFactory();

	public LatexSymbols(ParserContext context)
	{
		super(context);
	}

	@Override
	public boolean isGrouping()
	{
		return true;
	}

	public static LatexSymbols.Symbol find(String command, boolean equal)
	{
		command = command.trim();
		LatexSymbols.Symbol result = null;
		for (LatexSymbols.Symbol symbol : SYMBOLS)
			if (equal? command.equals(symbol.getName()) : command.startsWith(symbol.getName()))
				return symbol;

		return result;
	}

	public static LatexSymbols.Symbol findByValue(String symbolValue)
	{
		for (LatexSymbols.Symbol symbol : SYMBOLS)
			if (symbolValue.equals(symbol.getValue()))
				return symbol;

		return null;
	}

	@Override
	public boolean isSupported(String expression)
	{
		return find(expression, true) != null;
	}

	@Override
	public List<Box> parse(String expression, TextStyle style, ParserContext.ParserState state, int offset)
	{
		final String command = LatexParser.readCommandName(expression.substring(offset));
		LatexSymbols.Symbol symbol = find(command, true);

		int lastIndex = offset + (symbol.getName().length() - 1);

		// Relations and binary operators get surrounding spaces when operator spacing is on
		boolean needSpaces = spacedOperators && ("\\leq".equals(command) || "\\geq".equals(command)
				|| "\\le".equals(command) || "\\ge".equals(command)
				|| "\\neq".equals(command) || "\\ne".equals(command) || "\\approx".equals(command)
				|| "\\cdot".equals(command) || "\\times".equals(command));

		List<Box> nodes = createGlyphs(symbol, state.currentX, state.currentY, style,needSpaces);
		state.currentX = LatexTextUtils.getExtent(nodes, LatexTextUtils.Edge.Right);
		this.endIndex = lastIndex;
		return nodes;
	}

	private List<Box> createGlyphs(LatexSymbols.Symbol symbol, float x, float y, TextStyle style, boolean spacesNeeded)
	{
		// \cdots is shifted down by a quarter of the font size
		if (CDOTS_COMMAND.equals(symbol.getName()))
		{
			y += style.getFontSize() / 4f;
		}

		List<Box> glyphs = new ArrayList<Box>();
		if(spacesNeeded)
		{
			TextBox box = elementFactory.createText(" ",
					font.getFamily(),
					x,
					y,
					font.getStyle(),
					0,
					style.getFontSize(),
					LatexTextUtils.CoordinateSystem.Screen);
			glyphs.add(box);
			x += LatexTextUtils.getNodeWidth(box);
		}
		TextBox box = elementFactory.createText(
					symbol.getValue(),
					font.getFamily(),
					x,
					y,
					font.getStyle(),
					0,
					style.getFontSize(),
					LatexTextUtils.CoordinateSystem.Screen);
		if(spacesNeeded)
		{
			// Spaced operators get a font resolved for their text
			box.setFont(FontResolver.resolve(box.getFont(), box.getText()));
		}
		glyphs.add(box);
		if(spacesNeeded)
		{
			x += LatexTextUtils.getNodeWidth(box);
			box = elementFactory.createText(" ",
					font.getFamily(),
					x,
					y,
					font.getStyle(),
					0,
					style.getFontSize(),
					LatexTextUtils.CoordinateSystem.Screen);
			glyphs.add(box);
		}

		return LatexTextUtils.flattenNode(NodeUtils.createSequence(glyphs.toArray(new Box[]{})));
	}

	public static final class Symbol
	{
		private final String name;
		private final String value;
		private final boolean textMode;

		public Symbol(String name, String value)
		{
			this(name, value, false);
		}

		public Symbol(String name, String value, boolean textMode)
		{
			this.name = name;
			this.value = value;
			this.textMode = textMode;
		}

		public String getName()
		{
			return name;
		}

		public String getValue()
		{
			return value;
		}

		public boolean isTextMode() {
			return textMode;
		}
		
	}
}
