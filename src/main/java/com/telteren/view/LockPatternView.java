package com.telteren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.telteren.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3 x 3 unlock grid. A finger drawn across the dots selects them in order; a dot passed over
 * on the way between two others is selected too. The listener hears when a pattern starts, each
 * dot added, and the finished pattern when the finger lifts. The owner then shows the result with
 * setDisplayMode (Wrong draws in red) and clears the grid for the next try.
 */
public class LockPatternView extends View {

    /** One dot of the grid; index is row * 3 + column (0 to 8). */
    public static final class Cell {
        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getIndex() {
            return row * 3 + column;
        }

        @Override
        public String toString() {
            return String.valueOf(getIndex());
        }
    }

    private static final Cell[][] CELLS = new Cell[3][3];

    static {
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                CELLS[r][c] = new Cell(r, c);
            }
        }
    }

    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final ArrayList<Cell> pattern = new ArrayList<>(9);
    private final boolean[][] drawn = new boolean[3][3];
    private PatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inProgress;
    private boolean tactileFeedbackEnabled;
    private float touchX = -1;
    private float touchY = -1;
    private int drawColor;
    private final int idleColor;
    private final int wrongColor;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawColor = getResources().getColor(R.color.telteren_blue);
        idleColor = getResources().getColor(R.color.line_gray);
        wrongColor = getResources().getColor(R.color.error_red);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    /** Colour of the selected dots and the line in the Correct and Animate modes. */
    public void setDrawColor(int color) {
        this.drawColor = color;
        invalidate();
    }

    public int getDrawColor() {
        return drawColor;
    }

    public void setDisplayMode(DisplayMode mode) {
        this.displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        resetPattern();
        invalidate();
    }

    /** Brings the grid up empty and ready for input, as the lock screen shows it. */
    public void show() {
        resetPattern();
        setEnabled(true);
        setVisibility(View.VISIBLE);
        invalidate();
    }

    private void resetPattern() {
        pattern.clear();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                drawn[r][c] = false;
            }
        }
        displayMode = DisplayMode.Correct;
        inProgress = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(x, y);
                touchX = x;
                touchY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!inProgress) {
                    return true;
                }
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(x, y);
                touchX = x;
                touchY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!inProgress) {
                    return true;
                }
                addCellAt(x, y);
                inProgress = false;
                invalidate();
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    resetPattern();
                    invalidate();
                    if (listener != null) {
                        listener.onPatternCleared();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Selects the dot under (x, y), after any dot that lies midway on the line from the last one. */
    private void addCellAt(float x, float y) {
        Cell hit = hitCell(x, y);
        if (hit == null || drawn[hit.row][hit.column]) {
            return;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = hit.row - last.row;
            int dColumn = hit.column - last.column;
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                Cell middle = CELLS[last.row + dRow / 2][last.column + dColumn / 2];
                if (!drawn[middle.row][middle.column]) {
                    addCell(middle);
                }
            }
        }
        addCell(hit);
    }

    private void addCell(Cell cell) {
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    /** The dot whose touch area (a third of its square) holds (x, y), or null. */
    private Cell hitCell(float x, float y) {
        float cellWidth = cellWidth();
        float cellHeight = cellHeight();
        if (cellWidth <= 0 || cellHeight <= 0) {
            return null;
        }
        int column = (int) ((x - getPaddingLeft()) / cellWidth);
        int row = (int) ((y - getPaddingTop()) / cellHeight);
        if (column < 0 || column > 2 || row < 0 || row > 2) {
            return null;
        }
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        float radius = Math.min(cellWidth, cellHeight) / 3f;
        if (dx * dx + dy * dy > radius * radius) {
            return null;
        }
        return CELLS[row][column];
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * column + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * row + cellHeight() / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square grid: the shorter side decides.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size > 0) {
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dotRadius = Math.min(cellWidth(), cellHeight()) / 10f;
        int activeColor = displayMode == DisplayMode.Wrong ? wrongColor : drawColor;

        if (!pattern.isEmpty()) {
            linePaint.setColor(activeColor);
            linePaint.setStrokeWidth(dotRadius / 1.5f);
            for (int i = 1; i < pattern.size(); i++) {
                Cell a = pattern.get(i - 1);
                Cell b = pattern.get(i);
                canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), linePaint);
            }
            if (inProgress) {
                Cell last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
            }
        }

        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                if (drawn[r][c]) {
                    dotPaint.setStyle(Paint.Style.FILL);
                    dotPaint.setColor(activeColor);
                    canvas.drawCircle(centerX(c), centerY(r), dotRadius * 1.6f, dotPaint);
                } else {
                    dotPaint.setStyle(Paint.Style.FILL);
                    dotPaint.setColor(idleColor);
                    canvas.drawCircle(centerX(c), centerY(r), dotRadius, dotPaint);
                }
            }
        }
    }
}
