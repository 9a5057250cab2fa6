/*
 * Builds a GS1 composite barcode from one code text by stacking three parts from top to bottom.
 * The top part is the component e, built from the text after the separator and handled while the
 * barcode type is PDF_417. Below it sits a separator pattern, and below that the linear component
 * f, whose class is picked from the encode type. The sizing and drawing methods query e and then
 * f, switching the shared encode type before each call and setting it back to GS_1_COMPOSITE_BAR
 * afterwards. qq carries the horizontal offsets that line the three parts up.
 */
package com.belvovio.parser.internal.c.a.b.internal.hhr;

import com.belvovio.parser.internal.c.a.b.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AutoSizeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.bbd;
import com.belvovio.parser.internal.barcode.core.ggt;
import com.belvovio.parser.internal.barcode.core.ttr;
import com.belvovio.parser.internal.text.sst.lld;

public class ss implements com.belvovio.parser.internal.c.a.b.internal.ggr.yy {

    /**
     * Type of the linear component: it picks f's class and the separator pattern, and it is set on
     * the options while f is laid out for drawing.
     */
    private final BaseEncodeType b;
    /**
     * The sizing methods read the linear type from the GS1 composite settings here, not from b.
     */
    private BarcodeParameters a;

    /**
     * Text for e; the length of its first line is also weighed against the separator width when
     * placing the parts.
     */
    private String d;
    private String c;
    private mm e;
    private nn f;

    public ss(BarcodeParameters parameters, String codeText, String codeName, CodetextParameters codetextParameters, com.belvovio.parser.internal.c.a.b.internal.mmr.uu generator, BaseEncodeType encodeType) {
        this.a = parameters;
        this.b = encodeType;

        // The code text holds the linear part and the composite part separated by '/'
        c = ttr.b(codeText, 0, ttr.d(codeText, '/'));
        // The second and third arguments add up to codeText.length(), so d runs from just past the
        // separator to the end; for "123/ABC" the index is 3, giving 4 and 3.
        d = ttr.b(codeText, ttr.d(codeText, '/') + 1, codeText.length() - 1 - ttr.d(codeText, '/'));
        e = new mm(parameters, d, "", codetextParameters, generator);
        a(parameters, c, codeName, codetextParameters, generator);
    }

    /**
     * Creates f for b, comparing by reference against the EncodeTypes constants. The EAN-8,
     * EAN-13, UPC-A and UPC-E classes get only the first '/'-separated piece of codeName, while
     * the DataBar and GS1 Code 128 classes get codeName whole.
     */
    private void a(BarcodeParameters parameters, String codeText, String codeName, CodetextParameters codetextParameters, com.belvovio.parser.internal.c.a.b.internal.mmr.uu generator) {
        String[] values = ttr.a(codeName, '/');
        String baseCodeName = values[0];

        // DATABAR_EXPANDED, DATABAR_OMNI_DIRECTIONAL, DATABAR_TRUNCATED and GS_1_CODE_128 all use
        // nn itself; the other DataBar types use the nn subclasses rr, tt, uu and yy.
        if (this.b == EncodeTypes.EAN_13)
            this.f = new pp(parameters, codeText, baseCodeName, codetextParameters, "", "", null, generator, b);
        else if (this.b == EncodeTypes.UPCA)
            this.f = new cc(parameters, codeText, baseCodeName, codetextParameters, "", "", null, generator, b);
        else if (this.b == EncodeTypes.DATABAR_EXPANDED)
            this.f = new nn(parameters, codeText, codeName, codetextParameters, generator, b);
        else if (this.b == EncodeTypes.DATABAR_OMNI_DIRECTIONAL)
            this.f = new nn(parameters, codeText, codeName, codetextParameters, generator, b);
        else if (this.b == EncodeTypes.DATABAR_TRUNCATED)
            this.f = new nn(parameters, codeText, codeName, codetextParameters, generator, b);
        else if (this.b == EncodeTypes.DATABAR_EXPANDED_STACKED)
            this.f = new rr(parameters, codeText, codeName, codetextParameters, generator, b);
        else if (this.b == EncodeTypes.EAN_8)
            this.f = new aa(parameters, codeText, baseCodeName, codetextParameters, "", "", null, generator, b);
        else if (this.b == EncodeTypes.DATABAR_LIMITED)
            this.f = new tt(parameters, codeText, codeName, codetextParameters, generator, b);
        else if (this.b == EncodeTypes.UPCE)
            this.f = new zz(parameters, codeText, baseCodeName, codetextParameters, "", "", null, generator, b);
        else if (this.b == EncodeTypes.DATABAR_STACKED)
            this.f = new uu(parameters, codeText, codeName, codetextParameters, generator, b);
        else if (this.b == EncodeTypes.DATABAR_STACKED_OMNI_DIRECTIONAL)
            this.f = new yy(parameters, codeText, codeName, codetextParameters, generator, b);
        else if (this.b == EncodeTypes.GS_1_CODE_128)
            this.f = new nn(parameters, codeText, codeName, codetextParameters, generator, b);
        else {
            // Any other type, a null b included, ends here, so the constructor throws.
            throw new BarCodeException("Incorrect 1D component type.");
        }
    }

    /**
     * e's layout is taken while the type is PDF_417. The type is then switched to b, so the
     * separator pattern, its row data and f's layout all see the linear type.
     */
    @Override
    public void a(com.belvovio.parser.internal.c.a.b.internal.lle.hh canvas, lld position, com.belvovio.parser.internal.c.a.b.internal.ggr.ww options) {
        options.c().a(EncodeTypes.PDF_417);
        com.belvovio.parser.internal.c.a.b.internal.ggr.ww pdf417Layout = this.e.a(options.c());
        options.c().a(this.b);

        String barPattern = this.a(this.b, this.c);
        // b() reads the current type, so it must run after the switch to b; run while the type is
        // PDF_417, EAN/UPC codes would get the one-row separator.
        final com.belvovio.parser.internal.c.a.b.internal.ggr.rr barData = this.b(options.c());
        com.belvovio.parser.internal.c.a.b.internal.ggr.ww linearLayout = this.f.a(options.c());
        ss.qq placement = this.a(this.d, barPattern, this.b, linearLayout);

        this.e.a(canvas, new lld(position.b() + placement.a(), position.c()), pdf417Layout);
        this.a(canvas, position.d(), pdf417Layout, barPattern, barData, placement.b());
        // f starts below e's height pdf417Layout.b().b() plus the separator total barData.b(), and
        // is shifted right by the linear offset.
        this.f.a(canvas, new lld(position.b() + placement.c(), position.c() + pdf417Layout.b().b() + barData.b()), linearLayout);

        options.c().a(EncodeTypes.GS_1_COMPOSITE_BAR);
    }

    /**
     * Puts the separator directly under e, at e's height layoutOptions.b().b(), shifted right by
     * endX, using barData's per-row values.
     */
    private void a(com.belvovio.parser.internal.c.a.b.internal.lle.hh canvas, lld position, com.belvovio.parser.internal.c.a.b.internal.ggr.ww layoutOptions, String barPattern, com.belvovio.parser.internal.c.a.b.internal.ggr.rr barData, int endX) {
        com.belvovio.parser.internal.c.a.b.internal.ggr.tt.a(canvas, new lld(position.b() + endX, position.c() + layoutOptions.b().b()), barPattern, barData.c(), barData.a());
    }

    // Centers the wider of the composite and the linear part over the other one
    private ss.qq a(String codeText, String barPattern, BaseEncodeType encodedType, com.belvovio.parser.internal.c.a.b.internal.ggr.ww linearLayout) {
        ss.qq placement = new ss.qq();

        // Both widths are character counts of a first line, so their difference only becomes a
        // distance once it is scaled by linearLayout.c().c().
        int top = ttr.a(codeText, '\n')[0].length();
        int bottom = ttr.a(barPattern, '\n')[0].length();
        int delta = linearLayout.c().c() * (top - bottom);
        int start = 0;
        int end = 0;
        // With linearLayout.c().c() of 2: widths 10 and 14 give delta -8, so e moves right by
        // start 4; widths 14 and 10 give delta 8, and end moves the separator and f right by the
        // full 8.
        if (delta < 0)
            start = -delta / 2;
        else
            end = delta;

        // Both branches add linearLayout.a().c() to the e and separator offsets. For EAN/UPC types
        // the linear offset also gets one extra linearLayout.c().c().
        if (encodedType != EncodeTypes.EAN_8 && encodedType != EncodeTypes.EAN_13 && encodedType != EncodeTypes.UPCA && encodedType != EncodeTypes.UPCE) {
            placement.a(start + linearLayout.a().c());
            placement.b(end + linearLayout.a().c());
            placement.c(end);
        } else {

            placement.a(start + linearLayout.a().c());
            placement.b(end + linearLayout.a().c());
            placement.c(end + linearLayout.c().c());
        }

        return placement;
    }

    /**
     * e is sized under PDF_417 and f under the linear type taken from the parameters. j(), a() and
     * k() of the result come from the linear box alone, while its three dimensions merge both
     * boxes through ggt.b.
     */
    @Override
    public com.belvovio.parser.internal.c.a.b.internal.ggr.ee a(com.belvovio.parser.internal.c.a.b.internal.aar.qq barCode, AutoSizeMode autoSizeMode, int availableSize) {
        barCode.a(EncodeTypes.PDF_417);
        com.belvovio.parser.internal.c.a.b.internal.ggr.ee pdf417Layout = this.e.a(barCode, autoSizeMode, availableSize);
        barCode.a(this.a.getGS1CompositeBar().getLinearComponentType());
        com.belvovio.parser.internal.c.a.b.internal.ggr.ee linearLayout = this.f.a(barCode, autoSizeMode, availableSize);
        barCode.a(EncodeTypes.GS_1_COMPOSITE_BAR);

        com.belvovio.parser.internal.c.a.b.internal.ggr.ee layoutBox = new com.belvovio.parser.internal.c.a.b.internal.ggr.ee();
        layoutBox.a(linearLayout.j());
        layoutBox.a(linearLayout.a());
        layoutBox.a(linearLayout.k());

        layoutBox.a(ggt.b(linearLayout.b(), pdf417Layout.b()));
        layoutBox.b(ggt.b(linearLayout.c(), pdf417Layout.c()));
        layoutBox.c(ggt.b(linearLayout.d(), pdf417Layout.d()));
        return layoutBox;
    }


    /**
     * e and f each get a box and then a node under their own type, and the separator data is taken
     * before the type is restored.
     */
    @Override
    public com.belvovio.parser.internal.c.a.b.internal.ggr.qq a(com.belvovio.parser.internal.c.a.b.internal.aar.qq barCode, AutoSizeMode autoSizeMode, com.belvovio.parser.internal.c.a.b.internal.ggr.ee parent, int availableSize) {
        barCode.a(EncodeTypes.PDF_417);
        com.belvovio.parser.internal.c.a.b.internal.ggr.ee pdf417Box = this.e.a(barCode, autoSizeMode, availableSize);
        com.belvovio.parser.internal.c.a.b.internal.ggr.qq pdf417Node = this.e.a(barCode, autoSizeMode, pdf417Box, availableSize);

        barCode.a(this.a.getGS1CompositeBar().getLinearComponentType());
        com.belvovio.parser.internal.c.a.b.internal.ggr.ee linearBox = this.f.a(barCode, autoSizeMode, availableSize);
        com.belvovio.parser.internal.c.a.b.internal.ggr.qq linearNode = this.f.a(barCode, autoSizeMode, linearBox, availableSize);
        // Taken while the linear type is still set, so b() can pick the six-row EAN/UPC separator.
        com.belvovio.parser.internal.c.a.b.internal.ggr.rr barData = this.b(barCode);
        barCode.a(EncodeTypes.GS_1_COMPOSITE_BAR);

        // Per-row values are joined in drawing order, top to bottom: e, separator, f. The result
        // has no child, and its total is the sum of the three totals.
        int[] widths = new int[linearNode.c().length + barData.a().length + pdf417Node.c().length];
        int pos = 0;
        for (int i = 0; i < pdf417Node.c().length; i++)
            widths[pos++] = pdf417Node.c()[i];
        for (int i = 0; i < barData.a().length; i++)
            widths[pos++] = barData.a()[i];
        for (int i = 0; i < linearNode.c().length; i++)
            widths[pos++] = linearNode.c()[i];

        com.belvovio.parser.internal.c.a.b.internal.ggr.qq res = new com.belvovio.parser.internal.c.a.b.internal.ggr.qq();
        res.a(widths);
        res.a((com.belvovio.parser.internal.c.a.b.internal.ggr.qq) null);

        res.a(linearNode.b() + barData.b() + pdf417Node.b());
        return res;
    }

    /**
     * Auto sizing is off here: the box gets barCode.a() scaled by 1.4 through zzz.tt.e, and the
     * node is built against that box with barCode.a() unscaled.
     */
    @Override
    public com.belvovio.parser.internal.c.a.b.internal.ggr.ww a(com.belvovio.parser.internal.c.a.b.internal.aar.qq barCode) {
        com.belvovio.parser.internal.c.a.b.internal.ggr.ww result = new com.belvovio.parser.internal.c.a.b.internal.ggr.ww(barCode, AutoSizeMode.NONE);

        int size = com.belvovio.parser.internal.c.a.b.internal.zzz.tt.e(barCode.a() * 1.4F, 13);

        result.a(this.a(barCode, AutoSizeMode.NONE, size));
        result.a(this.a(barCode, AutoSizeMode.NONE, result.a(), barCode.a()));

        return result;
    }

    /**
     * This overload throws for every mode, and the mode's name goes into the message.
     */
    @Override
    public com.belvovio.parser.internal.c.a.b.internal.ggr.ww a(com.belvovio.parser.internal.c.a.b.internal.aar.qq barCode, int total, int module, AutoSizeMode autoSizeMode) {
        throw new BarCodeException(ttr.a("Autosize mode {0} is not available for GS1 Composite barcode", new Object[]{com.belvovio.parser.internal.c.a.b.internal.zzz.tt.a(autoSizeMode)}));
    }

    // Builds the bar pattern drawn between the composite and the linear component
    private String a(BaseEncodeType encodedType, String codeText) {
        String[] values = ttr.a(codeText, '\n');
        char[] trimChars = new char[] {'0'};
        // Every branch below works from tmpText, which is taken from the first line of codeText
        // together with the '0' trim set passed to ttr.e.
        String tmpText = ttr.e(values[0], trimChars);


        // Writes four '0', then swaps each '1' or '0' from index 4 up to length-5 (other
        // characters are dropped), then four more '0'. A tmpText of eight characters or fewer
        // yields just "00000000".
        if (encodedType == EncodeTypes.DATABAR_LIMITED) {
            final bbd bitsBuilder = new bbd();
            bitsBuilder.a("0000");
            for (int i = 4; i < tmpText.length() - 4; i++) {
                if (tmpText.charAt(i) == '1')
                    bitsBuilder.a('0');
                else if (tmpText.charAt(i) == '0')
                    bitsBuilder.a('1');
            }
            bitsBuilder.a("0000");
            return bitsBuilder.toString();
        } else if (encodedType == EncodeTypes.GS_1_CODE_128) {
            final bbd bitsBuilder = new bbd();
            for (char ch : tmpText.toCharArray()) {
                if (ch == '1')
                    bitsBuilder.a('0');
                else if (ch == '0')
                    bitsBuilder.a('1');
            }
            return bitsBuilder.toString();

        } else if (encodedType == EncodeTypes.DATABAR_OMNI_DIRECTIONAL || encodedType == EncodeTypes.DATABAR_TRUNCATED || encodedType == EncodeTypes.DATABAR_STACKED || encodedType == EncodeTypes.DATABAR_STACKED_OMNI_DIRECTIONAL || encodedType == EncodeTypes.DATABAR_EXPANDED || encodedType == EncodeTypes.DATABAR_EXPANDED_STACKED) {
            final bbd bitsBuilder = new bbd();
            bitsBuilder.a("0000");
            for (int i = 4; i < tmpText.length() - 4; i++) {
                if (encodedType == EncodeTypes.DATABAR_OMNI_DIRECTIONAL || encodedType == EncodeTypes.DATABAR_TRUNCATED || encodedType == EncodeTypes.DATABAR_STACKED)
                    ;
                else if (encodedType == EncodeTypes.DATABAR_STACKED_OMNI_DIRECTIONAL)
                    ;
                if (encodedType == EncodeTypes.DATABAR_EXPANDED)
                    ;
                else if (encodedType == EncodeTypes.DATABAR_EXPANDED_STACKED)
                    ;
                if (tmpText.charAt(i) == '1')
                    bitsBuilder.a('0');
                else if (tmpText.charAt(i) == '0')
                    bitsBuilder.a('1');
            }
            bitsBuilder.a("0000");
            return bitsBuilder.toString();

        } else if (encodedType == EncodeTypes.EAN_8 || encodedType == EncodeTypes.EAN_13 || encodedType == EncodeTypes.UPCA || encodedType == EncodeTypes.UPCE) {
            final bbd bitsBuilder = new bbd();
            bitsBuilder.a("01");
            bitsBuilder.a('0', tmpText.length() - 2);
            bitsBuilder.a("10\n");


            final bbd bitsBuilder2 = new bbd();
            bitsBuilder2.a("1");
            bitsBuilder2.a('0', tmpText.length());
            bitsBuilder2.a("1\n");


            final bbd bitsBuilder3 = new bbd();
            bitsBuilder3.a((Object) bitsBuilder);
            bitsBuilder3.a((Object) bitsBuilder);
            bitsBuilder3.a((Object) bitsBuilder2);
            bitsBuilder3.a((Object) bitsBuilder2);
            bitsBuilder3.a((Object) bitsBuilder);
            bitsBuilder3.a((Object) bitsBuilder);
            return bitsBuilder3.toString();
        } else {
            throw new BarCodeException(ttr.a("{0} - Incorrect linear component type", new Object[]{encodedType}));
        }
    }

    /**
     * Chooses by the barcode's current type, not by b. EAN/UPC types get six rows of barCode.c()
     * with six times that as the total: 2 gives {2,2,2,2,2,2} and 12. Every other type gets one
     * row of barCode.c().
     */
    private com.belvovio.parser.internal.c.a.b.internal.ggr.rr b(com.belvovio.parser.internal.c.a.b.internal.aar.qq barCode) {
        if (barCode.i() == EncodeTypes.EAN_8 || barCode.i() == EncodeTypes.EAN_13 || barCode.i() == EncodeTypes.UPCA || barCode.i() == EncodeTypes.UPCE) {
            com.belvovio.parser.internal.c.a.b.internal.ggr.rr barData = new com.belvovio.parser.internal.c.a.b.internal.ggr.rr();

            barData.a(barCode);
            barData.a(barCode.c() * 6);
            barData.a(new int[] {barCode.c(), barCode.c(), barCode.c(), barCode.c(), barCode.c(), barCode.c()});
            return barData;
        } else {
            com.belvovio.parser.internal.c.a.b.internal.ggr.rr barData = new com.belvovio.parser.internal.c.a.b.internal.ggr.rr();

            barData.a(barCode);

            barData.a(barCode.c());
            barData.a(new int[] {barCode.c()});

            return barData;
        }
    }

    // Horizontal offsets of the composite part, the middle pattern and the linear part
    private static class qq {

        private int a;

        public int a() {
            return this.a;
        }

        void a(int a) {
            this.a = a;
        }

        private int b;

        public int b() {
            return this.b;
        }

        void b(int b) {
            this.b = b;
        }

        private int c;

        public int c() {
            return this.c;
        }

        void c(int c) {
            this.c = c;
        }
    }
}
