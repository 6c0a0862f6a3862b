/*
 * Serializable version-check result holding a download URL, an upgrade flag and an update log.
 */
package com.zenralix.stc.bean;

/**
 * 功能描述：版本管理实体类<br>
 */
public class VersionBean extends BaseBean
{
	private static final long serialVersionUID = 1L;
	private String downloadUrl;
	/** 是否需要升级 */
	private Boolean updateInstall;
	/** 更新日志 */
	private String updateLog;

	public String getUpdateLog()
	{
		return updateLog;
	}

	public void setUpdateLog( String updateLog )
	{
		this.updateLog = updateLog;
	}

	public Boolean getUpdateInstall()
	{
		return updateInstall;
	}

	public void setUpdateInstall( Boolean updateInstall )
	{
		this.updateInstall = updateInstall;
	}

	public String getDownloadUrl()
	{
		return downloadUrl;
	}

	public void setDownloadUrl( String downloadUrl )
	{
		this.downloadUrl = downloadUrl;
	}

	/**
	 * Static accessor for the serialization constant, which is always 1L.
	 */
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}
}
