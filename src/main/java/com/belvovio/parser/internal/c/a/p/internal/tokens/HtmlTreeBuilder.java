/*
 * Turns a token stream into a DOM tree held by an HtmlDocument. parseDocument and parseFragment
 * each replace the open-element stack, the template-mode stack and the active formatting list,
 * build a Tokenizer over the SourceReader, and then feed every token to processToken until running
 * turns false, which only parse() does. processToken hands each token to the current InsertionMode
 * object, or to plainTextMode while the adjusted current element is outside the HTML namespace.
 * Those mode objects call back into the public helpers here to insert nodes, pop the stack, test
 * scopes, switch modes and report errors. Every insertion finds its place through
 * getInsertionLocation, which applies foster parenting and redirects into template content, while
 * the formatting list uses null as a marker and is rebuilt and reparented by
 * reconstructActiveFormatting and runAdoptionAgency.
 */
package com.belvovio.parser.internal.c.a.p.internal.tokens;

import com.belvovio.parser.internal.c.a.p.internal.html.ElementTag;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.IDocumentFragmentElement;
import com.belvovio.parser.internal.c.a.p.internal.html.IFormAssociatedElement;
import com.belvovio.parser.internal.c.a.p.internal.html.IHTMLFormElement;
import com.belvovio.parser.internal.c.a.p.internal.html.MimeType;
import com.belvovio.parser.internal.c.a.p.internal.html.collections.IndexedIterator;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Comment;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMException;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DocumentFragment;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Text;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.constants.MimeTypes;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.constants.Namespaces;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.constants.TagNames;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.ErrorEvent;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.errors.ParseError;
import com.belvovio.parser.internal.c.a.p.internal.modes.InsertionMode;
import com.belvovio.parser.internal.c.a.p.internal.io.ErrorMessages;
import com.belvovio.parser.internal.c.a.p.internal.io.SourceReader;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericIterator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumUtils;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

import java.util.Iterator;

/**
 * Gets context, the document being built, getErrorHandler and parseError from ParserBase, and
 * keeps all parse state in instance fields, so an instance holds the state of the parse it last
 * started.
 */
public class HtmlTreeBuilder extends ParserBase {

    /**
     * Boundary set for inScope and inScopeWithExtra: meeting any of these nine tags before the
     * target ends the scan with false.
     */
    private final ValueGetter<ElementTag, Boolean> defaultScopeTags = new ValueGetter<ElementTag, Boolean>() {
        @Override
        public Boolean get(ElementTag getter) {
            return ObjectHelper.equals(TagNames.HTML, getter)
                    || ObjectHelper.equals(TagNames.TABLE, getter)
                    || ObjectHelper.equals(TagNames.APPLET, getter)
                    || ObjectHelper.equals(TagNames.CAPTION, getter)
                    || ObjectHelper.equals(TagNames.TD, getter)
                    || ObjectHelper.equals(TagNames.TH, getter)
                    || ObjectHelper.equals(TagNames.MARQUEE, getter)
                    || ObjectHelper.equals(TagNames.OBJECT, getter)
                    || ObjectHelper.equals(TagNames.TEMPLATE, getter);
        }
    };
    /**
     * Matches only BUTTON; hasElementInButtonScope passes it as the extra boundary, checked after
     * defaultScopeTags.
     */
    private final ValueGetter<ElementTag, Boolean> listItemScopeTags = new ValueGetter<ElementTag, Boolean>() {
        @Override
        public Boolean get(ElementTag getter) {
            return ObjectHelper.equals(TagNames.BUTTON, getter);
        }
    };
    /**
     * Matches OL and UL; hasElementInListItemScope passes it as the extra boundary on top of
     * defaultScopeTags.
     */
    private final ValueGetter<ElementTag, Boolean> tableBodyScopeTags = new ValueGetter<ElementTag, Boolean>() {
        @Override
        public Boolean get(ElementTag getter) {
            return ObjectHelper.equals(TagNames.OL, getter)
                    || ObjectHelper.equals(TagNames.UL, getter);
        }
    };
    /**
     * Sole boundary for matchesInButtonScope, so the four queries built on it stop only at HTML,
     * TABLE or TEMPLATE and ignore defaultScopeTags.
     */
    private final ValueGetter<ElementTag, Boolean> buttonScopeTags = new ValueGetter<ElementTag, Boolean>() {
        @Override
        public Boolean get(ElementTag getter) {
            return ObjectHelper.equals(TagNames.HTML, getter)
                    || ObjectHelper.equals(TagNames.TABLE, getter)
                    || ObjectHelper.equals(TagNames.TEMPLATE, getter);
        }
    };
    /**
     * Target predicate for hasElementInTableScope: true for any TBODY, THEAD or TFOOT reached
     * before a buttonScopeTags boundary.
     */
    private final ValueGetter<ElementTag, Boolean> tableScopeTags = new ValueGetter<ElementTag, Boolean>() {
        @Override
        public Boolean get(ElementTag getter) {
            return ObjectHelper.equals(TagNames.TBODY, getter)
                    || ObjectHelper.equals(TagNames.THEAD, getter)
                    || ObjectHelper.equals(TagNames.TFOOT, getter);
        }
    };
    /**
     * Target predicate for hasElementInHeadingScope; matches TD and TH.
     */
    private final ValueGetter<ElementTag, Boolean> listTags = new ValueGetter<ElementTag, Boolean>() {
        @Override
        public Boolean get(ElementTag getter) {
            return ObjectHelper.equals(TagNames.TD, getter)
                    || ObjectHelper.equals(TagNames.TH, getter);
        }
    };
    /**
     * Target predicate for hasElementInListScope; matches the six heading tags H1 to H6.
     */
    private final ValueGetter<ElementTag, Boolean> specialTags = new ValueGetter<ElementTag, Boolean>() {
        @Override
        public Boolean get(ElementTag getter) {
            return ObjectHelper.equals(TagNames.H1, getter)
                    || ObjectHelper.equals(TagNames.H2, getter)
                    || ObjectHelper.equals(TagNames.H3, getter)
                    || ObjectHelper.equals(TagNames.H4, getter)
                    || ObjectHelper.equals(TagNames.H5, getter)
                    || ObjectHelper.equals(TagNames.H6, getter);
        }
    };
    /**
     * Replaced by each parse call; mode objects reach it through getTokenizer, and onError,
     * flushTokenizerBuffer, resetTokenizerBuffer and acknowledgeSelfClosingTag forward to it, so
     * these need a parse to have begun.
     */
    private Tokenizer tokenizer;
    /**
     * Neither parse call resets it; resetInsertionMode only checks whether it is null when it
     * reaches an HTML element.
     */
    private Element headElement;
    /**
     * Read by createForeignElement to associate form controls; parseFragment seeds it from the
     * fragment context or its nearest form ancestor, and neither parse call clears it.
     */
    private Element formElement;
    /**
     * The token being processed, stored first in processToken; switchToTextMode casts it to a
     * start tag, runAdoptionAgency hands it to processUnhandled, and reportUnexpectedState and
     * toString read it.
     */
    private Token currentToken;
    private InsertionMode insertionMode;
    /**
     * Single save slot: markInsertionMode overwrites it and restoreInsertionMode copies it back,
     * so a second mark before the restore loses the first saved mode.
     */
    private InsertionMode originalInsertionMode;
    private boolean framesetOk;
    /**
     * peek gives the current element and bottom the element resetInsertionMode treats as last;
     * runAdoptionAgency and getInsertionLocation compare the positions that positionOf reports.
     */
    private OpenElementStack openElements;
    private TemplateModeStack templateInsertionModes;
    /**
     * Entries are Elements or null markers; findActiveFormatting, addActiveFormattingElement and
     * clearActiveFormattingToMarker stop at the first null they meet, while
     * containsActiveFormatting scans past markers.
     */
    private ActiveFormattingList activeFormattingElements;
    /**
     * Null until createTableTextBuffer is called.
     */
    private TableTextBuffer tableTextBuffer;
    /**
     * Only getInsertionLocation reads it; while true, inserts whose target is a table, tbody,
     * tfoot, thead or tr element are placed outside that element.
     */
    private boolean fosterParenting;
    /**
     * Set by parseFragment; getAdjustedCurrentElement returns it while only the root is open, and
     * resetInsertionMode(true) judges the bottom of the stack by its tag instead.
     */
    private Element fragmentContext;
    /**
     * Turned on by parseFragment; together with a one-element stack it makes
     * getAdjustedCurrentElement return fragmentContext.
     */
    private boolean fragmentParsing = false;
    /**
     * Loop condition of both parse methods; set true before each loop and cleared only by parse().
     */
    private boolean running = false;

    //region Constructors
    public HtmlTreeBuilder(HtmlContext context) {
        super(context);
    }
    //endregion

    //region Process

    @Override
    public HtmlDocument parseDocument(SourceReader stringReader) {
        // Fresh collections mean nothing from an earlier parse stays open or active; headElement,
        // formElement, framesetOk and fosterParenting keep whatever values they had.
        openElements = new OpenElementStack();
        templateInsertionModes = new TemplateModeStack();
        activeFormattingElements = new ActiveFormattingList();
        insertionMode = InsertionMode.inTemplateMode;
        // Tokenizer errors go to the handler supplied by ParserBase.
        tokenizer = new Tokenizer(stringReader, getErrorHandler());
        // Must be true before the loop starts; a mode ends the loop by calling parse().
        running = true;

        // plain text content is wrapped into a pre element and read in the plain text tokenizer state
        if (MimeTypes.TEXT_PLAIN.equals(MimeType.to_MimeType(context.getActiveDocument().getContentType())) ||
                MimeTypes.TEXT_PLAIN_VARIANT.equals(MimeType.to_MimeType(context.getActiveDocument().getContentType()))) {
            // The synthetic start tag goes through processToken like a real token, so the active
            // mode places the pre element before any source text is read; the tokenizer state is
            // set afterwards so it is in force for the first real token whatever processing the
            // tag did.
            processToken((Token) Token.newStartTagNamed(TagNames.PRE.getName()));
            getTokenizer().setState(63);
        }

        // Nothing here checks for end of input; unless a mode calls parse() when input runs out,
        // nextToken keeps being called.
        while (running) {
            processToken(tokenizer.nextToken());
        }

        // Returns the document field inherited from ParserBase, which the modes filled through the
        // insert helpers.
        return document;
    }

    @Override
    public Node parseFragment(SourceReader stringReader, final Element fragmentContext) {
        // A new empty document sharing URI, location and content type replaces the document field,
        // so the fragment is built in it and any later use of this builder works on it too.
        HtmlDocument newDocument = document.getImplementation().createDocument(document.getDocumentURI(), null, null);
        newDocument.setLocation(document.getLocation());
        // Quirks mode is copied only when the context element belongs to a document; otherwise the
        // new document keeps its own setting.
        if (fragmentContext != null && fragmentContext.nodeDocument != null) {
            newDocument.setQuirksMode(fragmentContext.nodeDocument.getQuirksMode());
        }
        newDocument.setContentType(document.getContentType());
        document = newDocument;
        // Same fresh state as parseDocument, plus the fragment flags that change
        // getAdjustedCurrentElement and resetInsertionMode.
        openElements = new OpenElementStack();
        templateInsertionModes = new TemplateModeStack();
        activeFormattingElements = new ActiveFormattingList();
        insertionMode = InsertionMode.inTemplateMode;
        fragmentParsing = true;
        this.fragmentContext = fragmentContext;
        running = true;
        tokenizer = new Tokenizer(stringReader, getErrorHandler());
        Element rootElement = null;

        if (fragmentContext != null) {
            // The context tag picks the tokenizer start state; NOSCRIPT, PLAINTEXT and every
            // unlisted tag all get state 0, so only the first three branches differ from the
            // default.
            final ElementTag tag = fragmentContext._Tag;
            if (ObjectHelper.equals(TagNames.TITLE, tag) || ObjectHelper.equals(TagNames.TEXTAREA, tag)) {
                tokenizer.setState(40);
            } else if (ObjectHelper.equals(TagNames.IFRAME, tag) || ObjectHelper.equals(TagNames.NOEMBED, tag) || ObjectHelper.equals(TagNames.NOFRAMES, tag) || ObjectHelper.equals(TagNames.STYLE, tag) || ObjectHelper.equals(TagNames.XMP, tag)) {
                tokenizer.setState(62);
            } else if (ObjectHelper.equals(TagNames.SCRIPT, tag)) {
                tokenizer.setState(44);
            } else if (ObjectHelper.equals(TagNames.NOSCRIPT, tag)) {
                tokenizer.setState(0);
            } else if (ObjectHelper.equals(TagNames.PLAINTEXT, tag)) {
                tokenizer.setState(0);
            } else {
                tokenizer.setState(0);
            }

            // The root takes the context's namespace with the html tag name and becomes the only
            // open element, so all parsed nodes land beneath it.
            rootElement = document.createElementNS(fragmentContext.getNamespaceURI(), TagNames.HTML.getName());

            document.appendChild(rootElement);
            openElements.push(rootElement);
            // A context implementing IDocumentFragmentElement gets initialMode pushed, so
            // currentTemplateMode returns it instead of null when resetInsertionMode reaches a
            // TEMPLATE tag.
            if (TypeHelper.isInstance(fragmentContext, IDocumentFragmentElement.class)) {
                getTemplateInsertionModes().push(InsertionMode.initialMode);
            }

            // With only the root open, resetInsertionMode meets it as the bottom element and swaps
            // in fragmentContext, so the starting mode comes from the context tag; a TABLE context
            // gives inTableMode.
            resetInsertionMode(true);
            // Walks from the context itself up through its parents; the first one TypeHelper.as
            // yields as IHTMLFormElement becomes the form element, and the walk ends when a parent
            // is not yielded as an Element.
            Element form = fragmentContext;
            while (form != null) {
                IHTMLFormElement formControl = TypeHelper.as(form, IHTMLFormElement.class);
                if (formControl != null) {
                    setFormElement((Element) formControl);
                    break;
                }

                form = TypeHelper.as(form.getParentNode(), Element.class);
            }
        }

        // Same token loop as parseDocument; a mode must call parse() to leave it.
        while (running) {
            processToken(tokenizer.nextToken());
        }

        // With a context the caller gets the root, whose children are the parsed nodes; without
        // one, the whole new document.
        if (fragmentContext != null) {
            return rootElement;
        }

        return document;
    }

    /**
     * Stores the token before routing so helpers called by the mode see it as currentToken; the
     * result is whatever the chosen mode returns.
     */
    public boolean processToken(Token token) {
        currentToken = token;
        Element adjustedCurrentElement = getAdjustedCurrentElement();
        // Any namespace other than HTML sends the token to plainTextMode and leaves insertionMode
        // unchanged.
        if (adjustedCurrentElement != null && !ObjectHelper.equals(adjustedCurrentElement.getNamespaceURI(), Namespaces.HTML)) {
            return InsertionMode.plainTextMode.processToken(currentToken, this);
        }

        return insertionMode.processToken(currentToken, this);
    }

    /**
     * Creates an element from a bare name with no attributes, places it at the insertion location
     * and pushes it; reconstructActiveFormatting copies attributes onto it afterwards.
     */
    public Element insertHtmlElement(String name) {
        Element el = document.createElement(name);
        insertElement(el);
        return el;
    }

    /**
     * The token's bogus flag is kept on the node, and placement follows getInsertionLocation, so
     * foster parenting and template content apply.
     */
    public Node insertComment(Token.CommentToken comment) {
        Comment commentNode = document.createComment(comment.getData());
        commentNode.setBogus(comment.bogus);
        NodeRange location = getInsertionLocation().resolve();
        if (location.getReferenceChild() == null) {
            location.getParent().appendChild(commentNode);
        } else {
            location.getParent().insertBefore(commentNode, location.getReferenceChild());
        }

        return commentNode;
    }

    /**
     * Appends straight to the given parent, ignoring the insertion location and foster parenting.
     */
    public Node appendComment(Token.CommentToken comment, Node parent) {
        Comment commentNode = document.createComment(comment.getData());
        commentNode.setBogus(comment.bogus);
        parent.appendChild(commentNode);
        return commentNode;
    }

    /**
     * Always appends after the document node's existing children.
     */
    public Node insertCommentToDocument(Token.CommentToken comment) {
        Comment commentNode = document.createComment(comment.getData());
        commentNode.setBogus(comment.bogus);
        document.appendChild(commentNode);
        return commentNode;
    }

    public void insertCharacters(Token.CharacterToken characterToken) {
        NodeRange location = getInsertionLocation().resolve();
        // characters are never inserted directly into the document node
        if (location.getParent().getNodeType() == 9) {
            return;
        }

        // append to a preceding text node when there is one
        if (location.getParent().getLastChild() != null && location.getParent().getLastChild().getNodeType() == 3) {
            ((Text) location.getParent().getLastChild()).appendData(characterToken.getData());
            return;
        }

        // Reached only when the parent's last child is not Text; tokens "ab" then "cd" into such a
        // parent give one node "abcd", the second merged by the branch above. With a reference
        // child the new node goes before it.
        final Text text = document.createTextNode(characterToken.getData());
        if (location.getReferenceChild() == null) {
            location.getParent().appendChild(text);
        } else {
            location.getParent().insertBefore(text, location.getReferenceChild());
        }
    }

    /**
     * Attributes go through setAttribute with plain strings, unlike createHtmlElementFromTag; a
     * listed form-control tag gets the current form element only when formElement is set and the
     * new element implements IFormAssociatedElement.
     */
    public Element createForeignElement(Token.StartTag token, String namespace) {
        final Element el = document.createElementNS(namespace, token.getName());
        for (Token.TagToken.Attribute a : token.attributes) {
            el.setAttribute(a.name.toString(), a.value.toString());
        }

        final ElementTag t = token.getParsedName();
        if ((ObjectHelper.equals(TagNames.BUTTON, t) || ObjectHelper.equals(TagNames.FIELDSET, t) || ObjectHelper.equals(TagNames.INPUT, t)
                || ObjectHelper.equals(TagNames.KEYGEN, t) || ObjectHelper.equals(TagNames.LABEL, t) || ObjectHelper.equals(TagNames.OBJECT, t)
                || ObjectHelper.equals(TagNames.OUTPUT, t) || ObjectHelper.equals(TagNames.SELECT, t) || ObjectHelper.equals(TagNames.TEXTAREA, t) ||
                ObjectHelper.equals(TagNames.IMG, t)) && getFormElement() != null) {
            final IFormAssociatedElement formAssociated = TypeHelper.as(el, IFormAssociatedElement.class);
            if (formAssociated != null) {
                formAssociated.setForm(getFormElement());
            }
        }

        return el;
    }

    /**
     * Creates the element by tag name and adds each attribute as an Attr node made by the
     * document.
     */
    public Element createHtmlElementFromTag(Token.StartTag token) {
        final Element el = document.createElement(token.getName());
        for (Token.TagToken.Attribute a : token.attributes) {
            // Each attribute has its own try, so a rejected name drops only that attribute and
            // later attributes are still added.
            try {
                final Attr attr = document.createAttribute(a.name.toString());
                attr.setValue(a.value.toString());
                el.setAttributeNode(attr);
            } catch (DOMException e) {
                // attributes rejected with these codes are skipped
                if ((e.getCode() & 0xFFFFFFFFL) != 5L && (e.getCode() & 0xFFFFFFFFL) != 14L) {
                    // Any other code leaves the method and no element is returned; the mask
                    // compares the code as an unsigned 32-bit value.
                    throw e;
                }
            }
        }
        return el;
    }

    /**
     * Builds the element with its attributes, then inserts and pushes it like insertElement.
     */
    public Element insertElementFromTag(Token.StartTag token) {
        Element newElement = createHtmlElementFromTag(token);
        insertElement(newElement);
        return newElement;
    }

    /**
     * Same as insertElementFromTag but in the given namespace and with form association.
     */
    public Element insertForeignElement(Token.StartTag token, String namespace) {
        final Element el = createForeignElement(token, namespace);
        insertElement(el);
        return el;
    }

    /**
     * The location is resolved before the push because getInsertionLocation targets the current
     * element; pushing first would make the new element its own target.
     */
    public Element insertElement(Element el) {
        NodeRange location = getInsertionLocation().resolve();
        if (location.getReferenceChild() == null) {
            location.getParent().appendChild(el);
        } else {
            location.getParent().insertBefore(el, location.getReferenceChild());
        }

        // Pushed only after attaching, so it becomes the current element for the tokens that
        // follow.
        openElements.push(el);

        return el;
    }

    /**
     * Pushes without inserting anything into the tree.
     */
    public void pushOpenElement(Element el) {
        openElements.push(el);
    }

    /**
     * Pops without removing the node from the tree; it stays where it was inserted.
     */
    public Element popOpenElement() {
        return openElements.pop();
    }

    public OpenElementStack getOpenElements() {
        return openElements;
    }

    /**
     * Pops down to and including the nearest element with a listed tag; with html, body, p, b
     * open, popThroughAnyTag(P) pops b and p and leaves body current. With no listed tag open it
     * empties the stack and returns false.
     */
    public boolean popThroughAnyTag(ElementTag... tags) {
        while (openElements.count() != 0) {
            if (SystemArray.indexOf(tags, openElements.pop()._Tag) != -1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Pops elements until node itself has been popped, comparing by identity, and reports whether
     * it was found; a node not on the stack leaves the stack empty. runAdoptionAgency uses it to
     * pop down through an element.
     */
    public boolean openElementsContain(Element node) {
        while (openElements.count() != 0) {
            Element current = openElements.pop();
            if (current == node) {
                return true;
            }
        }

        return false;
    }

    /**
     * Pops until the current element has a listed tag and leaves that element open; returns false
     * only after emptying the stack.
     */
    public boolean popUntilAnyTag(ElementTag... tags) {
        while (openElements.count() != 0) {
            final Element current = openElements.peek();
            if (SystemArray.indexOf(tags, current._Tag) != -1) {
                return true;
            }
            openElements.pop();
        }

        return false;
    }

    /**
     * Pops until the current element is in the HTML namespace, leaving it open; true when one is
     * found, false after the stack is emptied.
     */
    public boolean hasNonHtmlOpenElement() {
        while (openElements.count() != 0) {
            Element current = openElements.peek();
            if (ObjectHelper.equals(current.getNamespaceURI(), Namespaces.HTML)) {
                return true;
            }

            openElements.pop();
        }

        return false;
    }

    public Element getCurrentElement() {
        return openElements.peek();
    }

    /**
     * During fragment parsing with only the root open, the context element stands in, so
     * processToken's namespace test uses the context's namespace.
     */
    public Element getAdjustedCurrentElement() {
        if (getOpenElements().count() == 1 && isFragmentParsing()) {
            return fragmentContext;
        }

        return getCurrentElement();
    }

    public Tokenizer getTokenizer() {
        return tokenizer;
    }

    public void setInsertionMode(InsertionMode state) {
        this.insertionMode = state;
    }

    public void markInsertionMode() {
        originalInsertionMode = insertionMode;
    }

    public void restoreInsertionMode() {
        insertionMode = originalInsertionMode;
    }

    public boolean isFramesetOk() {
        return framesetOk;
    }

    public void setFramesetOk(boolean frameSetOk) {
        this.framesetOk = frameSetOk;
    }

    public Element getHeadElement() {
        return headElement;
    }

    public void setHeadElement(Element headElement) {
        this.headElement = headElement;
    }

    public Element getFormElement() {
        return formElement;
    }

    public void setFormElement(Element formElement) {
        this.formElement = formElement;
    }

    public InsertionMode getInsertionMode() {
        return insertionMode;
    }

    /**
     * True when an element with tagName is met before any defaultScopeTags tag; the target test
     * runs first, so hasElementInScope(TABLE) returns true on meeting a table instead of stopping
     * there.
     */
    public boolean hasElementInScope(final ElementTag tagName) {
        return inScope(new ValueGetter<ElementTag, Boolean>() {
            @Override
            public Boolean get(ElementTag getter) {
                return ObjectHelper.equals(tagName, getter);
            }
        });
    }

    /**
     * Turns a boolean target predicate into the three-way classifier scanOpenElements expects,
     * with defaultScopeTags as the only boundary.
     */
    private boolean inScope(final ValueGetter<ElementTag, Boolean> v) {
        return scanOpenElements(new ValueGetter<ElementTag, Integer>() {
            @Override
            public Integer get(ElementTag getter) {
                if (v.get(getter)) {
                    return ActiveTarget.IN_TARGET;
                }
                if (defaultScopeTags.get(getter)) {
                    return ActiveTarget.IN_EXTRA;
                }

                return ActiveTarget.NONE;
            }
        });
    }

    /**
     * Like inScope with a second boundary set; the order is target, then defaultScopeTags, then
     * extraV, so a tag matching both target and boundary counts as found.
     */
    private boolean inScopeWithExtra(final ValueGetter<ElementTag, Boolean> v, final ValueGetter<ElementTag, Boolean> extraV) {
        return scanOpenElements(new ValueGetter<ElementTag, Integer>() {
            @Override
            public Integer get(ElementTag getter) {
                if (v.get(getter)) {
                    return ActiveTarget.IN_TARGET;
                }
                if (defaultScopeTags.get(getter)) {
                    return ActiveTarget.IN_EXTRA;
                }
                if (extraV.get(getter)) {
                    return ActiveTarget.IN_EXTRA;
                }

                return ActiveTarget.NONE;
            }
        });
    }

    /**
     * Boundary is defaultScopeTags plus BUTTON.
     */
    public boolean hasElementInButtonScope(final ElementTag tagName) {
        return inScopeWithExtra(new ValueGetter<ElementTag, Boolean>() {
            @Override
            public Boolean get(ElementTag getter) {
                return ObjectHelper.equals(tagName, getter);
            }
        }, listItemScopeTags);
    }

    /**
     * True when a TBODY, THEAD or TFOOT is met before an HTML, TABLE or TEMPLATE element.
     */
    public boolean hasElementInTableScope() {
        return matchesInButtonScope(tableScopeTags);
    }

    /**
     * True when any heading H1 to H6 is met before an HTML, TABLE or TEMPLATE element.
     */
    public boolean hasElementInListScope() {
        return matchesInButtonScope(specialTags);
    }

    /**
     * True when a TD or TH is met before an HTML, TABLE or TEMPLATE element.
     */
    public boolean hasElementInHeadingScope() {
        return matchesInButtonScope(listTags);
    }

    /**
     * Single-tag form of the three queries above, with the same HTML, TABLE, TEMPLATE boundary;
     * defaultScopeTags plays no part.
     */
    public boolean hasTagInTableScope(final ElementTag tagName) {
        return matchesInButtonScope(new ValueGetter<ElementTag, Boolean>() {
            @Override
            public Boolean get(ElementTag getter) {
                return ObjectHelper.equals(tagName, getter);
            }
        });
    }

    /**
     * Unlike inScope, the only boundary here is buttonScopeTags, so a CAPTION or TD met before the
     * target does not stop the search.
     */
    private boolean matchesInButtonScope(final ValueGetter<ElementTag, Boolean> v) {
        return scanOpenElements(new ValueGetter<ElementTag, Integer>() {
            @Override
            public Integer get(ElementTag getter) {
                if (v.get(getter)) {
                    return ActiveTarget.IN_TARGET;
                }
                if (buttonScopeTags.get(getter)) {
                    return ActiveTarget.IN_EXTRA;
                }

                return ActiveTarget.NONE;
            }
        });

    }

    /**
     * Boundary is defaultScopeTags plus OL and UL.
     */
    public boolean hasElementInListItemScope(final ElementTag tagName) {
        return inScopeWithExtra(new ValueGetter<ElementTag, Boolean>() {
            @Override
            public Boolean get(ElementTag getter) {
                return ObjectHelper.equals(tagName, getter);
            }
        }, tableBodyScopeTags);
    }

    /**
     * True when any open element is a SELECT; no tag yields IN_EXTRA, so the scan covers the whole
     * stack before giving false.
     */
    public boolean hasParagraphInButtonScope() {
        return scanOpenElements(new ValueGetter<ElementTag, Integer>() {
            @Override
            public Integer get(ElementTag getter) {
                if (ObjectHelper.equals(TagNames.SELECT, getter)) {
                    return ActiveTarget.IN_TARGET;
                }

                return ActiveTarget.NONE;
            }
        });
    }

    /**
     * Visits open elements in iterator order and stops at the first answer other than NONE:
     * IN_TARGET gives true, IN_EXTRA gives false, and running out gives false, so an empty stack
     * yields false. The finally disposes the iterator on every return path.
     */
    private boolean scanOpenElements(ValueGetter<ElementTag, Integer> v) {
        final GenericIterator iterator = getOpenElements().iterator();
        try {
            while (iterator.hasNext()) {
                final Element el = (Element) iterator.next();
                final int r = v.get(el._Tag).intValue();
                if (r == ActiveTarget.IN_TARGET) {
                    return true;
                }
                if (r == ActiveTarget.IN_EXTRA) {
                    return false;
                }
            }

            return false;
        } finally {
            if (iterator != null) {
                iterator.dispose();
            }
        }

    }

    /**
     * Membership test over a fixed tag list; runAdoptionAgency uses it to pick the furthest block,
     * so an element whose tag is absent here is never chosen.
     */
    public boolean isSpecialElement(Element el) {
        final ElementTag name = el._Tag;
        return ObjectHelper.equals(TagNames.ADDRESS, name)
                || ObjectHelper.equals(TagNames.APPLET, name)
                || ObjectHelper.equals(TagNames.AREA, name)
                || ObjectHelper.equals(TagNames.ARTICLE, name)
                || ObjectHelper.equals(TagNames.ASIDE, name)
                || ObjectHelper.equals(TagNames.BASE, name)
                || ObjectHelper.equals(TagNames.BASEFONT, name)
                || ObjectHelper.equals(TagNames.BGSOUND, name)
                || ObjectHelper.equals(TagNames.BLOCKQUOTE, name)
                || ObjectHelper.equals(TagNames.BODY, name)
                || ObjectHelper.equals(TagNames.BR, name)
                || ObjectHelper.equals(TagNames.BUTTON, name)
                || ObjectHelper.equals(TagNames.CAPTION, name)
                || ObjectHelper.equals(TagNames.CENTER, name)
                || ObjectHelper.equals(TagNames.COL, name)
                || ObjectHelper.equals(TagNames.COLGROUP, name)
                || ObjectHelper.equals(TagNames.COMMAND, name)
                || ObjectHelper.equals(TagNames.DD, name)
                || ObjectHelper.equals(TagNames.DETAILS, name)
                || ObjectHelper.equals(TagNames.DIR, name)
                || ObjectHelper.equals(TagNames.DIV, name)
                || ObjectHelper.equals(TagNames.DL, name)
                || ObjectHelper.equals(TagNames.DT, name)
                || ObjectHelper.equals(TagNames.EMBED, name)
                || ObjectHelper.equals(TagNames.FIELDSET, name)
                || ObjectHelper.equals(TagNames.FIGCAPTION, name)
                || ObjectHelper.equals(TagNames.FIGURE, name)
                || ObjectHelper.equals(TagNames.FOOTER, name)
                || ObjectHelper.equals(TagNames.FORM, name)
                || ObjectHelper.equals(TagNames.FRAME, name)
                || ObjectHelper.equals(TagNames.FRAMESET, name)
                || ObjectHelper.equals(TagNames.H1, name)
                || ObjectHelper.equals(TagNames.H2, name)
                || ObjectHelper.equals(TagNames.H3, name)
                || ObjectHelper.equals(TagNames.H4, name)
                || ObjectHelper.equals(TagNames.H5, name)
                || ObjectHelper.equals(TagNames.H6, name)
                || ObjectHelper.equals(TagNames.HEAD, name)
                || ObjectHelper.equals(TagNames.HEADER, name)
                || ObjectHelper.equals(TagNames.HGROUP, name)
                || ObjectHelper.equals(TagNames.HR, name)
                || ObjectHelper.equals(TagNames.HTML, name)
                || ObjectHelper.equals(TagNames.IFRAME, name)
                || ObjectHelper.equals(TagNames.IMG, name)
                || ObjectHelper.equals(TagNames.INPUT, name)
                || ObjectHelper.equals(TagNames.ISINDEX, name)
                || ObjectHelper.equals(TagNames.LI, name)
                || ObjectHelper.equals(TagNames.LINK, name)
                || ObjectHelper.equals(TagNames.LISTING, name)
                || ObjectHelper.equals(TagNames.MARQUEE, name)
                || ObjectHelper.equals(TagNames.MENU, name)
                || ObjectHelper.equals(TagNames.META, name)
                || ObjectHelper.equals(TagNames.NAV, name)
                || ObjectHelper.equals(TagNames.NOEMBED, name)
                || ObjectHelper.equals(TagNames.NOFRAMES, name)
                || ObjectHelper.equals(TagNames.NOSCRIPT, name)
                || ObjectHelper.equals(TagNames.OBJECT, name)
                || ObjectHelper.equals(TagNames.OL, name)
                || ObjectHelper.equals(TagNames.P, name)
                || ObjectHelper.equals(TagNames.PARAM, name)
                || ObjectHelper.equals(TagNames.PLAINTEXT, name)
                || ObjectHelper.equals(TagNames.PRE, name)
                || ObjectHelper.equals(TagNames.SCRIPT, name)
                || ObjectHelper.equals(TagNames.SECTION, name)
                || ObjectHelper.equals(TagNames.SELECT, name)
                || ObjectHelper.equals(TagNames.STYLE, name)
                || ObjectHelper.equals(TagNames.SUMMARY, name)
                || ObjectHelper.equals(TagNames.TABLE, name)
                || ObjectHelper.equals(TagNames.TBODY, name)
                || ObjectHelper.equals(TagNames.TD, name)
                || ObjectHelper.equals(TagNames.TEMPLATE, name)
                || ObjectHelper.equals(TagNames.TEXTAREA, name)
                || ObjectHelper.equals(TagNames.TFOOT, name)
                || ObjectHelper.equals(TagNames.TH, name)
                || ObjectHelper.equals(TagNames.THEAD, name)
                || ObjectHelper.equals(TagNames.TITLE, name)
                || ObjectHelper.equals(TagNames.TR, name)
                || ObjectHelper.equals(TagNames.UL, name)
                || ObjectHelper.equals(TagNames.WBR, name)
                || ObjectHelper.equals(TagNames.XMP, name);
    }

    /**
     * Before appending el, walks the list with reverseIterator up to the first marker and counts
     * entries equal to el by tag and attributes; the entry giving the third match is removed. So
     * with three plain b entries after the last marker, adding a fourth b drops the third one met
     * and still leaves three.
     */
    public void addActiveFormattingElement(Element el) {
        int equalCount = 0;
        final GenericIterator iterator = activeFormattingElements.reverseIterator();
        while (iterator.hasNext()) {
            final Element next = (Element) iterator.next();
            if (next == null) {
                break;
            }
            if (hasSameTagAndAttributes(el, next)) {
                equalCount++;
            }

            if (equalCount == 3) {
                activeFormattingElements.removeItem(next);
                break;
            }
        }

        activeFormattingElements.addItem(el);
    }

    /**
     * Equal means same tag, same attribute count and each attribute of a present in b by name with
     * an equal value, in any order. The iterator is disposed only when it implements Disposable.
     */
    private boolean hasSameTagAndAttributes(Element a, Element b) {
        if (!ObjectHelper.equals(a._Tag, b._Tag)) {
            return false;
        }

        if (a.getAttributes().getLength() != b.getAttributes().getLength()) {
            return false;
        }

        Iterator iterator = a.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                Attr aAtr = (Attr) iterator.next();
                Attr bAttr = b.getAttributeNode(aAtr.getName());
                if (bAttr == null) {
                    return false;
                }
                if (!StringHelper.equals(aAtr.getValue(), bAttr.getValue())) {
                    return false;
                }

            }
            return true;
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns at once for an empty list, or when the last entry is a marker or still open.
     * Otherwise the first loop steps idx back until a marker or open entry, or until index 0,
     * where bookmark is set so that index 0 itself is rebuilt; the second loop then replaces each
     * later entry with a fresh element.
     */
    public void reconstructActiveFormatting() {
        if (activeFormattingElements.size() == 0) {
            return;
        }
        Element entry = activeFormattingElements.getLast();
        if (entry == null || openElementsContainsNode(entry)) {
            return;
        }

        int idx = activeFormattingElements.size() - 1;
        boolean bookmark = false;
        do {
            if (idx == 0) {
                bookmark = true;
                break;
            }

            entry = activeFormattingElements.get_Item(--idx);

            if (entry == null || openElementsContainsNode(entry)) {
                break;
            }
        } while (true);

        // Example: list [marker, b, i] with neither open; the first loop moves idx from 2 to 1 to
        // 0 and stops on the marker, then here idx becomes 1 and b is recreated, then idx 2 and i,
        // and the loop ends when idx equals size minus 1.
        do {
            if (!bookmark) {
                entry = activeFormattingElements.get_Item(++idx);
            }
            bookmark = false;
            // insertHtmlElement pushes each new element, so each later copy nests inside the
            // previous one; set_Item then puts the copy into the entry's slot so the list refers
            // to the open element.
            Element newElement = insertHtmlElement(entry._Tag.getName());

            Iterator iterator = entry.getAttributes().iterator();
            try {
                while (iterator.hasNext()) {
                    final Attr attr = (Attr) iterator.next();
                    // Attributes are copied as new Attr nodes by name and value, so the copy
                    // shares no attribute nodes with the old entry.
                    final Attr newAttr = entry.nodeDocument.createAttribute(attr.getName());
                    newAttr.setValue(attr.getValue());
                    newElement.getAttributes().setNamedItem(newAttr);
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            activeFormattingElements.set_Item(idx, newElement);

        } while (idx != activeFormattingElements.size() - 1);
    }

    /**
     * Removes entries in reverseIterator order, the first marker included, then leaves through the
     * labeled block; with no marker the whole list is removed. removeAt uses currentIndex, which
     * needs the IndexedIterator cast to hold.
     */
    public void clearActiveFormattingToMarker() {
        mainLoop:
        {
            final IndexedIterator iterator = (IndexedIterator) activeFormattingElements.reverseIterator();
            while (iterator.hasNext()) {
                final Element next = (Element) iterator.next();
                activeFormattingElements.removeAt(iterator.currentIndex());
                if (next == null) {
                    break mainLoop;
                }
            }
        }
    }

    /**
     * Returns removeItem's result.
     */
    public boolean removeActiveFormatting(Element el) {
        return activeFormattingElements.removeItem(el);
    }

    /**
     * Identity check over the whole list, markers included, unlike findActiveFormatting.
     */
    public boolean containsActiveFormatting(Element node) {
        final GenericIterator iterator = activeFormattingElements.reverseIterator();
        while (iterator.hasNext()) {
            if (iterator.next() == node) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches only back to the first marker met, so entries before a marker are never returned;
     * gives the first entry with the tag, or null.
     */
    public Element findActiveFormatting(ElementTag tag) {
        final GenericIterator iterator = activeFormattingElements.reverseIterator();
        while (iterator.hasNext()) {
            final Element next = (Element) iterator.next();
            if (next == null) {
                break;
            }
            if (ObjectHelper.equals(next._Tag, tag)) {
                return next;
            }
        }

        return null;
    }

    /**
     * null is the marker value that the list walks treat as a boundary.
     */
    public void insertFormattingMarker() {
        activeFormattingElements.addItem(null);
    }

    /**
     * True for any open element with the tag; no scope boundary applies.
     */
    public boolean hasOpenElementTag(ElementTag tag) {
        final GenericIterator iterator = openElements.iterator();
        while (iterator.hasNext()) {
            if (ObjectHelper.equals(((Element) iterator.next())._Tag, tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Identity check that leaves the stack untouched, unlike openElementsContain, which pops.
     */
    public boolean openElementsContainsNode(Element el) {
        final GenericIterator iterator = openElements.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == el) {
                return true;
            }
        }
        return false;
    }

    /**
     * With null, pops while the current element is DD, DT, LI, OPTGROUP, OPTION, P, RP or RT; with
     * a tag it also stops when the current element has that tag, so with ul, li, p open
     * clearStackBackTo(LI) pops p and stops at li.
     */
    public void clearStackBackTo(ElementTag tag) {
        if (tag == null) {
            while (ObjectHelper.equals(TagNames.DD, getCurrentElement()._Tag) ||
                    ObjectHelper.equals(TagNames.DT, getCurrentElement()._Tag) ||
                    ObjectHelper.equals(TagNames.LI, getCurrentElement()._Tag) ||
                    ObjectHelper.equals(TagNames.OPTGROUP, getCurrentElement()._Tag) ||
                    ObjectHelper.equals(TagNames.OPTION, getCurrentElement()._Tag) ||
                    ObjectHelper.equals(TagNames.P, getCurrentElement()._Tag) ||
                    ObjectHelper.equals(TagNames.RP, getCurrentElement()._Tag) ||
                    ObjectHelper.equals(TagNames.RT, getCurrentElement()._Tag)) {
                popOpenElement();
            }

            return;
        }

        while (!ObjectHelper.equals(getCurrentElement()._Tag, tag) &&
                (ObjectHelper.equals(TagNames.DD, getCurrentElement()._Tag) ||
                        ObjectHelper.equals(TagNames.DT, getCurrentElement()._Tag) ||
                        ObjectHelper.equals(TagNames.LI, getCurrentElement()._Tag) ||
                        ObjectHelper.equals(TagNames.OPTGROUP, getCurrentElement()._Tag) ||
                        ObjectHelper.equals(TagNames.OPTION, getCurrentElement()._Tag) ||
                        ObjectHelper.equals(TagNames.P, getCurrentElement()._Tag) ||
                        ObjectHelper.equals(TagNames.RP, getCurrentElement()._Tag) ||
                        ObjectHelper.equals(TagNames.RT, getCurrentElement()._Tag))) {
            popOpenElement();
        }
    }

    /**
     * Pops the listed elements other than P, reports when the current element is then not P, and
     * pops through the nearest P regardless; with no P open that last step empties the stack.
     */
    public void clearStackToTableContext() {
        clearStackBackTo(TagNames.P);
        if (!ObjectHelper.equals(getCurrentElement()._Tag, TagNames.P)) {
            reportUnexpectedState(insertionMode);
        }

        popThroughAnyTag(new ElementTag[]{TagNames.P});
    }

    /**
     * The null argument takes the branch that stops at no particular tag.
     */
    public void clearStackToTableBodyContext() {
        clearStackBackTo((ElementTag) null);
    }

    /**
     * Results: false for the quick pop and for an element out of scope, processUnhandled's result
     * when no formatting element exists, and true for the other exits.
     */
    public boolean runAdoptionAgency(ElementTag tagName) {
        // Quick path: when the current element already has the tag, openElementsContain pops
        // exactly that element and it is also dropped from the formatting list.
        if (ObjectHelper.equals(getCurrentElement()._Tag, tagName)) {
            final Element current = getCurrentElement();
            openElementsContain(current);
            if (containsActiveFormatting(current)) {
                removeActiveFormatting(current);
            }

            return false;
        }

        // The outer loop runs at most eight rounds; the check at the start of a ninth returns
        // true.
        int outer = 0;
        do {
            if (outer >= 8) {
                return true;
            }

            outer++;
            Element formattingElement = findActiveFormatting(tagName);

            // No formatting element with this tag back to the last marker, so the token goes to
            // the mode's processUnhandled.
            if (formattingElement == null) {
                return insertionMode.processUnhandled(currentToken, this);
            }

            // Listed but no longer open: only the list entry is dropped.
            if (!openElementsContainsNode(formattingElement)) {
                reportUnexpectedState(insertionMode);
                removeActiveFormatting(formattingElement);
                return true;
            }

            // Open but outside default scope: reported and nothing changes.
            if (!hasElementInScope(formattingElement._Tag)) {
                reportUnexpectedState(insertionMode);
                return false;
            }

            // Compared with equals; a mismatch is only reported and the steps continue.
            if (!getCurrentElement().equals(formattingElement)) {
                reportUnexpectedState(insertionMode);
            }

            Element furthestBlock = null;

            // Scans from the formatting element's own position towards higher positions for the
            // first special element, the furthest block.
            int pos = openElements.positionOf(formattingElement);
            for (int i = pos; i < openElements.count(); i++) {
                final Element el = openElements.elementAt(i);
                if (isSpecialElement(el)) {
                    furthestBlock = el;
                    break;
                }
            }

            // No special element found: pop down through the formatting element and drop it from
            // the list.
            if (furthestBlock == null) {
                openElementsContain(formattingElement);
                removeActiveFormatting(formattingElement);
                return true;
            }
            // The element one position below the formatting element is the common ancestor that
            // receives the rebuilt nodes.
            Element ancestor = openElements.elementAt(pos - 1);

            // Remembers the formatting element's list index, where its copy goes at the end of the
            // round.
            final int bookmark = activeFormattingElements.indexOf(formattingElement);
            Element node = furthestBlock;
            Element lastNode = node;
            int inner = 0;
            int nodeIdx = -1;

            // The inner loop climbs from the furthest block towards the formatting element: node
            // becomes what elementAbove reports for it, or, if node was taken off the stack in the
            // previous pass, what elementAboveIndex reports for the saved index; it ends on
            // reaching the formatting element.
            do {
                inner++;
                if (openElementsContainsNode(node)) {
                    node = openElements.elementAbove(node);
                } else if (nodeIdx != -1) {
                    node = openElements.elementAboveIndex(nodeIdx);
                    nodeIdx = -1;
                }

                if (node == formattingElement) {
                    break;
                }

                // After the third pass, nodes still in the formatting list are dropped from it, so
                // the next check takes them off the stack too.
                if (inner > 3 && containsActiveFormatting(node)) {
                    removeActiveFormatting(node);
                }
                // A node with no formatting entry is only taken off the stack; its index is saved
                // so the next pass continues from that position.
                if (!containsActiveFormatting(node)) {
                    nodeIdx = getOpenElements().positionOf(node);
                    getOpenElements().remove(node);
                    continue;
                }

                // Otherwise node is replaced by a copy with the same tag and attributes, both in
                // the formatting list and at the same stack position, and lastNode is moved inside
                // the copy.
                final Element newElement = document.createElement(node._Tag.getName());
                Iterator iterator = node.getAttributes().iterator();
                try {
                    while (iterator.hasNext()) {
                        final Attr a = (Attr) iterator.next();
                        newElement.setAttribute(a.getName(), a.getValue());
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                // The copy is first appended to the common ancestor; the final place of the whole
                // chain is set after the loop, when the outermost lastNode is placed.
                ancestor.appendChild(newElement);
                activeFormattingElements.set_Item(activeFormattingElements.indexOf(node), newElement);
                openElements.replace(openElements.positionOf(node), newElement);
                node = newElement;

                // lastNode is detached explicitly before appendChild puts it into the copy.
                if (lastNode.getParentNode() != null) {
                    lastNode.getParentNode().removeChild(lastNode);
                }
                node.appendChild(lastNode);
                lastNode = node;
            } while (true);

            // The chain built by the inner loop, or the furthest block alone, is placed with the
            // common ancestor as override target, so foster parenting applies when that ancestor
            // is a table or table-section element.
            NodeRange location = getInsertionLocation(ancestor).resolve();
            if (location.getReferenceChild() != null) {
                location.getParent().insertBefore(lastNode, location.getReferenceChild());
            } else {
                location.getParent().appendChild(lastNode);
            }

            // A copy of the formatting element takes all children of the furthest block and then
            // becomes its only child.
            final Element commonAncestorRange = document.createElement(formattingElement._Tag.getName());
            Iterator iterator = formattingElement.getAttributes().iterator();
            try {
                while (iterator.hasNext()) {
                    final Attr a = (Attr) iterator.next();
                    commonAncestorRange.setAttribute(a.getName(), a.getValue());
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Moving the first child each time empties the furthest block while keeping child
            // order in the copy.
            while (furthestBlock.hasChildNodes()) {
                commonAncestorRange.appendChild(furthestBlock.getFirstChild());
            }

            furthestBlock.appendChild(commonAncestorRange);

            // The copy takes the old element's place at the remembered list index and goes
            // directly above the furthest block on the stack, while the old element leaves both;
            // the next round searches the list again for the tag.
            removeActiveFormatting(formattingElement);
            activeFormattingElements.insertItem(bookmark, commonAncestorRange);
            openElements.remove(formattingElement);

            openElements.insert(openElements.positionOf(furthestBlock) + 1, commonAncestorRange);


        } while (true);

    }

    /**
     * Location for the current element, with no override.
     */
    public NodeRange getInsertionLocation() {
        return getInsertionLocation(null);
    }

    /**
     * Without foster parenting, or for a target other than table, tbody, tfoot, thead or tr, the
     * location is the target itself, or its content when it is an IDocumentFragmentElement.
     */
    public NodeRange getInsertionLocation(Element overrideTarget) {
        Element target;
        if (overrideTarget != null) {
            target = overrideTarget;
        } else {
            target = getCurrentElement();
        }

        Node adjustedInsertionLocation;
        if (isFosterParenting() && (ObjectHelper.equals(TagNames.TABLE, target._Tag) || ObjectHelper.equals(TagNames.TBODY, target._Tag) ||
                ObjectHelper.equals(TagNames.TFOOT, target._Tag) || ObjectHelper.equals(TagNames.THEAD, target._Tag) ||
                ObjectHelper.equals(TagNames.TR, target._Tag))) {
            // Under foster parenting: a template at a higher stack position than the last table
            // gives its content; no table at all gives the bottom of the stack; a table with a
            // parent gives the spot just before it there; a detached table gives what elementAbove
            // reports for it. Example: html, body, table, tbody open with tbody current, so nodes
            // go into body before the table.
            final Element lastTemplate = getOpenElements().findLast(TagNames.TEMPLATE);
            final Element lastTable = getOpenElements().findLast(TagNames.TABLE);
            if (lastTemplate != null && (lastTable == null || getOpenElements().positionOf(lastTemplate) > getOpenElements().positionOf(lastTable))) {
                final DocumentFragment content = ((IDocumentFragmentElement) lastTemplate).getContent();
                return new NodeRange(content);
            } else if (lastTable == null) {
                final Element current = openElements.bottom();
                return new NodeRange(current);
            } else if (lastTable.getParentNode() != null) {
                return new NodeRange(lastTable.getParentNode(), lastTable);
            }
            adjustedInsertionLocation = getOpenElements().elementAbove(lastTable);
        } else {
            adjustedInsertionLocation = target;
        }

        final IDocumentFragmentElement template = TypeHelper.as(adjustedInsertionLocation, IDocumentFragmentElement.class);
        if (template != null) {
            adjustedInsertionLocation = template.getContent();
        }

        return new NodeRange(adjustedInsertionLocation);
    }

    public void acknowledgeSelfClosingTag() {
        tokenizer.acknowledgeSelfClosingFlag();
    }

    /**
     * Replaces any earlier buffer with an empty one.
     */
    public void createTableTextBuffer() {
        this.tableTextBuffer = new TableTextBuffer();
    }

    public TableTextBuffer getTableTextBuffer() {
        return tableTextBuffer;
    }

    public boolean isFosterParenting() {
        return fosterParenting;
    }

    public void setFosterParenting(boolean fosterParenting) {
        this.fosterParenting = fosterParenting;
    }

    public boolean isFragmentParsing() {
        return fragmentParsing;
    }

    public TemplateModeStack getTemplateInsertionModes() {
        return templateInsertionModes;
    }

    /**
     * null when no template mode is pushed; resetInsertionMode passes that on unchanged for a
     * TEMPLATE tag.
     */
    public InsertionMode currentTemplateMode() {
        if (templateInsertionModes.size() == 0) {
            return null;
        }

        return templateInsertionModes.peek();
    }

    /**
     * Returns the context passed to the constructor.
     */
    public HtmlContext getParser() {
        return context;
    }

    /**
     * Requires currentToken to be a start tag, since it is cast; the mode in force is saved before
     * switching so restoreInsertionMode returns to it.
     */
    public void switchToTextMode(int tokenizerState) {
        insertElementFromTag((Token.StartTag) currentToken);
        tokenizer.setState(tokenizerState);
        markInsertionMode();

        setInsertionMode(InsertionMode.scriptBlockingMode);
    }

    /**
     * Only reports the error; running and the stack are left unchanged.
     */
    public void handleEndOfFile() {
        parseError(ErrorMessages.Parsing.END_OF_FILE);
    }

    /**
     * Walks the open elements in iterator order; the element that is also bottom() is flagged last
     * and, when fromTemplate is true, judged as fragmentContext instead. The first element whose
     * tag has a branch sets the mode and ends the walk; other tags are passed over, except on the
     * last element, which falls back to inColumnGroupMode.
     */
    public void resetInsertionMode(boolean fromTemplate) {
        boolean last = false;
        final GenericIterator iterator = openElements.iterator();
        final Element lastElement = openElements.bottom();
        while (iterator.hasNext()) {
            Element el = (Element) iterator.next();
            if (el == lastElement) {
                last = true;
                if (fromTemplate) {
                    el = fragmentContext;
                }
            }

            final ElementTag tag = el._Tag;
            // A SELECT that is not last looks at the elements below it one at a time: reaching
            // bottom or a TEMPLATE gives beforeHeadMode, a TABLE gives afterAfterFramesetMode; a
            // last SELECT gives beforeHeadMode at once.
            if (ObjectHelper.equals(TagNames.SELECT, tag)) {
                if (!last) {
                    Element ancestor = el;
                    do {
                        if (ancestor == lastElement) {
                            setInsertionMode(InsertionMode.beforeHeadMode);
                            return;
                        }
                        ancestor = openElements.elementAt(openElements.positionOf(ancestor) - 1);
                        if (ObjectHelper.equals(ancestor._Tag, TagNames.TEMPLATE)) {
                            setInsertionMode(InsertionMode.beforeHeadMode);
                            return;
                        } else if (ObjectHelper.equals(ancestor._Tag, TagNames.TABLE)) {
                            setInsertionMode(InsertionMode.afterAfterFramesetMode);
                            return;
                        }
                    } while (true);
                } else {
                    setInsertionMode(InsertionMode.beforeHeadMode);
                    break;
                }
            } else if ((ObjectHelper.equals(TagNames.TD, tag) || ObjectHelper.equals(TagNames.TH, tag)) && !last) {
                setInsertionMode(InsertionMode.afterAfterBodyMode);
                break;
            } else if (ObjectHelper.equals(TagNames.TR, tag)) {
                setInsertionMode(InsertionMode.afterBodyMode);
                break;
            } else if (ObjectHelper.equals(TagNames.TBODY, tag) || ObjectHelper.equals(TagNames.THEAD, tag) || ObjectHelper.equals(TagNames.TFOOT, tag)) {
                setInsertionMode(InsertionMode.inCellMode);
                break;
            } else if (ObjectHelper.equals(TagNames.CAPTION, tag)) {
                setInsertionMode(InsertionMode.inRowMode);
                break;
            } else if (ObjectHelper.equals(TagNames.COLGROUP, tag)) {
                setInsertionMode(InsertionMode.inCaptionMode);
                break;
            } else if (ObjectHelper.equals(TagNames.TABLE, tag)) {
                setInsertionMode(InsertionMode.inTableMode);
                break;
            } else if (ObjectHelper.equals(TagNames.TEMPLATE, tag)) {
                // Top of the template mode stack, or null when that stack is empty.
                setInsertionMode(currentTemplateMode());
                break;
            } else if (ObjectHelper.equals(TagNames.HEAD, tag)) {
                if (last) {
                    setInsertionMode(InsertionMode.inColumnGroupMode);
                } else {
                    setInsertionMode(InsertionMode.inBodyMode);
                }
                break;
            } else if (ObjectHelper.equals(TagNames.BODY, tag)) {
                setInsertionMode(InsertionMode.inColumnGroupMode);
                break;
            } else if (ObjectHelper.equals(TagNames.FRAMESET, tag)) {
                setInsertionMode(InsertionMode.inHtmlMode);
                break;
            } else if (ObjectHelper.equals(TagNames.HTML, tag)) {
                // For HTML the mode depends only on whether a head element has been recorded.
                if (getHeadElement() == null) {
                    setInsertionMode(InsertionMode.afterHeadMode);
                } else {
                    setInsertionMode(InsertionMode.inTableTextMode);
                }
                break;
            } else if (last) {
                setInsertionMode(InsertionMode.inColumnGroupMode);
                break;
            }
        }
    }

    /**
     * Leaves the matching element open; TEMPLATE and HTML also stop the popping.
     */
    public void popUntilTableBodyTags() {
        popUntilAnyTag(TagNames.TBODY, TagNames.TFOOT, TagNames.THEAD, TagNames.TEMPLATE, TagNames.HTML);
    }

    /**
     * Stops at TR, TEMPLATE or HTML, leaving that element open.
     */
    public void popUntilHeadingTags() {
        popUntilAnyTag(TagNames.TR, TagNames.TEMPLATE, TagNames.HTML);
    }

    /**
     * Pops the listed elements, reports when the current element is not TD or TH, pops through the
     * nearest TD or TH, clears formatting entries back to the last marker and switches to
     * afterBodyMode.
     */
    public void startFormattingList() {
        clearStackToTableBodyContext();
        if (!ObjectHelper.equals(TagNames.TD, getCurrentElement()._Tag) && !ObjectHelper.equals(TagNames.TH, getCurrentElement()._Tag)) {
            reportUnexpectedState(insertionMode);
        }
        popThroughAnyTag(TagNames.TD, TagNames.TH);

        clearActiveFormattingToMarker();

        setInsertionMode(InsertionMode.afterBodyMode);
    }

    /**
     * Rewrites each attribute name in place, clearing and refilling its name buffer, when
     * SvgNameCorrections.fixAttributeName returns a different name; the same token object comes
     * back, changed.
     */
    public Token adjustHtmlAttributes(Token token) {
        final Token.TagToken tag = (Token.TagToken) token;
        for (final Token.TagToken.Attribute attr : tag.attributes) {
            final String origName = attr.name.toString();
            final String newName = SvgNameCorrections.fixAttributeName(origName);
            if (!ObjectHelper.equals(origName, newName)) {
                attr.name.setLength(0);
                attr.name.append(newName);
            }
        }

        return token;
    }

    /**
     * Returns the token unchanged.
     */
    public Token lowerCaseAttributes(Token token) {
        return token;
    }

    /**
     * Renames the tag through SvgNameCorrections.fixTagName only when the corrected name differs;
     * the token is changed in place and returned.
     */
    public Token adjustSvgTagName(Token token) {
        final Token.TagToken svgTag = (Token.TagToken) token;
        final String originalTagName = svgTag.getName();
        final String newTagName = SvgNameCorrections.fixTagName(originalTagName);
        if (!ObjectHelper.equals(originalTagName, newTagName)) {
            svgTag.setName(newTagName);
        }
        return token;
    }

    /**
     * Returns the token unchanged.
     */
    public Token adjustSvgAttributes(Token token) {
        return token;
    }

    /**
     * The only place running is cleared: the token in progress finishes, and the loop in
     * parseDocument or parseFragment reads no more tokens.
     */
    @Override
    public void parse() {
        running = false;
    }

    /**
     * Empty hook; nothing happens for an ignored token.
     */
    public void onIgnoredToken() {
    }

    /**
     * Wraps the error in an ErrorEvent dispatched on the document, so listeners there receive it.
     */
    public void reportError(ParseError error) {
        getDocument().dispatchEvent(new ErrorEvent(error));
    }

    /**
     * The message names the current token's TokenType and the runtime class of the mode object, so
     * currentToken must already be set.
     */
    public void reportUnexpectedState(InsertionMode state) {
        parseError(StringHelper.format("Unexpected token [{0}] when in state [{1}]",
                new Object[]{EnumUtils.getName(TokenType.class, currentToken.getType()), ObjectHelper.getType(state).getName()}));
    }

    public void flushTokenizerBuffer() {
        tokenizer.flushBuffer();
    }

    public void resetTokenizerBuffer() {
        tokenizer.resetBuffer();
    }

    /**
     * Errors raised through ParserBase are forwarded to the tokenizer, which exists only once a
     * parse has started.
     */
    @Override
    public void onError(String error) {
        tokenizer.reportError(error);
    }

    /**
     * Shows the current token and the class name of the insertion mode.
     */
    @Override
    public String toString() {
        return StringHelper.format("DOMBuilder{{currentToken={0}, state={1}}}", new Object[]{currentToken, ObjectHelper.getType(insertionMode).getName()});
    }

    //endregion

    private static final class ActiveTarget extends EnumBase {

        /**
         * Answers a classifier gives scanOpenElements: NONE keeps scanning, IN_TARGET ends with
         * true, IN_EXTRA ends with false.
         */
        public static final int NONE = 0;
        public static final int IN_TARGET = 1;
        public static final int IN_EXTRA = 2;

        static {
            // Registers names with EnumBase under the same numbers as the int fields, so changing
            // one of those fields needs the matching change here.
            EnumBase.register(new EnumBase.Registration(ActiveTarget.class, Integer.class) {
                {
                    addConstant("None", 0L);
                    addConstant("InTarget", 1L);
                    addConstant("InExtra", 2L);
                }
            });
        }
    }
}
