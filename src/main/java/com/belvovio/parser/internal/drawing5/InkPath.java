/*
 * Turns a textual hint into a list of scaled 2D points. The hint is normalized, split into
 * comma-separated commands and then into whitespace-separated tokens, each tagged with a kind from
 * its first or last character. computeValues walks every token against the matching channel of the
 * style found by the text name, keeping running per-channel state, and stores one float row per
 * command in points. toScaledPoints then divides the first two values of each row by a fixed
 * scale. The hint must be set before conversion.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.drawing5.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.drawing5.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.drawing5.ms.System.CharHelper;
import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;
import com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

class InkPath {
    private String name;
    private int index;
    private int count;
    private String prefix;
    private String text;
    private String unit;
    private double scaleX = 0;
    private double scaleY = 0;
    private String hint;
    private Ink ink;
    /**
     * Stays null until computeValues runs and is rebuilt on each conversion.
     */
    private List<List<Float>> points;

    public final List<List<Float>> getPoints() {
        return points;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final String getPrefix() {
        return this.prefix;
    }

    public final void setPrefix(String value) {
        this.prefix = value;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;
    }

    public final String getUnit() {
        return this.unit;
    }

    public final void setUnit(String value) {
        this.unit = value;
    }

    public final double getScaleX() {
        return this.scaleX;
    }

    public final void setScaleX(double value) {
        this.scaleX = value;
    }

    public final double getScaleY() {
        return this.scaleY;
    }

    public final void setScaleY(double value) {
        this.scaleY = value;
    }

    public final String getHint() {
        return this.hint;
    }

    public final void setHint(String value) {
        this.hint = value;
    }

    public final LabelFormat createSeries() {
        return UnitConverter.findStyleByName(this.ink, this.getText());
    }

    public final Brush2 createLayout() {
        return UnitConverter.findItemByName(this.ink, this.getUnit());
    }

    InkPath(Ink ink) {
        this.ink = ink;

        this.setCount(0);
        this.setIndex(1);
    }

    /**
     * Each call rebuilds points from the hint and divides the rows in place, so points holds
     * scaled values afterwards. Every row needs at least two values.
     */
    final List<PointF2> toScaledPoints(SizeF2 size) {
        LabelFormat format = createSeries();
        computeValues(format);
        List<PointF2> result = new List<PointF2>();
        // Both scales are equal, because getScale does not depend on its key.
        double scaleX = getScale("X");
        double scaleY = getScale("Y");

        Iterator iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                List<Float> point = (List<Float>) iterator.next();
                point.set_Item(0, point.get_Item(0) / (float) scaleX);
                point.set_Item(1, point.get_Item(1) / (float) scaleY);

                result.addItem(new PointF2(point.get_Item(0), point.get_Item(1)));
            }
        } finally {
            if (TypeUtils.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return result;
    }

    private void computeValues(LabelFormat format) {
        // Per-channel state: running ink, the last increment, the accumulated value (starting at
        // the channel index, so channel 1 starts at 1) and a mode flag starting at 2.
        List<Double> inkPercentages = new List<Double>();
        List<Double> accumulatedInkSpentPercentages = new List<Double>();
        List<Double> accumulatedInkPercentages = new List<Double>();
        List<Double> inkCoefficients = new List<Double>();
        List<Integer> flags = new List<Integer>();

        for (int i = 0; i < format.getChannels().size(); i++) {
            inkPercentages.addItem(0.0);
            accumulatedInkSpentPercentages.addItem(0.0);
            accumulatedInkPercentages.addItem((double) i);
            flags.addItem(2);
        }

        List<List<InkToken>> tokens = this.parseTokens();
        points = new List<List<Float>>();

        Iterator iterator = tokens.iterator();
        try {
            while (iterator.hasNext()) {
                List<InkToken> token = (List<InkToken>) iterator.next();
                List<Float> values = new List<Float>();

                // Tokens map to channels by position, so a command may not have more tokens than
                // the style has channels.
                for (int i = 0; i < token.size(); i++) {
                    double value = 0.0;

                    // Channels of size 1 to 3 are numeric and size 4 is boolean (1 or 0); any
                    // other size yields 0.
                    if (((ChannelDefinition) format.getChannels().get_Item(i)).getSize() == 1
                            || ((ChannelDefinition) format.getChannels().get_Item(i)).getSize() == 2
                            || ((ChannelDefinition) format.getChannels().get_Item(i)).getSize() == 3) {
                        if (token.get_Item(i)
                                .getKind() != 0 && !(token.get_Item(i).getKind() == 5 && flags.get_Item(i) == 0)) {
                            // Kind 1, or kind 5 in mode 1, grows the step: ink = previous ink +
                            // value, and the accumulated value increases by ink. From 0, two
                            // tokens of 1 give 1 then 3.
                            if ((token.get_Item(i).getKind() == 1
                                    || (token.get_Item(i).getKind() == 5 && flags.get_Item(i) == 1))) {
                                inkPercentages.set_Item(i,
                                        EnumValueConverter.toDouble(accumulatedInkSpentPercentages.get_Item(i),
                                                InvariantCulture.getInstance())
                                                + EnumValueConverter.toDouble(token.get_Item(i).getValue(),
                                                        InvariantCulture.getInstance()));
                                accumulatedInkSpentPercentages.set_Item(i, inkPercentages.get_Item(i));
                                value = EnumValueConverter.toDouble(accumulatedInkPercentages.get_Item(i),
                                        InvariantCulture.getInstance())
                                        + EnumValueConverter.toDouble(inkPercentages.get_Item(i),
                                                InvariantCulture.getInstance());
                                accumulatedInkPercentages.set_Item(i, value);
                                flags.set_Item(i, 1);
                            } else if ((token.get_Item(i).getKind() == 2
                                    || (token.get_Item(i).getKind() == 5 && flags.get_Item(i) == 2))) {
                                flags.set_Item(i, 2);
                                value = EnumValueConverter.toDouble(token.get_Item(i).getValue(),
                                        InvariantCulture.getInstance());
                                accumulatedInkPercentages.set_Item(i, value);
                            } else if (EnumHelper.areEqualValues(TokenKind.class, token.get_Item(i).getKind(),
                                    TokenKind.class, 4L)) {
                                value = (double) accumulatedInkPercentages.get_Item(i);
                            }
                        } else {
                            // Kind 0, or kind 5 in mode 0, adds the token to the accumulated
                            // value, e.g. channel 1 starting at 1 with token 5 gives 6, and
                            // records 5 as the spent value. Kind 5 therefore repeats whichever
                            // mode the last explicit token set.
                            value = ((EnumValueConverter.toDouble(accumulatedInkPercentages.get_Item(i),
                                    InvariantCulture.getInstance()) +
                                    EnumValueConverter.toDouble(token.get_Item(i).getValue(),
                                            InvariantCulture.getInstance())));
                            accumulatedInkPercentages.set_Item(i, value);
                            accumulatedInkSpentPercentages
                                    .set_Item(i, EnumValueConverter.toDouble(token.get_Item(i).getValue(),
                                            InvariantCulture.getInstance()));
                            flags.set_Item(i, 0);
                        }
                    } else if (((ChannelDefinition) format.getChannels().get_Item(i)).getSize() == 4) {
                        value = EnumValueConverter.toBoolean(token.get_Item(i).getValue()) ? 1 : 0;
                    }

                    values.addItem((float) value);
                }

                points.addItem(values);
            }
        } finally {
            if (TypeUtils.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private List<List<InkToken>> parseTokens() {
        String normalizedHint = this.normalizeInput();
        String[] commandInputs = StringHelper.split(normalizedHint, ',');
        List<List<InkToken>> tokens = new List<List<InkToken>>();

        for (int i = 0; i <= commandInputs.length - 1; i++) {
            String[] delimiters = {" ", "\r\n", "\t", "\r", "\n"};
            String[] args = StringHelper.splitAny(commandInputs[i], delimiters, 1);
            List<InkToken> inkTokens = new List<InkToken>();

            for (int j = 0; j < args.length; j++) {
                InkToken inkToken = new InkToken();

                // This first chain only picks the value; a token containing '#' keeps the text
                // after its first '#'.
                if (StringHelper.areEqual(args[j], "T", (short) 5)
                        || StringHelper.areEqual(args[j], "F", (short) 5)) {
                    inkToken.setValue(args[j]);
                } else if (StringHelper.contains(args[j], "#")) {
                    inkToken.setValue(StringHelper.substring(args[j],
                            StringHelper.indexOf(args[j], "#") + 1));
                } else if (StringHelper.contains(args[j], ".")) {
                    inkToken.setValue(args[j]);
                } else {
                    inkToken.setValue(args[j]);
                }

                // The prefix check runs afterwards on the raw token. A leading quote, double quote
                // or '!' drops that one character and sets kind 0, 1 or 2, replacing any value
                // chosen above. Suffixes '*' and '?' keep the raw text.
                if (StringHelper.startsWith(args[j], "'")) {
                    inkToken.setValue(StringHelper.substring(args[j], 1));
                    inkToken.setKind(0);
                } else if (StringHelper.startsWith(args[j], "\"")) {
                    inkToken.setValue(StringHelper.substring(args[j], 1));
                    inkToken.setKind(1);
                } else if (StringHelper.startsWith(args[j], "!")) {
                    inkToken.setValue(StringHelper.substring(args[j], 1));
                    inkToken.setKind(2);
                } else if (StringHelper.endsWith(args[j], "*")) {
                    inkToken.setValue(args[j]);
                    inkToken.setKind(4);
                } else if (StringHelper.endsWith(args[j], "?")) {
                    inkToken.setValue(args[j]);
                    inkToken.setKind(3);
                }

                inkTokens.addItem(inkToken);
            }

            tokens.addItem(inkTokens);
        }

        return tokens;
    }

    /**
     * Inserts a space before every '+', before each quote, and before a '-' that follows a letter
     * or digit, so signs and prefixes start new tokens. For example, 1+2,'3-4 becomes 1 +2, '3 -4.
     * Because previousChar starts as a space, a leading '-' gets no space.
     */
    private String normalizeInput() {
        char previousChar = ' ';
        TextBuilder2 builder = new TextBuilder2();

        for (int i = 0; i < this.getHint().length(); i++) {
            if (this.getHint().charAt(i) == '+') {
                builder.append(' ');
            }

            if (this.getHint().charAt(i) == '\'' || this.getHint().charAt(i) == '"') {
                builder.append(' ');
            }

            if (this.getHint().charAt(i) == '-'
                    && (CharHelper.isDigit(previousChar) || CharHelper.isLetter(previousChar))) {
                builder.append(' ');
            }

            builder.append(this.getHint().charAt(i));
            previousChar = this.getHint().charAt(i);
        }

        return builder.toString();
    }

    final Color2 getPlotArea() {
        return this.createLayout().getColor();
    }

    /**
     * Always returns the points value of 2540 per inch, whatever key is passed.
     */
    private double getScale(String key) {
        return UnitConverter.toPoints(2540.0, "1/in");
    }

}
