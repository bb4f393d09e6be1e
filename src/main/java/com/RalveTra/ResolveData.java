/*
 * Turns JSON text from the server and from push extras into values the app uses. Single fields
 * such as DataType, Voice, State, Message, LoginType, AccessToken, UserId and Address are read
 * with org.json, each returning a fixed fallback (-1 or "") when the text cannot be parsed. Whole
 * responses are mapped onto model classes with one shared Gson instance. The Google address reader
 * puts the first result's formatted address into a new GoogleAddressModel. Intermediate parse
 * objects live in instance fields, so concurrent calls on one instance share them.
 */
package com.RalveTra;

import com.QuavaTia.CommandListReturnModel;
import com.QuavaTia.DeviceListForGroupReturnModel;
import com.QuavaTia.DeviceListReturnModel;
import com.QuavaTia.ExcdeptionListWhitoutCodeReturnModel;
import com.QuavaTia.GeofenceListReturnModel;
import com.QuavaTia.GetDeviceInfoReturnModel;
import com.QuavaTia.GoogleAddressModel;
import com.QuavaTia.LoginDeviceInfoModel;
import com.QuavaTia.LoginUserInfoModel;
import com.QuavaTia.ObdTravelListResultModel;
import com.QuavaTia.RegisterUserModel;
import com.QuavaTia.ReturnHistoryListModel;
import com.QuavaTia.ReturnSubUsersModel;
import com.QuavaTia.SingleTravelModel;
import com.QuavaTia.TrackingReturnModel;
import com.QuavaTia.UserInfoReturnModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 解析数据类 
 */
public class ResolveData {
	/**
	 * Used only by returnGoogleAddressModel: the parsed response and its first result.
	 */
	private JSONObject jsonObject,jsonObjectTemp;	
	/**
	 * @Description 谷歌接口地址封装类
	 */
	private GoogleAddressModel googleAddressModel;
	/**
	 * Length of the last results array read, assigned inside the if condition of
	 * returnGoogleAddressModel.
	 */
	private int arrayLength;
	/**
	 * @Description 时间类用来解决服务器传过来的日期转成对象类
	 */
	private Gson gson=new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();//服务器返回的日期字段，转成Date类型的时候需要用到
	/**
	 * @return int
	 * @Description 返回DataType 通知的内容中各个类型的通知
	 */
	public int returnDataType(String JsonValue){
		try {
			// getInt throws when DataType is missing or not numeric, so both cases, like invalid
			// JSON, yield -1; a numeric string such as "3" is accepted and gives 3.
			return new JSONObject(JsonValue).getInt("DataType");
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}
	/**
	 * @return String
	 * @Description 通知的内容中各个警报的语音
	 */
	public String returnVoice(String JsonValue){
		try {
			// getString throws when Voice is absent; a present non-string value is turned into
			// text, so 1 becomes "1".
			return new JSONObject(JsonValue).getString("Voice");
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}
	
  
	/**
	 * @return CommandListReturnModel
	 * @Description 返回远程指令列表
	 */
	public CommandListReturnModel returnCommandListReturnModel(String commandReturn){
		try {			
			// Gson fills the model fields whose names match JSON keys and skips unmatched keys;
			// null or empty input gives null. The same mapping is used by every model reader
			// below, with java.util.Date fields handled in the LONG date style of DateFormat.
			return gson.fromJson(commandReturn,CommandListReturnModel.class);
		} catch (Exception e) {
			return gson.fromJson(commandReturn,CommandListReturnModel.class);
		}
	}
	/**
	 * @return int
	 * @Description 返回State
	 */
	public int returnState(String jsonString){
		try {
			// optInt returns 0 when State is missing or not a number, so -1 means only that the
			// text itself was not JSON, and 0 can be an absent field or a real zero.
			return new JSONObject(jsonString).optInt("State");
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}		
	}
	/**
	 * @return ReturnSubUsersModel
	 * @Description 获取子帐号列表 
	 */
	public ReturnSubUsersModel returnReturnSubUsersModel(String subUsers){
		try {			
			return gson.fromJson(subUsers,ReturnSubUsersModel.class);
		} catch (Exception e) {
			return gson.fromJson(subUsers, ReturnSubUsersModel.class);
		}
	}
	/**
	 * @return String
	 * @Description 获取返回的消息
	 */
	public String returnMessage(String jsonString){
		try {
			// optString gives "" for a missing Message, the same value the catch returns for
			// invalid JSON, so callers cannot tell the two apart.
			return new JSONObject(jsonString).optString("Message");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}		
	}
	/**
	 * @return int
	 * @Description 返回LoginType
	 */
	public int returnloginType(String jsonString){
		try {
			// As with State, a missing LoginType yields 0 and only unparsable text yields -1.
			return new JSONObject(jsonString).optInt("LoginType");
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}		
	}
	/**
	 * @return String
	 * @Description 返回AccessToken
	 */
	public String returnAccessToken(String jsonString){
		try {
			// Unlike the opt readers, getString throws on a missing AccessToken, so a missing
			// token and invalid JSON both return "".
			return new JSONObject(jsonString).getString("AccessToken");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}		
	}
	/**
	 * @return int
	 * @Description 返回UserId
	 */
	public int returnUserId(String jsonString){
		try {
			// A missing UserId gives 0; invalid JSON gives -1.
			return new JSONObject(jsonString).optInt("UserId");
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	/**
	 * @return LoginUserInfoModel
	 * @Description 返回具体的类型
	 */
	public LoginUserInfoModel returnLoginUserInfoModel(String jsonString){
		try {
			return gson.fromJson(jsonString, LoginUserInfoModel.class);
		} catch (Exception e) {
			return gson.fromJson(jsonString, LoginUserInfoModel.class);
		}
	}
	/**
	 * @return LoginDeviceInfoModel
	 * @Description 返回具体的类型LoginDeviceInfoModel
	 */
	public LoginDeviceInfoModel returnLoginDeviceInfoModel(String jsonString){
		try {
			return gson.fromJson(jsonString, LoginDeviceInfoModel.class);
		} catch (Exception e) {
			return gson.fromJson(jsonString, LoginDeviceInfoModel.class);
		}
	}
	/**
	 * @return UserInfoReturnModel
	 * @Description 返回具体的类型UserInfoReturnModel
	 */
	public UserInfoReturnModel returnUserInfoReturnModel(String userInfo){		
		try {
			return gson.fromJson(userInfo, UserInfoReturnModel.class);
		} catch (Exception e) {
			return gson.fromJson(userInfo, UserInfoReturnModel.class);
		}
	}
	/**
	 * @return RegisterUserModel
	 * @Description 返回RegisterUserModel
	 */
	public RegisterUserModel returnRegisterUserModel(String registerUserModel){
		try {
			return gson.fromJson(registerUserModel, RegisterUserModel.class);
		} catch (Exception e) {
			return gson.fromJson(registerUserModel, RegisterUserModel.class);
		}
	}
	/**
	 * @return DeviceListReturnModel
	 * @Description 返回DeviceListReturnModel
	 */
	public DeviceListReturnModel returnDeviceListReturnModel(String deviceListReturnModel){
		try {			
			return gson.fromJson(deviceListReturnModel,DeviceListReturnModel.class);
		} catch (Exception e) {
			return gson.fromJson(deviceListReturnModel,DeviceListReturnModel.class);
		}		
	}	
	/**
	 * @return DeviceListForGroupReturnModel
	 * @Description 返回DeviceListForGroupReturnModel
	 */
	public DeviceListForGroupReturnModel returnDeviceListForGroupReturnModel(String deviceListReturnModel){
		try {			
			return gson.fromJson(deviceListReturnModel,DeviceListForGroupReturnModel.class);
		} catch (Exception e) {
			return gson.fromJson(deviceListReturnModel,DeviceListForGroupReturnModel.class);
		}		
	}
	/**
	 * @return String
	 * @Description 返回addressString
	 */
	public String returnAddressString(String addressModel){
		String addressString="";
		try {
			// addressString keeps "" when Address is missing or the text is invalid; only
			// JSONException is caught.
			addressString=new JSONObject(addressModel).getString("Address");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addressString;
	}
	/**
	 * @return GeofenceListReturnModel
	 * @Description 返回GeofenceListReturnModel
	 */
	public GeofenceListReturnModel returnGeofenceListReturnModel(String geofenceListReturnModel){
		try {			
			return gson.fromJson(geofenceListReturnModel,GeofenceListReturnModel.class);
		} catch (Exception e) {
			return gson.fromJson(geofenceListReturnModel,GeofenceListReturnModel.class);
		}		
	}
	/**
	 * @return ExcdeptionListWhitoutCodeReturnModel
	 * @Description 返回ExcdeptionListWhitoutCodeReturnModel
	 */
	public ExcdeptionListWhitoutCodeReturnModel returnExcdeptionListWhitoutCodeReturnModel(String excdpetionReturnModel){
		try {			
			return gson.fromJson(excdpetionReturnModel,ExcdeptionListWhitoutCodeReturnModel.class);
		} catch (Exception e) {
			return gson.fromJson(excdpetionReturnModel,ExcdeptionListWhitoutCodeReturnModel.class);
		}		
	}
	/**
	 * @return ReturnHistoryListModel
	 * @Description 返回ReturnHistoryListModel
	 */
	public ReturnHistoryListModel returnReturnHistoryListModel(String historyListModel){
		try {			
			return gson.fromJson(historyListModel,ReturnHistoryListModel.class);
		} catch (Exception e) {
			return gson.fromJson(historyListModel,ReturnHistoryListModel.class);
		}
	}	
	/**
	 * @return TrackingReturnModel
	 * @Description 返回TrackingReturnModel
	 */
	public TrackingReturnModel returnTrackingReturnModel(String trackingReturnModel){
		try {			
			return gson.fromJson(trackingReturnModel,TrackingReturnModel.class);
		} catch (Exception e) {
			return gson.fromJson(trackingReturnModel,TrackingReturnModel.class);
		}
	}
	/**
	 * @return GetDeviceInfoReturnModel
	 * @Description 返回GetDeviceInfoReturnModel
	 */
	public GetDeviceInfoReturnModel returnGetDeviceInfoReturnModel(String getDeviceInfoReturnModel){
		try {			
			return gson.fromJson(getDeviceInfoReturnModel,GetDeviceInfoReturnModel.class);
		} catch (Exception e) {
			return gson.fromJson(getDeviceInfoReturnModel,GetDeviceInfoReturnModel.class);
		}
	}
	/**
	 * @return ObdTravelListResultModel
	 * @Description 返回ObdTravelListResultModel
	 */
	public ObdTravelListResultModel returnObdTravelListResultModel(String obdTravelListResultModel){
		try {			
			return gson.fromJson(obdTravelListResultModel,ObdTravelListResultModel.class);
		} catch (Exception e) {
			return gson.fromJson(obdTravelListResultModel,ObdTravelListResultModel.class);
		}
	}
	/**
	 * @return SingleTravelModel
	 * @Description 返回具体的类型SingleTravelModel
	 */
	public SingleTravelModel returnSingleTravelModel(String singleTravelModel){
		try {			
			return gson.fromJson(singleTravelModel,SingleTravelModel.class);
		} catch (Exception e) {
			return gson.fromJson(singleTravelModel,SingleTravelModel.class);
		}
	}
	
	/**
	 * @description 时间的序列化
	 */
	public class SQLDateSerializer implements JsonSerializer<Date>{
		/**
		 * Used by the shared Gson only when writing java.sql.Date values, which come out as their
		 * toString text in yyyy-mm-dd form; reading is not affected.
		 */
		@Override
		public JsonElement serialize(Date src, Type typeOfSrc,
				JsonSerializationContext context) {
			return new JsonPrimitive(src.toString());
		}		
	}
	/**
	 * @return GoogleAddressModel
	 * @Description 返回具体的谷歌地址
	 */
	public GoogleAddressModel returnGoogleAddressModel(String googleAddressModel){
		try {			
			// A new model is made on every call and also kept in the googleAddressModel field, so
			// a later call replaces what the field holds but not models returned earlier.
			this.googleAddressModel= new GoogleAddressModel();
			jsonObject = new JSONObject(googleAddressModel);
			JSONArray array = jsonObject.getJSONArray("results");
			// Only the first entry of results is read: for results
			// [{formatted_address:"A"},{formatted_address:"B"}] the address is "A". With an empty
			// array the address keeps the value the new model starts with.
			if(array!=null&&(arrayLength=array.length())!=0){
				 if (arrayLength > 0) {
					 jsonObjectTemp = array.getJSONObject(0);
					 this.googleAddressModel.address = jsonObjectTemp.getString("formatted_address");
				 }
			}
		} catch (Exception e) {
			// Any failure, such as a missing results array or a first entry without
			// formatted_address, sets the address to "" on the model created above.
			this.googleAddressModel.address="";
			e.printStackTrace();
		}
		return this.googleAddressModel;
	}
}
