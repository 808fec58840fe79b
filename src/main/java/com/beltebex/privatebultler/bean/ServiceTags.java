/*
 * Wraps a single string, iname, with a getter and setter.
 */
package com.beltebex.privatebultler.bean;

/**
 * 服务标签实体类
 *
 */
public class ServiceTags {
   private String  iname;

public String getIname() {
	return iname;
}

public void setIname(String iname) {
	this.iname = iname;
}
   
}
