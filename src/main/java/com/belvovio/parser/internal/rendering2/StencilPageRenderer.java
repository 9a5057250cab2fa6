/*
 * Renders a ShapeGroup into an offscreen GL buffer and returns the read-back pixels as an encoded
 * ImageElement centred on a packed origin. Callers must call setTransform, setPainter and setState
 * before render, because render uses the painter and the render state without null checks. render
 * runs a fixed order of steps: context setup, GL state, matrices, rotation and translation. It
 * then draws outlines in either a single pass or a two-pass stencil sequence, fills the shapes,
 * and reads the buffer back. The origin and separation fields drive both the GL translation and
 * the placement and size of the returned image.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.Bitmap2;
import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.gl.internal.CachedContext;
import com.belvovio.parser.internal.chart.render.gl.internal.Capability;
import com.belvovio.parser.internal.chart.render.gl.internal.CompareFunc;
import com.belvovio.parser.internal.chart.render.gl.internal.Contour;
import com.belvovio.parser.internal.chart.render.gl.internal.ContextSettings;
import com.belvovio.parser.internal.chart.render.gl.internal.DefaultOptions;
import com.belvovio.parser.internal.chart.render.gl.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase;
import com.belvovio.parser.internal.chart.render.gl.internal.DstBlendFactor;
import com.belvovio.parser.internal.chart.render.internal.ExceptionLogger;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.gl.internal.Gl;
import com.belvovio.parser.internal.chart.render.gl.internal.GraphicsContext;
import com.belvovio.parser.internal.chart.render.internal.ImageElement;
import com.belvovio.parser.internal.chart.render.gl.internal.Matrix4;
import com.belvovio.parser.internal.chart.render.gl.internal.MatrixMode;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.gl.internal.OffscreenDrawable;
import com.belvovio.parser.internal.chart.render.gl.internal.PixelBuffer;
import com.belvovio.parser.internal.chart.render.gl.internal.PixelFormat;
import com.belvovio.parser.internal.chart.render.gl.internal.PixelType;
import com.belvovio.parser.internal.chart.render.gl.internal.Profile;
import com.belvovio.parser.internal.chart.render.gl.internal.ShapeGroup;
import com.belvovio.parser.internal.chart.render.internal.ShapeNode;
import com.belvovio.parser.internal.chart.render.gl.internal.SrcBlendFactor;
import com.belvovio.parser.internal.chart.render.gl.internal.StencilOp;
import com.belvovio.parser.internal.chart.render.internal.Vector3;
import com.belvovio.parser.internal.chart.render.gl.ref.Ref;

import java.awt.GraphicsEnvironment;

final class StencilPageRenderer {
   /**
    * Packed position, zero until setTransform; translateToOrigin and captureImage both unpack it.
    */
   private long origin;
   /**
    * The rotation fields are applied by applyRotation: boundary about the x axis, anchor about the
    * y axis, angle about the z axis.
    */
   private float boundary;
   private float anchor;
   private float angle;
   /**
    * Clear colour has zero alpha, so pixels no shape covers read back as transparent.
    */
   private float[] backdrop;
   /**
    * Side length of the square offscreen drawable and of the read-back bitmap; updateDimensions
    * sets it to 1045 or 600 on every ensureContext call.
    */
   private int extent;
   /**
    * Divisor that turns the origin's larger coordinate into the integer output scale in
    * captureImage.
    */
   private int gravity;
   private DocumentWriterBase<Object> gestalt;
   private Painter canvas;
   private RenderState pigment;
   /**
    * Used as the z translation and as the depth given to interior nodes by computeDepth.
    */
   private float separation;
   private int ambient;
   private int destination;

   StencilPageRenderer(DocumentWriterBase<Object> gestalt, int ambient, int destination) {
      this.origin = 0L;
      this.backdrop = new float[]{1.0F, 1.0F, 1.0F, 0.0F};
      this.gestalt = gestalt;
      this.ambient = ambient;
      this.destination = destination;
   }

   final void setTransform(long origin, float boundary, float anchor, float angle, float separation) {
      this.origin = origin;
      this.boundary = boundary;
      this.anchor = anchor;
      this.angle = angle;
      this.separation = separation;
   }

   final void setPainter(Painter canvas) {
      this.canvas = canvas;
   }

   final void setState(RenderState pigment) {
      this.pigment = pigment;
   }

   /**
    * Throws ArrayIndexOutOfBoundsException if the group has no elements, because the first element
    * decides whether the stencil path is used. The fill pass runs after pigment.end and the
    * painter flush. finish and flush complete before captureImage reads the pixels.
    */
   final ImageElement render(Matrix4 projection, Matrix4 modelView, ShapeGroup group) throws Exception {
      this.ensureContext();
      this.setupRenderState();
      setProjectionMatrix(projection);
      setModelViewMatrix(modelView);
      this.applyRotation();
      Gl.beginFrame();
      this.translateToOrigin();
      this.pigment.begin();
      if (this.requiresStencil(group.getElements()[0])) {
         this.drawWithStencil(group);
      } else {
         this.drawSimple(group);
      }

      this.pigment.end();
      this.canvas.flushCommands();
      this.fillShapeGroup(group);
      Gl.finish();
      Gl.flush();
      Gl.endFrame();
      return this.captureImage();
   }

   private void fillShapeGroup(ShapeGroup group) {
      if (group.hasBackground()) {
         this.drawElements(group.getBackground());
         // Shadow fills are added only when the group count is below 45; background fills are
         // drawn whenever a background exists.
         if (group.getCount() < 45) {
            this.drawElements(group.getShadow());
         }
      }

      this.drawElements(group.getElements());
   }

   private void drawElements(ShapeNode[] nodes) {
      for(int index = 0; index < nodes.length; ++index) {
         ShapeNode node = nodes[index];
         // Uses level + 1, so end nodes fill one step of 1000 deeper than the same node's outline
         // in drawFills. For example, level 0 at index 0 gives 1000 here and 0 there. Nodes with a
         // null fill are skipped.
         float depth = this.computeDepth(node.getLevel() + 1, index, nodes.length);
         if (node.getFill() != null) {
            Contour[] contours = node.getContours();
            int contourCount = contours.length;

            for(int contourIndex = 0; contourIndex < contourCount; ++contourIndex) {
               Contour contour = contours[contourIndex];
               Painter.fillContour(node.getFill(), node.getNormal(), contour, depth);
            }
         }
      }

   }

   /**
    * Draw order is background outlines, shadow, secondary, then the element outlines on top.
    */
   private void drawSimple(ShapeGroup group) throws Exception {
      if (group.hasBackground()) {
         this.drawFills(group.getBackground(), group.getBackgroundNormal());
         this.drawOutlines(group.getShadow());
      }

      this.drawSecondary(group);
      this.drawFills(group.getElements(), group.getNormals());
   }

   /**
    * The first pass draws every element with the stencil test always passing and incrementing, so
    * each pixel counts how often the elements covered it. The second pass redraws the elements
    * only where the low stencil bit equals 1, that is where the first pass covered the pixel an
    * odd number of times. Shadow and secondary are drawn between the two passes with the stencil
    * test off.
    */
   private void drawWithStencil(ShapeGroup group) throws Exception {
      ShapeNode[] elements = group.getElements();
      Vector3 normals = group.getNormals();
      Gl.enable(Capability.STENCIL_TEST);
      // All stencil bits are writable, so this clear resets the stencil buffer and the increments
      // below mark coverage.
      Gl.stencilMask(-1);
      Gl.clear(17664);
      Gl.stencilFunc(CompareFunc.ALWAYS, 0, 0);
      StencilOp keep = StencilOp.KEEP;
      StencilOp increment = StencilOp.INCR;
      Gl.stencilOp(keep, increment, increment);
      this.drawFills(elements, normals);
      Gl.disable(Capability.STENCIL_TEST);
      Gl.clear(16640);
      if (group.hasBackground()) {
         this.drawOutlines(group.getShadow());
      }

      this.drawSecondary(group);
      Gl.enable(Capability.STENCIL_TEST);
      Gl.stencilFunc(CompareFunc.EQUAL, 1, 1);
      keep = StencilOp.KEEP;
      Gl.stencilOp(keep, keep, StencilOp.KEEP);
      this.drawFills(elements, normals);
      Gl.disable(Capability.STENCIL_TEST);
   }

   private void drawOutlines(ShapeNode[] nodes) throws Exception {
      if (nodes != null) {
         // The neighbour-aware path is chosen when ambient is 74, or when ambient is 3 and
         // destination is not 3. A null array draws nothing.
         if (this.ambient != 74 && (this.ambient != 3 || this.destination == 3)) {
            for(int index = 0; index < nodes.length; ++index) {
               ShapeNode node = nodes[index];

               for(int contourIndex = 0; contourIndex < node.getCount(); ++contourIndex) {
                  this.canvas.strokeContour(node.getOutline(), node.getNormal(), node.getContour(contourIndex), 0.0F);
               }
            }
         } else {
            this.drawOutlinesWithNeighbors(nodes);
         }

      }
   }

   /**
    * Neighbours wrap around the array. With three nodes, index 0 gets normals from nodes 2 and 1,
    * and index 2 gets normals from nodes 1 and 0. The array needs at least two nodes, because
    * index 0 always reads index 1.
    */
   private void drawOutlinesWithNeighbors(ShapeNode[] nodes) throws Exception {
      int lastIndex = nodes.length - 1;

      for(int index = 0; index < nodes.length; ++index) {
         ShapeNode node = nodes[index];
         Vector3 previousNormal = null;
         Vector3 nextNormal = null;
         if (index == 0) {
            previousNormal = nodes[lastIndex].getNormal();
            nextNormal = nodes[index + 1].getNormal();
         }

         if (index == lastIndex) {
            previousNormal = nodes[index - 1].getNormal();
            nextNormal = nodes[0].getNormal();
         }

         if (index != 0 && index != lastIndex) {
            previousNormal = nodes[index - 1].getNormal();
            nextNormal = nodes[index + 1].getNormal();
         }

         for(int contourIndex = 0; contourIndex < node.getCount(); ++contourIndex) {
            this.canvas.strokeContourWithNeighbors(node.getOutline(), node.getNormal(), node.getContour(contourIndex), 0.0F, previousNormal, nextNormal);
         }
      }

   }

   /**
    * Every contour is stroked with the single normal passed in rather than the node's own normal,
    * at the depth from computeDepth.
    */
   private void drawFills(ShapeNode[] nodes, Vector3 normal) throws Exception {
      for(int index = 0; index < nodes.length; ++index) {
         ShapeNode node = nodes[index];
         float depth = this.computeDepth(node.getLevel(), index, nodes.length);
         Contour[] contours = node.getContours();
         int contourCount = contours.length;

         for(int contourIndex = 0; contourIndex < contourCount; ++contourIndex) {
            Contour contour = contours[contourIndex];
            this.canvas.strokeContour(node.getOutline(), normal, contour, depth);
         }
      }

   }

   /**
    * End nodes get level × 1000, for example level 2 gives 2000. Interior nodes get separation +
    * 150 whenever separation is positive, regardless of level. With separation 10 and five nodes,
    * indexes 1 to 3 get 160, while indexes 0 and 4 keep their level depth.
    */
   private float computeDepth(int level, int index, int count) {
      float depth = (float)level * 1000.0F;
      if (index > 0 && index < count - 1 && this.separation > 0.0F) {
         depth = this.separation + 150.0F;
      }

      return depth;
   }

   private void drawSecondary(ShapeGroup group) throws Exception {
      if (group.hasSecondary()) {
         // Destination 1 strokes the secondary nodes with neighbours taken from the same position
         // one ring earlier and later; any other destination uses the ordinary outline path.
         if (this.destination == 1) {
            this.drawGrouped(group, 12);
         } else {
            this.drawOutlines(group.getSecondary());
         }
      }
   }

   /**
    * Ring size comes from the point count of the first element's current contour. With count 4,
    * the first range is [4, 44), and nodes 4 to 43 take normals from index − 4 and index + 4.
    * Nodes outside every range get null neighbours. Once index passes rangeEnd (at 45 here) and
    * contours remain, the next range starts at 44 + 4 = 48 and spans eleven rings of the next
    * contour's count.
    */
   private void drawGrouped(ShapeGroup group, int segments) throws Exception {
      int contourIndex = 1;
      ShapeNode first = group.getElements()[0];
      int count = first.getContour(0).getCount();
      int rangeStart = count;
      int rangeEnd = count * 12 - count;
      ShapeNode[] secondary = group.getSecondary();

      for(int index = 0; index < secondary.length; ++index) {
         ShapeNode node = secondary[index];
         Vector3 previousNormal = null;
         Vector3 nextNormal = null;
         if (index > rangeEnd && contourIndex < first.getCount()) {
            rangeStart = rangeEnd + count;
            count = first.getContour(contourIndex).getCount();
            rangeEnd = rangeStart + count * 12 - count;
            ++contourIndex;
         }

         if (index >= rangeStart && index < rangeEnd) {
            previousNormal = secondary[index - count].getNormal();
            nextNormal = secondary[index + count].getNormal();
         }

         for(int nodeContour = 0; nodeContour < node.getCount(); ++nodeContour) {
            this.canvas.strokeContourBetween(node.getOutline(), node.getNormal(), node.getContour(nodeContour), previousNormal, nextNormal);
         }
      }

   }

   /**
    * Ambient values 2, 3, 96 and 106 never use the stencil. Otherwise the stencil is needed when a
    * later contour starts at a point NodeUtils.samePoint matches against the first contour, or
    * when a contour of more than two points is not closed.
    */
   private boolean requiresStencil(ShapeNode node) {
      switch(this.ambient) {
      case 2:
      case 3:
      case 96:
      case 106:
         return false;
      default:
         for(int index = 0; index < node.getCount(); ++index) {
            Contour contour = node.getContour(index);
            if (index > 0 && NodeUtils.samePoint(contour.getPoint(0), node.getContour(0)) || !NodeUtils.isClosed(contour) && contour.getCount() > 2) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * The context is cached in the writer under a fixed key, so only the first call builds a
    * drawable. Later calls reuse it as is, even if extent has changed since.
    */
   private void ensureContext() {
      this.updateDimensions();
      CachedContext cached = (CachedContext) this.gestalt.get("OpenGLGraphicsContext");
      if (cached == null) {
         ContextSettings settings = new ContextSettings(32, 16, 8);
         Profile profile = Profile.DEFAULT;
         Drawable drawable = new OffscreenDrawable(this.extent, this.extent, "", settings, new DefaultOptions());
         GraphicsContext context = new GraphicsContext(settings, drawable.getHandle());
         context.makeCurrent();
         this.gestalt.set("OpenGLGraphicsContext", context);
      }

   }

   private void updateDimensions() {
      if (isHighResolutionDisplay()) {
         this.extent = 1045;
         this.gravity = 325;
      } else {
         this.extent = 600;
         this.gravity = 187;
      }

   }

   private static boolean isHighResolutionDisplay() {
      try {
         // Any exception from the graphics environment, such as in a headless setup, is logged and
         // treated as a normal-resolution display.
         if (GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().getHeight() >= 1080.0D) {
            return true;
         }
      } catch (Exception exception) {
         ExceptionLogger.log(exception);
         exception.getMessage();
      }

      return false;
   }

   private void setupRenderState() {
      Gl.enable(Capability.NORMALIZE);
      Gl.enable(Capability.BLEND);
      Gl.blendFunc(SrcBlendFactor.SRC_ALPHA, DstBlendFactor.ONE_MINUS_SRC_ALPHA);
      Gl.enable(Capability.DEPTH_TEST);
      // The render state applies its own settings after blending and depth testing are on and
      // before the clear.
      this.pigment.apply();
      Gl.clearColor(this.backdrop[0], this.backdrop[1], this.backdrop[2], this.backdrop[3]);
      Gl.clear(16640);
   }

   /**
    * Loading the matrix replaces the identity, so the projection is exactly the given matrix.
    */
   private static void setProjectionMatrix(Matrix4 matrix) {
      Gl.matrixMode(MatrixMode.PROJECTION);
      Gl.loadIdentity();
      Ref ref = new Ref(matrix);
      Gl.loadMatrix(ref);
      ref.get();
   }

   private static void setModelViewMatrix(Matrix4 matrix) {
      Gl.matrixMode(MatrixMode.MODELVIEW);
      Gl.loadIdentity();
      Ref ref = new Ref(matrix);
      Gl.loadMatrix(ref);
      ref.get();
   }

   private void applyRotation() {
      Gl.rotate(this.angle, 0.0F, 0.0F, 1.0F);
      Gl.rotate(this.boundary, 1.0F, 0.0F, 0.0F);
      Gl.rotate(this.anchor, 0.0F, 1.0F, 0.0F);
   }

   private void translateToOrigin() {
      // the low 32 bits of the packed origin hold the x coordinate as float bits
      Gl.translate(-(float)Math.ceil((double)Float.intBitsToFloat((int)this.origin)), -(float)Math.ceil((double)FixedPoint.getY(this.origin)), -this.separation);
   }

   private ImageElement captureImage() throws Exception {
      if (GraphicsContext.getCurrent() == null) {
         throw new IllegalArgumentException("OpenGL graphics context cannot be null.");
      } else {
         // The larger coordinate is truncated to int, then integer-divided by gravity. For
         // example, x = 1300 with gravity 325 gives scale 4, while anything below gravity gives 0
         // and a zero-sized image.
         int scale = (int)Math.max(Float.intBitsToFloat((int)this.origin), FixedPoint.getY(this.origin)) / this.gravity;
         Bitmap2 bitmap = new Bitmap2(this.extent, this.extent);

         byte[] bytes;
         int width;
         int height;
         try {
            PixelBuffer buffer = bitmap.getBuffer();
            Gl.readPixels(0, 0, bitmap.getWidth(), bitmap.getHeight(), PixelFormat.RGBA, PixelType.UNSIGNED_BYTE, buffer.getData());
            // Pixels are read at extent × extent, but the reported size is multiplied by scale;
            // with extent 1045 and scale 4, that is 4180 × 4180.
            width = bitmap.getWidth() * scale;
            height = bitmap.getHeight() * scale;
            ByteArrayStream stream = new ByteArrayStream();

            try {
               bitmap.save(stream, 6);
               bytes = stream.toByteArray();
            } finally {
               stream.close();
            }
         } finally {
            // The bitmap is disposed even when reading or encoding throws, and the stream is
            // closed before that.
            bitmap.dispose();
         }

         // Subtracting half the reported size centres the image on the origin. With x = 1300, y =
         // 400 and size 4180, the position is (−790, −1690).
         long position = FixedPoint.pack(Float.intBitsToFloat((int)this.origin) - (float)width / 2.0F, FixedPoint.getY(this.origin) - (float)height / 2.0F);
         return new ImageElement(position, AngleChecks.of(width, height), bytes);
      }
   }
}
