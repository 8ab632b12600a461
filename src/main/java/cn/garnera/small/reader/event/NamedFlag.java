/*
 * Carries a title string and a boolean flag, both set at construction and read through getters.
 */
package cn.garnera.small.reader.event;

public final class NamedFlag {

  private final String title;

  private boolean flag;

  public NamedFlag(String title, boolean flag) {
    this.title = title;
    this.flag = flag;
  }

  public String getTitle() {
    return title;
  }

  public boolean isFlag() {
    return flag;
  }

}
