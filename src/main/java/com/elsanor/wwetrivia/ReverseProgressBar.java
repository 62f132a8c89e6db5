/*
 * A ProgressBar whose whole drawing is turned half a turn about the view's centre; the three
 * constructors only pass their arguments through to ProgressBar.
 */
package com.elsanor.wwetrivia;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ReverseProgressBar extends ProgressBar {
  public ReverseProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ReverseProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ReverseProgressBar(Context context) {
    super(context);
  }

  // Draws the bar rotated by 180 degrees so it fills from right to left
  @Override
  protected synchronized void onDraw(Canvas canvas) {
    // save() and the matching restore() keep the rotation from leaking into anything drawn on this
    // canvas after the bar.
    canvas.save();
    float py = getHeight() / 2.0f;
    float px = getWidth() / 2.0f;

    canvas.rotate(180, px, py);

    super.onDraw(canvas);

    canvas.restore();
  }
}
