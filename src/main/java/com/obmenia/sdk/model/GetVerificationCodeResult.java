/*
 * Declares no members beyond BaseData's ret, msg and sessionid.
 */
package com.obmenia.sdk.model;

public class GetVerificationCodeResult extends BaseData {
}
