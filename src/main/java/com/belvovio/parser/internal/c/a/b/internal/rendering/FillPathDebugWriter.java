/*
 * Records each fill as a snippet of replayable source text: canvas settings, clip, brush and path,
 * appended to one file in a debug directory. dumpFillPath builds the text in a StringBuilder and
 * appends it to the file. It then increments a static counter that names the generated method and
 * any texture image saved for that call. matrixToString, textureToString and pathToString render a
 * matrix, a textured brush and a path as constructor text. All state is static, so the counter and
 * file are shared by every caller in the process.
 */
package com.belvovio.parser.internal.c.a.b.internal.rendering;

import com.belvovio.parser.internal.graphics.render.GraphicsCanvas;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.CompositingQuality;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.InterpolationMode;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.geometry3.PathData;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.SmoothingMode;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.WrapMode;
import com.belvovio.parser.internal.c.a.b.internal.imaging.PixelFormat2;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.core.DecodeStrategy;
import com.belvovio.parser.internal.text.sst.Buffer;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.GraphicsUnit3;
import com.belvovio.parser.internal.text.sst.Pen3;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.TexturedBrush;
import com.belvovio.parser.internal.text.sst.TransformablePaint;

import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

class FillPathDebugWriter
{
    /**
     * Gives each snippet its method name fillPath_N and each saved texture its name texture-N.png.
     * It is incremented only at the end of dumpFillPath, so textureToString, which runs during the
     * dump, sees the same N as the method name.
     */
    private static int fillCounter = 0;
    /**
     * When true, the file is deleted before the first dump so a run starts empty; every later dump
     * appends.
     */
    private static boolean clearOnStart = false;
    private static String debugDir ="d:/tmp/_debug-fill-path/";
    private static String debugFile = debugDir + "fillPath-debug.java";
    
	public static void dumpFillPath(Canvas context, TransformablePaint paint, GraphicsPath2 path)
    {
        // The directory is created on demand so both the snippet file and the texture images have
        // somewhere to go.
        File dir = new File(debugDir);
        if(!dir.exists())
            dir.mkdirs();

        // clear debug file
        if(fillCounter == 0 && clearOnStart)
        {
            new File(debugFile).delete();
        }

        if(fillCounter == 20)
        {
            System.err.println("");
        }

        StringBuilder debug = new StringBuilder();
        
        // Dump clip information 
        Rectangle bounds = ((GraphicsCanvas)context).getClip2().getBounds();
        // Clip bounds go first as a comment line, with width and height truncated to int; bounds
        // of 612.7 by 792.0 write "//612, 792".
        debug.append(String.format("//%d, %d\n", (int)bounds.getWidth(), (int)bounds.getHeight()));
        debug.append(String.format("void fillPath_%d(Graphics g) {\n", (Object) fillCounter));

        // Each setting is written only when it differs from the value tested against (0, or 1 for
        // page unit), which keeps snippets short. DecodeStrategy.getName turns the stored number
        // into a constant name.
        if(context.getPixelOffsetMode() != 0)
            debug.append(String.format("g.setPixelOffsetMode(PixelOffsetMode.%s);\n", DecodeStrategy.getName(CompositingQuality.class, context.getPixelOffsetMode())));
        if(context.getInterpolationMode() != 0)
            debug.append(String.format("g.setInterpolationMode(InterpolationMode.%s);\n", DecodeStrategy.getName(InterpolationMode.class, context.getInterpolationMode())));
        if(context.getSmoothingMode() != 0)
            debug.append(String.format("g.setSmoothingMode(SmoothingMode.%s);\n", DecodeStrategy.getName(SmoothingMode.class, context.getSmoothingMode())));
        if(context.getPageUnit() != 1)
            debug.append(String.format("g.setPageUnit(GraphicsUnit.%s);\n", DecodeStrategy.getName(GraphicsUnit3.class, context.getPageUnit())));

        // The transform taken from getFont is written only when it is not the identity.
        if(!context.getFont().isIdentity())
        {
            debug.append(String.format("g.setTransform(%s);\n", matrixToString(context.getFont())));
        }

        Pen3 clip = context.getBounds4();
        // A clip that covers the whole canvas is written as resetClip, the same as having no clip.
        if(clip != null && !clip.isCoveringCanvas(context))
        {
            debug.append(pathToString(GraphicsPath2.fromClip((Object) clip), "clipPath"));
            debug.append("g.setClip(clipPath);\n"); 
        }
        else
        {
            debug.append("g.resetClip();\n");
        }

        if(paint instanceof Buffer)
        {
            DrawingColor color = ((Buffer)paint).getColor();
            // Masking with 0xFF keeps each channel in 0 to 255, so a channel held as the byte -1
            // prints as 255. Locale.ENGLISH fixes the number formatting.
            debug.append(String.format(Locale.ENGLISH, "Brush brush = new SolidBrush(Color.fromArgb(%d, %d, %d, %d));\n", 
                                        color.getAlpha() & 0xFF, color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF));
        }
        else if(paint instanceof PathGradientBrush)
        {
            PathGradientBrush brush = (PathGradientBrush)paint;
            debug.append(pathToString(brush.getPath(), "pgbPath"));
            debug.append("PathGradientBrush brush = new PathGradientBrush(pgbPath);\n");
        }
        else if(paint instanceof TexturedBrush)
        {
            TexturedBrush brush = (TexturedBrush)paint;
            debug.append(textureToString(brush));
        }
        else
            debug.append("Brush is type of " + paint.getClass() + "\n");

        debug.append(pathToString(path, "path"));
        debug.append("g.fillPath(brush, path);\n");
        debug.append("}\n");

        try
        {
            // FileWriter is opened in append mode, so each dump adds to the file after a separator
            // line.
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(debugFile, true)));
            out.println("\n//================================================================\n");
            out.print(debug.toString());
            out.close();
        }
        catch(IOException e)
        {
        }

        // Advanced after the write attempt whether or not it succeeded, which keeps method and
        // texture numbers unique across calls.
        fillCounter++;
    }

	private static String matrixToString(TransformMatrix m) 
	{
		// Arguments are ordered scaleX, shearY, shearX, scaleY, translateX, translateY.
		// Locale.ENGLISH keeps the decimal point a dot, so identity prints new Matrix(1.000000f,
		// 0.000000f, 0.000000f, 1.000000f, 0.000000f, 0.000000f).
		return String.format(Locale.ENGLISH, "new Matrix(%ff, %ff, %ff, %ff, %ff, %ff)", 
				m.getTransform().getScaleX(),
                m.getTransform().getShearY(),
                m.getTransform().getShearX(),
                m.getTransform().getScaleY(),
                m.getTransform().getTranslateX(),
                m.getTransform().getTranslateY());		
	}

	private static String textureToString(TexturedBrush brush)
	{
		StringBuilder dbg = new StringBuilder();

        // The image is saved as PNG under the current counter, so the generated load call points
        // at this fill's own texture.
        String filename = debugDir + "texture-" + fillCounter + ".png";
        brush.getImage().save(filename, PixelFormat2.getPng());

        dbg.append(String.format("Image texture = Image.fromFile(\"%s\");\n", filename));
        dbg.append(String.format("TextureBrush brush = new TextureBrush(texture, WrapMode.%s);\n", DecodeStrategy.getName(WrapMode.class, brush.getWrapMode())));

        dbg.append(String.format("brush.setTransform(%s);\n", matrixToString(brush.getTransform5())));

		return dbg.toString();
	}

	private static String pathToString(GraphicsPath2 path, String name)
	{
		PathData data = path.getPathData();
		PointF2[] points = data.getPoints();
		byte[] types = data.getTypes();

        StringBuilder result = new StringBuilder();
        // Points and type bytes are written in the order getPathData returns them, so the i-th
        // type still describes the i-th point.
        result.append(String.format("GraphicsPath %s = new GraphicsPath(new PointF[] { \n", name));
        for(PointF2 p : points)
        {
            result.append(String.format(Locale.ENGLISH, "new PointF(%ff, %ff), ", p.getX(), p.getY()));
        }

        result.append("\n}, new byte[] {");
        for(byte b : types)
        {
            // Each type prints as its signed value inside a cast; a byte 3 prints as (byte)(3 &
            // 0xFF).
            result.append(String.format("(byte)(%d & 0xFF), ", b));
        }

        result.append("}\n");
        result.append(");\n");

        return result.toString();
	}
}
