/*
 * Rebuilds the tab strip's saved state from a parcel and allocates typed arrays of it, as
 * Parcelable requires when state is restored.
 */
package cn.garnera.small.reader.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return new PagerSlidingTabStrip.SavedState(parcel);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new PagerSlidingTabStrip.SavedState[size];
  }
}
