/*
 * Builds a document tree from a stream of markup tokens. parse creates the open-element stack,
 * template-mode stack, active-formatting list and tokenizer, then feeds each token to processToken
 * until a mode calls stopRunning. processToken sends the token either to the foreign-content
 * handler or to the current insertion mode, and those modes call back into this class to create
 * and place nodes, test element scopes, rebuild or repair formatting elements, switch modes and
 * report errors. All of this works on shared mutable state (the stacks, the insertion mode and its
 * single saved copy, the head and form pointers, the foster-parenting flag), so the stack and list
 * methods only work once parse has run.
 */
package com.belvovio.parser.internal.c.a.s.internal.entities;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.CssName;
import com.belvovio.parser.internal.c.a.s.internal.dom.HtmlConstants;
import com.belvovio.parser.internal.c.a.s.internal.dom.HtmlDocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.dom.NodeToken;
import com.belvovio.parser.internal.c.a.s.internal.dom.RootNode;
import com.belvovio.parser.internal.c.a.s.internal.dom.SourceLocation;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Attribute;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Comment;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ElementStore;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ErrorHandler;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Node2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Resource;
import com.belvovio.parser.internal.c.a.s.internal.enumerators.ListEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.fragment.FragmentSource;
import com.belvovio.parser.internal.c.a.s.internal.html2.ElementWrapper;
import com.belvovio.parser.internal.c.a.s.internal.html2.FormElement2;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlFormControl;
import com.belvovio.parser.internal.c.a.s.internal.insertion.InsertionMode;
import com.belvovio.parser.internal.c.a.s.internal.source.DomCollectionFactory;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.text.StringMatcher;
import com.belvovio.parser.internal.c.a.s.internal.textsource.TagSets;

import java.util.Iterator;

/**
 * Holds all per-parse state; one instance drives one token loop at a time, and the insertion modes
 * change it directly through the public methods.
 */
public class DomBuilder {
    /**
     * Created by parse, so methods that delegate to the tokenizer need parse to have started
     * first.
     */
    private Tokenizer                            tokenizer;
    private HtmlDocumentLoader                   domFactory;
    /**
     * Root store taken from the loader; every element, comment, text node and attribute is created
     * through it.
     */
    private ElementStore                         document;
    private XmlElement                           headElement;
    /**
     * Form pointer read by createElement to link form-associated controls to this form.
     */
    private XmlElement                           formElement;
    /**
     * Last token handed to processToken; adoptionAgency, parseFragment and reportUnexpectedToken
     * read it.
     */
    private MarkupNode                           currentToken;
    private InsertionMode                        insertionMode;
    /**
     * A single slot, so a second saveInsertionMode overwrites the first saved mode.
     */
    private InsertionMode                        originalInsertionMode;
    private boolean                              framesetOk;
    private NodeStack                            openElements;
    private TemplateModeStack                    templateModes;
    /**
     * Entries may be null; a null entry is a marker, and most scans over the list stop at the
     * first one.
     */
    private ActiveFormattingList                 activeFormatting;
    private ErrorHandler                         errorHandler;
    private ParseErrors                          parseErrors;
    /**
     * Read by findAppropriatePlace; when set, inserts aimed at elements in the FOSTER_PARENTING
     * group are moved elsewhere.
     */
    private boolean                              fosterParenting;
    /**
     * Returned by adjustedCurrentNode in fragment mode and put in place of the bottom element by
     * resetInsertionMode.
     */
    private XmlElement                           contextElement;
    private boolean                              inFragment                 = false;
    private boolean                              ignoreLf                   = true;
    /**
     * Loop flag for parse; cleared only through stopRunning.
     */
    private boolean                              running                    = false;

    /**
     * The error handler is looked up in the document context under the key "error-handler"; when
     * that yields null, both report methods skip reporting.
     */
    public DomBuilder(HtmlDocumentLoader domFactory) {
        this.domFactory = domFactory;
        this.document = domFactory.getRootElement();
        this.errorHandler = ObjectCasts.castTo(this.document.getContext().getValue("error-handler"), ErrorHandler.class);
    }

    /**
     * Each call replaces the stacks and the formatting list, so no state carries over from an
     * earlier parse. The loop has no exit of its own: it ends only when a mode calls stopRunning,
     * and it returns the same document object that was taken in the constructor.
     */
    public final ElementStore parse(DomCollectionFactory factory) {
        this.openElements = new NodeStack();
        this.templateModes = new TemplateModeStack();
        this.activeFormatting = new ActiveFormattingList();
        this.insertionMode = InsertionMode.INITIAL;
        this.tokenizer = new Tokenizer(factory, this.errorHandler);
        this.running = true;
        for (; this.running;) {
            processToken(this.tokenizer.next());
        }
        return this.document;
    }

    /**
     * Picks the handler for the token. Foreign content is used when an adjusted current node
     * exists and its namespace is null or is not the same string reference as the XHTML namespace.
     * Otherwise the current insertion mode handles it. The handler's result is returned unchanged.
     */
    public final boolean processToken(MarkupNode token) {
        this.currentToken = token;
        XmlElement adjusted = adjustedCurrentNode();
        if (adjusted != null && (adjusted.getNamespace() == null || !ObjectUtils.isSameReference(adjusted.getNamespace(), "http://www.w3.org/1999/xhtml"))) {
            return InsertionMode.ForeignContent.process(token, this);
        } else {
            return this.insertionMode.process(token, this);
        }
    }

    /**
     * Creates an element from a bare name with no attributes, places it at the current insertion
     * location and pushes it, so it becomes the new top of the stack.
     */
    public final XmlElement insertElement(String name) {
        XmlElement element = (XmlElement) this.document.getProperty(name);
        insertNode(element);
        return element;
    }

    /**
     * Comment text is placed at the current insertion location. A null second member of the pair
     * means append as the parent's last child; otherwise the comment goes before that sibling.
     */
    public final Node2 insertCommentNode(TaggedText text) {
        Comment node = this.document.getNode(text.getText());
        RangePair location = getInsertionLocation().copy();
        if (location.getSecond() == null) {
            location.getFirst().appendChild(node);
        } else {
            location.getFirst().insertBefore(node, location.getSecond());
        }
        return node;
    }

    /**
     * Bypasses the insertion location and appends the comment directly to the given parent.
     */
    public final Node2 appendNode(TaggedText text, Node2 parent) {
        Comment node = this.document.getNode(text.getText());
        parent.appendChild(node);
        return node;
    }

    /**
     * Appends the comment as a child of the document itself, whatever elements are open.
     */
    public final Node2 attachNode(TaggedText text) {
        Comment node = this.document.getNode(text.getText());
        this.document.appendChild(node);
        return node;
    }

    /**
     * Places character data at the insertion location, merging it into an adjacent text node where
     * possible.
     */
    public final void insertCharacters(CharacterToken characters) {
        RangePair location = getInsertionLocation().copy();
        // When the insertion parent's flags equal 9, the characters are dropped and no node is
        // created.
        if (location.getFirst().getFlags() == 9) {
            return;
        }
        // The node that would come just before the new text: the parent's last child when
        // appending, otherwise the sibling before the reference node.
        Element2 previous = location.getSecond() == null ? location.getFirst().getLast() : location.getSecond().getPrevious();
        // When that node has flags equal to 3, the text is added to it. Two character tokens "ab"
        // then "cd" at the same spot therefore give one node holding "abcd" instead of two.
        if (previous != null && previous.getFlags() == 3) {
            ((Resource) previous).appendText(characters.getText());
        } else {
            Resource resource = this.document.getResource(characters.getText());
            if (location.getSecond() == null) {
                location.getFirst().appendChild(resource);
            } else {
                location.getFirst().insertBefore(resource, location.getSecond());
            }
        }
    }

    /**
     * Creates an element in the given namespace and copies the token's attributes in token order
     * through setAttribute. It does not insert or push the element.
     */
    public final XmlElement createElement(StartTag tag, String namespace) {
        XmlElement element = (XmlElement) this.document.getPropertyByNamespace(namespace, tag.getName());
        for (TagToken.Attribute2 attribute : tag.getAttributes()) {
            element.setAttribute(attribute.getName(), attribute.getValue());
        }
        // A form link is made only when three things hold: the tag name is in FORM_ASSOCIATED, a
        // form pointer is set, and the element casts to HtmlFormControl. Otherwise the element is
        // returned unlinked.
        if (StringMatcher.containsAny(tag.getNameKey().getName(), HtmlConstants.ElementSets.ElementGroups.FORM_ASSOCIATED) && getFormElement() != null) {
            HtmlFormControl control = ObjectCasts.castTo(element, HtmlFormControl.class);
            if (control != null) {
                control.setFormElement((FormElement2) getFormElement());
            }
        }
        return element;
    }

    /**
     * Despite its name, this only creates the element; it neither places nor pushes it
     * (insertHtmlElement does both).
     */
    public final XmlElement insertForeignElement(StartTag tag) {
        // The first pass registers a namespace for the first attribute whose prefix is "xmlns",
        // then stops, so any later xmlns attributes are not registered. This happens before the
        // element is created, and the cast requires the store to be an XmlDocument2.
        for (TagToken.Attribute2 attribute : tag.getAttributes()) {
            Attribute attr = this.document.createAttribute(attribute.getName());
            if (StringHelper.equals(attr.getPrefix(), "xmlns")) {
                ((XmlDocument2) this.document).getNamespaceManager().addNamespace(attr.getLocalName(), attribute.getValue());
                break;
            }
        }
        XmlElement element = (XmlElement) this.document.getProperty(tag.getName());
        // The second pass makes a new Attribute node for every token attribute, including any
        // xmlns one, and attaches it to the element.
        for (TagToken.Attribute2 attribute : tag.getAttributes()) {
            Attribute attr = this.document.createAttribute(attribute.getName());
            attr.setValue(attribute.getValue());
            element.setAttributeNode(attr);
        }
        return element;
    }

    /**
     * Element creation here goes through insertForeignElement, so no form pointer is set, unlike
     * insertNamedElement.
     */
    public final XmlElement insertHtmlElement(StartTag tag) {
        XmlElement element = insertForeignElement(tag);
        insertNode(element);
        return element;
    }

    /**
     * Same as insertHtmlElement but built by createElement, so it gets the namespace lookup and
     * the form-control link.
     */
    public final XmlElement insertNamedElement(StartTag tag, String namespace) {
        XmlElement element = createElement(tag, namespace);
        insertNode(element);
        return element;
    }

    /**
     * Attaches the element at the current insertion location and then pushes it. Later inserts
     * therefore land inside it until it is popped.
     */
    public final XmlElement insertNode(XmlElement element) {
        RangePair location = getInsertionLocation().copy();
        if (location.getSecond() == null) {
            location.getFirst().appendChild(element);
        } else {
            location.getFirst().insertBefore(element, location.getSecond());
        }
        this.openElements.push(element);
        return element;
    }

    /**
     * Pushes without attaching the element to any parent in the tree.
     */
    public final void pushOpenElement(XmlElement element) {
        this.openElements.push(element);
    }

    /**
     * Removes the top open element and returns it. Callers such as popUntil call it only for that
     * removal.
     */
    public final Property currentNode() {
        return this.openElements.pop();
    }

    /**
     * Pops elements until it pops one whose name is in names, and returns true after that element
     * has been removed. If nothing matches, the stack ends up empty and the result is false.
     * Example: for html, body, td, span with td on top of body and names td and th, span and td
     * are popped and html, body remain.
     */
    public final boolean hasOpenElementAnyOf(String... names) {
        while (this.openElements.size() != 0) {
            if (StringMatcher.containsAny(this.openElements.pop().getNameInfo().getName(), names)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same popping loop as hasOpenElementAnyOf, matching one exact name; the matching element is
     * popped too.
     */
    public final boolean hasOpenElementNamed(String name) {
        while (this.openElements.size() != 0) {
            if (StringHelper.equals(this.openElements.pop().getNameInfo().getName(), name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pops down to and including the given element, compared by identity; the stack is emptied if
     * the element is not open.
     */
    public final boolean hasOpenElement(Property element) {
        while (this.openElements.size() != 0) {
            if (this.openElements.pop() == element) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the methods above, this one peeks first, so the matching element stays on top; only
     * the elements above it are popped. Example: html, table, tbody, tr, td with names tbody and
     * tfoot pops td and tr and leaves tbody on top.
     */
    public final boolean hasAnyOpenElementInScope(String... names) {
        while (this.openElements.size() != 0) {
            if (StringMatcher.containsAny(this.openElements.peek().getNameInfo().getName(), names)) {
                return true;
            } else {
                this.openElements.pop();
            }
        }
        return false;
    }

    /**
     * Pops until the top element's namespace is the same reference as the XHTML namespace, leaving
     * that element on the stack. It returns false with an empty stack if no such element exists.
     */
    public final boolean hasOpenXhtmlElement() {
        while (this.openElements.size() != 0) {
            if (ObjectUtils.isSameReference(this.openElements.peek().getNamespace(), "http://www.w3.org/1999/xhtml")) {
                return true;
            } else {
                this.openElements.pop();
            }
        }
        return false;
    }

    public final XmlElement topOpenElement() {
        return this.openElements.peek();
    }

    /**
     * In fragment mode with exactly one open element, the context element stands in for the
     * stack's top. Every other case returns the top.
     */
    public final XmlElement adjustedCurrentNode() {
        return getOpenElements().size() == 1 && isInFragment() ? this.contextElement : topOpenElement();
    }

    public final ElementStore getDocument() {
        return this.document;
    }

    public final Tokenizer getTokenizer() {
        return this.tokenizer;
    }

    public final void setInsertionMode(InsertionMode mode) {
        this.insertionMode = mode;
    }

    /**
     * Paired with restoreInsertionMode; parseFragment uses this to keep the mode that was active
     * before it switched to AFTER_BODY.
     */
    public final void saveInsertionMode() {
        this.originalInsertionMode = this.insertionMode;
    }

    public final void restoreInsertionMode() {
        this.insertionMode = this.originalInsertionMode;
    }

    public final boolean isFramesetOk() {
        return this.framesetOk;
    }

    public final void setFramesetOk(boolean framesetOk) {
        this.framesetOk = framesetOk;
    }

    public final XmlElement getHeadElement() {
        return this.headElement;
    }

    public final void setHeadElement(XmlElement headElement) {
        this.headElement = headElement;
    }

    public final XmlElement getFormElement() {
        return this.formElement;
    }

    public final void setFormElement(XmlElement formElement) {
        this.formElement = formElement;
    }

    public final InsertionMode getInsertionMode() {
        return this.insertionMode;
    }

    /**
     * General scope: a match counts only if it is found before any element of the SCOPING group.
     */
    public final boolean isInScopeOf(String name) {
        return isInSpecificScope(name, null);
    }

    public final boolean isInScopeOfAny(String[] names) {
        return isInScopeOfAnyExcluding(names, null);
    }

    /**
     * Adds extra stopping names to the SCOPING boundary; a null list adds none.
     */
    public final boolean isInSpecificScope(String name, String[] excluded) {
        return isInScopeBounded(name, TagSets.Groups.SCOPING, excluded);
    }

    public final boolean isInScopeOfAnyExcluding(String[] names, String[] excluded) {
        return findInScope(names, TagSets.Groups.SCOPING, excluded);
    }

    /**
     * Button scope is general scope with BUTTON_SCOPING as extra stopping names.
     */
    public final boolean isInButtonScope(String name) {
        return isInSpecificScope(name, TagSets.Groups.BUTTON_SCOPING);
    }

    /**
     * Takes several names but bounds the search by LIST_SCOPING alone, the same boundary
     * isInListScope uses for one name.
     */
    public final boolean isInDefaultScope(String... names) {
        return findInScope(names, TagSets.Groups.LIST_SCOPING, null);
    }

    public final boolean isInListScope(String name) {
        return isInScopeBounded(name, TagSets.Groups.LIST_SCOPING, null);
    }

    /**
     * Table scope is general scope with TABLE_SCOPING as extra stopping names.
     */
    public final boolean isInTableScope(String name) {
        return isInSpecificScope(name, TagSets.Groups.TABLE_SCOPING);
    }

    /**
     * With no boundary or excluded sets, this is true whenever any open element is named select,
     * wherever it is on the stack.
     */
    public final boolean isSelectInScope() {
        return isInScopeBounded("select", null, null);
    }

    public final boolean isSpecialNode(XmlElement element) {
        return StringMatcher.containsAny(element.getNameInfo().getName(), TagSets.Groups.SPECIAL);
    }

    /**
     * Wraps a single name in an array so one search routine serves both the single-name and
     * many-name checks.
     */
    private boolean isInScopeBounded(String name, String[] scope, String[] excluded) {
        return findInScope(new String[] { name }, scope, excluded);
    }

    /**
     * Walks the open elements in the stack iterator's order. The name test comes before the
     * boundary tests, so an element that is both a target and a boundary counts as found. Example:
     * looking for p with td in scope, the result is false if td is met before p and true if p is
     * met first. It is also false if the stack is exhausted.
     */
    private boolean findInScope(String[] names, String[] scope, String[] excluded) {
        IGenericEnumerator enumerator = getOpenElements().iterator();
        for (; enumerator.hasNext();) {
            XmlElement elt = (XmlElement) enumerator.next();
            String name = elt.getNameInfo().getName();
            if (StringMatcher.containsAny(name, names)) {
                return true;
            }
            if (scope != null && StringMatcher.containsAny(name, scope)) {
                return false;
            }
            if (excluded != null && StringMatcher.containsAny(name, excluded)) {
                return false;
            }
        }
        return false;
    }

    /**
     * Adds a formatting element, keeping no more than three entries with the same name and
     * attributes. The scan stops at the first marker, so only entries before it are counted. When
     * a third identical entry is met, that entry is removed before the new one is added. For
     * example, pushing a fourth identical b element removes the third match, and three remain
     * afterwards.
     */
    public final void pushActiveFormatting(XmlElement element) {
        int count = 0;
        IGenericEnumerator enumerator = this.activeFormatting.getEnumerator();
        for (; enumerator.hasNext();) {
            XmlElement elt = (XmlElement) enumerator.next();
            if (elt == null) {
                break;
            }
            if (sameAttributes(element, elt)) {
                count++;
            }
            if (count == 3) {
                this.activeFormatting.removeItem(elt);
                break;
            }
        }
        this.activeFormatting.addItem(element);
    }

    /**
     * Attributes are compared by name lookup, so their order does not matter. The names, the
     * attribute counts and every value must match; a name missing on the other side fails the
     * test.
     */
    private boolean sameAttributes(XmlElement element, XmlElement other) {
        if (!element.getNameInfo().isSameAs(other.getNameInfo())) {
            return false;
        }
        if (element.getAttributeCollection().getCount() != other.getAttributeCollection().getCount()) {
            return false;
        }
        Iterator iterator = element.getAttributeCollection().iterator();
        try {
            while (iterator.hasNext()) {
                Attribute next = (Attribute) iterator.next();
                Attribute attribute = other.getAttributeNode(next.getName());
                if (attribute == null) {
                    return false;
                }
                if (!StringHelper.equals(next.getValue(), attribute.getValue())) {
                    return false;
                }
            }
            return true;
        } finally {
            // The iterator is disposed only when it implements IDisposable, and the finally block
            // runs on early returns too.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Reopens formatting elements that were closed implicitly. It does nothing when the list is
     * empty, or when the last entry is a marker or is still open.
     */
    public final void reconstructActiveFormatting() {
        if (this.activeFormatting.size() == 0) {
            return;
        }
        XmlElement elt = this.activeFormatting.getLast();
        if (elt != null && !isOpenElement((Property) elt)) {
            int index = this.activeFormatting.size() - 1;
            // Set when the backward walk reaches index 0 without finding a marker or an open
            // element. In that case entry 0 itself must be recreated, so the forward loop skips
            // its first increment.
            boolean atStart = false;

            // Step back to the last marker or open element
            do {
                if (index == 0) {
                    atStart = true;
                    break;
                }
                elt = this.activeFormatting.get_Item(--index);
            } while (elt != null && !isOpenElement((Property) elt));

            // Recreates each entry from the stop point to the end of the list. Example: list [b,
            // i] with neither open walks back to index 0 with atStart set, then recreates b at 0
            // and i at 1. With [x, b] where x is open, only b at index 1 is recreated.
            do {
                if (!atStart) {
                    elt = this.activeFormatting.get_Item(++index);
                }
                atStart = false;
                // insertElement places and pushes the copy, so each recreated element nests inside
                // the previous one.
                Property newElement = insertElement(elt.getNameInfo().getName());
                Iterator iterator = elt.getAttributeCollection().iterator();
                try {
                    while (iterator.hasNext()) {
                        Attribute attr = (Attribute) iterator.next();
                        // Attributes are created by the old element's owner document and then
                        // adopted into the new element's document before being attached.
                        Attribute newAttr = elt.getOwnerDocument().createAttribute(attr.getName());
                        newAttr.setValue(attr.getValue());
                        newElement.getDocument().adoptNode(newAttr);
                        ((XmlElement) newElement).setAttributeNode(newAttr);
                    }
                } finally {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
                // The list entry is swapped for the new element, so later checks see the open copy
                // and not the closed original.
                this.activeFormatting.set_Item(index, newElement);
            } while (index != this.activeFormatting.size() - 1);
        }
    }

    /**
     * Each visited entry is removed at the enumerator's current position. The loop ends after the
     * first null marker has itself been removed, or when the list runs out.
     */
    public final void clearActiveFormatting() {
        ListEnumerator enu = (ListEnumerator) this.activeFormatting.getEnumerator();
        for (; enu.hasNext();) {
            XmlElement element = (XmlElement) enu.next();
            this.activeFormatting.removeAt(enu.getPosition());
            if (element == null) {
                break;
            }
        }
    }

    public final boolean removeActiveFormatting(XmlElement element) {
        return this.activeFormatting.removeItem(element);
    }

    /**
     * Identity search over the whole list; unlike findActiveFormatting, it does not stop at
     * markers.
     */
    public final boolean containsActiveFormatting(XmlElement element) {
        IGenericEnumerator enu = this.activeFormatting.getEnumerator();
        boolean found = false;
        for (; enu.hasNext();) {
            if (enu.next() == element) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Returns the first entry, before any marker, whose name matches the tag parsed as a CssName,
     * or null if there is none.
     */
    public final XmlElement findActiveFormatting(String tag) {
        IGenericEnumerator enu = this.activeFormatting.getEnumerator();
        XmlElement match = null;
        CssName cn = CssName.parse(tag);
        for (; enu.hasNext();) {
            XmlElement current = (XmlElement) enu.next();
            if (current == null) {
                break;
            }
            if (current.getNameInfo().isSameAs(cn)) {
                match = current;
                break;
            }
        }
        return match;
    }

    /**
     * A null entry acts as the marker; findActiveFormatting, pushActiveFormatting and
     * clearActiveFormatting all treat it as a boundary.
     */
    public final void insertMarker() {
        this.activeFormatting.addItem(null);
    }

    /**
     * Reads the stack without popping, unlike hasOpenElementNamed.
     */
    public final boolean isOpenElementNamed(String name) {
        IGenericEnumerator enu = this.openElements.iterator();
        boolean found = false;
        for (; enu.hasNext();) {
            XmlElement current = (XmlElement) enu.next();
            if (StringHelper.equals(current.getNameInfo().getName(), name)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Identity test over the stack without popping; used throughout the formatting code.
     */
    public final boolean isOpenElement(Property elt) {
        IGenericEnumerator enu = this.openElements.iterator();
        boolean found = false;
        for (; enu.hasNext();) {
            if (enu.next() == elt) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Pops while the top element's name is in IMPLIED_END_TAGS. Popping stops at the first top
     * element outside that group, or at one named tagName, which is left on the stack. A null
     * tagName means no exemption.
     */
    public final void popUntil(String tagName) {
        if (tagName != null) {
            while (!StringHelper.equals(topOpenElement().getNameInfo().getName(), tagName) && StringMatcher.containsAny(topOpenElement().getNameInfo().getName(), TagSets.Groups.IMPLIED_END_TAGS)) {
                currentNode();
            }
        } else {
            while (StringMatcher.containsAny(topOpenElement().getNameInfo().getName(), TagSets.Groups.IMPLIED_END_TAGS)) {
                currentNode();
            }
        }
    }

    /**
     * Pops implied elements down to a p, reports an error if the top is then not p, and pops
     * through the nearest p in any case.
     */
    public final void closeParagraph() {
        String name = "p";
        popUntil(name);
        if (!StringHelper.equals(topOpenElement().getNameInfo().getName(), name)) {
            reportUnexpectedToken(this.insertionMode);
        }
        hasOpenElementNamed(name);
    }

    public final void clearStackToLastScope() {
        popUntil(null);
    }

    /**
     * Repairs misnested formatting for an end tag named subject. It returns false when the caller
     * should carry on processing the token, and true otherwise.
     */
    public final boolean adoptionAgency(final String subject) {
        // Simple case: the top element already has the subject's name. That element is popped
        // (hasOpenElement pops down to it), dropped from the formatting list if present, and false
        // is returned.
        if (StringHelper.equals(topOpenElement().getNameInfo().getName(), subject)) {
            final XmlElement currentNode = topOpenElement();
            hasOpenElement((Property) currentNode);
            if (containsActiveFormatting(currentNode)) {
                removeActiveFormatting(currentNode);
            }
            return false;
        }
        int outer = 0;
        // The outer loop runs at most eight times. A successful repair only leaves the inner loop,
        // so the next pass starts with a fresh lookup of the formatting element.
        while (outer < 8) {
            outer++;
            final XmlElement formattingElement = findActiveFormatting(subject);
            if (formattingElement == null) {
                // With no formatting entry for subject before the last marker, the token is
                // handled as a generic end tag by the current mode.
                return this.insertionMode.processAnyOther(this.currentToken, this);
            }
            // A listed but closed formatting element is only dropped from the list.
            if (!isOpenElement((Property) formattingElement)) {
                reportUnexpectedToken(this.insertionMode);
                removeActiveFormatting(formattingElement);
                return true;
            }
            // An open formatting element that is outside general scope leaves everything unchanged
            // apart from the error report.
            if (!isInScopeOf(formattingElement.getNameInfo().getName())) {
                reportUnexpectedToken(this.insertionMode);
                return false;
            }
            // A formatting element that is not on top is reported, but the repair continues.
            if (!topOpenElement().equals(formattingElement)) {
                reportUnexpectedToken(this.insertionMode);
            }
            XmlElement furthestBlock = null;
            int formattingIndex = this.openElements.indexOf(formattingElement);
            // Searches upward from the formatting element's stack index for the first special
            // element; that element becomes the furthest block.
            for (int j = formattingIndex; j < this.openElements.size(); j++) {
                final XmlElement current = this.openElements.get(j);
                if (isSpecialNode(current)) {
                    furthestBlock = current;
                    break;
                }
            }
            // With no special element above it, the formatting element is popped along with
            // everything above it and dropped from the list.
            if (furthestBlock == null) {
                hasOpenElement((Property) formattingElement);
                removeActiveFormatting(formattingElement);
                return true;
            }
            // The element just below the formatting element on the stack becomes the new parent.
            // The bookmark keeps the formatting element's list position for its clone.
            XmlElement commonAncestor = this.openElements.get(formattingIndex - 1);
            int bookmark = this.activeFormatting.indexOf(formattingElement);
            XmlElement node = furthestBlock;
            XmlElement lastNode = furthestBlock;
            int inner = 0;
            while (true) {
                inner++;
                // Moves node one step down the stack, but only while node is still open. After a
                // removal node was reset to lastNode, so this step lands on the element below the
                // removed one.
                if (isOpenElement((Property) node)) {
                    node = this.openElements.previous(node);
                }
                // When the walk reaches the formatting element, lastNode is moved to the spot
                // chosen for the common ancestor, which honours foster parenting.
                if (node == formattingElement) {
                    RangePair location = findAppropriatePlace(commonAncestor).copy();
                    if (location.getSecond() != null) {
                        location.getFirst().insertBefore(lastNode, location.getSecond());
                    } else {
                        location.getFirst().appendChild(lastNode);
                    }
                    // A clone of the formatting element takes over all of the furthest block's
                    // children and becomes its only child. The clone then replaces the original at
                    // the bookmark in the list and sits just above the furthest block on the
                    // stack.
                    XmlElement formattingClone = (XmlElement) this.document.getProperty(formattingElement.getNameInfo().getName());
                    Iterator iterator = formattingElement.getAttributeCollection().iterator();
                    try {
                        while (iterator.hasNext()) {
                            Attribute attribute = (Attribute) iterator.next();
                            formattingClone.setAttribute(attribute.getName(), attribute.getValue());
                        }
                    } finally {
                        if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }
                    while (furthestBlock.hasChildNodes()) {
                        formattingClone.appendChild(furthestBlock.getFirstChild());
                    }
                    furthestBlock.appendChild(formattingClone);
                    removeActiveFormatting(formattingElement);
                    this.activeFormatting.insertItem(bookmark, formattingClone);
                    this.openElements.remove(formattingElement);
                    this.openElements.insert(this.openElements.indexOf(furthestBlock) + 1, formattingClone);
                    break;
                }
                // After the third inner step, a node that still has a list entry loses it and is
                // then treated like a node with no entry.
                if (inner > 3 && containsActiveFormatting(node)) {
                    removeActiveFormatting(node);
                }
                if (!containsActiveFormatting(node)) {
                    getOpenElements().remove(node);
                    // lastNode sits directly above the removed slot, so the next step continues
                    // from the element that was below the removed node.
                    node = lastNode;
                    continue;
                }
                // A node that is still listed is replaced by an attribute-copied clone in both the
                // list and the stack. lastNode is moved under that clone, and the clone becomes
                // lastNode for the next step.
                XmlElement newNode = (XmlElement) this.document.getProperty(node.getNameInfo().getName());
                Iterator iterator = node.getAttributeCollection().iterator();
                try {
                    while (iterator.hasNext()) {
                        Attribute attribute = (Attribute) iterator.next();
                        newNode.setAttribute(attribute.getName(), attribute.getValue());
                    }
                } finally {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
                // The clone is appended to commonAncestor here; the next step or the final
                // placement of lastNode may move it again.
                commonAncestor.appendChild(newNode);
                this.activeFormatting.set_Item(this.activeFormatting.indexOf(node), newNode);
                this.openElements.set(this.openElements.indexOf(node), newNode);
                node = newNode;
                if (lastNode.getParent3() != null) {
                    lastNode.getParent3().removeChild(lastNode);
                }
                node.appendChild(lastNode);
                lastNode = node;
            }
        }
        return true;
    }

    /**
     * Passing null makes findAppropriatePlace start from the top open element.
     */
    public final RangePair getInsertionLocation() {
        return findAppropriatePlace((XmlElement) null);
    }

    /**
     * Returns a parent and an optional reference child; a null second member means append. Foster
     * parenting changes the target only when the flag is set and the target's name is in
     * FOSTER_PARENTING.
     */
    public final RangePair findAppropriatePlace(XmlElement target) {
        XmlElement element;
        if (target != null) {
            element = target;
        } else {
            element = topOpenElement();
        }
        XmlNode node;
        if (isFosterParenting() && StringMatcher.containsAny(element.getNameInfo().getName(), TagSets.Groups.FOSTER_PARENTING)) {
            XmlElement templateElement = getOpenElements().findMatch(HtmlConstants.TagNames.TEMPLATE);
            XmlElement tableElement = getOpenElements().findMatch(HtmlConstants.TagNames.TABLE);
            // A template that sits higher on the stack than any table wins, and content goes into
            // the template's element root.
            if (templateElement != null && (tableElement == null || getOpenElements().indexOf(templateElement) > getOpenElements().indexOf(tableElement))) {
                RootNode root = ((ElementWrapper) templateElement).getElementRoot();
                return new RangePair(root);
            }
            // With no table and no qualifying template, content goes to the bottom open element.
            if (tableElement == null) {
                XmlElement root2 = this.openElements.first();
                return new RangePair(root2);
            }
            // A table that has a parent makes content go into that parent, just before the table.
            if (tableElement.getParent3() != null) {
                return new RangePair(tableElement.getParent3(), tableElement);
            }
            // A table without a parent makes the element below it on the stack the parent instead.
            node = getOpenElements().previous(tableElement);
        } else {
            node = element;
        }
        // Any wrapper target is swapped for its element root, so children never attach to the
        // wrapper itself.
        ElementWrapper wrapper = ObjectCasts.castTo(node, ElementWrapper.class);
        if (wrapper != null) {
            node = wrapper.getElementRoot();
        }
        return new RangePair(node);
    }

    public final void finish() {
        this.tokenizer.flush();
    }

    /**
     * getParseErrors returns null until this has been called.
     */
    public final void initParseErrors() {
        this.parseErrors = new ParseErrors();
    }

    public final ParseErrors getParseErrors() {
        return this.parseErrors;
    }

    public final boolean isFosterParenting() {
        return this.fosterParenting;
    }

    public final void setFosterParenting(boolean fosterParenting) {
        this.fosterParenting = fosterParenting;
    }

    public final boolean isInFragment() {
        return this.inFragment;
    }

    public final boolean isIgnoreLf() {
        return this.ignoreLf;
    }

    public final TemplateModeStack getTemplateModes() {
        return this.templateModes;
    }

    /**
     * An empty template stack gives null, and resetInsertionMode passes that null on as the mode
     * when it meets a template.
     */
    public final InsertionMode getCurrentTemplateMode() {
        if (this.templateModes.size() == 0) {
            return null;
        }
        return this.templateModes.peek();
    }

    public final HtmlDocumentLoader getDomFactory() {
        return this.domFactory;
    }

    /**
     * Inserts an element for the current token's start tag, then hands the fragment to the
     * tokenizer. The current mode is saved before the switch to AFTER_BODY, so
     * restoreInsertionMode returns to the mode that was active here.
     */
    public final void parseFragment(FragmentSource fragment) {
        insertHtmlElement(this.currentToken.getStartTag());
        this.tokenizer.startFragment(fragment);
        saveInsertionMode();
        setInsertionMode(InsertionMode.AFTER_BODY);
    }

    /**
     * Pops until an element of LIST_SCOPING is on top, or until the stack is empty.
     */
    public final void finishParsing() {
        hasAnyOpenElementInScope(TagSets.Groups.LIST_SCOPING);
    }

    /**
     * Picks a new insertion mode by walking the open elements and deciding on the first element
     * that settles it. In fragment mode the bottom element is replaced by the context element.
     */
    public final void resetInsertionMode(boolean contextFragment) {
        // Set to 1 once the bottom-most open element has been reached
        int level = 0;
        IGenericEnumerator enumerator = this.openElements.iterator();
        XmlElement first = this.openElements.first();

        while (enumerator.hasNext()) {
            XmlElement element = (XmlElement) enumerator.next();

            if (element == first) {
                level = 1;
                if (contextFragment) {
                    element = this.contextElement;
                }
            }

            String tag = element.getNameInfo().getName();

            // A select that is not the bottom element looks down the stack. If the bottom is
            // reached or a template is met first, the mode is IN_SELECT; if a table is met first,
            // it is IN_SELECT_IN_TABLE.
            if (StringHelper.equals("select", tag)) {
                if (level == 0) {
                    XmlElement ancestor = element;
                    do {
                        if (ancestor == first) {
                            setInsertionMode(InsertionMode.IN_SELECT);
                            return;
                        }
                        ancestor = this.openElements.get(this.openElements.indexOf(ancestor) - 1);
                        if (ancestor.getNameInfo().isSameAs(HtmlConstants.TagNames.TEMPLATE)) {
                            setInsertionMode(InsertionMode.IN_SELECT);
                            return;
                        }
                    } while (!StringHelper.equals(ancestor.getNameInfo().getName(), "table"));
                    setInsertionMode(InsertionMode.IN_SELECT_IN_TABLE);
                    return;
                }
                setInsertionMode(InsertionMode.IN_SELECT);
                break;
            }
            // Cell elements decide the mode only when they are not the bottom element; at the
            // bottom they fall through to the later tests.
            if (StringMatcher.containsAny(tag, "td", "th") && level == 0) {
                setInsertionMode(InsertionMode.IN_CELL);
                break;
            }
            if (StringHelper.equals("tr", tag)) {
                setInsertionMode(InsertionMode.IN_TABLE_ROW);
                break;
            }
            if (StringMatcher.containsAny(tag, "tbody", "thead", "tfoot")) {
                setInsertionMode(InsertionMode.IN_TABLE_BODY);
                break;
            }
            if (StringHelper.equals("caption", tag)) {
                setInsertionMode(InsertionMode.IN_CAPTION);
                break;
            }
            if (StringHelper.equals("colgroup", tag)) {
                setInsertionMode(InsertionMode.IN_COLUMN_GROUP);
                break;
            }
            if (StringHelper.equals("table", tag)) {
                setInsertionMode(InsertionMode.IN_TABLE);
            } else if (StringHelper.equals("template", tag)) {
                // A template takes the mode on top of the template-mode stack.
                setInsertionMode(getCurrentTemplateMode());
            } else if (StringHelper.equals("head", tag)) {
                // A head element gives IN_BODY when it is the bottom element and IN_HEAD anywhere
                // else.
                if (level != 0) {
                    setInsertionMode(InsertionMode.IN_BODY);
                } else {
                    setInsertionMode(InsertionMode.IN_HEAD);
                }
            } else if (StringHelper.equals("body", tag)) {
                setInsertionMode(InsertionMode.IN_BODY);
            } else if (StringHelper.equals("frameset", tag)) {
                setInsertionMode(InsertionMode.IN_FRAMESET);
            } else if (StringHelper.equals("html", tag)) {
                // At html the mode depends on whether a head element has been recorded yet.
                if (getHeadElement() == null) {
                    setInsertionMode(InsertionMode.BEFORE_HEAD);
                } else {
                    setInsertionMode(InsertionMode.AFTER_HEAD);
                }
            } else {
                // Unlisted elements are skipped unless they are the bottom one, which falls back
                // to IN_BODY. Example: html, body, table, tr, span with span on top skips span and
                // settles on IN_TABLE_ROW at tr.
                if (level == 0) {
                    continue;
                }
                setInsertionMode(InsertionMode.IN_BODY);
            }
            break;
        }
    }

    /**
     * Pops until a table-section, template or html element is on top, which stays on the stack.
     */
    public final void clearStackToTableBody() {
        String templateName = HtmlConstants.TagNames.TEMPLATE.getName();
        String htmlName = HtmlConstants.TagNames.HTML.getName();
        hasAnyOpenElementInScope("tbody", "tfoot", "thead", templateName, htmlName);
    }

    /**
     * Pops until a tr, template or html element is on top; the html name is written literally here
     * but looked up in clearStackToTableBody.
     */
    public final void clearStackToTableRow() {
        String templateName = HtmlConstants.TagNames.TEMPLATE.getName();
        hasAnyOpenElementInScope("tr", templateName, "html");
    }

    /**
     * Closes the open cell: pops implied elements, reports an error if the top is not a cell, pops
     * through the nearest td or th, clears formatting back to the last marker and returns to row
     * mode.
     */
    public final void handleTableCell() {
        clearStackToLastScope();
        if (!StringMatcher.containsAny(topOpenElement().getNameInfo().getName(), "td", "th")) {
            reportUnexpectedToken(this.insertionMode);
        }
        hasOpenElementAnyOf("td", "th");
        clearActiveFormatting();
        setInsertionMode(InsertionMode.IN_TABLE_ROW);
    }

    /**
     * Edits the token's attribute names in place and returns the same token. A name is rewritten
     * only when the normalizer returns a different string reference.
     */
    public final MarkupNode lowercaseAttributes(final MarkupNode token) {
        for (final TagToken.Attribute2 attr : token.getTag().getAttributes()) {
            final String name = attr.getName();
            final String lowered = NameNormalizer.lowercaseName(name);
            if (!ObjectUtils.isSameReference(name, lowered)) {
                attr.setName(lowered);
            }
        }
        return token;
    }

    public final MarkupNode passThroughToken(final MarkupNode token) {
        return token;
    }

    /**
     * Normalizes the tag's own name, not any attribute, and writes it back only when the
     * normalizer returns a different reference.
     */
    public final MarkupNode adjustSingleAttribute(final MarkupNode token) {
        final TagToken tag = token.getTag();
        final String name = tag.getName();
        final String normalized = NameNormalizer.normalizeTagName(name);
        if (!ObjectUtils.isSameReference(name, normalized)) {
            tag.setName(normalized);
        }
        return token;
    }

    public final MarkupNode passThroughTokenAlt(final MarkupNode token) {
        return token;
    }

    /**
     * The parse loop checks the flag only between tokens, so the current token finishes processing
     * first.
     */
    public final void stopRunning() {
        this.running = false;
    }

    /**
     * Deliberately does nothing, so a token routed here leaves no trace in the tree.
     */
    public final void handleIgnored() {
    }

    /**
     * Reports with kind code 1 and the exception message. Only the tokenizer's current start
     * position is filled in; the other coordinates are -1.
     */
    public final void reportError(ScriptException e) {
        if (this.errorHandler != null) {
            NodeToken token = new NodeToken((byte) 1, e.getMessage(), "", null, null, new SourceLocation(-1L, -1L, this.tokenizer.getLocation().getStart(), -1L, null, null));
            this.errorHandler.report(token);
        }
    }

    /**
     * Reports with kind code 2. The message gives the current token's type and the runtime class
     * name of the given mode.
     */
    public final void reportUnexpectedToken(InsertionMode state) {
        if (this.errorHandler != null) {
            NodeToken token = new NodeToken((byte) 2, StringHelper.format("Unexpected token [{0}] when in state [{1}]", new Object[] { EnumHelper.format(TokenType.class, this.currentToken.getType()), ObjectUtils.getType(state).getName() }), "", null, null, new SourceLocation(-1L, -1L, this.tokenizer.getLocation().getStart(), -1L, null, null));
            this.errorHandler.report(token);
        }
    }

    /**
     * The builder methods from here down pass tokenizer state changes straight to the tokenizer,
     * so they need parse to have created it.
     */
    public final void markSelfClosing() {
        this.tokenizer.markSelfClosing();
    }

    public final void enterScriptData() {
        this.tokenizer.enterScriptData();
    }

    public final void setLastTagName(String name) {
        this.tokenizer.setLastTagName(name);
    }

    public final NodeStack getOpenElements() {
        return this.openElements;
    }

    @Override
    public String toString() {
        // Shows the current token and the class name of the insertion mode, not the mode's value.
        return StringHelper.format("DOMBuilder{{currentToken={0}, state={1}}}", new Object[] { this.currentToken, ObjectUtils.getType(this.insertionMode).getName() });
    }

}
