package cn.garnera.small.reader.widget;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

/**
 * Builds ViewPager.SavedState from a Parcel and passes the class loader on to its constructor.
 */
final class ViewPagerSavedStateCreator implements ParcelableCompatCreatorCallbacks
{
  @Override
  public final Object createFromParcel(Parcel in, ClassLoader loader)
  {
    return new ViewPager.SavedState(in, loader);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new ViewPager.SavedState[size];
  }
}
