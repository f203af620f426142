/*
 * Draws carousel debug lines. For each keyline in the list, onDraw takes the stroke width from a
 * dimension resource, sets a fixed color and draws one line. The line is vertical at x = 0 when
 * the manager's C0() returns true, and horizontal at y = 0 otherwise. Its extent is read through
 * the manager's q holder.
 */
package app.carousel;

import air3.air3xctaddon.R;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import recycler.ItemDecoration;

public final class CarouselDebugDecoration extends ItemDecoration {
  public final Paint paint = new Paint();
  public final List<Keyline> keylines =
      Collections.unmodifiableList(new ArrayList<>());

  public CarouselDebugDecoration() {
    // onDraw overwrites these constructor values: it resets the stroke width from resources and
    // sets the color again for each keyline.
    paint.setStrokeWidth(5f);
    paint.setColor(Color.MAGENTA);
  }

  @Override
  public final void onDraw(Canvas c, RecyclerView parent) {
    float keylineWidth = parent.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width);
    paint.setStrokeWidth(keylineWidth);
    for (Keyline keyline : keylines) {
      // Magenta blended into blue at a ratio of 0.
      float inverseRatio = 1.0f - 0.0f;
      // Ratio 0 gives each channel its magenta value: alpha is 255*0 + 255*1 = 255, red 255, green
      // 0 and blue 255.
      float alpha = Color.alpha(Color.BLUE) * 0.0f + Color.alpha(Color.MAGENTA) * inverseRatio;
      float red = Color.red(Color.BLUE) * 0.0f + Color.red(Color.MAGENTA) * inverseRatio;
      float green = Color.green(Color.BLUE) * 0.0f + Color.green(Color.MAGENTA) * inverseRatio;
      float blue = Color.blue(Color.BLUE) * 0.0f + Color.blue(Color.MAGENTA) * inverseRatio;
      paint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));
      if (((CarouselLayoutManager) parent.getLayoutManager()).C0()) {
        CarouselOffsetHolder startHolder = ((CarouselLayoutManager) parent.getLayoutManager()).q;
        // startHolder and endHolder read the same q object. In mode 0 the line spans the full
        // height from 0; any other mode insets it by the top and bottom padding.
        int top = startHolder.mode == 0 ? 0 : startHolder.layoutManager.getPaddingTop();
        CarouselOffsetHolder endHolder = ((CarouselLayoutManager) parent.getLayoutManager()).q;
        int bottom = endHolder.mode == 0
            ? endHolder.layoutManager.height
            : endHolder.layoutManager.height - endHolder.layoutManager.getPaddingBottom();
        c.drawLine(0, top, 0, bottom, paint);
      } else {
        CarouselOffsetHolder startHolder = ((CarouselLayoutManager) parent.getLayoutManager()).q;
        // In this branch, mode 0 insets the line by the left and right padding, and other modes
        // run it from 0 to the full width.
        int left = startHolder.mode == 0 ? startHolder.layoutManager.getPaddingLeft() : 0;
        CarouselOffsetHolder endHolder = ((CarouselLayoutManager) parent.getLayoutManager()).q;
        int right = endHolder.mode == 0
            ? endHolder.layoutManager.width - endHolder.layoutManager.getPaddingRight()
            : endHolder.layoutManager.width;
        c.drawLine(left, 0, right, 0, paint);
      }
    }
  }
}
