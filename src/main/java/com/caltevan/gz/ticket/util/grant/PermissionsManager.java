/*
 * Keeps one process-wide list of actions waiting for permission results. A request splits the
 * permissions into granted and missing, parks the action with its missing set, reports the granted
 * ones at once, then asks the system only for the missing ones. Results passed to
 * notifyPermissionsChange reach each waiting action once per permission, and an action leaves the
 * list when nothing is owed to it. The list is guarded by the instance lock, while callbacks run
 * outside it.
 */
package com.caltevan.gz.ticket.util.grant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 运行时权限。已授予的权限立即回调 onGranted，其余向系统申请，
 * 结果由 onRequestPermissionsResult 经 notifyPermissionsChange 交给等待的 action。
 */
public class PermissionsManager {
	/** 申请码，Fragment 只允许低 8 位 */
	private static final int REQUEST_CODE = 1;

	/**
	 * Created lazily under the class lock by getInstance and kept for the life of the process.
	 */
	private static PermissionsManager instance;

	/** 等待结果的 action 及其尚未有结果的权限 */
	private final List<PendingAction> pendingActions = new ArrayList<PendingAction>();

	private PermissionsManager() {
	}

	public static synchronized PermissionsManager getInstance() {
		if (instance == null) {
			instance = new PermissionsManager();
		}
		return instance;
	}

	public boolean hasPermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
		// When nothing is missing no system request is made, and the granted permissions have
		// already been reported.
		String[] missing = collectMissing(activity, permissions, action);
		if (missing.length > 0) {
			ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
		}
	}

	public void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions, PermissionsResultAction action) {
		// The fragment's activity is used for the permission check, so the fragment must be
		// attached.
		String[] missing = collectMissing(fragment.getActivity(), permissions, action);
		if (missing.length > 0) {
			fragment.requestPermissions(missing, REQUEST_CODE);
		}
	}

	/**
	 * 已授予的立即回调，未授予的登记到 action 下等待结果，返回需要申请的权限
	 */
	private String[] collectMissing(Context context, String[] permissions, PermissionsResultAction action) {
		// LinkedHashSet keeps the request order and drops duplicates, so a permission listed twice
		// is requested and reported once.
		Set<String> missing = new LinkedHashSet<String>();
		List<String> granted = new ArrayList<String>();
		for (String permission : permissions) {
			if (hasPermission(context, permission)) {
				granted.add(permission);
			} else {
				missing.add(permission);
			}
		}
		// An action with nothing missing is never parked. Example: CAMERA granted and LOCATION not
		// gives a pending set {LOCATION}, onGranted(CAMERA) right away, and a system request for
		// LOCATION only.
		if (missing.size() > 0) {
			synchronized (this) {
				pendingActions.add(new PendingAction(action, missing));
			}
		}
		for (String permission : granted) {
			action.onGranted(permission);
		}
		return missing.toArray(new String[missing.size()]);
	}

	/**
	 * 把申请结果交给等待这些权限的 action；一个 action 的权限都有结果后不再等待
	 */
	public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
		List<PendingAction> actions;
		synchronized (this) {
			// A snapshot is walked so that callbacks never run while the lock is held, and so that
			// new requests made from a callback don't change the list being iterated.
			actions = new ArrayList<PendingAction>(pendingActions);
		}
		for (PendingAction pending : actions) {
			// The loop stops at the shorter array, so an empty result pair reports nothing and
			// leaves every action waiting.
			for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
				// remove returns false for a permission this action isn't waiting on or has
				// already heard about, which keeps it to one callback per permission per action;
				// two actions waiting on the same permission both hear the result.
				if (!pending.waiting.remove(permissions[i])) {
					continue;
				}
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					pending.action.onGranted(permissions[i]);
				} else {
					pending.action.onDenied(permissions[i]);
				}
			}
			// An action that is only partly answered stays parked until a later result.
			if (pending.waiting.isEmpty()) {
				synchronized (this) {
					pendingActions.remove(pending);
				}
			}
		}
	}

	/**
	 * Pairs an action with the permissions still owed to it; the set shrinks as results arrive.
	 */
	private static class PendingAction {
		private final PermissionsResultAction action;
		private final Set<String> waiting;

		private PendingAction(PermissionsResultAction action, Set<String> waiting) {
			this.action = action;
			this.waiting = waiting;
		}
	}
}
