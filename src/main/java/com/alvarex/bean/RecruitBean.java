/*
 * Holds one recruitment listing as nine String fields with a getter and setter each; setters
 * assign directly, with no trimming, validation or defaults, so unset fields read as null.
 */
package com.alvarex.bean;

/**
 * 招聘信息
 * 
 */
public class RecruitBean {
	/**
	 * ID
	 */
	private String Id;

	/**
	 * 公司名称
	 */
	private String CompanyName;

	/**
	 * 招聘岗位
	 */
	private String Position;

	/**
	 * 发布时间
	 */
	private String publishDate;

	/**
	 * 招聘人数
	 */
	private String NumberOf;

	/**
	 * 招聘工资
	 */
	private String Wage;

	/**
	 * 工作地点
	 */
	private String WorkPlace;

	/**
	 * 招聘内容
	 */
	private String Content;

	/**
	 * 关注人数
	 */
	private String ConcernedNumber;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		this.CompanyName = companyName;
	}

	public String getPosition() {
		return Position;
	}

	public void setPosition(String position) {
		this.Position = position;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	/**
	 * NumberOf, like ConcernedNumber and publishDate, is stored as text, so any comparison or sort
	 * must parse it first, since string order puts "10" before "9".
	 */
	public String getNumberOf() {
		return NumberOf;
	}

	public void setNumberOf(String numberOf) {
		this.NumberOf = numberOf;
	}

	public String getWage() {
		return Wage;
	}

	public void setWage(String wage) {
		this.Wage = wage;
	}

	public String getWorkPlace() {
		return WorkPlace;
	}

	public void setWorkPlace(String workPlace) {
		this.WorkPlace = workPlace;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	public String getConcernedNumber() {
		return ConcernedNumber;
	}

	public void setConcernedNumber(String concernedNumber) {
		this.ConcernedNumber = concernedNumber;
	}

}
