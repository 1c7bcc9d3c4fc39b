/*
 * Declares no members beyond BaseData's ret, msg and sessionid.
 */
package com.obmenia.sdk.model;

public class HttpBaseResult extends BaseData {
}
