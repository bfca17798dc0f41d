package com.example.xotucher.obu.ui.httpTools;

/**
 * Adds nothing; all behaviour comes from the superclass.
 */
public class CustomGlideModule extends a.b.a.n.a_2 {
}
