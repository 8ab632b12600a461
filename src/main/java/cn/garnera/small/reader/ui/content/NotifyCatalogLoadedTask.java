/*
 * Posted to the UI thread by the catalog fetch, it pushes the new catalog size into the page
 * controller.
 */
package cn.garnera.small.reader.ui.content;

final class NotifyCatalogLoadedTask implements Runnable {
    final FetchCatalogTask fetchTask;

    NotifyCatalogLoadedTask(FetchCatalogTask fetchTask) {
        this.fetchTask = fetchTask;
    }

    @Override
    public final void run() {
        fetchTask.reader.pageController.setChapterCount(fetchTask.reader.catalog.size());
    }
}
