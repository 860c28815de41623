/*
 * Adapter factory for Map types. For any raw type assignable to Map, it resolves the key and value
 * types, picks an adapter for each along with a constructor, and returns an m_2. For any other
 * type it returns null.
 */
package com.google.gson.jpush.internal.a;

import java.lang.reflect.Type;
import java.util.Map;

public final class l
        implements com.google.gson.jpush.am
{

    public l(com.google.gson.jpush.internal.f constructorFactory, boolean complexMapKeys)
    {
        a_3 = constructorFactory;
        b_3 = complexMapKeys;
    }

    @Override
    public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k gson, com.google.gson.jpush.a.a<T> typeToken)
    {
        Type type = typeToken.b();
        m_2 adapter = null;
        Class rawType = typeToken.a();
        if (Map.class.isAssignableFrom(rawType))
        {
            Type[] keyAndValueTypes = com.google.gson.jpush.internal.b.b(type, com.google.gson.jpush.internal.b.b(type));
            com.google.gson.jpush.al keyAdapter;
            // Boolean keys, boxed or primitive, use z.f instead of an adapter looked up from gson.
            if (keyAndValueTypes[0] == Boolean.class || keyAndValueTypes[0] == Boolean.TYPE)
            {
                keyAdapter = z.f;
            } else
            {
                keyAdapter = gson.a(com.google.gson.jpush.a.a.a(keyAndValueTypes[0]));
            }
            com.google.gson.jpush.al valueAdapter = gson.a(com.google.gson.jpush.a.a.a(keyAndValueTypes[1]));
            com.google.gson.jpush.internal.ae constructor = a_3.a(typeToken);
            adapter = new m_2<>(this, gson, keyAndValueTypes[0], keyAdapter, keyAndValueTypes[1], valueAdapter, constructor);
        }
        return adapter;
    }

    private final com.google.gson.jpush.internal.f a_3;
    /**
     * Read by m_2 while writing, to decide whether keys may be written as structured elements.
     */
    final boolean b_3;
}
