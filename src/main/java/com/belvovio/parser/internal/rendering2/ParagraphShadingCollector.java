/*
 * Gets the drawn items for a paragraph's runs by rebuilding those runs in a blank copy of the
 * paragraph's document, laying that copy out and collecting the drawables of each span on the
 * first laid-out page through the visitor callback. collect makes a new collector for each call,
 * and buildShadedRuns fills the shadedRuns field that visit appends to.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import com.belvovio.parser.internal.core.document.words.internal.*;

final class ParagraphShadingCollector extends DocumentVisitorBase {
    private ArrayList<Drawable> shadedRuns;

    static ArrayList<Drawable> collect(Paragraph paragraph, Shading paragraphShading, int[] inheritedRunProperties) throws Exception {
        ParagraphShadingCollector collector = new ParagraphShadingCollector();
        return collector.buildShadedRuns(paragraph, paragraphShading, inheritedRunProperties);
    }

    private ArrayList<Drawable> buildShadedRuns(Paragraph paragraph, Shading paragraphShading, int[] inheritedRunProperties) throws Exception {
        Document shadingDocument = paragraph.getDocument().createBlankCopy(true);
        Paragraph shadingParagraph = shadingDocument.getFirstSection().getBody().getFirstParagraph();
        shadingDocument.getFirstSection().getPageSetup().setPageWidth(1584.0);

        for (Run sourceRun : paragraph.getRuns()) {
            // Each run is rebuilt from its text and a deep clone of its attributes, so the edits
            // below touch only the copy.
            Run shadingRun = new Run(shadingDocument, sourceRun.getText(), (RunAttributes) sourceRun.getRunAttributes().deepClone());
            // Each attribute id listed in inheritedRunProperties is removed from the cloned
            // attributes, so the copied run no longer carries those values.
            for (int i = 0; i < inheritedRunProperties.length; i++) {
                shadingRun.getRunAttributes().remove(inheritedRunProperties[i]);
            }
            // Only runs whose style data equals the automatic colour get a replacement. It is the
            // paragraph shading converted to a colour when one is given, otherwise a value
            // resolved from the source paragraph in the copy's formatting context. The test reads
            // the source run, not the clone.
            if (Color2.equals(sourceRun.getRunAttributes().getStyleData(), Color2.AUTO)) {
                if (paragraphShading != null) {
                    shadingRun.getRunAttributes().setStyleData(ShadingConverter.toColor(paragraphShading));
                } else {
                    shadingRun.getRunAttributes().setStyleData(ShadingResolver.resolve(paragraph, shadingDocument.getFormattingContext()));
                }
            }
            shadingParagraph.appendChild(shadingRun);
        }

        // Laying out the copy makes the visitor collect the drawn items of the first page.
        shadedRuns = new ArrayList<Drawable>();
        // Index 0 is the first laid-out page. The list has to exist before accept runs, because
        // visit adds into it.
        shadingDocument.buildLayout(true).get(0).accept(this);
        return shadedRuns;
    }

    @Override
    final void visit(LayoutSpan textData) throws Exception {
        // Each span's render object is cast to Container2 and all of its drawables are appended in
        // visit order.
        ListHelper.addAll(shadedRuns, ((Container2) textData.renderObject).getDrawables());
    }
}
