/*
 * Draws one shape onto a canvas. The constructor picks a transform from the shape's type code,
 * flip flags and rotation, and multiplies it into the canvas; render then fills the shape's path,
 * strokes its outline and lays out its text. The four matrix helpers each return a matrix and set
 * the transformed flag, as does the rotation branch for types 13, 20, 32, 87 and 136.
 * renderTextBody reads that flag, so construction must come before rendering; when the flag is
 * set, text is drawn under a saved canvas state with a rotation and flip from computeRotationAngle
 * about the text box centre.
 */
package com.belvovio.parser.internal.core.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.core.chart.layout.platform.system.Drawable;
import com.belvovio.parser.internal.core.chart.layout.platform.system.PivotTableRegistry;
import com.belvovio.parser.internal.core.chart.layout.platform.system.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.PointInt;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.core.chart.layout.platform.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.core.chart.layout.platform.system.drawing.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.core.chart.layout.platform.system.drawing.drawing2d.Matrix2;

class ShapeBase implements Drawable
{ 
    protected IShape shape;

    /**
     * left and top are the drawing origin used for the shape's rectangle and for the rotation
     * centre in createRotation; baseX and baseY keep the values passed in at construction.
     */
    protected float left, top, baseX, baseY;
    protected Canvas canvas;

    ShapeBase(Canvas canvas, float left, float top, IShape shape)
    {
        this.rotation = 0;
        this.canvas = canvas;
        this.shape = shape;

        this.left = left;
        this.top = top;
        this.baseX = this.left;
        this.baseY = this.top;
        Matrix2 transform = new Matrix2();
        // When no branch builds a matrix, transform stays the identity and transformed stays
        // false, so the canvas is unchanged and text is later drawn without its own rotation.
        switch (this.shape.getShapeType())
        {
            case 0:                         
                // Type 0 uses the flip transform when asked; otherwise it builds a text transform
                // only if the shape is flipped or rotated, and an unflipped shape at rotation 0
                // keeps the identity.
                if (this.shape.useFlipTransform)
                {                    
                    transform = this.createFlipTransform(this.shape);
                }                    
                else if(this.shape.isFlipH() || this.shape.isFlipV() || this.shape.getRotation() != 0)
                {
                    transform = this.createTextTransform(this.shape);                    
                }	
                break;
            case 1:
                if (this.shape.useFlipTransform)
                {
                    // The horizontal flip value read before createFlipTransform is written back
                    // after it, so the shape leaves this branch with the same flipH value it had
                    // on entry.
                    boolean flipH = this.shape.isFlipH();
                    transform = this.createFlipTransform(this.shape);
                    this.shape.setFlipH(flipH);

                } else if (this.shape.getRotation() > 0 && (this.shape.getRotation() != 180 ||
                                                ! this.shape.isFlipV()))
                {
                    // useFlipTransform is always false at this point, because the outer if took
                    // the true case, so only simpleRotation decides between the two rotations.
                    if (!this.shape.useFlipTransform && !this.shape.simpleRotation)
                    {
                        transform = this.createShapeRotation(this.shape);
                    }                       
                    else
                    {
                        transform = this.createRotation(shape.getRotation());
                    }
                }
                break;
            case 4:
                if (this.shape.useFlipTransform)
                {
                    boolean flipH = this.shape.isFlipH();
                    transform = this.createFlipTransform(this.shape);
                    this.shape.setFlipH(flipH);
                }
                else if (this.shape.getRotation() > 0)
                {
                    if (!this.shape.simpleRotation)
                    {
                        transform = this.createShapeRotation(this.shape);
                    }                       
                    else
                    {
                        transform = this.createRotation(shape.getRotation());
                    }
                }                    
                break;
            case 13:
            case 20:
            case 32:
            case 87:
            case 136:
                // These types rotate about the centre of their box without a helper, so
                // transformed is set directly below.
                if (shape.getRotation() != 0)
                {
                    RectangleF2 rect = new RectangleF2(this.left, this.top, this.shape.getBounds().getWidth(), this.shape.getBounds().getHeight());
                    // A box with zero width or height falls back to the layout bounds. For
                    // example, bounds 0 by 40 at left 10 would give a centre on the left edge, so
                    // the layout rectangle's centre is used instead.
                    if (this.shape.getBounds().getHeight() == 0 || this.shape.getBounds().getWidth() == 0)
                    {
                        rect = new RectangleF2(this.shape.getLayoutBounds().getX(), this.shape.getLayoutBounds().getY(),
                            this.shape.getLayoutBounds().getWidth(), this.shape.getLayoutBounds().getHeight());
                    }
                    PointF2 center = new PointF2(rect.getX() + rect.getWidth() / 2.0f,
                        rect.getY() + rect.getHeight() / 2.0f);
                    transform.translate(MathUtil.scale(center.getX()),
                            MathUtil.scale(center.getY()));
                    transform.rotate(shape.getRotation());
                    transform.translate(-MathUtil.scale(center.getX()),
                            -MathUtil.scale(center.getY()));
                    this.transformed = true;
                }
                break;          
            case 19:
                // Type 19 always takes the flip transform, whatever useFlipTransform says.
                transform = this.createFlipTransform(this.shape);
                break;
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                    // These types always get a matrix, either flip or text, so transformed is
                    // always set for them.
                    if (this.shape.useFlipTransform)
                { 
                    transform = this.createFlipTransform(this.shape);
                }                    
                else
                {
                    transform = this.createTextTransform(this.shape);
                }                    
                break;
            case 53:
                // Type 53 rotates the stored angle a half turn when it is not flipped vertically,
                // and type 54 does the same when it is flipped. For example, rotation 30 with
                // flipV false becomes 210 on the shape itself, and that value is what later reads
                // of getRotation see.
                if (this.shape.isFlipV())
                {
                    if(this.shape.getRotation() > 0)
                    {
                        transform = this.createRotation(this.shape.getRotation());
                    }
                }
                else
                {
                    this.shape.setRotation(this.shape.getRotation() + 180);
                    transform = this.createRotation(this.shape.getRotation());
                }                         
                break;
            case 54:
                if (!this.shape.isFlipV())
                {	
                    if(this.shape.getRotation() > 0)
                    {
                        transform = this.createRotation(this.shape.getRotation());
                    }
                }                   
                else
                {
                    this.shape.setRotation(this.shape.getRotation() + 180);
                    transform = this.createRotation(this.shape.getRotation());
                }                    
                break;
            default:
                if (this.shape.getRotation() > 0)
                {
                    if (!this.shape.useFlipTransform && !this.shape.simpleRotation)
                    {   
                        transform = this.createShapeRotation(this.shape);
                    }                       
                    else
                    {
                        transform = this.createRotation(shape.getRotation());
                    }
                }
                break;
        }                                 
        // The matrix is multiplied into the canvas without a saved state, so it stays in effect
        // for everything this object draws afterwards.
        this.canvas.multiplyTransform(transform);
    }        
    
    /**
     * The base version returns an empty path. Because it is not private, drawFill and drawOutline
     * use whatever path an overriding class returns for the given rectangle.
     */
    GraphicsPath2 createClip(RectangleF2 rect)
    {
        return new GraphicsPath2();
    }
       
    void drawOutline(Canvas canvas, float x, float y, float width, float height)
    {
        GraphicsPath2 clip = this.createClip(new RectangleF2(x, y, width, height));
        Pen2 pen = BoundsCalculator.createPen(this.shape.getLine());

        // The rendering hint is set inside a saved state and restored after drawing, so it does
        // not carry over to later drawing on the same canvas.
        GraphicsState2 state = canvas.save();
        canvas.setRenderingHint(4, true);
        canvas.drawPath(pen, clip);
        canvas.restore(state);

    }       
  
    void drawFill(Canvas canvas, float x, float y, float width, float height) throws Exception
    {
        GraphicsPath2 clip = this.createClip(new RectangleF2(x, y, width, height));
        // The brush is built from the fill together with the clip path, so it can depend on the
        // path's geometry.
        Brush2 brush = BoundsCalculator.createBrush(this.shape.getFill(), clip);
        GraphicsState2 state = canvas.save();
        canvas.setRenderingHint(4, true);            
        canvas.fillPath(brush, clip);            
        canvas.restore(state);                                    
    }

    void render() throws Exception
    {
        RectangleF2 rect = new RectangleF2(left, top,
                this.shape.getBounds().getWidth(),
                this.shape.getBounds().getHeight());
        // Fill is drawn before the outline so the stroke lies on top of it. Each step is skipped
        // when its fill or line is empty, and text is always attempted last.
        if(! this.shape.getFill().isEmpty())
        {
            this.drawFill(canvas, left, top, this.shape.getBounds().getWidth(), this.shape.getBounds().getHeight());
        }
        if(! this.shape.getLine().isEmpty())
        {
            this.drawOutline(canvas, left, top, this.shape.getBounds().getWidth(), this.shape.getBounds().getHeight());
        }
        this.renderText();
    }

    void renderText() throws Exception
    {            
         this.renderTextBody(this.shape.getBounds());
    }

    void renderTextBody(RectangleF2 rect) throws Exception
    {
        // A text that is exactly one newline counts as no text, and nothing is drawn.
        if (this.shape.getText().equals("\n"))
        {
            return;
        }
        // if the shape is renderable (stroke) we will offset the
        // text box by the line width
        if(! this.shape.getLine().isEmpty())
        {
            // Inflating by minus half the stroke width pulls the box inside the stroke. For
            // example, a line width of 4 gives -2 on each axis.
            rect.inflate(-(this.shape.getLine().getWidth() / (float) 2.0), 
                    -(this.shape.getLine().getWidth() / (float) 2.0));
        }
        
        float indent = BoundsCalculator.toPixels(
                this.shape.getFont().getSize());            
        // The margins are cast to int before the zero test, so a left margin of 0.5 still counts
        // as zero and gets the indent of one font size in pixels. Alignment 7 shifts the box right
        // and narrows it, while alignment 8 only narrows it.
        if (this.shape.getAlignment() == 7 && (int)this.shape.getMargins().getLeft() == 0)
        {
            rect.setX(rect.getX() + indent);
            rect.setWidth(rect.getWidth()  - indent);
        }
        else if (this.shape.getAlignment() == 8 && (int)this.shape.getMargins().getRight() == 0)
        {
            rect.setWidth(rect.getWidth() - indent);
        }

        // All four margins are applied after the indent. The width loses the left and right
        // margins, and the height loses the top and bottom margins.
        rect.setX(rect.getX() + (float)this.shape.getMargins().getLeft());
        rect.setWidth(rect.getWidth() - (float)(this.shape.getMargins().getLeft() + this.shape.getMargins().getRight()));
        rect.setY(rect.getY() + (float)this.shape.getMargins().getTop());
        rect.setHeight(rect.getHeight() - (float)(this.shape.getMargins().getTop() + this.shape.getMargins().getBottom()));

        // keep the text box at least one line tall, centred on its original position
        int defaultLineHeight = this.shape.getFont().getLineHeight();
        if (rect.getHeight() < defaultLineHeight)
        {
            // Example: a height of 10 with a line height of 16 gives a delta of 3, so y moves up 3
            // and the height becomes 16, keeping the same centre.
            float delta = (defaultLineHeight - rect.getHeight()) / 2f;
            rect = new RectangleF2(rect.getX(), rect.getY() - delta, rect.getWidth(), defaultLineHeight);
        }

        // if the shape is rotated then we cannot draw the
        // label as we could with a normal shape.
        GraphicsState2 state = null;
        // This branch runs only when the constructor built a matrix. Its canvas changes are undone
        // by the restore after drawText.
        if (this.transformed)
        {                    
            state = this.canvas.save();
            // The centre is truncated to whole pixels. For example, a box at x 10.6 and width 5
            // gives a centre x of 13.
            PointInt center = new PointInt(
                (int)(rect.getLeft() + rect.getWidth() / 2f),
                (int)(rect.getTop() + rect.getHeight() / 2f));
            this.canvas.translate(center.getX(), center.getY());                    
            Matrix2 matrix = new Matrix2();
            double angle = 0;

            // -- Adjust Rotation Based on Flip --            
            Matrix2[] matrixArray = new Matrix2[]{matrix};
            double[] angleArray = new double[]{angle};
            this.computeRotationAngle(matrixArray,  angleArray);
            matrix = matrixArray[0];
            angle = angleArray[0];            

            // -- End --

            this.canvas.rotate(-(float) angle);
            this.canvas.multiplyTransform(matrix);
            this.canvas.translate(-center.getX(), -center.getY());                  
        }

            BoundsCalculator.drawText(
                canvas, 
                this.shape, 
                rect, 
                this.shape.getText(), 
                this.shape.getTextProperties(),
                this.shape.getFont(), 
                this.shape.getTextOptions(), 
                this.shape.getAlignment(), 
                this.shape.getAnchor());

        if (this.transformed) this.canvas.restore(state);
    }

    /**
     * Rotates about the centre of the rectangle at left and top with the shape's bounds size. For
     * example, left 10, top 20 and bounds 100 by 40 give a centre of (60, 40) before scaling.
     */
    private Matrix2 createRotation(int angle)
    {
        Matrix2 matrix = new Matrix2();

        RectangleF2 rect = new RectangleF2(this.left, this.top,
               shape.getBounds().getWidth(),
                shape.getBounds().getHeight());
        PointF2 center = new PointF2(rect.getX()+ rect.getWidth() / 2.0f,
            rect.getY() + rect.getHeight() / 2.0f);
        matrix.translate(MathUtil.scale(center.getX()), MathUtil.scale(center.getY()));
        matrix.rotate(angle);
        matrix.translate(-MathUtil.scale(center.getX()), -MathUtil.scale(center.getY()));
        this.transformed = true;
        return matrix;
    }

    private Matrix2 createShapeRotation(IShape s)
    {
        Matrix2 matrix = new Matrix2();
        int angle = s.getRotation();                    
        // Width and height are taken crosswise from the shape's height and width. The correction
        // translation below depends on that swap.
        float width = s.getHeight();
        float height = s.getWidth();
        float diff = Math.abs(height - width);          
        float x,y;
        // Only the case where both the axis and the centre are swapped exchanges the pivot
        // coordinates. For example, x 0, y 0, width 100 and height 40 give a pivot of (20, 50)
        // instead of (50, 20).
        if (s.isAxisSwapped())
        {
            if (s.isCenterSwapped())
            {
                x = s.getY() + s.getHeight() / 2f;
                y = s.getX() + s.getWidth() / 2f;                            
            }
            else
            {
                x = s.getX() + s.getWidth() / 2f;
                y = s.getY() + s.getHeight() / 2f; 
            }
        }
        else
        {
            x = s.getX() + s.getWidth() / 2f;
            y = s.getY() + s.getHeight() / 2f;
        }
        matrix.rotateAt(angle, new PointF2(MathUtil.scale(x), MathUtil.scale(y)));
        if(s.isAxisSwapped() && s.isCenterSwapped())
        {
            // With width 100 and height 40, tx = 20 - 50 = -30 and ty = 50 - 20 = 30.
            float tx = (width/2f) - (height/2f);
            float ty = (height/2f) - (width/2f);
            matrix.translate(MathUtil.scale(tx), MathUtil.scale(ty));
        }
        this.transformed = true;

        return matrix;
    }

    private boolean transformed = false;
    Matrix2 createFlipTransform(IShape shape)
    {
        float x, y;
        // Pivot coordinates are swapped only when the flip transform is not requested and the axis
        // is swapped; otherwise the shape's own centre is used.
        if(! shape.useFlipTransform)
        {
            if (shape.isAxisSwapped())
            {
                x = shape.getY() + shape.getHeight() / 2f;
                y = shape.getX() + shape.getWidth() / 2f;                            
            }
            else
            {
                x = shape.getX() + shape.getWidth() / 2f;
                y = shape.getY() + shape.getHeight() / 2f; 
            }
        }
        else
        {
            x = shape.getX() + shape.getWidth() / 2f;
            y = shape.getY() + shape.getHeight() / 2f;
        }
        // A flipped axis gets scale -1 plus an offset of twice the centre, which mirrors about the
        // centre. For example, with a centre x of 60, x 10 maps to -10 + 120 = 110.
        Matrix2 matrix = new Matrix2(
                shape.isFlipH() ? -1f : 1f,   //x axis
                0f,                     //x shear
                0f,                     //y shear
                shape.isFlipV() ? -1f : 1f,   //y axis
                shape.isFlipH() ? MathUtil.scale(x * 2f) : 0f,    //x offset
                shape.isFlipV() ? MathUtil.scale(y * 2f) : 0f); //y offset
            // When exactly one axis is flipped, the rotation sign is reversed, because a mirror
            // turns the direction of rotation around. Two flips leave the angle as it is.
            matrix.rotateAt(
                  (shape.isFlipH() ^ shape.isFlipV()) ? 
                  (float)-shape.getRotation() : 
                  shape.getRotation(), 
                  new PointF2(MathUtil.scale(x), 
                              MathUtil.scale(y)));
        this.transformed = true;
        return matrix;
    }

    Matrix2 createTextTransform(IShape shape)
    {
        float x = 0, y = 0;

        // With swapped axes, the pivot ignores the shape's position and uses 1 plus half of each
        // crossed dimension.
        if (shape.isAxisSwapped())
        {
            x = 1 + shape.getHeight() / 2f;
            y = 1 + shape.getWidth() / 2f;                            
        }
        else
        {
            x = shape.getX() + shape.getWidth() / 2f;
            y = shape.getY() + shape.getHeight() / 2f;                        
        }

        Matrix2 matrix = new Matrix2(
            shape.isFlipH() ? -1f : 1f,   //x axis
            0f,                     //x shear
            0f,                     //y shear
            shape.isFlipV() ? -1f : 1f,   //y axis
            shape.isFlipH() ? MathUtil.scale(x * 2f) : 0f,    //x offset
            shape.isFlipV() ? MathUtil.scale(y * 2f) : 0f); //y offset
        matrix.rotateAt(
              (shape.isFlipH() ^ shape.isFlipV()) ? 
              (float)-shape.getRotation() : 
              (float)shape.getRotation(), 
              new PointF2(MathUtil.scale(x), MathUtil.scale(y)));
        // Each swapped-axis case adds a translate built from the half-size difference between
        // height and width. At 90 and 270 degrees with the flip transform, it is offset further by
        // the shape's y and by its x, negated at 90 degrees.
        if (shape.isAxisSwapped())
        {                       
            if(! shape.useFlipTransform)
            {
                float ty = (shape.getHeight()/2f)-(shape.getWidth()/2f);
                float tx = (shape.getWidth()/2f)-(shape.getHeight()/2f);
                matrix.translate(MathUtil.scale(ty), MathUtil.scale(tx));
            }
            else if(shape.getRotation() == 90)
            {
                float ty = shape.getY()+((shape.getHeight()/2f)-(shape.getWidth()/2f));
                float tx = -shape.getX()+((shape.getWidth()/2f)-(shape.getHeight()/2f));
                matrix.translate(MathUtil.scale(ty), MathUtil.scale(tx));
            }
            else if (shape.getRotation() == 270)
            {
                float ty = shape.getY() + ((shape.getHeight()/2f) - (shape.getWidth()/2f));
                float tx = shape.getX() + ((shape.getWidth()/2f) - (shape.getHeight()/2f));
                matrix.translate(MathUtil.scale(ty), MathUtil.scale(tx));
            }
            else
            {
                // shape.isAxisSwapped() == true and shape.useFlipTransform == true
                // and shape.getRotation() != 90 and shape.getRotation() != 270
                float ty = (shape.getHeight()/2f)-(shape.getWidth()/2f);
                float tx = (shape.getWidth()/2f)-(shape.getHeight()/2f);
                matrix.translate(MathUtil.scale(ty), MathUtil.scale(tx));
            }
        }
        else if(shape.getRotation() == 180 || shape.getRotation() == 0)
        {
            float ty = shape.getX();
            float tx = shape.getY();
            matrix.translate(MathUtil.scale(ty), MathUtil.scale(tx));
        }
        this.transformed = true;
        return matrix;
    }    

    @Override
    public void dispose()
    {
        // release runs before suppressFinalize, so the disposed flag is already set when the
        // registry is called.
        this.release(true);
        PivotTableRegistry.suppressFinalize(this);
    }

    protected boolean disposed = false;

    protected void release(boolean disposing)
    {
        // The flag makes release take effect only once, so repeated dispose calls or a later
        // finalize change nothing further.
        if (!this.disposed)
        {
            disposed = true;
        }
    }

    protected float rotation;
    @Override
    protected void finalize() throws Exception {
        dispose();
    }

    private void computeRotationAngle(Matrix2[] matrix, double[] angle) 
    {
        // The group walk runs only for an auto shape type of 4 on the source shape or a shape type
        // of 1. Every other shape uses its own rotation with no flip matrix.
        if (4 == shape.sourceShape.getAutoShapeType() ||
            1 == shape.getShapeType())
        {
            float horizontal = 1.0f, vertical = 1.0f;

            angle[0] = shape.sourceShape.getRotationAngle();

            if (shape.sourceShape.isFlippedHorizontally()) horizontal = -horizontal;
            if (shape.sourceShape.isFlippedVertically()) vertical = -vertical;
            // A single flip negates the angle, and two flips cancel out. For example, 30 degrees
            // flipped horizontally becomes -30.
            angle[0] *= (horizontal * vertical);

            // accumulate flips and rotations of all enclosing groups
            Shape shapeItr = shape.sourceShape;
            while (shapeItr.isInGroup()) 
            {
                // Each enclosing group's flips toggle the running signs before its rotation is
                // added. Example: the shape at -30 inside an unflipped group at 20 gives -30 + (20
                // × -1) = -50. getGroup must return a Shape, or the cast throws.
                shapeItr = (Shape) shapeItr.getGroup();
                if (shapeItr.isFlippedHorizontally()) horizontal = -horizontal;
                if (shapeItr.isFlippedVertically()) vertical = -vertical;

                angle[0] += (shapeItr.getRotationAngle() * (horizontal * vertical));
            }

            // Java's remainder keeps the sign, so -400 becomes -40 rather than 320.
            angle[0] = (float) (angle[0] % 360.0);

            // Flip (if any)
            matrix[0] = new Matrix2(horizontal, 0.0f, 0.0f, vertical, 0.0f, 0.0f);
        }
        else
        {
            angle[0] = shape.getRotation();
        }
    }
    
}
