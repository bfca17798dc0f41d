/*
 * Binds a layout for a screen and drives an OBU card over Bluetooth: connecting, reading the card,
 * and the top-up and re-write flows that talk to the server. Card and network steps run as Rx jobs
 * or HTTP requests and report back by sending an int code to one main-looper Handler, whose switch
 * picks the next step, so each flow is a chain of codes. Results are kept in shared fields
 * (rechargePre, writeCardQuery, writeCardModel, reWriteFind, reWriteCard, cardDevice) that later
 * codes read, so the steps that fill them must have run first. finishAfterSuccess switches the
 * card results over to the re-write chain, and a state is saved in rechargeStates per card and
 * serial at each write stage. Subclasses supply the layout, the views and onCardReady.
 */
package com.example.xotucher.obu.ui.newWay.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.example.xotucher.obu.molde.EventBusMessage;
import com.example.xotucher.obu.molde.MessageBluetooth;
import com.example.xotucher.obu.molde.ReWrteCard;
import com.example.xotucher.obu.molde.ReWrteCardCon;
import com.example.xotucher.obu.molde.ReWrteFindModel;
import com.example.xotucher.obu.molde.RechagePreModel;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.molde.ResultStatusModel;
import com.example.xotucher.obu.molde.ResultStaus;
import com.example.xotucher.obu.molde.SendResult;
import com.example.xotucher.obu.molde.WriteCardModel;
import com.example.xotucher.obu.molde.WriteCardModelCon;
import com.example.xotucher.obu.molde.WriteCardQueryModel;
import com.example.xotucher.obu.tools.LogUtil;
import com.example.xotucher.obu.tools.MoneyUtils;
import com.example.xotucher.obu.ui.card.CardInfo;
import com.example.xotucher.obu.ui.card.CardServiceProvider;
import com.example.xotucher.obu.ui.dialog.DialogHelper;
import com.example.xotucher.obu.ui.dialog.PrefsStore;
import com.example.xotucher.obu.ui.httpTools.ResultObserver;
import com.example.xotucher.obu.ui.httpTools.SchedulerTransformers;
import com.example.xotucher.obu.ui.httpTools.ServiceFactory;
import com.example.xotucher.obu.ui.newWay.ui.pages.FirstLaunchActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.LauncherActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.SupplyActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.VertifyActivity;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseBindingActivity<T extends ViewDataBinding> extends BaseActivity {
  /**
   * Set in onCreate from getLayoutId before initViews runs, so subclasses can use it there.
   */
  public T binding;
  /**
   * When true, the mac1 and card-write results are mapped to the re-write codes (33/34 and 35/36)
   * instead of being sent as they are, and code 23 also finishes the screen.
   */
  public boolean finishAfterSuccess = false;
  /**
   * Set only when code 3 arrives.
   */
  public boolean cardRead = false;
  /**
   * Created only by initHandler, which onCreate calls just when the screen is not LauncherActivity
   * or FirstLaunchActivity; on those two it stays null.
   */
  public Handler handler;
  /**
   * Shared with sendResult: failure callbacks write the server message into it before sending the
   * code that shows it.
   */
  public ResultStatusModel resultStatus;
  public RechagePreModel rechargePre;
  public WriteCardQueryModel writeCardQuery;
  public WriteCardModel writeCardModel;
  public ReWrteFindModel reWriteFind;
  public ReWrteCard reWriteCard;
  public ReWrteCardCon reWriteCardCon;
  public SendResult sendResult;
  /**
   * One core thread, up to five, extras dropped after 20 idle seconds; with the unbounded queue,
   * tasks wait behind the core thread. Shut down in onDestroy.
   */
  public ThreadPoolExecutor executor;
  /**
   * Snapshot from cardManager.getCardInfo(), refreshed by codes 3, 13, 14, 15, 33 and 35 before
   * use; code 36 and the confirmWriteCard callback read the snapshot taken by an earlier code.
   */
  CardInfo cardDevice;
  /**
   * Holds only the latest job: every card call and submitCardRequest overwrite it, so
   * cancelRequest reaches that one alone.
   */
  Disposable disposable;
  /**
   * Set in onCreate only off the launch pages, the same condition that creates the handler.
   */
  CardServiceProvider cardManager;

  public static int getSdkVersion() {
    return Build.VERSION.SDK_INT;
  }

  /** 充值写卡查询 */
  private void queryWriteCardStatus(String recordId) {
    // Sends the record id with the card balance as text from getBalanceText. The reply is stored
    // in writeCardQuery; code 21 goes on to mac1 when payAmount is present and code 37 ends the
    // flow when it is missing. A server refusal stores the message and sends 22, and a transport
    // error sends 37.
    Flowable request =
        ServiceFactory.createService(context)
            .queryWriteCard(recordId, getBalanceText())
            .compose(SchedulerTransformers.flowableSchedulers(context));
    ResultObserver<WriteCardQueryModel> observer =
        new ResultObserver<WriteCardQueryModel>(context) {
          @Override
          public void onSuccess(Result result, WriteCardQueryModel writeCardQueryModel) {
            writeCardQuery = writeCardQueryModel;
            LogUtil.debug("充值写卡查询" + writeCardQuery.toString());
            if (writeCardQueryModel.getPayAmount() == null) {
              handler.sendEmptyMessage(37);
            } else {
              handler.sendEmptyMessage(21);
            }
          }

          @Override
          public void showResultToast(Result result, WriteCardQueryModel writeCardQueryModel) {
            super.showResultToast(result, writeCardQueryModel);
            resultStatus.setContent(result.getMsg());
            handler.sendEmptyMessage(22);
          }

          @Override
          public void handleError(Throwable e) {
            super.handleError(e);
            handler.sendEmptyMessage(37);
          }
        };
    request.subscribe(observer);
    addSubscription(observer);
  }

  /**
   * The amount is in the smallest unit, e.g. 29 for 0.29. fetchMac1 runs as an Rx job and its int
   * becomes the next code: in a plain top-up it goes to the handler as is (15 leads to
   * requestMac2, 16 reports failure), while in re-write mode 15 becomes 33 and any other value 34.
   */
  public void requestBluetoothCommand(int amount) {
    LogUtil.info("sdk", amount + "");
    loadingManager.showWaiting("获取蓝牙指令中...");
    disposable =
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> emitter.onNext(cardManager.fetchMac1(amount)))
            .compose(SchedulerTransformers.observableSchedulers())
            .subscribe(
                res -> {
                  if (finishAfterSuccess) {
                    if (res == 15) {
                      handler.sendEmptyMessage(33);
                    } else {
                      handler.sendEmptyMessage(34);
                    }
                  } else {
                    handler.sendEmptyMessage(res);
                  }
                });
  }

  /**
   * Layout inflated by onCreate into binding.
   */
  @LayoutRes
  public abstract int getLayoutId();

  /**
   * Called last in onCreate, once binding, the handler, resultStatus, sendResult and executor
   * exist.
   */
  public abstract void initViews();

  /**
   * Hook run just before initViews; empty here.
   */
  public void onBeforeInit() {}

  /**
   * Call after the toolbar is inflated; setSupportActionBar is what makes getSupportActionBar
   * return a bar for the title.
   */
  public void setToolbarTitle(Toolbar toolbar, String title) {
    setSupportActionBar(toolbar);
    //noinspection ConstantConditions
    getSupportActionBar().setTitle(title);
  }

  /**
   * setFilters replaces any filters the field had. The filter drops input only when the inserted
   * text is exactly one space; pasted text with spaces in it passes, and returning null keeps the
   * change as given.
   */
  public void disableSpaceInput(EditText editText) {
    editText.setFilters(
        new InputFilter[] {
          new InputFilter() {
            @Override
            public CharSequence filter(
                CharSequence source,
                int start,
                int end,
                Spanned dest,
                int dstart,
                int dend) {
              if (source.equals(" ")) return "";
              return null;
            }
          }
        });
  }

  /** 处理不同的 ReWrite 状态 */
  public void handleReWriteState(ReWrteCard reWrteCard) {
    // Acts on the state the server sent for a re-write: 1 saves 666 locally and reports success
    // (23); 9 saves 9 and reports a confirm failure (24); any other state writes the card with the
    // server cos and the amount from reWriteFind, which must already be set.
    int state = reWrteCard.getState();
    LogUtil.info("补写卡状态", "     " + state + reWrteCard.getState());
    if (state == 1) {
      rechargeStates.saveRechargeState(userInfo.getCardId(), reWriteFind.getRechargeSerialNos(), 666);
      handler.sendEmptyMessage(23);
    } else if (state == 9) {
      rechargeStates.saveRechargeState(
          userInfo.getCardId(), reWriteFind.getRechargeSerialNos(), reWrteCard.getState());
      handler.sendEmptyMessage(24);
    } else {
      // 开始写卡
      startCardWrite(reWrteCard.getCos(), reWriteFind.getRechargeAmount());
    }
  }

  /** 写卡开始 */
  public void startCardWrite(String cos, String amount) {
    // Writes with the last 22 characters of cos, so cos must be at least 22 long. The card's
    // result code is passed on in a top-up (13 confirms, 14 reports a failure); in re-write mode
    // 13 becomes 35 and any other value 36.
    LogUtil.info("充值", "写卡开始" + cos + "  " + getLast22Chars(cos) + "   " + amount);
    disposable =
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> emitter.onNext(cardManager.recharge(getLast22Chars(cos), amount)))
            .compose(SchedulerTransformers.observableSchedulers())
            .subscribe(
                res -> {
                  if (finishAfterSuccess) {
                    if (res == 13) {
                      handler.sendEmptyMessage(35);
                    } else {
                      handler.sendEmptyMessage(36);
                    }
                  } else {
                    handler.sendEmptyMessage(res);
                  }
                });
  }

  /** 上报写卡失败信息 */
  private void submitCardRequest(String cardId, String id, String errorMsg) {
    // Reports a failed write to the server; the reply's content is ignored and no code follows, so
    // the caller sends the next result itself.
    Flowable request =
        ServiceFactory.createService(context)
            .reportWriteCardError(cardId, id, errorMsg)
            .compose(SchedulerTransformers.flowableSchedulers(context));
    ResultObserver<Object> observer =
        new ResultObserver<Object>(context) {
          @Override
          public void onSuccess(Result result, Object o) {}
        };
    request.subscribe(observer);
    // This replaces disposable with the report observer instead of passing it to addSubscription, so
    // a later cancelRequest can dispose it.
    disposable = observer;
  }

  /** 发送补写卡确认请求 */
  public void submitReWriteConfirm(String recordId, String terminalNo, String money, String cos) {
    // Confirms a re-write with the card's terminal number, balance and the last 8 characters of
    // the re-write cos. Success saves 666 and sends 23; a refusal stores the message and sends 24;
    // a transport error sends 37.
    Flowable request =
        ServiceFactory.createService(context)
            .confirmReWriteCard(recordId, terminalNo, money, cos)
            .compose(SchedulerTransformers.flowableSchedulers(context));
    ResultObserver<ReWrteCardCon> observer =
        new ResultObserver<ReWrteCardCon>(context) {
          @Override
          public void onSuccess(Result result, ReWrteCardCon reWrteCardCon) {
            BaseBindingActivity.this.reWriteCardCon = reWrteCardCon;
            loadingManager.dismissDialogs();
            // 666 marks this serial as confirmed; code 33 later sends that state to the server as
            // 9.
            rechargeStates.saveRechargeState(userInfo.getCardId(), reWriteFind.getRechargeSerialNos(), 666);
            handler.sendEmptyMessage(23);
          }

          @Override
          public void showResultToast(Result result, ReWrteCardCon reWrteCardCon) {
            super.showResultToast(result, reWrteCardCon);
            resultStatus.setContent(result.getMsg());
            handler.sendEmptyMessage(24);
          }

          @Override
          public void handleError(Throwable e) {
            super.handleError(e);
            handler.sendEmptyMessage(37);
          }
        };
    request.subscribe(observer);
    addSubscription(observer);
  }

  /**
   * Asks the server for re-write data with the map built at code 33. A refusal stores the message
   * and sends 20 (ERROR_SUPPLY_GO); a transport error sends 37.
   */
  public void requestReWriteCard(Map<String, String> map) {
    Flowable request =
        ServiceFactory.createService(context)
            .getReWriteCard(map)
            .compose(SchedulerTransformers.flowableSchedulers(context));
    ResultObserver<ReWrteCard> observer =
        new ResultObserver<ReWrteCard>(context) {
          @Override
          public void onSuccess(Result result, ReWrteCard ReWrteCard) {
            // The field must be set here because codes 35 and 36 read reWriteCard.getCos() later.
            BaseBindingActivity.this.reWriteCard = ReWrteCard;
            handleReWriteState(ReWrteCard);
          }

          @Override
          public void showResultToast(Result result, ReWrteCard ReWrteCard) {
            super.showResultToast(result, ReWrteCard);
            resultStatus.setContent(result.getMsg());
            handler.sendEmptyMessage(20);
          }

          @Override
          public void handleError(Throwable e) {
            super.handleError(e);
            handler.sendEmptyMessage(37);
          }
        };
    request.subscribe(observer);
    addSubscription(observer);
  }

  @SuppressLint("HandlerLeak")
  public void initHandler() {
    LogUtil.info("顺序", "开始了");
    handler =
        new Handler(context.getMainLooper()) {
          @Override
          public void handleMessage(Message msg) {
            Intent intent = new Intent();
            super.handleMessage(msg);
            // Connect chain: 9 checks the service, 7 connects, 1 reads owner info, 6 reads the
            // card, 3 means the card is ready, while 2, 4 and 5 post failures. Top-up chain: 17,
            // 21, 15, 19, 13, then 23, with 14, 16, 18, 20, 22, 24 and 37 ending it. Re-write
            // chain: 33, 35, then 23, with 34 and 36 ending it. Codes 8 and 40 do nothing.
            switch (msg.what) {
              case 6:
                LogUtil.info("读卡", "获取持卡人信息成功");
                requestCardOwnerInfo();
                // Sticky posts stay with EventBus, so a screen that registers later still gets the
                // latest status.
                EventBus.getDefault().postSticky(new MessageBluetooth("获取持卡人信息成功"));
                break;
              case 5:
                LogUtil.info("读卡", "获取持卡人信息失败");
                EventBus.getDefault()
                    .postSticky(new MessageBluetooth("获取持卡人信息失败", MessageBluetooth.MessageStatus.FAIL));
                break;
              case 3:
                LogUtil.info("读卡", "读卡成功");
                loadingManager.dismissDialogs();
                // Card fields go into userInfo, which is saved before onCardReady so the subclass
                // sees the new values; cardRead stays true afterwards.
                userInfo.setCardId(cardManager.resolveService().getCardInfo().getCardId());
                userInfo.setOwner(cardManager.resolveService().getCardInfo().getOwnerName());
                userInfo.setBalance(cardManager.resolveService().getCardInfo().getBalance());
                userInfo.setCarNum(cardManager.resolveService().getCardInfo().getCarNum());
                cardDevice = cardManager.getCardInfo();
                cardRead = true;
                saveUserInformation(userInfo);
                LogUtil.info("读卡", userInfo.toString());
                onCardReady();
                LogUtil.debug("发送消息");
                EventBus.getDefault()
                    .postSticky(new MessageBluetooth("读卡成功...", MessageBluetooth.MessageStatus.SUCCESS));
                break;
              case 4:
                LogUtil.info("读卡", "读卡失败");
                EventBus.getDefault().postSticky(new MessageBluetooth("读卡失败", MessageBluetooth.MessageStatus.FAIL));
                break;
              case 1:
                requestCardInfo();
                EventBus.getDefault().postSticky(new MessageBluetooth("获取持卡人信息中..."));
                LogUtil.info("读卡", "连接蓝牙成功");
                break;
              case 2:
                LogUtil.info("读卡", "连接蓝牙失败");
                EventBus.getDefault()
                    .postSticky(new MessageBluetooth("连接蓝牙失败", MessageBluetooth.MessageStatus.FAIL));
                break;
              case 8:
                break;
              case 7: // 读循环
                LogUtil.info("读卡", "卡中有记录");
                EventBus.getDefault().postSticky(new MessageBluetooth("正在连接..."));
                startReadLoop();
                break;
              case 9: // 开始连接
                loadingManager.showWaiting("搜索蓝牙中...");
                // isServiceAvailable returns a code that is fed straight back into this switch, so
                // the device check decides the next step.
                handler.sendEmptyMessage(
                    CardServiceProvider.getInstance(BaseBindingActivity.this)
                        .isServiceAvailable()); // 检测设备是否可用
                break;
              case 16:
                loadingManager.dismissDialogs(); // 获取mac1数据失败
                sendResult.send("获取mac1数据失败！请检查蓝牙盒子是否上电。");
                break;
              case 15: // 写卡获取mac2
                loadingManager.showWaiting("获取写卡指令...");
                cardDevice = cardManager.getCardInfo();
                LogUtil.info("充值", "mac1获取情况" + cardDevice.toString());
                // Builds the mac2 request from the card state read after mac1: balance divided by
                // 100 (1234 gives 12.34), both serial numbers, the random number and mac1, plus
                // the record id returned by prepareRecharge.
                Map<String, String> map = new HashMap<>();
                map.put("terminalNo", cardDevice.getTerminalNo());
                map.put(
                    "balance",
                    String.valueOf(MoneyUtils.divide(cardDevice.getBalance(), 100, 2)));
                map.put("onlineSerialNo", cardDevice.getOnlineSerialNo());
                map.put("offlineSerialNo", cardDevice.getOfflineSerialNo());
                map.put("randomNo", cardDevice.getRandomNo());
                map.put("mac1", cardDevice.getMac1());
                map.put("id", rechargePre.getRecordId());

                requestMac2(map);
                break;
              case 14:
                cardDevice = cardManager.getCardInfo();
                // 发送补写卡请求
                submitCardRequest(
                    userInfo.getCardId(),
                    rechargePre.getRecordId(),
                    "android   "
                        + "cos "
                        + writeCardModel.getCos()
                        + " payamount "
                        + (writeCardQuery.getRechargeAmount())
                        + " errorMsg"
                        + cardDevice.getWriteError());
                rechargeStates.saveRechargeState(
                    userInfo.getCardId(), writeCardModel.getSerialno(), 2);
                sendResult.send(ResultStaus.ERROR_SUPPLY_GO);
                break;
              case 13: // 写卡
                cardDevice = cardManager.getCardInfo();
                // The balance is taken from the card after the write, and state 1 is saved before
                // the confirm goes out, so if no confirm reply comes, 1 stays on record.
                userInfo.setBalance(cardDevice.getBalance());
                rechargeStates.saveRechargeState(
                    userInfo.getCardId(), writeCardModel.getSerialno(), 1);
                // The confirm carries the last 8 characters of the write cos, so cos must be at
                // least 8 long.
                confirmWriteCard(
                    rechargePre.getRecordId(),
                    cardDevice.getTerminalNo(),
                    String.valueOf(MoneyUtils.divide(cardDevice.getBalance(), 100, 2)),
                    writeCardModel.getCos().substring(writeCardModel.getCos().length() - 8));
                // 发送写卡确认
                break;
              case 18:
                sendResult.send(resultStatus);
                break;
              case 17:
                loadingManager.showProgress("扣钱中..."); // 查询写卡充值状态
                queryWriteCardStatus(rechargePre.getRecordId());
                break;

              case 19:
                loadingManager.showWaiting("写卡中...");
                // State 0 is saved before the card write starts, marking a write in progress for
                // this serial.
                rechargeStates.saveRechargeState(userInfo.getCardId(), writeCardModel.getSerialno(), 0);
                // 开始真正写卡
                startCardWrite(writeCardModel.getCos(), writeCardQuery.getRechargeAmount());
                break;

              case 20:
                sendResult.send(ResultStaus.ERROR_SUPPLY_GO);
                break;

              case 21: // 发送给蓝牙
                loadingManager.showWaiting("获取蓝牙mac...");
                // The amount is rounded to two decimals and scaled to the smallest unit exactly
                // (as the re-write does), so 0.29 gives 29.0 and the cast below 29.
                double amount = MoneyUtils.multiply(roundToTwoDecimals(writeCardQuery.getRechargeAmount()), 100.0);
                LogUtil.debug("充值充值金额" + amount);
                requestBluetoothCommand((int) amount);
                break;

              case 22:
                sendResult.send("写卡查询失败");
                break;
              case 23: // 写卡成功
                loadingManager.dismissDialogs();
                userInfo.setFirstUse(false);
                PrefsStore.savePerson(userInfo.getPhone(), context);
                // 判断如果finishAfterSuccess = true 就返回主界面;
                if (finishAfterSuccess) {
                  sendResult.send(ResultStaus.SUCCESS_MAIN);
                  finish();
                  return;
                }
                EventBus.getDefault().post(EventBusMessage.MONEY);
                sendResult.send(ResultStaus.SUCCESS_MAIN);
                break;
              case 24: // 写卡失败
                sendResult.send("写卡确认失败！");
                break;
              case 33: // 补写卡
                loadingManager.showWaiting("获取写卡指令...");
                cardDevice = cardManager.getCardInfo();
                LogUtil.info("获取mac1时的information数据", cardDevice.toString());
                // The stored state for this card and serial travels with the request: 666 is sent
                // and re-saved as 9, any other value is sent as it is.
                int storedState =
                    rechargeStates.getRechargeState(
                        userInfo.getCardId(), reWriteFind.getRechargeSerialNos());
                // Cases of one switch share a scope, so the map declared in case 15 is reused here
                // by assignment.
                map = new HashMap<>();
                map.put("terminalNo", cardDevice.getTerminalNo());
                map.put(
                    "balance",
                    String.valueOf(
                        (MoneyUtils.divide(cardDevice.getBalance(), 100, 2))));
                map.put("onlineSerialNo", cardDevice.getOnlineSerialNo());
                map.put("offlineSerialNo", cardDevice.getOfflineSerialNo());
                map.put("randomNo", cardDevice.getRandomNo());
                map.put("mac1", cardDevice.getMac1());
                map.put("id", reWriteFind.getRecordId());
                if (storedState == 666) {
                  map.put("state", String.valueOf(9));
                  rechargeStates.updateRechargeState(
                      userInfo.getCardId(), reWriteFind.getRechargeSerialNos(), 9);
                } else {
                  map.put("state", String.valueOf(storedState));
                }
                requestReWriteCard(map);

                break;
              case 34: // 获取指令失败
                sendResult.send("获取蓝牙指令失败，请检查蓝牙盒子状态。");
                break;
              case 35: // 写卡
                loadingManager.showWaiting("写卡中...");
                cardDevice = cardManager.getCardInfo();
                // As in code 13, state 1 is saved before the re-write confirm goes out.
                rechargeStates.saveRechargeState(
                    userInfo.getCardId(), reWriteFind.getRechargeSerialNos(), 1);
                userInfo.setBalance(cardDevice.getBalance());
                submitReWriteConfirm(
                    reWriteFind.getRecordId(),
                    cardDevice.getTerminalNo(),
                    String.valueOf(MoneyUtils.divide(cardDevice.getBalance(), 100, 2)),
                    reWriteCard
                        .getCos()
                        .substring((reWriteCard.getCos().length() - 8)));
                // 发送写卡确认
                break;
              case 36: // 补写卡请求
                // Unlike code 14, the record id is sent empty; cardDevice here is the snapshot
                // taken at code 33.
                submitCardRequest(
                    userInfo.getCardId(),
                    "",
                    "android   "
                        + "cos "
                        + reWriteCard.getCos()
                        + " payamount "
                        + reWriteFind.getRechargeAmount()
                        + " errorMsg"
                        + cardDevice.getWriteError());
                rechargeStates.saveRechargeState(
                    userInfo.getCardId(), reWriteFind.getRechargeSerialNos(), 2);
                sendResult.send(ResultStaus.ERROR_SUPPLY_GO);
                break;
              case 37: // 网络不稳定，请重试。
                sendResult.send(ResultStaus.ERROR_NET_TRY);
                break;
              case 40:
                break;
            }
          }
        };
  }

  /**
   * Sends the map built at code 15; the reply is stored in writeCardModel and 19 starts the write.
   * A refusal stores the message and sends 20; a transport error sends 37.
   */
  private void requestMac2(Map<String, String> map) {
    Flowable request =
        ServiceFactory.createService(context)
            .getWriteCardMac2(map)
            .compose(SchedulerTransformers.flowableSchedulers(context));
    ResultObserver<WriteCardModel> observer =
        new ResultObserver<WriteCardModel>(context) {
          @Override
          public void onSuccess(Result result, WriteCardModel writeCardModel) {
            BaseBindingActivity.this.writeCardModel = writeCardModel;
            LogUtil.info("充值", "获取mac2" + writeCardModel.toString());
            handler.sendEmptyMessage(19);
          }

          @Override
          public void showResultToast(Result result, WriteCardModel t) {
            super.showResultToast(result, t);
            resultStatus.setContent(result.getMsg());
            handler.sendEmptyMessage(20);
          }

          @Override
          public void handleError(Throwable e) {
            super.handleError(e);
            handler.sendEmptyMessage(37);
          }
        };
    request.subscribe(observer);
    addSubscription(observer);
  }

  /**
   * The context must be an Activity or the cast throws. Returns false only for LauncherActivity
   * and FirstLaunchActivity, which get no card manager or handler.
   */
  public boolean isNotLaunchPage(Context context) {
    Activity activity = (Activity) context;
    return !(activity instanceof LauncherActivity) && !(activity instanceof FirstLaunchActivity);
  }

  /**
   * First step of a top-up: the reply is stored in rechargePre, and 17 starts the status query
   * when a record id came back, 37 otherwise.
   */
  public void startRecharge(String cardId, String money) {
    loadingManager.showWaiting("充值中...");
    Flowable request =
        ServiceFactory.createService(context)
            .prepareRecharge(cardId, money)
            .compose(SchedulerTransformers.flowableSchedulers(context));
    ResultObserver<RechagePreModel> observer =
        new ResultObserver<RechagePreModel>(context) {
          @Override
          public void onSuccess(Result result, RechagePreModel rechargePreModule) {
            BaseBindingActivity.this.rechargePre = rechargePreModule;
            LogUtil.info("充值", "充值第一步" + rechargePre.toString());
            if (rechargePreModule.getRecordId() == null) {
              handler.sendEmptyMessage(37);
            } else handler.sendEmptyMessage(17);
          }

          @Override
          public void handleError(Throwable e) {
            super.handleError(e);
            handler.sendEmptyMessage(37);
          }

          @Override
          public void showResultToast(Result result, RechagePreModel rechargePreModule) {
            super.showResultToast(result, rechargePreModule);
            // 5005 offers a jump to plate verification. For 5006, charge_state "2" opens
            // SupplyActivity; "3", or a reply without data, shows the server message.
            switch (result.getCode()) {
              case 5005:
                loadingManager.showConfirm(
                    new DialogHelper.ChoiceCallback() {
                      @Override
                      public void onConfirm() {
                        userInfo.setFirstUse(false);
                        navigateTo(VertifyActivity.class);
                      }

                      @Override
                      public void onCancel() {
                        loadingManager.dismissDialogs();
                      }
                    },
                    "",
                    "您还没有车牌校验，是否前往？",
                    "校验车牌",
                    "取消");
                break;
              case 5006:
                // "2".equals keeps a null charge state out of the SupplyActivity branch, so it
                // falls to the message instead.
                if (rechargePreModule != null && "2".equals(rechargePreModule.getCharge_state())) {
                  context.startActivity(new Intent(context, SupplyActivity.class));
                  break;
                } else {
                  resultStatus.setContent(result.getMsg());
                  handler.sendEmptyMessage(18);
                }
                break;
              default:
                resultStatus.setContent(result.getMsg());
                handler.sendEmptyMessage(18);
                break;
            }
          }
        };
    request.subscribe(observer);
    addSubscription(observer);
  }

  /** 发送写卡确认请求 */
  public void confirmWriteCard(String recordId, String termianlNo, String money, String cos) {
    LogUtil.info("充值", "写卡确认" + cos);
    Flowable request =
        ServiceFactory.createService(context)
            .confirmWriteCard(recordId, termianlNo, money, cos)
            .compose(SchedulerTransformers.flowableSchedulers(context));
    ResultObserver<WriteCardModelCon> observer =
        new ResultObserver<WriteCardModelCon>(context) {
          @Override
          public void onSuccess(Result result, WriteCardModelCon writeCardModelCon) {
            rechargeStates.saveRechargeState(
                cardDevice.getCardId(), writeCardModel.getSerialno(), 666);
            handler.sendEmptyMessage(23);
          }

          @Override
          public void showResultToast(Result result, WriteCardModelCon writeCardModelCon) {
            super.showResultToast(result, writeCardModelCon);
            resultStatus.setContent(result.getMsg());
            handler.sendEmptyMessage(24);
          }

          @Override
          public void handleError(Throwable e) {
            super.handleError(e);
            handler.sendEmptyMessage(37);
          }
        };
    request.subscribe(observer);
    addSubscription(observer);
  }

  public String getBalanceText() {
    // A zero balance or a missing user returns "0". Otherwise the "#.00" pattern always shows two
    // decimals and drops a leading zero, so a value of 0.5 formats as ".50", with a decimal point
    // whatever the device's locale, as the server reads it.
    if (getUserInformation() != null && getUserInformation().getBalance() != 0) {
      return new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US))
          .format(MoneyUtils.divide(getUserInformation().getBalance(), 100, 2));
    } else {
      return "0";
    }
  }

  /**
   * Keeps the final 22 characters, e.g. a 30-character string loses its first 8; a string shorter
   * than 22 makes substring throw.
   */
  public String getLast22Chars(String mac2) {
    return mac2.substring((mac2.length() - 22), mac2.length());
  }

  /**
   * Runs cardManager.readCard as an Rx job and sends its int as a code; the handler treats 3 as a
   * read card and 4 as a failure. Called from code 6.
   */
  public void requestCardOwnerInfo() {
    disposable =
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> emitter.onNext(cardManager.readCard()))
            .compose(SchedulerTransformers.observableSchedulers())
            .subscribe(res -> handler.sendEmptyMessage(res));
  }

  /**
   * Runs cardManager.readOwnerInfo as an Rx job and sends its int as a code; the handler treats 6
   * as owner info read and 5 as a failure. Called from code 1.
   */
  public void requestCardInfo() {
    disposable =
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> emitter.onNext(cardManager.readOwnerInfo()))
            .compose(SchedulerTransformers.observableSchedulers())
            .subscribe(res -> handler.sendEmptyMessage(res));
  }

  /** read card loop */
  public void startReadLoop() {
    // Called from code 7; connect()'s result is the next code, 1 going on to read owner info and 2
    // reporting a failed connection.
    LogUtil.info("handler信息", getSdkVersion() + "");
    // Looper.prepare() gives this worker thread a Looper, so connect() can run code that needs
    // one. connect() runs and its result is emitted before Looper.loop(), which runs what the
    // maker's code posted to the looper and then ends, as the looper is told to quit first.
    // prepare() throws if the thread already has a Looper, and the error consumer below only logs
    // that throwable.
    disposable =
        Observable.create(
                (ObservableOnSubscribe<Integer>)
                    emitter -> {
                      Looper.prepare();
                      emitter.onNext(cardManager.connect());
                      Looper.myLooper().quitSafely();
                      Looper.loop();
                    })
            .compose(SchedulerTransformers.observableSchedulers())
            .subscribe(
                value -> handler.sendEmptyMessage(value),
                new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) throws Exception {
                    LogUtil.info("handler信息错误", throwable.getMessage());
                  }
                });
  }

  /**
   * This disposes only the subscription currently held in disposable. Observers registered through
   * addSubscription are not touched here.
   */
  protected void cancelRequest() {
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
  }

  /** Ends the card job this screen is running and drops the link to the OBU in use. */
  public void disconnectDevice() {
    // The current job is disposed before disconnecting, so its result is no longer delivered as a
    // code.
    cancelRequest();
    cardManager.disconnect();
  }

  /**
   * Called on the main thread from code 3, after userInfo is filled and saved.
   */
  public abstract void onCardReady();

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, getLayoutId());
    if (isNotLaunchPage(context)) { // 初始化handler
      cardManager = CardServiceProvider.getInstance(getApplicationContext()); // 蓝牙管理器
      initHandler();
    }

    ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
    // 初始化参数
    resultStatus = new ResultStatusModel();
    sendResult = new SendResult(resultStatus, context);
    executor =
        new ThreadPoolExecutor(1, 5, 20, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    onBeforeInit();
    initViews();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // shutdown lets tasks already queued finish but refuses new ones.
    cancelRequest();
    executor.shutdown();
    // The handler exists only off launch pages, so its cleanup is guarded the same way; removing
    // queued messages keeps pending codes from running after the screen is destroyed.
    if (isNotLaunchPage(this)) {
      handler.removeCallbacksAndMessages(null);
    }
    EventBus.getDefault().unregister(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's home arrow acts like the back key.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Dialogs are closed on pause only when loadingManager reports them dismissable; others stay
    // up.
    if (loadingManager.isDismissable()) {
      loadingManager.dismissDialogs();
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }
}
