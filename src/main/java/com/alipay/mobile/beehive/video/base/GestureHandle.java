/*
 * Classifies each touch sequence once, then reports it to the gesture listener. A down event
 * records the start and last points and clears the type. Moves do nothing until the distance from
 * the start passes the slop; at that point the scroll type is fixed for the rest of the sequence,
 * and every later move reports the per-move deltas. An up event ends in either a click or a scroll
 * end, and a cancel can only end a scroll.
 */
package com.alipay.mobile.beehive.video.base;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;

/**
 * Turns the touches on a player into its gestures: a tap is a click; a drag is a scroll, 0 for
 * progress (sideways), 1 for volume (up or down on the right half), 2 for brightness (left half).
 */
public class GestureHandle implements View.OnTouchListener {
    /**
     * Measured as |dx| + |dy| in pixels from the down point: dx 10 and dy 7 give 17, which passes
     * 16 and starts a scroll.
     */
    private static final int SLOP = 16;
    private final IPlayerPlugin.IGestureListener listener;
    private final Point start = new Point();
    private final Point last = new Point();
    /**
     * -1 means no scroll has begun in the current touch sequence.
     */
    private int type = -1;

    public GestureHandle(IPlayerPlugin.IGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Point now = new Point((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                start.set(now.x, now.y);
                last.set(now.x, now.y);
                type = -1;
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = now.x - start.x;
                int dy = now.y - start.y;
                if (type < 0 && Math.abs(dx) + Math.abs(dy) > SLOP) {
                    // Chosen once per sequence: a mostly sideways drag is 0, and otherwise the
                    // current x against half the view's width picks 1 (right) or 2 (left).
                    type = Math.abs(dx) > Math.abs(dy) ? 0 : now.x > view.getWidth() / 2 ? 1 : 2;
                    listener.onScrollStart(type);
                }
                if (type >= 0) {
                    // The direction comes from the total travel since down, while the last two
                    // arguments are only the travel since the previous move.
                    int direction = type == 0 ? (dx > 0 ? 1 : -1) : (dy > 0 ? 1 : -1);
                    listener.onScroll(type, direction, new Point(start), now, now.x - last.x, now.y - last.y);
                }
                last.set(now.x, now.y);
                return true;
            case MotionEvent.ACTION_UP:
                if (type < 0) {
                    // A touch that never passed the slop is reported as a click at the point where
                    // it was lifted.
                    listener.onClicked(now);
                } else {
                    listener.onScrollEnd();
                }
                type = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (type >= 0) {
                    // A cancelled touch never counts as a click.
                    listener.onScrollEnd();
                }
                type = -1;
                return true;
            default:
                return false;
        }
    }
}
