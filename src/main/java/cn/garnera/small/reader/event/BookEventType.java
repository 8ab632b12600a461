package cn.garnera.small.reader.event;

/** Kinds of {@link BookItem} events; one value per thing (remove is delete, favourite-added is add). */
public final class BookEventType {

  public static final int ADD = 1;

  public static final int DELETE = 2;

  public static final int UPDATE = 3;

  /**
   * Aliases share values, so a switch cannot have both REMOVE and DELETE as cases.
   */
  public static final int REMOVE = DELETE;

  public static final int FAVORITE_ADDED = ADD;

}
