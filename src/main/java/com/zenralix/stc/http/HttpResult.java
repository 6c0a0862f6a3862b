package com.zenralix.stc.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import com.ab.http.AbBinaryHttpResponseListener;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.zenralix.stc.bean.UserInfoBean;
import com.zenralix.stc.entry.AdEntry;
import com.zenralix.stc.entry.AppMemberEntry;
import com.zenralix.stc.entry.BaseEntry;
import com.zenralix.stc.entry.CarModelEntry;
import com.zenralix.stc.entry.CarStyleEntry;
import com.zenralix.stc.entry.CenterH5Entry;
import com.zenralix.stc.entry.CheckAreaEntry;
import com.zenralix.stc.entry.CityEntry;
import com.zenralix.stc.entry.ClassEntry;
import com.zenralix.stc.entry.EvaluateEntry;
import com.zenralix.stc.entry.FindScreenEntry;
import com.zenralix.stc.entry.MessageEntry;
import com.zenralix.stc.entry.RecentEntry;
import com.zenralix.stc.entry.SearchCityEntry;
import com.zenralix.stc.entry.ShopInfoEntry;
import com.zenralix.stc.entry.SignEntry;
import com.zenralix.stc.entry.StyleTypeEntry;
import com.zenralix.stc.entry.UserInfoEntry;
import com.zenralix.stc.entry.VersionEntry;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.HttpUtils;
import com.zenralix.stc.util.StringUtils;
import com.zenralix.stc.view.SafeProgressDialog;

/**
 * 1.获取json格式数据
 * 2.handler传递数据
 * @ClassName: HttpResult 
 *
 */
public class HttpResult {
	public final static String TAG="HttpResult";
	
	private Handler handler;
	private AbHttpUtil httpUtil;
	private Activity context;
	private ProgressDialog progressDialog;
	
	public HttpResult(Activity context,Handler hand)
	{
		handler=hand;
		this.context = context;
		httpUtil=AbHttpUtil.getInstance(context);
	}
	public HttpResult(Activity context,Handler hand,String message)
	{
		handler=hand;
		this.context = context;
		
		httpUtil=AbHttpUtil.getInstance(context);
		
		progressDialog = new SafeProgressDialog(context, message);
	}
	/*************************************登录注册*************************************************/
	/**
	 * 用户登录
	 * @Title: userLogin 
	 * @param flag
	 * @param username
	 * @param registerId
	 */
	public void userLogin(int flag,String username, String registerId)
	{
		AbRequestParams params=new AbRequestParams();
		params.put("username", username);
		params.put("registerId", registerId);
		httpPost(flag, params, new AppMemberEntry());
	}
	/**
	 * 退出登录
	 * @Title: exitLogin 
	 * @param flag
	 */
	public void exitLogin(int flag)
	{
		httpGet(flag, "", new BaseEntry());
	}
	/**
	 * 自动登录校验
	 * @Title: userLoginCheck 
	 * @param flag
	 * @param access_token	令牌
	 */
	public void userLoginCheck(int flag,String access_token)
	{
		String param = "access_token="+access_token;
		httpGet(flag, param, new AppMemberEntry());
	}
	/**
	 * 签到
	 * @Title: Sign 
	 * @param flag
	 * @param access_token	令牌
	 */
	public void Sign(int flag,String access_token)
	{
		String param = "access_token="+access_token;
		httpGet(flag, param, new SignEntry());
	}
	
	/**
	 * 用户注册
	 * @Title: userRegist 
	 * @param flag
	 * @param username
	 * @param registerId
	 * @param verifCode
	 * @param sn
	 * @param name
	 * @param systemName
	 * @param platform
	 * @param cid
	 * @param alias
	 */
	public void userRegist(int flag,String username, String registerId,String verifCode,String sn,String name,String systemName,String platform,String cid, String alias)
	{
		AbRequestParams params=new AbRequestParams();
		params.put("username", username);
		params.put("registerId", registerId);
		params.put("verifCode", verifCode);
		params.put("sn", sn);
		params.put("name", name);
		params.put("systemName", systemName);
		params.put("platform", platform);
		params.put("cid", cid);
		params.put("alias", alias);
		httpPost(flag, params, new AppMemberEntry());
	}
	
	/**
	 * 检查更新
	 * @Title: updateVersion 
	 * @param flag
	 * @param updateId
	 */
	public void updateVersion(int flag,String updateId)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("appId=");
		sb.append("android_stc");
		sb.append("&");
		sb.append("updateId=");
		sb.append(updateId);
		httpGet(flag, sb.toString(), new VersionEntry());
	}
	/**
	 * 发送验证码
	 * @Title: sendCode 
	 * @param flag
	 * @param type
	 * @param phone
	 */
	public void sendCode(int flag,String type,String phone)
	{
		AbRequestParams params=new AbRequestParams();
		params.put("type", type);
		params.put("phone", phone);
		httpPost(flag, params, new BaseEntry());
	}
	/****************************************************************************************/
	
	
	/*************************************首页数据*************************************************/
	
	
	/**
	 * 广告显示信息
	 * @Title: getAdList 
	 * @param flag
	 */
	public void getAdList(int flag)
	{
		AbRequestParams params=new AbRequestParams();
		httpGet(flag, params, new AdEntry());
	}
	

	/**
	 * 热门车店信息获取
	 * @Title: hotShop 
	 * @param flag
	 */
	public void hotShop(int flag)
	{
		AbRequestParams params=new AbRequestParams();
		httpGet(flag, params, new ShopInfoEntry());
	}
	
	/**
	 * 获取条件获取筛选数据  （车店、服务、品牌....）
	 * @Title: findScreening 
	 * @param flag
	 * @param parentId				父结点  
	 * @param lngBaidu
	 * @param latBaidu
	 */
	public void findScreening(int flag,String parentId,String lngBaidu,String latBaidu)
	{
		StringBuffer param = new StringBuffer();
		param.append("parentId=");
		param.append(parentId);
		param.append("&");
		param.append("lngBaidu=");
		param.append(lngBaidu);
		param.append("&latBaidu=");
		param.append(latBaidu);
		httpGet(flag, param.toString(), new FindScreenEntry());
	}
	
	/**
	 * 获取分类区域
	 * @Title: getClassArea 
	 * @param flag
	 * @param parentId
	 */
	public void getClassArea(int flag,String parentId)
	{
		String param = "parentId="+parentId;
		httpGet(flag, param, new ClassEntry());
	}
	/**
	 * 获取最近浏览
	 * @Title: getLookRecent 
	 * @param flag
	 * @param regId
	 * @param pageNumber
	 */
	public void getLookRecent(int flag, String regId, String pageNumber)
	{
		AbRequestParams params = new AbRequestParams();
		params.put("registerId", regId);
		params.put("pageNumber", pageNumber);
		httpPost(flag, params, new RecentEntry());
	}
	/**
	 * 删除最近浏览记录
	 * @Title: deleteLookRecent 
	 * @param flag
	 * @param ids
	 */
	public void deleteLookRecent(int flag, String ids)
	{
		AbRequestParams params = new AbRequestParams();
		params.put("ids", ids);
		httpPost(flag, params, new BaseEntry());
	}
	/**
	 * 清空最近浏览记录
	 * @Title: clearLookRecent 
	 * @param flag
	 * @param registerId
	 */
	public void clearLookRecent(int flag, String registerId)
	{
		AbRequestParams params = new AbRequestParams();
		params.put("registerId", registerId);
		httpPost(flag, params, new BaseEntry());
	}
	/**
	 * 获取车店列表
	 * @Title: getShopList 
	 * @param flag
	 * @param areaId
	 * @param carServeCategroyId
	 * @param order
	 * @param isLocal
	 * @param distance
	 * @param lngBaidu
	 * @param latBaidu
	 * @param pageNumber
	 */
	public void getShopList(int flag,String areaId,String carServeCategroyId,String order,String isLocal,String distance,String lngBaidu,String latBaidu,String pageNumber)
	{
		AbRequestParams params=new AbRequestParams();
		params.put("areaId", areaId);
		params.put("carServeCategroyId", carServeCategroyId);
		params.put("order", order);
		params.put("isLocal", isLocal);
		params.put("distance", distance);
		params.put("lngBaidu", lngBaidu);
		params.put("latBaidu", latBaidu);
		params.put("pageNumber", pageNumber);
		httpPost(flag, params, new ShopInfoEntry());
	}
	/**
	 * 门店点击
	 * @Title: hitShop 
	 * @param flag
	 * @param id
	 * @param registerId
	 */
	public void  hitShop(int flag,String id,String registerId)
	{
		StringBuffer param = new StringBuffer();
		param.append("id=");
		param.append(id);
		param.append("&");
		param.append("registerId=");
		param.append(registerId);
		httpGet(flag, param.toString(), new BaseEntry());
	}
	
	
	/*******************************以下是个人中心******************************************************/
	/**
	 * 获取个人中心H5
	 * @Title: getCenterH5 
	 * @param flag
	 * @param accessToken
	 */
	public void getCenterH5(int flag,String accessToken)
	{
		String param = "accessToken="+accessToken;
		httpGet(flag, param, new CenterH5Entry());
	}
	/**
	 * 获取消息列表
	 * @Title: getSystemMess 
	 * @param flag
	 * @param token
	 * @param pageNumber
	 */
	public void getSystemMess(int flag,String token,String pageNumber)
	{
		StringBuffer sb =new StringBuffer();
		sb.append("access_token=");
		sb.append(token);
		sb.append("&");
		sb.append("pageNumber=");
		sb.append(pageNumber);
		httpGet(flag, sb.toString(), new MessageEntry());
	}
	/**
	 * 点击消息
	 * @Title: userLooked 
	 * @param flag
	 * @param token
	 * @param messId
	 */
	public void userLooked(int flag,String token,String messId)
	{
		StringBuffer sb =new StringBuffer();
		sb.append("access_token=");
		sb.append(token);
		sb.append("&");
		sb.append("id=");
		sb.append(messId);
		httpGet(flag, sb.toString(), new BaseEntry());
	}
	/**
	 * 删除消息
	 * @Title: userDeleteMess 
	 * @param flag
	 * @param token
	 * @param messIds
	 */
	public void userDeleteMess(int flag,String token,String messIds)
	{
		AbRequestParams params=new AbRequestParams();
		params.put("access_token", token);
		params.put("ids", messIds);
		httpPost(flag, params, new BaseEntry());
	}
	/**
	 * 清空消息
	 * @Title: userClearMess 
	 * @param flag
	 * @param token
	 */
	public void userClearMess(int flag,String token)
	{
		AbRequestParams params=new AbRequestParams();
		params.put("access_token", token);
		httpPost(flag, params, new BaseEntry());
	}
	
	/**
	 * 搜索结果加载
	 * @Title: searchResult 
	 * @param flag
	 * @param areaId
	 * @param keyword
	 */
	public void searchResult(int flag,String areaId,String keyword)
	{
		AbRequestParams params=new AbRequestParams();
		params.put("areaId", areaId);
		params.put("keyword", keyword);
		httpPost(flag, params, new ShopInfoEntry());
	}
	/**
	 * 获取用户信息
	 * @Title: getUserInfo 
	 * @param flag
	 * @param access_token
	 */
	public void getUserInfo(int flag,String access_token)
	{
		String param = "access_token="+access_token;
		httpGet(flag, param, new UserInfoEntry());
	}
	
	/**
	 * 修改用户信息
	 * @Title: updateUserInfo 
	 * @param flag
	 * @param access_token
	 * @param user	头像、昵称、性别、生日、车型、购车日期
	 */
	public void updateUserInfo(int flag,String access_token,UserInfoBean user)
	{
		AbRequestParams params=new AbRequestParams();
		params.put("access_token", access_token);
		params.put("headPortrait", user.getHeadPortrait());
		params.put("nickname", user.getNickname());
		params.put("sex", user.getSex());
		params.put("birth", user.getBirth());
		params.put("carModelId", user.getCarModelId());
		params.put("buyCarDate", user.getBuyCarDate());
		httpPost(flag, params, new UserInfoEntry());
	}
	/**
	 * 车店评论提交
	 * @Title: sumbitEvaluate 
	 * @param flag
	 * @param token
	 * @param carStoreId
	 * @param starLevel
	 * @param levelAttribute1
	 * @param levelAttribute2
	 * @param levelAttribute3
	 * @param content
	 * @param image
	 */
	public void sumbitEvaluate(int flag,String token,String carStoreId,String starLevel,String levelAttribute1,String levelAttribute2,String levelAttribute3,String content,String image)
	{
		AbRequestParams params=new AbRequestParams();
		params.put("access_token", token);
		params.put("carStoreId", carStoreId);
		params.put("starLevel", starLevel);
		params.put("levelAttribute1", levelAttribute1);
		params.put("levelAttribute2", levelAttribute2);
		params.put("levelAttribute3", levelAttribute3);
		params.put("content", content);
		params.put("image",image);
		httpPost(flag, params, new BaseEntry());
	}
	/**
	 * 车店考察评论提交
	 * @Title: sumbitCarserveEvaluate 
	 * @param token
	 * @param carStoreId	作为carServeId提交
	 * @param starLevel
	 * @param levelAttribute1
	 * @param levelAttribute2
	 * @param levelAttribute3
	 * @param content
	 * @param image
	 */
	public void sumbitCarserveEvaluate(String token,String carStoreId,String starLevel,String levelAttribute1,String levelAttribute2,String levelAttribute3,String content,String image)
	{
		AbRequestParams params=new AbRequestParams();
		params.put("access_token", token);
		params.put("carServeId", carStoreId);
		params.put("starLevel", starLevel);
		params.put("levelAttribute1", levelAttribute1);
		params.put("levelAttribute2", levelAttribute2);
		params.put("levelAttribute3", levelAttribute3);
		params.put("content", content);
		params.put("image",image);
		httpPost(HttpContast.URL_CARSERVE_REVIEW, params, new BaseEntry());
	}
	/**
	 *车店评论  删除
	 * @Title: deleteReview 
	 * @param flag
	 * @param id
	 * @param token
	 */
	public void deleteReview(int flag,String id,String token)
	{
		AbRequestParams params=new AbRequestParams();
		params.put("access_token", token);
		params.put("id", id);
		httpPost(flag, params, new BaseEntry());
	}
	/*******************************返回城市列表******************************************************/
	/**
	 * 获取所有城市列表
	 * @Title: getCityList 
	 * @param flag
	 */
	public void getCityList(int flag)
	{
		AbRequestParams params=new AbRequestParams();
		httpGet(flag, params, new CityEntry());
	}
	/**
	 * 搜索城市列表
	 * @Title: getSearchCityList 
	 * @param flag
	 * @param keyword
	 */
	public void getSearchCityList(int flag,String keyword)
	{
		// The typed keyword goes through AbRequestParams, which encodes it for the query.
		AbRequestParams params=new AbRequestParams();
		params.put("keyword", keyword);
		httpGet(flag, params, new SearchCityEntry());
	}
	/**
	 * 检查区域
	 * @Title: checkArea 
	 * @param flag
	 * @param areaId
	 * @param lngBaidu
	 * @param latBaidu
	 */
	public void checkArea(int flag,String areaId,String lngBaidu,String latBaidu)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("areaId=");
	    sb.append(areaId);
		sb.append("&lngBaidu=");
		sb.append(lngBaidu);
		sb.append("&latBaidu=");
		sb.append(latBaidu);
		httpGet(flag, sb.toString(), new CheckAreaEntry());
	}
	/*****************************评测**********************************************************************/
	/**
	 * 汽车品牌
	 * @Title: getCarStyles 
	 * @param flag
	 */
	public void getCarStyles(int flag)
	{
		httpGet(flag, "", new CarStyleEntry());
	}
	/**
	 * 获取汽车品牌类型
	 * @Title: getStylesType 
	 * @param flag
	 * @param carBrandId
	 */
	public void getStylesType(int flag,String carBrandId)
	{
		String param = "carBrandId="+carBrandId;
		httpGet(flag, param, new StyleTypeEntry());
	}
	/**
	 * 根据ID获取车型
	 * @Title: carModelById 
	 * @param flag
	 * @param carModelId
	 */
	public void carModelById(int flag,String carModelId)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("carModelId=");
		sb.append(carModelId);
		httpGet(flag, sb.toString(), new CarModelEntry());
	}
	/**
	 * 车型评测
	 * @Title: carEvaluate 
	 * @param flag
	 * @param carModelId
	 * @param carModelStyleId
	 * @param carModelDisplacementId
	 * @param carModelProductYearId
	 * @param km
	 * @param buyDate
	 * @param buyPrice
	 */
	public void carEvaluate(int flag,String carModelId,String carModelStyleId,String carModelDisplacementId,String carModelProductYearId,String km,String buyDate,String buyPrice)
	{
		AbRequestParams params=new AbRequestParams();
		params.put("carModelId", carModelId);
		params.put("carModelStyleId", carModelStyleId);
		params.put("carModelDisplacementId", carModelDisplacementId);
		params.put("carModelProductYearId", carModelProductYearId);
		params.put("km", km);
		params.put("buyDate", buyDate);
		params.put("buyPrice", buyPrice);
		
		httpPost(flag, params, new EvaluateEntry());
	}
	/*********************************以上接口*****************************************************************/
	
	
	/**
	 * 提交Post请求
	 * @Title: httpPost 
	 * @param flag
	 * @param params
	 * @param entry
	 */
	public void httpPost(int flag,AbRequestParams params,BaseEntry entry)
	{
		if(HttpUtils.isNetworkConnected(context))
		{	
		    //设置连接超时和 响应超时 
		    httpUtil.setTimeout(HttpContast.TIME_OUT);
		    httpUtil.setDebug(true);
		    //请求json
			httpUtil.post(HttpContast.HOST+HttpContast.getUrl(flag), params, new MyHttpResponseListen(handler,flag,entry));
		}else
		{
		    AppUtils.showToast(context, HttpContast.getError(HttpContast.NETWORK_NO_CONN));
		    AppUtils.showToast(context, "网络已断开，请连接");
		    
		}
	}
	/**
	 * 使用GET方式提交
	 * @Title: httpGet 
	 * @param flag	标记
	 * @param param	查询参数
	 * @param entry
	 */
	public void httpGet(int flag,String param,BaseEntry entry)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(HttpContast.HOST);
		//获取接口路径
		sb.append(HttpContast.getUrl(flag));
		//添加？
		sb.append("?");
		//添加参数
		sb.append(param);
		
		AbRequestParams params=new AbRequestParams();
		//只记录接口路径，参数中可能含有令牌
		Log.i(TAG, HttpContast.HOST + HttpContast.getUrl(flag));
		
		if(HttpUtils.isNetworkConnected(context))
		{	
		    //设置连接超时和 响应超时 
		    httpUtil.setTimeout(HttpContast.TIME_OUT);
		    httpUtil.setDebug(true);
		    //请求json
			httpUtil.get(sb.toString(), params, new MyHttpResponseListen(handler,flag,entry));
		}else
		{
			handler.sendEmptyMessage(HttpContast.NETWORK_NO_CONN);
		}
	}
	public void httpGet(int flag,AbRequestParams params,BaseEntry entry)
	{
		if(HttpUtils.isNetworkConnected(context))
		{	
		    //设置连接超时和 响应超时 
		    httpUtil.setTimeout(HttpContast.TIME_OUT);
		    httpUtil.setDebug(true);
		    //请求json
			httpUtil.get(HttpContast.HOST+HttpContast.getUrl(flag), params, new MyHttpResponseListen(handler,flag,entry));
		}else
		{
			handler.sendEmptyMessage(HttpContast.NETWORK_NO_CONN);
		    AppUtils.showToast(context, "网络已断开，请连接");
		}
	}
	/**
	 * 自定义监听
	 * @ClassName: MyHttpResponseListen 
	 *
	 */
    class MyHttpResponseListen extends AbBinaryHttpResponseListener{
        private Handler handler;
        private int flag;
		private BaseEntry entry;
        
        public MyHttpResponseListen(Handler handler,int flag,BaseEntry entry){
            this.handler = handler;
            this.flag     =flag;
            this.entry    =entry;
        }
        
		@Override
		public void onSuccess(int statusCode, byte[] content) {
			String result = new String(content);
			entry.setResult(result);
			
			if(!StringUtils.isNull(result)&&(StringUtils.isJson(result)||StringUtils.isJsonArray(result)))
			{
				entry =entry.getResult(result);
			}
			
			handler.obtainMessage(flag, statusCode, 0, entry).sendToTarget();
		}

		@Override
		public void onStart() {
			if(progressDialog != null && !progressDialog.isShowing()) {
			    progressDialog.show();
			}
			handler.sendEmptyMessage(HttpContast.HTTP_START);
		}

		@Override
		public void onFinish() {
			if(progressDialog != null && progressDialog.isShowing()) {
			    progressDialog.dismiss();
			}
			handler.sendEmptyMessage(HttpContast.HTTP_FINISH);
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			handler.sendEmptyMessage(HttpContast.HTTP_FAIL);
		}
		
    }
}
