/*
 * Holds the fields of one notice so it can be passed between components as a Parcelable. Parcel
 * data carries no field names, only a sequence of values. For that reason writeToParcel and the
 * Parcel constructor must read and write the same types in the same order: one int followed by
 * twelve strings. CREATOR is the hook the platform calls to rebuild an instance from that
 * sequence. The getters and setters only read and write the fields.
 */
package com.tordatec.jpush;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 极光推送绑定实体类
 */
public class JPushEntity implements Parcelable {

	/**
	 * As a primitive, noticeOid is 0 until set. It is the first value in the parcel, written with
	 * writeInt and read with readInt.
	 */
	private int noticeOid;// 主键
	private String noticeTitle;// 标题
	private String noticeContent;// 内容
	private String createDate;// 创建时间
	private String updateDate;// 修改时间
	private String noticeCreateUser;// 发布人员
	private String noticeLimit;// 紧急程度
	private String noticeNetwork;// 是否互联网可见
	private String delFlag;
	private String noticeType;// 公告类型
	private String organCode;// 机构编码
	private String picurl;//图片地址
	private String picname;//图片名字
	
	/**
	 * Leaves every String field null. Parcel.writeString accepts null and readString returns it as
	 * null, so an empty entity survives a round trip.
	 */
	public JPushEntity() {
		super();
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes. Swapping two lines on either side would,
	 * for example, put the content text into noticeTitle without any error. A new field must be
	 * added to both methods at the same position.
	 */
	public JPushEntity(Parcel source) {
		noticeOid = source.readInt();
		noticeTitle = source.readString();
		noticeContent = source.readString();
		createDate = source.readString();
		updateDate = source.readString();
		noticeCreateUser = source.readString();
		noticeLimit = source.readString();
		noticeNetwork = source.readString();
		delFlag = source.readString();
		noticeType = source.readString();
		organCode = source.readString();
		picurl = source.readString();
		picname = source.readString();
	}
	
	/**
	 * 解析parcel传过来的数据
	 */
	public static final Creator<JPushEntity> CREATOR = new Creator<JPushEntity>() {
		// Called by the platform when unparceling, and delegates to the Parcel constructor above.
		public JPushEntity createFromParcel(Parcel source) {
			return new JPushEntity(source);
		}
		
		// Returns an array of the requested size filled with nulls. The platform uses it when
		// reading typed arrays of this class.
		public JPushEntity[] newArray(int size) {
			return new JPushEntity[size]; 
		}
	};

	public int getNoticeOid() {
		return noticeOid;
	}

	public void setNoticeOid(int noticeOid) {
		this.noticeOid = noticeOid;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getNoticeCreateUser() {
		return noticeCreateUser;
	}

	public void setNoticeCreateUser(String noticeCreateUser) {
		this.noticeCreateUser = noticeCreateUser;
	}

	public String getNoticeLimit() {
		return noticeLimit;
	}

	public void setNoticeLimit(String noticeLimit) {
		this.noticeLimit = noticeLimit;
	}

	public String getNoticeNetwork() {
		return noticeNetwork;
	}

	public void setNoticeNetwork(String noticeNetwork) {
		this.noticeNetwork = noticeNetwork;
	}

	public String getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	public String getOrganCode() {
		return organCode;
	}

	public void setOrganCode(String organCode) {
		this.organCode = organCode;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getPicname() {
		return picname;
	}

	public void setPicname(String picname) {
		this.picname = picname;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the int first, then the twelve strings, in the same order the Parcel constructor
		// consumes them.
		dest.writeInt(noticeOid);
		dest.writeString(noticeTitle);
		dest.writeString(noticeContent);
		dest.writeString(createDate);
		dest.writeString(updateDate);
		dest.writeString(noticeCreateUser);
		dest.writeString(noticeLimit);
		dest.writeString(noticeNetwork);
		dest.writeString(delFlag);
		dest.writeString(noticeType);
		dest.writeString(organCode);
		dest.writeString(picurl);
		dest.writeString(picname);
	}
}
