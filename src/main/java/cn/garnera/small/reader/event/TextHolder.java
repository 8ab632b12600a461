/*
 * Holds one text string given at construction and returns it from getText.
 */
package cn.garnera.small.reader.event;

public final class TextHolder {

  private String text;

  public TextHolder(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

}
