/*
 * Stand-in for com.daimajia.swipe.SwipeLayout (AndroidSwipeLayout), which no registry serves here:
 * only the members this project calls. The last child is the surface view, the first the bottom view;
 * a swipe to the left pulls the bottom view out from the right edge (PullOut) and opens the layout,
 * a swipe to the right or close() shuts it, and a tap on an open surface closes it when click-to-close is on.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /**
     * The library's ShowMode also has LayDown, where the bottom view stays in place under the
     * surface as it slides away; this stub has only PullOut.
     */
    public enum ShowMode { PullOut }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean clickToClose;
    private boolean open;
    private boolean dragging;
    private int offset;
    private float downX, downY, lastX;
    private VelocityTracker velocityTracker;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) { swipeEnabled = enabled; }

    public void setClickToClose(boolean clickToClose) { this.clickToClose = clickToClose; }

    //PullOut is the only mode this stand-in has
    public void setShowMode(ShowMode mode) { }

    public void addSwipeListener(SwipeListener listener) { listeners.add(listener); }

    public void removeSwipeListener(SwipeListener listener) { listeners.remove(listener); }

    public void open(boolean smooth) { moveTo(true, smooth); }

    public void close(boolean smooth) { moveTo(false, smooth); }

    private View bottomView() { return getChildAt(0); }

    private View surfaceView() { return getChildAt(getChildCount() - 1); }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutChildren();
    }

    private void layoutChildren() {
        int width = getWidth(), height = getHeight();
        surfaceView().layout(offset, 0, offset + width, height);
        bottomView().layout(width + offset, 0, width + offset + bottomView().getMeasuredWidth(), height);
    }

    //smooth moves end on the next frame, as an animation would
    private void moveTo(boolean toOpen, boolean smooth) {
        if (!dragging && open != toOpen) {
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                if (toOpen) listener.onStartOpen(this); else listener.onStartClose(this);
            }
        }
        dragging = false;
        Runnable end = () -> {
            setOffset(toOpen ? -bottomView().getMeasuredWidth() : 0);
            if (open == toOpen) return;
            open = toOpen;
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                if (toOpen) listener.onOpen(this); else listener.onClose(this);
            }
        };
        if (smooth) post(end); else end.run();
    }

    private void setOffset(int newOffset) {
        offset = Math.max(-bottomView().getMeasuredWidth(), Math.min(0, newOffset));
        layoutChildren();
        for (SwipeListener listener : new ArrayList<>(listeners)) listener.onUpdate(this, offset, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        track(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                dragging = false;
                return open && clickToClose && event.getX() < getWidth() + offset;
            case MotionEvent.ACTION_MOVE:
                return startDrag(event);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) track(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDrag(event)) {
                    setOffset(offset + (int) (event.getX() - lastX));
                    lastX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release();
                } else if (open && clickToClose && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    close(true);
                }
                return true;
            default:
                return true;
        }
    }

    private void track(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private boolean startDrag(MotionEvent event) {
        float dx = event.getX() - downX;
        if (dragging || !swipeEnabled || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(event.getY() - downY)) {
            return dragging;
        }
        dragging = true;
        lastX = event.getX();
        getParent().requestDisallowInterceptTouchEvent(true);
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            if (open) listener.onStartClose(this); else listener.onStartOpen(this);
        }
        return true;
    }

    private void release() {
        velocityTracker.computeCurrentVelocity(1000);
        float xvel = velocityTracker.getXVelocity(), yvel = velocityTracker.getYVelocity();
        for (SwipeListener listener : new ArrayList<>(listeners)) listener.onHandRelease(this, xvel, yvel);
        moveTo(xvel != 0 ? xvel < 0 : offset < -bottomView().getMeasuredWidth() / 2, true);
    }
}
