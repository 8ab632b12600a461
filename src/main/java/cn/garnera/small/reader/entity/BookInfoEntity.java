/*
 * Holds one book's metadata, for catalog books and for local files alike, and moves it between
 * Android components as a Parcelable. A bookid of "-1" marks a local file, whose book_name then
 * holds a file path that getName trims to a display name. The reading position travels in
 * catalog_index and restored_index. The tag map from BaseEntity, shownew and click_time are not
 * parceled, so a copy rebuilt from a Parcel has them at their defaults.
 */
package cn.garnera.small.reader.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class BookInfoEntity extends BaseEntity implements Parcelable {

	public long id = -1;
	public String author;
	public String type;
	public String book_name;
	public String bookid;
	public long update_date;
	public String icon;
	public String comment;
	public String shortIntro;
	public String status;
	public String lastChapter;
	public boolean shownew = false;
	public long click_time;

	public int catalog_index = 0;
	public int restored_index = 0;
	public String source;

	/**
	 * For a local book, strips the folder part and the extension: "/sdcard/books/story.txt" gives
	 * "story", and "/sdcard/v1.0/story" gives "story", because its last dot lies before the last
	 * separator. Other books return book_name unchanged.
	 */
	public String getName() {
		String name;
		if (isLocalBook()) {
			name = this.book_name;
			// A dot only inside a folder name is no extension.
			int iEnd = name.lastIndexOf(".");
			if (iEnd <= name.lastIndexOf(File.separator)) {
				name = name.substring(name.lastIndexOf(File.separator) +1);
			} else {
				name = name.substring(name.lastIndexOf(File.separator) +1 ,iEnd);
			}
		} else {
			name = this.book_name;
		}
		return name;
	}
	
	/**
	 * Calls equals on bookid, so a null bookid throws NullPointerException, and getName runs this
	 * check first.
	 */
	public boolean isLocalBook() {
		return bookid.equals("-1");
	}
    
    @Override
    public int describeContents() {
      return 0;
    }

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match the read order in createFromParcel field for field; a new
		// field goes at the same position in both.
		out.writeLong(id);
		out.writeString(author);
		out.writeString(type);
		out.writeString(book_name);
		out.writeString(bookid);
		out.writeLong(update_date);
		out.writeString(icon);
		out.writeString(comment);
		out.writeString(shortIntro);
		out.writeString(status);
		out.writeString(lastChapter);
		out.writeInt(catalog_index);
		out.writeInt(restored_index);
		out.writeString(source);
	}

	public static final Creator<BookInfoEntity> CREATOR = new Creator<BookInfoEntity>() {   
        public BookInfoEntity createFromParcel(Parcel in) {   
        	BookInfoEntity info = new BookInfoEntity();   
            info.id = in.readLong();
            info.author = in.readString();
            info.type = in.readString();
            info.book_name = in.readString();
            info.bookid = in.readString();
            info.update_date = in.readLong();
            info.icon = in.readString();
            info.comment = in.readString();
            info.shortIntro = in.readString();
            info.status = in.readString();
            info.lastChapter = in.readString();
            info.catalog_index = in.readInt();
            info.restored_index = in.readInt();
            info.source = in.readString();
            return info;
        }

        public BookInfoEntity[] newArray(int size) {
            return new BookInfoEntity[size];
        }
    };
}
