/*
 * Defines the base type for the tree builder's insertion modes: each mode implements processToken
 * and may override three hooks, whose defaults return true for processEndOfFile and false for the
 * other two. Modes are shared static singletons that hand tokens to one another through these
 * fields, and every call receives the HtmlTreeBuilder it acts on, since the same instance serves
 * every builder.
 */
package com.belvovio.parser.internal.c.a.p.internal.treebuilder.modes;

import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;

public abstract class InsertionMode {

    /**
     * One instance of each mode is created when this class is initialized; modes switch by passing
     * these fields to setInsertionMode or by calling their processToken directly.
     */
    public static final InsertionMode inTemplateMode = new InTemplateMode();
    public static final InsertionMode inHeadMode = new InHeadMode();
    public static final InsertionMode afterHeadMode = new AfterHeadMode();
    public static final InsertionMode inBodyMode = new InBodyMode();
    public static final InsertionMode rawTextMode = new RawTextMode();
    public static final InsertionMode inTableTextMode = new InTableTextMode();
    public static final InsertionMode inColumnGroupMode = new InColumnGroupMode();
    public static final InsertionMode scriptBlockingMode = new ScriptBlockingMode();
    public static final InsertionMode inTableMode = new InTableMode();
    public static final InsertionMode inSelectMode = new InSelectMode();
    public static final InsertionMode inRowMode = new InRowMode();
    public static final InsertionMode inCaptionMode = new InCaptionMode();
    public static final InsertionMode inCellMode = new InCellMode();
    public static final InsertionMode afterBodyMode = new AfterBodyMode();
    public static final InsertionMode afterAfterBodyMode = new AfterAfterBodyMode();
    public static final InsertionMode beforeHeadMode = new BeforeHeadMode();
    public static final InsertionMode afterAfterFramesetMode = new AfterAfterFramesetMode();
    public static final InsertionMode initialMode = new InitialMode();
    public static final InsertionMode inTableBodyMode = new InTableBodyMode();
    public static final InsertionMode inHtmlMode = new InHtmlMode();
    public static final InsertionMode afterFramesetMode = new AfterFramesetMode();
    public static final InsertionMode beforeHtmlMode = new BeforeHtmlMode();
    public static final InsertionMode foreignContentMode = new ForeignContentMode();
    public static final InsertionMode plainTextMode = new PlainTextMode();

    /**
     * Handles one token in the builder's current mode; the modes in this package return false for
     * a token that was reported and ignored, and true otherwise.
     */
    public abstract boolean processToken(Token token, HtmlTreeBuilder treeBuilder);

    /**
     * Default fallback hook: does nothing and counts the token as handled; InBodyMode and
     * InTableMode override it with their reprocessing logic.
     */
    public boolean processEndOfFile(Token token, HtmlTreeBuilder treeBuilder) {
        return true;
    }

    /**
     * Default reports the token as unhandled; ScriptBlockingMode overrides it to pop the current
     * element and restore the marked mode.
     */
    public boolean processUnhandled(Token token, HtmlTreeBuilder treeBuilder) {
        return false;
    }

    public boolean processDefault(Token token, HtmlTreeBuilder treeBuilder) {
        return false;
    }
}
