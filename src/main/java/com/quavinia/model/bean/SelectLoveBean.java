package com.quavinia.model.bean;

/**
 * One user offered on the pick-one screen: the same card fields as HomeBean, all Strings.
 */
public class SelectLoveBean extends HomeBean {
}
