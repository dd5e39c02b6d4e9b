// Stand-in for Crystal Range Seekbar's OnRangeSeekbarFinalValueListener: told the selected range when the finger lifts.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
