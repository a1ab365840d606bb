/*
 * Holds a single-item reply: a code, a message, an integer total and one DataEntity whose public
 * string fields describe the item and whose seven VideoDataEntity slots hold nested detail
 * records. The outer class reaches its fields through accessors, while both nested classes expose
 * public fields directly and have no methods.
 */
package cn.briritia.mobile.culture.domain;

public class VideoInfo {
	private int code;
	private String message;
	private int total;
	private DataEntity data;

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public int getTotal() {
		return total;
	}

	public DataEntity getData() {
		return data;
	}

	/**
	 * DataEntity is a non-static inner class, so each instance needs an enclosing VideoInfo, as in
	 * outer.new DataEntity(), and keeps a reference to it.
	 */
	public class DataEntity {
		public String weekviews;
		public String status;
		public String title;
		/**
		 * MovieData, LiveData, VideoData, ArticleData, CartoonData, MusicData and TvData all share
		 * the type VideoDataEntity; each stays null until assigned.
		 */
		public VideoDataEntity MovieData;
		public String nickname;
		public String monthviews;
		public String dayviews;
		public String updatetime;
		public String tags;
		public String typeid;
		public String singer;
		public String duration;
		public String listorder;
		public String keywords;
		public String style;
		public String id;
		public VideoDataEntity LiveData;
		public String islink;
		public String views;
		public String sysadd;
		public String ntovideo;
		public String description;
		public String favoritenum;
		public String inputtime;
		public String rate_320p;
		public String viewsupdatetime;
		public String support;
		public String yesterdayviews;
		public String url;
		public String rate_4k;
		public String thumb;
		public VideoDataEntity VideoData;
		public String content;
		public String letvclouds;
		public String rate_720p;
		public VideoDataEntity ArticleData;
		public VideoDataEntity CartoonData;
		public VideoDataEntity MusicData;
		public String username;
		public String posid;
		public String rate_480p;
		public String favorite;
		public String catid;
		public String liveid;
		public String rate_1080p;
		public VideoDataEntity TvData;
	}

	public class VideoDataEntity {
		public String content;
		public String id;
		public String paginationtype;
		public String maxcharperpage;
		public String paytype;
		public String allow_comment;
		public String template;
		public String relation;
	}
}
