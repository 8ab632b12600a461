/*
 * Rebuilds the push tags for a list of books on a worker thread. It first clears every tag on the
 * push agent's TagManager, then adds one "bookid_<id>" tag for each book whose status is null or
 * differs from the literal checked in run. Any exception from the tag calls is printed and
 * dropped.
 */
package cn.garnera.small.reader;

import cn.garnera.small.reader.entity.BookInfoEntity;

import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;

import java.util.ArrayList;

final class TagUpdateTask implements Runnable {
    final ArrayList books;

    TagUpdateTask(ArrayList books) {
        this.books = books;
    }

    @Override
    public final void run() {
        TagManager tagManager = PushAgent.getInstance(AppContext.getContext()).getTagManager();

        try {
            tagManager.reset();

            ArrayList tagList = new ArrayList();

            for (int i = 0; i < books.size(); i++) {
                BookInfoEntity book = (BookInfoEntity) books.get(i);

                // A null status does not match the literal, so such books still get a tag.
                if ((book.status == null) || (!book.status.equals("完结"))) {
                    tagList.add("bookid_" + book.bookid);
                }
            }

            String[] tagSet = new String[tagList.size()];
            tagList.toArray(tagSet);

            tagManager.add(tagSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
