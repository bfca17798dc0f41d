package com.example.xotucher.obu;

public class StringPair {
    private String first;
    private String second;

    // The third argument is accepted but not stored.
    public StringPair(String first, String second, String s) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
