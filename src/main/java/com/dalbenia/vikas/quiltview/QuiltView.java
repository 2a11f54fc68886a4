/*
 * Places tiles on a grid three cells wide in two passes. addPatchImages decides each tile's
 * column, row and span once, marks the cells it takes in a grid of boolean rows that grows as
 * needed, and stores the result in cells beside the child views. onMeasure and onLayout then read
 * cells by child index, so children must come only from addPatchImages. The cell size is the inner
 * width divided by three, recomputed on each pass.
 */
package com.dalbenia.vikas.quiltview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dalbenia.vikas.model.FilePathModelClass;

import java.util.ArrayList;
import java.util.List;

// Lays tiles out as a quilt, three square cells wide: the first tile of every six takes
// two by two cells, the others one cell, each put in the first free place from the top.
public class QuiltView extends ViewGroup {

    private static final int COLUMNS = 3;
    private int childPadding;
    // column, row and span of each child, in child order
    private final List<int[]> cells = new ArrayList<>();

    public QuiltView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Space in pixels around each tile
    public void setChildPadding(int padding) {
        childPadding = padding;
        requestLayout();
    }

    // One tile per patch, showing the patch's image view
    public void addPatchImages(ArrayList<FilePathModelClass> patches) {
        removeAllViews();
        cells.clear();
        List<boolean[]> used = new ArrayList<>();
        for (int i = 0; i < patches.size(); i++) {
            // Example with seven tiles: tile 0 takes columns 0 and 1 of rows 0 and 1, tiles 1 and
            // 2 fill column 2 of rows 0 and 1, tiles 3 to 5 fill row 2, and tile 6 starts a new
            // two-by-two block at row 3.
            cells.add(place(used, i % 6 == 0 ? 2 : 1));
            addView(patches.get(i).getImage());
        }
    }

    private static int[] place(List<boolean[]> used, int span) {
        // The row loop has no bound but always ends, since a span of 1 or 2 fits in the three
        // columns of a fresh row.
        for (int row = 0; ; row++) {
            for (int col = 0; col + span <= COLUMNS; col++) {
                boolean free = true;
                for (int r = row; r < row + span; r++) {
                    for (int c = col; c < col + span; c++) {
                        free &= !row(used, r)[c];
                    }
                }
                if (free) {
                    for (int r = row; r < row + span; r++) {
                        for (int c = col; c < col + span; c++) {
                            row(used, r)[c] = true;
                        }
                    }
                    return new int[]{col, row, span};
                }
            }
        }
    }

    private static boolean[] row(List<boolean[]> used, int row) {
        while (used.size() <= row) {
            used.add(new boolean[COLUMNS]);
        }
        return used.get(row);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int unit = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
        int rows = 0;
        for (int i = 0; i < getChildCount(); i++) {
            int[] cell = cells.get(i);
            // With a 300-pixel inner width the unit is 100, and with padding 5 a two-cell tile is
            // 190 pixels square and a one-cell tile 90. Math.max keeps the size from going
            // negative when the padding is large.
            int size = MeasureSpec.makeMeasureSpec(Math.max(0, cell[2] * unit - 2 * childPadding), MeasureSpec.EXACTLY);
            getChildAt(i).measure(size, size);
            rows = Math.max(rows, cell[1] + cell[2]);
        }
        setMeasuredDimension(width, rows * unit + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int unit = (getWidth() - getPaddingLeft() - getPaddingRight()) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int[] cell = cells.get(i);
            int left = getPaddingLeft() + cell[0] * unit + childPadding;
            int top = getPaddingTop() + cell[1] * unit + childPadding;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
