package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.rendering2.internal.*;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

final class LineRenderer {
    private LayoutContext2 canvas;
    private MarkupWriter markup;
    private Decorator decorator;
    private BorderLayout borderRenderer;
    private boolean rightToLeft;
    private FontProvider fontFactory;
    private Section section;
    private ArrayList<Drawable> lineEnds;
    private ArrayList<Drawable> deferredItems;
    private ArrayList<TextRun2> runs;
    private boolean tipsEnabled = true;
    private static float[] strikeOffsets = new float[]{0.18f, 0.28f};

    LineRenderer(LayoutContext2 canvas, MarkupWriter markup, FontProvider fontFactory, boolean rightToLeft) {
        this.canvas = canvas;
        this.markup = markup;
        this.borderRenderer = new BorderLayout(1);
        this.decorator = new Decorator(canvas);
        this.rightToLeft = rightToLeft;
        this.fontFactory = fontFactory;
    }

    final void beginSection(Section section) throws Exception {
        this.section = section;
        this.runs = new ArrayList<>();
        if (((Container2) this.section.node).isClipped()) {
            this.canvas.pushGroupAt(this.section.getOrigin()).setClip(ClipPath.fromRect(new RectF(0.0f, 0.0f, this.section.getWidth(), this.section.getHeight())));
        } else {
            this.canvas.setOrigin(this.section.getOrigin());
        }
        this.lineEnds = new ArrayList<>();
        addLineNumber();
        LayoutHelper.setRenderState(this.section.node, 1);
    }

    final void endSection() throws Exception {
        flushRuns();
        closeGroups();
        if (((Container2) this.section.node).isClipped()) {
            this.markup.closeElement();
            this.canvas.popGroup();
            this.canvas.finishGroup();
        } else {
            this.canvas.setOrigin(0L);
        }
        emitLineEnds();
        if (!this.canvas.getOptions().getSectionOutlines().isEmpty()) {
            canvas.outlineRect(new RectF(section.getLeft(), section.getTop(), section.getWidth(), section.getHeight()), canvas.getOptions().getSectionOutlines());
        }
        if (!canvas.getOptions().getSectionBaselines().isEmpty()) {
            float baselineY = this.section.getTop() + (((float) ((Container2) this.section.node).getBaseline()) / 1000.0f);
            canvas.outlinePath(new long[]{
                    FixedPoint.pack(this.section.getLeft(), baselineY),
                    FixedPoint.pack(this.section.getLeft() + this.section.getWidth(), baselineY)
            }, false, canvas.getOptions().getSectionBaselines());
        }
        this.section = null;
        this.lineEnds = null;
        this.runs = null;
    }

    private void closeGroups() throws Exception {
        if (!this.decorator.hasPending()) {
            return;
        }
        this.markup.beginLayer();
        this.decorator.flush();
        this.markup.endLayer();
    }

    private void emitLineEnds() {
        Iterator<Drawable> it = this.lineEnds.iterator();
        while (it.hasNext()) {
            canvas.addElement(it.next());
        }
    }

    private void addLineNumber() throws Exception
    {
        Container2 container;
        ListInfo lineNumbering;
        ListNode owner;
        ListLevel level;
        TextPortion2 number;
        container = (Container2) this.section.node;
        if (!(lineNumbering = ((FormatHolder) container.getParentNode()).getLineNumbering()).isEnabled()) {
            return;
        }
        if (container.getLineNumber() <= 0) {
            return;
        }
        owner = (ListNode) ((FormatHolder) container.getParentNode()).getOwner();
        level = (ListLevel) owner.getParentNode();
        number = new TextPortion2(Integer.toString(container.getLineNumber()));
        number.setFormat(BorderSettings.freeze(level
                .getDefaultFont()
                .getRunProperties()));
        number.setContainer(container);
        if (((LineNumberingOptions) owner.getSettings())
                .isRightSide()) {
            number.setLeft(container.getLine()
                    .getSpan() + ((LineNumberingOptions) owner.getSettings())
                    .getDistance());
        } else {
            number.setLeft(-((LineNumberingOptions) owner.getSettings())
                    .getDistance() - number.getSpan() - container.getIndentOffset());
        }
        number.setTop(container.getBaseline() - number.getHeight() + number.getVerticalOffset());
        addRun(new TextSegment(number));
    }

    final void addRun(TextRun2 run) {
        ListHelper.add(this.runs, run);
    }

    final void flushRuns() throws Exception
    {
        if (this.runs != null && this.runs.size() != 0) {
            this.markup.beginLayer();
            for (TextRun2 run : this.runs) {
                drawRunFrame(run, false);
            }
            this.markup.endLayer();
            drawRunGroups();
            this.markup.beginLayer();
            for (TextRun2 run : this.runs) {
                drawRunDecorations(run, true);
            }
            this.markup.endLayer();
            this.runs.clear();
            return;
        }
    }

    private void drawRunGroups() throws Exception
    {
        String address = null;
        DrawingGroup group = null;
        for (TextRun2 run : this.runs) {
            TextRun2 current;
            current = run;
            if (current.getHyperlinkAddress() != null) {
                if (!MessageFormatter.areEqual(current.getHyperlinkAddress(), address)) {
                    group = openRunGroup(current, group);
                } else {
                    appendGroupedRun(current, group);
                }
            } else {
                closeRunGroup(group);
                group = null;
            }
            drawRun(current);
            address = current.getHyperlinkAddress();
        }
        closeRunGroup(group);
    }

    private DrawingGroup openRunGroup(TextRun2 run, DrawingGroup group) throws Exception
    {
        LinkElement link;
        closeRunGroup(group);
        tipsEnabled = false;
        group = new DrawingGroup();
        link = new LinkElement(this.canvas.transformRect(run.getBounds()), run.getHyperlinkAddress(), run.getSubAddress(), run.getScreenTip());
        group.setLink(link);
        this.markup.beginLink(link);
        this.canvas.pushGroup(group);
        return group;
    }

    private void closeRunGroup(DrawingGroup group) {
        if (group == null) {
            return;
        }
        this.markup.closeElement();
        this.canvas.popGroup();
        this.canvas.finishGroup();
        this.markup.endLink();
        this.tipsEnabled = true;
    }

    private void appendGroupedRun(TextRun2 run, DrawingGroup group) throws Exception {
        group.getLink().setBounds(RectF.union(group.getLink().getBounds(), this.canvas.transformRect(run.getBounds())));
    }

    private void drawRun(TextRun2 run) throws Exception
    {
        notifyRunStart(run);
        canvas.pushShading(run.getFont().getShading());
        if (run.getPortion().getType() == 12803) {
            drawLeaderRun((LeaderRun) run);
        } else if (ElementTypes.isFieldSymbol(run.getPortion().getType())
                && this.canvas.getOptions().showHiddenMarks()) {
            drawSymbolRun(run);
        } else {
            drawTextRun(run);
        }
        this.canvas.popShading();
    }

    private void notifyRunStart(TextRun2 run) throws Exception
    {
        this.markup.startRun(run);
    }

    private void drawSymbolRun(TextRun2 run) throws Exception
    {
        switch (run.getPortion().getType()) {
            case 9747:
            case 10768:
            case 10769:
            case 10770:
                drawCenteredSymbol(run, SymbolKind.FIELD_MARK, run.getFontInfo());
                return;
            case 10754:
                drawCenteredSymbol(run, SymbolKind.HIDDEN_MARK, run.getFontInfo());
                return;
            case 10782:
                drawCenteredSymbol(run, SymbolKind.OPEN_MARK, run.getFontInfo());
                return;
            case 10783:
                drawCenteredSymbol(run, SymbolKind.CLOSE_MARK, run.getFontInfo());
                return;
            default:
                drawTextRun(run);
                return;
        }
    }

    final void drawFillRect(FillRect fillRect) throws Exception
    {
        flushRuns();
        final RectF bounds = fillRect.getBounds();
        //Place line to 58% of parent bounds height.
        final float fillY = bounds.getTop() + bounds.getHeight() * 0.58f;
        Canvas line = Canvas.line(
                canvas.transformPoint(FixedPoint.pack(bounds.getX(), fillY)),
                canvas.transformPoint(FixedPoint.pack(bounds.getRight(), fillY)));
        line.setStroke(new BorderElement(Color2.BLACK, .72F));
        canvas.addElement(line);
    }

    private void drawLeaderRun(LeaderRun leaderRun) throws Exception
    {
        if (this.markup.isStructureEnabled()) {
            drawBulletLabel(leaderRun);
        }
        if (this.canvas.getOptions().showTabMarks()) {
            ColourLabel arrowFont = this.fontFactory.getFont("Wingdings 3", 12.0f, 0);
            String arrowChar;
            if (((Container2) leaderRun.getPortion().getLine()).isRightToLeft()) {
                arrowChar = "\uf021";
            } else {
                arrowChar = "\uf022";
            }
            drawCenteredSymbol(leaderRun, arrowChar, arrowFont);
        }
        drawLeader(leaderRun);
    }

    final void drawEndOfLine(EndOfLine endOfLine) throws Exception
    {
        boolean hidden;
        hidden = false;
        if (!endOfLine.isAlwaysVisible()) {
            if (this.markup.isStructureEnabled()) {
                switch (endOfLine.getBreakType()) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                    case 10:
                        flushRuns();
                        notifyRunStart(endOfLine);
                        drawBulletLabel(endOfLine);
                        break;
                    default:
                        break;
                }
            }
            hidden = endOfLine.getPortion().isHidden() || !canvas.getOptions().showParagraphMarks();
            if (endOfLine.getStoryType() != 5 && hidden) {
                return;
            }
        }
        flushRuns();
        canvas.pushShading(endOfLine.getFont()
                .getShading());
        switch (endOfLine.getBreakType()) {
            case 0:
                drawCheckbox(endOfLine, ((ParagraphStyle) endOfLine.node).getFormat().getDirection() != 0, hidden);
                break;
            case 1:
                drawSmallText(endOfLine, ".....Page Break.....", hidden);
                break;
            case 2:
                drawSmallText(endOfLine, ".....Column Break.....", hidden);
                break;
            case 3:
            case 10:
                drawTextLine(endOfLine, "\u00b6", hidden);
                break;
            case 4:
                drawTextLine(endOfLine, "\u00a4", hidden);
                break;
            case 5:
                drawSmallText(endOfLine, ":::::Section Break (Next Page):::::", hidden);
                break;
            case 6:
                drawSmallText(endOfLine, ":::::Section Break (Continuous):::::", hidden);
                break;
            case 7:
                drawSmallText(endOfLine, ":::::Section Break (Even Page):::::", hidden);
                break;
            case 8:
                drawSmallText(endOfLine, ":::::Section Break (Odd Page):::::", hidden);
                break;
            case 9:
                drawSmallText(endOfLine, ":::::End of Section:::::", hidden);
                break;
            default:
                throw new IllegalStateException("Unknown end of line type.");
        }
        canvas.popShading();
    }

    private static TextRun findLastTextRun(ElementList list) {
        while (list.getCount() != 0) {
            TextRun last = NodeUtils.tryCast(list.get(list.getCount() - 1), TextRun.class);
            if (last != null) {
                return last;
            }
            list = NodeUtils.tryCast(list.get(list.getCount() - 1), ElementList.class);
            if (list == null) {
                return null;
            }
        }
        return null;
    }

    final void drawInlineShape(LayoutRequest request) throws Exception
    {
        flushRuns();
        LinkElement link = createScreenTip(request);
        OleElement attachment = extractOle(request);
        if (link != null) {
            this.markup.beginLink(link);
        }
        boolean inline = request.isInline();
        if (inline) {
            drawRunFrame(request, true);
        }
        long origin = request.getOrigin();
        DrawingGroup drawing = request.createDrawing(this.canvas.getOptions());
        long coord = FixedPoint.pack(Float.intBitsToFloat((int) origin), (FixedPoint.getY(origin) - request.getDrawingHeight()));
        if (drawing.getTransform() == null) {
            drawing.setTransform(new Matrix2());
        }
        if (inline) {
            coord = this.canvas.transformPoint(coord);
        }
        drawing.getTransform().translate(Float.intBitsToFloat((int) coord), FixedPoint.getY(coord), 1);
        drawing.setLink(link);
        if (drawing.getLink() != null) {
            drawing.getLink().setBounds(new RectF(FixedPoint.pack(0.0f, 0.0f), drawing.getLink().getBounds().getSize()));
        }
        if (attachment != null) {
            DrawingGroup wrapper = new DrawingGroup();
            wrapper.setAttachment(attachment);
            wrapper.addChild(drawing);
            drawing = wrapper;
        }
        ElementList container = wrapInContainer(request, (Drawable) wrapByNodeType(request, (ElementList) drawing));
        GeometryWrapper group = wrapInGroup(container);
        ShapeWrapper shapeWrapper = new ShapeWrapper(request, group, drawing);
        group.attach(shapeWrapper);
        this.canvas.addElement(group);
        if (inline) {
            drawRunDecorations(request, false);
            if (this.deferredItems != null) {
                shapeWrapper.addDeferred(this.deferredItems);
                this.deferredItems = null;
            }
        }
        if (link != null) {
            this.markup.closeElement();
            this.markup.endLink();
        }
    }

    private static ElementList wrapByNodeType(LayoutRequest request, ElementList content) {
        ElementList geometryWrapper;
        switch (request.getNode().getNodeType()) {
            case 17:
                geometryWrapper = new GeometryWrapper(64);
                geometryWrapper.add(content);
                return geometryWrapper;
            case 18:
                if (request.getShapeInfo().getGeometry().isGroup()) {
                    geometryWrapper = new GeometryWrapper(262144);
                } else {
                    geometryWrapper = new GeometryWrapper(64);
                }
                geometryWrapper.add(content);
                return geometryWrapper;
            default:
                return content;
        }
    }

    final void drawNamedAnchor(NamedAnchor anchor) throws Exception
    {
        flushRuns();
        if (anchor.shouldDraw(this.canvas.getOptions())) {
            TextLabel label = new TextLabel(this.canvas.transformPoint(anchor.getOrigin()), anchor.getName());
            this.canvas.addElement(label);
        }
    }

    final void drawFormField(FormField formField) throws Exception
    {
        drawUnderline(formField);
        long coord = formField.getOrigin();
        String name = formField.getName();
        this.canvas.pushShading(formField.getFont().getShading());
        Color2 textColor = this.canvas.resolveColor(((Portion) formField.node).getFormat().getColor());
        this.canvas.popShading();
        Color2 color = formField.getFont().zzW71();
        FormElement element;
        switch (formField.getFieldType()) {
            case 0:
                long size = formField.getSize();
                RectF rectF = new RectF(FixedPoint.pack(Float.intBitsToFloat((int) coord), FixedPoint.getY(coord) - AngleChecks.getHeight(size)), size);
                if (StringHelper.isNotEmpty(formField.getFormatString())) {
                    element = new TextBoxField(name, rectF, formField.getFormatString(), formField.getTextAlignment(), textColor, formField.getMaxLength());
                    break;
                }
                element = new TextInputBox(name, rectF, formField.getFontInfo(), AngleChecks.getHeight(size), formField.getResult(), formField.getTextAlignment(), textColor, formField.getMaxLength());
                break;
            case 1:
                float boxSize = AngleChecks.getHeight(formField.getSize());
                CheckField checkField = new CheckField(new RectF(Float.intBitsToFloat((int) coord), FixedPoint.getY(coord) - boxSize, boxSize, boxSize), name, textColor, color, FixedPoint.pack(formField.getLeft(), formField.getTop()));
                checkField.setChecked(formField.isChecked());
                element = checkField;
                break;
            case 2:
                int selectedIndex = formField.getSelectedIndex();
                ArrayList items = formField.getItems();
                if (items.size() <= 0) {
                    ListHelper.add(items, " ");
                }
                if (selectedIndex < 0 || selectedIndex >= items.size()) {
                    selectedIndex = 0;
                }
                element = new ComboField(
                        new RectF(coord, ListHelper.asSize(0L)),
                        name, items, selectedIndex, textColor, color, formField.getFontInfo(),
                        FixedPoint.pack(formField.getLeft(), formField.getTop()),
                        formField.getPortion().isBidi());
                break;
            default:
                throw new IllegalStateException("Unknown form field type.");
        }
        element.setStatusText(formField.getStatusText());
        this.canvas.addElement(element);
    }

    final void drawShapeRun(ShapeRun shapeRun) throws Exception
    {
        flushRuns();
        notifyRunStart(shapeRun);
        drawRunFrame(shapeRun, true);
        float boxSize = shapeRun.getBoxSize();
        long coord = this.canvas.transformPoint(FixedPoint.pack(shapeRun.getLeft(), (float) (shapeRun.getPortion().getBaseline() + shapeRun.getPortion().getVerticalOffset()) / 1000.0f - boxSize));
        RectF rectF = new RectF(Float.intBitsToFloat((int) coord) + 1.1f, FixedPoint.getY(coord) + 1.1f, shapeRun.getBoxSize() - 2.2f, shapeRun.getBoxSize() - 2.2f);
        this.canvas.pushShading(shapeRun.getFont().getShading());
        Color2 color = this.canvas.resolveColor(((ShapeRunSource) shapeRun.node).getFormat()
                .getColor());
        this.canvas.popShading();
        Canvas shape = Canvas.strokedRect(rectF, new BorderElement(color, .7f));
        this.canvas.addElement(shape);
        if (shapeRun.isChecked()) {
            BorderElement stroke = new BorderElement(color, .5f);
            shape = Canvas.line(rectF.getTopLeft(), FixedPoint.pack(rectF.getRight(), rectF.getBottom()));
            shape.setStroke(stroke);
            this.canvas.addElement(shape);
            shape = Canvas.line(
                    FixedPoint.pack(rectF.getRight(), rectF.getTop()),
                    FixedPoint.pack(rectF.getLeft(), rectF.getBottom()));
            shape.setStroke(stroke);
            this.canvas.addElement(shape);
        }
        drawRunDecorations(shapeRun, false);
    }

    private void drawTextRun(TextRun2 run) throws Exception {
        Font font = run.getFont();
        Color2 baseColor = this.canvas.resolveTextColor(run.getFont().zzYYr(), run.getPortion().getFormat().getShadingColor());
        Color2 textColor = pickTextColor(run, baseColor);
        Color2 outlineColor = pickOutlineColor(run, baseColor);
        long coord = this.canvas.transformPoint(run.getOrigin());
        // Embossed text is shifted up-left, engraved text down-right.
        float emboss = font.getEmboss() ? -0.8f : font.getEngrave() ? 0.8f : 0.0f;
        coord = FixedPoint.pack(Float.intBitsToFloat((int) coord) + emboss, FixedPoint.getY(coord) + emboss);
        Matrix2 matrix2 = null;
        int max = Math.max(1, font.getScaling());
        if (max != 100) {
            matrix2 = new Matrix2();
            float f = ((float) max) / 100.0f;
            matrix2.translate(-Float.intBitsToFloat((int) coord) * f, 0.0f, 0);
            matrix2.scale(f, 1.0f, 0);
            matrix2.translate(Float.intBitsToFloat((int) coord) / f, 0.0f, 0);
        }
        if (run.isComposite(this.canvas.getOptions().showHiddenMarks())) {
            drawChildren(run, coord, matrix2, outlineColor, textColor);
            return;
        }
        drawTextCluster(run, coord, matrix2, outlineColor, textColor);
    }

    private void drawChildren(TextRun2 run, long coord, Matrix2 matrix2, Color2 outlineColor, Color2 textColor) throws Exception
    {
        float offset = Float.intBitsToFloat((int) coord) - Float.intBitsToFloat((int) run.getOrigin());
        ArrayList children = run.getChildRuns();
        if (this.rightToLeft && run.isRtl()) {
            Collections.reverse(children);
        }
        Iterator it = children.iterator();
        while (it.hasNext()) {
            TextRun2 child = (TextRun2) it.next();
            drawTextCluster(child, FixedPoint.pack(Float.intBitsToFloat((int) child.getOrigin()) + offset, FixedPoint.getY(coord)), matrix2, outlineColor, textColor);
        }
    }

    private static boolean clustersMatch(Cluster[] clusterArr, String str) {
        int utf16Length = 0;
        int length = str.length();
        for (Cluster cluster : clusterArr) {
            utf16Length += cluster.getCodepointsLength();
            // A supplementary code point takes two UTF-16 chars.
            if (cluster.getCodepoints()[0] >= 65536) {
                cluster.getCodepointsLength();
                utf16Length++;
            }
            if (length < utf16Length) {
                return false;
            }
        }
        if (length == utf16Length) {
            return true;
        }
        return false;
    }

    private void drawTextCluster(TextRun2 run, long coord, Matrix2 matrix2, Color2 outlineColor, Color2 textColor) throws Exception {
        if (!run.hasText()) {
            return;
        }
        Cluster[] clusters = null;
        String text = run.getText();
        boolean reverse = !this.rightToLeft && run.isRtl();
        if (this.canvas.getOptions().useTextShaping() && run.getPortion().isComplexScript() && !containsSpecialChar(run.getText())) {
            clusters = run.getPortion().getShaper().shape(run.getPortion());
            if (!clustersMatch(clusters, text)) {
                text = Cluster.getString(clusters);
            }

            if (clusters.length > 1 && reverse) {
                Cluster[] reversed = new Cluster[clusters.length];
                System.arraycopy(clusters, 0, reversed, 0, clusters.length);
                ArrayHelper2.reverse(reversed, 0, reversed.length);
                clusters = reversed;
            }
        }
        text = normalizeText(text);
        if (text.length() > 1 && reverse) {
            text = StringHelper.reverse(text);
        }
        if (run.getPortion().hasSymbolFont()) {
            Cluster[] candidates = clusters != null ? clusters : run.getPortion().getFormat().getFontData().toClusters(text, 0.0f);
            boolean replaced = replaceCodepoints(candidates, run.getPortion().getFormat().getFontData().getFamilyName());
            if (clusters == null && replaced) {
                clusters = candidates;
            }
        }
        drawTextEffects(run, coord, text, matrix2, clusters);
        TextRun textElement = createTextElement(run, outlineColor, textColor, coord, 0.0f, text, matrix2, run.getPortion().getTextEffect(), clusters);
        textElement.setLink(createScreenTip(run));
        LineMetrics metrics = MetricsCalc.getClipMetrics(run.getPortion(), textElement.getLeft(), Float.intBitsToFloat((int) textElement.getSize()));
        if (metrics.getVisibleWidth() > 0.0f) {
            textElement.setClip(ClipPath.fromRect(new RectF(metrics.getVisibleLeft(), textElement.getTop(), metrics.getVisibleWidth(), AngleChecks.getHeight(textElement.getSize()))));
        }
        if (run.isPlaceholder()) {
            textElement.markPlaceholder();
        }
    }

    private static boolean replaceCodepoints(Cluster[] clusterArr, String fontName)
    {
        boolean replaced;
        replaced = false;
        for (Cluster cluster : clusterArr) {
            for (int i = 0; i < cluster.getCodepoints().length; i++) {
                int mapped;
                if ((mapped = CodepointMapper.map(cluster.getCodepoints()[i], fontName)) != 0) {
                    cluster.getCodepoints()[i] = mapped;
                    replaced = true;
                }
            }
        }
        return replaced;
    }

    private void drawBulletLabel(TextRun2 run) throws Exception
    {
        TextRun label = new TextRun(run.getFontInfo(), TextBrushes.transparent(), this.canvas.transformPoint(run.getOrigin()), " ", 0.0f);
        label.setLink(createScreenTip(run));
        this.canvas.addElement(label);
    }

    private static Color2 pickOutlineColor(TextRun2 run, Color2 accent) {
        Color2 outlineColor;
        Font font = run.getFont();
        outlineColor = Color2.EMPTY;
        if (font.getOutline()) {
            if (font.getShadow() && (outlineColor = getRunTextColor(run)).isEmpty()) {
                outlineColor = Color2.WHITE;
            }
        } else {
            outlineColor = accent;
        }
        return outlineColor;
    }

    private static Color2 pickTextColor(TextRun2 run, Color2 accent) {
        if (run.getFont().getOutline()) {
            return accent;
        }
        return Color2.EMPTY;
    }

    private void drawTextEffects(TextRun2 run, long coord, String text, Matrix2 matrix2, Cluster[] clusters) throws Exception {
        if (run.getPortion().getFormat().getEffectFormat().hasEffect()) {
            return;
        }
        if (!run.getFont().getEmboss() && !run.getFont().getEngrave()) {
            if (run.getFont().getShadow()) {
                drawShadowText(run, coord, text, matrix2, clusters);
            }
            return;
        }
        drawEmbossText(run, coord, text, matrix2, clusters);
    }

    private void drawShadowText(TextRun2 run, long coord, String text, Matrix2 matrix2, Cluster[] clusters) throws Exception
    {
        Color2 shadow = getDefaultColor(run);
        createTextElement(run, shadow, shadow, coord, run.getFontInfo().getSize() * 0.042f, text, matrix2, null, clusters);
    }

    private void drawEmbossText(TextRun2 run, long coord, String text, Matrix2 matrix2, Cluster[] clusters) throws Exception
    {
        Color2 baseColor;
        baseColor = getRunTextColor(run);
        if (baseColor.isEmpty()) {
            baseColor = Color2.WHITE;
        }
        Color2 darkerColor = darkerColor(baseColor);
        Color2 shadowColor = shadowColor(baseColor);
        if (run.getFont().getEngrave()) {
            Color2 color = shadowColor;
            shadowColor = darkerColor;
            darkerColor = color;
        }
        createTextElement(run, darkerColor, pickTextColor(run, darkerColor), coord, 0.8f, text, matrix2, null, clusters);
        createTextElement(run, shadowColor, pickTextColor(run, shadowColor), coord, -0.8f, text, matrix2, null, clusters);
    }

    private boolean containsSpecialChar(String str) {
        if (this.canvas.getOptions().showHiddenMarks() && str.contains(ControlChar.zzzo)) {
            return true;
        }
        return false;
    }

    private TextRun createTextElement(
            TextRun2 run, Color2 primaryColor, Color2 secondaryColor, long coord, float offset,
            String text, Matrix2 matrix, TextEffect effect,
            Cluster[] clusters) throws Exception
    {
        float fontSize;
        Drawable element;
        TextRun textRun;
        if (run.getFont().getSubscript() || run.getFont()
                .getSuperscript()) {
            fontSize = run.getFont()
                    .zztD(true);
        } else {
            fontSize = run.getHeight();
        }
        textRun = new TextRun(
                run.getFontInfo(), primaryColor, secondaryColor, FixedPoint.pack(Float.intBitsToFloat((int) coord) + offset, FixedPoint.getY(coord) + offset),
                text, AngleChecks.toSize(run.getWidth(), fontSize), (float) run.getSpacing(),
                run.getPortion()
                        .isBidi(), clusters);
        if (matrix != null) {
            textRun.setTransform(matrix);
            textRun.getTransform().lock();
        }
        element = textRun;
        if (effect != null) {
            element = effect.apply(textRun, effect.usesLineWidth() ? sumWidthBefore(run.getPortion()) : Float.NaN, effect.usesLineWidth() ? totalWidth(run.getPortion()) : Float.NaN);
            if ((textRun = NodeUtils.tryCast(element, TextRun.class)) == null) {
                textRun = findLastTextRun((ElementList) element);
            }
        }
        this.canvas.addElement(element);
        return textRun;
    }

    private static float sumWidthBefore(Portion portion) throws Exception
    {
        int width;
        width = 0;
        Portion sibling = previousSibling(portion);
        while (sibling != null) {
            width += sibling.getWidth();
            sibling = previousSibling(sibling);
        }
        return ((float) width) / 1000.0f;
    }

    private static float totalWidth(Portion portion) throws Exception {
        int width;
        width = portion.getWidth();
        Portion sibling = previousSibling(portion);
        while (sibling != null) {
            width += sibling.getWidth();
            sibling = previousSibling(sibling);
        }
        sibling = nextSibling(portion);
        while (sibling != null) {
            width += sibling.getWidth();
            sibling = nextSibling(sibling);
        }
        return ((float) width) / 1000.0f;
    }

    private static Portion previousSibling(Portion portion) throws Exception
    {
        for (Portion candidate = (Portion) portion.getPrevious(); candidate != null; candidate = (Portion) candidate.getPrevious()) {
            if (ElementTypes.isTextPortion(candidate.getType())) {
                if (candidate.getFormat().isSameAs(portion.getFormat())) {
                    return candidate;
                }
                return null;
            }
        }
        return null;
    }

    private static Portion nextSibling(Portion portion) throws Exception {
        for (Portion candidate = (Portion) portion.getNext(); candidate != null; candidate = (Portion) candidate.getNext()) {
            if (ElementTypes.isTextPortion(candidate.getType())) {
                if (candidate.getFormat().isSameAs(portion.getFormat())) {
                    return candidate;
                }
                return null;
            }
        }
        return null;
    }

    static Color2 darkerColor(Color2 accent) {
        return Color2.fromArgb(accent.getAlpha(),
                (int) (((float) accent.getRed()) * 0.6f),
                (int) (((float) accent.getGreen()) * 0.6f),
                (int) (((float) accent.getBlue()) * 0.6f));
    }

    static Color2 shadowColor(Color2 accent) {
        Color2 result = Color2.BLACK;
        if (!accent.isEmpty()) {
            if (!(accent.getRed() == accent.getGreen() && accent.getGreen() == accent.getBlue())) {
                EffectBuilder builder = new EffectBuilder(accent);
                float factor = builder.getLightness() > 0.5 ? 0.8f : 1.2f;
                builder.setLightness(builder.getLightness() * factor);
                result = builder.toColor();
            }
        }
        return result;
    }

    static Color2 getRunTextColor(TextRun2 run) {
        if (run.node.getParentNode() instanceof FormatHolder) {
            return ((ParagraphProperties2) ((FormatHolder) run.node.getParentNode()).getSettings()).getShadingInfo().getFillColor();
        }
        return Color2.EMPTY;
    }

    static Color2 getDefaultColor(TextRun2 run) {
        Color2 runTextColor;
        runTextColor = getRunTextColor(run);
        if (!runTextColor.isEmpty()) {
            if (runTextColor.toArgb() == run.getFont().getColor().getRGB()) {
                return Color2.BLACK;
            }
            if (runTextColor.getRed() < 56 || runTextColor.getGreen() < 56 || runTextColor.getBlue() < 56) {
                return Color2.WHITE;
            }
        }
        return Color2.fromArgb(255, 192, 192, 192);
    }

    static float scaleHeight(float f) {
        return f * 0.042f;
    }

    private String normalizeText(String str) {
        if (!this.canvas.getOptions().showHiddenMarks()) {
            return str;
        }
        if (MessageFormatter.equalsWith(str, ControlChar.zzzo, NumericRange.ORDINAL)) {
            return SymbolKind.HIDDEN_MARK;
        }
        return str.replace(ControlChar.zzzo, SymbolKind.HIDDEN_MARK);
    }

    private void drawCenteredSymbol(TextRun2 run, String symbol, ColourLabel font) throws Exception {
        long symbolSize = font.measure(symbol);
        long coord = FixedPoint.pack(Float.intBitsToFloat((int) run.getOrigin())
                        + ((run.getWidth() - Float.intBitsToFloat((int) symbolSize)) / 2.0f),
                FixedPoint.getY(run.getOrigin()));
        TextRun label = new TextRun(font, Color2.BLACK, Color2.EMPTY,
                this.canvas.transformPoint(coord),
                symbol, symbolSize, 0.0f);
        label.setLink(createScreenTip(run));
        this.canvas.addElement(label);
    }

    private LinkElement createScreenTip(TextRun2 run) throws Exception {
        if (run.getHyperlinkAddress() == null || !this.tipsEnabled) {
            return null;
        }
        return new LinkElement(this.canvas.transformRect(run.getBounds()), run.getHyperlinkAddress(), run.getSubAddress(), run.getScreenTip());
    }

    private OleElement extractOle(LayoutRequest request) throws Exception {
        if (!this.canvas.getOptions().embedOleAttachments()) {
            return null;
        }
        if (request.getNode().getNodeType() != 18) {
            return null;
        }
        Shape shape = (Shape) request.getNode();
        if (!shape.zzZmx() || shape.zzWm8() != 1 || shape.getOleFormat().zzYO0() == null) {
            return null;
        }
        ByteArrayStream stream = new ByteArrayStream();
        byte[] data;
        try {
            shape.getOleFormat()
                    .zzYO0()
                    .saveForUser(stream, shape);
            data = NodeUtils.toByteArray(stream);
        } finally {
            stream.close();
        }
        if (data.length == 0) {
            return null;
        }
        String contentType = shape.getOleFormat()
                .zzXio() != null ? shape.getOleFormat()
                .zzXio()
                .getContentType() : OleObjectHelper.contentTypeFromProgId(shape.getOleFormat()
                .getProgId());
        return new OleElement(
                this.canvas.transformRect(request.getBounds()),
                data,
                oleDisplayName(shape.getOleFormat()),
                contentType);
    }

    private static String oleDisplayName(OleFormat oleFormat) throws Exception {
        String fileName = null;
        if (!(oleFormat.getOlePackage() == null || !StringHelper.isNotEmpty(oleFormat.getOlePackage()
                .getDisplayName()))) {
            return oleFormat.getOlePackage()
                    .getDisplayName();
        }
        if (StringHelper.isNotEmpty(oleFormat.getSuggestedFileName())) {
            fileName = oleFormat.getSuggestedFileName();
        }
        if (!StringHelper.isNotEmpty(fileName)) {
            fileName = oleFormat.getIconCaption();
        }
        if (!StringHelper.isNotEmpty(fileName)) {
            fileName = "Attachment";
        }
        return (FileNameHelper.hasExtension(fileName) || !StringHelper.isNotEmpty(oleFormat.getSuggestedExtension())) ? fileName : FileNameHelper.withExtension(fileName, oleFormat.getSuggestedExtension());
    }

    private void drawTextLine(TextRun2 run, String text, boolean hidden) throws Exception
    {
        ColourLabel font;
        if (FontMap.isSymbolFont(run.getFont()
                .getName())) {
            font = this.fontFactory.getFont("Times New Roman", (float) run.getFont()
                    .getSize(), run.getFont()
                    .zzWoM());
        } else {
            font = run.getFontInfo();
        }
        if (!hidden) {
            drawTextEffects(run, this.canvas.transformPoint(run.getOrigin()), text, null, null);
        }
        Color2 color = this.canvas.resolveColor(run.getFont()
                .zzYYr());
        Color2 textColor = pickTextColor(run, color);
        drawTextLine(run, text, font, pickOutlineColor(run, color), textColor, run.getPortion()
                .getTextEffect(), hidden);
    }

    private void drawSmallText(TextRun2 run, String text, boolean hidden) throws Exception
    {
        drawTextLine(run, text, this.fontFactory.getFont("Arial", 8.0f, 0), Color2.BLACK, Color2.EMPTY, null, hidden);
    }

    private void drawCheckbox(TextRun2 run, boolean checked, boolean hidden) throws Exception {
        String str;
        if (checked) {
            str = "\uf02a";
        } else {
            str = "\uf038";
        }
        drawTextLine(run, str, this.fontFactory.getFont("Wingdings 3", 12.0f, 0), Color2.BLACK, Color2.EMPTY, null, hidden);
    }

    private void drawTextLine(TextRun2 run, String text, ColourLabel font, Color2 primaryColor, Color2 secondaryColor, TextEffect effect, boolean hidden) throws Exception {
        TextRun textRun = new TextRun(font, primaryColor, secondaryColor, this.canvas.transformPoint(run.getOrigin()), text, font.measure(text), 0.0f, false, null, hidden);
        Drawable element = textRun;
        if (!(effect == null || hidden)) {
            element = effect.applySimple(textRun);
        }
        this.canvas.addElement(element);
    }

    private void drawLeader(LeaderRun leaderRun) throws Exception {
        char leaderChar;
        leaderChar = leaderChar(leaderRun.getLeader());
        if (leaderChar == '\u0000') {
            return;
        }
        BorderSettings settings;
        int totalWidth = leaderRun.getPortion().getWidth();
        int charWidth = leaderRun.getFontInfo().getCharWidth(leaderChar);
        int charCount = leaderRun.getPortion().countFitting(charWidth, 1);
        Portion portion = leaderRun.getPortion();
        if (charCount == 0) {
            leaderRun.getPortion().resetLayout();
            portion = ResultFactory.createPortion(12803, null, 0, null);
            settings = BorderSettings.copyOf(leaderRun.getPortion().getFormat());
            settings.setSpacing((int) (leaderRun.getPortion().getScaledWidth(charWidth) * -0.75f));
            settings.setSnapToGrid(false);
            portion.setFormat(BorderSettings.freeze(settings));
            portion.setLine(leaderRun.getPortion().getLine());
            portion.measure();
            charCount = portion.countFitting(charWidth, 1);
        }
        int i = totalWidth / charCount;
        TextSegment textSegment = new TextSegment(portion, MessageFormatter.repeat(leaderChar, i));
        textSegment.setPosition(FixedPoint.pack(Float.intBitsToFloat((int) leaderRun.getOrigin()) + (((float) (totalWidth % charCount)) / 1000.0f), FixedPoint.getY(leaderRun.getOrigin())));
        drawTextRun(textSegment);
    }

    private static char leaderChar(int i) {
        switch (i) {
            case 1:
                return '.';
            case 2:
                return '-';
            case 3:
                return '_';
            case 4:
                return '_';
            case 5:
                return '\u2219';
            default:
                return '\u0000';
        }
    }

    private void drawRunFrame(TextRun2 run, boolean withShading) throws Exception
    {
        drawBulletLabelIfNeeded(run);
        if (withShading) {
            this.canvas.pushShading(run.getFont()
                    .getShading());
        }
        drawRunShading(run);
        drawUnderline(run);
    }

    private void drawBulletLabelIfNeeded(TextRun2 run) throws Exception
    {
        Portion portion = run.getPortion();
        if (portion.getMarker() != null) {
            if (portion.getLayoutOptions()
                    .isTaggingEnabled()) {
                boolean listItem = (portion instanceof ListItemPortion) && (portion.getMarker() instanceof ListMarker);
                if (listItem || (portion instanceof ListPortion)) {
                    LinkProvider provider;
                    String label;
                    long coord;
                    if (listItem) {
                        provider = NodeUtils.tryCast((Object) NodeUtils.tryCast(((NodeHolder) portion.getParentNode()
                                .getOwner()).getListItem(), ListPortion.class), LinkProvider.class);
                    } else {
                        provider = NodeUtils.tryCast(((FormatHolder) portion.getParagraph()
                                .getParentNode()
                                .getOwner()
                                .getFirstChild()).getContainer().findFirstPortion(true, true), ListItemPortion.class);
                    }
                    if (provider != null) {
                        label = provider.getLabelText();
                        coord = FixedPoint.pack(Float.intBitsToFloat((int) run.getOrigin()), 0.0f);
                        TextLabel textLabel = new TextLabel(this.canvas.transformPoint(coord), label);
                        this.canvas.addElement(textLabel);
                    }
                }
            }
        }
    }

    private void drawRunDecorations(TextRun2 run, boolean withShading) throws Exception
    {
        if (withShading) {
            this.canvas.pushShading(run.getFont()
                    .getShading());
        }
        if (run.hasStrikeThrough()) {
            drawStrikes(run);
        }
        this.decorator.collect(run);
        drawBorder(run);
        this.canvas.popShading();
        if (!(this.canvas.getOptions()
                .getRunOutlines()
                .isEmpty() || (run instanceof LayoutRequest))) {
            this.canvas.outlineRect(this.canvas.transformRect(run.getBounds()), this.canvas.getOptions()
                    .getRunOutlines());
        }
    }

    private void drawRunShading(TextRun2 run) throws Exception
    {
        boolean isVisible;
        if (run.getPortion()
                .getType() == 25604) {
            isVisible = run.getFont()
                    .getShading()
                    .isVisible();
        } else {
            isVisible = this.canvas.isShadingVisible(run.getFont()
                    .getShading());
        }
        if (isVisible & !(run instanceof ShapeRun)) {
            ShadingWriter.draw(this.canvas.transformRect(run.getFullBounds()), run.getFont()
                    .getShading(), this.canvas);
        }
    }

    private void drawUnderline(TextRun2 run) throws Exception {
        if (!run.getFont()
                .zzW71()
                .isEmpty()) {
            Canvas highlight = Canvas.rect(this.canvas.transformRect(run.getFullBounds()));
            if (run.hasClip()) {
                highlight.setClip(ClipPath.fromRect(run.getClipBounds()));
            }
            highlight.setFill(new UnderlineStyle(run.getFont()
                    .zzW71()));
            this.canvas.addElement(highlight);
        }
    }

    private void drawStrikes(TextRun2 run) throws Exception {
        float y;
        if (run.getFont()
                .getStrikeThrough()) {
            y = FixedPoint.getY(run.getOrigin());
            LayoutRequest layoutRequest = NodeUtils.tryCast(run, LayoutRequest.class);
            if (layoutRequest == null || !layoutRequest.hasOwnHeight()) {
                y -= run.getFont().zztD(true) * 0.23f;
            } else {
                y -= ((float) (layoutRequest.getPortion().getHeight() / 2)) / 1000.0f;
            }
            drawStrikeLine(run, y);
        } else if (run.getFont()
                .getDoubleStrikeThrough()) {
            for (int i = 0; i < 2; i++) {
                y = run.getFont().zztD(true) * strikeOffsets[i];
                drawStrikeLine(run, FixedPoint.getY(run.getOrigin()) - y);
            }
        }
    }

    private void drawStrikeLine(TextRun2 run, float y) throws Exception {
        Canvas line;
        Drawable element;
        long start = FixedPoint.pack(Float.intBitsToFloat((int) run.getOrigin()), y);
        long end = FixedPoint.pack(Float.intBitsToFloat((int) run.getOrigin()) + run.getLineWidth(), y);
        float thickness = run.getFont().zztD(true) * 0.05f;
        line = Canvas.line(this.canvas.transformPoint(start), this.canvas.transformPoint(end));
        line.setStroke(new BorderElement(this.canvas.resolveColor(run.getFont()
                .zzYYr()), thickness));
        if (run.getPortion()
                .getFormat()
                .getEffectFormat()
                .hasEffect()) {
            element = run.getPortion()
                    .getTextEffect()
                    .applyToLine(line);
        } else {
            element = line;
        }
        LayoutRequest layoutRequest = NodeUtils.tryCast(run, LayoutRequest.class);
        if (layoutRequest != null && layoutRequest.isComplex() && layoutRequest.drawsOverText()) {
            if (this.deferredItems == null) {
                this.deferredItems = new ArrayList<>();
            }
            ListHelper.add(this.deferredItems, element);
            return;
        }
        this.canvas.addElement(element);
    }

    private void drawBorder(TextRun2 run) throws Exception
    {
        Border border;
        border = run.getFont()
                .getBorder();
        if (!border.isVisible() || this.section == null || !run.getPortion()
                .isBorderVisible()) {
            return;
        }
        if (!this.borderRenderer.isActive()) {
            this.borderRenderer.begin();
        }
        RectF bounds = run.getBounds();
        this.borderRenderer.addSegment(this.canvas.transformRect(new RectF(bounds.getX(), Math.max(0.0f, bounds.getY()), bounds.getWidth(), Math.min(this.section.getHeight(), bounds.getHeight()))), run.getPortion().isBorderStart() ? border : Border.zzrm, run.getPortion().isBorderEnd() ? border : Border.zzrm, border, border);
        if (run.getPortion().isBorderEnd()) {
            this.borderRenderer.flushTo(this.canvas);
        }
    }

    private static GeometryWrapper wrapInGroup(Drawable content) {
        GeometryWrapper group = new GeometryWrapper(33554432);
        group.add(content);
        return group;
    }

    private ElementList wrapInContainer(LayoutRequest request, Drawable content) throws Exception {
        LineWrap scope = this.markup.createShapeScope(request);
        ElementList container = scope.getContainer();
        container.add(content);
        this.markup.registerShape(content, scope);
        return container;
    }
}
