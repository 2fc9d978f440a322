/*
 * Swipe-left-to-delete for ItemTouchHelper. onChildDraw records the row being moved and its
 * offset, the one-argument onDraw paints the red area and the label from that record, and onSwiped
 * clears the record before passing the row's adapter position on. onDraw overrides nothing in the
 * callback, so it paints only when its owner calls it with a canvas.
 */
package com.wellevia.Classes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** A row swiped to the left shows a delete area behind it and, once swiped out, is handed to onRightClicked. */
public class SwipeController extends ItemTouchHelper.Callback {
    private final SwipeControllerActions actions;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView.ViewHolder swipedItem;
    private float swipedBy;

    public SwipeController(SwipeControllerActions actions) {
        this.actions = actions;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Left swipes only; the 0 turns dragging off.
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Rows are never reordered.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Cleared so that onDraw stops painting behind a row that has been swiped out.
        swipedItem = null;
        actions.onRightClicked(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        swipedItem = viewHolder;
        swipedBy = dX;
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public void onDraw(Canvas c) {
        // Nothing is painted at rest or for a move to the right.
        if (swipedItem == null || swipedBy >= 0) return;
        View row = swipedItem.itemView;
        paint.setColor(Color.rgb(198, 40, 40));
        // Covers the uncovered strip: with a right edge of 1080 and swipedBy -300, it runs from x
        // 780 to 1080.
        c.drawRect(row.getRight() + swipedBy, row.getTop(), row.getRight(), row.getBottom(), paint);
        paint.setColor(Color.WHITE);
        // For a 150-pixel row the text is 50 pixels, right-aligned 50 pixels in from the edge,
        // with its baseline 90 pixels below the top.
        paint.setTextSize(row.getHeight() / 3f);
        paint.setTextAlign(Paint.Align.RIGHT);
        c.drawText("Delete", row.getRight() - row.getHeight() / 3f, row.getTop() + row.getHeight() * 0.6f, paint);
    }
}
