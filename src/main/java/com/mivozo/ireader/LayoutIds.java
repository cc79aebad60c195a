package com.mivozo.ireader;

/**
 * The layout ids, under the name the ViewBinding classes read them by; the values are the ones aapt
 * gives the app's layouts (R.layout).
 */
public abstract class LayoutIds extends com.mineno.eggyolk.R.layout {
}
