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

import f.w.l;

import java.util.List;
import java.util.Map;

/**
 * Form endpoints send their fields to TokenInterceptor, which replaces them with one encrypted
 * "param" field.
 */
public interface ApiService {


    @f.w.d_2
    @l("login/login")
    c.a.e_2<Result<Token>> login(@f.w.c_2 Map<String, String> bodies);

    @f.w.d_2
    @l("login/loginbysms")
    c.a.e_2<Result<Token>> loginBySms(@f.w.c_2 Map<String, String> bodies);


    @f.w.d_2
    @l("login/logout")
    c.a.e_2<Result<String>> logout(@f.w.c_2 Map<String, String> bodies);

    @f.w.d_2
    @l("writecard/find")
    c.a.e_2<Result<WriteCardQueryModel>> findWriteCard(@f.w.b_2("id") String orderId,
                                                         @f.w.b_2("card_balance") String cardBalance);

    @f.w.d_2
    @l("writecard/write")
    c.a.e_2<Result<WriteCardModel>> writeCard(@f.w.c_2 Map<String, String> bodies);

    @f.w.d_2
    @l("writecard/confirm")
    c.a.e_2<Result<WriteCardModelCon>> confirmWriteCard(@f.w.b_2("id") String id,
                                                          @f.w.b_2("terminalNo") String terminalNo,
                                                          @f.w.b_2("balance") String balance,
                                                          @f.w.b_2("mac2") String mac2);

    @f.w.e_2("other/tel")
    c.a.e_2<Result<WaiterTle>> getWaiterTel();

    @f.w.e_2("other/recharge")
    c.a.e_2<Result<ChargeSwitcher>> getRechargeSwitcher();

    @f.w.e_2("other/banner")
    c.a.e_2<Result<List<AdEntity>>> getBanners();

    /**
     * The empty-named field carries no data, so the request stays a non-empty form and still
     * passes through encryption.
     */
    @f.w.d_2
    @l("other/advert")
    c.a.e_2<Result<AdModel>> getAdvert(@f.w.b_2("") String unused);

    @f.w.d_2
    @l("other/news")
    c.a.e_2<Result<News>> getNews(@f.w.b_2("type") String type);

    @f.w.d_2
    @l("other/check_version")
    c.a.e_2<Result<VersionApp>> checkVersion(@f.w.b_2("device") String type);

    @f.w.d_2
    @l("sms/create")
    c.a.e_2<Result<Object>> createSms(@f.w.b_2("phone") String phone,
                                        @f.w.b_2("type") String type);

    @f.w.d_2
    @l("other/putwriteinfo")
    c.a.e_2<Result<Object>> putWriteInfo(@f.w.b_2("card_no") String cardNo,
                                           @f.w.b_2("charge_id") String chargeId,
                                           @f.w.b_2("info") String info);

    @f.w.d_2
    @l("register/preadd")
    c.a.e_2<Result<CodeModel>> preAddAccount(@f.w.b_2("phone") String phone,
                                               @f.w.b_2("yzm") String code);

    @f.w.d_2
    @l("register/add")
    c.a.e_2<Result<Object>> addAccount(@f.w.c_2 Map<String, String> bodies);

    @f.w.d_2
    @l("register/premod")
    c.a.e_2<Result<CodeModel>> preModifyPassword(@f.w.b_2("oldpwd") String oldPassword);

    @f.w.d_2
    @l("register/mod")
    c.a.e_2<Result<Object>> modifyPassword(@f.w.b_2("newpwd") String newPassword,
                                             @f.w.b_2("code") String telCode);

    @f.w.d_2
    @l("register/preedit")
    c.a.e_2<Result<CodeModel>> preEditAccount(@f.w.b_2("phone") String phone,
                                                @f.w.b_2("yzm") String code);

    @f.w.d_2
    @l("register/edit")
    c.a.e_2<Result<Object>> editAccount(@f.w.c_2 Map<String, String> bodies);

    @f.w.d_2
    @l("recharge/add")
    c.a.e_2<Result<RechagePreModel>> addRecharge(@f.w.b_2("card") String card,
                                                      @f.w.b_2("price") String price);


    @f.w.d_2
    @l("card/isbind")
    c.a.e_2<Result<Integer>> isCardBound(@f.w.b_2("card") String card);

    @f.w.d_2
    @l("card/remain")
    c.a.e_2<Result<BankAmount>> getCardBalance(@f.w.b_2("card") String card);

    @f.w.d_2
    @l("card/bind")
    c.a.e_2<Result<Object>> bindCard(@f.w.b_2("card") String card,
                                       @f.w.b_2("car") String car,
                                       @f.w.b_2("name") String name);

    @f.w.d_2
    @l("consume/getcardlist")
    c.a.e_2<Result<List<ConsumeQuery.CardBean>>> getCardList(@f.w.b_2("") String unused);

    @f.w.d_2
    @l("consume/getrecodelist")
    c.a.e_2<Result<ConsumeQuery>> getConsumeRecords(@f.w.b_2("page") String page,
                                                            @f.w.b_2("card") String card);

    @f.w.d_2
    @l("consume/sendrecodelist")
    c.a.e_2<Result<Object>> sendConsumeRecords(@f.w.b_2("email") String email,
                                             @f.w.b_2("card") String card);

    @f.w.d_2
    @l("consume/getchargelist")
    c.a.e_2<Result<RechargeList>> getRechargeRecords(
            @f.w.b_2("page") String page,
            @f.w.b_2("card") String card
    );

    @f.w.d_2
    @l("consume/sendchargelist")
    c.a.e_2<Result<Object>> sendRechargeRecords(@f.w.b_2("email") String email,
                                                                 @f.w.b_2("card") String card);


    /**
     * Its path ends with setsecret, so its request and response use the fixed RSA key instead of
     * the AES pair.
     */
    @f.w.d_2
    @l("secret/setsecret")
    c.a.e_2<Result<SetSecret>> setSecret(@f.w.b_2("device") String device,
                                           @f.w.b_2("secretkey") String secretKey,
                                           @f.w.b_2("iv") String iv);


    @f.w.d_2
    @l("rewritecard/find")
    c.a.e_2<Result<ReWrteFindModel>> findReWriteCard(@f.w.b_2("card") String card,
                                                       @f.w.b_2("card_balance") String cardBalance);


    @f.w.d_2
    @l("rewritecard/write")
    c.a.e_2<Result<ReWrteCard>> writeReWriteCard(@f.w.c_2 Map<String, String> bodies);

    @f.w.d_2
    @l("rewritecard/confirm")
    c.a.e_2<Result<ReWrteCardCon>> confirmReWriteCard(@f.w.b_2("id") String id,
                                                        @f.w.b_2("terminalNo") String terminalNo,
                                                        @f.w.b_2("balance") String balance,
                                                        @f.w.b_2("mac2") String mac2);
}
