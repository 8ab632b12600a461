/*
 * Orders LocalBookEntity objects by name using String.compareTo, which is case-sensitive and
 * compares by character code. For example, "B.txt" sorts before "a.txt" because 'B' has a lower
 * code than 'a'.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.entity.LocalBookEntity;

import java.util.Comparator;

final class LocalBookComparator implements Comparator {
  final AddLocalBookRunnable runnable;

  LocalBookComparator(AddLocalBookRunnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public final int compare(Object a, Object b) {
    LocalBookEntity ba = (LocalBookEntity) a;
    LocalBookEntity bb = (LocalBookEntity) b;
    return ba.name.compareTo(bb.name);
  }
}
