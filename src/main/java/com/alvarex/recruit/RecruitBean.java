/*
 * Holds one job posting as strings, with a getter and setter for each field. The list screen fills
 * the id, company, position and publish date from the JSON keys Id, CompanyName, Position and
 * publishDate.
 */
package com.alvarex.recruit;

/**
  * @描述: 招聘活动
  */
public class RecruitBean {

	/**
	 * Sent as the "ID" extra to the detail screen, which uses it in both the detail and follow
	 * requests.
	 */
	private String Id;//招聘Id
	private String CompanyName;//企业名称
	private String Position;//职位
	private String publishDate;// 发布时间
	
	private String NumberOf;//招聘人数
	private String Wage;// 工资待遇
	private String WorkPlace;// 工作地点
	private String Content;//描述
	private String ConcernedNumber;//关注人数
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getCompanyName() {
		return CompanyName;
	}
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
	public String getPosition() {
		return Position;
	}
	public void setPosition(String position) {
		Position = position;
	}
	public String getPublishDate() {
		return publishDate;
	}
	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
	public String getNumberOf() {
		return NumberOf;
	}
	public void setNumberOf(String numberOf) {
		NumberOf = numberOf;
	}
	public String getWage() {
		return Wage;
	}
	public void setWage(String wage) {
		Wage = wage;
	}
	public String getWorkPlace() {
		return WorkPlace;
	}
	public void setWorkPlace(String workPlace) {
		WorkPlace = workPlace;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getConcernedNumber() {
		return ConcernedNumber;
	}
	public void setConcernedNumber(String concernedNumber) {
		ConcernedNumber = concernedNumber;
	}

	
	
}
