/*
 * Collects a 3x3 unlock pattern from touch input. A down event clears the old pattern; moves add
 * each cell the finger enters, plus any cell jumped over in a straight line; lifting reports the
 * sequence to OnPatternListener. The pattern list and the drawn grid are kept in step, and onDraw
 * draws from both: lines between cells, a trailing line to the finger, and a ring with a dot for
 * each selected cell.
 */
package com.fenrania.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码控件
 */
public class LockPatternView extends View {

    /** 九宫格中的一个点, 每个位置只有一个实例 */
    public static class Cell {
        /**
         * Every Cell comes from this table, so cells compare by identity, and Cell.of with an
         * index outside 0..2 throws ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        public final int row;
        public final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }
    }

    /**
     * Only Wrong changes the drawing colour; Animate is drawn like Correct.
     */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#2aa15a");
    private static final int COLOR_WRONG = Color.parseColor("#e8541e");
    private static final int COLOR_IDLE = Color.parseColor("#cccccc");

    private final List<Cell> pattern = new ArrayList<Cell>();
    /**
     * Mirrors membership in pattern for constant-time lookup, so each cell is added at most once.
     */
    private final boolean[][] drawn = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode displayMode = DisplayMode.Correct;
    private OnPatternListener listener;
    private boolean inputEnabled = true;
    private boolean tactileFeedback = true;
    /**
     * True from the first added cell until the finger lifts; while true, onDraw adds a line from
     * the last cell to touchX/touchY.
     */
    private boolean inProgress = false;
    private float touchX, touchY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * Unlike the reset on touch down or cancel, this one notifies onPatternCleared.
     */
    public void clearPattern() {
        resetPattern();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    private void resetPattern() {
        pattern.clear();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                drawn[r][c] = false;
            }
        }
        // Resetting also drops a Wrong display, so the next touch starts in the normal colour.
        displayMode = DisplayMode.Correct;
        inProgress = false;
        invalidate();
    }

    /** 每个点一位数字: row*3+column */
    public static String patternToString(List<Cell> cells) {
        StringBuilder sb = new StringBuilder();
        for (Cell cell : cells) {
            // Each cell becomes one digit from 0 to 8, so top-left, centre, bottom-right gives
            // "048".
            sb.append(cell.row * 3 + cell.column);
        }
        return sb.toString();
    }

    public static List<Cell> stringToPattern(String string) {
        List<Cell> cells = new ArrayList<Cell>();
        for (int i = 0; i < string.length(); i++) {
            // A character outside '0'-'8' gives an index outside the grid, and Cell.of throws.
            int n = string.charAt(i) - '0';
            cells.add(Cell.of(n / 3, n % 3));
        }
        return cells;
    }

    private float cellSize() {
        // Side of a square cell: a third of the smaller content dimension, which keeps the grid
        // square.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        float size = cellSize();
        // Centres the grid in the content area: width 900, height 600 and no padding give size
        // 200, offset 150, and column 1 at x 450.
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size * 3) / 2 + size * (column + 0.5f);
    }

    private float centerY(int row) {
        float size = cellSize();
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size * 3) / 2 + size * (row + 0.5f);
    }

    private Cell hitCell(float x, float y) {
        // For 200 px cells the hit radius is 66.7 px, a little beyond the ring drawn at 60 px and
        // under half a cell, so hit areas never overlap.
        float radius = cellSize() / 3;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - centerX(c), dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(r, c);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (pattern.isEmpty()) {
            inProgress = true;
            if (listener != null) {
                listener.onPatternStart();
            }
        } else {
            // 直线跨过的中间点也加入
            Cell last = pattern.get(pattern.size() - 1);
            // The midpoint is a grid cell only when both the row sum and the column sum are even:
            // (0,0) to (2,2) passes (1,1), (0,0) to (0,2) passes (0,1), and (0,0) to (1,2) passes
            // none.
            if ((last.row + cell.row) % 2 == 0 && (last.column + cell.column) % 2 == 0) {
                Cell middle = Cell.of((last.row + cell.row) / 2, (last.column + cell.column) / 2);
                if (!drawn[middle.row][middle.column]) {
                    // Adds the middle before cell, which keeps the drawing order; middle is next
                    // to last, so the recursion goes only one level deep.
                    addCell(middle);
                }
            }
        }
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            // Returning false for the down event means no later events of that gesture arrive
            // here.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Falls through so that the touch-down point itself can select the first cell.
                resetPattern();
                // fall through
            case MotionEvent.ACTION_MOVE:
                Cell cell = hitCell(touchX, touchY);
                if (cell != null && !drawn[cell.row][cell.column]) {
                    addCell(cell);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Clearing inProgress removes the trailing line; selected cells stay drawn until
                // the next touch down or clearPattern.
                inProgress = false;
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<Cell>(pattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetPattern();
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        int color = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_NORMAL;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 12);
        paint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }

        paint.setStrokeWidth(size / 30);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float x = centerX(c), y = centerY(r);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(drawn[r][c] ? color : COLOR_IDLE);
                canvas.drawCircle(x, y, size * 0.3f, paint);
                if (drawn[r][c]) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x, y, size * 0.1f, paint);
                }
            }
        }
    }
}
