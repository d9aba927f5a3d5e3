package app.diff;

import androidx.work.IntValue;

import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks a start..end range with a counter; equality compares only start and end, never the
 * counter.
 */
public final class DiffCounter {
	
	public final IntValue counter;
    public final int end;
    public final int start;
	
	public DiffCounter(int start, int end) {
		this.start = start;
		this.end = end;
		this.counter = new IntValue();
	}

    public final boolean isStart() {
        return start == 0;
    }

    /**
     * Adds the size of arralist to counter.value, less one when both lists are the same size. For
     * example, sizes 5 and 5 add 4, and 5 and 3 add 3. An empty arralist adds nothing.
     */
    public final void accumulate(List list, ArrayList arralist) {
        int size1;
        size1 = arralist.size();
        int size = list.size();
        if(size1 > 0)
        {
            int added = size1;
            if(size == size1)
                added = size1 - 1;
            counter.value += added;
            boolean inCompany = Logger.inCompany;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DiffCounter diffcounter = (DiffCounter)obj;
        return start == diffcounter.start && end == diffcounter.end;
    }

    @Override
    public final int hashCode() {
        return 31 * start + end;
    }
}
