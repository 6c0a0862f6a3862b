/*
 * Maps integer interface tags to server paths, and names the status codes and request settings
 * shared by the HTTP layer. Callers pass a tag such as URL_LOGIN to getUrl and append the returned
 * path to HOST to form the full request address. Tags are positive, while request states, network
 * failure and method markers use negative values, so both kinds can share one integer field
 * without clashing. getError turns a status code into text for the user.
 */
package com.zenralix.stc.http;

/**
 * 请求数据的路径根据服务器接口
 * @ClassName: HttpContast 
 * @Description: 静态常量
 *
 */
public class HttpContast {

	
	/**
	 * Read once, when the class is initialized, from the system property stc.host, falling back to
	 * the built-in address; setting the property later does not change it. Paths from getUrl are
	 * appended directly to this value.
	 */
	public static final String HOST = System.getProperty("stc.host", "http://203.0.113.10:8080/stc/");
	
	/**签到*/
	public static final int 	URL_SIGN		    		= 1;
	/**获取广告*/
	public static final int 	URL_AD			    		= 2;
	/**获取热门车店*/
	public static final int 	URL_HOT_SHOP                = 3;
	/**分类筛选*/
	public static final int 	URL_FIND_SCREEN        		= 4;
	/**分类区域*/
	public static final int     URL_CLASS_AREA              = 5;
	/**获取车店列表*/
	public static final int     URL_SHOP_LIST        		= 8;
	/**获取最近浏览*/
	public static final int     URL_LOOK_RECENT             = 9;
	/**个人中心H5*/
	public static final int     URL_CENTER_H5               = 10;
	/**消息列表*/
	public static final int     URL_SYS_MESS                = 11;
	/**查看消息*/
	public static final int     URL_LOOKED_MESS             = 12;
	/**删除消息*/
	public static final int     URL_DELETE_MESS             = 13;
	/**搜索结果*/
	public static final int     URL_SEARCH_RESULT           = 14;
	/**获取用户信息*/
	public static final int     URL_GET_USER_INFO           = 15;
	/**修改用户信息*/
	public static final int     URL_ALTER_USER_INFO         = 16;
	/**上传评论*/
	public static final int     URL_REVIEW                  = 17;
	/**登录接口*/
	public static final int     URL_LOGIN                   = 18;	
	/**注册接口*/
	public static final int     URL_REGIST                  = 19;	
	/**城市列表*/
	public static final int     URL_CITY_LIST               = 20;	
	/**搜索城市*/
	public static final int     URL_SEARCH_CITY_LIST        = 21;	
	/**检查更新版本*/
	public static final int     URL_UPDATE_VERSION          = 22;	
	/**发送验证码*/
	public static final int     URL_SEND_CODE               = 23;	
	/**获取汽车品牌*/
	public static final int     URL_CAR_STYLES              = 24;
	/**获取品牌车型*/
	public static final int     URL_CAR_STYLE_TYPES         = 25;
	/**门店点击*/
	public static final int     URL_HITS                    = 26;
	/**检查区域*/
	public static final int     URL_CHECK_AREA              = 27;
	/**上传图片*/
	public static final int     URL_LOAD_IMAGE              = 28;
	/**删除最近浏览*/
	public static final int     URL_DELETE_RECENT           = 29;
	/**检查登录令牌*/
	public static final int     URL_LOAD_CHECK              = 30;
	
	/**清空消息*/
	public static final int     URL_CLEAR_MESS             =  31;
	/**清空最近浏览*/
	public static final int     URL_CLEAR_RECENT           =  32;
	/**根据ID获取车型*/
	public static final int     URL_MODEL_BYID             =  33;
	/**评估*/
	public static final int     URL_CAR_EVALUATE           =  34;
	/**退出登录*/
	public static final int     URL_USER_LOGINOUT          =  35;
	/**删除评论*/
	public static final int     URL_DELETE_REVIEW          =  36;
	/**分享跳转h5*/
	public static final int     URL_SHARE                  =  37;
	
	/**车店考察提交*/
	public static final int     URL_CARSERVE_REVIEW        =  38;
	
	/**成功*/
	public static final int		HTTP_SUCCESS				=-1;
	/**失败*/
	public static final int		HTTP_FAIL				    =-3;
	/**开始*/
	public static final int		HTTP_START				    =-4;
	/**结束*/
	public static final int		HTTP_FINISH				    =-2;
	
	/**
	 * The only status code that getError turns into text; any other code yields an empty string.
	 */
	public static final int		NETWORK_NO_CONN				=-5;
	
	/**
	 * Method markers share the negative range with the status codes, so they can never be mistaken
	 * for a positive interface tag.
	 */
	public static final int		GET							=-6;//GET
	public static final int		POST						=-7;//POST
	
	/**请求超时时间*/
	public static final int    TIME_OUT                     =5*1000;

	/**
	 * 分页数量
	 */
	public static final int    SIMPLE_PAGE_NUMBERS               =10;

	/**
	 * 根据接口标记获取请求路径
	 * @Title: getUrl 
	 * @param i	接口标记
	 * @return String	请求路径，未知标记返回空串
	 */
	public static String getUrl(int i)
	{
		// Starts empty so that any tag without a case returns an empty string rather than null.
		// For example, getUrl(6) or getUrl(7), values that no constant uses, fall to default and
		// return "", so the caller's address becomes just HOST.
		String op = "";
		switch (i) {
		// Each case must end in break; without it control would fall through and overwrite op with
		// the next case's path.
		case URL_SIGN:
			op="/app/member/sign.do";
			break;
		case URL_AD:
			op="/app/ad/list.do";
			break;
			
		case URL_HOT_SHOP:
			op="/app/car_store/find_hot.do";
			break;
		case URL_FIND_SCREEN:
			op="/app/car_store/find_screening.do";
			break;
		case URL_CLASS_AREA:
			op="/app/car_store/find_area.do";
			break;
		case URL_SHOP_LIST:
			op="/app/car_store/find_list.do";
			break;
		case URL_LOOK_RECENT:
			op="/app/car_store/get_browse_log.do";
			break;
		case URL_CENTER_H5:
			op="/app/common/page_url.do";
			break;
		case URL_SYS_MESS:
			op="/app/member/message/list.do";
			break;
		case URL_LOOKED_MESS:
			op="/app/member/message/view.do";
			break;
		case URL_DELETE_MESS:
			op="/app/member/message/delete.do";
			break;
		case URL_SEARCH_RESULT:
			op="/app/car_store/search.do";
			break;
		// The switch matches by value, so case order need not follow the constant values and
		// reordering cases changes nothing.
		case URL_ALTER_USER_INFO:
			op="/app/member/profile/update.do";
			break;
		case URL_GET_USER_INFO:
			op="/app/member/profile/edit.do";
			break;
		case URL_REVIEW:
			op="/app/member/save_review.do";
			break;
		case URL_LOGIN:
			op="/app/login/submit.do";
			break;
		case URL_REGIST:
			op="/app/register/submit.do";
			break;
		case URL_CITY_LIST:
			op="/app/common/area.do";
			break;
		case URL_SEARCH_CITY_LIST:
			op="/app/common/search_area.do";
			break;
		case URL_UPDATE_VERSION:
			op="/app/common/check_version.do";
			break;
		case URL_SEND_CODE:
			op="/app/common/send_code.do";
			break;
		case URL_CAR_STYLES:
			op="/app/common/car_brand.do";
			break;
		case URL_CAR_STYLE_TYPES:
			op="/app/common/car_model.do";
			break;
		case URL_HITS:
			op="/app/car_store/hits.do";
			break;
		case URL_CHECK_AREA:
			op="/app/common/check_area.do";
			break;
		case URL_LOAD_IMAGE:
			op="/app/common/upload_image.do";
			break;
		case URL_DELETE_RECENT:
			op="/app/car_store/delete_browse_log.do";
			break;
		case URL_LOAD_CHECK:
			op="/app/member/check.do";
			break;
		case URL_CLEAR_MESS:
			op="/app/member/message/clear.do";
			break;
		case URL_CLEAR_RECENT:
			op="/app/car_store/clear_browse_log.do";
			break;
		case URL_MODEL_BYID:
			op="/app/common/car_model_by_id.do";
			break;
		case URL_CAR_EVALUATE:
			op="/app/common/evaluate.do";
			break;	
		case URL_USER_LOGINOUT:
			op="/app/logout.do";
			break;
		case URL_DELETE_REVIEW:
			op="/app/member/consultation/delete.do";
			break;
		case URL_SHARE:
			// Unlike the other tags, this one returns a static HTML page outside the /app tree
			// rather than a .do interface.
			op="/share/share.html";
			break;
		case URL_CARSERVE_REVIEW:
			op="/app/member/save_carserve_review.do";
			break;
	
		default:
			break;
		}
		return op;
	}
	/**
	 * 返回错误描述
	 * @Title: getError 
	 * @param errorCode	错误码
	 * @return String	错误描述，未知错误码返回空串
	 */
	public static  String getError(int errorCode){
		// Follows the same pattern as getUrl, with an empty-string default, so callers get "" for
		// unmapped codes such as HTTP_FAIL or HTTP_START.
		String error = "";
		switch (errorCode) {
		case NETWORK_NO_CONN:
			error= "网络链接异常";
			break;
		default:
			break;
		}
		return error;
	}
}
