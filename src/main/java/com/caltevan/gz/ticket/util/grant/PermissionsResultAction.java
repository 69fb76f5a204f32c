/*
 * Callbacks a caller supplies to hear whether each permission was granted or denied.
 */
package com.caltevan.gz.ticket.util.grant;

/**
 * 权限申请结果，每个权限回调一次
 */
public abstract class PermissionsResultAction {

	public abstract void onGranted(String permission);

	public abstract void onDenied(String permission);
}
