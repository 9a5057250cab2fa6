/*
 * Serializes AnnotationNode instances under the type name Path. FillMode is always written; the
 * render transform, brush, clip, pen and hyperlink are written only when non-null, each through
 * the matching ElementWriter method. Reading mirrors this: every property is optional, a missing
 * one leaves the new node's default in place, and a node is returned even when nothing was found.
 */
package com.belvovio.parser.internal.c.a.p.internal.brushio;

import com.belvovio.parser.internal.foundation.rendering.Anchor;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.FillMode;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

    public class PathSerializer extends NodeSerializer 
    {
        @Override
        protected String getTypeName() {
            return "Path";
        }

        @Override
        public boolean canSerialize(ApsNode node) {
            return (node instanceof AnnotationNode);
        }

        @Override
        protected void writeNode(ApsNode node, SerializationContext context)
        {
        	AnnotationNode path = TypeHelper.cast(node, AnnotationNode.class);
            // FillMode is stored as the enum constant's name, and readNode converts it back with
            // readEnum against the same FillMode class.
            context.getElementWriter().writeEnumValue("FillMode", path.getFillMode(), FillMode.class);
            if (path.getRenderTransform() != null)
            {
                context.getElementWriter().writeMatrixValue("RenderTransform", path.getRenderTransform());
            }
            if (path.getBrush() != null)
            	context.getElementWriter().writeBrush("Brush", path.getBrush());
            if (path.getClip() != null)
                context.getElementWriter().writeNode("Clip", path.getClip());
            if (path.getPen() != null)
                context.getElementWriter().writePen("Pen", path.getPen());
            if (path.getHyperlink() != null)
                context.getElementWriter().writeAnchor("Hyperlink", path.getHyperlink());
        }

        @Override
        protected ApsNode readNode(ObjectReader reader) {
        	// Elements are looked up by name, so reading them in a different order from writeNode
        	// is fine; each setter runs only when its element was found.
        	AnnotationNode path = new AnnotationNode();
            
            Matrix2[] renderTransformRf = new Matrix2[]{null}; 
            boolean hasRenderTransform = reader.readMatrix("RenderTransform", renderTransformRf);
            Matrix2 renderTransform = renderTransformRf[0];
            if (hasRenderTransform)
                path.setRenderTransform(renderTransform);

            AnnotationNode[] clipRf = new AnnotationNode[]{null}; 
            boolean hasClip = reader.readNode("Clip", clipRf);
            AnnotationNode clip = clipRf[0]; 
            if (hasClip)
                path.setClip(clip);
            
            Anchor[] hyperlinkRf = new Anchor[]{null}; 
            boolean hasHyperlink = reader.readLinkAction("Hyperlink", hyperlinkRf);
            Anchor hyperlink = hyperlinkRf[0];
            if (hasHyperlink)
                path.setHyperlink(hyperlink);

        	Pen2[] penRf = new Pen2[]{null}; 
            boolean hasPen = reader.readPen("Pen", penRf);
            Pen2 pen = penRf[0];
            if (hasPen)
                path.setPen(pen);

            Brush3[] brushRf = new Brush3[]{null}; 
            boolean hasBrush = reader.readBrush("Brush", brushRf);
            Brush3 brush = brushRf[0];
            if (hasBrush)
                path.setBrush(brush);

        	int value = 0; 
            int[] valueRf = new int[]{0}; 
            // readEnum fills the slot with the int for the stored FillMode constant name.
            boolean hasFillMode = reader.readEnum("FillMode", valueRf, FillMode.class);
            int fillMode= valueRf[0]; 
            if (hasFillMode)
                path.setFillMode(fillMode);

            // Never null: a Path element with no recognised children still yields a default
            // AnnotationNode.
            return path;
        }
    }
