/* Stand-in for the Android support library (not served by any registry): only the members this app and Glide call. */
package android.support.v4.util;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * SimpleArrayMap that is also a java.util.Map. Its views are live and go through the index-based
 * methods, so subclasses overriding removeAt/setValueAt see every change.
 */
public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {

    public ArrayMap() {
        super();
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        for (Map.Entry<? extends K, ? extends V> e : map.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    @Override
    public Set<K> keySet() {
        return new AbstractSet<K>() {
            @Override
            public Iterator<K> iterator() {
                return new IndexIterator<K>() {
                    @Override
                    K elementAt(int index) {
                        return keyAt(index);
                    }
                };
            }

            @Override
            public int size() {
                return ArrayMap.this.size();
            }
        };
    }

    @Override
    public Collection<V> values() {
        return new AbstractCollection<V>() {
            @Override
            public Iterator<V> iterator() {
                return new IndexIterator<V>() {
                    @Override
                    V elementAt(int index) {
                        return valueAt(index);
                    }
                };
            }

            @Override
            public int size() {
                return ArrayMap.this.size();
            }
        };
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                return new IndexIterator<Map.Entry<K, V>>() {
                    @Override
                    Map.Entry<K, V> elementAt(final int index) {
                        // Entries made here do not override equals or hashCode, so two entries
                        // with equal key and value still compare by identity; the support
                        // library's entry views compare key and value.
                        return new Map.Entry<K, V>() {
                            @Override
                            public K getKey() {
                                return keyAt(index);
                            }

                            @Override
                            public V getValue() {
                                return valueAt(index);
                            }

                            @Override
                            public V setValue(V value) {
                                return setValueAt(index, value);
                            }
                        };
                    }
                };
            }

            @Override
            public int size() {
                return ArrayMap.this.size();
            }
        };
    }

    private abstract class IndexIterator<T> implements Iterator<T> {
        private int mIndex = -1;

        abstract T elementAt(int index);

        @Override
        public boolean hasNext() {
            return mIndex + 1 < size();
        }

        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            mIndex++;
            return elementAt(mIndex);
        }

        @Override
        public void remove() {
            if (mIndex < 0) {
                throw new IllegalStateException();
            }
            removeAt(mIndex);
            mIndex--;
        }
    }
}
