package com.beltebex.privatebultler.bean;

/**
 * 收藏的商品
 */
public class ServiceproductsBean extends ServiceProducts {

}
