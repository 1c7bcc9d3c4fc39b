/*
 * Immutable wrapper around a java.lang.reflect.Type, which ReflectionUtils passes to Gson as the
 * target type.
 */
package com.obmenia.sdk.net.utilss.reflection;

import java.lang.reflect.Type;

public class TypeDiscoverInfo {
    private final Type type;

    public TypeDiscoverInfo(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
