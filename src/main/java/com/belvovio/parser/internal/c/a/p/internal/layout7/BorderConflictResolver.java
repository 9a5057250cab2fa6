package com.belvovio.parser.internal.c.a.p.internal.layout7;

import com.belvovio.parser.internal.c.a.p.internal.border.BorderCalculator;
import com.belvovio.parser.internal.c.a.p.internal.border.BorderInfo2;
import com.belvovio.parser.internal.c.a.p.internal.table.ResolvedBorder;

/**
 * Resolves conflicts between two borders.
 */

public class BorderConflictResolver extends BorderResolverBase {
    /**
     * Resolves the given conflict by trying to merge.
     *
     * @param first  The first border.
     * @param second The second border.
     * @param join   Prefer joining the elements.
     * @return The resolved border (is null if both are the same).
     */
    @Override
    public ResolvedBorder resolve(ResolvedBorder first, ResolvedBorder second, boolean join) {
        BorderInfo2 f = first.getInfo();
        BorderInfo2 s = second.getInfo();

        // When joining, a border whose spec is none gives way to the other; two none specs become
        // an explicit none border of width 0, not null.
        if (join) {
            // prefer the border whose spec is none
            if (f.getSpec().isNone()) {
                if (s.getSpec().isNone()) {
                    return new ResolvedBorder(BorderCalculator.none(), 0);
                }

                return second;
            } else if (s.getSpec().isNone()) {
                return first;
            }
        }

        return this.resolve(first, second);
    }

    /**
     * Resolves the given conflict.
     *
     * @param first  The first border.
     * @param second The second border.
     * @return The resolved border (is null if both are the same).
     */
    @Override
    public ResolvedBorder resolve(ResolvedBorder first, ResolvedBorder second) {
        // Check for the special styles
        BorderInfo2 f = first.getInfo();
        BorderInfo2 s = second.getInfo();

        // Style 57 wins over everything and is checked before 95, so when both are present, 57 is
        // the result.
        if (f.getStyle() == 57) {
            return first;
        }

        if (s.getStyle() == 57) {
            return second;
        }

        if (s.getStyle() == 95) {
            return first;
        }

        if (f.getStyle() == 95) {
            return second;
        }

        // Take the broader border
        int fw = f.getWidth();
        int sw = s.getWidth();

        if (fw > sw) {
            return first;
        }

        // For equal widths the style comparison decides first, then the origin comparison; only a
        // full tie returns null.
        if (fw == sw) {
            int styleResult = this.compareStyle(f.getStyle(), s.getStyle());

            if (styleResult > 0) {
                return first;
            }

            if (styleResult < 0) {
                return second;
            }

            int specResult = compareSpec(first.getOrigin(), second.getOrigin());

            if (specResult > 0) {
                return first;
            }

            if (specResult < 0) {
                return second;
            }

            return null;
        }

        // Reached only when the second border is strictly wider.
        return second;
    }
}
