package com.privaro.school.chat.domain;

/** 视频实体 */

public class VideoEntity {
	/** 视频ID */
	public int ID;
	/** 视频标题 */
	public String title;
	/** 视频时长 */
	public int duration;
	/** 视频存放路径 */
	public String filePath;
	/** 视频大小 */
	public int size;

}
