package com.beltebex.privatebultler.bean;

/**
 * 发布的代购需求
 */
public class HomeshopBean extends HomeTagencyBean {

}
