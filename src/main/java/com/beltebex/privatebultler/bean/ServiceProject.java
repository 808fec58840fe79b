package com.beltebex.privatebultler.bean;

import java.io.Serializable;

/**
 * 服务项目
 */
public class ServiceProject implements Serializable {

}
