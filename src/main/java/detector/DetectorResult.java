/*
 * Pairs the bit matrix that was searched, possibly a rotated copy, with the list of candidate
 * point arrays found in it.
 */
package detector;

import com.google.zxing.common.BitMatrix;

import java.util.List;

public final class DetectorResult
{
  private final BitMatrix matrix;
  private final List points;
  
  public DetectorResult(BitMatrix matrix, List points)
  {
    this.matrix = matrix;
    this.points = points;
  }
  
  public BitMatrix getMatrix()
  {
    return matrix;
  }
  
  public List getPoints()
  {
    return points;
  }
}
