/*
 * Turns a token stream of XPath-style expressions into a tree by recursive descent. parse calls
 * parseXPath, which descends parseExpr, parseOrExpr, parseAndExpr, parseEqualityExpr,
 * parseRelationalExpr, parseAdditiveExpr, parseMultiplicativeExpr, parseUnaryExpr, parseUnionExpr
 * and parseUnionOperand; that last rule branches into location paths (steps, axes, node tests,
 * predicates) or filter expressions (primary expressions, function calls, variables). Each rule
 * peeks ahead with input.LA to pick an alternative, consumes tokens, and adds each matched token
 * and each sub-rule's tree, in reading order, under a nil root built by the shared adaptor. The
 * shared RecognizerSharedState holds the follow-set stack, so every pushFollow before a sub-rule
 * call is paired with state._fsp-- after it. Each rule catches its own RecognitionException and
 * returns an error node in place of its tree, so the caller carries on after a failed sub-rule.
 */
package com.belvovio.parser.internal.c.a.p.internal.svgpath;

import com.belvovio.parser.internal.core.engine.common.internal.antlr.BitSet;
import com.belvovio.parser.internal.core.engine.common.internal.antlr.MismatchedSetException;
import com.belvovio.parser.internal.core.engine.common.internal.antlr.NoViableAltException;
import com.belvovio.parser.internal.core.engine.common.internal.antlr.Parser;
import com.belvovio.parser.internal.core.engine.common.internal.antlr.ParserRuleReturnScope;
import com.belvovio.parser.internal.core.engine.common.internal.antlr.RecognitionException;
import com.belvovio.parser.internal.core.engine.common.internal.antlr.RecognizerSharedState;
import com.belvovio.parser.internal.core.engine.common.internal.antlr.Token;
import com.belvovio.parser.internal.core.engine.common.internal.antlr.TokenStream;
import com.belvovio.parser.internal.core.engine.common.internal.antlrtree.CommonTree;
import com.belvovio.parser.internal.core.engine.common.internal.antlrtree.CommonTreeAdaptor;
import com.belvovio.parser.internal.core.engine.common.internal.antlrtree.TreeAdaptor;

public class XPathParser extends Parser
{
	/**
	 * Printable names indexed by token type: position i holds the name of the type whose constant
	 * is i, e.g. index 4 is ABRPATH and index 35 is '!='. Inserting or reordering entries shifts
	 * every name against the constants below.
	 */
	public final static String[] tokenNames =
	{
		"<invalid>", "<EOR>", "<DOWN>", "<UP>", "ABRPATH"
		, "APOS", "AT", "AxisName", "CC", "COLON", "COMMA", "Digits", "DOT", 
		"DOTDOT", "GE", "LBRAC", "LE", "LESS", "Literal", "LPAR", "MINUS", "MORE",
		"MUL", "NCName", "NCNameChar", "NCNameStartChar", "NodeType", "Number",
		"PATHSEP", "PIPE", "PLUS", "QUOT", "RBRAC", "RPAR", "Whitespace"
		, "'!='", "'$'", "'='", "'and'", "'div'", "'mod'", "'or'", "'processing-instruction'"
	};

	/**
	 * Token type numbers. Many lookahead tests below compare against ranges rather than single
	 * values, such as la >= MUL && la <= NCNAME covering 22 and 23, or la >= DIV && la <= MOD
	 * covering 39 and 40, so renumbering a constant changes which tokens those tests accept.
	 */
	public static final int EOF = -1;
	public static final int NOT_EQUAL = 35;
	public static final int DOLLAR = 36;
	public static final int EQUALS = 37;
	public static final int AND = 38;
	public static final int DIV = 39;
	public static final int MOD = 40;
	public static final int OR = 41;
	public static final int PROCESSING_INSTRUCTION = 42;
	public static final int ABRPATH = 4;
	public static final int APOS = 5;
	public static final int AT = 6;
	public static final int AXIS_NAME = 7;
	public static final int CC = 8;
	public static final int COLON = 9;
	public static final int COMMA = 10;
	public static final int DIGITS = 11;
	public static final int DOT = 12;
	public static final int DOTDOT = 13;
	public static final int GE = 14;
	public static final int LBRAC = 15;
	public static final int LE = 16;
	public static final int LESS = 17;
	public static final int LITERAL = 18;
	public static final int LPAR = 19;
	public static final int MINUS = 20;
	public static final int MORE = 21;
	public static final int MUL = 22;
	public static final int NCNAME = 23;
	public static final int NCNAME_CHAR = 24;
	public static final int NCNAME_START_CHAR = 25;
	public static final int NODE_TYPE = 26;
	public static final int NUMBER = 27;
	public static final int PATHSEP = 28;
	public static final int PIPE = 29;
	public static final int PLUS = 30;
	public static final int QUOT = 31;
	public static final int RBRAC = 32;
	public static final int RPAR = 33;
	public static final int WHITESPACE = 34;

	/**
	 * Bit sets handed to match and pushFollow at the call sites below; the base Parser consults
	 * them when recovering from a mismatch. Several hold identical values, yet call sites name
	 * them individually.
	 */
	public static final BitSet followSet01 = new BitSet(new long[]{2L});
	public static final BitSet followSet02 = new BitSet(new long[]{2L});
	public static final BitSet followSet03 = new BitSet(new long[]{2L});
	public static final BitSet followSet04 = new BitSet(new long[]{4398126215360L});
	public static final BitSet followSet05 = new BitSet(new long[]{2L});
	public static final BitSet followSet06 = new BitSet(new long[]{4398126215360L});
	public static final BitSet followSet07 = new BitSet(new long[]{2L});
	public static final BitSet followSet08 = new BitSet(new long[]{268435474L});
	public static final BitSet followSet09 = new BitSet(new long[]{4398126215360L});
	public static final BitSet followSet10 = new BitSet(new long[]{268435474L});
	public static final BitSet followSet11 = new BitSet(new long[]{4398126203072L});
	public static final BitSet followSet12 = new BitSet(new long[]{32770L});
	public static final BitSet followSet13 = new BitSet(new long[]{32770L});
	public static final BitSet followSet14 = new BitSet(new long[]{2L});
	public static final BitSet followSet15 = new BitSet(new long[]{256L});
	public static final BitSet followSet16 = new BitSet(new long[]{2L});
	public static final BitSet followSet17 = new BitSet(new long[]{2L});
	public static final BitSet followSet18 = new BitSet(new long[]{2L});
	public static final BitSet followSet19 = new BitSet(new long[]{2L});
	public static final BitSet followSet20 = new BitSet(new long[]{524288L});
	public static final BitSet followSet21 = new BitSet(new long[]{262144L});
	public static final BitSet followSet22 = new BitSet(new long[]{8589934592L});
	public static final BitSet followSet23 = new BitSet(new long[]{2L});
	public static final BitSet followSet24 = new BitSet(new long[]{4467250180304L});
	public static final BitSet followSet25 = new BitSet(new long[]{4294967296L});
	public static final BitSet followSet26 = new BitSet(new long[]{2L});
	public static final BitSet followSet27 = new BitSet(new long[]{2L});
	public static final BitSet followSet28 = new BitSet(new long[]{2L});
	public static final BitSet followSet29 = new BitSet(new long[]{2L});
	public static final BitSet followSet30 = new BitSet(new long[]{4467250180304L});
	public static final BitSet followSet31 = new BitSet(new long[]{8589934592L});
	public static final BitSet followSet32 = new BitSet(new long[]{2L});
	public static final BitSet followSet33 = new BitSet(new long[]{2L});
	public static final BitSet followSet34 = new BitSet(new long[]{2L});
	public static final BitSet followSet35 = new BitSet(new long[]{2L});
	public static final BitSet followSet36 = new BitSet(new long[]{524288L});
	public static final BitSet followSet37 = new BitSet(new long[]{4475840114896L});
	public static final BitSet followSet38 = new BitSet(new long[]{8589935616L});
	public static final BitSet followSet39 = new BitSet(new long[]{4467250180304L});
	public static final BitSet followSet40 = new BitSet(new long[]{8589935616L});
	public static final BitSet followSet41 = new BitSet(new long[]{2L});
	public static final BitSet followSet42 = new BitSet(new long[]{536870914L});
	public static final BitSet followSet43 = new BitSet(new long[]{4467250180304L});
	public static final BitSet followSet44 = new BitSet(new long[]{2L});
	public static final BitSet followSet45 = new BitSet(new long[]{536870912L});
	public static final BitSet followSet46 = new BitSet(new long[]{4467250180304L});
	public static final BitSet followSet47 = new BitSet(new long[]{2L});
	public static final BitSet followSet48 = new BitSet(new long[]{2L});
	public static final BitSet followSet49 = new BitSet(new long[]{268435474L});
	public static final BitSet followSet50 = new BitSet(new long[]{4398126215360L});
	public static final BitSet followSet51 = new BitSet(new long[]{2L});
	public static final BitSet followSet52 = new BitSet(new long[]{32770L});
	public static final BitSet followSet53 = new BitSet(new long[]{32770L});
	public static final BitSet followSet54 = new BitSet(new long[]{2199023255554L});
	public static final BitSet followSet55 = new BitSet(new long[]{4467250180304L});
	public static final BitSet followSet56 = new BitSet(new long[]{2199023255554L});
	public static final BitSet followSet57 = new BitSet(new long[]{274877906946L});
	public static final BitSet followSet58 = new BitSet(new long[]{4467250180304L});
	public static final BitSet followSet59 = new BitSet(new long[]{274877906946L});
	public static final BitSet followSet60 = new BitSet(new long[]{171798691842L});
	public static final BitSet followSet61 = new BitSet(new long[]{4467250180304L});
	public static final BitSet followSet62 = new BitSet(new long[]{171798691842L});
	public static final BitSet followSet63 = new BitSet(new long[]{2310146L});
	public static final BitSet followSet64 = new BitSet(new long[]{4467250180304L});
	public static final BitSet followSet65 = new BitSet(new long[]{2310146L});
	public static final BitSet followSet66 = new BitSet(new long[]{1074790402L});
	public static final BitSet followSet67 = new BitSet(new long[]{4467250180304L});
	public static final BitSet followSet68 = new BitSet(new long[]{1074790402L});
	public static final BitSet followSet69 = new BitSet(new long[]{1649271635970L});
	public static final BitSet followSet70 = new BitSet(new long[]{4467250180304L});
	public static final BitSet followSet71 = new BitSet(new long[]{2L});
	public static final BitSet followSet72 = new BitSet(new long[]{1649267441666L});
	public static final BitSet followSet73 = new BitSet(new long[]{4467250180304L});
	public static final BitSet followSet74 = new BitSet(new long[]{2L});
	public static final BitSet followSet75 = new BitSet(new long[]{4467250180304L});
	public static final BitSet followSet76 = new BitSet(new long[]{2L});
	public static final BitSet followSet77 = new BitSet(new long[]{514L});
	public static final BitSet followSet78 = new BitSet(new long[]{8388736L});
	public static final BitSet followSet79 = new BitSet(new long[]{2L});
	public static final BitSet followSet80 = new BitSet(new long[]{2L});
	public static final BitSet followSet81 = new BitSet(new long[]{12583040L});
	public static final BitSet followSet82 = new BitSet(new long[]{2L});
	public static final BitSet followSet83 = new BitSet(new long[]{2L});
	public static final BitSet followSet84 = new BitSet(new long[]{512L});
	public static final BitSet followSet85 = new BitSet(new long[]{4194304L});
	public static final BitSet followSet86 = new BitSet(new long[]{2L});
	public static final BitSet followSet87 = new BitSet(new long[]{2L});
	public static final BitSet followSet88 = new BitSet(new long[]{2L});

	/**
	 * Builds every node the rules create; the constructor installs a CommonTreeAdaptor. parse
	 * casts the final tree to CommonTree, so an adaptor installed through setAdaptor must produce
	 * CommonTree nodes or parse fails with ClassCastException.
	 */
	protected TreeAdaptor adaptor;

	/**
	 * Starts with a fresh RecognizerSharedState, so the follow-set stack pointer and
	 * error-recovery flag start out unshared.
	 */
	public XPathParser ( TokenStream input ) 
	{
		this(input, new RecognizerSharedState());
	}

	/**
	 * Supplying an existing state makes this parser read and write that state's _fsp stack pointer
	 * and errorRecovery flag.
	 */
	public XPathParser ( TokenStream input, RecognizerSharedState state ) 
	{
		super(input, state);
		adaptor = new CommonTreeAdaptor();
		this.init();
	}

	public TreeAdaptor getAdaptor ( )
	{
		return adaptor;
	}

	/**
	 * Takes effect from the next node created; the replacement's trees must be CommonTree
	 * instances because parse casts the result.
	 */
	public void setAdaptor ( TreeAdaptor adaptor ) 
	{
		this.adaptor = adaptor;
	}

	/**
	 * Returns the shared static array itself, so a caller that writes into it changes the names
	 * for every parser instance.
	 */
	@Override
	public String[] getTokenNames ( ) { return tokenNames; }
	@Override
	public String getGrammarFileName ( ) { return "XPathAntlr.g"; }

	/**
	 * Public entry point: runs parseXPath over the stream given to the constructor and returns its
	 * tree. A syntax error does not throw out of here, because each rule catches
	 * RecognitionException itself; the returned tree then holds an error node in place of the
	 * failed part.
	 */
	public CommonTree
	parse ( )
	{
		return (CommonTree) parseXPath().getTree();
	}


	private RootNode
	parseXPath ( )
	{
		// Records the first token before anything is consumed, so the start boundary is right even
		// if parseExpr fails.
		RootNode retval = new RootNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			// The nil root gathers children in the order they are added; rulePostProcessing turns
			// it into the rule's tree once matching ends.
			root_0 = adaptor.nil();

			// Pushes a follow set before the sub-rule call; the state._fsp-- after the call pops
			// it. The pair stays balanced even when the sub-rule fails, because parseExpr catches
			// its own errors and returns normally.
			this.pushFollow(followSet01);
			ExprNode expr = parseExpr();

			state._fsp--;
			adaptor.addChild(root_0, expr.getTree());

			// No end-of-input token is matched, so parsing stops after the first complete
			// expression and any later tokens remain unread in the stream; LT(-1) is the last
			// token parseExpr consumed.
			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			// Attaches the start and stop tokens to the tree so a consumer can map a node back to
			// its span of input.
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			// Same recovery pattern as every rule method: report, resynchronise the stream through
			// recover, and return an error node covering the start token up to the last consumed
			// token instead of throwing.
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));
		}
		finally 
		{
		}
		return retval;
	}


	// a relative path that starts with a step, or a path that starts with a separator
	private PathExprNode
	parsePathExpr ( )
	{
		PathExprNode retval = new PathExprNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			// Decides on one token: any token that can begin a step (AT, AXIS_NAME, DOT, DOTDOT,
			// MUL, NCNAME, NODE_TYPE, PROCESSING_INSTRUCTION) selects a relative location path;
			// ABRPATH or PATHSEP selects parseFilterPath; anything else raises
			// NoViableAltException. Example: '@id' takes alternative 1, '//a' alternative 2.
			int alt2 = 2;
			int la1 = input.LA(1);
			if (la1 >= AT && la1 <= AXIS_NAME || la1 >= DOT && la1 <= DOTDOT || la1 >= MUL && la1 <= NCNAME
					|| la1 == NODE_TYPE || la1 == PROCESSING_INSTRUCTION)
			{
				alt2 = 1;
			}
			else
			{
				if (la1 != ABRPATH && la1 != PATHSEP)
				{
					throw new NoViableAltException("", 1, 0, input);
				}
				alt2 = 2;
			}
			switch (alt2) 
			{
			case 1:
				{
					root_0 = adaptor.nil();

					this.pushFollow(followSet02);
					LocationPathNode rp = parseLocationPath();

					state._fsp--;
					adaptor.addChild(root_0, rp.getTree());
				}
				break;
			case 2:
				{
					root_0 = adaptor.nil();

					this.pushFollow(followSet03);
					// parseFilterPath reads a leading separator followed by a location path, e.g.
					// PATHSEP and then the path 'a/b' for '/a/b'.
					FilterPathNode fp = parseFilterPath();

					state._fsp--;
					adaptor.addChild(root_0, fp.getTree());
				}
				break;

			}

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));

		}
		finally 
		{
		}
		return retval;
	}


	private FilterPathNode
	parseFilterPath ( )
	{
		FilterPathNode retval = new FilterPathNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			// Only PATHSEP or ABRPATH may start this rule; parsePathExpr has already checked this
			// before calling, and any other token raises NoViableAltException.
			int alt3 = 2;
			int la1 = input.LA(1);
			if (la1 == PATHSEP)
			{
				alt3 = 1;
			}
			else
			{
				if (la1 != ABRPATH)
				{
					throw new NoViableAltException("", 2, 0, input);
				}
				alt3 = 2;
			}

			switch (alt3) 
			{
			case 1:
				{
					root_0 = adaptor.nil();

					// The separator becomes the first child, ahead of the path's tree, so a
					// consumer can tell '/a' from '//a' by the first child's token type.
					Token pathsep = (Token) this.match(input, PATHSEP, followSet04);
					Object pathsepTree = adaptor.create(pathsep);
					adaptor.addChild(root_0, pathsepTree);

					// A step must follow the separator here; a lone '/' is instead handled as a
					// bare operand in parseMultiplicativeExpr.
					this.pushFollow(followSet05);
					LocationPathNode rp = parseLocationPath();

					state._fsp--;
					adaptor.addChild(root_0, rp.getTree());
				}
				break;
			case 2:
				{
					root_0 = adaptor.nil();

					Token abrpath = (Token) this.match(input, ABRPATH, followSet06);
					Object abrpathTree = adaptor.create(abrpath);
					adaptor.addChild(root_0, abrpathTree);

					this.pushFollow(followSet07);
					LocationPathNode rp = parseLocationPath();

					state._fsp--;
					adaptor.addChild(root_0, rp.getTree());
				}
				break;

			}

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));

		}
		finally 
		{
		}
		return retval;
	}


	// step ((PATHSEP | ABRPATH) step)*
	private LocationPathNode
	parseLocationPath ( )
	{
		// Example: 'a/b//c' yields children step(a), '/', step(b), '//', step(c), all at one level
		// in reading order.
		LocationPathNode retval = new LocationPathNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			root_0 = adaptor.nil();

			this.pushFollow(followSet08);
			StepNode s1 = parseStep();

			state._fsp--;
			adaptor.addChild(root_0, s1.getTree());

			// Each pass needs a separator and then a step; the loop ends at the first token that
			// is neither ABRPATH nor PATHSEP, leaving it for the caller.
			loop1:
			do 
			{
				int alt1 = 2;
				int la1 = input.LA(1);
				if (la1 == ABRPATH || la1 == PATHSEP)
				{
					alt1 = 1;
				}
				switch (alt1) 
				{
				case 1:
					{
						// The separator is matched by hand because either of two token types is
						// allowed: check the set, consume, then add the token as a child.
						Token separator = input.LT(1);
						if (input.LA(1) != ABRPATH && input.LA(1) != PATHSEP) 
						{
							throw new MismatchedSetException(null, input);
						}
						input.consume();
						adaptor.addChild(root_0, adaptor.create(separator));
						// Clears the recovery flag after a successful match, as match itself does,
						// so a later mismatch is reported rather than treated as part of an
						// earlier recovery.
						state.errorRecovery = false;

						this.pushFollow(followSet10);
						StepNode s2 = parseStep();

						state._fsp--;
						adaptor.addChild(root_0, s2.getTree());
					}
					break;

				default :
					break loop1;
				}
			} 
			while (true);

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));

		}
		finally 
		{
		}
		return retval;
	}


	private StepNode
	parseStep ( )
	{
		StepNode retval = new StepNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			// A step is either axis, node test and predicates, or the abbreviated '.' or '..'; DOT
			// and DOTDOT are adjacent types (12 and 13), so one range test covers both, and a
			// token outside every listed set raises NoViableAltException.
			int alt5 = 2;
			int la1 = input.LA(1);
			if (la1 >= AT && la1 <= AXIS_NAME || la1 >= MUL && la1 <= NCNAME || la1 == NODE_TYPE
					|| la1 == PROCESSING_INSTRUCTION)
			{
				alt5 = 1;
			}
			else
			{
				if (la1 < DOT || la1 > DOTDOT)
				{
					throw new NoViableAltException("", 5, 0, input);
				}
				alt5 = 2;
			}

			switch (alt5) 
			{
			case 1:
				{
					root_0 = adaptor.nil();

					// parseAxisSpecifier may consume nothing (no axis and no '@'), in which case
					// the node test starts at the same token.
					this.pushFollow(followSet11);
					AxisNode as = parseAxisSpecifier();

					state._fsp--;
					adaptor.addChild(root_0, as.getTree());

					this.pushFollow(followSet12);
					NodeTestNode nt = parseNodeTest();

					state._fsp--;
					adaptor.addChild(root_0, nt.getTree());

					// Zero or more predicates follow, each started by LBRAC, while '.' and '..' in
					// alternative 2 take none. Example: 'item[1][@x]' gives axis, node test,
					// predicate, predicate.
					loop4:
					do
					{
						int alt4 = 2;
						if (input.LA(1) == LBRAC)
						{
							alt4 = 1;
						}
						switch (alt4) 
						{
						case 1:
							{
								this.pushFollow(followSet13);
								PredicateNode p = parsePredicate();

								state._fsp--;
								adaptor.addChild(root_0, p.getTree());
							}
							break;

						default:
							break loop4;
						}
					}
					while (true);
				}
				break;
			case 2:
				{
					root_0 = adaptor.nil();

					this.pushFollow(followSet14);
					AbbrStepNode as1 = parseAbbreviatedStep();

					state._fsp--;
					adaptor.addChild(root_0, as1.getTree());
				}
				break;

			}
			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));

		}
		finally 
		{
		}
		return retval;
	}


	private AxisNode
	parseAxisSpecifier ( )
	{
		AxisNode retval = new AxisNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			// an axis name followed by '::' is an explicit axis, otherwise an optional '@'
			int alt7 = 2;
			int la1 = input.LA(1);
			if (la1 == AXIS_NAME)
			{
				// Two tokens are needed because an axis name may also stand as an element name:
				// 'child::x' has CC second and takes alternative 1, while 'child' followed by '/'
				// or end of input takes alternative 2 and leaves 'child' for parseNodeTest to read
				// as a name.
				int la2 = input.LA(2);
				if (la2 == CC)
				{
					alt7 = 1;
				}
				else
				{
					// Besides CC, only end of input and the listed operator, separator and closing
					// tokens may follow the axis name; any other second token raises
					// NoViableAltException.
					if (la2 != EOF && la2 != ABRPATH && (la2 < COLON || la2 > COMMA) && (la2 < GE || la2 > LESS)
							&& (la2 < MINUS || la2 > MUL) && (la2 < PATHSEP || la2 > PLUS) && (la2 < RBRAC || la2 > RPAR)
							&& la2 != NOT_EQUAL && (la2 < EQUALS || la2 > OR))
					{
						throw new NoViableAltException("", 7, 1, input);
					}
					alt7 = 2;
				}
			}
			else
			{
				// Without an axis name the step must start with '@' or a node-test token; these
				// cover every token parseStep routes into this rule.
				if (la1 != AT && (la1 < MUL || la1 > NCNAME) && la1 != NODE_TYPE && la1 != PROCESSING_INSTRUCTION)
				{
					throw new NoViableAltException("", 7, 0, input);
				}
				alt7 = 2;
			}

			switch (alt7) 
			{
			case 1:
				{
					root_0 = adaptor.nil();

					Token axisName = (Token) this.match(input, AXIS_NAME, followSet15);
					Object axisNameTree = adaptor.create(axisName);
					adaptor.addChild(root_0, axisNameTree);

					Token doubleColon = (Token) this.match(input, CC, followSet16);
					Object doubleColonTree = adaptor.create(doubleColon);
					adaptor.addChild(root_0, doubleColonTree);
				}
				break;
			case 2:
				{
					// Alternative 2 consumes at most an '@'. With no '@' it adds no child, and the
					// stop token taken from LT(-1) is then the token just before the start token.
					root_0 = adaptor.nil();

					int alt6 = 2;
					if (input.LA(1) == AT)
					{
						alt6 = 1;
					}
					switch (alt6) 
					{
					case 1:
						{
							Token atSign = (Token) this.match(input, AT, followSet17);
							Object atSignTree = adaptor.create(atSign);
							adaptor.addChild(root_0, atSignTree);
						}
						break;

					default:
						break;
					}
				}
				break;

			}
			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));

		}
		finally 
		{
		}
		return retval;
	}


	private NodeTestNode
	parseNodeTest ( )
	{
		NodeTestNode retval = new NodeTestNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			// AXIS_NAME counts as a name here, so an axis name without '::' becomes a name test.
			// NODE_TYPE is taken as a single token, while processing-instruction must be followed
			// by '(' Literal ')', and the literal is required by this rule.
			int alt8 = 3;
			switch ( input.LA(1) ) 
			{
			case AXIS_NAME:
			case MUL:
			case NCNAME:
				alt8 = 1;
				break;
			case NODE_TYPE:
				alt8 = 2;
				break;
			case PROCESSING_INSTRUCTION:
				alt8 = 3;
				break;
			default:
				throw new NoViableAltException("", 8, 0, input);
			}

			switch (alt8) 
			{
			case 1:
				{
					root_0 = adaptor.nil();

					this.pushFollow(followSet18);
					NameTestNode nt = parseNameTest();

					state._fsp--;
					adaptor.addChild(root_0, nt.getTree());
				}
				break;
			case 2:
				{
					root_0 = adaptor.nil();

					Token nodeType = (Token) this.match(input, NODE_TYPE, followSet19);
					Object nodeTypeTree = adaptor.create(nodeType);
					adaptor.addChild(root_0, nodeTypeTree);
				}
				break;
			case 3:
				{
					root_0 = adaptor.nil();

					// Example: processing-instruction('x') gives four children: the keyword, '(',
					// the literal and ')'.
					Token instruction = (Token) this.match(input, PROCESSING_INSTRUCTION, followSet20);
					Object instructionTree = adaptor.create(instruction);
					adaptor.addChild(root_0, instructionTree);

					Token lpar = (Token) this.match(input, LPAR, followSet21);
					Object lparTree = adaptor.create(lpar);
					adaptor.addChild(root_0, lparTree);

					Token literal = (Token) this.match(input, LITERAL, followSet22);
					Object literalTree = adaptor.create(literal);
					adaptor.addChild(root_0, literalTree);

					Token rpar = (Token) this.match(input, RPAR, followSet23);
					Object rparTree = adaptor.create(rpar);
					adaptor.addChild(root_0, rparTree);
				}
				break;

			}
			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));

		}
		finally 
		{
		}
		return retval;
	}


	private PredicateNode
	parsePredicate ( )
	{
		PredicateNode retval = new PredicateNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			root_0 = adaptor.nil();

			// The brackets are kept as children around the expression, giving three children: '[',
			// the expression, ']'. The inner parseExpr lets predicates nest to any depth, e.g.
			// 'a[b[c]]'.
			Token lbrac = (Token) this.match(input, LBRAC, followSet24);
			Object lbracTree = adaptor.create(lbrac);
			adaptor.addChild(root_0, lbracTree);

			this.pushFollow(followSet25);
			ExprNode p = parseExpr();

			state._fsp--;
			adaptor.addChild(root_0, p.getTree());

			Token rbrac = (Token) this.match(input, RBRAC, followSet26);
			Object rbracTree = adaptor.create(rbrac);
			adaptor.addChild(root_0, rbracTree);

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));

		}
		finally 
		{
		}
		return retval;
	}


	private AbbrStepNode
	parseAbbreviatedStep ( )
	{
		AbbrStepNode retval = new AbbrStepNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			root_0 = adaptor.nil();

			// Reads exactly one token, '.' or '..'; the range test works because DOT and DOTDOT
			// are consecutive types.
			Token a = input.LT(1);

			if (input.LA(1) < DOT || input.LA(1) > DOTDOT) 
			{
				throw new MismatchedSetException(null, input);
			}
			input.consume();
			adaptor.addChild(root_0, adaptor.create(a));
			state.errorRecovery = false;

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));

		}
		finally 
		{
		}
		return retval;
	}


	private ExprNode
	parseExpr ( )
	{
		ExprNode retval = new ExprNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			root_0 = adaptor.nil();

			// An expression is a single or-expression; the levels below it, or, and, equality,
			// relational, additive, multiplicative, unary and union, bind in that order from
			// loosest to tightest.
			this.pushFollow(followSet28);
			OrNode orExpr = parseOrExpr();

			state._fsp--;
			adaptor.addChild(root_0, orExpr.getTree());

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));
		}
		finally 
		{
		}
		return retval;
	}


	private PrimaryExprNode
	parsePrimaryExpr ( )
	{
		PrimaryExprNode retval = new PrimaryExprNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			// Chooses on one token: '$' variable, '(' parenthesised expression, Literal, Number,
			// or a name for a function call. A name always means a function call here, because
			// this rule is reached only through parseFilterExpr, which parseUnionOperand calls for
			// a name only after seeing '(' after it.
			int alt9 = 5;
			switch ( input.LA(1) ) 
			{
			case AXIS_NAME:
			case NCNAME:
				alt9 = 5;
				break;
			case LITERAL:
				alt9 = 3;
				break;
			case LPAR:
				alt9 = 2;
				break;
			case NUMBER:
				alt9 = 4;
				break;
			case DOLLAR:
				alt9 = 1;
				break;
			default:
				throw new NoViableAltException("", 9, 0, input);
			}

			switch (alt9) 
			{
			case 1:
				{
					root_0 = adaptor.nil();

					this.pushFollow(followSet29);
					VariableReferenceNode variableReference = parseVariableReference();

					state._fsp--;
					adaptor.addChild(root_0, variableReference.getTree());
				}
				break;
			case 2:
				{
					root_0 = adaptor.nil();

					// The parentheses are kept as children around the inner expression, e.g. '(1 +
					// 2)' gives '(', expression, ')'.
					Token lpar = (Token) this.match(input, LPAR, followSet30);
					Object lparTree = adaptor.create(lpar);
					adaptor.addChild(root_0, lparTree);

					this.pushFollow(followSet31);
					ExprNode e = parseExpr();

					state._fsp--;
					adaptor.addChild(root_0, e.getTree());

					Token rpar = (Token) this.match(input, RPAR, followSet32);
					Object rparTree = adaptor.create(rpar);
					adaptor.addChild(root_0, rparTree);
				}
				break;
			case 3:
				{
					root_0 = adaptor.nil();

					Token literal = (Token) this.match(input, LITERAL, followSet33);
					Object literalTree = adaptor.create(literal);
					adaptor.addChild(root_0, literalTree);
				}
				break;
			case 4:
				{
					root_0 = adaptor.nil();

					Token number = (Token) this.match(input, NUMBER, followSet34);
					Object numberTree = adaptor.create(number);
					adaptor.addChild(root_0, numberTree);
				}
				break;
			case 5:
				{
					root_0 = adaptor.nil();

					this.pushFollow(followSet35);
					FunctionCallNode functionCall = parseFunctionCall();

					state._fsp--;
					adaptor.addChild(root_0, functionCall.getTree());
				}
				break;

			}
			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));
		}
		finally 
		{
		}
		return retval;
	}


	private FunctionCallNode
	parseFunctionCall ( )
	{
		FunctionCallNode retval = new FunctionCallNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			root_0 = adaptor.nil();

			this.pushFollow(followSet36);
			FunctionNameNode fns = parseFunctionName();

			state._fsp--;
			adaptor.addChild(root_0, fns.getTree());

			// The '(' must come right after the name; parseUnionOperand chooses this path only
			// when it has seen it as the second or fourth token.
			Token lpar = (Token) this.match(input, LPAR, followSet37);
			Object lparTree = adaptor.create(lpar);
			adaptor.addChild(root_0, lparTree);

			// optional argument list
			int alt11 = 2;
			int la1 = input.LA(1);
			if (la1 == ABRPATH || la1 >= AT && la1 <= AXIS_NAME || la1 >= DOT && la1 <= DOTDOT
					|| la1 >= LITERAL && la1 <= MINUS || la1 >= MUL && la1 <= NCNAME
					|| la1 >= NODE_TYPE && la1 <= PATHSEP || la1 == DOLLAR || la1 == PROCESSING_INSTRUCTION)
			{
				alt11 = 1;
			}
			// The argument check looks for any token that can begin an expression, including MINUS
			// for negation and PATHSEP for a path; ')' or any other token skips straight to
			// matching RPAR, so 'f()' yields name, '(', ')'.
			switch (alt11) 
			{
			case 1:
				{
					this.pushFollow(followSet38);
					ExprNode e = parseExpr();

					state._fsp--;
					adaptor.addChild(root_0, e.getTree());

					// After the first argument, each COMMA adds a separator child and another
					// expression. Example: concat('a', $b) gives name, '(', expr, ',', expr, ')'.
					loop10:
					do 
					{
						int alt10 = 2;
						if (input.LA(1) == COMMA)
						{
							alt10 = 1;
						}

						switch (alt10) 
						{
						case 1:
							{
								Token sep = (Token) this.match(input, COMMA, followSet39);
								Object sepTree = adaptor.create(sep);
								adaptor.addChild(root_0, sepTree);

								this.pushFollow(followSet40);
								ExprNode s = parseExpr();

								state._fsp--;
								adaptor.addChild(root_0, s.getTree());
							}
							break;

						default:
							break loop10;
						}
					} 
					while (true);
				}
				break;

			default:
				break;
			}

			Token rpar = (Token) this.match(input, RPAR, followSet41);
			Object rparTree = adaptor.create(rpar);
			adaptor.addChild(root_0, rparTree);

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));

		}
		finally 
		{
		}
		return retval;
	}


	private UnionNode
	parseUnionExpr ( )
	{
		UnionNode retval = new UnionNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			// a leading separator directly followed by '|' takes the second alternative
			int alt13 = 2;
			int la1 = input.LA(1);
			if (la1 != ABRPATH && (la1 < AT || la1 > AXIS_NAME) && (la1 < DOT || la1 > DOTDOT)
					&& (la1 < LITERAL || la1 > LPAR) && (la1 < MUL || la1 > NCNAME) && (la1 < NODE_TYPE || la1 > NUMBER)
					&& la1 != DOLLAR && la1 != PROCESSING_INSTRUCTION)
			{
				// PATHSEP is the one start token that needs a second look: '/ | a' (PIPE next)
				// takes alternative 2, '/a' (a step start next) takes alternative 1, and a lone
				// '/' followed by anything else raises NoViableAltException, which is why
				// parseMultiplicativeExpr routes a bare '/' away from here first.
				if (la1 != PATHSEP)
				{
					throw new NoViableAltException("", 13, 0, input);
				}
				int la2 = input.LA(2);
				if (la2 == PIPE)
				{
					alt13 = 2;
				}
				else
				{
					if ((la2 < AT || la2 > AXIS_NAME) && (la2 < DOT || la2 > DOTDOT) && (la2 < MUL || la2 > NCNAME)
							&& la2 != NODE_TYPE && la2 != PROCESSING_INSTRUCTION)
					{
						throw new NoViableAltException("", 13, 2, input);
					}
					alt13 = 1;
				}
			}
			else
			{
				alt13 = 1;
			}

			switch (alt13) 
			{
			case 1:
				{
					root_0 = adaptor.nil();

					this.pushFollow(followSet42);
					// parseUnionOperand covers both paths and filter expressions, so each side of
					// '|' may be either.
					UnionOperandNode p = parseUnionOperand();

					state._fsp--;
					adaptor.addChild(root_0, p.getTree());

					// At most one PIPE is read here and the rest of the chain is parsed by the
					// recursive call, so 'a | b | c' nests as a, '|', union(b, '|', union(c))
					// rather than forming a flat list.
					int alt12 = 2;
					if (input.LA(1) == PIPE)
					{
						alt12 = 1;
					}
					switch (alt12) 
					{
					case 1:
						{
							Token pipe = (Token) this.match(input, PIPE, followSet43);
							Object pipeTree = adaptor.create(pipe);
							adaptor.addChild(root_0, pipeTree);

							this.pushFollow(followSet44);
							UnionNode rest = parseUnionExpr();

							state._fsp--;
							adaptor.addChild(root_0, rest.getTree());
						}
						break;

					default:
						break;
					}
				}
				break;
			case 2:
				{
					root_0 = adaptor.nil();

					// Alternative 2 keeps the lone separator as the left operand and requires the
					// '|' right after it.
					Token pathsep = (Token) this.match(input, PATHSEP, followSet45);
					Object pathsepTree = adaptor.create(pathsep);
					adaptor.addChild(root_0, pathsepTree);

					Token pipe = (Token) this.match(input, PIPE, followSet46);
					Object pipeTree = adaptor.create(pipe);
					adaptor.addChild(root_0, pipeTree);

					this.pushFollow(followSet47);
					UnionNode rest = parseUnionExpr();

					state._fsp--;
					adaptor.addChild(root_0, rest.getTree());
				}
				break;

			}

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));

		}
		finally 
		{
		}
		return retval;
	}


	// a location path, or a filter expression optionally followed by a relative path
	private UnionOperandNode
	parseUnionOperand ( )
	{
		UnionOperandNode retval = new UnionOperandNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			// a name followed by '(' (directly or after a prefix) starts a function call
			int alt15 = 2;
			switch ( input.LA(1) ) 
			{
			// Tokens that can only begin a path, including both separators, '@', '.', '..', '*',
			// node types and processing-instruction, take alternative 1 at once.
			case ABRPATH:
			case AT:
			case DOT:
			case DOTDOT:
			case MUL:
			case NODE_TYPE:
			case PATHSEP:
			case PROCESSING_INSTRUCTION:
				alt15 = 1;
				break;
			case AXIS_NAME:
				// A leading name needs more lookahead. When the second token is CC, a bracket, a
				// separator, an operator, a closer or end of input, the name is a step and
				// alternative 1 is taken; '(' means a function call. Example: 'count(a)' takes
				// alternative 2, 'count' followed by '/' takes alternative 1.
				switch ( input.LA(2) ) 
				{
				case EOF:
				case ABRPATH:
				case CC:
				case COMMA:
				case GE:
				case LBRAC:
				case LE:
				case LESS:
				case MINUS:
				case MORE:
				case MUL:
				case PATHSEP:
				case PIPE:
				case PLUS:
				case RBRAC:
				case RPAR:
				case NOT_EQUAL:
				case EQUALS:
				case AND:
				case DIV:
				case MOD:
				case OR:
					alt15 = 1;
					break;
				// With a prefix, the third token decides between 'p:*', always a path, and
				// 'p:name', which needs a fourth token: '(' makes it a function call as in
				// 'p:f(1)', while the listed follow tokens keep it a path, as in 'p:a = 1'.
				case COLON:
					{
						int la3 = input.LA(3);
						if (la3 == MUL)
						{
							alt15 = 1;
						}
						else
						{
							if (la3 != AXIS_NAME && la3 != NCNAME)
							{
								throw new NoViableAltException("", 15, 5, input);
							}
							int la4 = input.LA(4);
							// The condition holds for a fourth token outside the listed set; of
							// those, only '(' is accepted and anything else raises
							// NoViableAltException.
							if (la4 != EOF && la4 != ABRPATH && la4 != COMMA && (la4 < GE || la4 > LESS)
									&& (la4 < MINUS || la4 > MUL) && (la4 < PATHSEP || la4 > PLUS)
									&& (la4 < RBRAC || la4 > RPAR) && la4 != NOT_EQUAL && (la4 < EQUALS || la4 > OR))
							{
								if (la4 != LPAR)
								{
									throw new NoViableAltException("", 15, 6, input);
								}
								alt15 = 2;
							}
							else
							{
								alt15 = 1;
							}
						}
					}
					break;
				case LPAR:
					alt15 = 2;
					break;
				default:
					throw new NoViableAltException("", 15, 1, input);
				}
				break;
			// Literals, numbers, '(' and '$' can only begin a primary expression, so they select
			// the filter branch.
			case LITERAL:
			case LPAR:
			case NUMBER:
			case DOLLAR:
				alt15 = 2;
				break;
			// Same decision as for AXIS_NAME above, except that CC is not accepted as the second
			// token, so an NCName followed by '::' raises NoViableAltException.
			case NCNAME:
				switch ( input.LA(2) ) 
				{
				case EOF:
				case ABRPATH:
				case COMMA:
				case GE:
				case LBRAC:
				case LE:
				case LESS:
				case MINUS:
				case MORE:
				case MUL:
				case PATHSEP:
				case PIPE:
				case PLUS:
				case RBRAC:
				case RPAR:
				case NOT_EQUAL:
				case EQUALS:
				case AND:
				case DIV:
				case MOD:
				case OR:
					alt15 = 1;
					break;
				case COLON:
					{
						int la3 = input.LA(3);
						if (la3 == MUL)
						{
							alt15 = 1;
						}
						else
						{
							if (la3 != AXIS_NAME && la3 != NCNAME)
							{
								throw new NoViableAltException("", 15, 5, input);
							}
							int la4 = input.LA(4);
							if (la4 != EOF && la4 != ABRPATH && la4 != COMMA && (la4 < GE || la4 > LESS)
									&& (la4 < MINUS || la4 > MUL) && (la4 < PATHSEP || la4 > PLUS)
									&& (la4 < RBRAC || la4 > RPAR) && la4 != NOT_EQUAL && (la4 < EQUALS || la4 > OR))
							{
								if (la4 != LPAR)
								{
									throw new NoViableAltException("", 15, 6, input);
								}
								alt15 = 2;
							}
							else
							{
								alt15 = 1;
							}
						}
					}
					break;
				case LPAR:
					alt15 = 2;
					break;
				default:
					throw new NoViableAltException("", 15, 3, input);
				}
				break;
			default:
				throw new NoViableAltException("", 15, 0, input);
			}

			switch (alt15) 
			{
			case 1:
				{
					root_0 = adaptor.nil();

					this.pushFollow(followSet48);
					PathExprNode locationPath = parsePathExpr();

					state._fsp--;
					adaptor.addChild(root_0, locationPath.getTree());
				}
				break;
			case 2:
				{
					root_0 = adaptor.nil();

					this.pushFollow(followSet49);
					FilterNode filterExpr = parseFilterExpr();

					state._fsp--;
					adaptor.addChild(root_0, filterExpr.getTree());

					// A filter expression may be continued by a separator and a relative path,
					// e.g. '$nodes//item' gives filter($nodes), '//', path(item); without a
					// following separator it stands alone.
					int alt14 = 2;
					int la1 = input.LA(1);
					if (la1 == ABRPATH || la1 == PATHSEP)
					{
						alt14 = 1;
					}
					switch (alt14) 
					{
					case 1:
						{
							Token separator = input.LT(1);
							if (input.LA(1) != ABRPATH && input.LA(1) != PATHSEP) 
							{
								throw new MismatchedSetException(null, input);
							}
							input.consume();
							adaptor.addChild(root_0, adaptor.create(separator));
							state.errorRecovery = false;

							this.pushFollow(followSet51);
							LocationPathNode relativePath = parseLocationPath();

							state._fsp--;
							adaptor.addChild(root_0, relativePath.getTree());
						}
						break;

					default:
						break;
					}
				}
				break;

			}

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			// Lookahead failures above throw before root_0 gets any child, so the error node then
			// stands for the whole operand.
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));

		}
		finally 
		{
		}
		return retval;
	}


	private FilterNode
	parseFilterExpr ( )
	{
		FilterNode retval = new FilterNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			root_0 = adaptor.nil();

			this.pushFollow(followSet52);
			// A primary expression followed by zero or more predicates, e.g. '$x[1][2]' gives the
			// variable then two predicate children; the loop stops at the first token that is not
			// LBRAC.
			PrimaryExprNode p = parsePrimaryExpr();

			state._fsp--;
			adaptor.addChild(root_0, p.getTree());

			loop12:
			do 
			{
				int alt12 = 2;
				if (input.LA(1) == LBRAC)
				{
					alt12 = 1;
				}
				switch (alt12) 
				{
				case 1:
					{
						this.pushFollow(followSet53);
						PredicateNode pred = parsePredicate();

						state._fsp--;
						adaptor.addChild(root_0, pred.getTree());
					}
					break;

				default:
					break loop12;
				}
			} 
			while (true);

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));

		}
		finally 
		{
		}
		return retval;
	}


	private OrNode
	parseOrExpr ( )
	{
		OrNode retval = new OrNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			root_0 = adaptor.nil();

			// Unlike the union and multiplicative rules, this level collects operands with a loop,
			// so 'a or b or c' gives one flat child list: and(a), 'or', and(b), 'or', and(c).
			this.pushFollow(followSet54);
			AndNode first = parseAndExpr();

			state._fsp--;
			adaptor.addChild(root_0, first.getTree());

			loop16:
			do 
			{
				int alt16 = 2;
				if (input.LA(1) == OR)
				{
					alt16 = 1;
				}
				switch (alt16) 
				{
				case 1:
					{
						Token or = (Token) this.match(input, OR, followSet55);
						Object orTree = adaptor.create(or);
						adaptor.addChild(root_0, orTree);

						this.pushFollow(followSet56);
						AndNode next = parseAndExpr();

						state._fsp--;
						adaptor.addChild(root_0, next.getTree());
					}
					break;

				default:
					break loop16;
				}
			} 
			while (true);

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));
		}
		finally 
		{
		}
		return retval;
	}


	private AndNode
	parseAndExpr ( )
	{
		AndNode retval = new AndNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			root_0 = adaptor.nil();

			this.pushFollow(followSet57);
			// Same flat loop as parseOrExpr with 'and' between equality operands; because this
			// rule sits below the or level, 'a or b and c' groups b and c inside one and-node.
			EqualityNode first = parseEqualityExpr();

			state._fsp--;
			adaptor.addChild(root_0, first.getTree());

			loop17:
			do 
			{
				int alt17 = 2;
				if (input.LA(1) == AND)
				{
					alt17 = 1;
				}
				switch (alt17) 
				{
				case 1:
					{
						Token and = (Token) this.match(input, AND, followSet58);
						Object andTree = adaptor.create(and);
						adaptor.addChild(root_0, andTree);

						this.pushFollow(followSet59);
						EqualityNode next = parseEqualityExpr();

						state._fsp--;
						adaptor.addChild(root_0, next.getTree());
					}
					break;

				default:
					break loop17;
				}
			} 
			while (true);

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));
		}
		finally 
		{
		}
		return retval;
	}


	private EqualityNode
	parseEqualityExpr ( )
	{
		EqualityNode retval = new EqualityNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			root_0 = adaptor.nil();

			this.pushFollow(followSet60);
			RelationalNode first = parseRelationalExpr();

			state._fsp--;
			adaptor.addChild(root_0, first.getTree());

			loop18:
			do 
			{
				// '!=' (35) and '=' (37) are not adjacent types, so each is tested separately; the
				// operator token is consumed by hand and added between the operand trees.
				int alt18 = 2;
				int la1 = input.LA(1);
				if (la1 == NOT_EQUAL || la1 == EQUALS)
				{
					alt18 = 1;
				}
				switch (alt18) 
				{
				case 1:
					{
						Token operator = input.LT(1);
						if (input.LA(1) != NOT_EQUAL && input.LA(1) != EQUALS) 
						{
							throw new MismatchedSetException(null, input);
						}
						input.consume();
						adaptor.addChild(root_0, adaptor.create(operator));
						state.errorRecovery = false;

						this.pushFollow(followSet62);
						RelationalNode next = parseRelationalExpr();

						state._fsp--;
						adaptor.addChild(root_0, next.getTree());
					}
					break;

				default:
					break loop18;
				}
			} 
			while (true);

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));
		}
		finally 
		{
		}
		return retval;
	}


	private RelationalNode
	parseRelationalExpr ( )
	{
		RelationalNode retval = new RelationalNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			root_0 = adaptor.nil();

			this.pushFollow(followSet63);
			AdditiveNode first = parseAdditiveExpr();

			state._fsp--;
			adaptor.addChild(root_0, first.getTree());

			loop19:
			do 
			{
				// GE is 14 and LE..LESS is 16..17, with LBRAC at 15 between them, so the test uses
				// a single value plus a range, and MORE is checked on its own. Operands joined by
				// LESS and then GE give additive, operator, additive, operator, additive at one
				// level.
				int alt19 = 2;
				int la1 = input.LA(1);
				if (la1 == GE || la1 >= LE && la1 <= LESS || la1 == MORE)
				{
					alt19 = 1;
				}
				switch (alt19) 
				{
				case 1:
					{
						Token operator = input.LT(1);
						if (input.LA(1) != GE && (input.LA(1) < LE || input.LA(1) > LESS) && input.LA(1) != MORE) 
						{
							throw new MismatchedSetException(null, input);
						}
						input.consume();
						adaptor.addChild(root_0, adaptor.create(operator));
						state.errorRecovery = false;

						this.pushFollow(followSet65);
						AdditiveNode next = parseAdditiveExpr();

						state._fsp--;
						adaptor.addChild(root_0, next.getTree());
					}
					break;

				default:
					break loop19;
				}
			} 
			while (true);

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));
		}
		finally 
		{
		}
		return retval;
	}


	private AdditiveNode
	parseAdditiveExpr ( )
	{
		AdditiveNode retval = new AdditiveNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			root_0 = adaptor.nil();

			this.pushFollow(followSet66);
			MultiplicativeNode first = parseMultiplicativeExpr();

			state._fsp--;
			adaptor.addChild(root_0, first.getTree());

			loop20:
			do 
			{
				// MINUS and PLUS are the operators here; a MINUS that starts an operand is read as
				// negation by parseUnaryExpr instead, since this loop checks only after an operand
				// is complete. Example: '1 - -2' gives mult(1), '-', mult(unary('-', 2)).
				int alt20 = 2;
				int la1 = input.LA(1);
				if (la1 == MINUS || la1 == PLUS)
				{
					alt20 = 1;
				}
				switch (alt20) 
				{
				case 1:
					{
						Token operator = input.LT(1);
						if (input.LA(1) != MINUS && input.LA(1) != PLUS) 
						{
							throw new MismatchedSetException(null, input);
						}
						input.consume();
						adaptor.addChild(root_0, adaptor.create(operator));
						state.errorRecovery = false;

						this.pushFollow(followSet68);
						MultiplicativeNode next = parseMultiplicativeExpr();

						state._fsp--;
						adaptor.addChild(root_0, next.getTree());
					}
					break;

				default:
					break loop20;
				}
			} 
			while (true);

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));
		}
		finally 
		{
		}
		return retval;
	}


	private MultiplicativeNode
	parseMultiplicativeExpr ( )
	{
		MultiplicativeNode retval = new MultiplicativeNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			// a separator not followed by a step is taken as an operand on its own
			int alt22 = 2;
			int la1 = input.LA(1);
			if (la1 != ABRPATH && (la1 < AT || la1 > AXIS_NAME) && (la1 < DOT || la1 > DOTDOT)
					&& (la1 < LITERAL || la1 > MINUS) && (la1 < MUL || la1 > NCNAME) && (la1 < NODE_TYPE || la1 > NUMBER)
					&& la1 != DOLLAR && la1 != PROCESSING_INSTRUCTION)
			{
				if (la1 != PATHSEP)
				{
					throw new NoViableAltException("", 24, 0, input);
				}
				int la2 = input.LA(2);
				if (la2 >= AT && la2 <= AXIS_NAME || la2 >= DOT && la2 <= DOTDOT || la2 >= MUL && la2 <= NCNAME
						|| la2 == NODE_TYPE || la2 == PIPE || la2 == PROCESSING_INSTRUCTION)
				{
					alt22 = 1;
				}
				else
				{
					if (la2 != EOF && la2 != COMMA && la2 != GE && (la2 < LE || la2 > LESS) && (la2 < MINUS || la2 > MORE)
							&& la2 != PLUS && (la2 < RBRAC || la2 > RPAR) && la2 != NOT_EQUAL && (la2 < EQUALS || la2 > OR))
					{
						throw new NoViableAltException("", 24, 2, input);
					}
					alt22 = 2;
				}
			}
			else
			{
				alt22 = 1;
			}

			switch (alt22) 
			{
			case 1:
				{
					root_0 = adaptor.nil();

					this.pushFollow(followSet69);
					// A leading MINUS also lands in this alternative, because negation is parsed
					// inside parseUnaryExpr.
					UnaryNode unary = parseUnaryExpr();

					state._fsp--;
					adaptor.addChild(root_0, unary.getTree());

					// At most one operator is read and the right operand is parsed by recursion,
					// so '6 div 2 * 3' nests as unary(6), 'div', mult(unary(2), '*', mult(3))
					// rather than a flat list.
					int alt21 = 2;
					int la = input.LA(1);
					if (la == MUL || la >= DIV && la <= MOD)
					{
						alt21 = 1;
					}
					switch (alt21) 
					{
					case 1:
						{
							Token operator = input.LT(1);
							if (input.LA(1) != MUL && (input.LA(1) < DIV || input.LA(1) > MOD)) 
							{
								throw new MismatchedSetException(null, input);
							}
							input.consume();
							adaptor.addChild(root_0, adaptor.create(operator));
							state.errorRecovery = false;

							this.pushFollow(followSet71);
							MultiplicativeNode rest = parseMultiplicativeExpr();

							state._fsp--;
							adaptor.addChild(root_0, rest.getTree());
						}
						break;

					default:
						break;
					}
				}
				break;
			case 2:
				{
					root_0 = adaptor.nil();

					Token pathsep = (Token) this.match(input, PATHSEP, followSet72);
					Object pathsepTree = adaptor.create(pathsep);
					adaptor.addChild(root_0, pathsepTree);

					int alt21 = 2;
					int la = input.LA(1);
					if (la >= DIV && la <= MOD)
					{
						alt21 = 1;
					}
					switch (alt21) 
					{
					case 1:
						{
							Token operator = input.LT(1);
							if (input.LA(1) >= DIV && input.LA(1) <= MOD) 
							{
								input.consume();
								adaptor.addChild(root_0, adaptor.create(operator));
								state.errorRecovery = false;

								this.pushFollow(followSet74);
								MultiplicativeNode rest = parseMultiplicativeExpr();

								state._fsp--;
								adaptor.addChild(root_0, rest.getTree());
							}
							else
							{
								throw new MismatchedSetException(null, input);
							}
						}
						break;

					default:
						break;
					}
				}
				break;

			}

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));
		}
		finally 
		{
		}
		return retval;
	}


	// MINUS* unionExpr
	private UnaryNode
	parseUnaryExpr ( )
	{
		UnaryNode retval = new UnaryNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			root_0 = adaptor.nil();

			loop23:
			do 
			{
				// Each leading MINUS becomes its own child before the operand, so '--x' gives '-',
				// '-', union(x); with no MINUS the loop adds nothing.
				int alt23 = 2;
				if (input.LA(1) == MINUS)
				{
					alt23 = 1;
				}
				switch (alt23) 
				{
				case 1:
					{
						Token minus = (Token) this.match(input, MINUS, followSet75);
						Object minusTree = adaptor.create(minus);
						adaptor.addChild(root_0, minusTree);
					}
					break;

				default:
					break loop23;
				}
			} 
			while (true);

			this.pushFollow(followSet76);
			UnionNode union = parseUnionExpr();

			state._fsp--;
			adaptor.addChild(root_0, union.getTree());

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));
		}
		finally 
		{
		}
		return retval;
	}


	// name (COLON name)?
	private QNameNode
	parseQName ( )
	{
		QNameNode retval = new QNameNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			root_0 = adaptor.nil();

			// Both parts go through parseNcName, which accepts AXIS_NAME as well as NCNAME, so an
			// axis word can serve as prefix or local name.
			this.pushFollow(followSet77);
			NCNameMatch prefix = parseNcName();

			state._fsp--;
			adaptor.addChild(root_0, prefix.getTree());

			// The colon is read whenever it follows the first name, and a name is then required;
			// parseNameTest checks the third token for '*' before coming here so that 'p:*' never
			// reaches this rule.
			int alt24 = 2;
			if (input.LA(1) == COLON)
			{
				alt24 = 1;
			}
			switch (alt24) 
			{
			case 1:
				{
					Token colon = (Token) this.match(input, COLON, followSet78);
					Object colonTree = adaptor.create(colon);
					adaptor.addChild(root_0, colonTree);

					this.pushFollow(followSet79);
					NCNameMatch localName = parseNcName();

					state._fsp--;
					adaptor.addChild(root_0, localName.getTree());
				}
				break;

			default:
				break;
			}

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));
		}
		finally 
		{
		}
		return retval;
	}


	private FunctionNameNode
	parseFunctionName ( )
	{
		FunctionNameNode retval = new FunctionNameNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			root_0 = adaptor.nil();

			// A function name is a qualified name with no further checks; parseFunctionCall
			// matches the '(' that follows.
			this.pushFollow(followSet80);
			QNameNode qName = parseQName();

			state._fsp--;
			adaptor.addChild(root_0, qName.getTree());

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));
		}
		finally 
		{
		}
		return retval;
	}


	private VariableReferenceNode
	parseVariableReference ( )
	{
		VariableReferenceNode retval = new VariableReferenceNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			root_0 = adaptor.nil();

			// '$' must be followed by a name, optionally prefixed, e.g. '$p:v' gives '$', qname(p,
			// ':', v).
			Token dollar = (Token) this.match(input, DOLLAR, followSet81);
			Object dollarTree = adaptor.create(dollar);
			adaptor.addChild(root_0, dollarTree);

			this.pushFollow(followSet82);
			QNameNode qName = parseQName();

			state._fsp--;
			adaptor.addChild(root_0, qName.getTree());

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));
		}
		finally 
		{
		}
		return retval;
	}


	// '*' | prefix ':' '*' | qualified name
	private NameTestNode
	parseNameTest ( )
	{
		NameTestNode retval = new NameTestNode();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			int alt27 = 3;
			int la1 = input.LA(1);
			if (la1 == MUL)
			{
				alt27 = 1;
			}
			else
			{
				if (la1 != AXIS_NAME && la1 != NCNAME)
				{
					throw new NoViableAltException("", 27, 0, input);
				}
				// After a name, a COLON needs a third token: '*' gives 'p:*' (alternative 2), a
				// name gives a qualified name (alternative 3), and anything else raises
				// NoViableAltException.
				int la2 = input.LA(2);
				if (la2 == COLON)
				{
					int la3 = input.LA(3);
					if (la3 == MUL)
					{
						alt27 = 2;
					}
					else
					{
						if (la3 != AXIS_NAME && la3 != NCNAME)
						{
							throw new NoViableAltException("", 27, 3, input);
						}
						alt27 = 3;
					}
				}
				else
				{
					// Without a colon, the second token must be end of input or one from the
					// listed set, which takes in LBRAC through the GE..LESS range; otherwise
					// NoViableAltException. Example: 'a[1]' and 'a/b' both take alternative 3.
					if (la2 != EOF && la2 != ABRPATH && la2 != COMMA && (la2 < GE || la2 > LESS) && (la2 < MINUS || la2 > MUL)
							&& (la2 < PATHSEP || la2 > PLUS) && (la2 < RBRAC || la2 > RPAR) && la2 != NOT_EQUAL
							&& (la2 < EQUALS || la2 > OR))
					{
						throw new NoViableAltException("", 27, 2, input);
					}
					alt27 = 3;
				}
			}

			switch (alt27) 
			{
			case 1:
				{
					root_0 = adaptor.nil();

					Token mul = (Token) this.match(input, MUL, followSet83);
					Object mulTree = adaptor.create(mul);
					adaptor.addChild(root_0, mulTree);
				}
				break;
			case 2:
				{
					root_0 = adaptor.nil();

					this.pushFollow(followSet84);
					NCNameMatch prefix = parseNcName();

					state._fsp--;
					adaptor.addChild(root_0, prefix.getTree());

					Token colon = (Token) this.match(input, COLON, followSet85);
					Object colonTree = adaptor.create(colon);
					adaptor.addChild(root_0, colonTree);

					Token mul = (Token) this.match(input, MUL, followSet86);
					Object mulTree = adaptor.create(mul);
					adaptor.addChild(root_0, mulTree);
				}
				break;
			case 3:
				{
					root_0 = adaptor.nil();

					this.pushFollow(followSet87);
					QNameNode qName = parseQName();

					state._fsp--;
					adaptor.addChild(root_0, qName.getTree());
				}
				break;

			}

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));
		}
		finally 
		{
		}
		return retval;
	}


	private NCNameMatch
	parseNcName ( )
	{
		NCNameMatch retval = new NCNameMatch();
		retval.setStart(input.LT(1));

		Object root_0 = null;

		try 
		{
			root_0 = adaptor.nil();

			// Either AXIS_NAME or NCNAME is accepted, which lets tokens typed AXIS_NAME serve as
			// names everywhere a name is read.
			Token name = input.LT(1);
			if (input.LA(1) != AXIS_NAME && input.LA(1) != NCNAME) 
			{
				throw new MismatchedSetException(null, input);
			}
			input.consume();
			adaptor.addChild(root_0, adaptor.create(name));
			state.errorRecovery = false;

			retval.setStop(input.LT(-1));

			retval.setTree(adaptor.rulePostProcessing(root_0));
			adaptor.setTokenBoundaries(retval.getTree(), (Token) retval.getStart(), (Token) retval.getStop());

		}
		catch (RecognitionException re) 
		{
			this.reportError(re);
			this.recover(input, re);
			retval.setTree(adaptor.errorNode(input, (Token) retval.getStart(), input.LT(-1), re));
		}
		finally 
		{
		}
		return retval;
	}


	private void
	init ( ) 
	{
	}


	/**
	 * Return scope for parseNcName. Like every nested return class here, it inherits the start and
	 * stop tokens from ParserRuleReturnScope and only adds a field for the rule's tree, read and
	 * written through getTree and setTree.
	 */
	private static class NCNameMatch extends ParserRuleReturnScope
	{
		/**
		 * Holds the result of rulePostProcessing, or an error node after a failed rule; null until
		 * setTree is called.
		 */
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseNameTest; parseNodeTest adds its tree as a child.
	 */
	private static class NameTestNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseVariableReference for the '$' alternative of parsePrimaryExpr.
	 */
	private static class VariableReferenceNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseFunctionName; its tree is the first child of a function call.
	 */
	private static class FunctionNameNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseQName, which serves function names, variable references and name tests.
	 */
	private static class QNameNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseUnaryExpr; its tree carries any MINUS tokens together with the union
	 * operand.
	 */
	private static class UnaryNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseMultiplicativeExpr, which also nests one inside another for its right
	 * operand.
	 */
	private static class MultiplicativeNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseAdditiveExpr to parseRelationalExpr.
	 */
	private static class AdditiveNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseRelationalExpr to parseEqualityExpr.
	 */
	private static class RelationalNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseEqualityExpr to parseAndExpr.
	 */
	private static class EqualityNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseAndExpr to parseOrExpr.
	 */
	private static class AndNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseOrExpr; its tree is the only child added by parseExpr.
	 */
	private static class OrNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseFilterExpr: a primary expression followed by its predicates.
	 */
	private static class FilterNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseUnionOperand, holding either a path or a filter expression with an optional
	 * trailing path.
	 */
	private static class UnionOperandNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseUnionExpr, including from its own recursive call for the part after '|'.
	 */
	private static class UnionNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseFunctionCall: name, parentheses and any comma-separated arguments.
	 */
	private static class FunctionCallNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parsePrimaryExpr to parseFilterExpr.
	 */
	private static class PrimaryExprNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseExpr to parseXPath, predicates, parenthesised expressions and function
	 * arguments.
	 */
	private static class ExprNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseAbbreviatedStep; holds a single '.' or '..' token.
	 */
	private static class AbbrStepNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parsePredicate to both parseStep and parseFilterExpr.
	 */
	private static class PredicateNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseNodeTest to parseStep.
	 */
	private static class NodeTestNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseAxisSpecifier; may hold no child when neither an axis nor '@' was present.
	 */
	private static class AxisNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseStep to parseLocationPath.
	 */
	private static class StepNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseLocationPath to path expressions, separator-led paths and filter
	 * continuations.
	 */
	private static class LocationPathNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseFilterPath: a leading separator and the location path after it.
	 */
	private static class FilterPathNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parsePathExpr to parseUnionOperand.
	 */
	private static class PathExprNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}

	/**
	 * Returned by parseXPath; parse casts its tree to CommonTree.
	 */
	private static class RootNode extends ParserRuleReturnScope
	{
		private Object value;

		@Override
		public Object getTree() 
		{
			return this.value;
		}

		@Override
		public void setTree(Object value) 
		{
			this.value = value;
		}
	}
}
