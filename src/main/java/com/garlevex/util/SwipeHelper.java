/*
 * A subclass supplies initSwipeButton, which is called lazily through buttonsOf and cached per
 * ViewHolder. onChildDraw paints the buttons behind a row that slides left by a scaled distance,
 * and onSwiped records the open row in swipedPos along with its button list. A touch listener
 * registered in the constructor then hit-tests taps against that list. recoverSwipedItem is the
 * single way back to "no open row": it rebinds the row and resets swipedPos to -1 and buttonList
 * to empty, and clearView does the same reset when the open row's interaction ends.
 */
package com.garlevex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Swiping a row to the left slides it over the buttons that initSwipeButton gives for it; the
 * row stays open until a button or anything else is tapped. A tapped button gets the row's
 * adapter position.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Fixed width of one button in dp; converted to pixels once in the constructor.
     */
    private static final int BUTTON_WIDTH_DP = 72;

    private final RecyclerView recyclerView;
    /**
     * Button width in pixels; for example, at density 2.75 it is 72 × 2.75 = 198 px, and the int
     * cast truncates any fraction.
     */
    private final int buttonWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Buttons of the currently open row, used by findButton for hit-testing; empty while no row is
     * open.
     */
    private List<SwipeButton> buttonList = new ArrayList<>();
    /**
     * drawnHolder and drawnButtons cache one ViewHolder's buttons, so initSwipeButton runs once
     * per holder rather than on every drawn frame.
     */
    private RecyclerView.ViewHolder drawnHolder;
    private List<SwipeButton> drawnButtons;
    /**
     * Adapter position of the open row, or -1 when none is open.
     */
    private int swipedPos = -1;
    /**
     * Button under the last ACTION_DOWN; a click fires only if ACTION_UP lands on this same
     * button.
     */
    private SwipeButton pressedButton;

    public SwipeHelper(Context context, RecyclerView recyclerView) {
        // No drag directions and only left swipes, so onMove is never used to reorder rows.
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;
        this.buttonWidth = (int) (BUTTON_WIDTH_DP * context.getResources().getDisplayMetrics().density);

        // Seen before the rows and before ItemTouchHelper, so a tap on a button never reaches
        // the row under it.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Only the first touch of a gesture is examined, and only while a row is open.
                if (swipedPos < 0 || e.getAction() != MotionEvent.ACTION_DOWN) return false;
                pressedButton = findButton(e.getX(), e.getY());
                // Intercepting routes the rest of this gesture to onTouchEvent below, where the
                // click is decided.
                if (pressedButton != null) return true;
                RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(swipedPos);
                // A touch above or below the open row, or an open row that is no longer laid out,
                // closes it; returning false still lets the touch reach its target.
                if (holder == null || e.getY() < holder.itemView.getTop() || e.getY() > holder.itemView.getBottom())
                    recoverSwipedItem();
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP && pressedButton != null && pressedButton == findButton(e.getX(), e.getY())) {
                    // The button and position are copied first because recoverSwipedItem resets
                    // swipedPos to -1 and clears buttonList before the listener runs.
                    SwipeButton button = pressedButton;
                    int pos = swipedPos;
                    recoverSwipedItem();
                    button.listener.onClick(pos);
                }
                // Reset after every finished or cancelled gesture, so a later ACTION_UP cannot
                // fire a stale press.
                if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)
                    pressedButton = null;
            }
        });
    }

    public abstract void initSwipeButton(RecyclerView.ViewHolder viewHolder, List<SwipeButton> buttonList);

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Swiping a second row first closes the one already open, so at most one row is open at a
        // time.
        int pos = viewHolder.getAdapterPosition();
        if (swipedPos != pos) recoverSwipedItem();
        swipedPos = pos;
        // The same cached list that onChildDraw drew is the one findButton will hit-test.
        buttonList = buttonsOf(viewHolder);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The row was dragged back shut or rebound.
        if (viewHolder.getAdapterPosition() == swipedPos) {
            swipedPos = -1;
            buttonList = new ArrayList<>();
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Non-swipe states, rightward movement, and a row not yet measured keep the unscaled dX.
        float translationX = dX;
        View itemView = viewHolder.itemView;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0 && itemView.getWidth() > 0) {
            List<SwipeButton> buttons = buttonsOf(viewHolder);
            // A full swipe opens the row just as wide as its buttons.
            translationX = dX * buttons.size() * buttonWidth / itemView.getWidth();
            float right = itemView.getRight();
            // The revealed gap is shared equally, so the buttons grow with the slide and reach
            // buttonWidth only when the row is fully open.
            float width = -translationX / buttons.size();
            // Drawn from the right edge leftward, so the last button in the list sits rightmost,
            // matching findButton's order.
            for (int i = buttons.size() - 1; i >= 0; i--) {
                buttons.get(i).draw(c, new RectF(right - width, itemView.getTop(), right, itemView.getBottom()));
                right -= width;
            }
        }
        // The scaled translation, not the raw dX, is what actually moves the row.
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    private List<SwipeButton> buttonsOf(RecyclerView.ViewHolder viewHolder) {
        // Comparison is by identity; a recycled holder bound to another row keeps its old buttons
        // until a different holder is drawn.
        if (drawnHolder != viewHolder) {
            drawnButtons = new ArrayList<>();
            initSwipeButton(viewHolder, drawnButtons);
            drawnHolder = viewHolder;
        }
        return drawnButtons;
    }

    private SwipeButton findButton(float x, float y) {
        // Hit-testing assumes the row is fully open, with every button buttonWidth wide counted
        // from the row's right edge.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(swipedPos);
        if (holder == null || y < holder.itemView.getTop() || y > holder.itemView.getBottom()) return null;
        int right = holder.itemView.getRight();
        for (int i = buttonList.size() - 1; i >= 0; i--) {
            // The interval is closed on the left and open on the right, so a point on a shared
            // border belongs to the left-hand button.
            if (x >= right - buttonWidth && x < right) return buttonList.get(i);
            right -= buttonWidth;
        }
        return null;
    }

    private void recoverSwipedItem() {
        // notifyItemChanged rebinds the row, which redraws it shut; the bounds check skips
        // positions past the current item count. The adapter must be set.
        if (swipedPos >= 0 && swipedPos < recyclerView.getAdapter().getItemCount())
            recyclerView.getAdapter().notifyItemChanged(swipedPos);
        swipedPos = -1;
        buttonList = new ArrayList<>();
    }

    public interface OptionClickListener {
        void onClick(int pos);
    }

    /**
     * An inner class, so every button draws with the helper's single shared Paint, recoloured on
     * each draw.
     */
    public class SwipeButton {
        private final Bitmap icon;
        private final int color;
        private final OptionClickListener listener;

        public SwipeButton(Bitmap icon, int color, OptionClickListener listener) {
            this.icon = icon;
            this.color = color;
            this.listener = listener;
        }

        private void draw(Canvas c, RectF rect) {
            paint.setColor(color);
            c.drawRect(rect, paint);
            // The icon is drawn centred only once the button is at least as wide as the icon, so
            // it never shows clipped during a short swipe.
            if (rect.width() >= icon.getWidth()) {
                c.drawBitmap(icon, rect.centerX() - icon.getWidth() / 2f, rect.centerY() - icon.getHeight() / 2f, null);
            }
        }
    }
}
