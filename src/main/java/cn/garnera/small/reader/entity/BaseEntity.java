/*
 * Lets a subclass carry extra values in a per-instance map; getTag casts without a check, so a
 * wrong type fails at the caller.
 */
package cn.garnera.small.reader.entity;

import java.util.HashMap;

public class BaseEntity {

	private transient HashMap<String, Object> mTags = new HashMap<String, Object>();
	
	@SuppressWarnings("unchecked")
	public <T> T getTag(String key) {
		return (T) mTags.get(key);
	}
	
	public void setTag(String key, Object object) {
		mTags.put(key, object);
	}
}
