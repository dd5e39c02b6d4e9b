// Stand-in for Crystal Range Seekbar's OnRangeSeekbarChangeListener: told the selected range while a thumb moves.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
