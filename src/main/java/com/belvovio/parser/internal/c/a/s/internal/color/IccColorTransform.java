/*
 * Computes a black point for an ICC profile and turns it into a per-channel scale and offset for
 * the profile connection space. getBlackPoint throws for one rendering mode and two device
 * classes, then convertByIntent picks one of two routes. The reverse form takes convertPerceptual,
 * which pushes one fixed device colour through the profile. The other route,
 * convertRelativeWithBlackPoint, round-trips sampled L* values and fits a quadratic to the dark
 * end of the curve. Both routes finish in XYZ through the form's white point, and transformToPcs
 * turns the Y component into the scale and offsets.
 */
package com.belvovio.parser.internal.c.a.s.internal.color;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.icc.IccProfile;
import com.belvovio.parser.internal.c.a.s.internal.cms.ColorConverter;
import com.belvovio.parser.internal.c.a.s.internal.colormanagement.ColorTransform;
import com.belvovio.parser.internal.c.a.s.internal.colormanagement.IccSignatures;
import com.belvovio.parser.internal.c.a.s.internal.errors.TransformException;
import com.belvovio.parser.internal.c.a.s.internal.transforms.TransformForm;

public class IccColorTransform implements ColorStage
{
  private final IccProfile profile;
  /**
   * Supplies the rendering mode, the reverse flag and the white point that every Lab/XYZ
   * conversion in this class uses.
   */
  private final TransformForm form;

  /**
   * Both fields are assigned before the null checks, so a null argument throws
   * ArgumentNullException only after that assignment.
   */
  public IccColorTransform( IccProfile profile, TransformForm form )
  {
    this.profile = profile;
    this.form = form;
    if( profile == null )
    {
      throw new ArgumentNullException( "profile" );
    }
    if( this.form == null )
    {
      throw new ArgumentNullException( "form" );
    }
  }

  /**
   * Fills the first three entries of the caller's arrays. All three scale entries are equal; each
   * offset is (1 - scale) times a per-channel constant, and only the offsets are moved to fixed
   * point.
   */
  @Override
  public final void transformToPcs( float[] scale, float[] offset )
  {
    float[] blackPoint = getBlackPoint();
    if( this.form.isReverse() )
    {
      // The reverse form uses the reciprocal of the forward ratio, so a forward and a reverse
      // stage with the same black point cancel out.
      scale[0] = (float)( 0.9965268999803810712237861363851 / (1 - blackPoint[1]) );
    }
    else
    {
      scale[0] = (float)( ( 1 - blackPoint[1] ) / 0.9965268999803810712237861363851 );
    }
    scale[1] = scale[0];
    scale[2] = scale[0];
    // For example, black Y = 0.05 in the forward form gives scale ≈ 0.95 / 0.99653 ≈ 0.9533, so
    // offset[0] ≈ 0.0467 × 0.9642 ≈ 0.0450, offset[1] ≈ 0.0467 and offset[2] ≈ 0.0385.
    offset[0] = (float)( ( 1 - scale[0] ) * 0.96420001983642578 );
    offset[1] = (float)( ( 1 - scale[1] ) * 1 );
    offset[2] = (float)( ( 1 - scale[2] ) * 0.82489997148513794 );
    ColorConverter.toFixed15Array( offset );
  }

  /**
   * Returns a new three-element array filled by convertByIntent. Entry 1 is the Y component that
   * transformToPcs reads.
   */
  public final float[] getBlackPoint()
  {
    if( this.form.getMode() == 3 )
    {
      throw new NotSupportedException( "Black point compensation not supported for absolute colorimetric" );
    }
    if( profile.getHeader().deviceClass == 1818848875 || profile.getHeader().deviceClass == 1633842036 )
    {
      throw new NotSupportedException( "The LinkClass and AbstractClass profile classes are not supported" );
    }
    float[] parameter = {0, 0, 0};
    convertByIntent( parameter );
    return parameter;
  }

  /**
   * Leaves the values unchanged when the profile's PCS matches neither case. The second case
   * converts Lab to XYZ with the form's white point and then to fixed point, the inverse of
   * fromPcsSpace.
   */
  private void toPcsSpace( float[] color )
  {
    switch( (int)profile.getHeader().pcs )
    {
    case 1281450528:
      ColorConverter.normalizeLab( color );
      break;
    case 1482250784:
      ColorConverter.labToXyzWhite( color, this.form.getWhitePoint() );
      ColorConverter.toFixed15Array( color );
      break;
    }
  }

  private void fromPcsSpace( float[] color )
  {
    switch( (int)profile.getHeader().pcs )
    {
    case 1281450528:
      ColorConverter.denormalizeLab( color );
      break;
    case 1482250784:
      ColorConverter.fromFixed15Array( color );
      ColorConverter.xyzToLabWhite( color, this.form.getWhitePoint() );
      break;
    }
  }

  /**
   * Sums x[i]^xPower × y[i]^yPower over the first count entries, leaving out any factor whose
   * power is zero. With x = {1, 2} and powers (2, 0) the sum is 1 + 4 = 5; with both powers zero
   * it is just count.
   */
  private float sumPowerProduct( float[] x, float[] y, int count, int xPower, int yPower )
  {
    float sum = 0;
    if( xPower != 0 && yPower != 0 )
    {
      for( int i = 0; i < count; i++ )
      {
        sum += (float)( MathHelper.pow( x[i], xPower ) * MathHelper.pow( y[i], yPower ) );
      }
    }
    else if( xPower != 0 )
    {
      for( int i = 0; i < count; i++ )
      {
        sum += (float)MathHelper.pow( x[i], xPower );
      }
    }
    else if( yPower != 0 )
    {
      for( int i = 0; i < count; i++ )
      {
        sum += (float)MathHelper.pow( y[i], yPower );
      }
    }
    else
    {
      sum = count;
    }
    return sum;
  }

  /**
   * Least-squares fit of y = a·x² + b·x + c to the first count points, returning the x where the
   * fitted curve is zero.
   */
  private float fitPolynomialRoot( float[] x, float[] y, int count )
  {
    float value = 0;
    // Four or more points are needed; with three or fewer the result stays 0.
    if( count > 3 )
    {
      // The 3×3 normal-equation matrix of power sums sits in rows and columns 1 to 3 of a 4×4
      // array, because that is the shape invertMatrix4x4 takes.
      double[][] matrix = {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
      matrix[1][1] = count;
      matrix[1][2] = sumPowerProduct( x, y, count, 1, 0 );
      matrix[1][3] = sumPowerProduct( x, y, count, 2, 0 );
      matrix[2][1] = sumPowerProduct( x, y, count, 1, 0 );
      matrix[2][2] = sumPowerProduct( x, y, count, 2, 0 );
      matrix[2][3] = sumPowerProduct( x, y, count, 3, 0 );
      matrix[3][1] = sumPowerProduct( x, y, count, 2, 0 );
      matrix[3][2] = sumPowerProduct( x, y, count, 3, 0 );
      matrix[3][3] = sumPowerProduct( x, y, count, 4, 0 );
      matrix = IccSignatures.invertMatrix4x4( matrix );
      double[] rhs = {0, 0, 0};
      rhs[0] = sumPowerProduct( x, y, count, 0, 1 );
      rhs[1] = sumPowerProduct( x, y, count, 1, 1 );
      rhs[2] = sumPowerProduct( x, y, count, 2, 1 );
      // Multiplying the inverse by the sums of y, x·y and x²·y yields the coefficients c, b and a.
      double c = matrix[1][1] * rhs[0] + matrix[1][2] * rhs[1] + matrix[1][3] * rhs[2];
      double b = matrix[2][1] * rhs[0] + matrix[2][2] * rhs[1] + matrix[2][3] * rhs[2];
      double a = matrix[3][1] * rhs[0] + matrix[3][2] * rhs[1] + matrix[3][3] * rhs[2];
      // Root of the fitted quadratic a*x^2 + b*x + c; a zero a falls back to the linear root,
      // and with no real root the value stays 0.
      double d = b * b - 4 * a * c;
      // For example, a = 0, b = 0.02, c = -0.1 gives the root 0.1 / 0.02 = 5.
      if( a == 0 )
      {
        if( b != 0 )
        {
          value = (float)( -c / b );
        }
      }
      else if( d >= 0 )
      {
        value = (float)( ( -1 * b + MathHelper.sqrt( d ) ) / ( 2 * a ) );
      }
    }
    return value;
  }

  /**
   * Builds a one-profile transform whose input is described by colorSpace and notPcsSpace, adds
   * the profile at the given intent, and writes the converted input into output.
   */
  private void runColorTransform( float[] output, float[] input, boolean notPcsSpace, int intent, long colorSpace )
  {
    ColorTransform temp = new ColorTransform( notPcsSpace, colorSpace, 1061109567 );
    temp.addTransform( this.profile, intent, false, false );
    temp.transformFloats( input, output );
  }

  /**
   * Result must hold at least three entries. On return it holds XYZ relative to the form's white
   * point, with L* capped at 50 before that conversion.
   */
  private void convertPerceptual( float[] result )
  {
    float[] input = new float[16];
    // For this colour-space and device-class pair, a PCS zero is first run through the profile at
    // intent 0 into a four-entry device colour, and that colour is the input of the main pass.
    if( profile.getHeader().colorSpace == 1129142603 && profile.getHeader().deviceClass == 1886549106 )
    {
      boolean notPcsSpace = !IccSignatures.isPcsSpace( profile.getHeader().pcs );
      input = new float[4];
      result[2] = 0;
      result[1] = 0;
      result[0] = 0;
      toPcsSpace( result );
      runColorTransform( input, result, notPcsSpace, 0, profile.getHeader().pcs );
    }
    else
    {
      // Otherwise the input is a fixed device value per colour space: one space gets its channels
      // set to 1, another a single 0, another three 0s. Any other space keeps a 16-entry zero
      // array.
      switch( (int)profile.getHeader().colorSpace )
      {
      case 1129142603:
        input = new float[4];
        int channels = IccSignatures.getChannelCount( 1129142603 ) & 0xff;
        for( int i = 0; i < channels; i++ )
        {
          input[i] = 1;
        }
        break;
      case 1196573017:
        input = new float[1];
        input[0] = 0;
        break;
      case 1380401696:
        input = new float[3];
        input[0] = 0;
        input[1] = 0;
        input[2] = 0;
        break;
      default:
        break;
      }
    }
    // The pass into PCS uses the form's mode as intent, and fromPcsSpace then brings the output to
    // Lab.
    runColorTransform( result, input, !IccSignatures.isPcsSpace( profile.getHeader().colorSpace ), this.form.getMode(), profile.getHeader().colorSpace );
    fromPcsSpace( result );
    if( profile.getHeader().colorSpace == 1129142603 )
    {
      result[1] = 0;
      result[2] = 0;
    }
    // For example, an L* of 62 becomes 50 here, while 12 is kept.
    result[0] = MathHelper.min( 50.0F, result[0] );
    ColorConverter.labToXyzWhite( result, this.form.getWhitePoint() );
  }

  /**
   * Writes an XYZ black point into result. Profiles without tag 1110589744, or whose colour space
   * is not one of the three listed, take the convertPerceptual route instead.
   */
  private void convertRelativeWithBlackPoint( float[] result )
  {
    int intent = this.form.getMode();
    float[] labFromColor = new float[3];
    float[] labFromBlack = new float[3];
    if( profile.getTagData( 1110589744 ) == null || ( profile.getHeader().colorSpace != 1196573017 && profile.getHeader().colorSpace != 1380401696 && profile.getHeader().colorSpace != 1129142603 ) )
    {
      convertPerceptual( result );
    }
    else
    {// Color transform used for L* conversion
      ColorTransform labColorTransform = createTransform( intent );
      // Initial black point, used as the a*b* reference of the scan
      float[] xyz = new float[3];
      xyz[0] = 0;
      xyz[1] = 0;
      xyz[2] = 0;
      if( intent == 1 )
      {
        convertPerceptual( xyz );
        ColorConverter.xyzToLabWhite( xyz, this.form.getWhitePoint() );
      }
      labFromBlack[0] = 0;
      labFromBlack[1] = xyz[1];
      labFromBlack[2] = xyz[2];
      toPcsSpace( labFromBlack );
      labColorTransform.transformFloats( labFromBlack, labFromColor );
      fromPcsSpace( labFromColor );
      // L0 and L100 are the round-trip outputs for inputs L* = 0 and L* = 100, using the same a*b*
      // reference; they span the curve that later samples are normalized against.
      float L0 = labFromColor[0];
      labFromBlack[0] = 100;
      labFromBlack[1] = xyz[1];
      labFromBlack[2] = xyz[2];
      toPcsSpace( labFromBlack );
      labColorTransform.transformFloats( labFromBlack, labFromColor );
      fromPcsSpace( labFromColor );
      float L100 = labFromColor[0];
      boolean nearlyStraight = false;
      if( intent == 1 )
      {
        nearlyStraight = true;
        convertPerceptual( xyz );
        ColorConverter.xyzToLabWhite( xyz, this.form.getWhitePoint() );
        // Only intent 1 can keep nearlyStraight true. The scan steps L* from 0 to 100 and
        // refreshes the reference from convertPerceptual first.
        for( float i = 0; i < 100.1; i++ )
        {
          labFromBlack[0] = i;
          labFromBlack[1] = xyz[1];
          labFromBlack[2] = xyz[2];
          toPcsSpace( labFromBlack );
          labColorTransform.transformFloats( labFromBlack, labFromColor );
          fromPcsSpace( labFromColor );
          float predictedL = labFromColor[0];
          // A sample breaks straightness only if its output is above the lowest 20% of the
          // L0..L100 span and differs from its input by more than 4.
          if( predictedL > L0 + 0.2 * ( L100 - L0 ) && MathHelper.abs( predictedL - i ) > 4.0 )
          {
            nearlyStraight = false;
            break;
          }
        }
      }
      if( nearlyStraight )
      {// the mid range is nearly straight, so the initial black point is used
        result[0] = xyz[0];
        result[1] = xyz[1];
        result[2] = xyz[2];
        ColorConverter.labToXyzWhite( result, this.form.getWhitePoint() );
      }
      else
      {// Scan L* and fit a quadratic to the points in the low part of the normalized curve
        float[] x = new float[101];
        float[] y = new float[101];
        float start = 0.03F;
        float end = 0.25F;
        if( intent == 1 )
        {
          start = 0.1F;
          end = 0.5F;
        }
        for( int i = 0; i < x.length; i++ )
        {
          x[i] = i;
          labFromBlack[0] = x[i];
          labFromBlack[1] = xyz[1];
          labFromBlack[2] = xyz[2];
          toPcsSpace( labFromBlack );
          labColorTransform.transformFloats( labFromBlack, labFromColor );
          fromPcsSpace( labFromColor );
          float toScaleL = labFromColor[0];
          // For example, L0 = 2, L100 = 98 and an output of 26 give (26 - 2) / 96 = 0.25. That
          // sample falls outside the default [0.03, 0.25) window, whose upper bound is exclusive.
          toScaleL = (float)( ( toScaleL - L0 ) / ( L100 - L0 ) );
          y[i] = toScaleL;
        }
        int pointIndex = 0;
        // Copies the points inside the window to the front of x and y in their original order.
        // This is safe in place because pointIndex never exceeds i.
        for( int i = 0; i < y.length; i++ )
        {
          if( y[i] >= start && y[i] < end )
          {
            x[pointIndex] = x[i];
            y[pointIndex] = y[i];
            pointIndex++;
          }
        }
        // An empty window cannot be fitted. Windows with one to three points do not throw but give
        // a root of 0 from fitPolynomialRoot.
        if( pointIndex == 0 )
        {
          throw new TransformException( "There should be at least one point in range." );
        }
        float newL = fitPolynomialRoot( x, y, pointIndex );
        // A negative root is clamped so the black point's L* is never below 0.
        if( newL < 0 )
        {
          newL = 0;
        }
        result[0] = newL;
        result[1] = xyz[1];
        result[2] = xyz[2];
        ColorConverter.labToXyzWhite( result, this.form.getWhitePoint() );
      }
    }
  }

  /**
   * The reverse form takes the perceptual route; otherwise the relative route with the curve fit
   * is used.
   */
  private void convertByIntent( float[] result )
  {
    if( this.form.isReverse() )
    {
      convertPerceptual( result );
    }
    else
    {
      convertRelativeWithBlackPoint( result );
    }
  }

  /**
   * Chains the profile twice, first at the requested intent and then at intent 1, starting from
   * the profile's PCS, so transformFloats maps a PCS colour back to PCS.
   */
  private ColorTransform createTransform( int intent )
  {
    ColorTransform transform = new ColorTransform( false, profile.getHeader().pcs, 1061109567 );
    transform.addTransform( this.profile, intent, false, false );
    transform.addTransform( this.profile, 1, false, false );
    return transform;
  }
}
