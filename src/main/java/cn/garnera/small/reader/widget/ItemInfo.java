package cn.garnera.small.reader.widget;

/**
 * Per-page record. ItemPositionComparator sorts these by position.
 */
final class ItemInfo
{
  Object object;
  int position;
  float widthFactor;
  float offset;
  boolean scrolling;
}
