package com.peltaren.marking.framework.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathUtilsTest {

    /** A score is rounded half up on the decimal that is shown: 1.15 gives "1.2". */
    @Test
    public void scoreRoundsHalfUpOnItsDecimalForm() {
        assertEquals("1.2", MathUtils.removePointZero(1.15));
    }
}
