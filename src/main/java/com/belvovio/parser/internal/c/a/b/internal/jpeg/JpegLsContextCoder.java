/*
 * Encodes image samples into a BitStreamWriter with a near-lossless predictive scheme. Regular
 * samples use per-context bias correction and Golomb-style codes. Runs of samples within tolerance
 * of their left neighbour become a run length followed by one interruption sample. Run coding
 * writes reconstructed values back into the rows, so later predictions use them instead of the
 * originals. Run and error coding share the run level kept by the base class: long runs raise it
 * and each interruption lowers it.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.barcode.core.MathUtil;

public class JpegLsContextCoder extends AbstractPredictiveEncoder {
    
	public JpegLsContextCoder(AbstractBlockCodec parent, FrameHeader frameInfo, BlockCodec entropyEncoder) {
        super(parent, frameInfo, entropyEncoder);
    }

    /**
     * The sign mask of u is applied to u to pick the context, and also to the bias correction and
     * to the error; b plus the corrected bias gives the prediction and a is the actual sample. The
     * context's parameter k is read before update, so the code uses the value from before this
     * sample, and the returned reconstruction is asserted to lie within tolerance of a.
     */
    @Override
    protected int computeContext(int u, int a, int b) {       
        int sign = BitMath.signMask(u);
        ContextState contextState = this.contexts[this.applySign(u, sign)];
        int previousSample = contextState.getGolombParameter();
        int bias = this.getQuantizer().correctPrediction(b + this.applySign(contextState.getBiasCorrection(), sign));
        int errorFeedback = this.getQuantizer().computeErrVal(this.applySign(a - bias, sign));
        
        int errValue = this.zigzag(
          contextState.getErrorCorrection(previousSample | this.getQuantizer().getTolerance()) ^ errorFeedback);    
        
        this.medianPredict(previousSample, errValue,
          this.getQuantizer().getLimit());

        contextState.update(errorFeedback, this.getQuantizer().getTolerance(), this.getQuantizer().getResetThreshold());

        int justReadValue = this.getQuantizer().reconstructSample(bias, this.applySign(errorFeedback, sign));

        Debug.assertTrueMessage(this.getQuantizer().isNear(justReadValue, a),
          "The reconstructed pixel is not equal to actual pixel.");
        return justReadValue;
    }

    /**
     * Codes one run for one component from offsetInLine, counting samples within tolerance of the
     * left sample and overwriting them with it. Example: width 10 and offsetInLine 4 give
     * maxRunLength 6; if samples 0..2 match and 3 does not, run 3 is coded unterminated, sample 3
     * is coded as an interruption, and 4 is returned.
     */
    @Override
    protected int encodeSegment(int componentIndex, byte[] line, int offsetInLine) {
    	int width = this.params.getScaledHorizontal()[componentIndex];
    	
        int currTotalPixels = 0;
        int inc = 1;
        int runLength, maxRunLength = inc * (width - offsetInLine);

        int offsetB = offsetInLine + this.getOffsetB();
        int offsetA = offsetInLine + this.getOffsetA();

        byte aByte = line[offsetB - 1];
        byte[] pRow = line;

        // count the run of samples equal to the one on the left
        while (this.getQuantizer().isNear(
                line[currTotalPixels * inc + offsetB] & 0xFF, aByte & 0xFF))
        {
            // while we have Ix=Ia for 0..currTotalPixels
            pRow[currTotalPixels * inc + offsetB] = aByte;

            if (++currTotalPixels == maxRunLength)
            {
                break;
            }
        }

        runLength = currTotalPixels;

        this.encodeRunLength(runLength, runLength == maxRunLength);
        // A run that reaches the line end has no interruption sample, so only its length is
        // returned.
        if (runLength == maxRunLength)
        {
            return runLength;
        }
        // current pixel is different from one in the left
        pRow[currTotalPixels * inc + offsetB] =
          (byte) this.contextIndex(pRow[currTotalPixels * inc + offsetB] & 0xFF, aByte & 0xFF, line[currTotalPixels * inc + offsetA] & 0xFF);
        // The interruption sample was replaced by its reconstruction above; each interruption then
        // lowers the run level by one.
        this.decrementLevel();

        return ++currTotalPixels;
    }

    /**
     * Same run coding as encodeSegment but over all components, with the width taken from
     * getWidth. A position joins the run only if every component's sample is within tolerance of
     * its own left sample. On interruption each component is coded separately, but the level drops
     * only once.
     */
    @Override
    protected int encodeSegments(byte[][] rows, int offsetInRow)
    {
    	int width= this.params.getWidth();
        int currTotalPixels = 0;
        int inc = 1;
        int runLength, maxRunLength = inc * (width - offsetInRow);

        int offsetB = offsetInRow + this.getOffsetB();
        int offsetA = offsetInRow + this.getOffsetA();

        // count the run of samples equal to the ones on the left in all components
        do
        {
            boolean startPositionSignificant = true;

            for (int cIdx = 0; cIdx < this.params.getNumComponents(); ++cIdx)
            {
                byte[] line = rows[cIdx];
                byte aByte = line[offsetB - 1];

                if (!this.getQuantizer().isNear(line[(currTotalPixels * inc) + offsetB] & 0xFF, aByte & 0xFF))
                {
                    startPositionSignificant = false;
                    break;
                }
            }

            if (startPositionSignificant)
            {
                for (int cIdx = 0; cIdx < this.params.getNumComponents(); ++cIdx)
                {
                	byte[] line = rows[cIdx];
                    
                	byte[] pRow = line;
                    // while we have Ix=Ia for 0..currTotalPixels

                    pRow[(currTotalPixels * inc) + offsetB] = line[offsetB - 1];
                }

                if (++currTotalPixels == maxRunLength)
                {
                    break;
                }
            }
            else
            {
                break;
            }
        } while (true);

        runLength = currTotalPixels;

        this.encodeRunLength(runLength, runLength == maxRunLength);

        if (runLength == maxRunLength)
        {
            return runLength;
        }
            // current pixel is different from one in the left

        for (int cIdx = 0; cIdx < this.params.getNumComponents(); ++cIdx)
        {
        	byte[] line = rows[cIdx];
            byte aByte = line[offsetB - 1];
            byte[] pRow = line;
            pRow[(currTotalPixels * inc) + offsetB] =
              (byte) this.contextIndex(pRow[(currTotalPixels * inc) + offsetB] & 0xFF, aByte & 0xFF, line[currTotalPixels * inc + offsetA] & 0xFF);
        }

        this.decrementLevel();

        return ++currTotalPixels;
    }

    /**
     * Each full block of 2^contextMap[level] samples writes a 1 and raises the level. Example:
     * with 2 at this level and 3 at the next, a run of 9 writes one 1 and leaves 5. At the line
     * end a single 1 follows only if samples remain; otherwise the remainder goes out in
     * contextMap[level] + 1 bits.
     */
    private void encodeRunLength(int run, boolean termEncountered)
    {
    	BitStreamWriter m = (BitStreamWriter)this.output;

        while (run >= 1 << this.contextMap[this.getLevel()])
        {
            m.writeOnes(1);
            run -= (1 << this.contextMap[this.getLevel()]);
            this.incrementLevel();
        }

        if (termEncountered)
        {
            if (run > 0)
            {
                m.writeOnes(1);
            }
        }
        else
        {
            m.writeBits(run, this.contextMap[this.getLevel()] + 1);
        }
    }

    
    /**
     * Codes interruption sample ix against ia, the left sample, and ib, and returns the
     * reconstruction. Unless the predictor is 2, ia and ib within tolerance make ia the prediction
     * with golombStates[1]; otherwise ib predicts with golombStates[0] and the error is multiplied
     * by sign(ib - ia). Example: tolerance 0, ia 100, ib 90 and ix 95 give computeErrVal(-5).
     */
    private int contextIndex(int ix, int ia, int ib)
    {        
    	if ((this.params.getPredictor() != 2) &&
          (MathUtil.abs(ia - ib) <= this.getQuantizer().getTolerance()))
        {
    		int errVal = this.getQuantizer().computeErrVal(ix - ia);
            this.encodeErrorValue(this.golombStates[1], errVal);
            return this.getQuantizer().reconstructSample(ia, errVal);            
        }
        else
        {
        	int errVal = this.getQuantizer().computeErrVal(
            (ix - ib) * BitMath.sign(ib - ia));

            this.encodeErrorValue(this.golombStates[0], errVal);
            return this.getQuantizer().reconstructSample(ib, errVal * BitMath.sign(ib - ia));            
        }
    }

    /**
     * Writes 2|errVal| - step - map, which the assertion checks decodes back to errVal. The length
     * limit is cut by contextMap[level] + 1, the same bit count encodeRunLength writes for a
     * remainder, and the context is updated afterwards.
     */
    private void encodeErrorValue(GolombParameterState ctx, int errVal)
    {
        int k = ctx.computeK();
        int emErrValue = ctx.computeMap(errVal, k);

        int emErrValue2 = 2 * MathUtil.abs(errVal) - ctx.getStep() - emErrValue;
        Debug.assertTrueMessage(errVal == ctx.decodeMapped(emErrValue2 + ctx.getStep(), k),
          "The condition errVal == ctx.ComputeErrVal(emErrVal + ctx.RItype, k) is violated.");

        this.medianPredict(
          k,
          emErrValue2,
          this.getQuantizer().getLimit() - this.contextMap[this.getLevel()] - 1);

        ctx.update(errVal, emErrValue2);
    }

    /**
     * Writes actualValue with parameter predictedValue: the high part actualValue >>
     * predictedValue as that many 0 bits and a 1, then the low predictedValue bits. Example:
     * parameter 2 and value 13 give 0001 then 01. Zero prefixes longer than 30 bits are split so
     * that no writeBits call exceeds 31 bits.
     */
    private void medianPredict(int predictedValue, int actualValue, int limit)
    {
        BitStreamWriter marker = (BitStreamWriter)this.output;

        int binarizedCode = actualValue >> predictedValue;

        if (binarizedCode < (limit - this.getQuantizer().getBitsPerSample() - 1))
        {
            if (binarizedCode + 1 > 31)
            {
                marker.writeBits(0, binarizedCode / 2);
                binarizedCode -= binarizedCode / 2;
            }

            marker.writeBits(1, binarizedCode + 1);
            marker.writeBits(actualValue & ((1 << predictedValue) - 1), predictedValue);
        }
        else
        {
            // Escape form: limit - bitsPerSample - 1 zeros and a 1, then actualValue - 1 in
            // bitsPerSample bits.
            if (limit - this.getQuantizer().getBitsPerSample() > 31)
            {
                marker.writeBits(0, 31);
                marker.writeBits(1, limit - this.getQuantizer().getBitsPerSample() - 31);
            }
            else
            {
                marker.writeBits(1, limit - this.getQuantizer().getBitsPerSample());
            }

            marker.writeBits((actualValue - 1) & ((1 << (this.getQuantizer().getBitsPerSample())) - 1), this.getQuantizer().getBitsPerSample());
        }
    }
}
