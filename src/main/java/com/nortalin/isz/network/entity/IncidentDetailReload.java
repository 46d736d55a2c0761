package com.nortalin.isz.network.entity;

/**
 * 警情详情加载更多
 */
public class IncidentDetailReload {
}
