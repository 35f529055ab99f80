/*
 * Serializable profile record with openid, wid, nickname, head image url, province, city, country,
 * unionid, uid and an int sex. Each string setter trims its input and keeps null as null, so
 * strings set through them carry no leading or trailing whitespace. sex is stored as given.
 */
package com.seltalia.chatalpha.mvp.model;

import java.io.Serializable;

public class WXInfo implements Serializable
{


	private String openid;

	private String wid;

	private String nickname;

	private String headimgurl;

	private String province;

	private String city;

	private String country;

	private String unionid;

	private String uid;

	public String getCity()
	{
		return city;
	}

	public String getCountry()
	{
		return country;
	}

	public String getHeadimgurl()
	{
		return headimgurl;
	}

	public String getNickname()
	{
		return nickname;
	}

	public String getOpenid()
	{
		return openid;
	}

	public String getProvince()
	{
		return province;
	}

	public int getSex()
	{
		return sex;
	}

	/**
	 * Declared after its getter; field order does not affect access in Java.
	 */
	private int sex;

	public String getUid()
	{
		return uid;
	}

	public String getUnionid()
	{
		return unionid;
	}

	public String getWid()
	{
		return wid;
	}

	public void setCity(String city)
	{
		// trim() strips spaces and control characters at both ends, so " abc\t" becomes "abc";
		// all-blank input becomes an empty string.
		this.city = city == null ? null : city.trim();
	}

	public void setCountry(String country)
	{
		this.country = country == null ? null : country.trim();
	}

	public void setHeadimgurl(String headimgurl)
	{
		this.headimgurl = headimgurl == null ? null : headimgurl.trim();
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname == null ? null : nickname.trim();
	}

	public void setOpenid(String openid)
	{
		this.openid = openid == null ? null : openid.trim();
	}

	public void setProvince(String province)
	{
		this.province = province == null ? null : province.trim();
	}

	public void setSex(int sex)
	{
		this.sex = sex;
	}

	public void setUid(String uid)
	{
		this.uid = uid == null ? null : uid.trim();
	}

	public void setUnionid(String unionid)
	{
		this.unionid = unionid == null ? null : unionid.trim();
	}

	public void setWid(String wid)
	{
		this.wid = wid == null ? null : wid.trim();
	}


}
