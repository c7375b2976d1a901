/*
 * Declares the server's calls as a Retrofit interface, and ApiClient turns it into a working
 * service bound to its base URL, against which each relative path here is resolved. Every method
 * returns an RxJava 1 Observable carrying the reply that Gson parses into the named model, and the
 * request is sent only when that Observable is subscribed. Form-encoded calls send each @Field as
 * a name=value pair, the GET calls send no parameters, and the two multipart calls send the single
 * part they are given.
 */
package com.lorlatix.ahy.api;

import com.lorlatix.ahy.models.BaseResult;
import com.lorlatix.ahy.models.FamilyData;
import com.lorlatix.ahy.models.FamilyMsg;
import com.lorlatix.ahy.models.FollowMe;
import com.lorlatix.ahy.models.HealthRule;
import com.lorlatix.ahy.models.ScSuggest;
import com.lorlatix.ahy.models.UpdataVersion;
import com.lorlatix.ahy.models.UploadAvatar;
import com.lorlatix.ahy.models.Userinfo;

import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import rx.Observable;

/**
 * Calls of the app's server. Plain calls post their fields form-encoded, uploads post one
 * multipart file part.
 */
public interface ApiService {

    /**
     * GET with no parameters; the whole reply is parsed into UpdataVersion.
     */
    @GET("versionInfo")
    Observable<UpdataVersion> versionInfo();

    /**
     * Sends the device id together with the code; the reply holds only a status and a message.
     */
    @FormUrlEncoded
    @POST("bind")
    Observable<BaseResult> bind(@Field("deviceId") String deviceId, @Field("code") String code);

    /**
     * Unlike bind, it sends a mac field next to the device id rather than a code.
     */
    @FormUrlEncoded
    @POST("unbind")
    Observable<BaseResult> unbind(@Field("deviceId") String deviceId, @Field("mac") String mac);

    @FormUrlEncoded
    @POST("uploadDeviceInfo")
    Observable<BaseResult> uploadDeviceInfo(@Field("deviceId") String deviceId, @Field("type") String type);

    /**
     * All four values go as text, so the caller must format the time and the device description
     * itself.
     */
    @FormUrlEncoded
    @POST("uploadBug")
    Observable<BaseResult> uploadBug(@Field("deviceId") String deviceId, @Field("text") String text,
                                     @Field("deviceInfo") String deviceInfo, @Field("time") String time);

    @FormUrlEncoded
    @POST("getUserinfo")
    Observable<Userinfo> getUserinfo(@Field("deviceId") String deviceId);

    /**
     * Gender and age are strings here, so numbers must be turned into text by the caller; Retrofit
     * leaves a field with a null value out of the form.
     */
    @FormUrlEncoded
    @POST("setUserinfo")
    Observable<BaseResult> setUserinfo(@Field("deviceId") String deviceId, @Field("headImgUrl") String headImgUrl,
                                       @Field("nickName") String nickName, @Field("gender") String gender,
                                       @Field("age") String age);

    @Multipart
    @POST("uploadAvatar")
    Observable<UploadAvatar> uploadAvatar(@Part MultipartBody.Part file);

    /**
     * Same body and same reply type as uploadAvatar, only on a different path.
     */
    @Multipart
    @POST("uploadImg")
    Observable<UploadAvatar> uploadImg(@Part MultipartBody.Part file);

    /**
     * The int page goes into the form as its decimal text, for example page 2 is sent as "2".
     */
    @FormUrlEncoded
    @POST("familyMsg")
    Observable<FamilyMsg> familyMsg(@Field("deviceId") String deviceId, @Field("page") int page);

    @FormUrlEncoded
    @POST("followMe")
    Observable<FollowMe> followMe(@Field("deviceId") String deviceId, @Field("language") String language);

    @GET("scSuggest")
    Observable<ScSuggest> scSuggest();

    @FormUrlEncoded
    @POST("getFamilyData")
    Observable<FamilyData> getFamilyData(@Field("deviceId") String deviceId, @Field("language") String language);

    @FormUrlEncoded
    @POST("removeMsg")
    Observable<BaseResult> removeMsg(@Field("deviceId") String deviceId, @Field("mac") String mac);

    @FormUrlEncoded
    @POST("sendMsg")
    Observable<BaseResult> sendMsg(@Field("deviceId") String deviceId, @Field("mac") String mac,
                                   @Field("msg") String msg);

    @FormUrlEncoded
    @POST("changeFamilyAlias")
    Observable<BaseResult> changeFamilyAlias(@Field("deviceId") String deviceId, @Field("mac") String mac,
                                             @Field("alias") String alias);

    /**
     * Needs only the language, no device id, so the rules it returns are the same for every
     * device.
     */
    @FormUrlEncoded
    @POST("healthRule")
    Observable<HealthRule> healthRule(@Field("language") String language);

    /**
     * oneDayJson is JSON text sent as one form value, so it is URL-encoded along with the plain
     * fields.
     */
    @FormUrlEncoded
    @POST("updateStatistics")
    Observable<BaseResult> updateStatistics(@Field("deviceId") String deviceId, @Field("date") String date,
                                            @Field("oneDayJson") String oneDayJson,
                                            @Field("dayDuration") String dayDuration,
                                            @Field("dayScreenOnCount") String dayScreenOnCount);

    @FormUrlEncoded
    @POST("synData")
    Observable<BaseResult> synData(@Field("deviceId") String deviceId, @Field("operationJson") String operationJson);
}
