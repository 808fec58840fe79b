package com.beltebex.privatebultler.bean;

import java.io.Serializable;

/**
 * 收藏的任务
 */
public class TaskCollectionBean implements Serializable {

}
