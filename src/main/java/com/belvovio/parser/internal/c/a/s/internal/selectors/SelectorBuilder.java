/*
 * Builds type, universal and combinator selector objects. getInstance returns a new builder on
 * each call, and each method only constructs the corresponding selector from its arguments, with
 * no validation of its own.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

public class SelectorBuilder {
    /**
     * The private constructor leaves getInstance as the only way to obtain a builder.
     */
    private SelectorBuilder() {
    }

    public static SelectorBuilder getInstance() {
        return new SelectorBuilder();
    }

    public final SelectorBase2 qualifiedType(String namespacePrefix, String localName) {
        return new QualifiedTypeSelector(namespacePrefix, localName);
    }

    /**
     * Takes only a prefix; the resulting TypeSelector ignores element names and checks the
     * namespace alone.
     */
    public final SelectorBase2 typeSelector(String namespacePrefix) {
        return new TypeSelector(namespacePrefix);
    }

    public final SelectorBase2 universal() {
        return new UniversalSelectorBase();
    }

    /**
     * compound is the only method here whose return type is the concrete CompoundSelector rather
     * than SelectorBase2.
     */
    public final CompoundSelector compound(SelectorBase2 selector, SelectorTail selectorTail) {
        return new CompoundSelector(selector, selectorTail);
    }

    public final SelectorBase2 descendant(Selector2 left, Selector2 right) {
        return new DescendantSelector(left, right);
    }

    public final SelectorBase2 adjacentSibling(Selector2 left, Selector2 right) {
        return new AdjacentSiblingSelector(left, right);
    }

    public final SelectorBase2 generalSibling(Selector2 left, Selector2 right) {
        return new GeneralSiblingSelector(left, right);
    }

    public final SelectorBase2 idSelector(String namespacePrefix, String name) {
        return new IdSelector(namespacePrefix, name);
    }

    public final SelectorBase2 anyElement() {
        return new AnyElementSelector();
    }

    /**
     * Both arguments are passed through as given, in the same order.
     */
    public final SelectorBase2 either(SelectorBase2 first, SelectorBase2 second) {
        return new DirectChildSelector(first, second);
    }

    public final SelectorBase2 both(SelectorBase2 first, SelectorBase2 second) {
        return new CompoundSelector2(first, second);
    }
}
