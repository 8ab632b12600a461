/*
 * Callback for catalog scanning. onCatalogProgress gets the number of entries split off so far,
 * and onCatalogLoaded fires once at the end, whether the catalog came from the cache or from a
 * fresh scan.
 */
package cn.garnera.small.reader.util;

public interface CatalogLoadListener {

	public void onCatalogLoaded();
	
	public void onCatalogProgress(int progress);
	
}
