/*
 * Small helpers over collections, each driven by an ItemDelegate: the first match, a membership
 * test, filtering, mapping and an int sum. Each walks the collection once in its iteration order.
 */
package com.velmeren.isskit.Helpers.List;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListHelper {
    public interface ItemDelegate<T, R> {
        R getItem(T item);
    }

    public static <T> T firstOrDefault(Collection<T> items, ItemDelegate<T, Boolean> predicate) {
        for (T item : items) {
            // A null answer from the predicate counts as false.
            if (Boolean.TRUE.equals(predicate.getItem(item))) {
                return item;
            }
        }
        // Null when nothing matches, and also when the matching item itself is null.
        return null;
    }

    public static <T> boolean contains(Collection<T> items, ItemDelegate<T, Boolean> predicate) {
        return firstOrDefault(items, predicate) != null;
    }

    public static <T> List<T> filter(Collection<T> items, ItemDelegate<T, Boolean> predicate) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (Boolean.TRUE.equals(predicate.getItem(item))) {
                result.add(item);
            }
        }
        return result;
    }

    public static <T, R> List<R> map(Collection<T> items, ItemDelegate<T, R> mapper) {
        List<R> result = new ArrayList<>();
        for (T item : items) {
            result.add(mapper.getItem(item));
        }
        return result;
    }

    public static <T> int sumInt(Collection<T> items, ItemDelegate<T, Integer> value) {
        int sum = 0;
        for (T item : items) {
            // A null value throws on unboxing, and the sum wraps if it passes the int range.
            sum += value.getItem(item);
        }
        return sum;
    }
}
