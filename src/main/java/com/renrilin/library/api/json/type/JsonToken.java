package com.renrilin.library.api.json.type;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures the full generic type T of an anonymous subclass, such as
 * {@code new JsonToken<DataResult<List<X>>>() {}}, so the json converter can build the nested
 * type arguments that erasure would otherwise lose.
 */
public abstract class JsonToken<T> {
    private final Type type;

    protected JsonToken() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalArgumentException("JsonToken must be created with a type argument: new JsonToken<X>() {}");
        }
        this.type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
