/*
 * Extends Music so that equality also depends on order, which lets the same song at two places in
 * a list count as two distinct entries.
 */
package com.prisario.music.entity;

public class DuplicateMusic extends Music {

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass())
            return false;
        if (!super.equals(obj)) return false;
        DuplicateMusic that = (DuplicateMusic) obj;
        return this.id == that.id && this.order == that.order;
    }

    @Override
    public final int hashCode() {
        int result = id;
        // Example: id 2 and order 3 give 2, then 64, then 1987.
        result = 31 * result + result;
        result = 31 * result + order;
        return result;
    }
}
