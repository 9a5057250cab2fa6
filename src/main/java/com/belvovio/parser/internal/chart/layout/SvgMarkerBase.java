/*
 * Places SVG markers along a rendered path, leaving the attribute name and the placement geometry
 * to subclasses. renderMarkers reads the marker reference from the attribute named by
 * getAttributeName and resolves it to a marker element. It then parses the marker's size,
 * orientation, unit mode and reference point. Next it flattens the path into points, lets
 * processMarkerLayers regroup the output, and calls applyMarkerTransform to place the marker.
 * Finally the node renderer draws the marker content into each group, with group lists passed
 * through one-element arrays so the hook can replace them.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.system.lang.StringConverter;
import com.belvovio.parser.internal.emfplus.ElementGroup;
import com.belvovio.parser.internal.emfplus.GraphicElement;
import com.belvovio.parser.internal.emfplus.Path2;
import com.belvovio.parser.internal.emfplus.PathRenderer;
import com.belvovio.parser.internal.emfplus.Rounding;
import com.belvovio.parser.internal.shape.geometry.model.Bitmap2;
import com.belvovio.parser.internal.shape.geometry.model.Canvas;
import com.belvovio.parser.internal.shape.geometry.model.LayoutBounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.drawing2d.Matrix2;
import com.belvovio.parser.internal.shape.geometry.model.drawing2d.paths.PathGeometry;

import java.util.ArrayList;

// svg converter

abstract class SvgMarkerBase 
{
  protected abstract String getAttributeName();

  protected abstract void applyMarkerTransform(PointF2[] points, float offsetX, float offsetY, 
    ArrayList paths, float markerWidth, float markerHeight, float orientAngle, boolean autoOrient, float strokeWidth);

  /**
   * Hook that may swap the layer and path lists through their one-element arrays. The base version
   * keeps the single group made by renderMarkers.
   */
  protected void processMarkerLayers(ElementGroup oawLayer, PointF2[] orientedPoints, 
    ArrayList[] currentLayerRef, ArrayList[] currentPathsRef) 
  {
  }

  void renderMarkers(SvgNode currentNode, Path2 path, ElementGroup oawLayer, 
    SizeF2 size, RectangleF2[] cellBounds, 
    SvgElementRenderer converter, LengthConverter lengthConverter, SvgNodeRenderer xmlRenderer) throws Exception {

    // The layer is left untouched when the node lacks this attribute, when the value fails
    // isClipReference, or when its id is absent from the style applier's element map.
    String str1 = (String) currentNode.getAttributes().get(this.getAttributeName());
    if (str1 == null)
      return;
    if (converter.isClipReference(str1))
    {
      String clip = converter.extractUrlId(str1);
      if (converter.getStyleApplier().getElements().containsKey(clip))
      {
        SvgNode element = (SvgNode) converter.getStyleApplier().getElements().get(clip);

        // Marker size defaults to 3 by 3 and stroke width to 1 when the attributes are missing.
        // Present values are trimmed and passed to the length converter.
        float num1 = 3f;
        if (element.getAttributes().containsKey("markerWidth"))
          num1 = lengthConverter.convert(StringConverter.valueOf(element.getAttributes().get("markerWidth")).trim(), "markerWidth", element);
        float num2 = 3f;
        if (element.getAttributes().containsKey("markerHeight"))
          num2 = lengthConverter.convert(StringConverter.valueOf(element.getAttributes().get("markerHeight")).trim(), "markerHeight", element);

        float num3 = 1f;
        if (currentNode.getAttributes().containsKey("stroke-width"))
          num3 = lengthConverter.convert(StringConverter.valueOf(currentNode.getAttributes().get("stroke-width")).trim(), "xy", currentNode);

        boolean isStartPoint = false;
        float orientAngle = 0f;
        boolean autoOrient = false;
        // A numeric orient gives a fixed angle. When parsing fails, the value means auto-orient
        // only if it trims to exactly auto, and the angle keeps whatever tryParse wrote.
        if (element.getAttributes().containsKey("orient"))
        {
          String str8 = (String) element.getAttributes().get("orient");
          float[] floatRef = new float[]{ orientAngle };
          boolean flag = !AngleParser.tryParse(str8, floatRef);
          isStartPoint = flag;
          orientAngle = floatRef[0];
          if (isStartPoint)
            autoOrient = "auto".equals(str8.trim());
        }

        // markerUnits stays 0 unless MarkerUnitsParser writes another value into the array.
        int markerUnits = 0;
        if (element.getAttributes().containsKey("markerUnits"))
        {
          int[] ar = new int[]{ markerUnits };
          MarkerUnitsParser.tryParse((String) element.getAttributes().get("markerUnits"), ar);
          markerUnits = ar[0];
        }

        // A new group with a new Matrix2 is added to the output layer before any points are known.
        // So a path with too few points still leaves a group for the node renderer to fill.
        ArrayList currentLayer = new ArrayList();
        ArrayList currentPaths = new ArrayList();
        ElementGroup fContent = new ElementGroup();
        fContent.setTransform(new Matrix2());
        currentLayer.add(fContent);
        currentPaths.add(fContent.getPaths());
        oawLayer.add((GraphicElement) fContent);

        if (path.getPointCount() > 0)
        {
          // The path is drawn onto a bitmap whose size is the marker width and height truncated to
          // whole pixels, so 3.7 becomes 3. PathRenderer's result then supplies the point list.
          Canvas g1 = Canvas.fromImage(new Bitmap2((int) num1, (int) num2));
          g1.setColor(Color.getTransparent());
          g1.setMode(2);
          PathRenderer pnm1 = new PathRenderer(new FallbackFontResolver());
          pnm1.render(path, g1);

          PathGeometry pg1 = new PathGeometry(pnm1.getResult());
          // At least two points are needed. Each point is rescaled in place with Rounding.scale
          // and the UnitConverter DPI.
          if (pg1.getData().getPoints().length > 1)
          {
            PointF2[] pts = pg1.getData().getPoints();
            for (int idx = 0; idx < pts.length; idx++)
            {
              pts[idx].setX((float) Rounding.scale(pts[idx].getX(), UnitConverter.getDpi()));
              pts[idx].setY((float) Rounding.scale(pts[idx].getY(), UnitConverter.getDpi()));
            }
            ArrayList[] currentLayerRef = new ArrayList[]{ currentLayer };
            ArrayList[] currentPathsRef = new ArrayList[]{ currentPaths };
            processMarkerLayers(oawLayer, pts, currentLayerRef, currentPathsRef);
            currentLayer = currentLayerRef[0];
            currentPaths = currentPathsRef[0];
            // refX and refY default to 0 and are read through the converter's own length
            // converter. They are passed on negated as the offsets.
            float refX = 0f;
            float refY = 0f;
            if (element.getAttributes().containsKey("refX"))
              refX = converter.getLengthConverter().convert(StringConverter.valueOf(element.getAttributes().get("refX")), "x", element);
            if (element.getAttributes().containsKey("refY"))
              refY = converter.getLengthConverter().convert(StringConverter.valueOf(element.getAttributes().get("refY")), "y", element);

            // markerUnits 0 passes the stroke width as the last argument, and any other value
            // passes 1.
            applyMarkerTransform(pts, -refX, -refY, currentPaths, num1, num2, orientAngle, autoOrient, markerUnits == 0 ? num3 : 1.0f);
          }
        }
        // The marker element is rendered once per group in currentLayer. Size is threaded through
        // a one-element array, so each call starts from the size the previous call left.
        if (xmlRenderer != null)
        {
          int count = currentLayer.size();
          for (int idx = 0; idx < count; idx++)
          {
            SizeF2[] sz = new SizeF2[]{ size };
            xmlRenderer.render(element, (ElementGroup) currentLayer.get(idx), LayoutBounds.getDefault(), sz, cellBounds, xmlRenderer);
            size = sz[0];
          }
        }
      }
    }
  }
}
