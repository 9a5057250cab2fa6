/*
 * Turns a string into positioned text runs while tracking a pen point that moves as runs are
 * emitted and as line breaks are met. Call layoutText once per string: it stores the font,
 * resolves alignment from the numeric position, computes and applies an origin offset, and seeds
 * the pen, and only then does layoutChars split the characters into buffered runs. Each flush
 * places a run relative to the pen using alignment, direction and spacing, then moves the pen, and
 * offsetPoint does all coordinate math for the current angle, direction and mirror mode. The angle
 * comes from a direction vector, optionally given in percent of the owner's line length, and the
 * scale can be derived from a letter spacing width.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics2;

import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;
import com.belvovio.parser.internal.pcl.document.PclFont;
import com.belvovio.parser.internal.pcl.document.PclText;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Text layout
 */
public class TextLayout3<T extends PclPainter2>
{
    /**
     * line break characters
     */
    public static final String LINE_BREAKS = "\n\r";

    /**
     * default scaling
     */
    public static final float DEFAULT_SCALE = 1;

    /**
     * document
     */
    protected PclFont document;

    /**
     * origin
     */
    protected Point2D.Float origin;

    /**
     * position
     */
    protected int position = 1;

    /**
     * offset
     */
    protected Point2D.Float offset;

    /**
     * quarter height
     */
    protected float quarterHeight;

    /**
     * half height
     */
    protected float halfHeight;

    /**
     * direction
     */
    protected Direction2 direction = Direction2.RIGHT;
    
    /**
     * orientation vector x
     */
    protected float vectorX;
        
    /**
     * orientation vector y
     */
    protected float vectorY;
    
    /**
     * using percent mode
     */
    protected boolean usesPercent = false;
    
    /**
     * rotation angle
     */
    protected float angle = 0;
    
    /**
     * letter spacing
     */
    protected float letterSpacing = 0;
    
    /**
     * enabled
     */
    protected boolean enabled = false;

    /**
     * scale
     */
    protected float scale = DEFAULT_SCALE;

    /**
     * mirror type
     */
    protected MirrorMode mirror = MirrorMode.NORMAL;

    /**
     * align
     */
    protected TextAlignment2 align = TextAlignment2.BEGIN;

    /**
     * pen position
     */
    protected Point2D.Float penPosition;

    /**
     * Text
     */
    protected String text;

    /**
     * buffer
     */
    protected StringBuffer buffer = new StringBuffer();

    /**
     * first run
     */
    protected boolean firstRun = true;

    /**
     * Owner
     */
	protected T owner;

    /**
     * last run
     */
    protected PclText lastRun;

    //
    // Constructors
    //

    /**
     * TextLayout3
     *
     * @param owner
     */
    public TextLayout3(T owner)
    {
        // The owner is used for fill toggles on characters 14 and 15, for the line length in
        // percent vectors, and for the composer's current point when position is 21.
        this.owner = owner;
    }

    //
    // Methods
    //

    /**
     * Layout text
     *
     * @param text
     * @param x
     * @param y
     * @param document
     * @return Units
     */
    public List<PclText> layoutText(String text, float x, float y, PclFont document)
    {
        // The steps run in a fixed order: setDocument fills the quarter and half heights that
        // computeOffset reads, and computeOffset must come before applyOffset, which reads offset
        // and seeds penPosition.
        List<PclText> units = new ArrayList<PclText>();

        // save origin
        origin = new Point2D.Float(x, y);
        
        // apply document
        setDocument(document);

        // resolve align attribute
        resolveAlignment();

        // compute offset
        computeOffset();

        // apply offset
        applyOffset();

        // layout buffer
        if ((text == null) || (text.length() == 0))
        {
            // Null or empty text returns an empty list, but only after origin, font, alignment,
            // offset and pen have already been updated.
            return units;
        }
        layoutChars(text.toCharArray(), units);
        return units;
    }

    /**
     * Move pen to the specified point
     *
     * @param dx
     * @param dy
     */
    public void movePen(float dx, float dy)
    {
        // dx is scaled by the font's foreground value and dy by its descent, and dy is negated
        // before the move; penPosition must already have been set by layoutText or setPenPosition.
        penPosition = offsetPoint(penPosition.x, penPosition.y, dx * document.getForeground(), -dy * document.getDescent());
    }

    /**
     * Offset point to the specified point
     *
     * @param x
     * @param y
     * @param dx
     * @param dy
     * @return Point2D.Float
     */
    public Point2D.Float offsetPoint(float x, float y, float dx, float dy)
    {
        // A new point is always returned; in reversed mirror mode it holds x and y unchanged and
        // dx and dy are ignored.
        Point2D.Float point = null;
        if (this.mirror.equals(MirrorMode.NORMAL))
        {
            switch (this.direction)
            {
                case RIGHT:
                default:
                    {
                        // RIGHT, and any direction not listed, adds both angle-split offsets to x,
                        // while in y the dy part is subtracted and the dx part added.
                        float nx = x + PCLCalculator.yComponent(this.angle, dy) + PCLCalculator.xComponent(this.angle, dx);
                        float ny = y - PCLCalculator.xComponent(this.angle, dy) + PCLCalculator.yComponent(this.angle, dx);
                        point = new Point2D.Float(nx, ny);
                    }
                    break;
                case LEFT:
                    {
                        // LEFT negates the whole x sum of RIGHT, and in y it adds the dy part
                        // where RIGHT subtracts it; the dx part of y keeps its sign.
                        float nx = x - (PCLCalculator.yComponent(this.angle, dy) + PCLCalculator.xComponent(this.angle, dx));
                        float ny = y + (PCLCalculator.xComponent(this.angle, dy) + PCLCalculator.yComponent(this.angle, dx));
                        point = new Point2D.Float(nx, ny);
                    }
                    break;
                case UP:
                    {
                        // UP and DOWN use the angle plus 90 and build the first coordinate from
                        // the y argument and the second from x, which is why callers pass
                        // penPosition.y first for vertical directions; the components of dx and dy
                        // also trade places compared with RIGHT.
                        float nx = y + (PCLCalculator.xComponent(this.angle + 90, dx) + PCLCalculator.yComponent(this.angle + 90, dy));
                        float ny = x + (PCLCalculator.yComponent(this.angle + 90, dx) + PCLCalculator.xComponent(this.angle + 90, dy));
                        point = new Point2D.Float(nx, ny);
                    }
                    break;
                case DOWN:
                    {
                        // DOWN differs from UP only in subtracting the offset from the first
                        // coordinate instead of adding it.
                        float nx = y - (PCLCalculator.xComponent(this.angle + 90, dx) + PCLCalculator.yComponent(this.angle + 90, dy));
                        float ny = x + (PCLCalculator.yComponent(this.angle + 90, dx) + PCLCalculator.xComponent(this.angle + 90, dy));
                        point = new Point2D.Float(nx, ny);
                    }
                    break;
            }
        }
        else
        {
            point = new Point2D.Float(x, y);
        }
        return point;
    }

    /**
     * Advance origin to the next line
     */
    public void advance()
    {
        // A full line break takes the line step first and then moves the pen back over the last
        // run, so the next line starts under the last run's start.
        advanceSpace();
        advanceAfterRun();
    }

    /**
     * Advance origin to the next line
     */
    public void advanceSpace()
    {
        // The font's descent serves as the line step; for UP and DOWN the pen coordinates are
        // passed swapped to match offsetPoint's vertical branches.
        float leading = this.document.getDescent();
        switch (this.direction)
        {
            case RIGHT:
            default:
                this.penPosition = this.offsetPoint(this.penPosition.x, this.penPosition.y, 0, leading);
                break;
            case LEFT:
                this.penPosition = this.offsetPoint(this.penPosition.x, this.penPosition.y, 0, leading);
                break;
            case UP:
                this.penPosition = this.offsetPoint(this.penPosition.y, this.penPosition.x, 0, leading);
                break;
            case DOWN:
                this.penPosition = this.offsetPoint(this.penPosition.y, this.penPosition.x, 0, leading);
                break;
        }
    }

    /**
     * Advance origin after final run
     */
    public void advanceAfterRun()
    {
        float width;
        // With no previous run there is no width to undo, so the pen stays where it is.
        if (this.lastRun == null)
        {
            return;
        }
        switch (this.direction)
        {
            case RIGHT:
            default:
                // Horizontal directions step back by the last run's measured width times the
                // layout's current scale; a run measuring 40 at scale 0.5 moves the pen by -20
                // along the text.
                width = -this.lastRun.getFont().measureWidth(this.lastRun.getText()) * this.scale;
                this.penPosition = this.offsetPoint(this.penPosition.x, this.penPosition.y, width, 0);
                break;
            case LEFT:
                width = -this.lastRun.getFont().measureWidth(this.lastRun.getText()) * this.scale;
                this.penPosition = this.offsetPoint(this.penPosition.x, this.penPosition.y, width, 0);
                break;
            case UP:
            	// Vertical directions use character count times leading instead, negated for UP
            	// and positive for DOWN; three characters with leading 12 give -36 or 36.
            	width = -this.lastRun.getText().length() * this.lastRun.getFont().getLeading();
                this.penPosition = this.offsetPoint(this.penPosition.y, this.penPosition.x, width, 0);
                break;
            case DOWN:
            	width = this.lastRun.getText().length() * this.lastRun.getFont().getLeading();
                this.penPosition = this.offsetPoint(this.penPosition.y, this.penPosition.x, width, 0);
                break;
        }
    }

    /**
     * Layout characters
     *
     * @param chars
     * @param result
     */
    protected void layoutChars(char[] chars, List<PclText> result)
    {
        // Ordinary characters build up in buffer until a control character forces a flush, so each
        // run is an unbroken stretch of them; characters 14 and 15 flush, call disableFill or
        // enableFill on the owner, and clear firstRun so the next run gets no joining space.
        for (int i = 0; i < chars.length; i++)
        {
            char ch = chars[i];
            if (ch == '\n')
            {
                // flush lineBuffer
                this.flushBuffer(result, false);

                // advance origin
                if (((i == 0) && (this.direction.equals(Direction2.LEFT) || this.direction.equals(Direction2.RIGHT) || this.direction.equals(Direction2.UP))) || ((i > 0) && (chars[i - 1] != '\r') && (this.direction.equals(Direction2.RIGHT) || this.direction.equals(Direction2.UP))))
                {
                    // Only the line step is taken when the newline is the first character for
                    // LEFT, RIGHT or UP, or follows a character other than carriage return for
                    // RIGHT or UP; every other case, including each CR LF pair and each DOWN
                    // newline, also moves back over the last run.
                    this.advanceSpace();
                }
                else
                {
                    this.advance();
                }
            }
            else if (ch == '\r')
            {
                // A carriage return directly followed by a newline is left to the newline branch,
                // so the pair acts once; a lone or final carriage return flushes and moves back
                // over the last run with no line step.
                if ((i == (chars.length - 1)) || (chars[i + 1] != '\n'))
                {
                    // flush buffer
                    this.flushBuffer(result, false);
                    this.advanceAfterRun();
                }
            }
            else if (ch == (char) 14)
            {
                // flush buffer
                this.flushBuffer(result, false);

                // disable fill
                this.owner.disableFill();

                // skip spacing for the next run
                firstRun = false;

            }
            else if (ch == (char) 15)
            {
                // flush buffer
                this.flushBuffer(result, false);

                // enable fill
                this.owner.enableFill();

                // skip spacing for the next run
                firstRun = false;

            }
            else
            {
                // Any other character, tabs included, is buffered as it is.
                this.buffer.append(ch);
            }
        }

        // last run
        this.flushBuffer(result, false);
    }

    /**
     * Layout single characters
     *
     * @param ch
     * @return Text unit
     */
    protected PclText layoutChar(char ch)
    {
        // Clearing firstRun keeps the single character from getting a joining space; any text
        // already in the buffer goes into the same run as ch, and get(0) returns that run.
        firstRun = false;
        this.buffer.append(ch);
        List<PclText> chars = new ArrayList<PclText>();
        // flush
        this.flushBuffer(chars, false);
        return chars.get(0);
    }

    /**
     * Flush buffer
     */
    protected void flushBuffer(List<PclText> result, boolean progress)
    {
        // An empty buffer adds no run and leaves the pen and lastRun as they were; in both cases
        // the buffer is then replaced by a new one.
        if (this.buffer.length() != 0)
        {
            // build unit
        	PclText run = new PclText();
            // Properties go onto the run before spacing is computed because continuesPrevious
            // compares this run's skew, orientation and horizontal align with lastRun.
            this.applyRunProperties(run);
            result.add(run);

            // compute spaces
            float spaces = this.computeSpacing(run);

            // measure run width
            float width = this.measureRun(run);

            // measure buffer length
            float height = this.measureBuffer();

            // compute origin
            float wf = 0;
            // wf and hf place the run's own start relative to the pen, and wl and hl give where
            // the pen moves after it; the h values act along the text for vertical directions.
            float hf = 0;
            float wl = 0;
            float hl = 0;

            // apply offset
            if (!this.direction.equals(Direction2.UP) && !this.direction.equals(Direction2.DOWN))
            {
                // resolve first run origin
                if (this.direction.equals(Direction2.LEFT))
                {
                    if (this.align.equals(TextAlignment2.CENTER))
                    {
                        // Centered text starts half the width behind the pen and leaves the pen
                        // half the width ahead, both shifted by spaces; width 30 and no spacing
                        // give -15 and +15.
                        wf = (-width / 2) + spaces;
                        wl = (width / 2) + spaces;
                    }
                    else if (this.align.equals(TextAlignment2.END))
                    {
                        // For LEFT, END puts the run at the pen plus spacing and moves the pen by
                        // the full width, which offsetPoint then applies in the negated LEFT
                        // direction.
                        wf = spaces;
                        wl = width + spaces;
                    }
                    else
                    {
                        // BEGIN for LEFT puts the run a full width plus spacing away while the pen
                        // moves only by the spacing; width 30 and no spacing put the run at 30 and
                        // leave the pen at 0.
                        wf = width + spaces;
                        wl = spaces;
                    }
                }
                else
                {
                    if (this.align.equals(TextAlignment2.CENTER))
                    {
                        wf = (-width / 2) + spaces;
                        wl = (width / 2) + spaces;
                    }
                    else if (this.align.equals(TextAlignment2.END))
                    {
                        // END places the run a full width behind the pen and moves the pen only by
                        // the spacing, so the text ends at the pen.
                        wf = -width + spaces;
                        wl = spaces;
                    }
                    else
                    {
                        // BEGIN starts the run at the pen and moves the pen to just past the run.
                        wf = spaces;
                        wl = width + spaces;
                    }
                }
            }
            else
            {
                // For vertical directions the extent along the text is character count times
                // leading from measureBuffer, not a measured width.
                float leading = (float) height;
                // resolve first run origin
                if (this.direction.equals(Direction2.UP))
                {
                    if (this.align.equals(TextAlignment2.CENTER))
                    {
                        hf = (-leading / 2) + spaces;
                        hl = (leading / 2) + spaces;
                    }
                    else if (this.align.equals(TextAlignment2.END))
                    {
                        // UP with END also subtracts one font leading from both offsets; leading
                        // 12, three characters and no spacing start the run at -12 and move the
                        // pen to 24.
                        hf = spaces - this.document.getLeading();
                        hl = leading - this.document.getLeading() + spaces;
                    }
                    else
                    {
                        hf = spaces;
                        hl = leading + spaces;
                    }
                }
                else
                {
                    if (this.align.equals(TextAlignment2.CENTER))
                    {
                        hf = (-leading / 2) + spaces;
                        hl = (leading / 2) + spaces;
                    }
                    else if (this.align.equals(TextAlignment2.END))
                    {
                        // DOWN with END keeps the run at the pen and moves the pen back by the
                        // full extent.
                        hf = spaces;
                        hl = -leading + spaces;
                    }
                    else
                    {
                        hf = spaces;
                        hl = leading + spaces;
                    }
                }
            }

            Point2D.Float first = null;
            // Horizontal directions pass the pen as x, y with the along-text offsets first;
            // vertical ones pass y, x with the h values first to match the swapped UP and DOWN
            // branches of offsetPoint.
            if(!this.direction.equals(Direction2.UP) && !this.direction.equals(Direction2.DOWN))
            {
                first = this.offsetPoint(this.penPosition.x, this.penPosition.y, wf, hf);
                this.penPosition = this.offsetPoint(this.penPosition.x, this.penPosition.y, wl, hl);
            }
            else
            {
                first = this.offsetPoint(this.penPosition.y, this.penPosition.x, hf, wf);
                this.penPosition = this.offsetPoint(this.penPosition.y, this.penPosition.x, hl, wl);
            }

            // apply first run properties
            run.setX(first.x);
            run.setY(first.y);
            // lastRun feeds continuesPrevious and advanceAfterRun on later flushes and line
            // breaks.
            lastRun = run;
        }
        this.buffer = new StringBuffer();
    }

    /**
     * Measure run
     *
     * @param run
     * @return Width
     */
    protected float measureRun(PclText run)
    {
        // The width comes from the layout's font, not the run's own, times the current scale.
        return (this.document.measureWidth(run.getText()) * this.scale);
    }

    /**
     * Measure buffer
     *
     * @return Length
     */
    protected float measureBuffer()
    {
        // Every buffered character counts one leading, whatever its glyph width.
        return (this.buffer.length() * this.document.getLeading());
    }

    /**
     * Apply run properties
     *
     * @param run
     */
    protected void applyRunProperties(PclText run)
    {
        // reference
        run.setText(this.buffer.toString());
        run.setFont(this.document);
        run.setHorizontalAlign(this.align);
        run.setVerticalAlign(this.direction);
        // The run keeps scale as a percentage, so 0.8 is stored as 80; continuesPrevious divides
        // by 100 again.
        run.setScale(this.scale * 100);
        // rotation
        if(this.angle != 0)
        {
        	run.setSkew(this.angle);
        }
        // reverse buffer
        if ((this.direction.equals(Direction2.DOWN) && this.align.equals(TextAlignment2.END)) || (this.direction.equals(Direction2.UP) && this.align.equals(TextAlignment2.END)) || this.direction.equals(Direction2.LEFT))
        {
            // For LEFT, and for UP or DOWN with END alignment, the stored text is reversed;
            // reverse also flips the buffer itself, but its length is unchanged and the buffer is
            // replaced at the end of flushBuffer.
            run.setText(this.buffer.reverse().toString());
        }
    }

    /**
     * Updates the firstRun flag and return new spaces value
     *
     * @param run
     * @return Spaces
     */
    protected float computeSpacing(PclText run)
    {
        float spaces = 0;
        // firstRun is a one-shot flag: when false, after a character 14 or 15 or in layoutChar, no
        // spacing is added and the flag is set back to true, so only that one run skips spacing.
        if (this.firstRun)
        {
            // resolve spaces
            if (this.continuesPrevious(run))
            {
                if (!this.direction.equals(Direction2.UP) && !this.direction.equals(Direction2.DOWN))
                {
                    // A run that continues the last one is pushed one foreground unit times scale
                    // along a horizontal line, or one leading along a vertical one; foreground 10
                    // and scale 0.5 give 5.
                    spaces = (this.document.getForeground()) * this.scale;
                }
                else
                {
                    spaces = this.document.getLeading();
                }
            }
        }
        else
        {
            this.firstRun = true;
        }
        return spaces;
    }

    /**
     * Resolve text align
     */
    protected void resolveAlignment()
    {
        if(this.direction.equals(Direction2.DOWN))
        {
    	// For DOWN, positions 3, 6, 9, 13, 16 and 19 begin, 2, 5, 8, 12, 15 and 18 center, and 1,
    	// 4, 7, 11, 14 and 17 end; UP swaps begin and end, and any other position leaves align as
    	// it was.
    	if (this.position == 3 || this.position == 6 || this.position == 9 || this.position == 13 || this.position == 16 || this.position == 19)
           { this.align = TextAlignment2.BEGIN; }
        else if (this.position == 12 || this.position == 2 || this.position == 5 || this.position == 15 || this.position == 8 || this.position == 18)
           { this.align = TextAlignment2.CENTER; }
        else if (this.position == 1 || this.position == 4 || this.position == 7 || this.position == 11 || this.position == 14 || this.position == 17)
           { this.align = TextAlignment2.END; }
        }
        else if(this.direction.equals(Direction2.UP))
        {
    	if (this.position == 3 || this.position == 6 || this.position == 9 || this.position == 13 || this.position == 16 || this.position == 19)
           { this.align = TextAlignment2.END; }
        else if (this.position == 12 || this.position == 2 || this.position == 5 || this.position == 15 || this.position == 8 || this.position == 18)
           { this.align = TextAlignment2.CENTER; }
        else if (this.position == 1 || this.position == 4 || this.position == 7 || this.position == 11 || this.position == 14 || this.position == 17)
           { this.align = TextAlignment2.BEGIN; }
        }
        else if(this.direction.equals(Direction2.LEFT))
        {
           // For LEFT, positions 1 to 3 and 11 to 13 end, 4 to 6 and 14 to 16 center, and 7 to 9
           // and 17 to 19 begin; other directions swap begin and end, and positions such as 0, 10
           // or 21 keep the previous align.
           if ((this.position > 0 && this.position < 4) || (this.position > 10 && this.position < 14))
               { this.align = TextAlignment2.END; }
           else if ((this.position > 3 && this.position < 7) || (this.position > 13 && this.position < 17))
               { this.align = TextAlignment2.CENTER; }
           else if ((this.position > 6 && this.position < 10) || (this.position > 16 && this.position < 20))
               { this.align = TextAlignment2.BEGIN; }
        }
        else
        {
           if ((this.position > 0 && this.position < 4) || (this.position > 10 && this.position < 14))
            { this.align = TextAlignment2.BEGIN; }
           else if ((this.position > 3 && this.position < 7) || (this.position > 13 && this.position < 17))
            { this.align = TextAlignment2.CENTER; }
           else if ((this.position > 6 && this.position < 10) || (this.position > 16 && this.position < 20))
            { this.align = TextAlignment2.END; }
        }
    }

    /**
     * Compute origin offset
     */
    protected void computeOffset()
    {
        float x = 0;
        float y = 0;
        //HORIZONTAL POSITION
        if (!this.direction.equals(Direction2.UP) && !this.direction.equals(Direction2.DOWN))
        {
            // Across a horizontal line, positions 11, 14 and 17 move up by a quarter of the font
            // size, the middle positions move by minus a quarter, and 3, 6, 9, 13, 16 and 19 by
            // minus three quarters; with size 12, position 13 gives y of -9.
            if ((this.position == 11) || (this.position == 14) || (this.position == 17))
            {
                y = this.quarterHeight;

            }
            else if ((this.position == 2) || (this.position == 12) || (this.position == 5) || (this.position == 15) || (this.position == 8) || (this.position == 18))
            {
                y = -this.quarterHeight;
            }
            else if ((this.position == 3) || (this.position == 6) || (this.position == 9))
            {
                y = -(this.halfHeight + this.quarterHeight);
            }
            else if ((this.position == 13) || (this.position == 16) || (this.position == 19))
            {
                y = -(this.halfHeight + this.quarterHeight);
            }
            //VERTICAL POSITION
            if (this.direction.equals(Direction2.LEFT))
            {
                // Along the text, positions 11 to 13 shift by a quarter and 17 to 19 by minus a
                // quarter, both negated for LEFT; with size 12 and RIGHT, position 13 gives x of
                // 3.
                if ((this.position > 10) && (this.position < 14))
                {
                    x = -this.quarterHeight;
                }
                else if ((this.position > 16) && (this.position < 20))
                {
                    x = this.quarterHeight;
                }
            }
            else
            {
                if ((this.position > 10) && (this.position < 14))
                {
                    x = this.quarterHeight;
                }
                else if ((this.position > 16) && (this.position < 20))
                {
                    x = -this.quarterHeight;
                }
            }
        }
        else//UP AND DOWN DIRECTION
        {
            // For vertical directions, positions 11 to 13 shift x by a quarter, 4 to 6 and 14 to
            // 16 by minus a quarter, 7 to 9 by minus a half and 17 to 19 by minus three quarters;
            // positions 1 to 3 keep x at zero.
            if ((this.position == 13) || (this.position == 12) || (this.position == 11))
            {
                x = this.quarterHeight;
            }
            else if ((this.position == 16) || (this.position == 6) || (this.position == 5) || (this.position == 15) || (this.position == 4) || (this.position == 14))
            {
                x = -this.quarterHeight;
            }
            else if ((this.position == 9) || (this.position == 8) || (this.position == 7))
            {
                x = -this.halfHeight;
            }
            else if ((this.position == 19) || (this.position == 18) || (this.position == 17))
            {
                x = -(this.halfHeight + this.quarterHeight);
            }
            //VERTICAL POSITION
            if (this.direction.equals(Direction2.DOWN))
            {
                // DOWN and UP use different y shifts for the same positions; with size 12,
                // position 19 gives y of -9 for DOWN but 3 for UP.
                if ((this.position == 13) || (this.position == 16) || (this.position == 19))
                {
                    y = -(this.halfHeight + this.quarterHeight);
                }
                else if ((this.position == 3) || (this.position == 6) || (this.position == 9))
                {
                    y = -this.halfHeight;
                }
                else if ((this.position == 11) || (this.position == 14) || (this.position == 17))
                {
                    y = this.quarterHeight;
                }
            }
            else
            {
                if ((this.position == 13) || (this.position == 16) || (this.position == 19))
                {
                    y = this.quarterHeight;
                }
                else if ((this.position == 3) || (this.position == 6) || (this.position == 9))
                {
                    y = this.halfHeight;
                }
                else if ((this.position == 11) || (this.position == 14) || (this.position == 17))
                {
                    y = -this.quarterHeight;
                }
            }
        }
        this.offset = new Point2D.Float(x, y);
    }

    /**
     * Apply origin's offsets
     */
    protected void applyOffset()
    {
        if (this.position == 21)
        {
        	// Position 21 ignores both the given x, y and the computed offset and starts from the
        	// current point of the owner's composer half span.
        	Point2D.Float currentPoint = this.owner.getComposer().getHalfSpan().getCurrentPoint();
        	this.origin.x = currentPoint.x;
        	this.origin.y = currentPoint.y;        			
        }
        else
        {
            this.origin.x = this.origin.x + this.offset.x;
            this.origin.y = this.origin.y + this.offset.y;
        }
        // The pen is a new point copied from the origin, so later pen moves leave origin as it is.
        this.penPosition = new Point2D.Float(this.origin.x, this.origin.y);
    }

    /**
     * Returns true if the current text run continues previous line or word (or
     * is separated from the previous text by spaces)
     *
     * @param current
     * @return True/false
     */
    private boolean continuesPrevious(PclText current)
    {
        // A run continues the last one only when skew, vertical flag and horizontal align all
        // match and the pen is on the same line within half a unit of where the last run ended.
        if (this.lastRun == null)
        {
            return false;
        }

        // check angle
        if (this.lastRun.getSkew() != current.getSkew())
        {
            return false;
        }

        // check orientation
        if (this.lastRun.isVertical() != current.isVertical())
        {
            return false;
        }

        // check align
        if (!lastRun.getHorizontalAlign().equals(current.getHorizontalAlign()))
        {
            return false;
        }

        // check rows
        if (!this.direction.equals(Direction2.UP) && !this.direction.equals(Direction2.DOWN))
        {
            // The row test compares the last run's y with the pen's y for exact float equality.
            if (this.lastRun.getY() != this.penPosition.y)
            {
                return false;
            }

            // The last run's length is its measured width times its stored percent scale over 100;
            // with x 100, width 40, scale 50 and foreground 10 the length is 20 and the window
            // runs from 115 to 125.
            float lastLength = (float) (this.lastRun.getFont().measureWidth(this.lastRun.getText()) * this.lastRun.getScale() / 100);
            float start = this.lastRun.getX() + lastLength - this.lastRun.getFont().getForeground() / 2;
            float end = this.lastRun.getX() + lastLength + this.lastRun.getFont().getForeground() / 2;

            if (this.direction.equals(Direction2.LEFT))
            {
                // For LEFT the same window is centered at x minus the length, so the example gives
                // 75 to 85.
                start = this.lastRun.getX() - lastLength - this.lastRun.getFont().getForeground() / 2;
                // For LEFT, the window is centred on the expected end to the left of the last run.
                end = this.lastRun.getX() - lastLength + this.lastRun.getFont().getForeground() / 2;
            }

            if (this.penPosition.x < start || this.penPosition.x > end)
            {
                return false;
            }
        }
        else//Up or Down
        {
            if (this.lastRun.getX() != this.penPosition.x)
            {
                return false;
            }

            // Uses the text length of the last run.
            float lastLength = this.lastRun.getText().length() * this.lastRun.getFont().getLeading();
            // Vertical runs measure character count times leading, with a window half a leading
            // each side, above y plus the length for UP and below y minus it for DOWN; four
            // characters, leading 10 and y 50 give 85 to 95 for UP.
            float start = this.lastRun.getY() + lastLength - this.lastRun.getFont().getLeading() / 2;
            float end = this.lastRun.getY() + lastLength + this.lastRun.getFont().getLeading() / 2;

            if (this.direction.equals(Direction2.DOWN))
            {
                start = this.lastRun.getY() - lastLength - this.lastRun.getFont().getLeading() / 2;
                end = this.lastRun.getY() - lastLength + this.lastRun.getFont().getLeading() / 2;
            }

            if (this.penPosition.y < start || this.penPosition.y > end)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the document
     */
    public PclFont getDocument()
    {
        return document;
    }

    /**
     * @param document the document to set
     */
    public void setDocument(PclFont document)
    {
        this.document = document;
        // Quarter and half heights come from the font size, so 12 gives 3 and 6, for
        // computeOffset; a nonzero letter spacing recomputes the scale from the new font and
        // overrides any scale set directly.
        this.quarterHeight = document.getSize() / 4f;
        this.halfHeight = document.getSize() / 2f;
        if (this.letterSpacing != 0){
        	this.setScaleFromWidth(this.letterSpacing);
        }
    }

    /**
     * @return the origin
     */
    public Point2D.Float getOrigin()
    {
        return origin;
    }

    /**
     * @param origin the origin to set
     */
    public void setOrigin(Point2D.Float origin)
    {
        this.origin = origin;
    }

    /**
     * @return the penPosition
     */
    public Point2D.Float getPenPosition()
    {
        return penPosition;
    }

    /**
     * @param penPosition the penPosition to set
     */
    public void setPenPosition(Point2D.Float penPosition)
    {
        this.penPosition = penPosition;
    }

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}
	
	public void setVector(float vx, float vy) 
	{ 
	    this.vectorX = vx;
	    this.vectorY = vy;
	    // Percent mode is cleared so refreshVector no longer recomputes; when vx is negative, 180
	    // is added to the angle from vectorAngle.
	    usesPercent = false;
	    // refresh rotation angle
	    angle = (float) PCLCalculator.vectorAngle(vx, vy);
	 // add 180 for negative vectors
	    if (vx < 0)
	    {
	    	angle += 180;
	    }
	}
	
	/**
	 * @return the angle
	 */
	public float getAngle() {
		return angle;
	}
	
	/**
	 * @param angle
	 */
	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setVectorPercent(float vx, float vy) 
	{ 
	    this.vectorX = vx;
	    this.vectorY = vy;
	    usesPercent = true;
	 // scale the percent vector by the line length
		float vLength = owner.getLineLength();
	    // Percent components become lengths through the owner's current line length, so line
	    // length 200 and vx 50 give dx 100; the 180 correction still tests the raw vx.
	    float dx = vLength * vx / 100;
	    float dy = vLength * vy / 100;
	    // refresh rotation angle
	    angle = (float) PCLCalculator.vectorAngle(dx, dy);
	    // add 180 for negative vectors
	    if (vx < 0)
	    {
	    	angle += 180;
	    }
	}
	
	/**
	 * Recomputes the rotation angle if the vector was given in percent mode
	 */
	public void refreshVector() 
	{ 
		//re-calculation is needed only if vector was defined in percent mode
	    if (usesPercent) 
	    {
	       // re-calculate vector orientation angle
	    	setVectorPercent(this.vectorX, this.vectorY);
	    }
	}
	
	/**
	 * Resets the rotation angle
	 */
	public void resetAngle()
	{
		// Only the angle is cleared; the vector and percent mode stay, so a later refreshVector in
		// percent mode brings back a nonzero angle.
		this.angle = 0;
	}
	
    /**
     * @return the rotation
     */
    public float getRotation()
    {
        return angle;
    }
	/**
	 * @return the vx
	 */
	public float getVectorX() {
		return vectorX;
	}
	
	/**
	 * @return the vy
	 */
	public float getVectorY() {
		return vectorY;
	}
	
	/**
	 * @return the usesPercent
	 */
	public boolean isUsesPercent() {
		return usesPercent;
	}
	
	/**
	 * @return the direction
	 */
	public Direction2 getDirection() 
	{
	    return direction;
	}
	
	/**
	 * @param direction the direction to set
	 */
	public void setDirection(Direction2 direction) 
	{
	    this.direction = direction;
	}
	
    /**
     * @return the mirror mode
     */
    public MirrorMode getMirror()
    {
        return mirror;
    }

    /**
     * @param mirror the mirror mode to set
     */
    public void setMirror(MirrorMode mirror)
    {
        this.mirror = mirror;
    }

	/**
	 * @return the offset
	 */
	public Point2D.Float getOffset() {
		return offset;
	}

	/**
	 * @param offset the offset to set
	 */
	public void setOffset(Point2D.Float offset) {
		// An offset set here is replaced by computeOffset on the next layoutText call.
		this.offset = offset;
	}

	/**
	 * @return the align
	 */
	public TextAlignment2 getAlign() {
		return align;
	}

	/**
	 * @param align the align to set
	 */
	public void setAlign(TextAlignment2 align) {
		// resolveAlignment overwrites this value on the next layoutText call for positions 1 to 9
		// and 11 to 19.
		this.align = align;
	}	

    /**
     * @return the position
     */
    public int getPosition()
    {
        return position;
    }

    /**
     * @param position the position to set
     */
    public void setPosition(int position)
    {
        // Positions 1 to 9 and 11 to 19 drive alignment and offsets, and 21 takes the composer's
        // current point; other values get no offset and keep the previous align.
        this.position = position;
    }	
	
	/**
	 * @return the letterSpacing
	 */
	public float getLetterSpacing() {
		return letterSpacing;
	}

	/**
	 * @param letterSpacing the letterSpacing to set
	 */
	public void setLetterSpacing(float letterSpacing) {
		this.letterSpacing = letterSpacing;
        // recompute scale
        if ((this.document != null) && (letterSpacing != 0))
        {
        	// The scale is recomputed here only once a font is set, and otherwise by setDocument
        	// later; setting zero keeps the previous scale instead of restoring the default.
        	this.setScaleFromWidth(this.letterSpacing);
        }
	}

    /**
     * @return the scale
     */
    public float getScale()
    {
        return scale;
    }

    /**
     * @param scale the scale to set
     */
    public void setScale(float scale)
    {
        // A scale set here is overwritten by the next setDocument or setLetterSpacing call while
        // letter spacing is nonzero.
        this.scale = scale;
    }
	
    /**
     * @param width scale font to the specified width
     */
    public void setScaleFromWidth(float width)
    {
    	// The scale is the requested width over the font's foreground value, so width 6 with
    	// foreground 12 gives 0.5; setDocument and setLetterSpacing call this, so a subclass
    	// override changes both paths.
    	this.scale = width / this.document.getForeground();
    }
	
    /**
     * @return the enabled
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * @param enabled the enabled flag to set
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }	
}
