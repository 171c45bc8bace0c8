package com.my.browserplus.view.myGridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.my.browserplus.adapter.DragAdapter;

/**
 * 可长按拖动排序的九宫格：拖动的格子以镜像跟随手指，放到的位置交给适配器重排。
 */
public class DragGridView extends GridView {
    private RelativeLayout dragLayer;
    private ImageView mirror;
    private int dragPosition = INVALID_POSITION;
    private int offsetX;
    private int offsetY;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be set before a long press, or startDrag refuses. The mirror is added to this layer and
     * positioned in its coordinates.
     */
    public void setRelativeLayout(RelativeLayout layout) {
        dragLayer = layout;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        // The caller's listener always runs and must be non-null. Its return value is ignored, and
        // the press is consumed only if a drag starts.
        super.setOnItemLongClickListener((parent, view, position, id) -> {
            listener.onItemLongClick(parent, view, position, id);
            return startDrag(view, position);
        });
    }

    public void removeItem(int position) {
        ((DragAdapter) getAdapter()).deleteItem(position);
    }

    private boolean startDrag(View item, int position) {
        // A cell that is not laid out cannot be dragged, and neither can the last cell. The move
        // handler also never drops onto the last cell.
        if (dragLayer == null || item.getWidth() == 0 || position == getAdapter().getCount() - 1) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(bitmap));
        mirror = new ImageView(getContext());
        mirror.setImageBitmap(bitmap);
        dragLayer.addView(mirror, new RelativeLayout.LayoutParams(item.getWidth(), item.getHeight()));
        int[] grid = new int[2];
        getLocationInWindow(grid);
        int[] layer = new int[2];
        dragLayer.getLocationInWindow(layer);
        // Converts grid coordinates into layer coordinates, using the window locations of both
        // views.
        offsetX = grid[0] - layer[0];
        offsetY = grid[1] - layer[1];
        mirror.setX(offsetX + item.getLeft());
        mirror.setY(offsetY + item.getTop());
        dragPosition = position;
        ((Reorderable) getAdapter()).setHideItem(position);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mirror == null) {
            return super.onTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Keeps the mirror centred under the finger.
                mirror.setX(offsetX + x - mirror.getWidth() / 2f);
                mirror.setY(offsetY + y - mirror.getHeight() / 2f);
                int target = pointToPosition(x, y);
                // The hidden cell follows each swap, so the gap always sits where the dragged item
                // will land.
                if (target != INVALID_POSITION && target != dragPosition && target < getAdapter().getCount() - 1) {
                    ((Reorderable) getAdapter()).reorderItems(dragPosition, target);
                    ((Reorderable) getAdapter()).setHideItem(target);
                    dragPosition = target;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // setHideItem(-1) shows every cell again.
                dragLayer.removeView(mirror);
                mirror = null;
                dragPosition = INVALID_POSITION;
                ((Reorderable) getAdapter()).setHideItem(-1);
                break;
        }
        // The whole gesture is consumed while dragging, so the grid neither scrolls nor clicks.
        return true;
    }
}
