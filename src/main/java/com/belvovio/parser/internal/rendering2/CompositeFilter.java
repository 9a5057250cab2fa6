/*
 * Chains a Selector with a ShadingBuilder. A target matches only when both accept it at the same
 * index, the range is the sum of both ranges, and the name and description join the two parts.
 * Optional state and priority come from the second filter alone.
 */
package com.belvovio.parser.internal.rendering2;

class CompositeFilter extends ShadingBuilder {

    private Selector firstFilter;

    private ShadingBuilder secondFilter;

    CompositeFilter(Selector firstFilter, ShadingBuilder secondFilter) {
        this.firstFilter = firstFilter;
        this.secondFilter = secondFilter;
    }

    @Override
    final boolean matches(FilterTarget target, int index) {
        // && short-circuits, so the second filter is not asked when the first rejects.
        return this.firstFilter.matches(target, index) && this.secondFilter.matches(target, index);
    }

    @Override
    final BoxSize getRange() {
        return this.firstFilter.getRange().add(this.secondFilter.getRange());
    }

    @Override
    final String getName() {
        return this.firstFilter.getName() + this.secondFilter.getName();
    }

    @Override
    final boolean isOptional() {
        return this.secondFilter.isOptional();
    }

    @Override
    final int getPriority() {
        return this.secondFilter.getPriority();
    }

    final Selector getFirstFilter() {
        return this.firstFilter;
    }

    final ShadingBuilder getSecondFilter() {
        return this.secondFilter;
    }

    @Override
    protected final String buildDescription() {
        return this.firstFilter.getDescription() + "_" + this.secondFilter.getDescription();
    }
}
