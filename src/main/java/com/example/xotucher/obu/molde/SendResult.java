/*
 * Fills a shared ResultStatusModel with the title, button text and message for one recharge
 * outcome, then opens ResultActivity with that model under the "status" extra. Each send overload
 * overwrites fields of the same model instance in place. Earlier values such as the money amounts
 * therefore survive unless changed. Every overload ends by calling startResultActivity.
 */
package com.example.xotucher.obu.molde;

import android.content.Context;
import android.content.Intent;

import com.example.xotucher.obu.ui.newWay.ui.pages.ResultActivity;

public class SendResult {

    public ResultStatusModel model;
    public Context context;

    public SendResult(ResultStatusModel model, Context context) {
        this.model = model;
        this.context = context;
    }

    public void startResultActivity() {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("status", model);
        context.startActivity(intent);
    }

    /**
     * Uses only the content of m; its status, title and button text are replaced by the generic
     * failure values, the title "recharge failed" and the button "go back and retry".
     */
    public void send(ResultStatusModel m) {

        model.setStaus(ResultStaus.ERROR_NORMAL_BREAK);
        model.setStatusTest("充值失败");
        model.setButtonMsg("返回重试");
        model.setContent(m.getContent());
        startResultActivity();
    }

    public void send(String msg) {

        model.setStaus(ResultStaus.ERROR_NORMAL_BREAK);
        model.setStatusTest("充值失败");
        model.setButtonMsg("返回重试");
        model.setContent(msg);
        startResultActivity();

    }

    public void send(ResultStaus status) {
        // ERROR_NORMAL_BREAK has no case here, so for that status the model keeps whatever it held
        // before and the activity still starts. A null status throws NullPointerException at the
        // switch.
        switch (status) {
            case ERROR_ONE_TRY:
                model.setStaus(status);
                model.setStatusTest("充值失败");
                model.setButtonMsg("再冲一元");
                model.setContent("充值遇到点问题，请再充值1元进行补写，此一元会和上笔充值金额一起到账");
                break;
            case ERROR_NET_TRY:
                model.setStaus(status);
                model.setStatusTest("充值失败");
                model.setButtonMsg("再试一次");
                model.setContent("网络出错了，请检查网络状态");
                break;
            case SUCCESS_MAIN:
                model.setStaus(status);
                model.setStatusTest("充值成功");
                model.setButtonMsg("返回首页");
                model.setContent("");
                break;
            case ERROR_BREAK_TRY:
                model.setStaus(status);
                model.setStatusTest("充值失败");
                model.setButtonMsg("再试一次");
                model.setContent("蓝牙连接中断，请开启蓝牙设备后充值");
                break;
            case ERROR_SUPPLY_GO:
                model.setStaus(status);
                model.setStatusTest("充值失败");
                model.setButtonMsg("去补写卡");
                model.setContent("充值遇到点问题，请进行补写卡查询");
                break;
            case ERROR_UNENOUGH_MODIFY:
                model.setStaus(status);
                model.setStatusTest("充值失败");
                model.setButtonMsg("修改充值金额");
                model.setContent("账户余额不足，建议修改充值金额或进行储值卡充值");
                break;
        }
        startResultActivity();
    }
}
