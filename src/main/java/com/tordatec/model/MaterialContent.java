/*
 * Holds one application material entry as six String fields with plain getters and setters. No
 * field has an initial value, so each getter returns null until its setter runs. Values are stored
 * as passed.
 */
package com.tordatec.model;

/**
 * 申请材料Modle
 *
 *
 */
public class MaterialContent {

	// 子项编码
	private String materialId;
	// 子项名称
	private String materialName;
	// 序号
	private String SerialNo;
	// 申请方式
	private String sqfs;
	// 是否申请
	private String sfsq;
	/**
	 * Stored and returned unchanged; nothing here checks that the path points to a real file.
	 */
	private String filepath;

	public String getSqfs() {
		return sqfs;
	}

	public void setSqfs(String sqfs) {
		this.sqfs = sqfs;
	}

	public String getSfsq() {
		return sfsq;
	}

	public void setSfsq(String sfsq) {
		this.sfsq = sfsq;
	}

	public String getMaterialId() {
		return materialId;
	}

	public void setMaterialId(String materialId) {
		this.materialId = materialId;
	}

	public String getMaterialName() {
		return materialName;
	}

	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}

	public String getSerialNo() {
		return SerialNo;
	}

	/**
	 * SerialNo is held as text, not a number, so any numeric use needs a conversion by the caller.
	 */
	public void setSerialNo(String serialNo) {
		SerialNo = serialNo;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

}
