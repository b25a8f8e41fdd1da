/*
 * Turns touches into an ordered list of grid cells and draws them. onTouchEvent resets the state
 * on each down and feeds every move point, batched history included, through detectAndAdd. That
 * method maps points to cells and fills in skipped middle dots, and the listener hears of the
 * start, each added cell, the finished stroke or a cancel. The pattern list and the selected grid
 * are changed only together, by addCell and resetPattern, and onDraw reads both along with the
 * finger position. Callers change the look with setDisplayMode and block input with
 * disablePattern.
 */
package multipleaccounts.cloneapp.view.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import multipleaccounts.cloneapp.R;

/**
 * A 3x3 grid of dots that the user joins with one stroke. The joined dots, in order, are the
 * pattern. The view reports the stroke through {@link OnPatternListener} and keeps showing a
 * finished pattern until {@link #clearPattern()} is called.
 */
public class LockPatternView extends View {

    /**
     * Side of the grid. The cell table, the selected array, the list capacity and the cell size in
     * pixels are all derived from it.
     */
    private static final int SIZE = 3;

    /**
     * One dot of the grid. There is one instance per position, so cells can also be compared by
     * reference; equals compares row and column.
     */
    public static final class Cell {
        /**
         * Filled once in the static block. of() hands out only these instances, so no two Cells
         * share a position.
         */
        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int i = 0; i < SIZE; i++) {
                for (int j = 0; j < SIZE; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Positions outside the grid throw instead of returning null.
         */
        public static Cell of(int row, int column) {
            if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
                throw new IllegalArgumentException("row and column must be in 0.." + (SIZE - 1));
            }
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Cell)) {
                return false;
            }
            Cell other = (Cell) o;
            return row == other.row && column == other.column;
        }

        @Override
        public int hashCode() {
            // Distinct for each position, from 0 to 8: (2,1) gives 7.
            return row * SIZE + column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /**
     * Correct is the normal look; Wrong draws the pattern in the error colour.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * The joined cells in touch order. selected mirrors membership, so a cell can be checked
     * without searching the list.
     */
    private final ArrayList<Cell> pattern = new ArrayList<>(SIZE * SIZE);
    private final boolean[][] selected = new boolean[SIZE][SIZE];
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    /**
     * True from the first dot of a stroke until the stroke ends; while it is true, onDraw extends
     * the line to the finger.
     */
    private boolean inProgress = false;
    /**
     * Last touch point in view pixels, used for that trailing segment; it is -1 until the first
     * touch.
     */
    private float fingerX = -1;
    private float fingerY = -1;
    private OnPatternListener listener;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int idleColor;
    private final int correctColor;
    private final int wrongColor;
    private final float density;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        idleColor = Color.parseColor("#E0E0E0");
        correctColor = Color.parseColor("#4FC3F7");
        wrongColor = ContextCompat.getColor(context, R.color.color_ff3511);
        dotPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(4 * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * Empties the pattern and goes back to the Correct look. Touch input stays as it was.
     */
    public void clearPattern() {
        // Does not call onPatternCleared; only a cancelled touch reports that.
        resetPattern();
    }

    public void enablePattern() {
        inputEnabled = true;
    }

    /**
     * Touches are ignored until {@link #enablePattern()}; the current pattern stays drawn.
     */
    public void disablePattern() {
        inputEnabled = false;
    }

    private void resetPattern() {
        // Also drops inProgress and the Wrong look, so every new stroke begins in the normal
        // colour.
        pattern.clear();
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                selected[i][j] = false;
            }
        }
        displayMode = DisplayMode.Correct;
        inProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unbounded dimension falls back to 240 dp, and the smaller side is then used for both
        // so the grid stays square. Example: width exactly 360 px and height unspecified at
        // density 2 give a fallback of 480 and a 360 px square.
        int fallback = (int) (240 * density);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? fallback : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? fallback : MeasureSpec.getSize(heightMeasureSpec);
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    private float cellWidth() {
        // The content width is split into three. 300 px with no padding gives 100 px cells, and
        // centerX puts the dots at 50, 150 and 250.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /**
     * The cell whose dot lies under (x, y), or null.
     */
    private Cell cellAt(float x, float y) {
        // The hit circle has a radius of 0.35 of a cell. Centres are at least that smaller side
        // apart, so neighbouring circles never overlap and a touch between dots hits nothing.
        // Comparing squared distances avoids a square root.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                float dx = x - centerX(j);
                float dy = y - centerY(i);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(i, j);
                }
            }
        }
        return null;
    }

    /**
     * Adds the cell under (x, y) if it is not yet in the pattern. A dot passed over in a straight
     * line between the last cell and the new one is added first.
     *
     * @return true when at least one cell was added
     */
    private boolean detectAndAdd(float x, float y) {
        Cell cell = cellAt(x, y);
        // A cell already in the pattern is ignored, so each cell appears at most once.
        if (cell == null || selected[cell.row][cell.column]) {
            return false;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // In a 3x3 grid each step is -2..2, and when both steps are even the midpoint is a
            // dot. (0,0) to (2,2) adds (1,1) first and (0,0) to (0,2) adds (0,1), while (0,0) to
            // (2,1) has an odd column step and adds nothing. Java's % keeps the sign, so -2 % 2 is
            // 0, and negative steps work the same way.
            if (dRow % 2 == 0 && dColumn % 2 == 0) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
                if (!selected[middle.row][middle.column]) {
                    addCell(middle);
                }
            }
        }
        // Added after the middle cell so the list follows the finger's path.
        addCell(cell);
        return true;
    }

    private void addCell(Cell cell) {
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on a down means this view gets no further events of that gesture.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke drops whatever pattern is still shown.
                resetPattern();
                fingerX = x;
                fingerY = y;
                // A down that misses every dot starts nothing; handleMove starts the stroke once
                // the finger reaches one. Listeners get copies, so a list they keep does not
                // change as the stroke goes on.
                if (detectAndAdd(x, y)) {
                    inProgress = true;
                    if (listener != null) {
                        listener.onPatternStart();
                        listener.onPatternCellAdded(new ArrayList<>(pattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched points are replayed in order first, so a quick swipe still picks up a
                // dot crossed between two delivered events.
                for (int h = 0; h < event.getHistorySize(); h++) {
                    handleMove(event.getHistoricalX(h), event.getHistoricalY(h));
                }
                handleMove(x, y);
                fingerX = x;
                fingerY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A stroke that never reached a dot reports nothing. The pattern stays drawn, and
                // clearing inProgress only removes the line to the finger.
                if (inProgress && !pattern.isEmpty()) {
                    inProgress = false;
                    invalidate();
                    if (listener != null) {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel in the middle of a stroke wipes the pattern and tells the listener it
                // was cleared.
                if (inProgress) {
                    resetPattern();
                    if (listener != null) {
                        listener.onPatternCleared();
                    }
                }
                return true;
            default:
                // Other actions, such as extra pointers, are not handled.
                return false;
        }
    }

    private void handleMove(float x, float y) {
        if (!inputEnabled) {
            return;
        }
        boolean wasEmpty = pattern.isEmpty();
        if (detectAndAdd(x, y)) {
            if (wasEmpty && !inProgress) {
                // The stroke began off the dots and has just reached one.
                inProgress = true;
                displayMode = DisplayMode.Correct;
                if (listener != null) {
                    listener.onPatternStart();
                }
            }
            if (listener != null) {
                listener.onPatternCellAdded(new ArrayList<>(pattern));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path, the rings and the joined dots all use one colour, chosen by the display mode.
        int color = displayMode == DisplayMode.Wrong ? wrongColor : correctColor;
        float cellSize = Math.min(cellWidth(), cellHeight());
        // Sizes follow the smaller cell side: a 100 px cell gives idle dots of radius 8, joined
        // dots of radius 12 and rings of radius 30.
        float dotRadius = cellSize * 0.08f;
        float ringRadius = cellSize * 0.3f;

        if (!pattern.isEmpty()) {
            // rewind empties the reused path before it is rebuilt from the list.
            path.rewind();
            for (int k = 0; k < pattern.size(); k++) {
                Cell cell = pattern.get(k);
                if (k == 0) {
                    path.moveTo(centerX(cell.column), centerY(cell.row));
                } else {
                    path.lineTo(centerX(cell.column), centerY(cell.row));
                }
            }
            if (inProgress) {
                path.lineTo(fingerX, fingerY);
            }
            pathPaint.setColor(color);
            // The path is drawn before the dots so they sit on top of the line.
            canvas.drawPath(path, pathPaint);
        }

        ringPaint.setColor(color);
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                float cx = centerX(j);
                float cy = centerY(i);
                if (selected[i][j]) {
                    canvas.drawCircle(cx, cy, ringRadius, ringPaint);
                    dotPaint.setColor(color);
                    canvas.drawCircle(cx, cy, dotRadius * 1.5f, dotPaint);
                } else {
                    dotPaint.setColor(idleColor);
                    canvas.drawCircle(cx, cy, dotRadius, dotPaint);
                }
            }
        }
    }
}
