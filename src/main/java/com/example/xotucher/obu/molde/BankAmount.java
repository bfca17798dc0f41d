/*
 * Holds one double price; the package-private field is also settable directly.
 */
package com.example.xotucher.obu.molde;

public class BankAmount {
    double price;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }


}
