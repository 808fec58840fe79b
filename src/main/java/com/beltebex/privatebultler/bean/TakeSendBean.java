package com.beltebex.privatebultler.bean;

/**
 * 取送需求
 */
public class TakeSendBean extends TagencyBean {

}
