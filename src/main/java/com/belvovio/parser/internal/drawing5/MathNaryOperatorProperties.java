package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;

class MathNaryOperatorProperties implements IMathNaryOperatorProperties, com.belvovio.parser.internal.drawing5.ms.System.Equatable<MathNaryOperatorProperties> {
    private char operator;
    private int limitLocation;
    private boolean growToMatchOperandHeight;
    private boolean hideSubscript;
    private boolean hideSuperscript;
    private final PortionFormatHolder baseProperties;

    @Override
    public final char getOperator() {
        return operator;
    }

    @Override
    public final void setOperator(char value) {
        operator = value;
    }

    @Override
    public final int getLimitLocation() {
        return limitLocation;
    }

    @Override
    public final void setLimitLocation(int value) {
        limitLocation = value;
    }

    @Override
    public final boolean getGrowToMatchOperandHeight() {
        return growToMatchOperandHeight;
    }

    @Override
    public final void setGrowToMatchOperandHeight(boolean value) {
        growToMatchOperandHeight = value;
    }

    @Override
    public final boolean getHideSubscript() {
        return hideSubscript;
    }

    @Override
    public final void setHideSubscript(boolean value) {
        hideSubscript = value;
    }

    @Override
    public final boolean getHideSuperscript() {
        return hideSuperscript;
    }

    @Override
    public final void setHideSuperscript(boolean value) {
        hideSuperscript = value;
    }

    public final boolean isDefault() {
        return this.getOperator() == '\u0000'
                && this.getLimitLocation() == 0
                && !this.getGrowToMatchOperandHeight()
                && !this.getHideSubscript()
                && !this.getHideSuperscript()
                && this.getBaseProperties().isPortionFormatNull();
    }

    final PortionFormatHolder getBaseProperties() {
        return baseProperties;
    }

    public MathNaryOperatorProperties() {
        baseProperties = new PortionFormatHolder();
    }

    public MathNaryOperatorProperties(char operator) {
        this.setOperator(operator);
        this.baseProperties = new PortionFormatHolder();
    }

    public MathNaryOperatorProperties(char operator, boolean hideSubscript, boolean hideSuperscript) {
        this(operator);
        this.setHideSubscript(hideSubscript);
        this.setHideSuperscript(hideSuperscript);
    }

    public MathNaryOperatorProperties(IMathNaryOperatorProperties properties) {
        if (properties == null) {
            throw new ArgumentNullException("properties");
        }

        this.setOperator(properties.getOperator());
        this.setLimitLocation(properties.getLimitLocation());
        this.setGrowToMatchOperandHeight(properties.getGrowToMatchOperandHeight());
        this.setHideSubscript(properties.getHideSubscript());
        this.setHideSuperscript(properties.getHideSuperscript());
        this.baseProperties = ((MathNaryOperatorProperties) properties).getBaseProperties();
    }

    @Override
    public int hashCode() {
        return HashUtils.combine(this.operator, this.limitLocation, this.growToMatchOperandHeight, this.hideSubscript, this.hideSuperscript, this.baseProperties);
    }

    @Override

    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof MathNaryOperatorProperties)) {
            return false;
        }

        final MathNaryOperatorProperties other = (MathNaryOperatorProperties) obj;
        return this.getOperator() == other.getOperator()
                && this.getLimitLocation() == other.getLimitLocation()
                && this.getGrowToMatchOperandHeight() == other.getGrowToMatchOperandHeight()
                && this.getHideSubscript() == other.getHideSubscript()
                && this.getHideSuperscript() == other.getHideSuperscript()
                && this.getBaseProperties().isSamePortionFormat(other.getBaseProperties());
    }
}
