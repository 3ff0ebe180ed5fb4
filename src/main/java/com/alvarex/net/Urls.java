/*
 * Holds the app's server endpoint addresses as static strings built from one configurable root.
 * BaseURL is read from a system property, and each service prefix (ServiceURL, CloudURL,
 * YingXinURL, jiuyeURL, Template, waibu, UpImageURL) appends a directory to it. Most endpoint
 * fields then append a handler file name to one of those prefixes. All concatenation happens once
 * during class initialization, in declaration order, so the values depend on that order and on the
 * properties set before the class is first used.
 */
package com.alvarex.net;

public class Urls {
	/**
	 * Has no initializer, so it stays null until code elsewhere assigns it.
	 */
	public static String COMMON_PARAMS;
	/**
	 * Read once at class initialization from the alvarex.BaseURL system property, falling back to
	 * the built-in default; it must end with "/" because every derived URL appends a path with no
	 * separator.
	 */
	public static String BaseURL = System.getProperty("alvarex.BaseURL", "http://203.0.113.10/PrimaryAndMiddleSchool_1_1/");
	/**
	 * Static fields initialize in textual order, so these prefixes must stay below BaseURL; moved
	 * above it, they would be built from null and start with the text "null".
	 */
	public static String ServiceURL = BaseURL + "EnfoService/";
	public static String CloudURL = BaseURL + "EnfoCloud/ashx/";
	public static String YingXinURL = BaseURL + "EnfoYinXin/ashx/";
	public static String jiuyeURL = BaseURL + "EnfoEmployment/ashx/";
	public static String Template = BaseURL + "EnfoTemplate/ashx/";
	/**
	 * waibu is the prefix for term, weekNumber and schedule; that schedule handler is separate
	 * from the TeacherSchedule.ashx under ServiceURL used by teacherSchedule.
	 */
	public static String waibu = BaseURL + "EnfoAshx/ashx/";
	/**
	 * Derived addresses are computed once, so assigning a new BaseURL later leaves them pointing
	 * at the old base.
	 */
	public static String UpImageURL = BaseURL + "EnfoPic/";

	// 学校端口这个地址
	public static String URL_SCHOOL = System.getProperty("alvarex.URL_SCHOOL", "http://203.0.113.10/PrimaryAndMiddleSchool_1_1/EnfoAshx/ashx/");
	/**
	 * URL_SCHOOL and URL_LOCATION come from their own system properties and do not follow BaseURL;
	 * by default URL_SCHOOL equals waibu, but overriding only alvarex.BaseURL makes the two
	 * differ.
	 */
	public static String URL_LOCATION = System.getProperty("alvarex.URL_LOCATION", "http://203.0.113.20:8081/");// 校园定位外网地址

	// /登陆
	public static String LoginURL = ServiceURL + "Login_Service.ashx";
	/**
	 * Same service directory as LoginURL, with a different handler file.
	 */
	public static String HXLoginURL = ServiceURL + "Login_Service_V1_1.ashx";
	// 首页
	public static String BANNER = CloudURL + "BannerList.ashx";
	public static String PICNEWS = CloudURL + "picnews.ashx";
	public static String CheckVersion = CloudURL + "softwareupgrade.ashx";
	public static String ExceptionLog = CloudURL + "APPException.ashx";
	/**
	 * Leave and AskForLeave resolve to the same address.
	 */
	public static String Leave = CloudURL + "AskForLeave.ashx";
	public static String TeacherList = CloudURL + "teacherlist.ashx";
	public static String recipe = CloudURL + "todayrecipes.ashx";
	/**
	 * UpImageURLRECIPE, jiaowufabu, ONLINEREPAIRUP, UpImageURLTR, UpImagesURL and PutHomeWork all
	 * resolve to the same upload handler under EnfoPic/.
	 */
	public static String UpImageURLRECIPE = UpImageURL + "uploadv1.ashx";
	public static String jiaowuguanli = CloudURL + "teachingresearch.ashx";
	public static String jiaowufabu = UpImageURL + "uploadv1.ashx";

	// 请假条
	public static String AskForLeave = CloudURL + "AskForLeave.ashx";
	// 在线报修
	public static String ONLINEREPAIR = CloudURL + "OnlineRepair.ashx";
	/**
	 * Built from BaseURL directly rather than from a shared prefix, giving BaseURL +
	 * "EnfoDataDictionary/ashx/onlinerepair.ashx".
	 */
	public static String EnfoDataDictionary = BaseURL + "EnfoDataDictionary/ashx/onlinerepair.ashx";
	public static String ONLINEREPAIRUP = UpImageURL + "uploadv1.ashx";
	/**
	 * UPDATAPIC below appends uploadv1.ashx to BaseURL itself, not to UpImageURL, so it is a
	 * different address from these.
	 */
	public static String UpImageURLTR = UpImageURL + "uploadv1.ashx";

	// set更新头像
	public static String UPDATAPIC = BaseURL + "uploadv1.ashx";
	// 设置
	public static String DeviceMessage = CloudURL + "userequipmentinformation.ashx";
	// 找回密码
	public static String RetrievePasswordURL = CloudURL + "retrievepassword.ashx";
	// 加载登录log
	public static String LoginLogURL = CloudURL + "loginlog.ashx";
	// 设置里面的设备信息
	public static String UserDivice = CloudURL + "userequipmentinformation.ashx";
	// 选择学校地址
	public static String SltSchoolURL = CloudURL + "school.ashx";
	// 系部是否显示地址
	public static String IsShowDepartmentURL = CloudURL + "showdept.ashx";
	// 选择系部地址1
	public static String SltDepartmentURL = CloudURL + "dept.ashx";
	// 选择系部地址2
	public static String SltSDepartmentURL = CloudURL + "dept_teaching.ashx";
	// 修改密码地址
	public static String ChangePasswordURL = CloudURL + "changepassword.ashx";
	// 意见反馈地址
	public static String SuggestiongURL = CloudURL + "FeedBack.ashx";
	// 学校地址
	public static String SchoolLocationURL = CloudURL + "school.ashx";
	// 通知公告校园公告地址
	public static String SchoolNoticeURL = CloudURL + "noticev1_1.ashx";
	// 英信学校概况
	public static String SchoolSituationURL = YingXinURL + "schoolsituation.ashx";
	// 英信报道流程
	public static String RegistrationProcessURL = YingXinURL + "BaoDao.ashx";
	// 英信notice
	public static String YingXinNotice = YingXinURL + "notice.ashx";
	// 导航
	public static String NavigationURL = YingXinURL + "navigation.ashx";
	// 社团
	public static String SheTuanURL = YingXinURL + "shetuan.ashx";
	// 常用网址
	public static String CommonSiteURL = YingXinURL + "schoolweb.ashx";
	// 接车安排页面
	public static String CarUrl = YingXinURL + "pickarrangement.ashx";
	// 常见问题
	public static String CommonProblemsURL = YingXinURL + "question.ashx";
	// 迎新注册信息
	public static String RegisterMessage = YingXinURL + "register_v1.3.ashx";
	// 学校新闻地址
	public static String SchoolNewsURL = CloudURL + "newsv_1_1.ashx";
	// 招聘信息地址
	public static String RecruitmentURL = CloudURL + "Recruitment.ashx";
	// 系部在线地址
	public static String DepartmentOnlineURL = CloudURL + "deptnote.ashx";
	// 学校日历地址
	public static String SchoolCalendarURL = CloudURL + "Common.ashx";
	// 就业问答
	public static String YingXinDaYiURL = jiuyeURL + "employmentquestionandanswer.ashx";
	// 英信问答
	public static String WenDaURL = Template + "TemplateSwitch.ashx";
	// 数独
	public static String SudoKu = CloudURL + "Sudoku_v1_1.ashx";
	// 校招信息
	public static String TemplateSwitch = jiuyeURL + "TemplateSwitch.ashx";
	/**
	 * Traced with the default base, jiuyeURL adds "EnfoEmployment/ashx/", so this becomes the base
	 * followed by "EnfoEmployment/ashx/RecruitInformation.ashx".
	 */
	public static String RecruitInformationURL = jiuyeURL + "RecruitInformation.ashx";
	public static String InternshipInformatioURL = jiuyeURL + "InternshipInformation.ashx";
	// 优惠活动
	public static String SpecialOfferURL = YingXinURL + "preferentialactivity.ashx";

	// 个人中心
	public static String UpHeadURL = UpImageURL + "upload.ashx";// 上传头像
	/**
	 * Uploading and fetching the avatar use different prefixes: UpHeadURL sits under EnfoPic/,
	 * while this one sits under EnfoCloud/ashx/.
	 */
	public static String DownHeadURL = CloudURL + "uploadv1.2.ashx";// 获取头像

	// 个人上传图片
	public static String UpImagesURL = UpImageURL + "uploadv1.ashx";
	// 省市区县
	public static String ProvinceCityDistrictOrCountyURL = jiuyeURL + "ProvinceCityDistrictOrCounty.ashx";
	// 实习报到报到
	public static String InternshipRegistrationURL = jiuyeURL + "PracticeRegistration.ashx";
	// 就业报到提交
	public static String EmploymentRegistrationURL = jiuyeURL + "EmploymentRegistration.ashx";
	// 单位性质
	public static String UnitNatureURL = jiuyeURL + "CompanyCategory.ashx";
	// 银行卡
	public static String BankCardURL = CloudURL + "BankCrad.ashx";

	// 手机通讯录
	public static String officePhone = CloudURL + "dept.ashx";
	/**
	 * Suggestions, officePhone and SltDepartmentURL all resolve to CloudURL + "dept.ashx"; Suggest
	 * is a separate handler, distinct also from SuggestiongURL's FeedBack.ashx.
	 */
	public static String Suggestions = CloudURL + "dept.ashx";
	public static String Suggest = CloudURL + "suggest.ashx";

	// 我的课表-----学生
	public static String studentSchedule = ServiceURL + "StudentSchedule.ashx";
	// 我的课表-----教师
	public static String teacherSchedule = ServiceURL + "TeacherSchedule.ashx";

	// 我的教案-----教师
	public static String teacherLog = CloudURL + "teachdaylog.ashx";

	// 我的考试-----学生
	public static String studentTrem = ServiceURL + "Common.ashx";

	// 学生成绩
	public static String studentScoreQuery = ServiceURL + "Student_Score.ashx";

	// 校车信息
	public static String schoolBus = CloudURL + "schoolcar.ashx";

	// 工资查询
	public static String salarySearch = CloudURL + "employeesalary.ashx";

	// 会议提醒
	public static String meeting = CloudURL + "noticemeeting.ashx";

	// 学业进度
	public static String progress = ServiceURL + "_academicprogress.ashx";

	// 获取有关地址
	public static String interfaceadress = CloudURL + "InterfaceAddress.ashx";

	// 获取学期信息
	public static String term = waibu + "term_list.ashx";
	
	// 获取本学期周数
	public static String weekNumber = waibu + "week_list.ashx";
	
	// 获取学期教学安排
	public static String schedule =  waibu + "TeacherSchedule.ashx";

	// 获取登录者信息
	public static String UserId = ServiceURL + "NameNumber.ashx";

	// 通讯录
	public static String AddressListStu = CloudURL + "_addresslist.ashx";

	/**
	 * Differs from AddressListStu only by the leading underscore in the handler name, so the two
	 * reach separate handlers.
	 */
	public static String AddressList = CloudURL + "addresslist.ashx";

	// 个人信息
	public static String PersonalInformation = CloudURL + "PersonalInformation.ashx";

	// 个人日历新增
	public static String PersonalCalendar = CloudURL + "PersonalCalendar.ashx";

	// 24_通行编号
	public static String TwentyFourHour = CloudURL + "TwentyFourHour.ashx";

	// 学术日历
	public static String ThereCalendar = CloudURL + "academiccalendar.ashx";

	// 晚自习表
	public static String NightStudySchedule = CloudURL + "NightStudySchedule.ashx";

	// 教师端主页的作业管理
	public static String JobManager = CloudURL + "HomeWork.ashx";
	// 教师端发布作业
	public static String PutHomeWork = UpImageURL + "uploadv1.ashx";

	// 班级卫生检查
	public static String ClassCheck = URL_SCHOOL + "moraleducation_query.ashx";

	// 上传德育评价
	public static String MoralEducation = URL_SCHOOL + "moraleducation.ashx";

	// 选课列表
	public static String chooseCourse = CloudURL + "ElectiveCourse.ashx";

	// 消息推送接口地址
	public static String msgPushPath = CloudURL + "RecordPushInfor.ashx";

}
