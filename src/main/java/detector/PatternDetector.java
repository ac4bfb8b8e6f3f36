/*
 * Locates vertical bands in a binarized image where a pattern of alternating dark and light runs
 * repeats row after row, and returns each band's corner points. detect calls findCandidates, which
 * calls findPatterns to search pattern A and then pattern B from where A ended, each through
 * findEdgePoints. That method matches single rows with scanRunPattern, scores them with
 * patternVariance, and grows a hit up and down into a band. With no candidate, the whole search
 * repeats on a 180-degree rotated clone.
 */
package detector;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class PatternDetector
{
  /**
   * placePoints puts point i of an edge search into slot PATTERN_A_INDEXES[i] of the eight-slot
   * result; the B table does likewise for the second pattern.
   */
  private static final int[] PATTERN_A_INDEXES = {};
  
  private static final int[] PATTERN_B_INDEXES = {};
  
  private static final int PATTERN_SIZES_A[] = {};
  
  private static final int PATTERN_SIZES_B[] = {};
  
  public static DetectorResult detect(BinaryBitmap image, Map hints, boolean multiple) throws NotFoundException
  {
    BitMatrix matrix = image.getBlackMatrix();
    List candidates = findCandidates(multiple, matrix);
    if (candidates.isEmpty()) {
      // nothing found: retry on a rotated copy of the matrix
      matrix = matrix.clone();
      matrix.rotate180();
      candidates = findCandidates(multiple, matrix);
    }
    return new DetectorResult(matrix, candidates);
  }
  
  private static void placePoints(ResultPoint[] target, ResultPoint[] source, int[] indexes)
  {
    int i = 0;
    while (i < indexes.length)
    {
      target[indexes[i]] = source[i];
      i += 1;
    }
  }
  
  /**
   * findEdgePoints searches downward from the given row, so one miss means nothing more lies
   * below; with multiple false the first hit is returned alone.
   */
  private static List findCandidates(boolean multiple, BitMatrix matrix)
  {
    List candidates = new ArrayList<>();
    int row = 0;
    while (true)
    {
      int column = 0;
      boolean foundInRow = false;
      while (true)
      {
        if (row < matrix.getHeight())
        {
          ResultPoint[] points = findPatterns(matrix, row, column);
          if (points[0] == null && points[3] == null)
          {
            // After hits in this pass, a miss moves row below them all: slot 1 at y 40 and slot 3
            // at y 120, starting from row 50, restart at row 125, column 0.
            if (foundInRow)
            {
              // continue below the lowest point found so far
              for (ResultPoint[] found : (List<ResultPoint[]>) candidates)
              {
                ResultPoint point = found[1];
                if (point != null) {
                  row = (int) Math.max(row, point.getY());
                }
                ResultPoint otherPoint = found[3];
                if (otherPoint != null) {
                  row = Math.max(row, (int) otherPoint.getY());
                }
              }
              row += 5;
              break;
            }
          }
          else
          {
            candidates.add(points);
            if (multiple)
            {
              // The next search resumes from slot 2, or from slot 4 when slot 2 is empty, to look
              // for further matches beside this one.
              ResultPoint point = points[2];
              float y;
              if (point != null)
              {
                column = (int) point.getX();
                y = points[2].getY();
              }
              else
              {
                column = (int) points[4].getX();
                y = points[4].getY();
              }
              row = (int) y;
              foundInRow = true;
              continue;
            }
          }
        }
        return candidates;
      }
    }
  }
  
  /**
   * Mean absolute deviation of the runs from their expected widths, per pixel of total width.
   * Example: counters {3,1,4} against pattern {1,1,2} give unit 8/4 = 2, expected widths 2, 2, 4
   * and deviations 1, 1, 0, each under 0.8 × 2 = 1.6, so the result is 2 / 8 = 0.25.
   */
  private static float patternVariance(int[] counters, int[] pattern, float maxSingleVariance)
  {
    int length = counters.length;
    int i = 0;
    int total = 0;
    int patternTotal = 0;
    for (int j = 0; j < length; j++)
    {
      total += counters[j];
      patternTotal += pattern[j];
    }
    if (total < patternTotal) {
      return Float.POSITIVE_INFINITY;
    }
    float totalWidth = total;
    float unitWidth = totalWidth / patternTotal;
    float maxVariance = maxSingleVariance * unitWidth;
    float totalVariance = 0.0F;
    for (; i < length; i++)
    {
      int counter = counters[i];
      float expected = pattern[i] * unitWidth;
      float actual = counter;
      float variance;
      if (actual > expected) {
        variance = actual - expected;
      } else {
        variance = expected - actual;
      }
      if (variance > maxVariance) {
        return Float.POSITIVE_INFINITY;
      }
      totalVariance += variance;
    }
    return totalVariance / totalWidth;
  }
  
  private static ResultPoint[] findPatterns(BitMatrix matrix, int startRow, int startColumn)
  {
    int height = matrix.getHeight();
    int width = matrix.getWidth();
    ResultPoint[] result = new ResultPoint[8];
    placePoints(result, findEdgePoints(matrix, height, width, startRow, startColumn, PATTERN_SIZES_A), PATTERN_A_INDEXES);
    ResultPoint point = result[4];
    if (point != null)
    {
      // search the second pattern from where the first one ended
      startColumn = (int) point.getX();
      startRow = (int) result[4].getY();
    }
    placePoints(result, findEdgePoints(matrix, height, width, startRow, startColumn, PATTERN_SIZES_B), PATTERN_B_INDEXES);
    return result;
  }
  
  /**
   * Returns the start and end columns of the first window of runs scoring under 0.42, or null;
   * isWhite false makes the first counted run one of set pixels.
   */
  private static int[] scanRunPattern(BitMatrix matrix, int column, int row, int width, boolean isWhite, int[] pattern, int[] counters)
  {
    Arrays.fill(counters, 0, counters.length, 0);
    int shift = 0;
    // step back over at most three set pixels
    while (matrix.get(column, row) && column > 0)
    {
      int nextShift = shift + 1;
      if (shift >= 3) {
        break;
      }
      column--;
      shift = nextShift;
    }
    int length = pattern.length;
    int position = 0;
    int patternStart = column;
    for (; column < width; column++)
    {
      if (matrix.get(column, row) != isWhite)
      {
        counters[position]++;
      }
      else
      {
        // A failed window slides by two runs, one dark and one light, so counters[0] stays a dark
        // run and the new run becomes counters[length - 2].
        if (position == length - 1)
        {
          if (patternVariance(counters, pattern, 0.8F) < 0.42F) {
            return new int[]{patternStart, column};
          }
          patternStart += counters[0] + counters[1];
          int lastKept = position - 1;
          System.arraycopy(counters, 2, counters, 0, lastKept);
          counters[lastKept] = 0;
          counters[position] = 0;
          position--;
        }
        else
        {
          position++;
        }
        counters[position] = 1;
        isWhite ^= true;
      }
    }
    if (position == length - 1 && patternVariance(counters, pattern, 0.8F) < 0.42F) {
      return new int[]{patternStart, column - 1};
    }
    return null;
  }
  
  /**
   * Points 0 and 1 are the ends of the band's top row, 2 and 3 those of its bottom row; all four
   * are null unless the bottom lies at least ten rows below the top.
   */
  private static ResultPoint[] findEdgePoints(BitMatrix matrix, int height, int width, int startRow, int startColumn, int[] pattern)
  {
    ResultPoint[] result = new ResultPoint[4];
    int[] counters = new int[pattern.length];
    boolean found;
    // Probes every fifth row until one matches, then climbs while the row above matches too, so
    // the top edge is exact.
    while (true)
    {
      if (startRow >= height)
      {
        found = false;
        break;
      }
      int[] range = scanRunPattern(matrix, startColumn, startRow, width, false, pattern, counters);
      if (range != null)
      {
        // move up while the pattern is still present
        while (startRow > 0)
        {
          int[] upperRange = scanRunPattern(matrix, startColumn, startRow - 1, width, false, pattern, counters);
          if (upperRange == null) {
            break;
          }
          range = upperRange;
          startRow--;
        }
        float y = startRow;
        result[0] = new ResultPoint(range[0], y);
        result[1] = new ResultPoint(range[1], y);
        found = true;
        break;
      }
      startRow += 5;
    }
    int stopRow = startRow + 1;
    if (found)
    {
      int[] previousRange = {(int) result[0].getX(), (int) result[1].getX()};
      int missedRows = 0;
      for (; stopRow < height; stopRow++)
      {
        // Each row must keep both ends within 4 pixels of the last match; 26 straight misses are
        // bridged and the 27th stops the walk.
        int[] range = scanRunPattern(matrix, previousRange[0], stopRow, width, false, pattern, counters);
        if (range != null && Math.abs(previousRange[0] - range[0]) < 5 && Math.abs(previousRange[1] - range[1]) < 5)
        {
          previousRange = range;
          missedRows = 0;
        }
        else
        {
          if (missedRows > 25) {
            break;
          }
          missedRows++;
        }
      }
      // This lands on the last matched row: match at 100, misses on 101 to 126, break at 127, and
      // 127 - 27 = 100.
      stopRow -= missedRows + 1;
      float y = stopRow;
      result[2] = new ResultPoint(previousRange[0], y);
      result[3] = new ResultPoint(previousRange[1], y);
    }
    if (stopRow - startRow < 10) {
      Arrays.fill(result, null);
    }
    return result;
  }
}
