/*
 * Final class with no members, so instances carry no data.
 */
package com.lannebex.xsgmain.bean;

public final class HomeBean {

}
