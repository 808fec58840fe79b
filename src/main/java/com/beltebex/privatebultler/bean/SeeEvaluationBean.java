package com.beltebex.privatebultler.bean;

/**
 * 查看评价：评论的内容
 */
public class SeeEvaluationBean extends Commentbean {

}
