/*
 * Declares two constants, MONEY and DISPLAY, carrying no fields or behavior.
 */
package com.example.xotucher.obu.molde;

public enum EventBusMessage {
    MONEY,
    DISPLAY,
}
