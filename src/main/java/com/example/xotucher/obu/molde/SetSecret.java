package com.example.xotucher.obu.molde;

/**
 * secret/setsecret reply; the code of its Result tells whether the key pair was taken.
 */
public class SetSecret {
}
