package com.beltebex.privatebultler.bean;

/**
 * 私人定制需求
 */
public class PersonalizedBean extends TagencyBean {

}
