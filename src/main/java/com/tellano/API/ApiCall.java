/*
 * Declares the Retrofit endpoints the app calls; each method returns a Call that does nothing
 * until the caller runs execute or enqueue. Most paths are absolute URLs, which override any base
 * URL. Several methods instead take the whole address through @Url at call time, and one uses a
 * relative path resolved against the Retrofit base URL.
 */
package com.tellano.API;

import com.tellano.Model.CertificateResponse;
import com.tellano.Model.DestinationResponse;
import com.tellano.Model.ExperienceResponse;
import com.tellano.beans.CountrySuccessResponse;
import com.tellano.beans.FilterUserResponse;
import com.tellano.beans.NotifcaitonBean;
import com.tellano.beans.OPTSuccessResponse;
import com.tellano.beans.PostData;
import com.tellano.beans.SuccessBean;
import com.tellano.beans.SuccessResposeData;
import com.tellano.beans.SucessResponse;
import com.tellano.beans.VersionCheck;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiCall {


  /**
   * Overloads share one endpoint and differ only in their query sets; a null promoteduser is left
   * out of the query string.
   */
  @Headers("Content-Type: application/json")
  @POST("https://api.service.example/api/search/user")
  Call<FilterUserResponse> callAddUser(@Query("chars") String chars, @Query("promoted_user") Integer promoteduser);

  /**
   * All three filters are Strings, so any null one is dropped from the request.
   */
  @Headers("Content-Type: application/json")
  @POST("https://api.service.example/api/search/user")
  Call<FilterUserResponse> callAddUser(@Query("country") String country, @Query("role_id") String roleId, @Query("service_id") String serviceId);

  @Headers("Content-Type: application/json")
  @GET("https://api.service.example/api/version")
  Call<VersionCheck> versionCheck(@Query("os") String android);

  @Headers("Content-Type: application/json")
  @POST("https://api.service.example/api/verify/mobile?")
  Call<OPTSuccessResponse> callMobileOTP(@Query("mobile") String mobileno, @Query("isd_code") String isdcode);

  @Headers("Content-Type: application/json")
  @POST("https://api.service.example/api/getcountries")
  Call<CountrySuccessResponse> callCountryList();

  @Headers("Content-Type: application/json")
  @POST("https://api.service.example/api/mobile/update")
  Call<SuccessBean> callUpdateMobile(@Query("mobile") String mobileno, @Query("isd_code") String isdcode);

  @Headers("Content-Type: application/json")
  @POST("https://api.service.example/api/user/block")
  Call<SuccessBean> callBlockUser();


  @Headers("Content-Type: application/json")
  @POST("https://api.service.example/api/user/blocked")
  Call<FilterUserResponse> callBlockUserList();


  /**
   * Being a primitive int, user_id is always sent, so 0 goes out as "0".
   */
  @Headers("Content-Type: application/json")
  @POST("https://api.service.example/api/user/unblock")
  Call<SuccessBean> callUnBlockUser(@Query("user_id") int user_id);



  /**
   * The PostData body is turned into the request body by the converter the Retrofit instance is
   * built with.
   */
  @Headers("Content-Type: application/json")
  @POST("https://api.service.example/api/feed/edit")
  Call<SuccessResposeData> editPost(@Body PostData postData);


  /**
   * Each map entry becomes a part named by its key; every RequestBody carries its own media type,
   * and Retrofit sets the multipart boundary header.
   */
  @Multipart
  @POST("https://api.service.example/api/upload/file")
  Call<ResponseBody> upload(@PartMap Map<String, RequestBody> map, @Part("post_id") RequestBody post_id, @Part("os") RequestBody os, @Part("orientation") RequestBody orientation);


  /**
   * The endpoint comes from url at call time. The int queries are always sent, so 0 goes out as
   * "0".
   */
  @Headers("Content-Type: application/json")
  @POST
  Call<SucessResponse> profileCall(@Url String url, @Query("current_id") int userID, @Query(value = "flag") String flag, @Query("count") int count, @Query("user_id") int followingID);


  /**
   * The raw ResponseBody holds the connection until the caller closes it.
   */
  @POST
  Call<ResponseBody> following(@Url String url);


  /**
   * This relative path takes its host from the Retrofit base URL; the int part goes through the
   * configured converter.
   */
  @Multipart
  @POST("get/notifications")
  Call<NotifcaitonBean> checkfollower(@Part("isFollowing") int isFollowing);

  /**
   * Like the two methods below, the address is supplied whole through url.
   */
  @POST
  Call<ExperienceResponse> SupplierExpereinceData(@Url String url);

  @POST
  Call<DestinationResponse> DestinationData(@Url String url);

  @POST
  Call<CertificateResponse> CertificationData(@Url String url);


}
