/*
 * Empty marker event class; subscribers act on its type, since it carries no fields.
 */
package com.obmenia.demo.eventbus.event;

public class RedDotEvent {
}
