/*
 * Holds elements weakly: each one is a key of a WeakHashMap mapped to the shared PRESENT marker,
 * and all set operations forward to that map. Elements with no other strong reference may be
 * collected, so size and iteration can shrink between calls.
 */
package com.evvenix.component.utils.collections;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class WeakHashSet<E> extends AbstractSet<E> implements Set<E> {

    private transient WeakHashMap<E,Object> map;

    private static final Object PRESENT = new Object();

    public WeakHashSet() {
        map = new WeakHashMap<>();
    }

    public WeakHashSet(Collection<? extends E> collection) {
        // Capacity fits the elements under a 0.75 load factor, with 16 as the floor: 30 elements
        // give 30/0.75+1 = 41, while 6 give 9 and so 16.
        map = new WeakHashMap<E, Object>(Math.max((int) (collection.size()/.75f) + 1, 16));
        addAll(collection);
    }

    public WeakHashSet(int capacity, float loadFactor) {
        map = new WeakHashMap<>(capacity, loadFactor);
    }

    public WeakHashSet(int capacity) {
        map = new WeakHashMap<>(capacity);
    }

    @Override
    public Iterator<E> iterator() {
        return map.keySet().iterator();
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean contains(Object object) {
        return map.containsKey(object);
    }

    @Override
    public boolean add(E object) {
        // True only for a new key, since PRESENT is never null and put returns null only when
        // nothing was mapped.
        return map.put(object, PRESENT)==null;
    }

    @Override
    public boolean remove(Object object) {
        return map.remove(object)==PRESENT;
    }

    @Override
    public void clear() {
        map.clear();
    }
}
