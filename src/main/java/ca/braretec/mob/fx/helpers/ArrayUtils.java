package ca.braretec.mob.fx.helpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Array extensions
 */
public final class ArrayUtils {

    /**
     * Decides which elements to keep and allocates the typed result array
     */
    public interface ListFilteringInterface<T> {
        boolean keep(T value);

        T[] getTypeArray(int size);
    }

    /**
     * Returns, in order, the elements the filter keeps
     */
    public static <T> T[] filter(Collection<T> values, ListFilteringInterface<T> filter) {
        List<T> kept = new ArrayList<>();
        for (T value : values) {
            if (filter.keep(value)) {
                kept.add(value);
            }
        }
        return kept.toArray(filter.getTypeArray(kept.size()));
    }
}
