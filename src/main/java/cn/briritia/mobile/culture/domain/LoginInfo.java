/*
 * Holds a login reply as plain state: an integer code, a message, a total kept as text, and one
 * nested DataEntity carrying the user's profile and account fields. Both the outer class and
 * DataEntity implement Serializable, so a whole instance can be written out and read back together
 * with its data. Nothing is validated or derived; each accessor only reads or writes its own
 * field. Any field never set stays null, or 0 for code.
 */
package cn.briritia.mobile.culture.domain;

import java.io.Serializable;

public class LoginInfo implements Serializable {

	/**
	 * code is a primitive int, so an instance whose setCode was never called reports 0 rather than
	 * null, and callers cannot tell an unset code from an explicit 0.
	 */
	private int code;
	private String message;
	/**
	 * data stays null until setData is called; getData hands back the same DataEntity reference it
	 * holds, so changes made through it show in this object.
	 */
	private DataEntity data;
	/**
	 * total is a String here, while VideoInfo and SearchResultInfo keep total as an int, so a
	 * value from this class has to be parsed before any numeric use.
	 */
	private String total;

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	
	/**
	 * Declared static, so it has no link to an enclosing LoginInfo: it can be created on its own
	 * and serialized without pulling an outer instance along.
	 */
	public static class DataEntity implements Serializable{
		/**
		 * Every profile field, counts and dates included, is a String, so values such as heat,
		 * fans, loginnum, amount and point need parsing before arithmetic and may be null when
		 * never set.
		 */
		private String userid;
	    private String username;
	    private String password;
	    private String encrypt;
	    private String checked;
	    private String sex;
	    private String about;
	    private String heat;
	    private String theme;
	    private String praise;
	    private String attention;
	    private String fans;
	    private String share;
	    private String nickname;
	    private String userpic;
	    private String regdate;
	    private String lastdate;
	    private String regip;
	    private String lastip;
	    private String loginnum;
	    private String  email;
	    private String groupid;
	    private String areaid;
	    private String amount;
	    private String point;
	    private String modelid;
	    /**
	     * This message is separate from the outer LoginInfo.message; each class has its own
	     * getMessage and setMessage, so setting one leaves the other unchanged.
	     */
	    private String message;
	    private String islock;
	    private String vip;
	    private String overduedate;
	    /**
	     * vip_endtime and overduedate are both held as raw text; no code here compares them with
	     * the current time or with vip.
	     */
	    private String vip_endtime;

	    public String getVip_endtime() {
	    	return vip_endtime;
	    }

	    public void setVip_endtime(String vip_endtime) {
	    	this.vip_endtime = vip_endtime;
	    }

	    public void setUserid(String userid) {
			this.userid = userid;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public void setEncrypt(String encrypt) {
			this.encrypt = encrypt;
		}

		public void setChecked(String checked) {
			this.checked = checked;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public void setAbout(String about) {
			this.about = about;
		}

		public void setHeat(String heat) {
			this.heat = heat;
		}

		public void setTheme(String theme) {
			this.theme = theme;
		}

		public void setPraise(String praise) {
			this.praise = praise;
		}

		public void setAttention(String attention) {
			this.attention = attention;
		}

		public void setFans(String fans) {
			this.fans = fans;
		}

		public void setShare(String share) {
			this.share = share;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setUserpic(String userpic) {
			this.userpic = userpic;
		}

		public void setRegdate(String regdate) {
			this.regdate = regdate;
		}

		public void setLastdate(String lastdate) {
			this.lastdate = lastdate;
		}

		public void setRegip(String regip) {
			this.regip = regip;
		}

		public void setLastip(String lastip) {
			this.lastip = lastip;
		}

		public void setLoginnum(String loginnum) {
			this.loginnum = loginnum;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public void setGroupid(String groupid) {
			this.groupid = groupid;
		}

		public void setAreaid(String areaid) {
			this.areaid = areaid;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public void setPoint(String point) {
			this.point = point;
		}

		public void setModelid(String modelid) {
			this.modelid = modelid;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setIslock(String islock) {
			this.islock = islock;
		}

		public void setVip(String vip) {
			this.vip = vip;
		}

		public void setOverduedate(String overduedate) {
			this.overduedate = overduedate;
		}

		public String getUserid() {
			return userid;
		}

		public String getUsername() {
			return username;
		}

		public String getPassword() {
			return password;
		}

		public String getEncrypt() {
			return encrypt;
		}

		public String getChecked() {
			return checked;
		}

		public String getSex() {
			return sex;
		}

		public String getAbout() {
			return about;
		}

		public String getHeat() {
			return heat;
		}

		public String getTheme() {
			return theme;
		}

		public String getPraise() {
			return praise;
		}

		public String getAttention() {
			return attention;
		}

		public String getFans() {
			return fans;
		}

		public String getShare() {
			return share;
		}

		public String getNickname() {
			return nickname;
		}

		public String getUserpic() {
			return userpic;
		}

		public String getRegdate() {
			return regdate;
		}

		public String getLastdate() {
			return lastdate;
		}

		public String getRegip() {
			return regip;
		}

		public String getLastip() {
			return lastip;
		}

		public String getLoginnum() {
			return loginnum;
		}

		public String getEmail() {
			return email;
		}

		public String getGroupid() {
			return groupid;
		}

		public String getAreaid() {
			return areaid;
		}

		public String getAmount() {
			return amount;
		}

		public String getPoint() {
			return point;
		}

		public String getModelid() {
			return modelid;
		}

		public String getMessage() {
			return message;
		}

		public String getIslock() {
			return islock;
		}

		public String getVip() {
			return vip;
		}

		public String getOverduedate() {
			return overduedate;
		}
	}
	

	/**
	 * Accessors for the outer code and message sit after the nested class; they copy values in and
	 * out with no range or null checks.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

}
