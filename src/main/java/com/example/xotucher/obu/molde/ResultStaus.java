package com.example.xotucher.obu.molde;

/**
 * Constant order matters: ResultStatusModel parcels these by ordinal.
 */
public enum ResultStaus {
    
    SUCCESS_MAIN, 

    ERROR_NET_TRY,   // 充值遇到网络问题

    ERROR_UNENOUGH_MODIFY,   // 账户余额不足

    ERROR_ONE_TRY,   // 充值异常，再充一元批写

    ERROR_BREAK_TRY,  // 蓝牙中断

    ERROR_SUPPLY_GO,   // 补写卡

    ERROR_NORMAL_BREAK  // 充值失败,返回重试
}
