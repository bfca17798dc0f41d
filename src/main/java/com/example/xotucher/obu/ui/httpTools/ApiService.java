/*
 * Declares the app's Retrofit endpoints, and each call yields a Flowable of a Result wrapper
 * around the expected data type. Form-encoded POST fields are not sent as they stand:
 * TokenInterceptor gathers them into a JSON object and encrypts it into a single param field.
 * ResponseBodyConverter then decrypts each reply's param before Gson builds the Result. Paths are
 * relative, so they resolve against the base URL of the Retrofit instance that creates this
 * interface. GET calls carry no form body and pass through the interceptor unencrypted, though
 * their replies are still decrypted.
 */
package com.example.xotucher.obu.ui.httpTools;

import com.example.xotucher.obu.molde.AdEntity;
import com.example.xotucher.obu.molde.AdModel;
import com.example.xotucher.obu.molde.BankAmount;
import com.example.xotucher.obu.molde.ChargeSwitcher;
import com.example.xotucher.obu.molde.CodeModel;
import com.example.xotucher.obu.molde.ConsumeQuery;
import com.example.xotucher.obu.molde.News;
import com.example.xotucher.obu.molde.ReWrteCard;
import com.example.xotucher.obu.molde.ReWrteCardCon;
import com.example.xotucher.obu.molde.ReWrteFindModel;
import com.example.xotucher.obu.molde.RechagePreModel;
import com.example.xotucher.obu.molde.RechargeList;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.molde.SetSecret;
import com.example.xotucher.obu.molde.Token;
import com.example.xotucher.obu.molde.VersionApp;
import com.example.xotucher.obu.molde.WaiterTle;
import com.example.xotucher.obu.molde.WriteCardModel;
import com.example.xotucher.obu.molde.WriteCardModelCon;
import com.example.xotucher.obu.molde.WriteCardQueryModel;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import java.util.List;
import java.util.Map;

public interface ApiService {


    /**
     * The map's keys become the JSON keys that the interceptor encrypts, and the reply's data is
     * read as a Token.
     */
    @FormUrlEncoded
    @POST("login/login")
    Flowable<Result<Token>> login(@FieldMap Map<String, String> bodies);

    /**
     * Uses the same envelope as login; only the path and the caller's map keys differ.
     */
    @FormUrlEncoded
    @POST("login/loginbysms")
    Flowable<Result<Token>> loginBySms(@FieldMap Map<String, String> bodies);


    @FormUrlEncoded
    @POST("login/logout")
    Flowable<Result<String>> logout(@FieldMap Map<String, String> bodies);

    /**
     * Sends the order id and the current card balance as two named fields, which the interceptor
     * folds into one encrypted JSON param.
     */
    @FormUrlEncoded
    @POST("writecard/find")
    Flowable<Result<WriteCardQueryModel>> queryWriteCard(@Field("id") String orderId,
                                                         @Field("card_balance") String cardBalance);

    @FormUrlEncoded
    @POST("writecard/write")
    Flowable<Result<WriteCardModel>> getWriteCardMac2(@FieldMap Map<String, String> bodies);

    /**
     * Sends the record id together with the terminal number, balance and mac2 value, and all four
     * fields travel inside the one encrypted param.
     */
    @FormUrlEncoded
    @POST("writecard/confirm")
    Flowable<Result<WriteCardModelCon>> confirmWriteCard(@Field("id") String id,
                                                          @Field("terminalNo") String terminalNo,
                                                          @Field("balance") String balance,
                                                          @Field("mac2") String mac2);

    @GET("other/tel")
    Flowable<Result<WaiterTle>> getWaiterTel();

    @GET("other/recharge")
    Flowable<Result<ChargeSwitcher>> getChargeSwitch();

    @GET("other/banner")
    Flowable<Result<List<AdEntity>>> getAds();

    /**
     * Retrofit rejects a form-encoded method that has no fields, so this empty-named field lets
     * the call be built; the interceptor then puts an empty-named key into the JSON it encrypts.
     */
    @FormUrlEncoded
    @POST("other/advert")
    Flowable<Result<AdModel>> getAdvert(@Field("") String unused);

    @FormUrlEncoded
    @POST("other/news")
    Flowable<Result<News>> getNews(@Field("type") String type);

    @FormUrlEncoded
    @POST("other/check_version")
    Flowable<Result<VersionApp>> getVersion(@Field("device") String device);

    @FormUrlEncoded
    @POST("sms/create")
    Flowable<Result<Object>> sendSmsCode(@Field("phone") String phone,
                                        @Field("type") String type);

    /**
     * Reports a card write problem with the card number, the charge id and free text; the reply
     * data is left untyped as Object.
     */
    @FormUrlEncoded
    @POST("other/putwriteinfo")
    Flowable<Result<Object>> reportWriteCardError(@Field("card_no") String cardNo,
                                           @Field("charge_id") String chargeId,
                                           @Field("info") String info);

    @FormUrlEncoded
    @POST("register/preadd")
    Flowable<Result<CodeModel>> checkVerifyCode(@Field("phone") String phone,
                                               @Field("yzm") String code);

    @FormUrlEncoded
    @POST("register/add")
    Flowable<Result<Object>> register(@FieldMap Map<String, String> bodies);

    @FormUrlEncoded
    @POST("register/premod")
    Flowable<Result<CodeModel>> checkPassword(@Field("oldpwd") String oldPassword);

    @FormUrlEncoded
    @POST("register/mod")
    Flowable<Result<Object>> modifyPassword(@Field("newpwd") String newPassword,
                                             @Field("code") String telCode);

    @FormUrlEncoded
    @POST("register/preedit")
    Flowable<Result<CodeModel>> preEditAccount(@Field("phone") String phone,
                                                @Field("yzm") String code);

    @FormUrlEncoded
    @POST("register/edit")
    Flowable<Result<Object>> editAccount(@FieldMap Map<String, String> bodies);

    /**
     * The price is passed as a string, so any number formatting is up to the caller.
     */
    @FormUrlEncoded
    @POST("recharge/add")
    Flowable<Result<RechagePreModel>> prepareRecharge(@Field("card") String card,
                                                      @Field("price") String price);


    /**
     * The data here is a bare Integer rather than a model object.
     */
    @FormUrlEncoded
    @POST("card/isbind")
    Flowable<Result<Integer>> queryVerifyStatus(@Field("card") String card);

    @FormUrlEncoded
    @POST("card/remain")
    Flowable<Result<BankAmount>> getCardBalance(@Field("card") String card);

    @FormUrlEncoded
    @POST("card/bind")
    Flowable<Result<Object>> bindCard(@Field("card") String card,
                                       @Field("car") String car,
                                       @Field("name") String name);

    /**
     * Uses the same empty-named field as getAdvert to meet the same form-encoding rule; the data
     * is a list of the nested CardBean type.
     */
    @FormUrlEncoded
    @POST("consume/getcardlist")
    Flowable<Result<List<ConsumeQuery.CardBean>>> getCardList(@Field("") String unused);

    /**
     * The page is sent as a string, so the caller supplies the page number already formatted.
     */
    @FormUrlEncoded
    @POST("consume/getrecodelist")
    Flowable<Result<ConsumeQuery>> queryConsumeRecords(@Field("page") String page,
                                                            @Field("card") String card);

    @FormUrlEncoded
    @POST("consume/sendrecodelist")
    Flowable<Result<Object>> sendConsumeBillEmail(@Field("email") String email,
                                             @Field("card") String card);

    @FormUrlEncoded
    @POST("consume/getchargelist")
    Flowable<Result<RechargeList>> queryRechargeRecords(
            @Field("page") String page,
            @Field("card") String card
    );

    @FormUrlEncoded
    @POST("consume/sendchargelist")
    Flowable<Result<Object>> sendRechargeBillEmail(@Field("email") String email,
                                                                 @Field("card") String card);


    /**
     * Its path ends in setsecret, which makes TokenInterceptor encrypt this form with the server's
     * RSA public key instead of the stored AES key; the key and iv are sent as ordinary fields
     * inside that param.
     */
    @FormUrlEncoded
    @POST("secret/setsecret")
    Flowable<Result<SetSecret>> setSecret(@Field("device") String device,
                                           @Field("secretkey") String secretKey,
                                           @Field("iv") String iv);


    /**
     * Looks up by card number, where queryWriteCard uses an order id; the other rewrite calls take
     * the same fields as the write calls.
     */
    @FormUrlEncoded
    @POST("rewritecard/find")
    Flowable<Result<ReWrteFindModel>> findReWriteCard(@Field("card") String card,
                                                       @Field("card_balance") String cardBalance);


    @FormUrlEncoded
    @POST("rewritecard/write")
    Flowable<Result<ReWrteCard>> getReWriteCard(@FieldMap Map<String, String> bodies);

    @FormUrlEncoded
    @POST("rewritecard/confirm")
    Flowable<Result<ReWrteCardCon>> confirmReWriteCard(@Field("id") String id,
                                                        @Field("terminalNo") String terminalNo,
                                                        @Field("balance") String balance,
                                                        @Field("mac2") String mac2);
}
