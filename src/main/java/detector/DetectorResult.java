package detector;

import j7.b_2;

import java.util.List;

public final class DetectorResult
{
  private final b_2 matrix;
  private final List points;
  
  public DetectorResult(b_2 matrix, List points)
  {
    this.matrix = matrix;
    this.points = points;
  }
  
  public b_2 getMatrix()
  {
    return matrix;
  }
  
  public List getPoints()
  {
    return points;
  }
}
