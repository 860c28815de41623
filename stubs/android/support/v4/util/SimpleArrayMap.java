/* Stand-in for the Android support library (not served by any registry): only the members this app and Glide call. */
package android.support.v4.util;

import java.util.Arrays;

/**
 * A map kept in two parallel arrays, ordered by insertion; keys are compared with equals().
 */
public class SimpleArrayMap<K, V> {

    Object[] mKeys = new Object[4];
    Object[] mValues = new Object[4];
    int mSize;

    public SimpleArrayMap() {
    }

    public int indexOfKey(Object key) {
        // Keys are found by a linear scan, so get, put and remove take time linear in the size;
        // the support library keeps keys sorted by hash code and binary-searches them, so its
        // iteration order follows hash codes rather than insertion.
        for (int i = 0; i < mSize; i++) {
            Object k = mKeys[i];
            if (k == key || (k != null && k.equals(key))) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        for (int i = 0; i < mSize; i++) {
            Object v = mValues[i];
            if (v == value || (v != null && v.equals(value))) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public V get(Object key) {
        int i = indexOfKey(key);
        return i >= 0 ? (V) mValues[i] : null;
    }

    @SuppressWarnings("unchecked")
    public K keyAt(int index) {
        checkIndex(index);
        return (K) mKeys[index];
    }

    @SuppressWarnings("unchecked")
    public V valueAt(int index) {
        checkIndex(index);
        return (V) mValues[index];
    }

    @SuppressWarnings("unchecked")
    public V setValueAt(int index, V value) {
        checkIndex(index);
        V old = (V) mValues[index];
        mValues[index] = value;
        return old;
    }

    public boolean isEmpty() {
        return mSize == 0;
    }

    public int size() {
        return mSize;
    }

    @SuppressWarnings("unchecked")
    public V put(K key, V value) {
        int i = indexOfKey(key);
        if (i >= 0) {
            V old = (V) mValues[i];
            mValues[i] = value;
            return old;
        }
        if (mSize == mKeys.length) {
            int n = mSize * 2;
            mKeys = Arrays.copyOf(mKeys, n);
            mValues = Arrays.copyOf(mValues, n);
        }
        mKeys[mSize] = key;
        mValues[mSize] = value;
        mSize++;
        return null;
    }

    public void putAll(SimpleArrayMap<? extends K, ? extends V> array) {
        for (int i = 0; i < array.mSize; i++) {
            put(array.keyAt(i), array.valueAt(i));
        }
    }

    public V remove(Object key) {
        int i = indexOfKey(key);
        return i >= 0 ? removeAt(i) : null;
    }

    @SuppressWarnings("unchecked")
    public V removeAt(int index) {
        checkIndex(index);
        V old = (V) mValues[index];
        int moved = mSize - index - 1;
        System.arraycopy(mKeys, index + 1, mKeys, index, moved);
        System.arraycopy(mValues, index + 1, mValues, index, moved);
        // The arrays never shrink here after removals; the support library reallocates smaller
        // arrays once the map falls well below its capacity.
        mSize--;
        mKeys[mSize] = null;
        mValues[mSize] = null;
        return old;
    }

    public void clear() {
        Arrays.fill(mKeys, 0, mSize, null);
        Arrays.fill(mValues, 0, mSize, null);
        mSize = 0;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= mSize) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof SimpleArrayMap) {
            SimpleArrayMap<?, ?> map = (SimpleArrayMap<?, ?>) object;
            if (size() != map.size()) {
                return false;
            }
            for (int i = 0; i < mSize; i++) {
                int j = map.indexOfKey(mKeys[i]);
                if (j < 0) {
                    return false;
                }
                Object a = mValues[i];
                Object b = map.mValues[j];
                if (a == null ? b != null : !a.equals(b)) {
                    return false;
                }
            }
            return true;
        }
        if (object instanceof java.util.Map) {
            java.util.Map<?, ?> map = (java.util.Map<?, ?>) object;
            if (size() != map.size()) {
                return false;
            }
            for (int i = 0; i < mSize; i++) {
                Object a = mValues[i];
                Object b = map.get(mKeys[i]);
                if (a == null ? (b != null || !map.containsKey(mKeys[i])) : !a.equals(b)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 0;
        for (int i = 0; i < mSize; i++) {
            Object k = mKeys[i];
            Object v = mValues[i];
            result += (k == null ? 0 : k.hashCode()) ^ (v == null ? 0 : v.hashCode());
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < mSize; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            // A key or value that is this map itself is printed by calling this toString again;
            // the support library prints (this Map) in its place.
            sb.append(mKeys[i]).append('=').append(mValues[i]);
        }
        return sb.append('}').toString();
    }
}
