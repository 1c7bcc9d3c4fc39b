package com.u2020.sdk.permissions;

/**
 * Receives the outcome of Permissions.ensureEach: one onNext per permission, then onComplete with
 * the comma-joined permissions not granted, then onGranted or onDenied.
 */
public interface PermissionsObserver {
	void onNext(Permission permission);

	void onComplete(String notGranted);

	void onGranted();

	void onDenied();
}
