/*
 * Splits its height into one equal cell per letter, draws each letter centred in its cell, and
 * maps a touch's y position to the letter of the cell under it. setLetters redraws with the new
 * list. With no letters, nothing is drawn and touches are not consumed.
 */
package com.mpaas.mriver.jsapi.city.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The index strip beside the city list: its letters from top to bottom; touching one tells the
 * listener that letter.
 */
public class BladeView extends View {

    public interface OnItemClickListener {
        void onItemClick(String key);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] letters = new String[0];
    private OnItemClickListener listener;

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetters(String[] letters) {
        // null becomes an empty array, so drawing and touch handling can use length without
        // checks.
        this.letters = letters == null ? new String[0] : letters;
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.length == 0) {
            return;
        }
        // For example 27 letters on 540 px give cells of 20 px. The text size is 80% of the cell
        // or of the width, whichever is smaller, so each letter fits both ways.
        float cell = (float) getHeight() / letters.length;
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < letters.length; i++) {
            // The baseline sits 0.8 of a cell below the cell's top.
            canvas.drawText(letters[i], getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0 || getHeight() == 0) {
            return false;
        }
        // Same cell arithmetic as drawing: y 105 on 540 px with 27 letters gives 105 / 540 * 27 =
        // 5.25, which is index 5. A touch below the view gives an index past the end and reports
        // nothing.
        int index = (int) (event.getY() / getHeight() * letters.length);
        // Down, move and up all report the letter, so dragging along the strip reports each letter
        // passed. Cancel reports nothing.
        if (index >= 0 && index < letters.length && listener != null
                && event.getAction() != MotionEvent.ACTION_CANCEL) {
            listener.onItemClick(letters[index]);
        }
        // The event is consumed even when no letter is reported, so the strip keeps getting the
        // rest of the gesture.
        return true;
    }
}
