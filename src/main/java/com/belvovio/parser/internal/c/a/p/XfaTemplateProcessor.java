/*
 * Turns the numbered parts of an XDP package into laid-out pages. process reads the config part
 * (2), the main part (0), an optional signed-data part (4) and an optional data part (1). It
 * builds a LayoutRegistry and, when signed data is used, merges the template into it. It then
 * resolves use/usehref prototypes, binds the data, runs event and calculate scripts, copies bound
 * data values into fields and lays out page areas into a PageMarkerState, which render draws page
 * by page afterwards. Scripts are built as text inside with(xfa.resolveNode(...)) blocks and run
 * through HandlerRegistry.execute; runtime failures are logged and reported instead of
 * propagating.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.engine.HandlerRegistry;
import com.belvovio.parser.internal.c.a.p.internal.events.TemplateEvent;
import com.belvovio.parser.internal.c.a.p.internal.formatting.FormatContext;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PageRect;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.interop.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.interop.Operators;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.regex.MatchEvaluator;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.xml.NamespaceManager;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlDocumentFactory;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNodeList;
import com.belvovio.parser.internal.c.a.p.internal.array.XmpDocument;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Processes XFA packets: merges the template with signed data, binds the data set,
 * runs template scripts and lays out the pages.
 */
class XfaTemplateProcessor {
    /**
     * Obtained once per class through LoggerFactory; the static block below detaches it from
     * parent handlers before any processing can log.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(XfaTemplateProcessor.class.getName());
    private int nodeIndex = 0;
    private int scriptIndex = 0;
    /**
     * Variables handler that runScriptHandler applies to every node before descending into it.
     * With a fresh builder copy per branch, a node's children see the script text gathered on
     * their ancestors but not on their siblings.
     */
    private VariablesScriptHandler scriptBuilder = new VariablesScriptHandler();
    // Index 0 is "form", 1 is "field", 2..10 are container elements
    private static final AttributeNames RESERVED_NODE_NAMES;

    static {
        // Records logged here are not passed on to parent loggers, so only handlers attached
        // directly to this logger receive them.
        LOGGER.setUseParentHandlers(false);
        // Every switch on indexOf here treats 0 as form, 1 as field and 2 to 10 as containers. Any
        // element name giving another index reaches a default branch that does nothing.
        RESERVED_NODE_NAMES = new AttributeNames("form", "field", "subform", "template", "area", "contentArea", "exclGroup", "pageArea", "pageSet", "subformSet", "");
    }

    /**
     * Creates one new instance of each of the 103 handler classes on every call, so two registries
     * never share handler objects. The returned registry is what process, runScripts and the
     * script handlers use for fireEvent and execute.
     */
    public static HandlerRegistry createDefaultHandlers() {
        HandlerRegistry registry = new HandlerRegistry();
        registry.register(new ElementHandler1());
        registry.register(new ElementHandler2());
        registry.register(new ElementHandler3());
        registry.register(new ElementHandler4());
        registry.register(new ElementHandler5());
        registry.register(new ElementHandler6());
        registry.register(new ElementHandler7());
        registry.register(new ElementHandler8());
        registry.register(new ElementHandler9());
        registry.register(new ElementHandler10());
        registry.register(new ElementHandler11());
        registry.register(new ElementHandler12());
        registry.register(new ElementHandler13());
        registry.register(new ElementHandler14());
        registry.register(new XmlElement());
        registry.register(new ElementHandler16());
        registry.register(new ElementHandler17());
        registry.register(new ElementHandler18());
        registry.register(new ElementHandler19());
        registry.register(new ElementHandler20());
        registry.register(new ElementHandler21());
        registry.register(new ElementHandler22());
        registry.register(new ElementHandler23());
        registry.register(new ElementHandler24());
        registry.register(new ElementHandler25());
        registry.register(new ElementHandler26());
        registry.register(new ElementHandler27());
        registry.register(new ElementHandler28());
        registry.register(new ElementHandler29());
        registry.register(new ElementHandler30());
        registry.register(new ElementHandler31());
        registry.register(new ElementHandler32());
        registry.register(new ElementHandler33());
        registry.register(new ElementHandler34());
        registry.register(new ElementHandler35());
        registry.register(new ElementHandler36());
        registry.register(new ElementHandler37());
        registry.register(new ElementHandler38());
        registry.register(new ElementHandler39());
        registry.register(new ElementHandler40());
        registry.register(new ElementHandler41());
        registry.register(new ElementHandler42());
        registry.register(new ElementHandler43());
        registry.register(new ElementHandler44());
        registry.register(new ElementHandler45());
        registry.register(new ElementHandler46());
        registry.register(new ElementHandler47());
        registry.register(new ElementHandler48());
        registry.register(new ElementHandler49());
        registry.register(new ElementHandler50());
        registry.register(new ElementHandler51());
        registry.register(new ElementHandler52());
        registry.register(new ElementHandler53());
        registry.register(new ElementHandler54());
        registry.register(new ElementHandler55());
        registry.register(new ElementHandler56());
        registry.register(new ElementHandler57());
        registry.register(new ElementHandler58());
        registry.register(new ElementHandler59());
        registry.register(new ElementHandler60());
        registry.register(new ElementHandler61());
        registry.register(new ElementHandler62());
        registry.register(new ElementHandler63());
        registry.register(new ElementHandler64());
        registry.register(new ElementHandler65());
        registry.register(new ElementHandler66());
        registry.register(new ElementHandler67());
        registry.register(new ElementHandler68());
        registry.register(new ElementHandler69());
        registry.register(new ElementHandler70());
        registry.register(new ElementHandler71());
        registry.register(new ElementHandler72());
        registry.register(new ElementHandler73());
        registry.register(new ElementHandler74());
        registry.register(new ElementHandler75());
        registry.register(new ElementHandler76());
        registry.register(new ElementHandler77());
        registry.register(new ElementHandler78());
        registry.register(new ElementHandler79());
        registry.register(new ElementHandler80());
        registry.register(new ElementHandler81());
        registry.register(new ElementHandler82());
        registry.register(new ElementHandler83());
        registry.register(new ElementHandler84());
        registry.register(new ElementHandler85());
        registry.register(new ElementHandler86());
        registry.register(new ElementHandler87());
        registry.register(new ElementHandler88());
        registry.register(new ElementHandler89());
        registry.register(new ElementHandler90());
        registry.register(new ElementHandler91());
        registry.register(new ElementHandler92());
        registry.register(new ElementHandler93());
        registry.register(new ElementHandler94());
        registry.register(new UseTagHandler());
        registry.register(new ElementHandler96());
        registry.register(new ElementHandler97());
        registry.register(new ElementHandler98());
        registry.register(new ElementHandler99());
        registry.register(new ElementHandler100());
        registry.register(new ElementHandler101());
        registry.register(new ElementHandler102());
        registry.register(new ElementHandler103());
        return registry;
    }

    /**
     * Applies three StringHelper.replace passes, the innermost producing '&', then '<', then '>'.
     * All three script handlers pass script text through here before it is executed.
     */
    private static String escapeXml(String text) {
        return StringHelper.replace(StringHelper.replace(StringHelper.replace(text, "", "&"), "", "<"), "", ">");
    }

    /**
     * Only the variables handler calls this; it just delegates to stripComments.
     */
    private static String normalizeScript(String script) {
        return stripComments(script);
    }

    static String stripComments(String script) {
        CommentStripState state = CommentStripState.IN_CODE;
        StringBuilder result = new StringBuilder();
        // Holds the last character read. CAN_BE_COMMENT_START uses it to write back the held
        // slash, and INSIDE_STRING uses it to spot a backslash-escaped quote.
        char previousChar = ' ';
        int i = 0;
        while (i < script.length()) {
            char currChar = script.charAt(i);
            switch (state) {
                case IN_CODE:
                    // A slash is not appended yet; only the next character shows whether it opens
                    // a comment.
                    if (currChar == '/') {
                        state = CommentStripState.CAN_BE_COMMENT_START;
                    } else {
                        // The opening quote is appended here, and INSIDE_STRING then copies every
                        // character up to and including the closing quote, so comment markers
                        // inside strings survive.
                        if (currChar == '\"') {
                            state = CommentStripState.INSIDE_STRING;
                        }
                        result.append(currChar);
                    }
                    previousChar = currChar;
                    break;
                case CAN_BE_COMMENT_START:
                    if (currChar == '*') {
                        state = CommentStripState.IN_COMMENT_BLOCK;
                    } else if (currChar == '/') {
                        state = CommentStripState.ON_COMMENT_LINE;
                    } else {
                        // Not a comment after all, so the held slash and the current character are
                        // both written out.
                        state = CommentStripState.IN_CODE;
                        result.append(previousChar);
                        result.append(currChar);
                    }
                    previousChar = currChar;
                    break;
                case ON_COMMENT_LINE:
                    // A line comment ends at either CR or LF, and that break character is kept so
                    // the script keeps its line structure.
                    if (currChar == '\n' || currChar == '\r') {
                        state = CommentStripState.IN_CODE;
                        result.append(currChar);
                    }
                    previousChar = currChar;
                    break;
                case IN_COMMENT_BLOCK:
                    // A star inside a block may be the start of the closing pair, so the next
                    // character decides.
                    if (currChar == '*') {
                        state = CommentStripState.CAN_BE_COMMENT_END;
                    }
                    previousChar = currChar;
                    break;
                case CAN_BE_COMMENT_END:
                    if (currChar == '/') {
                        state = CommentStripState.IN_CODE;
                    } else if (currChar != '*') {
                        state = CommentStripState.IN_COMMENT_BLOCK;
                    }
                    previousChar = currChar;
                    break;
                case INSIDE_STRING:
                    // A quote preceded directly by a backslash does not close the string. Only the
                    // single previous character is checked.
                    if (currChar == '\"' && previousChar != '\\') {
                        state = CommentStripState.IN_CODE;
                    }
                    previousChar = currChar;
                    result.append(currChar);
                    break;
                // All six CommentStripState constants are handled above and state is only ever set
                // to them, so this branch logs and returns null only if a new constant is added
                // without a case.
                default:
                    LOGGER.log(Level.INFO, "com.aspose.pdf.XfaRenderer.deleteComments -> unknown case");
                    return null;
            }
            i++;
        }
        return result.toString();
    }

    /**
     * Used as the replacement in renderText, so each match is replaced by the text of its first
     * capture group.
     */
    public static String getMatchText(RegexMatch match) {
        return match.getGroups().getItem(1).getValue();
    }

    /**
     * Makes two passes with the same pattern. The first registers the first capture group of each
     * successful match as a key in variables with a new ScriptValue; set_Item lets a repeated name
     * overwrite the earlier entry. The second pass replaces each match with that group's text
     * through getMatchText.
     */
    private static String renderText(String text, Dictionary2<String, ScriptValue> variables) {
        String newText = "";
        for (RegexMatch match : Regex.matches(text, "", 70)) {
            if (match.isSuccess()) {
                variables.set_Item(match.getGroups().getItem(1).getValue(), new ScriptValue());
            }
        }
        return Regex.replace(text, "", new MatchEvaluator() {
            @Override
            public String evaluate(RegexMatch m) {
                return XfaTemplateProcessor.getMatchText(m);
            }
        }, 0);
    }

    // Text outside of braces is rendered, text inside braces is copied as is
    private static String renderBraces(String script, Dictionary2<String, ScriptValue> variables) {
        // Splits the script into outside-brace segments, each passed through renderText, and
        // inside-brace text, copied unchanged. For "a{b}c" the result is renderText("a") + "{b}" +
        // renderText("c"). insideBraceCount tracks depth, so "{x{y}z}" is copied whole.
        TextBuilder2 result = new TextBuilder2();
        TextBuilder2 block = new TextBuilder2();
        int insideBraceCount = 0;
        int i = 0;
        while (i < script.length()) {
            char currChar = script.charAt(i);
            if (currChar == '{') {
                result.append(renderText(block.toString(), variables));
                // Clearing length and capacity empties block so the next outside segment starts
                // fresh. The opening brace itself then goes to result via the insideBraceCount
                // check below.
                block.setLength(0);
                block.setCapacity(0);
                insideBraceCount++;
            } else if (currChar == '}') {
                insideBraceCount--;
                // The closing brace is written directly and skips the shared append below, so it
                // never ends up in block.
                result.appendChar(currChar);
                i++;
                continue;
            }
            if (insideBraceCount > 0) {
                result.appendChar(currChar);
            } else {
                block.appendChar(currChar);
            }
            i++;
        }
        // Renders whatever outside text follows the last closing brace, or the whole script if it
        // has no braces.
        result.append(renderText(block.toString(), variables));
        return result.toString();
    }

    /**
     * Writes the same prefix as ScriptHandler.openScope. For a parent whose SOM expression is
     * form1.sub it appends "with(xfa.resolveNode('form1.sub')){ ", and the caller must append the
     * body and the closing brace.
     */
    protected static void appendScopeOpening(XfaNode parent, TextBuilder2 builder) {
        String nodePath = StringHelper.format("xfa.resolveNode('{0}')", new Object[]{parent.getSomExpression()});
        builder.appendFormat("with({0})", new Object[]{nodePath}).append("{ ");
    }

    /**
     * Each handler walks the whole tree before the next one starts. With the three handlers
     * process passes, every BEFORE_CALCULATE event script in the tree runs before any calculate
     * script, and AFTER_CALCULATE scripts run last. One root builder is shared by all handlers in
     * the array.
     */
    private void runScripts(LayoutRegistry parent, HandlerRegistry rootHandlers, ScriptHandler[] handlers) {
        TextBuilder2 code = new TextBuilder2();
        for (ScriptHandler handler : handlers) {
            runScriptHandler(parent.getChildren(), rootHandlers, code, handler, parent.getDataScope());
        }
    }

    /**
     * At each level the handler first runs on every node of the level, and only then does the walk
     * descend. For each node, a copy of the accumulated code gets that node's variables handling
     * and is carried into the recursion over its children. The variables handler therefore runs on
     * each node once per handler, which is three times per runScripts call from process.
     */
    private void runScriptHandler(NodeSelection input, HandlerRegistry rootHandlers, TextBuilder2 code, ScriptHandler handler, ScriptScope scope) {
        Iterator it = input.getItems().iterator();
        while (it.hasNext()) {
            XfaNode node = (XfaNode) it.next();
            handler.handle(node, rootHandlers, code, scope);
        }
        Iterator it2 = input.getItems().iterator();
        while (it2.hasNext()) {
            XfaNode node2 = (XfaNode) it2.next();
            // The copy keeps text appended for this node's branch out of its siblings' builders.
            TextBuilder2 code2 = new TextBuilder2(code.toString());
            scriptBuilder.handle(node2, rootHandlers, code2, scope);
            runScriptHandler(node2.getChildren(), rootHandlers, code2, handler, scope);
        }
    }

    /**
     * Picks the candidate at n's own index, falling back to the last candidate when there are
     * fewer. If n has index 2 and only two candidates exist, candidate 1 is returned. No
     * candidates gives null.
     */
    private XfaNode findMatch(XfaNode n, GenericList<XfaNode> siblings) {
        GenericList filtered = findCandidates(n, siblings);
        if (filtered.size() == 0) {
            return null;
        }
        if (filtered.size() > n.getIndex()) {
            return (XfaNode) filtered.get_Item(n.getIndex());
        }
        return (XfaNode) filtered.get_Item(filtered.size() - 1);
    }

    /**
     * Siblings match by name when n has a non-empty name, otherwise by class name. When both nodes
     * carry attributes and their save values differ, the sibling is skipped. Matches keep their
     * sibling order, which findMatch relies on when it indexes by position.
     */
    private GenericList<XfaNode> findCandidates(XfaNode n, GenericList<XfaNode> siblings) {
        GenericList filtered = new GenericList<>();
        Iterator it = siblings.iterator();
        while (it.hasNext()) {
            XfaNode sibling = (XfaNode) it.next();
            if ((!StringHelper.isNullOrEmpty(n.getName()) && StringHelper.areEqual(n.getName(), sibling.getName()))
                    || (StringHelper.isNullOrEmpty(n.getName()) && StringHelper.areEqual(sibling.getClassName(), n.getClassName()))) {
                ElementAttributes siblingAttributes = Operators.castAs(sibling, ElementAttributes.class);
                ElementAttributes nodeAttributes = Operators.castAs(n, ElementAttributes.class);
                if (siblingAttributes != null && nodeAttributes != null
                        && ((PropertyValue) siblingAttributes.getAttributes().get_Item("save")).getValue() != ((PropertyValue) nodeAttributes.getAttributes().get_Item("save")).getValue()) {
                    continue;
                }
                filtered.addItem(sibling);
            }
        }
        return filtered;
    }

    /**
     * Depth-first walk that records every node with a non-empty id. A later node with the same id
     * replaces the earlier entry. A node with an id is cast to Anchor, so it must be one.
     */
    private void collectIds(XfaNode node, Dictionary2<String, Anchor> lookup) {
        if (!StringHelper.isNullOrEmpty(node.getId())) {
            lookup.set_Item(node.getId(), (Anchor) node);
        }
        Iterator nodeIterator = node.getChildren().getItems().iterator();
        while (nodeIterator.hasNext()) {
            XfaNode child = (XfaNode) nodeIterator.next();
            collectIds(child, lookup);
        }
    }

    /**
     * Returns the child named bind only when its match attribute is present and its value equals
     * scope. A missing bind child, a missing match attribute and a different match value all give
     * null.
     */
    private BindNode findBind(XfaNode node, AttributeValueParser.RepeatScope scope) {
        BindNode bn = Operators.castAs(node.getChildren().getByName("bind"), BindNode.class);
        if (bn == null) {
            return null;
        }
        // One-element arrays act as out parameters: tryGetValue stores the found value in slot 0
        // and returns whether the key existed.
        PropertyValue[] matchRef = {null};
        boolean hasMatch = bn.getAttributes().tryGetValue("match", matchRef);
        PropertyValue matchValue = matchRef[0];
        // Comparing getValue() results lets two separate RepeatScope instances with the same value
        // count as equal.
        if (hasMatch && ((AttributeValueParser.RepeatScope) matchValue.getValue()).getValue() == scope.getValue()) {
            return bn;
        }
        return null;
    }

    /**
     * Form nodes only recurse into their children against the same template. Any other node looks
     * up its counterpart among the template's children with findMatch; a node with no counterpart
     * is left untouched. With forceTemplateValues true, only layout attributes still at their
     * default take the template's differing value. With false, every differing attribute takes the
     * template's value.
     */
    private void mergeTemplate(Anchor template, Anchor layoutNode, boolean forceTemplateValues) {
        switch (RESERVED_NODE_NAMES.indexOf(layoutNode.getElementName())) {
            case 0: {
                Iterator childIterator = layoutNode.getChildren().getItems().iterator();
                while (childIterator.hasNext()) {
                    XfaNode child = (XfaNode) childIterator.next();
                    mergeTemplate(template, Operators.castAs(child, Anchor.class), forceTemplateValues);
                }
                break;
            }
            default: {
                Anchor matchTemplate = Operators.castAs(findMatch(layoutNode, template.getChildren().getItems()), Anchor.class);
                if (matchTemplate == null) {
                    break;
                }
                // For a page set, the layout's own children are thrown away and replaced by the
                // template's children. These are re-parented rather than cloned, and the method
                // returns without merging deeper.
                if (Operators.isInstance(layoutNode, PageSet.class)) {
                    layoutNode.getChildren().getItems().clear();
                    Iterator it = matchTemplate.getChildren().getItems().iterator();
                    while (it.hasNext()) {
                        Anchor child2 = (Anchor) it.next();
                        layoutNode.getChildren().add(child2);
                        child2.setParent((XfaNode) layoutNode);
                    }
                    return;
                }
                Iterator it2 = matchTemplate.getAttributes().getKeys().iterator();
                while (it2.hasNext()) {
                    String key = (String) it2.next();
                    PropertyValue templateValue = (PropertyValue) matchTemplate.getAttributes().get_Item(key);
                    // Attributes are compared by text, so equal texts leave the layout's
                    // PropertyValue object in place.
                    if (!StringHelper.areEqual(templateValue.getText(), ((PropertyValue) layoutNode.getAttributes().get_Item(key)).getText())
                            && (((PropertyValue) layoutNode.getAttributes().get_Item(key)).isDefault() || !forceTemplateValues)) {
                        layoutNode.getAttributes().set_Item(key, templateValue);
                    }
                }
                // An id already present in the layout wins over the template's id.
                if (StringHelper.isNullOrEmpty(layoutNode.getId())) {
                    layoutNode.setId(matchTemplate.getId());
                }
                // Snapshot of the original children, needed for the recursive merge at the end
                // because the live list is cleared just below.
                GenericList<XfaNode> children = new GenericList<>(layoutNode.getChildren().getItems());
                // Working list: each entry is set to null once it has been placed, and whatever
                // remains is appended after the template-ordered children.
                GenericList<XfaNode> templateChildren = new GenericList<>(layoutNode.getChildren().getItems());
                layoutNode.getChildren().getItems().clear();
                Iterator it3 = matchTemplate.getChildren().getItems().iterator();
                while (it3.hasNext()) {
                    Anchor templateChild = (Anchor) it3.next();
                    // Naming rule for pairing: the name if non-empty, else the class name, the
                    // same rule findCandidates uses.
                    String name = StringHelper.isNullOrEmpty(templateChild.getName()) ? templateChild.getClassName() : templateChild.getName();
                    boolean isMatched = false;
                    int i = 0;
                    while (true) {
                        if (i < templateChildren.size()) {
                            // Template children with TypeConstants.elementName() as their element
                            // name never pair with an existing child, so a fresh clone is always
                            // added for them.
                            if (StringHelper.areEqual(templateChild.getElementName(), TypeConstants.elementName()) || templateChildren.get_Item(i) == null) {
                                i++;
                                continue;
                            }
                            XfaNode templateChildMatch = templateChildren.get_Item(i);
                            String name2 = StringHelper.isNullOrEmpty(templateChildMatch.getName()) ? templateChildMatch.getClassName() : templateChildMatch.getName();
                            if (!StringHelper.areEqual(name, name2)) {
                                i++;
                                continue;
                            }
                            int maxMatches;
                            // The first same-named child found is always taken. A further one is
                            // taken only if the template node's index is not below its index, or
                            // fewer candidates exist than its index, or there are at least eight
                            // candidates. Otherwise the scan for this template child stops at that
                            // child.
                            if (!isMatched || matchTemplate.getIndex() >= templateChildMatch.getIndex()
                                    || (maxMatches = findCandidates(templateChildMatch, matchTemplate.getChildren().getItems()).size()) <= templateChildMatch.getIndex()
                                    || maxMatches >= 8) {
                                layoutNode.getChildren().add(templateChildMatch);
                                templateChildren.set_Item(i, null);
                                isMatched = true;
                                i++;
                                continue;
                            }
                        }
                        // Reached when the working list is exhausted or a further same-named child
                        // was refused. Either way, one or more children were already placed, so no
                        // clone is needed.
                        if (isMatched) {
                            break;
                        }
                        // No counterpart in the layout: add a fresh copy of the template child
                        Anchor addedChild = (Anchor) templateChild.cloneNode();
                        // The clone is reset before it is attached, so it enters the layout in
                        // reset state rather than as an exact copy of the template child.
                        addedChild.reset();
                        layoutNode.getChildren().add(addedChild);
                        addedChild.setParent((XfaNode) layoutNode);
                        break;
                    }
                }
                // Layout children that no template child claimed are kept, after the
                // template-ordered ones and in their original relative order.
                for (int i2 = 0; i2 < templateChildren.size(); i2++) {
                    if (templateChildren.get_Item(i2) != null) {
                        layoutNode.getChildren().add(templateChildren.get_Item(i2));
                    }
                }
                Iterator it4 = children.iterator();
                while (it4.hasNext()) {
                    XfaNode child3 = (XfaNode) it4.next();
                    // Only the original children are merged further, not clones added above. Below
                    // a pageArea the force flag drops to false; elsewhere it passes through
                    // unchanged.
                    mergeTemplate(matchTemplate, Operators.castAs(child3, Anchor.class), !"pageArea".equals(layoutNode.getElementName()) && forceTemplateValues);
                }
                break;
            }
        }
    }

    /**
     * Returns null when the key is absent or maps to a null stream; otherwise the stream is loaded
     * into an XmpDocument and initialized. process uses keys 2, 0, 4 and 1, and only key 0 is used
     * without a null check, so part 0 must be present.
     */
    private XmlDocumentFactory loadPart(Dictionary2<Integer, Stream> xdpParts, int index) {
        Stream[] documentPart = {null};
        boolean doesNotContainPart = !(xdpParts.tryGetValue(Integer.valueOf(index), documentPart) && documentPart[0] != null);
        Stream part = documentPart[0];
        if (doesNotContainPart) {
            return null;
        }
        XmpDocument document = new XmpDocument();
        document.load(part);
        document.initialize();
        return document;
    }

    PageMarkerState process(Dictionary2<Integer, Stream> xdpParts, XfaParserOptions options, HandlerRegistry rootHandlers, ResultSink resultSink) {
        XmlDocumentFactory configDoc = loadPart(xdpParts, 2);
        if (configDoc != null) {
            // Binding cfg to the document element's own namespace URI lets "//cfg:config" find the
            // config element whatever namespace the config part declares.
            NamespaceManager nsResolver = new NamespaceManager(configDoc.getNameTable());
            nsResolver.addNamespace("cfg", configDoc.getDocumentElement().getNamespaceUri());
            TemplateContext configContext = new TemplateContext(nsResolver, rootHandlers, options.getDataDpi(), options.getTemplateDpi());
            ConfigBlock config = new ConfigBlock();
            config.load(configContext, configDoc.getDocumentElement().selectSingleNode("//cfg:config", nsResolver));
            resultSink.setConfig(config);
        }
        XmlDocumentFactory document = loadPart(xdpParts, 0);
        NamespaceManager nsResolver2 = new NamespaceManager(document.getNameTable());
        nsResolver2.addNamespace("", document.getDocumentElement().getNamespaceUri());
        SignedDataSource signedData = null;
        XmlDocumentFactory signedDocument = loadPart(xdpParts, 4);
        // Signed data is used only when the options ask for it and part 4 exists. The selected
        // record must also exist and have non-empty inner text, so an empty record leaves
        // signedData null.
        if (signedDocument != null && options.getSigned()) {
            // This binding is made on nsResolver2, the same manager templateContext is built from
            // below, so it is already in place when the main part loads.
            nsResolver2.addNamespace("", "http://www.xfa.org/schema/xfa-form/2.8/");
            XmlNode signedRecord = signedDocument.getDocumentElement().selectSingleNode("", nsResolver2);
            if (signedRecord != null && !StringHelper.isNullOrEmpty(signedRecord.getInnerText())) {
                signedData = new SignedDataSource();
                signedData.load(new TemplateContext(nsResolver2, rootHandlers, options.getDataDpi(), options.getTemplateDpi()), signedRecord);
            }
        }
        TemplateContext templateContext = new TemplateContext(nsResolver2, rootHandlers, options.getDataDpi(), options.getTemplateDpi());
        LayoutRegistry baseRegistry = new LayoutRegistry();
        baseRegistry.load(templateContext, document);
        LayoutRegistry layoutRegistry;
        // With signed data, the signed tree becomes the layout root. The base registry's template
        // child is merged into it with forced values, and its ids are gathered into the new
        // registry's id map. Without signed data, the base registry is used directly.
        if (signedData != null) {
            layoutRegistry = new LayoutRegistry(signedData);
            mergeTemplate(baseRegistry.getChild("template"), signedData, true);
            collectIds(signedData, layoutRegistry.getIdMap());
        } else {
            layoutRegistry = baseRegistry;
        }
        layoutRegistry.setResultSink(resultSink);
        PageMarkerState state = new PageMarkerState(layoutRegistry);
        // Handlers receive the layout registry after merging but before prototypes, data and
        // scripts are applied.
        rootHandlers.fireEvent(new TemplateEvent("", layoutRegistry));
        Iterator it = templateContext.getCreatedNodes().iterator();
        while (it.hasNext()) {
            Anchor anchor = (Anchor) it.next();
            PropertyValue[] referencePropertyValue = {null};
            // Because of the short-circuit, use is consulted only when usehref is absent; a node
            // carrying both follows usehref.
            boolean hasReferenceProperty = anchor.getAttributes().tryGetValue("usehref", referencePropertyValue) || anchor.getAttributes().tryGetValue("use", referencePropertyValue);
            PropertyValue reference = referencePropertyValue[0];
            if (hasReferenceProperty) {
                String referenceValue = reference.getValue().toString();
                if (StringHelper.contains(referenceValue, "")) {
                    // Parentheses and '$' are removed and every '.' is doubled, so a reference a.b
                    // is resolved as a..b.
                    referenceValue = StringHelper.replace(referenceValue, "(", "");
                    referenceValue = StringHelper.replace(referenceValue, ")", "");
                    referenceValue = StringHelper.replace(referenceValue, "", "");
                    referenceValue = StringHelper.replace(referenceValue, ".", "..");
                    referenceValue = StringHelper.replace(referenceValue, "$", "");
                }
                // References starting with '#' are not resolved here.
                if (!StringHelper.startsWith(referenceValue, "#")) {
                    if (!StringHelper.startsWith(referenceValue, ".") && !StringHelper.startsWith(referenceValue, "")) {
                        referenceValue = StringHelper.concatArray(new String[]{"..", referenceValue});
                    }
                    Anchor target = Operators.castAs(layoutRegistry.resolveNode(referenceValue), Anchor.class);
                    // The prototype is applied only when the target resolves to an Anchor with the
                    // same class name. A missing or mismatched target is ignored without error.
                    if (target != null && StringHelper.areEqual(target.getClassName(), anchor.getClassName())) {
                        anchor.usePrototype(target);
                    }
                }
            }
        }
        XmlDocumentFactory xfaDataDoc = loadPart(xdpParts, 1);
        if (xfaDataDoc != null) {
            // The data part is optional; without it no data containers are bound, but scripts and
            // layout still run.
            loadData(xfaDataDoc, layoutRegistry);
        }
        // First script pass, before data values are copied into fields.
        runScripts(layoutRegistry, rootHandlers, new ScriptHandler[]{new EventScriptHandler(AttributeValueParser.EventType2.BEFORE_CALCULATE), new CalculateScriptHandler(), new EventScriptHandler(AttributeValueParser.EventType2.AFTER_CALCULATE)});
        GenericList<FieldBinding> bindings = new GenericList<>();
        GenericList<String> binds = new GenericList<>();
        // Fills two parallel lists: bindings.get_Item(i) is the field whose data path is
        // binds.get_Item(i).
        collectBindings(layoutRegistry, bindings, binds, "");
        for (int i = 0; i < bindings.size(); i++) {
            NodeSelection result = layoutRegistry.getDataScope().resolveNodes(binds.get_Item(i));
            FieldBinding binding = bindings.get_Item(i);
            ScriptScope selectedNode = null;
            // A single result is taken directly. Several results are considered only when the
            // field's index is below the result count; otherwise selectedNode stays null and the
            // field keeps its value.
            if (result.getCount() == 1) {
                selectedNode = Operators.castAs(result.getItems().get_Item(0), ScriptScope.class);
            } else if (result.getCount() > 0 && binding.getIndex() < result.getCount()) {
                // Pick the data node whose index path shares the longest prefix with the field's
                GenericList<Integer> src = new GenericList<>();
                // Paths start at the node and go upward. For a field path [1,0,0], a candidate
                // [1,0,0] scores 3 and [0,0,0] scores 0. Because the comparison is strict, the
                // earlier candidate wins a tie.
                collectIndexPath(binding, src);
                int selectedScore = -1;
                int selectedIndex = 0;
                for (int i2 = 0; i2 < result.getCount(); i2++) {
                    GenericList<Integer> target = new GenericList<>();
                    collectIndexPath((XfaNode) result.getItems().get_Item(i2), target);
                    int matchedCount = countCommonPrefix(src, target);
                    if (matchedCount > selectedScore) {
                        selectedIndex = i2;
                        selectedScore = matchedCount;
                    }
                }
                selectedNode = Operators.castAs(result.getItems().get_Item(selectedIndex), ScriptScope.class);
            }
            // The value is copied only when the chosen data node has a non-null raw value and the
            // field is not excluded. markRequired then flags optional ancestor containers so they
            // are kept.
            if (selectedNode != null && selectedNode.getRawValue() != null && !binding.isExcluded()) {
                binding.setRawValue(selectedNode.getRawValue());
                markRequired((Anchor) Operators.castAs(binding.getParent(), Anchor.class));
            }
        }
        // Second, name-based fill: fields with a value sink get text from a same-named data child.
        // fillValues does not reassign the holder array, so it still refers to the same list
        // afterwards.
        GenericList<FieldBinding> leftoverBindings = collectValueFields(layoutRegistry);
        GenericList[] leftoverBindingRef = {leftoverBindings};
        fillValues(layoutRegistry.getDataScope(), leftoverBindingRef);
        GenericList leftoverBindings2 = leftoverBindingRef[0];
        // Layout starts from the subform resolved under template. That node must be a
        // ContainerNode and is also where the page set and page areas are looked up.
        layoutPages((ContainerNode) layoutRegistry.resolveNode("template.#subform"), state, options.getPageSize().copy());
        // The completed flag is set before the second script pass, so scripts in that pass run
        // against the laid-out state.
        state.setCompleted(true);
        runScripts(layoutRegistry, rootHandlers, new ScriptHandler[]{new EventScriptHandler(AttributeValueParser.EventType2.BEFORE_CALCULATE), new CalculateScriptHandler(), new EventScriptHandler(AttributeValueParser.EventType2.AFTER_CALCULATE)});
        return state;
    }

    /**
     * Appends the node's own index, then each ancestor's, stopping after the root whose parent is
     * null. Recursion depth equals the tree depth.
     */
    private void collectIndexPath(XfaNode node, GenericList<Integer> result) {
        if (node == null) {
            return;
        }
        result.addItem(node.getIndex());
        collectIndexPath(node.getParent(), result);
    }

    /**
     * Counts equal leading entries. [1,0,2] against [1,0,5,0] gives 2, and [1,0] against [1,0,3]
     * also gives 2 because the left list runs out first.
     */
    private int countCommonPrefix(GenericList<Integer> left, GenericList<Integer> right) {
        for (int i = 0; i < left.size(); i++) {
            if (i >= right.size()) {
                return i;
            }
            if (!left.get_Item(i).equals(right.get_Item(i))) {
                return i;
            }
        }
        return left.size();
    }

    /**
     * Excluded nodes are skipped with their whole subtree. A dataRef bind appends its ref to the
     * path inherited from ancestors: "$record.a" and "$.a" both become "..a", and a plain "a.b"
     * becomes ".a.b". A field with no bind of its own under a parent bound to "$.order" gets
     * "..order.qty[0]" when its name is qty and its index is 0.
     */
    private void collectBindings(DocumentElement2 node, GenericList<FieldBinding> boundElements, GenericList<String> bindExpressions, String xpath) {
        if (node != null && !node.isExcluded()) {
            boolean found = false;
            BindNode bind = findBind(node, AttributeValueParser.RepeatScope.DATA_REF);
            if (bind != null) {
                PropertyValue[] path = {null};
                boolean hasPath = bind.getAttributes().tryGetValue("ref", path);
                PropertyValue pathValue = path[0];
                if (hasPath) {
                    found = true;
                    String pathStr = pathValue.getValue().toString();
                    String xpath2;
                    if (StringHelper.startsWithMode(pathStr, "$record.", (short) 3)) {
                        xpath2 = StringHelper.concatArray(new String[]{".", StringHelper.substringFrom(pathStr, 7)});
                    } else if (StringHelper.startsWith(pathStr, "$.")) {
                        xpath2 = StringHelper.concatArray(new String[]{".", StringHelper.substringFrom(pathStr, 1)});
                    } else {
                        xpath2 = StringHelper.concatArray(new String[]{".", pathStr});
                    }
                    xpath = StringHelper.concat(xpath, xpath2);
                }
            }
            // Form nodes (index 0) and unlisted element names fall to default, so nothing below
            // them is collected.
            switch (RESERVED_NODE_NAMES.indexOf(node.getElementName())) {
                case 1:
                    // A field is recorded only when some bind on it or above it gave a non-empty
                    // path. Unbound fields outside any bound container are skipped.
                    if (!StringHelper.isNullOrEmpty(xpath)) {
                        boundElements.addItem(Operators.castAs(node, FieldBinding.class));
                        if (!found) {
                            String bindXpathElement;
                            if (!StringHelper.isNullOrEmpty(node.getName())) {
                                bindXpathElement = node.getName();
                            } else {
                                bindXpathElement = StringHelper.concatObjects(new Object[]{Operators.box(Character.valueOf('#')), node.getClassName()});
                            }
                            xpath = StringHelper.concat(xpath, StringHelper.format(".{0}[{1}]", new Object[]{bindXpathElement, Operators.box(Integer.valueOf(node.getIndex()))}));
                        }
                        bindExpressions.addItem(xpath);
                    }
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10: {
                    Iterator childIterator = node.getChildren().getItems().iterator();
                    while (childIterator.hasNext()) {
                        XfaNode child = (XfaNode) childIterator.next();
                        collectBindings(Operators.castAs(child, DocumentElement2.class), boundElements, bindExpressions, xpath);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Climbs from the given node through every Anchor ancestor. Each ContainerNode whose own
     * spacing property has minimum 0 is marked required. The walk ends at the first parent that is
     * not an Anchor, or at null.
     */
    private void markRequired(Anchor node) {
        if (node == null) {
            return;
        }
        ContainerNode cn = Operators.castAs(node, ContainerNode.class);
        if (cn != null) {
            SpacingProperty spacing = Operators.castAs(cn.getOwnProperty(SpacingProperty.elementName()), SpacingProperty.class);
            if (spacing != null && spacing.getMinimum() == 0) {
                spacing.setRequired(true);
            }
        }
        markRequired((Anchor) Operators.castAs(node.getParent(), Anchor.class));
    }

    /**
     * Walks the tree the same way collectBindings does, skipping excluded subtrees. It returns
     * fields that have a value sink, in document order.
     */
    private GenericList<FieldBinding> collectValueFields(DocumentElement2 node) {
        GenericList result = new GenericList<>();
        if (node != null && !node.isExcluded()) {
            switch (RESERVED_NODE_NAMES.indexOf(node.getElementName())) {
                case 1: {
                    FieldBinding fieldBinding = Operators.castAs(node, FieldBinding.class);
                    if (fieldBinding.getValueSink() != null) {
                        result.addItem(fieldBinding);
                    }
                    break;
                }
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10: {
                    Iterator childIterator = node.getChildren().getItems().iterator();
                    while (childIterator.hasNext()) {
                        XfaNode child = (XfaNode) childIterator.next();
                        result.addRange(collectValueFields(Operators.castAs(child, DocumentElement2.class)));
                    }
                    break;
                }
                default:
                    break;
            }
            return result;
        }
        return result;
    }

    /**
     * For each field with a sink, the first data child selected by the field's name supplies its
     * raw value, which is written as the sink text when non-empty. Returns true when at least one
     * sink was written.
     */
    private boolean fillValues(ScriptScope resultSet, GenericList<FieldBinding>[] leftoverBindings) {
        boolean modified = false;
        Iterator it = leftoverBindings[0].iterator();
        while (it.hasNext()) {
            FieldBinding fieldBinding = (FieldBinding) it.next();
            ValueSink sink = fieldBinding.getValueSink();
            if (sink == null) {
                continue;
            }
            NodeSelection result = NodeSelector.select(resultSet.getChildren(), fieldBinding.getName(), false, true, 0, true, null);
            if (result.getCount() < 1) {
                continue;
            }
            ScriptScope scope = Operators.castAs(result.getAt(0), ScriptScope.class);
            if (scope != null && !StringHelper.isNullOrEmpty(scope.getRawValue())) {
                sink.setText(scope.getRawValue());
                modified = true;
            }
        }
        return modified;
    }

    /**
     * Pages and page sizes are parallel lists filled together by addPage during layout, so index i
     * pairs each page with its size. This must run after process has produced pageMarkers.
     */
    void render(ElementRenderer root, PageMarkerState pageMarkers, HandlerRegistry rootHandlers) {
        for (int i = 0; i < pageMarkers.getPages().size(); i++) {
            // Each page gets a copy of its recorded size.
            root.beginPage(((PageRect) pageMarkers.getPageSizes().get_Item(i)).copy());
            ((PageLayout) pageMarkers.getPages().get_Item(i))
                    .render(root, ((PageRect) pageMarkers.getPageSizes().get_Item(i)).copy());
            root.endPage();
        }
    }

    /**
     * Binds this container only when its DataMarker status matches hasDataMarkers, but always
     * recurses into every child. Each child must be an XfaDataContainer.
     */
    private void bindDataContainers(XfaDataContainer datasets, LayoutRegistry flowNode, boolean hasDataMarkers, boolean selectChildrenIf) {
        if ((hasDataMarkers && Operators.isInstance(datasets, DataMarker.class)) || (!hasDataMarkers && !Operators.isInstance(datasets, DataMarker.class))) {
            datasets.bind(flowNode, (String) null, selectChildrenIf);
        }
        Iterator next = datasets.getChildren().getItems().iterator();
        while (next.hasNext()) {
            bindDataContainers((XfaDataContainer) (XfaNode) next.next(), flowNode, hasDataMarkers, selectChildrenIf);
        }
    }

    /**
     * The first dt:data node becomes both the data scope's node and the wrapper's node. The tree
     * is then walked three times: plain containers first, then data markers, then data markers
     * again with selectChildrenIf set. Markers are therefore bound after every plain container.
     */
    void loadData(XmlDocumentFactory xfaDataDoc, LayoutRegistry layoutRegistry) {
        NamespaceManager nsResolver = new NamespaceManager(xfaDataDoc.getNameTable());
        nsResolver.addNamespace("", xfaDataDoc.getDocumentElement().getNamespaceUri());
        XmlNodeList xmlDataNodes = xfaDataDoc.getDocumentElement().selectNodes("dt:data", nsResolver);
        layoutRegistry.getDataScope().setDataNode(xmlDataNodes.item(0));
        XfaDataContainer root = new XfaDataContainer("");
        XfaDataContainer wrapper = new XfaDataContainer("template");
        root.getChildren().add(wrapper);
        wrapper.setParent(root);
        wrapper.setDataNode(xmlDataNodes.item(0));
        bindDataContainers(wrapper, layoutRegistry, false, false);
        bindDataContainers(wrapper, layoutRegistry, true, false);
        bindDataContainers(wrapper, layoutRegistry, true, true);
    }

    /**
     * Page areas are used in document order. Each one produces pages until its occurrence limit is
     * reached, a break points elsewhere, its odd/even rule is met, or all content is placed. A
     * null layout after any page area ends the method.
     */
    void layoutPages(ContainerNode templateSubform, PageMarkerState state, PageRect pageSize) {
        LayoutContainer layout = LayoutFactory.create(templateSubform, true);
        layout.prepare();
        layout.setPageSetLayout(new PageSetLayout(Operators.castAs(templateSubform.getChild("pageSet"), PageSet.class)));
        NodeSelection pageAreas = templateSubform.resolveNodes("..#pageArea[*]");
        Iterator iterator = pageAreas.getItems().iterator();
        while (iterator.hasNext()) {
            PageArea pageArea = (PageArea) iterator.next();
            PageRect pageRect = pageSize.copy();
            SpacingProperty occur = Operators.castAs(pageArea.getChild(SpacingProperty.elementName()), SpacingProperty.class);
            // -1 means no limit: the loop runs while remaining is not 0, and decrementing from a
            // negative value does not reach 0.
            int remaining = -1;
            if (occur != null) {
                remaining = occur.getMaximum();
            }
            PageSet pageSet = Operators.castAs(pageArea.getParent(), PageSet.class);
            // For a lone page area in a page set, the set's maximum multiplies the limit: 2 per
            // area and 3 per set gives at most 6 pages. Without a set limit it becomes unlimited,
            // and -1 times 3 gives -3, still unbounded.
            if (pageSet != null && pageAreas.getItems().size() == 1) {
                SpacingProperty setOccur = Operators.castAs(pageSet.getChild(SpacingProperty.elementName()), SpacingProperty.class);
                if (setOccur != null) {
                    remaining *= setOccur.getMaximum();
                } else {
                    remaining = -1;
                }
            }
            Medium medium = Operators.castAs(pageArea.getChild(Medium.elementName()), Medium.class);
            if (medium != null) {
                // Case 0 maps the short edge to width and the long edge to height, case 1 the
                // reverse. An edge whose bits are all zero, that is +0.0, keeps the default
                // dimension.
                switch (medium.getOrientation().getValue()) {
                    case 0:
                        if (Float.floatToRawIntBits(medium.getShortEdge()) != 0) {
                            pageRect.setWidth(medium.getShortEdge());
                        }
                        if (Float.floatToRawIntBits(medium.getLongEdge()) != 0) {
                            pageRect.setHeight(medium.getLongEdge());
                        }
                        break;
                    case 1:
                        if (Float.floatToRawIntBits(medium.getShortEdge()) != 0) {
                            pageRect.setHeight(medium.getShortEdge());
                        }
                        if (Float.floatToRawIntBits(medium.getLongEdge()) != 0) {
                            pageRect.setWidth(medium.getLongEdge());
                        }
                        break;
                    default:
                        break;
                }
            }
            int pagesAdded = 0;
            while (remaining != 0 && layout != null) {
                BreakInfo breakInfo = layout.nextBreak();
                // When the root has no pending break, the first item not yet completed is asked
                // instead, and only if it is a container.
                if (breakInfo == null && layout.getNode().equals(templateSubform)) {
                    Iterator itemIterator = layout.items.iterator();
                    while (itemIterator.hasNext()) {
                        LayoutItem child = (LayoutItem) itemIterator.next();
                        if (child.isCompleted()) {
                            continue;
                        }
                        LayoutContainer childLayout = Operators.castAs(child, LayoutContainer.class);
                        if (childLayout != null) {
                            breakInfo = childLayout.nextBreak();
                        }
                        break;
                    }
                }
                if (breakInfo != null) {
                    String target = StringHelper.trim(StringHelper.trim(breakInfo.getTarget(), new char[]{}), new char[]{});
                    PageArea targetPage = Operators.castAs(templateSubform.resolveNode(StringHelper.replace(StringHelper.replace(target,
                            "", ".."), ")", StringHelper.EMPTY)), PageArea.class);
                    // A page-area break naming another area (by id, by name or by resolved node)
                    // ends this area's loop, so the next page area can take over. A matching or
                    // empty target is consumed.
                    if (breakInfo.getTargetType().equals(AttributeValueParser.TargetType.PAGE_AREA)) {
                        if (!StringHelper.isNullOrEmpty(target)
                                && !StringHelper.areEqual(pageArea.getId(), target)
                                && !StringHelper.areEqual(pageArea.getName(), target)
                                && targetPage != pageArea) {
                            break;
                        }
                        breakInfo.setConsumed(true);
                    } else if (breakInfo.getOverflowTargetType().equals(AttributeValueParser.TargetType.PAGE_AREA)) {
                        if (StringHelper.areEqual(pageArea.getId(), target)) {
                            breakInfo.setConsumed(true);
                            break;
                        }
                        if (!breakInfo.isRepeatable()) {
                            break;
                        }
                    } else {
                        breakInfo.setConsumed(true);
                    }
                }
                // The first page uses the page area itself. Each later page clones it and adds the
                // clone to the area's parent, so the tree gains one pageArea per extra page.
                PageArea newPage = pageArea;
                if (pagesAdded > 0) {
                    newPage = (PageArea) pageArea.cloneNode();
                    pageArea.getParent().getChildren().add(newPage);
                }
                PageLayout pageLayout = (PageLayout) LayoutFactory.create(newPage, false);
                LayoutContainer[] layoutRef = {layout};
                // layout may replace the held container with what remains to place; a null result
                // means all content fits and stops both loops.
                pageLayout.layout(layoutRef, newPage);
                layout = layoutRef[0];
                // Records layout, area and a size copy together; render later relies on these
                // parallel lists.
                state.addPage(pageLayout, newPage, pageRect.copy());
                remaining--;
                pagesAdded++;
                // An area limited to odd pages stops once the total page count is odd, and an
                // even-only area stops once it is even. A fresh ODD area therefore yields one page
                // when it starts at count 0.
                if (!pageArea.getOddOrEven().equals(AttributeValueParser.OddOrEven.ANY)
                        && (pageArea.getOddOrEven().equals(AttributeValueParser.OddOrEven.ODD) && isOdd(state.getPageCount())
                        || pageArea.getOddOrEven().equals(AttributeValueParser.OddOrEven.EVEN) && !isOdd(state.getPageCount()))) {
                    break;
                }
            }
            if (layout == null) {
                return;
            }
        }
    }

    private static boolean isOdd(int i) {
        // Java's remainder keeps the sign, so a negative odd value gives -1 and still counts as
        // odd.
        return i % 2 != 0;
    }

    /**
     * Sets the static lf fields of ElementHandler103 and ElementHandler4 to null. Being static,
     * this affects every processor and registry in the JVM.
     */
    public static void resetCaches() {
        ElementHandler103.lf = null;
        ElementHandler4.lf = null;
    }

    /**
     * CAN_BE_COMMENT_START stands for a held slash in code, and CAN_BE_COMMENT_END for a star seen
     * inside a block comment.
     */
    enum CommentStripState {
        IN_CODE,
        IN_COMMENT_BLOCK,
        CAN_BE_COMMENT_END,
        INSIDE_STRING,
        ON_COMMENT_LINE,
        CAN_BE_COMMENT_START
    }

    /**
     * Handles JavaScript scripts under the node's variables. A script with a ScriptOwner parent,
     * non-null text and a non-empty name is escaped, comment-stripped and brace-rendered into a
     * fresh variables map on the script, with "$record." rewritten to "this.record.". It is then
     * announced as an event and executed inside its own node's scope. Other JavaScript variable
     * scripts have their raw text appended to the inherited builder.
     */
    static class VariablesScriptHandler extends ScriptHandler {
        @Override
        public void handle(XfaNode templateNode, HandlerRegistry rootHandlers, TextBuilder2 builder, ScriptScope scopeNode) {
            // Opens a with block for the visited node on the inherited builder, ahead of any raw
            // script text appended below.
            openScope(templateNode, builder);
            Iterator it = templateNode.resolveNodes("#variables.#script[*]").getItems().iterator();
            while (it.hasNext()) {
                ScriptElement sn = Operators.castAs((XfaNode) it.next(), ScriptElement.class);
                if (sn != null && "application/x-javascript".equals(((PropertyValue) sn.getAttributes().get_Item("contentType")).getValue())) {
                    if ((ScriptOwner) Operators.castAs(sn.getParent(), ScriptOwner.class) != null
                            && sn.getScriptText() != null
                            && !StringHelper.isNullOrEmpty(sn.getName())) {
                        sn.setVariables(new Dictionary2<String, ScriptValue>());
                        // The order is escapeXml, then comment stripping, then brace rendering,
                        // and the $record rewrite comes last, so it also applies inside brace
                        // blocks.
                        String value = StringHelper.replace(XfaTemplateProcessor.renderBraces(XfaTemplateProcessor.normalizeScript(XfaTemplateProcessor.escapeXml(sn.getScriptText())), sn.getVariables()), "$record.", "this.record.");
                        rootHandlers.fireEvent(new TemplateEvent(sn.getName(), sn, value));
                        TextBuilder2 builder2 = new TextBuilder2();
                        openScope(sn, builder2);
                        builder2.append(value).appendChar('}');
                        // A failing script is logged and reported, and the loop moves on to the
                        // next script either way.
                        try {
                            rootHandlers.execute(builder2.toString());
                            continue;
                        } catch (RuntimeException ex) {
                            XfaTemplateProcessor.LOGGER.log(Level.INFO, "Exception occur", (Throwable) ex);
                            EngineDictReader.report(ex);
                            continue;
                        }
                    }
                    builder.append(sn.getScriptText());
                }
            }
        }
    }

    static class EventScriptHandler extends ScriptHandler {
        /**
         * The constructor always overwrites this initial value.
         */
        private AttributeValueParser.EventType2 eventType = new AttributeValueParser.EventType2();

        EventScriptHandler(AttributeValueParser.EventType2 eventType) {
            this.eventType = eventType;
        }

        @Override
        public void handle(XfaNode templateNode, HandlerRegistry rootHandlers, TextBuilder2 builder, ScriptScope scopeNode) {
            // Considers every event's script. Only JavaScript scripts with text whose event
            // activity equals eventType are run, each in the visited node's scope rather than the
            // script's own.
            Iterator it = templateNode.resolveNodes("#event[*].#script").getItems().iterator();
            while (it.hasNext()) {
                ScriptElement sn = (ScriptElement) it.next();
                try {
                    if (sn != null) {
                        // Activity is compared with equals, so the parent event's activity value
                        // must be an EventType2 equal to eventType.
                        if (sn.getScriptText() != null && "application/x-javascript".equals(((PropertyValue) sn.getAttributes().get_Item("contentType")).getValue()) && ((PropertyValue) sn.getParent().getAttributes().get_Item("activity")).getValue().equals(this.eventType)) {
                            TextBuilder2 code = new TextBuilder2();
                            openScope(templateNode, code);
                            code.append(XfaTemplateProcessor.escapeXml(sn.getScriptText()));
                            code.appendChar('}');
                            try {
                                TextBuilder2 code2 = code.replace("$record.", "this.record.");
                                if (StringHelper.contains(code2.toString(), "FormatDate")) {
                                    // Scripts mentioning FormatDate switch the current
                                    // FormatContext to a new culture. Nothing here restores the
                                    // previous culture afterwards.
                                    FormatContext.getCurrent().setCulture(new Culture(""));
                                }
                                inlineValues(code2, scopeNode);
                                rootHandlers.execute(code2.toString());
                            } catch (RuntimeException ex) {
                                XfaTemplateProcessor.LOGGER.log(Level.INFO, "Exception occur", (Throwable) ex);
                                EngineDictReader.report(ex);
                            }
                        }
                    }
                } catch (RuntimeException ex2) {
                    XfaTemplateProcessor.LOGGER.log(Level.INFO, "Exception occur", (Throwable) ex2);
                    EngineDictReader.report(ex2);
                }
            }
        }

        // Replaces value references in the script with the referenced nodes' values as string literals
        private void inlineValues(TextBuilder2 code, ScriptScope scopeNode) {
            String js = code.toString();
            String prefix = "";
            String postfix = ".value";
            if (!StringHelper.contains(js, prefix)) {
                return;
            }
            TextBuilder2 sb = new TextBuilder2();
            sb.append("");
            sb.append(prefix);
            sb.append("");
            sb.append(postfix);
            sb.append("");
            // Escaping the dots makes the pattern match a literal ".value" rather than any
            // character.
            sb.replace(".", "\\.");
            Regex r = new Regex(sb.toString());
            Iterator it = r.getMatches(js).iterator();
            try {
                while (it.hasNext()) {
                    RegexMatch m = (RegexMatch) it.next();
                    String id = StringHelper.substring(m.getValue(), 8, m.getValue().length() - 14);
                    ScriptScope expressionNode = Operators.castAs(scopeNode.resolveNode(id), ScriptScope.class);
                    if (expressionNode == null) {
                        continue;
                    }
                    String expValue = expressionNode.getRawValue();
                    if (!StringHelper.isNullOrEmpty(expValue)) {
                        // Escape the value so it cannot leave the string literal
                        String escapedValue = expValue.replace("\\", "\\\\").replace("\"", "\\\"")
                                .replace("\r", "\\r").replace("\n", "\\n");
                        // A raw value a"b\ becomes "a\"b\\" after escaping and quoting, so it
                        // stays a single string literal.
                        expValue = StringHelper.concatArray(new String[]{"\"", escapedValue, "\""});
                        code.replace(m.getValue(), expValue);
                    }
                }
            } finally {
                // The match iterator is disposed even when resolution throws.
                if (Operators.isInstance(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }
    }

    /**
     * Runs only the node's single calculate script in the node's scope. For non-JavaScript
     * scripts, "$ = a + b" is first rewritten to "this.rawValue = a + b" and "$.x" to "this.x".
     * The "$." rewrite runs first, so "$.x = 1" becomes "this.x = 1".
     */
    static class CalculateScriptHandler extends ScriptHandler {
        @Override
        public void handle(XfaNode templateNode, HandlerRegistry rootHandlers, TextBuilder2 builder, ScriptScope scopeNode) {
            ScriptElement sn = Operators.castAs(templateNode.resolveNode("#calculate.#script"), ScriptElement.class);
            if (sn == null || sn.getScriptText() == null) {
                return;
            }
            TextBuilder2 code = new TextBuilder2();
            openScope(templateNode, code);
            boolean isJavaScript = "application/x-javascript".equals(((PropertyValue) sn.getAttributes().get_Item("contentType")).getValue());
            String script = sn.getScriptText();
            if (!isJavaScript) {
                script = StringHelper.replace(script, "$.", "this.");
                script = StringHelper.replace(script, "$ =", "this.rawValue =");
                script = StringHelper.replace(script, "$=", "this.rawValue =");
            }
            String script2 = XfaTemplateProcessor.escapeXml(script);
            code.append(script2);
            code.appendChar('}');
            try {
                rootHandlers.execute(code.toString());
            } catch (RuntimeException ex) {
                XfaTemplateProcessor.LOGGER.log(Level.INFO, "Exception occur", (Throwable) ex);
                EngineDictReader.report(ex);
            }
        }
    }

    /**
     * handle receives the visited node, the registry used for events and execution, the builder
     * carrying script text inherited from ancestors, and the data scope used to resolve values.
     */
    abstract static class ScriptHandler {
        public abstract void handle(XfaNode xfaNode, HandlerRegistry handlerRegistry, TextBuilder2 textBuilder2, ScriptScope scriptScope);

        // Opens a "with(node) {" block so the script runs in the node's scope
        protected static void openScope(XfaNode parent, TextBuilder2 builder) {
            // Callers that build a runnable script append the body and the closing brace
            // themselves.
            String nodePath = StringHelper.format("xfa.resolveNode('{0}')", new Object[]{parent.getSomExpression()});
            builder.appendFormat("with({0})", new Object[]{nodePath}).append("{ ");
        }
    }
}
