/*
 * Changes a reader's cached peek code so that the pending token is reported under a paired code.
 * When the pending token is not one of the three accepted codes, it throws a descriptive
 * IllegalStateException instead. For an h reader the work is delegated to its o() method. For any
 * other reader the code comes from field i and is computed through access$4600 first when it is 0.
 * The static block builds the four message fragments in z that make up the exception text.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class b
        extends u
{

    /**
     * Mapping applied: 13 becomes 9, 12 becomes 8 and 14 becomes 10. Each case returns right after
     * storing the new code, and field i is the only thing it changes.
     */
    @Override
    public final void a(a reader)
    {
        if (reader instanceof h)
        {
            ((h)reader).o();
        } else
        {
            int i = reader.i;
            int peeked = i;
            // When no code is cached (the value is 0), access$4600 supplies one.
            if (i == 0)
            {
                peeked = a.access$4600(reader);
            }
            if (peeked == 13)
            {
                reader.i = 9;
                return;
            }
            if (peeked == 12)
            {
                reader.i = 8;
                return;
            }
            if (peeked == 14)
            {
                reader.i = 10;
                return;
            } else
            {
                // The message interleaves z[1], z[0], z[2] and z[3] with the reader's f(), the
                // access$4700 value, u() and q().
                throw new IllegalStateException((new StringBuilder(z[1])).append(reader.f()).append(z[0]).append(a.access$4700(reader)).append(z[2]).append(reader.u()).append(z[3]).append(reader.q()).toString());
            }
        }
    }

    /**
     * Filled once by the static block. All four indices are used by the exception message above.
     */
    private static final String[] z;

    /**
     * Builds four strings into slots 0, 1, 2 and 3 in that order. state starts at -1 and moves
     * through 0, 1 and 2 as each slot is stored, and z is published after slot 3. Each string's
     * characters are XORed in place with a key chosen by index modulo 5, and the result is
     * interned.
     */
    static
    {
        String[] target = new String[4];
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
            // Text of length at most 1 starts directly in the XOR phase. Longer text reaches that
            // phase after one pass through the completion check.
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
                        // The key repeats every five characters, so characters 0 and 5 share a
                        // key.
                        switch (keyIndex % 5)
                        {
                            case 0:
                                key = 84;
                                break;
                            case 1:
                                key = 111;
                                break;
                            case 2:
                                key = 27;
                                break;
                            case 3:
                                key = 11;
                                break;
                            default:
                                key = 63;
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
                // Once pos reaches the length, every character has been XORed and the string is
                // stored into the current slot.
                if (length <= pos)
                {
                    String value = new String(chars).intern();
                    switch (state)
                    {
                        case 0:
                            target[slot] = value;
                            encoded = "";
                            slot = 2;
                            target = result;
                            state = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            slot = 3;
                            target = result;
                            encoded = "";
                            state = 2;
                            continue outer;
                        case 2:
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
}
