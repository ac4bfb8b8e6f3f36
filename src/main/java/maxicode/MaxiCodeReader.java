/*
 * Decodes a MaxiCode symbol by sampling the black bounding box of the binarized image into a fixed
 * grid of 30 columns by 33 rows and passing that grid to the zxing MaxiCode decoder. The decoded
 * text and raw bytes are wrapped in a Result with no result points. The error correction level is
 * attached as metadata only when the decoder reports one.
 */
package maxicode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import java.util.Map;

import com.google.zxing.maxicode.decoder.Decoder;

public final class MaxiCodeReader implements Reader {

  private static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

  private final Decoder decoder = new Decoder();

  /**
   * Samples the 30x33 module grid from the enclosing rectangle; odd rows are shifted by half a module.
   */
  private static BitMatrix sampleBits(BitMatrix image) throws NotFoundException {
    // The rectangle holds left, top, width and height of the set pixels; zxing returns null when
    // no pixel is set, and that is reported as not found.
    int[] enclosingRectangle = image.getEnclosingRectangle();
    if (enclosingRectangle == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    int left = enclosingRectangle[0];
    int top = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];
    BitMatrix bits = new BitMatrix(30, 33);
    for (int y = 0; y < 33; y++) {
      // Each row is sampled at the centre of its cell: with height 330, row 0 reads top + 165/33 =
      // top + 5.
      int iy = top + (y * height + height / 2) / 33;
      for (int x = 0; x < 30; x++) {
        // Odd rows add half a cell width. With width 300, column 0 reads left + 150/30 = left + 5
        // on row 0 but left + 300/30 = left + 10 on row 1.
        int ix = left + (x * width + width / 2 + (y & 0x01) * width / 2) / 30;
        if (image.get(ix, iy)) {
          bits.set(x, y);
        }
      }
    }
    return bits;
  }

  @Override
  public Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
    // Null hints are passed on to the decoder as they are.
    return decode(image, null);
  }

  @Override
  public Result decode(
     BinaryBitmap image,
    Map hints) throws ChecksumException, FormatException, NotFoundException {

    BitMatrix matrix = sampleBits(image.getBlackMatrix());
    DecoderResult decoderResult = decoder.decode(matrix, hints);
    Result result = new Result(decoderResult.getText(),
                               decoderResult.getRawBytes(),
                               EMPTY_POINTS,
                               BarcodeFormat.MAXICODE);
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;

  }

  @Override
  public void reset() {
    // do nothing
  }

}
