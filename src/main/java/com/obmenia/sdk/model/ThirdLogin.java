/*
 * Adds nothing to LoginReturn; it deserializes into the same fields under a separate type.
 */
package com.obmenia.sdk.model;

public class ThirdLogin extends LoginReturn {
}
