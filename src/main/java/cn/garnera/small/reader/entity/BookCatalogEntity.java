/*
 * Describes one catalog entry of a book: a title, a link and a start-to-end character range in a
 * local text file. It moves between Android components as a Parcelable.
 */
package cn.garnera.small.reader.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BookCatalogEntity implements Parcelable{
	
	public String title;
	public String link;
	/** 目录在文件的起点位置 */
	public int start;
	/** 目录在文件的终点位置 */
	public int end;
	
	// 节点本地是否已有缓存
	public transient boolean hasCache;

	@Override
	public String toString() {
		return "BookCatalogEntity [title=" + title + ", link=" + link;
	}
    
    @Override
    public int describeContents() {
      return 0;
    }

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Fields are written as title, link, start, end, and createFromParcel reads them back in
		// that same order, so both must change together; hasCache is not written and comes back
		// false.
		out.writeString(title);
		out.writeString(link);
		out.writeInt(start);
		out.writeInt(end);
	}
	
	public static final Creator<BookCatalogEntity> CREATOR = new Creator<BookCatalogEntity>() {   
        public BookCatalogEntity createFromParcel(Parcel in) {   
            BookCatalogEntity entity = new BookCatalogEntity();   
            entity.title = in.readString();
            entity.link = in.readString();
            entity.start = in.readInt();
            entity.end = in.readInt();
            return entity;
        }

        public BookCatalogEntity[] newArray(int size) {
            return new BookCatalogEntity[size];
        }
    };
}
