package cn.garnera.small.reader.widget;

/**
 * Told which tag of a {@link MyGroupGrid2} was tapped, by its child index.
 */
public interface OnTagClickListener {
    /**
     * Called on the main thread from the tag's click.
     */
    void onTagClick(int index);
}
