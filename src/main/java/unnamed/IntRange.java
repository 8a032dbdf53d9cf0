/*
 * Inclusive integer range with value equality, so two ranges with the same bounds compare equal
 * and hash alike.
 */
package unnamed;

public class IntRange {

	public int min;
	public int max;
	
	public IntRange(int min, int max) {
		this.min = min;
		this.max = max;
	}
	
	/**
	 * Both ends count as inside: with min 2 and max 4, the values 2, 3 and 4 are accepted. When
	 * min exceeds max, no value is inside.
	 */
	public boolean contains(int value) {
		if(value >= min && value <= max)
			return true;
		else
			return false;
	}

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if(o != null && o instanceof IntRange)
        {
            IntRange range = (IntRange)o;
            if(min == range.min && max == range.max)
                result = true;
        }

        return result;
    }

    @Override
    public int hashCode() {
        return 31 * min + max;
    }
}
