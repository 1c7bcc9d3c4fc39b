/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.obmenia.sdk.model;

public class ExtensionBean {
}
