/*
 * Holds one signed acceptance record for ORMLite: the signature image's bucket, object name and
 * local and web paths, the remaining-issue and on-site notes, three voltage readings, the
 * inspector's user id, and batch and building ids. It does not extend BaseDataModel or name its
 * table, so the table name is derived from the class name. It implements Serializable so whole
 * records can be serialized. Status and the three upload flags are strings compared by value, with
 * table defaults of "1" and "0".
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 签名图片表
 */
@SuppressWarnings("serial")
@DatabaseTable
public class SignImage implements Serializable{
	
	/**
	 * The primary key column is named after the field, and its string values are set by the
	 * caller, not generated.
	 */
	@DatabaseField(id=true)
	private String id;//主键
	
	@DatabaseField(defaultValue="1")
	private String status;//状态 1：已生效  0：草稿
	
	@DatabaseField
	private String yslyqk;// 验收遗留情况
	
	@DatabaseField
	private String signImgBucket;
	
	@DatabaseField
	private String signImgObjectName;
	
	@DatabaseField
	private String situation;// 业主或委托代理人现场情况

	@DatabaseField
	private String userId;// 验收员UserId
	
	/**
	 * The three voltage readings are free text, so no unit or numeric range is enforced here.
	 */
	@DatabaseField
	private String sbds;// 设备电源电压
	
	@DatabaseField
	private String dbds;// 电池电源电压
	
	@DatabaseField
	private String qbds;// 强电电源电压
	
	/**
	 * Holds one of three string states, so checks must compare against "0", "1" and "2" rather
	 * than test a boolean.
	 */
	@DatabaseField(defaultValue="0")
	private String isUpload;// 是否上传单据 0 未上传, 1 上传中 2 上传成功
	
	@DatabaseField(defaultValue="0")
	private String proxyKey;//是否上传代理 0 未上传  1上传
	
	@DatabaseField(defaultValue="0")
	private String acceptKey;//是否验收人员上传代理
	
	/**
	 * The local and web paths of the signature image default to an empty string in the table
	 * rather than NULL.
	 */
	@DatabaseField(defaultValue="")
	private String pathLocal;
	
	/** 批次id*/
	@DatabaseField
	private String piciId;
	
	/** 楼栋id*/
	@DatabaseField
	private String buildingId;
	
	@DatabaseField(defaultValue="")
	private String pathWeb;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getYslyqk() {
		return yslyqk;
	}

	public void setYslyqk(String yslyqk) {
		this.yslyqk = yslyqk;
	}

	public String getSignImgBucket() {
		return signImgBucket;
	}

	public void setSignImgBucket(String signImgBucket) {
		this.signImgBucket = signImgBucket;
	}

	public String getSignImgObjectName() {
		return signImgObjectName;
	}

	public void setSignImgObjectName(String signImgObjectName) {
		this.signImgObjectName = signImgObjectName;
	}

	public String getSituation() {
		return situation;
	}

	public void setSituation(String situation) {
		this.situation = situation;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSbds() {
		return sbds;
	}

	public void setSbds(String sbds) {
		this.sbds = sbds;
	}

	public String getDbds() {
		return dbds;
	}

	public void setDbds(String dbds) {
		this.dbds = dbds;
	}

	public String getQbds() {
		return qbds;
	}

	public void setQbds(String qbds) {
		this.qbds = qbds;
	}

	public String getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(String isUpload) {
		this.isUpload = isUpload;
	}
	
	public String getProxyKey() {
		return proxyKey;
	}

	public void setProxyKey(String proxyKey) {
		this.proxyKey = proxyKey;
	}

	public String getAcceptKey() {
		return acceptKey;
	}

	public void setAcceptKey(String acceptKey) {
		this.acceptKey = acceptKey;
	}

	public String getPathLocal() {
		return pathLocal;
	}

	public void setPathLocal(String pathLocal) {
		this.pathLocal = pathLocal;
	}

	public String getPiciId() {
		return piciId;
	}

	public void setPiciId(String piciId) {
		this.piciId = piciId;
	}

	public String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public String getPathWeb() {
		return pathWeb;
	}

	public void setPathWeb(String pathWeb) {
		this.pathWeb = pathWeb;
	}

	
}
