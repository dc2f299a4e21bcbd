/*
 * Test helper that sends single-finger touch sequences to a view. Each gesture starts a down time
 * that its later events share, and it idles the React host between steps so the view's handlers
 * and timers run.
 */
package com.alremex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alremex.host.ReactHost;

//touches as a finger gives them, in the view's own coordinates
public class Gestures {
    private final View view;
    /**
     * Set at each ACTION_DOWN and reused for that gesture's move and up events, so they count as
     * one gesture.
     */
    private long downTime;

    public Gestures(View view) {
        this.view = view;
    }

    private void send(int action, float x, float y) {
        // Built with no meta state, dispatched, then recycled to return it to the pool.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void moveTo(float fromX, float fromY, float toX, float toY) {
        // Ten evenly spaced moves, 16 ms apart; going from x 300 to x 40, the first step lands at
        // 274.
        for (int step = 1; step <= 10; step++) {
            ReactHost.idle(16);
            send(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10);
        }
    }

    public void tap(float x, float y) {
        downTime = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, x, y);
        ReactHost.idle(50);
        send(MotionEvent.ACTION_UP, x, y);
        ReactHost.idle(500);
    }

    public void swipe(float fromX, float y, float toX) {
        downTime = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, fromX, y);
        moveTo(fromX, y, toX, y);
        send(MotionEvent.ACTION_UP, toX, y);
        ReactHost.idle(500);
    }

    public void longPressDrag(float x, float fromY, float toY) {
        downTime = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, x, fromY);
        ReactHost.idle(1000);
        moveTo(x, fromY, x, toY);
        ReactHost.idle(100);
        send(MotionEvent.ACTION_UP, x, toY);
        ReactHost.idle(1000);
        // Runs a draw pass into a throwaway bitmap after the drop.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    //a fling-free scroll by dy pixels
    public void drag(float x, float fromY, float toY) {
        downTime = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, x, fromY);
        moveTo(x, fromY, x, toY);
        ReactHost.idle(300);
        send(MotionEvent.ACTION_UP, x, toY);
        ReactHost.idle(500);
    }
}
