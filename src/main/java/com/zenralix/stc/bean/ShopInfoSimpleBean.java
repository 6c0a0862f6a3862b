/*
 * Summary of a car store for list rows. It holds the name, image, recommendation, price text, star
 * level, phone, address and distance, plus two page addresses. Fields are set only by the
 * eleven-argument constructor and read through getters; the no-argument constructor leaves all
 * text null and the numbers zero.
 */
package com.zenralix.stc.bean;

/**
 * 车店简要信息
 */
public class ShopInfoSimpleBean extends BaseBean
{
	private static final long serialVersionUID = 1L;
	/**
	 * The store's id, distinct from the record id kept by RecentBean.
	 */
	private long id;
	private String name;
	private String image;
	/** 推荐语 */
	private String recommen;
	/** 价格描述 */
	private String priceDesc;
	/** 星级 0-5 */
	private int starLevel;
	private String phone;
	private String address;
	/** 距离描述 */
	private String distance;
	/** 详情页地址 */
	private String detailPath;
	/** 地图页地址 */
	private String addressPath;

	public ShopInfoSimpleBean()
	{
	}

	/**
	 * Arguments follow field order. Each value is stored as given, null included, with no range
	 * check on starLevel.
	 */
	public ShopInfoSimpleBean( long id, String name, String image, String recommen, String priceDesc, int starLevel, String phone, String address, String distance, String detailPath, String addressPath )
	{
		this.id = id;
		this.name = name;
		this.image = image;
		this.recommen = recommen;
		this.priceDesc = priceDesc;
		this.starLevel = starLevel;
		this.phone = phone;
		this.address = address;
		this.distance = distance;
		this.detailPath = detailPath;
		this.addressPath = addressPath;
	}

	public long getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getImage()
	{
		return image;
	}

	public String getRecommen()
	{
		return recommen;
	}

	public String getPriceDesc()
	{
		return priceDesc;
	}

	public int getStarLevel()
	{
		return starLevel;
	}

	public String getPhone()
	{
		return phone;
	}

	public String getAddress()
	{
		return address;
	}

	public String getDistance()
	{
		return distance;
	}

	public String getDetailPath()
	{
		return detailPath;
	}

	public String getAddressPath()
	{
		return addressPath;
	}
}
