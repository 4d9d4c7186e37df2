/*
 * The three positions of the home page app bar that AppBarStateListener reports.
 */
package com.lannebex.xsgmain.ui.home;

/**
 * Home 页状态模式管理
 */
public enum State {
    EXPANDED,
    COLLAPSED,
    INTERMEDIATE
}
