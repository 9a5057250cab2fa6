/*
 * Creates attribute-form and pseudo-class selector objects and returns them as SelectorMatcher or
 * PseudoSelectorFactoryResult. Every method allocates a new instance, so no selector is shared
 * between callers, and create likewise returns a fresh factory. Argument checks live in the
 * selectors themselves rather than here.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.internal.nth.NthExpression;

public class SelectorFactory {
    public static SelectorFactory create() {
        return new SelectorFactory();
    }

    /**
     * The resulting ClassSelector always tests the class attribute and matches whole
     * whitespace-separated tokens; a value that contains a space never matches.
     */
    public final SelectorMatcher classSelector(String namespace, String value) {
        return new ClassSelector(namespace, value);
    }

    /**
     * Takes no attribute name, only a namespace and a value, and both go straight to the
     * two-argument constructor.
     */
    public final SelectorMatcher attributeWord(String namespace, String value) {
        return new IdSelector2(namespace, value);
    }

    public final SelectorMatcher attributePrefix(String namespace, String value) {
        return new AttributePrefixSelector2(namespace, value);
    }

    /**
     * Matches on equality of the whole attribute value after a presence check.
     */
    public final SelectorMatcher attributeEquals(String namespace, String name, String value) {
        return new EqualsSelector(namespace, name, value);
    }

    public final SelectorMatcher attributeContains(String namespace, String name, String value) {
        return new AttributeIncludesSelector(namespace, name, value);
    }

    /**
     * Accepts the exact value or the value followed by a hyphen; for example, en matches en and
     * en-US but not english.
     */
    public final SelectorMatcher attributeDashMatch(String namespace, String name, String value) {
        return new DashMatchSelector(namespace, name, value);
    }

    public final SelectorMatcher attributeSubstring(String namespace, String name, String value) {
        return new AttributePrefixSelector(namespace, name, value);
    }

    public final SelectorMatcher attributeStartsWith(String namespace, String name, String value) {
        return new AttributeContainsSelector(namespace, name, value);
    }

    /**
     * Rejects an empty or null selector value and an empty attribute value before the suffix test.
     */
    public final SelectorMatcher attributeSuffix(String namespace, String name, String value) {
        return new SuffixMatchSelector(namespace, name, value);
    }

    /**
     * Takes no arguments; the selector inspects the element's getFirst() chain and its parent's
     * flags only when matching.
     */
    public final PseudoSelectorFactoryResult firstChild() {
        return new FirstChildSelector();
    }

    public final PseudoSelectorFactoryResult lastChild() {
        return new LastChildSelector();
    }

    public final PseudoSelectorFactoryResult empty() {
        return new OnlyChildSelector();
    }

    public final PseudoSelectorFactoryResult firstOfType() {
        return new FirstOfTypeSelector();
    }

    /**
     * The of-type selectors shown compare tag names only against flags-1 nodes on the walked
     * chain.
     */
    public final PseudoSelectorFactoryResult lastOfType() {
        return new LastOfTypeSelector();
    }

    public final PseudoSelectorFactoryResult onlyOfType() {
        return new OnlyOfTypeSelector();
    }

    public final PseudoSelectorFactoryResult root() {
        return new RootSelector();
    }

    /**
     * The NthExpression is handed directly to the new selector's constructor.
     */
    public final PseudoSelectorFactoryResult nthChild(NthExpression nthExpression) {
        return new NthChildSelector(nthExpression);
    }

    public final PseudoSelectorFactoryResult nthLastChild(NthExpression nthExpression) {
        return new NthLastChildSelector(nthExpression);
    }

    public final PseudoSelectorFactoryResult nthOfType(NthExpression nthExpression) {
        return new NthOfTypeSelector(nthExpression);
    }

    public final PseudoSelectorFactoryResult nthLastOfType(NthExpression nthExpression) {
        return new NthLastOfTypeSelector(nthExpression);
    }

    /**
     * The language list is handed to LanguageSelector's constructor as received.
     */
    public final PseudoSelectorFactoryResult anyOf(IGenericList<String> languages) {
        return new LanguageSelector(languages);
    }

    /**
     * NotSelector inverts the wrapped selector and forwards its context to it in applyTo.
     */
    public final PseudoSelectorFactoryResult not(SelectorBase2 selectorBase) {
        return new NotSelector(selectorBase);
    }

    public final PseudoSelectorFactoryResult link() {
        return new LinkSelector();
    }

    public final PseudoSelectorFactoryResult enabled() {
        return new EnabledSelector();
    }

    public final PseudoSelectorFactoryResult disabled() {
        return new DisabledSelector();
    }

    public final PseudoSelectorFactoryResult readOnly() {
        return new ReadOnlySelector();
    }

    public final PseudoSelectorFactoryResult required() {
        return new RequiredSelector();
    }

    /**
     * valid and invalid both require an input element with a non-empty pattern. A missing or empty
     * value counts as valid but never as invalid, and a regex that throws makes both false.
     */
    public final PseudoSelectorFactoryResult valid() {
        return new ValidSelector();
    }

    public final PseudoSelectorFactoryResult invalid() {
        return new InvalidSelector();
    }

    public final PseudoSelectorFactoryResult inRange() {
        return new InRangeSelector();
    }

    public final PseudoSelectorFactoryResult outOfRange() {
        return new OutOfRangeSelector2();
    }

    public final PseudoSelectorFactoryResult placeholderShown() {
        return new InRangeSelector2();
    }

    public final PseudoSelectorFactoryResult indeterminate() {
        return new OutOfRangeSelector();
    }

    public final PseudoSelectorFactoryResult defaultPseudo() {
        return new DefaultSelector();
    }

    public final PseudoSelectorFactoryResult optional() {
        return new OptionalSelector();
    }

    /**
     * The direction is passed straight to DirSelector, so any value other than ltr, rtl or auto
     * surfaces from this call as a ChartModel exception.
     */
    public final PseudoSelectorFactoryResult dir(String direction) {
        return new DirSelector(direction);
    }
}
