package cn.garnera.small.reader.entity;

/**
 * Update description for the app: version, checksum, download link and text.
 */
public class AppUpdateEntity {

	/**版本号*/
	public long ver; 
	/**版本名*/
	public String ver_title; 
	/**MD5校验码*/
	public String md5;
	/**下载地址*/
	public String dl_url;
	public String content; 
	/**注册时间*/
	public long regTime;
}
