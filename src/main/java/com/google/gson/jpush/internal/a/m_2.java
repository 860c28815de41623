/*
 * Reads and writes Map values using the key and value adapters chosen by l. Reading takes one of
 * two layouts, chosen by the first token: pairs each wrapped in their own a()/b() calls, or a
 * c()/d() group of key and value entries. Both layouts build the map through the constructor d and
 * reject a key that already maps to a non-null value. Writing emits keys as strings, unless the
 * factory's b_3 flag is set; then keys are turned into elements first, and if any of them is a t
 * or z element the map is written as a list of pairs.
 */
package com.google.gson.jpush.internal.a;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class m_2<K, V> extends com.google.gson.jpush.al
{
    /**
     * Filled by the static block. z[0] starts duplicate-key errors, and z[1] is the key name
     * written for y key elements.
     */
    private static final String[] z;
    final l a;
    private final com.google.gson.jpush.al<K> b;
    private final com.google.gson.jpush.al<V> c_2;
    private final com.google.gson.jpush.internal.ae<? extends Map<K, V>> d;

    /**
     * Fills slot 0 and then slot 1 (state -1, then 0), XORing each character in place with a key
     * chosen by index modulo 5. z is published after slot 1.
     */
    static
    {
        String[] target = new String[2];
        String encoded = "";
        int state = -1;
        String[] result = target;
        int slot = 0;
        outer: while (true)
        {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int phase;
            if (length <= 1)
            {
                pos = 0;
                phase = 0;
            } else
            {
                pos = 0;
                phase = 1;
            }
            while (true)
            {
                if (phase == 0)
                {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true)
                    {
                        char ch = buffer[pos];
                        int key;
                        switch (keyIndex % 5)
                        {
                            case 0:
                                key = 122;
                                break;
                            case 1:
                                key = 72;
                                break;
                            case 2:
                                key = 22;
                                break;
                            case 3:
                                key = 27;
                                break;
                            default:
                                key = 71;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
                        pos = keyIndex + 1;
                        if (length != 0)
                        {
                            break;
                        }
                        buffer = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                    phase = 1;
                    continue;
                }
                if (length <= pos)
                {
                    String value = new String(chars).intern();
                    switch (state)
                    {
                        case 0:
                            target[slot] = value;
                            z = result;
                            break outer;
                        default:
                            target[slot] = value;
                            encoded = "";
                            slot = 1;
                            target = result;
                            state = 0;
                            continue outer;
                    }
                }
                phase = 0;
            }
        }
    }

    public m_2(l factory, com.google.gson.jpush.k gson, Type keyType, com.google.gson.jpush.al keyTypeAdapter, Type valueType,
                          com.google.gson.jpush.al valueTypeAdapter, com.google.gson.jpush.internal.ae constructor)
    {
        super();
        // The factory is kept so that writes can read its b_3 flag.
        a = factory;
        // The key and value adapters are each wrapped in y along with gson and their declared
        // type.
        b = new y<>(gson, keyTypeAdapter, keyType);
        c_2 = new y<>(gson, valueTypeAdapter, valueType);
        d = constructor;
    }

    @Override
    public final Object a(com.google.gson.jpush.b.a reader)
    {
        com.google.gson.jpush.b.c token = reader.f();
        Map<K, V> map;
        // For token c.i, j() is called and null is returned without building a map.
        if (token == com.google.gson.jpush.b.c.i)
        {
            reader.j();
            map = null;
        } else
        {
            // The map instance comes from the constructor supplied by the factory.
            map = d.a();
            // Pair layout: an outer a()/b() surrounds the loop, and each key with its value is
            // read between an inner a() and b().
            if (token == com.google.gson.jpush.b.c.a)
            {
                reader.a();
                while (reader.e())
                {
                    reader.a();
                    K key = b.a(reader);
                    // A non-null result from put means the key already had a value, which raises
                    // af built from z[0] and the key.
                    if (map.put(key, c_2.a(reader)) != null)
                    {
                        throw new com.google.gson.jpush.af((new StringBuilder(z[0])).append(key).toString());
                    }
                    reader.b();
                }
                reader.b();
            } else
            {
                reader.c();
                while (reader.e())
                {
                    // Object layout: u.a_3.a is applied to the reader before each key, and then
                    // the key adapter and the value adapter read in turn.
                    com.google.gson.jpush.internal.u.a_3.a(reader);
                    K key = b.a(reader);
                    if (map.put(key, c_2.a(reader)) != null)
                    {
                        throw new com.google.gson.jpush.af((new StringBuilder(z[0])).append(key).toString());
                    }
                }
                reader.d();
            }
        }
        return map;
    }

    @Override
    public final void a(com.google.gson.jpush.b.d writer, Object obj)
            throws IOException
    {
        Map map = (Map)obj;
        if (map == null)
        {
            // A null map is written through f().
            writer.f();
        } else
        if (!a.b_3)
        {
            // Without b_3, every key is written as String.valueOf(key): Integer 5 becomes "5" and
            // a null key becomes "null". Entries follow the map's iteration order.
            writer.d();
            Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry entry = (Map.Entry)iterator.next();
                writer.a(String.valueOf(entry.getKey()));
                c_2.a(writer, (V) entry.getValue());
            }
            writer.e();
        } else
        {
            // With b_3, keys are converted to elements first. Keys and values go into parallel
            // lists filled in one pass, so index i in both belongs to the same entry.
            List keys = new ArrayList(map.size());
            ArrayList values = new ArrayList(map.size());
            Iterator entries = map.entrySet().iterator();
            boolean hasComplexKeys = false;
            while (entries.hasNext())
            {
                Map.Entry entry = (Map.Entry)entries.next();
                com.google.gson.jpush.w keyElement = b.a((K) entry.getKey());
                keys.add(keyElement);
                values.add(entry.getValue());
                boolean isComplex;
                // A single t or z key element is enough to switch the whole map to the pair
                // layout.
                if ((keyElement instanceof com.google.gson.jpush.t) || (keyElement instanceof com.google.gson.jpush.z))
                {
                    isComplex = true;
                } else
                {
                    isComplex = false;
                }
                hasComplexKeys |= isComplex;
            }
            if (hasComplexKeys)
            {
                // Pair layout: each entry is a b()/c() group holding the key element (written
                // through ag.a) followed by the value, all inside an outer b()/c().
                writer.b();
                for (int i = 0; i < keys.size(); i++)
                {
                    writer.b();
                    com.google.gson.jpush.internal.ag.a((com.google.gson.jpush.w)keys.get(i), writer);
                    c_2.a(writer, (V) values.get(i));
                    writer.c();
                }

                writer.c();
            } else
            {
                writer.d();
                for (int j = 0; j < keys.size(); j++)
                {
                    com.google.gson.jpush.w keyElement = (com.google.gson.jpush.w)keys.get(j);
                    String keyName;
                    // A primitive key becomes a name as follows: k() gives String.valueOf(b()),
                    // a() gives Boolean.toString(g()), and l() gives c(). A primitive matching
                    // none of these, or a key element of any other class, hits AssertionError.
                    if (keyElement instanceof com.google.gson.jpush.ac)
                    {
                        com.google.gson.jpush.ac primitive = keyElement.j();
                        if (primitive.k())
                        {
                            keyName = String.valueOf(primitive.b());
                        } else
                        if (primitive.a())
                        {
                            keyName = Boolean.toString(primitive.g());
                        } else
                        if (primitive.l())
                        {
                            keyName = primitive.c();
                        } else
                        {
                            throw new AssertionError();
                        }
                    } else
                    if (keyElement instanceof com.google.gson.jpush.y)
                    {
                        // Every y key element is written under the same fixed name, z[1].
                        keyName = z[1];
                    } else
                    {
                        throw new AssertionError();
                    }
                    writer.a(keyName);
                    c_2.a(writer, (V) values.get(j));
                }

                writer.e();
            }
        }
    }
}
