/*
 * Rebuilds a string so it fits the view's inner width as at most two lines, then shows it as the
 * view's text. setAdaptiveText splits the string into whitespace-separated words and measures them
 * with this view's own Paint and measured width. Words that fit are kept whole. A word that
 * overflows is cut at the last character that fits and finished with "...". The method relies on a
 * completed measure pass: before that the width is zero or less, so the first character already
 * overflows and the output opens with the ellipsis.
 */
package com.telteren.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class AdaptiveTextView extends TextView {

    private boolean adaptiveEnabled = true;

    public AdaptiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Lays the words out on at most two lines and ellipsizes the word that overflows a line.
    private CharSequence fitTextToLines(TextView textView, String displayText) {
        Paint paint = textView.getPaint();
        // Only the area between the horizontal paddings is available for text.
        float textViewWidth = textView.getMeasuredWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // A run of whitespace counts as one separator. Leading whitespace yields an empty first
        // word, because String.split keeps a leading empty string.
        String[] words = displayText.split("\\s+");
        StringBuilder result = new StringBuilder();
        // lineBuffer holds the words already accepted on the current line. sb holds the candidate
        // line, including the current word, and is what gets measured.
        StringBuffer lineBuffer = new StringBuffer();
        StringBuffer sb = new StringBuffer();
        int lineCount = 1;
        for (int i = 0; i < words.length; i++) {
            // lineCount goes past 2 only after the second line ends in an ellipsis, so the
            // remaining words are dropped.
            if (lineCount > 2) break;
            String word = words[i];
            sb.append(word + " ");
            // Only the second word can push text onto a new line here. The second word causes a
            // break only if the first line has content and adding the second word makes it too
            // wide; the candidate then restarts from that word alone.
            if (i == 1 && lineBuffer.toString().length() > 0
                    && paint.measureText(sb.toString()) > textViewWidth) {
                result.append("\n");
                lineCount++;
                sb.delete(0, sb.length());
                sb.append("" + word);
                lineBuffer.delete(0, sb.length());
            }
            // A word that fits goes into both the output and the line buffer with a trailing
            // space, so the next measurement includes the gap.
            if (paint.measureText(sb.toString()) <= textViewWidth) {
                result.append(word + " ");
                lineBuffer.append(word + " ");
            } else {
                // The overflowing word is measured character by character, starting from the width
                // the line buffer already uses. Characters are written until the next one would
                // cross the edge.
                float length = paint.measureText(lineBuffer.toString());
                for (int j = 0; j != word.length(); j++) {
                    String ch = "" + word.charAt(j);
                    length += paint.measureText(ch);
                    if (length <= textViewWidth) {
                        result.append(ch);
                    } else {
                        // Drops up to the last three characters appended so the three-dot ellipsis takes
                        // their place.
                        result.setLength(Math.max(0, result.length() - 3));
                        if (result.length() > 0 && TextUtils.isEmpty(Character.toString(result.charAt(result.length() - 1)))) {
                            result.deleteCharAt(result.length() - 1);
                        }
                        // On the first line the ellipsis also ends the line, so later words
                        // continue on line two. After an ellipsis on the second line, lineCount
                        // becomes 3 and the loop stops on its next pass.
                        if (lineCount == 1) {
                            result.append("...\n");
                        } else {
                            result.append("...");
                        }
                        lineCount++;
                        lineBuffer.delete(0, lineBuffer.length());
                        sb.delete(0, sb.length());
                        break;
                    }

                }
            }
        }

        String resultString = result.toString().trim();
        if (resultString.endsWith("\r\n")) result.deleteCharAt(result.length() - 1);
        if (resultString.endsWith("\n")) result.deleteCharAt(result.length() - 1);
        if (resultString.endsWith("\r")) result.deleteCharAt(result.length() - 1);
        if (resultString.endsWith(" ")) result.deleteCharAt(result.length() - 1);


        return result.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The fitted text depends on the current measured width, so call this again after the view's
     * size changes. A null text throws NullPointerException at the split.
     */
    public void setAdaptiveText(String text) {
        CharSequence sequence = fitTextToLines(this, text);
        setText(sequence);
    }
}
