package com.beltebex.privatebultler.bean;

/**
 * 代购需求
 */
public class ShopingServiceBean extends TagencyBean {

}
