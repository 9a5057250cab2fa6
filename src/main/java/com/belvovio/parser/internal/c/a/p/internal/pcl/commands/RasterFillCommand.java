/*
 * Parses an RF command: a type, then optionally a width, a height and pixel values. Each pixel
 * value is stored as 1 if positive and 0 otherwise. execute hands these to the visitor state's
 * setRasterFill. When fewer values were read than width times height, execute logs a message and
 * passes type 1 with width and height -1 instead. setRasterData keeps rasterLength matched to the
 * array, so execute's size check sees its length.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import java.util.StringTokenizer;

import com.belvovio.parser.internal.c.a.p.internal.hpgl.HpglCommand;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

/**
 * Raster Filling
 */
public class RasterFillCommand extends HpglCommand {
    public static final String CODE = "RF";

    private int rasterType = 1;
    int rasterWidth = -1;
    int rasterHeight = -1;
    byte[] rasterData;
    /**
     * Number of pixel values actually read; execute compares it with width times height.
     */
    int rasterLength;

    @Override
    public int parse(String line) {
        if (line.length() > 2) {
            StringTokenizer tok = new StringTokenizer(line.substring(2), ", +");
            rasterType = Integer.parseInt(tok.nextToken());
            if (tok.hasMoreTokens()) {
                // the following values should be defined
                rasterWidth = Integer.parseInt(tok.nextToken());
                // The height is read without a check, so a width must be followed by a height or
                // nextToken throws.
                rasterHeight = Integer.parseInt(tok.nextToken());
                // The area is computed as a long so large dimensions cannot overflow int. The
                // array length is the smaller of the area and the remaining token count, floored
                // at 0. For example, "RF2,2,2,1,0,3" has area 4 but only three tokens left, so the
                // bytes 1, 0 and 1 are stored.
                long rasterArea = (long)rasterWidth * rasterHeight;
                rasterData = new byte[(int)Math.max(0L, Math.min(rasterArea, tok.countTokens()))];

                // for now we support only raw bitmap

                int idx = 0;
                // Stops at the array length, so values beyond the area are ignored.
                while (tok.hasMoreTokens() && idx < rasterData.length) {
                    int value = Integer.parseInt(tok.nextToken());
                    boolean val = value > 0;
                    rasterData[idx] = (byte)(val ? 1 : 0);
                    idx++;
                }
                rasterLength = idx;
            }
            parsed = true;
        }

        return 0;
    }

    @Override
    public void execute(CommandVisitor visitor) {
        // With the example above, 3 < 4, so the fallback call runs. With no width given, -1 times
        // -1 is 1 and rasterLength is 0, so that case also takes the fallback.
        if (rasterLength < (long)rasterWidth * rasterHeight) {
            System.out.println("Raster Fill cannot be created because size of raster data is less then width*height.");
            visitor.getState().setRasterFill(1, -1, -1, rasterData);
        }
        else {
            visitor.getState().setRasterFill(rasterType, rasterWidth, rasterHeight, rasterData);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("RF");
        if (parsed) {
            sb.append(rasterType);

            if (rasterWidth > -1) {
                sb.append(',');
                sb.append(rasterWidth);
            }

            if (rasterHeight > -1) {
                sb.append(',');
                sb.append(rasterHeight);
            }

            // Prints the stored 0 and 1 values, not the original numbers.
            if (rasterData != null)
                for(byte val : rasterData) {
                    sb.append(',');
                    sb.append(val);
                }
        }

        sb.append(';');
        return sb.toString();
    }

    @Override
    public String getCode() {
        return CODE;
    }

    public int getRasterType() {
        return rasterType;
    }
    public void setRasterType(int rasterType) {
        this.rasterType = rasterType;
    }

    public int getRasterWidth() {
        return rasterWidth;
    }

    public void setRasterWidth(int rasterWidth) {
        this.rasterWidth = rasterWidth;
    }

    public int getRasterHeight() {
        return rasterHeight;
    }

    public void setRasterHeight(int rasterHeight) {
        this.rasterHeight = rasterHeight;
    }

    public byte[] getRasterData() {
        return rasterData;
    }

    public void setRasterData(byte[] rasterData) {
        this.rasterData = rasterData;
        // Reads the length directly, so a null array throws here.
        rasterLength = rasterData.length;
    }
}
