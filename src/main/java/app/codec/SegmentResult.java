package app.codec;

/**
 * Outcome of one mode segment: done when an end character closed the text, with the result then.
 */
final class SegmentResult {
    private final DecodeResult result;
    private final boolean done;

    SegmentResult(boolean done) {
        this(null, done);
    }

    SegmentResult(DecodeResult result, boolean done) {
        this.result = result;
        this.done = done;
    }

    DecodeResult result() {
        return result;
    }

    boolean isDone() {
        return done;
    }
}
