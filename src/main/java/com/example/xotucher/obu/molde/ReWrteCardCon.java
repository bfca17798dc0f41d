package com.example.xotucher.obu.molde;

/**
 * rewritecard/confirm reply, the same shape as the writecard/confirm one.
 */
public class ReWrteCardCon extends WriteCardModelCon {
}
