/*
 * Combines up to six CssKeyword parts into one instruction: up to three optional leading parts, a
 * required main part, an optional separator part and a required trailing part. The constructor
 * hands the non-null parts, in order, to the base class, and buildText renders them with single
 * spaces between leading parts, a slash before the separator part and a space before the trailing
 * part.
 */
package com.belvovio.parser.internal.rendering2;

final class FieldInstruction extends PageSetupBase {
    private CssKeyword qualifier;
    private CssKeyword modifier;
    private CssKeyword prefixOption;
    private CssKeyword mainPart;
    private CssKeyword separatorPart;
    private CssKeyword trailingPart;

    FieldInstruction(CssKeyword qualifier, CssKeyword modifier, CssKeyword prefixOption,
                     CssKeyword mainPart, CssKeyword separatorPart, CssKeyword trailingPart) {
        super(buildParts(qualifier, modifier, prefixOption, mainPart, separatorPart, trailingPart));
        this.qualifier = qualifier;
        this.modifier = modifier;
        this.prefixOption = prefixOption;
        this.mainPart = mainPart;
        this.separatorPart = separatorPart;
        this.trailingPart = trailingPart;
    }

    FieldInstruction(CssKeyword mainPart, CssKeyword trailingPart) {
        this(null, null, null, mainPart, null, trailingPart);
    }

    @Override
    protected final void buildText(StringBuilder sb) {
        // Example: with modifier M, main A, separator B and trailing T the output is "M A/B T";
        // with no leading parts it starts directly with A.
        boolean hasFronPart = false;
        if (qualifier != null) {
            qualifier.appendTo(sb);
            hasFronPart = true;
        }

        if (modifier != null) {
            if (hasFronPart)
                sb.append(' ');

            modifier.appendTo(sb);
            hasFronPart = true;
        }

        if (prefixOption != null) {
            if (hasFronPart)
                sb.append(' ');

            prefixOption.appendTo(sb);
            hasFronPart = true;
        }

        if (hasFronPart)
            sb.append(' ');

        // mainPart and trailingPart are appended with no null check, so both must be non-null; the
        // two-argument constructor relies on this as well.
        mainPart.appendTo(sb);

        if (separatorPart != null) {
            sb.append('/');
            separatorPart.appendTo(sb);
        }

        sb.append(' ');
        trailingPart.appendTo(sb);
    }

    /**
     * Skips null optional parts, so the list passed to the base constructor holds between 2 and 6
     * entries in rendering order.
     */
    private static PaperArgs buildParts(CssKeyword qualifier, CssKeyword modifier, CssKeyword prefixOption,
                                       CssKeyword mainPart, CssKeyword separatorPart, CssKeyword trailingPart) {
        PaperArgs dr = new PaperArgs();
        if (qualifier != null)
            dr.add(qualifier);
        if (modifier != null)
            dr.add(modifier);
        if (prefixOption != null)
            dr.add(prefixOption);
        dr.add(mainPart);
        if (separatorPart != null)
            dr.add(separatorPart);
        dr.add(trailingPart);
        return dr;
    }
}
