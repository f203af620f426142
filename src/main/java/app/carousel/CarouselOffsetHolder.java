package app.carousel;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselOffsetHolder {

  public final int position;
  public int mode;
  public CarouselLayoutManager layoutManager;

  public CarouselOffsetHolder(int position) {
    this.position = position;
  }

  public CarouselOffsetHolder(CarouselLayoutManager manager, int position) {
    // The position field is the opposite of the given value: 1 maps to 0 and anything else to 1,
    // while mode keeps the value passed in.
    this(position == 1 ? 0 : 1);
    mode = position;
    layoutManager = manager;
  }

  public final int getLeadingPadding() {
    switch (this.mode) {
      case 0:
        return 0;
      default:
        // Any mode other than 0 depends on the layout direction (right to left), giving the full width or 0.
        return layoutManager.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? layoutManager.getWidth() : 0;
    }
  }
}
