/*
 * Wraps calls to the HMP_005 web API: each method turns its arguments into either a query string
 * or an entity payload, hands it to RequestHelper with an endpoint path, and gets back a
 * BaseInputEntity whose payload type is fixed by a Gson TypeToken. Lookups join values as
 * key=value pairs separated by '&', and several insert the user name, and sometimes the real name,
 * read from LoginApplication. Saves and SMS sending pass an entity object to a POST-style call
 * instead. Beyond the Context and the RequestHelper built from it, the class keeps no state, so
 * each call is independent of the others.
 */
package com.belvodex.hmp_005.service.impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.belvodex.hmp_005.vo.entity.BaseListEntity;
import com.belvodex.hmp_005.vo.entity.ConsigneeEntity;
import com.belvodex.hmp_005.vo.entity.DeliveryEntity;
import com.belvodex.hmp_005.vo.entity.DeliveryOrderDetailEntity;
import com.belvodex.hmp_005.vo.entity.DeliveryOrderListEntity;
import com.belvodex.hmp_005.vo.entity.HLAssetsItemEntity;
import com.belvodex.hmp_005.vo.entity.HLMateriaItemEntity;
import com.belvodex.hmp_005.vo.entity.MenuEntity;
import com.belvodex.hmp_005.vo.entity.MenuIDEntity;
import com.belvodex.hmp_005.vo.entity.MessageEntity;
import com.belvodex.hmp_005.vo.entity.PhoneEntity;
import com.belvodex.hmp_005.vo.entity.PostedOrderDetailEntity;
import com.belvodex.hmp_005.vo.entity.PostedOrderListEntity;
import com.belvodex.hmp_005.vo.entity.PrintOrderCartonNoEntity;
import com.belvodex.hmp_005.vo.entity.SaveGoodsEntity;
import com.belvodex.hmp_005.vo.entity.UserPositionEntity;
import com.belvodex.hmp_login.util.LoginApplication;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.belvodex.hmp_tools.util.RequestHelper;

import java.util.List;

public class CommonServiceImpl {

	/**
	 * Used only to build requestHelper in the Context constructor; nothing else in this class
	 * reads it.
	 */
	public Context context;

	/**
	 * Performs every request in this class; it is package-private and set only by the Context
	 * constructor.
	 */
	RequestHelper requestHelper;

	public CommonServiceImpl(Context context) {
		super();
		this.context = context;
		requestHelper = new RequestHelper(context);
	}

	/**
	 * Leaves requestHelper null, so calling any request method on an instance built this way
	 * throws NullPointerException.
	 */
	public CommonServiceImpl() {
		super();
	}

	/**
	 * Single-parameter lookup: with username "u1" the query becomes "Username=u1"; a null username
	 * is concatenated as the text "null", per Java string concatenation.
	 */
	public BaseInputEntity<List<ConsigneeEntity>> GetConsigneeList(String username) {
		String params = "Username=" + username;

		// The anonymous TypeToken subclass keeps the full generic type at runtime, which Gson
		// needs to build List<ConsigneeEntity>; because of the raw cast, a mismatched token only
		// shows up as a ClassCastException when payload elements are read.
		return (BaseInputEntity) requestHelper.baseGetRequest("HMP_005/api/GetConsigneeList", params, new TypeToken<BaseInputEntity<List<ConsigneeEntity>>>() {
		}.getType());
	}

	/**
	 * 获取帐号手机号
	 * 
	 * */
	public BaseInputEntity<PhoneEntity> GetUserMobileNumber(String username) {
		// Unlike the other lookups, this one adds the fixed APP_ID=HMP_005 and uses getRequest
		// rather than baseGetRequest.
		String params = "Username=" + username + "&APP_ID=HMP_005";
		return (BaseInputEntity) requestHelper.getRequest("HMP_005/api/GetUserMobileNumber", params, new TypeToken<BaseInputEntity<PhoneEntity>>() {
		}.getType());
	}

	/**
	 * 发送短信
	 * 
	 * */
	public BaseInputEntity<String> SendSms(MessageEntity message) {
		// The result of postRequest is returned without a cast, unlike the basePostRequest saves
		// below; the message object itself is handed over as the payload.
		return requestHelper.postRequest(message, "HMP_005/api/SendSms", new TypeToken<BaseInputEntity<String>>() {
		}.getType());
	}

	/**
	 * 根据角色取菜单列表
	 * 
	 * */
	public BaseInputEntity<List<MenuIDEntity>> GetMenuList(MenuEntity rid) {
		return requestHelper.postRequest(rid, "HMP_005/api/GetMenuInRoleList", new TypeToken<BaseInputEntity<List<MenuIDEntity>>>() {
		}.getType());
	}

	/**
	 * 获取用户位置列表
	 * 
	 * */
	public BaseInputEntity<List<UserPositionEntity>> GetUserPositionList() {
		// Reads the user name through LoginApplication; a null user info or user anywhere in that
		// chain throws NullPointerException, so that data must already be stored there.
		String params = "UserName=" + LoginApplication.getInstance_2().getUserinfo().get_user().getUserName();

		return (BaseInputEntity) requestHelper.baseGetRequest("HMP_005/api/GetUserPositionList", params, new TypeToken<BaseInputEntity<List<UserPositionEntity>>>() {
		}.getType());
	}

	/**
	 * 根据参数获取发货待执行列表
	 * 
	 * */
	public BaseInputEntity<List<DeliveryOrderListEntity>> GetDeliveryOrderList(String... parmas) {
		// Expects six values, with parmas[4] and parmas[5] placed after the inserted UserName. For
		// example, {"M1","K1","b","e","V9","R2"} with user u1 gives
		// Matnr=M1&KunnrName=K1&B_Bedat=b&E_Bedat=e&UserName=u1&Vbeln=V9&RoleId=R2. Passing fewer
		// than six throws ArrayIndexOutOfBoundsException.
		String param = "Matnr=" + parmas[0] + "&KunnrName=" + parmas[1] + "&B_Bedat=" + parmas[2] + "&E_Bedat=" + parmas[3] + "&UserName="
				+ LoginApplication.getInstance_2().getUserinfo().get_user().getUserName() + "&Vbeln=" + parmas[4] + "&RoleId=" + parmas[5];
		return (BaseInputEntity) requestHelper.baseGetRequest("HMP_005/api/GetDeliveryOrderList", param, new TypeToken<BaseInputEntity<List<DeliveryOrderListEntity>>>() {
		}.getType());
	}

	/**
	 * 获取外购物料列表 || params[0]: 物料号 || params[1]: 物料描述 || params[2]: 开始日期
	 * || params[3]: 结束日期
	 * */
	public BaseInputEntity<List<HLMateriaItemEntity>> GetWGItemList(String... parmas) {
		// Needs at least four values; any values after the fourth are ignored.
		String param = "materialno=" + parmas[0] + "&materialname=" + parmas[1] + "&b_date=" + parmas[2] + "&e_date=" + parmas[3];
		return (BaseInputEntity) requestHelper.baseGetRequest("HMP_005/api/GetMaterialInfoList", param, new TypeToken<BaseInputEntity<List<HLMateriaItemEntity>>>() {
		}.getType());
	}

	/**
	 * 根据库位分页获取物料数据列表
	 * 
	 * */
	public BaseInputEntity<BaseListEntity<HLMateriaItemEntity>> GetMaterialListByStockSite(String... parmas) {
		// Needs seven values in this fixed order, with pindex at index 3 and token at index 4; the
		// response wraps the items in BaseListEntity rather than a bare List.
		String param = "factoryCode=" + parmas[0] + "&stockSite=" + parmas[1] + "&collectType=" + parmas[2] + "&pindex=" + parmas[3] + "&token=" + 
				parmas[4] + "&Location=" + parmas[5] + "&materialno=" + parmas[6];
		return (BaseInputEntity) requestHelper.baseGetRequest("HMP_005/api/GetMaterialListByStockSite", param, 
				new TypeToken<BaseInputEntity<BaseListEntity<HLMateriaItemEntity>>>() {}.getType());
	}
	
	/**
	 * 按成本中心采集固定资产数据列表
	 * 
	 * */
	public BaseInputEntity<BaseListEntity<HLAssetsItemEntity>> GetAssetsDataListByKostl(String... parmas) {
		// Needs ten values: index 4 is pindex, 5 token, 6 Location, and 7 to 9 are anln1, anlkl
		// and stort, so swapping any two sends each one under the wrong key.
		String param = "bukrs=" + parmas[0] + "&kostl=" + parmas[1] + "&kostlv=" + parmas[2] + "&collect=" + parmas[3] + "&pindex=" + 
				parmas[4] + "&token=" + parmas[5] + "&Location=" + parmas[6] + "&anln1=" + parmas[7] + "&anlkl=" + parmas[8] + "&stort=" + parmas[9];
		return (BaseInputEntity) requestHelper.baseGetRequest("HMP_005/api/GetAssetsDataListByPaging", param, 
				new TypeToken<BaseInputEntity<BaseListEntity<HLAssetsItemEntity>>>() {}.getType());
	}
	
	/**
	 * 获取资产盘点列表 || params[0]: 公司代码 || params[1]: 资产代码 || params[2]: 开始日期
	 * || params[3]: 结束日期
	 * */
	public BaseInputEntity<List<HLAssetsItemEntity>> GetAssetsDataList(String... parmas) {
		// Returns a plain List, not the BaseListEntity wrapper of the paged per-kostl lookup.
		String param = "bukrs=" + parmas[0] + "&anln1=" + parmas[1] + "&b_date=" + parmas[2] + "&e_date=" + parmas[3];
		return (BaseInputEntity) requestHelper.baseGetRequest("HMP_005/api/GetAssetsDataList", param, new TypeToken<BaseInputEntity<List<HLAssetsItemEntity>>>() {
		}.getType());
	}
	
	/**
	 * 根据参数获取已完成列表
	 * 
	 * */
	public BaseInputEntity<List<DeliveryOrderListEntity>> GetAlreadyOrderList(String... parmas) {
		// Uses the same six-value layout and query keys as GetDeliveryOrderList but is sent to the
		// GetAlreadyOrderList endpoint.
		String param = "Matnr=" + parmas[0] + "&KunnrName=" + parmas[1] + "&B_Bedat=" + parmas[2] + "&E_Bedat=" + parmas[3] + "&UserName="
				+ LoginApplication.getInstance_2().getUserinfo().get_user().getUserName() + "&Vbeln=" + parmas[4] + "&RoleId=" + parmas[5];
		return (BaseInputEntity) requestHelper.baseGetRequest("HMP_005/api/GetAlreadyOrderList", param, new TypeToken<BaseInputEntity<List<DeliveryOrderListEntity>>>() {
		}.getType());
	}
	
	/**
	 * 根据参数获取待执行列表详情
	 * 
	 * */
	public BaseInputEntity<DeliveryOrderDetailEntity> GetDeliveryOrderDetail(String... parmas) {
		// Takes three values, Vbeln, delivery_order_id and RoleId, placed after the user name from
		// LoginApplication.
		String param = "UserName=" + LoginApplication.getInstance_2().getUserinfo().get_user().getUserName() + "&Vbeln=" + parmas[0] + 
			"&delivery_order_id=" + parmas[1] + "&RoleId=" + parmas[2];
		return (BaseInputEntity) requestHelper.baseGetRequest("HMP_005/api/GetDeliveryOrderDetail", param, new TypeToken<BaseInputEntity<DeliveryOrderDetailEntity>>() {
		}.getType());
	}

	/**
	 * 根据param[0]:id获取待执行列表详情
	 * 
	 * */
	public BaseInputEntity<DeliveryOrderDetailEntity> GetDeliveryOrderDetailByID(String... parmas) {
		// Needs only the id at parmas[0]; any later values are ignored.
		String param = "UserName=" + LoginApplication.getInstance_2().getUserinfo().get_user().getUserName() + "&delivery_order_id=" + parmas[0];
		return (BaseInputEntity) requestHelper.baseGetRequest("HMP_005/api/GetDeliveryOrderDetailByID", param,
				new TypeToken<BaseInputEntity<DeliveryOrderDetailEntity>>() {
				}.getType());
	}

	/**
	 * 保存待执行数据
	 * 
	 * */
	public BaseInputEntity<String> SaveDeliverying(DeliveryEntity delivery_entity) {
		// Passes the DeliveryEntity as the payload, and the reply is typed as
		// BaseInputEntity<String> through a raw cast.
		return (BaseInputEntity) requestHelper.basePostRequest(delivery_entity, "HMP_005/api/SaveDeliverying", new TypeToken<BaseInputEntity<String>>() {
		}.getType());
	}

	/**
	 * 保存过账数据
	 * */
	public BaseInputEntity<String> SaveGoodsPosting(SaveGoodsEntity sposting) {
		// Follows the same pattern as SaveDeliverying, with the SaveGoodsEntity as the payload.
		return (BaseInputEntity) requestHelper.basePostRequest(sposting, "HMP_005/api/SaveGoodsPosting", new TypeToken<BaseInputEntity<String>>() {
		}.getType());
	}

	/**
	 * 获取发货完成列表
	 * */
	public BaseInputEntity<List<PostedOrderListEntity>> GetPostedOrderList(String[] parmas) {
		// Takes a String[] rather than varargs, so callers must build the six-entry array
		// themselves; RealName is added after UserName, and both come from LoginApplication.
		String param = "Matnr=" + parmas[0] + "&KunnrName=" + parmas[1] + "&B_Bedat=" + parmas[2] + "&E_Bedat=" + parmas[3] + "&UserName="
				+ LoginApplication.getInstance_2().getUserinfo().get_user().getUserName() + "&RealName="
				+ LoginApplication.getInstance_2().getUserinfo().get_user().getRealName() + "&Vbeln=" + parmas[4] + "&RoleId=" + parmas[5];
		return (BaseInputEntity) requestHelper.baseGetRequest("HMP_005/api/GetPostedOrderList", param, new TypeToken<BaseInputEntity<List<PostedOrderListEntity>>>() {
		}.getType());
	}

	/**
	 * 获取发货完成列表详情
	 * */
	public BaseInputEntity<PostedOrderDetailEntity> GetPostedOrderDetail(String... parmas) {
		// Takes two values, Vbeln then RoleId, while both the user name and the real name come
		// from LoginApplication.
		String param = "UserName=" + LoginApplication.getInstance_2().getUserinfo().get_user().getUserName() + "&RealName="
				+ LoginApplication.getInstance_2().getUserinfo().get_user().getRealName() + "&Vbeln=" + parmas[0] + "&RoleId=" + parmas[1];
		return (BaseInputEntity) requestHelper.baseGetRequest("HMP_005/api/GetPostedOrderDetail", param, new TypeToken<BaseInputEntity<PostedOrderDetailEntity>>() {
		}.getType());
	}
	
	/**
   	 * 保存打印箱号
   	 * */
	public BaseInputEntity<String> SavePrintOrderCartonNo(PrintOrderCartonNoEntity carton) {
		return (BaseInputEntity) requestHelper.basePostRequest(carton, "HMP_005/api/SavePrintOrderCartonNo", new TypeToken<BaseInputEntity<String>>() {
		}.getType());
	}
	
	/**
	 * 提交物料采集数据
	 * */
	public BaseInputEntity<String> saveMaterialCollect(HLMateriaItemEntity materialItem) {
		return (BaseInputEntity) requestHelper.basePostRequest(materialItem, "HMP_005/api/SaveMaterialCollect", new TypeToken<BaseInputEntity<String>>() {
		}.getType());
	}
	
	/**
	 * 提交资产采集数据
	 * */
	public BaseInputEntity<String> saveAssetsData(HLAssetsItemEntity assetsItem) {
		// This endpoint path starts in lowercase, unlike the other save paths, and is sent exactly
		// as written.
		return (BaseInputEntity) requestHelper.basePostRequest(assetsItem, "HMP_005/api/saveAssetsData", new TypeToken<BaseInputEntity<String>>() {
		}.getType());
	}

	/**
	 * 根据参数获取销售人员订单列表
	 * 
	 * */
	public BaseInputEntity<List<DeliveryOrderListEntity>> GetSalesPersonOrderList(String... parmas) {
		// Mirrors the GetDeliveryOrderList layout, except that index 0 is sent as KunnrNum instead
		// of Matnr.
		String param = "KunnrNum=" + parmas[0] + "&KunnrName=" + parmas[1] + "&B_Bedat=" + parmas[2] + "&E_Bedat=" + parmas[3] + "&UserName="
				+ LoginApplication.getInstance_2().getUserinfo().get_user().getUserName() + "&Vbeln=" + parmas[4] + "&RoleId=" + parmas[5];
		return (BaseInputEntity) requestHelper.baseGetRequest("HMP_005/api/GetSalesPersonOrderList", param, new TypeToken<BaseInputEntity<List<DeliveryOrderListEntity>>>() {
		}.getType());
	}
	
}
