package com.nortalin.isz.network.entity;

/**
 * 警情转发刷新
 */
public class IncidentTransferReload {
}
