/*
 * Empty marker class; subscribers react to its type alone, as it carries no data.
 */
package com.obmenia.demo.eventbus;

public class AccountUpgradeEvent {
}
