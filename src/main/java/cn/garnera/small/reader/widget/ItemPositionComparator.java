package cn.garnera.small.reader.widget;

import java.util.Comparator;

/**
 * Orders page records by ascending position.
 */
final class ItemPositionComparator
  implements Comparator<ItemInfo>
{
  @Override
  public final int compare(ItemInfo lhs, ItemInfo rhs)
  {
    return lhs.position - rhs.position;
  }
}
