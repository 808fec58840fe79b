package com.beltebex.privatebultler.bean;

/**
 * 发布的取送需求
 */
public class HomeTakesendBean extends HomeTagencyBean {

}
